/*
 * Turns a Java source template file into a live object. newInstance picks fresh package and class
 * names and writes them, with the interface name, into the caller's placeholder map. fillTemplate
 * then replaces each "$key" in the text read by readTemplate, and the result is compiled with the
 * shared compiler and instantiated. Any failure is rethrown carrying the generated source.
 */
package com.huawei.xtvmw.commons.compiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

/**
 * <p>
 * 描述: javaCompile工具类
 * <p>
 *
 */
public final class CompileUtil {
    /**
     * Shared by every call, so all generated classes are compiled with the same class loader and
     * with the option "--release 8".
     */
    private static final CharSequenceCompiler compiler =
        new CharSequenceCompiler<Object>(CompileUtil.class.getClassLoader(),
            Arrays.asList("--release", "8"));

    private static int classNameSuffix = 0;

    private static final String PACKAGE_NAME = "javaxtools.compiler.runtime";

    private static final Random random = new SecureRandom();

    /**
     * 
     * @param exprMap yangEl variable
     * @param template java source tempatel
     * @param interfaceClass 类型
     * @return template instance
     * @throws Exception 异常
     */
    @SuppressWarnings( {"unchecked"})
    public static <T> T newInstance(Map<String, String> exprMap, File template, Class interfaceClass)
        throws Exception {
        // Declared outside the try so the catch can report the source; it is still empty if the
        // failure comes before the template is filled.
        String source = "";
        try {
            // packageName
            String packageName = PACKAGE_NAME + digits();

            // create a name for the new class
            String className = "Fx_" + (classNameSuffix++) + digits();

            // compose fully-qualified name for the new class
            String qName = packageName + '.' + className;

            // fill parameter to template
            exprMap.put("className", className);
            // Both spellings are filled, so a template may write $className or $classname; these
            // entries stay in the caller's map after the call.
            exprMap.put("packageName", packageName);
            exprMap.put("classname", className);
            exprMap.put("packagename", packageName);
            exprMap.put("interface", interfaceClass.getName());
            source = fillTemplate(exprMap, template);

            final DiagnosticCollector<JavaFileObject> errs = new DiagnosticCollector<JavaFileObject>();
            Class compiledFunction = compiler.compile(qName, source, errs, interfaceClass);
            return (T) compiledFunction.newInstance();
        } catch (Exception e) {
            throw new Exception("JAVA SOURCE:" + '\n' + source, e);
        }
    }

    private static String digits() {
        // Example: a random value of 255 gives "_ff"; negative values print as 16 hex digits.
        return '_' + Long.toHexString(random.nextLong());
    }

    private static String fillTemplate(Map<String, String> map, File templateFile) throws IOException {
        String template = readTemplate(templateFile);
        for (Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            // A single leading $ is added when missing. replace swaps every literal occurrence, in
            // the map's iteration order, so a key that is a prefix of another can take part of it
            // first.
            if (!key.startsWith("$")) {
                key = '$' + key;
            }
            template = template.replace(key, next.getValue());
        }
        return template;
    }

    private static String readTemplate(File templateFile) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(templateFile);
            int size = is.available();
            byte[] bytes = new byte[size];
            // The whole file is taken in one read sized by available(); a shorter read raises
            // IOException instead of returning partial text.
            if (size != is.read(bytes, 0, size)) {
                throw new IOException();
            }
            return new String(bytes, "utf-8");
        } finally {
            if (null != is) {
                is.close();
            }
        }
    }
}
