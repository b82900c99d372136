/*
 * Serializable request payload naming one configuration property to read. The name is set once by
 * the constructor and exposed through getPeopertyName.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

public class ConfigGetRequest implements Serializable {

	private static final long serialVersionUID = -4399809949293630136L;
	private String peopertyName = null;

	public ConfigGetRequest(String peopertyName) {
		super();
		this.peopertyName = peopertyName;
	}

	public String getPeopertyName() {
		return this.peopertyName;
	}

}
