/*
 * Holds the reference string of one forked state, which is the empty string until set.
 */
package com.huawei.xtvmw.statemachine.builder;

public class ForkedStateInfo
{
    private String ref = "";

    
    public String getRef()
    {
        return ref;
    }

    public void setRef(String ref)
    {
        this.ref = ref;
    }
    
}
