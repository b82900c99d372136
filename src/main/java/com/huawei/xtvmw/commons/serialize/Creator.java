/*
 * Maps a concrete collection class to an int id written in list and map headers; JDK_ID (-1) marks
 * the JDK fallback.
 */
package com.huawei.xtvmw.commons.serialize;

public interface Creator<E>
{
    int JDK_ID = -1;

    int ARRAY_LIST = 1;

    int LINKED_LIST = 2;

    int HASH_MAP = 11;

    int CONCURRENT_HASH_MAP = 12;

    int getId();

    Class getClazz();

    E newInstance();
}
