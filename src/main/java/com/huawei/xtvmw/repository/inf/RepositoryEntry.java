/*
 * Routes entity load, save, delete and search calls to per-type repositories looked up from the
 * RepositoryDepot in ServiceServer, and sends text queries to an injected SearchEngine, optionally
 * narrowing hits by time ranges held in index stores. It also resolves content by business code in
 * layers: an in-memory code-to-id map, a local engine search, then either a remote center
 * repository reached over a Spring HTTP invoker proxy or direct database converters when this node
 * is the center. Concurrent lookups of one missing code share a per-code lock in pendingIds so
 * only one thread fetches while the others wait, capped by maxFds. setConfig must run before
 * afterPropertiesSet, which reads the center flag. The center proxies and this node's Epg id sit
 * in static fields, built lazily and shared by every instance.
 */
package com.huawei.xtvmw.repository.inf;

import com.huawei.iptvmw.epg.cacheindex.IndexStoreDepot;
import com.huawei.iptvmw.facade.bean.info.Category;
import com.huawei.iptvmw.facade.bean.info.Channel;
import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.iptvmw.facade.bean.info.Epg;
import com.huawei.iptvmw.facade.bean.info.Playbill;
import com.huawei.iptvmw.facade.bean.info.User;
import com.huawei.iptvmw.facade.bean.info.VAS;
import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.db.DataSourceChange;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.exception.DMCEdgeRepositoryException;
import com.huawei.xtvmw.commons.filter.DmcCompassQueryFilter;
import com.huawei.xtvmw.commons.filter.ExtendedOpeartion;
import com.huawei.xtvmw.commons.filter.RangeTime;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.rmi.interceptor.OvertimableHttpInvokerRequestExecutor;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.CriteriaOrder;
import com.huawei.xtvmw.condition.SortType;
import com.huawei.xtvmw.condition.TextCondition;
import com.huawei.xtvmw.dataaccess.converter.ContentConverter;
import com.huawei.xtvmw.dataaccess.converter.code.ChannelConverter4Code;
import com.huawei.xtvmw.dataaccess.converter.code.PlaybillConverter4Code;
import com.huawei.xtvmw.dataaccess.converter.code.VasConverter4Code;
import com.huawei.xtvmw.dataaccess.converter.code.VodConverter4Code;
import com.huawei.xtvmw.repository.DmcHitsResult;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.SearchEngine;
import com.huawei.xtvmw.repository.TransactionCallback;
import com.huawei.xtvmw.repository.TransactionSupport;
import com.huawei.xtvmw.repository.common.TypeDefinitionAdapter;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.search.HitsResult;
import com.huawei.xtvmw.repository.search.HitsResultWrapper;
import com.huawei.xtvmw.repository.spi.IndexStore;
import com.huawei.xtvmw.type.TypeDefinitionRepository;
import com.huawei.xtvmw.type.entity.TypeDefinition;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * The entry for Repository
 */
