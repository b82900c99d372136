package com.huawei.xtvmw.commons.lang;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * 资源使用类.
 */
public abstract class ResourceUtils {

    /**
     * classpath URL prefix for loading resources: "classpath:".
     */
    public static final String CLASSPATH_URL_PREFIX = "classpath:";

    /**
     * 根据资源路径获取资源. 支持格式： 1、classpath: 2、/abc/abc.xml(绝对路径)
     * 3、../abc/abc.xml（相对路径，如果以../开头表示相对路径）
     * 
     * @param resourceName 资源路径。
     * @return 路径所照资源.
     * @sampleCode
     * 
     *             <pre>
     * ResourceUtils.getResource(&quot;classpath:ArrayList&quot;);  // 加载classpath中的资源。
     * ResourceUtils.getResource(&quot;/ArrayList&quot;);  // 加载绝对路径中的资源。
     * ResourceUtils.getResource(&quot;../ArrayList&quot;);  // 加载相对路径中的资源（相对路径如果以../开头）。
     * </pre>
     * 
     */
    public static Resource getResource(String resourceName) {
        // With a null class and loader, only the thread context loader, this class and its loader
        // are searched.
        return getResource(resourceName, null, null);
    }

    /**
     * 根据类加载器和资源路径获取资源. 支持格式： 1、classpath: 2、/abc/abc.xml(绝对路径)
     * 3、../abc/abc.xml（相对路径，如果以../开头表示相对路径）
     * 
     * @param resourceName 资源路径。
     * @param clazz 类
     * @return 路径所照资源.
     * @sampleCode
     * 
     *             <pre>
     * ResourceUtils.getResource(&quot;classpath:ArrayList&quot;);  // 加载classpath中的资源。
     * ResourceUtils.getResource(&quot;/ArrayList&quot;);  // 加载绝对路径中的资源。
     * ResourceUtils.getResource(&quot;../ArrayList&quot;);  // 加载相对路径中的资源（相对路径如果以../开头）。
     * </pre>
     * 
     */
    public static Resource getResource(String resourceName, Class clazz) {
        return getResource(resourceName, clazz, null);
    }

    /**
     * 根据类加载器和资源路径获取资源. 支持格式： 1、classpath: 2、/abc/abc.xml(绝对路径)
     * 3、../abc/abc.xml（相对路径，如果以../开头表示相对路径）
     * 
     * @param resourceName 资源路径。
     * @param classLoader 类加载器
     * @return 路径所照资源.
     * @sampleCode
     * 
     *             <pre>
     * ResourceUtils.getResource(&quot;classpath:ArrayList&quot;);  // 加载classpath中的资源。
     * ResourceUtils.getResource(&quot;/ArrayList&quot;);  // 加载绝对路径中的资源。
     * ResourceUtils.getResource(&quot;../ArrayList&quot;);  // 加载相对路径中的资源（相对路径如果以../开头）。
     * </pre>
     * 
     */
    public static Resource getResource(String resourceName, ClassLoader classLoader) {
        return getResource(resourceName, null, classLoader);
    }

    /**
     * 根据资源路径获取资源流. 支持格式： 1、classpath: 2、/abc/abc.xml(绝对路径)
     * 3、../abc/abc.xml（相对路径，如果以../开头表示相对路径）
     * 
     * @param resourceName 资源路径。
     * @return 路径所照资源流.
     * @sampleCode
     * 
     *             <pre>
     * ResourceUtils.getResourceAsStream(&quot;classpath:ArrayList&quot;);  // 加载classpath中的资源。
     * ResourceUtils.getResourceAsStream(&quot;/ArrayList&quot;);  // 加载绝对路径中的资源。
     * ResourceUtils.getResourceAsStream(&quot;../ArrayList&quot;);  // 加载相对路径中的资源（相对路径如果以../开头）。
     * </pre>
     * 
     */
    public static InputStream getResourceAsStream(String resourceName) throws IOException {
        Resource resource = getResource(resourceName);
        // Null is returned when the resource is not found. Otherwise the caller owns the opened
        // stream and must close it.
        return (null == resource ? null : resource.getInputStream());
    }

    /**
     * 根据类加载器和资源路径获取资源流. 支持格式： 1、classpath: 2、/abc/abc.xml(绝对路径)
     * 3、../abc/abc.xml（相对路径，如果以../开头表示相对路径）
     * 
     * @param resourceName 资源路径。
     * @param clazz 类
     * @return 路径所照资源流.
     * @sampleCode
     * 
     *             <pre>
     * ResourceUtils.getResourceAsStream(&quot;classpath:ArrayList&quot;);  // 加载classpath中的资源。
     * ResourceUtils.getResourceAsStream(&quot;/ArrayList&quot;);  // 加载绝对路径中的资源。
     * ResourceUtils.getResourceAsStream(&quot;../ArrayList&quot;);  // 加载相对路径中的资源（相对路径如果以../开头）。
     * </pre>
     * 
     */
    public static InputStream getResourceAsStream(String resourceName, Class clazz) throws IOException {
        Resource resource = getResource(resourceName, clazz);
        // The same null and ownership rule applies as for the single-argument variant.
        return (null == resource ? null : resource.getInputStream());
    }

