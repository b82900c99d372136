/*
 * Shared bracketed tags placed at the start of log messages so entries can be filtered by kind:
 * lifecycle outcomes, function entry and exit, state-machine reads and changes, network messages,
 * and event handling. Combined constants such as INIT_S or MESG_S put two tags inside one bracket
 * pair, so a single search string finds that combination. The class holds only constants and no
 * logic.
 */
package com.huawei.xtvmw.commons.util;

public class LogPrefixConstants {
    
    //generic
    public static final String INIT = "[INITIALIZE]"; // 如果事件和处理函数是同一个可以用生命周期事件
    public static final String SHUT = "[SHUTDOWN]"; // 如果事件和处理函数是同一个可以用生命周期事件
    public static final String SUCC = "[SUCCESSFUL]";
    public static final String FAIL = "[FAIL]";
    public static final String INIT_S = "[INITIALIZE SUCCESSFUL]"; // 初始化成功
    public static final String INIT_F = "[INITIALIZE FAIL]"; // 初始化失败
    public static final String SHUT_S = "[SHUTDOWN SUCCESSFUL]"; // 销毁成功
    public static final String SHUT_F = "[SHUTDOWN FAIL]"; // 销毁失败
    public static final String ENTE = "[ENTER]"; // 重要函数入口日志
    public static final String EXIT = "[EXIT]"; // 重要函数出口日志
    public static final String STAT = "[STATE]"; // 获取状态机状态或者关键信号量、flag等
    public static final String CHAN = "[CHANGE]"; // 修改状态机状态或者关键信号量、flag等
    public static final String ACTN = "[ACTION]"; // 状态机的动作或交互信号量处理
    public static final String ENTE_A = "[ENTER ACTION]"; // 状态机的动作或交互信号量入口信息打点
    public static final String EXIT_A = "[EXIT ACTION]"; // 状态机的动作或交互信号量出口信息打点
    public static final String STAT_C = "[STATE CHANGE]"; // 状态切换完成打印前后状态
    
    // 接口
    public static final String MESG = "[MSG]"; // 注意只要是通过网络收发的消息（包括组件内），必须用这个前缀
    public static final String SEND = "[SEND]"; // 发送
    public static final String RECV = "[RECEIVE]"; // 接收
    public static final String MESG_S = "[MSG SEND]"; // 注意只要是通过网络收发的消息（包括组件内）中的发送，必须用这个前缀
    public static final String MESG_R = "[MSG RECEIVE]"; // 注意只要是通过网络收发的消息（包括组件内）中的接收，必须用这个前缀
    
    public static final String EVNT = "[EVENT]"; // 表示是各种回调的事情
    /**
     * GENE and PRCS are the second halves of EVNT_G and HNDL_P; for example, EVNT with GENE gives
     * [EVENT GENERATE].
     */
    public static final String GENE = "[GENERATE]";
    public static final String HNDL = "[HANDLER]";
    public static final String PRCS = "[PROCESS]";
    public static final String EVNT_G = "[EVENT GENERATE]";
    public static final String HNDL_P = "[HANDLER PROCESS]";
    
    
}
