/*
 * Represents an event as an EventId plus named attributes, and gives static create helpers for
 * building one. The helpers either use the shared default factory or a factory passed by the
 * caller. The overloads that take a parent event build a new event under a new id and copy each of
 * the parent's attributes into it, so a follow-up event can carry the same data as the event that
 * caused it.
 */
package com.huawei.xtvmw.statemachine;

import java.util.List;

/**
 * <code>Event</code>类用来描述事件的数据结构，包含了事件的标识符和参数列表。 <br/>
 * 
 * 状态机中<code>Event</code>可以认为是现实世界实体或者消息的对象表达，状态机的上下文在运行中会执行与该<code>Event</code>
 * 相关的动作，同时需要有与 该<code>Event</code>相符合的状态转移。
 * 
 * <br/>
 */
public abstract class Event {
    /**
     * Shared by every create overload that takes no factory, so those overloads return whatever
     * StandardEventFactory builds, which is a StandardEvent.
     */
    private static EventFactory defaultFactory = new StandardEventFactory();

    /**
     * 返回事件的标识符。
     * 
     * @return 事件标识符
     * @see com.huawei.xtvmw.statemachine.Event
     */
    public abstract EventId getEventId();

    /**
     * 返回事件中所有属性的名称。
     * 
     * @return 事件中所有属性名称
     */
    public abstract List<String> getAttributeNames();

    /**
     * 设置事件中的属性对象。
     * <p>
     * <code>key</code> 和 <code>value</code> 将放入一个HashMap对象中。 如果key
     * 相同,那么新的属性对象将将覆盖已有的属性。
     * </p>
     * 
     * @param key
     *            属性的key值
     * @param attr
     *            属性对象
     */
    public abstract void setAttribute(String key, Object attr);

    /**
     * 返回事件中指定的属性对象。
     * 
     * @param key
     *            属性名称
     * @return 指定属性名称的属性对象
     */
    public abstract Object getAttribute(String key);

    /**
     * 删除事件中指定的属性对象。
     * 
     * @param key
     *            属性名称
     * @return 被删除的属性对象
     */
    public abstract Object removeAttribute(String key);

    /**
     * 清空事件中所有的属性列表。
     */
    public abstract void clear();

    /**
     * Delegates to the default factory, with no checks on the id.
     */
    public static Event create(EventId eventId) {
        return defaultFactory.newEvent(eventId);
    }

    /**
     * The default factory wraps idStr in a new EventId itself.
     */
    public static Event create(String idStr) {
        return defaultFactory.newEvent(idStr);
    }

    public static Event create(EventFactory eventFactory, EventId eventId) {
        return eventFactory.newEvent(eventId);
    }

    public static Event create(EventFactory eventFactory, String idStr) {
        return eventFactory.newEvent(idStr);
    }

    /**
     * Builds the child event with the default factory, then copies each name listed by the parent.
     * For example, parent "A" holding {user=u1} with idStr "B" gives event "B" holding user=u1.
     * Each value set is the object returned by parent.getAttribute.
     */
    public static Event create(Event parent, String idStr) {
        Event event = create(new EventId(idStr));
        for(String key : parent.getAttributeNames()) {
            event.setAttribute(key, parent.getAttribute(key));
        }
        return event;
    }

    /**
     * Same copy as the String overload, but reuses the given EventId instead of building one.
     */
    public static Event create(Event parent, EventId eventId) {
        Event event = create(eventId);
        for(String key : parent.getAttributeNames()) {
            event.setAttribute(key, parent.getAttribute(key));
        }
        return event;
    }

    /**
     * Same attribute copy, but the caller's factory builds the child, so the child's type depends
     * on that factory.
     */
    public static Event create(EventFactory eventFactory, Event parent,
            String idStr) {
        Event event = create(eventFactory, new EventId(idStr));
        for(String key : parent.getAttributeNames()) {
            event.setAttribute(key, parent.getAttribute(key));
        }
        return event;
    }

    /**
     * Factory-and-EventId form of the copy. The parent's getAttributeNames list is walked once,
     * and each entry is set on the child.
     */
    public static Event create(EventFactory eventFactory, Event parent,
            EventId eventId) {
        Event event = create(eventFactory, eventId);
        for(String key : parent.getAttributeNames()) {
            event.setAttribute(key, parent.getAttribute(key));
        }
        return event;
    }
}
