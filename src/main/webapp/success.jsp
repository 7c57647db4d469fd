<%@ page contentType="text/html;charset=UTF-8" %><html>
<head><title>成功</title></head>
<body><div id="result">操作成功</div></body>
</html>
