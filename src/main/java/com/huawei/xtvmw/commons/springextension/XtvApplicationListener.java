/*
 * Base listener that passes only XtvApplicationEvent instances to doHandleEvent, filtered by their
 * event type. An empty acceptType set accepts every type; otherwise only the listed types are
 * handled, and all other Spring events are ignored.
 */
package com.huawei.xtvmw.commons.springextension;

import java.util.HashSet;
import java.util.Set;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * event listener.
 */
public abstract class XtvApplicationListener implements ApplicationListener {

	/**
     * 可接受的事件类型
     */
    private Set<String> acceptType = new HashSet<String>();
	
	
    /**
    * {@inheritDoc}
    */
   public void onApplicationEvent(ApplicationEvent event) {
       if (event instanceof XtvApplicationEvent) {
           XtvApplicationEvent xtvEvent = (XtvApplicationEvent) event;
           String type = xtvEvent.getEventType();
           // For example, with acceptType {AFTER_LOAD_RESOURCE}, an AFTER_REMOVE_RESOURCE event is
           // dropped.
           if (acceptType.isEmpty() || acceptType.contains(type)) {
               //在acceptType为空或包含其中的情况下接受处理事件
               doHandleEvent(xtvEvent);
           }
       }
   }
   
   /**
    * 执行事件处理.
    * 
    * @param event
    *            事件
    */
   protected abstract void doHandleEvent(XtvApplicationEvent event);
   
   /**
    * 设置acceptType.
    * 
    * @param acceptType
    */
   public void setAcceptType(Set<String> acceptType) {
       // Stores the caller's set itself, so later changes to that set change the filter.
       this.acceptType = acceptType;
   }
   
   /**
    * 获取可接受的事件类型.
    * 
    * @return 可接受的事件类型
    */
   protected Set<String> getAcceptType() {
       return this.acceptType;
   }
}
