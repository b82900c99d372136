/*
 * Loads a repository from data files fetched over the network and falls back to its database
 * parent when allowed. The first initialize call downloads one archive from remoteURL into the
 * update folder under dataDirectory and unzips it there. That outcome is kept in fileOk and reused
 * for every later repository on this instance. For the epg and systemparam aliases it also asks
 * AdjustService for a file name and fetches that file from the URL in the refreshable config,
 * after which the repository updates itself. processBeforeInitialization and
 * processAfterInitialization each empty the update folder.
 */
package com.huawei.xtvmw.repository.startup;

import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.config.RefreshableConfigAware;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.repository.ProcessCounter;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.adjust.AdjustService;
import com.huawei.xtvmw.repository.cache.Activable;
import com.huawei.xtvmw.repository.cache.Updatable;
import com.huawei.xtvmw.repository.spi.StrategyUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 从远程地址下载数据文件并解压到本地，再从本地数据文件加载数据到内存；<br>
 * 失败时可根据配置回退到从数据库加载。
 */
public class FileInitializeStrategy extends JdbcInitializeStrategy implements RefreshableConfigAware {

    /**
     * Config key for the URL that downloadFile uses; the initial archive comes from the remoteURL
     * property instead.
     */
    private static final String ADJUST_URL_CONFIG = "file.remote.address";

    /**
     * Converts retryCycle seconds into the milliseconds that silentSleep takes.
     */
    private static final long MS_PER_SECOND = 1000L;

    private static XtvLogger logger = XtvLoggerFactory.getLogger(FileInitializeStrategy.class);

    /**
     * Retries after the first attempt: both loops run while times <= retryTimes, so 10 allows up
     * to 11 attempts.
     */
    private int retryTimes = 10;

    /**
     * Seconds to wait after each failed download attempt.
     */
    private long retryCycle = 1L;

    private String remoteURL = null;

    /**
     * Null until initializeRemoteFiles has run once; then true only if the archive was both
     * downloaded and unzipped, false on any failure.
     */
    private AtomicBoolean fileOk = null;

    /**
     * When true, a failed remote load falls back to the parent's database initialize instead of
     * throwing.
     */
    private boolean tryJdbcOnFail = false;

    /**
     * Supplies the extra file name for epg and systemparam in downloadNewFile.
     */
    private AdjustService adjustService;

    private RefreshableConfig config;

    public void setAdjustService(AdjustService adjustService) {
        this.adjustService = adjustService;
    }

    /**
     * A repository that is not Updatable is left untouched. Any other goes through the remote file
     * path and, on failure, either throws or uses the database path, depending on tryJdbcOnFail.
     */
    @Override
    public <T extends Entity> void initialize(Repository<T> repository, ProcessCounter counter) {
        if (!(repository instanceof Updatable)) {
            return;
        }

        Updatable repo = (Updatable) repository;
        initializeRemoteFiles();

        // A failed shared download sends every repository on this instance into the failure branch
        // below, with no new attempt.
        boolean updateSuccess = null != fileOk && fileOk.get();

        if (updateSuccess) {
            try {
                if ("epg".equals(repository.getAlias()) || "systemparam".equals(repository.getAlias())) {
                    // The boolean result is ignored: downloadNewFile swallows its own errors, and
                    // update() runs whether or not the extra file arrived.
                    this.downloadNewFile(repository);
                }
                // If update() throws, updateSuccess keeps its earlier true value, so the database
                // fallback in the catch is not run a second time by the check below.
                updateSuccess = repo.update();
                if (updateSuccess) {
                    if (repository instanceof Activable) {
                        ((Activable) repository).activate();
                    }

                    String infoMessage =
                            new StringBuffer().append("repository '").append(repository.getEntityType().getSimpleName())
                                    .append("' initialized.").toString();

                    if (logger.isInfoEnable()) {
                        logger.info(infoMessage);
                    }
                    System.out.println(infoMessage);
                }
            } catch (RuntimeException e) {
                if (!tryJdbcOnFail) {
                    throw e;
                } else {
                    if (logger.isWarnEnable()) {
                        logger.warn(
                                "initialize repository '" + repository.getEntityType().getSimpleName()
                                        + "' from remote failed, try initialize from database.", e);
                    }
                    super.initialize(repository, counter);
                }
            }
        }

        // Reached when the shared download failed or update() returned false.
        if (!updateSuccess) {
            if (!tryJdbcOnFail) {
                throw new RuntimeException("initialize repository '" + repository.getEntityType().getSimpleName()
                        + "' from remote failed.");
            } else {
                if (logger.isWarnEnable()) {
                    logger.warn("initialize repository '" + repository.getEntityType().getSimpleName()
                            + "' from remote failed, try initialize from database.");
                }
                super.initialize(repository, counter);
            }
        }

    }

