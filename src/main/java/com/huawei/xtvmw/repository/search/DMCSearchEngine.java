/*
 * Answers criteria searches by handing each criteria to one or more engines chosen by the router,
 * and keeps the results in a cache keyed by criteria. search finds or creates a result holder and
 * returns it at once if it already has an id list. Otherwise it fills the holder through doSearch
 * while holding the holder's lock. doSearch tries the routed engine types in order and stops at
 * the first that succeeds. afterPropertiesSet must run before any search, because it builds the
 * engine map, the strategy list and the cache. adjust re-runs every cached criteria into fresh
 * holders and swaps them into the cache.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.iptvmw.facade.bean.info.WisText;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.filter.DaylyDestroyed;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.CacheableHitsResult;
import com.huawei.xtvmw.repository.DmcHitsResult;
import com.huawei.xtvmw.repository.SearchEngine;
import com.huawei.xtvmw.repository.adjust.AbstractAdjustage;
import com.huawei.xtvmw.repository.adjust.AdjustSpider;
import com.huawei.xtvmw.repository.cache.Describable;
import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.cache.XtvCacheTemplate;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.util.RepositoryConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 * <b>全能搜索</b>
 */
public class DMCSearchEngine extends AbstractAdjustage implements SearchEngine,CachableSearchEngine,InitializingBean,BeanFactoryAware {

	private static XtvLogger logger = XtvLoggerFactory.getLogger(DMCSearchEngine.class);

	// search type
	private Map<Integer,AwarableSearchEngine> searchEngineMap = new HashMap<Integer,AwarableSearchEngine>();

	/**
	 * Filled from every UncacheStrategy bean in afterPropertiesSet; a criteria accepted by any of
	 * them is searched into a new holder on each call and is not stored in the cache.
	 */
	private List<UncacheStrategy> uncacheStrategy = new ArrayList<UncacheStrategy>();

	// criteria route
	private SearchEngineRouter searchEngineRouter = null;

	/**
	 * Null until afterPropertiesSet runs. After that it holds the cache made by cacheTemplate, or
	 * XtvCache.NULL when no template was set.
	 */
	private XtvCache<Criteria, CacheableHitsResult> criteriaCache = null;

	private static final String CRITERIA_CACHE = "CriteriaCache";

	private XtvCacheTemplate cacheTemplate = null;

	private ListableBeanFactory beanFactory;

	/**
	 * Limit on entries that search itself adds. With the default 100, once the cache holds 100
	 * entries, a new criteria still gets a holder and a search but is not stored.
	 */
	private int capability = 100;

	public void setCacheTemplate(XtvCacheTemplate cacheTemplate) {
		this.cacheTemplate = cacheTemplate;
	}

	public int getCapability() {
		return capability;
	}

	public void setCapability(int capability) {
		this.capability = capability;
	}
	
	@Override
	public <T extends Entity> DmcHitsResult<T> search(Criteria criteria) throws RepositoryException {
		CacheableHitsResult resultHolder = this.criteriaCache.get(criteria);
		if (null == resultHolder){
			if(isRequiredCache(criteria)) {
				// Checked again before and inside the lock so that threads asking for the same
				// criteria share one holder and only one holder is stored for that key.
				resultHolder = this.criteriaCache.get(criteria);
				if(null == resultHolder){
					synchronized(this.criteriaCache){
						resultHolder = this.criteriaCache.get(criteria);
						if(null == resultHolder){
							resultHolder = new HitsResult<T>();
							if(this.criteriaCache.size() < capability) {
								this.criteriaCache.put(criteria, resultHolder);								
							}
						}
					}
				}
			} else {
				// Criteria that are not cached get a fresh holder each call, so their search runs
				// every time.
				resultHolder = new HitsResult<T>();
			}
		}
		
		// A non-null id list marks a holder that has already been filled, and an empty list counts
		// as filled too.
		if(resultHolder.getIdList() != null) {
			return resultHolder;
		}
		
		// Locking the holder stops two threads from filling the same shared holder at once.
		synchronized(resultHolder){
			this.doSearch(resultHolder, criteria);
		}
		
		return resultHolder;
	}
	
	/**
	 * WisText criteria are always cached, whatever the strategies say. Any other criteria is
	 * cached unless some strategy accepts it, so with no strategies every criteria is cached.
	 */
	protected boolean isRequiredCache (Criteria criteria) {
		if(criteria.getKlass().equals(WisText.class)) {
			return true;
		}
		for (UncacheStrategy strategy : uncacheStrategy) {
			if(strategy.accept(criteria)) {
				return false;
			}
		}
		return true;
	}
	
	private <T extends Entity> void doSearch(CacheableHitsResult<T> resultHolder, Criteria criteria) throws RepositoryException {
		// Types are tried in router order and types with no registered engine are skipped. For
		// example, {0, COMPASS} with no engine for 0 goes straight to the COMPASS engine.
		int[] searchEngineTypes = searchEngineRouter.getSearchEngineTypes(criteria);
		Exception failure = null;
		for(int searchEngineType : searchEngineTypes) {
			LocalSearchEngine searchEngine = searchEngineMap.get(searchEngineType);
			if(null != searchEngine){
				try {
					searchEngine.search(resultHolder, criteria);
					// After a success, a criteria already present as a key is stored again through
					// putQuiet, so the cache holds the filled holder.
					if(criteriaCache.contains(criteria)) {
						criteriaCache.putQuiet(criteria, resultHolder);
					}
					return;
				} catch (Exception e) {
					// search engine has throwned exception
					if(logger.isWarnEnable()) {
						logger.warn("search by engine [" + (searchEngine.getClass().getName()) + "] failed.",e);
					}
					// On failure the next type is tried. If every engine fails, the last failure
					// reaches the caller.
					failure = e;
					continue;
				}
			} else {
				continue;
			}
		}
		// A RepositoryException is rethrown as is, and any other exception is wrapped in one.
		if (failure instanceof RepositoryException) {
			throw (RepositoryException) failure;
		}
		// When no routed type has an engine, failure stays null and the holder is returned
		// unfilled, with its id list still null.
		if (null != failure) {
			throw new RepositoryException(failure);
		}
	}

