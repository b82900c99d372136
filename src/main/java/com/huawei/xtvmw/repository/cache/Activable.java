/*
 * Contract for switching a cache's access on or off.
 */
package com.huawei.xtvmw.repository.cache;

/**
 * 缓存活性接口<p>
 * 激活或禁用访问。具体实现请参考具体业务类或其超类
 *
 */
public interface Activable {
    void activate();

    void inactivate();

}
