/*
 * Wraps the string that identifies a state machine. Equality and hashing come from that string, so
 * two StateMachineIds built from the same text name the same machine.
 */
package com.huawei.xtvmw.statemachine;

/**
 * <code>StateMachineId</code>类描述了状态机的ID和名称，
 * 其内部是一个字符串，<code>toString()</code>返回值也是该字符串。<br/>
 * <p>
 * 相同上下文类StateContext对象会话（实例化）的过程中，都需要绑定一个某一状态机标识。
 * </p>
 * <br/>
 */
public final class StateMachineId {
    /*
     * 唯一状态机标识符
     */
    private final String idStr;

    /**
     * 创建一个状态机的标识符。
     * 
     * @param idStr
     *            状态机的标识字符串
     * 
     */
    public StateMachineId(String idStr) {
        // Kept exactly as passed, including null.
        this.idStr = idStr;
    }

    /**
     * 获取状态机标识字符串的内容
     * 
     * @return 取出的状态机标识字符串
     */
    public String getIdStr() {
        return this.idStr;
    }

    /**
     * 判断状态机的id是否相等
     * 
     * @param otherOb
     * @return 返回判断名称是否相等结果
     */
    public boolean equals(Object otherOb) {
        // The instanceof test also handles a null argument by returning false.
        if(!(otherOb instanceof StateMachineId)) {
            return false;
        } else {
            StateMachineId otherStateMachineId = (StateMachineId) otherOb;
            // Both strings must be non-null to compare equal. For example, "order" equals "order",
            // while an id holding null is unequal to everything.
            if ((otherStateMachineId.getIdStr() != null)
                    && (getIdStr() != null)) {
                return otherStateMachineId.getIdStr().equals(getIdStr());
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
        // Consistent with equals, because both use idStr.
        return this.idStr.hashCode();
    }

    /**
     * 
     * {@inheritDoc}
     */
    public String toString() {
        // The id string itself, which may be null.
        return getIdStr();
    }

}
