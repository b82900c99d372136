/*
 * Keeps a file copy of pending synchronization messages and resends what it finds there. init
 * replays relay.ini once through redo. It then starts a daemon thread that every five minutes
 * overwrites the same file with the provider's current message list. redo parses lines in the form
 * DelayedMessage.toString writes, reloads the added entities and resends them along with the
 * deleted ids. Both paths use getFilePath, so appserver.home must be set.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 保存失败的同步消息
 * 
 */
class DelayMessageManager
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DelayMessageManager.class);
    private static DelayMessageManager instance = new DelayMessageManager();
    
    /**
     * Set under the monitor so that only the first init call replays the file and starts the
     * thread.
     */
    private volatile boolean isStart = false;
    
    public static DelayMessageManager getInstance()
    {
        return instance;
    }
    
    /**
     * Replays the saved messages once and starts the thread that saves the pending messages every five minutes.
     */
    public void init()
    {
        // Checked and set together under the lock so concurrent callers cannot both get past it;
        // redo then runs outside the lock on the caller's thread.
        synchronized (this)
        {
            if (isStart)
            {
                return;
            }
            isStart = true;
        }
        // The file is replayed before the snapshot thread starts, because that thread truncates
        // the file and would otherwise erase lines that were not read yet.
        redo("relay.ini");
        Thread exThread = new Thread()
        {
            @Override
            public void run()
            {
                BufferedWriter writer = null;
                String filePath = getFilePath("relay.ini");
                while (true)
                {
                    try
                    {
                        // The provider is fetched with null, and its collection is copied into a
                        // new list before anything is written.
                        Collection<DelayedMessage> messageList = EdgeEpgurlprovider.getInstance(null)
                                .getMessageList();
                        List<DelayedMessage> exList = new LinkedList<DelayedMessage>();
                        exList.addAll(messageList);
                        
                        File file = new File(filePath);
                        if (!file.exists())
                        {
                            boolean ret = file.createNewFile();// 建立文档
                            
                            if (logger.isDebugEnable())
                            {
                                logger.debug("Create file " + file.getName() + " result is " + ret);
                            }
                        }
                        // 打开文件内容
                        writer = new BufferedWriter(new FileWriter(file));
                        // Each message becomes one line in DelayedMessage.toString form; the
                        // FileWriter was opened without append, so the file now holds only this
                        // snapshot, and an empty list leaves it empty.
                        for (DelayedMessage msg : exList)
                        {
                            writer.write(msg.toString() + System.getProperty("line.separator"));
                        }
                        // 写入文件
                        writer.flush();
                        
                    }
                    catch (Exception e)
                    {
                        logger.error(StringUtil.getStackTrace(e), e);
                    }
                    finally
                    {
                        try
                        {
                            if (null != writer)
                            {
                                writer.close();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    try
                    {
                        // 300000 ms is five minutes between snapshots, whether or not the round
                        // failed.
                        Thread.sleep(300000L);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Daemon, so the endless loop does not keep the JVM alive.
        exThread.setDaemon(true);
        exThread.setName("exThread");
        exThread.start();
    }
    
    /**
     * Resends the messages saved in the given file.
     *
     * @param fileName
     */
    public void redo(String fileName)
    {
        BufferedReader reader = null;
        String message = null;
        RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer.getInstance(RepositoryDepot.class.getName());
        String filePath = null;
        try
        {
            filePath = getFilePath(fileName);
            File file = new File(filePath);
            // A missing file is created empty, so the read below finds no lines instead of
            // failing.
            if (!file.exists())
            {
                boolean ret = file.createNewFile();// 建立文档
                if (logger.isDebugEnable())
                {
                    logger.debug("Create file " + file.getName() + " and result is " + ret);
                }
            }
            reader = new BufferedReader(new FileReader(file));
            
            while ((message = reader.readLine()) != null)
            {
                
                // The regex [$] matches a literal dollar sign, and lines without exactly five
                // fields are skipped. Example: t$a,b,$NULL$X$0 gives topic t, added ids a and b,
                // and no deletions, because split drops the trailing empty entry and NULL is
                // filtered out.
                String[] split = message.split("[$]");
                if (split != null && split.length == 5)
                {
                    String topic = split[0];
                    String[] addIds = split[1].split(",");
                    String[] delids = split[2].split(",");
                    String destUrl = split[3];
                    if (null != destUrl && destUrl.trim().length() > 0)
                    {
                        // Keeps the characters from index 43 up to the next slash after it; a
                        // shorter value throws, and any exception ends the replay of all remaining
                        // lines.
                        destUrl = destUrl.substring(43, destUrl.indexOf("/", 43));
                    }
                    List<String> idList = new ArrayList<String>();
                    List<String> delList = new ArrayList<String>();
                    for (String id : addIds)
                    {
                        if (null != id && !"NULL".equals(id) && id.trim().length() > 0)
                        {
                            idList.add(id);
                        }
                    }
                    for (String id : delids)
                    {
                        if (null != id && !"NULL".equals(id) && id.trim().length() > 0)
                        {
                            delList.add(id);
                        }
                    }
                    
                    Repository<Entity> repository = repositoryDepot.getRepository(topic);
                    // The added ids are reloaded, so only entities that still exist are resent,
                    // and in their current state.
                    List<Entity> load = repository.load(idList);
                    // Nothing is sent when no entity loaded and nothing was deleted.
                    if ((null != delList && !delList.isEmpty()) || (null != load && !load.isEmpty()))
                    {
                        if (null == destUrl)
                        {
                            continue;
                        }
                        // The entity class comes from the first loaded entity, or from the
                        // repository when only deletions remain.
                        EdgeEpgurlprovider.getInstance(null).excute(topic,
                                (null != load && !load.isEmpty()) ? load.get(0).getClass() : repository.getEntityType(),
                                destUrl, load, null, null, delList);
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.error(StringUtil.getStackTrace(e) + filePath, e);
        }
        finally
        {
            if (null != reader)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    logger.error(StringUtil.getStackTrace(e), e);
                }
            }
        }
    }
    
    /**
     * Builds the absolute path of the file under appserver.home.
     *
     * @return String
     */
    public static String getFilePath(String fileName)
    {
        // Example: appserver.home " /srv/app " and relay.ini give /srv/app/relay.ini on a system
        // whose separator is a slash; an unset property throws IllegalStateException.
        String home = System.getProperty("appserver.home");
        if (home == null)
        {
            throw new IllegalStateException();
        }
        StringBuffer absolutePath = new StringBuffer(home.trim());
        absolutePath.append(System.getProperty("file.separator")).append(fileName);
        return absolutePath.toString();
    }
    
}
