/*
 * Compiles one source string in memory with the system Java compiler and loads the result. The
 * constructor fixes the javac options and builds a child class loader whose findClass reads bytes
 * from classBytes. compile routes compiler output into that map, loads the named class through the
 * loader and checks it against the required types. All calls share the loader, so a name loaded
 * once keeps its first class on later compiles, and names the parent can load come from the
 * parent.
 */
package com.huawei.xtvmw.commons.compiler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * 在内存中把java源码编译成类并加载
 *
 * @param <T> 编译出的类的类型
 */
public class CharSequenceCompiler<T> {

    private final JavaCompiler compiler;

    private final List<String> options = new ArrayList<String>();

    /**
     * Keyed by binary class name, so nested classes such as a.B$C are stored and found separately;
     * entries stay after each compile.
     */
    private final Map<String, byte[]> classBytes = new ConcurrentHashMap<String, byte[]>();

    private final ClassLoader classLoader;

    /**
     * @param loader 编译出的类的父类加载器
     * @param options javac选项；未给出classpath时使用当前进程的classpath
     */
    public CharSequenceCompiler(ClassLoader loader, Iterable<String> options) {
        this.compiler = ToolProvider.getSystemJavaCompiler();
        if (null == compiler) {
            // getSystemJavaCompiler returns null when only a JRE is present.
            throw new IllegalStateException("Cannot find the system Java compiler: run on a JDK.");
        }
        if (null != options) {
            for (String option : options) {
                this.options.add(option);
            }
        }
        // Only the exact option strings count; e.g. options ["-g"] become ["-g", "-classpath",
        // current class path].
        if (!this.options.contains("-classpath") && !this.options.contains("-cp")) {
            this.options.add("-classpath");
            this.options.add(System.getProperty("java.class.path"));
        }
        this.classLoader = new ClassLoader(loader) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                byte[] bytes = classBytes.get(name);
                if (null == bytes) {
                    throw new ClassNotFoundException(name);
                }
                return defineClass(name, bytes, 0, bytes.length);
            }
        };
    }

    /**
     * 编译并加载qualifiedClassName类
     *
     * @param types 编译出的类必须能赋值给的类型
     */
    @SuppressWarnings("unchecked")
    public synchronized Class<T> compile(String qualifiedClassName, CharSequence source,
            DiagnosticCollector<JavaFileObject> diagnostics, Class<?>... types) throws CharSequenceCompilerException,
            ClassNotFoundException {
        JavaFileManager fileManager = new ForwardingJavaFileManager<JavaFileManager>(
                compiler.getStandardFileManager(diagnostics, null, null)) {
            @Override
            public JavaFileObject getJavaFileForOutput(Location location, final String className, Kind kind,
                    FileObject sibling) {
                return new SimpleJavaFileObject(URI.create("bytes:///" + className.replace('.', '/') + kind.extension),
                        kind) {
                    @Override
                    public OutputStream openOutputStream() {
                        return new ByteArrayOutputStream() {
                            @Override
                            public void close() {
                                // Bytes are saved only on close, once javac has written the whole
                                // class file.
                                classBytes.put(className, toByteArray());
                            }
                        };
                    }
                };
            }
        };
        final String sourceText = source.toString();
        // The URI path ends in the class name plus .java, which javac needs before it accepts a
        // public top-level class of that name.
        JavaFileObject sourceFile = new SimpleJavaFileObject(URI.create("string:///"
                + qualifiedClassName.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return sourceText;
            }
        };
        Boolean ok;
        try {
            ok = compiler.getTask(null, fileManager, diagnostics, options, null,
                    Collections.singletonList(sourceFile)).call();
        } finally {
            try {
                // Closed in finally, so the file manager is released even when the compile throws.
                fileManager.close();
            } catch (IOException e) {
                // 编译结果已保存在classBytes中，关闭失败不影响加载
            }
        }
        // Boolean.TRUE.equals also treats a null result as failure; the diagnostics go into the
        // exception text.
        if (!Boolean.TRUE.equals(ok)) {
            throw new CharSequenceCompilerException("Compilation failed: " + diagnostics.getDiagnostics());
        }
        Class<T> compiled = (Class<T>) classLoader.loadClass(qualifiedClassName);
        // An empty types list skips the check; a failed check throws after the class has already
        // been defined.
        for (Class<?> type : types) {
            if (!type.isAssignableFrom(compiled)) {
                throw new ClassCastException(compiled.getName() + " is not a " + type.getName());
            }
        }
        return compiled;
    }

    /**
     * 编译失败
     */
    public static class CharSequenceCompilerException extends Exception {
        private static final long serialVersionUID = 1L;

        public CharSequenceCompilerException(String message) {
            super(message);
        }
    }
}
