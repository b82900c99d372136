/*
 * Deletes regular files anywhere under a configured directory once their last-modified time is at
 * least a keep time in the past. A caller sets the directory and the keep time (milliseconds,
 * given as text) through the setters, then calls delete(). delete() checks the root, walks the
 * tree depth-first and judges each file on its own. Directories are descended into but never
 * removed, and the keep time falls back to one day whenever it cannot be parsed.
 */
package com.huawei.xtvmw.commons.timer;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.File;

/**
 * 删除过期的文件<br/>
 * 扫描指定目录的文件，超过一定时间则删除
 * 
 * 
 */
public class DeleteOverdueFile {
    /**
     * 日志记录器
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(DeleteOverdueFile.class);
    
    /**
     * 删除超时文件指定的目录
     */
    private String path = null;
    
    /**
     * 文件默认存活时间(1天) 24*60*60*1000 毫秒
     */
    private static final long FILE_DEFAULT_KEEPTIME = 24*60*60*1000;
    
    /**
     * 文件存活时间
     */
    private String keepTime = null;
    
    /**
     * 删除超时文件
     */
    public void delete() {
        // Needs setPath first: a null path makes the File constructor throw NullPointerException
        // before any check runs.
        enterLog();
        File fileDir = new File(path);
        if (checkPath(fileDir)) {
            scanAndDeleteFile(fileDir);
        }
        exitLog();
    }

    /**
     * 进入文件删除调用时记录的日志
     */
    private void enterLog() {
        if (log.isDebugEnable()) {
            log.debug("Enter func [DeleteOverdueFile.delete()].");
        }
    }
    
    /**
     * 校验文件路径
     * @param fileDir 文件路径
     * @return 是否为存在的目录
     */
    private boolean checkPath(File fileDir) {
        // A missing path and a path to a plain file are handled the same way: a warning is logged
        // and the whole run is skipped.
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            if (log.isWarnEnable()) {
                log.warn(fileDir + " is not exists or is not directory.");
            }
            return false;
        }
        return true;
    }
    
    /**
     * 扫描文件，删除过期文件
     * @param fileDir 文件目录
     */
    private void scanAndDeleteFile(File fileDir) {
        File[] childFiles = fileDir.listFiles();
        // 目录不可读时listFiles返回null
        if (childFiles == null) {
            return;
        }
        // Recursion follows the directory tree, so files at any depth are checked, and only files
        // reach deleteOverdueFile.
        for (File file : childFiles) {
            if (file.isDirectory()) {
                scanAndDeleteFile(file);
            } else {
                deleteOverdueFile(file);
            }
        }
    }
    
    /**
     * 删除过期文件
     * @param file 文件
     */
    private void deleteOverdueFile(File file) {
        // lastModified returns 0 when the file has vanished or cannot be read, which makes it look
        // overdue.
        long modifiedTime = file.lastModified();
        if (isFileOverdue(modifiedTime)) {
            delete(file);
        }
    }
    
    /**
     * 判断文件是否超时过期
     * @param fileTime 文件时间
     * @return boolean 是否过期
     */
    private boolean isFileOverdue(long fileTime) {
        long currentTimeMillis = System.currentTimeMillis();
        long keepTimeMillis = getFileKeepTime();
        // Example: a keep time of 3600000 ms and a file last changed 2 hours ago gives 7200000 >=
        // 3600000, so the file is deleted; a file exactly one keep time old also counts as
        // overdue.
        if (currentTimeMillis - fileTime >= keepTimeMillis) {
            return true;
        }
        return false;
    }
    
    /**
     * 获取默认间隔时间
     * @return long 过期时间
     */
    private long getFileKeepTime() {
        // Parsed again for every file. A null or non-numeric keepTime throws NumberFormatException
        // here, so each file logs a warning and uses the one-day default of 86400000 ms.
        long keepTimeMillis = FILE_DEFAULT_KEEPTIME;
        try {
            keepTimeMillis = Long.parseLong(keepTime);
        } catch (NumberFormatException e) {
            log.warn("File keepTime parseLong error, use default value: " + keepTimeMillis);
        }
        return keepTimeMillis;
    }
    
    /**
     * 删除文件
     * @param file 文件
     */
    private void delete(File file) {
        if (log.isDebugEnable()) {
            log.debug("Delete file:" + file.getPath());
        }
        boolean deleted = file.delete();
        if (!deleted && log.isWarnEnable()) {
            log.warn("Delete file error, file name = " + file.getName());
        }
    }
    
    /**
     * 退出删除文件时记录的日志
     */
    private void exitLog() {
        if (log.isDebugEnable()) {
            log.debug("Exit func [DeleteOldPhoto.deleteOldPhoto].");    
        }
    }
    
    /**
     * 设置path
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置文件存活时间
     * @param keepTime 文件存活时间
     */
    public void setKeepTime(String keepTime) {
        this.keepTime = keepTime;
    }
}
