/*
 * Reads a properties file that maps package paths or module names to implementation class names,
 * and hands out instances of the configured type T. A lookup by class walks up the caller's
 * package to the nearest configured prefix. A lookup by module uses the exact key. Both fall back
 * to the entry at rootPath and then to nullObject. On the first lookup, initialization runs once
 * under a lock: it resolves each class, records which public constructors it offers in a BitSet,
 * and caches one instance per class that has a no-arg constructor.
 */
package com.huawei.xtvmw.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates implementations of a type configured per package path or module name in a properties file.
 *
 * @param <T> the type the configured implementations must be assignable to
 */
public class XtvInversionFactory<T>
{
    // Bits marking which public constructors an implementation class offers:
    // no-arg, (String module) and (Class clazz).
    private static final int DEFAULT_POS = 1;
    
    private static final int MODULE_POS = 2;
    
    private static final int CLASS_POS = 3;
    
    /**
     * Key of the fallback entry, used when no package prefix or module key matches or when the
     * matched entry yields no instance.
     */
    private String rootPath;
    
    /**
     * Classpath resource that is read when the system property named by configName is unset.
     */
    private String defaultFile;
    private String configName;
    
    /**
     * Returned when neither the matched entry nor the root entry yields an instance.
     */
    private T nullObject;
    
    private Class<T> inversionClass;
    
    /**
     * Maps each configured path or module key to its class; only classes assignable to T are
     * stored here.
     */
    private Map<String, Class> inversionClasses = new ConcurrentHashMap<String, Class>();
    
    /**
     * Holds one shared instance per class, present only for classes with a public no-arg
     * constructor whose instantiation succeeded.
     */
    private Map<Class, T> inversionCache = new ConcurrentHashMap<Class, T>();
    
    /**
     * Holds constructor bits per class; there is no entry for a class that has none of the three
     * recognized constructors.
     */
    private Map<Class, BitSet> inversionParams = new ConcurrentHashMap<Class, BitSet>();
    
    /**
     * Volatile so the unlocked checks in the getters see the flag that the synchronized
     * initializer sets after all maps are filled.
     */
    private volatile boolean initialized = false;
    
    private PrintStream messagePrint = System.out;
    
    private String className;
    
    public XtvInversionFactory(Class<T> clazz, String defaultFile, String configName, String rootPath, T nullObject)
    {
        inversionClass = clazz;
        this.defaultFile = defaultFile;
        this.configName = configName;
        this.rootPath = rootPath;
        this.nullObject = nullObject;
        
        className = clazz.getSimpleName();
    }
    
    /**
     * The getters test the flag without the lock, and this method tests it again under the lock,
     * so the file is read only once. A missing or unreadable config still ends with the flag set,
     * which leaves the maps empty so every lookup returns nullObject.
     */
    protected synchronized void initXtvInversion()
    {
        if (!initialized)
        {
            Properties configProperties = new Properties();
            // A system property holding a file path takes precedence over the classpath resource.
            String fileName = System.getProperty(this.configName);
            InputStream cis = null;
            try
            {
                if (null != fileName)
                {
                    File configFile = new File(fileName);
                    cis = new FileInputStream(configFile);
                }
                else
                {
                    cis =
                        XtvInversionFactory.class.getClassLoader().getResourceAsStream(this.defaultFile);
                }
                
                if (null != cis)
                {
                    configProperties.load(cis);
                }
                else
                {
                    messagePrint.println(className + ".warn: " + className
                        + "config does not exists.");
                }
            }
            catch (Exception e)
            {
                messagePrint.println(className + ".error: load " + className
                    + " config failed.");
                e.printStackTrace(messagePrint);
            }
            finally
            {
                if (null != cis)
                {
                    try
                    {
                        cis.close();
                    }
                    catch (IOException e)
                    {
                        messagePrint.println(className + ".error: close "+ className
                            + " config failed.");
                        e.printStackTrace(messagePrint);
                    }
                }
            }
            
            // Each key is a package path or module name and each value a fully qualified class
            // name; an entry that fails to resolve is logged and skipped without stopping the
            // others.
            Enumeration configNames = configProperties.propertyNames();
            while (configNames.hasMoreElements())
            {
                String path = (String)configNames.nextElement();
                String clazzName = configProperties.getProperty(path);
                
                initXtvInversionClass(path, clazzName);
            }
            
            // Set even after a load failure, so the config is never retried.
            initialized = true;
        }
    }
    
