package com.huawei.xtvmw.statemachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>StandardEvent</code>类是 <code>Event</code>接口的标准实现。
 * 其内部的属性是一个Map对象，也是一个属性名与属性值的映射关系的列表。
 * 
 */

/**
 * 标准的事件对象数据结构
 * 
 */
public class StandardEvent extends Event {
  
    /**
     * 事件的标识符.
     */
    private final EventId eventId;

    /**
     * 事件的属性，表示事件的内容和相关数据。
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * 利用指定的eventId构造StandardEvent.
     * 
     * @param eventId
     *            事件的标识符
     */
    StandardEvent(EventId eventId) {
        this.eventId = eventId;
    }

    /**
     * 利用指定的idStr构造StandardEvent.
     * 
     * @param idStr
     *            事件的标识符
     */
    StandardEvent(String idStr) {
        // The id string is wrapped as given. A null string is accepted here, but hashCode then
        // throws.
        this.eventId = new EventId(idStr);
    }

    /** {@inheritDoc} . */
    public EventId getEventId() {
        return this.eventId;
    }

    /**
     * 删除整个事件对象的所有属性。
     */
    public void clear() {
        this.attributes.clear();
    }

    /**
     * 从事件的属性中读取名称为 'key'的属性。
     * 
     * @param key
     *            属性Key名称
     * @return 返回key所对应的属性。
     */
    public Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    /**
     * 从事件的属性中删除名称为 'key'的属性。.
     * 
     * @param key
     *            属性Key名称
     * @return 返回key所对应的属性。
     */
    public Object removeAttribute(String key) {
        return this.attributes.remove(key);
    }

    /**
     * 在属性列表中设置属性名为'key', 属性值为'value'的一项属性。
     * <p>
     * {@link #attributes}如果已经值名称为 'key'的的属性值，则其值被'value'替换。
     * </p>
     * 
     * @param key
     *            属性key名称
     * @param attr
     *            属性对象attr
     * 
     */
    public void setAttribute(String key, Object attr) {
        this.attributes.put(key, attr);
    }

    /**
     * @return 返回当前事件的标识符eventId
     */
    public String toString() {
        // Gives only the id string, which may be null.
        return this.eventId.getIdStr();
    }

    /** {@inheritDoc} . */
    public List<String> getAttributeNames() {
        // Returns a new list each call, so callers such as Event.create may iterate it while
        // setting attributes on another event, and changing the list never touches this event's
        // attributes.
        List<String> names = new ArrayList<String>();
        names.addAll(this.attributes.keySet());
        return names;
    }

    /**
     * 两个StandardEvent的事件标识符相同时相等。
     * 
     * @param obj
     *            比较的对象
     * @return 是否相等
     */
    public boolean equals(Object obj) {
        // Only the event id counts. Two events with the same id but different attributes are
        // equal, and events of other Event implementations never equal a StandardEvent.
        if(null == obj) {
            return false;
        } else if(!(obj instanceof StandardEvent)) {
            return false;
        } else {
            StandardEvent event = (StandardEvent) obj;
            return event.getEventId().equals(this.getEventId());
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    public int hashCode() {
        // Derived from the event id alone to stay consistent with equals.
        return eventId.hashCode();
    }

}
