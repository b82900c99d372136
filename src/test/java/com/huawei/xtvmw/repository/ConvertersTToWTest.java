/*
 * Checks, through one repository node shared by the whole class, what the converters for the later
 * bean types put into the repository: which ids are preloaded, which are left out, and how the
 * loaded beans' fields are filled. The tests read id snapshots, load single beans by id or by
 * business code, and read private fields reflectively through field. One test also calls the User
 * converter directly on a database connection, so that a load by id can be compared with a
 * preloaded user. All of them rely on the shipped test data that the node was built from.
 */
package com.huawei.xtvmw.repository;

import static com.huawei.xtvmw.repository.RepositoryNode.assertHolds;
import static com.huawei.xtvmw.repository.RepositoryNode.field;
import static com.huawei.xtvmw.repository.RepositoryNode.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.iptvmw.facade.bean.info.Channel;
import com.huawei.iptvmw.facade.bean.info.MonthInfoItem;
import com.huawei.iptvmw.facade.bean.info.PPVInfoItem;
import com.huawei.iptvmw.facade.bean.info.Playbill;
import com.huawei.iptvmw.facade.bean.info.Theme;
import com.huawei.iptvmw.facade.bean.info.TopFee;
import com.huawei.iptvmw.facade.bean.info.TrailerBGMusic;
import com.huawei.iptvmw.facade.bean.info.User;
import com.huawei.iptvmw.facade.bean.info.UserGroup;
import com.huawei.iptvmw.facade.bean.info.UserTopFee;
import com.huawei.iptvmw.facade.bean.info.User_Area;
import com.huawei.iptvmw.facade.bean.info.User_StbID;
import com.huawei.iptvmw.facade.bean.info.VAS;
import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.iptvmw.facade.bean.info.VODMediaFile;
import com.huawei.iptvmw.facade.bean.info.WisText;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the converters ThemeConverter .. WisTextConverter and converter/code, read through
 * the started node.
 */
public class ConvertersTToWTest
{
    /**
     * Set once by startNode; RepositoryNode.start hands back the same instance on later calls, so
     * every test in the JVM reads the same node.
     */
    private static RepositoryInf repository;

    @BeforeClass
    public static void startNode() throws Exception
    {
        // Blocks until the depot reports ready, and throws if the node fails or misses its
        // two-minute deadline, so no test runs against a half-loaded repository.
        repository = RepositoryNode.start();
    }

    @Test
    public void vodsKeepIngestedCurrentFilmsWithTheirSeriesAndMedia() throws Exception
    {
        // 4 and 403 are not ingested, 6 has no web media, 8 has expired
        assertEquals(ids("1", "2", "3", "5", "401", "402"), repository.getSnapShot(VOD.class));
        VOD film = (VOD) repository.load("1", VOD.class);
        // The expected second keyword "b,c" still holds its comma, so the keywords are not split
        // on every comma.
        assertArrayEquals(new String[] {"a", "b,c"}, field(film, "keywords"));
        assertArrayEquals(new String[] {"x", "y"}, field(film, "tags1"));
        assertEquals(film.getNamelang1(), film.getNamelang2());
        // Only media of the stb domain are kept, and two such files are expected for film 1.
        List<VODMediaFile> stb = film.getVodMediaList(new String[] {"stb"});
        assertEquals(2, stb.size());
        // The cast unboxes the field, so a null definition would fail here with a
        // NullPointerException rather than an assertion.
        assertEquals(3, (int) field(stb.get(0), "definition"));
        assertEquals(1, film.getClipMediaList(new String[] {"web"}).size());
        // Series 401 lists its episodes as sitcomItems, and the first one points at 402, which the
        // snapshot above also holds.
        Object[] episodes = field(repository.load("401", VOD.class), "sitcomItems");
        assertEquals("402", field(episodes[0], "itemId"));
    }

