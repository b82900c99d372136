/*
 * Base class for a set of error codes. A subclass supplies load(), refresh() reruns it, and the
 * protected load(String) passes a file path to the injected ErrorCodeProcessor for parsing.
 * convertInfo reads one entry from a map of parsed codes and returns its display code, message and
 * resolution as a fixed three-element list. setErrorCodeProcessor has to be called before
 * load(String), since the field starts null.
 */
package com.huawei.xtvmw.commons.errorcode;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 错误码基类
 */
public abstract class AbsErrorCode {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(AbsErrorCode.class);

    /**
     * 错误码处理器
     */
    protected ErrorCodeProcessor errorCodeProcessor;

    /**
     * 刷新错误码
     *
     */
    public void refresh() {
        load();
    }

    /**
     * 解析文件错误码
     *
     */
    protected abstract void load();

    /**
     * 解析文件错误码
     * 
     * @param xmlFileName xmlFileName
     */
    protected void load(String xmlFileName) {
        if (logger.isDebugEnable()) {
            logger.debug("Begin load ErrorCode!");
        }
        // The processor's boolean result is not used here, so a failed parse shows up only in the
        // processor's own log.
        errorCodeProcessor.parseErrorCodes(xmlFileName);
        if (logger.isDebugEnable()) {
            logger.debug("End load ErrorCode!");
        }
    }

    /**
     * 生成显示信息
     * 
     * @param errorCodeMaps errorCodeMaps
     * @param strErrorID strErrorID
     * @return List<String>
     */
    protected List<String> convertInfo(Map<String, ErrorCode> errorCodeMaps, String strErrorID) {
        if (logger.isDebugEnable()) {
            logger.debug("load DisplayInfo with errorID " + strErrorID);
        }
        String displayCode = "";
        String displayMsg = "";
        String displayResolve = "";
        List<String> disList = new ArrayList<String>(0);

        // An ID that is absent from the map leaves all three values "", so the list is ["", "",
        // ""] rather than empty. A present entry that lacks one of the properties puts null in
        // that slot.
        if (errorCodeMaps.containsKey(strErrorID)) {
            ErrorCode errorCode = errorCodeMaps.get(strErrorID);
            displayCode = errorCode.getProperty(ErrorCodeConstants.ERRORCODE_NAME_DISPLAYCODE);
            displayMsg = errorCode.getProperty(ErrorCodeConstants.ERRORCODE_NAME_DISPLAYMSG);
            displayResolve = errorCode.getProperty(ErrorCodeConstants.ERRORCODE_NAME_DISPLAYRESOLVE);
        }

        // The positions are fixed: index 0 is the display code, 1 the message and 2 the
        // resolution, and callers read them by index.
        disList.add(0, displayCode);
        disList.add(1, displayMsg);
        disList.add(2, displayResolve);
        if (logger.isDebugEnable()) {
            logger.debug("get DisplayInfo " + disList);
        }
        return disList;
    }

    /**
     * 设置错误码处理器
     * 
     * @param errorCodeProcessor the errorCodeProcessor to set
     */
    public void setErrorCodeProcessor(ErrorCodeProcessor errorCodeProcessor) {
        this.errorCodeProcessor = errorCodeProcessor;
    }
}
