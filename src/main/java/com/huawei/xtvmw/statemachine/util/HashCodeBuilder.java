package com.huawei.xtvmw.statemachine.util;

/**
 * Builder for hash code
 */
public class HashCodeBuilder {

    /**
     * rank
     */
    private int rank = 0;

    /**
     * hash code
     */
    private int hashCode = 0;

    /**
     * Constructor
     */
    public HashCodeBuilder() {

    }

    /**
     * Constructor
     * 
     * @param currentRank
     *            current rank
     */
    public HashCodeBuilder(int currentRank) {
        // Each append multiplies the hash so far by rank. With the default rank of 0, earlier
        // values are discarded and the result is the last appended value.
        this.rank = currentRank;
    }

    /**
     * append with int
     * 
     * @param iVal
     *            to be set
     * @return object reference
     */
    public HashCodeBuilder append(int iVal) {
        // Example with rank 31: append(1) then append(2) gives 0*31+1 = 1, then 1*31+2 = 33; int
        // overflow wraps silently.
        this.hashCode = this.hashCode * this.rank + iVal;
        return this;
    }

    /**
     * append with long
     * 
     * @param longVal
     *            long
     * @return object reference
     */
    public HashCodeBuilder append(long longVal) {
        // Long.hashCode folds the high and low 32 bits together.
        this.hashCode = this.hashCode * this.rank + (new Long(longVal)).hashCode();
        return this;
    }

    /**
     * append with bool
     * 
     * @param booleanVal
     *            bool
     * @return object reference
     */
    public HashCodeBuilder append(boolean booleanVal) {
        // Boolean.hashCode is 1231 for true and 1237 for false.
        this.hashCode = this.hashCode * this.rank + (new Boolean(booleanVal)).hashCode();
        return this;
    }

    /**
     * append with string
     * 
     * @param stringVal
     *            string
     * @return object reference
     */
    public HashCodeBuilder append(String stringVal) {
        // A null is skipped rather than counted, so (null, "a") hashes like ("a") alone.
        if (null != stringVal) {
            this.hashCode = this.hashCode * this.rank + stringVal.hashCode();
        }

        return this;
    }

    /**
     * append with object
     * 
     * @param obVal
     *            object
     * @return object reference
     */
    public HashCodeBuilder append(Object obVal) {
        if (null != obVal) {
            this.hashCode = this.hashCode * this.rank + obVal.hashCode();
        }

        return this;
    }

    /**
     * hash code
     * 
     * @return hash code
     */
    public int toHashCode() {
        return this.hashCode;
    }
}
