<%@ page contentType="text/html;charset=UTF-8" %><html>
<body>
${tip}
</body>
</html>
