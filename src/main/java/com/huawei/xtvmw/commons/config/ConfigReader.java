package com.huawei.xtvmw.commons.config;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.springframework.util.Assert;

/**
 * 
 * config reader
 * 
 */
public class ConfigReader {
    private final Config config;

    /**
     * construction
     * 
     * @param config
     *            config object
     */
    public ConfigReader(Config config) {
        // Null is rejected here, so the getters never check the config.
        Assert.notNull(config, "config can not be null");
        this.config = config;
    }

    /**
     * get config
     * 
     * @param propertyName
     *            property name
     * @param defaultValue
     *            default value
     * @return value
     */
    public String getString(String propertyName, String defaultValue) {
        String value = this.config.getSingleProperty(propertyName);
        return null == value ? defaultValue : value;
    }

    /**
     * get config
     * 
     * @param propertyName
     *            property name
     * @param defaultValue
     *            default value
     * @return value
     */
    public int getInt(String propertyName, int defaultValue) {
        String value = this.config.getSingleProperty(propertyName);
        // The default applies only when the property is absent; a present non-numeric value such
        // as "abc" throws NumberFormatException.
        return null == value ? defaultValue : Integer.parseInt(value);
    }

    /**
     * get config
     * 
     * @param propertyName
     *            property name
     * @param defaultValue
     *            default value
     * @return value
     */
    public long getLong(String propertyName, long defaultValue) {
        String value = this.config.getSingleProperty(propertyName);
        return null == value ? defaultValue : Long.parseLong(value);
    }

    public boolean getBoolean(String propertyName, boolean defaultValue) {
        String value = this.config.getSingleProperty(propertyName);
        // Any value other than "true" in any case gives false; for example "yes" yields false, not
        // the default.
        return null == value ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * get property
     * 
     * @param propertyName
     *            property name
     * @return value
     */
    public String[] getString(String propertyName) {
        String[] values = this.config.getProperty(propertyName);
        // Never null: an absent property yields an empty array.
        return null == values ? new String[0] : values;
    }

    /**
     * get config
     *
     * @param propertyName
     *            property name
     * @return value
     */
    public URL getURL(String propertyName) {
        String value = this.config.getSingleProperty(propertyName);
        if (null == value) {
            return null;
        }
        try {
            // The dummy handler lets any protocol parse without a registered handler; opening the
            // resulting URL throws.
            return new URL(null, value, new DummyURLStreamHandler());
        }
        catch (MalformedURLException e) {
            // Wraps the parse error with the property name, not the value.
            throw new IllegalArgumentException("URL '" + propertyName
                    + "' is illegal.", e);
        }
    }

    /**
     * 
     * 解析URL时，无需真正建立连接，因此这里为URL提供一个虚拟的
     * URLStreamHandler实现。
     * 
     */
    private static class DummyURLStreamHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            // Only parsing is supported; connections are never opened.
            throw new UnsupportedOperationException();
        }
    }
}
