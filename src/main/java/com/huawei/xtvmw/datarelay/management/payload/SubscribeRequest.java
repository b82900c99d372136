/*
 * Serializable request payload pairing a client group with the topics to act on.
 * UnsubscribeTopicHandler also reads it, building one subscription record per topic for the group.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

/**
 * 订阅请求，供客户端到目标服务器订阅TOPIC使用
 *
 */
public class SubscribeRequest implements Serializable {

	private static final long serialVersionUID = -5762728323864370617L;

	private String clientGroup;

	private String[] topics;

	public SubscribeRequest(String clientGroup, String[] topics) {
		super();
		this.clientGroup = clientGroup;
		this.topics = topics;
	}

	public String getClientGroup() {
		return this.clientGroup;
	}

	public String[] getTopics() {
		return this.topics;
	}

}
