/*
 * Answers full-text searches through a LuceneSearchEngine looked up once at construction,
 * returning a page of matching IDs or, when the text is exactly "keyword", a ranked list of
 * popular keywords. A search trims a fixed number of characters from the text, splits off an
 * optional "_keyword=" part, queries the engine and, if anything matched, records that keyword in
 * the static KeywordCacheMap, which the keyword path later reads back.
 */
package com.huawei.xtvmw.repository.fulltext;

import com.huawei.iptvmw.facade.bean.info.Keyword;
import com.huawei.xtvmw.commons.lang.ServiceUtils;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.FullTextSearch;
import com.huawei.xtvmw.repository.search.LuceneSearchEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.time.FastDateFormat;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 
 * 功能描述：全文检索
 */
public class FullTextSearcher implements FullTextSearch
{
    
    /**
     * 创建logger对象
     */
    private static final XtvLogger log = XtvLoggerFactory.getLogger( FullTextSearcher.class );
    
    /**
     * SearchEngine对象
     */
    private LuceneSearchEngine searchEngine = null;
    
    /**
     * 功能描述：构造函数，获取LuceneSearchEngine服务
     */
    public FullTextSearcher()
    {
        // A failed lookup is only logged, leaving searchEngine null; search then returns null
        // instead of results.
        try
        {
            searchEngine = (LuceneSearchEngine) ServiceUtils.getService( LuceneSearchEngine.class );
        }
        catch (Exception e)
        {
            log.error( "can't find LuceneSearchEngine object : ", e);
        }
    }
    
    /**
     * 功能描述：特色内容全文检索
     * 
     * @param command
     *            the command
     * @param startPosition
     *            the start position
     * @param count
     *            the count
     * @param searchText
     *            the search text
     * @return 结果总数及分页后的ID，以";"分隔
     */
	@Override
	public String search(String command, int startPosition, int count, String searchText)
	{
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer()
					.append("Enter [fullTextSearch] with parameters : ")
					.append("searchText = ").append(searchText).append(", ")
					.append("startPosition = ").append(startPosition)
					.append(", ").append("command = ").append(command)
					.append(", ").append("count = ").append(count).toString());
		}
		try
		{
			// Keeps the characters from index 11 up to but excluding the last one, e.g. a
			// 20-character text yields its 8 characters at indices 11 to 18; texts shorter than 12
			// characters make substring throw, so they stay unchanged after the log.
			searchText = searchText.substring(11,searchText.length()-1);
		}catch (Exception e)
		{
			log.error("search text decode error");
		}
		if ("keyword".equals(searchText))
		{
			return getHotKeywords(count);
		}
		String searchCondition = null;
		String keyword = null;
		if (searchText.contains("_keyword"))
		{
			searchCondition = searchText.substring(0, searchText.indexOf("_keyword"));
			// The keyword is whatever follows "_keyword=" up to the end, and the condition is
			// everything before the first "_keyword".
			keyword = searchText.substring(searchText.indexOf("_keyword")+"_keyword=".length(),searchText.length());
		}
		else
		{
			searchCondition = searchText;
		}

		searchCondition = searchCondition.replaceAll("__", "+");// 经过apache默认解析会把+解析为空格，造成全文检索失败
        if (null == searchEngine){
            return null;
        }
		List<String> result = searchEngine.fullTextSearch(searchCondition);
		result = null == result ? new ArrayList<String>() : result;

		if (!CollectionUtils.isEmpty(result))
		{
			// Only a search that found something records its keyword, and empty or literal "null"
			// keywords, in any case, are skipped.
			if (!StringUtil.isNullEmpty(keyword) && !("null".equalsIgnoreCase(keyword)))
			{
				Keyword value = new Keyword();
				value.setKeywords(keyword);
				// This 14-digit timestamp compares as a string in time order, which the ranking
				// and eviction comparators rely on.
				value.setLastSearchTime(FastDateFormat.getInstance("yyyyMMddHHmmss").format(new Date()));
				KeywordCacheMap.put(keyword, value);
			}
		}
		
		List<String> idList = new ArrayList<String>();
       
		// count is reused as the exclusive end index, capped at the result size; e.g. 7 results,
		// startPosition 5 and count 5 give end 7, so the reply is "7;" followed by the IDs at
		// indices 5 and 6.
		count = (result.size() < (startPosition + count) ? result.size() : (startPosition + count));
		//首个元素为符合条件的集合大小
		idList.add(String.valueOf(result.size()));

		// A negative startPosition starts the loop at 0 but still shortens the end, e.g.
		// startPosition -2 with count 5 returns indices 0 to 2.
		for(int i = Math.max(startPosition, 0); i < count;i++)
		{
			idList.add(result.get(i));
		}
        
        return StringUtils.collectionToDelimitedString(idList, ";");
    }
	
	
    @Override
    public String search(String command, int start, int count, String keyword , String orderType)
    {
        return null;
    }
    /**
     * 获取热门关键字，以"|"分隔并URL编码
     * 
     * @param count
     *            关键字个数
     * @return String
     */
    private String getHotKeywords(int count)
    {
        // A count above the cache size is clamped to it, and a zero or negative count yields an
        // empty string.
        ConcurrentHashMap<String,Keyword> keywordMap = KeywordCacheMap.getValueMap();
        if (count>keywordMap.size())
        {
            count = keywordMap.size();
        }
        List<Map.Entry<String, Keyword>> sortList = new ArrayList<Map.Entry<String, Keyword>>(keywordMap.entrySet());
        Collections.sort(sortList,new KeywordComparator());
        StringBuffer keywordSb = new StringBuffer();
        for(int i=0;i<count;i++)
        {
            keywordSb.append(sortList.get(i).getValue().getKeywords());
            keywordSb.append("|");
        }
        String keywords = keywordSb.toString();
        if (null != keywords && keywords.endsWith("|"))
        {
            keywords = org.apache.commons.lang.StringUtils.removeEnd(keywords, "|");
        }
        try
        {
            // Encoding turns the separators into "%7C" and spaces into "+", e.g. keywords "a b"
            // and "c" become "a+b%7Cc".
            keywords = URLEncoder.encode(keywords,"UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            log.error("keywords encode error");
        }
        return keywords;
    }
    
    /**
     * This inner class shadows the package-level KeywordComparator here: it ranks higher search
     * counts first and, on equal counts, the later lastSearchTime first.
     */
    private final class KeywordComparator implements Comparator<Object>
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            Map.Entry<String, Keyword> entry1 = (Map.Entry<String, Keyword>)o1;
            Map.Entry<String, Keyword> entry2 = (Map.Entry<String, Keyword>)o2;
            Keyword keyword1 = entry1.getValue();
            Keyword keyword2 = entry2.getValue();
            if (keyword1.getSearchCounts()!=keyword2.getSearchCounts())
            {
                return keyword1.getSearchCounts()<keyword2.getSearchCounts()?1:-1;
            }
            else
            {
                return keyword2.getLastSearchTime().compareTo(keyword1.getLastSearchTime());
            }
        }
        
    }
}
