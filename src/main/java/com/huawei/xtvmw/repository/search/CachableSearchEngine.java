/*
 * Marks a local search engine that can also be adjusted and that exposes its cache of hit results
 * keyed by Criteria.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.CacheableHitsResult;
import com.huawei.xtvmw.repository.adjust.Adjustage;
import com.huawei.xtvmw.repository.cache.XtvCache;

/**
 * 该接口代表一种带有缓冲能力的查询引擎，提供按Criteria缓存的查询结果。
 */
public interface CachableSearchEngine extends LocalSearchEngine, Adjustage{
	XtvCache<Criteria,CacheableHitsResult> getCriteriaCache();
}
