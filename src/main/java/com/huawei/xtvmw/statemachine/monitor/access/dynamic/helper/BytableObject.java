/*
 * Carries an arbitrary object as a ByteStreamable by running it through Java serialization; the
 * encoded form is a four-byte length followed by the serialized bytes. load reverses this and
 * leaves the buffer just past the record, so a buffer holding several records can be read one
 * after another. byteClone, equals and hashCode all work on the encoded bytes, so a clone is a
 * deep copy and two holders are equal when their objects serialize identically. Failures in either
 * direction are logged and rethrown as UtilException with the MONITOR_IO_ERROR code.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.exception.UtilException;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class BytableObject implements ByteStreamable{
    private static XtvLogger log = XtvLoggerFactory.getLogger(BytableObject.class);
    private Object object = null;
    
    public BytableObject() {
    }

    public BytableObject(Serializable obj) {
        object = obj;
    }

    /**
     * Accepts any Object; for one that is not Serializable, writeObject in getByteBuffer throws
     * NotSerializableException, which surfaces as UtilException.
     */
    public void set(Object obj) {
        object = obj;
    }

    public Object value() {
        return object;
    }

    public ByteBuffer getByteBuffer() {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // For example, a 50-byte serialized form gives a 54-byte buffer: the length 50, then
            // the bytes.
            byte[] byteArray = baos.toByteArray();
            int bodyLen = 4 + byteArray.length;
            ByteBuffer buffer = ByteBuffer.allocate(bodyLen);
            buffer.putInt(byteArray.length).put(byteArray);
            buffer.position(0);
            return buffer;
        } catch (IOException e) {
            // The method declares no checked exceptions, so UtilException reaches callers as an
            // unchecked exception carrying the IOException as its cause.
            UtilException dmcException = new UtilException(DMCStateMachineErrorCode.MONITOR_IO_ERROR,e);
            log.error("[Exception]", dmcException);
            throw dmcException;
        } finally {
            // Both streams are closed whatever the outcome; a failure to close is only logged, so
            // it never replaces the returned buffer or the exception already thrown.
            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                    if (log.isErrorEnable()) {
                        log.error("close Stream error");
                    }
                }
            }
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    if (log.isErrorEnable()) {
                        log.error("close Stream error");
                    }
                }
            }
        }
    }

    @Override
    public void load(ByteBuffer buffer) {
        // The length prefix says how many bytes to take, and get advances the buffer past them so
        // the next record can follow.
        int objLen = buffer.getInt();
        byte[] objArray = new byte[objLen];
        buffer.get(objArray);
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            bais = new ByteArrayInputStream(objArray);
            ois = new ObjectInputStream(bais);
            object = ois.readObject();
        } catch (IOException e) {
            UtilException dmcException = new UtilException(DMCStateMachineErrorCode.MONITOR_IO_ERROR,e);
            if (log.isErrorEnable()) {
                log.error("Load data error", dmcException);
            }
            throw dmcException;
        } catch (ClassNotFoundException e) {
            UtilException dmcException = new UtilException(DMCStateMachineErrorCode.MONITOR_IO_ERROR,e);
            if (log.isErrorEnable()) {
                log.error("Load data error", e);
            }
            throw dmcException;
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    if (log.isErrorEnable()) {
                        log.error("close Stream error");
                    }
                }
            }
            if (null != bais) {
                try {
                    bais.close();
                } catch (IOException e) {
                    if (log.isErrorEnable()) {
                        log.error("close Stream error");
                    }
                }
            }
        }
    }

    @Override
    public BytableObject byteClone() {
        // Copies by encoding and then decoding, so the clone holds a separately deserialized
        // object rather than a shared reference.
        BytableObject cloneObj = new BytableObject();
        cloneObj.load(getByteBuffer());
        return cloneObj;
    }

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof BytableObject)) {
            return false;
        }

        BytableObject other = (BytableObject) obj;
        // Compares the serialized forms; both buffers are rewound, so ByteBuffer.equals sees every
        // byte, including the length prefix.
        return getByteBuffer().equals(other.getByteBuffer());
    }
    
    @Override
    public int hashCode() {
        // Hashes the same bytes that equals compares, keeping the two consistent; each call
        // serializes the object again.
        return getByteBuffer().hashCode();
    }
}
