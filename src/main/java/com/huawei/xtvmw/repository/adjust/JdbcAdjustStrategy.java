/*
 * Keeps a repository in step with database rows and packages the repository files for deployment.
 * A full adjust takes a snapshot of the repository's keys and streams entities through the
 * inherited execute on a shared pool. It updates the entities that changed and deletes the keys no
 * row matched, then notifies observers. The id-based adjust reloads the given ids in batches and
 * deletes or updates each one. Refresh runs a full adjust and then packs this repository's files.
 * The static pool is created lazily and dropped by shutdown, and afterPropertiesSet registers a
 * DeployAdjustage that deploys every Deployable repository and packs all the files.
 */
package com.huawei.xtvmw.repository.adjust;

import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.NamedThreadFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.AdjustStrategy;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Observable;
import com.huawei.xtvmw.repository.ProcessCounter;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.cache.Deployable;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.spi.JdbcRepository;
import com.huawei.xtvmw.repository.spi.JdbcStrategyTemplate;
import com.huawei.xtvmw.repository.spi.StrategyUtils;
import com.huawei.xtvmw.repository.startup.JdbcInitializeStrategy;
import com.huawei.xtvmw.repository.util.RepositoryConstants;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.CollectionUtils;

/**
 * The jdbc strategy of {@link AdjustStrategy}.<br>
 * The class is intended to load data from db and update the repository.
 */
public class JdbcAdjustStrategy extends JdbcStrategyTemplate implements AdjustStrategy, InitializingBean {
    
    // the default threads to run the handle.
    private static final int DEFAULT_POOL_SIZE = 20;
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(JdbcAdjustStrategy.class);
    
    // thread pool.
    private static ExecutorService executorService = null;
    
    // the data directory.
    protected String dataDirectory = null;
    
    @Override
    public <T extends Entity> void adjust(final Repository<T> repository, final ProcessCounter counter) {
        // The foreground adjust, adjustBackground and the first step of refresh all run the same
        // full adjust.
        adjustWithJdbc(repository, counter);
    }
    
    /**
     * The jdbc adjust method.
     * 
     * @param repository the repository to be adjusted
     * @param counter the process counter
     * @param <T> the type of the entity in the repository
     */
    protected <T extends Entity> void adjustWithJdbc(final Repository<T> repository, final ProcessCounter counter) {
        
        // get the converter
        ConverterDepot dcDepot = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class.getName());
        // The converter is looked up by entity type, so every entity type needs a registered
        // converter.
        DataConverter<T> converter = dcDepot.getDataConverter(repository.getEntityType());
        
        // take a snapshot
        final Set<String> keySet = repository.getSnapShot();
        
        // update with jdbc
        execute(getExecutorService(), converter, counter, new StrategyCallbackFactory<T, RepositoryException>() {
            
            // Each call returns a fresh callback with its own pending list, but every callback
            // made from this factory removes keys from the same snapshot set.
            @Override
            public StrategyCallback<T, RepositoryException> createStrategyCallback() {
                return new StrategyCallback<T, RepositoryException>() {
                    
                    // db records to be updated.
                    private List<T> entityList = new ArrayList<T>();
                    
                    @Override
                    public void doWithEntity(T entity) throws RepositoryException {
                        // The handle count goes up for every record, null ones included, because
                        // it is incremented before the null check.
                        counter.incrementHandleSize();
                        
                        // if the entity is null, not process.
                        if (entity == null) {
                            return;
                        }
                        
                        // check against the mem repository;
                        // a jdbc repository is not checked for an existing entity.
                        Entity exsitingEntity = null;
                        // For a JdbcRepository the existing entity stays null, so
                        // entity.equals(null) is false and every record is queued for update.
                        if (!(repository instanceof JdbcRepository)) {
                            exsitingEntity = repository.loadQuiet(entity.getEntityId());
                        }
                        
                        // An entity equal to the stored one is skipped, so only new or changed
                        // records reach repository.update.
                        if (!entity.equals(exsitingEntity)) {
                            // if the entity differs from the existing one, put to the list, else not process.
                            this.entityList.add(entity);
                        }
                        
                        // remove the key from the snapshot.
                        // if the key is removed, it means the key exists in db, no need to delete;
                        // a key not removed means deleted.
                        keySet.remove(entity.getEntityId());
                    }
                    
                    // Nothing needs preparing before records arrive.
                    @Override
                    public void anteProcess() throws RepositoryException {
                    }
                    
                    /**
                     * If there are db records to be updated, update the repository.<br>
                     */
                    @Override
                    public void postProcess() throws RepositoryException {
                        // All queued entities go to the repository in one update call, and the
                        // call is skipped when nothing changed.
                        if (!this.entityList.isEmpty()) {
                            repository.update(this.entityList);
                        }
                    }
                };
            }
        });
        
