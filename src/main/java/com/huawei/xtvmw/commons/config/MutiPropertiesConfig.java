/*
 * Combines several properties files into one RefreshableConfig by keeping one PropertiesConfig per
 * resource, in the order the resources were given. Reads, writes and lifecycle calls are forwarded
 * to those members, and afterPropertiesSet loads each one, so setResourceList must be called
 * first. List order decides precedence. Single-value lookups and the two-argument setProperty stop
 * at the first member holding the key, while getProperty and stringPropertyNames merge across all
 * members.
 */
package com.huawei.xtvmw.commons.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.util.CollectionUtils;

/**
 * 
 * 多properties文件管理
 * 
 */
public class MutiPropertiesConfig extends Object implements
        RefreshableConfig, InitializingBean {

    private List<PropertiesConfig> propertiesConfigList = new ArrayList<PropertiesConfig>();

    /**
     * 设置Resource文件列表
     *
     * @param resourceList
     *            properties文件列表
     */
    public void setResourceList(List<Resource> resourceList) {
        // A null or empty list leaves the members untouched; a non-empty one appends new members
        // after any already added.
        if (CollectionUtils.isEmpty(resourceList)) {
            return;
        }

        for (Resource resource : resourceList) {
            PropertiesConfig config = new PropertiesConfig();
            config.setResource(resource);
            this.propertiesConfigList.add(config);
        }
    }

    /**
     * 获取所有的Properties文件类
     *
     * @return properties文件类集合
     */
    public List<PropertiesConfig> getResourceList() {
        return propertiesConfigList;
    }

    @Override
    public void refresh() throws Exception {
        for (PropertiesConfig config : this.propertiesConfigList) {
            config.refresh();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProperty(String propertyName, String... propertyValue)
            throws Exception {
        // Only the first member that already holds the key is changed and saved; if no member
        // holds it, nothing is written.
        for (PropertiesConfig config : this.propertiesConfigList) {
            if (config.containsKey(propertyName)) {
                config.setProperty(propertyName, propertyValue);
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getProperty(String propertyName) {
        // Concatenates the values of every member holding the key, in list order. With x=1 in the
        // first file and x=2, x=3 in the second, the result is [1, 2, 3]. An unknown key yields an
        // empty array, not null.
        List<String> retList = new ArrayList<String>();

        for (PropertiesConfig config : this.propertiesConfigList) {
            if (config.containsKey(propertyName)) {
                String[] propertys = config.getProperty(propertyName);
                if (!ArrayUtils.isEmpty(propertys)) {
                    for (String propValue : propertys) {
                        retList.add(propValue);
                    }
                }
            }
        }

        return retList.toArray(new String[retList.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSingleProperty(String propertyName) {
        // For the example under getProperty this returns 1, the first value of the first file
        // holding the key.
        for (PropertiesConfig config : this.propertiesConfigList) {
            if (config.containsKey(propertyName)) {
                return config.getSingleProperty(propertyName);
            }
        }

        return null;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        for (PropertiesConfig config : this.propertiesConfigList) {
            config.afterPropertiesSet();
        }
    }

    @Override
    public void setRefreshers(List<ConfigRefresher> refreshers) {
        for (PropertiesConfig config : this.propertiesConfigList) {
            config.setRefreshers(refreshers);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> stringPropertyNames() {
        // A fresh HashSet, so a key present in several files is listed once.
        Set<String> retSet = new HashSet<String>();
        for (PropertiesConfig config : this.propertiesConfigList) {
            retSet.addAll(config.stringPropertyNames());
        }

        return retSet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProperty(boolean isPremanent, String propertyName,
            String... propertyValue) throws Exception {
        // Unlike the two-argument form there is no break, so every member holding the key is
        // updated and its refreshers notified.
        for (PropertiesConfig config : this.propertiesConfigList) {
            if (config.containsKey(propertyName)) {
                config.setProperty(isPremanent, propertyName, propertyValue);
            }
        }

    }
}
