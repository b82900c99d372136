/*
 * Runs the query rules of one repository node, started once for the class and shared by every test
 * through a static field. Each test builds criteria with the small helpers at the end and compares
 * hit ids: as lists where the order is asserted, as sets where it is not. The code lookup test
 * serves the node itself over HTTP through Spring's HttpInvokerServiceExporter in an embedded
 * Jetty server, sets up a second, non-center RepositoryEntry against it, and undoes its changes to
 * the node in a finally block. Tests save and change node data, so any test may see what an
 * earlier one left behind.
 */
package com.huawei.xtvmw.repository.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.iptvmw.facade.bean.info.Bill;
import com.huawei.iptvmw.facade.bean.info.Category;
import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.iptvmw.facade.bean.info.Epg;
import com.huawei.iptvmw.facade.bean.info.FavoriteItem;
import com.huawei.iptvmw.facade.bean.info.Playbill;
import com.huawei.iptvmw.facade.bean.info.VAS;
import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.commons.config.PropertiesConfig;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.filter.DmcCompassQueryFilter;
import com.huawei.xtvmw.commons.filter.ExtendedOpeartion;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.Conditions;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.CriteriaOrder;
import com.huawei.xtvmw.condition.SortType;
import com.huawei.xtvmw.condition.TextCondition;
import com.huawei.xtvmw.repository.ContentComparator;
import com.huawei.xtvmw.repository.DmcHitsResult;
import com.huawei.xtvmw.repository.Observable;
import com.huawei.xtvmw.repository.RepositoryNode;
import com.huawei.xtvmw.repository.SearchEngine;
import com.huawei.xtvmw.repository.TrRepository;
import com.huawei.xtvmw.repository.TransactionCallback;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryEntry;
import com.huawei.xtvmw.repository.inf.RepositoryInf;
import com.huawei.xtvmw.repository.search.CachableSearchEngine;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

/**
 * The rules of RepositoryInf's queries on the started node: conditions, the criteria cache and the routing
 * of DMCSearchEngine, paging, sorting and the rewriting of order indexes, time ranges through the EPG cache
 * index, the order in which a business code is looked up, and transactions.
 */
public class RepositoryQueryRulesTest
{
    /**
     * Assigned once in startNode and read by every test, so entities saved or changed by one test
     * stay visible to the others.
     */
    private static RepositoryInf repository;

    @BeforeClass
    public static void startNode() throws Exception
    {
        // The expected ids in the tests below are those of the data this started node holds.
        repository = RepositoryNode.start();
    }

    @Test
    public void conditionsAreSearchedInTheIndexCachedPerCriteriaOrRoutedToTheDatabase() throws Exception
    {
        assertEquals(Arrays.asList("vod,1"), ids(VOD.class, Conditions.eqCondition("searchCode", "bigriver")));
        // codes are analyzed text, found as RepositoryInf looks them up
        assertEquals(Arrays.asList("vod,1"), ids(VOD.class, new TextCondition("+code:\"VOD0001\"", "VOD0001")));
        // An in-condition matches either code; compared as sets because the order of these hits is
        // not asserted.
        assertEquals(set("playbill,1", "playbill,6"),
            set(ids(Playbill.class, Conditions.inCondition("searchCode", new Object[] {"MN", "EM"}))));
        // The bounds span the whole of 2024-01-01, so this finds the playbills that start on that
        // day.
        assertEquals(set("playbill,1", "playbill,2"),
            set(ids(Playbill.class, Conditions.betweenCondition("startTime", "20240101000000", "20240101235959"))));
        assertEquals(Arrays.asList("playbill,2"), ids(Playbill.class, Conditions.geCondition("endTime", "20991231000000")));
        // Channel 1 holds playbill,1 and playbill,2 (see the sort test below), so excluding the
        // code LRS leaves playbill,1.
        assertEquals(Arrays.asList("playbill,1"), ids(Playbill.class, Conditions.andCondition(
            Conditions.eqCondition("channelID", "1"), Conditions.notCondition(Conditions.eqCondition("searchCode", "LRS")))));
        // A left-like condition is a prefix match on the code.
        assertEquals(set("vod,5", "vod,401", "vod,402"), set(ids(VOD.class, Conditions.leftLikeCondition("searchCode", "saga"))));
        // a criteria on a super class searches the indexes of its sub classes
        assertEquals(Arrays.asList("vas,1"), ids(Content.class, Conditions.eqCondition("searchCode", "weather")));

        // equal criteria share one cached result; wildcard criteria are searched each time
        Criteria<VOD> code = criteria(VOD.class, Conditions.eqCondition("searchCode", "newarrival"));
        DmcHitsResult hits = repository.search(code);
        // Same only because the equal but separately built criteria is answered with the cached
        // result object itself.
        assertSame(hits, repository.search(criteria(VOD.class, Conditions.eqCondition("searchCode", "newarrival"))));
        // The engine is fetched by class name from ServiceServer so that its criteria cache can be
        // inspected directly.
        CachableSearchEngine engine = (CachableSearchEngine) ServiceServer.getInstance(CachableSearchEngine.class.getName());
        assertTrue(engine.getCriteriaCache().contains(code));
        // Two searches with the same wildcard criteria must return different result objects, so
        // this kind of criteria is never answered from the cache.
        assertNotSame(repository.search(criteria(VOD.class, Conditions.likeCondition("searchCode", "aga"))),
            repository.search(criteria(VOD.class, Conditions.likeCondition("searchCode", "aga"))));
        // entities of a database repository are searched by their converter's SQL, never cached
        Criteria<Bill> bills = criteria(Bill.class, Conditions.eqCondition("userId", "u1001"));
        hits = repository.search(bills);
        // The order is the order in which the converter's SQL returns the rows: b2 before b1.
        assertEquals(Arrays.asList("b2", "b1"), hits.getIdList());
        assertNotSame(hits, repository.search(criteria(Bill.class, Conditions.eqCondition("userId", "u1001"))));
        // The entity list runs parallel to the id list, so index 1 holds the entity b1.
        assertEquals("b1", ((Entity) hits.getEntityList().get(1)).getEntityId());
    }

