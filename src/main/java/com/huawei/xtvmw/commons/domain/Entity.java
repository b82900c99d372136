/*
 * Serializable entities that expose a String identifier through getEntityId.
 */
package com.huawei.xtvmw.commons.domain;

import java.io.Serializable;

/**
 *     
 * 该类实现的功能 数据实体接口
 *         
 */
public interface Entity extends Serializable
{
    String getEntityId();
}
