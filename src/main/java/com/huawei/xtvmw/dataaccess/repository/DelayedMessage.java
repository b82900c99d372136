/*
 * Holds one failed synchronization of a topic: the added entities, the deleted ids, the entity
 * class, the distribute target and a count of failed retries. handle reloads each added entity and
 * checks each deleted id against the topic's repository, then sends only what is still current, so
 * a retry does not resend stale data or delete a record that came back. toString writes the
 * dollar-separated line that DelayMessageManager.redo parses. equals and hashCode compare the
 * target by its string form, so the same retry built twice counts as one.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.distribute.DataDistribute;

import java.util.ArrayList;
import java.util.List;

/**
 * A synchronization message whose distribution is retried later.
 */
class DelayedMessage
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DelayedMessage.class);
    
    /**
     * Only the ids of these entities matter to handle, which reloads each one before sending.
     */
    private List<Entity> addedIdList = null;
    
    private List<String> deledIdList = null;
    
    private String topic = null;
    
    /**
     * Entity type passed to delete; equals and hashCode leave it out.
     */
    private Class<?> clazz = null;
    
    /**
     * Incremented once per failed step in handle, so one call raises it by 0, 1 or 2; it is also
     * the last field of toString.
     */
    private int failedCount = 0;
    
    private DataDistribute distributeInf;
    
    /**
     * The lists are stored as given, not copied, so later changes by the caller show up in this
     * message.
     */
    public DelayedMessage(String topic, Class<?> clazz, List<Entity> addedIdList, List<String> deledIdList,
            DataDistribute inf)
    {
        super();
        this.topic = topic;
        this.clazz = clazz;
        this.addedIdList = addedIdList;
        this.deledIdList = deledIdList;
        this.distributeInf = inf;
    }
    
    /**
     * Distributes the reloaded added entities and the still deleted ids again.
     * 
     * @return true if no step failed this time
     */
    public boolean handle()
    {
        // Without a target there is nothing to send: false is returned and failedCount stays
        // unchanged.
        if (null != this.distributeInf)
        {
            // Comparing against this saved count at the end tells whether either step threw during
            // this call.
            int lastFailCnt = this.failedCount;
            // 存在同步失败的数据
            RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
            Repository repImpl = repositoryDepot.getRepository(topic);
            try
            {
                if (null != this.addedIdList && !this.addedIdList.isEmpty())
                {

                    List<Entity> reload = new ArrayList<Entity>(this.addedIdList.size());
                    // If the topic has no repository, nothing is reloaded and save still receives
                    // an empty list.
                    if (repImpl != null)
                    {
                        for (Entity entity : this.addedIdList)
                        {
                            if (entity != null)
                            {
                                // Each added entity is replaced by a fresh load, and entities that
                                // no longer exist are dropped instead of resent.
                                entity = repImpl.loadQuiet(entity.getEntityId());
                                if (entity != null)
                                {
                                    reload.add(entity);
                                    if (logger.isInfoEnable())
                                    {
                                        logger.info("reload entity:" + entity);
                                    }
                                }
                            }
                        }
                    }
                    
                    this.distributeInf.save(reload);
                }
            }
            catch (Exception e)
            {
                // The two steps are independent, so a failed save still lets the deletions run.
                this.failedCount++;
                logger.error(StringUtil.getStackTrace(e), e);
                logger.error(this.toString() + "FailedCount:" + this.failedCount);
            }
            try
            {
                if (null != this.deledIdList && !this.deledIdList.isEmpty())
                {
                    List<String> reloaddel = new ArrayList<String>(this.deledIdList.size());
                    if (repImpl != null)
                    {
                        for (String id : this.deledIdList)
                        {
                            if (id != null)
                            {
                                // An id is deleted only if its entity is still absent; one that
                                // exists again is logged and skipped.
                                Entity entity = repImpl.loadQuiet(id);
                                if (entity == null)
                                {
                                    reloaddel.add(id);
                                }
                                else
                                {
                                    if (logger.isInfoEnable())
                                    {
                                        logger.info("reexist entity:" + entity);
                                    }
                                }
                            }
                        }
                    }
                    
                    // Example: with deleted ids x and y, where y loads again, only x is sent.
                    this.distributeInf.delete(reloaddel, this.clazz);
                }
            }
            catch (Exception e)
            {
                this.failedCount++;
                logger.error(StringUtil.getStackTrace(e), e);
                logger.error(this.toString() + "FailedCount:" + this.failedCount);
            }
            // True only if neither step threw; for example, one failing save moves the count from
            // 0 to 1 and returns false.
            return lastFailCnt == this.failedCount;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public int hashCode()
    {
        // Combines the two lists, the target's string form and the topic; clazz and failedCount
        // are left out, so messages that differ only in retry count hash alike, which matches
        // equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((addedIdList == null) ? 0 : addedIdList.hashCode());
        result = prime * result + ((deledIdList == null) ? 0 : deledIdList.hashCode());
        result = prime * result + ((distributeInf == null) ? 0 : distributeInf.toString().hashCode());
        result = prime * result + ((topic == null) ? 0 : topic.hashCode());
        return result;
    }
    
    /**
     * Compares the same four fields as hashCode; two targets count as equal when their toString
     * values match, even if they are different objects.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DelayedMessage other = (DelayedMessage) obj;
        if (addedIdList == null)
        {
            if (other.addedIdList != null)
            {
                return false;
            }
        }
        else if (!addedIdList.equals(other.addedIdList))
        {
            return false;
        }
        if (deledIdList == null)
        {
            if (other.deledIdList != null)
            {
                return false;
            }
        }
        else if (!deledIdList.equals(other.deledIdList))
        {
            return false;
        }
        if (distributeInf == null)
        {
            if (other.distributeInf != null)
            {
                return false;
            }
        }
        else if (other.distributeInf == null || !distributeInf.toString().equals(other.distributeInf.toString()))
        {
            return false;
        }
        if (topic == null)
        {
            if (other.topic != null)
            {
                return false;
            }
        }
        else if (!topic.equals(other.topic))
        {
            return false;
        }
        return true;
    }
    
    /**
     * 获取addedIdList变量的值
     *
     * @return addedIdList变量的值
     */
    public List<Entity> getAddedIdList()
    {
        return addedIdList;
    }
    
    /**
     * 设置addedIdList变量的值<br/>
     * 
     * @param addedIdList addedIdList变量的新值
     */
    public void setAddedIdList(List<Entity> addedIdList)
    {
        this.addedIdList = addedIdList;
    }
    
    /**
     * 获取deledIdList变量的值
     *
     * @return deledIdList变量的值
     */
    public List<String> getDeledIdList()
    {
        return deledIdList;
    }
    
    /**
     * 设置deledIdList变量的值<br/>
     * 
     * @param deledIdList deledIdList变量的新值
     */
    public void setDeledIdList(List<String> deledIdList)
    {
        this.deledIdList = deledIdList;
    }
    
    /**
     * 获取topic变量的值
     *
     * @return topic变量的值
     */
    public String getTopic()
    {
        return topic;
    }
    
    /**
     * 设置topic变量的值<br/>
     * 
     * @param topic topic变量的新值
     */
    public void setTopic(String topic)
    {
        this.topic = topic;
    }
    
    /**
     * 获取clazz变量的值
     *
     * @return clazz变量的值
     */
    public Class<?> getClazz()
    {
        return clazz;
    }
    
    /**
     * 设置clazz变量的值<br/>
     * 
     * @param clazz clazz变量的新值
     */
    public void setClazz(Class<?> clazz)
    {
        this.clazz = clazz;
    }
    
    /**
     * Format: topic$addedIds$deletedIds$distributeInf$failedCount
     */
    @Override
    public String toString()
    {
        // Each id is followed by a comma, and NULL stands for an empty list. Example: topic t,
        // added a and b, no deletions and failedCount 1 give t$a,b,$NULL$<target>$1.
        StringBuffer buffer = new StringBuffer(64);
        buffer.append(this.topic).append("$");
        if (null != this.addedIdList && !this.addedIdList.isEmpty())
        {
            for (Entity entity : addedIdList)
            {
                buffer.append(entity.getEntityId()).append(",");
            }
        }
        else
        {
            buffer.append("NULL");
        }
        buffer.append("$");
        if (null != this.deledIdList && !this.deledIdList.isEmpty())
        {
            for (String id : deledIdList)
            {
                buffer.append(id).append(",");
            }
        }
        else
        {
            buffer.append("NULL");
        }
        buffer.append("$");
        // A null target appends the text null.
        buffer.append(distributeInf).append("$").append(this.failedCount);
        return buffer.toString();
    }
    
    /**
     * Takes the host part of the distribute target's address.
     * 
     * @return the target EPG ip
     */
    public String getTargetEpgIp()
    {
        String targetEpgIp = distributeInf.toString();
        if (null != targetEpgIp)
        {
            targetEpgIp = targetEpgIp.split("/")[2];
        }
        
        return targetEpgIp;
    }
    
    /**
     * 获取failedCount变量的值
     *
     * @return failedCount变量的值
     */
    public int getFailedCount()
    {
        return failedCount;
    }
    
    /**
     * 设置failedCount变量的值<br/>
     * 
     * @param failedCount failedCount变量的新值
     */
    public void setFailedCount(int failedCount)
    {
        this.failedCount = failedCount;
    }
    
    /**
     * 获取distributeInf变量的值
     *
     * @return distributeInf变量的值
     */
    public DataDistribute getDistributeInf()
    {
        return distributeInf;
    }
    
    /**
     * 设置distributeInf变量的值<br/>
     * 
     * @param distributeInf distributeInf变量的新值
     */
    public void setDistributeInf(DataDistribute distributeInf)
    {
        this.distributeInf = distributeInf;
    }
    
}
