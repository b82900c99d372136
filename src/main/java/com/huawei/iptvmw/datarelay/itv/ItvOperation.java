/*
 * Lists the four operations an ITV record can carry: add, delete, update and clear.
 */
package com.huawei.iptvmw.datarelay.itv;

/**
 * ITV中的操作行为
 */
public enum ItvOperation {

    ADD, DELETE, UPDATE, CLEAR

}
