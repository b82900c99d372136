/*
 * Properties subclass with typed getters that fall back to a caller default when a key is missing
 * or cannot be parsed. Every getter reads through Properties.getProperty, so values from a
 * defaults Properties passed to the constructor count as well. AbstractFieldBuilder reads
 * case.locale from it to lowercase analyzed values.
 */
package com.huawei.xtvmw.searchengine.lucene;

import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class LuceneConfig extends Properties {
	private static final long serialVersionUID = 4424192451667232839L;

	/**
	 * 是否大小写区分
	 */
	public final static String CASE_SENSITIVE = "case.sensitive";
	
	/**
	 * 所属地区
	 */
	public final static String CASE_LOCALE = "case.locale";

	/**
	 * Default field of text searches (system property text.search.name, read once when the class
	 * loads): unfielded text is parsed against it, and word-split text is copied into it.
	 */
	public final static String TEXT_NAME = System.getProperty("text.search.name", "zig_all");

	public LuceneConfig() {
		super();
	}

	public LuceneConfig(Properties defaults) {
		super(defaults);
	}

	public boolean getBoolean(String propertyName, boolean defaultValue) {
		String strValue = getProperty(propertyName);
		// Blank text gives the default. Otherwise only "true", in any letter case, is true, so
		// "yes" or "1" read as false.
		return StringUtils.isBlank(strValue) ? defaultValue : Boolean
				.parseBoolean(strValue);
	}

	public String getString(String propertyName, String defaultValue) {
		return getProperty(propertyName, defaultValue);
	}

	public int getInt(String propertyName, int defaultValue) {
		String strValue = getProperty(propertyName);
		try {
			// A missing key reaches parseInt as null and throws, as do non-numeric or padded text
			// such as " 5", so each of these yields the default.
			return Integer.parseInt(strValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public long getLong(String propertyName, long defaultValue) {
		String strValue = getProperty(propertyName);
		// Same fallback rules as getInt, for values in long range.
		try {
			return Long.parseLong(strValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public Locale getLocale(String propertyName, Locale defaultValue) {
		String strValue = getProperty(propertyName);
		// The whole text becomes the language part only, so a value like "zh" works while "en_US"
		// does not set a country.
		return StringUtils.isBlank(strValue) ? defaultValue : new Locale(
				strValue);
	}

}
