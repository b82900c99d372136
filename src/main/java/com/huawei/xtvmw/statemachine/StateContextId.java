/*
 * Wraps the string that identifies one state context. Equality and hashing both come from that
 * string, so several contexts of one machine can be told apart or used as map keys.
 */
package com.huawei.xtvmw.statemachine;

/**
 *<code>StateContextId</code>类描述了状态机会话上下文的ID，
 * 其内部是一个字符串，<code>toString()</code>返回值也是该字符串。<br/>
 * 在一个StateMachine的对象实例中，可以同时存在一个以上StateContext的会话实例。<br/>
 */
public final class StateContextId {

    /*
     * 本会话上下文的唯一标识符
     */
    private final String idStr;

    /**
     * 利用idStr构建StateContextId.
     * 
     * @param idStr
     *            会话ID
     */
    public StateContextId(String idStr) {
        // Stored as given, with no null check.
        this.idStr = idStr;
    }
    
    /**
     * 获取该会话ID字符串
     * 
     * @return 返回当前 {@link StateContextId}的ID字符串.
     */
    public String getIdStr() {
        return this.idStr;
    }

 
    /**
     * {@inheritDoc}
     */
    public boolean equals(Object otherOb) {
        // Returns false for null and for other types before casting.
        if(!(otherOb instanceof StateContextId)) {
            return false;
        } else {
            StateContextId otherStateContextId = (StateContextId) otherOb;
            // Both strings must be non-null. For example, two ids holding "c1" are equal, while a
            // null-holding id equals none.
            if ((otherStateContextId.getIdStr() != null)
                    && (getIdStr() != null)) {
                return otherStateContextId.getIdStr().equals(getIdStr());
            } else {
                return false;
            }
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    public int hashCode() {
        // Uses the same string as equals, so equal ids hash alike.
        return this.idStr.hashCode();
    }

    /**
     * 
     * {@inheritDoc}
     */
    public String toString() {
        // Returns the raw id string unchanged.
        return getIdStr();
    }

}
