/*
 * Wraps one mutable int as a ByteStreamable whose encoded form is exactly four big-endian bytes;
 * equality and hash come from the value alone.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;

import java.nio.ByteBuffer;

public class BytableInteger implements ByteStreamable{
    private int value = 0;
    
    public BytableInteger(){
        
    }
    
    public BytableInteger(int value){
        this.value = value;
    }
    
    @Override
    public ByteBuffer getByteBuffer() {
        // The buffer is rewound after putInt so the caller reads all four bytes; for example, 5
        // encodes as 00 00 00 05.
        ByteBuffer buffer = ByteBuffer.allocate(4).putInt(value);
        buffer.position(0);
        return buffer;
    }
    
    public int getValue(){
        return value;
    }

    @Override
    public void load(ByteBuffer buffer) {
        // Consumes four bytes at the buffer's current position and advances past them, so several
        // values can be read from one buffer in sequence.
        this.value = buffer.getInt();        
    }
    
    public void set(int val){
        this.value = val;
    }
    
    public BytableInteger byteClone(){
        BytableInteger cloneObj = null;
        // Falls back to a fresh instance if Object.clone refuses; either way the value is then
        // copied explicitly.
        try {
            cloneObj = (BytableInteger)super.clone();
        } catch (CloneNotSupportedException e) {
            cloneObj = new BytableInteger();
        }
        cloneObj.set(getValue());
        return cloneObj;
    }
    
    public boolean equals(Object obj){
        if(null == obj){
            return false;
        }
        if(!(obj instanceof BytableInteger)){
            return false;
        }
        
        BytableInteger other = (BytableInteger)obj;
        return this.getValue() == other.getValue();
    }
    
    public int hashCode(){
        // The value itself is the hash, so equal values always hash equally.
        return value;
    }
}
