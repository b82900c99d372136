/*
 * Keeps one shared instance that works out which remote EPG nodes this node must push data to, and
 * pushes entity changes to them through HTTP invoker proxies. A daemon thread calls refreshRepMap
 * over and over. Each call finds the local Epg, loads the nodes that name it as main or backup
 * center, and probes the main centers of the backup entries. It then builds a new map from epgid
 * string to DataDistribute client and publishes it in infMap. excute hands MessageDistributer
 * tasks to a fixed pool; each task waits for that map, calls save and delete on every client, and
 * queues failed calls as DelayedMessage entries. A second daemon thread retries those entries
 * every ten seconds and passes ones with three or more failures to a CyclicDistributeHandler.
 * getInstance must first be called with a non-null config, because excute and generatorClient use
 * the pool and config it sets.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.iptvmw.facade.bean.info.Epg;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.rmi.interceptor.OvertimableHttpInvokerRequestExecutor;
import com.huawei.xtvmw.commons.util.NamedThreadFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.condition.Conditions;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.DmcHitsResult;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.distribute.DataDistribute;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.util.CollectionUtils;

/**
 * Single instance whose constructor starts both daemon threads and creates the cyclic directory,
 * so loading the class already starts background work.
 */
public class EdgeEpgurlprovider {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(EdgeEpgurlprovider.class);

    private static final String SEPARATOR = System.getProperty("file.separator");

    /**
     * Built eagerly when the class loads, which runs doInit; a failure in initializeCyclicDir
     * therefore surfaces as a class initialization error.
     */
    private static EdgeEpgurlprovider provider = new EdgeEpgurlprovider();

    /**
     * Stays null until the first getInstance call with a non-null config; operatorTimeOut reads
     * the push timeout from it.
     */
    private ConfigReader config;

    /**
     * Published client map, null until the first refreshRepMap that gets past its queries. It is
     * swapped by reference and never mutated afterwards, because later edits go to tempInfMap.
     */
    private volatile Map<String, DataDistribute> infMap = null;

    /**
     * Map being built during one refresh; updateRepMap and removeRepMap edit only this map before
     * it is published.
     */
    private volatile Map<String, DataDistribute> tempInfMap = new HashMap<String, DataDistribute>();

    private BlockingQueue<Runnable> queue = null;

    private ThreadPoolExecutor executorService = null;


    /**
     * Failed deliveries waiting for relayThread to retry them; DelayedMessage equality decides
     * which entries count as duplicates.
     */
    private Set<DelayedMessage> messageList = Collections.synchronizedSet(new HashSet<DelayedMessage>());

    /**
     * Id of the local Epg. Once set, getEpg loads it directly instead of matching network
     * addresses; checkStatus uses it to skip probing the local node.
     */
    private static String epgId = null;

    /**
     * Main center epgid mapped to probe status: 0 not probed yet, 1 answered 2xx, -1 failed.
     * Entries are added with putIfAbsent and never removed, so a status carries over between
     * refreshes.
     */
    private ConcurrentHashMap<Integer, Integer> mainEpgStatusMap = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Main center epgid mapped to the Epg entries found by the backupcid search that name it as
     * main center; cleared and rebuilt on every refresh.
     */
    private ConcurrentHashMap<Integer, List<Epg>> managedMaybeEpgList = new ConcurrentHashMap<Integer, List<Epg>>();

    /**
     * Nodes whose maincid equals the local epgid, refilled by each refresh; the list also serves
     * as the monitor the detect thread sleeps on.
     */
    private List<Epg> managedEpgList = new ArrayList<Epg>(30);


    public EdgeEpgurlprovider() {

        doInit();
    }

    /**
     * Guards doInit so the threads are started at most once per instance.
     */
    private volatile boolean damonStarted = false;

