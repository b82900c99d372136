/*
 * Handles a heartbeaten message by probing the target group's service URLs with a HEARTBEAT event
 * and recording which URL answered. The URL list comes from ActiveUrlProvider through
 * getServiceUrl, with the payload's last active URL tried first, and each URL gets up to
 * retryTimes posts. The method returns CONTINUE on every path, so the outcome travels back only
 * through the changed HeartbeatData payload: its active URL and return code.
 */
package com.huawei.xtvmw.datarelay.server;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.payload.HeartbeatData;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息等内部接收类
 * 
 */
class HeartbeatMessageGenerator extends OrderedMessageHandler {

	private static XtvLogger logger = XtvLoggerFactory.getLogger(HeartbeatMessageGenerator.class);

	/**
	 * 消息等内部接收类消息总线，并且再此消息总线上注册关注的放消息类型
	 */
	public HeartbeatMessageGenerator() {
		super();
		this.registerEventType("heartbeaten");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.huawei.xtvmw.datarelay.message.OrderedMessageHandler#onDatarelayMessage
	 * (com.huawei.xtvmw.datarelay.message.DrMessage)
	 */
	@Override
	public int onDatarelayMessage(DrMessage message) {
		GenericEvent event = (GenericEvent) message.getEvent();
		HeartbeatData payload = (HeartbeatData) event.getPayload();
		String groupId = payload.getGroup();
		int retryTimes = payload.getRetryTimes();
		Result result = null;
		try {
			String activeUrl = payload.getActiveUrl();
			List<String> list = getServiceUrl(groupId);
			// No candidate URLs means no probe at all, and the payload is left untouched.
			if (null == list || list.size() == 0) {
				logger.error("Cannot getServiceUrl from groupid:" + groupId + ",so heartbeat stoped");
				return CONTINUE;
			}
			if (null != activeUrl) {
				// Prepending puts the last known good URL first; the same URL may appear again
				// later in the list.
				list.add(0, activeUrl);
			}
			GenericEvent subEvent = new GenericEvent("HEARTBEAT", null);
			subEvent.setMode(1);
			for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
				String url =  iterator.next();
				DatarelayStub stub = new DatarelayStub(url);
				// 最多尝试retryTimes次
				for (int i = 0; i < retryTimes; i++) {
					try {
						result = stub.postEvent(subEvent);
					} catch (Exception e) {
						// An exception drops this URL at once instead of spending the remaining
						// retries on it.
						logger.error("#exception#", e);
						break;
					}
					// 如果发送成功，则跳出循环
					if (result.getCode() == 0) {
						// Example: with retryTimes 3 and the list [A, B], three non-zero results
						// from A move on to B. Code 0 on B's first post stores B and return code
						// 0, which ends the search.
						payload.setActiveUrl(url);
						payload.setReturnCode(0);
						if (logger.isInfoEnable()) {
							logger.info(new StringBuffer().append("HeartBeatean to ").append(url)
									.append(" has successed ").toString());
						}
						break;
					}
				}
				if (payload.getReturnCode() == 0) {
					if (logger.isInfoEnable()) {
						logger.info(new StringBuffer().append("HeartBeatean to ").append(url)
								.append(" has successed ").toString());
					}
					return CONTINUE;
				} else {
					if (logger.isInfoEnable()) {
						logger.info(new StringBuffer().append("HeartBeatean to ").append(url)
								.append(" has failed").toString());
					}

				}
			}
		} catch (Exception e) {
			logger.error("#exception#", e);
		}
		// Reached when every URL failed or an exception escaped; the payload keeps the active URL
		// and return code it arrived with.
		return CONTINUE;
	}

	/**
	 * 获取表服务URL地址
	 *
	 * @param groupId
	 *            the group id
	 * @return the service url
	 * @throws Exception
	 *             the exception
	 */
	private List<String> getServiceUrl(String groupId) throws Exception {
		if (logger.isInfoEnable()) {
			logger.info(new StringBuffer().append("Ready to get ServiceUrl for ").append(groupId).toString());
		}
		// A LinkedList is used, not a fixed-size view of the array, so the caller can insert the
		// active URL at the front.
		List<String> list = new LinkedList<String>();
		String[] urls = new String[] {};
		urls = ActiveUrlProvider.getActiveUrlProvider().getActiveUrls(groupId);
		// A null or empty array leaves the list empty, and the caller takes that as having no
		// heartbeat target.
		if (null != urls && urls.length > 0) {
			if (logger.isInfoEnable()) {
				logger.info(new StringBuffer().append("The first-ServiceUrls for ").append(groupId).append(" is ")
						.append(urls[0]).toString());
			}
			for (String url : urls) {
				list.add(url);
			}
		} else {
			if (logger.isErrorEnable()) {
				logger.error(new StringBuffer().append("The ServiceUrls for ").append(groupId).append(" is not exit! ")
						.toString());
			}
		}
		return list;
	}
}
