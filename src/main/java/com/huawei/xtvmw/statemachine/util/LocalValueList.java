package com.huawei.xtvmw.statemachine.util;

import java.util.LinkedList;

/**
 * value list
 */
public class LocalValueList extends LinkedList<ValueOper> {

    /**
     * serial version uid
     */
    private static final long serialVersionUID = 1L;

    /**
     * remove the removed values, and the first submitted value with all values after it
     */
    public void trim() {
        System.runFinalization();
        boolean needRemoves = false;
        int index = 0;
        // The index advances only when an entry is kept, because each remove shifts the later
        // entries down.
        while (index < this.size()) {
            if (needRemoves) {
                this.remove(index);
                continue;
            }
            // The first submitted entry and everything after it are dropped; example: [a, removed
            // b, submitted c, d] becomes [a].
            if (this.get(index).isSubmit()) {
                needRemoves = true;
                this.remove(index);
                continue;
            }
            if (this.get(index).isRemoved()) {
                this.remove(index);
                continue;
            }
            index = index + 1;
        }
    }
}
