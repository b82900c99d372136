<%@ page contentType="text/html;charset=UTF-8" import="java.util.Map" %>
<%-- Result of a console action (ConfigModifyServlet): each value or id given, and whether its
     action succeeded. --%>
<%
    Map<?, ?> result = (Map<?, ?>) request.getAttribute("result");
%>
<html>
<head><title>Data relay - result</title></head>
<body>
<h1>Result</h1>
<table border="1">
  <tr><th>Value</th><th>Succeeded</th></tr>
<% if (null != result) { for (Map.Entry<?, ?> entry : result.entrySet()) { %>
  <tr><td><%= entry.getKey() %></td><td class="result"><%= entry.getValue() %></td></tr>
<% } } %>
</table>
<p><a href="<%= request.getContextPath() %>/index/index.jsp">Back</a></p>
</body>
</html>