    /**
     * 根据类加载器和资源路径获取资源流. 支持格式： 1、classpath: 2、/abc/abc.xml(绝对路径)
     * 3、../abc/abc.xml（相对路径，如果以../开头表示相对路径）
     * 
     * @param resourceName 资源路径。
     * @param classLoader 类加载器
     * @return 路径所照资源流.
     * @sampleCode
     * 
     *             <pre>
     * ResourceUtils.getResourceAsStream(&quot;classpath:ArrayList&quot;);  // 加载classpath中的资源。
     * ResourceUtils.getResourceAsStream(&quot;/ArrayList&quot;);  // 加载绝对路径中的资源。
     * ResourceUtils.getResourceAsStream(&quot;../ArrayList&quot;);  // 加载相对路径中的资源（相对路径如果以../开头）。
     * </pre>
     * 
     */
    public static InputStream getResourceAsStream(String resourceName, ClassLoader classLoader) throws IOException {
        Resource resource = getResource(resourceName, classLoader);
        return (null == resource ? null : resource.getInputStream());
    }

    /**
     * 根据类加载器、类和资源路径获取资源. 支持格式： 1、classpath: 2、/abc/abc.xml(绝对路径)
     * 3、../abc/abc.xml（相对路径，如果以../开头表示相对路径）
     * 
     * @param resourceName 资源路径。
     * @param clazz 类
     * @param classLoader 类加载器
     * @return 路径所照资源,资源不存在时返回null.
     * @sampleCode
     * 
     *             <pre>
     * ResourceUtils.getResource(&quot;classpath:ArrayList&quot;);  // 加载classpath中的资源。
     * ResourceUtils.getResource(&quot;/ArrayList&quot;);  // 加载绝对路径中的资源。
     * ResourceUtils.getResource(&quot;../ArrayList&quot;);  // 加载相对路径中的资源（相对路径如果以../开头）。
     * </pre>
     * 
     */
    private static Resource getResource(String resourceName, Class clazz, ClassLoader classLoader) {

        // Null, empty and whitespace-only names return null before any lookup.
        if (org.apache.commons.lang.StringUtils.isBlank(resourceName)) {
            return null;
        }

        // A "classpath:" prefix, matched in any letter case, limits the search to the classpath;
        // such names never fall back to the file system.
        if (org.apache.commons.lang.StringUtils.startsWithIgnoreCase(resourceName, CLASSPATH_URL_PREFIX)) {
            resourceName = resourceName.substring(CLASSPATH_URL_PREFIX.length());
            return getClassResource(resourceName, clazz, classLoader);
        }

        // Unprefixed names are tried on the classpath first and only then as a file path, so a
        // classpath entry shadows a file of the same relative name.
        Resource resource = getClassResource(resourceName, clazz, classLoader);
        if (!validateResource(resource)) {
            File file = new File(resourceName);
            // Directories and missing paths are rejected; a relative path resolves against the
            // working directory.
            if (file.exists() && file.isFile()) {
                resource = new FileSystemResource(file);
            }
        }

        // Null is returned when neither the classpath nor the file system has the resource.
        // Callers never receive a Resource whose exists() is false.
        return (validateResource(resource) ? resource : null);
    }

    /**
     * 根据类加载器、类和资源路径获取classpath中的资源. 支持格式：classpath:
     * 
     * @param resourceName 资源路径。
     * @param clazz 类
     * @param classLoader 类加载器
     * @return 路径所照资源，未找到时，返回null
     * @sampleCode
     * 
     *             <pre>
     * ResourceUtils.getResource(&quot;classpath:ArrayList&quot;);  // 加载classpath中的资源。
     * </pre>
     * 
     */
    private static Resource getClassResource(String resourceName, Class clazz, ClassLoader classLoader) {

        // Lookup order is the given class, the given loader, the thread context loader, then this
        // class and its loader. The first step that finds an existing resource wins, and null
        // arguments skip their step.
        ClassPathResource classPathResource = null;

        if (null != clazz) {
            // Relative to a class, a name without a leading slash resolves inside that class's
            // package.
            classPathResource = new ClassPathResource(resourceName, clazz);
        }
        if (!validateResource(classPathResource) && null != classLoader) {
            classPathResource = new ClassPathResource(resourceName, classLoader);
        }
        if (!validateResource(classPathResource)) {
            classPathResource = new ClassPathResource(resourceName, Thread.currentThread()
                    .getContextClassLoader());
        }
        if (!validateResource(classPathResource)) {
            // This step is also package-relative, so a bare name is tried in this class's package
            // before the root of its loader.
            classPathResource = new ClassPathResource(resourceName, ResourceUtils.class);
        }
        if (!validateResource(classPathResource)) {
            classPathResource = new ClassPathResource(resourceName, ResourceUtils.class.getClassLoader());
        }

        return (validateResource(classPathResource) ? classPathResource : null);
    }

    /**
     * 验证资源是否合法。
     * 
     * @param resource 对应资源对象
     * @return 合法返回true,非法返回false
     */
    private static boolean validateResource(Resource resource) {
        // Existence is the only check made; readability is not tested.
        return (null != resource && resource.exists());
    }

}
