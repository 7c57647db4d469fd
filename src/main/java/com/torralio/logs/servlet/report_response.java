/*
 * Exports a filtered record list as an Excel download. doPost reads the list, filter, sort and
 * paging parameters and substitutes defaults for missing ones. It turns the comma-separated
 * relmodel list into four flags for related projects, accounts, contacts and schedules. For op
 * list2xls or sch2xls it fills a Translator, asks Setting for the export type of the template, has
 * Translator build a workbook and streams it back as an .xls attachment. Other ops produce an
 * empty response, and errors inside the export are only logged.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.Setting;
import com.torralio.logs.dataio.report.Translator;
import com.torralio.logs.face.Tools;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class report_response extends HttpServlet {
   
   public void destroy() {
       super.destroy();
   }
   
   public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
       // This type only stays in effect when no export happens; the export branch replaces it.
       response.setContentType("text/html;charset=UTF-8");
       request.setCharacterEncoding("UTF-8");
       HttpSession session = request.getSession();
       
       // Each flag records whether one related model appears in relmodel and is passed to toExcel.
       boolean   bProject = false;
       boolean   bAccount = false;
       boolean   bContact = false;
       boolean   bSchedule = false;
       
       //-------------------- 获取请求参数 --------------------
       String strOp = request.getParameter("op"); if(strOp==null) strOp="";
       String strKind = request.getParameter("kind"); if(strKind==null) strKind="0";
       String strEmployeeId = request.getParameter("empid"); if(strEmployeeId==null) strEmployeeId="0";
       String strQuerySect = request.getParameter("qfld"); if(strQuerySect==null) strQuerySect="";
       String strQueryType = request.getParameter("qtype"); if(strQueryType==null) strQueryType="0";
       String strQueryValue = request.getParameter("qvalue"); if(strQueryValue==null) strQueryValue="";
       String strCondition = request.getParameter("condition"); if(strCondition==null) strCondition="";
       String strModel = request.getParameter("model"); if(strModel==null) strModel="0";
       String strTemplet = request.getParameter("templet"); if(strTemplet==null) strTemplet="0";
       String strCurPage = request.getParameter("page_current"); if(strCurPage==null) strCurPage="0";
       String strPageSize = request.getParameter("page_size"); if(strPageSize==null) strPageSize="0";
       String strTotalPage = request.getParameter("page_total"); if(strTotalPage==null) strTotalPage="0";
       String strSort = request.getParameter("sort"); if(strSort==null) strSort="";
       String strDirection = request.getParameter("direction"); if(strDirection==null) strDirection="";
       String strCols = request.getParameter("cols"); if(strCols==null) strCols="";
       String strRelModel = request.getParameter("relmodel"); if(strRelModel==null) strRelModel="";
       String strBeginDate = request.getParameter("begindate"); if(strBeginDate==null) strBeginDate="";
       String strEndDate = request.getParameter("enddate"); if(strEndDate==null) strEndDate="";
       // setids defaults to a lone comma, which is the value passed to Translator when no rows are
       // selected.
       String strSetIds = request.getParameter("setids"); if(strSetIds==null) strSetIds=",";
       
       // Only the query value is URL-decoded here, e.g. "x%2By" becomes "x+y".
       strQueryValue = URLDecoder.decode(strQueryValue, "UTF-8");
       
       // Empty numeric parameters become "0" so the later parseInt and valueOf calls receive a
       // number, not an empty string.
       strKind = (strKind.equals("")) ? "0" : strKind;
       strEmployeeId = (strEmployeeId.equals("")) ? "0" : strEmployeeId;
       strModel = (strModel.equals("")) ? "0" : strModel;
       strTemplet = (strTemplet.equals("")) ? "0" : strTemplet;
       strCurPage = (strCurPage.equals("")) ? "0" : strCurPage;
       strPageSize = (strPageSize.equals("")) ? "0" : strPageSize;
       strTotalPage = (strTotalPage.equals("")) ? "0" : strTotalPage;
       strQueryType = (strQueryType.equals("")) ? "0" : strQueryType;
        
       // For example, "2,,4" splits into "2", "" and "4": the empty entry is skipped and the flags
       // for project and contact are set.
       String[] astrRelModel = strRelModel.split(",");
       
       for(int i = 0; i < astrRelModel.length; i ++){
          if(!astrRelModel[i].equals("")){
             // This parse runs before the try block, so a non-numeric entry throws
             // NumberFormatException out of doPost instead of being logged; numbers other than 2
             // to 5 are ignored.
             switch(Integer.parseInt(astrRelModel[i])){
                case 2:
                    bProject = true;
                    break;
                case 3:
                    bAccount = true;
                    break;
                case 4:
                    bContact = true;
                    break;
                case 5:
                    bSchedule = true;
                    break;
             }
          }
       }

       try {
          // Only these two ops export, and the op string itself is forwarded to toExcel.
          if(strOp.equals("list2xls") || strOp.equals("sch2xls")) {
             Translator tran = new Translator();
            
             tran.setITempletId(Integer.valueOf(strTemplet));
             tran.setIModel(Integer.parseInt(strModel));
             tran.setIEmployeeId(Integer.valueOf(strEmployeeId));
             tran.setIKind(Integer.parseInt(strKind));
             tran.setStrQuerySect(strQuerySect);
             tran.setIQueryType(Integer.parseInt(strQueryType));
             tran.setStrQueryValue(strQueryValue);
             tran.setStrCols(strCols);
             tran.setStrSort(strSort);
             tran.setStrDirection(strDirection);
             tran.setStrBeginDate(strBeginDate);
             tran.setStrEndDate(strEndDate);
             tran.setStrSelectIds(strSetIds);
             // The session must hold cm_USERID; if it is missing, the resulting exception is
             // caught by the final catch and only logged.
             tran.setILoginUser(Integer.valueOf(session.getAttribute("cm_USERID").toString()));
             
             Setting oSetting = new Setting();
             oSetting.setiTempletId(Integer.valueOf(strTemplet));
             // The workbook has to be built before any header is set or the stream is opened, so a
             // failure here leaves the response untouched.
             tran.toExcel(strOp, oSetting.GetExportXlsType(), bProject, bAccount, bContact, bSchedule);
             oSetting = null;
            
             // The file name is "output_" followed by the current time formatted with
             // Tools.oDateFormat.
             String fileName = "output_" +
                     Tools.oDateFormat.format(new Date());
             
             // Content type and disposition are set before getOutputStream so they go out before
             // the workbook bytes commit the response.
             response.setContentType("application/ms-excel");
             response.setHeader("Content-Disposition", "attachment;Filename=" + fileName + ".xls");
             OutputStream os = response.getOutputStream();
             // The workbook held by the Translator is written straight to the response stream,
             // then flushed and closed.
             tran.getG_wb().write(os);
             os.flush();
             os.close();
          }
       } catch(NumberFormatException e) {
          e.printStackTrace();
       } catch(ClassNotFoundException e) {
          e.printStackTrace();
       } catch(SQLException e) {
          e.printStackTrace();
       } catch(Exception e) {
          e.printStackTrace();
       }
   }
   
   /**
    * No initialisation is needed, since each request builds its own Translator and Setting.
    */
   public void init() throws ServletException {
   }
}
