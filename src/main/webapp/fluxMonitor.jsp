<%@ page contentType="text/html;charset=UTF-8" import="com.huawei.xtvmw.datarelay.monitor.AbstractDatasetProducer,java.util.ArrayList,java.util.List" %>
<%-- Flux of the relay's outgoing calls (bytes per second, one sample per flux.timeSamp seconds,
     newest first), from the dataset MonitorServlet puts in the session. --%>
<%
    AbstractDatasetProducer dataset = (AbstractDatasetProducer) session.getAttribute("speedDataset");
%>
<html>
<head><title>Data relay - flux</title></head>
<body>
<h1>Flux</h1>
<% if (null == dataset) { %>
<p>No flux data: open it through <a href="<%= request.getContextPath() %>/servlet/MonitorServlet">the flux monitor</a>.</p>
<% } else {
       List<String> speeds = new ArrayList<String>(dataset.getDataBySeries(0));
       String[] names = dataset.getSeriesNames(); %>
<table border="1">
  <tr><th>Sample</th><th><%= names[0] %> (bytes/s)</th></tr>
<%     for (int i = 0; i < speeds.size(); i++) { %>
  <tr><td><%= i + 1 %></td><td class="speed"><%= speeds.get(i) %></td></tr>
<%     } %>
</table>
<% } %>
<p><a href="<%= request.getContextPath() %>/index/index.jsp">Back</a></p>
</body>
</html>
