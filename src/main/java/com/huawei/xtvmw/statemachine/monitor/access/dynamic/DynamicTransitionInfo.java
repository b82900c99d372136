/*
 * Records one transition attempt: source state, event, target state, the entry and exit times, and
 * whether the event was accepted, each in a byte-serializable holder behind the TransitionInfo
 * getters. The acceptance flag is kept as an integer where 1 means accepted. The value constructor
 * fixes source, event, target and entry time, while exit time and acceptance stay at their
 * holders' initial values until their setters run. getByteBuffer writes the six holders in a fixed
 * order and load reads them back in that order, while byteClone, equals and hashCode walk the
 * holders field by field.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.TransitionInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableInteger;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableLong;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;

/**
 * 转移的动态信息对象
 * 
 */
class DynamicTransitionInfo implements TransitionInfo, ByteStreamable {
    
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(DynamicTransitionInfo.class);
    
    /**
     * 状态源
     */
    private BytableString source;

    /**
     * 事件标识
     */
    private BytableString event;

    /**
     * 目标状态
     */
    private BytableString target;

    /**
     * 转移进入时间
     */
    private BytableLong entryTime;

    /**
     * 转移退出时间
     */
    private BytableLong exitTime;
    
    /**
     * 事件是否被接受, 1表示接受, 0表示未接受
     */
    private BytableInteger accepted;

    /**
     * 创建TransitionInfo对象
     */
    public DynamicTransitionInfo() {
        // All six holders exist from construction onward, since the setters and load write into
        // them in place rather than replacing them.
        this.source = new BytableString();
        this.event = new BytableString();
        this.target = new BytableString();
        this.entryTime = new BytableLong();
        this.exitTime = new BytableLong();
        this.accepted = new BytableInteger();
    }

    /**
     * 创建指定值的TransitionInfo对象
     * 
     * @param source 状态源
     * @param event 事件标识
     * @param target 目标状态
     */
    public DynamicTransitionInfo(String source, String event, String target) {
        
        // Runs the no-arg constructor first so the holders exist, then stamps the entry time from
        // the clock; the exit time and accepted flag are set later through their setters.
        this();
        this.setSource(source);
        this.setEvent(event);
        this.setTarget(target);
        this.setEntryTime(System.currentTimeMillis());
    }
    
    @Override
    public boolean isAccepted() {

        // Only the exact value 1 reads as accepted: a stored 1 returns true, while 0 or any other
        // integer, such as a loaded 2, returns false.
        return (this.accepted.getValue() == 1);
    }

    /**
     * 设置事件是否被接受
     * 
     * @param accepted
     */
    void setAccepted(boolean accepted) {
        
        // Encodes the flag as 1 or 0, the two values isAccepted distinguishes.
        this.accepted.set(accepted ? 1 : 0);
    }
    
    @Override
    public long getEntryTime() {
        
        return this.entryTime.getValue();
    }

    /**
     * 设置转移进入时间
     * 
     * @param entryTime
     */
    void setEntryTime(long entryTime) {
        
        this.entryTime.set(entryTime);
    }

    @Override
    public String getEvent() {
        
        return this.event.getValue();
    }

    /**
     * 设置事件标识
     * 
     * @param event
     */
    void setEvent(String event) {
        
        this.event.set(event);
    }

    @Override
    public long getExitTime() {
        return this.exitTime.getValue();
    }

    /**
     * 设置转移退出时间
     * 
     * @param exitTime
     */
    void setExitTime(Long exitTime) {
        
        // Accepts a boxed Long; byteClone passes the primitive from getExitTime, which Java
        // autoboxes for this call.
        this.exitTime.set(exitTime);
    }

    @Override
    public String getSource() {
        
        return this.source.getValue();
    }

    /**
     * 设置状态源
     * 
     * @param source
     */
    void setSource(String source) {
        
        this.source.set(source);
    }

    @Override
    public String getTarget() {
        
        return this.target.getValue();
    }

