package com.huawei.xtvmw.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.cache.storage.Element;
import com.huawei.xtvmw.repository.cache.storage.MemoryStoreTemplate;
import com.huawei.xtvmw.repository.cache.storage.Store;
import com.huawei.xtvmw.repository.inf.RepositoryEntry;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * RepositoryBootStrap.main starts the node from the shipped repository.xml; the depot
 * initializes every repository of every converter family from MariaDB (zone slices, fatch), packs
 * the loaded data into a deploy package, registers itself, and RepositoryInf answers a load by id
 * for each repository: preloaded ones from memory, the others from the database.
 */
public class RepositoryNodeJobTest
{
    /** Repositories that preload nothing, with an id of the data set. */
    private static final Map<String, String> BY_ID = new HashMap<String, String>();

    static
    {
        String[] ids = {"bill", "b1", "bookmarkitem", "vod001#1001#series01", "favoriteitem", "vod1#0#1001",
            "lockitem", "ch1#1#1003", "history", "1", "monthinfoitem", "u1#p1#20240101000000", "orderinfo",
            "ORD0001", "ppvinfoitem", "u1001#S03#P03#1#10#3#20260501000000", "sitcombookmarkitem",
            "1001#401#402#20260101100000", "examresultitem", "u1#1", "fmcrecommondinfo", "u1#u2#vod1#0",
            "user_area", "10", "user_icid", "IC001", "user_stbid", "STB-EQ-A", "vodappraisementinfo", "1",
            "product_serviceid", "S01", "expertanswerquestion", "1"};
        for (int i = 0; i < ids.length; i += 2)
        {
            BY_ID.put(ids[i], ids[i + 1]);
        }
    }

    @Test
    public void nodeLoadsEveryRepositoryAndAnswersLoadsById() throws Exception
    {
        RepositoryInf repository = RepositoryNode.start();
        RepositoryDepot depot = RepositoryNode.depot();
        assertTrue(depot.isReady());
        assertTrue(repository.isReady());

        int count = 0;
        for (Repository<?> repo : depot)
        {
            count++;
            String alias = repo.getAlias();
            assertEquals(alias, RepositoryLifeCycle.RepositoryState.STATE_ACTIVE, repo.getState());
            assertEquals(repo.getEntityType(), depot.getClass(alias));
            String id = BY_ID.get(alias);
            if (null == id)
            {
                Set<String> loaded = repo.getSnapShot();
                assertFalse(alias + " loaded nothing", loaded.isEmpty());
                id = loaded.iterator().next();
            }
            Entity entity = repository.load(id, repo.getEntityType());
            assertNotNull(alias + " " + id, entity);
            assertEquals(alias, id, entity.getEntityId());
        }
        assertEquals(88, count);

        // the load deployed the data files and packed them for the edges
        String[] packages = new File(RepositoryNode.DATA_DIR, "deploy").list(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".pkg");
            }
        });
        assertEquals(1, packages.length);
        assertTrue(packages[0], packages[0].matches("repo_\\d{16}_[0-9a-f]+\\.pkg"));

        // the type definitions the repository reads
        assertEquals(VOD.class.getName(),
            ((RepositoryEntry) repository).getTypeDefinitionRepository().forName("vod").getKlass());
    }

    @Test
    public void idleEntriesOfABoundedMemoryStoreExpire() throws Exception
    {
        // an entry put quietly and never read is idle; the store's expiry check must not refresh it
        MemoryStoreTemplate template = new MemoryStoreTemplate();
        template.setMaxCapability(10);
        template.setIdleTimeout(1);
        template.setFlushInterval(1);
        Store store = template.createStore("idle", VOD.class);
        store.initialize();
        store.putQuiet(new Element("1", "vod"));
        assertTrue(store.contains("1"));
        for (long end = System.currentTimeMillis() + 5000; store.contains("1") && System.currentTimeMillis() < end;)
        {
            Thread.sleep(50);
        }
        assertFalse("the idle entry is still held", store.contains("1"));
    }
}
