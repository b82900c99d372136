/*
 * Resolves an analyzer name to a builder that makes a new Lucene Analyzer on each call. Standard
 * and CJK builders are registered up front. Any other name is looked up as a class name under the
 * lucene.analyzer.<name> config key, and the reflective builder made for it is cached in
 * establishAnalyzers, so the constructor lookup happens once per name. Names with no configured
 * class fall back to the standard analyzer.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.commons.lang.ClassUtils;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;
import com.huawei.xtvmw.searchengine.lucene.AnalyzerFactory;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.util.Version;

public class DefaultAnalyzerFactory extends AnalyzerFactory
{
	/**
	 * Name-to-builder cache; createAnalyzer adds entries to it lazily as new class-backed names
	 * are first requested.
	 */
	private Map<String, AnalyzerBuilder> establishAnalyzers = new ConcurrentHashMap<String, AnalyzerBuilder>();

	private AnalyzerBuilder defaultAnalyzerBuilder = new StandardAnalyzerBuilder();
	private AnalyzerBuilder cjkAnalyzerBuilder = new CJKAnalyzerBuilder();
	
    public DefaultAnalyzerFactory() 
    {
    	establishAnalyzers.put(ANALYZER_STANDARD, defaultAnalyzerBuilder);
    	establishAnalyzers.put(ANALYZER_CJK, cjkAnalyzerBuilder);
    }
	
    public Analyzer createAnalyzer(String analyzerName, LuceneConfig configs) throws SearchEngineException
    {
    	// A null name becomes the empty string because ConcurrentHashMap rejects null keys; the
    	// config key looked up is then just lucene.analyzer.
    	analyzerName = (null == analyzerName ? "" : analyzerName);
    	AnalyzerBuilder analyzerBuilder = establishAnalyzers.get(analyzerName);
    	if(null != analyzerBuilder) {
	    	return analyzerBuilder.createAnalyzer(configs);	    		
    	}
    	
    	String className = configs.getProperty("lucene.analyzer." + analyzerName);
    	// With no configured class the standard analyzer is returned without caching, so the
    	// config is read again on the next call with this name.
    	if(StringUtils.isBlank(className)) {
	    	return defaultAnalyzerBuilder.createAnalyzer(configs);	    		
    	}
    	
    	Class analyzerClass = ClassUtils.forNameQuietly(className);
    	if(null == analyzerClass) {
    		throw new SearchEngineException("Analyzer [" + analyzerName +"] not exists.");
    	}
    		
    	// Stored only after the class resolved and a usable constructor was found, since
    	// ClassAnalyzerBuilder's constructor throws otherwise and nothing reaches the cache.
    	analyzerBuilder = new ClassAnalyzerBuilder(analyzerClass);
    	establishAnalyzers.put(analyzerName, analyzerBuilder);
    	return analyzerBuilder.createAnalyzer(configs);	 
    }

    /**
     * Stop words come from StandardAnalyzer.StopWords as a whitespace-separated list, e.g. "the a
     * an" gives {the, a, an}; without configs or that key Lucene's default stop set is used.
     */
    private static class StandardAnalyzerBuilder implements AnalyzerBuilder 
    {
    	public Analyzer createAnalyzer(LuceneConfig configs) throws SearchEngineException
    	{
    		if(configs == null) {
    			return new StandardAnalyzer(Version.LUCENE_36);
    		}
    		
        	String stopWords = configs.getProperty("StandardAnalyzer.StopWords");
        	if(!StringUtils.isBlank(stopWords)) {
        		String[] words = stopWords.split("\\s+");
        		Set<String> wordsSet = new HashSet<String>();
        		CollectionUtils.addAll(wordsSet, words);
        		return new StandardAnalyzer(Version.LUCENE_36, wordsSet);
        	} else {
        		return new StandardAnalyzer(Version.LUCENE_36);
        	}
        }
    }
    
    /**
     * Same steps as the standard builder, but for CJKAnalyzer and the CJKAnalyzer.StopWords key.
     */
    private static class CJKAnalyzerBuilder implements AnalyzerBuilder 
    {
    	public Analyzer createAnalyzer(LuceneConfig configs) throws SearchEngineException
    	{
    		if(configs == null) {
    			return new CJKAnalyzer(Version.LUCENE_36);
    		}
    		
        	String stopWords = configs.getProperty("CJKAnalyzer.StopWords");
        	if(!StringUtils.isBlank(stopWords)) {
        		String[] words = stopWords.split("\\s+");
        		Set<String> wordsSet = new HashSet<String>();
        		CollectionUtils.addAll(wordsSet, words);
        		return new CJKAnalyzer(Version.LUCENE_36, wordsSet);
        	} else {
        		return new CJKAnalyzer(Version.LUCENE_36);
        	}
        }
    }
    
    /**
     * Builds analyzers of a configured class by reflection; the constructor is resolved once here
     * and reused by every createAnalyzer call.
     */
    private static class ClassAnalyzerBuilder implements AnalyzerBuilder 
    {
    	private final static Class[] ARGUMENTS_CLASSES = new Class[] {Properties.class};
    	private Class analyzerClass;
    	private Constructor constructor;
    	
    	public ClassAnalyzerBuilder(Class analyzerClass)
    	{
    		this.analyzerClass = analyzerClass;
    		this.constructor = getConstructor(analyzerClass);
    	}
    	
    	@SuppressWarnings({ "rawtypes", "unchecked" })
        private Constructor getConstructor(Class analyzerClass)
        {
            //先尝试有Properties参数的构造函数，若没有则尝试无参构造函数
            try
            {
                try
                {
                	Constructor constructor = analyzerClass.getConstructor(ARGUMENTS_CLASSES);
                    if(null == constructor) {
                    	throw new NoSuchMethodException();
                    }
                    return constructor;
                }
                catch(Exception e)
                {
                	//无法使用第一种构造函数
                    return analyzerClass.getConstructor();
                }
            }
            catch(Exception e)
            {
                // Reached only when neither constructor exists; the failed no-arg lookup is kept
                // as the cause.
                throw new SearchEngineException("Analyzer class[" + analyzerClass.getName() + "] has no default constructor.", e);
            }
        }
    	
    	public Analyzer createAnalyzer(LuceneConfig configs) throws SearchEngineException
    	{
    		try
			{
				// The constructor's parameter count picks the call: none means a no-arg instance,
				// otherwise configs is passed as the single argument. Any reflection failure,
				// including a failed cast to Analyzer, is rethrown as SearchEngineException.
				return ArrayUtils.isEmpty(constructor.getParameterTypes())? (Analyzer)constructor.newInstance() : (Analyzer)constructor.newInstance(configs);
			}
			catch (Exception e)
			{
				throw new SearchEngineException("create Analyzer [" + analyzerClass.getName() + "] failed.", e);
			}
        }
    }
    
    /**
     * One builder per analyzer kind; implementations return a new Analyzer on each call.
     */
    interface AnalyzerBuilder
    {
    	public Analyzer createAnalyzer(LuceneConfig configs) throws SearchEngineException;
    }
}
