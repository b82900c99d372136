/*
 * Contract for keeping a name per notice URL, prepared from an HTTP request and removable.
 */
package com.huawei.xtvmw.datarelay.engine;

import javax.servlet.http.HttpServletRequest;

public interface NameSapceService {

    public void prepareNameSpace(String url,HttpServletRequest request);

    public String getNameSpace(String url);

    public void destroyNameSpace(String url);

    public void clear();
}
