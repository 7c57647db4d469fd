/*
 * Renders an HTML page that ranks the signed-in user and each employee in that user's indirect
 * list by log count, drawing each count as a gradient bar. doGet gathers name, department, count
 * and newest date into four parallel lists whose index i always describes the same person, with
 * the user at index 0. The counts are fed in list order into quickSort3, and the index array it
 * returns is walked from last to first to print one row per person, so the lists are read through
 * those indices. BuildOther fills the same four lists from a nested pair structure instead of a
 * comma list.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.Employee;
import com.torralio.logs.Models;
import com.torralio.logs.face.quickSort3;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class StatPage extends HttpServlet
{
    /**
     * Upper bound in pixels for a bar's table width; any scaled count above it is clamped to 400.
     */
    private final int MAX_WIDTH = 400;
    /**
     * Base pixels per log before reduction; doGet copies it into dScale on each request, so the
     * field itself is not changed.
     */
    private double dCoe = 10;

    /**
     * @see HttpServlet#destroy()
     */
    public void destroy()
    {
        super.destroy(); 
        
    }

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // The charset is set before getWriter is called, which the servlet API needs for the
        // writer to encode the Chinese headings as UTF-8.
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");

        PrintWriter out = response.getWriter();

        HttpSession session = request.getSession();
        ServletContext application = getServletContext();

        out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
        out.println("<HTML>");
        out.println("  <HEAD><TITLE>团队日志统计</TITLE>");
        // The stylesheet URL is built from the cm_APPNAME context init parameter, so that
        // parameter must hold the application path prefix.
        out.println("  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + application.getInitParameter("cm_APPNAME") + "/inc/style.css\">");
        out.println("  <style>");
        // The shadow class paints each bar from white to red, with one rule each for the Microsoft
        // filter, Mozilla and WebKit gradient syntaxes.
        out.println("  .shadow{");
        // 立体
        out.println("  filter:progid:DXImageTransform.Microsoft.gradient(startcolorstr=#ffffff,endcolorstr=#ff0000,gradientType=1);");
        // 高级
        out.println("  background: -moz-linear-gradient(left top, #ffffff, #ff0000);");
        // 高级
        out.println("  background: -webkit-gradient(linear, left top, left bottom, from(#ffffff), to(#ff0000));");
        out.println("  }");
        out.println("  td{");
        out.println("  font-size:13px;color:#888888;");
        out.println("  }");
        out.println("  th{");
        out.println("  font-size:13px;");
        out.println("  }");
        out.println("  </style>");
        out.println("  </HEAD>");
        out.println("  <BODY><center><br>");
        /* 统计 */
        try
        {
            ArrayList alName = new ArrayList();
            ArrayList alDept = new ArrayList();
            ArrayList alNum  = new ArrayList();
            ArrayList alDate = new ArrayList();
            
            Employee emp = null;
            Models mods = null;
            Integer num = 0;
            String strDate = null;
            String[] astrIndirect = null;
            
            out.println("<table width=90% cellpadding=2 cellspacing=2 border=0 class=ThinInput>");
            out.println("<thead bgcolor=\"#eeeeee\"><th width=\"30%\">姓名</th><th width=\"60%\">日志数量</th><th width=\"10%\">最后发表</th></thead>");
            /************** 
             * 获取自己的日志数
             **************/
            emp = new Employee();
            // The user id comes from the cm_USERID session attribute; if it is absent or not
            // numeric, the catch below takes over and the page is closed with only the header row
            // written.
            emp.setiEmployeeId(Integer.valueOf(session.getAttribute("cm_USERID").toString()));
            emp.GetById();
            
            mods = new Models();
            mods.setiEmployeeId(emp.getiEmployeeId());
            // The same fixed query settings are applied here, for each subordinate below and in
            // BuildOther, so every count comes from the same kind of query.
            mods.setiModel(5);
            mods.setstrQuerySect("");
            mods.setiQueryType(-1);
            mods.setstrQueryValue("");
            num = mods.GetObjectCount();
            strDate = mods.GetDateOfNewestObject();
            // An empty newest date means nothing was found, and it is replaced with the
            // not-published label shown in the last column.
            if ( strDate.equals(""))
            {
                strDate = "未发表";
            }
            
            // Adding to all four lists in the same order keeps them parallel; the user's own row
            // is index 0.
            alName.add(emp.getstrName());
            alDept.add(emp.getstrDept());
            alNum.add(num);
            alDate.add(strDate);

            /******************
             * 获取下属的日志数
             ******************/
            if ( ! emp.getstrIndirect().equals(",") && ! emp.getstrIndirect().equals("") )
            {
                // 按,分割
                astrIndirect = emp.getstrIndirect().split(",");

                for (String strTmp:astrIndirect)
                {
                    // Empty pieces come from a leading or doubled comma, e.g. ",12,,15" splits
                    // into "", "12", "", "15" and only 12 and 15 are looked up.
                    if ( ! strTmp.equals("") )
                    {
                        emp = new Employee();
                        // A non-numeric id throws NumberFormatException, which ends the whole loop
                        // in the catch below rather than skipping one entry.
                        emp.setiEmployeeId(Integer.valueOf(strTmp));
                        emp.GetById();
                        
                        mods = new Models();
                        mods.setiEmployeeId(emp.getiEmployeeId());
                        mods.setiModel(5);
                        mods.setstrQuerySect("");
                        mods.setiQueryType(-1);
                        mods.setstrQueryValue("");
                        num = mods.GetObjectCount();
                        strDate = mods.GetDateOfNewestObject();
                        if ( strDate.equals(""))
                        {
                            strDate = "未发表";
                        }
                        
                        alName.add(emp.getstrName());
                        alDept.add(emp.getstrDept());
                        alNum.add(num);
                        alDate.add(strDate);
                    }
                }
            }
            
            // 按alNum排序
            quickSort3 qs3 = new quickSort3(alNum.size());
            // quickSort3 is sized to the row count and receives counts in list order, so the i-th
            // insert matches list position i and the values from getarrayIdx point back into all
            // four lists.
            for (int i=0; i<alNum.size(); i++)
            {
                // Counts sit as Integer objects in a raw list, so each is converted through its
                // string form to an int.
                qs3.insert(Integer.parseInt(alNum.get(i).toString()));
            }
            qs3.quickSort();
            
            
            //
            // 显示统计结果
            //
            double dScale = dCoe;
            for ( int i=qs3.getarrayIdx().length - 1; i>=0; i--)
            {
                // 根据序号qs3.getarrayIdx()[i] 得到在Array中保持的数据
                long [] idx = qs3.getarrayIdx();
                num = Integer.parseInt(alNum.get((int)idx[i]).toString());
                
               // 计算放大系数
               if ( i == qs3.getarrayIdx().length - 1 )
               {
                   // Only the row at the last position sets the scale, and every later row reuses
                   // it: with a count of 100, 100 / 40 is 2 in integer division, so dScale becomes
                   // 10 / 3 and that bar is 333 px; a count of 50 after it is then 166 px. Counts
                   // under 40 keep the full factor of 10.
                   dScale = dScale / (num / 40 + 1);
               }
                
                int width = (int)(num * dScale);
                // The clamp keeps any bar from growing past MAX_WIDTH, e.g. a computed 450 is cut
                // to 400.
                if ( width > MAX_WIDTH)
                {
                    width = MAX_WIDTH;
                }
                 
                // Rows alternate by their position i: even positions use the page background, odd
                // ones grey #eeeeee.
                if ( i%2 == 0 )
                {
                    out.println("<tr>");
                }
                else
                {
                    out.println("<tr bgcolor=\"#eeeeee\">");
                }
                
                out.print("<td title=\"" + alDept.get((int)idx[i]) + "\">" + alName.get((int)idx[i]) + "</td>");
                
                out.print("<td height=20 valign=middle>");
                // The bar is the inner table: its width is the scaled count, its first cell
                // carries the gradient, and the count sits in a 10 px cell at its right end.
                out.print("<table width=" + width + " cellpadding=0 cellspacing=0 border=0>");
                out.print("<tr><td height=\"10\" class=\"shadow\">&nbsp;</td><td width=10>" + num + "</td></tr>");
                out.print("</table>");
                out.print("</td>");
                
                out.print("<td>" + alDate.get((int) idx[i]) + "&nbsp;</td></tr>");
            }

            /** 结束 **/
            out.println("</table>");
            
            /*** 释放内存 ***/
            emp = null;
            mods = null;
        }
        catch ( Exception e )
        {
            // Any failure is only printed to the server log; the closing tags below are still
            // written, so the browser gets whatever rows were printed before it.
            e.printStackTrace();
        }
        
        out.println("  </center></BODY>");
        out.println("</HTML>");

        out.flush();
        out.close();
    }

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // POST answers with an empty page under the team heading and does not read the request.
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
        out.println("<HTML>");
        out.println("  <HEAD><TITLE>团队统计</TITLE></HEAD>");
        out.println("  <BODY>");

        out.println("  </BODY>");
        out.println("</HTML>");

        out.flush();
        out.close();
    }

    /**
     * @see HttpServlet#init()
     */
    public void init() throws ServletException
    {

    }

    /**
     * Collects log statistics for a list of employee / subordinate-list pairs, recursively, into
     * the given lists.
     */
    public void BuildOther(ArrayList alSon, ArrayList alName, ArrayList alDept, ArrayList alNum, ArrayList alDate)
    {
        try
        {
            // alSon holds pairs: an Employee at each even index and, at the next odd index, either
            // null or another list of the same layout holding that employee's subordinates.
            int     iSonCounts = alSon.size();
            int     iNowSon;
            // One Models object serves all rows; every setter is called again on each pass, so no
            // setting carries over from the previous employee.
            Models  mods = new Models();
            
            // The step of two visits only the Employee slots; an odd-length list makes the lookup
            // of the last partner index throw, which the catch swallows after that employee's row
            // is already added.
            for (iNowSon = 0; iNowSon < iSonCounts; iNowSon = iNowSon + 2 )
            {
                Employee oTmpObject = null;
                oTmpObject = (Employee)alSon.get(iNowSon);
                    
                mods.setiEmployeeId(oTmpObject.getiEmployeeId());
                mods.setiModel(5);
                mods.setstrQuerySect("");
                mods.setiQueryType(-1);
                mods.setstrQueryValue("");
                
                // 获取自身的发表数
                Integer num = mods.GetObjectCount();
                // 获取自身的最后发表时间
                String strDate = mods.GetDateOfNewestObject();
                if ( strDate.equals(""))
                {
                    strDate = "未发表";
                }
                
                // Rows are appended depth first: an employee comes directly before everyone in its
                // nested list, e.g. [A, [B, null, C, null], D, null] yields A, B, C, D.
                alName.add(oTmpObject.getstrName());
                alDept.add(oTmpObject.getstrDept());
                alNum.add(num);
                alDate.add(strDate);
                
                // 建立树状结构
                if ( alSon.get(iNowSon+1) != null )
                {
                    // The caller's lists are passed down, so nested rows land in the same four
                    // parallel lists, with no depth limit beyond the nesting of alSon.
                    BuildOther((ArrayList)alSon.get(iNowSon+1), alName, alDept, alNum, alDate);
                }
            }
        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
    }
}
