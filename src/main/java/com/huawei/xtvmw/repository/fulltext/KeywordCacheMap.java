/*
 * Keeps a process-wide cache of searched keywords, capped at 20000 entries, and records every
 * change as an ADD, UPDATE or DELETE item on a bounded queue for whoever reads getAsynKeywordList.
 * keywordMap holds the Keyword per lowercased key while keywordQueue records which keys are
 * present; put keeps the two in step under the class lock, but the getters hand out the live
 * collections, so changes made through them bypass that lock. When the key queue is full, the
 * oldest-timestamp entries are evicted before the new keyword is added.
 */
package com.huawei.xtvmw.repository.fulltext;

import com.huawei.iptvmw.facade.bean.info.AsynKeywordItem;
import com.huawei.iptvmw.facade.bean.info.Keyword;
import com.huawei.iptvmw.facade.bean.info.KeywordProcessTypeEnum;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * 
 * 功能描述：搜索关键字缓存
 */
public class KeywordCacheMap
{

	/**
	 * 创建logger对象 .
	 */
	private static final XtvLogger log = XtvLoggerFactory
			.getLogger(KeywordCacheMap.class);
	
	private static ConcurrentHashMap<String,Keyword> keywordMap = null;
	
	private static ArrayBlockingQueue<AsynKeywordItem> asynKeywordList = null;
	
	private static ArrayBlockingQueue<String> keywordQueue = null;
	
	private static final KeywordComparator keywordComparator = new KeywordComparator();
	
    private static final int MAX_SIZE   = 20000;
    
    private static final String TIME_FORMATE = "yyyyMMddHHmmss";
    
    private static KeywordCacheMap instance = new KeywordCacheMap();
	
	/**
	 * Runs after the field initializers above, so the collections exist once the class is loaded;
	 * each queue has a fixed capacity of MAX_SIZE.
	 */
	static
	{
		keywordMap = new ConcurrentHashMap<String,Keyword>(MAX_SIZE);
		keywordQueue = new ArrayBlockingQueue<String>(MAX_SIZE);
		asynKeywordList = new ArrayBlockingQueue<AsynKeywordItem>(MAX_SIZE);
	}
	
	public static KeywordCacheMap getInstance()
	{
		return instance;
	}
	
	public static ConcurrentHashMap<String,Keyword> getValueMap()
	{
		return keywordMap;
	}
	
	public static ArrayBlockingQueue<AsynKeywordItem> getAsynKeywordList()
	{
		return asynKeywordList;
	}
	
	public static ArrayBlockingQueue<String> getIdQueue()
	{
		return keywordQueue;
	}

	public static synchronized void put(String key, Keyword value)
	{
		// Keys are lowercased with the default locale, so "News" and "news" share one entry while
		// the stored Keyword keeps the caller's text.
		key = key.toLowerCase(Locale.getDefault());
		if (keywordQueue.contains(key))
		{
			AsynKeywordItem keywordItem = buildUpdateKeywordItem(key);
			// When asynKeywordList already holds 20000 pending items the change item is dropped
			// and only logged.
			if (!asynKeywordList.offer(keywordItem))
			{
				log.error("put asynKeywordList error" + key +":"+value);
			}
			
			Keyword keyword = keywordMap.get(key);
			if (null!=keyword)
			{
				// The new value replaces the old one, inheriting its count plus one; e.g. a
				// keyword held with count 2 now holds 3 and the new lastSearchTime.
				value.setSearchCounts(keyword.getSearchCounts()+1);
				keywordMap.remove(key);
			}
			keywordMap.put(key,value);
		} 
		else
		{
			// offer fails only when 20000 keys are already held, which sends the keyword to
			// eviction.
			if (keywordQueue.offer(key))
			{
				value.setSearchCounts(1);
				keywordMap.put(key,value);
				AsynKeywordItem keywordItem = buildAddKeywordItem(key);
				if (!asynKeywordList.offer(keywordItem))
				{
					log.error("put asynKeywordList error" + key +":"+value);
				}
			}
			else
			{
				// 队列已满：淘汰最早搜索时间相同的一批关键字后再加入
				try
				{
					List<Map.Entry<String, Keyword>> sortList = new ArrayList<Map.Entry<String, Keyword>>(
							keywordMap.entrySet());
					// Sorted oldest lastSearchTime first; the loop removes the oldest entry and
					// every following one sharing its timestamp, e.g. times T1, T1, T2 remove both
					// T1 entries and stop before T2.
					Collections.sort(sortList, keywordComparator);
					for (int i = 0;i<sortList.size();i++)
					{
						String removeKey = sortList.get(i).getKey();
						keywordQueue.remove(removeKey);
						keywordMap.remove(removeKey);
						AsynKeywordItem keywordItem = buildDelKeywordItem(removeKey);
						if (!asynKeywordList.offer(keywordItem))
						{
							log.error("put asynKeywordList error" + key +":"+value);
						}
						if (i + 1 >= sortList.size() || !sortList
								.get(i)
								.getValue()
								.getLastSearchTime()
								.equals(sortList.get(i + 1).getValue()
										.getLastSearchTime()))
						{
							break;
						}
					}
					// add throws if the queue is still full; the catch then logs and the keyword
					// is not stored.
					keywordQueue.add(key);
					value.setSearchCounts(1);
					keywordMap.put(key, value);
					AsynKeywordItem keywordItem = buildAddKeywordItem(key);
					if (!asynKeywordList.offer(keywordItem))
					{
						log.error("put asynKeywordList error" + key +":"+value);
					}
				}
				catch(Exception e)
				{
					log.error("put keyword data error" + key +":"+value);
				}
			}
		}
	}
	private static AsynKeywordItem buildAddKeywordItem(String keyword)
	{
		AsynKeywordItem keywordItem = new AsynKeywordItem();
		keywordItem.setKeywords(keyword);
		keywordItem.setLastSearchTime(FastDateFormat.getInstance(TIME_FORMATE).format(new Date()));
		keywordItem.setSearchCounts(1);
		keywordItem.setOperationType(KeywordProcessTypeEnum.ADD);
		return keywordItem;
	}
	
	private static AsynKeywordItem buildUpdateKeywordItem(String keyword)
	{
		AsynKeywordItem keywordItem = new AsynKeywordItem();
		keywordItem.setKeywords(keyword);
		keywordItem.setLastSearchTime(FastDateFormat.getInstance(TIME_FORMATE).format(new Date()));
		keywordItem.setOperationType(KeywordProcessTypeEnum.UPDATE);
		return keywordItem;
	}
	
	/**
	 * Delete items carry only the keyword and the type, without time or count.
	 */
	private static AsynKeywordItem buildDelKeywordItem(String keyword)
	{
		AsynKeywordItem keywordItem = new AsynKeywordItem();
		keywordItem.setKeywords(keyword);
		keywordItem.setOperationType(KeywordProcessTypeEnum.DELETE);
		return keywordItem;
	}
	
	
}
