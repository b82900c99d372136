package com.huawei.iptvmw.facade.bean.info;

/**
 * What to do with a hot keyword when it is written back.
 */
public enum KeywordProcessTypeEnum {
    ADD, UPDATE, DELETE
}
