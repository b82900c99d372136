/*
 * Keeps one MethodParamLogBuilder per class name in a shared ConcurrentHashMap, so the reflective
 * scan runs once per cached class. When the pool holds CAPACITY entries or more, one entry is
 * evicted before each insert.
 */
package com.huawei.xtvmw.commons.logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MethodParamLogFactory {
	private static final Map<String, MethodParamLogBuilder> logBuilderPools = new ConcurrentHashMap<String, MethodParamLogBuilder>();

	private static int CAPACITY = 1000;

	public static MethodParamLogBuilder getLogBuilder(Class<?> logClass) {
		String className = logClass.getName();
		// Get-then-create is not atomic, so two threads may each build a builder for the same
		// class; the later put replaces the earlier one.
		MethodParamLogBuilder logBuilderResult = logBuilderPools.get(className);
		if (null == logBuilderResult) {
			logBuilderResult = new MethodParamLogBuilder(logClass);
			insert2Cache(logBuilderResult);
		}
		return logBuilderResult;
	}
	// 清空缓存的日志Pool
	public static void clearPools() {
		logBuilderPools.clear();
	}
	// 设置日志Pool大小
	public static void adjustCapacity(int capacity) {
		// Affects only later inserts. A smaller value does not shrink the pool at once, because
		// each insert evicts at most one entry.
		CAPACITY = capacity;
	}
	// 放入缓存，达到容量时先移除一个已有项
	private static void insert2Cache(MethodParamLogBuilder logBuilderResult) {
		String className = logBuilderResult.getLogClass().getName();
		if (logBuilderPools.size() >= CAPACITY) {
			removeFirstValue(logBuilderPools);
		}
		logBuilderPools.put(className, logBuilderResult);
	}

	/**
	 * Evicts whichever key the map's iterator yields first, which follows the hash layout rather
	 * than insertion order.
	 */
	private static void removeFirstValue(
			Map<String, MethodParamLogBuilder> logBuilderPools) {
		Set<Map.Entry<String, MethodParamLogBuilder>> entries = logBuilderPools
				.entrySet();
		Iterator<Map.Entry<String, MethodParamLogBuilder>> iterator = entries
				.iterator();
		if (iterator.hasNext()) {
			Map.Entry<String, MethodParamLogBuilder> entry = iterator
					.next();
			String key = entry.getKey();
			logBuilderPools.remove(key);
		}
	}
}