    @Test
    public void pagesWindowTheHitsAndKeepTheirTotal() throws Exception
    {
        Criteria<Category> all = new Criteria<Category>(Category.class);
        // A criteria without a condition matches every category.
        List<String> ids = repository.search(all).getIdList();
        assertEquals(3, ids.size());

        DmcHitsResult page = repository.search(all, 1, 1);
        // The hit count is the total of the whole search, 3, not the size of the one-hit page.
        assertEquals(3, page.getHitsCount());
        assertEquals(ids.subList(1, 2), page.getIdList());
        // Index hit ids carry an "alias," prefix while entity ids are bare, so the prefix is added
        // before comparing.
        assertEquals(ids.get(1), "category," + ((Entity) page.getEntityList().get(0)).getEntityId());
        // start 2 with length 5 overruns the three hits, so the page holds only the last one.
        assertEquals(ids.subList(2, 3), repository.search(all, 2, 5).getIdList());
        // A start equal to the total gives an empty page rather than an error.
        assertTrue(repository.search(all, 3, 5).getEntityList().isEmpty());
        try
        {
            // The page's id list holds only its window, so index 1 is already past its end.
            page.getIdList().get(1);
            fail("read past the page");
        }
        catch (IndexOutOfBoundsException e)
        {
            // the page holds one hit
        }

        // several criteria, each with its own page
        List<DmcHitsResult> pages = repository.search(Arrays.<Criteria>asList(all, criteria(VOD.class,
            Conditions.eqCondition("searchCode", "bigriver"))), Arrays.asList(0, 1), Arrays.asList(2, 1));
        // Starts and lengths pair with the criteria by position: categories from 0 with length 2
        // give the first two ids.
        assertEquals(ids.subList(0, 2), pages.get(0).getIdList());
        // The VOD criteria has one hit, so start 1 is past it: the total is still 1 but the page
        // is empty.
        assertEquals(1, pages.get(1).getHitsCount());
        assertTrue(pages.get(1).getIdList().isEmpty());
    }

