package com.huawei.xtvmw.commons.alarm;

/**
 * Alarm reporting by id: faultAlarm raises an alarm, repairAlarm clears it and eventAlarm sends a
 * notice. Each has a variant with a location string, and all return an int result, -1 from the
 * null sender.
 */
public interface XtvAlarmSender
{

    /**
     * 上报指定alarm告警id产生告警
     * 
     * @param alarmID
     *            long
     * @return int
     */
    public int faultAlarm(long alarmID);

    /**
     * 上报指定alarm告警id产生告警
     * 
     * @param alarmID
     *            long
     * @param location
     *            String
     * @return int
     */
    public int faultAlarm(long alarmID, String location);

    /**
     * 上报指定alarm告警id产生清除告警
     * 
     * @param alarmID
     *            long
     * @return int
     */
    public int repairAlarm(long alarmID);

    /**
     * 上报指定alarm告警id产生清除告警
     * 
     * @param alarmID
     *            long
     * @param location
     *            String
     * @return int
     */
    public int repairAlarm(long alarmID, String location);

    /**
     * 上报指定alarm告警id产生通知告警
     * 
     * @param alarmID
     *            long
     * @return int
     */
    public int eventAlarm(long alarmID);

    /**
     * 上报指定alarm告警id产生通知告警
     * 
     * @param alarmID
     *            long
     * @param location
     *            String
     * @return int
     */
    public int eventAlarm(long alarmID, String location);

}
