/*
 * Serializable snapshot of a captured response: status code, header entries and body bytes,
 * stamped with its creation time so callers can test expiry.
 */
package com.huawei.xtvmw.repository.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WebPage implements Serializable {

    private static final long serialVersionUID = 5881215999780880256L;

    private final ArrayList responseHeaders = new ArrayList();

    private byte[] body;

    private int statusCode;

    private long createTime = System.currentTimeMillis();
    
    /**
     * cookies is accepted but not stored; a null headers collection leaves the list empty.
     */
    public WebPage(int statusCode, Collection headers, Collection cookies, byte[] body) {
        if (headers != null) {
            responseHeaders.addAll(headers);
        }
        this.body = body;
        this.statusCode = statusCode;
    }

    public List getResponseHeaders() {
        return responseHeaders;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isOk() {
        return statusCode == 200;
    }

    /**
     * Expired only when strictly older than aliveTime ms: created at 1000 with 300000, it is still
     * fresh at 301000.
     */
    public boolean isExpired(long aliveTime) {
        return System.currentTimeMillis() - createTime - aliveTime > 0;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<iframe id=viewframe " + "frameborder=1 "
                + "scrolling=auto src='about:blank' height='90%' width='98%'></iframe>");
        sb.append("<script>").append("viewframe.document.write(\"");
        String bodyStr = new String(body);
        // Backslashes are doubled first so later escapes are not doubled again; </ becomes <\/ so
        // a </script> in the body cannot end the script, and line breaks are dropped because the
        // string literal must stay on one line.
        bodyStr = bodyStr.replaceAll("\\\\", "\\\\\\\\");
        bodyStr = bodyStr.replaceAll("</", "<\\\\/");
        bodyStr = bodyStr.replaceAll("\\\"", "\\\\\"");
        bodyStr = bodyStr.replaceAll("'", "\\\\'");
        bodyStr = bodyStr.replaceAll("\r\n", "");
        bodyStr = bodyStr.replaceAll("\n", "");
        sb.append(bodyStr).append("\");");
        sb.append("viewframe.document.close();").append("</script>");
        return sb.toString();
    }
}