    @Test
    public void sortsInTheIndexOrByTheCallersComparatorAndRewritesOrderIndexes() throws Exception
    {
        Criteria<Playbill> channel = criteria(Playbill.class, Conditions.eqCondition("channelID", "1"));
        channel.addCriteriaOrder(new IdOrder("startTime", false));
        // Descending start time puts playbill,2, the later one, before playbill,1.
        assertEquals(Arrays.asList("playbill,2", "playbill,1"), repository.search(channel).getIdList());

        // an external order sorts the hit ids itself; the criteria keeps its orders
        Criteria<Category> categories = new Criteria<Category>(Category.class);
        // With external sort the repository orders the hit ids through IdOrder.compareEntity: 10,
        // 4, 2 descending by number.
        categories.addCriteriaOrder(new IdOrder("id", false).setExternalSort(true));
        assertEquals(Arrays.asList("category,10", "category,4", "category,2"), repository.search(categories).getIdList());
        // The search leaves the criteria with exactly the one order it was given.
        assertEquals(1, categories.getCriteriaOrder().size());

        // category ids sort as text
        categories = new Criteria<Category>(Category.class);
        categories.addCriteriaOrder(new IdOrder("contentId", SortType.INT));
        // Compared as text, "10" < "2" < "4", although INT was requested.
        assertEquals(Arrays.asList("category,10", "category,2", "category,4"), repository.search(categories).getIdList());
        // The search rewrites the requested sort type in the caller's own order object.
        assertEquals(SortType.STRING, categories.getCriteriaOrder().get(0).getSortType());

        // the order in a category or a layout is the order index of the content there
        Criteria<VOD> published = criteria(VOD.class, Conditions.eqCondition("categoryId", "CAT01"));
        // An ascending order on publishorderindex, with a single category in an eq-condition.
        published.addCriteriaOrder(new IdOrder("publishorderindex", true));
        repository.search(published);
        // The property name is rewritten during the search to field^value^orderIndex from the
        // eq-condition, so it must be read after search.
        assertEquals("categoryId^CAT01^orderIndex", published.getCriteriaOrder().get(0).getPropertyName());
        Criteria<VOD> laidOut = criteria(VOD.class, Conditions.eqCondition("layoutSearchStr", "L1"));
        laidOut.addCriteriaOrder(new IdOrder("orderIndex", true));
        repository.search(laidOut);
        // A layout eq-condition is rewritten the same way: layoutSearchStr, L1, orderIndex.
        assertEquals("layoutSearchStr^L1^orderIndex", laidOut.getCriteriaOrder().get(0).getPropertyName());
        // not for several categories
        Criteria<VOD> several = criteria(VOD.class, Conditions.inCondition("categoryId", new Object[] {"CAT01", "CAT02"}));
        several.addCriteriaOrder(new IdOrder("publishorderindex", true));
        repository.search(several);
        // An in-condition over two categories names no single one, so the property name stays
        // unchanged.
        assertEquals("publishorderindex", several.getCriteriaOrder().get(0).getPropertyName());
    }

    @Test
    public void contentComparatorsAreAntisymmetricForContentsWithoutTheRelation()
    {
        // neither content is published in the category nor laid out at the position: the order is the
        // reverse of the other order, not "first" both ways
        VOD one = new VOD();
        // Neither content is given a category or layout relation, only its id.
        one.setContentId("1");
        VOD two = new VOD();
        two.setContentId("2");
        // Arguments are the order property, the value of the relation (category id or "2,5") and
        // ascending.
        for (ContentComparator comparator : Arrays.asList(new ContentComparator("publishorderindex", "CAT01", true),
            new ContentComparator("orderIndex", "2,5", true)))
        {
            // The sign of compare(one, two) must be the negation of compare(two, one); for example
            // -1 one way requires 1 the other.
            assertEquals(-Integer.signum(comparator.compare(one, two)), Integer.signum(comparator.compare(two, one)));
        }
    }

    @Test
    public void observersMayLeaveFromInsideTheirCallback()
    {
        // each observer deletes itself when notified; the others are still notified
        final Observable.ObserverAdapter subject = new Observable.ObserverAdapter();
        // Counts callbacks across both notifications.
        final AtomicInteger refreshed = new AtomicInteger();
        for (int i = 0; i < 2; i++)
        {
            subject.addObserver(new Observable.ObserverAdapter()
            {
                public void onRefresh()
                {
                    refreshed.incrementAndGet();
                    // Removing itself during notifyUpdate must neither stop the other observer
                    // from being called nor break the iteration.
                    subject.deleteObserver(this);
                }
            });
        }
        subject.notifyUpdate();
        // Both observers are called on the first notification even though each removes itself.
        assertEquals(2, refreshed.get());
        subject.notifyUpdate();
        // After both have left, a second notification reaches nobody and the count stays 2.
        assertEquals(2, refreshed.get());
    }

