package com.huawei.xtvmw.repository.fulltext;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The text search servlet as the web app declares it: a DispatcherServlet "fulltext" over the shipped
 * fulltext-servlet.xml at /EPG/TextSearch, in Jetty on a free port of this machine (the node must be up).
 */
final class TextSearchWeb
{
    private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));

    TextSearchWeb() throws Exception
    {
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        ServletHolder holder = new ServletHolder("fulltext", new DispatcherServlet());
        holder.setInitParameter("contextConfigLocation",
            "classpath:com/huawei/xtvmw/repository/config/fulltext-servlet.xml");
        holder.setInitOrder(1);
        context.addServlet(holder, "/EPG/TextSearch");
        server.setHandler(context);
        server.start();
    }

    /** The service address, the setting a client is given in place of FullTextSearch.main's. */
    String url()
    {
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/EPG/TextSearch";
    }

    void stop() throws Exception
    {
        server.stop();
    }
}
