/*
 * Each one-argument method passes a null location to its two-argument form, which formats the text
 * with line() and logs it.
 */
package com.huawei.xtvmw.commons.alarm;

import org.apache.log4j.Logger;

/**
 * 把告警写入log4j日志(logger "alarm")的XtvAlarmSender，由xtv_alarm.properties指定；
 * 产生告警记为ERROR，清除告警与通知告警记为WARN，均返回0
 *
 */
public class Log4jAlarmSender implements XtvAlarmSender
{
    /**
     * Looked up by name, so it is configured through the "alarm" logger in the log4j settings, not
     * by this class's name.
     */
    private static final Logger LOG = Logger.getLogger("alarm");

    private static final int SUCCESS = 0;

    @Override
    public int faultAlarm(long alarmID)
    {
        return faultAlarm(alarmID, null);
    }

    @Override
    public int faultAlarm(long alarmID, String location)
    {
        LOG.error(line("fault", alarmID, location));
        return SUCCESS;
    }

    @Override
    public int repairAlarm(long alarmID)
    {
        return repairAlarm(alarmID, null);
    }

    @Override
    public int repairAlarm(long alarmID, String location)
    {
        LOG.warn(line("repair", alarmID, location));
        return SUCCESS;
    }

    @Override
    public int eventAlarm(long alarmID)
    {
        return eventAlarm(alarmID, null);
    }

    @Override
    public int eventAlarm(long alarmID, String location)
    {
        LOG.warn(line("event", alarmID, location));
        return SUCCESS;
    }

    private static String line(String kind, long alarmID, String location)
    {
        // A null location drops the suffix, e.g. faultAlarm(7) logs "fault alarm 7" while
        // repairAlarm(42, "rack1") logs "repair alarm 42 at rack1".
        return kind + " alarm " + alarmID + (null == location ? "" : " at " + location);
    }
}
