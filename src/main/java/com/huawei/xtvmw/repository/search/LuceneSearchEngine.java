/*
 * Runs criteria searches through a per-class searcher from an index depot and stores the resulting
 * id list in a shared result object, and also offers a plain text search over Content. When the
 * criteria needs an external sort, its order list is taken off before the search, the returned ids
 * are sorted here with a chained comparator built from that list, and a finally block puts the
 * original list back so the caller's criteria is unchanged afterwards. The depot is looked up, and
 * this engine registered as a service, when Spring calls afterPropertiesSet.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.lang.ServiceUtils;
import com.huawei.xtvmw.commons.lang.StringUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.CriteriaOrder;
import com.huawei.xtvmw.condition.TextCondition;
import com.huawei.xtvmw.repository.CacheableHitsResult;
import com.huawei.xtvmw.repository.IndexDepot;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.util.RepositoryUtils;
import com.huawei.xtvmw.searchengine.Searcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ComparatorUtils;
import org.springframework.beans.factory.InitializingBean;

public class LuceneSearchEngine
        implements AwarableSearchEngine, InitializingBean {
    private static XtvLogger log = XtvLoggerFactory.getLogger(LuceneSearchEngine.class);

    private IndexDepot indexDepot;

    public <T extends Entity> void search(CacheableHitsResult<T> result,
            Criteria criteria) throws RepositoryException {
        // Keep the order list before clearing it, because it is needed both for the in-memory sort
        // and for the restore in the finally block.
        List<CriteriaOrder> orderList = criteria.getCriteriaOrder();
        boolean isExternalSort = RepositoryUtils.isExternalSort(criteria);
        // With an empty order list the searcher does not order the ids itself, and doExternalSort
        // orders them instead.
        if (isExternalSort) {
            clearCriteriaOrder(criteria);
        }
        try {
        // Locking on the result means callers sharing one result object run the search at most
        // once; later callers find a non-null id list and return without searching.
        synchronized (result) {
            if (result.getIdList() == null) {
                try {
                    Searcher searcher = indexDepot.getSearcher(criteria.getKlass());
                    // A missing searcher or a null answer becomes an empty list, so after a
                    // successful search the id list is never null and the result counts as filled.
                    List<String> idList = (null == searcher) ? new ArrayList<String>() : searcher.search(criteria);
                    idList = (null == idList) ? new ArrayList<String>() : idList;
                    if (isExternalSort) {
                        doExternalSort(orderList, idList);
                    }
                    result.setIdList(idList);
                    if (log.isDebugEnable()) {
                        log.debug(criteria + ":" + StringUtils.toString(idList));
                    }
                }
                catch (Exception e) {
                    // Any failure, including one thrown while sorting, is wrapped and the id list
                    // stays null, so a later call on the same result searches again.
                    throw new RepositoryException("search by compass failed.", e);
                }
            }
        }
        } finally {
            // The restore runs even when the search throws, because the criteria is the caller's
            // own object.
            if (isExternalSort) {
                revertCriteriaOrder(criteria, orderList);
            }
        }
    }

    private void clearCriteriaOrder(Criteria criteria) {
        criteria.setCriteriaOrder(new ArrayList<CriteriaOrder>(0));

    }

    private void doExternalSort(List<CriteriaOrder> orderList,
            List<String> idList) {
        if (log.isDebugEnable()) {
            log.debug("Search Result Before External Sort: " + idList);
        }
        // Null or empty lists are not sorted; each CriteriaOrder acts as a comparator, with
        // earlier entries deciding and later ones only breaking ties.
        if (CollectionUtils.isNotEmpty(idList)) {
            Collections.sort(idList,
                    ComparatorUtils.chainedComparator(orderList));
        }
        if (log.isDebugEnable()) {
            log.debug("Search Result After External Sort: " + idList);
        }
    }

    private void revertCriteriaOrder(Criteria criteria,
            List<CriteriaOrder> originalOrderList) {
        criteria.setCriteriaOrder(originalOrderList);
    }

    public List<String> fullTextSearch(String searchText) {

        // Uses the depot's default searcher rather than a class-specific one.
        Searcher searcher = indexDepot.getSearcher();
        if (null == searcher) {
            log.error("get index searcher failed !");
            return new ArrayList<String>();
        }

        // The second argument is the search-child flag, the same one MemCompass reads back with
        // isSearchChild.
        Criteria criteria = new Criteria(Content.class, true);
        criteria.setFullTextSearch(true);

        Condition searchTextCondition = new TextCondition(searchText,
                searchText);
        criteria.setCondition(searchTextCondition);
        if (log.isDebugEnable()) {
            log.debug("full text search : " + criteria);
        }

        return searcher.search(criteria);

    }

    public void afterPropertiesSet() throws Exception {
        // A failed lookup is only logged and leaves indexDepot null, so the service registration
        // below still happens.
        try {
            indexDepot = (IndexDepot) ServiceUtils.getService(IndexDepot.class);
        }
        catch (Throwable e) {
            log.error("ignore this error" + StringUtils.toString(e));
        }
        // Registered under both the class and its name, so a lookup by either key finds this
        // instance.
        ServiceUtils.registerService(LuceneSearchEngine.class,this);
        ServiceUtils.registerService(LuceneSearchEngine.class.getName(),this);
    }

    public int getSearchEngineType() {
        return COMPASS;
    }

    public static void main(String[] args) {
        String[] strings = "__bizDomains:0  __areaIds:0,1,2 __".split("__");
        System.out.println(strings.length);

    }

}
