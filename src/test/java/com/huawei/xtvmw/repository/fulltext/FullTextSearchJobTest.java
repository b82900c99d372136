package com.huawei.xtvmw.repository.fulltext;

import static org.junit.Assert.assertEquals;

import com.huawei.xtvmw.commons.lang.ServiceUtils;
import com.huawei.xtvmw.repository.FullTextSearch;
import com.huawei.xtvmw.repository.RepositoryNode;
import com.huawei.xtvmw.repository.web.RepositoryWeb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * On the running node (repository-fulltext.xml) FullTextSearcher answers a text search over the
 * Lucene indexes of the contents with "total;ids", plain words found in names, descriptions and
 * keywords; the same search through FullTextSearch.Client (the client interceptor) reaches the shipped
 * web application's /EPG/TextSearch (TextSearchHttpServiceExporter, fulltext-servlet.xml).
 */
public class FullTextSearchJobTest
{
    /** The caller's wrapping of the text: 11 leading characters and one trailing, cut off by the searcher. */
    static String text(String query)
    {
        return "searchText(" + query + ")";
    }

    /** The total and the ids of an answer, in any order. */
    private static Set<String> ids(String... answer)
    {
        return new HashSet<String>(Arrays.asList(1 == answer.length ? answer[0].split(";") : answer));
    }

    @Test
    public void textSearchLocallyAndOverHttp() throws Exception
    {
        RepositoryNode.start();
        FullTextSearch local = ServiceUtils.getService(FullTextSearch.class);
        String found = local.search("0", 0, 10, text("searchCode:saga*"));
        assertEquals(ids("3", "vod,5", "vod,401", "vod,402"), ids(found));

        // plain words: a name, a description, a keyword; words matching nothing find nothing
        assertEquals(ids(found), ids(local.search("0", 0, 10, text("saga"))));
        assertEquals(ids("2", "category,2", "vod,401"), ids(local.search("0", 0, 10, text("series"))));
        assertEquals("1;vod,1", local.search("0", 0, 10, text("c")));
        assertEquals("0", local.search("0", 0, 10, text("zyxwvut")));

        FullTextSearch remote = FullTextSearch.Client.getClient(RepositoryWeb.start() + "/EPG/TextSearch", 10);
        assertEquals(ids(found), ids(remote.search("0", 0, 10, text("saga"))));
        // "__" stands for "+" (a "+" in the query string arrives as a space)
        assertEquals("1;vas,1", remote.search("0", 0, 10, text("__searchCode:weather")));
        assertEquals("0", remote.search("0", 0, 10, text("searchCode:nothing")));
    }
}
