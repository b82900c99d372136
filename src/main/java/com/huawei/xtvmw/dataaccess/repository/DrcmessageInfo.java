/*
 * Per-topic load state kept in DrcMessageProvider's map. needload is raised by addDrcmessageInfo
 * when a batch filled up. timePoint holds the millisecond time of seeding or of the last
 * selection, and getRefreshTopic clears the flag and resets the time whenever it picks the topic.
 */
package com.huawei.xtvmw.dataaccess.repository;

/**
 * topic的load状态信息存储对象
 * 
 */
class DrcmessageInfo
{
	
    private String topic;
    
    private boolean needload;
    
    private long timePoint;
    
    public DrcmessageInfo(String topic,boolean needload,long timePoint)
    {
    	this.topic = topic;
    	this.needload = needload;
    	this.timePoint = timePoint;
    }

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public boolean isNeedload() {
		return needload;
	}

	public void setNeedload(boolean needload) {
		this.needload = needload;
	}

	public long getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(long timePoint) {
		this.timePoint = timePoint;
	}
	
}
