/*
 * Callback through which SerializerAssambler hands its shared Serializer to beans that need one.
 */
package com.huawei.xtvmw.commons.serialize;

public interface SerializerAware
{
    void setSerializer(Serializer serializer);

}
