/*
 * Checks the converters from operating platforms through system parameters, reading beans from a
 * repository node started once for the class. Some loads depend on other beans: playbill TVOD
 * status follows the system parameter's specification type, price plans follow BFMEnable, and
 * pictures follow the EPG parameters. One test loads platform channels directly through their
 * converter on its own JDBC connection. The last test saves a sitcom bookmark through the
 * repository and reads it back by the id built from its parts.
 */
package com.huawei.xtvmw.repository;

import static com.huawei.xtvmw.repository.RepositoryNode.assertHolds;
import static com.huawei.xtvmw.repository.RepositoryNode.field;
import static com.huawei.xtvmw.repository.RepositoryNode.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.iptvmw.facade.bean.info.OrderInfo;
import com.huawei.iptvmw.facade.bean.info.PPVInfoItem;
import com.huawei.iptvmw.facade.bean.info.PictureInfo;
import com.huawei.iptvmw.facade.bean.info.PlatFormChannel;
import com.huawei.iptvmw.facade.bean.info.Playbill;
import com.huawei.iptvmw.facade.bean.info.PricePlan;
import com.huawei.iptvmw.facade.bean.info.Product;
import com.huawei.iptvmw.facade.bean.info.Rating;
import com.huawei.iptvmw.facade.bean.info.RestClientInfo;
import com.huawei.iptvmw.facade.bean.info.SeatDyncEntity;
import com.huawei.iptvmw.facade.bean.info.SitcomBookmarkItem;
import com.huawei.iptvmw.facade.bean.info.SystemParam;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the converters OperatingPlatFormConverter .. SystemParamConverter, read through the
 * started node.
 */
public class ConvertersOToSTest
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
    public void playbillsKeepRecordedAndRunningProgramsWithTheirTvodStatus() throws Exception
    {
        // 3 has ended, 4 is not recorded
        assertHolds(repository, Playbill.class, new String[] {"1", "2", "6"}, "3", "4");
        // specification type 1: the TVOD status comes from the media files
        assertEquals(1, ((SystemParam) repository.load("systemparam", SystemParam.class)).getSpecificationType());
        // With specification type 1, playbills 1, 6 and 2 get TVOD status 1, 2 and 0 from their
        // media files.
        assertEquals(1, ((Playbill) repository.load("1", Playbill.class)).getTvodStatus());
        assertEquals(2, ((Playbill) repository.load("6", Playbill.class)).getTvodStatus());
        assertEquals(0, ((Playbill) repository.load("2", Playbill.class)).getTvodStatus());
        // the relations of its channel
        assertArrayEquals(new String[] {"10", "2"}, field(repository.load("2", Playbill.class), "areaIds"));
    }

    @Test
    public void platformChannelsCarryTheirLogo() throws Exception
    {
        // A platform channel id is "<platform>|<channel>".
        PlatFormChannel news = (PlatFormChannel) repository.load("1|1", PlatFormChannel.class);
        assertEquals("/logo/1.png", field(field(news, "platFormChannelLogo"), "logoUrl"));
        // Channel 401 on platform 1 has no logo, so the field stays null.
        assertNull(field(repository.load("1|401", PlatFormChannel.class), "platFormChannelLogo"));
        assertArrayEquals(new String[] {"web"}, field(repository.load("2|1", PlatFormChannel.class), "bizDomians"));
        // every key of getAllId loads its channel from the database
        ConverterDepot converters = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class.getName());
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xtvmw_repository_test",
            "root", ""))
        {
            DataConverter<PlatFormChannel> channels = converters.getDataConverter(PlatFormChannel.class);
            // Feeding the ids from getAllId back into load must yield three channels, one for each
            // key.
            assertEquals(3, channels.load(new ArrayList<String>(channels.getAllId(con)), con).size());
        }
        // A dynamic seat entity is keyed by seat number and time, joined by '|'.
        assertEquals("current focus", field(repository.load("101|20240201000000", SeatDyncEntity.class), "dyncDesc"));
    }

    @Test
    public void productsAndOrdersFallBackAndJoin() throws Exception
    {
        Product film = (Product) repository.load("P02", Product.class);
        assertEquals("Film month", field(film, "productNamelang2"));
        assertEquals("PKG02", field(film, "packageId"));
        Product basic = (Product) repository.load("P01", Product.class);
        // tvodLayoutDays and rentHours are read as ints from product P01.
        assertEquals(3, (int) field(basic, "tvodLayoutDays"));
        assertEquals(48, (int) field(basic, "rentHours"));
        assertEquals("PG-12", field(repository.load("2", Rating.class), "ratingName2"));
        // BFMEnable is on: price plans load
        assertEquals(ids("PP01", "PP02"), repository.getSnapShot(PricePlan.class));

        // orders are read from the database by id, with the names of their product
        assertEquals("Basic package", field(repository.load("ORD0001", OrderInfo.class), "productName1"));
        assertEquals("Big River", field(repository.load("ORD0002", OrderInfo.class), "contentName2"));
        // Order ORD0003 has no matching product name, so productName1 stays null.
        assertNull(field(repository.load("ORD0003", OrderInfo.class), "productName1"));
        PPVInfoItem given = (PPVInfoItem) repository.load("u1003#S03#P03#401#10#3#20260601000000", PPVInfoItem.class);
        // The user in the id, u1003, is not the authorising user: authUserId comes from the row as
        // u1001.
        assertEquals("u1001", field(given, "authUserId"));
    }

    @Test
    public void secretsPicturesAndSitcomBookmarks() throws Exception
    {
        // The client secret is compared in plain text.
        assertEquals("gw-secret-02", field(repository.load("gw-client-02", RestClientInfo.class), "clientSecret"));
        // tpsplatform is true: pictures load (after the EPG parameters)
        assertEquals(ids("PIC001", "PIC002", "PIC010"), repository.getSnapShot(PictureInfo.class));

        assertNotNull(repository.load("1002#401#403#20260103100000", SitcomBookmarkItem.class));
        // a saved bookmark: the converter reads the bookmark limit through the repository
        SitcomBookmarkItem bookmark = new SitcomBookmarkItem();
        bookmark.setUsersn("1003");
        bookmark.setSuperVodId("401");
        bookmark.setProgramId("5");
        bookmark.setPlayTime("20260201100000");
        // The id it is loaded back under is built from usersn, super VOD id, program id and play
        // time, in that order.
        repository.save(bookmark);
        SitcomBookmarkItem saved = (SitcomBookmarkItem) repository.load("1003#401#5#20260201100000",
            SitcomBookmarkItem.class);
        // The program id given before the save comes back unchanged.
        assertEquals("5", saved.getProgramId());
    }
}
