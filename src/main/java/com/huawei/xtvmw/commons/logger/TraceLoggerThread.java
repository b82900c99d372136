/*
 * Background writer that drains TraceLogger's queue into one daily log file per trace target,
 * under the trace folder of the appserver.home property. Each pass polls up to ten messages,
 * groups them by target in arrival order, and appends each group to the file ensureTraceFile
 * returns. A file larger than 5 MB is rolled: numbered copies shift up by one, number ten is
 * deleted and the live file becomes .1. The loop runs while the trace flag is on and clears the
 * queue when it stops.
 */
package com.huawei.xtvmw.commons.logger;

import com.huawei.xtvmw.commons.util.DateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.lang.StringUtils;

public class TraceLoggerThread extends Thread {

	private static final String LOGPATH = System.getProperty("appserver.home")
			+ System.getProperty("file.separator") + "trace";

	private static final String SUFFIX = ".log";

	private static final int MAX_FILE_NUM = 10;

	private static final long MAX_SIZE_PER_FILE = FileUtils.ONE_MB * 5;

	private static final int RETRIEVE_SIZE = 10;

	/**
	 * Each of the RETRIEVE_SIZE polls waits this long, so an idle pass lasts about five seconds; a
	 * flag change is noticed within that time.
	 */
	private static final long TAKE_FROM_QUEUE_TIMEOUT = 500;

	private TraceLogger logger = TraceLogger.getLogger();

	public TraceLoggerThread() {
		setName("TraceLoggerThread");
	}

