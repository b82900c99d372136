/*
 * Records a state visit: the state identifier with the times the state was entered and left, each
 * in a byte-serializable holder behind the StateInfo getters. The value constructor stamps the
 * entry time, and the exit time stays at the holder's initial value until setExitTime is called.
 * getByteBuffer writes entry time, exit time and state id into one buffer in that order, and load
 * reads them back in that order. byteClone, equals and hashCode work over the same three holders.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.StateInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableLong;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;

/**
 * 状态的动态信息对象
 * 
 */
class DynamicStateInfo implements StateInfo, ByteStreamable {
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(DynamicStateInfo.class);
    
    /**
     * 状态进入时间
     */
    private BytableLong entryTime;

    /**
     * 状态退出时间
     */
    private BytableLong exitTime;

    /**
     * 状态标识
     */
    private BytableString stateId;

    /**
     * 创建指定值的StateInfo对象
     * 
     * @param stateId
     */
    DynamicStateInfo(String stateId) {

        // Delegates to the no-arg constructor declared below so the holders exist before the entry
        // time and state id are written; the exit time is not touched here.
        this();
        this.setEntryTime(System.currentTimeMillis());
        this.setStateId(stateId);
    }
    
    /**
     * 创建StateInfo对象
     */
    DynamicStateInfo() {
        
        // Creates all three holders; load and the setters fill these in place.
        this.entryTime = new BytableLong();
        this.exitTime = new BytableLong();
        this.stateId = new BytableString();
    }

	@Override
    public long getEntryTime() {
        
        return this.entryTime.getValue();
    }

    /**
     * 设置状态进入时间
     * 
     * @param entryTime
     */
    void setEntryTime(long entryTime) {
        
        this.entryTime.set(entryTime);
    }

	@Override
    public long getExitTime() {
        
        return this.exitTime.getValue();
    }

    /**
     * 设置状态退出时间
     * 
     * @param exitTime
     */
    void setExitTime(long exitTime) {
        
        this.exitTime.set(exitTime);
    }

	@Override
    public String getStateId() {
        
        return this.stateId.getValue();
    }

    /**
     * 设置状态标识
     * 
     * @param stateId
     */
    public void setStateId(String stateId) {
        
        // Unlike the other setters this one is public, so code outside the package can change the
        // identifier after construction.
        this.stateId.set(stateId);
    }
    
	@Override
    public ByteBuffer getByteBuffer() {
        
        if (log.isDebugEnable()) {
            log.debug("Enter fun getByteBuffer");
        }
       
        ByteBuffer bufferEntryTime = this.entryTime.getByteBuffer();
        ByteBuffer bufferExitTime = this.exitTime.getByteBuffer();
        ByteBuffer bufferStateId = this.stateId.getByteBuffer();
        
        // Size is the sum of the three field buffers' capacities. For example, two 8-byte time
        // buffers and a 20-byte id buffer give 36, with the id starting at offset 16.
        int bodyLen = bufferEntryTime.capacity() + bufferExitTime.capacity()
                + bufferStateId.capacity();

        if (log.isDebugEnable()) {
            log.debug("The buffer size is:" + bodyLen);
        }
        
        ByteBuffer buffer = ByteBuffer.allocate(bodyLen).put(bufferEntryTime)
                .put(bufferExitTime).put(bufferStateId);
        // Rewinds so the caller reads from the entry time; the limit remains at bodyLen.
        buffer.position(0);
        
        if (log.isDebugEnable()) {
            log.debug("Exit fun getByteBuffer");
        }

        return buffer;
    }

	@Override
    public void load(ByteBuffer buffer) {
        
        // Same order as getByteBuffer: entry time, exit time, state id.
        this.entryTime.load(buffer);
        this.exitTime.load(buffer);
        this.stateId.load(buffer);
    }

	@Override
    public DynamicStateInfo byteClone() {
        // Copies all three values into the new holders of a fresh instance, including whatever
        // exit time the holder currently returns.
        DynamicStateInfo cloneObj = new DynamicStateInfo();
        cloneObj.setEntryTime(this.getEntryTime());
        cloneObj.setExitTime(this.getExitTime());
        cloneObj.setStateId(this.getStateId());
        
        return cloneObj;
    }
	
	@Override
	public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        
        if (!(obj instanceof DynamicStateInfo)) {
            return false;
        }
        
        DynamicStateInfo other = (DynamicStateInfo) obj;
        // Two records are equal only when both times and the id match, so two visits to the same
        // state at different times stay distinct; hashCode uses the same three holders.
        if (this.entryTime.equals(other.entryTime) 
        		&& this.exitTime.equals(other.exitTime) 
        		&& this.stateId.equals(other.stateId)) {
        	
            return true;
        }
        
        return false;
    }
	
	@Override
	public int hashCode() {
        return new HashCodeBuilder().append(this.entryTime)
                								 .append(this.exitTime)
                								 .append(this.stateId)
                       							 .toHashCode();
    }

}
