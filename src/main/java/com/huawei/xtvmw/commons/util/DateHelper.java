/*
 * Static date utilities: converting between Date and compact strings, shifting by seconds, days or
 * months, and checking ranges. Formatting ends in date2String, which builds yyyyMMddHHmmss text by
 * hand and, for any other pattern, reuses one FastDateFormat per pattern from the shared formats
 * map. Two caches trade freshness for speed. getCurrentDay keeps yyyyMMdd strings for today
 * through nine days ahead in recentdays, and getCachedTime keeps one timestamp per refresh
 * interval in cachedTimeMap. Each cache starts a daemon thread on first use that rewrites it,
 * synchronizing on recentDaylock or lock.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * 时间相关的辅助处理方法：
 * <ul>
 * <li>时间转换方法
 * <li>时间加减运算
 * <li>时间范围判断
 * </ul>
 * 
 */
public final class DateHelper
{
    
    /**
     * 默认时间格式(年-月-日 小时:分钟:秒):yyyy-MM-dd HH:mm:ss
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * 文件命名时间格式(年月日_小时分钟秒):yyyyMMdd_HHmmss
     */
    public static final String NAME_FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    
    /**
     * Compact 14-digit timestamp pattern; date2String formats it by hand rather than through
     * FastDateFormat.
     */
    public static final String DEF_FILTER_FORMAT = "yyyyMMddHHmmss";
    
    public static final FastDateFormat defFilterFormat = FastDateFormat.getInstance(DEF_FILTER_FORMAT);
    
    public static final ConcurrentHashMap<String, FastDateFormat> formats = new ConcurrentHashMap<String, FastDateFormat>();

    
    /**
     * Maps a refresh interval in milliseconds to the latest timestamp that interval's thread has
     * written.
     */
    private static volatile ConcurrentHashMap<Long,String> cachedTimeMap = new ConcurrentHashMap<Long,String>();
    
    /**
     * Slot k holds the yyyyMMdd string for today plus k days; the length of 10 sets which offsets
     * getCurrentDay can serve from the cache.
     */
    private static volatile String[] recentdays = new String [10];
    
    /**
     * Guards creation of getCachedTime's threads and is the monitor those threads wait on.
     */
    private static Object lock = new Object();
    
    /**
     * Guards the setup of recentdays and the refresh thread's swap, and is the monitor that thread
     * waits on.
     */
    private static Object recentDaylock = new Object();
        
    public static final long DELAY_MINUTE = 60000l;
    
