/*
 * Builds and serves packaged repository files under dataDirectory/deploy, and reads entities from
 * repositories looked up through the RepositoryDepot service. deploy reuses the newest package
 * while it is younger than deployCycle; otherwise it has a Deployable repository write its files
 * and bundles them into a new package. refresh returns the newest package when the caller's
 * version already covers it, else asks a Refreshable repository to refresh and checks again. A
 * package's version is the 16-digit number between "name_" and "_hex.pkg" in its file name, and
 * setDataDirectory must be called before deploy or refresh.
 */
package com.huawei.xtvmw.repository.adjust;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.Refreshable;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.cache.Deployable;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.spi.StrategyUtils;
import com.huawei.xtvmw.repository.util.RepositoryConstants;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 部署刷新服务实现
 */
public class AdjustServiceEntry implements AdjustService
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(AdjustServiceEntry.class);

    private String dataDirectory = null;

    /**
     * Threshold for reusing the newest package in deploy, compared with the current epoch seconds
     * minus the version parsed from that package's name.
     */
    private long deployCycle = 120;

    /**
     * Static, so one setter call affects every instance; while it is false, cycle-refresh topics
     * are not deployed inside the window that isRefreshTopicNow checks.
     */
    private static boolean enableEdgeDownloadFile = false;

    /**
     * 
     * 设置是否打开边缘下载数据开关
     * 
     * @param enableEdgeDownloadFile
     *            设置是否打开边缘下载数据开关到 enableEdgeDownloadFile
     */
    public static void setEnableEdgeDownloadFile(boolean enableEdgeDownloadFile)
    {
        AdjustServiceEntry.enableEdgeDownloadFile = enableEdgeDownloadFile;
    }

    public void setDataDirectory(String dataDirectory)
    {
        this.dataDirectory = dataDirectory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String deploy(String repositoryName)
    {
        // The method is synchronized so two callers on this instance cannot package into the
        // shared deploy directory at once. mkdir creates only one level, so the parent of
        // dataDirectory must already exist.
        File dataDir = new File(dataDirectory);
        if (dataDir.exists() && !dataDir.isDirectory())
        {
            throw new IllegalArgumentException(dataDir.getAbsolutePath() + " exists but not a directory.");
        }

       if (!dataDir.exists() && !dataDir.mkdir())
        {
            throw new IllegalArgumentException("create dir " + dataDir.getAbsolutePath() + " failed.");
       }

        File deployDir = new File(dataDir, "deploy");
        if (deployDir.exists() && !deployDir.isDirectory())
        {
            throw new IllegalArgumentException(deployDir.getAbsolutePath() + " exists but not a directory.");
       }

        if (!deployDir.exists() && !deployDir.mkdir())
        {
            throw new RuntimeException("create dir " + deployDir.getAbsolutePath() + " failed.");
        }

        String newestFileName = StrategyUtils.getNewestFile(deployDir, repositoryName);
        if (null != newestFileName)
        {
            long currentVersion = System.currentTimeMillis() / 1000;
            // The lookbehind and lookahead leave only the 16 digits in the match, e.g. for "name_"
            // + 16 digits + "_ab12.pkg" only those digits reach parseLong.
            long destVersion = Long.parseLong(CommonUtils.regexPickup("(?<=" + repositoryName + "_)\\d{16}(?=_[a-f0-9]+\\.pkg)",
                    newestFileName));
            // If the newest package is younger than deployCycle by this measure, it is returned
            // without deploying again.
            if (currentVersion - destVersion < deployCycle)
            {
                return newestFileName;
            }
        }
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class
                .getName());
        Repository<?> repo = repositoryDepot.getRepository(repositoryName);
        // A null or non-Deployable repository falls through to a null result.
        if (repo instanceof Deployable)
        {
            // Cycle-refresh topics get the NUll_ADJUCT_FILE marker instead of a package when edge
            // download is off and the current time is inside the isRefreshTopicNow window.
            if (RepositoryConstants.CYCLE_REFRESH_TOPIC.contains(repositoryName) && !enableEdgeDownloadFile
                    && isRefreshTopicNow(repositoryName))
            {
                if (logger.isDebugEnable())
                {
                    logger.debug("Do not adjuct now,totic= " + repositoryName+",time =  "+new Date());
                }
                return RepositoryConstants.NUll_ADJUCT_FILE;
            }
            if (!((Deployable) repo).deploy())
            {
                throw new RuntimeException("deploy repository '" + repositoryName + "' failed.");
            }
            // Only the repository's own files are bundled: names that start with "name." and end
            // in .index, .data or .asc, e.g. "channel.data" for repository "channel".
            String fileName = StrategyUtils.packageFiles(deployDir, repositoryName, new FilenameFilter() {
                public boolean accept(File dir, String name)
                {
                    return name.startsWith(repositoryName + ".")
                            && (name.endsWith(".index") || name.endsWith(".data") || name.endsWith(".asc"));
                }
            });
            StrategyUtils.deleteOldPackage(deployDir, repositoryName, 2);
            return fileName;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String refresh(String repositoryName, long version)
    {
        // Unlike deploy, this method does not create the data directory; if it is missing,
        // deployDir.mkdir fails and a RuntimeException is thrown.
        File dataDir = new File(dataDirectory);
        File deployDir = new File(dataDir, "deploy");
        if (deployDir.exists() && !deployDir.isDirectory())
        {
            throw new IllegalArgumentException(deployDir.getAbsolutePath() + " exists but not a directory.");
        }

        if (!deployDir.exists() && !deployDir.mkdir())
        {
            throw new RuntimeException("create dir " + deployDir.getAbsolutePath() + " failed.");
        }

        String newestFileName = StrategyUtils.getNewestFile(deployDir, repositoryName);
        if (null != newestFileName)
        {
            // 判断是否需要刷新，如果需要刷新则提取
            long destVersion = Long.parseLong(CommonUtils.regexPickup("(?<=" + repositoryName + "_)\\d{16}(?=_[a-f0-9]+\\.pkg)",
                    newestFileName));
            // When the caller's version is at least the package's version, the existing package is
            // returned; otherwise a refresh is attempted.
            if (version >= destVersion)
            {
                return newestFileName;
            }
        }

        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class
                .getName());
        Repository<?> repo = repositoryDepot.getRepository(repositoryName);
        if (repo instanceof Refreshable)
        {
            // 提取动作
            ((Refreshable) repo).refresh(version);
        }
        // The newest file is looked up again because the refresh may have produced a newer
        // package; the same version test then chooses between that file and null.
        newestFileName = StrategyUtils.getNewestFile(deployDir, repositoryName);
        if (null != newestFileName)
        {
            // 判断是否需要刷新，如果需要刷新则提取
            long destVersion = Long.parseLong(CommonUtils.regexPickup("(?<=" + repositoryName + "_)\\d{16}(?=_[a-f0-9]+\\.pkg)",
                    newestFileName));
            if (version >= destVersion)
            {
                return newestFileName;
            }
        }
        return null;
    }

    public void setDeployCycle(long deployCycle)
    {
        this.deployCycle = deployCycle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T extends Entity> T fatch(String repositoryName, String id)
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class
                .getName());
        Repository<T> repo = (Repository) repositoryDepot.getRepository(repositoryName);
        try
        {
            return repo.loadQuiet(id);
        }
        catch (RepositoryException e)
        {
            // The RepositoryException is logged with its stack trace, then replaced by an
            // unchecked exception naming the repository and id, so callers need not declare it.
            logger.error("load data from repository failed, repository=" + repositoryName + ", id=" + id, e);
            throw new RuntimeException("load data from repository failed, repository=" + repositoryName + ", id="
                    + id);
        }
    }

    /**
     * Returns true when now falls from 20 minutes before to 120 minutes after 02:00 of the current
     * day, in Calendar.getInstance's default zone. E.g. at 01:45 distance is -15 minutes, so true;
     * at 04:30 it is +150 minutes, so false.
     */
    private boolean isRefreshTopicNow(String repositoryName)
    {
        boolean refreshNow = false;
        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.HOUR_OF_DAY, 2);
        cl.set(Calendar.MINUTE, 0);
        cl.set(Calendar.SECOND, 0);
        long distance = System.currentTimeMillis() - cl.getTime().getTime();
        // Distance is between -20-120 minute,do not adjuct
        if ((distance < 0 && 0 - distance < 20 * 60 * 1000) || (distance > 0 && distance < 120 * 60 * 1000)
                || (distance == 0))
        {
            refreshNow = true;
        }
        return refreshNow;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Entity[] fatch(String repositoryName, String[] ids)
    {
        // The result has one slot per id, in order. Because k advances before fatch runs, an id
        // whose load throws leaves null in its own slot, and later ids keep their positions. An
        // empty ids array gives an empty result.
        Entity[] rst = new Entity[ids.length];
        int k = 0;
        for (String id : ids)
        {
            try
            {
                rst[k++] = fatch(repositoryName, id);
            }
            catch (Throwable e)
            {
                // do nothing
            }
        }
        return rst;
    }
}
