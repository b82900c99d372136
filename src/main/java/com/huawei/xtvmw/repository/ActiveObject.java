/*
 * Contract for objects that can be activated through a single no-argument call.
 */
package com.huawei.xtvmw.repository;

/**<p>
 * 可被激活的对象
 * 
 */
public interface ActiveObject
{

    public void active();
}
