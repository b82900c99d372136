/*
 * Collects trace messages for named targets from any thread into one bounded queue, which
 * TraceLoggerThread writes to files. A global flag plus a set of enabled target names decide,
 * through isTraceEnable, whether a caller should trace. A thread-local holds the current thread's
 * target for the no-argument check. setTraceEnable(true) starts the writer thread, and
 * setTraceEnable(false) waits for it to finish. Each message gets the thread name and time in
 * front and the calling stack frame at the end.
 */
package com.huawei.xtvmw.commons.logger;

import java.io.StringReader;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.LineIterator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang.time.FastDateFormat;

public class TraceLogger {

	/**
	 * Single shared instance; the constructor is private, so getLogger is the only way to obtain
	 * it.
	 */
	private static TraceLogger logger = new TraceLogger();

	// 跟踪开关
	private AtomicBoolean traceFlag = new AtomicBoolean(false);

	// 跟踪的目标
	private ConcurrentMap<String, String> traceTargets = new ConcurrentHashMap<String, String>();

	// 当前线程的跟踪目标
	private ThreadLocal<String> traceTarget = new ThreadLocal<String>();

	public String getTraceTarget() {
		return traceTarget.get();
	}

	public void setTraceTarget(String traceTarget) {
		this.traceTarget.set(traceTarget);
	}

	public void removeTraceTarget() {
		this.traceTarget.remove();
	}

	// 跟踪的日志信息
	private LinkedBlockingDeque<TraceMessage> messagesQueue = new LinkedBlockingDeque<TraceMessage>(
			10000);

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss,S";
	private static final FastDateFormat FAST_DATE_FORMAT = FastDateFormat
			.getInstance(TIME_PATTERN);

	private TraceLoggerThread traceLoggerThread = null;

	public ConcurrentMap<String, String> getTraceTargets() {
		return traceTargets;
	}

	public LinkedBlockingDeque<TraceMessage> getMessagesQueue() {
		return messagesQueue;
	}

	private TraceLogger() {

	}

	public static TraceLogger getLogger() {
		return logger;
	}
	// 将日志信息写入队列
	public void trace(String traceTarget, String message) {
		TraceMessage traceMessage = new TraceMessage(traceTarget, message);
		// The final text is "[thread] yyyy-MM-dd HH:mm:ss,S - message|frame", where the frame
		// comes from getCodePath.
		traceMessage.setMessage(getThreadAndTime() + message + "|"
				+ getCodePath());
		// offer does not block. Once 10000 messages are waiting, new ones are dropped with a
		// console note instead of stalling the caller.
		boolean added = messagesQueue.offer(traceMessage);
		if (!added) {
			System.out.println("TraceLogger's messagesQueue is full!");
		}
	}
	/**
	 * 函数功能：将日志写入队列
	 * @param traceTarget
	 * @param message
	 * @param e
	 */
	public void trace(String traceTarget, String message, Throwable e) {
		// With an exception, its full stack trace is appended directly after the message text,
		// with no separator.
		if (null == e) {
			trace(traceTarget, message);
		} else {
			StringBuffer msg = new StringBuffer(message);
			msg.append(ExceptionUtils.getStackTrace(e));
			trace(traceTarget, msg.toString());
		}
	}
	public boolean isTraceFlagOn() {
		return traceFlag.get();
	}

	public boolean isTraceEnable(String traceTarget) {
		// Tracing needs the global flag on and the target registered through addTraceTarget; an
		// empty or null target always returns false.
		if (!traceFlag.get() || StringUtils.isEmpty(traceTarget)
				|| !traceTargets.containsKey(traceTarget)) {
			return false;
		}
		return true;
	}

	public boolean isTraceEnable() {
		if (!traceFlag.get() || null == getTraceTarget()
				|| !traceTargets.containsKey(getTraceTarget())) {
			return false;
		}
		return true;
	}
	/**
	 * 函数说明:打开或关闭开关
	 * 
	 * @param flag
	 */
	public void setTraceEnable(boolean flag) {
		// The writer loops while isTraceFlagOn is true. Turning the flag off lets it finish its
		// current batch, up to about five seconds of polling, and exit, and join waits for that.
		traceFlag.set(flag);
		if (traceFlag.get()) {
			if (null == traceLoggerThread) {
				traceLoggerThread = new TraceLoggerThread();
				traceLoggerThread.start();
			}
		} else {
			if (null != traceLoggerThread) {
				try {
					traceLoggerThread.join();
					// Cleared only after a successful join, so a later enable starts a fresh
					// thread.
					traceLoggerThread = null;
				} catch (InterruptedException e) {
					// 不应该出现的情况
					e.printStackTrace();
				}
			}
		}
	}

	public void addTraceTarget(String traceTarget) {
		// The map serves as a set; the value "1" is never read.
		traceTargets.put(traceTarget, "1");
	}

	public void removeTraceTarget(String traceTarget) {
		traceTargets.remove(traceTarget);
	}

	public void clearTraceTarget() {
		traceTargets.clear();
	}

	public void clearTraceMessages() {
		messagesQueue.clear();
	}

	private String getThreadAndTime() {
		StringBuffer result = new StringBuffer(255);
		result.append("[").append(Thread.currentThread().getName()).append("]")
				.append(" ").append(FAST_DATE_FORMAT.format(new Date()))
				.append(" - ");
		return result.toString();
	}

	private String getCodePath() {
		String codepath = "";
		LineIterator lineIt = new LineIterator(new StringReader(
				ExceptionUtils.getStackTrace(new Exception())));
		int idx = 0;
		while (lineIt.hasNext()) {
			// Frame 3 of a fresh exception's trace is the caller of trace(String,String): entry 0
			// is the exception header, 1 is getCodePath and 2 is that trace method. When the call
			// comes through the Throwable overload, that overload is the frame recorded.
			if (idx != 3) {
				lineIt.next();
				idx++;
				continue;
			}

			String frame = lineIt.nextLine();
			if (StringUtils.isNotEmpty(frame)) {
				codepath = frame;
			}

			break;
		}

		if (StringUtils.isNotEmpty(codepath) && codepath.indexOf("\tat ") >= 0) {
			// Keeps the text after the tab-at prefix, so "\tat a.B.m(B.java)" becomes
			// "a.B.m(B.java)".
			codepath = codepath.split("\tat ")[1];
		}

		return codepath;
	}

	/**
	 * Pairs a target name, which the writer uses to choose the file, with the already formatted
	 * text.
	 */
	class TraceMessage {
		private String traceTarget;
		private String message;

		public TraceMessage(String traceTarget, String message) {
			super();
			this.traceTarget = traceTarget;
			this.message = message;
		}

		public String getTraceTarget() {
			return traceTarget;
		}

		public void setTraceTarget(String traceTarget) {
			this.traceTarget = traceTarget;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		@Override
		public String toString() {
			return "TraceMessage [traceTarget=" + traceTarget + ", message="
					+ message + "]";
		}
	}
}
