package com.huawei.xtvmw.repository.inf;

import com.huawei.xtvmw.commons.db.Initializable;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.DmcHitsResult;
import com.huawei.xtvmw.repository.TransactionCallback;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.List;
import java.util.Set;

public interface RepositoryInf  extends Initializable{
	/**
	 * Holds the process-wide repository. Only classes in this package can install it, because the
	 * setter is package-private.
	 */
	public static class Entry{		
		private static RepositoryInf repository=null;
		
		/**
		 * 设置当前的RepositoryInf
		 * @param repository
		 */
		static synchronized void setRepositoryInf(RepositoryInf repository){
			Entry.repository=repository;
		}
	
		/**
		 * 取得当前的RepositoryInf
		 * @return
		 */
		public static RepositoryInf getRepository() {
			// Fails fast with IllegalStateException until a non-null repository has been
			// installed, so callers never receive null.
			if (null==repository){
				throw new IllegalStateException("RepositoryInf does not initialized.");
			}
			return repository;
		}
	}
	
	/**
	 * 根据其主键将entity从持久层删除
	 * @param key
	 * @param klass
	 * @throws RepositoryException
	 */
	public void del(Object key,Class klass)throws RepositoryException; 
	/**
	 * 删除指定的entity
	 * @param content
	 * @throws RepositoryException
	 */
	public void deleteEntity(Entity content)throws RepositoryException;
	
	/**
	 * 根据其主键从持久层读出entity
	 * @param key 主键
	 * @param klass entity的类型
	 * @return  如果指定主键的entity存在，返回该entity。否则返回null
	 * @throws RepositoryException 
	 */
	public Entity load(Object key,Class klass)throws RepositoryException;	
	/**
	 * 根据其entity的id读出entity
	 * @param id 主键
	 * @return  如果指定主键的entity存在，返回该entity。否则返回null
	 * @throws RepositoryException 
	 */
	public Entity load(String id)throws RepositoryException;
	/**
	 * 根据多个entity的id读出entity
	 * @param ids 主键
	 * @return  满足条件的entity列表
	 * @throws RepositoryException 
	 */
	public List load(String []ids)throws RepositoryException;
	/**
	 * 根据多个entity的code读出entity
	 * @param ids entity的code
	 * @return  满足条件的entity列表
	 * @throws RepositoryException 
	 */	
	public List loadByCode(String []ids)throws RepositoryException;
	/**
	 * 将目标entity持久到持久层
	 * @param content 要被持久到持久层的目标entity
	 * @throws RepositoryException
	 */
	public void save(Entity content)throws RepositoryException;
	
	/**
	 * 更新持久层中指定的entity
	 * @param content 用来替换persistent对象
	 * @throws RepositoryException 
	 */
	public void update(Entity content)throws RepositoryException;
	
	/**
	 * 根据其主键将指定类型的entity从持久层删除
	 * @param keys
	 * @param klass
	 * @throws RepositoryException
	 */
	public void del(List keys,Class klass)throws RepositoryException;
	/**
	 * 删除指定的多个entity
	 * @param contentList
	 * @throws RepositoryException
	 */
	public void deleteEntityList(List<Entity> contentList)throws RepositoryException;
	
	/**
	 * 根据其多个ID主键从持久层读出entity
	 * @param keys 多个ID主键
	 * @param klass entity的类型
	 * @return  满足条件的entity列表
	 * @throws RepositoryException 
	 */
	public List load(Object[] keys,Class klass)throws RepositoryException;	
	/**
	 * 根据其多个ID主键从持久层读出entity
	 * @param keys 多个ID主键
	 * @param klass entity的类型
	 * @return  满足条件的entity列表
	 * @throws RepositoryException 
	 */
	public List loadActually(Object[] keys,Class klass)throws RepositoryException;	
	/**
	 * 将多个目标entity持久到持久层
	 * @param content 要被持久到持久层的目标entity列表
	 * @throws RepositoryException
	 */
	public void save(List<Entity> content)throws RepositoryException;
	/**
	 * 更新持久层中指定的多个entity
	 * @param content 用来替换persistent对象
	 * @throws RepositoryException 
	 */
	public void update(List<Entity> content)throws RepositoryException;

	/**
	 * 全文查找
	 * @param proto
	 * @param text
	 * @param from
	 * @param to
	 * @return
	 */
	public List<Entity> fullTextSearch(String proto, String text, int from, int to);
	
	//is repository ready for business process?
	public boolean isReady();
	/**
	 * Declares only an unchecked exception, so callers are not forced to catch anything.
	 */
	public void waitReady()throws RuntimeException;
	
	/**
	 *返回满足指定查询机的entity.
	 *@param criteria 查询机
	 *@return 满足要求的查询结果
	 *@throws RepositoryException
	 */
	public DmcHitsResult search(Criteria criteria) throws RepositoryException;
	
	public DmcHitsResult search(Criteria criteria,int start, int length) throws RepositoryException;
	
	/**
	 * 返回多组满足查询条件的结果。
	 * @param criterias 条件组
	 * @return 查询的结果，其与criterias中的每个条件组依次对应。
	 */
	public List<DmcHitsResult> search(List<Criteria> criterias)throws RepositoryException;
	/**
	 * 返回多组满足查询条件的结果。
	 * @param criterias 带分页信息的条件组
	 * @return 查询的结果，其与criterias中的每个条件组依次对应。
	 */
	public List<DmcHitsResult> search(List<Criteria> criterias,List<Integer> starts,List<Integer> lengths)throws RepositoryException;
	
	/**
	 * 根据entity对应的bizcode获取entity对应的全部内容
	 * @param bizcode
	 * @return
	 * @throws RepositoryException 
	 */
	public Entity getContentByBizCode(String bizcode) throws RepositoryException;
	/**
	 * 根据entity对应的bizcode获取entity对应的全部内容
	 * @param bizcode
	 * @return
	 * @throws RepositoryException 
	 */
	public Entity getContentByBizCode(String bizcode,Class klass) throws RepositoryException;
	
	/**
	 * 根据entity对应的bizcode获取entity对应的全部内容
	 * @param bizcode
	 * @return
	 * @throws RepositoryException 
	 */
	public Entity getContentByBizCode(String bizcode,Class klass, boolean ignoreInhibit) throws RepositoryException;
	
	/**
	 * 按条件组进行叠加查询。
	 * @param criteria  条件组
	 * @param starts
	 * @param length
	 * @return 查询结果
	 * @throws RepositoryException
	 */
	public List superpositionSearch(List<Criteria> criteria,List<Integer> starts, List<Integer> length)throws RepositoryException;
	/**
	 * 注册实体变更监听器，当实体变更的时候触发
	 * @param listener
	 */
	public void registerEntityChangeListener(EntityChangeListener listener);
	
	/**
	 * E is the callback's result type. T is the entity type, tied to klass.
	 */
	public <E,T extends Entity> E doInTransaction(Class<T> klass,TransactionCallback<E,T> callback)throws RepositoryException;
	public Set<String> getSnapShot(Class klass);
}
