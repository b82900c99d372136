/*
 * Static lookup of alarm senders by class or by module name. Both lookups delegate to one shared
 * XtvInversionFactory, built for XtvAlarmSender from a properties file name, a config key and a
 * root name.
 */
package com.huawei.xtvmw.commons.alarm;

import com.huawei.xtvmw.commons.util.XtvInversionFactory;

public abstract class XtvAlarmSenderFactory

{
    private static final String                          ALARM_FILE    = "xtv_alarm.properties";

    private static final String                          ALARM_CONFIG  = "xtv.alarm.config";

    private static final String                          ROOT_ALARM    = "root";

    /**
     * Sender whose methods all return -1 and report nothing; it is handed to the inversion factory
     * along with the file, key and root names.
     */
    private static final XtvAlarmSender                NULL_SENDER   = new NullAlarmSender();

    private static final XtvInversionFactory<XtvAlarmSender> SENDERFACTORY = new XtvInversionFactory<XtvAlarmSender>(XtvAlarmSender.class,
                                                                                ALARM_FILE,
                                              ALARM_CONFIG,
                                              ROOT_ALARM,
                                              NULL_SENDER);

    /**
     * getAlarmSender
     * 
     * @param clazz Class
     * @return AlarmSender
     */
    public static XtvAlarmSender getAlarmSender(Class clazz)
    {
        return SENDERFACTORY.getXtvInversion(clazz);
    }

    /**
     * getAlarmSender
     * 
     * @param module String
     * @return AlarmSender
     */
    public static XtvAlarmSender getAlarmSender(String module)
    {
        return SENDERFACTORY.getXtvInversion(module);
    }

}
