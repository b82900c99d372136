/*
 * Base repository that turns each write into a cache-refresh notice for a
 * CriteriaCacheRefreshCoordinator, with code 1 for saves, code 2 for deletes and the entity type.
 * The coordinator is found lazily: each write method here first calls initCoordinator while
 * initCoordinatorFlag is set, and sends no notice if none is available yet. initCoordinator looks
 * up the CriteriaCacheRefresh service and clears the flag only once it is found, so a failed
 * lookup is retried on later writes. setCoordinator, pauseCoordinator and resumeCoordinator act on
 * the same field directly.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.search.CriteriaCacheRefresh;
import com.huawei.xtvmw.repository.search.CriteriaCacheRefreshCoordinator;
import com.huawei.xtvmw.repository.util.RepositoryLogUtil;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The observable objects
 */
public abstract class ObservedRepository<T extends Entity> implements Repository<T> {

    /**
     * 日志记录类
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ObservedRepository.class);

    /**
     * 清理刷新缓存协调器
     */
    private volatile CriteriaCacheRefreshCoordinator coordinator;

    /**
     * 标记，用于获取缓存清理协调器
     */
    private AtomicBoolean initCoordinatorFlag = new AtomicBoolean(true);

    /*
     * 同步对象
     */
    private Object sybObj = new Object();
    
    @Override
    public void delete(String entityId) throws RepositoryException {
        if (logger.isDebugEnable()) {
            logger.debug("Delete data by entityId " + entityId + logCoordinator());
        }

        // The flag check is a fast path; initCoordinator checks the flag again under the lock.
        if (initCoordinatorFlag.get()) {
            initCoordinator();
        }

        // Writes made while no coordinator is found send no notice, and they are not replayed
        // later.
        if (coordinator != null) {
            coordinator.noticeRefresh(entityId, 2,// 删除数据库数据操作
                    getEntityType());
        }

    }

    @Override
    public void deleteEntity(T entity) throws RepositoryException {
        if (logger.isDebugEnable()) {
            logger.debug("Delete data by entity " + entity + logCoordinator());
        }

        if (initCoordinatorFlag.get()) {
            initCoordinator();
        }

        if (coordinator != null) {
            // The entity must not be null; its id is sent rather than the entity, as in
            // delete(String).
            coordinator.noticeRefresh(entity.getEntityId(), 2,// 删除数据库数据操作
                    getEntityType());
        }

    }

    @Override
    public void save(T entity) throws RepositoryException {
        if (logger.isDebugEnable()) {
            logger.debug("Save data by entity " + entity + logCoordinator());
        }

        if (initCoordinatorFlag.get()) {
            initCoordinator();
        }

        if (coordinator != null) {
            // Unlike deletes, saves send the entity itself.
            coordinator.noticeRefresh(entity, 1,// 插入数据库数据操作
                     getEntityType());
        }
    }

    @Override
    public void delete(Collection<String> entityIdList) throws RepositoryException {
        if (logger.isDebugEnable()) {
            logger.debug("Delete data by entityIdList " + entityIdList + logCoordinator());
        }

        if (initCoordinatorFlag.get()) {
            initCoordinator();
        }

        if (coordinator != null) {
            coordinator.noticeListRefresh(entityIdList, 2,// 删除数据库数据操作
                    getEntityType());
        }
    }

    @Override
    public void deleteEntityList(Collection<T> entityList) throws RepositoryException {
        if (logger.isDebugEnable()) {
            logger.debug("Delete data by entityList " + entityList + logCoordinator());
        }

        if (initCoordinatorFlag.get()) {
            initCoordinator();
        }

        if (coordinator != null) {
            // Sends one notice per entity here, whereas delete(Collection) sends a single list
            // notice.
            for (T entity : entityList) {
                coordinator.noticeRefresh(entity.getEntityId(), 2,// 删除数据库数据操作
                        getEntityType());
            }
        }
    }

    @Override
    public void save(Collection<T> entityList) throws RepositoryException {
        if (logger.isDebugEnable()) {
            logger.debug("Save data by entityList " + entityList + logCoordinator());
        }

        if (initCoordinatorFlag.get()) {
            initCoordinator();
        }

        if (coordinator != null) {
            coordinator.noticeListRefresh(entityList, 1,// 插入数据库数据操作
                     getEntityType());
        }
    }

    /**
     * Initialize the Refresh coordinator
     */
    public void initCoordinator() {
        if (logger.isDebugEnable()) {
            logger.debug("Before InitCoordinator  repository " + getAlias() + logCoordinator());
        }

        // Checked twice, the second time under sybObj, so concurrent first writes do the lookup
        // and the assignment once. The coordinator is written before the flag is cleared, so a
        // thread that sees the flag cleared also sees the coordinator.
        synchronized (sybObj) {
            if (initCoordinatorFlag.get()) {
                ServiceObject server = ServiceServer.findServiceObject(CriteriaCacheRefresh.class.getName());
                // Without the service the flag stays true, so the next write looks it up again.
                if (server != null) {
                    coordinator = (CriteriaCacheRefreshCoordinator)server.getInstance();
                    initCoordinatorFlag.set(false);
                }
            }
        }
        if (logger.isDebugEnable()) {
            logger.debug("After InitCoordinator   repository " + getAlias() + logCoordinator());
        }

    }

    /**
     * 设置缓存刷新协调器
     * 
     * @param coordinator coordinator
     */
    public void setCoordinator(CriteriaCacheRefreshCoordinator coordinator) {

        if (logger.isDebugEnable()) {
            logger.debug("Set coordinator " + coordinator + " to the repository " + getAlias());
        }
        // The flag is not cleared here, so while it is still set, the next write's initCoordinator
        // may replace this coordinator with the one found through ServiceServer.
        this.coordinator = coordinator;
    }

    /**
     * 暂停协调器
     */
    public void pauseCoordinator() {
        // Throws NullPointerException if no coordinator has been set or found yet.
        coordinator.pause();
    }

    /**
     * 协调器协调
     */
    public void resumeCoordinator() {
        // Needs a coordinator, like pauseCoordinator.
        coordinator.resume();
    }

    /**
     * Suffix for the debug messages above, built only when debug logging is enabled.
     */
    private String logCoordinator() {
        StringBuffer subBuffer = new StringBuffer();
        subBuffer.append(" and coordinator is ");
        subBuffer.append(RepositoryLogUtil.toString(coordinator));
        return subBuffer.toString();
    }
}
