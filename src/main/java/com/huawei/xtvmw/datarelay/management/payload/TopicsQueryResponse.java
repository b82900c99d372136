/*
 * Serializable reply payload from TopicsQueryHandler holding the topic names returned by the
 * subscription operator, passed through as one array reference.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

/**
 * topic查询的返回，返回所有的topic名字
 *
 */
public class TopicsQueryResponse implements Serializable {

	private static final long serialVersionUID = 5189954495657823520L;

	private String[] topics = null;

	public TopicsQueryResponse(String[] topics) {
		super();
		this.topics = topics;
	}

	public String[] getTopics() {
		return this.topics;
	}

}