	@Override
	public <T extends Entity> void search(CacheableHitsResult<T> resultHolder, Criteria criteria)
			throws RepositoryException {
		// Fills a caller's holder through the same routing but skips every cache lookup.
		doSearch(resultHolder, criteria);
	}

	@Override
	public <T extends Entity> DmcHitsResult<T> search(Criteria cri, int start, int max) throws RepositoryException {
		// The full result comes through search, so it may be the shared cached holder, and the
		// wrapper only narrows it to the page.
		return new HitsResultWrapper<T>(search(cri), start, max);
	}
	
	@Override
	public XtvCache<Criteria, CacheableHitsResult> getCriteriaCache() {
		return this.criteriaCache;
	}

	@Override
	public void adjust() {

		templateExecute(new Runnable() {
			public void run() {
				// Each key gets a fresh holder that replaces the cached one only after its search
				// completes, so readers of the old holder keep consistent data.
				Set<Criteria> criteriaSet = DMCSearchEngine.this.criteriaCache.keySet();
				for (Criteria criteria : criteriaSet) {
					CacheableHitsResult result = new HitsResult();
					try {
						// Criteria whose filter is a DaylyDestroyed are dropped from the cache
						// instead of being searched again.
						if(criteria.getFilter() == null|| !(criteria.getFilter() instanceof DaylyDestroyed)){
							DMCSearchEngine.this.doSearch(result, criteria);
							DMCSearchEngine.this.criteriaCache.putQuiet(criteria, result);
							if(result.getHitsCount() >= 1000){
								logger.error(criteria.toString() + "can be optimized");
							}
						} else {
							DMCSearchEngine.this.criteriaCache.removeQuiet(criteria);
							continue;
						}
						// yield to other thread
						Thread.sleep(5);
						// Elapsed time counts from lastStartTime, which the class inherits. The
						// limit in milliseconds comes from the system property
						// criteriacache.adjust.timeout.
						long timeSpend = System.currentTimeMillis() - lastStartTime;
						// 15min timeout default
						if(timeSpend > Long.parseLong(System.getProperty("criteriacache.adjust.timeout", "900000"))) {
							throw new RuntimeException("timout for criteria cache adjust :" + timeSpend );
						}
					} catch(Throwable e) {
						// Any failure, including the timeout above, empties the whole cache and
						// ends the pass, so refreshed and stale entries are never left mixed.
						DMCSearchEngine.this.criteriaCache.clear();
						logger.error("clear criteria cache when error happend", e);
						break;
					}
				}
			}
		});
	}

	@Override
	public int getOrder() {
		return RepositoryConstants.CRITERIA_REFRESH;
	}

	@Override
	public void afterPropertiesSet() throws Exception {

		if (null == searchEngineRouter) {
			throw new IllegalArgumentException("property 'searchEngineRouter' must be set.");
		}

		Map<String,AwarableSearchEngine> engineMap = beanFactory.getBeansOfType(AwarableSearchEngine.class);
		for (AwarableSearchEngine searchEngine : engineMap.values()) {
			// When two engine beans report the same type, the one iterated later replaces the
			// earlier.
			this.searchEngineMap.put(searchEngine.getSearchEngineType(), searchEngine);
		}

		Map<String, UncacheStrategy> strategyMap = beanFactory.getBeansOfType(UncacheStrategy.class);
		uncacheStrategy.addAll(strategyMap.values());

		AdjustSpider adjustSpider = (AdjustSpider) ServiceServer.getInstance(AdjustSpider.class.getName());
		// Registers this object with AdjustSpider under the cache name, before the cache itself
		// exists.
		adjustSpider.registerAdjustage(CRITERIA_CACHE, this);

		criteriaCache = null != this.cacheTemplate ? this.cacheTemplate.createCache(CRITERIA_CACHE,
				CacheableHitsResult.class) : XtvCache.NULL;

		if (this.criteriaCache instanceof Describable) {
			((Describable) criteriaCache).setReadOnly(false);
		}

		// init cache
		try {
			this.criteriaCache.initialize();
		} catch (Exception e) {
			// If initialization fails, the cache is reset and is still activated on the next line.
			this.criteriaCache.reset();
		}
		this.criteriaCache.activate();
		// register local search engine
		ServiceServer.registerService(SearchEngine.class.getName(), this);
		ServiceServer.registerService(CachableSearchEngine.class.getName(), this);

	}

	public void setSearchEngineRouter(SearchEngineRouter searchEngineRouter) {
		this.searchEngineRouter = searchEngineRouter;
	}

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// Needs a ListableBeanFactory; any other factory fails this cast with ClassCastException.
		this.beanFactory = (ListableBeanFactory) beanFactory;
	}

	@Override
	public void adjustBackground() {
		// Background, version-triggered and log-triggered adjustments all run the same full
		// refresh, and the version number is ignored.
		this.adjust();
	}

	@Override
	public void refresh(long version) {
		this.adjust();
	}

	@Override
	public boolean isForcible() {
		return true;
	}

	@Override
	public void adjustByLog() {
		this.adjust();
		
	}

}
