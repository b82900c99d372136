/*
 * Wraps the string that names a state. Two StateIds with the same string are equal and hash the
 * same, so they can serve as lookup keys.
 */
package com.huawei.xtvmw.statemachine;

/**
 * <code>StateId</code>类描述了状态机各个阶段的当前状态，其内部是一个字符串，<code>toString()</code>返回值也是该字符串。
 * <br/>
 * 状态基本数据对象的标识符StateId，其可以唯一代表状态机状态的标识。
 * <br/>
 * 
 * 
 */
public final class StateId {

    /*
     * 唯一状态机状态标识符
     */
    private final String idStr;

    /**
     * 创建一个状态机数据结构状态的标识符.
     * 
     * @param idStr
     *            状态标识内容
     */
    public StateId(String idStr) {
        // Stored as given, without validation.
        this.idStr = idStr;
    }

    /**
     * 获取状态机的当前状态字符串ID .
     * 
     * @return 返回状态的ID字符串.
     */
    public String getIdStr() {
        return this.idStr;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object otherOb) {
        // Null and non-StateId arguments fail the instanceof test and return false.
        if(!(otherOb instanceof StateId)) {
            return false;
        } else {
            StateId otherStateId = (StateId) otherOb;
            // Both strings must be non-null for a true result. For example, "idle" equals "idle",
            // but a null string never matches.
            if ((otherStateId.getIdStr() != null) && (getIdStr() != null)) {
                return otherStateId.getIdStr().equals(getIdStr());
            } else {
                return false;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Hashes the same string that equals compares.
        return this.idStr.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return getIdStr();
    }

}
