/*
 * Loads one properties resource line by line into a map from key to a list of values. It also
 * keeps an ordered list of the file's lines, so the file can be rewritten with its comments, blank
 * lines and key order intact. afterPropertiesSet does the first load, so setResource must come
 * first, and refresh reloads into fresh structures. The write methods change a key's values in the
 * map and then save, which rewrites the whole file from the line list and takes each key's values
 * from the map.
 */
package com.huawei.xtvmw.commons.config;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

/**
 * 
 * Properties配置文件
 * 
 */
public class PropertiesConfig implements RefreshableConfig, InitializingBean {
    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(PropertiesConfig.class);

    /**
     * One remembered line of the file. It is either a key (config true, element holds the trimmed
     * key) or a comment or blank line kept verbatim (config false).
     */
    private static class ConfigElement {
        private boolean config = true;

        public String getElement() {
            return element;
        }

        public boolean isConfig() {
            return config;
        }

        private final String element;

        /**
         * 构造函数
         *
         * @param isConfig
         *            是否为配置项
         * @param element
         *            行内容
         */
        ConfigElement(boolean isConfig, String element) {
            this.config = isConfig;
            this.element = element;
        }

        /**
         * 构造函数，创建配置项
         *
         * @param element
         *            配置项名
         */
        ConfigElement(String element) {
            this.element = element;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ConfigElement other = (ConfigElement) obj;
            // The flag is part of equality, so a key never matches a comment line with the same
            // text when looked up.
            if (this.config != other.config)
                return false;
            if (this.element == null) {
                if (other.element != null)
                    return false;
            }
            else if (!this.element.equals(other.element))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (this.config ? 1231 : 1237);
            result = prime * result
                    + ((this.element == null) ? 0 : this.element.hashCode());
            return result;
        }
    }

    /**
     * Line order used by save; each key appears once, at the place of its first occurrence.
     */
    private List<ConfigElement> configList = new LinkedList<ConfigElement>();

    /**
     * Key to all its values in file order; a key repeated in the file collects one value per line.
     */
    private Map<String, List<String>> configMap = new ConcurrentHashMap<String, List<String>>();

    private Resource resource = null;

    private List<ConfigRefresher> refreshers = null;

    @Override
    public void afterPropertiesSet() throws Exception {
        load(configMap, configList);
    }

    /**
     * 是否包含配置项
     *
     * @param key
     *            配置项名
     * @return 是否包含
     */
    public boolean containsKey(String key) {
        return configMap.containsKey(key);
    }

    @Override
    public synchronized String[] getProperty(String propertyName) {
        // Returns a new array copied from the list, so callers cannot change stored values through
        // it; a missing key gives an empty array, never null.
        List<String> valueList = configMap.get(propertyName);
        if (null == valueList) {
            return new String[0];
        }

        return valueList.toArray(new String[valueList.size()]);
    }

    @Override
    public String getSingleProperty(String propertyName) {
        String[] values = getProperty(propertyName);
        if (null != values && values.length > 0) {
            return values[0];
        }

        return null;
    }

    private synchronized void load(Map<String, List<String>> configMap,
            List<ConfigElement> configList) throws Exception {
        BufferedReader br = null;
        InputStream inputStream = null;
        try {
            inputStream = resource.getInputStream();
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            int poskey = -1;
            String key = null;
            String value = null;
            ConfigElement configItem = null;
            while ((line = br.readLine()) != null) {
                // Only lines whose trimmed text starts with # count as comments; they and blank
                // lines are kept verbatim for save but add nothing to the map.
                if (line.trim().startsWith("#")) {
                    configList.add(new ConfigElement(false, line));
                    continue;
                }

                if (line.trim().length() == 0) {
                    configList.add(new ConfigElement(false, line));
                    continue;
                }

                poskey = line.indexOf('=');
                // A line without = is logged and skipped entirely, so it is absent from the map
                // and dropped from the file on the next save.
                if (poskey < 0) {
                    if (logger.isWarnEnable()) {
                        logger.warn(new StringBuffer().append("config ")
                                .append(line).append(" define illegal.")
                                .toString());
                    }
                    continue;
                }

                // Splits at the first =, so a=b=c gives key a and value b=c; both sides are
                // trimmed, so " a = 1 " gives key a and value 1.
                key = line.substring(0, poskey);
                value = line.substring(poskey + 1, line.length());
                put(configMap, key.trim(), value.trim());

                configItem = new ConfigElement(key.trim());
                // Keeps a key's line only once. For a=1 followed by a=2, the map holds a to [1, 2]
                // and the list one element, so save writes a=1 and a=2 together where the first
                // line was.
                if (!configList.contains(configItem)) {
                    configList.add(configItem);
                }
            }
        }
        finally {
            // Closing the reader also closes the wrapped InputStreamReader and the resource's
            // stream.
            CommonUtils.closeQuietly(br);
        }
    }

