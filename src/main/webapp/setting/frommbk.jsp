<%@ page contentType="text/html;charset=UTF-8" import="com.torralio.logs.dataio.c2b.FromMbk" %><%
	// 导入.mbk备份文件：先经FileUpload上传到uploads/，再用FromMbk转换
	request.setCharacterEncoding("UTF-8");
	String strMsg = "";
	String strMbk = request.getParameter("mbk");
	if (strMbk != null && !strMbk.equals("")) {
		FromMbk oFromMbk = new FromMbk(request, response, out, application, strMbk);
		boolean bOpened = oFromMbk.getstrErrMsg().equals("");
		if (!bOpened) {
			strMsg = oFromMbk.getstrErrMsg();
		} else if (!oFromMbk.Validate(request.getParameter("password") == null ? "" : request.getParameter("password"))) {
			strMsg = "备份文件密码错误！";
		} else {
			int iType = "1".equals(request.getParameter("updatetype")) ? 1 : 0;
			oFromMbk.setiEmployeeId(Integer.valueOf(session.getAttribute("cm_USERID").toString()));
			int iReturn = oFromMbk.ConvertProjects(iType);
			iReturn += oFromMbk.ConvertAccounts(iType);
			iReturn += oFromMbk.ConvertContacts(iType);
			iReturn += oFromMbk.ConvertScheduls(iType);
			iReturn += oFromMbk.ConvertRelation();
			oFromMbk.ClearIOtmp();
			strMsg = (iReturn == 0) ? "导入完成！" : "导入失败！";
		}
		if (bOpened) {
			oFromMbk.finalize();	//关闭备份文件
		}
	}
%><html>
<head><title>导入备份文件</title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/inc/style.css">
<script charset="utf-8" src="<%= request.getContextPath() %>/inc/face.js"></script>
<script language="javascript">
function doImport() {
	var f = document.getElementById("form_mbk");
	if (f.attretvalue.value != "0") { alert(f.atterrmsg.value); return; }
	f.mbk.value = f.attnewname.value.split("|")[1];
	f.submit();
}
</script>
</head>
<body>
<div id="message"><%= strMsg %></div>
<a href="../backClServlet?flag=backUp">备份</a>
<% if (request.getAttribute("rst") != null) { %><div id="backups"><%= request.getAttribute("rst") %></div><% } %>
<form method="post" enctype="multipart/form-data" target="ifUpload"
	action="<%= request.getContextPath() %>/FileUpload?func=doImport&dvid=-1&updatatype=mbk&param=">
	备份文件(.mbk)：<input type="file" name="mbkfile"> <input type="submit" value="上传并导入">
</form>
<form method="post" id="form_mbk" name="form_mbk" action="frommbk.jsp">
	<input type="hidden" name="attretvalue"><input type="hidden" name="atterrmsg">
	<input type="hidden" name="attsrcname"><input type="hidden" name="attnewname"><input type="hidden" name="attsize">
	<input type="hidden" name="mbk">
	备份密码：<input type="password" name="password">
	<input type="radio" name="updatetype" value="0" checked>不覆盖同名 <input type="radio" name="updatetype" value="1">全部导入
</form>
<iframe name="ifUpload" style="display:none"></iframe>
</body>
</html>