    /**
     * Instance field initializers run before the constructor body, so both thread fields are
     * already assigned here even though they are declared further down. Daemon threads do not keep
     * the JVM alive.
     */
    private void doInit() {

        if (!damonStarted) {
            detectMainEPGThread.setDaemon(true);
            detectMainEPGThread.setName("detectMainEPGThread");
            detectMainEPGThread.start();


            relayThread.setDaemon(true);
            relayThread.setName("relayThread");
            relayThread.start();
            this.damonStarted = true;
            initializeCyclicDir();
        }


    }

    private void initializeCyclicDir() {
        // Resolves to appserver.home plus "cyclic"; for example a home of /opt/app gives
        // /opt/app/cyclic on a system whose separator is "/".
        File cyclicDir = new File(getCyclicDir());
        createDir(cyclicDir);
    }

    /**
     * An existing directory passes untouched; an existing plain file, or a mkdirs call that
     * returns false, raises a RuntimeException.
     */
    private void createDir(File file) {
        if (file.exists() && !file.isDirectory()) {
            throw new RuntimeException(file + " is not a dir.");
        }

        if (!file.exists() && !file.mkdirs()) {
            throw new RuntimeException("make " + file + " dir failed.");
        }
    }

    private String getCyclicDir() {
        String homePath = System.getProperty("appserver.home");
        StringBuffer absolutePath = new StringBuffer(homePath);
        absolutePath.append(SEPARATOR);
        absolutePath.append("cyclic");
        return absolutePath.toString();
    }


    /**
     * Endless refresh loop; each failure is logged so the thread never dies.
     */
    private Thread detectMainEPGThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                int result = 0;
                try {
                    // 0 means the local Epg could not be resolved; any path past that returns 1.
                    // If refreshRepMap throws, result stays 0.
                    result = refreshRepMap();
                } catch (Throwable e1) {
                    logger.error("refresh error", e1);
                }

                synchronized (managedEpgList) {
                    try {
                        // Retries after 10 s while the local node is unknown, otherwise after 30
                        // s. wait must hold the list's monitor, or it throws
                        // IllegalMonitorStateException.
                        managedEpgList.wait(result == 0 ? 10000 : 30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    });


    /**
     * Retry loop over messageList. It runs one pass over a snapshot, then sleeps ten seconds, and
     * catches exceptions so the thread survives.
     */
    Thread relayThread = new Thread() {
        public void run() {
            while (true) {
                try {
                    // Iterates a copy so other threads can add to messageList during the pass;
                    // removals still go to the live set.
                    List<DelayedMessage> tempList = new ArrayList<DelayedMessage>();
                    tempList.addAll(messageList);
                    long nowTime;
                    Iterator<DelayedMessage> iterator = tempList.iterator();
                    long timeStart = System.currentTimeMillis();

                    while (iterator.hasNext()) {
                        nowTime = System.currentTimeMillis();

                        // If one pass runs for 3 hours (10,800,000 ms), every pending message is
                        // dropped.
                        if ((nowTime - timeStart) >= (1000l * 60 * 60 * 3)) {
                            logger.error("we cannot redo these msgs , there must be something wrong");
                            clearRedoMsgList();
                            break;
                        }
                        // Builds today's 04:00:00 in local time; milliseconds are left as they are
                        // in the current time.
                        Calendar cl = Calendar.getInstance();
                        cl.set(Calendar.HOUR_OF_DAY, 4);
                        cl.set(Calendar.MINUTE, 0);
                        cl.set(Calendar.SECOND, 0);

                        // Absolute gap to 04:00 on either side, so both 03:55 and 04:05 give
                        // 300,000 ms.
                        long distance = (nowTime - cl.getTime().getTime());

                        distance = distance < 0 ? 0 - distance : distance;

                        // Within 10 minutes of 04:00 the thread sleeps twice the gap and then
                        // drops everything. For example, at 03:55 it sleeps 600,000 ms and wakes
                        // at 04:05, which is outside the window.
                        if (distance < 1000l * 60 * 10) {
                            logger.error("clearRedoMsgList");
                            try {
                                Thread.sleep(distance * 2);
                            } catch (Throwable e) {
                                logger.error(StringUtil.getStackTrace(e), e);
                            }
                            clearRedoMsgList();
                            break;
                        } else {
                            DelayedMessage next = iterator.next();
                            // After three or more failures the message leaves the retry set and
                            // goes to the cyclic handler for its target address.
                            if (next.getFailedCount() >= 3) {
                                hand2CycHandler(next);

                                messageList.remove(next);
                                continue;
                            }
                            // Success removes the message; failure leaves it for the next pass,
                            // ten seconds later.
                            if (next.handle()) {
                                messageList.remove(next);
                                if (logger.isInfoEnable()) {
                                    logger.info("we finally handle this msg:" + next);
                                }
                            } else {
                                logger.error("we still cannot handle this msg:" + next);
                            }
                        }

                    }
                    tempList.clear();
                } catch (Exception e) {
                    logger.error(StringUtil.getStackTrace(e), e);
                }
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    logger.error(StringUtil.getStackTrace(e), e);
                }
            }
        }

        // Reuses or creates the handler registered under the message's target address; the message
        // is dropped when no handler comes back.
        private void hand2CycHandler(DelayedMessage delayedMessage) {
            String epgIp = delayedMessage.getTargetEpgIp();
            CyclicDistributeHandler handler = intiCyclicHandler(epgIp, delayedMessage.getDistributeInf());
            if (null != handler)
                handler.addDelayedMessage(delayedMessage);
        }
    };

