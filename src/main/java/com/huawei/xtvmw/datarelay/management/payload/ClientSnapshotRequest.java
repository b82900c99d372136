/*
 * Serializable request payload carrying the server group whose client snapshot is wanted. The
 * group is fixed at construction and can only be read afterwards.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

/**
 * 客户端快照请求
 *
 */
public class ClientSnapshotRequest implements Serializable {

	private static final long serialVersionUID = 2976291151364096315L;

	private String serverGroup;

	public ClientSnapshotRequest(String serverGroup) {
		super();
		this.serverGroup = serverGroup;
	}

	public String getServerGroup() {
		return this.serverGroup;
	}

}
