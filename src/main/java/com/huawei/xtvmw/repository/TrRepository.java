package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.util.Collection;

/**
 * 
 * The Interface TrRepository.
 * 
 * @param <T>
 *            源实体类型
 */
public interface TrRepository<T extends Entity> {

	/**
	 * save/insert a new entity into DB.
	 * 
	 * @param entity
	 *            the entity
	 * @throws RepositoryException
	 *             the repository exception
	 */
	public void save(T entity) throws RepositoryException;

	/**
	 * delete a entity from DB.
	 * 
	 * @param entity
	 *            the entity
	 * @throws RepositoryException
	 *             the repository exception
	 */
	public void delete(T entity) throws RepositoryException;

	/**
	 * delete a entity from DB.
	 * 
	 * @param key
	 *            the key
	 * @throws RepositoryException
	 *             the repository exception
	 */
	public void delete(String key) throws RepositoryException;

	/**
	 * update a entity in DB.
	 * 
	 * @param entity
	 *            the entity
	 * @throws RepositoryException
	 *             the repository exception
	 */
	public void update(T entity) throws RepositoryException;

	/**
	 * save/insert a batch of entity into DB.
	 * 
	 * @param entities
	 *            the entities
	 * @throws RepositoryException
	 *             the repository exception
	 */
	public void save(Collection<T> entities) throws RepositoryException;

	/**
	 * delete a batch of entity from DB.
	 * 
	 * @param entity_ids
	 *            the entity ids
	 * @throws RepositoryException
	 *             the repository exception
	 */
	public void delete(Collection<String> entity_ids)
			throws RepositoryException;

	/**
	 * Delete entities.
	 * 
	 * @param entities
	 *            the entities
	 * @throws RepositoryException
	 *             the repository exception
	 */
	public void deleteEntities(Collection<T> entities)
			throws RepositoryException;

	/**
	 * update a batch of entity in DB.
	 * 
	 * @param entities
	 *            the entities
	 * @throws RepositoryException
	 *             the repository exception
	 */
	public void update(Collection<T> entities) throws RepositoryException;

}
