/*
 * Passes each message, unless it has expired, to the multicaster registered for the message's
 * mode. The mode-to-multicaster map is filled through registerDrMessageMulticaster, which
 * DrMessageMulticasterAssembler calls for each multicaster bean, and getSupportedModes reports the
 * keys of that map.
 */
package com.huawei.xtvmw.datarelay.message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 消息发布组件。消息发布组件按mode维护DrMessageMulticaster。
 * 消息发布者将消息通过指定mode发布给公告牌。
 * @see DrMessage
 * @see DrMessageMulticaster
 */
class DefaultDrMessageMulticaster implements DrMessageMulticaster {
	private Map<Integer,DrMessageMulticaster> multicasterMap = new HashMap();
    
	/**
	 * 根据message内置指定的mode发送给公告牌，已过期的消息不发送
	 * @param message 需要发布的消息
	 */
	public void fireDatarelayMessage(DrMessage message) {
		if(message.isExpired()){
    		return;
    	}
		// A mode with no registered multicaster gives null here, so the call below throws
		// NullPointerException.
		DrMessageMulticaster messageMulticaster = this.getDrMessageMulticaster(message.getMode());
		messageMulticaster.fireDatarelayMessage(message);
	}
	
	private DrMessageMulticaster getDrMessageMulticaster(int mode){
		return multicasterMap.get(mode);
	}
	
    void registerDrMessageMulticaster(int mode,DrMessageMulticaster messageMulticaster){
    	// Registering a second multicaster for the same mode replaces the first.
    	this.multicasterMap.put(mode, messageMulticaster);
    }

	public int[] getSupportedModes() {
		// The array follows HashMap key iteration order, not registration order.
		int[] ret = new int[multicasterMap.size()];
		int i = 0;
		for(Iterator itr = multicasterMap.keySet().iterator();itr.hasNext();){
			int mode = ((Integer)itr.next()).intValue();
			ret[i++] = mode; 			
		}
		return ret;
	}


}
