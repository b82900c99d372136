/*
 * Declares one method, indexable(), returning a boolean from each implementer.
 */
package com.huawei.xtvmw.commons.domain;

public interface IndexAble
{
    boolean indexable();
    
}
