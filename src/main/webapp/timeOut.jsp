<%@ page contentType="text/html;charset=UTF-8" %>
<%-- Shown when a login arrives without a verify code in the session: the session timed out or the
     login page was never shown. --%>
<html>
<head><title>Data relay - session timed out</title></head>
<body>
<h1>Session timed out</h1>
<p>The session has timed out. <a href="<%= request.getContextPath() %>/unifyLogin.jsp">Log in again</a>.</p>
</body>
</html>
