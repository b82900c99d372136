/*
 * Integer constants for four operation kinds: update, save, delete and refresh.
 */
package com.huawei.xtvmw.dataaccess.repository;

public interface OperateType {
    int UPDATE = 0;
    int SAVE = 1;
    int DELETE = 2;
    int REFRESH = 3;
}
