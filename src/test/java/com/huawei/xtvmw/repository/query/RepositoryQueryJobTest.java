package com.huawei.xtvmw.repository.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.facade.bean.info.FavoriteItem;
import com.huawei.iptvmw.facade.bean.info.Playbill;
import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.condition.Conditions;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.repository.DmcHitsResult;
import com.huawei.xtvmw.repository.RepositoryNode;
import com.huawei.xtvmw.repository.TrRepository;
import com.huawei.xtvmw.repository.TransactionCallback;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryEntry;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The node started from the shipped XML (repository.xml, repository-query.xml) answers RepositoryInf:
 * loads by id, by "alias,id" and by code, a search with a condition through DMCSearchEngine, paged and
 * filtered by time through the EPG cache index, saves, updates and deletes that later searches see, a
 * transaction, and a delete by type name.
 */
public class RepositoryQueryJobTest
{
    @Test
    public void nodeAnswersQueriesAndWrites() throws Exception
    {
        final RepositoryInf repository = RepositoryNode.start();

        VOD vod = (VOD) repository.load("1", VOD.class);
        assertEquals("Big River", vod.getNamelang1());
        assertEquals("1", repository.load("vod,1").getEntityId());
        assertEquals("6", repository.getContentByBizCode("PB0006").getEntityId());

        // the programs of channel 1, one per page; the one on air at 2024-01-01 08:30
        Criteria<Playbill> channel = new Criteria<Playbill>(Playbill.class);
        channel.setCondition(Conditions.eqCondition("channelID", "1"));
        DmcHitsResult page = repository.search(channel, 1, 1);
        assertEquals(2, page.getHitsCount());
        assertEquals(1, page.getEntityList().size());
        channel.setFilter(new OnAir(Playbill.class, 20240101083000L));
        assertEquals(Arrays.asList("playbill,1"), repository.search(channel).getIdList());

        // a saved content is found by the search (cached hits follow the change), updated, deleted
        VOD copy = CommonUtils.cloneEntity(vod);
        copy.setContentId("9001");
        copy.setCode("TMP9001");
        repository.save(copy);
        final Criteria<VOD> byId = new Criteria<VOD>(VOD.class);
        byId.setCondition(Conditions.eqCondition("contentId", "9001"));
        assertTrue(eventually(new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return repository.search(byId).getIdList().equals(Arrays.asList("vod,9001"));
            }
        }));
        copy = CommonUtils.cloneEntity(copy);
        copy.setNamelang1("Big River 2");
        repository.update(copy);
        assertEquals("Big River 2", ((VOD) repository.load("9001", VOD.class)).getNamelang1());
        repository.del("9001", VOD.class);
        assertNull(repository.load("9001", VOD.class));
        assertTrue(eventually(new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return repository.search(byId).getIdList().isEmpty();
            }
        }));

        // a favourite saved in a transaction, then deleted by its type name
        final FavoriteItem favourite = new FavoriteItem();
        favourite.setId("vod2#0#1001");
        favourite.setCollectTime("20250101000000");
        assertEquals("saved", repository.doInTransaction(FavoriteItem.class,
            new TransactionCallback<String, FavoriteItem>()
            {
                public String doInTransaction(TrRepository<FavoriteItem> tr) throws RepositoryException
                {
                    tr.save(favourite);
                    return "saved";
                }
            }));
        assertEquals("20250101000000", ((FavoriteItem) repository.load("vod2#0#1001", FavoriteItem.class))
            .getCollectTime());
        ((RepositoryEntry) repository).del("vod2#0#1001", "favoriteitem");
        assertNull(repository.load("vod2#0#1001", FavoriteItem.class));
    }

    /** Whether the condition holds within 10 s (the criteria cache is patched on a background pass). */
    static boolean eventually(Callable<Boolean> condition) throws Exception
    {
        long deadline = System.currentTimeMillis() + 10000L;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > deadline)
            {
                return false;
            }
            Thread.sleep(100L);
        }
        return true;
    }
}
