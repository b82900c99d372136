/*
 * Contract for a closeable cache file that is initialized from a storage, string properties and an
 * entity repository, then exposes its keys and values and can bump its version.
 */
package com.huawei.xtvmw.repository.cache;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.spi.CacheStorage;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * 缓存文件接口<p>
 * 
 */
public interface CacheFile extends Closeable {
    void init(CacheStorage storage, Map<String, String> properties, Repository<Entity> repository) throws IOException;

    Set keySet();

    Object get(Object key);

    Object getQuiet(Object key);

    void updateVersion();
}