    /**
     * Replaces the set rather than clearing it, so a snapshot already taken by relayThread is not
     * touched. Any caller still holding the old set from getMessageList no longer sees new
     * entries.
     */
    public void clearRedoMsgList() {
        messageList = Collections.synchronizedSet(new HashSet<DelayedMessage>());
    }

    /**
     * Only logs the status transition; callers update the map entry themselves.
     */
    private void statusChanged(int before, int now, int epgid) {
        if (logger.isDebugEnable()) {
            logger.debug("detect " + epgid + " before:" + before + " now:" + now);
        }
    }

    public void redoByFile(String fileName) {
        DelayMessageManager.getInstance().redo(fileName);
    }


    /**
     * Static, so it affects the shared instance; the next getEpg loads the Epg by this id.
     */
    public static void setEpgId(String epgid) {
        if (logger.isInfoEnable()) {
            logger.info("epgid change from " + epgId + " to " + epgid);
        }
        epgId = epgid;
    }

    /**
     * Probes every tracked main center except the local node. A 2xx answer sets the status to 1.
     * Any other code, or any exception (including a failed load), sets it to -1.
     */
    private void checkStatus() {
        RepositoryInf repository = RepositoryInf.Entry.getRepository();
        Iterator<Entry<Integer, Integer>> itr = mainEpgStatusMap.entrySet().iterator();
        while (itr.hasNext()) {
            Entry<Integer, Integer> entry = itr.next();
            try {
                Epg detectepgInfo = (Epg) repository.load(String.valueOf(entry.getKey()), Epg.class);
                if (detectepgInfo.getEntityId().equals(epgId))
                    continue;
                // The probe URL is built from the Epg's manage address and port, pointing at
                // /EPG/jsp/CheckEpgStatus.jsp.
                String checkStatusAddr = "http://" + detectepgInfo.getManageAddr() + ":" + detectepgInfo.getManagePort()
                        + "/EPG/jsp/CheckEpgStatus.jsp";
                if (logger.isInfoEnable()) {
                    logger.info("detect " + checkStatusAddr);
                }
                HttpClient client = new HttpClient();
                GetMethod get = new GetMethod(checkStatusAddr);
                // A 10-second socket timeout bounds each probe, so one unreachable node cannot
                // stall the refresh for long.
                get.getParams().setParameter("http.socket.timeout", new Integer(10000));
                int statusCode;
                try {
                    statusCode = client.executeMethod(get);
                } finally {
                    // Releases the connection even when executeMethod throws; that exception is
                    // then handled by the outer catch.
                    get.releaseConnection();
                }
                if (logger.isInfoEnable()) {
                    logger.info("detect " + checkStatusAddr + " result:" + statusCode);
                }
                // For example, 204 gives 1, while 302 or 500 gives -1.
                if (statusCode >= 300 || statusCode < 200) {
                    statusChanged(entry.getValue(), -1, entry.getKey());
                    entry.setValue(-1);
                } else {
                    statusChanged(entry.getValue(), 1, entry.getKey());
                    entry.setValue(1);
                }

            } catch (Exception e) {
                logger.error("detect error", e);
                statusChanged(entry.getValue(), -1, entry.getKey());
                entry.setValue(-1);
            }
        }
    }

