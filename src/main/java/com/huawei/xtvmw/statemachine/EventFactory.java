package com.huawei.xtvmw.statemachine;

/**
 * <code>EventFactory</code> 定义了<code>Event</code>
 * 对象生成的策略接口。每个状态机都可以有不同的Event 生成策略 。若需要特殊Event对象，也可以通过Abstract方式实现EventFactory 接口 。
 * 
 * 
 */
public interface  EventFactory {
    /**
     * 采用工厂方法生成新的Event对象，eventId是事件的标识符。
     * 
     * @param eventId
     *            事件的标识符
     * @return 事件的对象
     */
    Event newEvent(EventId eventId);

    /**
     * 采用工厂方法生成新的Event对象，idStr是事件的标识符。
     * 
     * @param idStr
     *            事件的标识符
     * @return 事件的对象
     */
    Event newEvent(String idStr);
}
