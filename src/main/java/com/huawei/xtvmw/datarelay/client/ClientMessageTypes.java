/*
 * String keys for the client's internal messages: registration, subscription, update completion
 * and logout.
 */
package com.huawei.xtvmw.datarelay.client;

public class ClientMessageTypes {
    public static final String CMT_REGISTER = "CMT_REGISTER";
    public static final String CMT_SUBCRIBE = "CMT_SUBCRIBE";
    public static final String CMT_UPDATE_COMPLETE = "CMT_UPDATE_COMPLETE";
    public static final String CMT_LOGOUT = "CMT_LOGOUT";
}
