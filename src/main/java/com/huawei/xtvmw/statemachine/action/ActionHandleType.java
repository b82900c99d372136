/*
 * Lists the four ways a failing action can be handled: throw, retry, ignore, or jump to a state.
 * It also parses these from configuration strings, falling back to THROW for anything that cannot
 * be parsed.
 */
package com.huawei.xtvmw.statemachine.action;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

/**
 * 业务bo方法执行类型
 */
public enum ActionHandleType {
    
    /** 抛出异常 . */
    THROW,
    
    /** 重试 . */
    RETRY,
    
    /** 忽略异常，继续执行 . */
    IGNORE,
    
    /** 跳转到状态. */
    JUMP;
    
    /**
     * 静态字段  LOG
     * */
    private static XtvLogger log = XtvLoggerFactory.getLogger(ActionHandleType.class);
    
    /**
     * 创建ActionHandleType类型
     * 
     * @param typeName 指定的字符串属性
     * @return 对应属性的ActionHandleType类型，无法解析时返回THROW
     * 
     */
    public static ActionHandleType create(String typeName) {
        // The catch covers a null typeName (NullPointerException on trim) and an unknown name
        // (IllegalArgumentException from valueOf). Both end as THROW.
        try {
            if (log.isInfoEnable()) {
                log.info("[Initial]"
                        + "Initial StateMachine " + " with creating ActionHandleType" + " by String:" + typeName);
            }
            // Trimming lets " RETRY " parse. Matching stays case-sensitive, so "retry" fails and
            // yields THROW.
            String trimmedName = typeName.trim();
            if (log.isInfoEnable()) {
                log.info("Exit" + " Creating ActionHandleType");
            }
            return Enum.valueOf(ActionHandleType.class, trimmedName);
        } catch (Exception e) {
            // The failure is logged, not rethrown, so bad configuration falls back to THROW.
            log.error("[Exception]", e);
            return ActionHandleType.THROW;
        }
    }
}
