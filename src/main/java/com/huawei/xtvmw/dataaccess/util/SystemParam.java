/*
 * Holds two adjustable day counts in static fields, both starting at 7 and changed through static
 * setters, plus a fixed per-table user limit of 100000 returned by its getter.
 */
package com.huawei.xtvmw.dataaccess.util;

/**
 * 系统参数类
 * 
 * 
 */
public class SystemParam
{
    /**
     * 判断新片的默认值
     */
    public static final int DEFAULT_NEWFILEDAYS = 7;
    
    /**
     * maximum user in table
     */
    public static final int MAXUSERPERTABLE = 100000;
    
    public static final int DEFAULT_ABATEFILMDAYS = 7;     
    
    private static int newFilmDays = DEFAULT_NEWFILEDAYS;
    
    private static int abateFilmDays = DEFAULT_ABATEFILMDAYS;
    
    public static int getNewFilmDays()
    {
        return newFilmDays;
    }
    public static int getAbateFilmDays()
    {
        return abateFilmDays;
    }
    /**
     * Neither setter checks its argument, so zero or negative day counts are stored as given.
     */
    public static void setAbateFilmDays(int abateFilmDays)
    {
        SystemParam.abateFilmDays = abateFilmDays;
    }
    
    public static void setNewFilmDays(int newFilmDays)
    {
        SystemParam.newFilmDays = newFilmDays;
    }

    public static int getMaxuserpertable()
    {
        return MAXUSERPERTABLE;
    }
}
