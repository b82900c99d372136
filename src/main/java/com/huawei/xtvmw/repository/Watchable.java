/*
 * Exposes a repository cache's snapshot as a set of strings.
 */
package com.huawei.xtvmw.repository;

import java.util.Set;

public interface Watchable {
	/**
	 * 
	 * <p><strong>描述:</strong> 
	 * 获取repository缓存中的用于比较的快照版本对象。
	 * </p> 
	 *
	 * @return
	 */
	public Set<String> getSnapShot();
}
