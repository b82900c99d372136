/*
 * Guard that allows every transition: it only logs and always returns true.
 */
package com.huawei.xtvmw.statemachine.guard;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.Guard;
import com.huawei.xtvmw.statemachine.State;
import com.huawei.xtvmw.statemachine.StateContext;

/**
 * 恒等式保护规定<br>
 * 预留的一种恒等式验证，返回永远为true<br>
 */
public class TrueGuard implements Guard
{
    private static XtvLogger log= XtvLoggerFactory.getLogger(TrueGuard.class);

    /**
     * 预留的一种恒等式验证，返回永远为true
     * 
     * @param state 源状态
     * @param stateContext 上下文对象
     * @param event 当前事件
     * @param target 目标状态
     * @return true 检测通过,false 检测失败,当前方法永远返回true
     */
    @Override
    public  boolean  checkTransition(State state, StateContext stateContext,
            Event event, State target) 
    {
        if(log.isDebugEnable())
        {
            log.debug(new StringBuffer().append("Entre func [")
                                .append("checkTransition").append("]")
                                .toString());
        }
        // Fixed result, independent of state, context, event and target.
        boolean result=true;
        if(log.isInfoEnable())
        {
            log.info(new StringBuffer().append("[GUARD] checkTransition finished , Current Guard returns ").append(String.valueOf(result)).toString());
        }
        if(log.isDebugEnable()){
            log.debug("Exit func [" + "checkTransition"
            +"]");
        }
        return result;
    }
}
