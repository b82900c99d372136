/*
 * Loads every entity of a repository through JDBC on a shared thread pool, saves them in one batch
 * and activates the repository, and manages the data packages kept on disk around that load.
 * processBeforeInitialization makes sure the data directory exists and unpacks a repo_ package
 * from its deploy subdirectory only when no .asc, .index or .data files are present.
 * processAfterInitialization deploys each Deployable repository and then packs those data files
 * into a new package. afterPropertiesSet requires dataDirectory and defaultJdbcTemplate before any
 * of this runs.
 */
package com.huawei.xtvmw.repository.startup;

import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.NamedThreadFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.InitializeStrategy;
import com.huawei.xtvmw.repository.ProcessCounter;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.cache.Activable;
import com.huawei.xtvmw.repository.cache.Deployable;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.spi.JdbcStrategyTemplate;
import com.huawei.xtvmw.repository.spi.StrategyUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;

/**
 * 基于jdbc的初始化策略
 *
 */
public class JdbcInitializeStrategy extends JdbcStrategyTemplate implements InitializeStrategy, InitializingBean {
    // 线程池大小
    private static final int DEFAULT_POOL_SIZE = 20;
    // 数据根目录, 由spring注入
    protected String dataDirectory = null;
    private Thread thread = null;
    // repository部署的时间间隔，默认为60
    private int deployInterval = 60;
    private static XtvLogger logger = XtvLoggerFactory.getLogger(JdbcInitializeStrategy.class);

