/*
 * Base for monitoring MBeans configured through Spring. Both names are injected as properties.
 * afterPropertiesSet, which Spring calls once properties are set, rejects the bean unless both
 * names are present.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import org.springframework.beans.factory.InitializingBean;

/**
 * 监视BEAN 基类
 * 
 * 
 */
public abstract class AbstractJmxMonitorMbean implements IMonitorMBean,
        InitializingBean {
    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(AbstractJmxMonitorMbean.class);

    /**
     * mbeanName
     */
    private String mbeanName = null;

    /**
     * objectName
     */
    private String objectName = null;

    /**
     * mbeanName is checked first, so when both names are unset only its error is logged and
     * thrown; the exception stops the bean's initialisation.
     */
    public void afterPropertiesSet() throws Exception {
        if (StringUtil.isNullEmpty(mbeanName)) {
            logger.error("property mbeanName must be set.");
            throw new IllegalArgumentException(
                    "property mbeanName must be set.");
        }

        if (StringUtil.isNullEmpty(objectName)) {
            logger.error("property objectName must be set.");
            throw new IllegalArgumentException(
                    "property objectName must be set.");
        }

    }

    public String getMbeanName() {
        return mbeanName;
    }

    public void setMbeanName(String mbeanName) {
        this.mbeanName = mbeanName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

}
