/*
 * Keeps a small in-memory index of entity saves and deletes and uses it to patch cached search id
 * lists instead of rerunning those searches. A write is accepted only if the write lock can be
 * taken at once and the capacity semaphore still has permits; permits are never returned, so
 * capacity counts writes, not live entries. Each write marks the entity's class and superclasses
 * as changed, and deleted ids are tracked as lower-cased simple class name, a comma, then the
 * entity id. refresh takes the write lock, queues one patch task per cached criteria on a shared
 * two-thread pool and waits until every task is done; isClosed turns true only after both close
 * and refresh.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.lang.StringUtils;
import com.huawei.xtvmw.commons.lang.ThreadUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.NamedThreadFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.condition.Conditions;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.CacheableHitsResult;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.util.RepositoryUtils;
import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexObject;
import com.huawei.xtvmw.searchengine.IndexRepository;
import com.huawei.xtvmw.searchengine.Indexer;
import com.huawei.xtvmw.searchengine.Searcher;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections.ComparatorUtils;
import org.springframework.util.CollectionUtils;

public class MemCompass {


    /**
     * Each queued refresh task holds one of these permits, and refresh waits by taking all of them
     * at once, so it returns only when no task still holds one.
     */
    private static final int PERMITS = Integer.MAX_VALUE - 5000;
    private static final int DEFAULT_POOL_SIZE = 2;
    private static final String CRITERIA_CACHE = "CriteriaCache Refresh";

    /**
     * Pause in milliseconds after each in-memory search, read from the mem.compass.idle system
     * property with a default of 10; a non-numeric value makes class initialization fail.
     */
    private static long IDLE_TIME = Long.valueOf(
            System.getProperty("mem.compass.idle", "10"));

    private static XtvLogger log = XtvLoggerFactory.getLogger(MemCompass.class);
    /**
     * Shared by all instances: two threads, an unbounded queue so execute never rejects a task,
     * and core threads that time out after 60 idle seconds so the pool can shrink to none.
     */
    private static ExecutorService executorService =
        new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(CRITERIA_CACHE)) {
        {
            allowCoreThreadTimeOut(true);
        }
    };

    private LuceneIndexRepository indexRepository;
    /**
     * Keys of deleted entities, in the same name-comma-id form as the hit ids, so refresh can drop
     * them from any cached list; the values are only markers.
     */
    private ConcurrentHashMap<String, Object> deletedIds =
            new ConcurrentHashMap<String, Object>();
    /**
     * Classes touched by any write, including their superclasses; refresh skips criteria whose
     * class is not in this map.
     */
    private ConcurrentHashMap<Class, Object> infectedClasses =
            new ConcurrentHashMap<Class, Object>();
    private final int capability;
    private final Lock available = new ReentrantLock();
    private final Semaphore refreshable;
    /**
     * One permit per entity written, taken and never released, so it caps the total number of
     * writes.
     */
    private final Semaphore index;

    /**
     * Set when a write is refused for lack of permits and never reset here, so isFull stays true
     * from then on.
     */
    private volatile boolean full = false;

    static class ContentIdComparator extends IdComparator {
        private static final long serialVersionUID = -1139205764502671076L;
        private Criteria criteria;

        public ContentIdComparator(Criteria cri) {
            super(cri);
            this.criteria = cri;
        }

        /**
         * Turns a hit id into its loaded entity: the text before the first comma picks the
         * repository from the depot and the rest is the entity id to load. For example, "a,42"
         * loads id "42" from repository "a". Returns null when the key has no comma or the load
         * throws.
         */
        protected Object get(Object key) {
            RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(
                    RepositoryDepot.class.getName());
        	int idx = ((String)key).indexOf(",");
        	if (idx == -1){
        		log.error("unfomated key :"+key+":"+criteria);
        		return null;
        	}
            Repository repository = repositoryDepot.getRepository(((String) key)
                    .substring(0,idx));
            Object result = null;
            try {
            	String entityId =((String) key)
                .substring(((String) key).indexOf(",") + 1);
                result = repository.load(entityId);
            }
            catch (Throwable e) {
                log.error("id compare failed", e);
            }
            return result;
        }
    }

    /**
     * capability is the total number of entity writes this instance accepts; both semaphores are
     * fair.
     */
    public MemCompass(int capability) {        
        this.indexRepository = new LuceneIndexRepository();
        this.capability = capability;
        index = new Semaphore(capability,true);
        refreshable = new Semaphore(PERMITS, true);
    }

    public void save(Entity entity) {
        if (null == entity) {
            return;
        }

        // tryLock keeps writes from waiting: while refresh or another write holds the lock, this
        // save is skipped without notice.
        if (available.tryLock()) {
            try{
                // After capability single writes every later save only sets full.
                if (index.tryAcquire()) {
                    try {
                          Indexer indexer = getIndexer(entity.getClass());
                          indexer.save(entity);
                    } catch (Throwable e) {
                        log.error("save error", e);
                    }
                    finally{
                        // Runs even if indexing failed, so the class is still marked, and an
                        // entity saved again after a delete is no longer removed from lists at
                        // refresh.
                        addInfectedClass(entity.getClass());
                        deletedIds.remove(
                                (entity.getClass().getSimpleName()).toLowerCase(
                                        Locale.US) + "," + entity.getEntityId());
                    }
                }
                else {
                    full = true;
                }                
            }catch(Throwable e){
                log.error("save error", e);
            }
            finally{
                available.unlock();
            }
        }
    }

    public void save(Collection entityList, Class clazz) {
        if (available.tryLock()) {
            try{
                // Needs one permit per element, all or none: with 3 permits left, a list of 5 is
                // refused whole, nothing is indexed and full is set.
                if (index.tryAcquire(entityList.size())) {
                    try {
                          addInfectedClass(clazz);                                      
                    	  for (Object entity:entityList){
                              // Entities saved again stop counting as deleted.
                              this.deletedIds.remove((entity.getClass().getSimpleName()).toLowerCase(
                                              Locale.US) + "," + ((Entity)entity).getEntityId());                      	  
                    	  }
                          Indexer indexer = getIndexer(clazz);
                          indexer.save(clazz, entityList);
                    } catch (Throwable e) {
                        log.error("save error", e);
                    }
                }
                else {
                    full = true;
                }                
            }catch(Throwable e){
                log.error("save error", e);
            }
            finally{
                available.unlock();
            }
        }
    }

    public void delete(String entityId, Class klass) {
        if (available.tryLock()) {
            try{
                if (index.tryAcquire()) {
                    // The id is recorded as deleted before the indexer runs, so refresh still
                    // drops it from cached lists if removing it from the index fails.
                    this.deletedIds.putIfAbsent(klass.getSimpleName().toLowerCase(Locale.US)
                            + "," + entityId, "1");
                    try {
                          Indexer indexer = getIndexer(klass);
                          indexer.delete(klass, entityId);
                    } catch (Throwable e) {
                        log.error("delete error", e);
                    }
                    addInfectedClass(klass);
                }
                else {
                    full = true;
                }                
            }catch(Throwable e){
                log.error("delete error", e);
            }
            finally{
                available.unlock();
            }
        }
    }

    public void delete(Collection<String> entityId, Class klass) {
        if (available.tryLock()) {
            try {
                if (index.tryAcquire(entityId.size())) {
                    // Each id is deleted on its own, and a failure for one id is logged without
                    // stopping the rest.
                    for (String eid : entityId) {
                        this.deletedIds.putIfAbsent((klass.getSimpleName()).toLowerCase(Locale.US) + "," + eid, "1");
                        try {
                        	 Indexer indexer = getIndexer(klass);
                             indexer.delete(klass, eid);
                        }catch(Throwable e) {
                            log.error("delete error", e);
                        }
                   }                    
                    addInfectedClass(klass);
                }
                else {
                    full = true;
                }                
            }catch(Throwable e){
                log.error("delete error", e);
            }
            finally{
                available.unlock();
            }
        }
    }

    private void addInfectedClass(Class klass) {
        this.infectedClasses.put(klass, "1");
        // Walks up the superclass chain and stops below Object, so a criteria on a base class is
        // accepted after a subclass changes; writing class C whose parent B extends Object marks
        // both C and B.
        while(klass.getSuperclass() != Object.class) {
            this.infectedClasses.putIfAbsent(klass.getSuperclass(), "1");
            klass = klass.getSuperclass();
        }
    }

    public boolean accept(Class klass) {
        return this.infectedClasses.containsKey(klass);
    }

    /**
     * Returns ids of in-memory entities matching the criteria, or an empty list when no searcher
     * covers the class or the search throws.
     */
    public List<String> getUpdatedHits(Criteria criteria) {
        List<String> idList = new ArrayList<String>();
        try {
            Searcher searcher = this.indexRepository.getSearcher(criteria.getKlass());
            if (null != searcher) {
                idList = searcher.search(criteria);
                // pause IDLE_TIME ms after each search
                ThreadUtils.silentSleep(IDLE_TIME);
            }
            if(log.isDebugEnable()){
            	log.debug(criteria+":"+StringUtils.toString(idList));
            }
        }
        catch (Exception e) {
            log.error("search by compass failed.", e);
        }
        return idList;
    }

    /**
     * Finds entities in the memory index whose new state no longer matches: same class and child
     * flag with the condition negated, and no ordering. A cached list may still hold these ids
     * from before the change.
     */
    public List<String> getDeletedHits(Criteria criteria) {
        Criteria deletedCritera = new Criteria(criteria.getKlass(),
                criteria.isSearchChild());
        deletedCritera.setCondition(
                Conditions.notCondition(criteria.getCondition()));

        return getUpdatedHits(deletedCritera);
    }

    @SuppressWarnings("unchecked")
    public void refresh(final XtvCache<Criteria, CacheableHitsResult> cachedHits) {
        // The lock is not released in this method, so after refresh, saves and deletes from other
        // threads fail tryLock and are skipped.
        available.lock();
        Iterator<Criteria> iter = cachedHits.keySet().iterator();
        while (iter.hasNext()) {
            final Criteria criteria = iter.next();
            executorService.execute(new Runnable() {

                {
                    // This initializer runs on the refreshing thread when the task is created, so
                    // a permit is held before the task is queued and refresh cannot get past its
                    // final acquire while any task is still pending.
                    try {
                        MemCompass.this.refreshable.acquire();
                    }
                    catch (InterruptedException e) {
                        log.error("waiting for semaphore", e);
                        throw new RuntimeException(e);
                    }
                }

                @SuppressWarnings("unchecked")
                public void run() {
                    try {
                        // Criteria whose class no write touched keep their cached list as it is.
                        if (!accept(criteria.getKlass())) {
                            return;
                        }
                        if(log.isDebugEnable()){
                        	log.debug("begin adjust:"+criteria);
                        }
                        List<String> currentHits = getCurrentHits(cachedHits,
                                criteria);
                        // Null means the cache has no entry or no id list for this criteria, so
                        // nothing is written back.
                        if (currentHits != null) {
                            List<String> updatedHits = getUpdatedHits(criteria);
                            if ((updatedHits != null)
                                    && updatedHits.size() > 0) {
                                for (String updatedId : updatedHits) {
                                    // Removing first keeps each id in the list only once.
                                    currentHits.remove(updatedId);
                                    currentHits.add(updatedId);
                                    if(log.isDebugEnable()){
                                    	log.debug("added:"+updatedId+"before:"+currentHits);
                                    }                                    
                                }
                            }

                            updatedHits = getDeletedHits(criteria);
                            if ((updatedHits != null)
                                    && updatedHits.size() > 0) {
                                for (String updatedId : updatedHits) {
                                    currentHits.remove(updatedId);
                                    if(log.isDebugEnable()){
                                    	log.debug("remove:"+updatedId+"before:"+currentHits);
                                    }  
                                }
                            }
                            // Deleted entities are no longer in the memory index, so the searches
                            // above cannot report them; they are removed here by key instead.
                            for (Iterator<String> delItr = deletedIds.keySet()
                                    .iterator(); delItr.hasNext();) {
                                String deletedId = delItr.next();
                                if (currentHits.contains(deletedId)) {
                                    currentHits.remove(deletedId);
                                }
                            }
                            HitsResult newResult = new HitsResult();
                            // The patched copy goes into a new result object, and the cached
                            // result's own list is left untouched.
                            newResult.setIdList(currentHits);

                            cachedHits.putQuiet(criteria, newResult);
                            if(log.isDebugEnable()){
                                log.debug("end adjust:"+criteria);
                            }
                        }
                    }
                    finally{
                        // Released whether the task returned early, finished or threw, so
                        // refresh's final acquire can complete.
                        MemCompass.this.refreshable.release();
                    }
                }

                @SuppressWarnings("unchecked")
                private List<String> getCurrentHits(
                        XtvCache<Criteria, CacheableHitsResult> cachedHits,
                        Criteria criteria) {
                    CacheableHitsResult hits = cachedHits.getQuiet(criteria);
                    if (hits == null || hits.getIdList() == null) {
                        return null;
                    }
                    List<String> currentHits = null;
                    // With no ordering the hits go into a plain copied list; with ordering, into a
                    // SortedTreeSetList that uses a chained comparator of the orders when the sort
                    // is external, or else ContentIdComparator.
                    if (CollectionUtils.isEmpty(criteria.getCriteriaOrder())) {
                        if (!CollectionUtils.isEmpty(hits.getIdList())) {
                            currentHits = new ArrayList<String>(
                                    (List<String>) hits.getIdList());
                        }
                        else {
                            currentHits = new ArrayList<String>();
                        }
                    }
                    else {
                        Comparator cmp = null;
                        if (RepositoryUtils.isExternalSort(criteria)) {
                            cmp = ComparatorUtils.chainedComparator(
                                    criteria.getCriteriaOrder());

                        }
                        else {
                            cmp = new ContentIdComparator(criteria);
                        }
                        if (!CollectionUtils.isEmpty(hits.getIdList())) {
                            currentHits = new SortedTreeSetList<String>(cmp,
                                    (List<String>) hits.getIdList());
                        }
                        else {
                            currentHits = new SortedTreeSetList<String>(cmp);
                        }
                    }
                    return currentHits;
                }
            });

        }
        try {
            // Blocks until every queued task has released its permit; the permits are kept, which
            // leaves none available for isClosed.
            this.refreshable.acquire(PERMITS);
        }
        catch (InterruptedException e) {
            log.error("unexpected Error", e);
            // If interrupted, it still waits for all tasks without interruption and then sets the
            // interrupt flag again.
            this.refreshable.acquireUninterruptibly(PERMITS);
            Thread.currentThread().interrupt();
        }
    }

    public void close() throws IOException {
        indexRepository.close();
    }

    public boolean isClosed() {
        return indexRepository.isClosed() && this.refreshable.availablePermits() == 0;
    }

    public boolean isFull() {
        // True once the write permits are used up or a write was refused for lack of them.
        return index.availablePermits() == 0 || full;
    }

    @SuppressWarnings("unchecked")
    private Indexer getIndexer(Class klass) {
        IndexClass idxCls = IndexClass.forClass(klass);
        IndexObject index = IndexObject.valueOf(idxCls, this.indexRepository);
        return IndexObject.getIndexer(System.getProperties(), index);
    }

    private static class LuceneIndexRepository implements IndexRepository, Closeable {
        List<IndexObject> indexList = new ArrayList<IndexObject>();
        Map<String, IndexObject> indexMap = new HashMap<String, IndexObject>();
        boolean isClosed = false;

        /**
         * Tries an exact match on the class name first; otherwise it combines every index whose
         * bean class is klass or a subclass of it, or returns null if there is none.
         */
        public Searcher getSearcher(Class klass) {
            String className = klass.getName();
            IndexObject index = indexMap.get(className);
            if (null != index) {
                return IndexObject.getSearcher(System.getProperties(),
                        new IndexObject[] { index });
            }

            List<IndexObject> indexes = new ArrayList<IndexObject>();
            for (IndexObject indexObject : indexList) {
                try {
                    // The bean name is loaded as a fully qualified class name; names that cannot
                    // be loaded are logged and skipped.
                    if (klass.isAssignableFrom(Class.forName(indexObject.getIndexClass().getBeanName()))) {
                        indexes.add(indexObject);
                    }
                }
                catch (ClassNotFoundException e) {
                    log.error("class not found : ", e);
                }
            }

            return (CollectionUtils.isEmpty(indexes)) ? null
                    : IndexObject.getSearcher(System.getProperties(),
                    indexes.toArray(new IndexObject[indexes.size()]));
        }

        public void addIndexObject(IndexObject indexObject) {
            this.indexList.add(indexObject);
            this.indexMap.put(indexObject.getIndexClass().getBeanName(),
                    indexObject);

        }

        public IndexObject getIndexObject(IndexClass indexClass) {
            return this.indexMap.get(indexClass.getBeanName());
        }


        /**
         * Indexes are never removed one by one; they go away only in close.
         */
        public IndexObject removeIndexObject(IndexClass indexClass) {
            throw new UnsupportedOperationException();
        }

        public Iterator<IndexObject> iterator() {
            return this.indexList.iterator();
        }

        /**
         * Closes every index, then empties both collections and marks the repository closed.
         */
        public void close() throws IOException {
            for (IndexObject index : indexList) {
                index.close();
            }

            indexList.clear();
            indexMap.clear();

            isClosed = true;
        }

        public boolean isClosed() {
            return isClosed;
        }
    }
}
