<%! int iModel = 4; %><%@ include file="/WEB-INF/minilist.jspf" %>