    /**
     * One pool for all instances, with 20 threads and an unbounded queue, so extra loads wait
     * rather than being rejected; core threads may time out, so an idle pool drops to zero
     * threads.
     */
    private static ExecutorService executorService = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(
                    JdbcInitializeStrategy.class.getSimpleName(), new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread t, Throwable e) {
                            // Uncaught errors are only logged with the thread name, so a failed
                            // task does not stop the other pool threads.
                            logger.error("Uncaught Exception for thread " + t.getName(), e);
                        }
                    })

    ) {
        {
            // 允许核心线程空闲60秒后退出
            allowCoreThreadTimeOut(true);
        }
    };

    /**
     * <p>
     * 数据初始化流程 
     * </p>
     * @param <T> entity
     * @param repository 各类型数据仓库
     * @param counter 执行监视器
     */
    @Override
    public <T extends Entity> void initialize(final Repository<T> repository, final ProcessCounter counter) {
        // The converter is chosen by the repository's entity type, so a converter must be
        // registered for that type.
        ConverterDepot dcDepot = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class.getName());
        DataConverter<T> converter = dcDepot.getDataConverter(repository.getEntityType());

        // Each callback built here keeps its own list, so one save covers only the entities that
        // callback received.
        execute(executorService, converter, counter, new StrategyCallbackFactory<T, RepositoryException>() {
            @Override
            public StrategyCallback<T, RepositoryException> createStrategyCallback() {

                return new StrategyCallback<T, RepositoryException>() {

                    private List<T> entityList = new ArrayList<T>();

                    @Override
                    public void anteProcess() throws RepositoryException {

                    }

                    @Override
                    public void doWithEntity(T entity) throws RepositoryException {
                        // Entities stay in memory until postProcess; the counter goes up by one
                        // per entity, before any save.
                        entityList.add(entity); // 加载进内存
                        // 处理对数量的统计
                        counter.incrementHandleSize();
                    }

                    @Override
                    public void postProcess() throws RepositoryException {
                        // When no rows arrived, save is skipped instead of being called with an
                        // empty list.
                        if (!entityList.isEmpty()) {
                            // 批量保存到数据仓库
                            repository.save(entityList);
                        }
                    }
                };
            }
        });
        // Activation comes only after execute returns, so the repository is activated after its
        // data is saved.
        if (repository instanceof Activable) {
            ((Activable) repository).activate();
        }
        String infoMessage = new StringBuffer().append("repository '")
                .append(repository.getEntityType().getSimpleName()).append("' initialized.").toString();
        if (logger.isInfoEnable()) {
            logger.info(infoMessage);
        }
        // The same message also goes to standard output, even when info logging is off.
        System.out.println(infoMessage);
    }

    @Override
    public void processAfterInitialization() {
        deploy();
    }

    // 部署可部署的数据仓库
    private void deploy() {

        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
        for (Repository<?> repository : repositoryDepot) {
            // The first Deployable that returns false aborts the loop, so later repositories are
            // not deployed and no package is built.
            if (repository instanceof Deployable && !((Deployable) repository).deploy()) {
                throw new RuntimeException("deploy repository '" + repository.getAlias() + "'failed.");
            }
        }

        File dataDir = new File(dataDirectory);

        File deployDir = new File(dataDir, "deploy");
        if (deployDir.exists() && !deployDir.isDirectory()) {
            throw new IllegalArgumentException(deployDir.getAbsolutePath() + " exists but not a directory.");
        }

        // mkdir creates only the last level, so the data directory must already exist.
        if (!deployDir.exists() && !deployDir.mkdir()) {
            throw new RuntimeException("create dir " + deployDir.getAbsolutePath() + " failed.");
        }

        // 打包后删除过时的pkg
        if (null != StrategyUtils.packageFiles(deployDir, "repo", new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".index") || name.endsWith(".data") || name.endsWith(".asc");
            }
        })) {
            // Old packages are deleted only when packageFiles returns a result; a null result
            // leaves them in place.
            StrategyUtils.deleteOldPackage(deployDir, "repo");
        }

    }

    // 解压
    @Override
    public void processBeforeInitialization() {
        File dataDir = new File(dataDirectory);
        if (dataDir.exists() && !dataDir.isDirectory()) {
            throw new IllegalArgumentException("diskPath[" + dataDirectory + "] already exists, but not a directory.");
        }
        // mkdir creates one level only; a missing parent makes startup fail here.
        if (!dataDir.exists() && !dataDir.mkdir()) {
            throw new IllegalArgumentException("create dir [" + dataDirectory + "] failed.");
        }

        File[] datadirfiles = dataDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".asc") || name.endsWith(".index") || name.endsWith(".data");
            }
        });
        boolean hasFiles = false;
        // listFiles returns null when the directory cannot be read, which counts as having no data
        // files.
        if (null != datadirfiles && datadirfiles.length > 0) {
            hasFiles = true;
        }

        File deployDir = new File(dataDir, "deploy");
        if (deployDir.exists() && !deployDir.isDirectory()) {
            throw new IllegalArgumentException(deployDir.getAbsolutePath() + " exists but not a directory.");
        }
        if (!deployDir.exists()) {
            // With no data files and no deploy directory, the property is set and nothing is
            // unpacked or deleted.
            if (!hasFiles) {
                // 既无数据文件也无deploy目录时，设置STARTFROMLOCAL标记
                System.setProperty("STARTFROMLOCAL", "STARTFROMLOCAL");
                return;
            } else if (!deployDir.mkdir()) {
                throw new RuntimeException("create dir " + deployDir.getAbsolutePath() + " failed.");
            }
        }

        File[] files = deployDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                // && binds tighter than ||, so this matches repo_*.pkg files and also any *.tmp
                // file.
                return name.startsWith("repo_") && name.endsWith(".pkg") || name.endsWith(".tmp");
            }
        });
        Arrays.sort(files, Collections.reverseOrder(CommonUtils.toComparator()));

        if (null != files && files.length > 0) {
            // Starting from hasFiles means existing data files block every unzip; the packages are
            // then only deleted.
            boolean zipFlag = hasFiles;
            for (File zipFile : files) {
                // After the first successful unzip, later repo_ packages are skipped and only
                // deleted.
                if (zipFile.getName().startsWith("repo_") && !zipFlag) {
                    try {
                        CommonUtils.unzipFiles(zipFile, dataDir, false);
                        zipFlag = true;

                    } catch (Throwable e) {
                        e.printStackTrace();
                        logger.error("unzip pkg file failed.");
                        // A failed unzip leaves the flag false, so the next repo_ package in
                        // sorted order is tried.
                        zipFlag = false;
                    }
                }
                // Every listed file is deleted whether it was unpacked, skipped or failed.
                if (!zipFile.delete()) {
                    if (logger.isWarnEnable()) {
                        logger.warn("delete file '" + zipFile.getAbsolutePath() + "' failed.");
                    }
                }

            }
        }
    }

    public void setDataDirectory(String dataDirectory) {
        this.dataDirectory = dataDirectory;

    }

    // 数据的校验
    @Override
    public void afterPropertiesSet() throws IllegalArgumentException {
        // deploy and processBeforeInitialization build a File from this path, so it cannot be null
        // when they run.
        if (null == this.dataDirectory) {
            throw new IllegalArgumentException("property 'dataDirectory' must be set.");
        }

        File dataDir = new File(this.dataDirectory);
        if (dataDir.exists() && !dataDir.isDirectory()) {
            throw new IllegalArgumentException(this.dataDirectory + " exists but not a directory.");
        }

        // The default template is inherited from JdbcStrategyTemplate and must be injected before
        // initialization.
        if (null == super.defaultJdbcTemplate) {
            throw new IllegalArgumentException("property 'defaultJdbcTemplate' must be set.");
        }
    }

    public int getDeployInterval() {
        return deployInterval;
    }

    public void setDeployInterval(int deployInterval) {
        this.deployInterval = deployInterval;
    }

    @Override
    public void setDataSource(DataSource dataSource) {

    }

    @Override
    public void setDataSource(String chooseId, final DataSource dataSource) {
        // Registers a template under chooseId whose every connection request is passed straight to
        // the given DataSource.
        super.getRouterTemplates().put(chooseId, new JdbcTemplate(new ConnectionFactory() {

            @Override
            public Connection getConnection() throws SQLException {
                return dataSource.getConnection();
            }
        }));
    }

}
