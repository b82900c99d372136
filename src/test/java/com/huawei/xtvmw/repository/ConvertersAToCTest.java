/*
 * Checks the converters from AES keys through contents, which turn database rows into cached
 * beans. A repository node is started once for the class, and beans are read through its snapshot,
 * load and search calls. RepositoryNode helpers compare snapshot id sets, read bean fields by
 * name, and assert which ids a bean class holds. Every test only reads except the last. That one
 * saves bookmarks directly through a converter on its own JDBC connection and then deletes them,
 * so the shared test database returns to its fixture rows.
 */
package com.huawei.xtvmw.repository;

import static com.huawei.xtvmw.repository.RepositoryNode.assertHolds;
import static com.huawei.xtvmw.repository.RepositoryNode.field;
import static com.huawei.xtvmw.repository.RepositoryNode.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.facade.bean.info.AcsClusterInfo;
import com.huawei.iptvmw.facade.bean.info.AcsInfo;
import com.huawei.iptvmw.facade.bean.info.AdText;
import com.huawei.iptvmw.facade.bean.info.AesKeyInfo;
import com.huawei.iptvmw.facade.bean.info.Area;
import com.huawei.iptvmw.facade.bean.info.Bill;
import com.huawei.iptvmw.facade.bean.info.BookmarkItem;
import com.huawei.iptvmw.facade.bean.info.Boss;
import com.huawei.iptvmw.facade.bean.info.Bulletin;
import com.huawei.iptvmw.facade.bean.info.Cast;
import com.huawei.iptvmw.facade.bean.info.Category;
import com.huawei.iptvmw.facade.bean.info.Channel;
import com.huawei.iptvmw.facade.bean.info.CommunityPolicy;
import com.huawei.iptvmw.facade.bean.info.LayoutContentRelation;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.condition.Conditions;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.util.CategorySortHelp;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the converters AESConverter .. ContentConverter, read through the started node.
 */
public class ConvertersAToCTest
{
    /**
     * Shared by all tests in the class and set once in startNode.
     */
    private static RepositoryInf repository;

    @BeforeClass
    public static void startNode() throws Exception
    {
        repository = RepositoryNode.start();
    }

    @Test
    public void rangeLoadsKeepTheCurrentRowsOfEverySlice() throws Exception
    {
        // ids 1, 401 and 1000 lie in different slices; expired and not yet current rows stay out
        assertEquals(ids("1", "2", "401"), repository.getSnapShot(AesKeyInfo.class));
        assertEquals(ids("1", "2", "401"), repository.getSnapShot(AdText.class));
        assertEquals(ids("1", "2"), repository.getSnapShot(Bulletin.class));
        assertEquals(ids("2", "4", "10"), repository.getSnapShot(Category.class));
        // Channel rows from each of the three slices must all be held.
        assertHolds(repository, Channel.class, new String[] {"1", "401", "1000"});
    }

    @Test
    public void storedSecretsAreDecrypted() throws Exception
    {
        // The expected strings are the decrypted forms, so each check fails if a stored value
        // comes back still encrypted.
        assertEquals("aes-key-0001-plain", field(repository.load("1", AesKeyInfo.class), "keyValue"));
        assertEquals("acsFtpPwd1", ((AcsInfo) repository.load("1", AcsInfo.class)).getFtpPassword());
        assertEquals("bossFtpPwd2", field(repository.load("2", Boss.class), "ftpPassword"));
    }

    @Test
    public void rowsAreConvertedByTheirRules() throws Exception
    {
        // recycle speed 1 -> 10, 2 -> 200, any other -> 500
        assertEquals(10, (int) field(repository.load("1", AdText.class), "recycleSpeed"));
        assertEquals(200, (int) field(repository.load("2", AdText.class), "recycleSpeed"));
        assertEquals(500, (int) field(repository.load("401", AdText.class), "recycleSpeed"));
        // cluster areas sorted as text
        assertArrayEquals(new String[] {"10", "2", "3"}, field(repository.load("1", AcsClusterInfo.class), "areas"));
        // posters grouped by type, a repeated path kept once
        Map<String, String[]> posters = field(repository.load("c001", Cast.class), "posterMap");
        // Type "1" keeps its two distinct paths in order, and type "2" keeps its single path.
        assertArrayEquals(new String[] {"/cast/c001a.jpg", "/cast/c001b.jpg"}, posters.get("1"));
        assertArrayEquals(new String[] {"/cast/c001c.jpg"}, posters.get("2"));
        // a composite id with empty parts
        CommunityPolicy policy = (CommunityPolicy) repository.load("comm1######tplB", CommunityPolicy.class);
        assertEquals("comm1", policy.getCommunity());
        assertEquals("tplB", policy.getTemplateName());
        assertNull(policy.getStbVersion());
    }

