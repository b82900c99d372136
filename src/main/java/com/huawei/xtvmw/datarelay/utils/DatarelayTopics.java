/*
 * Message topic strings. Several constant names carry a CS_ or SC_ prefix that their values omit,
 * so topic matching must go through the constants rather than the constant names.
 */
package com.huawei.xtvmw.datarelay.utils;

public abstract class DatarelayTopics {
	public static final String CS_REGISTER = "REGISTER";

	public static final String CS_SUBSCRIBE = "SUBSCRIBE";

	public static final String SC_HEARTBEAT = "HEARTBEAT";

	/**
	 * CS_DISPATCH and SC_DISPATCH keep the prefix in their values, unlike CS_REGISTER or
	 * CS_LOGOUT.
	 */
	public static final String CS_DISPATCH = "CS_DISPATCH";

	public static final String SC_DISPATCH = "SC_DISPATCH";

	public static final String DATA_DISPATCH = "DATA_DISPATCH";

	public static final String ITV_DATA_DISPATCH = "ITV_DATA_DISPATCH";

	public static final String CS_COMPLETE_NOTIFY = "COMPLETE_NOTIFY";

	public static final String CS_LOGOUT = "LOGOUT";

	public static final String RC_SUBSCRIBE = "RC_SUBSCRIBE";

	public static final String RC_CRAWER = "RC_CRAWER";

	public static final String INNER_CS_COMPLETE_NOTIFY = "INNER_CS_COMPLETE_NOTIFY";

	public static final String CS_DISPATCH_DRC_MESSAGE = "CS_DISPATCHDRC_MESSAGE";

	public static final String SC_DISPATCH_DRC_MESSAGE = "SC_DISPATCH_DRC_MESSAGE";
}
