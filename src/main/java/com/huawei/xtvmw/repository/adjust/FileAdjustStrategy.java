package com.huawei.xtvmw.repository.adjust;

import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.config.RefreshableConfigAware;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.Observable;
import com.huawei.xtvmw.repository.ProcessCounter;
import com.huawei.xtvmw.repository.Refreshable;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.cache.Updatable;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.spi.StrategyUtils;
import com.huawei.xtvmw.repository.util.RepositoryConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;

/**
 * 文件补数, 该补数方式会将数据文件从远程服务器下载下来并加载.
 */
public class FileAdjustStrategy extends JdbcAdjustStrategy implements
		RefreshableConfigAware
{
	/**
	 * Config key for the remote base address; it is re-read on each use because getRemoteURL
	 * refreshes the config first.
	 */
	private static final String REMOTE_URL_CONFIG = "file.remote.address";
	private static final String FILE_ADJUST_JDBC = "file.adjust.jdbc";// 是否从jdbc补数据
	
	/**
	 * Turns retryCycle seconds into the milliseconds silentSleep takes; with the default cycle of
	 * 1 a failed attempt waits 1000 ms.
	 */
	private static final long MS_PER_SECOND = 1000L;
	
	private static XtvLogger logger = XtvLoggerFactory.getLogger(FileAdjustStrategy.class);
	
	private AdjustService adjustService; // 补数服务
	
	/**
	 * Counts retries after the first attempt, since the loops run while times <= retryTimes, so
	 * the default 10 allows 11 downloads.
	 */
	private int retryTimes = 10; // 重试次数
	
	private long retryCycle = 1L; // 重试间隔(秒)
	
	private RefreshableConfig config;
	
	//后台任务中,当前一次处理是否成功
	private AtomicBoolean currentUpdateOk = new AtomicBoolean(true);
	
	/**
	 * Default for the JDBC fallback, used only when the file.adjust.jdbc config entry is empty or
	 * missing.
	 */
	private boolean tryJdbcOnFail = false;
	
	@Override
	public <T extends Entity> void adjust(Repository<T> repository,
			ProcessCounter counter)
	{
		// Non-Updatable repositories are skipped silently, since loading the unpacked files needs
		// update().
		if (!(repository instanceof Updatable))
		{
			return;
		}
		
		try
		{
			// 创建更新文件夹
			File dataDir = new File(dataDirectory);
			
			File updateDir = new File(dataDir, "update");
			
			// IllegalArgumentException is a RuntimeException, so a plain file named "update" still
			// reaches the fallback check in the catch below.
			if (updateDir.exists() && !updateDir.isDirectory())
			{
				throw new IllegalArgumentException(
						updateDir.getAbsolutePath()
								+ " exists but not a directory.");
			}
			
			if (!updateDir.exists() && !updateDir.mkdir())
			{
				throw new RuntimeException("create dir "
						+ updateDir.getAbsolutePath() + " failed.");
			}
			
			// 从服务端获取更新文件名
			String fileName = adjustService.deploy(repository.getAlias());
			
			// The service returns this marker when there is nothing to adjust, so nothing is
			// downloaded or loaded.
			if ("nullAdjustFile".equals(fileName))
			{
				return;
			}
			
			File zipFile = null;
			int times = 0;
			String remoteURL = getRemoteURL();
			
			if (null == remoteURL)
			{
				throw new RuntimeException(
						"download data file from remote failed, unkown ftp url.");
			}
			
			remoteURL = StrategyUtils.checkFtpLogin(remoteURL);
			
			// 下载zip文件, 失败时进行重试
			while (times <= retryTimes)
			{
				// A null result and a thrown exception each count as one failed attempt and each
				// sleeps, including the last one before giving up; with retryTimes 2 and cycle 1,
				// three failures cost 3 seconds.
				try
				{
					zipFile = StrategyUtils.downloadFile(updateDir,
							remoteURL, repository.getAlias(), fileName);
					if (null != zipFile)
					{
						break;
					}
				} 
				catch (Exception e)
				{
					logger.error("download data file from remote failed, retry ...",
									e);
				}
				
				times++;
				CommonUtils.silentSleep(retryCycle * MS_PER_SECOND);
			}
			
			if (null == zipFile)
			{
				throw new RuntimeException(
						"download data file from remote failed.");
			}
			
			try
			{
				// 解压文件
				CommonUtils.unzipFiles(zipFile, updateDir, true);
			} 
			catch (IOException e)
			{
				// Wrapping the IOException as a RuntimeException lets the catch below apply the
				// JDBC fallback to unzip failures too.
				throw new RuntimeException(
						"unzip data file from remote failed.", e);
			}
			
			// 加载数据
			if (!((Updatable) repository).update())
			{
				throw new RuntimeException("adjust '" + repository.getAlias()
						+ "' failed.");
			}
			
			// Observers are told only after update() has reported success.
			if (repository instanceof Observable)
			{
				((Observable) repository).notifyUpdate();
			}
		} 
		catch (RuntimeException e)
		{
			// The fallback is read from the config on every failure; when the entry is not set,
			// the value given through the setter is used. Otherwise only the exact string "true"
			// turns the fallback on. This call refreshes the config again; if that refresh throws, its
			// IllegalArgumentException escapes in place of e.
			if (!getTryJdbcOnFail())
			{
				throw e;
			}
			
			if (logger.isWarnEnable())
			{
				logger.error(
						"adjust '" + repository.getAlias()
								+ "' failed, try adjust from database.", e);
			}
			
			// Falls back to the database path of the parent class, passing the same counter.
			adjustWithJdbc(repository, counter);
		}
	}
	
	@Override
	public <T extends Entity> void adjustBackground(Repository<T> repository,
			ProcessCounter counter)
	{
		if (!(repository instanceof Updatable))
		{
            return;
        }
		
		// The flag is written by the registered UpdateAdjustage on each of its runs and starts
		// true, so before any run this takes the load path.
		if (!currentUpdateOk.get())
		{
			// No download is tried here: a failed background download either goes straight to JDBC
			// or ends in an exception.
			if (getTryJdbcOnFail())
			{
				if (logger.isWarnEnable())
				{
					logger.warn("adjust '" + repository.getAlias()
							+ "' failed, try adjust from database.");
				}
				
				adjustWithJdbc(repository, counter);
			}
			else
			{
				throw new RuntimeException("adjust '" + repository.getAlias()
						+ "' failed, download file failed.");
			}
		}
		else
		{
			// Loads whatever the background task last unpacked into the update folder.
			if (!((Updatable) repository).update())
			{
				throw new RuntimeException("adjust '" + repository.getAlias()
						+ "' failed.");
			}
			
			if (repository instanceof Observable)
			{
				((Observable) repository).notifyUpdate();
			}
		}
	}
	
	@Override
	public <T extends Entity> void refresh(Repository<T> repository, ProcessCounter counter, long version)
	{
		// Both interfaces are required; otherwise nothing is refreshed, not even from the
		// database.
		if (!(repository instanceof Updatable) || !(repository instanceof Refreshable))
		{
			return;
		}
		try
		{
			// 创建更新文件夹
			File dataDir = new File(dataDirectory);
			
			File updateDir = new File(dataDir, "update");
			
			// Folder problems are only logged here, and control then drops to the database adjust
			// at the end, whatever tryJdbcOnFail says.
			if (updateDir.exists() && !updateDir.isDirectory())
			{
				logger.error(updateDir.getAbsolutePath()
						+ " exists but not a directory.");
			}
			else if (!updateDir.exists() && !updateDir.mkdir())
			{
				logger.error("create dir " + updateDir.getAbsolutePath()
						+ " failed.");
			}
			else
			{
				String remoteURL = getRemoteURL();
				
				if (null == remoteURL)
				{
					throw new RuntimeException(
							"download data file from remote failed, unkown ftp url.");
				}
				
				remoteURL = StrategyUtils.checkFtpLogin(remoteURL);
				
				File zipFile = null;
				
				int times = 0;
				
				// 下载zip文件, 失败时进行重试
				while (times <= retryTimes)
				{
					// The file name is requested again on each attempt for the given version; an
					// empty name counts as a failed attempt and waits like the others.
					try
					{
						// 从服务端获取更新文件名
						String fileName = adjustService
								.refresh(repository.getAlias(), version);
						
						if (StringUtils.isNotEmpty(fileName))
						{
							// Passes the alias with an "r_" prefix, where adjust passes it bare.
							zipFile = StrategyUtils.downloadFile(updateDir,
									remoteURL, "r_"+repository.getAlias(),
									fileName);
							if (null != zipFile)
							{
								break;
							}
						} else {
							logger.error("fileName is null!");
						}
					}
					catch (Exception e)
					{
						logger.error(
								"download data file from remote failed, retry ...",
								e);
					}
					times++;
					CommonUtils.silentSleep(retryCycle * MS_PER_SECOND);
				}
				
				if (null == zipFile)
				{
					logger.error("download data file from remote failed.");
				}
				else
				{
					// 解压文件
					CommonUtils.unzipFiles(zipFile, updateDir, true);
					
					// 加载数据
					if (!((Updatable) repository).update())
					{
						logger.error("refresh '" + repository.getAlias() + "' failed.");
					}
					else
					{
						// This success path is the only return; every other outcome, caught
						// exceptions included, reaches the database adjust below.
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, such as an unzip IOException or a missing URL, is only logged, so the
			// fallback below still runs.
			if (logger.isWarnEnable())
			{
				logger.error("adjust '" + repository.getAlias() + "' failed.", e);
			}
		}
		
		if (logger.isWarnEnable())
		{
			logger.warn("try adjust '" + repository.getAlias() + "'from database.");
		}
		
		adjustWithJdbc(repository, counter);
	}

	@Override
	public <T extends Entity> void adjust(Repository<T> repository, String entityId)
	{
		// A null result means the entity no longer exists remotely, so it is deleted here. A
		// RepositoryException is rethrown wrapped in a RuntimeException.
		T entity = adjustService.fatch(repository.getAlias(), entityId);
		try
		{
			if (null != entity)
			{
				repository.update(entity);
			}
			else
			{
				repository.delete(entityId);
			}
		}
		catch (RepositoryException e)
		{
			throw new RuntimeException("adjust '" + entityId + "' failed.", e);
		}
	}

	@Override
	public <T extends Entity> void adjust(Repository<T> repository, String[] entityIds)
	{
		if (logger.isDebugEnable())
		{
			logger.debug("enter adjust by Id List:"
					+ StringUtil.arrayToCommaDelimitedString(entityIds));
		}
		// Splits the ids into batches of batchSize, read from the adjust.batchsize system property
		// (default 200; a non-numeric value throws NumberFormatException). With 450 ids, the 201st
		// id flushes the first 200 and starts the list again with count 1, the 401st flushes 200
		// more, and the last 50 are flushed after the loop.
		int count = 0;
		int batchSize = Integer
				.valueOf(System.getProperty("adjust.batchsize", "200"));
		if (logger.isDebugEnable())
		{
			logger.debug("batchSize:" + batchSize);
		}
		List<String> dealList = new ArrayList<String>();
		for (String id : entityIds)
		{
			// With a batchSize of 0 or less every id takes the else branch, so each batch holds
			// one id.
			if (count++ < batchSize)// 满足该批次，放入list中……
			{
				dealList.add(id);
			}
			else
			{
				// 处理该批次
				if (!dealList.isEmpty())
				{
					fileAdjust(repository, dealList);
					// fileAdjust clears dealList, so the same list is refilled for the next batch.
					count = 0;
				}
				
				dealList.add(id);
				count = 1;
			}
		}// for end
		
		if (!dealList.isEmpty())
		{
			fileAdjust(repository, dealList);
		}
	}

	private <T extends Entity> void fileAdjust(Repository<T> repository,
			List<String> dealList)
	{
		if (logger.isDebugEnable())
		{
			logger.debug("this batch:"
					+ StringUtil.collectionToCommaDelimitedString(dealList));
		}
		// fatch must return an array aligned by index with dealIds and at least as long; a null
		// slot means the id is deleted.
		String[] dealIds = dealList.toArray(new String[dealList.size()]);
		T[] entitys = adjustService.fatch(repository.getAlias(), dealIds);
		for (int i = 0; i < dealIds.length; i++)
		{
			try
			{
				if (null != entitys[i])
				{
					T exist = repository.loadQuiet(dealIds[i]);
					// Entities equal to the stored one are skipped, so only new or changed
					// entities are written.
					if (exist == null || !exist.equals(entitys[i]))
					{
						if (logger.isDebugEnable())
						{
							logger.debug("update:" + dealIds[i]);
						}
						repository.update(entitys[i]);
					}
				}
				else
				{
					if (logger.isDebugEnable())
					{
						logger.debug("delete:" + dealIds[i]);
					}
					repository.delete(dealIds[i]);
				}
			}
			catch (RepositoryException e)
			{
				// Stops at the first failing id; ids already handled in this batch stay applied
				// and the list is not cleared.
				throw new RuntimeException("adjust '" + dealIds[i] + "' failed.", e);
			}
		}
		// This clear is what lets adjust(String[]) reuse the list for its next batch.
		dealList.clear();
	}
	
	public void setAdjustService(AdjustService adjustService)
	{
		this.adjustService = adjustService;
	}
	
	public void setRetryTimes(int retryTimes)
	{
		this.retryTimes = retryTimes;
	}
	
	public void setRetryCycle(long retryCycle)
	{
		this.retryCycle = retryCycle;
	}
	
	public void setTryJdbcOnFail(boolean tryJdbcOnFail)
	{
		this.tryJdbcOnFail = tryJdbcOnFail;
	}
	
	/**
	 * Refreshing first picks up a changed address without a restart; a missing entry yields null,
	 * which every caller rejects, and a refresh failure becomes an IllegalArgumentException.
	 */
	private String getRemoteURL() throws IllegalArgumentException
	{
		try
		{
			config.refresh();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("reload config failed.", e);
		}
		
		return config.getSingleProperty(REMOTE_URL_CONFIG);
	}
	
	private boolean getTryJdbcOnFail() throws IllegalArgumentException
	{
		try
		{
			config.refresh();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("reload config failed.", e);
		}
		
		String fileAdjustJdbc = config.getSingleProperty(FILE_ADJUST_JDBC);
		if (StringUtils.isEmpty(fileAdjustJdbc))
		{
			return tryJdbcOnFail;
		}
		if ("true".equals(fileAdjustJdbc))
		{// 如果配了true,认为是配了文件补数失败,走jdbc
			return true;
		}
		
		// 配了其他类型的值,认为没有配置
		return false;
	}

	@Override
	public void afterPropertiesSet() throws IllegalArgumentException
	{
		// Fails at startup when a required property is absent; defaultJdbcTemplate and
		// dataDirectory are inherited fields.
		if (null == defaultJdbcTemplate)
		{
			throw new IllegalArgumentException(
					"property 'defaultJdbcTemplate' must be set.");
		}
		
		if (null == dataDirectory)
		{
			throw new IllegalArgumentException(
					"property 'dataDirectory' must be set.");
		}
		
		if (null == adjustService)
		{
			throw new IllegalArgumentException(
					"property 'adjustService' must be set.");
		}
		
		if (null == config)
		{
			throw new IllegalArgumentException(
					"property 'refreshableConfig' must be set.");
		}
		// The task shares this AtomicBoolean and config object but gets copies of retryTimes and
		// retryCycle, so later setter calls do not reach it.
		AdjustSpider adjustSpider = (AdjustSpider) ServiceServer
				.getInstance(AdjustSpider.class.getName());

		//注册后台下载任务
		adjustSpider.registerAdjustage(null, new UpdateAdjustage(
				this.dataDirectory, this.retryTimes, this.config,
				this.retryCycle, this.currentUpdateOk));
	}

	public void setRefreshableConfig(RefreshableConfig config)
	{
		this.config = config;
	}
	
	/**
	 * Background download task that only fetches and unpacks; loading is left to
	 * FileAdjustStrategy.adjustBackground, which reads the outcome from the shared flag.
	 */
	private static class UpdateAdjustage extends AbstractAdjustage
	{
		private static XtvLogger logger = XtvLoggerFactory
				.getLogger(UpdateAdjustage.class);
		
		private String dataDirectory;
		
		private int retryTimes;
		
		private RefreshableConfig config;
		
		private long retryCycle;
		
		private AtomicBoolean currentUpdateOk;
		
		UpdateAdjustage(String dataDirectory, int retryTimes, RefreshableConfig config, long retryCycle, AtomicBoolean currentUpdateOk)
		{
			this.dataDirectory = dataDirectory;
			this.retryTimes = retryTimes;
			this.config = config;
			this.retryCycle = retryCycle;
			this.currentUpdateOk = currentUpdateOk;
		}
		
		// 空实现
		@Override
		public void adjust()
		{
		}
		
		@Override
		public void adjustBackground()
		{
			// Reset at the start of each run so that an earlier failure does not stick; each
			// failure path below sets it back to false.
			currentUpdateOk.set(true);
			
			try
			{
				// 创建更新文件夹
				File dataDir = new File(dataDirectory);
                
				File updateDir = new File(dataDir, "update");
                
				if (updateDir.exists() && !updateDir.isDirectory())
				{
					logger.error(updateDir.getAbsolutePath()
							+ " exists but not a directory.");
					currentUpdateOk.set(false);
					return;
				}
                
				if (!updateDir.exists() && !updateDir.mkdir())
				{
					logger.error("create dir "
							+ updateDir.getAbsolutePath() + " failed.");
					currentUpdateOk.set(false);
					return;
				}
                
				String remoteURL = getRemoteURL();
                
				if (null == remoteURL)
				{
					// Thrown inside the try, so it is caught below and recorded as a failure
					// instead of escaping the task.
					throw new RuntimeException(
							"download data file from remote failed, unkown ftp url.");
				}
                
				remoteURL = StrategyUtils.checkFtpLogin(remoteURL);
                
				File zipFile = null;
                
				int times = 0;
                
				// 下载zip文件, 失败时进行重试
				while (times <= retryTimes)
				{
					try
					{
						// Uses the fixed name "repo" and asks AdjustService for no file name.
						zipFile = StrategyUtils.downloadFile(updateDir,
								remoteURL, "repo");
						
						if (null != zipFile)
						{
							break;
						}
					} 
					catch (Exception e)
					{
						logger.error("download data file from remote failed, retry ...",
										e);
					}
                    
					times++;
					CommonUtils.silentSleep(retryCycle * MS_PER_SECOND);
				}
                
				if (null == zipFile)
				{
					logger.error("download data file from remote failed.");
					currentUpdateOk.set(false);
					return;
				}
				
				// An unzip failure lands in the catch below and marks the run as failed.
				CommonUtils.unzipFiles(zipFile, updateDir, true);
                
			} 
			catch (Exception e)
			{
				logger.error("download data file from remote failed.", e);
				currentUpdateOk.set(false);
			}
		}
		
		/**
		 * Same lookup as the outer getRemoteURL, done on the shared config object.
		 */
		private String getRemoteURL() throws IllegalArgumentException
		{
			try
			{
				config.refresh();
			} 
			catch (Exception e)
			{
				throw new IllegalArgumentException("reload config failed.", e);
			}
			
			return config.getSingleProperty(REMOTE_URL_CONFIG);
		}
		
		// 空实现
		@Override
		public void refresh(long version)
		{
		}

		/**
		 * 不是强制更新
		 */
		@Override
		public boolean isForcible()
		{
			return false;
		}

		/**
		 * 不实现该方法
		 */
		@Override
		public void adjustByLog()
		{
			
		}

		@Override
		public int getOrder()
		{
			return RepositoryConstants.UPDATE_FILE;
		}
	}
}
