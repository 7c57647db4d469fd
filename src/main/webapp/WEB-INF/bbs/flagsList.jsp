<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.torralio.logs.bbs.entity.Flags" %><html>
<head><title>关键词</title></head>
<body>
<table>
<% for (Object o : (List) request.getAttribute("flagsList")) { Flags oFlags = (Flags) o; %>
<tr><td><%= oFlags.getFlaId() %></td><td><%= oFlags.getFlaDesc() %></td><td><%= oFlags.getFlaPos() %></td></tr>
<% } %>
</table>
</body>
</html>
