/*
 * Entry points for turning objects into bytes and back; deserialize reads what serialize wrote,
 * and the ByJdk pair uses Java object streams regardless of registered processors.
 */
package com.huawei.xtvmw.commons.serialize;

import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer
{

    <E> E deserialize(InputStream in) throws Exception;

    void serialize(OutputStream out, Object obj) throws Exception;

    <E> E deserializeByJdk(InputStream in) throws Exception;

    void serializeByJdk(OutputStream out, Object obj) throws Exception;
}
