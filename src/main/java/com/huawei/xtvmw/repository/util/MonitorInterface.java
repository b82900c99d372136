package com.huawei.xtvmw.repository.util;

import java.util.List;

/**
 * used for execution speed monitor
 * 
 */
public interface MonitorInterface
{
    /**
     * get the speed information for the given date
     * 
     * @param dateStr date string
     * @return List<SpeedInfo>
     */
    public List<SpeedInfo> getSpeed(String dateStr);

    /**
     * get the speed average information for the given date
     * 
     * @param dateStr date string
     * @return List<SpeedInfo>
     */
    public List<SpeedInfo> getAverage(String dateStr);
}