        // if have items, delete from mem repository.
        try {
            // This runs after execute returns, so the snapshot holds only keys that no database
            // record matched; for example, a snapshot {a,b,c} with db rows a and c leaves {b},
            // which is deleted.
            if (!keySet.isEmpty()) {
                repository.delete(keySet);
            }
        } catch (RepositoryException e) {
            // A failed delete is logged but not rethrown, so observers are still notified below.
            logger.error("adjust repository '" + repository.getAlias() + "' failed.", e);
        }
        
        // notify the observer.
        if (repository instanceof Observable) {
            ((Observable) repository).notifyUpdate();
        }
        
        // print the log.
        if (logger.isInfoEnable()) {
            // The log names the entity type's simple name, not the repository alias.
            logger.info(new StringBuffer().append("repository '").append(repository.getEntityType().getSimpleName())
                    .append("' adjusted.").toString());
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public <T extends Entity> void adjust(Repository<T> repository, String entityId) {
        // A single id takes the same batched path as an id array with one element.
        adjust(repository, new String[] {entityId});
    }
    
    /**
     * get ids not exist in entities.
     * 
     * @param latest the entities loaded from db
     * @param changeIds the ids to check
     * @return the ids of {@code changeIds} without a loaded entity
     */
    protected List<String> getNonexistIds(List<Entity> latest, List<String> changeIds) {
        // The ids are copied, so the caller's list is left unchanged.
        List<String> notExistIdList = new ArrayList<String>(changeIds);
        // With no loaded entities every requested id counts as missing.
        if (CollectionUtils.isEmpty(latest)) {
            return notExistIdList;
        }
        List<String> existIdList = new ArrayList<String>(latest.size());
        for (Entity entity : latest) {
            existIdList.add(entity.getEntityId());
        }
        // removeAll drops every occurrence; for example, changeIds [a,b,c] with loaded entities a
        // and c gives [b].
        notExistIdList.removeAll(existIdList);
        return notExistIdList;
    }
    
    /** {@inheritDoc} */
    @Override
    public <T extends Entity> void adjust(Repository<T> repository, String[] entityIds) {
        
        // get the converter
        ConverterDepot dcDepot = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class.getName());
        // The converter picks the JDBC template by its topic and also loads the entities, so it is
        // passed into every batch.
        final DataConverter<T> converter = dcDepot.getDataConverter(repository.getEntityType());
        if (logger.isDebugEnable()) {
            logger.debug("enter adjust by Id List:" + StringUtil.arrayToCommaDelimitedString(entityIds));
        }
        // count is the number of ids in the current batch; the batch size comes from the system
        // property adjust.batchsize (default 200), and a non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        int count = 0;
        // Initialize the batch size
        int batch = Integer.valueOf(System.getProperty("adjust.batchsize", "200"));
        if (logger.isDebugEnable()) {
            logger.debug("batchSize:" + batch);
        }
        // ids of the current batch
        List<String> dealList = new ArrayList<String>();
        // Trace with batch 2 and ids [a,b,c,d,e]: a and b fill the batch, then c flushes [a,b] and
        // starts a new batch; d joins it, e flushes [c,d], and the final flush sends [e].
        for (String id : entityIds) {
            // Process a batch at a time
            if (count++ < batch) {
                // Add to the current batch
                dealList.add(id);
            }
            else {
                // dealList can be reused after this call only because jdbcAdjust always clears it.
                if (!dealList.isEmpty()) {
                    jdbcAdjust(repository, converter, dealList);
                }
                dealList.add(id);
                // count restarts at 1 because the id just added already belongs to the new batch.
                count = 1;
            }
        }
        // The last, partly filled batch is flushed here.
        if (!dealList.isEmpty()) {
            jdbcAdjust(repository, converter, dealList);
        }
    }
    
