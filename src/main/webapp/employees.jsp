<%@ page contentType="text/html;charset=UTF-8" import="com.torralio.logs.Employees,com.torralio.logs.face.Col,com.torralio.logs.face.DataGridEx" %><%
// The employees: DataGridEx over Employees (a ModelsEx), with its columns and pager.
Employees oEmployees = new Employees();
oEmployees.Query();
DataGridEx oDataGridEx = new DataGridEx(request, response, out, application);
String[][] arrCols = { { "strName", "姓名" }, { "strEmail", "邮箱" }, { "strDept", "部门" } };
for (int i = 0; i < arrCols.length; i++) {
    Col oCol = new Col(request, response, out, application);
    oCol.setstrFieldName(arrCols[i][0]);
    oCol.setstrHeadTitle(arrCols[i][1]);
    oDataGridEx.getoTDs().Add(oCol);
}
oDataGridEx.setoDataObjects(oEmployees);
oDataGridEx.setiPageSize(Integer.valueOf(application.getInitParameter("cm_PAGESIZE")));
oDataGridEx.setbShowSeq(true);
oDataGridEx.setbShowPage(true);
oDataGridEx.setbShowAlt(true);
oDataGridEx.setstrRowColor1("#FFFFFF");
oDataGridEx.setstrRowColor2("#F5F7FD");
oDataGridEx.setstrOverRowColor("#D9E1F7");
String strPath = request.getContextPath();
%><html>
<head>
<title>员工</title>
<link rel="stylesheet" type="text/css" href="<%= strPath %>/inc/style.css">
<script charset="utf-8" src="<%= strPath %>/inc/face.js"></script>
</head>
<body>
<a href="<%= strPath %>/">返回</a>
<% oDataGridEx.Show(); %>
</body>
</html>
