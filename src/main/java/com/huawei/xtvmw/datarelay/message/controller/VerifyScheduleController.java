/*
 * Schedule controller for the SCHEDULE_VERIFY message code. Its delay is a re-verify interval: 10
 * by default, read at initialization from reVerify.interval through ConfigReader with 10 as the
 * fallback, and changeable at run time through onRefreshConfig. setConfig must precede
 * afterPropertiesSet, which first runs the parent's provider assertion.
 */
package com.huawei.xtvmw.datarelay.message.controller;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.ConfigRefresher;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;

/**
 * 达到目标实例的事件二次认证控制器
 */
public class VerifyScheduleController extends AbstractScheduleController implements ConfigAware,
        ConfigRefresher {
    /***************************** common constants definition *****************************/
    // 默认的时间间隔
    public static final int DEFAULTINTERVAL = 10;

    // 日志对象
    private static XtvLogger log = XtvLoggerFactory.getLogger(VerifyScheduleController.class);

    /***************************** config definition *****************************/
    // 配置对象
    private Config config;
    // 重新派发的时间间隔
    private Integer interval = DEFAULTINTERVAL;

    /***************************** common functions definition *****************************/
    /**
     * 构造函数
     */
    public VerifyScheduleController(){
    }

    @Override
    protected int getScheduleDelay() {
        // Unboxes the Integer field. A refreshed value applies only to messages parked afterwards.
        return interval;
    }

    @Override
    public int getMessageCode() {
        return DrMessageHandler.SCHEDULE_VERIFY;
    }

    /**************************** config access functions definition ***************************************/
    @Override
    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        // ConfigReader wraps the injected config, so config must already be set here.
        ConfigReader reader = new ConfigReader(config);
        // 重新派发工程获取间隔
        interval = reader.getInt("reVerify.interval", DEFAULTINTERVAL);
    }

    /**
     * The property name must match exactly, unlike the ignore-case match in the generic
     * controller: "reverify.interval" is ignored and still returns true. The servlet's dispatch
     * action submits this same name.
     */
    @Override
    public boolean onRefreshConfig(String propertyName, String... propertyValue) {
        // 修改重新校验时间
        if ("reVerify.interval".equals(propertyName) && propertyValue.length > 0) {
            try {
                // Only the first value is used. A non-numeric one is logged, returns false and
                // keeps the old interval.
                interval = Integer.valueOf(propertyValue[0]);
            } catch (Exception e) {
                log.error("#exception#", e);
                return false;
            }
        }

        return true;
    }
}
