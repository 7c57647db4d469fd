<%@ page contentType="text/html;charset=UTF-8" %><html>
<head><title>备份与恢复</title></head>
<body>
<div id="backups"><%= request.getAttribute("rst") == null ? "" : request.getAttribute("rst") %></div>
<div id="pages"><%= request.getAttribute("pageNow") %> / <%= request.getAttribute("pageCount") %></div>
</body>
</html>
