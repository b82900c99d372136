/*
 * String keys and event names shared as constants: result, exception and publish-info keys, doing
 * and end status markers, content, executor, previous-result and code-rate keys, and the publish,
 * unpublish and query event names.
 */
package com.huawei.xtvmw.commons.util;

/**
 * 服务相关全局常量定义
 * 
 */
public interface ServiceContextConstant {
    // 服务上下文参数结果key值
    String RESULT_PARAM_KEY   = "service:result";
    String EXCEPTION          = "service:exception";
    String PUBLISH_INFO        = "service:publishInfo";
    String DOING_STATUS       = "service:doing";
    String END_STATUS         = "service:end";

    // 文件上下文参数Key值
    String CONTENT_KEY        = "Content";

    // 发布渠道相关
    String PUBLISH_EXECUTOR_KEY = "ContentPublishExecutor";

    // 上下文参数Key值
    String PRE_RESULT_KEY     = "preresult";

    // 发布相关事件
    String PUBLISH_EVENT      = "publish";
    String CANCEL_PUBLISH_EVENT = "unpublish";
    String QUERY_PUBLISH_EVENT  = "query";
    
    String CODE_RATE            = "codeRate";
}
