package com.huawei.xtvmw.repository.adjust;

import java.util.Map;

/**
 * 
 * 调整蜘蛛
 */
public interface AdjustSpider
{
    /**
     * 注册调整工人到蜘蛛
     * 
     * @param topic 主题，可以是null
     * @param adjustage 调整工人
     */
    void registerAdjustage(String topic, Adjustage adjustage);
    
    /**
     * 添加停止时运行的钩子
     * 
     * @param shutdownHook 停止钩子
     */
    void addShutdownHook(Runnable shutdownHook);
    
    /**
     * 调整所有仓库
     */
    void adjust();
    
    /**
     * 调整某个仓库
     * 
     * @param topic
     */
    void adjust(String topic);
    
    /**
     * 停止
     */
    void shutdown();
    
    /**
     * 取得调整工人MAP
     * 
     * @return Map<String, Adjustage>
     */
    Map<String, Adjustage> getAdjustages();
}
