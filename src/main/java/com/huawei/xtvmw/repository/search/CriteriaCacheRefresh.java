package com.huawei.xtvmw.repository.search;

/**
 * 标志接口，CriteriaCacheRefreshCoordinator以此接口名注册为服务。
 */
public interface CriteriaCacheRefresh {
}
