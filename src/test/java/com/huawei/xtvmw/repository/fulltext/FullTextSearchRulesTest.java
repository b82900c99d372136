package com.huawei.xtvmw.repository.fulltext;

import static com.huawei.xtvmw.repository.fulltext.FullTextSearchJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.huawei.iptvmw.facade.bean.info.Keyword;
import com.huawei.xtvmw.repository.FullTextSearch;
import com.huawei.xtvmw.repository.web.RepositoryWeb;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the full-text search service, over HTTP at the shipped web application's /EPG/TextSearch: the exporter's 403 on a
 * missing or non-numeric argument (raised by the client as IllegalStateException), the searcher's
 * paging, and the hot keywords:
 * recorded only for a search that finds something, counted per lower-cased keyword, answered to
 * text "keyword" by count then recency, the oldest evicted when the cache is full.
 */
public class FullTextSearchRulesTest
{
    private static String url;

    private static FullTextSearch client;

    @BeforeClass
    public static void start() throws Exception
    {
        url = RepositoryWeb.start() + "/EPG/TextSearch";
        client = FullTextSearch.Client.getClient(url, 10);
    }

    @Test
    public void argumentsAndPaging() throws Exception
    {
        assertForbidden("illegal argument [proto].", "start=0&length=1");
        assertForbidden("illegal argument [start].", "proto=0&length=1&text=x");
        assertForbidden("illegal argument [length].", "proto=0&start=0&text=x");
        assertForbidden("illegal argument [text].", "proto=0&start=0&length=1");
        assertForbidden("illegal argument [start/length].", "proto=0&start=0&length=ten&text=x");
        try
        {
            client.search(null, 0, 1, text("searchCode:saga*"));
            fail();
        }
        catch (IllegalStateException e)
        {
            assertEquals("illegal argument [proto].", e.getMessage());
        }

        // start and length cut a page out of the hits; the total comes first
        String[] all = client.search("0", 0, 10, text("searchCode:saga*")).split(";");
        assertEquals(4, all.length);
        assertEquals("3;" + all[2] + ";" + all[3], client.search("0", 1, 5, text("searchCode:saga*")));
        assertEquals("3", client.search("0", 3, 5, text("searchCode:saga*")));
    }

    @Test
    public void hotKeywords() throws Exception
    {
        client.search("0", 0, 1, text("searchCode:saga*_keyword=Saga"));
        client.search("0", 0, 1, text("searchCode:saga_keyword=SAGA"));
        client.search("0", 0, 1, text("searchCode:weather_keyword=weather"));
        // no hit, or no keyword: nothing recorded
        client.search("0", 0, 1, text("searchCode:nothing_keyword=nothing"));
        client.search("0", 0, 1, text("searchCode:weather_keyword=null"));

        // most searched first (saga twice, as one lower-cased keyword), joined by "|" and URL-encoded;
        // the count caps the list
        assertEquals("SAGA%7Cweather", client.search("0", 0, 5, "keyword"));
        assertEquals("SAGA", client.search("0", 0, 1, "keyword"));

        // full: the keywords of the oldest search time make room for a new one
        KeywordCacheMap.getValueMap().clear();
        KeywordCacheMap.getIdQueue().clear();
        for (int i = 0; i < 20000; i++)
        {
            KeywordCacheMap.put("k" + i, keyword(i < 2 ? "20200101000000" : "20210101000000"));
        }
        KeywordCacheMap.put("new", keyword("20220101000000"));
        assertEquals(19999, KeywordCacheMap.getValueMap().size());
        assertFalse(KeywordCacheMap.getValueMap().containsKey("k0"));
        assertFalse(KeywordCacheMap.getValueMap().containsKey("k1"));
        assertEquals(1, KeywordCacheMap.getValueMap().get("new").getSearchCounts());
    }

    private static Keyword keyword(String time)
    {
        Keyword keyword = new Keyword();
        keyword.setLastSearchTime(time);
        return keyword;
    }

    private static void assertForbidden(String message, String query) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
        assertEquals(HttpURLConnection.HTTP_FORBIDDEN, conn.getResponseCode());
        try (InputStream in = conn.getErrorStream())
        {
            assertEquals(message, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
