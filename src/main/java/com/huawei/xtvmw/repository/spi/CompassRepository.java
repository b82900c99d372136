/*
 * Repository that keeps each entity in three storages at once: a cache storage that answers every
 * load, contains and snapshot call, an index storage over the configured IndexStore for
 * named-index lookups, and a LuceneStorage for full-text indexing. The setters for alias, entity
 * type, cache template and index store must be called first, then initialize. initialize builds
 * the storages from those values, registers them in the static facades and hands the repository to
 * the InitializeStrategy when startup fails. Each save or delete writes the storages in a fixed
 * order, keeps the code-to-id mapping of the RepositoryEntry in step, tells registered observers
 * and then passes on to ObservedRepository. update() reloads the cache either in one call or file
 * by file in parallel threads, then deletes any id still left in its key snapshot.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.iptvmw.epg.cacheindex.ContentIndexStore;
import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.domain.IndexAble;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.lang.EqualsUtils;
import com.huawei.xtvmw.repository.IndexEntry;
import com.huawei.xtvmw.repository.InitializeStrategy;
import com.huawei.xtvmw.repository.Observable;
import com.huawei.xtvmw.repository.Observer;
import com.huawei.xtvmw.repository.ProcessCounter;
import com.huawei.xtvmw.repository.Refreshable;
import com.huawei.xtvmw.repository.RefresherAware;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryLifeCycle;
import com.huawei.xtvmw.repository.Sortable;
import com.huawei.xtvmw.repository.cache.Activable;
import com.huawei.xtvmw.repository.cache.CacheFile;
import com.huawei.xtvmw.repository.cache.Deployable;
import com.huawei.xtvmw.repository.cache.Updatable;
import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.cache.XtvCacheTemplate;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryEntry;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.CollectionUtils;

/**
 * 基于Compass的Repository实现
 * 
 * @param <T> 元数据类型
 */
