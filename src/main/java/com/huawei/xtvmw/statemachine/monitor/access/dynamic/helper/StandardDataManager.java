/*
 * Keeps an in-memory list of records for each file name, passes every new record to a dispatcher
 * for writing, and reads a file's records back merged with the ones still held in memory. Records
 * are grouped under the name key + "." + name, both in dataMap and in the file manager. putData
 * fills a list and then dispatches, getBufferedList merges that list with the file's contents, and
 * remove drops lists by key prefix. dataMap is guarded by its own monitor and each list by its
 * own, so the dispatcher and readers can work on different names at once.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.DataManager;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.StreamedFile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 描述： 该类的主要作用是调度数据的写入File和从File中读取Data
 */
public class StandardDataManager implements DataManager
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(StandardDataManager.class);
    
    /**
     * Maps a file name such as "user.log" to the records put for it; lists are created on first
     * use by putData or getBufferedList.
     */
    private Map<String, List<BufferableData>> dataMap = new HashMap<String, List<BufferableData>>();
    
    private FileManager fileManager;
    
    private DataDispatcher dispatcher;
    
    /**
     * Uses the given dispatcher and file manager as they are, so the dispatcher is expected to
     * write through the same manager that getBufferedList reads from.
     */
    public StandardDataManager(DataDispatcher dispatcher, FileManager fileManager)
    {
        this.fileManager = fileManager;
        this.dispatcher = dispatcher;
    }
    
    public StandardDataManager(String filePath)
    {
        fileManager = new StandardFileManager(filePath);
        // The delayed writer is built on the same file manager, so what it writes is what
        // getBufferedList later reads.
        dispatcher = DelayWriter.createInstance(fileManager);
    }
    
    /**
     * Records the data under its file name and then hands it to the dispatcher; the method monitor
     * serialises puts, while dataMap and the list keep their own locks for the other methods.
     */
    public synchronized void putData(String key, String name, ByteStreamable data)
    {
        if (log.isDebugEnable())
        {
            log.debug(new StringBuffer("Enter fun putData").append(" The key is:").append(key)
                    .append(" and name is:").append(name).toString());
        }
        
        BufferedData bData = new BufferedData(key, name, data);
        // For key "user" and name "log" the name is "user.log", the same name the file manager is
        // asked for.
        String fileName = key + "." + name;
        List<BufferableData> list;
        // Lookup and lazy creation happen under one lock so two callers can't each create a list
        // for the same name.
        synchronized (dataMap)
        {
            list = dataMap.get(fileName);
            if (null == list)
            {
                list = new LinkedList<BufferableData>();
                dataMap.put(fileName, list);
            }
        }
        // The record is given its holding list under the list lock, the same lock getBufferedList
        // reads under.
        synchronized (list)
        {
            list.add(bData);
            bData.setParentList(list);
        }
        if (log.isDebugEnable())
        {
            log.debug("DisPatch Data");
        }
        
        // Dispatch comes after listing, so getBufferedList can return the record before it reaches
        // the file.
        dispatcher.dispatch(bData);
        if (log.isDebugEnable())
        {
            log.debug("Exit fun putData");
        }
    }
    
    /**
     * Drops every in-memory list whose name starts with key + "."; files held by the file manager
     * are left as they are.
     */
    public void remove(String key)
    {
        if (log.isDebugEnable())
        {
            log.debug(
                    new StringBuffer("Enter fun remove.Removed file starts with ").append(key)
                            .toString());
        }
        
        String filePerfix = key + ".";
        List<String> fileNames;
        synchronized (dataMap)
        {
            // Works on a copy of the keys so entries can be removed while looping.
            fileNames = new ArrayList<String>(dataMap.keySet());
        }
        for (String fileName : fileNames)
        {
            // The trailing dot keeps key "a" from matching "ab.x" while still matching "a.x".
            if (fileName.startsWith(filePerfix))
            {
                synchronized (dataMap)
                {
                    dataMap.remove(fileName);
                }
            }
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit fun remove");
        }
    }
    
    /**
     * Returns the records read from the file first, then buffered records that no file record
     * equals; inst is only a template cloned once per file record.
     */
    public List<ByteStreamable> getBufferedList(String key, String name, ByteStreamable inst)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter fun [getBufferedList]");
        }
        String fileName = key + "." + name;
        List<BufferableData> list;
        synchronized (dataMap)
        {
            list = dataMap.get(fileName);
            if (null == list)
            {
                list = new LinkedList<BufferableData>();
                dataMap.put(fileName, list);
            }
        }
        List<ByteStreamable> retList = new LinkedList<ByteStreamable>();
        List<ByteStreamable> bufferList = new LinkedList<ByteStreamable>();
        // The buffered records are collected under the list lock so a concurrent putData can't
        // change the list mid-loop.
        synchronized (list)
        {
            for (BufferableData data : list)
            {
                bufferList.add(data.getData().byteClone());
            }
        }
        
        // The file manager may return null, which counts as an empty file.
        StreamedFile file = fileManager.getFile(key + "." + name);
        if (log.isDebugEnable())
        {
            log.debug(new StringBuffer("Load Data form file:").append(file)
                    .append(" and load data count is:").append(file == null ? 0 : file.count()).toString());
        }
        
        if (file != null)
        {
            for (int i = 0; i < file.count(); i++)
            {
                try
                {
                    // A fresh clone of the template receives each record's bytes.
                    ByteStreamable record = inst.byteClone();
                    ByteBuffer buffer = file.readObject(i);
                    
                    // An index whose read gives null adds nothing.
                    if (null != buffer)
                    {
                        record.load(buffer);
                        retList.add(record);
                    }
                }
                catch (IOException e)
                {
                    // A failed read skips only that index; the loop goes on to the next one.
                    log.error("[Exception]", e);
                }
            }
        }
        // Equality decides overlap: file A,B and buffer B,C give A,B,C.
        bufferList.removeAll(retList);
        retList.addAll(bufferList);
        if (log.isDebugEnable())
        {
            log.debug("Exit fun getBufferedList");
        }
        return retList;
    }
    
}
