package com.huawei.xtvmw.commons.collections;

/**
 * Supplies the name that SignedList sorts by.
 */
public interface Signable
{
    
    String getSignedName();
}
