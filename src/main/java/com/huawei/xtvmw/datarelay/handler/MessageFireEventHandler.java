/*
 * Wraps an event in a DrMessage and broadcasts it through the multicaster injected via
 * setDrMessageMulticaster, which must be called before handle. For some dispatch event types and
 * message types, it attaches a MessageResult with code 0 before broadcasting. For those message
 * types it also sets mode 0. It then returns the message's result, read one of two ways depending
 * on the event's time to live.
 */
package com.huawei.xtvmw.datarelay.handler;

import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticaster;
import com.huawei.xtvmw.datarelay.message.DrMessageMulticasterAware;

/**
 * <p>将事件包装为消息并广播的默认事件处理器</p>
 *
 */
public class MessageFireEventHandler implements EventHandler ,DrMessageMulticasterAware{

    private DrMessageMulticaster messageMulticaster;

    public MessageFireEventHandler() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEventType() {
        // No event type is reported, so EventHandlerDispatcher's type map cannot hold this
        // handler; there it is reachable only as the default.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Result handle(Event event) {
        DrMessage message = new DrMessage(event);
        
		// 分发类事件预先设置成功结果
		if(message.getEvent().getType().equals("SC_DISPATCH")||message.getEvent().getType().equals("CS_DISPATCH")){
			MessageResult result = new MessageResult();
			message.setMesneResult(result);
			result.setCode(0);
		}else{
		// A second set of event types gets the same code-0 preset; it is only checked when the
		// first set did not match.
		if(message.getEvent().getType().equals("SC_DISPATCH_DRC_MESSAGE")||message.getEvent().getType().equals("DATA_DISPATCH")||message.getEvent().getType().equals("CS_DISPATCHDRC_MESSAGE")
				||message.getEvent().getType().equals("ITV_DATA_DISPATCH")||message.getEvent().getType().equals("breakpoint_data_dispatch")){
			MessageResult result = new MessageResult();
			message.setMesneResult(result);
			result.setCode(0);
		}
		}
		// The message-type checks below are independent of the event-type checks; a match sets
		// mode 0 and replaces any result attached above with a new code-0 one.
		if(message.getMessageType().equals("COMPLETE_NOTIFY")){
			message.setMode(0);
			MessageResult result = new MessageResult();
			message.setMesneResult(result);
			result.setCode(0);
		}
		if(message.getMessageType().equals("self_mutual_msg")){
			message.setMode(0);
			MessageResult result = new MessageResult();
			message.setMesneResult(result);
			result.setCode(0);
		}
		if(message.getMessageType().equals("itv_self_mutual_msg")){
			message.setMode(0);
			MessageResult result = new MessageResult();
			message.setMesneResult(result);
			result.setCode(0);
		}
		if(message.getMessageType().equals("breakpoint_msg")){
			message.setMode(0);
			MessageResult result = new MessageResult();
			message.setMesneResult(result);
			result.setCode(0);
		}
		// Throws NullPointerException if no multicaster was injected.
		messageMulticaster.fireDatarelayMessage(message);
		// With a time to live above zero, e.g. 5000, the no-argument getResult() is used; a value
		// of 0 or below is passed to getResult(long).
		return (message.getEvent().getTimeToLive() > 0L) ? message.getResult() : message.getResult(message.getEvent().getTimeToLive());
    }

	@Override
	public void setDrMessageMulticaster(DrMessageMulticaster messageMulticaster) {
		this.messageMulticaster = messageMulticaster;
	}
}
