/*
 * Delivers a breakpoint payload to the remote relay service whose URL is the message target. The
 * internal dispatch message is rewrapped as a data-dispatch event with the same topic and payload
 * and posted through a stub. Failures are only logged, and every path returns COMPLETE.
 */
package com.huawei.iptvmw.datarelay.breakpoint.handler;

import com.huawei.iptvmw.datarelay.breakpoint.BreakpointMessageType;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.datarelay.GenericEvent;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.OrderedMessageHandler;
import com.huawei.xtvmw.datarelay.stub.DatarelayStub;

public class BreakpointDispatchHandler extends OrderedMessageHandler {
	private static XtvLogger logger = XtvLoggerFactory.getLogger(BreakpointDispatchHandler.class);
	public BreakpointDispatchHandler() {
		setOrder(0);
		// 注册用户消息类型
	    registerEventType(BreakpointMessageType.BREAKPOINT_DISPATCH);
	}

	@Override
	public int onDatarelayMessage(DrMessage message) {
		// 1.提取Message的Target
		String serviceUrl = message.getTarget();

		// 2.提取Message中的Event中的断点信息
		Object breakpointPayLoad = message.getEvent().getPayload(); 
		// The payload object itself is passed on, not copied; only the event type changes.
		GenericEvent event = new GenericEvent(BreakpointMessageType.BREAKPOINT_DATA_DISPATCH, message.getEvent().getTopic(),  breakpointPayLoad);
		// 3.调用DataRelayBroadcasterStub的postevent方法
		DatarelayStub drStub;
		try
		{
			// A failure while building the stub reaches the outer catch and is not retried.
			drStub = new DatarelayStub(serviceUrl);
			// At most two attempts, and only a thrown exception leads to the second one. Any
			// returned result ends the loop, so a result code of 1 is logged once and never
			// retried.
			for (int i = 0; i < 2; i++)    //重试机制
			{
				try {
					Result result = drStub.postEvent(event);
					if (result.getCode() == 1) {
						logger.error("breakpoint operator failed : " + serviceUrl);
					}
					return COMPLETE;
				} catch (Throwable t) {
					logger.error("#exception#", t);
					continue;
				}
			}
		} catch (Throwable e)
		{
			// 记录错误日志
			logger.error("#exception#", e);
			// 此处为Handler处理的最终位置，异常在此捕获
		}
		return COMPLETE;
	}
}
