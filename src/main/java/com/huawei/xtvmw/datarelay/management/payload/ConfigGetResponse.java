/*
 * Serializable reply payload holding the values read for a configuration property as a string
 * array. The getter hands back the same array reference the constructor received.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

public class ConfigGetResponse implements Serializable {

	private static final long serialVersionUID = -5946295510106015195L;
	private String[] propertyValues = null;

	public ConfigGetResponse(String[] propertyValues) {
		super();
		this.propertyValues = propertyValues;
	}

	public String[] getPropertyValues() {
		return this.propertyValues;
	}

}
