/*
 * Serializable request payload naming the client group whose topics are wanted. The no-argument
 * constructor leaves the group null, which TopicsQueryHandler replaces with its configured
 * group.id.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

/**
 * 查询符合group的topic的请求，请求中含有对应的group
 *
 */
public class TopicsQueryRequest implements Serializable {

	private static final long serialVersionUID = -5505709711940182073L;

	private String clientGroup;

	public TopicsQueryRequest(String clientGroup) {
		super();
		this.clientGroup = clientGroup;
	}

	public TopicsQueryRequest() {

	}

	public String getClientGroup() {
		return this.clientGroup;
	}

}
