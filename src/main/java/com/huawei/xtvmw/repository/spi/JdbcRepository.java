/*
 * Combines a cache store and a JDBC store into one repository for a single entity type. Setters
 * supply the alias, entity type, connection factory or data source, and cache template. initialize
 * then builds the CacheStorage and JdbcStorage and sets the lifecycle state, so every data method
 * needs initialize to have run first. Reads try the cache first, fall back to the database and put
 * found entities into the cache; writes go to the database before the cache, while deletes clear
 * the cache first. Transactions evict touched entities from the cache and run the changes on one
 * JDBC connection, and optional counters track cache and database hits between start and stop.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.db.DataSourceChange;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.InitializeStrategy;
import com.huawei.xtvmw.repository.Observable;
import com.huawei.xtvmw.repository.Observer;
import com.huawei.xtvmw.repository.PerformanceData;
import com.huawei.xtvmw.repository.PerformanceDataCollector;
import com.huawei.xtvmw.repository.PerformanceWatchable;
import com.huawei.xtvmw.repository.ProcessCounter;
import com.huawei.xtvmw.repository.Refreshable;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryLifeCycle;
import com.huawei.xtvmw.repository.TrRepository;
import com.huawei.xtvmw.repository.TransactionCallback;
import com.huawei.xtvmw.repository.TransactionSupport;
import com.huawei.xtvmw.repository.cache.Activable;
import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.cache.XtvCacheTemplate;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * jdbc spi implements
 * 
 * @param <T> entity
 */
