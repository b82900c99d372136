/*
 * Keeps a thread-safe map from each notice URL to a name made of the requesting peer's address and
 * the URL's port. prepareNameSpace adds entries, getNameSpace reads them, and entries are removed
 * one at a time or all at once. Preparing the same URL again replaces its earlier name.
 */
package com.huawei.xtvmw.datarelay.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

public class DrNameSpaceProvider implements NameSapceService {

    private Map<String, String> nameMap = new ConcurrentHashMap<String,String>();

    @Override
    public void clear() {

        this.nameMap.clear();
    }

    @Override
    public void destroyNameSpace(String url) {
        this.nameMap.remove(url);
    }

    @Override
    public String getNameSpace(String url) {

        return nameMap.get(url);
    }

    @Override
    public void prepareNameSpace(String noticeUrl, HttpServletRequest request) {

        String drcName = this.generatorName(request, noticeUrl);
        this.nameMap.put(noticeUrl, drcName);
    }

    private String generatorName(HttpServletRequest request, String noticeUrl) {
        String[] urlParts = noticeUrl.split(":");
        String port = "";
        if (urlParts.length > 2) {
            int slash = urlParts[2].indexOf("/");
            port = slash >= 0 ? urlParts[2].substring(0, slash) : urlParts[2];
        }

        String ipAddress = request.getRemoteAddr();

        return ipAddress+":"+port;
    }


    public static void main(String[] args) {
        String url = "http://203.0.113.10:80823/drc/DatarelayService";
        String[] urlParts = url.split(":");
        String port=urlParts[2].substring(0,urlParts[2].indexOf("/"));
        System.out.println(port);
    }
}
