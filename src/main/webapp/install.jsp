<%@ page contentType="text/html;charset=UTF-8" import="com.torralio.logs.Setting,com.torralio.logs.face.Tools" %><%
request.setCharacterEncoding("UTF-8");
Setting oSetting = new Setting();
String strMsg = "";
boolean bInstalled = (oSetting.GetInstalledFlag() != 0);
if (bInstalled) {
    strMsg = "系统已安装，不能再次安装";
} else if (request.getParameter("email") != null) {
    int iReturn = oSetting.CreateTemplet(request.getParameter("tplname"));
    if (iReturn == 0) {
        String strTemplet = String.valueOf(oSetting.getiID());
        iReturn = oSetting.SVE("0", request.getParameter("name"), "1", null, ",", ",", request.getParameter("email"),
                Tools.MD5(request.getParameter("password")), "1", strTemplet, "", "", "", "");
    }
    if (iReturn == 0)
        iReturn = oSetting.SetInstalledFlag("1");
    bInstalled = (iReturn == 0);
    strMsg = bInstalled ? "安装完成，请<a href=\"login.jsp\">登录</a>" : (iReturn == -2 ? "超出注册码限制" : oSetting.getstrErrMsg());
}
%><html>
<head><title>安装</title></head>
<body>
<div id="msg"><%= strMsg %></div>
<% if (!bInstalled) { %>
<form method="post" action="install.jsp">
模板名称 <input name="tplname"><br>
管理员 <input name="name"><br>
邮箱 <input name="email"><br>
密码 <input name="password" type="password"><br>
<input type="submit" value="安装">
</form>
<% } %>
</body>
</html>
