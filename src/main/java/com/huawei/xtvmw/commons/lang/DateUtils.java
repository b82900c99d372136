/*
 * Converts between Date objects and compact digit strings, and shifts instants by a time-zone
 * offset. Formatting and parsing go through two caches keyed by the format pattern. The five fixed
 * layouts, from yyyyMM to yyyyMMddHHmmss, map to converters that cut or read a fixed-length digit
 * string. Any other pattern gets a generic converter, built on first use and then kept. The zone
 * methods add or subtract the zone's raw offset minus a daylight value given in seconds, and the
 * string overloads chain parse, shift and format with one pattern; parse failures come back as
 * null rather than as exceptions.
 */
package com.huawei.xtvmw.commons.lang;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * 允许预定义的时间格式：
 * <ul>
 *  <li>STANDARD_14：年月日小时分钟秒(YYYYMMDDHHMMSS:14)</li>
 *  <li>STANDARD_8：年月日(YYYYMMDD:8)</li>
 * </ul>
 * 允许直接使用类似yyyyMMdd的时间格式
 */
public class DateUtils {
    public final static String STANDARD_14 = "yyyyMMddHHmmss";

    public final static String STANDARD_8 = "yyyyMMdd";

    /**
     * Maps a format pattern to its formatter. The five fixed patterns are seeded in the static
     * block and getDsConverter adds every other pattern it is asked for, so the map grows with
     * each distinct pattern used.
     */
    private static final Map<String, DsConverter> DS_MAPPING;

    /**
     * Maps a format pattern to its parser, seeded in the static block and grown by getSdConverter
     * in the same way as DS_MAPPING.
     */
    private static final Map<String, SdConverter> SD_MAPPING;

    /**
     * Turns dstOfset seconds into milliseconds in the zone shifts, and turns the millisecond
     * difference in compareTime into seconds.
     */
    private static final int MS_PER_SECOND = 1000;
    static {
        DS_MAPPING = new ConcurrentHashMap<String, DsConverter>();
        // Each fixed converter stores the digit count of its pattern, for example 12 for
        // yyyyMMddHHmm. That count must equal the pattern's length, because the converters slice
        // strings by position.
        DS_MAPPING.put(STANDARD_14, new StandardDsConverter(14));
        DS_MAPPING.put("yyyyMMddHHmm", new StandardDsConverter(12));
        DS_MAPPING.put("yyyyMMddHH", new StandardDsConverter(10));
        DS_MAPPING.put(STANDARD_8, new StandardDsConverter(8));
        DS_MAPPING.put("yyyyMM", new StandardDsConverter(6));

        SD_MAPPING = new ConcurrentHashMap<String, DateUtils.SdConverter>();
        SD_MAPPING.put(STANDARD_14, new StandardSdConverter(14));
        SD_MAPPING.put("yyyyMMddHHmm", new StandardSdConverter(12));
        SD_MAPPING.put("yyyyMMddHH", new StandardSdConverter(10));
        SD_MAPPING.put(STANDARD_8, new StandardSdConverter(8));
        SD_MAPPING.put("yyyyMM", new StandardSdConverter(6));
    }

    public static final Date getZoneTime(Date utcDate, TimeZone zone) {
        return getZoneTime(utcDate, zone, 0);
    }

    /**
     * 零时区日期转换成指定时区的时间<br/>
     * 即, 日期在时区零的时间, 在转换成指定时区以后逝去的时间是什么?<br/>
     * 
     * @param utcDate  零时区的时间
     * @param zone     要转换的时区
     * @param dstOfset 夏令时
     */
    public final static Date getZoneTime(Date utcDate, TimeZone zone,
            int dstOfset) {
        // The raw offset is in milliseconds and leaves out the zone's own daylight rules, so only
        // dstOfset (in seconds) accounts for daylight time. A null zone throws
        // NullPointerException here, before the date is looked at.
        int offset = zone.getRawOffset(); // 时区差
        // With no offset and no daylight value, the very same Date instance is returned, and that
        // includes a null date.
        if (0 == offset && 0 == dstOfset)
            return utcDate; // 时区差为0
        if (null == utcDate)
            return utcDate;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(utcDate);
        // Example: GMT+08:00 gives 28,800,000 ms; with dstOfset 3600 the shift is 28,800,000 -
        // 3,600,000 = 25,200,000 ms, so 11:57:56 becomes 18:57:56.
        calendar.add(Calendar.MILLISECOND, offset - dstOfset*MS_PER_SECOND);// 加上时区差，减去夏令时
        return new Date(calendar.getTimeInMillis());
    }

