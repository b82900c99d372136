package com.huawei.xtvmw.statemachine.monitor.access;

import com.huawei.xtvmw.statemachine.util.ActivityType;

/**
 * 会话状态信息表
 *
 */
public interface ActivityInfo {
    
    /**
     * 获取活跃会话的类型
     * 
     * @return 活跃会话的类型
     */
    ActivityType getActivity();
    
    /**
     * 获取活跃会话激活的时间
     * 
     * @return 活跃会话激活的时间
     */
    long getActivityTime();
    
    /**
     * 获取活跃会话的发送者
     * 
     * @return 活跃会话的发送者
     */
    String getSender();
}
