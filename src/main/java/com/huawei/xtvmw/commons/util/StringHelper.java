package com.huawei.xtvmw.commons.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串编码转换
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * 把按fromCharset取得的字节重新以toCharset解码
     */
    public static String encode(String s, String fromCharset, String toCharset) throws UnsupportedEncodingException {
        if (null == s) {
            return null;
        }
        return new String(s.getBytes(fromCharset), toCharset);
    }
}