    public final static Date getUtcTime(Date zoneDate, TimeZone zone) {
        return getUtcTime(zoneDate, zone, 0);
    }

    /**
     * 非零时区日期转换成零时区的时间<br/>
     * 即, 日期在指定时区的时间, 在转换成零时区以后逝去的时间是什么?<br/>
     * 
     * @param zoneDate 非零时区的时间
     * @param zone     指定时区的时区
     * @param dstOfset 夏令时
     */
    public final static Date getUtcTime(Date zoneDate, TimeZone zone, int dstOfset) {
        int offset = zone.getRawOffset(); // 获得时的时区差
        if (0 == offset && 0 == dstOfset)
            return zoneDate; // 时区差为0
        if (null == zoneDate)
            return zoneDate;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(zoneDate);
        // The exact inverse of the shift in getZoneTime. For GMT+08:00 and dstOfset 0, 19:57:56
        // moves back 28,800,000 ms to 11:57:56, so a round trip with the same arguments gives back
        // the original instant.
        calendar.add(Calendar.MILLISECOND, -(offset - dstOfset*MS_PER_SECOND));// 减去时区差，加上夏令时
        return new Date(calendar.getTimeInMillis());
    }

    public final static Date getZoneTime(Date utcDate, String timeZone) {
        return getZoneTime(utcDate, timeZone, 0);
    }

    public final static Date getZoneTime(Date utcDate, String timeZone,
            int dstOfset) {
        // TimeZone.getTimeZone falls back to GMT for an unknown ID. The offset is then 0, so with
        // dstOfset 0 the date comes back unshifted.
        return getZoneTime(utcDate, TimeZone.getTimeZone(timeZone), dstOfset);
    }

    /**
     * 这个调用相当于<b>调用方法<code> Date getUtcTime(Date zoneDate, TimeZone zone)</code></b>
     * 
     * @param zoneDate 指定时区的时间
     * @param timeZone ID为timeZone的时区
     */
    public final static Date getUtcTime(Date zoneDate, String timeZone) {
        return getUtcTime(zoneDate, timeZone, 0);
    }

    /**
     * 这个调用相当于<b>调用方法<code>Date getUtcTime(Date zoneDate, TimeZone zone, int dstOfset)</code></b>
     * 
     * @param zoneDate 指定时区的时间
     * @param timeZone ID为timeZone的时区
     * @param dstOfset 夏令时
     */
    public final static Date getUtcTime(Date zoneDate, String timeZone,
            int dstOfset) {
        return getUtcTime(zoneDate, TimeZone.getTimeZone(timeZone), dstOfset);
    }

    /**
     * 返回一个Java格式的时间（默认是yyyyMMddHHmmss）
     */
    public final static Date parseDate(String strDate) {
        return parseDate(strDate, STANDARD_14);
    }

    /**
     * 把指定格式的时间转换成Java格式的时间
     * 
     * @format 指定的时间格式
     */
    public final static Date parseDate(String strDate, String format) {
        // A null result means the text did not fit the format; the fixed converters also reject
        // any string whose length differs from the pattern's.
        return getSdConverter(format).convert(strDate);
    }

    /**
     * 时间对象转换成格式化字符串：默认使用STANDARD_14指定的时间格式
     */
    public final static String formatDate(Date date) {
        return formatDate(date, STANDARD_14);
    }

    /**
     * 时间对象转换成格式化字符串：使用格式format指定的时间格式
     */
    public final static String formatDate(Date date, String format) {
        // A null date is replaced by the current time, so formatDate(null) yields the present
        // moment instead of failing.
        if (null == date)
            date = new java.util.Date(); // 当前时间
        return getDsConverter(format).convert(date);
    }

