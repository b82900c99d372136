package com.huawei.xtvmw.type.entity;

import com.huawei.xtvmw.commons.util.StringUtil;

/**
 * The version property of a type definition: the property's name and its type.
 */
public class VersionDefinition {
	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return StringUtil.toString(this);
	}
}
