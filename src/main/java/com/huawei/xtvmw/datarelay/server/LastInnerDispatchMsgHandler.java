/*
 * Relays an SMT_DISPATCH message to the active service of its target group. It resolves the URL
 * through the WatchdogService, builds an UpdatePayload from the event ID and the dispatch
 * payload's timestamp, and posts it as an SC_DISPATCH event with the original topic. A missing
 * URL, a result code of 1 or an exception yields COMPLETE; any other result yields CONTINUE.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.DispatchPayload;
import com.huawei.xtvmw.datarelay.payload.UpdatePayload;
import com.huawei.xtvmw.datarelay.service.WatchdogService;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

/**
 * 消息分发组件：中转
 * 
 */
class LastInnerDispatchMsgHandler extends OrderedMessageHandler {
	private static XtvLogger logger = XtvLoggerFactory.getLogger(LastInnerDispatchMsgHandler.class);

	/**
	 * 消息分发组件构造函数
	 */
	public LastInnerDispatchMsgHandler() {
		super();
		setOrder(10);
		this.registerEventType("SMT_DISPATCH");
	}

	@Override
	public int onDatarelayMessage(DrMessage message) {
		if (logger.isDebugEnable()) {
			logger.debug(new StringBuffer().append(" Entre func [onDatarelayMessage] ")
					.append("The MessageType is '").append(message.getMessageType()).append("'").toString());
		}
		String groupId = message.getTarget();
		String activeUrl = getActiveUrl(groupId);
		if (null == activeUrl) {
			logger.error("The activeUrl to" + groupId + "is null , So this dispatch Operator is hangUp !");
			return COMPLETE;
		}
		// The casts and the payload build sit outside the try, so a wrong event or payload type
		// throws to the caller instead of returning COMPLETE.
		GenericEvent subEvent = (GenericEvent) message.getEvent();
		DispatchPayload dispatchPayload = (DispatchPayload) subEvent.getPayload();
		UpdatePayload payload = new UpdatePayload(message.getEvent().getEventID(), Long.valueOf(dispatchPayload.getTimeSamp()));
		GenericEvent event = null;

		event = new GenericEvent("SC_DISPATCH",message.getEvent().getTopic(), payload);
		try {
			DatarelayStub stub = new DatarelayStub(activeUrl);
			Result result = stub.postEvent(event);
			// Only code 1 ends with COMPLETE; any other code falls through to CONTINUE.
			if (result.getCode() == 1) {
				logger.error("DisPatch Operator to " + activeUrl + "is SCHEDULED !");
				return COMPLETE;
			}
		} catch (Exception e) {
			logger.error("#exception#", e);
			return COMPLETE;
		}
		if (logger.isDebugEnable()) {
			logger.debug(new StringBuffer().append(" Exit func [onDatarelayMessage] ").toString());
		}

		return CONTINUE;
	}

	private String getActiveUrl(String groupId) {
		// The service is fetched by name on each message, so the URL reflects the watchdog's
		// current choice for the group.
		WatchdogService service = (WatchdogService) ServiceServer.getInstance("datarelay.WatchdogService");
		return service.getActiveServiceURL(groupId);
	}
}
