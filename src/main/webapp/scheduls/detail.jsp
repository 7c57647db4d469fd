<%! int iModel = 5; %><%@ include file="/WEB-INF/minilist.jspf" %>
