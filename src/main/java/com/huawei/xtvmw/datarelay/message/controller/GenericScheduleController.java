/*
 * Schedule controller for the SCHEDULE message code. Its delay is a retry interval: 10 by default,
 * replaced at initialization by the retry.interval property, and changeable at run time through
 * onRefreshConfig. setConfig must be called before afterPropertiesSet, which first runs the
 * parent's provider assertion.
 */
package com.huawei.xtvmw.datarelay.message.controller;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigRefresher;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;

/**
 * 通用调度控制器
 */
public class GenericScheduleController extends AbstractScheduleController implements ConfigAware,
        ConfigRefresher {
    /***************************** common constants definition *****************************/
    // 默认的时间间隔
    public static final int INTERVAL = 10;

    // 日志对象
    private static XtvLogger log = XtvLoggerFactory.getLogger(GenericScheduleController.class);

    /***************************** config definition *****************************/
    // 配置对象
    private Config config;

    // 重试时间
    private int retryInterval = INTERVAL;

    /***************************** common functions definition *****************************/
    /**
     * 构造函数
     */
    public GenericScheduleController(){
    }

    @Override
    protected int getScheduleDelay() {
        // The current interval is read each time a message is parked, so a refreshed value affects
        // only later messages.
        return retryInterval;
    }

    @Override
    public int getMessageCode() {
        return DrMessageHandler.SCHEDULE;
    }

    /***************************** config access functions definition *****************************/
    @Override
    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();

        try {
            // A non-numeric value such as "abc" is logged and the interval falls back to 10. A
            // missing property gives Integer.valueOf a null, which also raises
            // NumberFormatException and falls back the same way.
            retryInterval = Integer.valueOf(config.getSingleProperty("retry.interval"));
        } catch (NumberFormatException e) {
            log.error("#exception#", e);
            retryInterval = INTERVAL;
        }
    }

    @Override
    public boolean onRefreshConfig(String propertyName, String... propertyValue) {
        // 更新重试时间
        if ("retry.interval".equalsIgnoreCase(propertyName) && propertyValue.length > 0) {
            try {
                // The name is matched ignoring case, and only the first value is used:
                // ("RETRY.INTERVAL", "30", "40") sets the interval to 30.
                retryInterval = Integer.valueOf(propertyValue[0]);
            } catch (Exception e) {
                log.error("#exception#", e);
                // Returning false reports a rejected value and leaves the previous interval
                // unchanged.
                return false;
            }
        }

        // Other property names are ignored but still answered with true.
        return true;
    }
}
