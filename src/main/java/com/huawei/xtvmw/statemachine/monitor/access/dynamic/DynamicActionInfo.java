/*
 * Records one run of an action as its name, an entry time, an exit time and a list of attribute
 * operations, and turns that record into bytes and back. Each field is a Bytable helper, so
 * getByteBuffer asks each helper for its own buffer and joins them in a fixed order, and load
 * hands one shared buffer to the helpers in that same order. byteClone builds an independent copy
 * through the setters, cloning each attribute too, and equals and hashCode cover the same four
 * fields.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.ActionInfo;
import com.huawei.xtvmw.statemachine.monitor.access.AttributeInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableList;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableLong;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class DynamicActionInfo implements ActionInfo, ByteStreamable {

    private static XtvLogger log = XtvLoggerFactory.getLogger(DynamicActionInfo.class);

    private BytableString name = new BytableString();

    private BytableLong entryTime = new BytableLong();

    private BytableLong exitTime = new BytableLong();

    /**
     * Created with an empty DynamicAttributeInfo passed to the BytableList constructor, and
     * written as the last part of the byte buffer.
     */
    private BytableList<DynamicAttributeInfo> attributeList = new BytableList<DynamicAttributeInfo>(
            new DynamicAttributeInfo());

    DynamicActionInfo() {

    }

    /**
     * Stamps the entry time with the current wall-clock milliseconds at construction; the exit
     * time stays at the BytableLong default until setExitTime is called.
     */
    DynamicActionInfo(String name) {
        setEntryTime(System.currentTimeMillis());
        setName(name);
    }

    void setName(String name) {
        this.name.set(name);
    }

    @Override
    public String getName() {
        return name.getValue();
    }

    void setEntryTime(long time) {
        this.entryTime.set(time);
    }

    @Override
    public long getEntryTime() {
        return entryTime.getValue();
    }

    void setExitTime(long time) {
        this.exitTime.set(time);
    }

    @Override
    public long getExitTime() {
        return exitTime.getValue();
    }

    boolean addAttributeInfo(DynamicAttributeInfo attribute) {
        return attributeList.add(attribute);
    }

    @Override
    public List<AttributeInfo> getAttributeList() {
        // Copies into a new ArrayList, so adding to or removing from the returned list leaves the
        // stored attribute list unchanged, though the attribute objects themselves are shared.
        List<AttributeInfo> attrList = new ArrayList<AttributeInfo>();
        attrList.addAll(attributeList);
        return attrList;
    }

    @Override
    public ByteBuffer getByteBuffer() {
        if (log.isDebugEnable()) {
            StringBuffer strBuffer = new StringBuffer("Enter fun getByteBuffer Put Action info : name:");
            strBuffer.append(name.getValue()).append(" enterTime:").append(entryTime.getValue()).append(" exitTime:")
                    .append(exitTime.getValue());
            log.debug(strBuffer.toString());
        }

        ByteBuffer bufferName = name.getByteBuffer();
        ByteBuffer bufferEntryTime = entryTime.getByteBuffer();
        ByteBuffer bufferExitTime = exitTime.getByteBuffer();
        ByteBuffer bufferList = attributeList.getByteBuffer();
        // The total length is the sum of the four part capacities, put one after another as name,
        // entry time, exit time and attribute list; load reads the parts in exactly this order, so
        // the two methods must change together.
        int bodyLen = bufferName.capacity() + bufferEntryTime.capacity() + bufferExitTime.capacity()
                + bufferList.capacity();
        ByteBuffer buffer = ByteBuffer.allocate(bodyLen).put(bufferName).put(bufferEntryTime).put(bufferExitTime)
                .put(bufferList);
        // Each put advances the position; resetting it to 0 lets the reader start at the name
        // instead of finding no bytes remaining.
        buffer.position(0);

        if (log.isDebugEnable()) {
            log.debug("Exit fun getByteBuffer");
        }

        return buffer;
    }

    @Override
    public void load(ByteBuffer buffer) {
        name.load(buffer);
        entryTime.load(buffer);
        exitTime.load(buffer);
        attributeList.load(buffer);
    }

    @Override
    public DynamicActionInfo byteClone() {
        DynamicActionInfo cloneObj = new DynamicActionInfo();
        cloneObj.setName(this.getName());
        cloneObj.setEntryTime(this.getEntryTime());
        cloneObj.setExitTime(this.getExitTime());

        // Each attribute is copied with byteClone rather than added directly, so the clone shares
        // no attribute objects with the original.
        for (int i = 0; i < this.attributeList.size(); i++) {
            cloneObj.attributeList.add(this.attributeList.get(i).byteClone());
        }

        return cloneObj;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (!(obj instanceof DynamicActionInfo)) {
            return false;
        }

        DynamicActionInfo other = (DynamicActionInfo) obj;
        if (this.name.equals(other.name) && this.entryTime.equals(other.entryTime)
                && this.exitTime.equals(other.exitTime) && this.attributeList.equals(other.attributeList)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, in the same order.
        return new HashCodeBuilder().append(name).append(entryTime).append(exitTime).append(attributeList)
                .toHashCode();
    }

}
