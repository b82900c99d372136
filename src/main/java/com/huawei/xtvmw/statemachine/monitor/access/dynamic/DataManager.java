package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import java.util.List;

/**
 * Stores ByteStreamable values under a state machine identity plus a key. remove takes only the
 * identity, no key.
 */
public interface DataManager {

    /**
     * Put data to DataManage
     * 
     * @param smIdentity the state machine identity
     * @param key the key
     * @param value the value
     */
    void putData(String smIdentity, String key, ByteStreamable value);

    /**
     * Remove data.
     * 
     * @param smIdentity
     */
    void remove(String smIdentity);

    /**
     * Takes the same three arguments as putData and returns a list of ByteStreamable values.
     */
    List<ByteStreamable> getBufferedList(String smIdentity, String key, ByteStreamable value);
}
