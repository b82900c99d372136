/*
 * Wraps an event's identifying string so events can be compared and used as hash keys. Two ids are
 * equal when their strings are equal.
 */
package com.huawei.xtvmw.statemachine;

/**
 * <code>EventId</code>类用来描述Event对象的标识符。
 * <p>
 * <code>EventId</code>
 * 实质就是一个标识字符串，也就是状态机中事件的唯一标识符，状态机中没有两个事件使用相同的字符串标识。该标识在状态机中的事件描述时需要使用 。
 * 状态机的会话上下文StateContext对象间传递的就是Event对象，把需要异步执行的事件发送给目标上下文让目标上下文对象执行。
 * 
 * </p>
 * 
 * 
 */

/**
 * 定义EventId对象用来标识Event对象的唯一性
 * 
 */
public final class EventId {
    /** 事件标识符 . */
    private final String idStr;

    /**
     * 利用idStr构建EventId.
     * 
     * @param idStr
     *            事件标识符
     */
    public EventId(String idStr) {
        this.idStr = idStr;
    }

    /** 获取标识的字符串. */
    public String getIdStr() {
        return idStr;
    }

    /** {@inheritDoc} */
    public boolean equals(Object otherOb) {
        // An instanceof check rejects null and other types before the cast.
        if(!(otherOb instanceof EventId)) {
            return false;
        } else {
            EventId otherEventId = (EventId) otherOb;
            // Both id strings must be non-null to compare equal. For example, "pay" equals "pay",
            // but an id holding null never equals anything.
            if ((otherEventId.getIdStr() != null) && (getIdStr() != null)) {
                return otherEventId.getIdStr().equals(getIdStr());
            } else {
                return false;
            }
        }
    }

    /** {@inheritDoc} */
    public int hashCode() {
        // Derived from the same string that equals compares, so equal ids give equal hashes.
        return idStr.hashCode();
    }

    /** {@inheritDoc} */
    public String toString() {
        return getIdStr();
    }

}
