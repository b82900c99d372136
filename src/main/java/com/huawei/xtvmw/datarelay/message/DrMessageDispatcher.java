/*
 * Acts as a Spring bean post-processor that gathers every bean implementing DrMessageHandler after
 * its initialization and files it under each message type it accepts, keeping each list sorted.
 * Before initialization it injects itself into each DrMessageHandlerProviderAware bean, so
 * multicasters have their provider before their own afterPropertiesSet runs. After its own
 * properties are set it registers itself with ServiceServer, where DrMessageProcessor looks it up
 * when no handler provider is passed in.
 */
package com.huawei.xtvmw.datarelay.message;

import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;

public class DrMessageDispatcher implements BeanPostProcessor,DrMessageHandlerProvider,Ordered,InitializingBean {
    
	/**
	 * Ordered handlers come first in ascending order, for example orders 2 and 5 put 2 ahead;
	 * non-Ordered handlers follow and compare equal, so the stable Collections.sort keeps their
	 * registration order; a null sorts first.
	 */
	private static final Comparator<DrMessageHandler> HANDLER_COMPARATOR = new Comparator<DrMessageHandler>(){
		public int compare(DrMessageHandler listener1, DrMessageHandler listener2) {
			if (null == listener1 && null == listener2) {
				return 0;
			}
			
			
			else if (null != listener1 && null != listener2) {
				if (listener1 instanceof Ordered) {
					return ((listener2 instanceof Ordered)?Integer.compare(((Ordered)listener1).getOrder(), ((Ordered)listener2).getOrder()):-1);
				}
				else {
					return (listener2 instanceof Ordered)?1:0;
				}
			} else {
				return (null == listener1) ? -1 : 1;
			}
		}
	};

	/**
	 * Message type to handler list; filled during bean post-processing and read later by
	 * processors and multicasters.
	 */
	private Map<String,List<DrMessageHandler>> listenerMap = new HashMap();
	
	/**
	 * Defaults to the lowest precedence among ordered post-processors unless setOrder changes it.
	 */
	private int order = Integer.MAX_VALUE;
	
    public Object postProcessAfterInitialization(Object bean, String beanName) {
    	Class beanClass = bean.getClass();
    	if(DrMessageHandler.class.isAssignableFrom(beanClass)){
    		DrMessageHandler listener = (DrMessageHandler)bean;
    		this.analyseDrMessageHandler(listener);
    	}
    	return bean;
    }
    
    private void analyseDrMessageHandler(DrMessageHandler listener){
    	Set<String> acceptTypes = listener.getAcceptType();
    	// A handler that accepts several types is added to each of their lists.
    	for(Iterator itr = acceptTypes.iterator();itr.hasNext();){
    		String acceptType = (String)itr.next();
    		List<DrMessageHandler> listenerList = this.listenerMap.get(acceptType);
    		if(null == listenerList){
    			listenerList = new LinkedList();
    			this.listenerMap.put(acceptType, listenerList);
    		}
    		listenerList.add(listener);
    		// The list is sorted again after each add, so it is in order whenever it is read.
    		Collections.sort(listenerList, HANDLER_COMPARATOR);
    	}
    }

	public Object postProcessBeforeInitialization(Object bean, String beanName) {
		Class beanClass = bean.getClass();
    	if(DrMessageHandlerProviderAware.class.isAssignableFrom(beanClass)){
    		DrMessageHandlerProviderAware providerAware = (DrMessageHandlerProviderAware)bean;
    		providerAware.setDrMessageHandlerProvider(this);
    	}
		return bean;
	}

	public List<DrMessageHandler> getDatarelayMessageHandler(
			String messageType) {
		// Returns the internal list itself, or null when no handler accepts the type;
		// DrMessageProcessor and SynchronusDrMessageMulticaster copy it into a queue before
		// polling.
		return listenerMap.get(messageType);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
	 	this.order = order;
		
	}
	
	protected void registerService(){
		// This name is the one DrMessageProcessor looks up when it is given no handler provider.
		ServiceServer.registerService("datarelay.MessageHandlerProvider", new ServiceObject(this,DrMessageHandlerProvider.class));
	}

	public void afterPropertiesSet() {
		this.registerService();
	}

}
