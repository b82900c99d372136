/*
 * Integer codes for four operation kinds, numbered 0 to 3: update, save, delete and refresh.
 */
package com.huawei.xtvmw.commons;

public interface OperateType
{

    /**
     * 更新
     */
    int UPDATE = 0;

    /** 显式执行保存的 **/
    int SAVE = 1;

    /** 显式执行删除的 **/
    int DELETE = 2;

    /** 刷新数据 **/
    int REFRESH = 3;

}