    @Test
    public void timeRangesFilterTheHitsThroughTheEpgCacheIndex() throws Exception
    {
        // OnAir(time) asks for startTime in [0, time] and endTime in [time, 0]: started by 08:30
        // on 2024-01-01 and, with the open high bound, not yet ended then.
        assertEquals(Arrays.asList("playbill,1"), filtered(new OnAir(Playbill.class, 20240101083000L)));
        // At 21:00 on 2024-01-02 both playbill,2 and playbill,6 are on air; set comparison because
        // their order is not asserted.
        assertEquals(set("playbill,2", "playbill,6"), set(filtered(new OnAir(Playbill.class, 20240102210000L))));
        // A single startTime range covering 2024-01-02 to the end of 2024 leaves only playbill,6.
        assertEquals(Arrays.asList("playbill,6"),
            filtered(new OnAir(Playbill.class).between("startTime", 20240102000000L, 20241231235959L)));
        // a high bound of 0 is open
        assertEquals(Arrays.asList("playbill,2"), filtered(new OnAir(Playbill.class).between("endTime", 20991231000000L, 0L)));
        // several ranges, each with its check of the indexed [time, TVOD status]
        assertEquals(Arrays.asList("playbill,1", "playbill,6"), filtered(new OnAir(Playbill.class)
            .between("startTime", 20240101000000L, 20240101235959L, 20240102000000L, 20240102235959L)
            .checking(tvodStatus(1), tvodStatus(2))));

        // any other filter is asked entity by entity
        Criteria<Playbill> channel = criteria(Playbill.class, Conditions.eqCondition("channelID", "1"));
        // This filter has no time ranges, so the repository calls accept on each hit entity.
        channel.setFilter(new DmcCompassQueryFilter<Playbill>()
        {
            public Class<Playbill> getRootClass()
            {
                return Playbill.class;
            }

            public boolean accept(Playbill playbill)
            {
                // Of channel 1's two playbills only playbill,2 has a TVOD status of 0.
                return 0 == playbill.getTvodStatus();
            }
        });
        assertEquals(Arrays.asList("playbill,2"), repository.search(channel).getIdList());
    }

