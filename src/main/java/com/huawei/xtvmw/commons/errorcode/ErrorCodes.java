/*
 * Keeps ErrorCode entries in insertion order; getErrorCodeList returns the live list itself, so
 * callers' changes show here.
 */
package com.huawei.xtvmw.commons.errorcode;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应错误码xml文件的ErrorCodes根标签
 * 
 */
public class ErrorCodes {
    private List<ErrorCode> errorCodeList = new ArrayList<ErrorCode>();

    public List<ErrorCode> getErrorCodeList() {
        return errorCodeList;
    }

    public void addErrorCode(ErrorCode errorCode) {
        errorCodeList.add(errorCode);
    }
}
