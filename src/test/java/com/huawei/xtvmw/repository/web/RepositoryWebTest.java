package com.huawei.xtvmw.repository.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.rmi.ClientUtils;
import com.huawei.xtvmw.repository.distribute.DataDistribute;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The shipped repository web application (RepositoryWeb): RepositoryInf at /EPG/repository/repository
 * and DataDistribute at /EPG/repository/distribute answer ClientUtils' http clients, a full-text search
 * comes back over the http invoker, the status page answers, and the snapshot filter serves a page under
 * /EPG/jsp from its cache.
 */
public class RepositoryWebTest
{
    @Test
    public void remoteLoadThroughEachExport() throws Exception
    {
        String base = RepositoryWeb.start();
        RepositoryInf repository = ClientUtils.getClient(base + "/EPG/repository/repository", RepositoryInf.class, 30);
        VOD vod = (VOD) repository.load("1", VOD.class);
        assertEquals("Big River", vod.getNamelang1());

        // what a center pushes: a changed entity, a list, deletes by ids and by topic
        DataDistribute distribute = ClientUtils.getClient(base + "/EPG/repository/distribute", DataDistribute.class, 30);
        vod.setNamelang1("Big River (restored)");
        distribute.save(vod);
        assertEquals("Big River (restored)", ((VOD) repository.load("1", VOD.class)).getNamelang1());
        VOD other = (VOD) repository.load("2", VOD.class);
        other.setNamelang1("Newer Arrival");
        distribute.save(Collections.<Entity>singletonList(other));
        assertEquals("Newer Arrival", ((VOD) repository.load("2", VOD.class)).getNamelang1());
        distribute.delete(Arrays.asList("2"), VOD.class);
        distribute.deleteEntity("3", "vod");
        Set<String> held = repository.getSnapShot(VOD.class);
        assertTrue(held.toString(), held.contains("1"));
        assertFalse(held.toString(), held.contains("2") || held.contains("3"));
        try
        {
            distribute.deleteEntity("1", "novod");
            fail("no repository of that topic");
        }
        catch (RepositoryException e)
        {
            assertEquals("05", e.getErrCode());
        }

        // a full-text search on plain words comes back over the http invoker
        Set<String> found = new TreeSet<String>();
        for (Entity entity : repository.fullTextSearch("saga", "saga", 0, 10))
        {
            found.add(entity.getClass().getSimpleName() + "," + entity.getEntityId());
        }
        assertEquals("[VOD,401, VOD,402, VOD,5]", found.toString());
        assertTrue(repository.fullTextSearch("zyxwvut", "zyxwvut", 0, 10).isEmpty());

        HttpClient http = HttpClient.newHttpClient();
        HttpResponse<String> status = RepositoryWeb.get(http, base + "/EPG/jsp/CheckEpgStatus.jsp");
        assertEquals(200, status.statusCode());
        assertEquals("ok", status.body().trim());
        HttpResponse<String> first = RepositoryWeb.get(http, base + "/EPG/jsp/news");
        HttpResponse<String> again = RepositoryWeb.get(http, base + "/EPG/jsp/news");
        assertEquals(200, again.statusCode());
        assertEquals("news 1", first.body());
        assertEquals("news 1", again.body());
        assertEquals(1, RepositoryWeb.PAGE_HITS.get());
    }
}
