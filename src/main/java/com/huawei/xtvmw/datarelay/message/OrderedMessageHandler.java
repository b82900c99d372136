/*
 * Provides a base handler with a settable order, 0 by default, used by DrMessageDispatcher for
 * sorting, and an accept set that subclasses fill through registerEventType. returnMessage stores
 * a result code on the message.
 */
package com.huawei.xtvmw.datarelay.message;

import com.huawei.xtvmw.datarelay.MessageResult;

import java.util.HashSet;
import java.util.Set;

import org.springframework.core.Ordered;

public abstract class OrderedMessageHandler implements DrMessageHandler,Ordered{
	
	private int order = 0;
	
	/**
	 * The dispatcher reads this set once, when the bean is post-processed, so types registered
	 * after that are not indexed.
	 */
	private Set<String> acceptSet = new HashSet();
	
	public Set<String> getAcceptType() {
		return this.acceptSet;
	}
	
	public int getOrder() {
		return this.order;
	}
	
	public void setOrder(int myOrder){
		this.order = myOrder;
	}
	
	protected Set<String> getAcceptSet(){
		return this.acceptSet;
	}
	
	protected void registerEventType(String... topics){
		if(null != topics){
			for(int i = 0;i < topics.length;i++){
				this.acceptSet.add(topics[i]);
			}
		}
	}
	
	/**
	 * Only stores the result; releasing waiters is left to the controller or multicaster that ends
	 * processing.
	 */
	public void returnMessage(DrMessage message,int code){
		MessageResult result = new MessageResult();
		result.setCode(code);
		message.setMesneResult(result);
	}
 
}
