/*
 * Contract for updating a cache as a whole or through incremental update files.
 */
package com.huawei.xtvmw.repository.cache;

public interface Updatable {
    public boolean update() throws CacheException;
    /**
     * 
     * <p>
     * 做增量更新<p>
     * 
     * @throws CacheException
     */
    public CacheFile[] getUpdateFiles() throws CacheException;

}
