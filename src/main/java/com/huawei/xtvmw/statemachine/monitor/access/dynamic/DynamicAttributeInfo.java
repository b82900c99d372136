/*
 * Records one attribute operation as the attribute's name and an operation type, and converts it
 * to and from bytes. The operation type is kept as the integer from AttributeActionType.value()
 * and turned back with valueOf when read. An instance can be built from an AttributeAction, from a
 * name and type, or empty, as byteClone does before setting both fields.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.AttributeInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableInteger;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.util.AttributeAction;
import com.huawei.xtvmw.statemachine.util.AttributeActionType;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;

class DynamicAttributeInfo implements AttributeInfo, ByteStreamable {

    private static XtvLogger log = XtvLoggerFactory.getLogger(DynamicAttributeInfo.class);

    private BytableString name = new BytableString();

    private BytableInteger operType = new BytableInteger();

    DynamicAttributeInfo() {

    }

    /**
     * Takes the attribute name and action type from the AttributeAction; a null action type makes
     * setOperType throw a NullPointerException.
     */
    DynamicAttributeInfo(AttributeAction attribute) {
        setName(attribute.getAttribute());
        setOperType(attribute.getActionType());
    }

    DynamicAttributeInfo(String name, AttributeActionType operType) {
        setName(name);
        setOperType(operType);
    }

    void setName(String name) {
        this.name.set(name);
    }

    @Override
    public String getName() {
        return name.getValue();
    }

    public void setOperType(AttributeActionType operType) {
        this.operType.set(operType.value());
    }

    @Override
    public AttributeActionType getOperType() {
        return AttributeActionType.valueOf(operType.getValue());
    }

    @Override
    public ByteBuffer getByteBuffer() {
        if (log.isDebugEnable()) {
            log.debug("Enter fun getByteBuffer");
        }

        ByteBuffer bufferName = name.getByteBuffer();
        ByteBuffer bufferOperType = operType.getByteBuffer();
        // Name first, then operation type; load reads them in this same order, and the sum of the
        // two capacities is the full buffer size.
        int bodyLen = bufferName.capacity() + bufferOperType.capacity();
        ByteBuffer buffer = ByteBuffer.allocate(bodyLen).put(bufferName).put(bufferOperType);
        // Rewinds after the puts so a reader starts at the name rather than at the end.
        buffer.position(0);

        if (log.isDebugEnable()) {
            log.debug("Exit fun getByteBuffer");
        }

        return buffer;
    }

    @Override
    public void load(ByteBuffer buffer) {
        name.load(buffer);
        operType.load(buffer);
    }

    @Override
    public DynamicAttributeInfo byteClone() {
        DynamicAttributeInfo cloneObj = new DynamicAttributeInfo();
        cloneObj.setName(this.getName());
        cloneObj.setOperType(this.getOperType());

        return cloneObj;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (!(obj instanceof DynamicAttributeInfo)) {
            return false;
        }

        DynamicAttributeInfo other = (DynamicAttributeInfo) obj;
        if (this.name.equals(other.name) && this.operType.equals(other.operType)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, in the same order.
        return new HashCodeBuilder().append(name).append(operType).toHashCode();
    }

}
