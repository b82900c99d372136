/*
 * Receives distribution messages naming a topic and timestamp, loads the changed entity ids behind
 * them and writes the matching entities into that topic's repository. handleDistributionMsg skips
 * messages already recorded and fetches ids locally or, on a non-center node, from the center
 * loader. It then handles them at once, or, with a positive disorder delay, parks them in
 * time-keyed buckets that the delayHandler thread drains later. handleDisMsg batches ids by
 * operate type and flushes them through operateEntityIdList, which reloads entities and saves or
 * deletes them. The setters must run before afterPropertiesSet, which reads config and fills the
 * static state that getInstance hands to its proxy.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.db.ConnectionFactory;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.repository.proxy.DistributeMessageHadler;
import com.huawei.xtvmw.dataaccess.repository.proxy.MessageInvocerHandler;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Refreshable;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.exception.EdgeRepositoryGeneralException;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.repository.spi.JdbcRepository;
import com.huawei.xtvmw.repository.spotloader.DistributeInfo;
import com.huawei.xtvmw.repository.spotloader.DistributeInfoManager;
import com.huawei.xtvmw.repository.spotloader.SpotObject;
import com.huawei.xtvmw.repository.spotloader.SpotRefreshIdLoader;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean that serves as the shared message handler; afterPropertiesSet stores the last
 * initialised bean in the static instance field.
 */
