/*
 * Static helpers for closing resources, sleeping, natural-order comparing, unzipping, regex
 * extraction and deep copying. cloneEntity chains serialize into deserialize, so an object can be
 * copied only if everything it reaches is Serializable. Both steps wrap stream failures in
 * IllegalArgumentException.
 */
package com.huawei.xtvmw.commons.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.huawei.xtvmw.commons.lang.ThreadUtils;

/**
 * 公共工具方法
 */
public final class CommonUtils {

    /**
     * One unchecked comparator is shared by all callers. Elements must be comparable to each
     * other, or compare throws ClassCastException, and a null first argument throws
     * NullPointerException.
     */
    private static final Comparator<Comparable<Object>> NATURAL_COMPARATOR = new Comparator<Comparable<Object>>() {
        @Override
        public int compare(Comparable<Object> o1, Comparable<Object> o2) {
            return o1.compareTo(o2);
        }
    };

    /**
     * The classes a remote call may carry: the project's own, the JDK's value and collection types and
     * Spring's invocation wrappers. A stream read from the network refuses every other class.
     */
    public static final ObjectInputFilter REMOTE_CALL_FILTER = ObjectInputFilter.Config.createFilter(
            "com.huawei.**;java.lang.*;java.util.**;java.math.*;java.sql.*;org.springframework.remoting.support.*;!*");

    private CommonUtils() {
    }

    /**
     * 关闭资源并忽略异常，null忽略
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (null == closeable) {
            return;
        }
        // Any failure on close is swallowed, so a call in a finally block does not hide an earlier
        // exception.
        try {
            closeable.close();
        } catch (Exception e) {
            // ignore
        }
    }

    public static void silentSleep(long millis) {
        ThreadUtils.silentSleep(millis);
    }

    /**
     * 按自然顺序比较的比较器
     */
    @SuppressWarnings("unchecked")
    public static <T> Comparator<T> toComparator() {
        return (Comparator<T>) NATURAL_COMPARATOR;
    }

    /**
     * 把zip包中的文件解压到目录dir下
     * 
     * @param deleteZip 解压成功后是否删除zip包
     */
    public static void unzipFiles(File zip, File dir, boolean deleteZip) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("create dir " + dir.getAbsolutePath() + " failed.");
        }
        // The trailing separator makes the prefix check below reject a sibling such as /data/out2
        // when dir is /data/out.
        String root = dir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                // Canonical paths resolve '..' and links: under /data/out the entry '../etc/x'
                // becomes /data/etc/x and fails the check. Files already extracted stay in place.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may list a file without a directory entry before it, so the parent
                // directories are created here.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    // read returns -1 at the end of an entry; the copy reuses one 8 KB buffer for
                    // all entries.
                    for (int len = in.read(buffer); len > 0; len = in.read(buffer)) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
        } finally {
            closeQuietly(zipFile);
        }
        // The zip is deleted only after the ZipFile is closed and every entry has been written.
        if (deleteZip && !zip.delete()) {
            throw new IOException("delete file " + zip.getAbsolutePath() + " failed.");
        }
    }

    /**
     * 返回input中第一个匹配regex的部分，没有匹配时返回null
     */
    public static String regexPickup(String regex, String input) {
        // The pattern is compiled on each call, and group() returns the whole match: regex \d+ on
        // ab12cd34 gives 12.
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * 通过序列化深度复制对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneEntity(T entity) {
        // A null entity round-trips to null.
        return (T) deserialize(serialize(entity));
    }

    public static byte[] serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bytes);
            // For an object that is not Serializable, the cast throws ClassCastException rather
            // than IllegalArgumentException. A non-serializable field inside throws
            // NotSerializableException, which is wrapped below.
            out.writeObject((Serializable) object);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("serialize failed.", e);
        } finally {
            closeQuietly(out);
        }
    }

    public static Object deserialize(byte[] data) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            // A class missing on this side surfaces as ClassNotFoundException and is wrapped the
            // same way as stream errors.
            return in.readObject();
        } catch (IOException e) {
            throw new IllegalArgumentException("deserialize failed.", e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("deserialize failed.", e);
        } finally {
            closeQuietly(in);
        }
    }
}
