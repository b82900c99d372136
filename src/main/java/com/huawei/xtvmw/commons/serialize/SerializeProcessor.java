/*
 * Contract for one wire format: getType is the id written before each body, canSupport decides
 * which classes it takes, and deserialize must read exactly what serialize wrote.
 */
package com.huawei.xtvmw.commons.serialize;

public interface SerializeProcessor<E>
{
    void serialize(SerializeOutputStream out, E obj) throws Exception;

    E deserialize(SerializeInputStream in) throws Exception;

    int getType();

    boolean canSupport(Class clazz);
}
