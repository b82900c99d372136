package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.util.List;

/**
 * 事件数据操作接口
 */
public interface EventOperator {

    /**
     * 事件数据写入操作
     *
     * @param event
     * @return
     */
    public PreservableEvent save(Event event, String clientId) throws Exception;

    /**
     * 事件数据删除操作
     *
     * @param eventId
     */
    public void delete(long eventId) throws Exception;

    /**
     * Topic-wide overload of delete. Unlike delete(long), it takes a topic and a count, needDel,
     * instead of a single event id. It returns a list of strings to the caller instead of nothing.
     * What the returned strings hold, and what a zero or negative needDel does, is decided by the
     * implementation.
     */
    public List<String> delete(String topic, int needDel) throws Exception;

    /**
     * 事件数据查询操作
     *
     * @param topic
     * @param sequenceId
     * @return
     */
    public PreservableEvent[] getEvents(String topic, long sequenceId)
            throws Exception;

    /**
     * 事件数据更新操作
     *
     * @param event
     */
    public PreservableEvent update(PreservableEvent event, String eventId)
            throws Exception;

    /**
     * 事件数据查询操作
     *
     * @param topic
     * @param filter
     * @return
     * @throws Exception
     */
    public PreservableEvent[] getEvents(String topic, EventFilter filter)
            throws Exception;

    /**
     * 事件数据查询操作
     * @param topic
     * @param flag
     * @return
     */
    public PreservableEvent[] getEvents(String topic, boolean flag)
            throws Exception;

    /**
     * 事件数据查询操作
     * @param topic
     * @return
     */
    public PermanentEvent[] getEvents(String topic) throws Exception;

    /**
     * 事件数据查询操作
     * @param eventId
     * @return
     * @throws Exception
     */
    public PermanentEvent getEvent(long eventId) throws Exception;

    /**
     * 事件数据清除操作
     * @param eventIds
     * @throws Exception
     */
    public void clearExtraEvent(long eventIds) throws Exception;

    /**
     * 事件数据查询操作
     * @param id
     * @param ip
     * @return
     */
    public long getEvent(Long id, String ip)
            throws Exception;
}
