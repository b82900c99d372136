/*
 * Keeps a static registry of PerformanceWatchable objects keyed by their names, together with a
 * volatile collection flag. setStart records the flag and then starts or stops every object
 * registered at that moment. Loading the class launches a daemon thread running a DataWriter.
 * getFilePath builds a timestamped file name under a collect directory in appserver.home.
 */
package com.huawei.xtvmw.repository;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * 性能数据收集器
 */
public class PerformanceDataCollector {
	/**
	 * 性能对象集合
	 */
	private static ConcurrentHashMap<String, PerformanceWatchable> pwMap = new ConcurrentHashMap<String, PerformanceWatchable>();

	/**
	 * 控制性能数据收集的开关
	 */
	private static volatile boolean start = false;

	private static Thread thread = null;

	/**
	 * 把一个PerformanceWatchable添加到要收集的性能对象集合pwMap中
	 * 
	 * @param pw
	 */
	public static void addWatch(PerformanceWatchable pw) {
		// A name already present is replaced, and the object is not started here even when
		// collection is already on.
		pwMap.put(pw.getPWName(), pw);
	}

	/**
	 * 返回性能数据收集的开关
	 * 
	 * @return
	 */
	public static boolean isStart() {
		return start;
	}

	/**
	 * 设置性能数据收集的开关，并相应地开启或停止所有性能对象的监视
	 * 
	 * @param pstart
	 */
	public static void setStart(boolean pstart) {
		// The flag is written before the loop so the loop reads the new value; iterating the
		// concurrent map tolerates concurrent addWatch calls.
		PerformanceDataCollector.start = pstart;
		Iterator<Map.Entry<String, PerformanceWatchable>> itr = pwMap.entrySet()
				.iterator();
		while (itr.hasNext()) {
			Map.Entry<String, PerformanceWatchable> entry = itr.next();
			if (start) {
				entry.getValue().start();
			} else {
				entry.getValue().stop();
			}
		}
	}

	/**
	 * 获取文件路径
	 * 
	 * @return
	 */
	public static String getFilePath() {
		// With appserver.home unset, home is null and trim throws NullPointerException.
		String home = System.getProperty("appserver.home");
		StringBuffer absolutePath = new StringBuffer(home.trim());
		absolutePath.append(System.getProperty("file.separator"));
		absolutePath.append("collect");
		File tempFile = new File(absolutePath.toString());
		if (!tempFile.exists()) {
			tempFile.mkdir();
		}
		absolutePath.append(System.getProperty("file.separator"));
		// Names have one-second resolution, so two calls within the same second return the same
		// path.
		absolutePath.append(FastDateFormat.getInstance("yyyyMMdd-HHmmss")
				.format(new Date())
				+ ".collect");
		return absolutePath.toString();
	}

	/**
	 * 启动运行DataWriter的后台线程。
	 */
	static {
		thread = new Thread(new DataWriter());
		thread.setName("PeformanceCollector");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 谨慎使用
	 * 
	 * @return
	 */
	public static ConcurrentHashMap<String, PerformanceWatchable> getPwMap() {
		return pwMap;
	}
}