public class DistributionMsgHandler implements DistributedObjectOperatorAware,
        InitializingBean, ConfigAware, DistributeMessageHadler , ApplicationContextAware
{
    /**
     * Set in afterPropertiesSet and handed to the proxy built by getInstance, so it stays null
     * until that bean has been initialised.
     */
    private static DistributionMsgHandler instance;
    
    private static XtvLogger logger = XtvLoggerFactory
            .getLogger(DistributionMsgHandler.class);
    
    /**
     * Instance reader wrapped by setConfig; myConfig below is a static copy of the same reference,
     * published for getInstance.
     */
    private ConfigReader config;
    private static ConfigReader myConfig;
    
    /**
     * Flush threshold: a batch is written as soon as any one of the three id lists reaches exactly
     * this size.
     */
    private int batchSize;
    
    private ConnectionFactory connectionFactory;
    private ConnectionFactory sanpingConnectionFactory;
    
    private DistributedObjectOperator distributedObjectOperator = null;
    
    /**
     * Loaded from distribution.breaktime and exposed only through its getter and setter here.
     */
    private int sleepTime;
    /**
     * Both are looked up from the application context only on a non-center node and stay null
     * otherwise, or when the lookup fails.
     */
    private static RepositoryInf centerRepository = null;
    private static SpotRefreshIdLoader loader = null;

    private ApplicationContext context;
    /**
     * Disorder delay in milliseconds; 0 (the default) turns off the buckets, the two helper
     * threads and the delayed path in handleDistributionMsg.
     */
    private int orderdely;
    /**
     * Buckets keyed by "timeKey;topic", where timeKey is the value timeKeyGenerator last
     * published; each set holds the changed objects for that window, ordered and deduplicated by
     * their data string.
     */
    private ConcurrentHashMap<String, ConcurrentSkipListSet<DistributedObject>> changedIds = new ConcurrentHashMap<String, ConcurrentSkipListSet<DistributedObject>>();
    /**
     * Current window key; starts at construction time and is advanced only by timeKeyGenerator, so
     * every message arriving within one delay window shares a key.
     */
    private AtomicLong timestamp = new AtomicLong(System.currentTimeMillis());
    /**
     * Advances the window key once per delay period, so buckets created in different periods get
     * different keys.
     */
    private Thread timeKeyGenerator = new Thread(new Runnable() {

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    try {
                        // Acts as a timed sleep of orderdely ms on the Runnable's own monitor; the
                        // thread is only started when orderdely > 0, so wait is never given 0,
                        // which would block until notified.
                        this.wait(orderdely);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                timestamp.set(System.currentTimeMillis());
                if (logger.isInfoEnable()) {
                    System.out.println("timeKeyGenerator timestamp:"+timestamp.get());
                }
            }
        }
    });
    /**
     * Drains buckets whose window is older than the delay, then waits up to 10 s on changedIds
     * before scanning again.
     */
    private Thread delayHandler = new Thread(new Runnable() {

        @Override
        public void run() {
            while (true) {
                Iterator<Map.Entry<String, ConcurrentSkipListSet<DistributedObject>>> itr = changedIds.entrySet()
                        .iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, ConcurrentSkipListSet<DistributedObject>> nxt = itr.next();
                    String key = nxt.getKey();
                    // Splits on the first ';' only, so the timestamp part is the numeric window
                    // key and any further ';' stays inside the topic.
                    int splitIndex = key.indexOf(";");
                    String timeStamp = key.substring(0, splitIndex);
                    String topic = key.substring(splitIndex+1);
                    long ts = Long.parseLong(timeStamp);
                    long time = System.currentTimeMillis()-ts;
                    // Example: with orderdely 2000, a bucket keyed at 1000 is handled once the
                    // clock passes 3000; at 2500 it is left for a later scan.
                    if (time>orderdely) {
                        DistributedObject[] objs;
                        // Copying and removing under the same lock handleDistributionMsg uses to
                        // add to buckets keeps an object from being added after the copy but
                        // before removal and then lost.
                        synchronized (changedIds) {
                            objs = nxt.getValue().toArray(new DistributedObject[nxt.getValue().size()]);
                            // The bucket is removed before handling, so a failed bucket is logged
                            // and dropped, never retried.
                            itr.remove();
                        }
                        try {
                            if (logger.isInfoEnable()) {
                                System.out.println("it's time to handle msg:"+Arrays.toString(objs));
                            }
                            // The bucket's window key is passed on as the timestamp, so a refresh
                            // or prepareDistributeInfo record uses that key rather than the
                            // message's own timestamp.
                            handleDisMsg(ts, topic, objs);
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                synchronized (changedIds) {
                    try {
                        // Releases the lock while waiting, so handleDistributionMsg can keep
                        // filling buckets; an interrupt is printed and the loop continues.
                        changedIds.wait(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    });
    /**
     * Set only on a center node that has the EPG web application directory; when non-null,
     * operateEntityIdList passes every flushed batch on to it.
     */
    private EdgeEpgurlprovider edgeDisHandler = null;

    /**
     * Returns a JDK dynamic proxy for DistributeMessageHadler whose handler gets the static
     * config, instance, center repository and loader; call it only after afterPropertiesSet, or
     * the handler receives nulls.
     */
    public static DistributeMessageHadler getInstance() {
        return (DistributeMessageHadler) Proxy.newProxyInstance(Thread
                .currentThread().getContextClassLoader(),
                new Class[] { DistributeMessageHadler.class },
                MessageInvocerHandler.getMessageinvocerhandler(myConfig, instance, centerRepository, loader));
    }
    
    /**
     * Needs setConfig and setDistributedObjectOperator to have run first; config is dereferenced
     * before the operator assertion, so a missing config fails with a NullPointerException.
     */
    @Override
    public void afterPropertiesSet() throws Exception
    {
        instance = this;
        sleepTime = config.getInt("distribution.breaktime", 10);
        batchSize = config.getInt("distribution.batchsize", 100);
        // Disorder delay in ms; a non-positive value leaves the delay path off both here and in
        // handleDistributionMsg.
        orderdely = config.getInt("datarelay.push.disorderdelay", 0);
        Assert.notNull(distributedObjectOperator,
                "property 'distributedObjectOperator' must be set.");
        myConfig = config;
        
        // Defaults to true, so a node counts as the center unless configured otherwise;
        // handleDistributionMsg and handleDisMsg read the same key again on every call.
        boolean isCenterRepository = config.getBoolean("repository.init.iscenter",
                true);
        if (!isCenterRepository)
        {
            // A failed lookup is only logged; load4CenterRep then fails inside its own try and
            // returns its input unchanged.
            try
            {
                centerRepository = (RepositoryInf) context.getBean("centerRepository");
                loader = (SpotRefreshIdLoader)context.getBean("spotRefreshidLoader");
                if (logger.isInfoEnable())
                {
                    logger.info("Current Repository is not CenterRepository And the CenterReposotry client is Awared successed");
                }
            }
            catch (Exception e)
            {
            	logger.error("Exception",e);
            }
        }
        // The helper threads are daemons, so they do not keep the JVM alive; a non-center node
        // with a delay set starts no drainer.
        if (isCenterRepository && orderdely > 0) {
            if (logger.isInfoEnable()) {
                logger.info("delayHandler&&timeKeyGenerator started");
            }
            delayHandler.setDaemon(true);
            delayHandler.setName("delayHandler");
            delayHandler.start();
            timeKeyGenerator.setDaemon(true);
            timeKeyGenerator.setName("timeKeyGenerator");
            timeKeyGenerator.start();
        }
        Thread thread = new Thread()
        {
            public void run()
            {
                while (true)
                {
                    try
                    {
                        Thread.sleep(config
                                .getInt("repository.refresh.time", 30000));
                    }
                    catch (Exception e)
                    {
                        logger.error(StringUtil.getStackTrace(e), e);
                        
                    }
                }
            }
        };
        
        thread.setDaemon(true);
        thread.setName("RefreshUser_StbInfoThread");
        thread.start();

        // Builds <appserver.home>/../webapps/EPG; if the property is unset, String.valueOf yields
        // the text "null" as the path prefix.
        String home = System.getProperty("appserver.home");
        StringBuffer epgPath = new StringBuffer(String.valueOf(home));
        epgPath.append(System.getProperty("file.separator"));
        epgPath.append("..").append(System.getProperty("file.separator"));
        epgPath.append("webapps").append(System.getProperty("file.separator"));
        epgPath.append("EPG");
        File testEPG = new File(epgPath.toString());
        boolean isEPGExist = testEPG.isDirectory();
        // Both conditions are needed: a non-center node, or a center without that directory,
        // leaves edgeDisHandler null.
        if (isCenterRepository && isEPGExist)
        {
            logger.info("This is center EPG,EdgeEpgurlprovider begin to initialize.");
            edgeDisHandler = EdgeEpgurlprovider.getInstance(config);
        }
    }

    /**
     * Returns the window key published by timeKeyGenerator, not the live clock, so calls within
     * one period share a bucket.
     */
    private long getCurrentTimeKey() {
        return timestamp.get();
    }
    
    public int getBatchSize()
    {
        return batchSize;
    }
    
    public int getSleepTime()
    {
        return sleepTime;
    }
    
    /**
     * {@inheritDoc}
     */
    public Set<String> getTopicType()
    {
        return null;
    }

    /**
     * Reloads the configured topics from the distributeinfo table as update operations; it returns
     * early, without opening a connection, when no "user" converter is registered.
     */
    public void refreshUser_StbInfo()
    {
        ConverterDepot converterDepot = (ConverterDepot) ServiceServer
                .getInstance(ConverterDepot.class.getName());
        DataConverter converter1 = converterDepot.getDataConverter("user");
        if (null == converter1)
        {
            logger.error("Do not has userconverter ; so return");
            return;
        }
        // Colon-separated topic list; with the default, only user_stbid is processed, followed by
        // the user reload below.
        String topics = config.getString("acs.refresh.topic", "user_stbid");
        logger.info("Begin to refreshUserInfo topics:" + topics);
        Connection connection = null;
        try
        {
            connection = this.connectionFactory.getConnection();
            // String.split does not return null, and ":" alone yields an empty array, which ends
            // the method with no work done.
            String tps[] = topics.split(":");
            if (null == tps || tps.length <= 0)
            {
                return;
            }
            for (String topic : tps)
            {
                // All topics share the one connection, which is closed in the finally block.
                List<DistributedObject> infoList = getUser_StbInfo(topic,
                        connection);
                DataConverter converter = converterDepot
                        .getDataConverter(topic);
                if (converter == null)
                {
                    throw new EdgeRepositoryGeneralException("30", topic);
                }
                updateUser_StbId(topic, infoList, converter);
                
                // Example: topics "user_stbid:other" first refreshes user_stbid; if it had rows,
                // every user entity is also reloaded before "other" is processed.
                if ("user_stbid".equals(topic))
                {
                    DataConverter userConverter = converterDepot
                            .getDataConverter("user");
                    if (userConverter == null)
                    {
                        throw new EdgeRepositoryGeneralException("30", "user");
                    }
                    if (null != infoList && infoList.size() > 0)
                    {// user_stbid有变更发出才再刷新user
                        List<DistributedObject> userInfoList = getUserInfo(connection);
                        updateUser_StbId("user", userInfoList, userConverter);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Catching Throwable here means a missing converter or a failed flush stops the
            // remaining topics, but it does not propagate to the caller.
            logger.error(StringUtil.getStackTrace(e), e);
        }
        finally
        {
            CommonUtils.closeQuietly(connection);
        }
    }
    
    /**
     * Builds update objects for topic "user" from the entity column of a fixed-topic query; on
     * failure the error is logged and the rows gathered so far are returned.
     */
    private List<DistributedObject> getUserInfo(Connection connection)
    {
        String sql = "select entity from distributeinfo where topic='XXXXXX'";
        PreparedStatement statement = null;
        ResultSet set = null;
        List<DistributedObject> objList = new ArrayList<DistributedObject>();
        
        try
        {
            statement = connection.prepareStatement(sql);
            set = statement.executeQuery();
            while (set.next())
            {
                String userid = set.getString("entity");
                DistributedObject distributedobject = new DistributedObject();
                distributedobject.setData(userid);
                distributedobject.setOperateType(0);
                distributedobject.setTopic("user");
                distributedobject.setGroup("999999");
                objList.add(distributedobject);
            }
        }
        catch (Throwable e)
        {
            logger.error(StringUtil.getStackTrace(e), e);
        }
        finally
        {
            CommonUtils.closeQuietly(set);
            CommonUtils.closeQuietly(statement);
        }
        if (logger.isInfoEnable())
        {
            logger.info("get info with XXXXXX :" + objList.toString());
        }
        
        return objList;
    }
    
    /**
     * Returns one update object per distinct entity value of the given topic, with a fixed group
     * value; on a query error it logs and returns an empty list, because the list is built only
     * after all rows are read.
     */
    public List<DistributedObject> getUser_StbInfo(String topic,
            Connection connection)
    {
        String sql = "select entity from distributeinfo where topic=?";
        
        int type = 0;
        
        String group_number = "999999";
        // The set removes duplicate entities, so the list order follows hash iteration order, not
        // row order.
        Set<String> macSet = new HashSet<String>();
        PreparedStatement statement = null;
        ResultSet set = null;
        List<DistributedObject> infoList = new ArrayList<DistributedObject>();
        try
        {
            statement = connection.prepareStatement(sql);
            statement.setString(1, topic);
            
            set = statement.executeQuery();
            while (set.next())
            {
                String mac;
                mac = set.getString("entity");
                macSet.add(mac);
                
            }
            
            // Every object gets operate type 0, which updateUser_StbId files as an update.
            for (String mac : macSet)
            {
                DistributedObject obj = new DistributedObject();
                obj.setData(mac);
                obj.setOperateType(type);
                obj.setGroup(group_number);
                obj.setTopic(topic);
                infoList.add(obj);
            }
            if (logger.isInfoEnable())
            {
                logger.info("get DistributedObjects with topic" + topic + ":"
                        + infoList.toString());
            }
        }
        catch (Throwable e)
        {
            logger.error(StringUtil.getStackTrace(e), e);
        }
        finally
        {
            CommonUtils.closeQuietly(set);
            CommonUtils.closeQuietly(statement);
        }
        return infoList;
    }
    
    /**
     * Same batching as handleDisMsg, used by the refresh path; batches are flushed in groups of
     * batchSize, then a final partial flush.
     */
    @SuppressWarnings("rawtypes")
    private void updateUser_StbId(String topic, List<DistributedObject> infoList,
            DataConverter converter) throws Exception
    {
        List<String> batchDeleteList = new ArrayList<String>();
        List<String> batchUpdateList = new ArrayList<String>();
        List<String> batchSaveList = new ArrayList<String>();
        
        for (DistributedObject info : infoList
                .toArray(new DistributedObject[infoList.size()]))
        {
            String data = (String) info.getData();
            switch (info.getOperateType())
            {
                case 0:
                    batchUpdateList.add(data);
                    break;
                case 1:
                    batchSaveList.add(data);
                    break;
                case 2:
                    batchDeleteList.add(data);
                    break;
                case 3:
                    refreshTopic(topic, (Long) info.getGroup());
                    break;
                default:
                    break;
            }
            
            // Integer.equals works through the boxed list, so the check fires when any list hits
            // batchSize. Example: with 100, the 100th update flushes all three lists even if saves
            // hold only 3. If batchSize is 0, the empty lists match and every item flushes at
            // once.
            if (Arrays
                    .asList(batchDeleteList.size(), batchUpdateList.size(),
                            batchSaveList.size()).contains(batchSize))
            {
                operateEntityIdList(batchDeleteList, batchUpdateList,
                        batchSaveList, converter, topic);
                batchDeleteList.clear();
                batchUpdateList.clear();
                batchSaveList.clear();
            }
        }
        // Sends the leftovers smaller than batchSize; when everything was flushed in full batches,
        // nothing is sent again.
        if (!batchDeleteList.isEmpty() || !batchUpdateList.isEmpty()
                || !batchSaveList.isEmpty())
        {
            operateEntityIdList(batchDeleteList, batchUpdateList, batchSaveList,
                    converter, topic);
        }
    }
    
    /**
     * Returns 0 when the message is handled, already recorded or queued for later, and 1 when no
     * ids could be found.
     */
    @Override
    public int handleDistributionMsg(DistributionMessage msg) throws Exception
    {
        if (logger.isInfoEnable())
        {
            logger.info("Enter func[handleDistributionMsg(DistributionMessage msg)]");
            logger.info(new StringBuffer()
                    .append("params[")
                    .append("DistributionMessage.topic:" + msg.getTopic())
                    .append("DistributionMessage.timestamp:"
                            + msg.getTimestamp().toString()).append("]")
                    .toString());
        }
        // A timestamp and topic already recorded by prepareDistributeInfo counts as done, so a
        // repeated message is not applied twice.
        if (DistributeInfoManager.getInstance().containsDistributeInfo(
                msg.getTimestamp(), msg.getTopic()))
        {
            // return 0表示成功..
            return 0;
        }
        
        Long timeStamp = (Long) msg.getTimestamp();
        String topic = msg.getTopic();
        DistributedObject[] infoarr = null;
        
        try
        {
            // A failure here is logged and leaves infoarr null, so the center fallback or the
            // empty-result branch takes over.
            infoarr = distributedObjectOperator
                    .getDistributedObjects(timeStamp);
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
        }
        
        // 若处理的topic为非中心,如果拿不到数据,就去调用中心接口.获取数据再进入处理流程
        if (!config.getBoolean("repository.init.iscenter", true))
        {
            // Queries the center only when the local lookup returned null or nothing; otherwise
            // the local array is kept.
            infoarr = load4CenterRep(timeStamp, topic, infoarr);
        }
        
        if (logger.isInfoEnable())
        {
            logger.info(new StringBuffer().append(
                    "we have got these data from database or centerRep:")
                    .append(Arrays.toString(infoarr)).toString());
        }
        
        if (infoarr == null || infoarr.length == 0)
        {
            // On a center node, an empty result is still recorded, so a later duplicate of this
            // message hits the early return above.
            if (config.getBoolean("repository.init.iscenter", true))
            {
                prepareDistributeInfo(timeStamp, topic, infoarr);
            }
            // return 1表示处理失败..
            return 1;
        }
        // Delayed path: the objects join the bucket for the current window and topic, and
        // delayHandler applies them once the window is older than orderdely.
        if (orderdely > 0) {
            if (logger.isInfoEnable()) {
                logger.info("delay and return directly");
            }
            // Example: window key 1700 and topic vod give key "1700;vod"; messages for vod within
            // the same period merge into that bucket.
            String key = getCurrentTimeKey() + ";" + topic;
            // Lookup, creation and adding happen under one lock, so two messages cannot create
            // separate sets for the same key, and delayHandler cannot remove the bucket midway.
            synchronized (changedIds) {
            ConcurrentSkipListSet<DistributedObject> set = changedIds.get(key);
            if (null==set) {
                // The comparator orders by data string with nulls first; objects with equal data
                // count as duplicates, so the first one added keeps its operate type and later
                // ones are dropped.
                set = new ConcurrentSkipListSet<DistributedObject>(new Comparator<DistributedObject>() {
                    @Override
                    public int compare(DistributedObject o1, DistributedObject o2) {
                        String data1 = (String) o1.getData();
                        String data2 = (String) o2.getData();
                        if (data1 == null && data2 == null) {
                            return 0;
                        }
                        if (data2 == null) {
                            return 1;
                        }
                        if (data1 == null) {
                            return -1;
                        }
                        return data1.compareTo(data2);
                    }
                });
                changedIds.put(key, set);
            }
            // Example: with the default cap of 5000, a bucket of 4990 plus 20 new objects reaches
            // 5010, so these 20 are handled now while the bucket keeps its 4990.
            if (set.size()+infoarr.length<config.getInt("datarelay.push.disordersize", 5000)) {
                for (DistributedObject info : infoarr) {
                    set.add(info);
                }
            } else {
                if (logger.isInfoEnable()) {
                    logger.info("exceed disordersize, deal directly");
                }
                // Runs while still holding the changedIds lock, so delayHandler and other senders
                // wait until this batch is written.
                handleDisMsg(timeStamp, topic, infoarr);
            }
            }
            return 0;
        }
        handleDisMsg(timeStamp, topic, infoarr);
        return 0;
    }
    /**
     * Applies one batch of changed objects for a topic; throws when no converter is registered,
     * and on a center node it records the batch through prepareDistributeInfo once all flushes
     * succeed.
     */
    private void handleDisMsg(Long timeStamp, String topic, DistributedObject[] infoarr) throws Exception {
        ConverterDepot converterDepot = (ConverterDepot) ServiceServer
                .getInstance(ConverterDepot.class.getName());
        DataConverter converter = converterDepot.getDataConverter(topic);
        if (converter == null) {
            throw new EdgeRepositoryGeneralException("30", topic);
        }
        List<String> batchDeleteList = new ArrayList<String>();
        List<String> batchUpdateList = new ArrayList<String>();
        List<String> batchSaveList = new ArrayList<String>();
        // Types 0, 1 and 2 queue the data id as update, save or delete; type 3 refreshes the whole
        // repository instead; any other type is ignored.
        for (DistributedObject info : infoarr) {
            String data = (String) info.getData();
            switch (info.getOperateType()) {
                case 0:
                    batchUpdateList.add(data);
                    break;
                case 1:
                    batchSaveList.add(data);
                    break;
                case 2:
                    batchDeleteList.add(data);
                    break;
                case 3:
                    // The refresh runs in place, before ids queued earlier in this array have been
                    // flushed.
                    refreshTopic(topic, timeStamp);
                    break;
                default:
                    break;
            }

            // Same rule as updateUser_StbId: any list exactly at batchSize triggers a flush of all
            // three.
            if (Arrays
                    .asList(batchDeleteList.size(), batchUpdateList.size(),
                            batchSaveList.size()).contains(batchSize)) {
                operateEntityIdList(batchDeleteList, batchUpdateList,
                        batchSaveList, converter, topic);
                batchDeleteList.clear();
                batchUpdateList.clear();
                batchSaveList.clear();
            }
        }

        if (!batchDeleteList.isEmpty() || !batchUpdateList.isEmpty()
                || !batchSaveList.isEmpty()) {
            operateEntityIdList(batchDeleteList, batchUpdateList, batchSaveList,
                    converter, topic);
        }
        
        if (logger.isInfoEnable()) {
            logger.info("Exit func[handleDistributionMsg(DistributionMessage msg)]");
        }
        // The record is written only after every flush succeeded; an exception thrown above leaves
        // the message unrecorded.
        boolean isCenterRepository = config.getBoolean(
                "repository.init.iscenter", true);
        if (isCenterRepository) {
            prepareDistributeInfo(timeStamp, topic, infoarr);
        }
    }
    
    /**
     * Asks the topic's repository to reload itself for the given timestamp; throws when no
     * repository exists for the topic, or when it does not implement Refreshable.
     */
    private void refreshTopic(String topic, long timeStamp)
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());
        @SuppressWarnings("rawtypes")
        Repository<?> repImpl = repositoryDepot.getRepository(topic);
        if (repImpl == null)
        {
            throw new EdgeRepositoryGeneralException("31", topic);
        }
        if (repImpl instanceof Refreshable)
        {
            ((Refreshable) repImpl).refresh(timeStamp);
        }
        else
        {
            throw new EdgeRepositoryGeneralException("32", topic);
        }
    }
    
    /**
     * Keeps a non-empty local result as is; otherwise it asks the center loader and wraps each
     * returned id in a new object with the single operate type that SpotObject reports.
     */
    private DistributedObject[] load4CenterRep(Long timeStamp, String topic,
            DistributedObject[] infoarr)
    {
        if (null == infoarr || infoarr.length == 0)
        {
            SpotObject objects = null;
            try
            {
                objects = loader.loadObject(timeStamp, topic);
            }
            catch (Exception e)
            {
                logger.error(e.getMessage(), e);
            }
            if (null == objects)
            {
                return infoarr;
            }
            // A SpotObject with null or empty data leaves infoarr as it came in, possibly null.
            if (null != objects.getData() && objects.getData().length > 0)
            {
                int operateType = objects.getOperateType();
                List<DistributedObject> list = new ArrayList<DistributedObject>();
                DistributedObject distributedObject = null;
                for (Object obj : objects.getData())
                {
                    // Every object built here shares one operate type, so one center result cannot
                    // mix updates and deletes.
                    distributedObject = new DistributedObject(topic, obj, operateType);
                    list.add(distributedObject);
                }
                infoarr = list.toArray(new DistributedObject[list.size()]);
            }
        }
        return infoarr;
    }
    
    /**
     * Registers the handled ids with DistributeInfoManager under timestamp and topic; disabled
     * when distribute.need.prepare is false.
     */
    private void prepareDistributeInfo(Long timeStamp, String topic,
            DistributedObject[] infoarr)
    {
        // Defaults to true, so records are kept unless turned off in config.
        boolean prepare = config.getBoolean("distribute.need.prepare", true);
        if (prepare)
        {
            if (logger.isDebugEnable())
            {
                logger.debug(new StringBuffer()
                        .append("Begin to prepareDistributeInfo topic :")
                        .append(topic).append(" TimeStamp is:")
                        .append(timeStamp).toString());
            }
            DistributeInfoManager manager = DistributeInfoManager.getInstance();
            List idList = new ArrayList();
            if (null == infoarr || infoarr.length == 0)
            {
                logger.error(new StringBuffer()
                        .append("Cann\'t get Date from DB with such Topic:")
                        .append(topic).append(" and TimeSamp:")
                        .append(timeStamp).toString());
                // An empty result is still stored, with an empty id array and a fixed operate
                // type, so containsDistributeInfo reports the message as known.
                manager.addDistributeInfo(timeStamp, topic,
                        new DistributeInfo(timeStamp, topic, new Object[0],
                                100), true);
                return;
            }
            for (int i = 0; i < infoarr.length; ++i)
            {
                idList.add(infoarr[i].getData());
            }
            if (0 == idList.size())
            {
                return;
            }
            // Stores the operate type of the first object only, so a batch that mixed types is
            // recorded under that one type.
            DistributeInfo info = new DistributeInfo(timeStamp, topic,
                    idList.toArray(), infoarr[0].getOperateType());
            manager.addDistributeInfo(timeStamp, topic, info);
            
        }
    }
    
    /**
     * Writes one batch: loads entities for each id list through the converter, saves what loads,
     * deletes ids that load nothing, then notifies the edge handler; exceptions are logged and
     * rethrown.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void operateEntityIdList(List<String> batchDeleteList,
            List<String> batchUpdateList, List<String> batchSaveList,
            DataConverter converter, String topic) throws Exception
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func[operateEntityIdList(..)]");
        }
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
                .getInstance(RepositoryDepot.class.getName());
        Repository repImpl = repositoryDepot.getRepository(topic);
        if (repImpl == null)
        {
            throw new EdgeRepositoryGeneralException("31", topic);
        }
        Connection conn = null;
        // Prefers the repository's own connection factory, so the entities are read from the same
        // store they are written to.
        if (repImpl instanceof JdbcRepository)
        {
            ConnectionFactory currentFactory = ((JdbcRepository) repImpl).getConnectionFactory();
            if (currentFactory != null)
            {
                conn = currentFactory.getConnection();
            }
        }
        // Fallback for non-JDBC repositories or ones with no factory: picks a factory by topic.
        if (conn == null)
        {
            conn = getConnection(topic);
        }
        List<Entity> entity4DelList = null;
        List<Entity> entity4UpdList = null;
        List<Entity> entity4SaveList = null;
        List<String> neIdlist = null;
        try
        {
            // All three loads share one connection; an id with no row yields no entity, which
            // getNonexistentIds then picks up.
            entity4DelList = converter.load(batchDeleteList, conn);
            entity4UpdList = converter.load(batchUpdateList, conn);
            entity4SaveList = converter.load(batchSaveList, conn);
            entity4DelList.remove(null);
            entity4UpdList.remove(null);
            entity4SaveList.remove(null);
            
            // Example: update ids [a, b, c] that load entities a and c put b on the delete list,
            // together with any unmatched delete or save ids.
            neIdlist = getNonexistentIds(entity4DelList, batchDeleteList);
            neIdlist.addAll(getNonexistentIds(entity4UpdList, batchUpdateList));
            neIdlist.addAll(getNonexistentIds(entity4SaveList, batchSaveList));
            
            if (logger.isInfoEnable())
            {
                logger.info("get distribution Command and using reposioty "
                        + converter.getRootClass().toString());
            }
            
            Class clazz = repositoryDepot.getClass(topic);
            
            // Entities loaded for the delete list are saved like the others, so a "delete" id
            // whose row still exists is written back; only ids that load nothing reach
            // repImpl.delete.
            if (!CollectionUtils.isEmpty(entity4DelList))
            {
                if (logger.isInfoEnable())
                {
                    logger.info("update EntityList[" + entity4DelList + "]");
                }
                repImpl.save(entity4DelList);
            }
            if (!CollectionUtils.isEmpty(entity4UpdList))
            {
                if (logger.isInfoEnable())
                {
                    logger.info("Update EntityList[" + entity4UpdList + "]");
                }
                repImpl.save(entity4UpdList);
            }
            if (!CollectionUtils.isEmpty(entity4SaveList))
            {
                if (logger.isInfoEnable())
                {
                    logger.info("Save EntityList[" + entity4SaveList + "]");
                }
                repImpl.save(entity4SaveList);
            }
            // 删除对应数据
            if (!CollectionUtils.isEmpty(neIdlist))
            {
                if (logger.isInfoEnable())
                {
                    logger.info("Delete not exist EntityList[" + neIdlist + "]");
                }
                // Deletion runs after all saves, so ids found missing in any list are removed from
                // the repository last.
                repImpl.delete(neIdlist);
            }

            // DelayMessageManager is initialised before each hand-off; the edge handler receives
            // the same entity and id lists that were just applied.
            if (edgeDisHandler != null) {
                DelayMessageManager.getInstance().init();
                edgeDisHandler.excute(topic, clazz, config, entity4SaveList,
                        entity4UpdList, entity4DelList, neIdlist);
            }
        }
        catch (Exception e)
        {
            // Rethrowing lets handleDisMsg skip prepareDistributeInfo, and lets the delayHandler
            // or refresh loop log the failure.
            logger.error("operateEntityIdList catch Exception ", e);
            throw e;
        }
        finally
        {
            try
            {
                CommonUtils.closeQuietly(conn);
            }
            catch (Exception ex)
            {
                logger.error(" Close DB Resource Failed! ", ex);
            }
            
        }
        
    }
    
    /**
     * Returns the ids in idList with no loaded entity carrying that id; an empty or null entity
     * list returns a copy of all ids.
     */
    private List<String> getNonexistentIds(List<Entity> entityList,
            List<String> idList)
    {
        // Copying leaves the caller's list untouched, since it is still needed for later batches.
        List<String> notExistIdList = new ArrayList<String>(idList);
        if (CollectionUtils.isEmpty(entityList))
        {
            return notExistIdList;
        }
        List<String> existIdList = new ArrayList<String>(entityList.size());
        for (Entity entity : entityList)
        {
            existIdList.add(entity.getEntityId());
        }
        // removeAll drops every occurrence, so an id listed twice is removed from the result if it
        // loaded once.
        notExistIdList.removeAll(existIdList);
        return notExistIdList;
    }
    
    /**
     * The "multiproduct" and "multicontent" topics use the sanping factory; every other topic uses
     * the default one.
     */
    private Connection getConnection(String topic) throws SQLException
    {
        Connection connection = null;
        if ("multiproduct".equals(topic) || "multicontent".equals(topic))
        {
            connection = sanpingConnectionFactory.getConnection();
        }
        else
        {
            connection = connectionFactory.getConnection();
        }
        return connection;
    }
    
    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }
    
    public void setConnectionFactory(ConnectionFactory factory)
    {
        this.connectionFactory = factory;
    }
    
    public ConnectionFactory getSanpingConnectionFactory()
    {
        return sanpingConnectionFactory;
    }
    
    public void setSanpingConnectionFactory(ConnectionFactory sanpingConnectionFactory)
    {
        this.sanpingConnectionFactory = sanpingConnectionFactory;
    }
    
    public void setDistributedObjectOperator(
            DistributedObjectOperator operator)
    {
        this.distributedObjectOperator = operator;
    }
    
    public void setSleepTime(int sleepTime)
    {
        this.sleepTime = sleepTime;
    }
    
    /**
     * Wraps the raw Config in a ConfigReader; it must be called before afterPropertiesSet, which
     * reads this field first.
     */
    public void setConfig(Config config)
    {
        this.config = new ConfigReader(config);
    }
    
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        this.context = applicationContext;
    }
}
