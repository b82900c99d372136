package com.huawei.xtvmw.commons.util;

/**
 * The {@code JarClassLoader} class only adding repository path interface 
 */
public interface JarClassLoader {
    
    /**
     * 添加应用包路径信息.
     * 
     */
    void addRepository(String repository);
}
