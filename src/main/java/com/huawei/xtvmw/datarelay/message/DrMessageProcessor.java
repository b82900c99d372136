/*
 * Runs a message through its handlers, typically on an executor. The constructors build a queue
 * from the handler list for the message type, looking up the handler and controller providers in
 * ServiceServer when they are not passed in. run() invokes the handler at the head of the queue,
 * maps its returned code to a DrMessageController, and lets that controller remove the head and
 * choose the next handler or release the message. The priority feeds PriorityRunnable ordering.
 */
package com.huawei.xtvmw.datarelay.message;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DrMessageProcessor implements PriorityRunnable {
	private static XtvLogger logger = XtvLoggerFactory.getLogger(DrMessageProcessor.class);
    
	private final DrMessage message;
	private int priority;
	/**
	 * Stays null when no handler was found; run() then only releases the message.
	 */
	private Queue<DrMessageHandler> handlerQueue = null;
	private DrMessageControllerProvider controllerProvider;

	public DrMessageProcessor(DrMessage message,DrMessageHandlerProvider handlerProvider,DrMessageControllerProvider controllerProvider,int priority){
		this.controllerProvider = controllerProvider;
		this.message = message;
		this.priority = priority;
		// The parameter is reassigned here and used only inside this constructor; it is not kept
		// in a field.
		if(null == handlerProvider){
			ServiceObject handlerObject = ServiceServer.findServiceObject("datarelay.MessageHandlerProvider");
			handlerProvider = (null == handlerObject)?null:(DrMessageHandlerProvider)handlerObject.getInstance();
		}
		
		if(null == controllerProvider){
			ServiceObject controllerObject = ServiceServer.findServiceObject("datarelay.handler.DrMessageController");
			// May remain null; run() then throws at the first controller lookup, and its catch
			// block releases the message.
			this.controllerProvider = (null == controllerObject)?null:(DrMessageControllerProvider)controllerObject.getInstance();
		}

		if(null != handlerProvider){
		    // The message type is read now, so changing it afterwards does not change which
		    // handlers run.
		    List<DrMessageHandler> list = handlerProvider.getDatarelayMessageHandler(message.getMessageType());
			if ((null == list) || (list.isEmpty())) {
				if (logger.isWarnEnable()) {
					logger.warn("Can't find suitable handler for this MessageType");
				}
			}
			else{
				// Copying into a new queue keeps polling from consuming the dispatcher's own list.
				this.handlerQueue = new ConcurrentLinkedQueue(list);
			}
		}		
	}
	
	public DrMessageProcessor(DrMessage message,DrMessageControllerProvider controllerProvider,int priority){
		this(message,null,controllerProvider,priority);
	}
	
	public DrMessageProcessor(DrMessage message,DrMessageHandlerProvider handlerProvider,DrMessageControllerProvider controllerProvider){
		this(message,handlerProvider,controllerProvider,message.getPriority());
	}
	
	public DrMessageProcessor(DrMessage message,DrMessageControllerProvider controllerProvider){
		this(message,controllerProvider,message.getPriority());
	}
	
	public DrMessageProcessor(DrMessage message,DrMessageControllerProvider controllerProvider,Queue<DrMessageHandler> handlerQueue){
		this(message,controllerProvider,handlerQueue,message.getPriority());
	}
	
	/**
	 * The queue passed in is used as is, not copied, so processing consumes it.
	 */
	public DrMessageProcessor(DrMessage message,DrMessageControllerProvider controllerProvider,Queue<DrMessageHandler> handlerQueue,int priority){
		this.message = message;
		this.priority = priority;
		this.handlerQueue = handlerQueue;
		this.controllerProvider = controllerProvider;
		if(null == controllerProvider){
			ServiceObject controllerObject = ServiceServer.findServiceObject("datarelay.handler.DrMessageController");
			this.controllerProvider = (null == controllerObject)?null:(DrMessageControllerProvider)controllerObject.getInstance();
		}
	}

	public int getPriority() {
		return this.priority;
	}

	public void run() {
		try {
			// With nothing to run, waiters are released at once.
			if((null == this.handlerQueue) || this.handlerQueue.isEmpty()){
				this.message.returns();
				return;
			}
			
			DrMessageController controller;
			// Example: with handlers A and B, A returns CONTINUE, so the CONTINUE controller polls
			// A and returns B; B returns COMPLETE, so the COMPLETE controller polls B, releases
			// the message and returns null, ending the loop.
			for(DrMessageHandler handler = this.handlerQueue.peek();null != handler;handler = controller.getDrMessageHandler(message, this.handlerQueue, this.priority)){
				int interceptCode = handler.onDatarelayMessage(message);
				controller = controllerProvider.getDrMessageController(interceptCode);
				if(null == controller){
					// A code with no controller is treated as COMPLETE, so the message is released
					// and the loop stops.
					controller = DrMessageController.COMPLETE;
				}
			}			
		} catch (Exception e) {
			// A failing handler skips the rest of the queue, and the waiters are released here.
			this.message.returns();
			logger.error("#exception#",e);
		}
	}

}