    public static final long DELAY_TENMINUTE = DELAY_MINUTE * 10;
    
    
    static {
    	formats.put(DEF_FILTER_FORMAT,defFilterFormat);
    }
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DateHelper.class);
    
    private DateHelper()
    {
        super();
    }
    
    
    /**
     * 以指定的偏移量调整指定的时间日期
     * 
     * @param date 日期
     * @param iStep 增/减量
     * @return yyyyMMdd 格式的日期串
     */
    public static String adjustDay(Date date, int iStep)
    {
        // Example: 2009-12-31 with iStep 1 gives "20100101"; the shift goes through Calendar, so
        // month and year rollovers are handled.
        return date2String(offsetDay(date, iStep), "yyyyMMdd");
        
    }
 
    /**
     * 时间日期转换方法: 将形如 20071203153000 的时间格式转换为 Date。
     * 
     * @param dateString 待转换的时间字符串=年 4位＋月 2位＋ 日 2位＋时 2位+分 2位＋秒 2位
     * @return 转换后的时间
     */
    public static Date string2Date(String dateString)
    {
        String year = null, month = null, day = null;
        String hour = null, minute = null, seconds = null;
        // Only the first 14 characters are read, so a longer string parses by its prefix; null or
        // shorter input reaches the exception below.
        if (null != dateString && dateString.length() >= 14)
        {
            year = dateString.substring(0, 4);
            month = dateString.substring(4, 6);
            day = dateString.substring(6, 8);
            hour = dateString.substring(8, 10);
            minute = dateString.substring(10, 12);
            seconds = dateString.substring(12, 14);
            // Calendar months start at zero, hence the minus one, so "20071203153000" becomes 3
            // December 2007, 15:30:00 in the default time zone. Non-digit text makes parseInt
            // throw NumberFormatException.
            GregorianCalendar calender = new GregorianCalendar(Integer.parseInt(year),
                    Integer.parseInt(month) - 1,
                    Integer.parseInt(day),
                    Integer.parseInt(hour),
                    Integer.parseInt(minute),
                    Integer.parseInt(seconds));
            return calender.getTime();
        }
        throw new IllegalArgumentException(dateString);
    }
    
    public static String adjustSecond(Date date, int iStep)
    {
        return date2String(offsetSecond(date, iStep), "yyyyMMddHHmmss");
    }
    
    /**
     * 将时间转化为指定格式的字符串
     * 
     * @param date 日期
     * @param format 日期的模板
     * @return 日期对应的字符串
     */
    public static String date2String(Date date, String format)
    {
        // A null date means now.
        if (null == date)
        {
            date = new Date();
        }
        
        if (DEF_FILTER_FORMAT.equals(format)) {
        	
            // The fields are read in the default time zone; getYear counts from 1900 and getMonth
            // from zero, hence the corrections. Each later field is padded to two digits, so
            // 2009-03-05 07:08:09 gives "20090305070809".
            int iYear = date.getYear() + 1900;
            int iMonth = date.getMonth() + 1;
            int iDay = date.getDate();
            int iHour = date.getHours();
            int iMinute = date.getMinutes();
            int iSecond = date.getSeconds();
            
            StringBuilder sb = new StringBuilder(14);
            sb.append(iYear);
            
            if (iMonth < 10)
                sb.append('0');
            sb.append(iMonth);
            
            if (iDay < 10)
                sb.append('0');
            sb.append(iDay);
            
            if (iHour < 10)
                sb.append('0');
            sb.append(iHour);
            
            if (iMinute < 10)
                sb.append('0');
            sb.append(iMinute);
            
            if (iSecond < 10)
                sb.append('0');
            sb.append(iSecond);            
            
            return sb.toString();
        }
        
        // The first call with a pattern builds its formatter and stores it, and later calls reuse
        // it; if two threads miss at once, the last put stays.
        FastDateFormat fdf = formats.get(format);
        if (fdf == null) {
        	fdf = FastDateFormat.getInstance(format);
        	formats.put(format, fdf);
        }
        return fdf.format(date);
              
    }
    
    /**
     * 取得默认格式的时间
     * 
     * @param date 时间
     * @return 时间串
     */
    public static String date2String(Date date)
    {
        return date2String(date, DEFAULT_DATE_FORMAT);
    }
    
    /**
     * 取得指定格式的当前时间
     * 
     * @return String 当前时间的字符串
     */
    public static String getCurrentDate(String format)
    {
        return date2String(new Date(), format);
    }
    
    /**
     * 取得默认格式的当前时间
     * 
     * @return String 当前时间的字符串
     */
    public static String getCurrentDate()
    {
        return getCurrentDate(DEFAULT_DATE_FORMAT);
    }
    
    /**
     * 取得专用于命名文件的时间
     * 
     * @return String 当前时间的字符串
     */
    public static String getNameFileCurrentDate()
    {
        return date2String(new Date(), NAME_FILE_DATE_FORMAT);
    }
    
    public static String getStandardNowTime()
    {
    	
		return getStandardTimeFormat().format(new Date());
	}
    
    public static FastDateFormat getStandardTimeFormat()
    {
    	
		return FastDateFormat.getInstance(DEFAULT_DATE_FORMAT);
	}
    
    
    
    /**
     * 取得当前时间
     * 
     * @return Date
     */
    public static Date getNowDate()
    {
        return new Date();
    }
    
    /**
     * 以指定的偏移量调整指定的时间日期
     * 
     * @param date 待调整的时间
     * @param months 偏移量(正数向后偏,负数向钱偏)
     * @return 时间偏移之后的时间
     */
    public static Date offersetMonth(Date date, int months)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //当前的字段
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        //当月最大的天数
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        //将当前的天数设为1号
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        //月份加上指定的偏值
        calendar.add(Calendar.MONTH, months);
        //新月份的最大天数
        int newMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        //如果原来的日期是月末日期，则偏移后的日期为新月份的月末时间
        if (curDay == maxDay)
        {
            // A month end maps to a month end: 30 April plus one month is 31 May, and 31 January
            // plus one month is the last day of February.
            calendar.set(Calendar.DAY_OF_MONTH, newMaxDay);
        }
        //不是月末时间，但是大于新月份的最大天数
        else if (curDay > newMaxDay)
        {
            // A day past the new month's end is clamped: 30 January plus one month in a non-leap
            // year is 28 February.
            calendar.set(Calendar.DAY_OF_MONTH, newMaxDay);
        }
        else
        {
            // Otherwise the day of month is kept, along with the time of day.
            calendar.set(Calendar.DAY_OF_MONTH, curDay);
        }
        
        //设置时间
        return new Date(calendar.getTimeInMillis());
    }
    
    /**
     * 以指定的偏移量调整指定的时间日期
     * 
     * @param date 待调整的时间
     * @param days 偏移量(正数向后偏,负数向钱偏)
     * @return 时间偏移之后的时间
     */
    public static Date offsetDay(Date date, int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // The result is a new Date, and the caller's date is left as it was.
        date = new Date();
        date.setTime(calendar.getTimeInMillis());
        return date;
    }
    
    /**
     * 以指定的偏移量调整指定的时间日期
     * 
     * @param date 待调整的时间
     * @param second 偏移量(正数向后偏移,负数向前偏移)
     * @return 时间偏移之后的时间
     */
    public static Date offsetSecond(Date date, int second)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, second);
        return new Date(calendar.getTimeInMillis());
    }
    
    /**
     * 判断某时间是否在一开始时间与结束时间之间
     * 
     * @param date 待判断的时间
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @return true 在之间，false 不在之间
     */
    public static boolean isInRange(String date, String beginDate, String endDate)
    {
        if (StringUtil.isNullEmpty(date) || StringUtil.isNullEmpty(beginDate)
                || StringUtil.isNullEmpty(endDate))
        {
            return false;
        }
        
        int dateLen = date.length();
        int beginDateLen = beginDate.length();
        int endDateLen = endDate.length();
        
        // Comparison is by string order, which matches time order only for values of equal length
        // written with zero-padded digits; values of different lengths give false.
        if ((beginDateLen != dateLen) || (dateLen != endDateLen))
        {
            return false;
        }
        
        //判断开始和结束时间的先后顺序：true 是从小到大 false是从大到小
        boolean asc = isAsc(beginDate, endDate);
        //从小到大的话
        if (asc)
        {
            // Both ends are inclusive: with "0800" and "1800", the values "0800", "1200" and
            // "1800" are all in range.
            if ((date.compareTo(beginDate) >= 0) && (date.compareTo(endDate) <= 0))
            {
                return true;
            }
        }
        else
        {
            // A begin later than the end is read as a range that wraps past the end of the cycle.
            // With "2200" and "0600", "2330" and "0300" are in range and "1200" is not. When begin
            // equals end, isAsc is false and this test holds for every value.
            if ((date.compareTo(beginDate) >= 0) || (date.compareTo(endDate) <= 0))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 判断某时间是否在一开始时间与结束时间之间
     * 
     * @param date 待判断的时间
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @return true 在之间，false 不在之间
     */
    public static boolean isInRange(Date date, Date beginDate, Date endDate)
    {
        // Both ends are inclusive and there is no order check, so a begin after the end makes
        // every date fall outside.
        long time = date.getTime();
        long beginTime = beginDate.getTime();
        long endTime = endDate.getTime();
        
        return time >= beginTime && time <= endTime;
    }
    
    /**
     * 判断开始和结束时间的先后顺序：true 是从小到大 false是从大到小
     * 
     * @param firstStr 第一个
     * @param secondStr 第二个
     * @return true 是从小到大 false是从大到小
     */
    private static boolean isAsc(String firstStr, String secondStr)
    {
        return firstStr.compareTo(secondStr) < 0;
    }
    
    /**
     * 将DMCLCS的时间格式转化为固定长度14位的字符串形式
     * 
     * @param dateStr 时间串
     * @return 固定长度14位的字符串形式
     */
    public static String turnTo14DateString(String dateStr)
    {
        //2009-10-10 11:30:38 19位标准长度
        String result = null;
        // Takes the digit groups at fixed positions of a 19-character "yyyy-MM-dd HH:mm:ss" text,
        // so "2009-10-10 11:30:38" becomes "20091010113038"; null or shorter input returns null.
        if ((dateStr != null) && (dateStr.length() >= 19))
        {
            StringBuffer buf = new StringBuffer();
            buf.append(dateStr.substring(0, 4)).append(dateStr.substring(5, 7));
            buf.append(dateStr.substring(8, 10)).append(dateStr.substring(11, 13));
            buf.append(dateStr.substring(14, 16)).append(dateStr.substring(17, 19));
            result = buf.toString();
        }
        return result;
    }
    
    public static Date getCurrentMonth()
    {
        Calendar instance = Calendar.getInstance();
        
        // Hour, minute and second default to zero, so the result is midnight on the first day of
        // the current month in the default time zone.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(instance
                .get(Calendar.YEAR), instance.get(Calendar.MONTH), 1);
        return gregorianCalendar.getTime();
    }
    
    public static String getCurrentDay(int adjust)
    {
        
    	// 超出缓存范围的偏移量直接计算
    	if (adjust < 0 || adjust >= 10) {
    		// Offsets outside 0 to 9, negatives included, are formatted fresh on each call.
    		return adjustDay(new Date(), adjust);
    	} else {
    		String day = recentdays[adjust];
    		if (day == null) {
    			// A second read under the lock keeps two threads from both filling the slot or
    			// both starting the refresh thread.
    			synchronized (recentDaylock) {
    				
    				day = recentdays[adjust];
    				if (day == null) {
    					
    					// Only the call that fills slot 0 starts the refresh thread, which reads
    					// slot 0 on each pass.
    					if (recentdays[0] == null) {
    						
    						recentdays[0] = getCurrentDate("yyyyMMdd");
    						
    						//开始更新线程
    						Thread updateThread = new Thread(new Runnable() {

    							@Override
    							public void run() {
    								
    								while (true) {
    									
    									// Compares the cached day 0 with today's date; a change of
    									// day is noticed within about one minute, the length of
    									// the wait below.
    									if (!recentdays[0].equals(getCurrentDate("yyyyMMdd"))) {
    										//更新全部的days
    										
    										Date currentdate = new Date();
    										String[] newrecentdays = new String[10];
    										for (int k=0;k < newrecentdays.length;k++) {
    											
    											newrecentdays[k] = adjustDay(currentdate, k);
    										}
    										// The whole array is replaced rather than edited in
    										// place, so a reader of the volatile field sees either
    										// the old ten days or the new ten.
    										synchronized (recentDaylock) { recentdays = newrecentdays; }
    									}
    									
    									//等待1分钟的刷新更新时间
    									synchronized (recentDaylock) {
    										try {
												// wait releases recentDaylock while it sleeps, so
												// getCurrentDay callers are not held up for the
												// minute.
												recentDaylock.wait(DELAY_MINUTE);
											} catch (InterruptedException e) {
												e.printStackTrace();
												// The next call starts a new update thread.
												recentdays = new String[10];
												return;
											}
    									}
    									
    								}
    								
    								
    							}
    							
    						});
    						updateThread.setDaemon(true);
    						updateThread.start();    						
    					}     	
                    	
                    	// Slots 1 to 9 are filled on first request and then kept until the refresh
                    	// thread swaps in a new array at the next change of day.
                    	recentdays[adjust] = adjustDay(new Date(), adjust);
                    	return recentdays[adjust];
    				}                    
                    return day;
				}                
    		}
    		return day;
    	}
    }
    
    public static String getCachedTime(long delay)
    {
    	
    	// A delay of zero skips the cache and formats the current time.
    	if (delay == 0) {
    		
    		return getCurrentDate(DEF_FILTER_FORMAT);
    	}    	
    			
    	// Each distinct delay gets its own entry and thread. With DELAY_MINUTE, the text is
    	// rewritten about every 60000 ms, so it can lag the clock by up to a minute.
    	String cachedTime = cachedTimeMap.get(delay);
    	if(cachedTime == null){
        	synchronized(lock){
        		cachedTime =cachedTimeMap.get(delay);
        		if(cachedTime==null){
        			//把第一个更新
        			cachedTimeMap.put(delay, getCurrentDate(DEF_FILTER_FORMAT));
        			
        			//启动更新线程写refreshTime
        			Thread thread = new Thread(new Runnable(){

        				public void run() {
        					while(true){
        					 try {
        						 while(true){
        							 synchronized (lock) {
        								// All interval threads share lock, and wait releases it,
        								// so they do not block one another or new callers.
        								lock.wait(delay);
        							}
        							 cachedTimeMap.put(delay,  getCurrentDate(DEF_FILTER_FORMAT));
        						 }
        					 } catch (InterruptedException e) {
        						 e.printStackTrace();
        						 // Dropping the entry means the next call with this delay starts a
        						 // new thread.
        						 cachedTimeMap.remove(delay);
        						 return;
        					 }
        					}
        				}
        				
        			});            			
        			thread.setDaemon(true);
        			thread.start();
        			return cachedTimeMap.get(delay);
        		}else{
        			return cachedTime;
        		}
        		
        	}    
    	}else {
    		
    		return cachedTime;
    	}      
    	
    }

	/**
	 * Prints today's cached date and the one six days ahead every ten seconds, without end.
	 */
	public static void main(String[] args) {
		
		Object lock = new Object();
		while (true) {
			
			System.out.println(getCurrentDay(0));
			System.out.println(getCurrentDay(6));
			
			synchronized (lock) {
				try {
					lock.wait(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
    
    
}
