package com.huawei.xtvmw.statemachine.util;

/**
 * value operator
 */
public class ValueOper {

    /**
     * value of object
     */
    private Object value;

    /**
     * is remove
     */
    private boolean isRemove = false;

    /**
     * is submited
     */
    private boolean isSubmited = false;

    /**
     * value operator
     * 
     * @param newValue new value
     */
    public ValueOper(Object newValue) {
        this.value = newValue;
    }

    /**
     * return the value of the object
     * 
     * @return value of object
     */
    public Object getValue() {
        return value;
    }

    /**
     * is removed
     * 
     * @return is removed
     */
    public boolean isRemoved() {
        return isRemove;
    }

    /**
     * is submitted
     * 
     * @return issubmited
     */
    public boolean isSubmit() {
        return isSubmited;
    }

    /**
     * remove the object
     */
    public void remove() {
        // Only marks the entry; LocalValueList.trim drops marked entries.
        this.isRemove = true;
    }

    /**
     * set the value
     * 
     * @param value value
     */
    public void setValue(Object value) {
        // The flags are untouched, so a removed or submitted entry stays that way after a new
        // value is set.
        this.value = value;
    }

    /**
     * submit data
     */
    public void submit() {
        // Marks the entry; LocalValueList.trim drops it together with every entry after it.
        this.isSubmited = true;
    }
}
