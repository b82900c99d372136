/*
 * One queued message row for a topic and component. DrcMessageProvider adds each row's id to the
 * list it deletes after processing, and splits the string form of entity on commas into entity ids
 * to refresh; it reads neither starttime nor operateType.
 */
package com.huawei.xtvmw.dataaccess.repository;

/**
 * 云end快速推送消息的实体
 * 
 */
public class DrcMessageObject
{
	
	private long id;
	
	private String componentId;
	
	private String topic;
	
	private Object entity;
	
	private String starttime;
	
	private int operateType;
	

	public String getComponentId() {
		return componentId;
	}
	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public Object getEntity() {
		return entity;
	}
	public void setEntity(Object entity) {
		this.entity = entity;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
    public int getOperateType() {
		return operateType;
	}
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}

}
