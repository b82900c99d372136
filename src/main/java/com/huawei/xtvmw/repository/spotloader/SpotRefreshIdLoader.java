/*
 * Contract for looking up the SpotObject for a timestamp and topic.
 */
package com.huawei.xtvmw.repository.spotloader;

public interface SpotRefreshIdLoader {

    SpotObject loadObject(Object timeStamp, String topic);
}
