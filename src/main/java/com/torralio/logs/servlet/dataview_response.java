/*
 * Serves AJAX-style data requests: GET and POST both go to processRequest, which reads many
 * request parameters, swaps absent or empty ones for defaults, then branches on the op parameter
 * to save, view, delete, flag or batch-update records through Model, or to manage attachments
 * through Attachment. The acting user comes from the session attributes cm_USERID and cm_USERNAME,
 * and simplesch reads its template id from cm_TEMPLETID. Every branch builds one string of the
 * form <result><return>…</return>…<message>…</message></result>, and the method writes it after a
 * single XML declaration. Any exception in a branch is caught and turned into a false result that
 * carries the exception text.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.Attachment;
import com.torralio.logs.Model;
import com.torralio.logs.Setting;
import com.torralio.logs.face.Tools;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class dataview_response extends HttpServlet {

    /**
     * The result is collected in strXML, which starts as the empty string, so an op value that
     * matches no branch yields a response holding only the XML declaration and an empty line.
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        Model oModel;
        Setting oSetting;
        String strXML; //处理结果，XML格式的字符串
        String strKind; //视图代号，植为0为默认视图，其他视图代号自定义
        String strOp; //请求类型代号
        String strTempletId; //模板代号
        String strModel; //对象代号
        String strObjectId; //对象实例代号
        String strEmployeeId; //职员代号
        String strftype; //格式类型
        String strQuerySect; //查询条件域名称
        String strQueryType; //查询条件比较类型
        String strQueryValue; //查询的值
        String strSort; //排序域名称
        String strDirection; //排序方式，asc代表升序，desc代表降序
        String strCurPage; //当前第几页
        String strEmpleeId; //人员ID

        String strNextSch; //下次日程标记
        String strNextSchDate;
        String strNextSchTime;
        String strNextSchDesc;

        String strDelete; //提醒是否作废
        String strClosed; //提醒是否关闭
        String strPostilLog; //日志批示标记
        String strPostilLogId; //日志批示主表ID
        String strPostilModel; //批示目标对象代号
        String strPostilObjId; //批示目标数据对象实例代号

        String strSchType; //日程类型
        String strFName; //批量更新域名
        String strFValue; //批量更新字段值
        String strSelectIds; //批量更新选中的数据ID
        // Status code from the Model or Attachment call in each branch; its meaning differs by
        // branch, e.g. save and delete treat 0 as success while simplesch treats a positive value
        // as the new id.
        int iReturn;
        Integer iObjectId;
        // Stays 0 unless a follow-up schedule is saved; the success messages test it for nonzero
        // to decide whether newid holds one id or two.
        Integer iNextSchId;

        iReturn = 0;
        iObjectId = 0;
        iNextSchId = 0;
        oSetting = null;
        strXML = "";

        // ----------------- COMMON DECLARE ------------------------------
        response.setContentType("text/xml;charset=UTF-8");
        // Must run before the first getParameter call, because the servlet container fixes the
        // request encoding once parameters are read; later UTF-8 text would otherwise decode with
        // the default charset.
        request.setCharacterEncoding("UTF-8");
        // getSession creates a session when none exists, so a request without login still gets
        // here; the later toString calls on missing attributes throw inside the try and become a
        // false result.
        HttpSession session = request.getSession();

        // -------------------- GET REQUEST -----------------------------
        strKind = request.getParameter("kind");
        strOp = request.getParameter("op");
        strTempletId = request.getParameter("templet");
        strModel = request.getParameter("model");

        strObjectId = request.getParameter("objid");

        strEmployeeId = request.getParameter("empid");
        strftype = request.getParameter("ftype");

        strQuerySect = request.getParameter("qfld");
        strQueryType = request.getParameter("qtype");
        strQueryValue = request.getParameter("qvalue");
        strSort = request.getParameter("sort");

        strDirection = request.getParameter("direction");
        strCurPage = request.getParameter("curpage");
        strEmpleeId = request.getParameter("empid");
        strSchType = request.getParameter("schtype");

        strNextSch = request.getParameter("nextsch");
        strNextSchDate = request.getParameter("nsch_date");
        strNextSchTime = request.getParameter("nsch_time");
        strNextSchDesc = request.getParameter("nsch_desc");

        strDelete = request.getParameter("delete");
        strClosed = request.getParameter("closed");
        strPostilLog = request.getParameter("pslog");
        strPostilLogId = request.getParameter("pslogid");
        strPostilModel = request.getParameter("psmodel");
        strPostilObjId = request.getParameter("psobjid");

        strFName = request.getParameter("bfld");
        strFValue = request.getParameter("bvalue");
        strSelectIds = request.getParameter("setids");

        // ----------------- PREPARE DATA -------------------------------
        strQuerySect = (strQuerySect == null ? "" : strQuerySect);
        strQueryType = (strQueryType == null ? "0" : strQueryType);
        strQueryValue = (strQueryValue == null ? "" : strQueryValue);
        strSort = (strSort == null ? "" : strSort);
        strDirection = (strDirection == null ? "" : strDirection);
        strCurPage = (strCurPage == null ? "0" : strCurPage);
        strEmpleeId = (strEmpleeId == null ? "" : strEmpleeId);

        // kind gets a default only when absent; an empty kind still reaches Integer.parseInt in
        // the batch branch, throws NumberFormatException, and ends in the generic failure message.
        strKind = (strKind == null ? "0" : strKind);
        strOp = (strOp == null ? "" : strOp);
        strTempletId = (strTempletId == null ? "0" : strTempletId);
        strModel = (strModel == null ? "0" : strModel);

        strObjectId = (strObjectId == null ? "0" : strObjectId);

        strEmployeeId = (strEmployeeId == null ? "0" : strEmployeeId);
        strSchType = (strSchType == null ? "" : strSchType);
        strNextSch = (strNextSch == null ? "0" : strNextSch);
        strftype = (strftype == null ? "0" : strftype);

        strDelete = (strDelete == null ? "0" : strDelete);
        strClosed = (strClosed == null ? "0" : strClosed);
        strPostilLog = (strPostilLog == null ? "0" : strPostilLog);
        strPostilLogId = (strPostilLogId == null ? "0" : strPostilLogId);
        strPostilModel = (strPostilModel == null ? "0" : strPostilModel);
        strPostilObjId = (strPostilObjId == null ? "0" : strPostilObjId);

        strFName = (strFName == null ? "" : strFName);
        strFValue = (strFValue == null ? "" : strFValue);
        // Absent setids becomes a lone comma; the value is only passed on to UpdateFValue in the
        // batch branch.
        strSelectIds = (strSelectIds == null ? "," : strSelectIds);

        // Second pass maps present-but-empty numeric parameters to "0", because
        // Integer.parseInt("") throws; e.g. templet= becomes "0" just as an absent templet does.
        strTempletId = (strTempletId.equals("") ? "0" : strTempletId);
        strModel = (strModel.equals("") ? "0" : strModel);

        strObjectId = (strObjectId.equals("") ? "0" : strObjectId);
        strEmployeeId = (strEmployeeId.equals("") ? "0" : strEmployeeId);
        // qtype ends as "0" when the parameter is absent but as "-1" when it is sent empty, so the
        // two cases reach UpdateFValue differently.
        strQueryType = (strQueryType.equals("") ? "-1" : strQueryType);
        strNextSch = (strNextSch.equals("") ? "0" : strNextSch);
        strftype = (strftype.equals("") ? "0" : strftype);
        strDelete = (strDelete.equals("") ? "0" : strDelete);
        strClosed = (strClosed.equals("") ? "0" : strClosed);
        strPostilLogId = (strPostilLogId.equals("") ? "0" : strPostilLogId);
        strPostilLog = (strPostilLog.equals("") ? "0" : strPostilLog);

        strPostilModel = (strPostilModel.equals("") ? "0" : strPostilModel);
        strPostilObjId = (strPostilObjId.equals("") ? "0" : strPostilObjId);

        //------------------------- EXEC REQUEST ------------------------------------------------------
        try {
            // One Model is created for every op, including the attachment ops that never use it.
            oModel = new Model();
            if (strOp.equals("save")) {
                oSetting = new Setting();
                // Loads the template for this template id and model; its field definitions are
                // then read back as XML through getstrResultXML.
                oSetting.GetATemplet(Integer.parseInt(strTempletId),
                        Integer.parseInt(strModel), 1);

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder parser = dbf.newDocumentBuilder();
                // The XML from Setting is parsed with an explicit declaration placed in front; the
                // parse would fail if that text already began with its own declaration.
                Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + oSetting.getstrResultXML())));
                Element root = doc.getDocumentElement();

                // Every child of the root is handled as a field element with object and name
                // attributes; a text node such as whitespace between fields has no attributes and
                // would throw on getNamedItem, so the template XML must not contain any.
                NodeList fields = root.getChildNodes();

                fields.getLength();
                if (fields != null) {
                    for (int i = 0; i < fields.getLength(); i++) {
                        Node field = fields.item(i);
                        String fobject =
                                field.getAttributes().getNamedItem("object").getNodeValue();
                        // Only fields belonging to the requested model are filled, from the
                        // request parameter named after the field; fields of other objects keep
                        // their template values. The field must already hold a text child, since
                        // getFirstChild is used without a check.
                        if (fobject.equals(strModel)) {
                            field.getFirstChild().setNodeValue(request.getParameter(field.getAttributes().getNamedItem("name").getNodeValue()));
                        }
                        field = null;
                    }

                    // Model state has to be set before Save, which receives only the filled
                    // document; the owner and owner description come from the session, not the
                    // request.
                    oModel.setiModel(Integer.parseInt(strModel));
                    oModel.setiTempletId(Integer.parseInt(strTempletId));
                    oModel.setiObjectId(Integer.valueOf(strObjectId));
                    oModel.setstrOwner(session.getAttribute("cm_USERID").toString());
                    oModel.setstrOwnerDesc(session.getAttribute("cm_USERNAME").toString());
                    // Save returns 0 on success; getiObjectId is read afterwards and sent back to
                    // the client as newid.
                    iReturn = oModel.Save(Tools.getStringFromDocument(doc));
                    iObjectId = oModel.getiObjectId();

                    //如果是日程安排模块，保存附件
                    if (oModel.getiModel() == 5) {
                        // The three parameters are parallel lists split on a literal pipe (escaped
                        // because split takes a regex); e.g. attsrcname a.doc|b.png, attnewname
                        // x1|x2, attsize 10|20 yields two attachments of sizes 10 and 20. The name
                        // and size lists must have at least as many entries as the source list,
                        // otherwise indexing throws.
                        if (request.getParameter("attsrcname") != null && request.getParameter("attnewname") != null && request.getParameter("attsize") != null) {
                            String[] arrstrAttSrcName = null;
                            String[] arrstrAttNewName = null;
                            String[] arrstrSize = null;
                            arrstrAttSrcName = request.getParameter("attsrcname").toString().split("\\|");
                            arrstrAttNewName = request.getParameter("attnewname").toString().split("\\|");
                            arrstrSize = request.getParameter("attsize").toString().split("\\|");
                            for (int i = 0; i < arrstrAttSrcName.length; i++) {
                                Attachment oAttachment = new Attachment();
                                // Entries with an empty source name are skipped, so a blank slot
                                // in the list creates no attachment.
                                if (!arrstrAttSrcName[i].equals("")) {
                                    oAttachment.setstrSrcName(arrstrAttSrcName[i]);
                                    oAttachment.setstrNewName(arrstrAttNewName[i]);
                                    oAttachment.setiSize(Integer.parseInt(arrstrSize[i]));
                                    oAttachment.Save();
                                    // Links the stored attachment to the object just saved under
                                    // the scheduls relation, using the id read after Save.
                                    oAttachment.AddRelitive("scheduls", iObjectId);
                                }
                                oAttachment = null;
                            }
                        }
                    }
                    //处理关联系统提醒
                    if (iReturn == 0 && strNextSch.equals("1")) {
                        // Reparses the already filled document from its own serialized form, so
                        // the edits below start from a fresh tree that holds every value of the
                        // first save.
                        doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + Tools.getStringFromDocument(doc))));
                        root = doc.getDocumentElement();
                        fields = root.getChildNodes();
                        if (fields != null) {
                            for (int i = 0; i < fields.getLength(); i++) {
                                // Overwrites date, time, outlay and description for the follow-up.
                                // Outlay is forced to "0", and a text node is appended when outlay
                                // or description is empty, because setNodeValue needs an existing
                                // child; date and time assume a text child is present.
                                if (fields.item(i).getAttributes().getNamedItem("name").getNodeValue().equals("sch_date")) {
                                    fields.item(i).getFirstChild().setNodeValue(strNextSchDate);
                                } else if (fields.item(i).getAttributes().getNamedItem("name").getNodeValue().equals("sch_time")) {
                                    fields.item(i).getFirstChild().setNodeValue(strNextSchTime);
                                } else if (fields.item(i).getAttributes().getNamedItem("name").getNodeValue().equals("sch_outlay")) {
                                    if (!fields.item(i).hasChildNodes()) {
                                        fields.item(i).appendChild(doc.createTextNode("0"));
                                    } else {
                                        fields.item(i).getFirstChild().setNodeValue("0");
                                    }
                                } else if (fields.item(i).getAttributes().getNamedItem("name").getNodeValue().equals("sch_description")) {
                                    if (!fields.item(i).hasChildNodes()) {
                                        fields.item(i).appendChild(doc.createTextNode(strNextSchDesc));
                                    } else {
                                        fields.item(i).getFirstChild().setNodeValue(strNextSchDesc);
                                    }
                                }
                            }
                        }
                        // Object id 0, the same value an absent objid produces, is set so the
                        // second Save is not tied to the record just saved; model, template and
                        // owner carry over from the first save.
                        oModel.setiObjectId(new Integer(0));
                        iReturn = oModel.Save(Tools.getStringFromDocument(doc));
                        // A nonzero id here makes the success message report both ids, e.g. newid
                        // 12,13.
                        iNextSchId = oModel.getiObjectId();
                    }

                    if (iReturn == 0) {
                        if (iNextSchId.intValue() != 0) {
                            strXML = "<result><return>true</return><newid>" + iObjectId + "," + iNextSchId + "</newid><message>信息已保存</message></result>";
                        } else {
                            strXML = "<result><return>true</return><newid>" + iObjectId + "</newid><message>信息已保存</message></result>";
                        }
                    } else if (iReturn == -2) {
                        Setting oTmpSetting = new Setting();
                        oTmpSetting.setiTempletId(Integer.valueOf(strTempletId));
                        strXML = "<result><return>false</return><message>超出了系统允许补填日志时间！不能保存" + oTmpSetting.GetTimeUpOfLogCreate() + "天以前的日志。</message></result>";
                        oTmpSetting = null;
                    } else if (iReturn == -3) {
                        Setting oTmpSetting = new Setting();
                        oTmpSetting.setiTempletId(Integer.valueOf(strTempletId));
                        int iTimeup = oTmpSetting.GetTimeUpOfDataUpdate();
                        String strMsg = null;
                        if (iTimeup == 0) {
                            strMsg = "信息一旦创建不能再修改";
                        } else if (iTimeup > 0) {
                            strMsg = "超出了系统允许修改的时间！信息创建" + iTimeup + "天后不能再修改";
                        }
                        strXML = "<result><return>false</return><message>" + strMsg + "</message></result>";
                        oTmpSetting = null;
                    } else {
                        strXML = "<result><return>false</return><message>保存失败！原因可能是：" + oModel.getstrErrMsg() + "</message></result>";
                    }
                } else {
                    strXML = "<result><return>false</return><message>保存失败！</message></result>";
                }
                oSetting = null;
                fields = null;
                root = null;
                doc = null;
                parser = null;
            } else if (strOp.equals("simplesch")) {
                //处理关联系统提醒
                oModel.setiTempletId(Integer.valueOf(session.getAttribute("cm_TEMPLETID").toString()));
                // schid, empid and the other raw parameters are read directly, not through the
                // defaults above, so an absent schid or empid throws on toString and yields the
                // generic failure result.
                iReturn = oModel.SaveSimpleSchedule(Integer.valueOf(request.getParameter("schid").toString()),
                        request.getParameter("schname"),
                        request.getParameter("schdescription"),
                        request.getParameter("schdate"),
                        request.getParameter("schtime"),
                        strSchType,
                        Integer.valueOf(request.getParameter("empid").toString()),
                        Integer.parseInt(strClosed),
                        Integer.parseInt(strDelete),
                        Integer.parseInt(strPostilLog),
                        Integer.valueOf(strPostilLogId),
                        Integer.parseInt(strPostilModel),
                        Integer.valueOf(strPostilObjId));
                if (iReturn > 0 && strNextSch.equals("1")) {
                    // The follow-up passes schedule id 0 and reuses the name, type, employee and
                    // flag values, changing only description, date and time.
                    iNextSchId = oModel.SaveSimpleSchedule(0,
                            request.getParameter("schname"),
                            strNextSchDesc,
                            strNextSchDate,
                            strNextSchTime,
                            strSchType,
                            Integer.valueOf(request.getParameter("empid").toString()),
                            Integer.parseInt(strClosed),
                            Integer.parseInt(strDelete),
                            Integer.parseInt(strPostilLog),
                            Integer.valueOf(strPostilLogId),
                            Integer.parseInt(strPostilModel),
                            Integer.valueOf(strPostilObjId));
                }

                if (iReturn > 0) {
                    if (iNextSchId.intValue() != 0) {
                        strXML = "<result><return>true</return><newid>" + iReturn + "," + iNextSchId + "</newid><message>信息已保存</message></result>";
                    } else {
                        strXML = "<result><return>true</return><newid>" + iReturn + "</newid><message>信息已保存</message></result>";
                    }
                } else if (iReturn == -2) {
                    // -2 answers with return value timeout instead of false, so the client can
                    // tell the time-limit case apart from other failures.
                    strXML = "<result><return>timeout</return><message>数据未保存，超出了系统允许补填日志时间！</message></result>";
                } else {
                    strXML = "<result><return>false</return><message>保存失败！原因可能是：" + oModel.getstrErrMsg() + "</message></result>";
                }

            } else if (strOp.equals("getschatts")) {
                //获取某个日程的附件
                strXML = oModel.GetSchAtts(strObjectId);
            } else if (strOp.equals("delete")) {
                // Same Model setup as save, minus the document; Delete returns 0 on success and -2
                // when the delete time limit from GetTimeUpOfDataDelete has passed.
                oModel.setiModel(Integer.parseInt(strModel));
                oModel.setiTempletId(Integer.parseInt(strTempletId));
                oModel.setiObjectId(Integer.valueOf(strObjectId));
                oModel.setstrOwner(session.getAttribute("cm_USERID").toString());
                oModel.setstrOwnerDesc(session.getAttribute("cm_USERNAME").toString());
                iReturn = oModel.Delete();

                if (iReturn == 0) {
                    strXML = "<result><return>true</return><message>信息已删除！</message></result>";
                } else if (iReturn == -2) {
                    Setting oTmpSetting = new Setting();
                    oTmpSetting.setiTempletId(Integer.valueOf(strTempletId));
                    int iTimeup = oTmpSetting.GetTimeUpOfDataDelete();
                    String strMsg = null;
                    if (iTimeup == 0) {
                        strMsg = "信息一旦创建不能再删除";
                    } else if (iTimeup > 0) {
                        strMsg = "超出了系统允许删除的时间！信息创建" + iTimeup + "天后不能再删除";
                    }
                    strXML = "<result><return>false</return><message>" + strMsg + "</message></result>";
                    oTmpSetting = null;
                } else {
                    strXML = "<result><return>false</return><message>删除失败！原因可能是：" + oModel.getstrErrMsg() + "</message></result>";
                }
            } else if (strOp.equals("important")) {
                // Flags or unflags the object for the employee given by empid, which defaults to
                // "0" when absent or empty.
                oModel.setiEmployeeId(Integer.valueOf(strEmployeeId));
                oModel.setiModel(Integer.parseInt(strModel));
                oModel.setiObjectId(Integer.valueOf(strObjectId));
                iReturn = oModel.Important();
                if (iReturn == 0) {
                    strXML = "<result><return>true</return><message>已经关注此信息！</message></result>";
                } else {
                    strXML = "<result><return>false</return><message>关注此信息失败！原因可能是：" + oModel.getstrErrMsg() + "</message></result>";
                }
            } else if (strOp.equals("unimportant")) {
                oModel.setiEmployeeId(Integer.valueOf(strEmployeeId));
                oModel.setiModel(Integer.parseInt(strModel));
                oModel.setiObjectId(Integer.valueOf(strObjectId));
                iReturn = oModel.Unimportant();
                if (iReturn == 0) {
                    strXML = "<result><return>true</return><message>已经取消关注！</message></result>";
                } else {
                    strXML = "<result><return>false</return><message>取消关注失败！原因可能是：" + oModel.getstrErrMsg() + "</message></result>";
                }
            } else if (strOp.equals("view")) {
                // Fills the template document exactly as save does, although only the Model
                // settings below, not the document, are passed to GetById.
                oSetting = new Setting();
                oSetting.GetATemplet(Integer.parseInt(strTempletId),
                        Integer.parseInt(strModel), 1);

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder parser = dbf.newDocumentBuilder();
                Document doc = parser.parse(new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + oSetting.getstrResultXML())));
                Element root = doc.getDocumentElement();

                NodeList fields = root.getChildNodes();

                fields.getLength();
                if (fields != null) {
                    for (int i = 0; i < fields.getLength(); i++) {
                        Node field = fields.item(i);
                        String fobject =
                                field.getAttributes().getNamedItem("object").getNodeValue();
                        if (fobject.equals(strModel)) {
                            field.getFirstChild().setNodeValue(request.getParameter(field.getAttributes().getNamedItem("name").getNodeValue()));
                        }
                        field = null;
                    }
                    iObjectId = new Integer(0);
                    String strObjectShareto = "";
                    oModel.setiModel(Integer.parseInt(strModel));
                    oModel.setiTempletId(Integer.parseInt(strTempletId));
                    oModel.setiObjectId(Integer.valueOf(strObjectId));
                    oModel.setiftype(Integer.parseInt(strftype));
                    // GetById returns the record as XML and also leaves the loaded object's id,
                    // owner and share list in oModel for the permission check.
                    strXML = oModel.GetById();

                    int iPermission, iImportant;
                    iPermission = 0;
                    iImportant = 0;
                    // A zero object id after loading gets fixed permission 1 and important 0;
                    // otherwise the permission is computed from the session user, the stored owner
                    // (which must be numeric) and the share list.
                    if (!oModel.getiObjectId().equals(new Integer(0))) {
                        iPermission = oModel.GetPermission(Integer.valueOf(session.getAttribute("cm_USERID").toString()),
                                Integer.valueOf(oModel.getstrOwner()),
                                oModel.getstrShareTo());
                        iImportant = oModel.GetImportant(Integer.parseInt(strModel),
                                Integer.valueOf(strEmployeeId),
                                Integer.valueOf(strObjectId));
                        // replaceAll inserts permission and important as the first children of
                        // every <result> tag, e.g. <result> becomes
                        // <result><permission>2</permission><important>1</important>.
                        strXML = strXML.replaceAll("<result>", "<result><permission>" + iPermission + "</permission><important>" + iImportant + "</important>");
                    } else {
                        strXML = strXML.replaceAll("<result>", "<result><permission>1</permission><important>0</important>");
                    }
                }
            } else if (strOp.equals("deleteex")) {
                oModel.setiModel(Integer.parseInt(strModel));
                oModel.setiTempletId(Integer.parseInt(strTempletId));

                oModel.setstrOwner(session.getAttribute("cm_USERID").toString());
                oModel.setstrOwnerDesc(session.getAttribute("cm_USERNAME").toString());

                // Passes the raw objid parameter rather than the defaulted strObjectId; any return
                // other than -1, including 0, is reported as a success with that count.
                iReturn = oModel.DeleteEx(request.getParameter("objid"));

                if (iReturn != -1) {
                    strXML = "<result><return>true</return><message>删除了" + iReturn + "条信息</message></result>";
                } else {
                    strXML = "<result><return>false</return><message>删除失败！原因可能是：" + oModel.getstrErrMsg() + "</message></result>";
                }
            } else if (strOp.equals("delattach")) {
                //删除附件
                Attachment oTmpObject = new Attachment();
                // Removes only the link between the attachment and the schedule object; attid is
                // read raw, so an absent attid throws and yields the generic failure result.
                oTmpObject.setiAttachmentId(Integer.valueOf(request.getParameter("attid").toString()));
                iReturn = oTmpObject.DeleteRelitive("scheduls", Integer.valueOf(strObjectId));

                if (iReturn == 0) {
                    strXML = "<result><return>true</return><message>附件已经删除</message></result>";
                } else {
                    strXML = "<result><return>false</return><message>附件删除失败！原因可能是：" + oTmpObject.getstrErrMsg() + "</message></result>";
                }
                oTmpObject = null;
            } else if (strOp.equals("removeattach")) {
                //读取一个附件并删除它
                Attachment oTmpObject = new Attachment();
                oTmpObject.setiAttachmentId(Integer.valueOf(request.getParameter("attid").toString()));
                // GetById must run first so the response can echo the attachment; && makes Delete
                // run only after a load that returned 0.
                iReturn = oTmpObject.GetById();
                if (iReturn == 0 && oTmpObject.Delete() == 0) {
                    // The source name is XML-encoded for the attribute, while the stored name goes
                    // into CDATA unchanged.
                    strXML = "<result><return>true</return><attachment id=\"" + oTmpObject.getiAttachmentId() + "\" srcname=\"" + Tools.xmlEncode(oTmpObject.getstrSrcName())
                            + "\" size=\"" + oTmpObject.getiSize() + "\"><![CDATA[" + oTmpObject.getstrNewName() + "]]></attachment><message>附件已经删除</message></result>";
                } else {
                    // A load result of 1 is reported as a missing attachment; any other failure
                    // shows the attachment's own error text.
                    strXML = "<result><return>false</return><message>附件删除失败！原因可能是：" + (iReturn == 1 ? "附件不存在" : oTmpObject.getstrErrMsg()) + "</message></result>";
                }
                oTmpObject = null;
            } else if (strOp.equals("batch")) {
                //批量转换
                oModel.setiModel(Integer.parseInt(strModel));
                oModel.setstrOwner(session.getAttribute("cm_USERID").toString());
                oModel.setstrOwnerDesc(session.getAttribute("cm_USERNAME").toString());
                // bvalue must be an integer, so an absent or empty bvalue, both mapped to "",
                // throws before UpdateFValue is called; a return of 0 or more is the count of
                // affected rows.
                iReturn = oModel.UpdateFValue(strFName, Integer.parseInt(strFValue), 1, Integer.valueOf(session.getAttribute("cm_USERID").toString()),
                        Integer.valueOf(strEmployeeId), Integer.parseInt(strKind),
                        strQuerySect, Integer.parseInt(strQueryType), strQueryValue, strSelectIds);
                if (iReturn >= 0) {
                    strXML = "<result><return>true</return><message>数据转换完成，" + iReturn + "条数据被操作！</message></result>";
                } else {
                    strXML = "<result><return>false</return><message>数据转换失败，原因可能是:" + oModel.getstrErrMsg() + "</message></result>";
                }
            }
            oModel = null;
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text is XML-encoded so that the result string can be inserted into the
            // XML document without breaking it.
            strXML = "<result><return>false</return><message>操作失败！原因可能是：" + Tools.xmlEncode(e.toString()) + "</message></result>";
        }

        //----------------------- RETURN ----------------------------------
        response.setContentType("text/xml;charset=UTF-8");
        PrintWriter out = response.getWriter();
        // The declaration is always written here, so text returned by GetById or GetSchAtts is
        // sent after it unchanged and must not carry a declaration of its own.
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println(strXML);
        out.close();
    }

// <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST share one handler, so every op can be invoked either way with the same
        // parameters.
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
}
