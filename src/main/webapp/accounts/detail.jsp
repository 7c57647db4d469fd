<%! int iModel = 3; %><%@ include file="/WEB-INF/minilist.jspf" %>
