/*
 * Carries one change for distribution: a topic, a data payload, an optional group and an int
 * operation code. The four static factories differ only in the code they set (newObject 1,
 * updateObject 0, deleteObject 2, refreshObject 3). So updateObject("t", d) yields topic "t", data
 * d and operateType 0, and group stays null until setGroup is called. DistributedObjectOperator
 * saves and loads arrays of these.
 */
package com.huawei.xtvmw.dataaccess.repository;

public class DistributedObject
{
    /**
     * No constructor assigns this; only setGroup does, so objects built by the factories print
     * group:null in toString.
     */
    private Object group;
    
    private String topic;
    
    private Object data;
    
    private int operateType;
    
    public DistributedObject()
    {
        
    }
    
    public DistributedObject(String topic, Object data, int operateType)
    {
        this.topic = topic;
        this.data = data;
        this.operateType = operateType;
    }
    
    public static DistributedObject newObject(String topic, Object data)
    {
        return new DistributedObject(topic, data, 1);
    }
    
    public static DistributedObject refreshObject(String topic, Object data)
    {
        return new DistributedObject(topic, data, 3);
    }
    
    public static DistributedObject updateObject(String topic, Object data)
    {
        return new DistributedObject(topic, data, 0);
    }
    
    public static DistributedObject deleteObject(String topic, Object data)
    {
        return new DistributedObject(topic, data, 2);
    }
    
    public Object getGroup()
    {
        return group;
    }
    
    public void setGroup(Object group)
    {
        this.group = group;
    }
    
    public String getTopic()
    {
        return topic;
    }
    
    public void setTopic(String topic)
    {
        this.topic = topic;
    }
    
    public Object getData()
    {
        return data;
    }
    
    public void setData(Object data)
    {
        this.data = data;
    }
    
    public int getOperateType()
    {
        return operateType;
    }
    
    public void setOperateType(int operateType)
    {
        this.operateType = operateType;
    }

	@Override
	public String toString() {
		return new StringBuffer().append("[ topic:").append(topic).append(", group:").append(group)
				.append(",date:").append(data).append(",operaType:").append(operateType).toString();
	}
}
