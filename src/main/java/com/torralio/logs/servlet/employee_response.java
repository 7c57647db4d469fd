package com.torralio.logs.servlet;

import com.torralio.logs.Employee;
import com.torralio.logs.Employees;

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
        strOp = (strOp == null) ? "" : strOp;
        try {
            if (strOp.equals("getAllEmployee")) {
                Employees oEmployees = new Employees();
                int iReturnCode = oEmployees.GetAllEmployee(0);
                if (iReturnCode != -1) {
                    strbufXML.append("<message />");
                    for (int i = 0; i < oEmployees.size(); i++) {
                        strbufXML.append(new StringBuilder("<employee id=\"").append(oEmployees.item(i).getiEmployeeId()).append("\">").toString());
                        strbufXML.append(new StringBuilder("<![CDATA[").append(oEmployees.item(i).getstrName()).append("]]>").toString());
                        strbufXML.append("</employee>");
                    }
                } else {
                    strbufXML.append("<message>");
                    strbufXML.append(new StringBuilder("<![CDATA[").append(oEmployees.getstrErrMsg()).append("]]>").toString());
                    strbufXML.append("</message>");
                }
                oEmployees = null;
            } else if (strOp.equals("checkExist")) {
                Employee oEmployee = new Employee();
                if (!oEmployee.CheckExist(request.getParameter("email"))) {
                    strbufXML.append("true");
                } else {
                    strbufXML.append("false");
                }
                oEmployee = null;
            }
            strbufXML.append("</result>");
        } catch (Exception e) {
            e.printStackTrace();
        }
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
