/*
 * As an InvocationHandler, decides on each call whether to pass a distribution message to the
 * wrapped handler or refresh the local repository itself. When config marks this node as the
 * center repository, or when anything on the local path throws, the call goes straight to the
 * handler. Otherwise the spot loader turns the message's timestamp and topic into the changed ids
 * and an operation type, after a delay and with retries. Those ids are then reloaded in batches
 * from the remote repository into the topic's local repository, and ids the remote no longer
 * returns are deleted. The static factory builds one shared instance from the first arguments it
 * receives.
 */
package com.huawei.xtvmw.dataaccess.repository.proxy;

import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.dataaccess.repository.DistributionMessage;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.repository.spotloader.SpotObject;
import com.huawei.xtvmw.repository.spotloader.SpotRefreshIdLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 消息拦截处理器
 */
public class MessageInvocerHandler implements InvocationHandler
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(MessageInvocerHandler.class);

    /**
     * Shared instance returned by getMessageinvocerhandler; it stays null until that factory is
     * first called.
     */
    private static MessageInvocerHandler messageinvocerhandler = null;

    /**
     * Wrapped handler that gets the call whenever the local refresh path is skipped or fails.
     */
    private Object target = null;

    /**
     * Looked up on every call rather than cached here, for the center flag, batch size, retry
     * count and delay.
     */
    private ConfigReader config = null;
    
    /**
     * Source of the current entities, queried one id batch at a time in saveAndupdateProcess.
     */
    private RepositoryInf repository;
    
    /**
     * Resolves a message's timestamp and topic to a SpotObject that holds the affected ids and the
     * operation type.
     */
    private SpotRefreshIdLoader loader;

    MessageInvocerHandler(ConfigReader config, DistributeMessageHadler handler, RepositoryInf repository, SpotRefreshIdLoader loader)
    {
        this.config = config;
        this.target = handler;
        this.repository = repository;
        this.loader = loader;
    }
    
    /**
     * Leaves all four fields null; only the four-argument constructor sets them.
     */
    public MessageInvocerHandler()
    {
    
    }

    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func [invoke] : Repository begin to update");
        }
        // Defaults to true, so when the key is missing every call goes straight to the handler.
        boolean isCenterRepository = config.getBoolean("repository.init.iscenter", true);
        
        if (isCenterRepository)
        {
            if (logger.isDebugEnable())
            {
                logger.debug("CurrentRepository is CenterRepository, So the distributionOperator is directly from RealDB");
            }
            return method.invoke(target, args);
        }
        else
        {
            if (logger.isDebugEnable())
            {
                logger.debug("CurrentRepository is not CenterRepository, So the distributionOperator is directly from CenterRepository");
            }
            try
            {
                // Expects the first argument to be a DistributionMessage; a null or different
                // argument throws here, and the catch below forwards the call.
                DistributionMessage message = (DistributionMessage)args[0];
                Object timeStamp = message.getTimestamp();
                String topic = message.getTopic();
                // loadObject never returns null. When its retries run out it throws, and the call
                // falls back to the handler below.
                SpotObject entity = loadObject(timeStamp, topic);
                // Operation types 0, 1 and 2 all take the same refresh, and each returns 0 without
                // calling the handler.
                switch (entity.getOperateType())
                {
                case 0:
                    return saveAndupdateProcess(entity, topic);
                case 1:
                    return saveAndupdateProcess(entity, topic);
                case 2:
                    return saveAndupdateProcess(entity, topic);
                // Any other operation type leaves the switch and returns 0 below, again without
                // calling the handler.
                default:
                    break;
                }
            }
            catch (Exception e)
            {
                // This catches load failures, repository errors during the refresh and bad
                // arguments alike; the message is then processed by the handler as it would be on
                // a center node.
                if (logger.isErrorEnable())
                {
                    logger.error("CurrentRepository is not CenterRepository, but the distributionOperator is directly dispatch to DB", e);
                }
                return method.invoke(target, args);
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private Object saveAndupdateProcess(SpotObject entity, String topic) throws RepositoryException
    {
        // Null entries in the SpotObject data are dropped, while order and duplicates are kept.
        List idList = prepareData(entity);
        Repository localRepository = getRepByTopic(topic);
        Class clazz = getClassByTopic(topic);
        // Checked only after both lookups; with no local repository for the topic, nothing is
        // loaded or changed.
        if (null == localRepository)
        {
            logger.warn(new StringBuffer().append("There is no Repository for ").append(topic).toString());
            return 0;
        }
        List tmpList = new ArrayList();
        List<List> list = splitList(idList);
        int len = list.size();
        for(int i=0;i<len;i++)
        {
            List currentList = list.get(i);
            // Fetches this batch's current entities from the central repository as the class
            // registered for the topic.
            List remoteEntitys = repository.loadActually(currentList.toArray(new String[currentList.size()]), clazz);
            //not exist in remote Repository exist in local Repository
            List<String> nonExitIds = getNonexistentIds(remoteEntitys,currentList);
            // The delete runs before the save. For batch ids [a,b,c] with entities returned only
            // for a and c, b is deleted locally and a and c are saved.
            localRepository.delete(nonExitIds);    
            localRepository.save(remoteEntitys);
            tmpList.addAll(remoteEntitys);
            if(logger.isDebugEnable())
            {
                logger.debug(new StringBuffer().append("updateAndsave OperateType for Topic:").append(topic).append(" has finished").toString());
            }
        }
        // Always returns 0, which the proxy hands back as the int result of handleDistributionMsg.
        return 0;
    
    }

    /**
     * Returns the ids that no non-null entity carries. For a null or empty entity list it returns
     * the given idList object itself; otherwise it filters a copy, and removeAll drops every
     * duplicate of a matched id.
     */
    private List<String> getNonexistentIds(List<Entity> entityList, List<String> idList)
    {
        if(CollectionUtils.isEmpty(entityList))
        {
           return idList;
        }
        List<String> notExistIdList = new ArrayList<String>(idList);
        List<String> existIdList = new ArrayList<String>(entityList.size());
        for(Entity entity : entityList)
        {
            if(null!=entity)
                {
                existIdList.add(entity.getEntityId());
            }
        }
        notExistIdList.removeAll(existIdList);
        return notExistIdList;
    }

    // splits the ids into batches of "distribution.batchsize"
    private List<List> splitList(List idList)
    {
        List<List> list = new ArrayList<List>();
        // Defaults to 100. A value of 0 makes the division below throw ArithmeticException, which
        // invoke catches before passing the message to the handler.
        int batchSize = config.getInt("distribution.batchsize", 100);
        // The batch count is the ceiling of size over batchSize: 250 ids with a size of 100 give
        // 2, plus 1 for the remainder of 50, so 3 batches. An empty list gives no batches, so no
        // load takes place.
        int batch = idList.size() / batchSize;
        int rest = idList.size() % batchSize;
        if (0 != rest)
        {
            batch++;
        }
        List batchList = null;
        for (int j = 0; j < batch; j++)
        {
            batchList = new ArrayList();
            list.add(batchList);
        }
        // k moves on after the last index of the current batch. With a size of 100, i = 99 and i =
        // 199 advance k, which fills batches of 100, 100 and 50.
        for (int i = 0, k = 0; i < idList.size(); i++)
        {
            batchList = list.get(k);
            batchList.add(idList.get(i));
            if(i >= (k + 1) * batchSize -1)
            {
                k++ ;
            }
        }
        return list;
    }

    private Class getClassByTopic(String topic)
    {
        // Fetches the RepositoryDepot from ServiceServer by class name on every call, as
        // getRepByTopic also does.
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
        return repositoryDepot.getClass(topic);
    }

    private List prepareData(SpotObject entity)
    {
        Object[] data = entity.getData();
        List idList = new ArrayList();
        for (int i = 0; i < data.length; i++)
        {
            if (null != data[i])
            {
                idList.add(data[i]);
            }
        }
        return idList;
    }

    private Repository getRepByTopic(String topic)
    {
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
        return repositoryDepot.getRepository(topic);
    }

    /**
     * Waits relayTime seconds once, then calls the loader up to retryTimes times. After each null
     * result or exception it sleeps relayTime seconds, including after the last try. With the
     * defaults (3 tries, 5 s) the call can take up to 5 + 3 × 5 = 20 s. A retryTimes of 0 or less
     * skips loading entirely. When no try loads an object, it throws IllegalStateException.
     */
    private SpotObject loadObject(Object timeStamp, String topic)
    {
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("Begin to getDate from CenterRep , with the timeStamp :")
                    .append(timeStamp).append(" the topic is: ").append(topic).toString());
        }
        SpotObject obj = null;
        int retryTimes = config.getInt("repository.init.retryTimes", 3);
        int relayTime = config.getInt("repository.init.loadRelay", 5);
        int times = 0;
        
        if (logger.isDebugEnable())
        {
            logger.debug(new StringBuffer().append("GetMessage from CenterRep id delaying ").append(relayTime).append("Secoonds").toString());
        }

        delay(relayTime);
        
        while (times < retryTimes)
        {
            try
            {
                obj = loader.loadObject(timeStamp, topic);
                if (null == obj)
                {
                    times++;
                    try
                    {
                        // An interrupt is logged and ends the retry loop.
                        Thread.sleep(relayTime * 1000L);
                    }
                    catch (InterruptedException e)
                    {
                        logger.error("InterruptedException",e);
                        // Restoring the interrupt flag makes later sleeps on this thread throw at
                        // once; after the break, the method throws below.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    continue;
                }

                if (logger.isDebugEnable())
                {
                    logger.debug(new StringBuffer().append("Load SpotObject from remoteRepository successful ")
                            .append(" The ids from centerRep is:").append(
                                    Arrays.asList(obj.getData()).toString()).append("And operateType is: ")
                            .append(obj.getOperateType()).toString());
                }
                return obj;

            }
            catch (Exception e)
            {
                logger.error("The remoteRepository is not working...", e);
                times++;
                try
                {
                    Thread.sleep(relayTime * 1000L);
                }
                catch (InterruptedException e1)
                {
                    logger.error("InterruptedException",e1);
                    Thread.currentThread().interrupt();
                    break;
                }
                continue;
            }
        }
        // Reached both when every try fails and when an interrupt breaks the loop.
        logger.error(new StringBuffer().append("Can Connect to remoteRepository")
               .append(" , But the RemoteRepository has no data for Topic:").append(topic).append(" TimeStamp :").append(timeStamp).toString());
        // Nothing was loaded: the caller hands the message to the handler instead of dropping it.
        throw new IllegalStateException("no data from the center repository for topic " + topic);
    }

    // waits relayTime seconds before the first load
    private void delay(int relayTime)
    {
        // The lock object is local, so nothing else can notify it; the wait ends only on timeout
        // or interrupt.
        Object obj= new Object();
        synchronized(obj)
        {
            try 
            {
                if (relayTime > 0)
                {
                    for(int i=0; i<1; i++)
                    {
                        obj.wait(relayTime * 1000L);
                    }
                }
            } 
            catch (InterruptedException e) 
            {
                // An interrupt here is only logged. The flag is not restored, and loading goes
                // ahead at once.
                logger.error(e.getMessage(),e);
            }
        }
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their
     * arguments. Synchronizing this static method keeps concurrent first calls from creating two
     * instances.
     */
    public synchronized static InvocationHandler getMessageinvocerhandler(ConfigReader config, 
            DistributeMessageHadler handler, RepositoryInf repository, SpotRefreshIdLoader loader)
    {
        if (null == messageinvocerhandler)
        {
           messageinvocerhandler = new MessageInvocerHandler(config, handler, repository, loader);
        }
        return messageinvocerhandler;
    }
}
