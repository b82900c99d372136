/*
 * Extends Config with reloading, writing and listing of key names, and provides two shared
 * ready-made implementations. NULL answers every lookup as empty and rejects refresh and the
 * two-argument setProperty with UnsupportedOperationException. MEMOREY keeps values only in
 * memory, in one instance shared by every caller, with nothing to reload or save.
 */
package com.huawei.xtvmw.commons.config;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 可刷新的配置文件
 * 
 */
public interface RefreshableConfig extends Config {
    /**
     * null config。
     * 
     */
    public final static RefreshableConfig NULL = new RefreshableConfig() {
        @Override
        public void refresh() throws Exception {
            throw new UnsupportedOperationException(
                    "refresh can not support");
        }

        @Override
        public void setProperty(String propertyName,
                String... propertyValue) throws Exception {
            throw new UnsupportedOperationException("setProperty can not support");
        }

        @Override
        public String[] getProperty(String propertyName) {
            // Returns an empty array rather than null, so callers may iterate the result directly.
            return new String[0];
        }

        @Override
        public String getSingleProperty(String propertyName) {
            return null;
        }

        @Override
        public void setRefreshers(List<ConfigRefresher> refreshers) {

        }

        @Override
        public Set<String> stringPropertyNames() {
            return new HashSet<String>(0);
        }

        // Unlike the two-argument form this one does not throw; the call is simply ignored.
        @Override
        public void setProperty(boolean isPremanent, String propertyName,
                String... propertyValue) {

        }
    };

    /**
     * 内存配置support。
     * 
     */
    public final static RefreshableConfig MEMOREY = new RefreshableConfig() {
        // Each key maps to a linked list of every value added for it.
        private Map<String, List<String>> configMap = new ConcurrentHashMap<String, List<String>>();

        // Names ever set, kept apart from the map. stringPropertyNames returns this same set
        // instance, so later setProperty calls show up in a set obtained earlier.
        private Set<String> configSet = new HashSet<String>();

        // Nothing to reload, since there is no backing file.
        @Override
        public void refresh() throws Exception {

        }

        @Override
        public synchronized void setProperty(String propertyName, String... propertyValue)
                throws Exception {
            // Values are appended, not replaced: setProperty("a", "1") then setProperty("a", "2",
            // "3") leaves a holding [1, 2, 3], and getSingleProperty returns 1.
            List<String> list = configMap.get(propertyName);
            if (null == list) {
                list = new LinkedList<String>();
                for (String value : propertyValue) {
                    list.add(value);
                }

                configMap.put(propertyName, list);
            }
            else {
                for (String value : propertyValue) {
                    list.add(value);
                }
            }

            configSet.add(propertyName);
        }

        @Override
        public void setRefreshers(List<ConfigRefresher> refreshers) {

        }

        @Override
        public String[] getProperty(String propertyName) {
            List<String> list = configMap.get(propertyName);
            // An unknown key gives null here, where NULL and PropertiesConfig give an empty array;
            // getSingleProperty below handles both.
            if (null == list) {
                return null;
            }

            return list.toArray(new String[list.size()]);
        }

        @Override
        public String getSingleProperty(String propertyName) {
            String[] properties = getProperty(propertyName);
            if (null != properties && properties.length > 0) {
                return properties[0];
            }

            return null;
        }

        @Override
        public Set<String> stringPropertyNames() {
            return this.configSet;
        }

        // The persistent form does nothing, so values reach MEMOREY only through the two-argument
        // setProperty.
        @Override
        public void setProperty(boolean isPremanent, String propertyName,
                String... propertyValue) {

        }
    };

    /**
     * 刷新配置
     * 
     * @throws Exception
     *             Exception
     */
    void refresh() throws Exception;

    /**
     * set property
     * 
     * @param propertyName
     *            property name
     * @param propertyValue
     *            property
     */
    void setProperty(String propertyName, String... propertyValue)
            throws Exception;

    /**
     * 设置ConfigRefresher列表
     *
     * @param refreshers
     *            ConfigRefresher列表
     */
    void setRefreshers(final List<ConfigRefresher> refreshers);

    /**
     * 获取所有配置项名
     *
     * @return 配置项名集合
     */
    Set<String> stringPropertyNames();

    /**
     * set property
     * 
     * @param isPremanent
     *            whether to persist the value
     * @param propertyName
     *            property name
     * @param propertyValue
     *            property
     */
    void setProperty(boolean isPremanent, String propertyName,
            String... propertyValue) throws Exception;
}
