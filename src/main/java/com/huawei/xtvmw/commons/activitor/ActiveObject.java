/*
 * Callbacks for a tracked object, one for becoming active and one for timing out.
 */
package com.huawei.xtvmw.commons.activitor;

public interface ActiveObject
{

    void onActive();
    
    void onTimeOut();
    
}
