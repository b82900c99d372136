/*
 * String message-type keys that route breakpoint messages between the relay handlers.
 */
package com.huawei.iptvmw.datarelay.breakpoint;

/**
 * <p/>
 * <p>断点相关的消息类型</p>
 */
public class BreakpointMessageType
{
    /**
     * <br>请求断点信息的消息类型
     */
    public final static String BREAKPOINT_MSG = "breakpoint_msg";
    
    /**
     * <br>断点操作消息类型
     */
    public final static String BREAKPOINT = "breakpoint";

    /**
     * <br>断点内部转发消息类型
     */
    public final static String BREAKPOINT_DISPATCH = "breakpoint_inner_dispatch";
    
    /**
     * Type of the event posted to a remote relay service; BreakpointEntryHandler accepts only this
     * type.
     */
    public final static String BREAKPOINT_DATA_DISPATCH = "breakpoint_data_dispatch";
    
}
