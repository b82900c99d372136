<%@ page contentType="text/html;charset=UTF-8" import="java.security.SecureRandom" %>
<%-- Login page of the relay console. Each showing sets a new verify code in the session
     (VERIRY_CODE), which UnifyLoginServlet compares with the one entered. --%>
<%
    String verifyCode = String.valueOf(1000 + new SecureRandom().nextInt(9000));
    session.setAttribute("VERIRY_CODE", verifyCode);
    Object checkResult = session.getAttribute("checkResult");
    String message = "";
    if ("fail".equals(checkResult)) {
        message = "Wrong user name, password or verify code.";
    } else if ("nofile".equals(checkResult)) {
        message = "The login file config/pageUser.cfg under appserver.home is missing.";
    } else if ("noconfig".equals(checkResult)) {
        message = "The login file config/pageUser.cfg holds no USERPASS.";
    }
%>
<html>
<head><title>Data relay - login</title></head>
<body>
<h1>Data relay console</h1>
<p id="message"><%= message %></p>
<form method="post" action="<%= request.getContextPath() %>/servlet/UnifyLoginServlet">
  <input type="hidden" name="action_type" value="GET_REPOSITORY"/>
  <p>User name <input type="text" name="userName"/></p>
  <p>Password <input type="password" name="pwd"/></p>
  <p>Verify code <span id="verifyCode"><%= verifyCode %></span> <input type="text" name="enterVerifyCode"/></p>
  <p><input type="submit" value="Log in"/></p>
</form>
</body>
</html>
