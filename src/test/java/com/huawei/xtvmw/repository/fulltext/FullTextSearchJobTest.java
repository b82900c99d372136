package com.huawei.xtvmw.repository.fulltext;

import static org.junit.Assert.assertEquals;

import com.huawei.xtvmw.commons.lang.ServiceUtils;
import com.huawei.xtvmw.repository.FullTextSearch;
import com.huawei.xtvmw.repository.RepositoryNode;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * R3: on the running node (repository-fulltext.xml) FullTextSearcher answers a text search over the
 * Lucene indexes of the contents with "total;ids"; the same search through FullTextSearch.Client (the
 * client interceptor) reaches it over HTTP through TextSearchHttpServiceExporter (fulltext-servlet.xml).
 */
public class FullTextSearchJobTest
{
    /** The caller's wrapping of the text: 11 leading characters and one trailing, cut off by the searcher. */
    static String text(String query)
    {
        return "searchText(" + query + ")";
    }

    @Test
    public void textSearchLocallyAndOverHttp() throws Exception
    {
        RepositoryNode.start();
        FullTextSearch local = ServiceUtils.getService(FullTextSearch.class);
        String found = local.search("0", 0, 10, text("searchCode:saga*"));
        String[] parts = found.split(";");
        assertEquals("3", parts[0]);
        assertEquals(new HashSet<String>(Arrays.asList("vod,5", "vod,401", "vod,402")),
            new HashSet<String>(Arrays.asList(parts).subList(1, parts.length)));

        TextSearchWeb web = new TextSearchWeb();
        try
        {
            FullTextSearch remote = FullTextSearch.Client.getClient(web.url(), 10);
            assertEquals(found, remote.search("0", 0, 10, text("searchCode:saga*")));
            // "__" stands for "+" (a "+" in the query string arrives as a space)
            assertEquals("1;vas,1", remote.search("0", 0, 10, text("__searchCode:weather")));
            assertEquals("0", remote.search("0", 0, 10, text("searchCode:nothing")));
        }
        finally
        {
            web.stop();
        }
    }
}
