/*
 * Implements an Action that does nothing except log, once when created and once per call, and
 * always returns null from execute.
 */
package com.huawei.xtvmw.statemachine.action;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateContext;

/**
 * 不做任何处理的默认Action
 */
public class DefaultInnerAction implements Action {

    /**
     * 静态字段  LOG
     * */
    private static XtvLogger log = XtvLoggerFactory.getLogger(DefaultInnerAction.class);
   
    /**
     * 系统无参构造.
     */
    public DefaultInnerAction() {
        if (log.isInfoEnable()) {
            log.info("[INITIAL]" + "StateMachine"
                    + " with creating DefaultInnerAction");
        }
    }

   
    /**
     * @param context
     *            ~context -
     * @param event
     *            ~event -
     * @return 始终返回null
     */
    public Event execute(StateContext context, Event event) {
        if (log.isDebugEnable()) {
            log.debug("Entre func [execute] ");
        }
       
        // Ignores both arguments and returns null on every call.
        return null;
    }
}
