<%@ page contentType="text/html;charset=UTF-8" %><html>
<body>
员工列表读取失败
</body>
</html>
