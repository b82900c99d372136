package com.huawei.xtvmw.datarelay.engine;

/**
 * 
 * 数据中转引擎，处理传输的核心引擎
 * 
 */
public interface TransportEngine {

}
