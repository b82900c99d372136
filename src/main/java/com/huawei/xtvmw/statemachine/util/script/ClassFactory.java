/*
 * Keeps one process-wide map from class name to the loaded Class and the file time it was loaded
 * from. load scans a directory for .class files, defines new names and redefines files newer than
 * the cached time, while getClazz reads the map. Both go through synchronized instance methods on
 * the singleton, so a lookup never sees a half-finished scan.
 */
package com.huawei.xtvmw.statemachine.util.script;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.exception.UtilException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

class ClassFactory
{
    private static ClassFactory instance = new ClassFactory();
    
    private Map<String, ClassInfo> clazzFactory = new HashMap<String, ClassInfo>();
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(ClassFactory.class);
    
    private ClassFactory()
    {
    }
    
    /**
     * 加载class 文件
     * <p/>
     * 如果已经存在文件，但是文件经过修改，会重新加载
     * 
     * @param classPath 
     */
    public synchronized void load(String classPath)
    {
        // A fresh loader per scan is what allows a changed class to be redefined, since one
        // ClassLoader cannot define the same name twice; unchanged classes keep the loader they
        // were first defined by.
        final ScriptClassLoader scriptClsLoader = AccessController.doPrivileged(new PrivilegedAction<ScriptClassLoader>()
        {

            @Override
            public ScriptClassLoader run()
            {
                return new ScriptClassLoader();
            }
            
        });
        
        // classPath must name a directory, as listFiles returns null otherwise; only its top level
        // is scanned.
        File clzPath = new File(classPath);
        
        //获取所有class文件
        File[] clzFiles = clzPath.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String fileName)
            {
                return fileName.endsWith(".class");
            }
            
        });
                
        String clsName;
        //循环处理文件
        for (File file : clzFiles)
        {
            // Every scanned class file is removed when the JVM exits.
            file.deleteOnExit();
            clsName = file.getName();
            // The bare file name becomes the class name, so Rule.class is defined as Rule and
            // cached under that key.
            clsName = clsName.substring(0, clsName.length() - ".class".length());
            
            // 存在文件
            if (clazzFactory.containsKey(clsName))
            {
                ClassInfo clsInfo = clazzFactory.get(clsName);
                
                // 重新加载
                if (file.lastModified() > clsInfo.getLastModified())
                {
                    // Redefinition happens only when the file is strictly newer than the cached
                    // time; an equal or older time keeps the cached Class.
                    try
                    {
                        Class clz = scriptClsLoader.loadClass(clsName, file);
                        clsInfo.setClazz(clz);
                        clsInfo.setLastModified(file.lastModified());
                    }
                    catch (IOException e)
                    {
                        if (log.isErrorEnable())
                        {
                            log.error("ScriptClassFactor error",e);
                        }
                        throw new UtilException("03",e);
                    } 
                }
            }
            // 不存在文件
            else
            {
                try
                {
                    Class clz = scriptClsLoader.loadClass(clsName, file);
                    ClassInfo clsInfo = new ClassInfo();
                    clsInfo.setClazz(clz);
                    clsInfo.setLastModified(file.lastModified());
                    clazzFactory.put(clsName, clsInfo);
                }
                catch (Exception e)
                {
                    throw new UtilException("03",e);
                } 
            }
        }
        
    }
    
    /**
     * @param clsName
     * @return
     */
    private synchronized Class getScriptClass(String clsName)
    {
        ClassInfo clsInfo = clazzFactory.get(clsName);
        if (null != clsInfo)
        {
            return clsInfo.getClazz();
        }
        return null;
    }
    
    /**
     * @param clsName
     * @return
     */
    static Class getClazz(String clsName)
    {
        // Returns null for a name no scan has defined.
        return instance.getScriptClass(clsName);
    }
    
    /**
     * @param classPath
     */
    static void refresh(String classPath)
    {
        instance.load(classPath);
    }
}
