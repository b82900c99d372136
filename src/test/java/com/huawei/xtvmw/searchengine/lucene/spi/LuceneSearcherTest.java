/*
 * Indexes four Fruit records once into a shared index with two slices and checks what the searcher
 * returns for each condition operator and each SortType. The setup run before the class builds and
 * fills the static index, and the teardown closes it after every test has run. Each test goes
 * through search, which wraps one condition and any orders in a Criteria and returns hits as
 * "fruit,<id>" strings. Unordered hits are sorted before they are compared. Refused operators are
 * checked by walking the thrown SearchEngineException down to its root cause.
 */
package com.huawei.xtvmw.searchengine.lucene.spi;

import static com.huawei.xtvmw.condition.Conditions.andCondition;
import static com.huawei.xtvmw.condition.Conditions.betweenCondition;
import static com.huawei.xtvmw.condition.Conditions.eqCondition;
import static com.huawei.xtvmw.condition.Conditions.geCondition;
import static com.huawei.xtvmw.condition.Conditions.gtCondition;
import static com.huawei.xtvmw.condition.Conditions.inCondition;
import static com.huawei.xtvmw.condition.Conditions.leCondition;
import static com.huawei.xtvmw.condition.Conditions.leftLikeCondition;
import static com.huawei.xtvmw.condition.Conditions.likeCondition;
import static com.huawei.xtvmw.condition.Conditions.ltCondition;
import static com.huawei.xtvmw.condition.Conditions.neCondition;
import static com.huawei.xtvmw.condition.Conditions.notCondition;
import static com.huawei.xtvmw.condition.Conditions.orCondition;
import static com.huawei.xtvmw.condition.Conditions.rightLikeCondition;
import static com.huawei.xtvmw.condition.Conditions.specificLikeCondition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.CriteriaOrder;
import com.huawei.xtvmw.condition.EmptyCondition;
import com.huawei.xtvmw.condition.NullCondition;
import com.huawei.xtvmw.condition.SortType;
import com.huawei.xtvmw.condition.TextCondition;
import com.huawei.xtvmw.condition.TrueCondition;
import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexObject;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * LuceneSearcher answers each operator and sorts by each SortType over a two-slice index.
 */
public class LuceneSearcherTest
{
    @ClassIndex(sliceNums = 2)
    public static class Fruit
    {
        private final String id;

        @PropertyIndex(sortable = true)
        private final String name;

        @PropertyIndex
        private final String color;

        /**
         * Range conditions compare rank as a term string, as the between test shows, while the INT
         * sort type orders it by number.
         */
        @PropertyIndex(sortable = true)
        private final int rank;

        @PropertyIndex(sortable = true)
        private final float price;

        @PropertyIndex
        private final String nick;

        /**
         * This field is searched under the alias zig_all and is what the TextCondition tests hit;
         * for example "SWEET" matches records 1 and 2 whatever the case of the words.
         */
        @PropertyIndex(alias = "zig_all", indexType = 2)
        private final String text;

        Fruit(String id, String name, String color, int rank, float price, String nick, String text)
        {
            this.id = id;
            this.name = name;
            this.color = color;
            this.rank = rank;
            this.price = price;
            this.nick = nick;
            this.text = text;
        }

        @IdIndex
        public String getEntityId()
        {
            return id;
        }
    }

    /**
     * In this concrete order compareEntity counts every pair as equal, so the sequences asserted
     * in the sort test come from the searcher sorting by property and SortType.
     */
    static class Order extends CriteriaOrder<Object>
    {
        private static final long serialVersionUID = 1L;

        Order(String propertyName, SortType sortType, boolean ascending)
        {
            super(propertyName, sortType, ascending);
        }

        @Override
        public int compareEntity(Object o1, Object o2)
        {
            return 0;
        }
    }

    /**
     * This index is shared by every test; index() fills it before any of them run and close()
     * releases it after all of them.
     */
    private static LuceneObject index;

    @BeforeClass
    public static void index()
    {
        // The index object is built for the Fruit class and cast so that it fits the LuceneObject
        // field.
        index = (LuceneObject)IndexObject.valueOf(IndexClass.forClass(Fruit.class));
        // The records cover the edge cases: record 4 has no color and an empty nick, and record 2
        // has a null nick. The ranks 10, 9, 2 and 30 put string order and numeric order apart.
        IndexObject.getIndexer(index).save(Fruit.class, Arrays.asList(
            new Fruit("1", "apple", "red", 10, 20.25f, "zed", "Sweet and crisp"),
            new Fruit("2", "banana", "yellow", 9, 3.0f, null, "soft, sweet"),
            new Fruit("3", "cherry", "red", 2, 100.5f, "ant", "sour stone fruit"),
            new Fruit("4", "date", null, 30, 1.5f, "", "dry")));
    }

    @AfterClass
    public static void close() throws Exception
    {
        index.close();
    }

    /** Hits as returned ("fruit,<id>"), sorted when no order is given. */
    private static List<String> search(Condition condition, CriteriaOrder... orders)
    {
        Criteria<Fruit> criteria = new Criteria<Fruit>(Fruit.class);
        criteria.setCondition(condition);
        for (CriteriaOrder order : orders)
        {
            criteria.addCriteriaOrder(order);
        }
        // The searcher is obtained from the system properties and the shared index, and hits come
        // back in the "fruit,<id>" form that ids() builds.
        List<String> hits = IndexObject.getSearcher(System.getProperties(), index).search(criteria);
        // Hits are sorted only when no order is given, since then their order is not under test;
        // ordered results are returned exactly as the searcher produced them.
        if (0 == orders.length)
        {
            Collections.sort(hits);
        }
        return hits;
    }

