/*
 * Loads error code entries from an XML file and holds them until they are collected.
 * parseErrorCodes binds the file to an ErrorCodes bean through BetwixtUtils. buildErrorCodes then
 * caps the entry count, checks each display message size and puts the entries into errorCodeMaps
 * keyed by their Code property. getErrorCodeMaps returns that map and swaps in an empty one, so
 * each parse result is handed out once. setTotalCodeNum and setDisplayMsgLength should be called
 * before parsing, because both start at 0.
 */
package com.huawei.xtvmw.commons.errorcode;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.BetwixtUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错误码解析转换类
 * 
 */
public class ErrorCodeProcessor {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ErrorCodeProcessor.class);


    /** 错误码的总数 */
    private int totalCodeNum;

    /** 显示消息的长度 */
    private int displayMsgLength;

    /** 错误码Map集合 */
    private Map<String, ErrorCode> errorCodeMaps = Collections
            .synchronizedMap(new HashMap<String, ErrorCode>());

    /** 解析后的错误码 */
    private ErrorCodes beans = null;
    
    /**
     * 保护原有Map集合错误码
     */
    private byte[] lockObj = new byte[0];

    /**
     * 解析errorcode文件
     * 
     * @param location errorcode文件路径
     * @return true 解析成功 false 解析失败
     */
    public boolean parseErrorCodes(String location) {
        if (logger.isDebugEnable()) {
            logger.debug("Begin parseErrorCode xml : " + location);
        }
        boolean parseRet = false;

        // 解析xml填充到javabean
        beans = BetwixtUtils.parseXML2BeanByFilePath(ErrorCodes.class, location);

        // A null bean ends the parse with false before the map is touched.
        if (null == beans) {
            logger.error("Betwixt parse ErrorCode.xml failed!");
            return parseRet;
        }

        parseRet = buildErrorCodes();
        if (logger.isDebugEnable()) {
            logger.debug("End parseErrorCode xml result is " + parseRet);
        }
        return parseRet;
    }

    
    /**
     * 解析错误码：
     * 
     * @return boolean
     */
    private boolean buildErrorCodes() {
        List<ErrorCode> ecList = beans.getErrorCodeList();
        // 校验错误码数量
        if (!validateCodesLength(ecList)) {
            // When there are too many entries, the list is cut to its first totalCodeNum entries
            // instead of failing. For example, 130 entries with a limit of 128 keep entries 0 to
            // 127, and with the default limit of 0 none are kept.
            ecList = ecList.subList(0, totalCodeNum);
        }
        // 校验每个错误码提示信息长度
        synchronized (lockObj) {
            // Holding the lock stops getErrorCodeMaps from swapping the map while it is being
            // filled.
            for (ErrorCode ec : ecList) {
                // The first entry with an over-long message returns false, and the entries after
                // it are not added.
                if (!validateMsgLength(ec.getProperty(ErrorCodeConstants.ERRORCODE_NAME_DISPLAYMSG))) {
                    return false;
                }
                // A repeated Code value replaces the earlier entry.
                errorCodeMaps.put(ec.getProperty(ErrorCodeConstants.ERRORCODE_NAME_CODE), ec);
            }
            if (logger.isDebugEnable()) {
                logger.debug("parse ErrorCodes : " + errorCodeMaps);
            }
        }
        return true;
    }

    /**
     * 错误码提示信息校验
     * 
     * @param proValue proValue
     * @return boolean
     */
    private boolean validateMsgLength(String proValue) {

        int msgLength = ErrorCodeConstants.ERRORCODE_ORG_INT;
        // A null message keeps the value -1, which passes any limit of 0 or more.
        if (null != proValue) {
            try {
                // Size is counted in UTF-8 bytes, not characters. A Chinese character in the
                // common range takes three bytes, so a limit of 144 fits 48 of them.
                msgLength = proValue.getBytes(ErrorCodeConstants.ERRORCODE_ENCODING).length;
            } catch (UnsupportedEncodingException e) {
                logger.error("Encodes String error " + e.toString());
                return false;
            }
        }
        if (displayMsgLength < msgLength) {
            logger.error("ErrorCode's displayMsg length is more than regular length "
                    + displayMsgLength);
            return false;
        }
        return true;
    }

    /**
     * 错误码数量校验
     * 
     * @param ecList ecList
     * @return boolean
     */
    private boolean validateCodesLength(List<ErrorCode> ecList) {

        if (totalCodeNum < ecList.size()) {
            logger.error("ErrorCodes total num is more than regular num " + totalCodeNum);
            return false;
        }

        return true;
    }
    

    
    public void setTotalCodeNum(int totalCodeNum) {
        this.totalCodeNum = totalCodeNum;
    }

    public void setDisplayMsgLength(int displayMsgLength) {
        this.displayMsgLength = displayMsgLength;
    }


    /**
     * 获取原有Map集合错误码
     * 
     * @return Map
     */
    public Map<String, ErrorCode> getErrorCodeMaps() {
        synchronized (lockObj) {
            Map<String, ErrorCode> parsedMap = errorCodeMaps;
            // The field is replaced rather than cleared, so the caller owns the returned map and
            // later parses fill a new one.
            errorCodeMaps = Collections.synchronizedMap(new HashMap<String, ErrorCode>());
            return parsedMap;
        }
    }
}
