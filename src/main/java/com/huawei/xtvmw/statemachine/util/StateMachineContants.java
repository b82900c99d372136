package com.huawei.xtvmw.statemachine.util;

/**
 * statemachine contants
 */
public class StateMachineContants {

    /**
     * reTry time of guard
     */
    public final static int RETRYTIME = 1;

    /**
     * method execute
     */
    public final static String ACTION_METHOD_NAME = "execute";

    /**
     * action script file path
     */
    public final static String SCRIPTFILEPATH = "statemachine.action.file.path";

    /**
     * statemachine action path
     */
    public final static String SCRIPTCLASSPATH = "statemachine.action.class.path";

    /**
     * filemanagerpath
     */
    public final static String FILEMANAGERPATH = "state.trace.file.path";

    /**
     * guard name
     */
    public final static String GUARD_NAME = "checkTransition";

    /**
     * stateContextLocalId
     */
    public final static String STATECONTEXT_LOCALID = "-1";

    /**
     * stateContext current
     */
    public final static long STATECONTEXT_CURRENT = 0;

    /**
     * conversation last id
     */
    public static final long CONVERSATION_CURRENT = 0L;

    /**
     * time
     */
    public final static long TIME = 2000L;

    /**
     * availiable
     */
    public final static int MAX_AVAILABLE = 10;

    /**
     * task size
     */
    public static final int TASK_SIZE = 0;

    /**
     * timecapbility
     */
    public final static int TIMECAPABILITY = 32;

    /**
     * timeout
     */
    public static final String TIMEOUT = "timeout";

    /**
     * state timeout
     */
    public static final long STATETIMEOUT = -1;

    /**
     * endstatetimeout
     */
    public static final long ENDSTATETIMEOUT = 0;

    /**
     * capbiltiy
     */
    public final static int CAPBILITY = 5;

    /**
     * count
     */
    public final static int COUNT = 1;

    /**
     * core size
     */
    public final static int CORE_SIZE = 1;

    /**
     * mx size
     */
    public final static int MAX_SIZE = 2 + 4;

    /**
     * keep time
     */
    public final static int KEEP_TIME = 20;

    /**
     * min file
     */
    public final static int MIX_FILE = 5 * 1024;

}
