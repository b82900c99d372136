/*
 * Records a single lock or unlock event: which event, when it happened, the lock type and the name
 * of the thread that sent it. The event and type appear as enums at the LockInfo interface but are
 * stored as integer codes, converted with value() on the way in and valueOf on the way out.
 * getByteBuffer joins the four holders in a fixed order and load reads them in that order, which
 * makes the pair the serialized form. byteClone, equals and hashCode work over the same holders.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.LockInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableInteger;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableLong;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;
import com.huawei.xtvmw.statemachine.util.LockEvent;
import com.huawei.xtvmw.statemachine.util.LockType;

import java.nio.ByteBuffer;

/**
 * 加锁/解锁的动态信息对象
 * 
 */
class DynamicLockInfo implements LockInfo, ByteStreamable {
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(DynamicLockInfo.class);
   
    /**
     * 锁相关事件
     */
    private BytableInteger event;

    /**
     * 发生时间
     */
    private BytableLong time;

    /**
     * 锁类型
     */
    private BytableInteger type;

    /**
     * 发送事件的线程
     */
    private BytableString sender;

    /**
     * 创建LockInfo对象
     */
    DynamicLockInfo() {

        // Holders are created before any value is set because the setters and load write into them
        // in place.
        this.event = new BytableInteger();
        this.time = new BytableLong();
        this.type = new BytableInteger();
        this.sender = new BytableString();
    }

    /**
     * Stamps the current time and the calling thread's name; only the event and type come from the
     * caller.
     */
    DynamicLockInfo(LockEvent event, LockType type) {
        this();
        this.setEvent(event);
        this.setTime(System.currentTimeMillis());
        this.setType(type);
        this.setSender(Thread.currentThread().getName());
        
    }

	@Override
    public LockEvent getEvent() {
        
        // Converts the stored integer code back to a LockEvent through LockEvent.valueOf, pairing
        // with setEvent, which stores event.value().
        return LockEvent.valueOf(this.event.getValue());
    }

    /**
     * 设置加锁/解锁事件
     * 
     * @param event
     */
    void setEvent(LockEvent event) {
        
        // Stores only the enum's integer code; a null event throws NullPointerException here
        // before anything is stored.
        this.event.set(event.value());
    }

	@Override
    public String getSender() {
        
        return this.sender.getValue();
    }

    /**
     * 设置事件发送线程
     * 
     * @param sender
     */
    void setSender(String sender) {
        this.sender.set(sender);
    }

	@Override
    public long getTime() {
        
        return this.time.getValue();
    }

    /**
     * 设置事件发生时间
     * 
     * @param time
     */
    void setTime(long time) {
        
        this.time.set(time);
    }

	@Override
    public LockType getType() {
        
        // Decoded the same way as getEvent, from the integer code that setType stores.
        return LockType.valueOf(this.type.getValue());
    }

    /**
     * 设置锁类型
     * 
     * @param type
     */
    void setType(LockType type) {
        
        this.type.set(type.value());
    }

	@Override
    public ByteBuffer getByteBuffer() {
        
        if (log.isDebugEnable()) {
            log.debug("Enter fun getByteBuffer");
        }
       
        ByteBuffer bufferEvent = this.event.getByteBuffer();
        ByteBuffer bufferTime = this.time.getByteBuffer();
        ByteBuffer bufferType = this.type.getByteBuffer();
        ByteBuffer bufferSender = this.sender.getByteBuffer();
        
        // Total size is the sum of the field buffers' capacities, and each field buffer must yield
        // exactly that many bytes for the puts to fill the result. With, say, field buffers of 4,
        // 8, 4 and 16 bytes, bodyLen is 32 and the sender starts at offset 16.
        int bodyLen = bufferEvent.capacity() + bufferTime.capacity()
                + bufferType.capacity() + bufferSender.capacity();

        ByteBuffer buffer = ByteBuffer.allocate(bodyLen).put(bufferEvent)
                .put(bufferTime).put(bufferType).put(bufferSender);
        // Rewinds so readers start at the event code; without this the buffer would report zero
        // remaining bytes.
        buffer.position(0);
        
        if (log.isDebugEnable()) {
            log.debug("Exit fun getByteBuffer");
        }
        
        return buffer;
    }
    
	@Override
    public void load(ByteBuffer buffer) {
        
        // Reads event, time, type and sender in the same order getByteBuffer writes them; keep
        // both lists in step.
        this.event.load(buffer);
        this.time.load(buffer);
        this.type.load(buffer);
        this.sender.load(buffer);
    }

	@Override
    public DynamicLockInfo byteClone() {
        DynamicLockInfo cloneObj = new DynamicLockInfo();
        // Copies the enums by decoding and re-encoding them through getEvent/setEvent and
        // getType/setType, so the stored codes must be ones valueOf accepts for a clone to be
        // built.
        cloneObj.setEvent(this.getEvent());
        cloneObj.setTime(this.getTime());
        cloneObj.setType(this.getType());
        cloneObj.setSender(this.getSender());

        return cloneObj;
    }
	
	@Override
	public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        
        if (!(obj instanceof DynamicLockInfo)) {
            return false;
        }
        
        DynamicLockInfo other = (DynamicLockInfo) obj;
        // Equality compares the raw integer codes, not decoded enums, along with time and sender;
        // hashCode uses the same four holders.
        if (this.event.equals(other.event) 
        		&& this.time.equals(other.time) 
        		&& this.type.equals(other.type) 
        		&& this.sender.equals(other.sender)) {
        	
            return true;
        }
        
        return false;
    }
	
	@Override
	public int hashCode() {
        return new HashCodeBuilder().append(this.event)
                								 .append(this.time)
                								 .append(this.type)
                								 .append(this.sender)
                       							 .toHashCode();
    }

}
