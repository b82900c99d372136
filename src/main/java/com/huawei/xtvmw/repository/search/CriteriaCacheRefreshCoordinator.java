/*
 * Keeps the search engine's Criteria result cache in step with entity changes, using two threads
 * started by afterPropertiesSet. Callers report changes through noticeRefresh or
 * noticeListRefresh, which queue them. The ChangedContentHandler thread drains the queue into
 * compass4Store, and the run loop periodically swaps that store into compass4Refresh and applies
 * it to the cache. When the queue or the store overflows, fullAdjust is raised, and the next cycle
 * discards both stores and asks the engine for a full adjust. Registered adjustages pause and
 * resume the intake of changes.
 */
package com.huawei.xtvmw.repository.search;

import com.huawei.iptvmw.facade.bean.info.EPGParam;
import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.CacheableHitsResult;
import com.huawei.xtvmw.repository.adjust.AbstractAdjustage;
import com.huawei.xtvmw.repository.adjust.AdjustSpider;
import com.huawei.xtvmw.repository.adjust.Adjustage;
import com.huawei.xtvmw.repository.cache.XtvCache;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.repository.util.RepositoryConstants;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.InitializingBean;

public class CriteriaCacheRefreshCoordinator implements Runnable,
		InitializingBean, ConfigAware, CriteriaCacheRefresh {
	private static XtvLogger log = XtvLoggerFactory
			.getLogger(CriteriaCacheRefreshCoordinator.class);

	/**
	 * Changed only by pause and resume. While it is true, checkStatus rejects new changes, but
	 * items already queued are still applied by the handler.
	 */
	private volatile boolean pause = false;

	private MemCompass compass4Store;
	private MemCompass compass4Refresh;
	/**
	 * Bounded to 1000 entries; a rejected offer sets fullAdjust rather than blocking the caller.
	 */
	private LinkedBlockingQueue<ChangedContent> changingQueue = new LinkedBlockingQueue<ChangedContent>(
			1000);
	private ChangedContentHandler changeHander = new ChangedContentHandler();
	/**
	 * Raised when the queue or compass4Store overflows. While it is set, producers queue nothing
	 * and the handler idles until run rebuilds.
	 */
	private volatile boolean fullAdjust = false;
	/**
	 * Tells run that compass4Store holds edits worth swapping out.
	 */
	private volatile boolean hasChange = false;
	private final int capability;
	private ConfigReader config;

	class ChangedContentHandler implements Runnable {
		/**
		 * needRunning is the coordinator's request and running is the handler's reply; running is
		 * false only while the handler sits in its idle branch, which run polls before touching
		 * the stores.
		 */
		private volatile boolean needRunning = true;
		private volatile boolean running = true;

		public boolean isRunning() {
			return running;
		}

		public void setNeedRunning(boolean needRunning) {
			this.needRunning = needRunning;
		}

		public void run() {
			while (true) {
				running = true;
				if (!needRunning || fullAdjust) {
					running = false;
					try {
						Thread.sleep(10L);
					} catch (Throwable e) {
						log.error("Interrupted :", e);
					}
					continue;
				}
				ChangedContent msg = null;
				try {
					// The short poll makes the loop recheck needRunning and fullAdjust about every
					// 10 ms even when the queue is empty.
					msg = changingQueue.poll(10L, TimeUnit.MILLISECONDS);
				} catch (Throwable e) {
					log.error("Interrupted :", e);
				}
				if (msg == null)
					continue;

				int oprFlag = msg.getOprFlag();
				// Flags 0 and 1 both save; flag 2 deletes, and a single object must then be the id
				// String. A null single object means the list form was queued. Any other flag
				// leaves the store unchanged but still sets hasChange.
				switch (oprFlag) {
				case 0:
				case 1:
					if (msg.getRefreshedObjet() == null) {
						compass4Store.save(msg.getRefreshedList(), msg
								.getKlass());
						break;
					}
					compass4Store.save((Entity) msg.getRefreshedObjet());
					break;
				case 2:
					if (msg.getRefreshedObjet() != null) {
						compass4Store.delete((String) msg.getRefreshedObjet(),
								msg.getKlass());
						break;
					}
					compass4Store
							.delete(msg.getRefreshedList(), msg.getKlass());
				}

				// An overflowing store hands the whole job to a full adjust; hasChange is left
				// alone because that path resets it.
				if (compass4Store.isFull()) {
					fullAdjust = true;
					log.error("cannot deal with this msg for full.");
					continue;
				}
				if (log.isDebugEnable()) {
					log.debug("dealed msg :" + msg.toString());
				}
				if (!hasChange)
					hasChange = true;
			}
		}
	}

	/**
	 * capability sizes every MemCompass this coordinator creates, including the replacements made
	 * in run.
	 */
	public CriteriaCacheRefreshCoordinator(int capability) {
		this.capability = capability;
		compass4Store = new MemCompass(capability);
		compass4Refresh = new MemCompass(capability);
	}

	/**
	 * The search engine is looked up from ServiceServer on every cycle. A failure there or
	 * anywhere in the cycle is logged and retried after one second.
	 */
	public void run() {
		while (true)
			try {
				CachableSearchEngine searchEngine = (CachableSearchEngine) ServiceServer
						.getInstance(CachableSearchEngine.class.getName());
				XtvCache<Criteria, CacheableHitsResult> cachedHits = searchEngine
						.getCriteriaCache();
				long startMill = System.currentTimeMillis();
				if (fullAdjust) {
					if (log.isInfoEnable()) {
						log.info("start normal adjust because of too much changed data at "
								+ startMill);
					}
					// While fullAdjust is set the handler reports not running, so waiting here
					// keeps it from being mid-write when the stores are replaced.
					while (changeHander.isRunning()) {
						Thread.sleep(10L);
					}
					changingQueue.clear();
					MemCompass tobeClosed = compass4Store;
					compass4Store = new MemCompass(capability);
					tobeClosed.close();
					tobeClosed = compass4Refresh;
					compass4Refresh = new MemCompass(capability);
					tobeClosed.close();
					// The flags are cleared before adjust(), so changes reported during the full
					// adjust go into the fresh store and are applied on a later cycle.
					hasChange = false;
					fullAdjust = false;
					searchEngine.adjust();
					if (log.isInfoEnable())
						log.info("end normal adjust used "
								+ (System.currentTimeMillis() - startMill));
				} else if (hasChange) {
					if (log.isInfoEnable()) {
						log.info("start fast adjust at " + startMill);
					}
					// Stop the handler so that compass4Store is swapped with no edit half applied.
					changeHander.setNeedRunning(false);
					while (changeHander.isRunning()) {
						Thread.sleep(1000L);
					}
					compass4Refresh.close();
					compass4Refresh = compass4Store;
					compass4Store = new MemCompass(capability);
					hasChange = false;

					// The handler restarts before the cache refresh, so new changes collect in the
					// fresh store while compass4Refresh is being applied.
					changeHander.setNeedRunning(true);

					compass4Refresh.refresh(cachedHits);

					if (log.isInfoEnable()) {
						log.info("end fast adjust used "
								+ (System.currentTimeMillis() - startMill));
					}
				}
				// The pause between cycles comes from the config key criteriacache.refreshbreak,
				// defaulting to 1000 ms; setConfig must already have supplied the config.
				Thread.sleep(config.getInt("criteriacache.refreshbreak", 1000));
			} catch (Throwable e) {
				log.error(" CriteriaCacheRefreshCoordinator Interrupt !! ", e);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {
				}
			}
	}

	/**
	 * Starts both worker threads, registers the pause and resume adjustages with the AdjustSpider,
	 * and publishes this object as the CriteriaCacheRefresh service. ServiceServer must already
	 * hold an AdjustSpider.
	 */
	public void afterPropertiesSet() throws Exception {
		new Thread(this, CriteriaCacheRefreshCoordinator.class.getSimpleName())
				.start();
		new Thread(changeHander, "ChangeContentHandler").start();

		AdjustSpider adjustSpider = (AdjustSpider) ServiceServer
				.getInstance(AdjustSpider.class.getName());
		adjustSpider.registerAdjustage(
				"PauseCriteriaCacheRefreshAdjustage",
				new PauseCriteriaCacheRefreshAdjustage(
						this));
		adjustSpider.registerAdjustage(
				"ResumeCriteriaCacheRefreshAdjustage",
				new ResumeCriteriaCacheRefreshAdjustage(
						this));
		ServiceServer.registerService(CriteriaCacheRefresh.class.getName(),
				new ServiceObject(this, CriteriaCacheRefresh.class));
	}

	/**
	 * Queues one change that covers a whole collection. It is synchronized with noticeRefresh, and
	 * nothing is queued when checkStatus fails or a full adjust is pending.
	 */
	public synchronized void noticeListRefresh(Collection refreshedList,
			int oprFlag, Class klass) {
		if (log.isInfoEnable()) {
			log.info("Enter func noticeListRefresh " + refreshedList
					+ " oprFlag " + oprFlag + " klass" + klass);
		}

		if (checkStatus(klass) && !fullAdjust) {
			if (!changingQueue.offer(new ChangedContent(null, refreshedList,
					oprFlag, klass))) {
				fullAdjust = true;
				log.error(new StringBuffer("over the memcompass limit:").append(
						refreshedList).append(oprFlag).append(klass)
						.toString());
			}
		} else if (log.isInfoEnable()) {
			log.info("Class " + klass + "no need to refresh now");
		}
		if (log.isInfoEnable()) {
			log.info("Exit func noticeListRefresh");
		}
	}

	/**
	 * Rejects changes while paused, while the repository is not ready, and for EPGParam.
	 * getRepository throws IllegalStateException if no repository was set, so calls made that
	 * early fail unless the coordinator is paused.
	 */
	private boolean checkStatus(Class klass) {
		if (pause) {
			return false;
		}

		RepositoryInf rep = RepositoryInf.Entry.getRepository();

		if (!rep.isReady()) {
			return false;
		}

		if (EPGParam.class == klass) {
			return false;
		}
		return true;
	}

	/**
	 * Single-object form of noticeListRefresh; for deletes, obj must be the id String. Returns
	 * true whether or not the change was queued.
	 */
	public synchronized boolean noticeRefresh(Object obj, int oprFlag,
			Class klass) {
		if (log.isInfoEnable()) {
			log.info("Enter func noticeRefresh " + obj + " oprFlag " + oprFlag
					+ " klass" + klass);
		}

		if (checkStatus(klass) && !fullAdjust) {
			if (!changingQueue.offer(new ChangedContent(obj, null, oprFlag,
					klass))) {
				fullAdjust = true;
				log.error(new StringBuffer("over the memcompass limit:")
						.append(obj).append(oprFlag).append(klass).toString());
			}
		} else if (log.isInfoEnable()) {
			log.info("Class " + klass + "no need to refresh now");
		}

		if (log.isInfoEnable()) {
			log.info("Exit func noticeRefresh");
		}
		return true;
	}

	public void pause() {
		pause = true;
	}

	public void resume() {
		pause = false;
	}

	public void setConfig(Config config) {
		this.config = new ConfigReader(config);
	}

	/**
	 * An adjustage whose adjust only sets pause, recording start and end times and ACTIVE then
	 * INACTIVE state; the background and log variants do the same.
	 */
	private static class PauseCriteriaCacheRefreshAdjustage extends
			AbstractAdjustage {
		CriteriaCacheRefreshCoordinator refresher;

		public PauseCriteriaCacheRefreshAdjustage(
				CriteriaCacheRefreshCoordinator refresher) {
			this.refresher = refresher;
		}

		public int getOrder() {
			return RepositoryConstants.PAUSE_CRITERIA_REFRESH;
		}

		public void adjust() {
			lastStartTime = System.currentTimeMillis();
			state.set(Adjustage.State.ACTIVE);
			refresher.pause();
			lastEndTime = System.currentTimeMillis();
			state.set(Adjustage.State.INACTIVE);
		}

		public void adjustBackground() {
			adjust();
		}

		public void refresh(long updateVersion) {
		}

		public boolean isForcible() {
			return true;
		}

		public void adjustByLog() {
			adjust();
		}
	}

	/**
	 * Mirror of the pause adjustage that clears pause instead; its order comes from
	 * RepositoryConstants.RESUME_CRITERIA_REFRESH.
	 */
	private static class ResumeCriteriaCacheRefreshAdjustage extends
			AbstractAdjustage {
		CriteriaCacheRefreshCoordinator refresher;

		public ResumeCriteriaCacheRefreshAdjustage(
				CriteriaCacheRefreshCoordinator refresher) {
			this.refresher = refresher;
		}

		public int getOrder() {
			return RepositoryConstants.RESUME_CRITERIA_REFRESH;
		}

		public void adjust() {
			lastStartTime = System.currentTimeMillis();
			state.set(Adjustage.State.ACTIVE);
			refresher.resume();
			lastEndTime = System.currentTimeMillis();
			state.set(Adjustage.State.INACTIVE);
		}

		public void adjustBackground() {
			adjust();
		}

		public void refresh(long updateVersion) {
		}

		public boolean isForcible() {
			return true;
		}

		public void adjustByLog() {
			adjust();
		}
	}

	/**
	 * One queued change, carrying either refreshedObjet or refreshedList; the handler picks its
	 * branch by which one is non-null.
	 */
	private static class ChangedContent {
		private Object refreshedObjet;
		private Collection refreshedList;
		private int oprFlag;
		private Class klass;

		public ChangedContent(Object refreshedObjet, Collection refreshedList,
				int oprFlag, Class klass) {
			this.refreshedObjet = refreshedObjet;
			this.refreshedList = refreshedList;
			this.oprFlag = oprFlag;
			this.klass = klass;
		}

		public Object getRefreshedObjet() {
			return this.refreshedObjet;
		}

		public Collection getRefreshedList() {
			return this.refreshedList;
		}

		public int getOprFlag() {
			return this.oprFlag;
		}

		public Class getKlass() {
			return this.klass;
		}

		public String toString() {
			return "ChangedContent [refreshedObjet=" + this.refreshedObjet
					+ ", refreshedList=" + this.refreshedList + ", oprFlag="
					+ this.oprFlag + ", klass=" + this.klass + "]";
		}
	}

	public boolean isPause() {
		return this.pause;
	}

	public LinkedBlockingQueue<ChangedContent> getChangingQueue() {
		return this.changingQueue;
	}

	public ChangedContentHandler getChangeHander() {
		return this.changeHander;
	}

	public boolean isFullAdjust() {
		return this.fullAdjust;
	}

	public boolean isHasChange() {
		return this.hasChange;
	}
}
