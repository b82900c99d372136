package com.huawei.xtvmw.commons.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

/**
 * 存储口令的加解密：AES/CBC，密钥由配置的密钥串(iptvmw.cfg中dataBaseSecretKey)经SHA-256得到，
 * 密文为十六进制的 IV + 密文。
 */
public final class MEMFTPUtil {

    private static final XtvLogger logger = XtvLoggerFactory.getLogger(MEMFTPUtil.class);

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private static final MEMFTPUtil INSTANCE = new MEMFTPUtil();

    private MEMFTPUtil() {
    }

    public static MEMFTPUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 用密钥串secretKey加密明文
     */
    public static String encrypt(String plain, String secretKey) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, toKey(secretKey), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return java.util.HexFormat.of().formatHex(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed.", e);
        }
    }

    /**
     * 用密钥串secretKey解密encrypt的结果
     */
    public static String decrypt(String cipherText, String secretKey) throws GeneralSecurityException {
        try {
            byte[] data = java.util.HexFormat.of().parseHex(cipherText);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, toKey(secretKey), new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            throw new GeneralSecurityException("not an encrypted value.", e);
        }
    }

    /**
     * 用配置的密钥解密；不是密文的值原样返回
     */
    public static String decrypt(String value) {
        if (null == value || value.length() == 0) {
            return value;
        }
        try {
            return decrypt(value, RepositoryConfigUtil.querySecretKey());
        } catch (GeneralSecurityException e) {
            logger.warn("value is not encrypted with the configured key, kept as it is.");
            return value;
        } catch (IllegalStateException e) {
            logger.warn("no secret key configured, value kept as it is.");
            return value;
        }
    }

    /**
     * EPG参数值的解密
     */
    public static String decryptEpgParmValue(String parmName, String parmValue) {
        if (logger.isDebugEnable()) {
            logger.debug("decrypt epg parameter " + parmName);
        }
        return decrypt(parmValue);
    }

    /**
     * 解密FTP地址中的口令。urlSeparator分隔多个地址，pathSeparator是用户信息前的分隔符
     * (如 ftp://user:pwd@host/dir 中的 "/")；两者为空时整个值即是口令。
     */
    public String decryptFtpUrl(String value, String urlSeparator, String pathSeparator) {
        if (null == value || urlSeparator.length() == 0 || pathSeparator.length() == 0) {
            return decrypt(value);
        }
        String[] urls = value.split(java.util.regex.Pattern.quote(urlSeparator), -1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            int at = url.lastIndexOf('@');
            int start = url.lastIndexOf(pathSeparator, at) + pathSeparator.length();
            int colon = url.indexOf(':', start);
            if (at > 0 && colon > 0 && colon < at) {
                url = url.substring(0, colon + 1) + decrypt(url.substring(colon + 1, at)) + url.substring(at);
            }
            result.append(i == 0 ? "" : urlSeparator).append(url);
        }
        return result.toString();
    }

    private static SecretKeySpec toKey(String secretKey) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((null == secretKey ? "" : secretKey).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
