/*
 * Answers message and notice requests from both GET and POST, picking an action by "op" and
 * writing one XML reply with content type text/xml. The paging actions configure a Messages query
 * from request parameters, run it, and compute the page count. They then splice a <rowindex> and a
 * <page> element right after the opening <result> tag of the XML returned by Messages.FillEx. The
 * other actions work on one or several Message objects (view, mark read or unread, delete, send),
 * count messages, or list and consume Notice entries, which NoticeXML renders. Each branch catches
 * its own exceptions, so a failing action is only printed. The reply is then still written with
 * whatever strXML held, which is empty when the failure came before any assignment.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.Message;
import com.torralio.logs.Messages;
import com.torralio.logs.Notice;
import com.torralio.logs.Notices;
import com.torralio.logs.Setting;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class messages_response extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/xml;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        String strOp = request.getParameter("op");
        String strKind = request.getParameter("kind");
        String strEmployeeId = request.getParameter("empid");
        String strQuerySect = request.getParameter("qfld");
        String strQueryType = request.getParameter("qtype");
        String strQueryValue = request.getParameter("qvalue");
        String strModel = request.getParameter("model");
        String strTemplet = request.getParameter("templet");
        String strCurPage = request.getParameter("page_current");
        String strPageSize = request.getParameter("page_size");
        String strTotalPage = request.getParameter("page_total");
        String strSort = request.getParameter("sort");
        String strDirection = request.getParameter("direction");
        String strCols = request.getParameter("cols");
        String strXML = "";
        String strLeft = "";
        String strRight = "";
        // Every parameter that feeds a numeric conversion defaults to "0", both when it is null
        // and when it is blank. Text parameters default to "".
        strOp = (strOp == null) ? "" : strOp;
        strKind = (strKind == null) ? "0" : strKind;
        strEmployeeId = (strEmployeeId == null) ? "0" : strEmployeeId;
        strModel = (strModel == null) ? "0" : strModel;
        strTemplet = (strTemplet == null) ? "0" : strTemplet;
        strQuerySect = (strQuerySect == null) ? "" : strQuerySect;
        strQueryType = (strQueryType == null) ? "0" : strQueryType;
        strQueryValue = (strQueryValue == null) ? "" : strQueryValue;
        strCurPage = (strCurPage == null) ? "0" : strCurPage;
        strPageSize = (strPageSize == null) ? "0" : strPageSize;
        strTotalPage = (strTotalPage == null) ? "0" : strTotalPage;
        strSort = (strSort == null) ? "" : strSort;
        strDirection = (strDirection == null) ? "" : strDirection;
        strCols = (strCols == null) ? "" : strCols;
        strKind = (strKind.equals("")) ? "0" : strKind;
        strEmployeeId = (strEmployeeId.equals("")) ? "0" : strEmployeeId;
        strModel = (strModel.equals("")) ? "0" : strModel;
        strTemplet = (strTemplet.equals("")) ? "0" : strTemplet;
        strCurPage = (strCurPage.equals("")) ? "0" : strCurPage;
        strPageSize = (strPageSize.equals("")) ? "0" : strPageSize;
        strTotalPage = (strTotalPage.equals("")) ? "0" : strTotalPage;
        strQueryType = (strQueryType.equals("")) ? "0" : strQueryType;
        if (strOp.equals("page")) {
            try {
                Messages oMsgs = new Messages();
                oMsgs.setiKind(Integer.parseInt(strKind));
                oMsgs.setiEmployeeId(Integer.valueOf(strEmployeeId));
                oMsgs.setstrQuerySect(strQuerySect);
                oMsgs.setstrQueryValue(strQueryValue);
                oMsgs.setstrSort(strSort);
                oMsgs.setstrDirection(strDirection);
                oMsgs.setstrCols(strCols);
                oMsgs.Query();
                int iTotalPages = 0;
                Integer iPageSize = 0;
                // A page size of "0", whether posted or defaulted, falls back to the cm_PAGESIZE
                // context init parameter.
                if (!strPageSize.equals("0")) {
                    iPageSize = Integer.valueOf(strPageSize);
                } else {
                    iPageSize = Integer.valueOf(getServletContext().getInitParameter("cm_PAGESIZE").toString());
                }
                // This is a ceiling division. For example, 23 messages with a page size of 10 give
                // 23 % 10 = 3, so 2 + 1 = 3 pages, while 20 messages give exactly 2.
                if (oMsgs.size() % iPageSize.intValue() != 0) {
                    iTotalPages = oMsgs.size() / iPageSize.intValue() + 1;
                } else {
                    iTotalPages = oMsgs.size() / iPageSize.intValue();
                }
                strXML = oMsgs.FillEx(iPageSize, Integer.parseInt(strCurPage));
                // strLeft is only the "<result>" tag itself and strRight is everything after it.
                // Any text that FillEx put before <result> is therefore dropped from the reply.
                strLeft = strXML.substring(strXML.indexOf("<result>"), strXML.indexOf("<result>") + "<result>".length());
                strRight = strXML.substring(strXML.indexOf("<result>") + "<result>".length());
                // rowindex is the 1-based number of the first row on the page. For example, page 3
                // with a size of 10 gives (3 - 1) * 10 + 1 = 21.
                strXML = strLeft + "<rowindex>" + ((Integer.parseInt(strCurPage) - 1) * iPageSize.intValue() + 1) + "</rowindex><page total=\"" + iTotalPages + "\" current=\"" + strCurPage + "\"></page>" + strRight;
                oMsgs = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("review")) {
            try {
                Messages oMsgs = new Messages();
                oMsgs.setiKind(Integer.parseInt(strKind));
                oMsgs.setiEmployeeId(Integer.valueOf(strEmployeeId));
                oMsgs.setstrQuerySect(strQuerySect);
                oMsgs.setstrQueryValue(strQueryValue);
                oMsgs.setstrSort(strSort);
                oMsgs.setstrDirection(strDirection);
                oMsgs.setstrCols(strCols);
                oMsgs.Query();
                int iTotalPages = 0;
                Integer iPageSize = 0;
                if (!strPageSize.equals("0")) {
                    iPageSize = Integer.valueOf(strPageSize);
                } else {
                    iPageSize = Integer.valueOf(getServletContext().getInitParameter("cm_PAGESIZE").toString());
                }
                if (oMsgs.size() % iPageSize.intValue() != 0) {
                    iTotalPages = oMsgs.size() / iPageSize.intValue() + 1;
                } else {
                    iTotalPages = oMsgs.size() / iPageSize.intValue();
                }
                // This action always fetches page 1 and reports current="1". Its rowindex is still
                // computed from the posted page_current and page_size values rather than the
                // resolved size. For example, page 2 and size 10 give 11.
                strXML = oMsgs.FillEx(iPageSize, 1);
                strLeft = strXML.substring(strXML.indexOf("<result>"), strXML.indexOf("<result>") + "<result>".length());
                strRight = strXML.substring(strXML.indexOf("<result>") + "<result>".length());
                strXML = strLeft + "<rowindex>" + ((Integer.parseInt(strCurPage) - 1) * Integer.parseInt(strPageSize) + 1) + "</rowindex><page total=\"" + iTotalPages + "\" current=\"1\"></page>" + strRight;
                oMsgs = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("view")) {
            try {
                Message oMsg = new Message();
                boolean bViewFlag = false;
                oMsg.setiMessageId(Integer.valueOf(request.getParameter("objid")));
                // GetByIdEx returns the message already rendered as XML, and the message is then
                // marked read for the posted empid.
                strXML = oMsg.GetByIdEx();
                oMsg.Readed(Integer.valueOf(request.getParameter("empid").toString()));
                oMsg = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("delete")) {
            try {
                Message oMsg = new Message();
                // objid is a comma-separated id list, and blank entries are skipped. Each deletion
                // passes the session's cm_USERID followed by a comma.
                String[] arrstrObjid = request.getParameter("objid").toString().split(",");
                for (int i = 0; i < arrstrObjid.length; i++) {
                    if (!arrstrObjid[i].equals("")) {
                        oMsg.setiMessageId(Integer.valueOf(arrstrObjid[i]));
                        oMsg.Delete(request.getSession().getAttribute("cm_USERID").toString() + ",");
                    }
                }
                strXML = "<message>信息已删除！</message>";
                oMsg = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("unreaded")) {
            try {
                Message oMsg = new Message();
                String[] arrstrObjid = request.getParameter("objid").toString().split(",");
                for (int i = 0; i < arrstrObjid.length; i++) {
                    if (!arrstrObjid[i].equals("")) {
                        oMsg.setiMessageId(Integer.valueOf(arrstrObjid[i]));
                        // Each id is marked unread for the posted empid.
                        oMsg.Unreaded(request.getParameter("empid"));
                    }
                }
                // Unreaded is called once more for the last id that was set, and only that call's
                // result decides the message.
                if (oMsg.Unreaded(request.getParameter("empid")) == 0) {
                    strXML = "<message>已标记为未读！</message>";
                } else {
                    strXML = "<message>标记未读失败！原因可能是：" + oMsg.getstrErrMsg() + "</message>";
                }
                oMsg = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("readed")) {
            try {
                Message oMsg = new Message();
                oMsg.setiMessageId(Integer.valueOf(request.getParameter("objid").toString()));
                oMsg.Readed(Integer.valueOf(request.getParameter("empid").toString()));
                strXML = "<message>已标记为已读！</message>";
                oMsg = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("calc")) {
            try {
                Messages oMsgs = new Messages();
                // These parameters are read raw rather than from the defaulted locals above. A
                // missing one makes toString throw, and the exception is printed by the catch.
                oMsgs.setiEmployeeId(Integer.valueOf(request.getParameter("empid").toString()));
                oMsgs.setiKind(Integer.parseInt(request.getParameter("kind").toString()));
                oMsgs.setstrQuerySect(request.getParameter("qfld").toString());
                oMsgs.setstrQueryValue(request.getParameter("qvalue").toString());
                strXML = "<totalnum>" + oMsgs.CalcMessages() + "</totalnum>";
                oMsgs = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("send")) {
            //发送给一个收件人(to=id)或多个收件人(to=id1,id2,)
            try {
                Message oMsg = new Message();
                String strTo = request.getParameter("to");
                oMsg.setstrTitle(request.getParameter("title"));
                oMsg.setstrContent(request.getParameter("content"));
                oMsg.setiSender(Integer.valueOf(request.getSession().getAttribute("cm_USERID").toString()));
                // Save must return 0 before anything is sent. A comma in "to" sends the whole
                // string to SendBatch; otherwise the single parsed id goes to SendMsg. The send
                // call must also return 0, and newid is the id the message holds after Save.
                if (oMsg.Save() == 0 && (strTo.indexOf(",") != -1 ? oMsg.SendBatch(strTo) : oMsg.SendMsg(Integer.valueOf(strTo))) == 0) {
                    strXML = "<message>信息已发送！</message><newid>" + oMsg.getiMessageId() + "</newid>";
                } else {
                    strXML = "<message>发送失败！原因可能是：" + oMsg.getstrErrMsg() + "</message>";
                }
                oMsg = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("notices")) {
            try {
                Notices oNotices = new Notices();
                // Only a return of 0 from GetAllByEmployee produces the notice list; any other
                // code returns the error text.
                if (oNotices.GetAllByEmployee(Integer.parseInt(strKind), Integer.valueOf(strEmployeeId)) == 0) {
                    StringBuilder sbXML = new StringBuilder("<result>");
                    for (int i = 0; i < oNotices.getoList().size(); i++) {
                        sbXML.append(NoticeXML(oNotices.item(i)));
                    }
                    strXML = sbXML.append("</result>").toString();
                } else {
                    strXML = "<message>" + oNotices.getstrErrMsg() + "</message>";
                }
                oNotices = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strOp.equals("readnotice")) {
            //读取一条提醒并将其移出队列
            try {
                Notice oNotice = new Notice();
                oNotice.setIQueueId(Integer.valueOf(request.getParameter("objid")));
                oNotice.setIType(Integer.parseInt(strKind));
                // Delete runs only after GetById succeeds. The reply is rendered from the fields
                // loaded before the deletion.
                if (oNotice.GetById() == 0 && oNotice.Delete() == 0) {
                    strXML = "<result>" + NoticeXML(oNotice) + "</result>";
                } else {
                    strXML = "<message>读取提醒失败！" + oNotice.getStrErrMsg() + "</message>";
                }
                oNotice = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The writer is opened only after the action has finished, and the declaration and strXML
        // go out as separate lines.
        PrintWriter out = response.getWriter();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println(strXML);
        out.close();
    }

    /**
     * Builds one <notice> element from the notice's fields. The numeric fields and the date are
     * inserted directly as attribute values. Title and description are passed through
     * Setting.cdata, and a null description is first replaced by "".
     */
    private String NoticeXML(Notice oNotice) {
        return "<notice id=\"" + oNotice.getIQueueId() + "\" type=\"" + oNotice.getIType() + "\" objid=\"" + oNotice.getIObjectId()
                + "\" sender=\"" + oNotice.getISender() + "\" date=\"" + oNotice.getStrDate() + "\"><title>" + Setting.cdata(oNotice.getStrTitle())
                + "</title><description>" + Setting.cdata(oNotice.getStrDescription() == null ? "" : oNotice.getStrDescription()) + "</description></notice>";
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }
}
