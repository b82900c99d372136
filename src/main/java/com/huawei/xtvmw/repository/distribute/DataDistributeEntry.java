package com.huawei.xtvmw.repository.distribute;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.util.List;

/**
 * Server side of DataDistribute (exported at <code>/EPG/repository/distribute</code>): applies the
 * changes a center pushes to this node's repositories through RepositoryInf.
 */
public class DataDistributeEntry implements DataDistribute {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(DataDistributeEntry.class);

    public void save(Entity entity) throws RepositoryException {
        RepositoryInf.Entry.getRepository().save(entity);
    }

    public void save(List<Entity> entities) throws RepositoryException {
        RepositoryInf.Entry.getRepository().save(entities);
    }

    public void delete(List<String> ids, Class<?> klass) throws RepositoryException {
        RepositoryInf.Entry.getRepository().del(ids, klass);
    }

    /**
     * The topic is a repository alias, as in the center's <code>.cyc</code> lines.
     */
    public void deleteEntity(String id, String topic) throws RepositoryException {
        RepositoryDepot depot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
        Class<Entity> klass = depot.getClass(topic);
        if (null == klass) {
            // the code RepositoryEntry gives a repository not found
            logger.error("Repository [" + topic + "] not found.");
            throw new RepositoryException("05");
        }
        RepositoryInf.Entry.getRepository().del(id, klass);
    }
}
