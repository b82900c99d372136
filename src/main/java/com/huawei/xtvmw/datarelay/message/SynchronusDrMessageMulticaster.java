/*
 * Runs the handlers for a message on the caller's thread, in the order given by the handler
 * provider, and stops at the first handler that returns a code other than CONTINUE. No controllers
 * are consulted. It serves mode 1, and its handler provider is injected by DrMessageDispatcher.
 */
package com.huawei.xtvmw.datarelay.message;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SynchronusDrMessageMulticaster implements DrMessageMulticaster,DrMessageHandlerProviderAware {
	private static XtvLogger logger = XtvLoggerFactory.getLogger(SynchronusDrMessageMulticaster.class);
	
	private DrMessageHandlerProvider handlerProvider;
    
	public void fireDatarelayMessage(DrMessage message) {
    	try {
    		List<DrMessageHandler> list = this.handlerProvider.getDatarelayMessageHandler(message.getMessageType());
    		
    		// With no list for the type, waiters are released at once; an empty list instead only
    		// logs a warning below.
    		if(null == list){
    			message.returns();
    			return;
    		}
    		
			Queue<DrMessageHandler> handlerQueue = new ConcurrentLinkedQueue(list);
			
			if (!handlerQueue.isEmpty()) {

				for (DrMessageHandler handler = handlerQueue.peek(); null != handler;) {
					int interceptCode = handler.onDatarelayMessage(message);
					// Only CONTINUE removes the head and moves to the next handler; any other
					// code, COMPLETE, HANGUP or SCHEDULE among them, ends the loop.
					if (DrMessageHandler.CONTINUE == interceptCode) {
						DrMessageHandler obj = handlerQueue.poll();						
						if (handlerQueue.isEmpty()) {
							handler = null;
						} else {
							handler = handlerQueue.peek();
							continue;
						}
					}
					else{
						handler = null;
					}
				}

			}
			else if (logger.isWarnEnable()) {
				logger.warn(new StringBuffer()
						.append(
								"Server has no suitable handler for this Message with type -- ")
						.append(message.getMessageType()).toString());
			}
		} catch (Exception e) {
			// Any exception, including one from a null handler provider or a failing handler,
			// skips the remaining handlers and releases the waiters.
			logger.error("#exception#",e);
			message.returns();
		}
	}

	public int[] getSupportedModes() {
		// 同步模式
		return new int[] { 1 };
	}

	public void setDrMessageHandlerProvider(DrMessageHandlerProvider provider) {
		this.handlerProvider = provider;
	}
	
}
