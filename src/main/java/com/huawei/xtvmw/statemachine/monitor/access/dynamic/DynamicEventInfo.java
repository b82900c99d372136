/*
 * Holds one dispatched event's record (event id, handling time, sending thread name and
 * conversation id), each in a byte-serializable holder, and exposes it through the EventInfo
 * getters. getByteBuffer joins the four holders' buffers in a fixed order into one buffer, and
 * load reads them back from a buffer in that same order, so the two methods define the layout
 * together. The value constructor stamps the current time and thread. byteClone, equals and
 * hashCode work field by field over the same four holders.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.EventInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableLong;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;

/**
 * 事件的动态信息对象
 * 
 */
class DynamicEventInfo implements EventInfo, ByteStreamable{

    /**
     * Static logger shared by every instance; in this class it is used only for debug tracing in
     * getByteBuffer.
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(DynamicEventInfo.class);
    
    /**
     * 事件标识
     */
    private BytableString event;

    /**
     * 事件处理时间
     */
    private BytableLong handleTime;

    /**
     * 发送事件的线程
     */
    private BytableString sender;

    /**
     * 会话的ID
     */
    private BytableString conversation;
    
    /**
     * 创建EventInfo对象
     */
    DynamicEventInfo() {
        
        // Every holder is created up front so that setters, load and getByteBuffer can call into
        // them directly; load fills these existing holders rather than replacing them.
        event = new BytableString();
        handleTime = new BytableLong();
        sender = new BytableString();
        conversation = new BytableString();

    }
    
    /**
     * 创建指定值的EventInfo对象
     * 
     * @param event
     * @param conversation
     */
    DynamicEventInfo(String event, String conversation) {
        // Chains to the no-arg constructor first so the holders exist before the setters write
        // into them. The handle time and sender come from the clock and the calling thread at
        // construction, not from the caller.
        this();
        this.setEvent(event);
        this.setHandleTime(System.currentTimeMillis());
        this.setSender(Thread.currentThread().getName());
        this.setConversation(conversation);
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
    public String getEvent() {
        
        return event.getValue();
    }

    /**
     * 设置事件处理时间
     * 
     * @param handleTime
     */
    void setHandleTime(long handleTime) {
        
        this.handleTime.set(handleTime);
    }

	@Override
    public long getHandleTime() {
        
        return handleTime.getValue();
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
    public String getSender() {
        
        return sender.getValue();
    }

    /**
     * 设置会话ID
     * 
     * @param conversation 事件关联的会话ID
     */
    void setConversation(String conversation) {
        
        this.conversation.set(conversation);
    }

	@Override
    public String getConversation() {
        
        return conversation.getValue();
    }

	@Override
    public ByteBuffer getByteBuffer() {
        
        if (log.isDebugEnable()) {
            log.debug("Enter fun getByteBuffer");
        }
       
        ByteBuffer bufferEvent = this.event.getByteBuffer();
        ByteBuffer bufferHandleTime = this.handleTime.getByteBuffer();
        ByteBuffer bufferSender = this.sender.getByteBuffer();
        ByteBuffer bufferConversation = this.conversation.getByteBuffer();
        
        // The body length is the sum of the field buffers' capacities, so each field buffer is
        // expected to yield exactly its capacity in remaining bytes. With field buffers of, say,
        // 6, 8, 10 and 4 bytes, bodyLen is 28 and the fields start at offsets 0, 6, 14 and 24.
        int bodyLen = bufferEvent.capacity() + bufferHandleTime.capacity()
                + bufferSender.capacity() + bufferConversation.capacity();
        
        // This order is the layout: event, handle time, sender, conversation. Each put copies the
        // source's remaining bytes and advances the target position, and it throws
        // BufferOverflowException if they exceed the room left in bodyLen.
        ByteBuffer buffer = ByteBuffer.allocate(bodyLen).put(bufferEvent).put(
                bufferHandleTime).put(bufferSender).put(bufferConversation);
        // Rewinds to the start so the caller reads from byte 0; the limit stays at bodyLen from
        // allocate, so without this the returned buffer would report no remaining bytes.
        buffer.position(0);
        
        if (log.isDebugEnable()) {
            log.debug("Exit fun getByteBuffer");
        }
        
        return buffer;
        
    }

	@Override
    public void load(ByteBuffer buffer) {
        
        // Reads the fields back in exactly the order getByteBuffer writes them, from the buffer's
        // current position; changing the order in one method but not the other mismatches the
        // fields.
        this.event.load(buffer);
        this.handleTime.load(buffer);
        this.sender.load(buffer);
        this.conversation.load(buffer);
    }
    
	@Override
    public DynamicEventInfo byteClone() {
        // Builds a fresh instance with its own holders and copies the values across through
        // getters and setters, so later setters on the clone leave this object's holders
        // untouched.
        DynamicEventInfo cloneObj = new DynamicEventInfo();
        cloneObj.setEvent(this.getEvent());
        cloneObj.setHandleTime(this.getHandleTime());
        cloneObj.setSender(this.getSender());
        cloneObj.setConversation(this.getConversation());
        
        return cloneObj;
    }
	
	@Override
	public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        
        if (!(obj instanceof DynamicEventInfo)) {
            return false;
        }
        
        DynamicEventInfo other = (DynamicEventInfo) obj;
        // Equality is field by field on the holder objects, so it rests on each holder's own
        // equals. hashCode below combines the same four holders, and the two must keep using the
        // same set for equal objects to hash alike.
        if (this.event.equals(other.event) 
        		&& this.handleTime.equals(other.handleTime) 
        		&& this.sender.equals(other.sender) 
        		&& this.conversation.equals(other.conversation)) {
        	
            return true;
        }
        
        return false;
    }
	@Override
	public int hashCode() {
        return new HashCodeBuilder().append(this.event)
                								 .append(this.handleTime)
                								 .append(this.sender)
                								 .append(this.conversation)
                       							 .toHashCode();
    }

}
