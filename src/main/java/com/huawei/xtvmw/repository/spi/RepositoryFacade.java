package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.springextension.XtvLifecycle;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.db.DataSourceChange;
import com.huawei.xtvmw.repository.AdjustStrategy;
import com.huawei.xtvmw.repository.InitializeStrategy;
import com.huawei.xtvmw.repository.Observable;
import com.huawei.xtvmw.repository.Observer;
import com.huawei.xtvmw.repository.RefresherAware;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.adjust.AdjustSpider;
import com.huawei.xtvmw.repository.adjust.AdjustWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;

/**
 * 内存仓库集合: 持有配置的各实体仓库, 按别名(topic)或实体类型查找, 启动时按配置顺序逐个初始化.
 * <p>
 * Registered in ServiceServer under RepositoryDepot when its properties are set, so the repositories
 * can reach it while they load. start (context start) runs the load: processBeforeInitialization of
 * the strategy, initialize of each repository in list order (the index of a CompassRepository then
 * goes to the index facade), processAfterInitialization; the depot is ready after that. With an
 * adjust strategy, each adjustable repository gets an AdjustWorker registered with the AdjustSpider
 * under its alias.
 */
public class RepositoryFacade implements RepositoryDepot, InitializingBean, XtvLifecycle {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(RepositoryFacade.class);

    private List<Repository<?>> repositories = new ArrayList<Repository<?>>();

    private Map<String, Repository<?>> aliasMapping = new ConcurrentHashMap<String, Repository<?>>();

    private Map<Class<?>, Repository<?>> classMapping = new ConcurrentHashMap<Class<?>, Repository<?>>();

    private InitializeStrategy initializeStrategy = null;

    private AdjustStrategy adjustStrategy = null;

    private LuceneceIndexFacade indexFacade = null;

    private final CountDownLatch readyLatch = new CountDownLatch(1);

    private volatile boolean running = false;

    @Override
    public void afterPropertiesSet() throws Exception {
        if (null == initializeStrategy) {
            throw new IllegalArgumentException("property 'initializeStrategy' must be set.");
        }
        for (Repository<?> repository : repositories) {
            aliasMapping.put(repository.getAlias(), repository);
            classMapping.put(repository.getEntityType(), repository);
        }
        ServiceServer.registerService(RepositoryDepot.class.getName(), new ServiceObject(this, RepositoryDepot.class));
    }

    @Override
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        initializeStrategy.processBeforeInitialization();
        for (Repository<?> repository : repositories) {
            initialize(repository);
        }
        initializeStrategy.processAfterInitialization();
        if (null != adjustStrategy) {
            AdjustSpider adjustSpider = (AdjustSpider) ServiceServer.getInstance(AdjustSpider.class.getName());
            for (Repository<?> repository : repositories) {
                if (repository.isAdjustable()) {
                    AdjustWorker worker = new AdjustWorker(repository, adjustStrategy);
                    // A refresh published for the repository runs through its worker.
                    if (repository instanceof RefresherAware) {
                        ((RefresherAware) repository).setRefresher(worker);
                    }
                    adjustSpider.registerAdjustage(repository.getAlias(), worker);
                }
            }
        }
        readyLatch.countDown();
        if (logger.isInfoEnable()) {
            logger.info(repositories.size() + " repositories initialized.");
        }
    }

    private void initialize(Repository<?> repository) {
        repository.initialize(initializeStrategy);
        if (null != indexFacade) {
            indexFacade.addIndex(repository);
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> Repository<T> getRepository(Class<T> entityType) {
        return (Repository<T>) classMapping.get(entityType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> Repository<T> getRepository(String entityType) {
        return (Repository<T>) aliasMapping.get(entityType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> Class<T> getClass(String alias) {
        Repository<?> repository = aliasMapping.get(alias);
        return null == repository ? null : (Class<T>) repository.getEntityType();
    }

    @Override
    public void registerObserver(String className, Observer observer) {
        Repository<?> repository = aliasMapping.get(className);
        if (repository instanceof Observable) {
            ((Observable) repository).addObserver(observer);
        } else {
            logger.error("repository '" + className + "' not found or not observable.");
        }
    }

    @Override
    public boolean isReady() {
        return 0 == readyLatch.getCount();
    }

    @Override
    public void waitReady() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void initializeRepository(String entityType) {
        Repository<?> repository = aliasMapping.get(entityType);
        if (null == repository) {
            throw new IllegalArgumentException("repository '" + entityType + "' not found.");
        }
        initialize(repository);
    }

    @Override
    public Iterator<Repository<?>> iterator() {
        return Collections.unmodifiableList(repositories).iterator();
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        initializeStrategy.setDataSource(dataSource);
        if (null != adjustStrategy) {
            adjustStrategy.setDataSource(dataSource);
        }
        for (Repository<?> repository : repositories) {
            if (repository instanceof DataSourceChange) {
                ((DataSourceChange) repository).setDataSource(dataSource);
            }
        }
    }

    @Override
    public void setDataSource(String chooseId, DataSource dataSource) {
        initializeStrategy.setDataSource(chooseId, dataSource);
        if (null != adjustStrategy) {
            adjustStrategy.setDataSource(chooseId, dataSource);
        }
        for (Repository<?> repository : repositories) {
            if (repository instanceof DataSourceChange) {
                ((DataSourceChange) repository).setDataSource(chooseId, dataSource);
            }
        }
    }

    public void setRepositories(List<Repository<?>> repositories) {
        this.repositories = repositories;
    }

    public void setInitializeStrategy(InitializeStrategy initializeStrategy) {
        this.initializeStrategy = initializeStrategy;
    }

    public void setAdjustStrategy(AdjustStrategy adjustStrategy) {
        this.adjustStrategy = adjustStrategy;
    }

    public void setIndexFacade(LuceneceIndexFacade indexFacade) {
        this.indexFacade = indexFacade;
    }
}
