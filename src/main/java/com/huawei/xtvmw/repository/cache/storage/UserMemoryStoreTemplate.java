/*
 * Creates stores the way its parent does but always sets ignoreSlave, so the memory stores it
 * builds get no slave store.
 */
package com.huawei.xtvmw.repository.cache.storage;

public class UserMemoryStoreTemplate extends MemoryStoreTemplate{

    @Override
    public Store createStore(String name, Class entityType) {

        return super.createStore(name,entityType,true);
    }

}
