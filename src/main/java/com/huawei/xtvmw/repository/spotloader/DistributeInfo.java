/*
 * Holds one distribution record: a group set from the constructor's timestamp, a topic, a data
 * array and an operation type. It also keeps the moment of creation, which isExpire uses to judge
 * the record's age.
 */
package com.huawei.xtvmw.repository.spotloader;

import java.util.Date;

public class DistributeInfo {
    private Object group;

    private String topic;

    private Object[] data;

    private int operateType;

    private Date createDate = null;
    /**
     * Lifetime in hours; isExpire multiplies it by 3600000 ms.
     */
    private int expireTime = 1;

    public DistributeInfo(Long timeStamp, String topic, Object[] array, int operatorType) {
        this.group = timeStamp;
        this.topic = topic;
        this.data = array;
        this.operateType = operatorType;
        createDate = new Date();
    }

    public Object getGroup() {
        return group;
    }

    public void setGroup(Object group) {
        this.group = group;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Object[] getData() {
        return data;
    }

    public void setData(Object[] data) {
        this.data = data;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public Date getExpireDate() {
        return createDate;
    }

    /**
     * Replaces the creation time that isExpire counts from, so a later date postpones expiry.
     */
    public void setExpireDate(Date expireDate) {
        this.createDate = expireDate;
    }

    /**
     * Example: a record created at t ms is still live at t + 3600000 and expired from t + 3600001
     * on.
     */
    public boolean isExpire() {
        return System.currentTimeMillis() - createDate.getTime() > 3600000L * expireTime;
    }

}