    @SuppressWarnings("unchecked")
    public T getXtvInversion(Class clazz)
    {
        if (!this.initialized)
        {
            this.initXtvInversion();
        }
        
        String path = clazz.getPackage().getName();
        
        // Example: for class com.a.b.C with only key com.a configured, the walk tries com.a.b and
        // then matches com.a.
        path = this.getInversionPath(path);
        
        if (null == path)
        {
            return this.getRootXtvInversion(clazz);
        }
        
        T xtvInversion = this.getXtvInversion(path, clazz);
        if (null == xtvInversion)
        {
            // The matched entry gave nothing (no Class constructor, no cached instance, or
            // creation failed). If the matched path had no dot, the root entry is tried. Otherwise
            // nullObject is returned and shorter prefixes are not searched: a failing "com.a"
            // gives nullObject, while a failing "com" falls to root.
            int pos = path.lastIndexOf('.');
            path = pos > 0 ? path.substring(0, pos) : null;
            if (null == path)
            {
                return this.getRootXtvInversion(clazz);
            }
            else
            {
                return this.nullObject;
            }
        }
        else
        {
            return xtvInversion;
        }
    }
    
    public T getXtvInversion(String module)
    {
        if (!this.initialized)
        {
            this.initXtvInversion();
        }
        
        // Module lookup uses the exact key only; no dotted prefix walk happens here.
        if (!this.inversionClasses.containsKey(module))
        {
            return this.getRootXtvInversion(module);
        }
        
        // The module name serves both as the map key and as the String constructor argument.
        T xtvInversion = this.getXtvInversion(module, module);
        return null == xtvInversion ? this.getRootXtvInversion(module) : xtvInversion;
    }
    
    @SuppressWarnings("unchecked")
    private String getInversionPath(String srcPath)
    {
        // Strips the last dot segment until a configured key is found, for example "a.b.c" to
        // "a.b" to "a" to null. The pos > 0 test means a leading dot also ends the walk with null.
        String path = srcPath;
        while (null != path && !this.inversionClasses.containsKey(path))
        {
            int pos = path.lastIndexOf('.');
            path = pos > 0 ? path.substring(0, pos) : null;
        }
        
        return path;
    }
    
    @SuppressWarnings("unchecked")
    private T getXtvInversion(String path, Class clazz)
    {
        Class inversionKlass = this.inversionClasses.get(path);
        if (null == inversionKlass)
        {
            return null;
        }
        
        BitSet inversionCons = this.inversionParams.get(inversionKlass);
        
        // A (Class) constructor takes precedence over the cached shared instance, giving a new
        // object per call that is built with the requesting class.
        if (null != inversionCons && inversionCons.get(CLASS_POS))
        {
            return this.createXtvInversion(inversionKlass, clazz);
        }
        else if (this.inversionCache.containsKey(inversionKlass))
        {
            return this.inversionCache.get(inversionKlass);
        }
        else
        {
            return null;
        }
    }
    
    @SuppressWarnings("unchecked")
    private T getXtvInversion(String path, String module)
    {
        Class inversionKlass = this.inversionClasses.get(path);
        if (null == inversionKlass)
        {
            return null;
        }
        
        BitSet inversionCons = this.inversionParams.get(inversionKlass);
        
        // A (String) constructor takes precedence over the cached instance, giving a new object
        // per call that is built with the module name.
        if (null != inversionCons && inversionCons.get(MODULE_POS))
        {
            return this.createXtvInversion(inversionKlass, module);
        }
        else if (this.inversionCache.containsKey(inversionKlass))
        {
            return this.inversionCache.get(inversionKlass);
        }
        else
        {
            return null;
        }
    }
    
