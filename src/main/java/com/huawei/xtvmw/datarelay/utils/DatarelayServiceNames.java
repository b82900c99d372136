/*
 * String keys naming datarelay services and providers, such as the config, executor, watchdog,
 * schedule and flux services. The class is abstract and holds only constants, so callers use its
 * static fields directly.
 */
package com.huawei.xtvmw.datarelay.utils;

public

    abstract

    class DatarelayServiceNames {

    public static final String DATARELAY_SERVICE = "datarelay.service";

    public static final String DATARELAY_CONFIG_SERVICE = "datarelay.config.service";

    /**
     * The two RMI-related provider keys share the datarelay.rmi prefix, while the handler
     * controller key uses datarelay.handler.
     */
    public static final String DATARELAY_SERVICE_INTECEPTOR_PROVIDER = "datarelay.rmi.ServiceInterceptorProvider";

    public static final String DATARELAY_REMOTE_INVOCATION_CLASS_PROVIDER = "datarelay.rmi.RemoteInvocationClassProvider";

    public static final String DATARELAY_EXECUTOR_SERIVCE = "datarelay.ExecuteService";

    public static final String DATARELAY_MESSAGE_HANDLER_PROVIDER = "datarelay.MessageHandlerProvider";

    public static final String DATARELAY_HANDLER_INTERCEPTOR_PROVIDER = "datarelay.HandlerInterceptorProvider";

    public static final String DATARELAY_WATCHDOG_SERVICE = "datarelay.WatchdogService";

    public static final String DATARELAY_SCHEDULE_SERVICE = "datarelay.ScheduleService";

    public static final String DATARELAY_HANDLER_CONTROLLER = "datarelay.handler.DrMessageController";

    public static final String DATARELAY_FLUX_SERVICE = "datarelay.flux.service";
}
