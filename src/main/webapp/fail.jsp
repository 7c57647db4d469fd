<%@ page contentType="text/html;charset=UTF-8" %><html>
<head><title>失败</title></head>
<body><div id="result">操作失败</div></body>
</html>
