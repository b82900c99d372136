/*
 * Serializable reply payload carrying a group snapshot as an array of GroupObject. The getter
 * returns the same reference the constructor received.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import com.huawei.xtvmw.datarelay.permanent.GroupObject;

import java.io.Serializable;

public class GroupSnapshotResponse implements Serializable {

	private static final long serialVersionUID = -301215880409903798L;

	private GroupObject[] snaphot = null;

	public GroupSnapshotResponse(GroupObject[] snaphot) {
		super();
		this.snaphot = snaphot;
	}

	public GroupObject[] getSnaphot() {
		return this.snaphot;
	}

}
