/*
 * Holds a search result as a list of id strings and exposes the entities through a lazy list that
 * loads each one from a repository only when its index is read. Setting the ids or deserializing
 * rebuilds that list. entityList is transient, so only the ids and the entity type are serialized.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.LazyList;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.CacheableHitsResult;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>存储检索结果</b>
 */
public class HitsResult<T extends Entity> implements  CacheableHitsResult<T> {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8538577991116757412L;

    private static XtvLogger log = XtvLoggerFactory.getLogger(HitsResult.class);

    /**
     * Null means no search has filled this holder yet, and in that case getHitsCount reports 0.
     */
    private List<String> idList = null;

    protected transient List<T> entityList;

    protected Class<T> entityType = null;

    /**
     * The evaluator reads entityType only when an element is loaded, so the type just has to be
     * set before entities are read.
     */
    public void setIdList(List<String> idList) {
        this.idList = idList;
        createEntityList();
    }

    protected void createEntityList() {
        final RepositoryDepot repoDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
        if (idList == null) {
            // With no ids the entity list is an empty list rather than null.
            entityList = new ArrayList<T>(1);
            return;
        }
        entityList =
                new LazyList(this.idList.size(), new LazyList.ValueEvaluator<T>() {
                    public T get(int idx) {
                        String idEntry = idList.get(idx);
                        // An entry of the form "a,42" loads id 42 from the repository registered
                        // under alias a, while an entry with no comma uses the repository for
                        // entityType.
                        int splitIndex = idEntry.indexOf(",");
                        Repository<T> repo;
                        String id;
                        if (splitIndex < 0) {
                            repo = repoDepot.getRepository(entityType);
                            id = idEntry;
                        } else {
                            String alias = idEntry.substring(0, splitIndex); //invtype
                            id = idEntry.substring(splitIndex + 1);     //普通的大类id
                            repo = repoDepot.getRepository(alias);   //存储大类的invtype与repo映射
                        }
                        try {
                            T result = repo.load(id);
                            // An entity that cannot be found is logged and returned as null, so
                            // that position in the list holds null.
                            if (result == null) {
                                log.error("this object must be deleted " + idEntry);
                            }
                            return result;
                        } catch (RepositoryException e1) {
                            // LazyList's get cannot throw checked exceptions, so repository
                            // failures surface as RuntimeException.
                            throw new RuntimeException(e1);
                        }
                    }
                });
    }

    public List<T> getEntityList() {
        return entityList;
    }

    public int getHitsCount() {
        return null == idList ? 0 : idList.size();
    }

    public void setEntityType(Class<T> klass) {
        this.entityType = klass;
    }

    public List<String> getIdList() {
        return idList;
    }

    public Class<T> getEntityType() {
        return this.entityType;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Rebuilds the transient entity list after the fields have been read back.
        createEntityList();
    }

    public String toString() {

        if (null != idList) {
            StringBuffer sb = new StringBuffer();
            sb.append("COUNT : ").append(idList.size()).append("\r\n");
            sb.append("ID_LIST : ").append(idList);
            return sb.toString();
        } else {
            return "COUNT : 0";
        }
    }

}
