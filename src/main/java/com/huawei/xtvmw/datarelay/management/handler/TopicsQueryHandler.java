/*
 * Answers a topic query by looking up the topics subscribed for a client group and sending them
 * back on the same message. The constructor registers the handler for MS_TOPIC_QUERY. Both setters
 * must be called before onDatarelayMessage runs, because it uses the subscription operator on
 * every call and the config whenever the request has no group.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.SubscriptionOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.DatarelayManageTopics;
import com.huawei.xtvmw.datarelay.management.payload.TopicsQueryRequest;
import com.huawei.xtvmw.datarelay.management.payload.TopicsQueryResponse;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;

/**
 * 接收到来自客户端的请求，需要返回当前客户端所订阅的所有topic
 *
 */
public class TopicsQueryHandler extends OrderedMessageHandler implements
		SubscriptionOperatorAware, ConfigAware {

	private static XtvLogger logger = XtvLoggerFactory
			.getLogger(TopicsQueryHandler.class);

	private SubscriptionOperator subscriptionOperator = null;

	private Config config;

	public TopicsQueryHandler() {
		// Only topic query messages are routed to this handler.
		this.registerEventType(DatarelayManageTopics.MS_TOPIC_QUERY);
	}

	@Override
	public int onDatarelayMessage(DrMessage drMessage) {
		if (this.logger.isDebugEnable()) {
			StringBuffer debugLogSb = new StringBuffer(
					"Entre func [onDatarelayMessage]");
			debugLogSb.append("Received Message from Server ,The MessageType is");
			debugLogSb.append(" '");
			debugLogSb.append(drMessage.getMessageType());
			debugLogSb.append("'");
			this.logger.debug(debugLogSb.toString());
		}
		// The cast assumes the payload is a TopicsQueryRequest. Any other payload type throws
		// ClassCastException before the try block, so this handler does not log or return it.
		TopicsQueryRequest request = (TopicsQueryRequest) drMessage.getEvent()
				.getPayload();
		String clientGroup = request.getClientGroup();

		// A request without a group, such as one built with the no-argument TopicsQueryRequest
		// constructor, falls back to this node's own group.id property.
		if (null == clientGroup) {
			clientGroup = this.config.getSingleProperty("group.id");
		}

		try {
			String[] topics = this.subscriptionOperator
					.queryTopics(clientGroup);

			// On success the result carries code 0 and a TopicsQueryResponse that wraps the array
			// exactly as the operator returned it.
			MessageResult messageResult = new MessageResult();
			TopicsQueryResponse response = new TopicsQueryResponse(topics);
			messageResult.setPayload(response);
			drMessage.setMesneResult(messageResult);
			messageResult.setCode(0);
			drMessage.returns();
			if (this.logger.isDebugEnable()) {
				this.logger.debug("Exit func [onDatarelayMessage]");
			}

		} catch (Exception e) {
			// On any failure the error is logged and the message is still returned, but this
			// handler attaches no result, so the sender gets no topics and no code from here.
			this.logger.error("#exception#", e);
			drMessage.returns();
		}
		// CONTINUE is returned on both the success and the failure path.
		return CONTINUE;
	}

	@Override
	public void setSubscriptionOperator(SubscriptionOperator subscriptionOperator) {
		this.subscriptionOperator = subscriptionOperator;

	}

	public void setConfig(Config config) {
		this.config = config;

	}

}
