/*
 * Hands out one StreamedFile per name under a base directory and reuses it on later requests, so
 * each name maps to a single open file. The constructor picks the directory, creates it if absent
 * and deletes the plain files already in it, so files start empty on each start. getFile,
 * removeFile and removeFiles are synchronized on the instance and share fileMap.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.StreamedFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 组件：Monitor<br>
 * 描述： 确保对于文件的访问是唯一的。
 */
class StandardFileManager implements FileManager
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(StandardFileManager.class);
    
    private String filePath;
    
    /**
     * Open files by name; only getFile adds entries and only removeFile removes them.
     */
    private Map<String, StreamedFile> fileMap = new HashMap<String, StreamedFile>();
    
    StandardFileManager(String filePath)
    {
        initFilePath(filePath);
    }
    
    /**
     * A null or blank path selects the default directory; every exception is logged and swallowed,
     * so construction itself does not throw.
     */
    private void initFilePath(String requestedPath)
    {
        try
        {
            if (null == requestedPath || requestedPath.trim().length() == 0)
            {
                if (log.isWarnEnable())
                {
                    log.warn(new StringBuffer().append("[WARN]")
                            .append(" Current filePath is not setted , use the default path")
                            .toString());
                }
                
                filePath = "C://temp";
            }
            else
            {
                filePath = requestedPath;
            }
            
            File currentFile = new File(filePath);
            
            if (!currentFile.exists())
            {
                // mkdir creates only the last path element, so the parent directory must already
                // exist.
                boolean mkdirSuc = currentFile.mkdir();
                if (!mkdirSuc)
                {
                    log.error(new StringBuffer().append("[ERROR]")
                            .append(" can not makedir for ")
                            .append(filePath)
                            .toString());
                }
            }
            
            if (currentFile.isDirectory())
            {
                File[] files = currentFile.listFiles();
                
                // Plain files are deleted while subdirectories are kept; a failed delete is only
                // logged.
                for (File file : files)
                {
                    if (!file.isDirectory())
                    {
                        boolean deleted = file.delete();
                        if (!deleted && log.isWarnEnable())
                        {
                            log.warn(new StringBuffer().append("[WARN]")
                                    .append("delete")
                                    .append(file.getName())
                                    .append("failed !")
                                    .toString());
                        }
                    }
                }
            }
            
            fileMap.clear();
        }
        catch (Exception e)
        {
            log.error("[Exception]", e);
        }
    }
    
    /**
     * Returns the cached file, or opens a new IntIndexedStreamedFile at filePath plus separator
     * plus fileName and caches it.
     */
    public synchronized StreamedFile getFile(String fileName)
    {
        if (fileMap.containsKey(fileName))
        {
            return fileMap.get(fileName);
        }
        else
        {
            // Create File
            try
            {
                StreamedFile file =
                        new IntIndexedStreamedFile(filePath + File.separator + fileName);
                fileMap.put(fileName, file);
                return file;
            }
            catch (Exception e)
            {
                // On failure nothing is cached, so the next call for the same name tries again.
                log.error("[Exception]", e);
                return null;
            }
        }
    }
    
    /**
     * Takes the file out of the map before closing it, so a later getFile opens a new one.
     */
    public synchronized void removeFile(String fileName)
    {
        StreamedFile file = fileMap.remove(fileName);
        
        try
        {
            file.close();
        }
        catch (IOException e)
        {
            log.error("[Exception]", e);
        }
    }
    
    /**
     * Closes every file whose name starts with key + ".", working on a copy of the names because
     * removeFile changes the map.
     */
    public synchronized void removeFiles(String key)
    {
        String filePerfix = key + ".";
        for (String fileName : new ArrayList<String>(fileMap.keySet()))
        {
            if (fileName.startsWith(filePerfix))
            {
                // removeFile is synchronized on the same instance, so calling it here re-enters
                // the lock already held.
                removeFile(fileName);
            }
        }
    }
}
