/*
 * Registry of search indexes contributed by CompassRepository beans, offered as the IndexDepot
 * service. addIndex records each repository's IndexObject by alias and by entity class name. The
 * lookup methods and getSearcher read these maps. afterPropertiesSet registers the facade with
 * ServiceUtils under the IndexDepot class and under its name.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.lang.ServiceUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.IndexDepot;
import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexObject;
import com.huawei.xtvmw.searchengine.Searcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;

public class LuceneceIndexFacade implements IndexDepot, InitializingBean {
    
    private static final XtvLogger logger = XtvLoggerFactory.getLogger(LuceneceIndexFacade.class);
    
    private Map<String, IndexObject> aliasMappings = new HashMap<String, IndexObject>();

    private Map<String, IndexObject> classMappings = new HashMap<String, IndexObject>();

    private List<IndexObject> indexes = new ArrayList<IndexObject>();

    /**
     * Cache from a class name to the indexes whose bean class is assignable to that class, filled
     * by getSearcher(Class).
     */
    private Map<String, List<IndexObject>> childIndexes = new HashMap<String, List<IndexObject>>();

    public IndexObject getIndexObject(String alias) {
        return aliasMappings.get(alias);
    }

    public Searcher getSearcher(Class klass) {
        String className = klass.getName();
        IndexObject index = classMappings.get(className);
        if (null != index) {
            // An exact entity-class match wins and gives a searcher over that single index.
            return IndexObject.getSearcher(System.getProperties(), new IndexObject[] {index});
        }
        List<IndexObject> indexList = null;
        synchronized (this) {
        // Cached results, empty lists included, are reused; indexes added by a later addIndex do
        // not appear in entries already cached.
        if (childIndexes.containsKey(className)) {

            indexList = childIndexes.get(className);
        } else {
            indexList = new ArrayList<IndexObject>();
            for (IndexObject indexObject : indexes) {
                try {

                    // Matches indexes of the class itself or of any subclass or implementation; a
                    // bean class that cannot be loaded is logged and skipped.
                    if (klass.isAssignableFrom(Class.forName(indexObject.getIndexClass().getBeanName()))) {
                        indexList.add(indexObject);
                    }
                } catch (ClassNotFoundException e) {
                    logger.error("class not found : ",e);
                }
            }
            childIndexes.put(className, indexList);
        }
        }
        // No match gives null rather than a searcher over zero indexes.
        return CollectionUtils.isEmpty(indexList) ? null : IndexObject.getSearcher(System.getProperties(),
            indexList.toArray(new IndexObject[indexList.size()]));
    }

    public Searcher getSearcher() {
        return CollectionUtils.isEmpty(indexes) ? null : IndexObject.getSearcher(System.getProperties(),
            indexes.toArray(new IndexObject[indexes.size()]));
    }

    public IndexObject getIndexObject(IndexClass indexClass) {
        // classMappings is keyed by entity class name, so a hit needs the bean name to equal that
        // name.
        return classMappings.get(indexClass.getBeanName());
    }

    public Iterator<IndexObject> iterator() {
        return indexes.iterator();
    }

    public void addIndexObject(IndexObject indexObject) {
        // Indexes are added only through addIndex; this method and removeIndexObject always throw.
        throw new UnsupportedOperationException();
    }

    public IndexObject removeIndexObject(IndexClass indexClass) {
        throw new UnsupportedOperationException();
    }

    /**
     * Shares its lock with the cache block in getSearcher. Beans other than CompassRepository are
     * ignored, and a repeated alias or class name replaces the earlier mapping while indexes keeps
     * both.
     */
    public synchronized void addIndex(Object bean) throws BeansException {
        if (bean instanceof CompassRepository) {
            CompassRepository repository = (CompassRepository)bean;
            IndexObject index = repository.getIndex();
            this.aliasMappings.put(repository.getAlias(), index);
            this.classMappings.put(repository.getEntityType().getName(), index);
            indexes.add(index);
        }
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        ServiceUtils.registerService(IndexDepot.class, this);
        ServiceUtils.registerService(IndexDepot.class.getName(), this);
    }
}
