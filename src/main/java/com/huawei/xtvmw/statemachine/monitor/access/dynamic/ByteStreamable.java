package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import java.nio.ByteBuffer;

/**
 * ByteStreamable interface includes methods which can convert object to ByteBuffer and restore object from ByteBuffer
 * etc.
 */
public interface ByteStreamable {

    /**
     * Convert class to ByteBuffer. Render fun.
     * 
     * @return ByteBuffer
     */
    ByteBuffer getByteBuffer();

    /**
     * Restore class from ByteBuffer. Parse fun.
     * 
     * @param buffer
     */
    void load(ByteBuffer buffer);

    /**
     * Clone fun.
     * 
     * @return cloned object
     */
    ByteStreamable byteClone();
}