    /**
     * 设置目标状态
     * 
     * @param target
     */
    void setTarget(String target) {
    	this.target.set(target);
    }
    
    @Override
    public ByteBuffer getByteBuffer() {
        
        if (log.isDebugEnable()) {
            log.debug("Enter fun getByteBuffer");
        }
        
        ByteBuffer bufferSource = this.source.getByteBuffer();
        ByteBuffer bufferEvent = this.event.getByteBuffer();
        ByteBuffer bufferTarget = this.target.getByteBuffer();
        ByteBuffer bufferEntryTime = this.entryTime.getByteBuffer();
        ByteBuffer bufferExitTime = this.exitTime.getByteBuffer();
        ByteBuffer bufferAccepted = this.accepted.getByteBuffer();
        
        
        // Result size is the sum of the six field buffers' capacities. With, say, string buffers
        // of 10, 6 and 12 bytes, two 8-byte times and a 4-byte flag, bodyLen is 48 and the flag
        // occupies the last 4 bytes.
        int bodyLen = bufferSource.capacity() + bufferEvent.capacity()
                      + bufferTarget.capacity() + bufferEntryTime.capacity()
                      + bufferExitTime.capacity() + bufferAccepted.capacity();

        
        if (log.isDebugEnable()) {
            log.debug("Buffer size is:" + bodyLen);
        }
        
        // The write order (source, event, target, entry time, exit time, accepted) is the layout
        // load expects. Each put advances the position by that field's remaining bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bodyLen)
                                     .put(bufferSource)
                                     .put(bufferEvent)
                                     .put(bufferTarget)
                                     .put(bufferEntryTime)
                                     .put(bufferExitTime)
                                     .put(bufferAccepted);
        
        // Rewinds to byte 0 so readers see all bodyLen bytes; the limit stays at bodyLen.
        buffer.position(0);
        
        if (log.isDebugEnable()) {
            log.debug("Exit fun getByteBuffer");
        }

        return buffer;
    }

    @Override
    public void load(ByteBuffer buffer) {
        
        // Reads the six fields in the order getByteBuffer wrote them. The accepted flag comes back
        // as its raw integer, so isAccepted applies the same only-1-is-true rule to loaded data.
        this.source.load(buffer);
        this.event.load(buffer);
        this.target.load(buffer);
        this.entryTime.load(buffer);
        this.exitTime.load(buffer);
        this.accepted.load(buffer);
    }
    
    @Override
    public DynamicTransitionInfo byteClone() {
    	// Copies through the getters, so the accepted flag is normalized: any stored value other
    	// than 1 becomes 0 in the clone.
    	DynamicTransitionInfo cloneObj = new DynamicTransitionInfo();

        cloneObj.setSource(this.getSource());
        cloneObj.setEvent(this.getEvent());
        cloneObj.setTarget(this.getTarget());
        cloneObj.setEntryTime(this.getEntryTime());
        cloneObj.setExitTime(this.getExitTime());
        cloneObj.setAccepted(this.isAccepted());
        
        return cloneObj;
    }

	@Override
	public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        
        if (!(obj instanceof DynamicTransitionInfo)) {
            return false;
        }
        
        DynamicTransitionInfo other = (DynamicTransitionInfo) obj;
        // Equality covers all six holders and compares the accepted flag by its raw integer.
        if (this.source.equals(other.source) 
        		&& this.event.equals(other.event)
                && this.target.equals(other.target) 
        		&& this.entryTime.equals(other.entryTime) 
        		&& this.exitTime.equals(other.exitTime)
        		&& this.accepted.equals(other.accepted)) {
        	
            return true;
        }
        
        return false;
    }
	@Override
	public int hashCode() {
        // Hashes source, event, the two times and the accepted flag. Each of these is also
        // compared by equals, so equal objects still hash alike.
        return new HashCodeBuilder().append(this.source)
                								 .append(this.event)                            
                								 .append(this.entryTime)
                								 .append(this.exitTime)
                								 .append(this.accepted)
                								 .toHashCode();
    }
}
