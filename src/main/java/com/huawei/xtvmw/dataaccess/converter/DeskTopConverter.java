/*
 * Builds DeskTop objects from SQL text kept in configuration, each with its area, user-group, SP
 * and terminal-type id lists and its numbered screens holding numbered seats. There are two paths.
 * load fetches desktops by id one at a time, running a separate query per child list and one seat
 * query per screen. fatch runs each bulk query once, buckets the rows into maps keyed by desktop
 * or screen id, and attaches them afterwards. getAllId supplies the id set for load, and the
 * static row converters at the bottom are shared by both paths.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.DeskTop;
import com.huawei.iptvmw.facade.bean.info.Screen;
import com.huawei.iptvmw.facade.bean.info.Seat;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.SortedTreeList;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeskTopConverter extends Converter<DeskTop> {

    /** 日志对象 */
    private static XtvLogger log = XtvLoggerFactory.getLogger(DeskTopConverter.class);

    /**
     * Configuration keys whose values hold the SQL text. The plain keys serve the per-id load
     * path, with one placeholder bound from an id. The _fatch keys serve the bulk path, which
     * binds nothing. The desktop_id key lists every desktop id.
     */
    private static final String CONVERTER_DESKTOP = "converter.desktop";

    private static final String CONVERTER_DESKTOP_AREA = "converter.desktop_area";

    private static final String CONVERTER_DESKTOP_GROUP = "converter.desktop_group";

    private static final String CONVERTER_DESKTOP_SP = "converter.desktop_sp";

    private static final String CONVERTER_DESKTOP_TERMINALTYPE = "converter.desktop_terminaltype";

    private static final String CONVERTER_SCREEN_SEATS = "converter.screen_seats";

    private static final String CONVERTER_DESKTOP_SCREEN = "converter.desktop_screen";

    private static final String CONVERTER_DESKTOP_FATCH = "converter.desktop_fatch";

    private static final String CONVERTER_DESKTOP_AREA_FATCH = "converter.desktop_area_fatch";

    private static final String CONVERTER_DESKTOP_GROUP_FATCH = "converter.desktop_group_fatch";

    private static final String CONVERTER_DESKTOP_SP_FATCH = "converter.desktop_sp_fatch";

    private static final String CONVERTER_DESKTOP_TERMINALTYPE_FATCH = "converter.desktop_terminaltype_fatch";

    private static final String CONVERTER_SCREEN_FATCH = "converter.screen_fatch";

    private static final String CONVERTER_SEAT_FATCH = "converter.seat_fatch";

    private static final String CONVERTER_DESKTOP_ID = "converter.desktop_id";

    /**
     * Walks the ids in order and skips any id whose desktop query yields null. The base row must
     * come first because every child query binds getDesktopId() from it. Screens come last because
     * their seats are queried inside fillDeskTopScreens. Any failing step throws
     * DMCConverterException and abandons the whole list, including desktops already built.
     */
    @Override
    public List<DeskTop> load(List<String> idList, Connection conn) {
        List<DeskTop> deskTopList = new LinkedList<DeskTop>();
        for (String id : idList) {
            DeskTop deskTop = converter2DeskTop(id, conn);
            if (null != deskTop) {
                fillDeskTopAreas(conn, deskTop);
                fillDeskTopGroups(conn, deskTop);
                fillDeskTopSps(conn, deskTop);
                fillDeskTopTerminalTypes(conn, deskTop);
                fillDeskTopScreens(conn, deskTop);
                deskTopList.add(deskTop);
            }
        }
        return deskTopList;
    }

    /**
     * Binds the trimmed id to the single placeholder and maps the row with DESKTOP_CONVERTER. A
     * null id fails inside the parameter setter and, like any query error, is logged and rethrown
     * wrapped in DMCConverterException. A null result is returned as is, and load then skips that
     * id.
     */
    protected DeskTop converter2DeskTop(final String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [converter2DeskTop]");
        }
        String sql = getConfig().getString(CONVERTER_DESKTOP, "");
        try {
            DeskTop deskTop = JdbcQueryHelper.singleQuery(conn, DESKTOP_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, id.trim());
                        }
                    });
            if (log.isDebugEnable()) {
                log.debug("Exit func [converter2DeskTop]");
            }
            return deskTop;
        } catch (Exception e) {
            log.error("[Exception]:converter2DeskTop faild!");
            throw new DMCConverterException("0074", e);
        }
    }

    /**
     * Overwrites the desktop's area ids with the sorted list from fillDeskTopInfo4Str, so an empty
     * result list gives an empty array rather than keeping an earlier value.
     */
    private void fillDeskTopAreas(Connection conn, DeskTop deskTop) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillDeskTopAreas]");
        }
        String sql = getConfig().getString(CONVERTER_DESKTOP_AREA, "");
        try {
            List<String> areaList = fillDeskTopInfo4Str(conn, deskTop, AREA_DESKTOP_CONVERTER,
                    sql);
            deskTop.setAreaIds(areaList.toArray(new String[areaList.size()]));
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillDeskTopAreas]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query DeskTopAreas faild!");
            throw new DMCConverterException("0074", e);
        }
    }

    /**
     * Same pattern as fillDeskTopAreas, but for user-group ids read as text by
     * GROUP_DESKTOP_CONVERTER.
     */
    private void fillDeskTopGroups(Connection conn, DeskTop deskTop) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillDeskTopGroups]");
        }
        String sql = getConfig().getString(CONVERTER_DESKTOP_GROUP, "");
        try {
            List<String> groupList = fillDeskTopInfo4Str(conn, deskTop, GROUP_DESKTOP_CONVERTER,
                    sql);
            deskTop.setUserGroupIds(groupList.toArray(new String[groupList.size()]));
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillDeskTopGroups]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query DeskTopGroups faild!");
            throw new DMCConverterException("0074", e);
        }
    }

    /**
     * Same pattern as fillDeskTopAreas, for SP ids read as text by SP_DESKTOP_CONVERTER.
     */
    private void fillDeskTopSps(Connection conn, DeskTop deskTop) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillDeskTopSps]");
        }
        String sql = getConfig().getString(CONVERTER_DESKTOP_SP, "");
        try {
            List<String> spList = fillDeskTopInfo4Str(conn, deskTop, SP_DESKTOP_CONVERTER, sql);
            deskTop.setSps(spList.toArray(new String[spList.size()]));
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillDeskTopSps]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query DeskTopSps faild!");
            throw new DMCConverterException("0074", e);
        }
    }

    /**
     * Same pattern as fillDeskTopAreas, for terminal types read as text by
     * TERMINALTYPE_DESKTOP_CONVERTER.
     */
    private void fillDeskTopTerminalTypes(Connection conn, DeskTop deskTop) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillDeskTopTerminalTypes]");
        }
        String sql = getConfig().getString(CONVERTER_DESKTOP_TERMINALTYPE, "");
        try {
            List<String> terminalTypesList = fillDeskTopInfo4Str(conn, deskTop,
                    TERMINALTYPE_DESKTOP_CONVERTER, sql);
            deskTop.setTerminalTypes(terminalTypesList
                    .toArray(new String[terminalTypesList.size()]));
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillDeskTopTerminalTypes]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query DeskTopTerminalTypes faild!");
            throw new DMCConverterException("0074", e);
        }
    }

    /**
     * Shared helper for the four id-list fills. It binds the desktop id, parsed as an int, to the
     * single placeholder, maps each row with the given converter and sorts the result in natural
     * String order. That order is lexicographic, so area ids "9", "10" and "2" come back as "10",
     * "2", "9". A non-numeric desktop id throws NumberFormatException, which the calling fill
     * method catches and wraps.
     */
    private List<String> fillDeskTopInfo4Str(Connection conn, final DeskTop deskTop,
            JdbcQueryHelper.ObjectConverter<String> converter, String sql) throws Exception {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillDeskTopInfo]");
        }

        List<String> retList = new ArrayList<String>();
        retList = JdbcQueryHelper.query(conn, converter, sql, new JdbcQueryHelper.ParameterSetter() {
            @Override
            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, Integer.parseInt(deskTop.getDesktopId()));
            }
        });

        if (!retList.isEmpty()) {
            Collections.sort(retList);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func [fillDeskTopInfo]");
        }
        return retList;
    }

    /**
     * Maps one seat row. The numeric ids relatedscreenid, seatid and seatno are read with getInt
     * and turned into text, so SQL NULL in those columns becomes "0", while text columns keep
     * null. fatchScreenSeats also calls it directly on a result set the caller has already
     * advanced.
     */
    private static final JdbcQueryHelper.ObjectConverter<Seat> SINGLE_SEAT_CONVETER = new JdbcQueryHelper.ObjectConverter<Seat>() {

        @Override
        public Seat convert(ResultSet rs) throws SQLException {
            Seat seat = new Seat();
            seat.setDescription(rs.getString("description"));
            seat.setJumpURL(rs.getString("jumpurl"));
            seat.setPosterURL(rs.getString("posterurl"));
            seat.setRelatedContent(rs.getString("relatedcontent"));
            seat.setRelatedScreenId(String.valueOf(rs.getInt("relatedscreenid")));
            seat.setSeatId(String.valueOf(rs.getInt("seatid")));
            seat.setSeatLogoURL(rs.getString("logourl"));
            seat.setSeatName(rs.getString("seatname"));
            seat.setSeatNo(String.valueOf(rs.getInt("seatno")));
            seat.setSeatType(rs.getString("seattype"));
            return seat;
        }
    };

    /**
     * Multi-row form built from SINGLE_SEAT_CONVETER by the inherited queryConverter. It must stay
     * declared after that field, since static fields initialise in textual order and an earlier
     * position would pass null.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Seat> SCREEN_SEAT_CONVETER =
            queryConverter(SINGLE_SEAT_CONVETER);

    /**
     * Queries the seats of one screen, binding its screen id parsed as an int, and sorts them by
     * seat number before storing them. When no seats come back, setSeats is never called, so the
     * screen keeps whatever seat array it had, unlike the id-list fills, which always overwrite. A
     * non-numeric screen id or seat number ends up as DMCConverterException like any query error.
     */
    private void fillScreenSeats(Connection conn, final Screen screen) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillScreenSeats]");
        }
        String sql = getConfig().getString(CONVERTER_SCREEN_SEATS, "");
        List<Seat> seatList = new ArrayList<Seat>();
        try {
            seatList = JdbcQueryHelper.query(conn, SCREEN_SEAT_CONVETER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setInt(1, Integer.parseInt(screen.getScreenId()));
                        }
                    });

            if (!seatList.isEmpty()) {
                // The numeric comparison puts seat "2" before seat "10", unlike the String sort
                // used for id lists.
                Collections.sort(seatList, new SeatNoComparator());

                screen.setSeats(seatList.toArray(new Seat[seatList.size()]));
            }

            if (log.isDebugEnable()) {
                log.debug("Exit func [fillScreenSeats]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query ScreenSeats faild!");
            throw new DMCConverterException("0074", e);
        }
    }

    /**
     * Maps one screen row. Unlike the seat mapper, ids here are read with getString, so screenId
     * and relatedDesktopId keep the database text. fatchDeskTopScreens matches relatedDesktopId
     * against desktop map keys, and ScreenNoComparator later parses screenNo as an int.
     */
    private static final JdbcQueryHelper.ObjectConverter<Screen> SINGLE_SCREEN_CONVERTER = new JdbcQueryHelper.ObjectConverter<Screen>() {

        @Override
        public Screen convert(ResultSet rs) throws SQLException {
            Screen screen = new Screen();
            screen.setDescription(rs.getString("description"));
            screen.setHotSeatId(rs.getString("hotseatid"));
            screen.setRelatedDesktopId(rs.getString("relateddesktopid"));
            screen.setScreenId(rs.getString("screenid"));
            screen.setScreenLogoURL(rs.getString("logourl"));
            screen.setScreenName(rs.getString("screenname"));
            screen.setScreenNo(rs.getString("screenno"));
            screen.setScreenTag(rs.getString("screentag"));
            screen.setSeatNum(rs.getInt("seatnum"));
            screen.setUpdateTime(rs.getString("updatetime"));
            return screen;
        }
    };

    /**
     * Multi-row form of SINGLE_SCREEN_CONVERTER, bound by the same declaration-order rule as
     * SCREEN_SEAT_CONVETER.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Screen> DESKTOP_SCREEN_CONVERTER =
            queryConverter(SINGLE_SCREEN_CONVERTER);

    /**
     * Loads the screens of one desktop, sorts them by screen number, then runs one seat query per
     * screen, so a desktop with five screens costs six queries here. The array is stored only
     * after every screen has its seats. A failing seat query escapes before setScreens and leaves
     * the desktop's screens untouched. Nothing is stored when the desktop has no screens.
     */
    private void fillDeskTopScreens(Connection conn, final DeskTop deskTop) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillDeskTopScreens]");
        }
        String sql = getConfig().getString(CONVERTER_DESKTOP_SCREEN, "");
        List<Screen> screenList = new ArrayList<Screen>();
        try {
            screenList = JdbcQueryHelper.query(conn, DESKTOP_SCREEN_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setInt(1, Integer.parseInt(deskTop.getDesktopId()));
                        }
                    });
            if (!screenList.isEmpty()) {
                Collections.sort(screenList, new ScreenNoComparator());
                for (Screen screen : screenList) {
                    fillScreenSeats(conn, screen);
                }
                deskTop.setScreens(screenList.toArray(new Screen[screenList.size()]));
            }

            if (log.isDebugEnable()) {
                log.debug("Exit func [fillDeskTopScreens]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query DeskTopScreens faild!");
            throw new DMCConverterException("0074", e);
        }
    }

    /**
     * Bulk path: builds every desktop and screen from whole-table queries, attaches child data by
     * id lookup, and hands each finished desktop to the callback. The step order matters. Desktops
     * must be in deskTopMap before the four attach steps look them up, and screens must be in
     * screenMap before their seats are attached and before they are linked to desktops.
     * SQLException from the queries propagates unwrapped, and an X thrown by the callback stops
     * the remaining desktops.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<DeskTop, X> callback) throws SQLException, X {
        Map<String, DeskTop> deskTopMap = new HashMap<String, DeskTop>();
        Map<String, Screen> screenMap = new HashMap<String, Screen>();

        fatchDeskTops(conn, deskTopMap);
        fatchDeskTopAreas(conn, deskTopMap);
        fatchDeskTopGroups(conn, deskTopMap);
        fatchDeskTopSps(conn, deskTopMap);
        fatchDeskTopTerminalTypes(conn, deskTopMap);
        fatchScreens(conn, screenMap);
        fatchScreenSeats(conn, screenMap);
        fatchDeskTopScreens(deskTopMap, screenMap);

        // HashMap iteration has no fixed order, so callers receive desktops in an unspecified
        // order. Screens were appended in screenMap order, which is why they need sorting here.
        // The desktop's screen array must be non-null for Arrays.asList.
        for (DeskTop deskTop : deskTopMap.values()) {
            // sorts the desktop's screen array in place through the list view
            List<Screen> screenList = Arrays.asList(deskTop.getScreens());
            Collections.sort(screenList, new ScreenNoComparator());

            callback.doWithEntity(deskTop);
        }
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        return null;
    }

    /**
     * Parameter feeder that binds nothing, shared by every bulk query on the fatch path.
     */
    private static final JdbcTemplate.ParameterFeeder nullFeeder = new JdbcTemplate.ParameterFeeder() {
        public void setParameter(PreparedStatement stmt) throws SQLException {
        }
    };

    /**
     * Runs the bulk desktop query through the inherited fatchEntities, maps rows with
     * SINGLE_DESKTOP_CONVERTER and indexes each non-null desktop by getEntityId(). A later row
     * with the same key replaces the earlier one.
     */
    private void fatchDeskTops(Connection conn, final Map<String, DeskTop> deskTopMap)
            throws SQLException {
        String sql = getConfig().getString(CONVERTER_DESKTOP_FATCH, "");
        fatchEntities(conn, sql, nullFeeder, new DataConverter.FatchCallback<DeskTop, RuntimeException>() {
            @Override
            public void doWithEntity(DeskTop deskTop) throws RuntimeException {
                if (null != deskTop) {
                    deskTopMap.put(deskTop.getEntityId(), deskTop);
                }
            }
        }, SINGLE_DESKTOP_CONVERTER);
    }

    /**
     * Same as fatchDeskTops for screens, mapped with SINGLE_SCREEN_CONVERTER and keyed by
     * getEntityId().
     */
    private void fatchScreens(Connection conn, final Map<String, Screen> screenMap)
            throws SQLException {
        String sql = getConfig().getString(CONVERTER_SCREEN_FATCH, "");
        fatchEntities(conn, sql, nullFeeder, new DataConverter.FatchCallback<Screen, RuntimeException>() {
            @Override
            public void doWithEntity(Screen screen) throws RuntimeException {
                if (null != screen) {
                    screenMap.put(screen.getEntityId(), screen);
                }
            }
        }, SINGLE_SCREEN_CONVERTER);
    }

    /**
     * Groups area rows into one bucket per desktopid text, then copies each bucket onto the
     * matching desktop. A SQL NULL desktopid becomes the key "null" through String.valueOf.
     * Buckets with no matching desktop in deskTopMap are dropped. Desktops without area rows get
     * no bucket, so setAreaIds is never called on them.
     */
    private void fatchDeskTopAreas(Connection conn, Map<String, DeskTop> deskTopMap)
            throws SQLException {
        final Map<String, List<String>> areaMap = new HashMap<String, List<String>>();
        String sql = getConfig().getString(CONVERTER_DESKTOP_AREA_FATCH, "");
        fatchEntities(conn, sql, nullFeeder, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
                while (rs.next()) {
                    String desktopId = String.valueOf(rs.getString("desktopid"));
                    List<String> areaList = areaMap.get(desktopId);
                    if (null == areaList) {
                        // Each desktop gets its own SortedTreeList ordered by the CommonUtils
                        // comparator, while the load path uses Collections.sort, so the two paths
                        // need not order ids alike.
                        areaList = new SortedTreeList<String>(CommonUtils.<String> toComparator());
                        areaMap.put(desktopId, areaList);
                    }
                    // Area ids go through getInt, so a NULL area becomes "0", as it does in
                    // AREA_DESKTOP_CONVERTER on the load path.
                    areaList.add(String.valueOf(rs.getInt("areaid")));
                }
                return null;
            }
        });

        for (Map.Entry<String, List<String>> entry : areaMap.entrySet()) {
            List<String> areaList = entry.getValue();
            DeskTop deskTop = deskTopMap.get(entry.getKey());
            if (null != areaList && null != deskTop) {
                deskTop.setAreaIds(areaList.toArray(new String[areaList.size()]));
            }
        }
    }

    /**
     * Same bucketing as fatchDeskTopAreas, except that group ids are read with getString, as
     * GROUP_DESKTOP_CONVERTER does.
     */
    private void fatchDeskTopGroups(Connection conn, Map<String, DeskTop> deskTopMap)
            throws SQLException {
        final Map<String, List<String>> groupMap = new HashMap<String, List<String>>();
        String sql = getConfig().getString(CONVERTER_DESKTOP_GROUP_FATCH, "");
        fatchEntities(conn, sql, nullFeeder, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
                while (rs.next()) {
                    String desktopId = String.valueOf(rs.getString("desktopid"));
                    List<String> groupList = groupMap.get(desktopId);
                    if (null == groupList) {
                        groupList = new SortedTreeList<String>(CommonUtils.<String> toComparator());
                        groupMap.put(desktopId, groupList);
                    }
                    groupList.add(rs.getString("groupid"));
                }
                return null;
            }
        });

        for (Map.Entry<String, List<String>> entry : groupMap.entrySet()) {
            List<String> groupList = entry.getValue();
            DeskTop deskTop = deskTopMap.get(entry.getKey());
            if (null != groupList && null != deskTop) {
                deskTop.setUserGroupIds(groupList.toArray(new String[groupList.size()]));
            }
        }
    }

    /**
     * Same bucketing as fatchDeskTopAreas, with SP ids read as text, matching
     * SP_DESKTOP_CONVERTER.
     */
    private void fatchDeskTopSps(Connection conn, Map<String, DeskTop> deskTopMap)
            throws SQLException {
        final Map<String, List<String>> spMap = new HashMap<String, List<String>>();
        String sql = getConfig().getString(CONVERTER_DESKTOP_SP_FATCH, "");
        fatchEntities(conn, sql, nullFeeder, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
                while (rs.next()) {
                    String desktopId = String.valueOf(rs.getString("desktopid"));
                    List<String> spList = spMap.get(desktopId);
                    if (null == spList) {
                        spList = new SortedTreeList<String>(CommonUtils.<String> toComparator());
                        spMap.put(desktopId, spList);
                    }
                    spList.add(rs.getString("spid"));
                }
                return null;
            }
        });

        for (Map.Entry<String, List<String>> entry : spMap.entrySet()) {
            List<String> spList = entry.getValue();
            DeskTop deskTop = deskTopMap.get(entry.getKey());
            if (null != spList && null != deskTop) {
                deskTop.setSps(spList.toArray(new String[spList.size()]));
            }
        }
    }

    /**
     * Same bucketing as fatchDeskTopAreas, with terminal types read as text, matching
     * TERMINALTYPE_DESKTOP_CONVERTER.
     */
    private void fatchDeskTopTerminalTypes(Connection conn, Map<String, DeskTop> deskTopMap)
            throws SQLException {
        final Map<String, List<String>> terminaltypeMap = new HashMap<String, List<String>>();
        String sql = getConfig().getString(CONVERTER_DESKTOP_TERMINALTYPE_FATCH, "");
        fatchEntities(conn, sql, nullFeeder, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {

            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
                while (rs.next()) {
                    String desktopId = String.valueOf(rs.getString("desktopid"));
                    List<String> terminaltypeList = terminaltypeMap.get(desktopId);
                    if (null == terminaltypeList) {
                        terminaltypeList = new SortedTreeList<String>(CommonUtils.<String> toComparator());
                        terminaltypeMap.put(desktopId, terminaltypeList);
                    }
                    terminaltypeList.add(rs.getString("terminaltype"));
                }
                return null;
            }
        });

        for (Map.Entry<String, List<String>> entry : terminaltypeMap.entrySet()) {
            List<String> terminaltypeList = entry.getValue();
            DeskTop deskTop = deskTopMap.get(entry.getKey());
            if (null != terminaltypeList && null != deskTop) {
                deskTop.setTerminalTypes(terminaltypeList.toArray(new String[terminaltypeList
                        .size()]));
            }
        }
    }

    /**
     * Links each screen to the desktop whose map key equals the screen's relatedDesktopId. Each
     * time, it copies the desktop's current array and stores one that is one element longer. It
     * expects getScreens() to return a non-null array, because Arrays.asList rejects a null one.
     * Screens naming an unknown desktop are dropped, and the appended order follows screenMap
     * iteration.
     */
    private void fatchDeskTopScreens(Map<String, DeskTop> deskTopMap,
            Map<String, Screen> screenMap) throws SQLException {
        for (Map.Entry<String, Screen> entry : screenMap.entrySet()) {
            Screen screen = entry.getValue();
            String desktopId = screen.getRelatedDesktopId();
            DeskTop deskTop = deskTopMap.get(desktopId);
            if (null != deskTop) {
                List<Screen> tempScreenList = Arrays.asList(deskTop.getScreens());
                // Arrays.asList returns a fixed-size view, so the copy into an ArrayList is what
                // makes add possible.
                List<Screen> screenList = new ArrayList<Screen>(tempScreenList);
                screenList.add(screen);
                deskTop.setScreens(screenList.toArray(new Screen[screenList.size()]));
            }
        }
    }

    /**
     * Buckets seat rows by the raw relatedscreenid text, mapping each row with
     * SINGLE_SEAT_CONVETER. It then sorts each bucket by seat number and stores it on the screen
     * whose screenMap key matches. Buckets for screens missing from screenMap are discarded, and
     * screens with no seat rows keep their existing seats.
     */
    private void fatchScreenSeats(Connection conn, final Map<String, Screen> screenMap)
            throws SQLException {
        String sql = getConfig().getString(CONVERTER_SEAT_FATCH, "");
        final Map<String, List<Seat>> seatMap = new HashMap<String, List<Seat>>();
        fatchEntities(conn, sql, nullFeeder, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException {
                while (rs.next()) {
                    // The bucket key is read with getString, so it keeps the database text exactly
                    // as stored, while the seat's own relatedScreenId goes through getInt.
                    String screenId = rs.getString("relatedscreenid");
                    List<Seat> seatList = seatMap.get(screenId);
                    if (null == seatList) {
                        seatList = new ArrayList<Seat>();
                        seatMap.put(screenId, seatList);
                    }
                    seatList.add(SINGLE_SEAT_CONVETER.convert(rs));
                }

                return null;
            }
        });

        for (Map.Entry<String, List<Seat>> entry : seatMap.entrySet()) {
            List<Seat> seatList = entry.getValue();
            Screen screen = screenMap.get(entry.getKey());
            if (null != seatList && !seatList.isEmpty() && null != screen) {
                Collections.sort(seatList, new SeatNoComparator());

                screen.setSeats(seatList.toArray(new Seat[seatList.size()]));
            }
        }
    }

    /**
     * Orders screens by screenNo parsed as an int, using the sign of the difference. Screen "3"
     * against screen "12" gives 3 - 12 = -9, so "3" sorts first. A null or non-numeric screenNo
     * throws NumberFormatException out of the sort. As an inner class, it can only be created
     * where a converter instance exists.
     */
    class ScreenNoComparator implements Comparator<Screen> {
        @Override
        public int compare(Screen o1, Screen o2) {
            return Integer.parseInt(o1.getScreenNo()) - Integer.parseInt(o2.getScreenNo());
        }
    }

    /**
     * Orders seats by seatNo parsed as an int, in the same way. Seat "10" against seat "2" gives
     * 8, so "2" sorts first, and a non-numeric number throws NumberFormatException.
     */
    class SeatNoComparator implements Comparator<Seat> {
        @Override
        public int compare(Seat o1, Seat o2) {
            return Integer.parseInt(o1.getSeatNo()) - Integer.parseInt(o2.getSeatNo());
        }
    }

    /**
     * Collects every desktop id from the configured id query with no bound parameters, and
     * duplicates collapse in the returned HashSet. A null or empty result returns null rather than
     * an empty set, so callers must check before iterating. Any failure is rethrown as
     * DMCConverterException.
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [getAllDeskTopId]");
        }
        String sql = getConfig().getString(CONVERTER_DESKTOP_ID, "");
        try {
            List<String> retList = JdbcQueryHelper.query(conn, DESKTOP_ALL_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }
                    });
            if (log.isDebugEnable()) {
                log.debug("Exit func [getAllDeskTopId]");
            }
            return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);
        } catch (Exception e) {
            log.error("[Exception]:query DeskTopIds faild!");
            throw new DMCConverterException("0074", e);
        }
    }

    /**
     * Maps one desktop row. desktopid and hotscreenid go through getInt, so SQL NULL becomes "0".
     * The desktop id set here is what the load path later parses back to an int for every child
     * query. DESKTOP_CONVERTER below is built from this field during class initialisation, so it
     * must stay declared after it.
     */
    private static final JdbcQueryHelper.ObjectConverter<DeskTop> SINGLE_DESKTOP_CONVERTER = new JdbcQueryHelper.ObjectConverter<DeskTop>() {

        @Override
        public DeskTop convert(ResultSet rs) throws SQLException {
            DeskTop record = new DeskTop();
            record.setDesktopId(String.valueOf(rs.getInt("desktopid")));
            record.setDesktopName(rs.getString("desktopname"));
            record.setDescription(rs.getString("description"));
            record.setDesktopLogoURL(rs.getString("logourl"));
            record.setHotScreenId(String.valueOf(rs.getInt("hotscreenid")));
            record.setScreenNum(rs.getInt("screennum"));
            record.setStatus(rs.getInt("status"));
            record.setUpdateTime(rs.getString("updatetime"));
            if (log.isDebugEnable()) {
                log.debug(StringUtil.toString(record));
            }
            return record;
        }
    };

    /**
     * Single-row form used by converter2DeskTop, produced by the inherited singleQueryConverter.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<DeskTop> DESKTOP_CONVERTER =
            singleQueryConverter(SINGLE_DESKTOP_CONVERTER);

    /**
     * Reads areaid as an int, so a NULL becomes "0", and returns its decimal text.
     * fillDeskTopInfo4Str then sorts these values as strings, not numbers.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> AREA_DESKTOP_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            int areaId = rs.getInt("areaid");
            if (log.isDebugEnable()) {
                log.debug("DeskTop areaId:" + areaId);
            }
            return String.valueOf(areaId);
        }
    };

    /**
     * Returns groupid as stored text, which is null when the column is NULL.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> GROUP_DESKTOP_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            String groupId = rs.getString("groupid");
            if (log.isDebugEnable()) {
                log.debug("DeskTop groupId:" + groupId);
            }
            return groupId;
        }

    };

    /**
     * Returns spid as stored text, which is null when the column is NULL.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> SP_DESKTOP_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            String spId = rs.getString("spid");
            if (log.isDebugEnable()) {
                log.debug("DeskTop spId:" + spId);
            }

            return spId;
        }

    };

    /**
     * Returns terminaltype as stored text, which is null when the column is NULL.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> TERMINALTYPE_DESKTOP_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            String terminalType = rs.getString("terminaltype");
            if (log.isDebugEnable()) {
                log.debug("DeskTop terminalType:" + terminalType);
            }
            return terminalType;
        }
    };

    /**
     * Turns each id row into decimal text through getInt, the same form SINGLE_DESKTOP_CONVERTER
     * gives desktop ids. A NULL desktopid gives "0", and the ids collected here are what getAllId
     * hands to load.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> DESKTOP_ALL_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            int desktopId = rs.getInt("desktopid");
            if (log.isDebugEnable()) {
                log.debug(new StringBuffer().append("Current desktopId is: ").append(desktopId)
                        .toString());
            }
            return String.valueOf(desktopId);
        }
    };

}
