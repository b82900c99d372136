<%@ page contentType="text/plain;charset=UTF-8" session="false" %><%-- Status page the centers probe (EdgeEpgurlprovider): any 2xx answer counts as up. --%>ok
