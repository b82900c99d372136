package com.huawei.xtvmw.statemachine;

/**
 * <code>State</code>类是作为StateMachine执行期间所在的一个状态的抽象数据结构。<br/>
 * 一个状态机可以理解为一个有限状态转移的自动机，其中每个状态State都是该自动机的一个可能所在的状态。
 * <br/>
 * 为了便于状态机的扩展，状态被设计成一个<code>State</code>接口。
 * <p>
 * 持有状态机的会话上下文<code>StateContext</code>对象中也持有
 * <code>State</code>数据对象，从而标志会话处理时落入的状态机的状态。<br/>
 * <p>
 * 
 * <br/>
 */

public interface State {

    /**
     * 获取此state的标识.
     * <p>
     * {@link StateId}的成员{@link StateId#getIdStr()} 与其所在的 <code>StateMachine</code>
     * 的{@link StateMachine#getState(StateId)} 是相一致的。
     * </p>
     * 
     * @return 返回 <code>StateId</code>标识对象 .
     */
    StateId getStateId();

    /**
     * @return 判断是否可以回退,true:可回退,false:不可以回退
     */
    public boolean isTransitable();
}
