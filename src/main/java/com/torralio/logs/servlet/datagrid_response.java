/*
 * Answers data requests from grid and schedule views with XML text, choosing the work by the op
 * parameter. processRequest reads every parameter up front, swaps missing or empty ones for
 * defaults, then hands them to a new Models object in the matching branch and keeps that branch's
 * XML in strXML. For "page" and "review" the Models output is split after its opening result tag
 * so that error, row index and page-count elements can be inserted there. Whatever strXML holds at
 * the end, empty for an unknown op, is written after an XML declaration, and GET and POST behave
 * the same.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.Models;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class datagrid_response extends HttpServlet
{
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        
        String strOp = request.getParameter("op");
        String strKind = request.getParameter("kind");
        String strEmployeeId = request.getParameter("empid");
        String strQuerySect = request.getParameter("qfld");
        String strQueryType = request.getParameter("qtype");
        String strQueryValue = request.getParameter("qvalue");
        String strCondition = request.getParameter("condition");
        String strModel = request.getParameter("model");
        String strTemplet = request.getParameter("templet");
        String strCurPage = request.getParameter("page_current");
        String strPageSize = request.getParameter("page_size");
        String strTotalPage = request.getParameter("page_total");
        String strSort = request.getParameter("sort");
        String strDirection = request.getParameter("direction");
        String strCols = request.getParameter("cols");
        String strPosLog = request.getParameter("poslog");
        
        String strXML = "";
        String strLeft = "";
        String strRight = "";
        
        // Missing parameters get defaults first, so no later equals call sees null; numeric ones
        // default to a number string because they are parsed later.
        strOp = strOp == null ? "" : strOp;
        strKind = strKind == null ? "0" : strKind;
        strEmployeeId = strEmployeeId == null ? "0" : strEmployeeId;
        strModel = strModel == null ? "0" : strModel;
        strTemplet = strTemplet == null ? "0" : strTemplet;
        strQuerySect = strQuerySect == null ? "" : strQuerySect;
        strQueryType = strQueryType == null ? "0" : strQueryType;
        strQueryValue = strQueryValue == null ? "" : strQueryValue;
        // The query value is decoded a second time on top of the container's decoding, so a value
        // the client URL-encoded arrives as plain text, and any + in it becomes a space.
        strQueryValue = URLDecoder.decode(strQueryValue, "UTF-8");
        strCondition  = strCondition == null ? "" : strCondition;
        strCurPage = strCurPage == null ? "0" : strCurPage;
        strPageSize = strPageSize == null ? "0" : strPageSize;
        strTotalPage = strTotalPage == null ? "0" : strTotalPage;
        strSort = strSort == null ? "" : strSort;
        strDirection = strDirection == null ? "" : strDirection;
        strCols = strCols == null ? "" : strCols;
        strPosLog = strPosLog == null ? "-1" : strPosLog;
        
        strKind = strKind.equals("") ? "0" : strKind;
        strEmployeeId = strEmployeeId.equals("") ? "0" : strEmployeeId;
        strModel = strModel.equals("") ? "0" : strModel;
        strTemplet = strTemplet.equals("") ? "0" : strTemplet;
        // A missing page_current is "0" after the first pass, while an empty one becomes "1" here;
        // the text fields such as qfld, sort, direction, cols and condition keep "" because they
        // are passed on as strings.
        strCurPage = strCurPage.equals("") ? "1" : strCurPage;
        strPageSize = strPageSize.equals("") ? "0" : strPageSize;
        strTotalPage = strTotalPage.equals("") ? "0" : strTotalPage;
        strQueryType = strQueryType.equals("") ? "0" : strQueryType;
        strPosLog = strPosLog.equals("") ? "-1" : strPosLog;
        
        if (strOp.equals("page"))
        {
            try
            {
                // Runs the query, fills one page of rows and then adds paging details; a parse or
                // query error leaves strXML as it was when the exception hit.
                Models oModels = new Models();
                
                oModels.setiKind(Integer.parseInt(strKind));
                oModels.setiEmployeeId(Integer.valueOf(strEmployeeId));
                oModels.setstrQuerySect(strQuerySect);
                oModels.setiQueryType(Integer.valueOf(strQueryType));
                oModels.setstrQueryValue(strQueryValue);
                oModels.setiModel(Integer.parseInt(strModel));
                oModels.setiTempletId(Integer.parseInt(strTemplet));
                oModels.setstrSort(strSort);
                oModels.setstrDirection(strDirection);
                oModels.setstrCols(strCols);
                oModels.setiPosLog(Integer.parseInt(strPosLog));
                
                oModels.Query();
                strXML = oModels.Fill(Integer.parseInt(strPageSize), Integer.parseInt(strCurPage));
                
                // strLeft is exactly the "<result>" tag and strRight everything after it, so any
                // text before the tag is dropped; if the tag is missing, indexOf gives -1,
                // substring throws, and the raw Fill output is sent unchanged.
                strLeft = strXML.substring(strXML.indexOf("<result>"),
                                           strXML.indexOf("<result>") + "<result>".length());
                strRight = strXML.substring(strXML.indexOf("<result>") +
                                           "<result>".length());
                
                int iTotalPages = 0;
                Integer iPageSize = 0;
                // A page_size of "0" means the size comes from the cm_PAGESIZE context init
                // parameter, which must then be set and numeric or the branch fails here.
                if (! strPageSize.equals("0"))
                {
                    iPageSize = Integer.valueOf(strPageSize);
                }
                else
                {
                    iPageSize = Integer.valueOf(getServletContext().getInitParameter("cm_PAGESIZE").toString());
                }
              
                // Total pages is the ceiling of rows over page size: 23 rows at 10 per page leave
                // 23 % 10 = 3, so 2 + 1 = 3 pages, while 20 rows give exactly 2.
                if ( oModels.size() % iPageSize != 0)
                {
                    iTotalPages = oModels.size() / iPageSize + 1;
                }
                else
                {
                    iTotalPages = oModels.size() / iPageSize;
                }
                
                // The row index uses the raw request values, e.g. page 3 with page_size 10 gives
                // (3 - 1) * 10 + 1 = 21, and page_size 0 always gives 1. The error element holds
                // the Models error text, the row count and cm_PAGESIZE, which is read here even
                // when page_size was given.
                strXML = strLeft +
                        "<error>" +oModels.getstrErrMsg()+ oModels.size() + " " + getServletContext().getInitParameter("cm_PAGESIZE").toString() +
                        "</error>" +
                        "<rowindex>" +
                        ((Integer.parseInt(strCurPage) - 1) *
                          Integer.parseInt(strPageSize) + 1) +
                          "</rowindex>" +
                          "<page total=\"" + iTotalPages + "\" current=\"" + strCurPage + "\"></page>" +
                        strRight;
                oModels = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (strOp.equals("review"))
            {
            try
            {
                // Works like the page branch, but the saved condition from the condition parameter
                // is also set, and the result is always filled from page 1 with the resolved page
                // size.
                Models oModels = new Models();
                
                oModels.setiKind(Integer.parseInt(strKind));
                oModels.setiEmployeeId(Integer.valueOf(strEmployeeId));
                oModels.setstrQuerySect(strQuerySect);
                oModels.setiQueryType(Integer.valueOf(strQueryType));
                oModels.setstrQueryValue(strQueryValue);
                oModels.setstrSavedCondition(strCondition);
                oModels.setiModel(Integer.parseInt(strModel));
                oModels.setiTempletId(Integer.parseInt(strTemplet));
                
                oModels.setstrSort(strSort);
                oModels.setstrDirection(strDirection);
                oModels.setstrCols(strCols);
                oModels.setiPosLog(Integer.parseInt(strPosLog));
                
                oModels.Query();
                
                int iTotalPages = 0;
                Integer iPageSize = 0;
                if (! strPageSize.equals("0"))
                {
                    iPageSize = Integer.valueOf(strPageSize);
                }
                else
                {
                    iPageSize = Integer.valueOf(getServletContext().getInitParameter("cm_PAGESIZE").toString());
                }
                strXML = oModels.Fill(iPageSize, 1);

                strLeft = strXML.substring(strXML.indexOf("<result>"),
                                           strXML.indexOf("<result>") + "<result>".length());
                                           
                strRight = strXML.substring(strXML.indexOf("<result>") +
                                            "<result>".length());


                if ( oModels.size() % iPageSize != 0)
                {
                    iTotalPages = oModels.size() / iPageSize + 1;
                }
                else
                {
                    iTotalPages = oModels.size() / iPageSize;
                }
                
                // The page element always reports current 1 here, while the row index still
                // follows page_current and page_size from the request.
                strXML = strLeft +
                        "<error>" +oModels.getstrErrMsg()+ oModels.size() + " " + getServletContext().getInitParameter("cm_PAGESIZE").toString() +
                        "</error>" +
                        "<rowindex>" +
                        ((Integer.parseInt(strCurPage) - 1) *
                          Integer.parseInt(strPageSize) + 1) +
                          "</rowindex>" +
                          "<page total=\"" + iTotalPages + "\" current=\"1\"></page>" +
                        strRight;
                        
                oModels = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (strOp.equals("getlogpostils"))
        {
            try
            {
                Models oModels = new Models();
                
                // Kind is fixed at -1 and the model number comes from the co_SCHEDULS context init
                // parameter rather than the request.
                oModels.setiKind(-1);
                oModels.setiEmployeeId(Integer.valueOf(strEmployeeId));
                oModels.setstrQuerySect(strQuerySect);
                oModels.setstrQueryValue("");
                oModels.setiModel(Integer.parseInt(getServletContext().getInitParameter("co_SCHEDULS")));
                oModels.setiTempletId(Integer.parseInt(strTemplet));
                
                String schid = request.getParameter("schid");
                // A missing or empty schid becomes "0" before it is parsed, and the Models result
                // is sent as it stands, without paging elements.
                schid = schid == null ? "" : schid;
                schid = schid.equals("") ? "0" : schid;
                
                strXML = oModels.getSchedulPostils(Integer.valueOf(schid));
                oModels = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }   
        }
        else if (strOp.equals("getstatitemsbyday"))
        {
            try
            {
                Models oModels = new Models();
                
                // Only the employee id is set; because qfld defaults to "", a request without it
                // fails to parse and sends only the XML declaration.
                oModels.setiEmployeeId(Integer.valueOf(strEmployeeId));
                
                strXML = oModels.GetStatItemsByDay(Integer.parseInt(strQuerySect)); // strQuerySect 是天数
                oModels = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }  
        }
        else if (strOp.equals("getschedulsontoday") || strOp.equals("getschedulsonweekday") || strOp.equals("getscheduldesc") || strOp.equals("getschedulpostilsex"))
        {
            try
            {
                Models oModels = new Models();
                
                // The four schedule ops share one setup; the first three call a loader and then
                // read getstrResultXML, while getschedulpostilsex wraps its own return value in
                // result tags.
                oModels.setiKind(Integer.parseInt(strKind));
                oModels.setiEmployeeId(Integer.valueOf(strEmployeeId));
                oModels.setiModel(Integer.parseInt(getServletContext().getInitParameter("co_SCHEDULS")));
                oModels.setiTempletId(Integer.parseInt(strTemplet));
                
                // Unlike the getlogpostils branch, schid gets no default here, so it may be null,
                // as may date, begindate and enddate.
                String schid = request.getParameter("schid");
                if (strOp.equals("getschedulsontoday"))
                    oModels.getSchedulsOnToday(request.getParameter("date"));
                else if (strOp.equals("getschedulsonweekday"))
                    oModels.getSchedulsOnWeekday(request.getParameter("begindate"), request.getParameter("enddate"));
                else if (strOp.equals("getscheduldesc"))
                    oModels.getSchedulDesc(schid);
                strXML = strOp.equals("getschedulpostilsex") ? "<result>" + oModels.getSchedulPostilsEx(schid) + "</result>" : oModels.getstrResultXML();
                oModels = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        // The declaration is written even when strXML is empty, so an unknown op yields a body
        // holding only that declaration and a blank line.
        PrintWriter out = response.getWriter();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println(strXML);
        out.close();
    }
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request,response);
    }
    
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request,response);
    }
    
    public String getServletInfo()
    {
        return "Short description";
    }
}
