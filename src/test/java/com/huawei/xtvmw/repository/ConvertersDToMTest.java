/*
 * Checks the converters from desktops through multi-products by loading beans from a repository
 * node started once for the class. It covers sort orders on desktops, screens and seats, and
 * defaults and fallbacks on EPG parameters and templates. It also covers id sets of zones keyed by
 * sorted or composite ids, and the time windows of exam papers. One test also sends an update with
 * nothing to set through a repository looked up by name.
 */
package com.huawei.xtvmw.repository;

import static com.huawei.xtvmw.repository.RepositoryNode.field;
import static com.huawei.xtvmw.repository.RepositoryNode.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.iptvmw.facade.bean.info.DeskTop;
import com.huawei.iptvmw.facade.bean.info.EPGParam;
import com.huawei.iptvmw.facade.bean.info.EpgDefaultTemplate;
import com.huawei.iptvmw.facade.bean.info.EpgTemplate;
import com.huawei.iptvmw.facade.bean.info.ErrorCodeRelation;
import com.huawei.iptvmw.facade.bean.info.EvaluateResultItem;
import com.huawei.iptvmw.facade.bean.info.ExamPaper;
import com.huawei.iptvmw.facade.bean.info.ExamQuestion;
import com.huawei.iptvmw.facade.bean.info.ExamResultItem;
import com.huawei.iptvmw.facade.bean.info.FavoriteItem;
import com.huawei.iptvmw.facade.bean.info.LockItem;
import com.huawei.iptvmw.facade.bean.info.MonthInfoItem;
import com.huawei.iptvmw.facade.bean.info.MultiContent;
import com.huawei.iptvmw.facade.bean.info.Screen;
import com.huawei.iptvmw.facade.bean.info.Seat;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the converters DeskTopConverter .. MultiProductConverter, read through the started
 * node.
 */
public class ConvertersDToMTest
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
    public void desktopsSortTheirAreasScreensAndSeats() throws Exception
    {
        DeskTop desktop = (DeskTop) repository.load("1", DeskTop.class);
        // Area ids sort as text, so "10" comes before "9", while screens and seats sort by number:
        // screen 2 before 10, seat 2 before 12.
        assertArrayEquals(new String[] {"10", "9"}, field(desktop, "areaIds"));
        Screen[] screens = field(desktop, "screens");
        assertEquals("2", field(screens[0], "screenNo"));
        assertEquals("10", field(screens[1], "screenNo"));
        Seat[] seats = field(screens[0], "seats");
        assertEquals("2", field(seats[0], "seatNo"));
        assertEquals("12", field(seats[1], "seatNo"));
        // screen 21 has no seats
        Screen[] kids = field(repository.load("2", DeskTop.class), "screens");
        assertEquals(1, kids.length);
    }

    @Test
    public void parametersAndTemplatesFollowTheirDefaults() throws Exception
    {
        // names lower-cased, the bookmark limit decrypted
        EPGParam param = (EPGParam) repository.load("epgparam", EPGParam.class);
        assertEquals(20, param.getSitcomBookMarkLimit());
        assertTrue(param.isTPSPlatform());
        // A fresh EPGParam that was never loaded shows the built-in playbill length of 5.
        assertEquals(5, new EPGParam().getPlayBillLen());

        // a blank terminal type and a missing STB version become " ", a missing sspid the default one,
        // a missing second alias copies the first
        EpgDefaultTemplate defaultB = (EpgDefaultTemplate) repository.load("2# # ###web#defaultB",
            EpgDefaultTemplate.class);
        assertEquals(" ", field(defaultB, "terminalType"));
        assertEquals("ssp-default", field(defaultB, "sspId"));
        assertEquals("Default B", field(defaultB, "templatealias2"));
        // a template by name: missing parts become "-1"
        EpgTemplate tplB = (EpgTemplate) repository.load("tplB", EpgTemplate.class);
        assertEquals("-1", field(tplB, "terminalType"));
        assertEquals("-1", field(tplB, "stbVersion"));
    }

    @Test
    public void zonesOfSortedIdsAndCompositeIdsLoad() throws Exception
    {
        // Error-code ids compare as text, so B010 comes after B002.
        assertEquals(ids("B001", "B002", "B010"), repository.getSnapShot(ErrorCodeRelation.class));
        assertEquals(ids("uic1", "uic2"), repository.getSnapShot(MultiContent.class));
        // Evaluate-result ids are composite, with their parts joined by '#'.
        assertEquals(ids("u1#vod1#0#1", "u1#vod2#0#0"), repository.getSnapShot(EvaluateResultItem.class));
        // loaded by id from the database: the id parts are what the converter binds
        assertEquals(85, (int) field(repository.load("u1#1", ExamResultItem.class), "grade"));
        assertEquals("pcode1", field(repository.load("u1#p1#20240101000000", MonthInfoItem.class), "code"));
        // user tables sharded by the last digit of usersn
        assertEquals("20240102080000", field(repository.load("ch1#1#1002", FavoriteItem.class), "collectTime"));
        // an update with no collect time has nothing to set, and sends no statement
        FavoriteItem unset = new FavoriteItem();
        unset.setId("ch9#1#1009");
        // Nothing is asserted after this call; it only has to return without an exception.
        RepositoryNode.depot().getRepository("favoriteitem").update(unset);
        assertEquals("ch1", field(repository.load("ch1#1#1003", LockItem.class), "code"));
    }

    @Test
    public void examsKeepTheirCurrentPapersAndRelations() throws Exception
    {
        // paper 2 has ended, paper 4 has not started
        assertEquals(ids("1", "3"), repository.getSnapShot(ExamPaper.class));
        ExamPaper paper = (ExamPaper) repository.load("3", ExamPaper.class);
        assertEquals("History test", paper.getNamelang2());
        assertEquals(2, ((ExamPaper) repository.load("1", ExamPaper.class)).getPublishRelations().length);
        ExamQuestion question = (ExamQuestion) repository.load("1", ExamQuestion.class);
        // The second question text equals the first.
        assertEquals((String) field(question, "questionContent1"), (String) field(question, "questionContent2"));
        // Question 1 is related to two papers.
        assertEquals(2, ((Object[]) field(question, "examPaperQuestions")).length);
    }
}
