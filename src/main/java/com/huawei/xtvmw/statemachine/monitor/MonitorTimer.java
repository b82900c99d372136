/*
 * Daemon Timer that keeps a count of its scheduled tasks so TimeoutMonitor can reuse the least
 * loaded one. Its schedule takes delays in seconds, and purge subtracts the removed cancelled
 * tasks from that count.
 */
package com.huawei.xtvmw.statemachine.monitor;

import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于监控超时的Timer
 */
class MonitorTimer extends Timer
{
	private static final int SECOND = 1000;

	// 长度比较器
	static final Comparator<MonitorTimer> COMPARATOR = new Comparator<MonitorTimer>()
	{
		// Orders timers by task count, smallest first and nulls first, so a sorted pool starts
		// with the least loaded timer.
		public int compare(final MonitorTimer o1, final MonitorTimer o2)
		{
			if ((null == o1) && (null == o2))
			{
				return 0;
			}
			if (null == o1)
			{
				return -1;
			}
			if (null == o2)
			{
				return 1;
			}
			return o1.getTaskSize() - o2.getTaskSize();
		}
	}; // End of COMPARATOR

	private int taskSize = 0; // 当前Timer中的监控实例大小

	private Object syncObj = new Object();

	int getTaskSize()
	{
		return this.taskSize;
	}

	MonitorTimer()
	{
		// A daemon timer thread does not keep the JVM alive on its own.
		super(true);
	}

	/**
	 * 添加监控任务
	 */
	public void schedule(final TimerTask task, final long delay)
	{
		// The delay is read as seconds, so a timeout of 5 runs the task after 5000 ms.
		super.schedule(task, delay * SECOND);

		synchronized (this.syncObj)
		{
			taskSize++;
		}
	}

	public int purge()
	{
		synchronized (this.syncObj)
		{
			// Holding syncObj keeps this subtraction from interleaving with the increment in
			// schedule.
			int n = super.purge();
			taskSize -= n;
			return n;
		}
	}
}