public class CompassRepository<T extends Entity> extends ObservedRepository<T> implements Sortable<String, T>,
        Refreshable, RefresherAware, Deployable, Activable, Updatable, Observable {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(CompassRepository.class);

    /**
     * Volatile so getState sees the latest value from any thread. initialize sets it to INITING
     * and then ACTIVE; a failed initialize or destroy sets it back to INACTIVE.
     */
    private volatile RepositoryLifeCycle.RepositoryState state = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;

    private String alias = null;

    private Class<T> entityType = null;

    /**
     * Defaults to the no-op IndexStore.NULL, so without setIndexStore the index storage accepts
     * writes but keeps nothing.
     */
    private IndexStore<String, T> indexStore = IndexStore.NULL;

    private static final int DEFAULT_BATCH_SIZE = 400;

    /**
     * When left null, initialize uses XtvCache.NULL as the cache.
     */
    private XtvCacheTemplate cacheTemplate = null;

    /**
     * The storages are built by initialize and stay null until then, so every storage-backed
     * method needs initialize to have run first.
     */
    private IndexStorage<T> indexStorage = null;

    private CacheStorage<T> cacheStorage = null;

    private IndexObject index;

    private LuceneStorage<T> luceneStorage;

    /**
     * 对外表现的版本号
     */
    private RefreshAdapter adjuster = new RefreshAdapter();

    /**
     * 刷新通知
     */
    private ObserverAdapter observer = new ObserverAdapter();

    public CompassRepository() {
    }

    /**
     * 销毁资源
     */
    @Override
    public void destroy() {
        // Only the state changes; the storages and their registrations in the facades stay as they
        // are.
        state = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;
    }

    /**
     * 取出当前生命周期状态
     * 
     * @return 生命周期状态
     */
    @Override
    public RepositoryLifeCycle.RepositoryState getState() {
        return state;
    }

    /**
     * 初始化Repository，必须提供初始化策略
     * 
     * @param strategy 初始化策略
     */
    @Override
    public void initialize(InitializeStrategy strategy) {
        // INITING is what getState reports while the storages are being built.
        state = RepositoryLifeCycle.RepositoryState.STATE_INITING;

        try {
            IndexClass idxCls = IndexClass.forClass(entityType);

            // IndexClass.forClass gives null when the entity type has no index definition; the
            // catch below turns the state back to INACTIVE before the exception leaves.
            if (idxCls == null) {
                throw new RuntimeException("cannot find definiton in classpath :" + entityType.getName());
            }

            index = IndexObject.valueOf(idxCls);
            luceneStorage = new LuceneStorage<T>(entityType, index);
            // Registered before its own initialize runs, so CompassStorageFacade returns this
            // instance for the alias even if that initialization fails.
            CompassStorageFacade.addCompassStorage(alias, luceneStorage);

            XtvCache<String, T> cache = null == cacheTemplate ? XtvCache.NULL : cacheTemplate.createCache(alias, entityType);

            indexStorage = new IndexStorage<T>(alias, indexStore);
            // Only a ContentIndexStore-backed storage is published; for other aliases
            // IndexStorageFacade.getIndexStorage gives null.
            if (indexStore instanceof ContentIndexStore) {
                IndexStorageFacade.addIndexStorage(alias, indexStorage);
            }

            cacheStorage = new CacheStorage<T>(cache);

            boolean success = true;

            // The result is ignored: IndexStorage logs and resets a failing store itself, and that
            // failure alone never triggers the strategy.
            indexStorage.initialize();
            if (!luceneStorage.initialize()) {
                logger.error("CompassStorage initlalize failed");
                success = false;
            }

            // With STARTFROMLOCAL set, the cache is reset rather than loaded and success then
            // depends only on DEBUG, overriding any Lucene result. DEBUG "1" skips the strategy;
            // any other value always runs it.
            if ("STARTFROMLOCAL".equals(System.getProperty("STARTFROMLOCAL"))) {// 参数控制本地启动
                cacheStorage.reset();
                if ("1".equals(System.getProperty("DEBUG"))) {
                    success = true;
                }
                else {
                    success = false;
                }
            }
            else {
                // Without STARTFROMLOCAL, a failed cache load is tolerated when DEBUG is "1",
                // which also clears a Lucene failure; otherwise it forces the strategy. A
                // successful cache load leaves success as the Lucene result.
                if (!cacheStorage.initialize()) {
                    if ("1".equals(System.getProperty("DEBUG"))) {
                        success = true;
                    }
                    else {
                        logger.error("CacheStorage initlalize failed");
                        success = false;
                    }
                }
            }

            if (!success) {
                logger.error("CompassRepository initialize by the strategy " + strategy);
                // The strategy gets this repository and a fresh ProcessCounter; a RuntimeException
                // it throws also reaches the catch below.
                strategy.initialize(this, new ProcessCounter());
            }

        }
        catch (RuntimeException e) {
            // Reset so a failed initialize does not leave the repository reported as INITING;
            // ACTIVE is set only when no RuntimeException escaped.
            state = RepositoryLifeCycle.RepositoryState.STATE_INACTIVE;
            throw e;
        }
        state = RepositoryLifeCycle.RepositoryState.STATE_ACTIVE;
    }

    /**
     * 一次取出多个元数据对象
     * 
     * @param entityId 被取元数据对象的标识
     * @return 元数据对象, 若无则返回null
     * @throws RepositoryException 取值失败
     */
    @Override
    public List<T> load(Collection<String> entityId) throws RepositoryException {
        // Ids missing from the cache are skipped, so the result can be shorter than the input and
        // follows its order. For example, ids a, b and c with b missing give [a, c]; an empty
        // input gives an empty list.
        List<T> result = new ArrayList<T>();
        for (String id : entityId) {
            T t = cacheStorage.loadQuiet(id);
            if (null != t) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * 取出元数据对象
     * 
     * @param entityId 被取元数据对象的标识
     * @return 元数据对象, 若无则返回null
     * @throws RepositoryException 取值失败
     */
    @Override
    public T load(String entityId) throws RepositoryException {
        // Same as loadQuiet: only the cache storage is read, and an absent id gives null.
        return cacheStorage.loadQuiet(entityId);
    }

    @Override
    public T loadQuiet(String entityId) throws RepositoryException {
        return cacheStorage.loadQuiet(entityId);
    }

    /**
     * 获取存储文件中所有索引(msp)
     * 
     * @return Set<String>
     * @see com.huawei.xtvmw.repository.Repository#getSnapShot()
     */
    @Override
    public Set<String> getSnapShot() {
        // Comes from the cache storage alone; the index and Lucene storages are not consulted.
        return cacheStorage.getSnapShot();
    }

    @Override
    public void delete(Collection<String> entityIdList) throws RepositoryException {
        if (logger.isDebugEnable()) {
            for (String entityId : entityIdList) {
                logger.debug("delete:" + entityId);
            }
        }
        // Must run before cacheStorage.delete, because it loads each entity from the cache to read
        // its content code. After the cache delete that load would give null and the code-to-id
        // mapping would stay.
        deleteMappingByIdList(entityIdList);

        // Observers get a copy of the ids, then Lucene, the index storage, the cache and finally
        // ObservedRepository drop them in this order.
        observer.onDelete(new ArrayList(entityIdList));
        luceneStorage.delete(entityIdList);
        indexStorage.delete(entityIdList);
        cacheStorage.delete(entityIdList);
        super.delete(entityIdList);
    }

    @Override
    public void deleteEntityList(Collection<T> entityList) throws RepositoryException {
        List<String> idList = new ArrayList<String>();
        for (T t : entityList) {
            idList.add(t.getEntityId());
            // Here the entity is at hand, so its code is read directly without a cache load.
            deleteMappingByCode(t);
        }

        observer.onDelete(idList);
        luceneStorage.deleteEntityList(entityList);
        indexStorage.deleteEntityList(entityList);
        cacheStorage.deleteEntityList(entityList);
        super.delete(idList);
    }

    /**
     * 保存元数据对象
     * 
     * @param entityList 元数据对象
     * @throws RepositoryException 保存元数据对象失败
     */

    @Override
    public void save(Collection<T> entityList) throws RepositoryException {
        // 需要删除/存储lucene索引的实体分别存入两个list
        ArrayList<String> toBeDelList = new ArrayList<String>();
        ArrayList<T> toBeIndexList = new ArrayList<T>();

        for (T entity : entityList) {
            // The check has side effects: it records the code-to-id mapping and, for IndexAble
            // entities, compares start and end times with the cached copy. It must therefore run
            // before cacheStorage.save below overwrites that copy.
            if (needDeleteLuceneIndex(entity)) {
                toBeDelList.add(entity.getEntityId());
            }
            else {
                toBeIndexList.add(entity);
            }
        }

        // The cache and index storages receive every entity, indexable or not; only Lucene sees
        // the split.
        cacheStorage.save(entityList);
        indexStorage.save(entityList);

        if (toBeDelList.size() > 0) {
            RepositoryEntry rep = (RepositoryEntry) RepositoryInf.Entry.getRepository();
            // Lucene deletes run only once the RepositoryEntry reports ready; before that the ids
            // are simply not saved to Lucene in this call.
            if (rep.isReady()) {
                // 先帮删一次
                luceneStorage.delete(toBeDelList);
            }
        }

        // Example: three entities with one not indexable give one Lucene delete when ready, and a
        // Lucene save of the other two.
        luceneStorage.save(toBeIndexList);

        // Observers see the whole batch; ObservedRepository then deletes the non-indexable ids and
        // saves only the indexable entities.
        observer.onSave(new ArrayList(entityList));
        if (toBeDelList.size() > 0) {
            super.delete(toBeDelList);
        }
        super.save(toBeIndexList);
    }

    @Override
    public void update(Collection<T> entityList) throws RepositoryException {
        // Update follows the save path, so an update also removes an entity from Lucene once it
        // stops being indexable.
        save(entityList);
    }

    @Override
    public void delete(String entityId) throws RepositoryException {
        if (logger.isDebugEnable()) {
            logger.debug("delete:" + entityId);
        }
        // Runs before the cache delete for the same reason as in delete(Collection): the mapping
        // is found through the cached entity.
        deleteMappingById(entityId);

        observer.onDelete(entityId);
        luceneStorage.delete(entityId);
        indexStorage.delete(entityId);
        cacheStorage.delete(entityId);
        super.delete(entityId);
    }

    @Override
    public void deleteEntity(T entity) throws RepositoryException {
        observer.onDelete(entity.getEntityId());
        deleteMappingByCode(entity);
        // The mapping here is removed using the entity passed in, so no cache load is needed
        // before the storages delete it.
        luceneStorage.deleteEntity(entity);
        indexStorage.deleteEntity(entity);
        cacheStorage.deleteEntity(entity);
        super.deleteEntity(entity);
    }

    @Override
    public void save(T entity) throws RepositoryException {
        // Evaluated before cacheStorage.save so that checkTime compares against the previously
        // cached copy.
        boolean needDeleteIndex = needDeleteLuceneIndex(entity);

        cacheStorage.save(entity);
        indexStorage.save(entity);

        if (needDeleteIndex) {
            RepositoryEntry rep = (RepositoryEntry) RepositoryInf.Entry.getRepository();
            if (rep.isReady()) {
                // 先帮删一次
                luceneStorage.delete(entity.getEntityId());
            }
        }
        else {
            luceneStorage.save(entity);
        }

        observer.onSave(entity);

        // The same split as the batch save: a non-indexable entity is deleted from
        // ObservedRepository instead of saved.
        if (needDeleteIndex) {
            super.delete(entity.getEntityId());
        }
        else {
            super.save(entity);
        }
    }

    @Override
    public void update(T entity) throws RepositoryException {
        save(entity);
    }

    private void deleteMappingByIdList(Collection<String> idList) {
        // A null or empty list does nothing; each id is handled on its own, so one failure does
        // not stop the rest.
        if (!CollectionUtils.isEmpty(idList)) {
            for (String id : idList) {
                deleteMappingById(id);
            }
        }
    }

    private void deleteMappingById(String id) {
        try {
            // A missing id gives null, which deleteMappingByCode ignores because null is not a
            // Content.
            T obj = load(id);
            deleteMappingByCode(obj);
        }
        catch (Throwable e) {
            // Errors are logged and swallowed so that a mapping problem never stops the entity
            // delete that follows.
            logger.error("deleteMappingById error", e);
        }
    }

    private void deleteMappingByCode(Entity entity) {
        // Only Content entities carry a code; any other entity, and null, is ignored.
        if ( !(entity instanceof Content)) {
            return;
        }
        try {
            RepositoryEntry rep = (RepositoryEntry) RepositoryInf.Entry.getRepository();
            rep.removeMappingByCode(((Content) entity).getCode());
        }
        catch (Throwable e) {
            logger.error("deleteMappingByCode error", e);
        }
    }

    private boolean needDeleteLuceneIndex(T entity) {
        // 记录内容编码与实体标识的映射
        if (entity instanceof Content) {
            RepositoryEntry rep = (RepositoryEntry) RepositoryInf.Entry.getRepository();
            rep.addMapping(((Content) entity).getCode(), entity.getEntityId());
        }

        if (entity instanceof IndexAble) {
            // The cast means an IndexAble entity reaching this point must also be a Content.
            checkTime((Content) entity);

            if ( !((IndexAble) entity).indexable()) {
                if (logger.isDebugEnable()) {
                    logger.debug("no need index" + entity.getEntityId() + entity.getClass().getSimpleName());
                }
                // true tells callers to drop the id from Lucene instead of indexing it.
                return true;
            }
            else {
                if (logger.isDebugEnable()) {
                    logger.debug("need index" + entity.getEntityId() + entity.getClass().getSimpleName());
                }

                // The key is the simple class name lower-cased with the default locale, a comma
                // and the id. For example, a class Program with id 12 gives "program,12"; its
                // start-time entry is removed once the entity is indexable.
                String contentId = entity.getClass().getSimpleName().toLowerCase(Locale.getDefault()) + "," + entity.getEntityId();
                Content.getStartTimeMap().remove(contentId);
            }
        }

        return false;
    }

    /**
     * 取出缓存中的记录比较开始时间和结束时间
     */
    private void checkTime(Content entity) {
        RepositoryEntry rep = (RepositoryEntry) RepositoryInf.Entry.getRepository();
        // The flags are left as they are while the RepositoryEntry is not ready.
        if (rep.isReady()) {
            Content currentEntity = (Content) cacheStorage.loadQuiet(entity.getEntityId());
            // No cached copy means the entity is new to the cache, so both times count as changed.
            if (currentEntity == null) {
                entity.setStartTimeChanged(true);
                entity.setEndTimeChanged(true);
                return;
            }
            // Each flag is set when EqualsUtils.compare reports any difference from the cached
            // value.
            entity.setStartTimeChanged(EqualsUtils.compare(entity.getStartTime(), currentEntity.getStartTime()) != 0);
            entity.setEndTimeChanged(EqualsUtils.compare(entity.getEndTime(), currentEntity.getEndTime()) != 0);
        }
    }

    /**
     * 设置缓存模板
     * 
     * @param cacheTemplate
     */
    public void setCacheTemplate(XtvCacheTemplate cacheTemplate) {
        this.cacheTemplate = cacheTemplate;
    }

    /**
     * Takes effect only if called before initialize, which builds the IndexStorage from this
     * field.
     */
    public void setIndexStore(IndexStore<String, T> indexStore) {
        this.indexStore = indexStore;
    }

    @Override
    public <E> void addIndex(IndexEntry<T, E> index) {
        indexStorage.addIndex(index);
    }

    @Override
    public <E> E get(String indexName, String key) {
        return indexStorage.get(indexName, key);
    }

    @Override
    public <E> List<String> getIndexedValues(String indexName, E lowValue, E highValue) {
        return indexStorage.getIndexedValues(indexName, lowValue, highValue);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEntityType(Class<T> entityType) {
        this.entityType = entityType;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Class<T> getEntityType() {
        return entityType;
    }

    @Override
    public void refresh(long version) {
        // Delegated to the RefreshAdapter, which holds the Refreshable passed to setRefresher.
        adjuster.refresh(version);
    }

    @Override
    public void setRefresher(Refreshable adjuster) {
        this.adjuster.setAdjuster(adjuster);
    }

    @Override
    public synchronized void activate() {
        cacheStorage.activate();
    }

    @Override
    public synchronized void inactivate() {
        cacheStorage.inactivate();
    }

    @Override
    public boolean deploy() throws RuntimeException {
        return cacheStorage.deploy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.cache.Updatable#update()
     */
    @Override
    public boolean update() throws RuntimeException {
        long version = cacheStorage.getVersion();
        // At version 0 the whole cache is reloaded through cacheStorage.update; observers hear
        // onRefresh only when that succeeds.
        if (0 == version) {
            if (cacheStorage.update()) {
                observer.onRefresh();
                return true;
            }
            return false;
        }

        Set<String> currentKeySet = cacheStorage.getSnapShot();
        // A concurrent map because every update thread receives the same snapshot; keys still in
        // it after all files run are deleted below.
        final ConcurrentHashMap<String, String> keySnapShot = new ConcurrentHashMap<String, String>();
        // The double cast through the raw Repository type lets this object be passed where
        // CacheFile.init expects a Repository<Entity>.
        final Repository<Entity> rep = (Repository<Entity>) (Repository) this;
        for (String key : currentKeySet) {
            keySnapShot.put(key, "1");
        }

        CacheFile[] files = cacheStorage.getUpdateFiles();
        // With no update files there is nothing to apply, and observers are not notified.
        if (null == files || 0 == files.length) {
            return true;
        }
        if (files.length > 0) {
            // Each file gets its own thread. acquire is called before each start, and each thread
            // ends with release on success or fail with its error. waitReady is awaited before the
            // leftover keys are handled, and anything it throws is rethrown as a RuntimeException.
            final ReadySemaphore cemaphore = new ReadySemaphore(100);
            int fileIndex = 0;
            for (final CacheFile cacheFile : files) {
                cemaphore.acquire();
                // Thread names read like "[channel.0] update thread" for alias channel and the
                // first file.
                new Thread("[" + alias + "." + fileIndex++ + "] update thread") {

                    @Override
                    public void run() {
                        try {
                            cacheFile.init(cacheStorage, keySnapShot, rep);
                            cacheFile.updateVersion();
                            cemaphore.release();
                        }
                        catch (Throwable e) {
                            cemaphore.fail(e);
                        }
                        finally {
                            // Closed whether the file succeeded or failed.
                            CommonUtils.closeQuietly(cacheFile);
                        }
                    }
                }.start();
            }
            try {
                cemaphore.waitReady();
            }
            catch (Throwable e) {
                throw new RuntimeException("update repository failed.", e);
            }
        }

        try {
            // Leftover keys go through this class's delete, so observers, mappings and all three
            // storages change as for any delete; a RepositoryException is rethrown unchecked.
            if (!keySnapShot.isEmpty()) {
                delete(keySnapShot.keySet());
            }
        }
        catch (RepositoryException e) {
            throw new RuntimeException(e);
        }
        observer.onRefresh();

        return true;
    }

    @Override
    public CacheFile[] getUpdateFiles() {
        return cacheStorage.getUpdateFiles();
    }

    @Override
    public boolean contains(String entityId) throws RepositoryException {
        return cacheStorage.contains(entityId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Observable#addObserver(com.huawei.xtvmw.repository.Observer)
     */
    @Override
    public void addObserver(Observer o) {
        observer.addObserver(o);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Observable#clearObservers()
     */
    @Override
    public void clearObservers() {

        observer.clearObservers();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Observable#deleteObserver(com.huawei.xtvmw.repository.Observer)
     */
    @Override
    public void deleteObserver(Observer o) {

        observer.deleteObserver(o);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.xtvmw.repository.Observable#notifyUpdate()
     */
    @Override
    public void notifyUpdate() {

        observer.notifyUpdate();
    }

    @Override
    public boolean isAdjustable() {
        return true;
    }

    public IndexObject getIndex() {
        return index;
    }

    public void setIndex(IndexObject index) {
        this.index = index;
    }
}
