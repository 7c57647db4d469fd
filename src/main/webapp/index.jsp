<%@ page contentType="text/html;charset=UTF-8" import="com.torralio.logs.Models,com.torralio.logs.face.DataGrid" %><%
// The record list: DataGrid over a record type (model=2 projects, 3 accounts, 4 contacts, 5 schedules, the default).
if (session.getAttribute("cm_USERID") == null) {
    response.sendRedirect(request.getContextPath() + "/login.jsp");
    return;
}
String strUserId = session.getAttribute("cm_USERID").toString();
String strModel = request.getParameter("model");
Models oModels = new Models();
oModels.setiModel(Integer.parseInt(strModel == null || strModel.equals("") ? application.getInitParameter("co_SCHEDULS") : strModel));
oModels.setiTempletId(Integer.parseInt(session.getAttribute("cm_TEMPLETID").toString()));
oModels.setiEmployeeId(Integer.valueOf(strUserId));
oModels.setiPosLog(0);
oModels.Query();
DataGrid.g_iDataGrid = 0;	// QueryPage's dialog reviews grid 1
DataGrid oDataGrid = new DataGrid(request, response, out, application);
oDataGrid.setoDataObjects(oModels);
oDataGrid.setiPageSize(Integer.valueOf(application.getInitParameter("cm_PAGESIZE")));
oDataGrid.setstrEmployeeId(strUserId);
oDataGrid.setbShowCheckbox(true);
oDataGrid.setstrRowColor1("#FFFFFF");
oDataGrid.setstrRowColor2("#EEEEEE");
String strPath = request.getContextPath();
%><html>
<head>
<title>日志</title>
<link rel="stylesheet" type="text/css" href="<%= strPath %>/inc/style.css">
<script charset="utf-8" src="<%= strPath %>/inc/face.js"></script>
<script charset="utf-8" src="<%= strPath %>/inc/calendar2.js"></script>
</head>
<body onmousedown="destroyFieldsListDlg('<%= oDataGrid.getiDataGrid() %>');destroyMoreFuncDlg('<%= oDataGrid.getiDataGrid() %>');">
<a href="?model=5">日志</a> <a href="?model=2">项目</a> <a href="?model=3">客户</a> <a href="?model=4">联系人</a> <a href="<%= strPath %>/employees.jsp">员工</a>
<a href="javascript:void(window.open('<%= strPath %>/QueryPage?model=<%= oModels.getiModel() %>'))">组合查询</a> <a href="<%= strPath %>/StatPage">统计</a> <a href="<%= strPath %>/setting/backClServlet?flag=show&png=1">备份与导入</a> <a href="<%= strPath %>/bbs/searchFlagsList.action">论坛关键词</a>
<div id="divMsg"></div>
<% oDataGrid.Show(); oDataGrid.PrintHead(); oDataGrid.PrintForm(); /* PrintHead writes the column count that Show works out */ %>
</body>
</html>