    /**
     * Fetches one file for the repository alias into the update folder and unzips it there, using
     * the same retry loop as initializeRemoteFiles. It returns false instead of throwing an
     * exception: a null URL, a config refresh failure, exhausted retries or an unzip error all end
     * in false.
     */
    private boolean downloadFile(Repository<?> repository, String fileName) {
        try {
            // This path does not create the folder; checkUpdateDir, reached through clearUpdateDir
            // and downloadUpdateFile, is what makes it.
            File dataDir = new File(dataDirectory);
            File updateDir = new File(dataDir, "update");

            File zipFile = null;
            int times = 0;
            // The URL is read fresh from config on each call and shadows the remoteURL field.
            String remoteURL = this.getRemoteURL();
            if (null == remoteURL) {
                return false;
            }
            remoteURL = StrategyUtils.checkFtpLogin(remoteURL);
            // Example: retryTimes 10 and retryCycle 1 give up to 11 attempts, with a 1000 ms pause
            // after each failed one, including the last.
            while (times <= retryTimes) {
                try {
                    // A null fileName selects the three-argument download, keyed by the alias
                    // only.
                    if (null == fileName) {
                        zipFile = StrategyUtils.downloadFile(updateDir, remoteURL, repository.getAlias());
                    } else {
                        zipFile = StrategyUtils.downloadFile(updateDir, remoteURL, repository.getAlias(), fileName);
                    }
                    if (null != zipFile) {
                        break;
                    }
                } catch (Exception e) {
                    logger.error("download data file from remote failed, retry ...", e);
                }
                times++;
                CommonUtils.silentSleep(this.retryCycle * MS_PER_SECOND);
            }

            if (null == zipFile) {
                return false;
            }

            CommonUtils.unzipFiles(zipFile, updateDir, true);
            return true;

        } catch (Exception e) {
            return false;

        }

    }

    /**
     * {@inheritDoc}
     */
    public void setRefreshableConfig(RefreshableConfig config) {
        this.config = config;
    }

    /**
     * Refreshes the config before every read so that the current address is used; a refresh
     * failure is rethrown as IllegalArgumentException.
     */
    private String getRemoteURL() throws IllegalArgumentException {
        try {
            this.config.refresh();
        } catch (Exception e) {
            throw new IllegalArgumentException("reload config failed.", e);
        }
        return this.config.getSingleProperty(ADJUST_URL_CONFIG);
    }

