/*
 * Implements JarClassLoader by asking a remote endpoint to add a repository: addRepository sends
 * an HTTP GET to the configured url with the repository as a query parameter. A non-200 response,
 * a malformed URL or an I/O error is only logged and never reaches the caller, and the connection
 * is disconnected in every case. setUrl must be called first; with the default empty url the
 * request has no protocol and ends in the MalformedURLException branch.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TomcatClassLoader implements JarClassLoader {
    private static XtvLogger log = XtvLoggerFactory.getLogger(TomcatClassLoader.class);

    private static final int CORRECT_RESPONSECODE = 200;

    private String url = "";

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void addRepository(String repository) {
        if (log.isDebugEnable()) {
            log.debug("Enter Func:[addRepository].");
        }
        // The repository string is appended as given after "?repository=".
        String urlString = url + "?repository=" + repository;
        HttpURLConnection urlConn = null;
        try {
            URL realUrl = new URL(urlString);
            urlConn = (HttpURLConnection) realUrl.openConnection();
            urlConn.setRequestMethod("GET");	
            // Calling getResponseCode sends the request; the response body is never read, and only
            // the status code decides whether an error is logged.
            int responseCode = urlConn.getResponseCode();
            if (responseCode != CORRECT_RESPONSECODE) {
                if (log.isErrorEnable()) {
                    log.error("Failed connect tomcat classLoader address,the address is:" + urlString);
                }
            }
        } catch (MalformedURLException e) {
            if (log.isErrorEnable()) {
                log.error("Unknown protocal in URL! " + e.getMessage());
            }
        } catch (IOException e) {
            if (log.isErrorEnable()) {
                log.error("Open URL connection error! " + e.getMessage());
            }
        } finally {
        	if (null != urlConn){
        		urlConn.disconnect();
        	}
            if (log.isDebugEnable()) {
                log.debug("Exit Func:[addRepository].");
            }
        }
    }

}
