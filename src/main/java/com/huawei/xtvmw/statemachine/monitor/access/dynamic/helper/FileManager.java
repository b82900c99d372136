package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.statemachine.monitor.access.dynamic.StreamedFile;

/**
 * Looks up a StreamedFile by name for writing, and removes files either singly by name or by key.
 */
public interface FileManager {
    public abstract StreamedFile getFile(String fileName);
    
    public abstract void removeFile(String fileName);
    
    public abstract void removeFiles(String key);
    
}
