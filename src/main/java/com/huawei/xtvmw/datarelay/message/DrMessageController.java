/*
 * Defines how processing moves on after a handler returns: each controller removes the handler at
 * the head of the queue, then either names the next handler or releases the message and returns
 * null, which ends the loop in DrMessageProcessor.
 */
package com.huawei.xtvmw.datarelay.message;

import java.util.Queue;

/**
 * DrMessage 处理控制程序。负责能否终止DrMessage的传播工作。如果能够继续传播，则负责从Handler队列中选择下一个合适的Handler返回。
 * 会在每个Handler返回处理代码后被调用。
 *
 */
public interface DrMessageController {
	/**
	 * Removes the handler that just ran and returns the new head; when none is left it releases
	 * the message and returns null.
	 */
	final DrMessageController CONTINUE = new DrMessageController(){
		public DrMessageHandler getDrMessageHandler(DrMessage message,
				Queue<DrMessageHandler> handlerQueue, int priority) {
			
			
			DrMessageHandler obj = handlerQueue.poll();
			
			if (handlerQueue.isEmpty()) {
				message.returns();				
				return null;
			}
			else{
			    return handlerQueue.peek();
			}
		}
		
		public int getMessageCode() {
			return DrMessageHandler.CONTINUE;
		}
	};
	
	/**
	 * Removes the handler that just ran and releases the message, so no further handler runs.
	 */
	final DrMessageController COMPLETE = new DrMessageController(){
		public DrMessageHandler getDrMessageHandler(DrMessage message,
				Queue<DrMessageHandler> handlerQueue, int priority) {
			DrMessageHandler obj = handlerQueue.poll();
			message.returns();
			return null;
		}
		
		public int getMessageCode() {
			return DrMessageHandler.COMPLETE;
		}
	};
	
	int getMessageCode();
	DrMessageHandler getDrMessageHandler(DrMessage message,Queue<DrMessageHandler> handlerQueue,int priority);
	
}
