/*
 * Wraps one mutable long as a ByteStreamable encoded as eight big-endian bytes; copies and
 * equality go by the value alone.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;

public class BytableLong implements ByteStreamable{
    private long value = 0;
    
    public BytableLong(){
        
    }
    
    public BytableLong(long val){
        this.value = val;
    }
    
    @Override
    public ByteBuffer getByteBuffer() {
        // Exactly eight bytes, rewound to position 0 so the whole value is readable by the caller.
        ByteBuffer buffer = ByteBuffer.allocate(8).putLong(value);
        buffer.position(0);
        return buffer;
    }
    
    public long getValue(){
        return value;
    }

    @Override
    public void load(ByteBuffer buffer) {
        // Reads eight bytes at the current position and advances past them, matching the layout
        // getByteBuffer writes.
        this.value = buffer.getLong();
    }
    
    public void set(long val) {
        this.value = val;
    }
    
    /**
     * Copies by building a new instance and setting the value, without going through the byte
     * form.
     */
    public BytableLong byteClone() {
        BytableLong cloneObj = 
                new BytableLong();
        
        cloneObj.set(getValue());
        return cloneObj;
    }
    
    public boolean equals(Object obj){
        if(null == obj){
            return false;
        }
        if(!(obj instanceof BytableLong)){
            return false;
        }
        
        BytableLong other = (BytableLong)obj;
        return getValue() == other.getValue();
    }
    
    public int hashCode(){
        // Only value is fed to the builder, the same field equals compares.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(value);
        return builder.toHashCode();
    }
}
