/*
 * Pairs a data array with an operation type; loaders hand this back to callers, built from a
 * stored distribution record.
 */
package com.huawei.xtvmw.repository.spotloader;

import java.io.Serializable;

/**
 * 返回对象表现形式
 */
public class SpotObject implements Serializable {

    /**
     * Fixed id that Java serialization uses to match this class across streams.
     */
    private static final long serialVersionUID = -1276141145838460291L;

    private Object[] data;
    private int operateType;

    public SpotObject(Object[] array, int operatorType) {
        this.data = array;
        this.operateType = operatorType;
    }

    public Object[] getData() {
        return data;
    }

    public void setData(Object[] data) {
        this.data = data;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