    /**
     * 按照指定时间格式获取当前时间的字符串
     */
    public final static String getCurrentTime(String format) {
        return formatDate(new Date(), format);
    }

    /**
     * 按照默认时间格式获取当前时间的字符串
     */
    public final static String getCurrentTime() {
        return formatDate(new Date());
    }

    /**
     * 返回当前月 （yyyyMM）
     */
    public final static String getCurrentMonth() {
        return formatDate(new Date(), "yyyyMM");
    }

    /**
     * 给当前日期增加数月，或者减少（-）数月
     */
    public final static Date adjustMonth(Date date, int month) {
        // Calendar.add clamps the day of month, so January 31 plus one month lands on the last day
        // of February. A null date throws NullPointerException at the clone.
        date = (Date) date.clone();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, month);
        return c.getTime();
    }

    /**
     * 给当前日期增加数秒，或者减少（-）数秒
     */
    public static Date adjustSecond(Date date, int second) {
        // Working on a clone leaves the caller's Date untouched. The result is that clone moved by
        // the given number of seconds, for example -90 moves it back one and a half minutes.
        date = (Date) date.clone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, second);
        date.setTime(calendar.getTimeInMillis());
        return date;
    }

    /**
     * 给当前日期增加数天，或者减少（-）数天
     */
    public static Date adjustDay(Date date, int day) {
        date = (Date) date.clone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding DAY_OF_MONTH in the default zone keeps the wall-clock time, so a step across a
        // daylight change is not exactly 86,400 seconds.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        date.setTime(calendar.getTimeInMillis());
        return date;
    }

    /**
     * 1. 把零时区时间转换为指定时区的时间<br/>
     * 比如: 时间20110621115756零时区, 对于时区+8.0, 则输出: 20110621195756<br/>
     * 2. 调用示例: <br/>
     * <code>
     * getZoneTime("yyyyMMddHHmmss", "19980810183000", TimeZone.getTimeZone("GMT+08:00"), 0);
     * </code>
     * 
     * @param format   时间的格式
     * @param utcTime  零时区的时间,格式<b>format</b>
     * @param zone     指定的时区
     * @param dstOfset 夏令时
     * 
     * @return 指定时区的时间, 格式<b>format</b>
     */
    public final static String getZoneTime(String format, String utcTime,
            TimeZone zone, int dstOfset) {
        // Parse and format use the same pattern, so the output keeps the input's layout. With the
        // documented call, 19980810183000 at GMT+08:00 becomes 19980811023000, crossing into the
        // next day.
        Date date = parseDate(utcTime, format);
        date = getZoneTime(date, zone, dstOfset);
        return formatDate(date, format);
    }

    /**
     * 非零时区时间转换成零时区的时间<br/>
     * 比如: 时间20110621195756在时区+8.0, 则输出: 20110621115756<br/>
     * 
     * @param format   时间的格式
     * @param utcTime  指定时区的时间,格式<b>format</b>
     * @param zone     指定的时区
     * @param dstOfset 夏令时
     * 
     * @return 零时区的时间,格式format
     */
    public final static String getUtcTime(String format, String utcTime,
            TimeZone zone, int dstOfset) {
        // With dstOfset 3600 at GMT+08:00, the step back is seven hours instead of eight, so
        // 20110621195756 gives 20110621125756.
        Date date = parseDate(utcTime, format);
        date = getUtcTime(date, zone, dstOfset);
        return formatDate(date, format);
    }

    /**
     * <code>
     * 这个调用相当于<b>调用方法:</b>
     * getZoneTime(format, utcTime, TimeZone.getTimeZone(timeZone), dstOfset);
     * </code>
     */
    public final static String getZoneTime(String format, String utcTime,
            String timeZone, int dstOfset) {
        return getZoneTime(format, utcTime, TimeZone.getTimeZone(timeZone), dstOfset);
    }

    /**
     * <code>
     * 这个调用相当于<b>调用方法:</b>
     * getUtcTime(format, utcTime, TimeZone.getTimeZone(timeZone), dstOfset);
     * </code>
     */
    public final static String getUtcTime(String format, String utcTime,
            String timeZone, int dstOfset) {
        return getUtcTime(format, utcTime, TimeZone.getTimeZone(timeZone), dstOfset);
    }

    /**
     * <code>
     * 这个调用相当于<b>调用方法:</b>
     * getZoneTime("yyyyMMddHHmmss", utcTime, zone, dstOfset);
     * </code>
     */
    public final static String getZoneTime(String utcTime, TimeZone zone,
            int dstOfset) {
        return getZoneTime("yyyyMMddHHmmss", utcTime, zone, dstOfset);
    }

    /**
     * <code>
     * 这个调用相当于<b>调用方法:</b>
     * getUtcTime("yyyyMMddHHmmss", utcTime, zone, dstOfset);
     * </code>
     */
    public final static String getUtcTime(String utcTime, TimeZone zone,
            int dstOfset) {
        return getUtcTime("yyyyMMddHHmmss", utcTime, zone, dstOfset);
    }

    /**
     * <code>
     * 这个调用相当于<b>调用方法:</b>
     * getZoneTime("yyyyMMddHHmmss", utcTime, TimeZone.getTimeZone(timeZone), dstOfset);
     * </code>
     */
    public final static String getZoneTime(String utcTime, String timeZone,
            int dstOfset) {
        return getZoneTime(utcTime, TimeZone.getTimeZone(timeZone), dstOfset);
    }

    /**
     * <code>
     * 这个调用相当于<b>调用方法:</b>
     * getUtcTime("yyyyMMddHHmmss", utcTime, TimeZone.getTimeZone(timeZone), dstOfset);
     * </code>
     */
    public final static String getUtcTime(String utcTime, String timeZone,
            int dstOfset) {
        return getUtcTime(utcTime, TimeZone.getTimeZone(timeZone), dstOfset);
    }

    /**
     * Lookup is by the exact pattern text, so yyyyMMdd hits the fixed converter, while any other
     * spelling builds a generic one. If two threads miss at the same moment, each may build a
     * converter; the later put replaces the earlier, and both format alike.
     */
    private final static DsConverter getDsConverter(String format) {
        DsConverter ret = DS_MAPPING.get(format);
        if (null == ret) {
            ret = new GenericDsConverter(format);
            DS_MAPPING.put(format, ret);
        }
        return ret;
    }

    private final static SdConverter getSdConverter(String format) {
        // Uses the same lazy caching as getDsConverter. Once cached, a generic parser is shared by
        // every caller, which is why its convert method is synchronized.
        SdConverter ret = SD_MAPPING.get(format);
        if (null == ret) {
            ret = new GenericSdConverter(format);
            SD_MAPPING.put(format, ret);
        }
        return ret;
    }

    private static class GenericDsConverter implements DsConverter {
        private FastDateFormat dateFormat;

        GenericDsConverter(String format) {
            // Unlike the parser below, this converter has no locking, because FastDateFormat is
            // built for concurrent use by many threads.
            dateFormat = FastDateFormat.getInstance(format);
        }

        @Override
        public String convert(Date date) {
            return dateFormat.format(date);
        }
    }

    private static class GenericSdConverter implements SdConverter {
        private SimpleDateFormat dateFormat;

        GenericSdConverter(String format) {
            // SimpleDateFormat keeps mutable state while it parses, so calls on this shared
            // instance are serialized through the synchronized convert.
            dateFormat = new SimpleDateFormat(format);
        }

        @Override
        public synchronized Date convert(String date) {
            try {
                return dateFormat.parse(date);
            } catch (ParseException e) {
                // A ParseException becomes null, the same contract the fixed parsers follow.
                return null;
            }
        }
    }

    interface DsConverter {
        public String convert(Date date);
    }

    interface SdConverter {
        public Date convert(String date);
    }

    static class StandardDsConverter implements DsConverter {
        private int length;

        StandardDsConverter(int length) {
            this.length = length;
        }

        public String convert(Date date) {
            // The Date getters read the fields in the JVM default time zone, the same zone the
            // default GregorianCalendar uses when parsing, so formatting and parsing agree on the
            // zone.
            int iYear = date.getYear() + 1900;
            int iMonth = date.getMonth() + 1;
            int iDay = date.getDate();
            int iHour = date.getHours();
            int iMinute = date.getMinutes();
            int iSecond = date.getSeconds();

            // Always builds the full 14-digit form, then cuts it to length: 2011-06-21 11:57:56
            // gives 20110621115756, and length 8 keeps 20110621.
            StringBuilder sb = new StringBuilder(14);
            sb.append(iYear);
            if (iMonth < 10) {
                sb.append('0');
            }
            sb.append(iMonth);
            if (iDay < 10) {
                sb.append('0');
            }
            sb.append(iDay);
            if (iHour < 10) {
                sb.append('0');
            }
            sb.append(iHour);
            if (iMinute < 10) {
                sb.append('0');
            }
            sb.append(iMinute);
            if (iSecond < 10) {
                sb.append('0');
            }
            sb.append(iSecond);
            sb.setLength(length);
            return sb.toString();
        }
    }

    static class StandardSdConverter implements SdConverter {
        private int length;

        StandardSdConverter(int length) {
            this.length = length;
        }

        public Date convert(String date) {
            try {
                // The length check is what picks the layout: 201106 is accepted only by the
                // 6-digit converter.
                if ((null == date) || (length != date.length())) { // 长度必须与格式一致
                    return null;
                }
                int iYear = Integer.parseInt(date.substring(0, 4));
                int iMonth = Integer.parseInt(date.substring(4, 6));
                // Parts beyond the pattern take defaults, so 201106 parses to 2011-06-01 00:00:00.
                int iDay = length > 6 ? Integer.parseInt(date.substring(6, 8))
                        : 1;
                int iHour = length > 8 ? Integer.parseInt(date.substring(8, 10))
                        : 0;
                int iMinute = length > 10 ? Integer.parseInt(date.substring(10,
                        12)) : 0;
                int iSecond = length > 12 ? Integer.parseInt(date.substring(12,
                        14)) : 0;
                // Each field is checked against its own range, and any value outside it makes the
                // whole parse return null.
                boolean invalid = (iYear > 9999 || iYear < 1000)
                        || (iMonth > 12 || iMonth < 1)
                        || (iDay > 31 || iDay < 1)
                        || (iHour > 24 || iHour < 0)
                        || (iMinute > 59 || iMinute < 0)
                        || (iSecond > 59 || iSecond < 0);
                if (invalid) { // 任何一项不在有效范围内
                    return null;
                }

                // The calendar uses the default time zone, so the same string maps to different
                // instants on JVMs set to different zones.
                GregorianCalendar gca = new GregorianCalendar(iYear,
                        iMonth - 1, iDay, iHour, iMinute, iSecond);
                return gca.getTime();
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * Compare strDateTime1 with strDateTime2
     * 
     * @param strDateTime1 must match expression "yyyyMMddHHmmss", NOT allow
     *        null
     * @param strDateTime2 must match expression "yyyyMMddHHmmss", NOT allow
     *        null
     * @return difference in seconds: <0 when strDateTime1 is earlier, 0 when
     *         they are equal, >0 when strDateTime1 is later
     * @throws IllegalArgumentException when strDateTime1 or strDateTime2 can
     *         not be converted to Date
     */
    public static long compareTime(String strDateTime1, String strDateTime2)
            throws IllegalArgumentException {
        Date lhs = DateUtils.parseDate(strDateTime1);
        if (null == lhs) {
            throw new IllegalArgumentException("Paragram: strDateTime1["
                    + strDateTime1
                    + "] is invalid, can not be converted to Date!");
        }
        Date rhs = DateUtils.parseDate(strDateTime2);
        if (null == rhs) {
            throw new IllegalArgumentException("Paragram: strDateTime2["
                    + strDateTime2
                    + "] is invalid, can not be converted to Date!");
        }

        // Both inputs are whole seconds, so the division is exact: 20110621115756 against
        // 20110621115656 gives 60.
        return (lhs.getTime() - rhs.getTime()) / MS_PER_SECOND;
    }
}