	@Override
	public void run() {
		Map<String, List<String>> traceMsgMap = new HashMap<String, List<String>>();
		while (logger.isTraceFlagOn()) {
			// Each batch is guarded on its own, so an I/O or other failure is printed and the loop
			// continues with the next batch. Messages of a failed batch are not retried.
			try {
				traceMsgMap.clear();
				for (int i = 0; i < RETRIEVE_SIZE; i++) {
					TraceLogger.TraceMessage traceMessage = logger
							.getMessagesQueue().poll(TAKE_FROM_QUEUE_TIMEOUT,
									TimeUnit.MILLISECONDS);
					if (null == traceMessage) {
						// An empty poll does not end the batch; all ten attempts are still made.
						continue;
					}
					List<String> traceMsgList = traceMsgMap.get(traceMessage
							.getTraceTarget());
					if (null == traceMsgList) {
						traceMsgList = new ArrayList<String>();
						traceMsgMap.put(traceMessage.getTraceTarget(),
								traceMsgList);
					}
					traceMsgList.add(traceMessage.getMessage());
				}
				if (MapUtils.isNotEmpty(traceMsgMap)) {
					writeTraceMessage(traceMsgMap);
				}
			} catch (InterruptedException e) {
				// 线程中断，不应该出现的情况
				e.printStackTrace();
			} catch (IOException e) {
				// 打印日志失败
				e.printStackTrace();
			} catch (Throwable e) {
				// 未知异常
				e.printStackTrace();
			}
		}
		System.out.println("Exit TraceLoggerThread.run(),"
				+ "Messages remain in queue=" + logger.getMessagesQueue().size());
		// Messages still queued once the flag is off are dropped, not written.
		logger.clearTraceMessages();
	}
	// 通过循环把从消息队列取出的消息写入相应的日志文件中
	private void writeTraceMessage(Map<String, List<String>> traceMsgMap)
			throws IOException {
		Iterator<Map.Entry<String, List<String>>> it = traceMsgMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			File logFile = ensureTraceFile(entry.getKey());
			if (null == logFile) {
				continue;
			}
			// The file is opened in append mode and closed after each group, so lines from
			// successive batches accumulate in the same file.
			FileOutputStream output = new FileOutputStream(logFile, true);
			try {
				IOUtils.writeLines(entry.getValue(), IOUtils.LINE_SEPARATOR, output);
			} finally {
				IOUtils.closeQuietly(output);
			}
		}
	}
	/**
	 * 功能：获取日志文件
	 * 说明：
	 * 如果不存在对应文件就创建
	 * 如果文件大于文件size，就将原来的文件rolling 
	 * @param traceTarget
	 * @return
	 * @throws IOException
	 */
	private File ensureTraceFile(String traceTarget) throws IOException {
		File logFile = null;
		File logPathDir = new File(LOGPATH);
		if (!logPathDir.exists()) {
			boolean mkdirFlag = logPathDir.mkdirs();
			if (!mkdirFlag) {
				System.out.println("cannot mkdir apphome/trace");
			}
		}

		String currentDate = DateHelper.getCurrentDate("yyyyMMdd");
		// The name carries the current date, so a new day starts a new file and rolling counts
		// restart per day.
		String fileName = LOGPATH + System.getProperty("file.separator")
				+ traceTarget + "_" + currentDate + SUFFIX;
		logFile = new File(fileName);
		if (!logFile.exists()) {
			// create it, if not exist;
			createLogFile(logFile);
		}
		// roll file , if exceed size
		else if (logFile.length() > MAX_SIZE_PER_FILE) {
			// Size is checked before the write, so a file can pass 5 MB by up to one batch before
			// it rolls.
			rollingFile(logFile, traceTarget, currentDate, logPathDir);
			// After the move, the old File object still refers to the moved-away path, so a new
			// one is made for the original name and created empty.
			logFile = new File(fileName);
			createLogFile(logFile);
		}

		return logFile;
	}

	private void rollingFile(final File logFile, String traceTarget,
			String currentDate, File logPathDir) throws IOException {
		IOFileFilter fileFilter = new RollingFileFilter(traceTarget + "_"
				+ currentDate + SUFFIX, IOCase.SENSITIVE);
		@SuppressWarnings("unchecked")
		List<File> logFiles = (List<File>) FileUtils.listFiles(logPathDir,
				fileFilter, null);
		if (CollectionUtils.isNotEmpty(logFiles)) {
			if (logFiles.size() > 1) {
				// Sorted by numeric suffix, highest first, so each file moves to n+1 only after
				// n+1 has itself moved. For example, with .1 and .2 present, .2 becomes .3 before
				// .1 becomes .2.
				Collections.sort(logFiles, new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						int file1 = Integer.valueOf(FilenameUtils
								.getExtension(o1.getName()));
						int file2 = Integer.valueOf(FilenameUtils
								.getExtension(o2.getName()));
						return file2 - file1;
					}
				});

			}

			for (File file : logFiles) {
				if (!file.exists() || !file.isFile()) {
					continue;
				}
				int extension = Integer.valueOf(FilenameUtils.getExtension(file
						.getName()));
				// The copy numbered MAX_FILE_NUM is deleted instead of shifted, which caps rolled
				// copies at ten per target and day.
				if (extension == MAX_FILE_NUM) {
					boolean delFlag = file.delete();
					if (!delFlag) {
						System.out.println("delete file " + file.getName()
								+ " fail.");
					}
					continue;
				}

				FileUtils.moveFile(
						file,
						new File(FilenameUtils.removeExtension(file
								.getAbsolutePath()) + "." + (extension + 1)));
			}
		}
		// The live file then takes the .1 slot freed by the shift.
		FileUtils.moveFile(logFile, new File(logFile.getAbsolutePath() + "."
				+ 1));
	}

	private void createLogFile(File logFile) throws IOException {
		boolean createFileSucc = logFile.createNewFile();
		if (!createFileSucc) {
			System.out.println("cannot create file " + logFile.getName());
		}
	}

	class RollingFileFilter extends PrefixFileFilter {

		private static final long serialVersionUID = 7350465596089169865L;

		public RollingFileFilter(String prefix, IOCase caseSensitivity) {
			super(prefix, caseSensitivity);
		}

		@Override
		public boolean accept(File file) {
			// Accepts only names with the given prefix and an all-digit extension, so only
			// numbered copies such as target_date.log.3 are listed and the live .log file is
			// excluded.
			String extension = FilenameUtils.getExtension(file.getName());
			if (StringUtils.isBlank(extension)) {
				return false;
			}
			if (StringUtils.isNumeric(extension)) {
				return super.accept(file);
			}

			return false;
		}

	}
}
