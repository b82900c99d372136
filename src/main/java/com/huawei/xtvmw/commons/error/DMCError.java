/*
 * Plain mutable holder that pairs an int error code with a message and a key, to be collected by
 * an Errors implementation; nothing is validated, so unset fields read as 0 or null.
 */
package com.huawei.xtvmw.commons.error;

/**
 * 与Errors结合使用，用于将错误信息与错误码封装到DMCError对象中，再添加到Errors中
 */
public class DMCError {

    private int errorCode;

    private String message;

    private String key;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
