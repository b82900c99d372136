/*
 * Writes BufferableData items to their files on a thread pool, spreading keys over a fixed set of
 * TaskQueues. dispatch binds each key to one queue, adds the item, and submits a TaskExecutor if
 * that queue has none running. runningSet tracks which queues have an executor, so each queue has
 * at most one at a time and its items are written in order. Each executor writes one item to the
 * file key.name, then either resubmits itself for the same queue or clears the running mark.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.StreamedFile;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DelayWriter implements DataDispatcher{
    
    private static DelayWriter instance = null;
    private static int coreSize = 1;
    private static int maxSize = 6;
    private static final int KEEP_TIME = 20;
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(DelayWriter.class);
    
    /**
     * Maps each key to its queue; a key keeps that queue until remove(key), so all of its items
     * pass through one queue.
     */
    private Map<String, TaskQueue> queueMap = new 
            HashMap<String, TaskQueue>();
    
    private List<TaskQueue> queueList = new LinkedList<TaskQueue>();
    
    /**
     * Holds the queues that currently have a TaskExecutor submitted; it is guarded by its own
     * lock, separate from the instance lock.
     */
    private Set<TaskQueue> runningSet = new HashSet<TaskQueue>();
    
    private final ThreadPoolExecutor executorPool;
    private final FileManager fileManager;
    
    class TaskExecutor implements Runnable{
        private final TaskQueue dataQueue;
        TaskExecutor(TaskQueue dataQueue){
            this.dataQueue = dataQueue;
        }
        public void run() {
            if(log.isDebugEnable()){
                log.debug("Enter fun run");
            }
            // Takes one item per run; the rest are handled by resubmitting, so other queues get
            // pool turns between items.
            BufferableData data = dataQueue.poll();
            if(log.isDebugEnable()){
                log.debug("Get data from Poll");
            }
            if (null != data) {
                String fileName = data.getKey() + "." + data.getName();
                StreamedFile file = fileManager.getFile(fileName);
                if(log.isDebugEnable()){
                    log.debug("Write data to the file:" + file);
                }
                try {
                    if(null !=  file){
                        file.writeObject(data.getData());
                        // The item is removed from its parent list only after a successful write;
                        // on a null file or an IOException it stays there, although it has already
                        // left the queue.
                        data.remove();
                    }
                } catch (IOException e) {
                    log.error("Write data fail", e);
                }
            }

            // This check runs under the same lock dispatch uses, so an item added while this task
            // finishes is either seen here and resubmitted, or found by dispatch after the mark is
            // cleared and started afresh.
            synchronized(runningSet){
                if (!dataQueue.isEmpty()) {
                    runTask(dataQueue); 
                } else {
                    runningSet.remove(dataQueue);
                }
            }
            if(log.isDebugEnable()){
                log.debug("Exit fun run");
            }
        }

    }
    
    DelayWriter(FileManager fileManager){
        this(coreSize,maxSize,KEEP_TIME,TimeUnit.SECONDS,fileManager);
    }
    
    DelayWriter(int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit, FileManager fileManager){
        this.fileManager = fileManager;
        // Tasks wait in an unbounded LinkedBlockingQueue; the defaults are 1 core thread, a
        // maximum of 6, and a 20-second keep-alive.
        executorPool = new ThreadPoolExecutor(corePoolSize,maximumPoolSize, 
                keepAliveTime,unit, new LinkedBlockingQueue<Runnable>());
    }
    
    public void dispatch(BufferableData data){
        synchronized(this){
            // The queues are built lazily on the first dispatch, one per maximum pool size (six
            // with the defaults); setMaxThreadCount does not change their number once they exist.
            if(queueList.isEmpty()){
                for(int i = 0; i < executorPool.getMaximumPoolSize(); i++){
                    queueList.add(new TaskQueue());
                }
            }
        }
        if(log.isDebugEnable()){
            log.debug("Enter fun dispatch");
        }
        TaskQueue work = getRunnableQueue(data.getKey());
        work.add(data);
        synchronized(runningSet){
            if (!runningSet.contains(work)) {
                runningSet.add(work);
                runTask(work);
            }
        }
        if(log.isDebugEnable()){
            log.debug("Exit fun dispatch");
        }
    }
    
    private void runTask(TaskQueue task){
        executorPool.execute(new TaskExecutor(task));
    }
    
    
    public synchronized void remove(String key){
        // Releases the semaphore taken when getRunnableQueue bound the key; an unknown key is
        // ignored.
        if(queueMap.containsKey(key)){
            TaskQueue taskQueue = queueMap.remove(key);
            taskQueue.releaseSemaphore();
        }
        
    }
    
    /**
     * Synchronized on the instance, the same lock as the lazy queue setup in dispatch, so binding
     * a key and building the list never interleave.
     */
    private synchronized TaskQueue getRunnableQueue(String key)
    {
        if(log.isDebugEnable()){
            log.debug("Enter fun getRunnableQueue");
            if(key != null && !key.equals("")){
                log.debug("The Queue key is:"+key);
            }
        }
        if(queueMap.containsKey(key)){
            if(log.isDebugEnable()){
                log.debug("Get the task queue contains in QueueMap, Exit fun getRunnableQueue");
            }
            return queueMap.get(key);
        }
        // the first queue after sorting is the one handed to a new key
        Collections.sort(queueList, TaskQueue.COMPARATOR);
        TaskQueue taskQueue = queueList.get(0);
        queueMap.put(key, taskQueue);
        taskQueue.acquireSemaphore();
        if(log.isDebugEnable()){
            log.debug("Get a task queue from queuelist,Exit fun getRunnableQueue");
        }
        return taskQueue;
    }
    
    public void setMaxThreadCount(int count){
        if(null != executorPool){
            // Changes only the pool's maximum; ThreadPoolExecutor rejects a value below the core
            // size with IllegalArgumentException.
            executorPool.setMaximumPoolSize(count);
        }
    }
    
    public synchronized static DataDispatcher createInstance(FileManager fileManager){
        // The first call fixes the shared instance and its file manager; each later call with a
        // different manager builds another writer, which getInstance does not return.
        if(null == instance){
            instance = new DelayWriter(fileManager);
        }
        // A manager of another directory gets its own writer, bound to its own files.
        return instance.fileManager == fileManager ? instance : new DelayWriter(fileManager);
    }
    
    public synchronized static DelayWriter getInstance(){
        // Returns null until createInstance has run.
        return instance;
    }
}
