/*
 * Records one activity event as an activity type, the time it happened and the name of the sending
 * thread, and converts that record to and from bytes. The type is stored as its integer value and
 * turned back into an ActivityType on each read, while the time and sender are kept in Bytable
 * helpers. getByteBuffer writes the three parts in a fixed order that load reads back in the same
 * order, and byteClone copies them through the getters and setters.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.ActivityInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableInteger;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableLong;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.BytableString;
import com.huawei.xtvmw.statemachine.util.ActivityType;
import com.huawei.xtvmw.statemachine.util.HashCodeBuilder;

import java.nio.ByteBuffer;

class DynamicActivityInfo implements ActivityInfo, ByteStreamable {

    private static XtvLogger log = XtvLoggerFactory.getLogger(DynamicActivityInfo.class);

    private BytableInteger activity = new BytableInteger();

    private BytableLong activityTime = new BytableLong();

    private BytableString sender = new BytableString();

    DynamicActivityInfo() {

    }

    /**
     * Captures the current wall-clock time and the calling thread's name at construction, so the
     * record shows which thread raised the activity and when.
     */
    DynamicActivityInfo(ActivityType activity) {
        setActivity(activity);
        setActivityTime(System.currentTimeMillis());
        setSender(Thread.currentThread().getName());
    }

    void setActivity(ActivityType activity) {
        // Only the integer from value() is kept; getActivity maps it back with
        // ActivityType.valueOf, and a null activity fails here with a NullPointerException.
        this.activity.set(activity.value());
    }

    @Override
    public ActivityType getActivity() {
        return ActivityType.valueOf(activity.getValue());
    }

    void setActivityTime(long time) {
        activityTime.set(time);
    }

    @Override
    public long getActivityTime() {
        return activityTime.getValue();
    }

    void setSender(String sender) {
        this.sender.set(sender);
    }

    @Override
    public String getSender() {
        return sender.getValue();
    }

    @Override
    public ByteBuffer getByteBuffer() {
        if (log.isDebugEnable()) {
            log.debug("Enter fun getByteBuffer");
        }

        ByteBuffer bufferActivity = activity.getByteBuffer();
        ByteBuffer bufferActivityTime = activityTime.getByteBuffer();
        ByteBuffer bufferSender = sender.getByteBuffer();
        // Sized as the sum of the three part capacities; the order activity, time, sender must
        // match load, or each field would be read from the wrong bytes.
        int bodyLen = bufferActivity.capacity() + bufferActivityTime.capacity() + bufferSender.capacity();
        ByteBuffer buffer = ByteBuffer.allocate(bodyLen).put(bufferActivity).put(bufferActivityTime)
                .put(bufferSender);
        // Rewinds after the puts so the returned buffer is read from its first byte.
        buffer.position(0);

        if (log.isDebugEnable()) {
            log.debug("Exit fun getByteBuffer");
        }

        return buffer;
    }

    @Override
    public void load(ByteBuffer buffer) {
        activity.load(buffer);
        activityTime.load(buffer);
        sender.load(buffer);
    }

    @Override
    public DynamicActivityInfo byteClone() {
        DynamicActivityInfo cloneObj = new DynamicActivityInfo();
        // Goes through getActivity and setActivity, so the type is converted from int to
        // ActivityType and back rather than copied as a raw int.
        cloneObj.setActivity(this.getActivity());
        cloneObj.setActivityTime(this.getActivityTime());
        cloneObj.setSender(this.getSender());

        return cloneObj;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (!(obj instanceof DynamicActivityInfo)) {
            return false;
        }

        DynamicActivityInfo other = (DynamicActivityInfo) obj;
        if (this.activity.equals(other.activity) && this.activityTime.equals(other.activityTime)
                && this.sender.equals(other.sender)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(activity).append(activityTime).append(sender).toHashCode();
    }

}