    @Test
    public void vasAndSmallTablesFallBackAndSort() throws Exception
    {
        // 7 has expired
        assertHolds(repository, VAS.class, new String[] {"1", "2", "401"}, "7");
        // assertHolds checks only the ids it names, because lookups by code may add other contents
        // to a repository.
        VAS vas = (VAS) repository.load("1", VAS.class);
        assertArrayEquals(new String[] {"10", "20"}, field(vas, "areaIds"));
        assertEquals(vas.getNamelang1(), vas.getNamelang2());
        assertEquals("News", field(repository.load("TH02", Theme.class), "themeNamelang2"));
        assertEquals(0, (int) field(repository.load("2", TrailerBGMusic.class), "type"));
        assertEquals("G01", field(repository.load("G02", UserGroup.class), "parentId"));
        // BFMEnable is on: fee caps load, user fee caps of the current month only
        assertEquals(ids("P01", "P02"), repository.getSnapShot(TopFee.class));
        // The UserTopFee ids join user, product and the current yyyyMM month with '#', so the
        // expected ids are built from the clock of the run.
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        assertEquals(ids("u1001#P01#" + month, "u1003#P02#" + month), repository.getSnapShot(UserTopFee.class));
        // a text is searched by its content without HTML tags
        String searchContent = field(repository.load("T001", WisText.class), "searchContent");
        // The content itself is the failure message, so a failing run shows which tag was left in.
        assertFalse(searchContent, searchContent.contains("<"));
        assertEquals(2, ((Object[]) field(repository.load("T001", WisText.class), "wisPicture")).length);
    }

    @Test
    public void usersOfTheAreasAreLoadedAndOthersReadByIdFromTheDatabase() throws Exception
    {
        // u1004 is inactive: not preloaded, read from the database when asked for
        assertEquals(ids("u1001", "u1002", "u1003"), repository.getSnapShot(User.class));
        // u1004 is missing from the snapshot above, yet a load by id still returns it with state
        // 0.
        assertEquals(0, ((User) repository.load("u1004", User.class)).getUserState());
        User alice = (User) repository.load("u1001", User.class);
        Map<String, List<String>> certs = alice.getCertinfomap();
        assertEquals(Arrays.asList("cert-stb-1", "cert-stb-2"), certs.get("STB"));
        assertArrayEquals(new String[] {"1", "2", "10"}, field(alice, "relationAreaIds"));
        // User_Area is keyed by area id, and its userIDSet names the users of that area.
        assertEquals(ids("u1001", "u1002"), (Set<String>) field(repository.load("10", User_Area.class), "userIDSet"));
        assertEquals(ids("u1001", "u1002"), (Set<String>) field(repository.load("STB-EQ-A", User_StbID.class), "userIDSet"));
        // a preloaded user keeps what was given to it apart from its own subscriptions too
        assertEquals(1, alice.getMonthInfoList().size());
        assertEquals("P02", field(alice.getPresentMonthInfoList().get(0), "productId"));
        assertEquals("2", field(((User) repository.load("u1003", User.class)).getPresentPpvInfoList().get(0), "contentId"));

        // a user loaded by id splits its own subscriptions from those given to it
        ConverterDepot converters = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class.getName());
        // Connects straight to the database the node was built from; try-with-resources closes it
        // after the converter call.
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xtvmw_repository_test",
            "root", ""))
        {
            // The assertions below read the result in the order of the ids passed: index 0 as
            // u1001 and index 1 as u1003.
            List<User> users = converters.getDataConverter(User.class).load(Arrays.asList("u1001", "u1003"), con);
            List<MonthInfoItem> given = field(users.get(0), "presentMonthInfoList");
            assertEquals("P02", field(given.get(0), "productId"));
            assertEquals(1, users.get(0).getMonthInfoList().size());
            List<PPVInfoItem> presents = field(users.get(1), "presentPpvInfoList");
            assertEquals("2", field(presents.get(0), "contentId"));
        }
    }

    @Test
    public void contentsMissingFromTheRepositoryAreFoundByCodeInTheDatabase() throws Exception
    {
        // CHC9001 is not preloaded, so the repository looks it up by business code in the database
        // and returns content 9001.
        Channel channel = (Channel) repository.getContentByBizCode("CHC9001", Channel.class);
        assertEquals("9001", channel.getContentId());
        assertEquals(channel.getNamelang1(), channel.getNamelang2());
        // starts after the playbill length, so not preloaded
        assertEquals("5", ((Playbill) repository.getContentByBizCode("PB0005", Playbill.class)).getContentId());
        // an expired film is not found
        assertNull(repository.getContentByBizCode("VOD0008", VOD.class));
    }
}
