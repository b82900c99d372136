/*
 * Serializable request payload for writing a configuration property: a name, its new values as an
 * array, and the premanent flag.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

public class ConfigSetRequest implements Serializable {

	private static final long serialVersionUID = -871162499808235241L;

	private String propertyName = null;

	private String[] propertyValues = null;

	/**
	 * The constructor, the only one, always overwrites this default of true, so the caller's flag
	 * decides the value.
	 */
	private boolean premanent = true;

	public ConfigSetRequest(String propertyName, String[] propertyValues,
			boolean premanent) {
		super();
		this.propertyName = propertyName;
		this.propertyValues = propertyValues;
		this.premanent = premanent;
	}

	public boolean isPremanent() {
		return this.premanent;
	}

	public String getPropertyName() {
		return this.propertyName;
	}

	public String[] getPropertyValues() {
		return this.propertyValues;
	}

}