public class JdbcRepository<T extends Entity> implements Repository<T>, Activable, TransactionSupport<T>,
        Observable, Refreshable, PerformanceWatchable, DataSourceChange {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(JdbcRepository.class);

    /**
     * Read by getState on other threads while initialize or destroy change it; volatile makes each
     * write visible without locking.
     */
    private volatile RepositoryLifeCycle.RepositoryState state = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;

    /**
     * bo别名
     */
    private String alias = null;

    /**
     * Passed both to cache creation and to JdbcStorage, so it must be set before initialize.
     */
    private Class<T> entityType = null;

    /**
     * Built only by setConnectionFactory or setDataSource, and JdbcStorage captures it when
     * initialize runs, so one of them must be called first.
     */
    private JdbcTemplate jdbcTemplate = null;

    private XtvCacheTemplate cacheTemplate = null;

    /**
     * Null until initialize runs; every read, write, snapshot, activate and inactivate call goes
     * through it.
     */
    protected CacheStorage<T> cacheStorage = null;

    // jdbc存储对象
    private JdbcStorage<T> jdbcStorage = null;

    // 观察者列表
    protected Observable.ObserverAdapter observer = new Observable.ObserverAdapter();

    // 是否需要动态调整
    private boolean adjustable = false;

    private ConnectionFactory connectionFactory = null;

    // 是否需要初始化加载数据
    private boolean requireInitialize = false;

    // 是否需要重置缓存
    private boolean requireResetData = false;

    private PerformanceData pd = null;
    /**
     * Volatile so a start or stop on one thread is seen by loads running on others.
     */
    private volatile boolean startCollected = false;

	@Override
    public void destroy() {
        // Only marks the repository inactive; the storages and the cache stay in place.
        this.state = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;
    }

    @Override
    public RepositoryLifeCycle.RepositoryState getState() {
        return this.state;
    }

    @Override
    public void initialize(InitializeStrategy strategy) {
        // STATE_INITING is what getState reports while the cache and the storages are being built.
        this.state = RepositoryLifeCycle.RepositoryState.STATE_INITING;

        try {
            // Without a cache template, XtvCache.NULL is used in place of a created cache, so the
            // rest of the class still runs through CacheStorage.
            XtvCache<String, T> cache = null == this.cacheTemplate ? XtvCache.NULL : this.cacheTemplate
                    .createCache(alias, entityType);

            this.cacheStorage = new CacheStorage<T>(cache);

            this.jdbcStorage = new JdbcStorage<T>(this.entityType, this.jdbcTemplate);

            boolean success = true;

            // A reset replaces cacheStorage.initialize and leaves success true; otherwise the
            // result of cacheStorage.initialize decides whether the repository becomes active.
            if (requireResetData) {
                cache.reset();
            } else {
                if (!this.cacheStorage.initialize()) {
                    success = false;
                }
            }
            // The strategy receives this repository, and save and load already work at this point
            // because both storages exist.
            if (this.requireInitialize) {
                strategy.initialize(this, new ProcessCounter());
            }

            // 启动成功后增加性能数据收集
            PerformanceDataCollector.addWatch(this);

            // A failed cache initialization leaves the repository inactive without throwing, while
            // a RuntimeException from any step above also sets it inactive and is rethrown.
            this.state = success ? RepositoryLifeCycle.RepositoryState.STATE_ACTIVE
                    : RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;
        } catch (RuntimeException re) {
            this.state = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;
            throw re;
        }
    }

    @Override
    public String getAlias() {
        return this.alias;
    }

    @Override
    public Class<T> getEntityType() {
        return this.entityType;
    }

    @Override
    public void delete(Collection<String> entityIdList) throws RepositoryException {
        // Cache entries go before the database rows: if the JDBC delete throws, the ids are
        // already gone from the cache, and a later load fetches whatever the database still holds.
        cacheStorage.delete(entityIdList);

        jdbcStorage.delete(entityIdList);
    }

    @Override
    public void deleteEntityList(Collection<T> entityList) throws RepositoryException {
        cacheStorage.deleteEntityList(entityList);

        jdbcStorage.deleteEntityList(entityList);
    }

    @Override
    public List<T> load(Collection<String> entityId) throws RepositoryException {
        // Cache hits go into the result first, in input order, and the remaining ids are loaded in
        // one JDBC call and appended. For ids a, b, c with only b cached, the result is b followed
        // by what the database returns for a and c; ids found in neither store are simply absent.
        List<T> entityList = new ArrayList<T>();
        List<String> restIds = new ArrayList<String>();
        T t = null;
        List<T> jdbcEntities = null;
        for (String id : entityId) {
            t = cacheStorage.load(id);
            if (null == t) {
                restIds.add(id);
            } else {
                entityList.add(t);
            }
        }
        // When every id was cached, restIds is empty and JdbcStorage.load returns an empty list
        // without opening a connection.
        jdbcEntities = jdbcStorage.load(restIds);
        entityList.addAll(jdbcEntities);
        // Database results are written to the cache so the next load of those ids is a cache hit.
        cacheStorage.save(jdbcEntities);
        return entityList;
    }

    @Override
    public void save(Collection<T> entityList) throws RepositoryException {
        // The database write runs first, so a RepositoryException from JDBC leaves the cache
        // untouched.
        this.jdbcStorage.save(entityList);
        cacheStorage.save(entityList);
    }

    @Override
    public void update(Collection<T> entityList) throws RepositoryException {
        this.jdbcStorage.update(entityList);
        // Only entities already in the cache are refreshed there; uncached ones stay out until a
        // load brings them in.
        for (T entity : entityList) {
            cacheUpdate(entity);
        }
    }

    @Override
    public void delete(String entityId) throws RepositoryException {
        cacheStorage.delete(entityId);

        this.jdbcStorage.delete(entityId);
    }

    @Override
    public void deleteEntity(T entity) throws RepositoryException {
        cacheStorage.deleteEntity(entity);

        this.jdbcStorage.deleteEntity(entity);
    }

    @Override
    public T load(String entityId) throws RepositoryException {
        T t = null;
        // 从缓存读取
        t = cacheStorage.load(entityId);
        if (null == t) {
            t = jdbcStorage.load(entityId);
            // pd is read into a local once, so a stop() that clears pd between the startCollected
            // check and the counter call cannot cause a NullPointerException.
            PerformanceData data = this.pd;
            if (startCollected && null != data) {
                data.increaseJdbcHits();
            }
            if (null != t) {
                // A miss in both stores returns null and caches nothing.
                this.cacheStorage.save(t);
            }
        } else {
            PerformanceData data = this.pd;
            if (startCollected && null != data) {
                data.increaseMemoryHits();
            }
        }
        return t;
    }

    @Override
    public void save(T entity) throws RepositoryException {
        this.jdbcStorage.save(entity);
        cacheStorage.save(entity);
    }

    @Override
    public void update(T entity) throws RepositoryException {
        this.jdbcStorage.update(entity);
        cacheUpdate(entity);
    }

    private void cacheUpdate(T entity) throws RepositoryException {
        // The cache is probed directly instead of through load, so the check adds no hit counts
        // and never reaches the database.
        if (null != cacheStorage.load(entity.getEntityId())) {
            cacheStorage.update(entity);
        }
    }

    // --------------------------------------------------------------------------------------
    // SetterMethod
    // --------------------------------------------------------------------------------------

    @Override
    public Set<String> getSnapShot() {
        // The ids come from the cache storage, not from the database.
        return cacheStorage.getSnapShot();
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEntityType(Class<T> entityType) {
        this.entityType = entityType;
    }

    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
        // The new template is not handed to a JdbcStorage that already exists, so this setter
        // belongs before initialize; setDataSource also covers later changes.
        this.jdbcTemplate = new JdbcTemplate(connectionFactory);
    }

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public void setCacheTemplate(XtvCacheTemplate cacheTemplate) {
        this.cacheTemplate = cacheTemplate;
    }

    @Override
    public synchronized void activate() {
        // cacheStorage exists only after initialize, so activate and inactivate need that call
        // first.
        this.cacheStorage.activate();
    }

    @Override
    public synchronized void inactivate() {
        this.cacheStorage.inactivate();
    }

    @Override
    public <E> E doInTransaction(final TransactionCallback<E, T> callback) throws RepositoryException {
        // The caller's callback is wrapped so that each transactional operation first evicts the
        // affected entities from the cache. It then applies the change to the TrRepository bound
        // to the transaction's connection.
        return jdbcStorage.doInTransaction(new TransactionCallback<E, T>() {
            public E doInTransaction(final TrRepository<T> transaction) throws RepositoryException {
                // 为保证事务回滚或放弃时底层数据与内存的一致性，先从缓存中清除相关实体，再将操作应用到jdbc事务中
                return callback.doInTransaction(new TrRepository<T>() {
                    public void delete(T entity) throws RepositoryException {
                        cacheStorage.deleteEntity(entity);
                        transaction.delete(entity);
                    }

                    public void delete(String entityId) throws RepositoryException {
                        cacheStorage.delete(entityId);
                        transaction.delete(entityId);
                    }

                    public void delete(Collection<String> entityIdList) throws RepositoryException {
                        cacheStorage.delete(entityIdList);
                        transaction.delete(entityIdList);
                    }

                    public void deleteEntities(Collection<T> entityList) throws RepositoryException {
                        cacheStorage.deleteEntityList(entityList);
                        transaction.deleteEntities(entityList);
                    }

                    public void save(T entity) throws RepositoryException {
                        // Saves and updates also only evict instead of caching the new value, so
                        // nothing in the cache depends on whether the transaction commits; the
                        // next load reads the stored row.
                        cacheStorage.deleteEntity(entity);
                        transaction.save(entity);
                    }

                    public void save(Collection<T> entityList) throws RepositoryException {
                        cacheStorage.deleteEntityList(entityList);
                        transaction.save(entityList);
                    }

                    public void update(T entity) throws RepositoryException {
                        cacheStorage.deleteEntity(entity);
                        transaction.update(entity);
                    }

                    public void update(Collection<T> entityList) throws RepositoryException {
                        cacheStorage.deleteEntityList(entityList);
                        transaction.update(entityList);
                    }
                });
            }
        });
    }

    @Override
    public boolean contains(String entityId) throws RepositoryException {
        // Only the cache is consulted, so an entity that is in the database but not yet cached
        // gives false.
        return cacheStorage.contains(entityId);
    }

    @Override
    public T loadQuiet(String entityId) throws RepositoryException {
        // Same flow and counters as load(String), but through the quiet loaders of both stores.
        T t = cacheStorage.loadQuiet(entityId);
        if (null == t) {
            t = jdbcStorage.loadQuiet(entityId);
            PerformanceData data = this.pd;
            if (startCollected && null != data) {
                data.increaseJdbcHits();
            }
            if (null != t) {
                this.cacheStorage.save(t);
            }
        } else {
            PerformanceData data = this.pd;
            if (startCollected && null != data) {
                data.increaseMemoryHits();
            }
        }
        return t;
    }

    public void setRequireInitialize(boolean requireInitialize) {
        this.requireInitialize = requireInitialize;
    }

    public boolean isRequireInitialize() {
        return this.requireInitialize;
    }

    @Override
    public void addObserver(Observer o) {
        this.observer.addObserver(o);
    }

    @Override
    public void clearObservers() {
        this.observer.clearObservers();

    }

    @Override
    public void deleteObserver(Observer o) {
        this.observer.deleteObserver(o);
    }

    @Override
    public void notifyUpdate() {
        this.observer.notifyUpdate();
    }

    @Override
    public void refresh(long version) {

        // Every id held by the cache is reloaded from the database in one call and written back
        // over the cached copy. A failure is only logged, so callers never see it.
        Set<String> snapShot = this.cacheStorage.getSnapShot();

        try {
            this.cacheStorage.save(this.jdbcStorage.load(snapShot));
        } catch (Exception e) {
            logger.error("refresh [" + getAlias() + "] repository error.", e);
        }

    }

    @Override
    public boolean isAdjustable() {
        return adjustable;
    }

    public void setAdjustable(boolean adjustable) {
        this.adjustable = adjustable;
    }

    @Override
    public PerformanceData getPerformanceData() {
        return this.pd;
    }

    @Override
    public void start() {
        // Each start creates a fresh PerformanceData, so earlier counts are dropped.
        this.pd = new PerformanceData(this.alias);
        this.startCollected = true;
    }

    @Override
    public void stop() {
        // startCollected is cleared before pd, so loads stop counting before the data object goes
        // away.
        this.startCollected = false;
        this.pd = null;
    }

    @Override
    public String getPWName() {
        // For alias user the name is userRepository.
        return this.alias + "Repository";
    }

    @Override
    public void setDataSource(final DataSource dataSource) {
        // Each getConnection call is passed straight to the given DataSource.
        this.connectionFactory = new ConnectionFactory() {

            @Override
            public Connection getConnection() throws SQLException {
                return dataSource.getConnection();
            }
        };
        this.jdbcTemplate = new JdbcTemplate(connectionFactory);
        // Before initialize, jdbcStorage is still null and initialize picks up the new template
        // itself; after it, the existing storage is switched over.
        if (jdbcStorage != null) {
            jdbcStorage.setJdbcTemplate(this.jdbcTemplate);
        }
    }

    @Override
    public void setDataSource(String chooseId, DataSource dataSource) {

    }

    public boolean isRequireResetData() {
        return requireResetData;
    }

    public void setRequireResetData(boolean requireResetData) {
        this.requireResetData = requireResetData;
    }
}