    @Test
    public void codesAreLookedUpLocallyThenInTheIndexThenAtTheCenterWhichReadsItsDatabase() throws Exception
    {
        // The center is the node itself, cast so that its code map and afterPropertiesSet can be
        // used.
        RepositoryEntry center = (RepositoryEntry) repository;
        // Counts every HTTP request that reaches the center, checking whether the edge had to ask
        // it.
        final AtomicInteger centerCalls = new AtomicInteger();
        final HttpInvokerServiceExporter exporter = new HttpInvokerServiceExporter();
        exporter.setService(center);
        exporter.setServiceInterface(RepositoryInf.class);
        // afterPropertiesSet prepares the exporter before handleRequest can serve calls.
        exporter.afterPropertiesSet();
        // Port 0 lets Jetty pick a free port, which is read back from the connector and stored in
        // the moved Epg.
        Server server = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/EPG");
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            private static final long serialVersionUID = 1L;

            protected void service(HttpServletRequest request, HttpServletResponse response)
                throws ServletException, IOException
            {
                // Counted before delegating, so each remote call of the edge counts once whether
                // or not it succeeds.
                centerCalls.incrementAndGet();
                exporter.handleRequest(request, response);
            }
        }), "/repository/repository");
        server.setHandler(context);
        server.start();

        // the edge (epg 2, managed at 127.0.0.1) finds its center (epg 1) at this machine's http port (under
        // another name, so that the edge does not take epg 1 for itself)
        Epg centerEpg = (Epg) repository.load("1", Epg.class);
        // A clone, so that the original entity can be saved back in the finally block.
        Epg moved = CommonUtils.cloneEntity(centerEpg);
        moved.setManageAddr("localhost");
        moved.setManagePort(((ServerConnector) server.getConnectors()[0]).getLocalPort());
        repository.save(moved);
        PropertiesConfig config = new PropertiesConfig();
        // repository.init.iscenter=false makes the new entry an edge rather than a center.
        config.setResource(new ByteArrayResource("repository.init.iscenter=false\ndatarelay.push.timeout=30\n".getBytes()));
        config.afterPropertiesSet();
        RepositoryEntry edge = new RepositoryEntry();
        edge.setConfig(config);
        // The edge shares the node's search engine, so it searches the same index as the center.
        edge.setSearchEngine((SearchEngine) ServiceServer.getInstance(SearchEngine.class.getName()));
        // as the repository of the edge's process
        edge.afterPropertiesSet();
        try
        {
            // not in the edge's own code map: found in the index
            assertEquals("1", edge.getContentByBizCode("VOD0001").getEntityId());
            // Found in the shared index, so the center was never called.
            assertEquals(0, centerCalls.get());
            // in neither: asked of the center, which reads it from its database and keeps it
            Entity vas = edge.getContentByBizCode("VAS0007");
            // The center's answer arrives as a VAS entity with id 7.
            assertEquals(VAS.class, vas.getClass());
            assertEquals("7", vas.getEntityId());
            assertEquals(1, centerCalls.get());
            // The center keeps what it read from its database: its VAS snapshot now contains 7.
            assertTrue(repository.getSnapShot(VAS.class).contains("7"));
            // now in the edge's code map
            assertEquals("7", edge.getCodeMapping().get("VAS0007"));
            // The typed lookup is served from the edge's code map; the call count stays at 1.
            assertEquals("7", edge.getContentByBizCode("VAS0007", VAS.class).getEntityId());
            assertEquals(1, centerCalls.get());
        }
        finally
        {
            // Re-initialised so the center is again the repository of this process, the role the
            // edge took in its own afterPropertiesSet.
            center.afterPropertiesSet();
            // Puts back the Epg with its original manage address and port.
            repository.save(centerEpg);
            server.stop();
        }
        // a center looks in its database itself; unknown codes come back null
        assertEquals("7", center.getCodeMapping().get("VAS0007"));
        // A code found in neither the index nor the database yields null, not an exception.
        assertNull(center.getContentByBizCode("VOD0008", VOD.class));
    }

    @Test
    public void transactionsCommitOnlyWhenTheCallbackReturns() throws Exception
    {
        final FavoriteItem favourite = new FavoriteItem();
        // An id no other test in this class uses, so the null check below sees only this
        // transaction.
        favourite.setId("vod3#0#1001");
        try
        {
            repository.doInTransaction(FavoriteItem.class, new TransactionCallback<Object, FavoriteItem>()
            {
                public Object doInTransaction(TrRepository<FavoriteItem> tr) throws RepositoryException
                {
                    tr.save(favourite);
                    // Throwing after the save must discard it.
                    throw new RepositoryException("99");
                }
            });
            fail("the callback failed");
        }
        catch (RepositoryException e)
        {
            // The callback's error code reaches the caller unchanged.
            assertEquals("99", e.getErrCode());
        }
        // Nothing was committed, because the callback threw.
        assertNull(repository.load("vod3#0#1001", FavoriteItem.class));

        // cached and indexed repositories have no transactions
        try
        {
            // A null callback is passed; the error comes from the VOD repository having no
            // transactions.
            repository.doInTransaction(VOD.class, null);
            fail("VOD has no transactions");
        }
        catch (RepositoryException e)
        {
            // Error code 11 marks a repository without transactions.
            assertEquals("11", e.getErrCode());
        }
    }

    private static <T> Criteria<T> criteria(Class<T> klass, Condition condition)
    {
        // Every criteria built by this helper passes true as its second constructor argument.
        Criteria<T> criteria = new Criteria<T>(klass, true);
        criteria.setCondition(condition);
        return criteria;
    }

    private static List<String> ids(Class<?> klass, Condition condition) throws Exception
    {
        return repository.search(criteria(klass, condition)).getIdList();
    }

    private static List<String> filtered(OnAir filter) throws Exception
    {
        Criteria<Playbill> all = new Criteria<Playbill>(Playbill.class);
        all.setFilter(filter);
        // No condition, only the filter, so every playbill is tested against it.
        return repository.search(all).getIdList();
    }

    private static Set<String> set(List<String> ids)
    {
        return new HashSet<String>(ids);
    }

    private static Set<String> set(String... ids)
    {
        return new HashSet<String>(Arrays.asList(ids));
    }

    private static ExtendedOpeartion tvodStatus(final int status)
    {
        return new ExtendedOpeartion()
        {
            public boolean accept(Object indexed)
            {
                // The indexed value is a list of [time, TVOD status]; Integer.valueOf makes equals
                // match only an Integer status at index 1.
                return Integer.valueOf(status).equals(((List<?>) indexed).get(1));
            }
        };
    }

    /** An order as the callers write one; as an external order it compares hit ids by their numbers. */
    private static class IdOrder extends CriteriaOrder<String>
    {
        private static final long serialVersionUID = 1L;

        IdOrder(String propertyName, boolean ascending)
        {
            super(propertyName, ascending);
        }

        IdOrder(String propertyName, SortType sortType)
        {
            // This constructor always passes true as the third argument.
            super(propertyName, sortType, true);
        }

        public int compareEntity(String id1, String id2)
        {
            // The number after the first comma is compared: "category,10" gives 10; an id without
            // a comma is parsed whole, and a non-numeric one throws NumberFormatException.
            return Integer.valueOf(id1.substring(id1.indexOf(',') + 1)).compareTo(
                Integer.valueOf(id2.substring(id2.indexOf(',') + 1)));
        }
    }
}
