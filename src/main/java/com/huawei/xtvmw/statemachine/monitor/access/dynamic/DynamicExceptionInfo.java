/*
 * Records one raised throwable together with the time it was raised and the name of the thread it
 * was raised on, keeping each value in a byte-serializable holder behind the ExceptionInfo
 * getters. getByteBuffer writes raise time, cause and sender into one buffer in that order, and
 * load reads them back in the same order, so those two methods fix the layout jointly. byteClone,
 * equals and hashCode all walk the same three holders.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.ExceptionInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableLong;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableObject;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;

/**
 * 异常的动态信息对象
 * 
 */
class DynamicExceptionInfo implements ExceptionInfo, ByteStreamable {
    
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(DynamicExceptionInfo.class);
    
    /**
     * 异常触发时间
     */
    private BytableLong raiseTime;

    /**
     * 异常原因
     */
    private BytableObject cause;

    /**
     * 发生异常的线程
     */
    private BytableString sender;

    /**
     * 创建ExceptionInfo对象
     */
    DynamicExceptionInfo() {
        
        // All three holders are created here because load and the setters write into existing
        // holders rather than assigning new ones.
        this.raiseTime = new BytableLong();
        this.cause = new BytableObject();
        this.sender = new BytableString();
        
    }

    /**
     * 创建指定值的ExceptionInfo对象
     * 
     * @param cause
     */
    DynamicExceptionInfo(Throwable cause) {
        
        // Raise time and sender are captured from the clock and the current thread at
        // construction, so the sender names whichever thread builds this object.
        this();
        this.setRaiseTime(System.currentTimeMillis());
        this.setCause(cause);
        this.setSender(Thread.currentThread().getName());
    }

    /**
     * 设置异常触发时间
     * 
     * @param time
     */
    void setRaiseTime(long time) {
        
        this.raiseTime.set(time);
    }

	@Override
    public long getRaiseTime() {
        
        return this.raiseTime.getValue();
    }

    /**
     * 设置异常原因
     * 
     * @param cause
     */
    void setCause(Throwable cause) {
        
        this.cause.set(cause);
    }

	@Override
    public Throwable getCause() {
        
        // The holder hands back a general object. The cast holds for values put in through
        // setCause, and a loaded value that is not a Throwable would fail here with
        // ClassCastException.
        return (Throwable)this.cause.value();
    }

    /**
     * 设置发生异常的线程
     * 
     * @param sender
     */
    void setSender(String sender) {
        
        this.sender.set(sender);
    }

	@Override
    public String getSender() {
        
        return this.sender.getValue();
    }

	@Override
    public ByteBuffer getByteBuffer() {
        
        if(log.isDebugEnable()){		
    		log.debug("Enter fun getByteBuffer");		
		}
       
        // The trace message is built only when debug is on, since the concatenation calls toString
        // on the cause; a null cause prints as "null".
        if(log.isDebugEnable()){		
    		log.debug("Put Exception info raiseTime:"+raiseTime.getValue()+" cause:"
                    +cause.value()+" sender:"+sender.getValue() + "to Buffer");		
		}
        
        ByteBuffer bufferRaiseTime = this.raiseTime.getByteBuffer();
        ByteBuffer bufferCause = this.cause.getByteBuffer();
        ByteBuffer bufferSender = this.sender.getByteBuffer();
        
        // Sizes the result from the three field buffers' capacities, so each must yield exactly
        // its capacity in bytes. For example, buffers of 8, 40 and 12 bytes give a bodyLen of 60,
        // with the cause starting at offset 8 and the sender at offset 48.
        int bodyLen = bufferRaiseTime.capacity() + bufferCause.capacity()
                + bufferSender.capacity();

        ByteBuffer buffer = ByteBuffer.allocate(bodyLen).put(bufferRaiseTime)
                .put(bufferCause).put(bufferSender);
        // Rewinds so the returned buffer reads from its first byte; the limit is already bodyLen.
        buffer.position(0);
        
        if(log.isDebugEnable()){		
    		log.debug("Exit fun getByteBuffer");		
		}

        return buffer;
    }
	
	@Override
    public void load(ByteBuffer buffer) {
        
        // Mirrors getByteBuffer's write order: raise time, then cause, then sender.
        this.raiseTime.load(buffer);
        this.cause.load(buffer);
        this.sender.load(buffer);
    }
    
	@Override
    public DynamicExceptionInfo byteClone() {
        DynamicExceptionInfo cloneObj = new DynamicExceptionInfo();
        cloneObj.setRaiseTime(this.getRaiseTime());
        // Unlike the other fields, the cause is taken from the holder's byteClone() result rather
        // than from getCause, so the clone is not handed this object's holder.
        cloneObj.setCause((Throwable) this.cause.byteClone().value());
        cloneObj.setSender(this.getSender());
        return cloneObj;
    }
	
	@Override
	public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        
        if (!(obj instanceof DynamicExceptionInfo)) {
            return false;
        }
        
        DynamicExceptionInfo other = (DynamicExceptionInfo) obj;
        // Compares the three holders with their own equals; hashCode below combines the same three
        // holders, so the two methods must change together.
        if (this.raiseTime.equals(other.raiseTime) 
        		&& this.cause.equals(other.cause) 
        		&& this.sender.equals(other.sender)) {
        	
            return true;
        }
        
        return false;
    }
	@Override
	public int hashCode() {
        return new HashCodeBuilder().append(this.raiseTime)
                								 .append(this.cause)
                								 .append(this.sender)
                								 .toHashCode();
    }

}
