package com.huawei.xtvmw.statemachine.util;

/**
 * The type of a activity
 */
public enum ActivityType {

    /**
     * These values match valueOf: 1 is ACTIVE and 0 is INACTIVE.
     */
    ACTIVE(1), INACTIVE(0);

    /**
     * int value
     */
    private final int value;

    /**
     * Constructor for an enum.
     * 
     * @param value
     *            value
     */
    private ActivityType(int value) {
        this.value = value;
    }

    /**
     * retrun the value of a ActivityType object
     * 
     * @return value
     */
    public int value() {
        return this.value;
    }

    /**
     * method of value of
     * 
     * @param value
     *            value
     * @return ActivityType
     */
    public static ActivityType valueOf(int value) {
        ActivityType activityType = ACTIVE;

        // Only 1 maps to ACTIVE; 0, negatives and any other number map to INACTIVE.
        if (value == 1) {
            activityType = ACTIVE;
        } else {
            activityType = INACTIVE;
        }

        return activityType;
    }
}