    /**
     * Reconciles one batch on a single connection: it loads the ids, deletes those without a row,
     * and writes each loaded entity that is absent from or differs from the repository. Any
     * Throwable is logged with the batch ids and not rethrown, so later batches still run.
     */
    private <T extends Entity> void jdbcAdjust(final Repository<T> repository,
            final DataConverter<T> converter,
            final List<String> dealList) {
        try {
            // The callback runs on a connection from the template chosen by the converter's topic.
            getJdbcTemplate(converter.getTopic()).execute(new JdbcTemplate.JdbcCallback<Void, RepositoryException>() {
                
                @Override
                public Void doWithConnection(Connection connection) throws RepositoryException, SQLException {
                    if (logger.isDebugEnable()) {
                        logger.debug("this batch:" + StringUtil.collectionToCommaDelimitedString(dealList));
                    }
                    List<T> load = converter.load(dealList, connection);
                    // The raw cast lets the typed entity list be passed to getNonexistIds, which
                    // takes List<Entity>.
                    List<String> notexists = getNonexistIds((List<Entity>) (List) load, dealList);
                    if (!CollectionUtils.isEmpty(notexists)) {
                        if (logger.isDebugEnable()) {
                            logger.debug("delete:" + StringUtil.collectionToCommaDelimitedString(notexists));
                        }
                        // Ids missing from the database are removed from the repository before the
                        // loaded ones are updated.
                        repository.delete(notexists);
                        
                    }
                    if (!CollectionUtils.isEmpty(load)) {
                        for (T entity : load) {
                            if (entity != null) {
                                // A null from loadQuiet means the repository lacks the entity;
                                // updates go one entity at a time, unlike the bulk update in the
                                // full adjust.
                                T exist = repository.loadQuiet(entity.getEntityId());
                                if (exist == null || !exist.equals(entity)) {
                                    if (logger.isDebugEnable()) {
                                        logger.debug("update:" + entity.getEntityId());
                                    }
                                    repository.update(entity);
                                }
                            }
                            
                        }
                    }
                    dealList.clear();
                    return null;
                }
            });
        }
        catch (Throwable e) {
            // The message is built before the finally block clears dealList, so the failed batch's
            // ids are still in the log.
            StringBuffer errorLog = new StringBuffer();
            errorLog.append("adjust repository '");
            errorLog.append(repository.getAlias()).append("' ");
            errorLog.append("ids is ").append(dealList);
            errorLog.append(" failed.").append(e);
            logger.error(errorLog.toString());
        }
        finally {
            // Clearing here also covers the failure path, so the caller's loop never carries a
            // failed batch into the next one.
            dealList.clear();
        }
        
    }
    
    @Override
    public <T extends Entity> void adjustBackground(Repository<T> repository, ProcessCounter counter) {
        // The background adjust does the same full adjust as the foreground one.
        adjustWithJdbc(repository, counter);
    }
    
