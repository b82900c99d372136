/*
 * Contract for deploying a cache, reporting the outcome as a boolean.
 */
package com.huawei.xtvmw.repository.cache;

public interface Deployable {
    boolean deploy() throws CacheException;

}
