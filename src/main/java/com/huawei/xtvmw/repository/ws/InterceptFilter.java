package com.huawei.xtvmw.repository.ws;

import javax.servlet.http.HttpServletRequest;

/**
 * <生成页面快照的过滤控制器>
 */
public interface InterceptFilter {
    
    
    /**
     * <判断当前请求是否需要做页面快照，如需要则返回需要做页面快照的key，否则返回null>
     * 
     * @param req
     * @return
     */
    String intercept(HttpServletRequest req);
    
}
