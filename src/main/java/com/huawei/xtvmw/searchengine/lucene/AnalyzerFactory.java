/*
 * Abstract factory for Lucene analyzers with one process-wide default instance. The static block
 * asks ServiceContext for an implementation when the class loads. If that lookup throws, it only
 * logs a warning, and getDefault returns null until setDefault is called.
 */
package com.huawei.xtvmw.searchengine.lucene;

import com.huawei.xtvmw.commons.lang.ServiceContext;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;

import org.apache.lucene.analysis.Analyzer;

/**
 * 分析器组建工厂
 */
public abstract class AnalyzerFactory {
	private static XtvLogger logger = XtvLoggerFactory.getLogger(AnalyzerFactory.class);
	/**
	 * Name constants for the analyzerName argument of createAnalyzer.
	 */
	public final static String ANALYZER_STANDARD = "standard";
	public final static String ANALYZER_CJK = "cjk";

	private static AnalyzerFactory defaultFactory;

	static {
		try {
			defaultFactory = ServiceContext.lookupService(AnalyzerFactory.class);
		} catch (Exception e) {
			if (logger.isWarnEnable()) {
				logger.warn("load Default AnalyzerFactory failed.", e);
			}
		}
	}

	/**
	 * 创建Analyzer
	 */
	public abstract Analyzer createAnalyzer(String analyzerName, LuceneConfig configs)
			throws SearchEngineException;

	/**
	 * 返回默认分析器组建工厂.
	 */
	public static AnalyzerFactory getDefault() {
		// May be null when the static lookup failed and no setDefault call has run.
		return defaultFactory;
	}

	/**
	 * 设置默认分析器组建工厂.
	 */
	public static void setDefault(AnalyzerFactory defaultFactory) {
		AnalyzerFactory.defaultFactory = defaultFactory;
	}
}
