<%! int iModel = 2; %><%@ include file="/WEB-INF/minilist.jspf" %>
