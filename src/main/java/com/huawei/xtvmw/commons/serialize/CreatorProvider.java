/*
 * Looks up collection creators either by concrete class when writing or by the int id read back
 * from a stream.
 */
package com.huawei.xtvmw.commons.serialize;

public interface CreatorProvider
{
    <E> Creator<E> getCreator(Class clazz);

    <E> Creator<E> getCreator(int id);
}
