/*
 * A pending data item named by a key and a name; DelayWriter writes it to the file key.name and
 * then calls remove.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;

public interface BufferableData {
    public abstract ByteStreamable getData();
    
    public abstract String getKey();
    
    public abstract String getName();
    
    public abstract void remove();
}
