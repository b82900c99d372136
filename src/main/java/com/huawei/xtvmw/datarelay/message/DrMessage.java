/*
 * Carries an event through the relay together with routing data (mode, priority, target, type), a
 * result slot, free-form properties and attributes, and a lock that lets a publisher wait for
 * processing to end. Mode, priority and target are copied from the event at construction. Handlers
 * write the result with setMesneResult, and whoever finishes processing calls returns(), which
 * releases threads blocked in getResult().
 */
package com.huawei.xtvmw.datarelay.message;

import com.huawei.xtvmw.commons.util.EventLock;
import com.huawei.xtvmw.datarelay.Event;
import com.huawei.xtvmw.datarelay.MessageResult;
import com.huawei.xtvmw.datarelay.Result;
import com.huawei.xtvmw.datarelay.permanent.PermanentEvent;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 发布消息
 * 发布消息中将携带事件,结果值等值
 *
 */
public class DrMessage{
	private static final long serialVersionUID = 7437048734618631531L;
	
	private final PreservableEvent event;
	private MessageResult result = null;
	/**
	 * Zero or negative means the message never expires; only a positive timestamp makes isExpired
	 * compare against the event's time to live.
	 */
	private long timestamp = 0;
	
	/**
	 * 消息处理完成的通知锁
	 */
	private transient EventLock eventLock = new EventLock();
	
	/**
	 * 组播策略ID，如同步、异步.
	 */
	private int mode;
	
	/**
	 * 处理此消息的优先级
	 */
	private int priority;
	
	/**
	 * 消息类型
	 */
	private String messageType;
	
	/**
	 * 存储与消息自身相关的信息
	 */
	private final Properties properties = new Properties();
	/**
	 * 存储提供消息执行上下文
	 */
	private final ConcurrentMap<String,Object> attributes = new ConcurrentHashMap();
	
	/**
	 * 消息路由信息
	 */
	private String target = null;
	
	/**
	 * 获得组播事件
	 * @return 组播事件
	 */
	public PreservableEvent getEvent() {
		return event;
	}

	/**
	 * 访问结果值时使用的同步对象.
	 */	         
	private Object syncObj = new Object();
	
	/**
	 * 根据维护的Event的类型创建DatarelayMesssage
	 * @param event 组播事件
	 */
	public DrMessage(Event event){
		// The argument is an Event, so this resolves to the (String, Event) constructor, which
		// wraps the event in a PermanentEvent.
		this(event.getType(),event);
	}
	
	/**
	 * 根据维护的Event的类型创建DatarelayMesssage
	 * @param event 组播事件
	 */
	public DrMessage(PreservableEvent event){
		this(event.getType(),event);
	}
	
	/**
	 * 根据指定的消息类型，事件创建相应的<code>DatarelayMessage</code>对象
	 * @param messageType 指定的消息类型
	 * @param event 事件内容
	 */
	public DrMessage(String messageType,PreservableEvent event){
		super();
		this.messageType = messageType;
		this.event = event;
		// Mode, priority and target are copied once, so later changes to the event do not reach
		// this message.
		this.mode = event.getMode();
		this.priority = event.getPriority();
		target = event.getTarget();
	}
	
	/**
	 * 根据指定的消息类型，事件创建相应的<code>DatarelayMessage</code>对象
	 * @param messageType 指定的消息类型
	 * @param event 组播事件
	 */
	public DrMessage(String messageType,Event event){
		this(messageType,new PermanentEvent(event));
	}
	
	/**
	 * 获取当前事件反馈的值。尚无反馈值时生成一个代码为1的结果
	 * @return 反馈事件值
	 */
	public MessageResult getMesneResult() {
		// The lazy creation is guarded by syncObj, so concurrent callers that find no result share
		// one code-1 result.
		synchronized(syncObj){
			if(null == result){
				result = new MessageResult(1);
			}
		}	
		return result;
	}
	
	public boolean isExpired(){
		if(timestamp > 0){
			// Example: timestamp 1000, now 1500 and time to live 400 give a delay of 500, which is
			// above 400, so the message is expired; a delay equal to the time to live is not.
			long dealyTime = System.currentTimeMillis() - timestamp;
			return dealyTime > event.getTimeToLive();
		}
		else{
			return false;
		}
	}
	
	public void returns(){
		// Releases every thread blocked in getResult(); processors and multicasters call this once
		// handling ends or fails.
		eventLock.setEvent();
	}

	/**
	 * 设置反馈事件结果值
	 * @param ret 反馈事件结果值
	 */
	public void setMesneResult(MessageResult ret) {
		synchronized(syncObj){
		    this.result = ret;
		}
	}
	
	public int getMode(){
		return this.mode;
	}
	
	public int getPriority(){
		return this.priority;
	}
	
	public void setPriority(int priority){
		this.priority = priority;
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}

	public Result getResult() {
		// Blocks until returns() is called, then reads the result without taking syncObj.
		eventLock.waitEvent();
		return this.result;
	}
	
	public Result getResult(long timeout) {
	    // Does not wait: it returns the current result, or a new code-1 result that is not stored,
	    // unlike getMesneResult.
	    return (null == this.result)?new MessageResult(1):this.result;
	}
	
	public String getMessageType(){
		return this.messageType;
	}
	
	public void setMessageType(String messageType){
		this.messageType = messageType;
	}

	public String getProperty(String key){
		return this.properties.getProperty(key);
	}
	
	public String setProperty(String key,String value){
		// Returns the previous value for the key, or null when there was none.
		return (String)this.properties.setProperty(key, value);
	}
	
	public String removeProperty(String key){
		return (String)properties.remove(key);
	}
	
	/**
	 * 返回相关property名的集合
	 * @return 相关property名的集合
	 */
	public Set getPropertyNames() {
		// Returns the live key set of the properties, not a copy.
		return properties.keySet();
	}
	
	/**
	 * 获取相关属性值
	 * @param key 属性名
	 * @return 属性值
	 */
	public Object getAttribute(String key){
		return this.attributes.get(key);
	}
	
	/**
	 * 设置属性值
	 * @param key 属性名
	 * @param value 属性值
	 * @return 原属性值
	 */
	public Object setAttribute(String key,Object value){
		// ConcurrentHashMap rejects a null key or value with NullPointerException.
		return this.attributes.put(key, value);
	}
	
	/**
	 * 删除指定属性值
	 * @param key 属性名
	 * @return 被删除的属性值
	 */
	public Object removeAttribute(String key){
		return this.attributes.remove(key);
	}
	
	/**
	 * 获取属性名集合
	 * @return 属性名集合
	 */
	public Set getAttributeNames(){
		return this.attributes.keySet();
	}
	
	public void setMode(int mode){
		// Changing the mode after construction changes which multicaster
		// DefaultDrMessageMulticaster picks.
		this.mode = mode;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

}
