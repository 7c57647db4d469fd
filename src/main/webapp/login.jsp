<%@ page contentType="text/html;charset=UTF-8" import="com.torralio.logs.Employee,com.torralio.logs.Setting,com.torralio.logs.face.Tree,com.veldetix.logs.model.SessionFilter" %><%
request.setCharacterEncoding("UTF-8");
String strEmail = request.getParameter("email");
String strErr = "";
if (strEmail != null) {
    Employee oEmployee = new Employee();
    if (oEmployee.Validate(strEmail, request.getParameter("password"))) {
        Integer iTempletId = oEmployee.getiTemplet();
        session.setAttribute("cm_USERNAME", oEmployee.getstrName());
        session.setAttribute("cm_USERID", oEmployee.getiEmployeeId());
        session.setAttribute("cm_TEMPLETID", iTempletId);
        Tree oTree = new Tree();
        oTree.Build(oEmployee.getiEmployeeId());
        session.setAttribute("cm_TREEVIEW", oTree.getalList());
        Setting oSetting = new Setting();
        session.setAttribute("cm_RELMENUSTRING_PROJECT", oSetting.GetRMString(2, iTempletId));
        session.setAttribute("cm_RELMENUSTRING_ACCOUNT", oSetting.GetRMString(3, iTempletId));
        session.setAttribute("cm_RELMENUSTRING_CONTACT", oSetting.GetRMString(4, iTempletId));
        session.setAttribute("cm_RELMENUSTRING_SCHEDULS", oSetting.GetRMString(5, iTempletId));
        session.removeAttribute("wrongMessage");
        SessionFilter.hUserName.put(oEmployee.getstrName(), session.getId());
        response.sendRedirect(request.getContextPath() + "/");
        return;
    }
    strErr = "邮箱或密码错误";
}
Object oWrong = session.getAttribute("wrongMessage");
%><html>
<head><title>登录</title></head>
<body>
<form method="post" action="login.jsp">
<div id="errmsg"><%= strErr %><%= oWrong == null ? "" : oWrong %></div>
邮箱 <input name="email" value="<%= strEmail == null ? "" : strEmail.replace("\"", "&quot;") %>"><br>
密码 <input name="password" type="password"><br>
<input type="submit" value="登录">
</form>
</body>
</html>
