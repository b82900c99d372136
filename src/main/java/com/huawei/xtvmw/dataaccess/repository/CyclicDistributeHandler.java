/*
 * Stores synchronization retries for one EPG ip in a line-based file and replays them on
 * background threads. addDelayedMessage turns each added or deleted id into one serialized line on
 * a bounded in-memory queue. After initialize, a writer thread moves the queued lines into the
 * file every ten seconds and skips lines already there. A reader thread takes every line, saves or
 * deletes the entity through inf, and rewrites the file with only the lines that failed. Both
 * threads hold the same lock while they touch the file, and stopRun makes both idle in two-minute
 * sleeps until startRun.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.lang.ThreadUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;
import com.huawei.xtvmw.repository.distribute.DataDistribute;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.FileUtils;
import org.springframework.util.CollectionUtils;

/**
 * This class is used write file and read the file two ways together<br>
 * As thread two ways<br>
 * 
 */
public class CyclicDistributeHandler implements Runnable
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(CyclicDistributeHandler.class);
    /** the file separator of the system */
    private static final String SEPARATOR = System.getProperty("file.separator");
    
    /**
     * Operate type codes stored in each CyclicMessage to tell added ids from deleted ones; the
     * reader never looks at them and decides by whether the entity still loads.
     */
    private static final int ADD = 0;
    
    private static final int DEL = 1;
    
    /** To controlling the status of multiplex thread */
    private volatile boolean isRunning = true;
    
    /**
     * Key under which the factory registers this handler and the base name of its cyclic file, so
     * changing it after initialize does not move the file.
     */
    private volatile String epgIp;
    
    /**
     * Target that receives the save and delete calls; while it is still null, each line whose
     * repository is found fails and is kept for the next round.
     */
    private volatile DataDistribute inf;
    /** This value is the center of the EpgIp */
    private volatile String certerEpgIp;
    
    /**
     * The cyclic file, set by initialize; both threads read and rewrite it only while holding
     * lock.
     */
    private File file;
    
    /**
     * Serialized messages waiting for the writer thread; capacity is 10000, and offers beyond that
     * are dropped with an error log.
     */
    private Queue<String> cyclicWriteList = new LinkedBlockingQueue<String>(10000);
    
    private final Lock lock = new ReentrantLock();
    
    /**
     * Lines that failed in the current reader round; only the reader thread touches it, under
     * lock, and replaceFileContent empties it at the end of every round.
     */
    private List<String> replaceList = new ArrayList<String>();
    
    /**
     * Computed once in the constructor from appserver.home.
     */
    private String cyclicDirPath;
    
    /**
     * Only computes paths; no file is created and no thread runs until initialize is called.
     */
    public CyclicDistributeHandler(String epgIp)
    {
        super();
        this.epgIp = epgIp;
        this.cyclicDirPath = getCyclicDir();
    }
    
    /**
     * Creates the cyclic file and starts the write and read threads.
     */
    public void initialize(){
        // The file must exist before the threads start, because both of them begin each round by
        // reading it.
        initFile4EpgIp();
        initThread();
    }
    
    
    private void initThread(){
        if (logger.isDebugEnable()) {
            logger.debug("Start tun the thread,epgIp is " + epgIp);
        }
        // The writer runs the inner class and the reader runs this object's run method; each call
        // to initialize starts a new pair.
        new Thread(new DataWriteHandler(), epgIp + "|write").start();
        new Thread(this, epgIp + "|read").start();
        
    }

    public void startRun(){
        if (logger.isDebugEnable()) {
            logger.debug("Start run the thread,current running status is " + isRunning);
        }
        isRunning = true;
    }

    public void stopRun(){
        if (logger.isDebugEnable()) {
            logger.debug("Stop run the thread,current running status is " + isRunning);
        }
        isRunning = false;
    }
    
    
    
    
    /**
     * initialize the writable file base the epgIP. <br>
     * example:<br>
     * &lt;appserver.home&gt;/cyclic/203.0.113.10.cyc<br>
     */
    private void initFile4EpgIp(){
        StringBuffer fileBuffer = new StringBuffer();
        fileBuffer.append(cyclicDirPath).append(SEPARATOR).append(epgIp)
                .append(".cyc");
        File cyclicFile = new File(fileBuffer.toString());
        
        this.file = createFile(cyclicFile);
    }
    
    /**
     * Creates the file if it does not exist yet.
     *
     * @param file
     * @return File
     */
    private File createFile(File file){
        // An existing directory with that name is rejected, and an existing regular file is reused
        // with its content, so lines left from an earlier run are replayed.
        if (file.exists() && file.isDirectory()) {
            throw new RuntimeException(file + " is a dir.");
        } else {
            try {
                if (!file.exists()) {
                    // createNewFile returns false if the file already exists, and that is treated
                    // as failure too; the parent cyclic directory is not created here and must
                    // already exist.
                    if (!file.createNewFile()) {
                        throw new RuntimeException("create " + file + " dir failed.");
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("create " + file + " dir failed " + StringUtil.toString(e));
            }
        }   
        return file;
    }

    /**
     * 获得cyclic文件的根目录 : cyclic用于记录更新失败的数据<br>
     *
     * @return String
     */
    private String getCyclicDir(){
        // appserver.home must be set, because a null value makes the StringBuffer constructor
        // throw NullPointerException.
        String homePath = System.getProperty("appserver.home");
        StringBuffer absoluteCyclicPath = new StringBuffer(homePath);
        absoluteCyclicPath.append(SEPARATOR).append("cyclic");
        return absoluteCyclicPath.toString();
    }
    

    
    /**
     * Queues the added and deleted ids of the message for writing to the cyclic file.
     * 
     * @param delayedMessage
     */
    public boolean addDelayedMessage(DelayedMessage delayedMessage){
        if(logger.isDebugEnable()){
            logger.debug("Add delayed Meddage to the queues," + delayedMessage);
        }
        // Ids pass through sets first, so duplicates in one message queue one line each; for
        // example, added entities with ids a, a and b queue two ADD lines.
        String topic = delayedMessage.getTopic(); 
        // add方法队列
        Set<String> addEntities = convert2AddedSet(delayedMessage.getAddedIdList());
        // Empty sets are skipped, so a message with no added ids queues only deletions, and one
        // with neither queues nothing.
        if (!CollectionUtils.isEmpty(addEntities)) {
            produceMessage(topic, ADD, addEntities);
        }
        
        Set<String> delIdList = convert2DeletedSet(delayedMessage.getDeledIdList());
        if (!CollectionUtils.isEmpty(delIdList)) {
            produceMessage(topic, DEL, delIdList);
        }            
        // Always returns true, even when the queue was full and lines were dropped.
        return true;
    }
    
    /** 
     * {@inheritDoc} 
     */ 
    @Override
    public void run(){
        // Reader loop that never exits: while stopped it checks the flag every two minutes,
        // otherwise it runs one read round and waits ten seconds, and any Throwable is logged so
        // the thread keeps going.
        while (true) {
           if(!isRunning){    
               ThreadUtils.silentSleep(2 * 60 * 1000);
               continue;
           }
           try{
               read();
           } catch (Throwable e) {
               logger.error("read info from the file failed " + StringUtil.toString(e));
           }finally
           {
               if (logger.isDebugEnable()) {
                   logger.debug("The thread will sleep.");
               } 
               ThreadUtils.silentSleep(10* 1000);
           }
        }
        
    }

    /**
     * 获取isRunning变量的值
     *
     * @return isRunning变量的值 
     */
    public boolean isRunning()
    {
        return isRunning;
    }

    /**
     * 设置isRunning变量的值<br/>
     * 
     * @param isRunning isRunning变量的新值 
     */
    public void setRunning(boolean isRunning)
    {
        this.isRunning = isRunning;
    }

    /**
     * 获取inf变量的值
     *
     * @return inf变量的值 
     */
    public DataDistribute getInf()
    {
        return inf;
    }

    /**
     * 设置inf变量的值<br/>
     * 
     * @param inf inf变量的新值 
     */
    public void setInf(DataDistribute inf)
    {
        this.inf = inf;
    }

    /**
     * 获取epgIp变量的值
     *
     * @return epgIp变量的值 
     */
    public String getEpgIp()
    {
        return epgIp;
    }

    /**
     * 设置epgIp变量的值<br/>
     * 
     * @param epgIp epgIp变量的新值 
     */
    public void setEpgIp(String epgIp)
    {
        this.epgIp = epgIp;
    }

    /**
     * 获取certerEpgIp变量的值
     *
     * @return certerEpgIp变量的值 
     */
    public String getCerterEpgIp()
    {
        return certerEpgIp;
    }

    /**
     * 设置certerEpgIp变量的值<br/>
     * 
     * @param certerEpgIp certerEpgIp变量的新值 
     */
    public void setCerterEpgIp(String certerEpgIp)
    {
        this.certerEpgIp = certerEpgIp;
    }

    /**
     * Offers one cyclic message per entity id to the write queue.
     * 
     * @param topic
     * @param operateType
     * @param messageSet
     */
    private void produceMessage(String topic, int operateType, Set<String> messageSet)
    {
        // One line per id: three ids give three offers, and each of them can fail on its own when
        // the queue is full.
        for (String entityId : messageSet) {
            CyclicMessage cyclicMessage = new CyclicMessage();
            cyclicMessage.setTopic(topic);
            cyclicMessage.setEntityId(entityId);
            cyclicMessage.setOperateType(operateType);
            if (!cyclicWriteList.offer(cyclicMessage.toString())) {
                logger.error("CyclicDistributeHandler.cyclicWriteList.offer CyclicMessage false!");
            }
        }
    }
    
    private Set<String> convert2AddedSet(List<Entity> addEntities){
        Set<String> addedSet = new HashSet<String>();
        // A null or empty list yields an empty set, which addDelayedMessage then skips.
        if (!CollectionUtils.isEmpty(addEntities)) {
            for (Entity addedEntity : addEntities) {
                addedSet.add(addedEntity.getEntityId());
            }
        }
        
        return addedSet;
    }
    
    private Set<String> convert2DeletedSet(List<String> delIdList){
        Set<String> deletedSet = new HashSet<String>();
        if (!CollectionUtils.isEmpty(delIdList)) {
            for (String deletedId : delIdList) {
                deletedSet.add(deletedId);
            }
        }
        
        return deletedSet;
    }
    
    private void read(){
        try {
            // Holding the lock across reading and rewriting keeps the writer from appending lines
            // between the two steps, which the rewrite would otherwise discard.
            lock.lock();
            operateRepository();
            replaceFileContent();
        } catch (Exception e) {
            logger.error("read text from the cyclic file failed" + StringUtil.toString(e));
        }finally{
            lock.unlock();
        }
    }

    /**
     * Handles every line of the cyclic file.
     * @throws IOException
     */
    private void operateRepository() throws IOException{
        // The whole file is handled in one round, including lines the writer added since the last
        // round.
        List<String> fileContents = FileUtils.readLines(file);
        if(CollectionUtils.isEmpty(fileContents)){
            return;
        }
        for(String text : fileContents){
            text = text.trim();
            if (logger.isDebugEnable()) {
                logger.debug(" Handing text is " + text);
            }
            doWithTheText(text);
        }
    }

    /**
     * Saves or deletes the entity of the line remotely; failed lines are kept for the next round.
     * @param text 待处理的数据
     */
    private void doWithTheText(String text){
        try {            
            
            // The line is split on '|': the first field selects the repository and the second is
            // the entity id.
            String[] info = text.split("\\|");
            
            RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
            
            Repository<?> repImpl = repositoryDepot.getRepository(info[0]);
            // A line with no matching repository neither fails nor is kept, so the next rewrite
            // drops it.
            if(null != repImpl){
                // Whether the entity still loads decides the action: if it is present its current
                // copy is saved, and if it is absent it is deleted by id and topic.
                Entity entity = repImpl.loadQuiet(info[1]);
                if(null != entity){
                    inf.save(entity);
                }else{
                    inf.deleteEntity(info[1], info[0]);
                }
            }
                    
        } catch (Exception e) {
            // Any failure, including a line with fewer than two fields, keeps the line for retry;
            // the contains check stops the same line being kept twice in one round.
            logger.error("Operate remote repository failed." + StringUtil.toString(e));
            if (!replaceList.contains(text)) {
                if (logger.isDebugEnable()) {
                    logger.debug("Add text " + text + " to the relaceList");
                }

                replaceList.add(text);
            }
        } 
    }



    /**
     * Rewrites the cyclic file with the lines that failed, or clears it when none failed.
     */
    private void replaceFileContent(){
        try {
            // With no failures the file is emptied; otherwise it is replaced by exactly the failed
            // lines, so lines that succeeded disappear.
            if (replaceList.isEmpty()) {
                if (logger.isDebugEnable()) {
                    logger.debug("replaceList is empty,so we will clear the file");
                }
                FileUtils.writeStringToFile(file, "");
            } else {
                if (logger.isDebugEnable()) {
                    logger.debug("We will flush the " + replaceList + " to the cyclic file " + file.getName());
                }
                FileUtils.writeLines(file, replaceList);
                replaceList.clear();
            }
        } catch (Exception e) {
            // On a write error the file keeps its previous content, so every line from this round
            // is retried; the list is still cleared so the next round starts empty.
            replaceList.clear();
            logger.error("replace cyclic file content failed " + StringUtil.toString(e));
        }

    }
    
    /**
     * Flushes the queued cyclic messages to the cyclic file.
     */
    
    private class DataWriteHandler implements Runnable{
        /** 
         * {@inheritDoc} 
         */ 
        @Override
        public void run()
        {
            // Writer loop with the same pacing as the reader: two-minute checks while stopped and
            // a ten-second pause after each attempt.
            while (true) {
                if (!isRunning) {
                    ThreadUtils.silentSleep(2 * 60 * 1000);
                    continue;
                }
                try {
                    write();
                } catch (Throwable e) {
                    logger.error("write info from the file failed " + StringUtil.toString(e));
                }
                finally
                {
                    ThreadUtils.silentSleep(10 * 1000);
                }
            }
            
        }
        
        
        private void write()
        {
            // The emptiness check runs before locking, so an idle writer does not block the
            // reader.
            if (cyclicWriteList.isEmpty()) {
                return;
            }
            try {
                lock.lock();
                List<String> fileContents = FileUtils.readLines(file);

                // 去重
                if (null == fileContents) {
                    fileContents = new ArrayList<String>();//为了写入数据的方便,initialization the fileContents
                }
                // Snapshot of the queue; lines offered after this point stay queued for the next
                // round.
                List<String> pending = new ArrayList<String>(cyclicWriteList);
                for (String content : pending) {
                    // A line already in the file, or added earlier in this loop, is not added
                    // again.
                    if (!fileContents.contains(content)) {//去重
                        fileContents.add(content);
                    }
                }

                FileUtils.writeLines(file, fileContents);

                // The snapshot is removed only after the write succeeded, so a failed write leaves
                // it queued; this thread is the only one polling, so the first pending.size()
                // entries are exactly the snapshot.
                for (int i = 0; i < pending.size(); i++) {
                    cyclicWriteList.poll();
                }
                if (logger.isDebugEnable()) {
                    logger.debug("cyclicWriteList is not empty,so we will flush the content to the file "
                            + file.getName() + " and data is " + fileContents);
                }

            } catch (Exception e) {
                logger.error("Write file to the cyclic file failed" + StringUtil.toString(e));
            } finally {
                lock.unlock();
            }
        } 
        
    }
        
    
    
  }
