/*
 * Callback through which XStreamAssembler injects the shared XStream into a bean.
 */
package com.huawei.xtvmw.commons.pojo.xstream;

import com.thoughtworks.xstream.XStream;

public interface XStreamAware
{
    void setXstream(XStream xstream);
}
