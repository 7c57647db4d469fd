<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,com.torralio.logs.bbs.entity.Employee" %><html>
<head><title>员工</title></head>
<body>
<table>
<% for (Object o : (List) request.getAttribute("employees")) { Employee oEmployee = (Employee) o; %>
<tr><td><%= oEmployee.getEmpId() %></td><td><%= oEmployee.getEmpName() %></td></tr>
<% } %>
</table>
</body>
</html>
