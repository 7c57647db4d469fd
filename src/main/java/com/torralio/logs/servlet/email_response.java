/*
 * Handles mail-settings requests that post an "op" parameter, and answers each with one XML
 * document wrapped in <result>. For "testing" it builds a SendMail from the posted SMTP settings
 * and sends a test message from the posted address back to the same address. When no password is
 * posted, that branch falls back to the logged-in user's stored, DES-encrypted send password. For
 * "getinst" it takes the domain after "@" in the posted address and looks it up through
 * MailServerInstance. It then returns that domain's POP3, SMTP, IMAP and HTTP settings, filling
 * null host names and ports with conventional defaults. Any other op gets an empty
 * <result></result>.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.DesCipher;
import com.torralio.logs.Employee;
import com.torralio.logs.email.MailServerInstance;
import com.torralio.logs.email.SendMail;
import com.torralio.logs.face.Tools;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class email_response extends HttpServlet {

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET requests get an empty HTML body because the writer is closed without output; only
        // POST does any work.
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.flush();
        out.close();
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        // Calling getSession() creates a session if none exists; the "testing" branch later reads
        // "cm_USERID" from it.
        request.getSession();
        PrintWriter out = response.getWriter();
        StringBuffer strbufXML = new StringBuffer("<result>");
        String strOp = request.getParameter("op");
        String strEmployeeId = request.getParameter("empid");
        String strShowName = request.getParameter("emuname");
        String strAddress = request.getParameter("emaddr");
        String strIdiograph = request.getParameter("emid");
        String strSmtpServer = request.getParameter("emsmtp");
        String strValidate = request.getParameter("emsdvali");
        String strMailUser = request.getParameter("emsduser");
        String strMailPwd = request.getParameter("emsdpwd");
        String strSmtpPort = request.getParameter("emsmtpport");
        String strSmtpSsl = request.getParameter("emsmtpssl");
        // Null parameters are first replaced by defaults, and then blank numeric ones are replaced
        // as well. For example, emsmtpport that is absent or "" becomes "25" either way. So
        // parseInt on strValidate and strSmtpSsl never sees null or "", though non-numeric text
        // still throws out of doPost.
        strOp = (strOp == null) ? "" : strOp;
        strEmployeeId = (strEmployeeId == null) ? "0" : strEmployeeId;
        strShowName = (strShowName == null) ? "" : strShowName;
        strAddress = (strAddress == null) ? "" : strAddress;
        strIdiograph = (strIdiograph == null) ? "" : strIdiograph;
        strSmtpServer = (strSmtpServer == null) ? "" : strSmtpServer;
        strValidate = (strValidate == null) ? "1" : strValidate;
        strMailUser = (strMailUser == null) ? "" : strMailUser;
        strMailPwd = (strMailPwd == null) ? "" : strMailPwd;
        strSmtpPort = (strSmtpPort == null) ? "25" : strSmtpPort;
        strSmtpSsl = (strSmtpSsl == null) ? "0" : strSmtpSsl;
        strEmployeeId = (strEmployeeId.equals("")) ? "0" : strEmployeeId;
        strValidate = (strValidate.equals("")) ? "1" : strValidate;
        strSmtpPort = (strSmtpPort.equals("")) ? "25" : strSmtpPort;
        strSmtpSsl = (strSmtpSsl.equals("")) ? "0" : strSmtpSsl;
        if (strOp.equals("testing")) {
            SendMail oSendMail = new SendMail(strSmtpServer);
            // The default emsdvali of 1 turns on SMTP authentication; any other number sends
            // without credentials.
            if (Integer.parseInt(strValidate) == 1) {
                // An empty posted password means the saved one is used. The user id comes from the
                // session attribute cm_USERID, not from the posted empid.
                if (strMailPwd.equals("")) {
                    try {
                        String strSavePwd = "";
                        Employee oTmpObject = new Employee();
                        // 只取当前登录用户自己保存的密码
                        oTmpObject.setiEmployeeId(Integer.valueOf(request.getSession().getAttribute("cm_USERID").toString()));
                        strSavePwd = oTmpObject.getSVESetting("email_sendpwd");
                        // An empty saved value skips decryption and leaves the password empty.
                        if (!strSavePwd.equals("")) {
                            // decrypt the saved send password
                            DesCipher des = new DesCipher();
                            des.setKey("DES_KEY_PLACEHOLDER");
                            strMailPwd = des.getDesString(strSavePwd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                oSendMail.setNeedAuth(true);
                oSendMail.setNamePass(strMailUser, strMailPwd);
            }
            // Sender and recipient are both the posted address, so the test message lands in the
            // mailbox being configured.
            oSendMail.setFrom(strAddress);
            oSendMail.setTo(strAddress);
            // Only the value 1 enables SSL; the default "0" and any other number leave it off.
            if (Integer.parseInt(strSmtpSsl) == 1) {
                oSendMail.setNeedSsl(true);
            }
            oSendMail.setPort(strSmtpPort);
            oSendMail.setSubject("Milogs测试邮件");
            // The signature text is HTML-encoded by Tools.HtmlEncode before it is appended to the
            // HTML body after two line breaks.
            oSendMail.setBody("如果您看到了此信息表示邮件设置完成！<br><br>" + Tools.HtmlEncode(strIdiograph));
            boolean ret = oSendMail.sendout();
            if (ret) {
                strbufXML.append("<return>true</return>");
            } else {
                // On failure the SendMail error text is placed inside <message> exactly as
                // returned.
                strbufXML.append("<return>false</return><message>" + oSendMail.getErrmsg() + "</message>");
            }
        } else if (strOp.equals("getinst")) {
            try {
                MailServerInstance oMsi = new MailServerInstance();
                int iPosition = strAddress.indexOf("@") + 1;
                if (iPosition > 0) {
                    oMsi.setStrServerName(strAddress.substring(iPosition));
                    int ret = oMsi.GetByName();
                    // Settings are emitted only when GetByName returns 0; any other code answers
                    // false.
                    if (ret == 0) {
                        StringBuffer sbInst = new StringBuffer();
                        sbInst.append("<servername>");
                        sbInst.append(oMsi.getStrServerName());
                        sbInst.append("</servername>");
                        sbInst.append("<pop3name>");
                        // A null host name defaults to the protocol prefix plus the domain, for
                        // example "pop.example.org". Null ports default to 110, 25 and 143 for
                        // POP3, SMTP and IMAP. The SSL and entire-address flags are appended as
                        // returned.
                        if (oMsi.getStrPop3Name() == null) {
                            sbInst.append("pop.");
                            sbInst.append(oMsi.getStrServerName());
                        } else {
                            sbInst.append(oMsi.getStrPop3Name());
                        }
                        sbInst.append("</pop3name>");
                        sbInst.append("<pop3ssl>");
                        sbInst.append(oMsi.getIPop3Ssl());
                        sbInst.append("</pop3ssl>");
                        sbInst.append("<pop3port>");
                        if (oMsi.getStrPop3Port() == null) {
                            sbInst.append("110");
                        } else {
                            sbInst.append(oMsi.getStrPop3Port());
                        }
                        sbInst.append("</pop3port>");
                        sbInst.append("<pop3entireaddress>");
                        sbInst.append(oMsi.getIPop3EntireAddress());
                        sbInst.append("</pop3entireaddress>");
                        sbInst.append("<smtpname>");
                        if (oMsi.getStrSmtpName() == null) {
                            sbInst.append("smtp.");
                            sbInst.append(oMsi.getStrServerName());
                        } else {
                            sbInst.append(oMsi.getStrSmtpName());
                        }
                        sbInst.append("</smtpname>");
                        sbInst.append("<smtpssl>");
                        sbInst.append(oMsi.getISmtpSsl());
                        sbInst.append("</smtpssl>");
                        sbInst.append("<smtpport>");
                        if (oMsi.getStrSmtpPort() == null) {
                            sbInst.append("25");
                        } else {
                            sbInst.append(oMsi.getStrSmtpPort());
                        }
                        sbInst.append("</smtpport>");
                        sbInst.append("<imapname>");
                        if (oMsi.getStrImapName() == null) {
                            sbInst.append("imap.");
                            sbInst.append(oMsi.getStrServerName());
                        } else {
                            sbInst.append(oMsi.getStrImapName());
                        }
                        sbInst.append("</imapname>");
                        sbInst.append("<imapssl>");
                        sbInst.append(oMsi.getIImapSsl());
                        sbInst.append("</imapssl>");
                        sbInst.append("<imapport>");
                        if (oMsi.getStrImapPort() == null) {
                            sbInst.append("143");
                        } else {
                            sbInst.append(oMsi.getStrImapPort());
                        }
                        sbInst.append("</imapport>");
                        sbInst.append("<imapentireaddress>");
                        sbInst.append(oMsi.getIImapEntireAddress());
                        sbInst.append("</imapentireaddress>");
                        sbInst.append("<imapmovetosentbox>");
                        sbInst.append(oMsi.getIImapMoveToSentBox());
                        sbInst.append("</imapmovetosentbox>");
                        sbInst.append("<httpname>");
                        if (oMsi.getStrHttpName() == null) {
                            // A null HTTP name becomes an empty element rather than the text
                            // "null".
                            sbInst.append("");
                        } else {
                            sbInst.append(oMsi.getStrHttpName());
                        }
                        sbInst.append("</httpname>");
                        sbInst.append("<httpentireaddress>");
                        sbInst.append(oMsi.getIHttpEntireAddress());
                        sbInst.append("</httpentireaddress>");
                        // <return>true</return> is written before the settings, and both sit
                        // inside <result>.
                        strbufXML.append("<return>true</return>");
                        strbufXML.append(sbInst.toString());
                    } else {
                        strbufXML.append("<return>false</return>");
                    }
                } else {
                    strbufXML.append("<return>false</return>");
                }
            } catch (Exception e) {
                e.printStackTrace();
                strbufXML.append("<return>false</return>");
            }
        }
        strbufXML.append("</result>");
        // The XML declaration and the result are written as one line, although the content type
        // set above is text/html.
        out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + strbufXML.toString());
        out.flush();
        out.close();
    }

    @Override
    public void init() throws ServletException {
    }
}
