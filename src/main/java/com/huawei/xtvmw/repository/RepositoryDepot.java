package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.db.DataSourceChange;
import com.huawei.xtvmw.commons.domain.Entity;

/**
 * <p>
 * <strong>描述：</strong> 内存仓库集合接口
 * </p>
 * <p>
 * 1)按实体类型或别名获取仓库
 * </p>
 * <p>
 * 2)提供仓库就绪状态及初始化接口
 * </p>
 * 
 */
public interface RepositoryDepot extends Iterable<Repository<?>>,
		DataSourceChange {
	/**
	 * 返回某一实体类型的仓库
	 * 
	 */
	<T extends Entity> Repository<T> getRepository(Class<T> entityType);

	/**
	 * 返回某一实体类型的仓库
	 * 
	 */
	<T extends Entity> Repository<T> getRepository(String entityType);

	/**
	 * 获取别名对应的class名
	 * 
	 * @param alias
	 * @return
	 */
	<T extends Entity> Class<T> getClass(String alias);

	/**
	 * <p>
	 * 注册对某个具体资源模型变化感兴趣的监听器，当资源模型发生变动时，对应的
	 * </p>
	 * <p>
	 * 监听器将被触发。
	 * </p>
	 * 
	 * @param className
	 * @param observer
	 */
	void registerObserver(String className, Observer observer);

	/**
	 * 判断内存仓库是否准备就绪
	 * 
	 * @return
	 */
	boolean isReady();

	/**
	 * 等待内存仓库准备就绪
	 */
	void waitReady();

	/**
	 * 根据配置初始化某个仓库
	 * 
	 * @param entityType
	 */
	void initializeRepository(String entityType);
}