public class RepositoryEntry extends TypeDefinitionAdapter implements InitializingBean, RepositoryInf, ConfigAware,
        ApplicationContextAware, DataSourceChange
{

    private static XtvLogger log = XtvLoggerFactory.getLogger(RepositoryEntry.class);

    /**
     * When null, every search method returns an empty result instead of failing.
     */
    private SearchEngine searchEngine = null;

    /**
     * Read only on the center-node database path of getContentByBizCode; one connection is opened
     * and closed per lookup.
     */
    private ConnectionFactory connFactory;

    /**
     * Wrapped by setConfig and dereferenced in afterPropertiesSet and getRepProxy, so setConfig
     * must come first.
     */
    private ConfigReader config;

    private ApplicationContext context;

    /**
     * Entity id of the Epg whose manage address matched a local network address; set once by
     * getEpg and reused afterwards, since it is static.
     */
    private static String epgId = null;

    /**
     * Proxy to the main center repository, built lazily by getCenterEpg; refreshCenterRep sets it
     * back to null to force a rebuild.
     */
    private static RepositoryInf centerRepository = null;

    /**
     * Proxy to the backup center, built lazily by getBackUpCenterEpg and tried only after a call
     * to the main center throws.
     */
    private static RepositoryInf backUpcenterRepository = null;

    /**
     * Maps a business code to a content id; filled by local search hits, center or database
     * fetches and addMapping. As a ConcurrentHashMap it rejects null keys and values.
     */
    private ConcurrentHashMap<String, String> codeIdMapping = new ConcurrentHashMap<String, String>();

    /**
     * Holds a lock object per code while one thread fetches that code from the center or database;
     * other threads wait on that object until it is removed and notified.
     */
    private ConcurrentHashMap<String, Object> pendingIds = new ConcurrentHashMap<String, Object>();

    /**
     * Number of threads currently blocked waiting for another thread's fetch; increments and
     * decrements are done under this instance's monitor.
     */
    private volatile int waitingFds = 0;

    /**
     * Upper bound on waitingFds; once reached, new center or database lookups return null right
     * away instead of queueing.
     */
    private volatile int maxFds = 50;

    /**
     * Chooses the database path (true) or the remote center path (false) in getContentByBizCode;
     * the init* and refresh* methods do nothing when true.
     */
    private volatile boolean isCenterRepository = false;

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception
    {
        Entry.setRepositoryInf(this);

        // A missing key defaults to true, so a node without this setting reads the database
        // instead of calling a center.
        isCenterRepository = config.getBoolean("repository.init.iscenter", true);
    }

    /**
     * 
     * @param criteria criteria
     * @return int
     * @throws RepositoryException RepositoryException
     */
    public int del(Criteria criteria) throws RepositoryException
    {
        // TODO finish this function
        return 0;
    }

    /**
     * 
     * @param entityIdList entityIdList
     * @param clazz clazz
     * @throws RepositoryException RepositoryException
     */
    public void del(List entityIdList, Class clazz) throws RepositoryException
    {
        try
        {
            // getRepository throws RepositoryException code "05" when no repository exists for the
            // class.
            getRepository(clazz).delete(entityIdList);
        }
        catch (RepositoryException e)
        {
            // Rethrown unchanged so the caller keeps the repository's own error code instead of a
            // wrapped one.
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure, such as a ClassCastException from the repository, is wrapped so
            // callers only handle RepositoryException.
            throw new RepositoryException(e);
        }

    }

    /**
     * 
     * @param entityId entityId
     * @param clazz clazz
     * @throws RepositoryException RepositoryException
     */
    public void del(Object entityId, Class clazz) throws RepositoryException
    {
        // A null id is a no-op, not an error.
        if (null == entityId)
        {
            return;
        }
        try
        {
            Repository repository = getRepository(clazz);
            // Ids must be Strings; any other type fails the cast and is wrapped into a
            // RepositoryException below.
            repository.delete((String) entityId);
        }
        catch (RepositoryException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RepositoryException(e);
        }

    }

    /**
     * 
     * @param entityId entityId
     * @param typeDefinitionName typeDefinitionName
     * @throws RepositoryException RepositoryException
     */
    public void del(Object entityId, String typeDefinitionName) throws RepositoryException
    {
        if (null == entityId)
        {
            return;
        }
        try
        {
            // An unknown type name or class raises DMCEdgeRepositoryException, which one of the
            // two handlers below rethrows or wraps.
            Class clazz = getClassFromTypename(typeDefinitionName);
            Repository repository = getRepository(clazz);
            repository.delete((String) entityId);
        }
        catch (RepositoryException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RepositoryException(e);
        }
    }

    /**
     * 
     * @param entity entity
     * @throws RepositoryException RepositoryException
     */
    public void deleteEntity(Entity entity) throws RepositoryException
    {
        if (null == entity)
        {
            return;
        }
        // The runtime class picks the repository, so a subclass without its own repository fails
        // with code "05" unless it hits the lazyloaduser fallback.
        Class<? extends Entity> clazz = entity.getClass();
        try
        {
            Repository repository = getRepository(clazz);
            repository.deleteEntity(entity);
        }
        catch (RepositoryException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RepositoryException(e);
        }
    }

    /**
     * 
     * @param entityList entityList
     * @throws RepositoryException RepositoryException
     */
    public void deleteEntityList(List<Entity> entityList) throws RepositoryException
    {
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }

        // The first element's class picks the repository for the whole list; entities of other
        // types in the same list go to that same repository.
        Class<?> clazz = entityList.get(0).getClass();
        try
        {
            Repository repository = getRepository(clazz);
            repository.deleteEntityList(entityList);
        }
        catch (RepositoryException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RepositoryException(e);
        }
    }

    /**
     * 
     * @param inputStr inputStr
     * @param searchText searchText
     * @param startPosition startPosition
     * @param count count
     * @return List<Entity>
     */
    public List<Entity> fullTextSearch(String inputStr, String searchText, int startPosition, int count)
    {
        // Without a search engine the caller gets an empty list, not null.
        if (null == getSearchEngine())
        {
            return new ArrayList<Entity>();
        }
        Criteria criteria = new Criteria(Entity.class, true);

        criteria.setCondition(new TextCondition(searchText, inputStr));
        criteria.setFullTextSearch(true);
        List result = new ArrayList<Entity>();

        try
        {
            // On RepositoryException the error is only logged and the empty list returned, so
            // callers cannot tell a failed search from no hits.
            DmcHitsResult hits = getSearchEngine().search(criteria, startPosition, count);
            // a copy: the hits' own list view is not serializable and remote callers get this list
            result = new ArrayList<Entity>(hits.getEntityList());
        }
        catch (RepositoryException e)
        {
            log.error("fulltextsearch error", e);
        }

        return result;
    }

    /**
     * 
     * @param typeDefinitionName typeDefinitionName
     * @return Class
     */
    private Class getClassFromTypename(String typeDefinitionName)
    {
        Class clazz = null;
        // The type definition registry comes from TypeDefinitionAdapter; a null lookup result
        // means the name is not registered.
        TypeDefinition typeDef = getTypeDefinitionRepository().forName(typeDefinitionName);
        if (null == typeDef)
        {
            log.error("Can not find TypeDefinition[" + typeDefinitionName + "] definition.");
            // Unknown type names map to error code "11", carrying the name.
            throw new DMCEdgeRepositoryException("11", typeDefinitionName);
        }
        String klassStr = typeDef.getKlass();
        try
        {
            // The class name is the one recorded in the type definition and is loaded with
            // Class.forName.
            clazz = Class.forName(klassStr);
        }
        catch (ClassNotFoundException e)
        {
            throw new DMCEdgeRepositoryException(e);
        }
        return clazz;
    }

    /**
     * 
     * @param clazz clazz
     * @return Repository
     * @throws RepositoryException RepositoryException
     */
    private Repository getRepository(Class clazz) throws RepositoryException
    {

        // The depot is fetched from ServiceServer on every call rather than cached in a field.
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());
        Repository repository = repositoryDepot.getRepository(clazz);
        if (null == repository)
        {
            // LazyLoadUser falls back to the User repository
            if ("lazyloaduser".equals(clazz.getSimpleName().toLowerCase(Locale.getDefault())))
            {
                return repositoryDepot.getRepository(User.class);
            }
            log.error("Repository [" + clazz + "] not found.");
            // Code "05" marks a missing repository; every public method that takes a class
            // surfaces it.
            throw new RepositoryException("05");
        }
        return repository;
    }

    /**
     * 
     * @param alias alias
     * @return Repository
     * @throws RepositoryException RepositoryException
     */
    private Repository getRepository(String alias) throws RepositoryException
    {

        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());
        // The alias here is the text before the comma in a full-path id passed to load(String).
        Repository repository = repositoryDepot.getRepository(alias);
        if (null == repository)
        {
            // lazyloaduser falls back to the User repository
            if ("lazyloaduser".equals(alias))
            {
                return repositoryDepot.getRepository(User.class);
            }
            log.error("Repository [" + alias + "] not found.");
            throw new RepositoryException("05");
        }
        return repository;
    }

    /**
     * 
     * @param clazz clazz
     * @return IndexStore
     */
    private IndexStore getIndexStore(Class clazz)
    {
        IndexStoreDepot indexStoreDepot = (IndexStoreDepot) ServiceServer
                .getInstance(IndexStoreDepot.class.getName());
        // Unlike getRepository, a missing index store is only logged, and null is returned to the
        // caller.
        IndexStore indexStore = indexStoreDepot.getIndexStore(clazz);
        if (null == indexStore)
        {
            log.error("indexStore [" + clazz + "] not found.");
        }
        return indexStore;
    }

    /**
     * 
     * @return SearchEngine
     */
    private SearchEngine getSearchEngine()
    {
        return searchEngine;
    }

    /**
     * 
     * @param searchEngine searchEngine
     */
    public void setSearchEngine(SearchEngine searchEngine)
    {
        this.searchEngine = searchEngine;
    }

    /**
     * 
     * @param clazz clazz
     * @return Set
     */
    public Set getSnapShot(Class clazz)
    {
        try
        {
            // a copy: the stores' key views carry map values that cannot be serialized to remote callers
            return new HashSet(getRepository(clazz).getSnapShot());
        }
        catch (Exception e)
        {
            log.error("get snapshot error ", e);
            return new HashSet(0);
        }
    }

    /**
     * 
     * @return boolean
     */
    public boolean isReady()
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());

        // An absent depot reports not ready instead of throwing; getEpg relies on this to skip EPG
        // resolution during startup.
        if (null == repositoryDepot)
        {
            log.error("RepositoryDepot  not found.");
            return false;
        }
        else
        {
            return repositoryDepot.isReady();
        }
    }

    /**
     * 
     * @param entityId entityId
     * @param clazz clazz
     * @return Entity
     * @throws RepositoryException RepositoryException
     */
    public Entity load(Object entityId, Class clazz) throws RepositoryException
    {

        // No null check here, unlike del; the id is cast to String and passed straight through.
        return getRepository(clazz).load((String) entityId);
    }

    /**
     * 
     * @param entityId entityId
     * @param clazz clazz
     * @return List
     * @throws RepositoryException RepositoryException
     */
    public List load(Object[] entityId, Class clazz) throws RepositoryException
    {
        // Each element is cast to String before the bulk load; a null array throws when the loop
        // starts.
        List<String> strList = new ArrayList<String>();
        for (Object obj : entityId)
        {
            strList.add((String) obj);
        }
        return getRepository(clazz).load(strList);

    }

    /**
     * 
     * @param entityId entityId
     * @param clazz clazz
     * @return List
     * @throws RepositoryException RepositoryException
     */
    public List loadActually(Object[] entityId, Class clazz) throws RepositoryException
    {
        List entityList = new ArrayList(1);
        // The repository is resolved before the id check, so an unknown class still throws even
        // for a null or empty id array.
        Repository repo = getRepository(clazz);

        if (null != entityId && entityId.length > 0)
        {
            Entity e = null;
            for (Object id : entityId)
            {
                // loadQuiet is used per id and null results are skipped, so the list can be
                // shorter than the input while keeping input order.
                e = repo.loadQuiet((String) id);
                if (null != e)
                {
                    entityList.add(e);
                }
            }
        }

        return entityList;
    }

    /**
     * 
     * @param entity entity
     * @throws RepositoryException RepositoryException
     */
    public void save(Entity entity) throws RepositoryException
    {
        // Saving a single entity goes through update, which ignores a null entity.
        update(entity);
    }

    /**
     * 
     * @param entityList entityList
     * @throws RepositoryException RepositoryException
     */
    public void save(List<Entity> entityList) throws RepositoryException
    {
        // An empty or null list is a no-op; otherwise the first element's class chooses the
        // repository.
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }
        Class<?> entityClass = entityList.get(0).getClass();
        try
        {
            Repository repository = getRepository(entityClass);
            repository.save(entityList);
        }
        catch (RepositoryException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RepositoryException(e);
        }
    }

    /**
     * 
     * @param klass klass
     * @return String
     */
    protected String getIDdef(Class klass)
    {
        // Returns the name of the id property from the type definition, or an empty string when no
        // type registry is present.
        TypeDefinitionRepository typeDefinitionRepository = getTypeDefinitionRepository();
        if (null != typeDefinitionRepository)
        {
            TypeDefinition typeDef = typeDefinitionRepository.forKlass(klass.getName());
            return typeDef.getId().getName();
        }
        else
        {
            return "";
        }
    }

    /**
     * 
     * @param criteria criteria
     * @return DmcHitsResult
     * @throws RepositoryException RepositoryException
     */
    public DmcHitsResult search(Criteria criteria) throws RepositoryException
    {
        // With no engine the result is a HitsResult with an empty id list, so callers can still
        // iterate it.
        if (null == getSearchEngine())
        {
            HitsResult result = new HitsResult();
            result.setIdList(new ArrayList(0));
            return result;
        }
        // 将排序字段改写为 XX^ZZZ^orderIndex 格式
        modifySortMethod(criteria);
        // modifySortMethod has already rewritten the sort names inside criteria itself, so a
        // caller reusing the same Criteria sees the rewritten names.
        DmcHitsResult result = getSearchEngine().search(criteria);

        // Read up front because the non-RangeTime branch below indexes this list by the same
        // position as the id list.
        List<Entity> entityList = result.getEntityList();
        List<String> tmpIdList = result.getIdList();
        if (CollectionUtils.isEmpty(tmpIdList))
        {
            return result;
        }
        List<String> idList = null;
        if (log.isDebugEnable())
        {
            log.debug(criteria.toString());
            log.debug(tmpIdList.toString());
        }
        DmcCompassQueryFilter filter = criteria.getFilter();
        // Post-filtering runs only when a filter with a root class is set; otherwise the engine's
        // result is returned untouched.
        if (filter != null && filter.getRootClass() != null)
        {
            if (tmpIdList.size() > 0)
            {
                if (filter instanceof RangeTime)
                {
                    // Each time field narrows the list left by the previous one, so an id survives
                    // only if it passes every field. Example: ids [a,b,c], field start keeps
                    // [a,b], field end keeps [b], giving [b].
                    String[] fds = ((RangeTime) filter).getTimeFields();
                    for (String fd : fds)
                    {
                        // The index store is resolved from the criteria's class on each pass of
                        // the loop.
                        IndexStore indexStore = getIndexStore(criteria.getKlass());
                        tmpIdList = getFilteredValues(tmpIdList, indexStore, (RangeTime) filter, fd);
                        if (log.isDebugEnable())
                        {
                            long[] times = ((RangeTime) filter).getTime(fd);
                            if (null != times)
                            {
                                for (long time : times)
                                {
                                    log.debug(String.valueOf(time));
                                    log.debug(" ");
                                }
                            }
                            log.debug("after filter:" + tmpIdList.toString());
                        }
                    }

                    idList = tmpIdList;

                    if (log.isDebugEnable())
                    {
                        log.debug("after filter finally:" + idList.toString());
                    }
                }
                else
                {
                    // For any other filter, entity k is tested and id k kept, which relies on the
                    // engine returning both lists in the same order.
                    idList = new ArrayList<String>(tmpIdList.size());
                    for (int k = 0; k < result.getHitsCount(); k++)
                    {
                        if (filter.accept(entityList.get(k)))
                        {
                            idList.add(tmpIdList.get(k));
                        }
                    }
                }
                // The filtered result carries only the id list; the engine result's entity list is
                // not copied into it.
                HitsResult rst = new HitsResult();
                rst.setIdList(idList);
                return rst;
            }
        }
        return result;
    }

    /**
     * 
     * @param tmpIdList tmpIdList
     * @param indexStore indexStore
     * @param filter filter
     * @param indexName indexName
     * @return List
     */
    private List getFilteredValues(List<String> tmpIdList, IndexStore indexStore, RangeTime filter,
            String indexName)
    {
        // Reads the filter's time range for one field and keeps the ids whose indexed value falls
        // inside it. Example: range {100, 0} keeps ids indexed between 100 and Long.MAX_VALUE.
        List<String> idList = new ArrayList<String>(tmpIdList.size());
        long[] range = filter.getTime(indexName);
        // Operations are paired by position with range pairs: operation k uses range[2k] and
        // range[2k+1].
        ExtendedOpeartion[] mds = filter.getExtendOperationMethod();

        // low and high each hold one bound at a time; they are cleared after every pair so each
        // contains call sees only the current pair.
        List<Comparable> low = new ArrayList<Comparable>();

        List<Comparable> high = new ArrayList<Comparable>();

        if (range != null && range.length > 2)
        {
            for (int k = 0; k < mds.length; k++)
            {
                ExtendedOpeartion method = mds[k];
                long lowValue = range[2 * k];
                low.add(Long.valueOf(lowValue));
                long highValue = range[2 * k + 1];
                // A high bound of 0 means no upper limit, so it is replaced with Long.MAX_VALUE.
                if (highValue == 0)
                {
                    highValue = Long.MAX_VALUE;
                }
                high.add(Long.valueOf(highValue));
                for (String key : tmpIdList)
                {
                    if (indexStore.contains(indexName, key, low, high))
                    {
                        // Besides lying in the range, the stored index value must also pass this
                        // pair's extended operation.
                        if (method.accept(indexStore.get(indexName, key)))
                        {
                            idList.add(key);
                        }
                    }
                }
                low.clear();
                high.clear();
            }

        }
        else if (range != null)
        {
            long lowValue = range[0];
            low.add(Long.valueOf(lowValue));
            long highValue = range[1];
            if (highValue == 0)
            {
                highValue = Long.MAX_VALUE;
            }
            high.add(Long.valueOf(highValue));
            for (String key : tmpIdList)
            {
                if (indexStore.contains(indexName, key, low, high))
                {
                    idList.add(key);
                }
            }
        }

        // When the filter has no range for this field, the list is empty, so the RangeTime branch
        // in search drops every hit for it.
        return idList;
    }

    /**
     * 
     * @param criteria criteria
     * @param startIndex startIndex
     * @param max max
     * @return DmcHitsResult
     * @throws RepositoryException RepositoryException
     */
    public DmcHitsResult search(Criteria criteria, int startIndex, int max) throws RepositoryException
    {
        // The whole query runs first through search(Criteria), including sort rewriting and
        // post-filtering, and is then paged by HitsResultWrapper.
        return new HitsResultWrapper(search(criteria), startIndex, max);
    }

    /**
     * 
     * @param criList criList
     * @return List<DmcHitsResult>
     * @throws RepositoryException RepositoryException
     */
    public List<DmcHitsResult> search(List<Criteria> criList) throws RepositoryException
    {
        List<DmcHitsResult> rslist = new ArrayList<DmcHitsResult>();
        // One search per criteria, with results in the same order as criList.
        for (int k = 0; k < criList.size(); k++)
        {
            rslist.add(search(criList.get(k)));
        }
        return rslist;
    }

    /**
     * 
     * @param criList criList
     * @param startIndexList startIndexList
     * @param maxList maxList
     * @return List<DmcHitsResult>
     * @throws RepositoryException RepositoryException
     */
    public List<DmcHitsResult> search(List<Criteria> criList, List<Integer> startIndexList,
            List<Integer> maxList) throws RepositoryException
    {
        List<DmcHitsResult> rslist = new ArrayList<DmcHitsResult>();
        // The loop length comes from startIndexList, so criList and maxList must have at least as
        // many entries.
        for (int k = 0; k < startIndexList.size(); k++)
        {
            rslist.add(search(criList.get(k), startIndexList.get(k), maxList.get(k)));
        }
        return rslist;
    }

    /**
     * 
     * @param entity entity
     * @throws RepositoryException RepositoryException
     */
    public void update(Entity entity) throws RepositoryException
    {
        // A null entity is ignored; save is used for both insert and update.
        if (null != entity)
        {
            try
            {
                getRepository(entity.getClass()).save(entity);
            }
            catch (RepositoryException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw new RepositoryException(e);
            }
        }
    }

    /**
     * 
     * @param entityList entityList
     * @throws RepositoryException RepositoryException
     */
    public void update(List<Entity> entityList) throws RepositoryException
    {
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }
        Class<?> clazz = entityList.get(0).getClass();
        try
        {
            getRepository(clazz).save(entityList);
        }
        catch (RepositoryException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RepositoryException(e);
        }
    }

    /******************************************************************
     * 根据一个code去找这个内容: 先查本地映射,再查仓库,最后查中心或数据库
     * @param code the code to search
     * @return the content content
     *****************************************************************/
    public Entity getContentByBizCode(String code)
    {
        return getContentByBizCode(code, null);
    }

    /******************************************************************
     * get from repository ,with different type, from pool or center rep or db
     * @param code the code to search
     * @param klass the search service type class
     * @return the content content
     *****************************************************************/
    public Entity getContentByBizCode(String code, Class klass)
    {
        return getContentByBizCode(code, klass, true);
    }

    /******************************************************************
     * get from repository ,with different type, from pool or center rep or db
     * @param code the code to search
     * @param klass the search service type class
     * @param tryCenter when get from center,false means no
     * @return the content content
     *****************************************************************/
    public Entity getContentByBizCode(String code, Class klass, boolean tryCenter)
    {
        Entity obj = null;
        // The lookup order is local map, then engine search, then center or database; a null code
        // throws here because ConcurrentHashMap rejects null keys.
        String id = codeIdMapping.get(code);
        if (id != null)
        {
            if (log.isInfoEnable())
            {
                log.info("getfrom local:" + id);
            }
            try
            {
                // With no type given, the mapped id is tried as VOD, Playbill, Channel, Category
                // and then VAS, moving on when nothing loads or the loaded content's code differs.
                // Example: if the id loads a VOD whose code is not the requested one, Playbill
                // with the same id is tried next.
                if (klass == null)
                {
                    obj = load(id, VOD.class);
                    boolean needReload = (obj == null || (!code.equals(((Content) obj).getCode())));
                    if (needReload)
                    {
                        obj = load(id, Playbill.class);
                    }
                    needReload = (obj == null || (!code.equals(((Content) obj).getCode())));
                    if (needReload)
                    {
                        obj = load(id, Channel.class);
                    }
                    needReload = (obj == null || (!code.equals(((Content) obj).getCode())));
                    if (needReload)
                    {
                        obj = load(id, Category.class);
                    }
                    needReload = (obj == null || (!code.equals(((Content) obj).getCode())));
                    if (needReload)
                    {
                        obj = load(id, VAS.class);
                    }
                }
                else
                {
                    // With a type given, only that repository is read and the code is not
                    // compared.
                    obj = load(id, klass);
                }
            }
            catch (Throwable e)
            {
                log.error("cannot getContentByid:" + id);
            }
        }
        else
        {
            // Builds a required quoted phrase on the code field from the trimmed code. Example:
            // code " A1 " becomes +code:"A1".
            String searchText = "+code:\"" + code.trim() + "\"";
            // Content.class becomes the default scope here, and that value also steers the
            // database branch further down.
            klass = ((klass == null) ? Content.class : klass);
            Criteria criteria = new Criteria(klass, true);
            criteria.setCondition(new TextCondition(searchText, searchText));
            criteria.setFullTextSearch(true);
            criteria.setWildCardSearch(true);
            List<Entity> rList = null;
            try
            {
                // Goes through this class's own search, so sort rewriting and post-filtering
                // apply; only the first hit is used.
                DmcHitsResult hits = search(criteria, 0, 1);
                rList = hits.getEntityList();
            }
            catch (RepositoryException e)
            {
                log.error("getContentByBizCode error with:" + code, e);
            }
            if (!CollectionUtils.isEmpty(rList))
            {
                if (log.isInfoEnable())
                {
                    log.info("getContentByBizCode from repository");
                }
                obj = rList.get(0);
                if (obj != null && obj instanceof Content)
                {
                    Content cont = (Content) obj;
                    // The mapping is keyed by the entity's own code, which can differ from the
                    // untrimmed code passed in.
                    codeIdMapping.put(cont.getCode(), cont.getContentId());
                }
            }
            else if (tryCenter)
            {
                synchronized (this)
                {
                    // Admission check: once waitingFds has reached maxFds the call is refused
                    // before any fetch or wait starts. Only waiting threads are counted, not the
                    // fetching one.
                    if (waitingFds >= maxFds)
                    {
                        log.error(" refused :" + code);
                        return obj;
                    }
                }

                try
                {
                    // putIfAbsent lets exactly one thread per code become the fetcher; every later
                    // caller finds the existing lock and waits.
                    if (pendingIds.putIfAbsent(code, new Object()) != null)
                    {
                        if (log.isInfoEnable())
                        {
                            log.info("waiting other to getfrom center/db:" + code + " having " + waitingFds);
                        }
                        // The lock is read again because the fetcher may already have removed it;
                        // on null this thread falls through and fetches the code itself.
                        Object lock = pendingIds.get(code);

                        if (lock != null)
                        {
                            synchronized (lock)
                            {
                                synchronized (this)
                                {
                                    // The cap is checked again under this monitor, since other
                                    // waiters may have been admitted since the first check.
                                    if (waitingFds >= maxFds)
                                    {
                                        return obj;
                                    }
                                    else
                                    {
                                        waitingFds++;
                                    }
                                }
                                try
                                {
                                    // wait for the thread already fetching this code
                                    while (pendingIds.get(code) == lock)
                                    {
                                        lock.wait();
                                    }
                                }
                                catch (Throwable e)
                                {
                                    e.printStackTrace();
                                }
                                // After the fetcher finishes, the lookup restarts with no type so
                                // it can read the mapping the fetcher stored; the waiter's klass
                                // is not passed on.
                                obj = getContentByBizCode(code);
                                synchronized (this)
                                {
                                    waitingFds--;
                                }
                                if (log.isInfoEnable())
                                {
                                    log.info("getContentByCode:" + code + " : " + obj);
                                }
                                return obj;
                            }
                        }
                    }

                    // Non-center nodes ask a remote center repository; center nodes read the
                    // database through the content converters.
                    if (!isCenterRepository)
                    {
                        try
                        {
                            if (log.isInfoEnable())
                            {
                                log.info("getfrom center: " + code);
                            }
                            // getCenterEpg returns null when this node's Epg or the center's Epg
                            // cannot be resolved, leaving obj null.
                            RepositoryInf repositoryInf = getCenterEpg();
                            if (null != repositoryInf)
                            {
                                // The one-argument call makes the center run its full lookup chain
                                // with no type.
                                obj = repositoryInf.getContentByBizCode(code);
                            }

                            if (log.isInfoEnable())
                            {
                                log.info("getfrom center: " + code + " end");
                            }
                        }
                        catch (Throwable e)
                        {
                            // Any failure of the main center, including a request timeout,
                            // switches to the backup for this call only; the main proxy stays
                            // cached.
                            log.error(" get data from center error try backup now ", e);

                            RepositoryInf rep = getBackUpCenterEpg();

                            if (rep != null)
                            {
                                if (log.isInfoEnable())
                                {
                                    log.info("getfrom backupcenter: " + code);
                                }
                                obj = rep.getContentByBizCode(code);
                                if (log.isInfoEnable())
                                {
                                    log.info("getfrom backupcenter: " + code + " end");
                                }
                            }
                        }
                    }
                    else
                    {
                        if (log.isInfoEnable())
                        {
                            log.info("getContentByBizCode from db:" + code);
                        }
                        Connection conn = null;
                        List<String> arrayList = new ArrayList<String>();
                        arrayList.add(code);
                        // Category has no converter, so an explicit Category lookup reaching the
                        // database yields nothing.
                        Map<Class, ContentConverter> converters = new HashMap<Class, ContentConverter>();
                        converters.put(VOD.class, VodConverter4Code.getInstance());
                        converters.put(VAS.class, VasConverter4Code.getInstance());
                        converters.put(Channel.class, ChannelConverter4Code.getInstance());
                        converters.put(Playbill.class, PlaybillConverter4Code.getInstance());
                        try
                        {
                            conn = connFactory.getConnection();
                            List contentList = null;
                            // The default scope tries VOD, VAS, Channel and then Playbill,
                            // stopping at the first converter that returns rows; this order
                            // differs from the local-map path.
                            if (Content.class == klass)
                            {
                                contentList = VodConverter4Code.getInstance().load(arrayList, conn);
                                boolean needRefetch = (contentList == null || contentList.size() == 0);
                                if (needRefetch)
                                {
                                    contentList = VasConverter4Code.getInstance().load(arrayList, conn);
                                }

                                needRefetch = (contentList == null || contentList.size() == 0);
                                if (needRefetch)
                                {
                                    contentList = ChannelConverter4Code.getInstance().load(arrayList, conn);
                                }

                                needRefetch = (contentList == null || contentList.size() == 0);
                                if (needRefetch)
                                {
                                    contentList = PlaybillConverter4Code.getInstance().load(arrayList, conn);
                                }
                            }
                            else
                            {
                                // For an explicit type, only its converter runs; a type with no
                                // converter leaves contentList null.
                                ContentConverter converter = converters.get(klass);
                                if (converter != null)
                                {
                                    contentList = converter.load(arrayList, conn);
                                }
                            }
                            if (null != contentList && contentList.size() > 0)
                            {
                                // Only the first row is used when a converter returns several.
                                obj = (Entity) contentList.get(0);
                            }
                        }
                        catch (Throwable e1)
                        {
                            log.error("cannot get content by code", e1);
                        }
                        finally
                        {
                            try
                            {
                                if (conn != null)
                                {
                                    // Closed in finally so the connection is released even when a
                                    // converter throws.
                                    CommonUtils.closeQuietly(conn);
                                }
                            }
                            catch (Throwable e3)
                            {
                                log.error(" Close DB Resource Failed! ", e3);
                            }
                        }
                    }
                }

                catch (Throwable e)
                {
                    log.error("cannot getContentByCode:" + code);
                }

                if (obj != null)
                {
                    try
                    {
                        Repository rep = getRepository(obj.getClass());
                        // Fetched content is saved into the local repository unless already
                        // present, so later lookups find it by local search.
                        if (!rep.contains(obj.getEntityId()))
                        {
                            rep.save(obj);
                        }
                        if (obj instanceof Content)
                        {
                            Content cont = (Content) obj;
                            // Storing the mapping before the release lets woken waiters resolve
                            // the code from the local map.
                            codeIdMapping.put(cont.getCode(), cont.getContentId());
                        }
                    }
                    catch (Throwable e)
                    {
                        log.error(" save data with code error ", e);
                    }
                }

                // Release for waiters: the entry is removed while holding the lock's monitor and
                // notifyAll follows, so each waiter's loop test sees the removal. A refusal at the
                // admission check returns before this point, having put no lock.
                Object lock = pendingIds.get(code);
                if (lock != null)
                {
                    synchronized (lock)
                    {
                        pendingIds.remove(code);
                        lock.notifyAll();
                    }
                }
            }

        }
        return obj;
    }

    /**
     * 
     * @param criList criList
     * @param startIndexList startIndexList
     * @param maxList maxList
     * @return List<DmcHitsResult>
     * @throws RepositoryException RepositoryException
     */
    public List<DmcHitsResult> superpositionSearch(List<Criteria> criList, List<Integer> startIndexList,
            List<Integer> maxList) throws RepositoryException
    {
        List<DmcHitsResult> rslist = new ArrayList<DmcHitsResult>();
        DmcHitsResult search = null;
        // All criteria are searched first; when the first one has no hits, that result is dropped
        // and the first criteria is run again per page so its entities can be stored.
        rslist = search(criList, startIndexList, maxList);
        // startIndexList must be non-empty, otherwise get(0) throws.
        if (rslist.get(0).getHitsCount() == 0)
        {
            // 没有命中时移除第一个结果，再搜一次并保存搜到的数据
            rslist.remove(0);
            for (int i = 0; i < startIndexList.size(); i++)
            {
                // Always uses criList.get(0), paired with each page's start index and maximum.
                search = searchFromDB(criList.get(0), startIndexList.get(i), maxList.get(i));
                List loadList = search.getEntityList();
                if (!CollectionUtils.isEmpty(loadList))
                {
                    for (Object obj : loadList)
                    {
                        try
                        {
                            // A failed save is logged and the loop continues; the entities found
                            // are saved but not added to the returned list, which then has one
                            // fewer element than criList.
                            getRepository(obj.getClass()).save((Entity) obj);
                        }
                        catch (RepositoryException e)
                        {
                            log.error(" save data with code error ", e);
                        }
                    }
                }
            }
        }
        return rslist;
    }

    /**
     * 
     * @param criteria
     *            criteria
     * @param startIndex
     *            startIndex
     * @param max
     *            max
     * @return DmcHitsResult
     * @throws RepositoryException
     *             RepositoryException
     */
    private DmcHitsResult searchFromDB(Criteria criteria, int startIndex, int max)
            throws RepositoryException
    {
        // Runs the same engine search as the three-argument search, paged by HitsResultWrapper.
        return new HitsResultWrapper(search(criteria), startIndex, max);
    }

    /**
     * Rewrites sort property names so the engine orders by a per-category or per-layout order
     * index; called before every engine search. Example: categoryId c1 with sort publishorderindex
     * becomes categoryId^c1^orderIndex.
     */
    private void modifySortMethod(Criteria criteria)
    {
        // The criteria must carry a condition; the category and layout values are read from it by
        // field name.
        Condition condition = criteria.getCondition();
        Object layoutId = condition.getValue("layoutSearchStr");
        Object ctgId = condition.getValue("categoryId");
        // 如果是其余的数组查询
        if (layoutId != null && layoutId.getClass().isArray())
        {
            // Array values select several layouts or categories, so no single key exists to build
            // the sort name from and the orders stay as they are.
            return;
        }
        else if (ctgId != null && ctgId.getClass().isArray())
        {
            return;
        }
        // 字符串正常时,序列化为字符串
        String layoutStr = (layoutId == null) ? null : String.valueOf(layoutId);
        String categoryId = (ctgId == null) ? null : String.valueOf(ctgId);

        List<CriteriaOrder> orderList = criteria.getCriteriaOrder();
        for (CriteriaOrder order : orderList)
        {
            // 根据Category 分类索引的查询;
            String orderName = order.getPropertyName();
            // The category rewrite wins over the layout one, and publishorderindex must match in
            // exactly this lowercase form.
            if (StringUtils.isNotEmpty(categoryId) && ("publishorderindex".equals(orderName)))
            {
                order.setPropertyName("categoryId^" + categoryId + "^" + "orderIndex");
            }
            else if (StringUtils.isNotEmpty(layoutStr) && "orderIndex".equals(orderName))
            {
                // Example: layoutSearchStr L2 with sort orderIndex becomes
                // layoutSearchStr^L2^orderIndex.
                order.setPropertyName("layoutSearchStr^" + layoutStr + "^" + "orderIndex");
            }
            else if (Category.class == criteria.getKlass()
                    && ("contentId".equals(order.getPropertyName())))
            {
                SortType sortType = order.getSortType();
                // For Category queries contentId is sorted as text, so "10" sorts before "9".
                order.setSortType(SortType.STRING);
            }
        }

    }

    /**
     * Needed only on center nodes, where getContentByBizCode opens database connections.
     */
    public void setConnFactory(ConnectionFactory connFactory)
    {
        this.connFactory = connFactory;
    }

    /**
     * The listener is registered in the depot under the topic it reports.
     */
    public void registerEntityChangeListener(EntityChangeListener listener)
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());

        repositoryDepot.registerObserver(listener.getTopic(), listener);
    }

    /**
     * Blocks until the depot reports ready, by delegating to its waitReady.
     */
    public void waitReady()
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());
        repositoryDepot.waitReady();
    }

    /**
     * Only repositories that implement TransactionSupport can run the callback; any other type
     * fails with code "11".
     */
    @SuppressWarnings("unchecked")
    public <E, T extends Entity> E doInTransaction(Class<T> entityType, TransactionCallback<E, T> callback)
            throws RepositoryException
    {
        Repository repo = getRepository(entityType);
        if (repo instanceof TransactionSupport)
        {
            TransactionSupport<T> ts = (TransactionSupport<T>) repo;
            return ts.doInTransaction(callback);
        }
        else
        {
            throw new RepositoryException("11", "class [" + entityType.getName()
                    + "] do not support transaction.");
        }

    }

    /**
     * The input must hold an alias and an id separated by a comma. Example: "a,123" loads id 123
     * from the repository with alias a.
     */
    public Entity load(String fullPathEntityId) throws RepositoryException
    {
        String[] aliasAndId = StringUtils.split(fullPathEntityId, ",");
        return getRepository(aliasAndId[0]).load(aliasAndId[1]);
    }

    /**
     * One load per element in input order; the first failure stops the loop and propagates.
     */
    public List<Entity> load(String[] fullPathEntityIdList) throws RepositoryException
    {
        List<Entity> entityList = new ArrayList<Entity>(fullPathEntityIdList.length);
        for (String fullPathEntityId : fullPathEntityIdList)
        {
            entityList.add(load(fullPathEntityId));
        }
        return entityList;
    }

    /**
     * Each code goes through the full lookup chain with no type, and codes not found add null to
     * the list.
     */
    public List<Entity> loadByCode(String[] fullPathEntityCodeList) throws RepositoryException
    {
        List<Entity> entityList = new ArrayList<Entity>(fullPathEntityCodeList.length);
        for (String code : fullPathEntityCodeList)
        {
            entityList.add(getContentByBizCode(code));
        }
        return entityList;
    }

    /**
     * A null code is ignored; a null id would still throw, since ConcurrentHashMap rejects null
     * values.
     */
    public void addMapping(String code, String id)
    {
        if (code == null)
        {
            return;
        }
        codeIdMapping.put(code, id);
    }

    /**
     * A null code is ignored because ConcurrentHashMap.remove rejects null keys.
     */
    public void removeMappingByCode(String code)
    {
        if (code == null)
        {
            return;
        }
        codeIdMapping.remove(code);
    }

    /******************************************************************
     * @param id the id
     *****************************************************************/
    public void removeMappingById(String id)
    {
        if (id == null)
        {
            return;
        }
        // A linear scan removes every code mapped to this id; the map's iterator tolerates
        // concurrent updates while it runs.
        Iterator<Map.Entry<String, String>> itr = codeIdMapping.entrySet().iterator();

        while (itr.hasNext())
        {
            Map.Entry<String, String> entry = itr.next();

            if (id.equals(entry.getValue()))
            {
                itr.remove();
            }
        }

    }

    /******************************************************************
     * @return codeIdMapping
     *****************************************************************/
    public ConcurrentHashMap<String, String> getCodeMapping()
    {
        // Returns the live map, not a copy, so changes made through it affect later lookups.
        return codeIdMapping;
    }

    public void clearCodeMapping()
    {
        // After clearing, every code lookup goes through the search path again until the map is
        // refilled.
        codeIdMapping.clear();
    }

    public void setConfig(Config config)
    {
        // Must run before afterPropertiesSet and before any center proxy is built, since both read
        // config.
        this.config = new ConfigReader(config);
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        this.context = applicationContext;

    }

    /******************************************************************
     * getWaitingFds
     * @return the waitingFds
     *****************************************************************/
    public int getWaitingFds()
    {
        return waitingFds;
    }

    /******************************************************************
     * setWaitingFds
     * @param waitingfds the waitingFds to set
     *****************************************************************/
    public void setWaitingFds(int waitingfds)
    {
        // Replaces the counter that the admission checks in getContentByBizCode compare against
        // maxFds.
        this.waitingFds = waitingfds;
    }

    /******************************************************************
     * getMaxFds
     * @return the maxFds
     *****************************************************************/
    public int getMaxFds()
    {
        return maxFds;
    }

    /******************************************************************
     * setMaxFds
     * @param maxFds the maxFds to set
     *****************************************************************/
    public void setMaxFds(int maxFds)
    {
        // A new cap applies from the next admission check; threads already waiting are unaffected.
        this.maxFds = maxFds;

        log.error("successed set maxFds:" + this.maxFds);
    }

    /******************************************************************
     * @return RepositoryInf
     *****************************************************************/
    private synchronized RepositoryInf getBackUpCenterEpg()
    {
        // Synchronized on this instance while the cache is a static field; a null result is not
        // cached, so the next call tries again.
        if (backUpcenterRepository != null)
        {
            return backUpcenterRepository;
        }

        Epg epg = getEpg();
        if (epg == null)
        {
            return null;
        }

        Entity centerEpg = null;

        try
        {
            // The backup center is an Epg entity found by the backup id stored on this node's own
            // Epg.
            centerEpg = load(String.valueOf(epg.getBackUpCenterEpgId()), Epg.class);
        }
        catch (RepositoryException e)
        {
            // A load failure is printed and treated like a missing center Epg, returning null.
            e.printStackTrace();
        }

        if (centerEpg == null)
        {
            return null;
        }

        HttpInvokerProxyFactoryBean factoryBean = getRepProxy(centerEpg);

        // getObject returns the proxy that afterPropertiesSet created inside getRepProxy.
        backUpcenterRepository = (RepositoryInf) factoryBean.getObject();

        return backUpcenterRepository;
    }

    /******************************************************************
     * @return RepositoryInf
     *****************************************************************/
    private synchronized RepositoryInf getCenterEpg()
    {
        // Same lazy pattern as the backup, using the main center id from this node's Epg.
        if (centerRepository != null)
        {
            return centerRepository;
        }

        Epg epg = getEpg();
        if (epg == null)
        {
            return null;
        }

        Entity centerEpg = null;

        try
        {
            centerEpg = load(String.valueOf(epg.getMainCenterEpgId()), Epg.class);
        }
        catch (RepositoryException e)
        {
            e.printStackTrace();
        }

        if (centerEpg == null)
        {
            return null;
        }

        HttpInvokerProxyFactoryBean factoryBean = getRepProxy(centerEpg);

        centerRepository = (RepositoryInf) factoryBean.getObject();

        return centerRepository;
    }

    /******************************************************************
     * @param centerEpg centerEpg
     * @return HttpInvokerProxyFactoryBean
     *****************************************************************/
    private HttpInvokerProxyFactoryBean getRepProxy(Entity centerEpg)
    {
        HttpInvokerProxyFactoryBean factoryBean = new HttpInvokerProxyFactoryBean();
        // The URL is built from the center Epg's manage address and port plus the fixed path
        // /EPG/repository/repository.
        String serviceUrlString = "http://" + ((Epg) centerEpg).getManageAddr() + ":"
                + ((Epg) centerEpg).getManagePort() + "/EPG/repository/repository";
        factoryBean.setServiceUrl(serviceUrlString);
        factoryBean.setServiceInterface(RepositoryInf.class);

        OvertimableHttpInvokerRequestExecutor httpInvokerRequestExecutor = new OvertimableHttpInvokerRequestExecutor();
        // The request timeout comes from datarelay.push.timeout, 60 when unset.
        httpInvokerRequestExecutor.setTimeout(config.getInt("datarelay.push.timeout", 60));
        factoryBean.setHttpInvokerRequestExecutor(httpInvokerRequestExecutor);
        // Creates the proxy; getObject gives nothing usable before this call.
        factoryBean.afterPropertiesSet();
        return factoryBean;
    }

    /******************************************************************
     * @return Epg
     *****************************************************************/
    private Epg getEpg()
    {
        // Reads the repository registered through RepositoryInf.Entry and returns null until it
        // reports ready.
        RepositoryInf repository = RepositoryInf.Entry.getRepository();
        if (!repository.isReady())
        {
            return null;
        }
        else
        {
            // Once epgId is known, later calls load that entity directly instead of scanning
            // network interfaces.
            if (null != epgId)
            {
                try
                {
                    return (Epg) repository.load(epgId, Epg.class);
                }
                catch (RepositoryException e)
                {
                    log.error("load epginfo error,acsID[" + epgId + "].", e);
                    return null;
                }
            }
            else
            {
                List<Epg> allAcsInfo = null;
                Set<String> ipSet = null;
                try
                {
                    allAcsInfo = getAllEPG();
                    ipSet = new HashSet<String>(6);
                    NetworkInterface networkInterface;
                    InetAddress addr;
                    // Collects the text form of every address on every local interface to match
                    // against Epg manage addresses.
                    Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                    while (nis.hasMoreElements())
                    {
                        networkInterface = nis.nextElement();
                        for (Enumeration<InetAddress> e = networkInterface.getInetAddresses(); e
                                .hasMoreElements();)
                        {
                            addr = e.nextElement();
                            ipSet.add(addr.getHostAddress());
                        }
                    }
                    if (log.isDebugEnable())
                    {
                        log.debug("All epginfo:" + allAcsInfo);
                        log.debug("All local ip:" + ipSet);
                    }
                    // The match is an exact string comparison with getHostAddress text. If several
                    // local addresses match different Epg entries, the one chosen depends on
                    // HashSet iteration order.
                    for (String ip : ipSet)
                    {
                        for (Epg acsinfo : allAcsInfo)
                        {
                            if (acsinfo.getManageAddr().equals(ip))
                            {
                                // Caching the id in a static field fixes this node's Epg for the
                                // life of the process.
                                epgId = acsinfo.getEntityId();
                                return acsinfo;
                            }
                        }
                    }
                    // No match leaves epgId null, so the next call scans again.
                    return null;
                }
                catch (Exception e)
                {
                    // Any failure, such as an interface query error or an Epg without a manage
                    // address, is logged with both lists and gives null.
                    log.error("get current epg error. all epginfo:" + allAcsInfo + "\n" + "All local ip:"
                            + ipSet + "", e);
                    return null;
                }
            }
        }
    }

    /******************************************************************
     * @return List<Epg>
     *****************************************************************/
    @SuppressWarnings("unchecked")
    private List<Epg> getAllEPG()
    {
        // Loads every Epg by taking the repository's snapshot of ids and bulk-loading them; a
        // failure returns an empty immutable list.
        List<Epg> acsList = null;
        try
        {
            RepositoryInf repository = RepositoryInf.Entry.getRepository();
            Set<String> snapShot = repository.getSnapShot(Epg.class);
            acsList = repository.load(snapShot.toArray(new String[snapShot.size()]), Epg.class);
        }
        catch (RepositoryException e)
        {
            log.error("query all epg info error.", e);
            return Collections.EMPTY_LIST;
        }

        return acsList;
    }

    /**
     * Builds both center proxies early on non-center nodes; the backup is only built when the main
     * proxy was not yet cached.
     */
    public void initCenterReps()
    {
        if(isCenterRepository)
        {
            //nothing
        }
        else if (centerRepository == null)
        {
            getCenterEpg();
            getBackUpCenterEpg();
        }
    }

    /**
     * Drops the cached main proxy and rebuilds it; if the rebuild fails the field stays null and
     * the next lookup retries lazily.
     */
    public void refreshCenterRep()
    {
        if(isCenterRepository)
        {
            //nothing
        }
        else
        {
            centerRepository = null;
            getCenterEpg();
        }
    }

    /**
     * Same as refreshCenterRep, for the backup proxy.
     */
    public void refreshBackUpCenterRep()
    {
        if(isCenterRepository)
        {
            //nothing
        }
        else
        {
            backUpcenterRepository = null;
            getBackUpCenterEpg();
        }
    }

    /**
     * Delegates to the depot, which owns the data sources of the repositories.
     */
    public void setDataSource(DataSource dataSource)
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());
        repositoryDepot.setDataSource(dataSource);
    }

    /**
     * Delegates to the depot with chooseId passed through unchanged.
     */
    public void setDataSource(String chooseId, DataSource dataSource)
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());
        repositoryDepot.setDataSource(chooseId, dataSource);
    }

    /**
     * Asks the depot to initialize the repository selected by chooseId.
     */
    public void initialize(String chooseId)
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());
        repositoryDepot.initializeRepository(chooseId);
    }
}
