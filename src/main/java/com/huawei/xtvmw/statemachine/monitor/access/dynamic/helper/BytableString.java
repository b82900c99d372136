/*
 * Wraps a String as a ByteStreamable encoded as a four-byte byte count followed by the string's
 * bytes in the platform default charset; null is turned into the empty string on the way in.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;

public class BytableString implements ByteStreamable{
    private String value = "";
    
    public BytableString(){
        
    }
    
    public BytableString(String value){
        if(null != value){
            this.value = value;
        } else {
            this.value = "";
        }
    }

    @Override
    public ByteBuffer getByteBuffer() {
        // The prefix is a byte count, not a character count; for example, "abc" gives 4 + 3 = 7
        // bytes, and the empty string gives only the zero prefix.
        ByteBuffer buffer = ByteBuffer.allocate(4 + value.getBytes().length)
                .putInt(value.getBytes().length).put(value.getBytes());
        buffer.position(0);
        return buffer;
    }
    
    public String getValue() {
        return value;
    }

    @Override
    public void load(ByteBuffer buffer) {
        int strLen = buffer.getInt();
        byte[] strBuffer = new byte[strLen];
        buffer.get(strBuffer);
        // Decodes with the platform default charset, the same one getByteBuffer encodes with.
        this.value = new String(strBuffer);      
    }
    
    public void set(String values){
        // Null becomes the empty string; together with the constructors and load, this means
        // getValue never returns null.
        this.value = (null != values) ? values : "";
    }
    
    public BytableString byteClone(){
        BytableString cloneObj = 
                new BytableString();
        
        cloneObj.set(getValue());
        return cloneObj;
    }
    
    public boolean equals(Object obj){
        if(null == obj){
            return false;
        }
        if(!(obj instanceof BytableString)){
            return false;
        }
        
        BytableString other = (BytableString)obj;
        if(getValue() == null && other.getValue() == null){
            return true;
        } else if(getValue() != null){
            return getValue().equals(other.getValue());
        } else {
            return false;
        }
    }
    
    public int hashCode(){
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(value);
        return builder.toHashCode();
    }
}