    private synchronized void put(Map<String, List<String>> configMap,
            String propertyName, String propertyValue) {
        List<String> configValue = configMap.get(propertyName);
        if (null == configValue) {
            configValue = new ArrayList<String>();
            configMap.put(propertyName, configValue);
        }

        configValue.add(propertyValue);
    }

    @Override
    public synchronized void refresh() throws Exception {
        // 加载配置文件，检查合法性
        Map<String, List<String>> cfgMap = new ConcurrentHashMap<String, List<String>>();
        List<ConfigElement> cfgList = new LinkedList<ConfigElement>();
        load(cfgMap, cfgList);

        // The new map and list replace the current ones only after load returns, so an exception
        // while reading leaves the previous values in place.
        this.configMap = cfgMap;
        this.configList = cfgList;
    }

    private void save() throws Exception {
        String lineSpec = System.getProperty("line.separator", "\n");
        // getFile needs a resource backed by a file on the file system; Spring throws an exception
        // otherwise.
        File configFile = resource.getFile();
        FileWriter fw = null;

        try {
            fw = new FileWriter(configFile);
            List<ConfigElement> saveList = new ArrayList<ConfigElement>();
            saveList.addAll(configList);

            for (ConfigElement element : saveList) {
                if (element.isConfig()) {
                    String[] propValues = getProperty(element.getElement());
                    // A key whose value list is empty is written as key= so its line survives; a
                    // key with n values is written as n lines.
                    if (null == propValues || propValues.length == 0) {
                        fw.write(element.getElement() + "=" + lineSpec);
                    }
                    else {
                        for (String value : propValues) {
                            fw.write(element.getElement() + "=" + value
                                    + lineSpec);
                        }
                    }
                }
                else {
                    fw.write(element.getElement() + lineSpec);
                }
            }

            fw.flush();
        }
        finally {
            CommonUtils.closeQuietly(fw);
        }
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public synchronized void setProperty(boolean isPremanent,
            String propertyName, String... propertyValue) throws Exception {

        if (!containsKey(propertyName)) {
            return;
        }

        if (null != refreshers) {
            // Every refresher is called before anything changes, and the boolean each returns does
            // not affect what follows.
            for (ConfigRefresher refresher : refreshers) {
                refresher.onRefreshConfig(propertyName, propertyValue);
            }
        }

        // When isPremanent is false the refreshers have been told, but nothing here is stored or
        // written.
        if (isPremanent) {
            List<String> valueList = configMap.get(propertyName);
            if (null == valueList) {
                valueList = new ArrayList<String>();
            }

            valueList.clear();
            for (String value : propertyValue) {
                valueList.add(value);
            }

            configMap.put(propertyName, valueList);
            this.save();
        }
    }

    @Override
    public synchronized void setProperty(String propertyName,
            String... propertyValue) throws Exception {
        // An existing value list is cleared and refilled in place rather than replaced, and then
        // the file is rewritten; this form calls no refreshers.
        List<String> valueList = configMap.get(propertyName);
        if (null == valueList) {
            valueList = new ArrayList<String>();
        }

        valueList.clear();
        for (String value : propertyValue) {
            valueList.add(value);
        }

        configMap.put(propertyName, valueList);
        this.save();
    }

    @Override
    public void setRefreshers(List<ConfigRefresher> refreshers) {
        this.refreshers = refreshers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> stringPropertyNames() {
        // Returns the key view of the map current at call time; once refresh swaps in a new map,
        // this view no longer follows the file.
        return this.configMap.keySet();
    }
}