    /**
     * Asks AdjustService.deploy for a file name; null or "nullAdjustFile" means there is nothing
     * to fetch, and any exception also yields false.
     */
    private boolean downloadNewFile(Repository<?> repository) {
        try {

            String fileName = adjustService.deploy(repository.getAlias());
            if (null == fileName || "nullAdjustFile".equals(fileName)) {
                return false;
            }
            return this.downloadFile(repository, fileName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws IllegalArgumentException {
        // Only checks that setRemoteURL was called with a non-null value.
        if (null == remoteURL) {
            throw new IllegalArgumentException("property 'remoteURL' must be set.");
        }
    }

    /**
     * 设置下载数据文件重试次数。
     *
     * @param retryTimes 重试次数
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * 设置下载数据文件重试间隔时间。
     *
     * @param retryCycle 重试间隔时长单位为秒
     */
    public void setRetryCycle(long retryCycle) {
        this.retryCycle = retryCycle;
    }

    /**
     * 设置远程下载数据文件的URL地址。
     *
     * @param remoteURL 远程地址URL
     */
    public void setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
    }

    /**
     * Deletes only the direct entries of the update folder, creating the folder first if needed; a
     * failed delete, such as of a non-empty subfolder, is only logged.
     */
    private void clearUpdateDir() {
        File updateDir = checkUpdateDir();

        File[] files = updateDir.listFiles();
        if (null != files && files.length > 0) {
            for (File file : files) {
                if (!file.delete() && logger.isWarnEnable()) {
                    logger.warn("delete file '" + file.getAbsolutePath() + "' failed.");
                }
            }
        }
    }

    /**
     * Ensures that dataDirectory and its update child are directories. Each is created with mkdir,
     * which makes one level only, so the parent of dataDirectory must already exist. A plain file
     * at either path, or a failed mkdir, throws.
     */
    private File checkUpdateDir() {
        File dataDir = new File(dataDirectory);
        if (dataDir.exists() && !dataDir.isDirectory()) {
            throw new IllegalArgumentException("diskPath[" + dataDirectory + "] already exists, but not a directory.");
        }

        if (!dataDir.exists() && !dataDir.mkdir()) {
            throw new IllegalArgumentException("create dir [" + dataDirectory + "] failed.");
        }

        File updateDir = new File(dataDir, "update");
        if (updateDir.exists() && !updateDir.isDirectory()) {
            throw new IllegalArgumentException(updateDir.getAbsolutePath() + " exists but not a directory.");
        }

        if (!updateDir.exists() && !updateDir.mkdir()) {
            throw new RuntimeException("create dir " + updateDir.getAbsolutePath() + " failed.");
        }
        return updateDir;
    }

    @Override
    public void processAfterInitialization() {
        clearUpdateDir();
    }

    /**
     * Synchronized together with the null check on fileOk, so the archive is fetched at most once
     * per instance even when repositories initialize concurrently; later calls return at once.
     */
    private synchronized void initializeRemoteFiles() {
        if (null == fileOk) {
            try {
                File dataDir = new File(dataDirectory);
                File updateDir = new File(dataDir, "update");

                File zipFile = null;
                int times = 0;
                // The field itself is overwritten with the checked URL, so later reads see the
                // result of checkFtpLogin.
                this.remoteURL = StrategyUtils.checkFtpLogin(this.remoteURL);
                while (times <= retryTimes) {
                    try {
                        zipFile = downloadUpdateFile(this.remoteURL);
                        if (null != zipFile) {
                            break;
                        }
                    } catch (Exception e) {
                        logger.error("download data file from remote failed, retry ...", e);
                        System.out.println("download data file from remote failed. retry ...");
                    }

                    times++;
                    CommonUtils.silentSleep(this.retryCycle * MS_PER_SECOND);
                }

                // This RuntimeException and the unzip one below are caught by the outer catch and
                // turned into fileOk false rather than escaping.
                if (null == zipFile) {
                    throw new RuntimeException("download data file from remote failed.");
                }

                try {
                    CommonUtils.unzipFiles(zipFile, updateDir, true);
                } catch (IOException e) {
                    throw new RuntimeException("unzip data file from remote failed.", e);
                }
                // Set to true only after both the download and the unzip have succeeded.
                fileOk = new AtomicBoolean(true);
                return;

            } catch (Exception e) {
                logger.error("download data file from remote failed.", e);
                fileOk = new AtomicBoolean(false);
            }
        }
    }

    /**
     * Empties the update folder before the parent's own preparation runs.
     */
    @Override
    public void processBeforeInitialization() {
        clearUpdateDir();
        super.processBeforeInitialization();
    }

    /**
     * Sets the inherited dataDirectory field, under which the update folder is placed.
     */
    @Override
    public void setDataDirectory(String dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    /**
     * 尝试从远程文件下载失败后，是否尝试从数据库加载。
     * <p>
     * <code>true</code> - 当指定了数据库后，尝试从数据库加载数据；<br>
     * <code>false</code>-初始化失败，抛出异常。
     * </p>
     * <p>
     * 默认为：<code>false</code>
     * </p>
     *
     * @param tryJdbcOnFail <code>true</code> or <code>false</code>
     */
    public void setTryJdbcOnFail(boolean tryJdbcOnFail) {
        this.tryJdbcOnFail = tryJdbcOnFail;
    }

    /**
     * Calls checkUpdateDir on every attempt, so a missing update folder is created; "repo" is
     * passed where downloadFile passes the repository alias.
     */
    private File downloadUpdateFile(String remoteURL) throws Exception {
        File updateDir = checkUpdateDir();
        return StrategyUtils.downloadFile(updateDir, remoteURL, "repo");
    }
}