    @Test
    public void relationsAreResolved() throws Exception
    {
        // area tree 1 -> (2 -> 4, 3) under the root -1
        Area area = (Area) repository.load("2", Area.class);
        // Area 2's only child is 4. fatherIds lists its ancestors from the root down, and
        // relationAreaIds extends that list with the area itself and its descendant.
        assertArrayEquals(new int[] {4}, area.getChildIds());
        assertArrayEquals(new String[] {"-1", "1"}, field(area, "fatherIds"));
        assertArrayEquals(new String[] {"-1", "1", "2", "4"}, field(area, "relationAreaIds"));
        // Area 4 has no children, so it is a leaf.
        assertTrue((Boolean) field(repository.load("4", Area.class), "leaf"));
        assertEquals("10", field(repository.load("2", Category.class), "parentCategoryId"));

        // layouts of a content are those of its own content type (L9 belongs to another content 1)
        LayoutContentRelation[] layouts = ((Channel) repository.load("1", Channel.class)).getLayoutContentRelations();
        assertEquals(1, layouts.length);
        assertEquals("L3", field(layouts[0], "layoutId"));
        // Category 10 carries two layout relations, while channel 1 above keeps only the one of
        // its own content type.
        assertEquals(2, ((Category) repository.load("10", Category.class)).getLayoutContentRelations().length);
        // the sort helper holds the publish order of a loaded channel in its categories
        assertEquals("3", CategorySortHelp.getPublishOrderIndex("channel,1", "4"));
        assertEquals("1", CategorySortHelp.getPublishOrderIndex("channel,1", "10"));
    }

    @Test
    public void userDataIsReadFromItsShardAndSearchedThroughTheFieldMap() throws Exception
    {
        // usersn 1000 lives in programbookinfo10
        BookmarkItem bookmark = (BookmarkItem) repository.load("vod005#1000#series02", BookmarkItem.class);
        assertEquals("120", bookmark.getBeginTime());
        // bills are searched by bean property (userId -> user_id), newest first
        Criteria<Bill> criteria = new Criteria<Bill>(Bill.class);
        criteria.setCondition(Conditions.eqCondition("userId", "u1001"));
        assertEquals(Arrays.asList("b2", "b1"), repository.search(criteria).getIdList());
        // Loading b1 by id returns the same row the search found, with its content id mapped onto
        // the bean.
        assertEquals("vod001", field(repository.load("b1", Bill.class), "contentID"));
    }

    @Test
    public void savedBookmarksGoToTheShardOfTheirOwnUser() throws Exception
    {
        // each bookmark of one save lands in programbookinfo<last digit of its own usersn>
        BookmarkItem second = new BookmarkItem();
        second.setId("vod902#1002#series09");
        BookmarkItem third = new BookmarkItem();
        third.setId("vod903#1003#series09");
        // The converter is fetched from the service registry by class name, so the save runs on a
        // connection this test owns.
        ConverterDepot converters = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class.getName());
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xtvmw_repository_test",
            "root", "");
            Statement stmt = con.createStatement())
        {
            try
            {
                // save takes the whole list and the caller's connection.
                converters.getDataConverter(BookmarkItem.class).save(Arrays.asList(second, third), con);
                // A single query returns each table's usersn list for series09 as one column;
                // group_concat joins the rows, so an extra row in either table would show up as
                // extra text.
                ResultSet rs = stmt.executeQuery("select (select group_concat(usersn) from programbookinfo02 where"
                    + " supervodid='series09'), (select group_concat(usersn) from programbookinfo03 where supervodid='series09')");
                rs.next();
                assertEquals("1002", rs.getString(1));
                assertEquals("1003", rs.getString(2));
            }
            finally
            {
                // The cleanup runs even when an assertion fails, so later runs start with no
                // series09 rows.
                stmt.execute("delete from programbookinfo02 where supervodid='series09'");
                stmt.execute("delete from programbookinfo03 where supervodid='series09'");
            }
        }
    }
}
