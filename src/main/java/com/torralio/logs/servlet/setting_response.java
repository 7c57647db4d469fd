/*
 * Answers XML requests for the settings screens. It reads every parameter, fills in defaults for
 * missing ones, and dispatches on op to one call on Setting, SProp, treeSetBean, RegInfo or
 * RegistrationChecker. The return code comes from that call; an id, a value block, Setting's
 * result XML and its error message are appended only under the conditions checked after the
 * dispatch. Any exception, including a bad number in a parameter, is logged and turned into return
 * -1 with a message, so the client still receives a response element.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.RegInfo;
import com.torralio.logs.RegistrationChecker;
import com.torralio.logs.SProp;
import com.torralio.logs.Setting;
import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.face.Tools;
import com.veldetix.logs.model.treeSetBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Settings: each op calls the Setting method of the same name and answers
 * <response><return>code</return>[<id>new id</id>][<value>read back</value>][its result XML][<message>error</message>]</response>.
 * Lists take curpage (from 0) and pagesize as MiniList sends them; templet defaults to the session's.
 */
public class setting_response extends HttpServlet {

    /**
     * Shared static logger, used here only in the catch block for failed operations.
     */
    private static Logger logger = Logger.getLogger("FLOW");

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // The request encoding has to be set before the first getParameter call, or it has no
        // effect on how parameters are decoded.
        response.setContentType("text/xml;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        HttpSession session = request.getSession();
        // The root element opens here and its closing tag is appended after the try, so the
        // success and failure paths share it.
        StringBuffer strbufXML = new StringBuffer("<response>");
        String strOp = request.getParameter("op");
        String strTemplet = request.getParameter("templet");
        String strId = request.getParameter("id");
        String strModule = request.getParameter("module");
        String strName = request.getParameter("name");
        String strDesc = request.getParameter("description");
        String strDataType = request.getParameter("datatype");
        String strItfId = request.getParameter("itfid");
        String strIndex = request.getParameter("index");
        String strVisiable = request.getParameter("visiable");
        String strEditType = request.getParameter("edittype");
        String strKey = request.getParameter("key");
        String strValue = request.getParameter("value");
        String strCurPage = request.getParameter("curpage");
        String strPageSize = request.getParameter("pagesize");
        String strEmployeeId = request.getParameter("empid");
        String strKind = request.getParameter("kind");
        String strQuerySect = request.getParameter("qfld");
        String strQueryType = request.getParameter("qtype");
        String strQueryValue = request.getParameter("qvalue");
        String strSort = request.getParameter("sort");
        String strDirection = request.getParameter("direction");
        String strPassword = request.getParameter("password");
        strOp = (strOp == null) ? "" : strOp;
        // An empty templet falls back to the session's cm_TEMPLETID. If that attribute is absent,
        // String.valueOf gives "null", Integer.valueOf then fails below, and the request ends with
        // return -1.
        strTemplet = (strTemplet == null || strTemplet.equals("")) ? String.valueOf(session.getAttribute("cm_TEMPLETID")) : strTemplet;
        // Ids, module, data type, interface id, index, edit type and kind default to "0" so they
        // parse as numbers; a non-numeric value still throws NumberFormatException and ends as
        // return -1.
        strId = (strId == null || strId.equals("")) ? "0" : strId;
        strModule = (strModule == null || strModule.equals("")) ? "0" : strModule;
        strName = (strName == null) ? "" : strName;
        strDesc = (strDesc == null) ? "" : strDesc;
        strDataType = (strDataType == null || strDataType.equals("")) ? "0" : strDataType;
        strItfId = (strItfId == null || strItfId.equals("")) ? "0" : strItfId;
        strIndex = (strIndex == null || strIndex.equals("")) ? "0" : strIndex;
        // visiable defaults to "1", unlike the other numeric fields.
        strVisiable = (strVisiable == null || strVisiable.equals("")) ? "1" : strVisiable;
        strEditType = (strEditType == null || strEditType.equals("")) ? "0" : strEditType;
        strKey = (strKey == null) ? "" : strKey;
        strCurPage = (strCurPage == null || strCurPage.equals("")) ? "0" : strCurPage;
        // Without pagesize, the context parameter cm_PAGESIZE is used. If that is also unset,
        // Integer.valueOf(null) throws before the dispatch, so every op fails with -1, even ops
        // that ignore paging.
        strPageSize = (strPageSize == null || strPageSize.equals("")) ? getServletContext().getInitParameter("cm_PAGESIZE") : strPageSize;
        strEmployeeId = (strEmployeeId == null || strEmployeeId.equals("")) ? "0" : strEmployeeId;
        strKind = (strKind == null || strKind.equals("")) ? "0" : strKind;
        strQuerySect = (strQuerySect == null) ? "" : strQuerySect;
        strQueryType = (strQueryType == null || strQueryType.equals("")) ? "0" : strQueryType;
        strQueryValue = (strQueryValue == null) ? "" : strQueryValue;
        strSort = (strSort == null) ? "" : strSort;
        strDirection = (strDirection == null) ? "" : strDirection;
        // A non-empty password is replaced by Tools.MD5 of it before any op sees it; an empty one
        // stays "" and is passed as such to SVE and SVE2.
        strPassword = (strPassword == null || strPassword.equals("")) ? "" : Tools.MD5(strPassword);
        try {
            Setting oSetting = new Setting();
            // Set before the dispatch because several branches read the templet back through
            // getiTempletId rather than using strTemplet.
            oSetting.setiTempletId(Integer.valueOf(strTemplet));
            Integer iId = Integer.valueOf(strId);
            Integer iModule = Integer.valueOf(strModule);
            Integer iPageSize = Integer.valueOf(strPageSize);
            // Rows to skip for list ops: curpage times page size, so curpage 2 with pagesize 20
            // gives iBegin 40.
            Integer iBegin = Integer.parseInt(strCurPage) * iPageSize.intValue();
            // -1 remains the return code when op matches no branch, and also when GetAllMMInfo
            // returns null.
            int iReturn = -1;
            // Extra XML from branches that build a value themselves rather than through Setting's
            // result XML; null means nothing extra.
            String strXML = null;
            if (strOp.equals("GetAssortQueryName")) {
                iReturn = oSetting.GetAssortQueryName(iModule, oSetting.getiTempletId());
            } else if (strOp.equals("GetAssortQueryDescription")) {
                // MiniList encodes qvalue twice
                iReturn = oSetting.GetAssortQueryDescription(iId, strName, iBegin, iPageSize, Integer.valueOf(strEmployeeId), Integer.parseInt(strKind), strQuerySect, Integer.valueOf(strQueryType), URLDecoder.decode(strQueryValue, "UTF-8"), strSort, strDirection, 0);
            } else if (strOp.equals("GetTempletsName")) {
                iReturn = oSetting.GetTempletsName(iBegin, iPageSize);
            } else if (strOp.equals("GetModuleName")) {
                iReturn = oSetting.GetModuleName(strTemplet);
            } else if (strOp.equals("GetAllTempletsString")) {
                // Branches that return a string wrap it with value() and report 0 themselves,
                // since their call yields text instead of a status.
                strXML = value(oSetting.GetAllTempletsString());
                iReturn = 0;
            } else if (strOp.equals("GetTempletDetail")) {
                // Module 0 selects the one-argument overload; any other module selects the
                // two-argument one.
                iReturn = iModule.intValue() == 0 ? oSetting.GetTempletDetail(iId) : oSetting.GetTempletDetail(iId, iModule.intValue());
            } else if (strOp.equals("CreateTemplet")) {
                iReturn = oSetting.CreateTemplet(strName);
            } else if (strOp.equals("UpdateTemplet")) {
                // The ids parameter is read raw with no default, so it may be null.
                iReturn = oSetting.UpdateTemplet(iId, iModule, request.getParameter("ids"));
            } else if (strOp.equals("DelTemplet")) {
                iReturn = oSetting.DelTemplet(iId);
            } else if (strOp.equals("GetDefTempletId")) {
                iReturn = oSetting.GetDefTempletId();
            } else if (strOp.equals("GetAllFields")) {
                iReturn = oSetting.GetAllFields();
            } else if (strOp.equals("GetFields")) {
                // GetFields takes the module as the raw string, while AddField and UpdateField
                // take it parsed.
                iReturn = oSetting.GetFields(strModule);
            } else if (strOp.equals("AddField")) {
                iReturn = oSetting.AddField(iModule, Integer.valueOf(strDataType), strDesc);
            } else if (strOp.equals("UpdateField")) {
                iReturn = oSetting.UpdateField(iModule, iId, Integer.valueOf(strDataType), strDesc);
            } else if (strOp.equals("DelField")) {
                iReturn = oSetting.DelField(iId);
            } else if (strOp.equals("UpdateDatabase")) {
                iReturn = oSetting.UpdateDatabase();
            } else if (strOp.equals("GetOptionFields")) {
                iReturn = oSetting.GetOptionFields();
            } else if (strOp.equals("GetOptionsByInterface")) {
                iReturn = oSetting.GetOptionsByInterface(Integer.valueOf(strItfId));
            } else if (strOp.equals("GetOptionDetail")) {
                iReturn = oSetting.GetOptionDetail(iId);
            } else if (strOp.equals("SaveOption")) {
                iReturn = oSetting.SaveOption(iId, strDesc, Integer.valueOf(strIndex), Integer.valueOf(strItfId));
            } else if (strOp.equals("DelOption")) {
                iReturn = oSetting.DelOption(iId);
            } else if (strOp.equals("DelOptionEx")) {
                iReturn = oSetting.DelOptionEx(iId, Integer.parseInt(strItfId));
            } else if (strOp.equals("GetAllMMInfo")) {
                // Each row is a string array: index 0 becomes the name attribute, 1 the CDATA
                // text, 2 the index and 3 the visiable attribute.
                Vector<String[]> vecMM = oSetting.GetAllMMInfo(oSetting.getiTempletId());
                if (vecMM != null) {
                    strXML = "<result>";
                    for (int i = 0; i < vecMM.size(); i++) {
                        String[] arrMM = vecMM.get(i);
                        // Only the name goes through Tools.xmlEncode; the other attributes and the
                        // CDATA text are inserted as they are.
                        strXML += "<mainmenu name=\"" + Tools.xmlEncode(String.valueOf(arrMM[0])) + "\" index=\"" + arrMM[2] + "\" visiable=\"" + arrMM[3] + "\"><![CDATA[" + arrMM[1] + "]]></mainmenu>";
                    }
                    strXML += "</result>";
                    iReturn = 0;
                }
            } else if (strOp.equals("GetMainmenuName")) {
                iReturn = oSetting.GetMainmenuName(iBegin, iPageSize, oSetting.getiTempletId());
            } else if (strOp.equals("GetMainmenuDetail")) {
                iReturn = oSetting.GetMainmenuDetail(iId);
            } else if (strOp.equals("SaveMainmenu")) {
                iReturn = oSetting.SaveMainmenu(strId, strName, strDesc, strModule, strIndex, strVisiable);
            } else if (strOp.equals("GetRMString")) {
                strXML = value(oSetting.GetRMString(iModule.intValue(), oSetting.getiTempletId()));
                iReturn = 0;
            } else if (strOp.equals("GetRelatedFields")) {
                iReturn = oSetting.GetRelatedFields(oSetting.getiTempletId());
            } else if (strOp.equals("SaveRelated")) {
                // SaveRelated parses index, visiable and edittype, so their defaults "0", "1" and
                // "0" apply when they are absent.
                iReturn = oSetting.SaveRelated(iId, iModule, strName, strDesc, Integer.valueOf(strIndex), Integer.valueOf(strVisiable), Integer.valueOf(strEditType));
            } else if (strOp.equals("GetInterfaceById")) {
                // The field parameter is passed raw and may be null.
                strXML = value(oSetting.GetInterfaceById(iId, request.getParameter("field")));
                iReturn = 0;
            } else if (strOp.equals("GetEmployeeName")) {
                iReturn = oSetting.GetEmployeeName(iBegin, iPageSize);
            } else if (strOp.equals("GetEmployeeDetail")) {
                iReturn = oSetting.GetEmployeeDetail(iId);
            } else if (strOp.equals("SVE")) {
                // SVE takes every field as a string; absent fields get the param defaults, such as
                // sex "1", system "0", and "," rather than empty for direct and indirect.
                iReturn = oSetting.SVE(strId, strName, param(request, "sex", "1"), param(request, "birth", ""), param(request, "direct", ","), param(request, "indirect", ","),
                        param(request, "email", ""), strPassword, param(request, "system", "0"), strTemplet, param(request, "upper", ""), param(request, "dept", ""), param(request, "pos", ""), param(request, "memo", ""));
            } else if (strOp.equals("SVE2")) {
                iReturn = oSetting.SVE2(strId, strName, param(request, "sex", "1"), param(request, "birth", ""), param(request, "email", ""), strPassword, param(request, "dept", ""), param(request, "memo", ""));
            } else if (strOp.equals("SetTimeUpOfLogCreate")) {
                // Each setter op follows one pattern: with no value it only reads and returns 0,
                // and with a value it writes. Either way, the stored value is read back into a
                // value block so the client sees the current setting.
                iReturn = (strValue == null) ? 0 : oSetting.SetTimeUpOfLogCreate(strValue);
                strXML = value(String.valueOf(oSetting.GetTimeUpOfLogCreate()));
            } else if (strOp.equals("SetTimeUpOfDateDelete")) {
                iReturn = (strValue == null) ? 0 : oSetting.SetTimeUpOfDateDelete(strValue);
                strXML = value(String.valueOf(oSetting.GetTimeUpOfDataDelete()));
            } else if (strOp.equals("SetTimeUpOfDateUpdate")) {
                iReturn = (strValue == null) ? 0 : oSetting.SetTimeUpOfDateUpdate(strValue);
                strXML = value(String.valueOf(oSetting.GetTimeUpOfDataUpdate()));
            } else if (strOp.equals("SetExportXlsOpenValue")) {
                iReturn = (strValue == null) ? 0 : oSetting.SetExportXlsOpenValue(strValue);
                strXML = value(String.valueOf(oSetting.CanExportXls()));
            } else if (strOp.equals("SetExportXlsType")) {
                iReturn = (strValue == null) ? 0 : oSetting.SetExportXlsType(strValue);
                strXML = value(String.valueOf(oSetting.GetExportXlsType()));
            } else if (strOp.equals("SetObjOptType")) {
                iReturn = (strValue == null) ? 0 : oSetting.SetObjOptType(strValue);
                strXML = value(String.valueOf(oSetting.GetObjOptType()));
            } else if (strOp.equals("GetInstalledFlag")) {
                // The flag itself is the return code here, with no value block.
                iReturn = oSetting.GetInstalledFlag();
            } else if (strOp.equals("SetInstalledFlag")) {
                iReturn = (strValue == null) ? 0 : oSetting.SetInstalledFlag(strValue);
                strXML = value(String.valueOf(oSetting.GetInstalledFlag()));
            } else if (strOp.equals("GetIndexSHByKey")) {
                iReturn = oSetting.GetIndexSHByKey(strKey);
            } else if (strOp.equals("SetIndexSHByKey")) {
                iReturn = (strValue == null) ? 0 : oSetting.SetIndexSHByKey(strKey, strValue);
                strXML = value(String.valueOf(oSetting.GetIndexSHByKey(strKey)));
            } else if (strOp.equals("setTreeShowType")) {
                treeSetBean oTreeSet = new treeSetBean();
                oTreeSet.setiTempletId(oSetting.getiTempletId());
                // setTreeShowType returns a boolean, so true maps to 0 and false to -1; the
                // read-back uses the raw templet string rather than the parsed id.
                iReturn = (strValue == null || oTreeSet.setTreeShowType(strValue)) ? 0 : -1;
                strXML = value(String.valueOf(oTreeSet.getTreeShow(strTemplet)));
            } else if (strOp.equals("SProp")) {
                SProp oSProp = new SProp();
                oSProp.setiTempletId(oSetting.getiTempletId());
                iReturn = (strValue == null) ? 0 : oSProp.Write(strKey, strValue);
                strXML = value(oSProp.Read(strKey));
            } else if (strOp.equals("SaveRegCode")) {
                // account, email and num are what checkRegCode compares the code with
                RegInfo oRegInfo = new RegInfo();
                String[] arrstrKeys = { "account", "email", "num" };
                // Only keys present in the request are written, each with an empty third argument;
                // absent keys are not written.
                for (int i = 0; i < arrstrKeys.length; i++) {
                    if (request.getParameter(arrstrKeys[i]) != null)
                        oRegInfo.saveRegInfo(arrstrKeys[i], request.getParameter(arrstrKeys[i]), "");
                }
                String strRegCode = param(request, "regcode", "");
                // The code is saved first and checked only if saving returned 0, so the check's
                // result becomes the return code; a save failure is returned as it is.
                iReturn = oRegInfo.saveRegInfo("regcode", "", strRegCode);
                if (iReturn == 0)
                    iReturn = new RegistrationChecker().checkRegCode(strRegCode);
            } else if (strOp.equals("GetIndexTitle")) {
                strXML = value(new RegistrationChecker().getIndexTitle());
                iReturn = 0;
            } else if (strOp.equals("GetIndexDescription")) {
                strXML = value(new RegistrationChecker().getIndexDescription());
                iReturn = 0;
            }
            // On success the return element always comes first, followed by the optional parts in
            // this order.
            strbufXML.append("<return>").append(iReturn).append("</return>");
            // An id is sent only alongside a 0 return; any id left by a failing call is dropped.
            if (iReturn == 0 && oSetting.getiID() != null)
                strbufXML.append("<id>").append(oSetting.getiID()).append("</id>");
            if (strXML != null)
                strbufXML.append(strXML);
            // Result XML is attached for any non-negative code, so positive codes still carry it;
            // the error message is attached whatever the code.
            if (iReturn >= 0 && oSetting.getstrResultXML() != null)
                strbufXML.append(oSetting.getstrResultXML());
            if (oSetting.getstrErrMsg() != null)
                strbufXML.append("<message><![CDATA[").append(oSetting.getstrErrMsg()).append("]]></message>");
        } catch (Exception e) {
            // This also catches NumberFormatException from parameter parsing. The message names
            // the op and the exception; its app name comes from ConfigBean and is null if config
            // loading failed.
            e.printStackTrace();
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "setting_response." + strOp + "失败，原因可能是" + e);
            strbufXML.append("<return>-1</return><message><![CDATA[").append(ConfigBean.getStringValue("cm_APPNAME")).append(" - ").append("setting_response.").append(strOp).append("失败，原因可能是").append(e).append("]]></message>");
        }
        strbufXML.append("</response>");
        // The writer is taken after the content type with its charset was set, so the output is
        // encoded as UTF-8.
        PrintWriter out = response.getWriter();
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println(strbufXML.toString());
        out.close();
    }

    /**
     * CDATA lets markup characters in the text pass without escaping; a null argument prints as
     * "null".
     */
    private static String value(String strValue) {
        return "<value><![CDATA[" + strValue + "]]></value>";
    }

    /**
     * Returns the default only when the parameter is absent; an empty string is kept, unlike the
     * empty checks in processRequest.
     */
    private static String param(HttpServletRequest request, String strName, String strDefault) {
        return (request.getParameter(strName) == null) ? strDefault : request.getParameter(strName);
    }

    /**
     * GET and POST share processRequest, so ops accept parameters from either the query string or
     * a form body.
     */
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