    /**
     * Builds the expected hits. Callers pass ids in ascending order so the list matches the sorted
     * result of an unordered search.
     */
    private static List<String> ids(String... ids)
    {
        List<String> hits = new ArrayList<String>();
        for (String id : ids)
        {
            hits.add("fruit," + id);
        }
        return hits;
    }

    @Test
    public void comparisonsCompareTermsAsStrings()
    {
        assertEquals(Arrays.asList("fruit,1"), search(eqCondition("name", "apple")));
        assertEquals(ids("2", "3", "4"), search(neCondition("name", "apple")));
        // An equality test against null finds the record whose color is missing (4), and the
        // inequality test finds the other three.
        assertEquals(ids("4"), search(eqCondition("color", null)));
        assertEquals(ids("1", "2", "3"), search(neCondition("color", null)));
        // The bounds differ only at the edge: lt excludes "banana" and le includes it; gt excludes
        // "cherry" and ge includes it.
        assertEquals(ids("1"), search(ltCondition("name", "banana")));
        assertEquals(ids("1", "2"), search(leCondition("name", "banana")));
        assertEquals(ids("4"), search(gtCondition("name", "cherry")));
        assertEquals(ids("3", "4"), search(geCondition("name", "cherry")));
        // "10" < "2" < "30" < "9" as terms
        assertEquals(ids("1", "3"), search(betweenCondition("rank", "10", "2")));
    }

    @Test
    public void wildcardsAndIn()
    {
        // like matches the text anywhere in the name ("nan" in banana). leftLike matches a leading
        // "ch" (cherry) and rightLike a trailing "te" (date).
        assertEquals(ids("2"), search(likeCondition("name", "nan")));
        assertEquals(ids("3"), search(leftLikeCondition("name", "ch")));
        assertEquals(ids("4"), search(rightLikeCondition("name", "te")));
        assertEquals(ids("1", "4"), search(inCondition("name", new Object[] {"apple", "date"})));
    }

    @Test
    public void notAndOrAndText()
    {
        // The negation also returns record 4, which has no color at all, so records that lack the
        // field count as not red.
        assertEquals(ids("2", "4"), search(notCondition(eqCondition("color", "red"))));
        assertEquals(ids("1", "2", "3"), search(notCondition(new NullCondition("color"))));
        assertEquals(ids("4"), search(new NullCondition("color")));
        // Red gives records 1 and 3, and name above "b" gives banana, cherry and date; only record
        // 3 is in both.
        assertEquals(ids("3"), search(andCondition(eqCondition("color", "red"), gtCondition("name", "b"))));
        assertEquals(ids("1", "4"), search(orCondition(eqCondition("name", "apple"), eqCondition("name", "date"))));
        // The query "+sour +fruit" needs both words, and only record 3's text has both.
        assertEquals(ids("1", "2"), search(new TextCondition("SWEET", "sweet")));
        assertEquals(ids("3"), search(new TextCondition("+sour +fruit", "sour fruit")));
        assertEquals(ids("1", "2", "3", "4"), search(new TrueCondition()));
    }

    @Test
    public void emptyAndSpecificLikeConditionsFail()
    {
        // Each refused condition is checked against the message of the innermost cause, not the
        // wrapper's message.
        assertFails(new EmptyCondition("color"), "empty condition is not supported.");
        assertFails(specificLikeCondition("name", "a", 1), "unsupported simple operator :SPECIFICLIKE.");
    }

    /**
     * fail() throws an AssertionError, which this catch does not take, so a search that succeeds
     * still fails the test.
     */
    private static void assertFails(Condition condition, String message)
    {
        try
        {
            search(condition);
            fail();
        }
        catch (SearchEngineException e)
        {
            // Walks to the last cause because the exception that search throws wraps the original
            // failure. The actual message is passed as the assert text so a mismatch shows it.
            Throwable cause = e;
            while (null != cause.getCause())
            {
                cause = cause.getCause();
            }
            assertTrue(cause.getMessage(), message.equals(cause.getMessage()));
        }
    }

    @Test
    public void sortsByEachSortType()
    {
        assertEquals(ids("1", "2", "3", "4"), search(new TrueCondition(), new Order("name", SortType.STRING, true)));
        assertEquals(ids("4", "3", "2", "1"), search(new TrueCondition(), new Order("name", SortType.STRING, false)));
        // INT orders by number: rank 2 (3), 9 (2), 10 (1), 30 (4). Descending FLOAT gives 100.5
        // (3), 20.25 (1), 3.0 (2), 1.5 (4).
        assertEquals(ids("3", "2", "1", "4"), search(new TrueCondition(), new Order("rank", SortType.INT, true)));
        assertEquals(ids("3", "1", "2", "4"), search(new TrueCondition(), new Order("price", SortType.FLOAT, false)));
        // first non-blank of nick, then name: zed, banana, ant, date
        assertEquals(ids("3", "2", "4", "1"), search(new TrueCondition(), new Order("nick|name", SortType.MSTRING,
            true)));
        // a missing value sorts first; a second order breaks ties of the first
        assertEquals(ids("4", "3", "1", "2"), search(new TrueCondition(), new Order("color", SortType.STRING, true),
            new Order("rank", SortType.INT, true)));
    }
}