    @SuppressWarnings("unchecked")
    private T getRootXtvInversion(Class clazz)
    {
        // The root entry is resolved by the same rules as a matched entry, and nullObject is the
        // last resort.
        T xtvInversion = getXtvInversion(this.rootPath, clazz);
        
        return null == xtvInversion ? this.nullObject : xtvInversion;
    }
    
    @SuppressWarnings("unchecked")
    private T getRootXtvInversion(String module)
    {
        T xtvInversion = getXtvInversion(this.rootPath, module);
        
        return null == xtvInversion ? this.nullObject : xtvInversion;
    }
    
    @SuppressWarnings("unchecked")
    private T createXtvInversion(Class inversionKlass, Class clazz)
    {
        try
        {
            // Only public constructors are found. A failed lookup or construction is logged and
            // yields null, so the caller falls back.
            Constructor constructor = inversionKlass.getConstructor(Class.class);
            return (T)constructor.newInstance(clazz);
        }
        catch (Exception e)
        {
            messagePrint.println(className + ".error: create " + className
                + " for " + clazz.getName() + " failed.");
            e.printStackTrace(messagePrint);
            
        }
        
        return null;
    }
    
    @SuppressWarnings("unchecked")
    private T createXtvInversion(Class inversionKlass, String module)
    {
        try
        {
            // Mirrors the Class variant with a public (String) constructor; on failure it logs and
            // returns null for the caller's fallback.
            Constructor constructor = inversionKlass.getConstructor(String.class);
            return (T)constructor.newInstance(module);
        }
        catch (Exception e)
        {
            messagePrint.println(className + ".error: create " + className
                + " for " + module + " failed.");
            e.printStackTrace(messagePrint);
            
        }
        
        return null;
    }
    
    @SuppressWarnings("unchecked")
    private void initXtvInversionClass(String path, String clazzName)
    {
        try
        {
            // A class that is not assignable to T is skipped silently, without a log message.
            Class inversionClazz = Class.forName(clazzName);
            if (!inversionClass.isAssignableFrom(inversionClazz))
            {
                return;
            }
            
            // The class is mapped before instantiation, so a later newInstance failure leaves the
            // key mapped with no cached instance; lookups then get null and fall back.
            this.inversionClasses.put(path, inversionClazz);
            
            BitSet inversionParam = getXtvInversionParams(inversionClazz);
            
            // Only non-empty bit sets are stored, so a missing entry means no recognized
            // constructor.
            if (inversionParam.cardinality() > 0)
            {
                this.inversionParams.put(inversionClazz, inversionParam);
            }
            
            if (inversionParam.get(DEFAULT_POS))
            {
                this.inversionCache.put(inversionClazz, (T)inversionClazz.newInstance());
            }
        }
        catch (Exception e)
        {
            messagePrint.println(className + ".error: initialize " + className
                + " failed.");
            e.printStackTrace(messagePrint);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static BitSet getXtvInversionParams(Class clazz)
    {
        BitSet result = new BitSet();
        // getConstructors returns public constructors only. Constructors with several parameters,
        // or with one parameter of another type, set no bit.
        Constructor[] constructors = clazz.getConstructors();
        for (Constructor constructor : constructors)
        {
            Class[] params = constructor.getParameterTypes();
            
            if (null == params || 0 == params.length)
            {
                result.set(DEFAULT_POS);
                continue;
            }
            
            if (params.length == 1)
            {
                if (params[0].equals(String.class))
                {
                    result.set(MODULE_POS);
                }
                else if (params[0].equals(Class.class))
                {
                    result.set(CLASS_POS);
                }
            }
        }
        
        return result;
    }
}
