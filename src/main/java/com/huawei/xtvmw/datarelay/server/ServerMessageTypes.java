package com.huawei.xtvmw.datarelay.server;

/**
*server内部消息类型
*/
public abstract class ServerMessageTypes
{

    /** SMT_HEARTBEAT */
    public static final String SMT_HEARTBEAT = "heartbeaten";

    /** SMT_DISPATCH */
    public static final String SMT_DISPATCH = "SMT_DISPATCH";

    /** SMT_BOOTSTRAP */
    public static final String SMT_BOOTSTRAP = "SMT_BOOTSTRAP";

    /** bootstrap分发消息 */
    public static final String SMI_BOOTSTRAP_DISPATCH = "SMI_BOOTSTRAP_DISPATCH";

    /** SMT_DISPATCH_VERIFICATION */
    public static final String SMT_DISPATCH_VERIFICATION = "SMT_DISPATCH_VERIFICATION";

    /** SMT_DISPATCH_DRC_MESSAGE */
    public static final String SMT_DISPATCH_DRC_MESSAGE = "SMT_DISPATCH_DRC_MESSAGE";
}