    @Override
    public <T extends Entity> void refresh(final Repository<T> repository, ProcessCounter counter, long version) {
        
        // The repository is brought in step with the database before its files are packed, so the
        // package reflects the refreshed data.
        adjustWithJdbc(repository, counter);
        
        // get the deploy dir.
        File dataDir = new File(dataDirectory);
        // dataDirectory is checked for null in afterPropertiesSet; without that, new File would
        // throw here.
        File deployDir = new File(dataDir, "deploy");
        // A plain file named deploy stops refresh instead of being overwritten.
        if (deployDir.exists() && !deployDir.isDirectory()) {
            throw new IllegalArgumentException(deployDir.getAbsolutePath() + " exists but not a directory.");
        }
        // mkdir creates only the last level, so the data directory itself must already exist.
        if (!deployDir.exists() && !deployDir.mkdir()) {
            throw new RuntimeException("create dir " + deployDir.getAbsolutePath() + " failed.");
        }
        
        // pack the files.
        StrategyUtils.packageFiles(deployDir, "r_" + repository.getAlias(), new FilenameFilter() {
            
            // only the repository index, data, signature file.
            @Override
            public boolean accept(File dir, String name) {
                // The alias must be followed by a dot: for alias "channel", "channel.index" is
                // accepted but "channelx.data" is not, and the parentheses apply that prefix test
                // to all three suffixes.
                return (name.startsWith(repository.getAlias() + ".") && (name.endsWith(".index")
                        || name.endsWith(".data") || name.endsWith(".asc")));
            }
        });
        
        // delete the old package.
        StrategyUtils.deleteOldPackage(deployDir, "r_" + repository.getAlias());
    }

    @Override
    public synchronized void shutdown() {
        // The class lock is the same lock that the static synchronized getExecutorService takes,
        // so shutting down cannot interleave with creating the pool.
        synchronized (JdbcAdjustStrategy.class) {
            if (executorService != null) {
                executorService.shutdownNow();
            }
            // Resetting to null lets a later adjust create a new pool, so the strategy still works
            // after shutdown.
            executorService = null;
        }
    }
    
    /**
     * Get the thread pool.<br>
     */
    private static synchronized ExecutorService getExecutorService() {
        // The pool has 20 core and maximum threads and an unbounded queue, so extra tasks wait
        // instead of adding threads, and idle core threads end after 60 seconds.
        if (null == executorService) {
            
            // create the thread pool.
            executorService = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("JdbcAdjustStrategy",
                            new Thread.UncaughtExceptionHandler() {
                                @Override
                                public void uncaughtException(Thread thread, Throwable error) {
                                    // Errors that escape a pool task are logged with the thread
                                    // name.
                                    logger.error("Uncaught Exception for thread " + thread.getName(), error);
                                }
                            }));
            ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
        }
        
