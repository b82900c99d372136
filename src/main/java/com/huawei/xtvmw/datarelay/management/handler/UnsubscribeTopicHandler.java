/*
 * Handles unsubscribe messages by turning the requested topics into subscription records for the
 * client group and deleting them through the subscription operator. The constructor registers the
 * handler for MS_UNSUBSCRIBE_TOPIC. setSubscriptionOperator must run before any message arrives,
 * because the delete call uses that field.
 */
package com.huawei.xtvmw.datarelay.management.handler;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.dataaccess.SubscriptionOperator;
import com.huawei.xtvmw.datarelay.dataaccess.helper.SubscriptionOperatorAware;
import com.huawei.xtvmw.datarelay.management.payload.DatarelayManageTopics;
import com.huawei.xtvmw.datarelay.management.payload.SubscribeRequest;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.permanent.SubscriptionObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收到来自客户端的退订topic请求，退订后，相关的topic数据将不会发送给客户端
 *
 */
public class UnsubscribeTopicHandler extends OrderedMessageHandler implements
		SubscriptionOperatorAware {

	private static XtvLogger logger = XtvLoggerFactory
			.getLogger(UnsubscribeTopicHandler.class);

	private SubscriptionOperator subscriptionOperator = null;

	public UnsubscribeTopicHandler() {
		this.registerEventType(DatarelayManageTopics.MS_UNSUBSCRIBE_TOPIC);
	}

	@Override
	public int onDatarelayMessage(DrMessage drMessage) {
		// The payload is cast to SubscribeRequest, the same type used for subscribing. The cast
		// and the loop below run outside the try, so a wrong payload type or a null topics array
		// throws instead of being logged.
		SubscribeRequest request = (SubscribeRequest) drMessage.getEvent()
				.getPayload();
		List<SubscriptionObject> subList = new ArrayList<SubscriptionObject>();
		String clientGroup = request.getClientGroup();
		// One record is built per topic, all sharing the request's group. For topics {a, b} and
		// group g this yields (a, g) and (b, g), and an empty topics array yields an empty delete.
		for (String topic : request.getTopics()) {
			subList.add(new SubscriptionObject(topic, clientGroup));
		}
		SubscriptionObject[] subscriptionObjects = subList
				.toArray(new SubscriptionObject[subList.size()]);

		try {
			// Success replies with code 0 and no payload.
			this.subscriptionOperator.delete(subscriptionObjects);
			MessageResult messageResult = new MessageResult();
			drMessage.setMesneResult(messageResult);
			messageResult.setCode(0);
			drMessage.returns();
			if (this.logger.isDebugEnable()) {
				this.logger.debug("Exit func [onDatarelayMessage]");
			}

		} catch (Exception e) {
			// On failure nothing is attached to the message before it is returned.
			this.logger.error("#exception#", e);
			drMessage.returns();
		}
		return CONTINUE;
	}

	@Override
	public void setSubscriptionOperator(SubscriptionOperator subscriptionOperator) {
		this.subscriptionOperator = subscriptionOperator;

	}

}
