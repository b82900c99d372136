/*
 * Byte-array string value: text is encoded to UTF-8 by default, instances compare and hash by
 * their byte contents, and join sizes one array in a first pass and fills it in a second. The
 * wrapped array is shared rather than copied by the byte[] constructor and by getBytes, so those
 * instances are not isolated from their callers.
 */
package com.huawei.xtvmw.commons.lang;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang.ArrayUtils;

/**
 * 
 * <p>
 * Class Byte String . </br>
 * 
 */
public final class Bstring {
    /** 空对象 */
    public static final Bstring EMPTY = new Bstring();
    
    /** 内部信息 */
    private byte[] value;

    public Bstring() {
        value = new byte[0];
    }

    /**
     * Keeps the caller's array itself, so later writes to it show through this instance.
     */
    public Bstring(byte[] value) {
        this.value = value;
    }

    public Bstring(Bstring string) {
        // Unlike the byte[] constructor, copies the bytes, so the two instances are independent.
        this.value = Arrays.copyOfRange(string.value, 0, string.value.length);
    }

    public Bstring(String stringValue) {
        try {
            this.value = stringValue.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the platform default is
            // not expected to run.
            this.value = stringValue.getBytes();
        }
    }

    public Bstring(String stringValue, String charsetName) throws UnsupportedEncodingException {
        this.value = stringValue.getBytes(charsetName);
    }

    public Bstring(String stringValue, Charset charset) {
        this.value = stringValue.getBytes(charset);
    }

    public Bstring add(Bstring string) {
        // Changes this instance in place and returns it for chaining, so the shared EMPTY instance
        // or a Bstring already used as a hash key would change too.
        this.value = ArrayUtils.addAll(this.value, string.value);
        return this;
    }

    public static Bstring join(Collection<Bstring> stringList) {
        return join(stringList, null);
    }

    /**
     * join<BR>
     * 
     * @param stringList stringList
     * @param delimiter 分隔符
     * @return Bstring
     */
    public static Bstring join(Collection<Bstring> stringList, Bstring delimiter) {

        // A null delimiter joins with no separator. Example: "ab" and "c" with delimiter "," size
        // 2 + 1 + 1 = 4 bytes and yield "ab,c"; an empty collection yields a zero-length Bstring.
        Bstring delim = (null == delimiter ? EMPTY : delimiter);

        int count = 0;

        // The separator goes before every element except the first, and both passes must count
        // alike and iterate the collection in the same order for the copies to fill the array
        // exactly.
        int i = 0;
        for (Bstring string : stringList) {
            if (i > 0) {
                count += delim.length();
            }

            count += string.length();
            i++;
        }

        byte[] value = new byte[count];
        count = 0;

        i = 0;
        for (Bstring string : stringList) {
            if (i > 0) {
                System.arraycopy(delim.value, 0, value, count, delim.length());

                count += delim.length();
            }

            System.arraycopy(string.value, 0, value, count, string.length());
            count += string.length();

            i++;
        }

        return new Bstring(value);
    }

    public static Bstring join(Bstring[] strings) {
        return join(strings, null);
    }

    /**
     * join<BR>
     * 
     * @param strings strings
     * @param delimiter 分隔符
     * @return Bstring
     */
    public static Bstring join(Bstring[] strings, Bstring delimiter) {
        Bstring delim = (null == delimiter ? EMPTY : delimiter);

        int count = 0;

        for (int i = 0; i < strings.length; i++) {
            if (i > 0) {
                count += delim.length();
            }
            count += strings[i].length();
        }

        byte[] value = new byte[count];
        count = 0;

        for (int i = 0; i < strings.length; i++) {

            if (i > 0) {
                System.arraycopy(delim.value, 0, value, count, delim.length());
                count += delim.length();
            }

            System.arraycopy(strings[i].value, 0, value, count, strings[i].length());
            count += strings[i].length();
        }

        return new Bstring(value);
    }

    /**
     * length<BR>
     * 
     * @return int
     */
    public int length() {
        return value.length;
    }

    /**
     * getBytes<BR>
     * 
     * @return byte[]
     */
    public byte[] getBytes() {
        // Returns the internal array, not a copy, so writing to it changes this instance and its
        // hash code.
        return value;
    }

    /**
     * toString<BR>
     * 
     * @param charsetName 字符集名
     * @return String
     * @throws UnsupportedEncodingException 不支持的编码异常
     */
    public String toString(String charsetName) throws UnsupportedEncodingException {

        return new String(this.value, charsetName);
    }

    public String toString(Charset charset) {
        return new String(this.value, charset);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        Bstring other = (Bstring) obj;
        if (!Arrays.equals(this.value, other.value)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        try {
            // Charset names match case-insensitively, so "UTf-8" resolves to UTF-8.
            return new String(value, "UTf-8");
        } catch (UnsupportedEncodingException e) {
            return new String(value);
        }
    }

}