        return executorService;
    }
    
    /**
     * Set the data directory.<br>
     * 
     * @param dataDirectory a {@code String} object.
     */
    public void setDataDirectory(String dataDirectory) {
        this.dataDirectory = dataDirectory;
    }
    
    @Override
    public void afterPropertiesSet() throws IllegalArgumentException {
        // defaultJdbcTemplate is inherited from JdbcStrategyTemplate; both properties are checked
        // after injection, before the adjustage that needs dataDirectory is registered.
        if (null == this.defaultJdbcTemplate) {
            throw new IllegalArgumentException("property 'defaultJdbcTemplate' must be set.");
        }
        if (null == this.dataDirectory) {
            throw new IllegalArgumentException("property 'dataDirectory' must be set.");
        }
        
        // register adjustage.
        AdjustSpider adjustSpider = (AdjustSpider) ServiceServer.getInstance(AdjustSpider.class.getName());
        adjustSpider.registerAdjustage(null, new DeployAdjustage(this.dataDirectory));
    }
    
    /**
     * The deploy adjustage: deploy the repositories, then package the files.
     */
    private static class DeployAdjustage extends AbstractAdjustage {
        
        // data directory
        private String dataDirectory;
        
        /**
         * Construct an instance.<br>
         * 
         * @param dataDirectory a {@code String} object.
         */
        DeployAdjustage(String dataDirectory) {
            // The deploy directory is resolved from this path on every run.
            this.dataDirectory = dataDirectory;
        }
        
        // the logger
        private XtvLogger logger = XtvLoggerFactory.getLogger(JdbcInitializeStrategy.class);
        
        @Override
        public int getOrder() {
            return RepositoryConstants.DEPLOY_FILE;
        }
        
        @Override
        public void adjust() {
            // If the counter is already locked, this run returns at once instead of waiting, so
            // two deploy runs never overlap.
            if (!this.counter.tryLock()) {
                return;
            }
            try {
                // The start time, ACTIVE state and reset counter are set only once the lock is
                // held.
                this.lastStartTime = System.currentTimeMillis();
                this.state.set(State.ACTIVE);
                this.counter.reset();
                
                // Ante hooks run inside the try, so a failing hook still reaches the finally block
                // that unlocks the counter.
                runHooks(this.anteHooks);
                
                // deploy all the deployables.
                RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class
                        .getName());
                // One failed deploy aborts the whole run before any packing; every repository is
                // counted, whether it is Deployable or not.
                for (Repository<?> repository : repositoryDepot) {
                    if (repository instanceof Deployable && !((Deployable) repository).deploy()) {
                        throw new RuntimeException("deploy repository '" + repository.getAlias() + "'failed.");
                    }
                    this.counter.incrementHandleSize();
                }
                
                // get the deploy dir.
                File dataDir = new File(this.dataDirectory);
                File deployDir = new File(dataDir, "deploy");
                // The checks mirror those in refresh, because this run builds the same deploy
                // directory.
                if (deployDir.exists() && !deployDir.isDirectory()) {
                    throw new IllegalArgumentException(deployDir.getAbsolutePath() + " exists but not a directory.");
                }
                if (!deployDir.exists() && !deployDir.mkdir()) {
                    throw new RuntimeException("create dir " + deployDir.getAbsolutePath() + " failed.");
                }
                
                // pack all the files.
                StrategyUtils.packageFiles(deployDir, "repo", new FilenameFilter() {
                    
                    // only the index, data, signature files.
                    @Override
                    public boolean accept(File dir, String name) {
                        // Unlike refresh, the filter ignores the alias, so the "repo" package
                        // takes every index, data and signature file.
                        return name.endsWith(".index") || name.endsWith(".data") || name.endsWith(".asc");
                    }
                });
                // With n repositories the counter reads n+1 after packing and n+2 after the old
                // package is deleted.
                this.counter.incrementHandleSize();
                
                // delete the old package.
                StrategyUtils.deleteOldPackage(deployDir, "repo");
                this.counter.incrementHandleSize();
                
                // lastEndTime is set only when the run completes without an exception.
                this.lastEndTime = System.currentTimeMillis();
            }
            finally {
                // The counter is reset before unlock, so the next holder starts at zero.
                this.counter.reset();
                this.counter.unlock();
                
                try {
                    
                    // Post hooks run even after a failure, and their own errors are only logged,
                    // so the original exception still propagates.
                    runHooks(this.postHooks);
                }
                catch (Throwable e) {
                    this.logger.error("run adjust post hooks failed.", e);
                }
                
                // The state returns to INACTIVE last, after the post hooks have run.
                this.state.set(State.INACTIVE);
            }
        }
        
        @Override
        public void adjustBackground() {
            // Background and foreground deploy runs are the same.
            adjust();
        }
        
        @Override
        public void adjustByLog() {
            // nothing to do.
        }
        
        @Override
        public void refresh(long version) {
            // nothing to do.
        }
        
        @Override
        public boolean isForcible() {
            return false;
        }
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        
    }

    @Override
    public void setDataSource(String chooseId, final DataSource dataSource) {
        // Registers, under chooseId, a template whose connection factory asks the given DataSource
        // for a connection on each call.
        getRouterTemplates().put(chooseId, new JdbcTemplate(new ConnectionFactory() {
            
            @Override
            public Connection getConnection() throws SQLException {
                
                return dataSource.getConnection();
            }
        }));
    }
}