    /**
     * Loads every Epg id in the repository snapshot. Returns null when the depot has no Epg
     * repository or when a RepositoryException occurs.
     */
    private List<Epg> getAllEPG() {
        try {
            RepositoryInf repository = RepositoryInf.Entry.getRepository();

            Set<String> snapShot = repository.getSnapShot(Epg.class);
            RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
            Repository epgRepository = repositoryDepot.getRepository(Epg.class);
            if (null == epgRepository) {
                return null;
            }

            return repository.load(snapShot.toArray(new String[snapShot.size()]), Epg.class);
        } catch (RepositoryException e) {
            String msg = "query all epg info error.";
            logger.error(msg, e);
            return null;
        }
    }

    /**
     * Returns null while the repository is not ready. A known epgId is loaded directly. Otherwise
     * the code compares each Epg's manage address with every address on the local interfaces, and
     * the first match is cached in epgId.
     */
    private Epg getEpg() {
        RepositoryInf repository = RepositoryInf.Entry.getRepository();
        if (!repository.isReady()) {
            return null;
        }
        if (null != epgId) {
            try {
                return (Epg) repository.load(epgId, Epg.class);
            } catch (RepositoryException e) {
                logger.error("load epginfo error,acsID[" + epgId + "].", e);
                return null;
            }
        }

        List<Epg> allEpgInfo = null;
        Set<String> ipSet = null;
        try {
            allEpgInfo = getAllEPG();

            ipSet = new HashSet<String>(6);

            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface nextElement = nis.nextElement();
                Enumeration<InetAddress> e = nextElement.getInetAddresses();
                while (e.hasMoreElements()) {
                    InetAddress addr = e.nextElement();
                    ipSet.add(addr.getHostAddress());
                }
            }
            if (logger.isDebugEnable()) {
                logger.debug("All epginfo:" + allEpgInfo);
                logger.debug("All local ip:" + ipSet);
            }
            // Matching starts from the local address set, whose iteration order is HashSet order.
            // If several Epgs match different local addresses, that order decides which one is
            // returned.
            for (String ip : ipSet) {
                if (!CollectionUtils.isEmpty(allEpgInfo)) {
                    for (Epg epgInfo : allEpgInfo) {
                        if (epgInfo.getManageAddr().equals(ip)) {
                            epgId = epgInfo.getEntityId();
                            return epgInfo;
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            logger.error(new StringBuilder().append("get current epg error. all epginfo:").append(allEpgInfo)
                    .append("\n").append("All local ip:").append(ipSet).toString(), e);
            return null;
        }

    }

    /**
     * Queues a failed delivery for relayThread.
     */
    private void relayMessage(DelayedMessage delayedMessage) {
        messageList.add(delayedMessage);
    }

    /**
     * A null config only returns the instance, as refreshRepMap does. Only the first non-null
     * config is applied; later configs are ignored. The pool has poolSize threads as both core and
     * maximum, plus a bounded queue. With the defaults of 100 and 100, a task arriving while 100
     * tasks run and 100 wait is rejected, logged and lost.
     */
    public static EdgeEpgurlprovider getInstance(ConfigReader config) {
        if (config != null) {
            synchronized (EdgeEpgurlprovider.provider) {
                if (provider.config == null) {
                    provider.setConfig(config);
                    config = provider.getConfig();
                    final int queueSize = config.getInt("datarelay.push.queuesize", 100); // Default value is 100
                    final int poolSize = config.getInt("datarelay.push.poolsize", 100); // Default value is 100
                    provider.setQueue(new ArrayBlockingQueue<Runnable>(queueSize));
                    provider.setExecutorService(new ThreadPoolExecutor(poolSize, poolSize, 120, TimeUnit.SECONDS,
                            provider.getQueue(), new NamedThreadFactory("EdgeEpgurlprovider thread"),
                            new RejectedExecutionHandler() {

                                @Override
                                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                    logger.error("we lost these data" + r);
                                }
                            }));
                }
            }
        }

        return provider;
    }


    public void setQueue(BlockingQueue<Runnable> queue) {
        this.queue = queue;
    }

    public void setExecutorService(ThreadPoolExecutor executorService) {
        this.executorService = executorService;
    }

    public BlockingQueue<Runnable> getQueue() {
        return queue;
    }

    public ThreadPoolExecutor getExecutorService() {
        return executorService;
    }

    /**
     * Blocks until refreshRepMap has published a map and called notifyAll on the singleton. An
     * interrupt returns whatever infMap holds, which can still be null.
     */
    public Map<String, DataDistribute> getInfClient(ConfigReader configReader) {
        synchronized (this) {
            try {
                // The loop re-checks after each wake-up, so a spurious wake-up or an early
                // notifyAll keeps the caller waiting.
                while (this.infMap == null) {
                    this.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (logger.isInfoEnable()) {
            logger.info("Current Edgeepg urls :" + this.infMap);
        }

        return this.infMap;
    }

    /**
     * Returns 0 when the local Epg is unknown. It returns 1 when a query fails, leaving infMap
     * unchanged. Otherwise it rebuilds tempInfMap, publishes it, wakes waiters and returns 1.
     */
    public int refreshRepMap() {
        Epg epginfo = getEpg();
        if (epginfo == null) {
            logger.error("cannot get epginfo locally");
            return 0;
        }
        List<Epg> tempEpgList = null;
        Criteria criteria = new Criteria(Epg.class);
        // The first search finds nodes that list the local node as backup center; wildcard search
        // stays on for both searches.
        criteria.setCondition(Conditions.eqCondition("backupcid", epginfo.getEpgid()));
        criteria.setWildCardSearch(true);
        RepositoryInf repository = RepositoryInf.Entry.getRepository();
        try {
            DmcHitsResult rest = repository.search(criteria);
            tempEpgList = rest.getEntityList();

            // The same Criteria is reused with only the condition replaced, now matching nodes
            // that list the local node as main center.
            criteria.setCondition(Conditions.eqCondition("maincid", epginfo.getEpgid()));
            rest = repository.search(criteria);
            managedEpgList.clear();
            managedEpgList.addAll(rest.getEntityList());
        } catch (Throwable e) {
            String msg = "query all epg info error.";
            logger.error(msg, e);
            // A query failure returns 1, so the detect thread waits the longer 30 s.
            return 1;
        }
        managedMaybeEpgList.clear();
        if (tempEpgList != null) {
            for (Epg epg : tempEpgList) {
                int manepgid = epg.getMainCenterEpgId();
                // New main centers start at 0, meaning not probed; an existing status is kept.
                mainEpgStatusMap.putIfAbsent(manepgid, 0);
                List<Epg> maybeManagedEpgs = managedMaybeEpgList.get(manepgid);
                if (null == maybeManagedEpgs) {
                    maybeManagedEpgs = new ArrayList<Epg>();
                    managedMaybeEpgList.put(manepgid, maybeManagedEpgs);
                    maybeManagedEpgs.add(epg);
                } else {
                    // Remove then add keeps a single copy of Epgs that are equal, and the last one
                    // seen wins.
                    maybeManagedEpgs.remove(epg);
                    maybeManagedEpgs.add(epg);
                }
            }
        }
        // Nodes managed as main are always taken. Backup nodes are added below only when their
        // main center is down.
        updateRepMap(managedEpgList);
        checkStatus();
        Iterator<Entry<Integer, Integer>> itr = mainEpgStatusMap.entrySet().iterator();
        while (itr.hasNext()) {
            Entry<Integer, Integer> entry = itr.next();
            List<Epg> toBeManaged = managedMaybeEpgList.get(entry.getKey());
            if (toBeManaged == null || toBeManaged.size() <= 0)
                continue;
            // For example, if main center 7 probed -1, its backup nodes join tempInfMap and their
            // cyclic handlers start. If it probed 1, they are removed and their handlers stop.
            // With 0, such as the local node that checkStatus skips, nothing changes.
            if (entry.getValue() < 0) {
                updateRepMap(toBeManaged);
            } else if (entry.getValue() > 0) {
                removeRepMap(toBeManaged);
            }
        }
        // The finished map is published by swapping the reference, and a fresh map is started for
        // the next refresh.
        this.infMap = tempInfMap;
        this.tempInfMap = new HashMap<String, DataDistribute>();
        // Returns the singleton, the same monitor getInfClient waits on. Notifying any other
        // object would not wake those waiters.
        EdgeEpgurlprovider obj = EdgeEpgurlprovider.getInstance(null);
        synchronized (obj) {
            // By this point getEpg has either used or set epgId, so this check normally passes.
            if (epgId != null) {
                obj.notifyAll();
            }
        }
        return 1;
    }

    /**
     * Keys each node by its epgid string, and the first client stored for a key wins. It also
     * starts the node's cyclic handler, creating and registering one under "address:port" when
     * none exists.
     */
    private void updateRepMap(List<Epg> epgList) {
        if (logger.isInfoEnable()) {
            logger.info("take managed " + epgList);
        }
        for (Epg epg : epgList) {
            int mepgid = epg.getEpgid();
            String ip = epg.getManageAddr() + ":" + epg.getManagePort();
            // A new proxy is built on every call, even when the key is already present and the new
            // proxy is then not stored.
            DataDistribute inf = generatorClient(ip);
            if (!this.tempInfMap.containsKey(String.valueOf(mepgid)))
                this.tempInfMap.put(String.valueOf(mepgid), inf);

            CyclicDistributeHandler handler = CyclicDistributeFactory.getHandler(ip);
            if (null == handler) {
                handler = intiCyclicHandler(ip, inf);
            }
            handler.startRun();
        }
    }

    /**
     * Gets the handler for the address or creates one. A new handler is initialized, given the
     * client, and registered; an existing handler keeps the client it already has.
     */
    private CyclicDistributeHandler intiCyclicHandler(String epgIp, DataDistribute inf) {
        CyclicDistributeHandler handler = CyclicDistributeFactory.getHandler(epgIp);
        if (null == handler) {
            handler = new CyclicDistributeHandler(epgIp);
            handler.initialize();
            handler.setInf(inf);
            CyclicDistributeFactory.registHandler(handler);
        }
        return handler;
    }

    private void stopCyclicDistribute(String epgIp) {
        CyclicDistributeHandler handler = CyclicDistributeFactory.getHandler(epgIp);
        if (null != handler) {
            handler.stopRun();
        }
    }

    /**
     * Stops each node's cyclic handler and takes it out of the map being built; the published
     * infMap is not touched.
     */
    private void removeRepMap(List<Epg> epgList) {
        if (logger.isInfoEnable()) {
            logger.info("untake managed List" + epgList);
        }
        for (Epg epg : epgList) {
            stopCyclicDistribute(epg.getManageAddr() + ":" + epg.getManagePort());
            int mepgid = epg.getEpgid();
            this.tempInfMap.remove(String.valueOf(mepgid));
        }
    }

    /**
     * Does not wait, so it returns null before the first publish.
     */
    public Map<String, DataDistribute> getEdgeClients() {
        return this.infMap;
    }

    /**
     * Clears only the map under construction; the published infMap keeps its clients until the
     * next publish.
     */
    public void clearEdgeClients() {
        logger.error("edgeEpg wased Cleared : " + tempInfMap);
        this.tempInfMap.clear();
    }

    public DataDistribute generatorClient(String ipaddress) {

        if (null != ipaddress) {
            HttpInvokerProxyFactoryBean factoryBean = new HttpInvokerProxyFactoryBean();
            String serviceUrlString = "http://" + ipaddress + "/EPG/repository/distribute";
            factoryBean.setServiceUrl(serviceUrlString);
            factoryBean.setServiceInterface(DataDistribute.class);
            operatorTimeOut(factoryBean);
            // afterPropertiesSet builds the proxy; getObject would not return a usable proxy
            // without it.
            factoryBean.afterPropertiesSet();
            return (DataDistribute) factoryBean.getObject();
        }
        return null;
    }

    private void operatorTimeOut(HttpInvokerProxyFactoryBean factoryBean) {
        OvertimableHttpInvokerRequestExecutor httpInvokerRequestExecutor =
                new OvertimableHttpInvokerRequestExecutor();
        // Push timeout comes from datarelay.push.timeout and defaults to 60; how the value is
        // interpreted is up to OvertimableHttpInvokerRequestExecutor.
        httpInvokerRequestExecutor.setTimeout(this.config.getInt("datarelay.push.timeout", 60));
        factoryBean.setHttpInvokerRequestExecutor(httpInvokerRequestExecutor);
    }

    /**
     * Runs asynchronously on the pool with no fixed address, so the task sends to every client in
     * the published map. It blocks in getInfClient until a map exists.
     */
    public void excute(String topic, Class<?> clazz, ConfigReader configReader, List<Entity> saveList,
            List<Entity> entity4UpdList, List<Entity> entity4DelList, List<String> needIdlist) {
        if (logger.isInfoEnable()) {
            logger.info("dispatch to second level");
        }

        executorService.execute(new MessageDistributer(topic, clazz, configReader, saveList,
                entity4UpdList, entity4DelList, needIdlist, null));
    }

    /**
     * Sends only to the given address through a newly built proxy, using the provider's own
     * config.
     */
    public void excute(String topic, Class<?> clazz, String address, List<Entity> entity4SaveList,
            List<Entity> entity4UpdList, List<Entity> delList, List<String> neIdlist) {
        if (logger.isInfoEnable()) {
            logger.info("redispatch to second level");
        }
        executorService.execute(new MessageDistributer(topic, clazz, config, entity4SaveList, entity4UpdList,
                delList, neIdlist, address));

    }

    /**
     * One delivery task. It carries entity lists and ids to delete, and sends them to either one
     * address or all published clients.
     */
    class MessageDistributer implements Runnable {

        private String topic;
        private Class<?> clazz;
        private ConfigReader config;
        private List<Entity> entity4SaveList;
        private List<Entity> entity4UpdList;
        private List<Entity> entity4DelList;
        private List<String> neIdlist;
        private String address = null;

        public MessageDistributer(String topic, Class<?> clazz, ConfigReader config, List<Entity> entity4SaveList,
                List<Entity> updList, List<Entity> entity4DelList, List<String> neIdlist, String address) {
            this.topic = topic;
            this.clazz = clazz;
            this.config = config;
            this.entity4SaveList = entity4SaveList;
            this.entity4UpdList = updList;
            this.entity4DelList = entity4DelList;
            this.neIdlist = neIdlist;
            this.address = address;
        }

        /**
         * Format is topic$save ids$update ids$delete ids$ids, and empty or null lists show as
         * NULL. For example, topic t with saves a and b and nothing else gives
         * "t$a,b,$NULL$NULL$NULL$".
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer(64);

            buffer.append(this.topic).append("$");
            if (null != this.entity4SaveList && !this.entity4SaveList.isEmpty()) {
                for (Entity entity : this.entity4SaveList) {
                    buffer.append(entity.getEntityId()).append(",");
                }
            } else {
                buffer.append("NULL");
            }

            buffer.append("$");
            if (null != this.entity4UpdList && !this.entity4UpdList.isEmpty()) {
                for (Entity entity : this.entity4UpdList) {
                    buffer.append(entity.getEntityId()).append(",");
                }
            } else {
                buffer.append("NULL");
            }

            buffer.append("$");
            if (null != this.entity4DelList && !this.entity4DelList.isEmpty()) {
                for (Entity entity : this.entity4DelList) {
                    buffer.append(entity.getEntityId()).append(",");
                }
            } else {
                buffer.append("NULL");
            }

            buffer.append("$");
            if (null != this.neIdlist && !this.neIdlist.isEmpty()) {
                for (String id : this.neIdlist) {
                    buffer.append(id).append(",");
                }
            } else {
                buffer.append("NULL$");
            }
            return buffer.toString();
        }

        /**
         * A given address yields a one-entry map keyed by that address; otherwise the task waits
         * for the published map.
         */
        public void run() {
            DataDistribute distribute = null;
            String key = null;
            Map<String, DataDistribute> infClient = null;
            if (address != null) {
                infClient = new HashMap<String, DataDistribute>();
                infClient.put(address, generatorClient(address));
            } else {
                infClient = EdgeEpgurlprovider.this.getInfClient(this.config);
            }
            if (logger.isDebugEnable()) {
                logger.debug("MessageDistributer:" + toString());
            }
            Iterator<Entry<String, DataDistribute>> iterator = infClient.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, DataDistribute> entry = iterator.next();
                distribute = entry.getValue();
                key = entry.getKey();

                // Per node, the order is saves, updates, deleted entities (all via save), then
                // deletion by id. A failure at one node is queued for retry and does not stop
                // delivery to the others.
                save(key, distribute, this.entity4SaveList);
                save(key, distribute, this.entity4UpdList);
                save(key, distribute, this.entity4DelList);
                delete(key, distribute, this.neIdlist);

            }
        }

        /**
         * Null or empty lists are skipped. On an exception, the list and this task's id list are
         * queued as a DelayedMessage aimed at this client.
         */
        private void save(String key, DataDistribute distribute, List<Entity> entityList) {
            if (logger.isInfoEnable()) {
                logger.info("[Save]dispatch to epg:" + key + " ,topic:" + this.topic + " ,entityList:" + entityList);
            }

            if (!CollectionUtils.isEmpty(entityList)) {
                try {
                    distribute.save(entityList);
                } catch (Exception e) {
                    logger.error("[Save]dispatch to epg:" + key + " error ,topic:" + this.topic + " ,entityList.size():"
                            + entityList.size());
                    logger.error(StringUtil.getStackTrace(e), e);
                    EdgeEpgurlprovider.this.relayMessage(new DelayedMessage(topic, clazz, entityList, neIdlist,
                            distribute));
                }
            }
        }

        /**
         * Null or empty id lists are skipped. On failure, a DelayedMessage with no entities and
         * only these ids is queued.
         */
        private void delete(String key, DataDistribute distribute, List<String> delIdList) {

            if (logger.isInfoEnable()) {
                logger.info("[Delete]dispatch to epg:" + key + " ,topic:" + this.topic + " ,delIdList:" + delIdList);
            }
            if (!CollectionUtils.isEmpty(delIdList)) {
                try {
                    distribute.delete(delIdList, clazz);
                } catch (Exception e) {
                    logger.error("[Delete]dispatch to epg:" + key + " error ,topic:" + this.topic
                            + " ,delIdList.size():" + delIdList.size());
                    logger.error(StringUtil.getStackTrace(e), e);
                    EdgeEpgurlprovider.this.relayMessage(new DelayedMessage(topic, clazz, null, delIdList, distribute));
                }
            }
        }

    }

    public Set<DelayedMessage> getMessageList() {
        return messageList;
    }

    /**
     * Replaces the set that relayThread reads at the start of its next pass.
     */
    public void setMessageList(Set<DelayedMessage> messageList) {
        this.messageList = messageList;
    }

    public void setConfig(ConfigReader config) {
        this.config = config;
    }

    public ConfigReader getConfig() {
        return config;
    }

}
