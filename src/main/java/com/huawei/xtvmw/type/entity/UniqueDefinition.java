package com.huawei.xtvmw.type.entity;

import com.huawei.xtvmw.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of properties whose values together must be unique, known by its id. Property names are
 * kept in the order they were added.
 */
public class UniqueDefinition {
	private String id;
	private final List<String> uniquePropertyNames = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getUniquePropertyNames() {
		return uniquePropertyNames;
	}

	public void addUniquePropertyName(String propertyName) {
		this.uniquePropertyNames.add(propertyName);
	}

	@Override
	public String toString() {
		return StringUtil.toString(this);
	}
}
