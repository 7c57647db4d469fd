/*
 * Serves employee administration requests from both GET and POST, choosing an action by the "op"
 * parameter and building the XML reply in one buffer. Each action creates a fresh Employee,
 * Employees or getLogsMess object and calls into it. It reports success as an empty <message />
 * and failure as a CDATA message carrying an error text. The actions cover listing employees,
 * checking an email, saving direct subordinates and rebuilding indirect ones, and reading the
 * subordinate tree. They also cover saving and deleting employees, reading and writing
 * per-employee settings, and listing the roots of the employee tree. The send password is
 * encrypted here before it is stored, so email_response can decrypt it later.
 */
package com.torralio.logs.servlet;

import com.torralio.logs.DesCipher;
import com.torralio.logs.Employee;
import com.torralio.logs.Employees;
import com.torralio.logs.face.Tools;
import com.veldetix.logs.model.getLogsMess;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class employee_response extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        StringBuffer strbufXML = new StringBuffer("<result>");
        String strOp = request.getParameter("op");
        // A missing op matches no branch, and the reply is just <result></result>.
        strOp = (strOp == null) ? "" : strOp;
        try {
            if (strOp.equals("getAllEmployee")) {
                Employees oEmployees = new Employees();
                // Only a return of -1 is treated as failure; the meaning of the argument 0 is left
                // to Employees.
                int iReturnCode = oEmployees.GetAllEmployee(0);
                if (iReturnCode != -1) {
                    strbufXML.append("<message />");
                    for (int i = 0; i < oEmployees.size(); i++) {
                        // Each employee becomes an element carrying its id as an attribute and its
                        // name in CDATA.
                        strbufXML.append("<employee id=\"" + oEmployees.item(i).getiEmployeeId() + "\">");
                        strbufXML.append("<![CDATA[" + oEmployees.item(i).getstrName() + "]]>");
                        strbufXML.append("</employee>");
                    }
                } else {
                    strbufXML.append("<message>");
                    strbufXML.append("<![CDATA[" + oEmployees.getstrErrMsg() + "]]>");
                    strbufXML.append("</message>");
                }
                oEmployees = null;
            } else if (strOp.equals("checkExist")) {
                Employee oEmployee = new Employee();
                // CheckExist returning true means the email is already in use, so the reply is
                // inverted. "true" means the address is free. The text is written straight into
                // <result>, without a message element.
                if (!oEmployee.CheckExist(request.getParameter("email"))) {
                    strbufXML.append("true");
                } else {
                    strbufXML.append("false");
                }
                oEmployee = null;
            } else if (strOp.equals("saveDirect")) {
                //设置直接下属，并重建所有人的间接下属
                Employee oEmployee = new Employee(Integer.parseInt(request.getParameter("empid")));
                // direct is a comma-separated id list. For "5,,7," split yields "5", "", "7"
                // because Java drops the trailing empty string, and the blank middle entry is
                // skipped below.
                String strDirect = request.getParameter("direct");
                String strLoop = "";
                for (String strSon : strDirect.split(",")) {
                    // A non-zero result from IsHaveMyDadIdInMySons marks a candidate that already
                    // sits above this employee, so adding it would make a loop. Only the last such
                    // id is kept for the message. If any loop is found, nothing is saved.
                    if (!strSon.trim().equals("") && oEmployee.IsHaveMyDadIdInMySons(oEmployee.getiEmployeeId(), Integer.valueOf(strSon.trim())) != 0) {
                        strLoop = strSon.trim();
                    }
                }
                if (!strLoop.equals("")) {
                    strbufXML.append("<message><![CDATA[员工").append(strLoop).append("是").append(oEmployee.getstrName()).append("的上级，不能设为其下属]]></message>");
                } else if (oEmployee.SaveDirect(strDirect) == -1 || oEmployee.BulidIndirect() == -1) {
                    strbufXML.append("<message><![CDATA[").append(oEmployee.getstrErrMsg()).append("]]></message>");
                } else {
                    strbufXML.append("<message />");
                }
                oEmployee = null;
            } else if (strOp.equals("findIndirect")) {
                //全部下属及其树形表示
                Employee oEmployee = new Employee();
                oEmployee.setiEmployeeId(Integer.valueOf(request.getParameter("empid")));
                String strIndirect = oEmployee.FindIndirect(oEmployee.getiEmployeeId());
                // Either the string "error" or a non-empty error message counts as failure, and
                // both are concatenated into the message.
                if (strIndirect.equals("error") || !oEmployee.getstrErrMsg().equals("")) {
                    strbufXML.append("<message><![CDATA[").append(strIndirect).append(oEmployee.getstrErrMsg()).append("]]></message>");
                } else {
                    strbufXML.append("<message />");
                    strbufXML.append("<indirect>").append(strIndirect).append("</indirect>");
                }
                // The tree element is written whether or not the lookup failed.
                strbufXML.append("<tree><![CDATA[").append(oEmployee.getstrMyTree()).append("]]></tree>");
                oEmployee = null;
            } else if (strOp.equals("getAllEmployeeWithInDirect")) {
                Employees oEmployees = new Employees();
                if (oEmployees.GetAllEmployeeWithInDirect() != -1) {
                    strbufXML.append("<message />");
                    for (int i = 0; i < oEmployees.size(); i++) {
                        strbufXML.append("<employee id=\"").append(oEmployees.item(i).getiEmployeeId()).append("\" indirect=\"").append(oEmployees.item(i).getstrIndirect()).append("\">");
                        strbufXML.append("<![CDATA[").append(oEmployees.item(i).getstrName()).append("]]></employee>");
                    }
                } else {
                    strbufXML.append("<message><![CDATA[").append(oEmployees.getstrErrMsg()).append("]]></message>");
                }
                oEmployees = null;
            } else if (strOp.equals("getEmpListString")) {
                Employees oEmployees = new Employees();
                String strList = oEmployees.GetEmpListString();
                // Success here is judged by an empty error message, because GetEmpListString
                // returns the list itself.
                if (oEmployees.getstrErrMsg().equals("")) {
                    strbufXML.append("<message />");
                    strbufXML.append("<emplist><![CDATA[").append(strList).append("]]></emplist>");
                } else {
                    strbufXML.append("<message><![CDATA[").append(oEmployees.getstrErrMsg()).append("]]></message>");
                }
                oEmployees = null;
            } else if (strOp.equals("setSVESetting")) {
                Employee oEmployee = new Employee();
                oEmployee.setiEmployeeId(Integer.valueOf(request.getParameter("empid")));
                String strValue = request.getParameter("value");
                // Only the email_sendpwd key is encrypted; values for every other key are stored
                // exactly as posted.
                if ("email_sendpwd".equals(request.getParameter("key"))) {
                    // the send password is stored encrypted; email_response decrypts it with the same key
                    DesCipher des = new DesCipher();
                    des.setKey("DES_KEY_PLACEHOLDER");
                    strValue = des.getEncString(strValue);
                }
                // setSVESetting returns 0 on success, and any other code gets a fixed failure
                // message.
                if (oEmployee.setSVESetting(request.getParameter("key"), strValue) == 0) {
                    strbufXML.append("<message />");
                } else {
                    strbufXML.append("<message><![CDATA[设置保存失败]]></message>");
                }
                oEmployee = null;
            } else if (strOp.equals("getSVESetting")) {
                Employee oEmployee = new Employee();
                oEmployee.setiEmployeeId(Integer.valueOf(request.getParameter("empid")));
                strbufXML.append("<message />");
                // The value is returned as stored, so for email_sendpwd the client receives the
                // encrypted form.
                strbufXML.append("<value><![CDATA[").append(oEmployee.getSVESetting(request.getParameter("key"))).append("]]></value>");
                oEmployee = null;
            } else if (strOp.equals("save")) {
                Employee oEmployee = new Employee();
                oEmployee.setiEmployeeId(Integer.valueOf(request.getParameter("empid")));
                // An id of 0 means a new employee. For an existing employee the record is loaded
                // first and its password blanked. A new password is set only when a non-empty one
                // is posted, and it is stored as its Tools.MD5 digest.
                if (oEmployee.getiEmployeeId() != 0) {
                    oEmployee.GetById();
                    oEmployee.setstrPassword("");
                }
                oEmployee.setstrName(request.getParameter("name"));
                // A missing or non-numeric sex or templet makes Integer.valueOf throw. The catch
                // below then prints the exception, and the reply is sent without its closing tag.
                oEmployee.setiSex(Integer.valueOf(request.getParameter("sex")));
                oEmployee.setstrBirth(request.getParameter("birth"));
                oEmployee.setstrEmail(request.getParameter("email"));
                if (request.getParameter("password") != null && !request.getParameter("password").equals("")) {
                    oEmployee.setstrPassword(Tools.MD5(request.getParameter("password")));
                }
                oEmployee.setiTemplet(Integer.valueOf(request.getParameter("templet")));
                oEmployee.setstrDept(request.getParameter("dept"));
                oEmployee.setstrPos(request.getParameter("pos"));
                oEmployee.setstrMemo(request.getParameter("memo"));
                int iReturnCode = oEmployee.Save();
                // A return of 0 reports the id that the object holds after Save. A return of 2
                // means the employee count has reached the limit allowed by the registration code.
                // Any other code reports the error text.
                if (iReturnCode == 0) {
                    strbufXML.append("<message />");
                    strbufXML.append("<employee id=\"").append(oEmployee.getiEmployeeId()).append("\" />");
                } else if (iReturnCode == 2) {
                    strbufXML.append("<message><![CDATA[员工数已达到注册码允许的上限]]></message>");
                } else {
                    strbufXML.append("<message><![CDATA[").append(oEmployee.getstrErrMsg()).append("]]></message>");
                }
                oEmployee = null;
            } else if (strOp.equals("delete")) {
                Employee oEmployee = new Employee();
                oEmployee.setiEmployeeId(Integer.valueOf(request.getParameter("empid")));
                if (oEmployee.Delete() == 0) {
                    strbufXML.append("<message />");
                } else {
                    strbufXML.append("<message><![CDATA[").append(oEmployee.getstrErrMsg()).append("]]></message>");
                }
                oEmployee = null;
            } else if (strOp.equals("getRoots")) {
                //员工树的根：不是任何人下属的员工，以及各自直属下级的人数
                getLogsMess oMess = new getLogsMess();
                strbufXML.append("<message />");
                // The indirect-id string and the employee-id string are concatenated before being
                // passed to getRootEle. Blank entries in the result are skipped, and each root
                // carries its getDirectCount as an attribute.
                for (String strRoot : oMess.getRootEle(oMess.getIndirectIds() + oMess.getEmployeeIds())) {
                    if (!strRoot.equals("")) {
                        strbufXML.append("<employee id=\"").append(strRoot).append("\" direct=\"").append(oMess.getDirectCount(strRoot)).append("\" />");
                    }
                }
                oMess = null;
            }
            strbufXML.append("</result>");
        } catch (Exception e) {
            // Exceptions are only printed, and the reply is still written from whatever the buffer
            // holds.
            e.printStackTrace();
        }
        // The declaration and the buffer are written as separate lines.
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println(strbufXML.toString());
        out.close();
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
