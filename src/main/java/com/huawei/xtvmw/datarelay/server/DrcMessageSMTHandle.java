/*
 * Relays an SMT_DISPATCH_DRC_MESSAGE to the active service of the message's target group. It
 * resolves that group's URL through the WatchdogService, rewraps the incoming DrcMessagePayload as
 * an SC_DISPATCH_DRC_MESSAGE event with the same topic, and posts it with a DatarelayStub. A
 * missing URL, a result code of 1 or an exception yields COMPLETE; any other result yields
 * CONTINUE.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.DrcMessagePayload;
import com.huawei.xtvmw.datarelay.service.WatchdogService;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

/**
 * 消息分发组件：中转
 *
 */
public class DrcMessageSMTHandle extends OrderedMessageHandler {
	private static XtvLogger logger = XtvLoggerFactory.getLogger(AfterLaskInngerHandler.class);

	/**
	 * 消息分发组件构造函数
	 */
	public DrcMessageSMTHandle() {
		super();
		this.registerEventType("SMT_DISPATCH_DRC_MESSAGE");
		setOrder(0);
	}

	@Override
	public int onDatarelayMessage(DrMessage message) {
		if (logger.isDebugEnable()) {
			logger.debug(new StringBuffer().append(" Entre func [DrcMessageSMTHandle.onDatarelayMessage] ")
					.append("The MessageType is '").append(message.getMessageType()).append("'").toString());
		}
		String groupId = message.getTarget();
		String activeUrl = getActiveUrl(groupId);
		if (null == activeUrl) {
			logger.error("The activeUrl to" + groupId + "is null , So this dispatch Operator is hangUp !");
			return COMPLETE;
		}
		// These casts sit outside the try block, so an event that is not a GenericEvent carrying a
		// DrcMessagePayload throws to the caller instead of returning COMPLETE.
		GenericEvent subEvent = (GenericEvent) message.getEvent();
		DrcMessagePayload drcMessagePayload = (DrcMessagePayload) subEvent.getPayload();
		GenericEvent event = null;

		event = new GenericEvent("SC_DISPATCH_DRC_MESSAGE",message.getEvent().getTopic(), drcMessagePayload);
		try {
			DatarelayStub stub = new DatarelayStub(activeUrl);
			Result result = stub.postEvent(event);
			// Only code 1 stops here; code 0, for example, falls through to CONTINUE.
			if (result.getCode() == 1) {
				logger.error("DisPatch Operator to " + activeUrl + "is SCHEDULED !");
				return COMPLETE;
			}
		} catch (Exception e) {
			logger.error("#exception#", e);
			return COMPLETE;
		}
		if (logger.isDebugEnable()) {
			logger.debug(new StringBuffer().append(" Exit func [DrcMessageSMTHandle.onDatarelayMessage] ").toString());
		}

		return CONTINUE;
	}

	private String getActiveUrl(String groupId) {
		// The service is looked up by name on every call; a null URL from it makes the caller log
		// the problem and return COMPLETE.
		WatchdogService service = (WatchdogService) ServiceServer.getInstance("datarelay.WatchdogService");
		return service.getActiveServiceURL(groupId);
	}
}
