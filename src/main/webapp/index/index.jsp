<%@ page contentType="text/html;charset=UTF-8" import="com.huawei.xtvmw.commons.config.RefreshableConfig,com.huawei.xtvmw.commons.util.ServiceServer,com.huawei.xtvmw.datarelay.monitor.DatarekatManagerService,com.huawei.xtvmw.datarelay.permanent.GroupObject,com.huawei.xtvmw.datarelay.permanent.PreservableEvent" %>
<%-- Console home: the relay server's settings, its registered clients and its pending events, with
     the forms ConfigModifyServlet acts on. --%>
<%
    String ctx = request.getContextPath();
    DatarekatManagerService manager = DatarekatManagerService.getDatarekatManagerService();
    RefreshableConfig relayConfig = (RefreshableConfig) ServiceServer.getInstance("datarelay.config.service");
    GroupObject[] clients = manager.getClientSnapshot();
    PreservableEvent[] events = null;
    try {
        events = manager.getEventSnaphot();
    } catch (Exception e) {
        events = null;
    }
    // actionType, request parameter, config key, label
    String[][] settings = {
        {"clearTask", "clearTaskTime", "DbClear.relayTime", "Finished events deleted every (s)"},
        {"heartBeaten", "heartBeatenTime", "watchdog.interval", "Heartbeat interval (s)"},
        {"dispatch", "dispatchCheckTime", "reVerify.interval", "Dispatch verification every (s)"},
        {"eventOut", "eventOutTime", "relay.time", "Events dropped after (min)"},
        {"fluxMonitor", "fluxMonitorTime", "flux.timeSamp", "Flux sample (s)"},
        {"updateRatePeriod", "updateRatePeriod", "updateRatePeriod", "Rate rows updated every (min)"},
        {"deleteRatePeriod", "deleteRatePeriod", "deleteRatePeriod", "Rate rows deleted every (h)"},
        {"clearRatePerid", "clearRatePerid", "clearRatePerid", "Rate clear period (min)"}};
%>
<html>
<head><title>Data relay</title></head>
<body>
<h1>Data relay server <%= relayConfig.getSingleProperty("local.id") %> (group <%= relayConfig.getSingleProperty("group.id") %>)</h1>
<p><a href="<%= ctx %>/servlet/MonitorServlet">Flux monitor</a></p>

<h2>Settings</h2>
<table border="1">
  <tr><th>Setting</th><th>Value</th><th>Change (kept in the config file)</th></tr>
<% for (String[] setting : settings) { %>
  <tr><td><%= setting[3] %></td><td id="<%= setting[2] %>"><%= relayConfig.getSingleProperty(setting[2]) %></td>
    <td><form method="post" action="<%= ctx %>/servlet/ConfigModifyServlet">
      <input type="hidden" name="actionType" value="<%= setting[0] %>"/>
      <input type="text" name="<%= setting[1] %>"/> <input type="submit" value="Set"/></form></td></tr>
<% } %>
</table>
<form method="post" action="<%= ctx %>/servlet/ConfigModifyServlet">
  <input type="hidden" name="actionType" value="clearCache"/>
  <input type="submit" value="Clear the pending-task cache"/>
</form>

<h2>Clients</h2>
<form method="post" action="<%= ctx %>/servlet/ConfigModifyServlet">
  <input type="hidden" name="actionType" value="deleteDrc"/>
  <input type="hidden" name="name" value="logout"/>
  <table border="1">
    <tr><th></th><th>Group</th><th>Client</th><th>Address</th></tr>
<% if (null != clients) { for (GroupObject client : clients) { %>
    <tr class="client"><td><input type="checkbox" name="checkname" value="<%= client.getComponentID() %>"/></td>
      <td><%= client.getGroupID() %></td><td><%= client.getComponentID() %></td><td><%= client.getServiceURL() %></td></tr>
<% } } %>
  </table>
  <input type="submit" value="Log out the selected clients"/>
</form>

<h2>Events</h2>
<form method="post" action="<%= ctx %>/servlet/ConfigModifyServlet">
  <input type="hidden" name="actionType" value="deleteEvents"/>
  <table border="1">
    <tr><th></th><th>Id</th><th>Type</th><th>Topic</th><th>Created</th></tr>
<% if (null != events) { for (PreservableEvent event : events) { %>
    <tr class="event"><td><input type="checkbox" name="checkname" value="<%= event.getEventID() %>"/></td>
      <td><%= event.getEventID() %></td><td><%= event.getType() %></td><td><%= event.getTopic() %></td><td><%= event.getCreateTime() %></td></tr>
<% } } %>
  </table>
  <button type="submit" name="name" value="delete">Cancel the selected events</button>
  <button type="submit" name="name" value="send">Repost the selected events</button>
</form>
</body>
</html>
