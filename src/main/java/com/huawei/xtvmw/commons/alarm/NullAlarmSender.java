package com.huawei.xtvmw.commons.alarm;

/**
 * 不发送任何告警的 XtvAlarmSender
 *
 */
class NullAlarmSender implements XtvAlarmSender
{
    /**
     * {@inheritDoc}
     * 
     * @param alarmID
     * @return -1
     */
    @Override
    public int faultAlarm(long alarmID)
    {
        // All six methods send nothing and return -1; the factory passes this instance as its
        // default sender.
        return -1;
    }

    /**
     * {@inheritDoc}
     * 
     * @param alarmID
     * @param location
     * @return -1
     */
    @Override
    public int faultAlarm(long alarmID, String location)
    {
        return -1;
    }

    /**
     * {@inheritDoc}
     * 
     * @param alarmID
     * @return -1
     */
    @Override
    public int repairAlarm(long alarmID)
    {
        return -1;
    }

    /**
     * {@inheritDoc}
     * 
     * @param alarmID
     * @param location
     * @return -1
     */
    @Override
    public int repairAlarm(long alarmID, String location)
    {
        return -1;
    }

    /**
     * {@inheritDoc}
     * 
     * @param alarmID
     * @return -1
     */
    @Override
    public int eventAlarm(long alarmID)
    {
        return -1;
    }

    /**
     * {@inheritDoc}
     * 
     * @param alarmID
     * @param location
     * @return -1
     */
    @Override
    public int eventAlarm(long alarmID, String location)
    {
        return -1;
    }
}
