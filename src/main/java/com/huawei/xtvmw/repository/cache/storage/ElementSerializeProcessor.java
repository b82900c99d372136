/*
 * Writes an Element as its key and then its value, and reads them back in that order into a new
 * Element. Timestamps, hit count and alive timeout are not written, so a read entry gets the
 * current time as lastUpdateTime and zero statistics.
 */
package com.huawei.xtvmw.repository.cache.storage;

import com.huawei.xtvmw.commons.serialize.SerializeInputStream;
import com.huawei.xtvmw.commons.serialize.SerializeOutputStream;
import com.huawei.xtvmw.commons.serialize.SerializeProcessor;

public class ElementSerializeProcessor implements SerializeProcessor<Element> {
    public boolean canSupport(Class clazz) {
        return Element.class.equals(clazz);
    }

    @Override
    public Element deserialize(SerializeInputStream in) throws Exception {
        Object key = in.readObject();
        Object value = in.readObject();
        return new Element(key, value);
    }

    public int getType() {
        return 99;
    }

    @Override
    public void serialize(SerializeOutputStream out, Element obj) throws Exception {
        out.writeObject(obj.key());
        out.writeObject(obj.value());
    }
}
