/*
 * Converts rows from the content database into VOD objects along two paths. The first is load,
 * which reads one VOD per ID with converter2Vod and then runs one query per relation kind to fill
 * it. The second is fatch, which runs one query per relation kind over a whole Zone.Range and
 * merges the rows by VOD ID into a map. Every SQL text comes from a configuration key through
 * getConfig(). The static bakepgparam is set by getIdZone and read by SINGLE_VOD_CONVERTER, so the
 * EPG day counts apply only after getIdZone has run. Before that, SystemParam defaults are used.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.CastVODRelation;
import com.huawei.iptvmw.facade.bean.info.EPGParam;
import com.huawei.iptvmw.facade.bean.info.PublishRelation;
import com.huawei.iptvmw.facade.bean.info.SitcomItem;
import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.iptvmw.facade.bean.info.VODMediaFile;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.lang.EqualsUtils;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.dataaccess.util.SystemParam;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * VOD表读取，转换实现
 * 
 */
public class VodConverter extends ContentConverter<VOD> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(VodConverter.class);

    /**
     * Set by getIdZone from the repository or, if that throws, from EPGParamConverter.
     * SINGLE_VOD_CONVERTER reads it for the new-film and expiring-film day counts and falls back
     * to SystemParam while it is null.
     */
    private static EPGParam bakepgparam = null;

    /**
     * Splits a multi-value column on semicolons if any are present, otherwise on commas, otherwise
     * wraps the whole value in a one-element array; null stays null. The two separators are never
     * mixed, so "a;b,c" gives ["a", "b,c"] and "a,b" gives ["a", "b"].
     */
    private static String[] getSubInfos(String value) {
        if (null == value) {
            return null;
        }
        if (0 <= value.indexOf(";")) {
            return value.split(";");
        }
        if (0 <= value.indexOf(",")) {
            return value.split(",");
        }
        return new String[] {value
        };
    }

    /**
     * Maps the current row of a VOD query to a VOD without moving the cursor. VOD_CONVETER wraps
     * it for single lookups, and fatchVods and fatchSuperVods use it directly for bulk rows.
     */
    @SuppressWarnings("hiding")
    private static final JdbcQueryHelper.ObjectConverter<VOD> SINGLE_VOD_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<VOD>() {
        @Override
        public VOD convert(ResultSet rs) throws SQLException {
            VOD record = new VOD();
            // Copied into a local so both day counts in this row come from the same parameter
            // object.
            EPGParam epgparam = VodConverter.bakepgparam;
            int newFilmDays =
                    epgparam == null ? SystemParam.getNewFilmDays() : epgparam.getOnlineDays();
            int abateFilmDays =
                    epgparam == null ? SystemParam.getAbateFilmDays() : epgparam.getAbateFilmDays();
            // Keeps the first eight characters of the time shifted back by the new-film days and
            // appends six zeros. The cutoff therefore falls at the start of that day rather than
            // at the current time of day.
            String newFilmDate = DateHelper.adjustDay(DateHelper.getNowDate(), -newFilmDays)
                    .substring(0, 8) + "000000";
            // Converts days to seconds: 3 days give 3 * 3600 * 24 = 259200. The expiry cutoff lies
            // this far in the future, while the new-film cutoff lies in the past.
            int abateFilmDaysInSeconds = abateFilmDays * 3600 * 24;
            String abateFilmDate =
                    DateHelper.adjustSecond(DateHelper.getNowDate(), abateFilmDaysInSeconds);
            // The content ID stays a string here, but the fill methods later parse it with
            // Integer.parseInt, so a non-numeric ID fails there.
            record.setContentId(rs.getString("vodid"));
            record.setForeignSn(rs.getString("FOREIGNSN"));
            String vodName1 = rs.getString("vodname1");
            String vodName2 = rs.getString("vodname2");
            // The second-language name falls back to the first when its column is null, so
            // namelang2 is null only when both names are null.
            record.setNamelang1(rs.getString("vodname1"));
            if (null == vodName2) {
                record.setNamelang2(vodName1);
            } else {
                record.setNamelang2(vodName2);
            }
            record.setVodType(rs.getInt("vodtype"));
            record.setVodStatus(rs.getInt("vodstatus"));
            record.setContentType(rs.getString("contentType"));
            record.setProduceDate(rs.getString("producedate"));

            record.setControlLevel(rs.getInt("ratingid"));
            String resume1 = rs.getString("resume1");
            String resume2 = rs.getString("resume2");
            record.setDescriptionlang1(resume1);
            // Same fallback as the name: a null second-language description takes the
            // first-language one.
            if (null != resume2) {
                record.setDescriptionlang2(resume2);
            } else {
                record.setDescriptionlang2(resume1);
            }
            record.setVodNum(rs.getInt("vodNum"));
            record.setCanbePreview(rs.getInt("preview"));
            record.setPreviewStartTime(rs.getString("previewStartTime"));
            record.setPreviewEndTime(rs.getString("previewEndTime"));
            record.setIsRecommend(rs.getInt("recommend"));
            record.setVodPrice(rs.getString("VODPrice"));
            String searchCode = rs.getString("Searchcode");
            // Lower-cased with the JVM default locale, so the result depends on that locale for
            // letters such as 'I'.
            if (null != searchCode) {
                searchCode = searchCode.toLowerCase(Locale.getDefault());
            }
            record.setSearchCode(searchCode);
            record.setStartTime(rs.getString("startTime"));
            record.setEndTime(rs.getString("endTime"));

            // 1: 新片, 2: 普通, 3: 即将失效
            int relFlag = 2;
            // Both comparisons are string comparisons, which order correctly only while the times
            // share one fixed-width digit format. The end-time check runs second, so "expiring"
            // (3) overrides "new" (1): a title that started yesterday and ends before the expiry
            // cutoff gets 3.
            if (null != record.getStartTime()) {
                if (record.getStartTime().compareTo(newFilmDate) > 0) {
                    relFlag = 1;
                }
            }
            if (null != record.getEndTime()) {
                if (record.getEndTime().compareTo(abateFilmDate) < 0) {
                    relFlag = 3;
                }
            }
            record.setRelFlag(relFlag);

            // Keywords, tags and genres all go through getSubInfos, so each may be split on either
            // separator.
            record.setKeywords(getSubInfos(rs.getString("keywords")));
            record.setType(rs.getString("type"));
            String code = rs.getString("code");
            record.setCode(code);

            int visitTimes = rs.getInt("visit_times");
            record.setVisitTimes(visitTimes);
            record.setTags1(getSubInfos(rs.getString("tags1")));
            record.setTags2(getSubInfos(rs.getString("tags2")));
            record.setGenre1(getSubInfos(rs.getString("genre1")));
            record.setGenre2(getSubInfos(rs.getString("genre2")));
            String bizDomains = rs.getString("bizDomains");
            // Business domains split on commas only. A null column leaves bizDomains null, and
            // isContainsMediaFiles then accepts the VOD without checking domains.
            record.setBizDomains(null == bizDomains ? null : bizDomains.split(","));
            // This column value is a starting point only: fillSitcomItem always overwrites it, and
            // fatchSitcomItems overwrites it for VODs that have sitcom rows.
            record.setAsSubVod(rs.getInt("assubvod"));
            record.setIngeststatus(rs.getInt("ingeststatus"));
            record.setReviewScore(rs.getString("reviewScore"));
            record.setReviewID(rs.getString("reviewID"));
            record.setPlayNumber(rs.getString("playNumber"));
            record.setOriginalCountry(rs.getString("originalCountry"));
            record.setReleaseYear(rs.getString("releaseYear"));
            record.setViewPoint(rs.getString("viewPoint"));
            record.setSortName(rs.getString("sortName"));

            // The guard avoids building the full string form of the record when debug logging is
            // off.
            if (log.isDebugEnable()) {
                log.debug(StringUtil.toString(record));
            }

            return record;
        }
    };

    /**
     * Wraps SINGLE_VOD_CONVERTER for JdbcQueryHelper.singleQuery, which converter2Vod uses to read
     * one VOD by ID.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<VOD> VOD_CONVETER =
            singleQueryConverter(SINGLE_VOD_CONVERTER);

    /**
     * Builds one cast relation per row, using the same second-language fallback and lower-casing
     * as the VOD converter. fillVodCastMap uses it through VOD_VODCAST_CONVETER, and
     * fatchVodCastMap calls it directly for each row.
     */
    private static final JdbcQueryHelper.ObjectConverter<CastVODRelation> SINGLE_VODCAST_CONVETER =
            new JdbcQueryHelper.ObjectConverter<CastVODRelation>() {
        @Override
        public CastVODRelation convert(ResultSet rs) throws SQLException {
            CastVODRelation relation = new CastVODRelation();
            String castId = rs.getString("castid");
            relation.setCastId(castId);
            relation.setRoleType(rs.getString("roleType"));
            String castName1 = rs.getString("castName1");
            relation.setCastNamelang1(castName1);
            String castName2 = rs.getString("castName2");
            if (null != castName2) {
                relation.setCastNamelang2(castName2);
            } else {
                relation.setCastNamelang2(castName1);
            }
            String serchCode = rs.getString("searchCode");
            if (serchCode != null) {
                serchCode = serchCode.toLowerCase(Locale.getDefault());
            }
            relation.setSearchCode(serchCode);
            // getInt returns 0 for SQL NULL, so a missing sequence is stored as the string "0".
            int sequence = rs.getInt("sequence");
            relation.setSequence(String.valueOf(sequence));

            if (log.isDebugEnable()) {
                log.debug(StringUtil.toString(relation));
            }

            return relation;
        }
    };

    /**
     * List form of the cast converter for JdbcQueryHelper.query in fillVodCastMap.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<CastVODRelation> VOD_VODCAST_CONVETER =
            queryConverter(SINGLE_VODCAST_CONVETER);

    /**
     * Reads item ID, serial number and sitcom ID from the current row. The per-ID and bulk sitcom
     * paths both use it, and filterSitcomId and sitcomComparator later read those fields.
     */
    private static final JdbcQueryHelper.ObjectConverter<SitcomItem> SINGLE_SITCOMITEM_CONVETER =
            new JdbcQueryHelper.ObjectConverter<SitcomItem>() {
        @Override
        public SitcomItem convert(ResultSet rs) throws SQLException {
            SitcomItem item = new SitcomItem();
            String itemId = rs.getString("itemId");
            item.setItemId(itemId);
            // An SQL NULL serial number becomes 0 and therefore sorts before serial 1.
            int serialNo = rs.getInt("serialNo");

            item.setSerialNo(serialNo);

            String sitcomId = rs.getString("sitcomId");
            item.setSitcomId(sitcomId);

            if (log.isDebugEnable()) {
                log.debug(StringUtil.toString(item));
            }
            return item;
        }
    };

    /**
     * List form of the sitcom converter, used by fillSitcomItem.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<SitcomItem> VOD_SITCOMITEM_CONVETER =
            queryConverter(SINGLE_SITCOMITEM_CONVETER);

    /**
     * Turns each row into its VOD ID. vodID is read as an int and returned as its decimal string,
     * so SQL NULL becomes "0". searchId, getAllId and getExpireIds share it.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> VOD_ALL_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            int vodId = rs.getInt("vodID");
            if (log.isDebugEnable()) {
                log.debug(new StringBuffer().append("Current vodId is: ").append(vodId).toString());
            }
            return String.valueOf(vodId);
        }
    };

    /**
     * Unlike the other converters, it advances the cursor itself and copies pre_week from the
     * first row only into the VOD stored earlier with set(). It always returns null, so its only
     * effect is on that VOD. fillWeekTop must call set before the query reads rows.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<VOD> CONVERTER_VOD_TOPWEEK =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<VOD>() {
        @Override
        public VOD convert(ResultSet rs) throws SQLException {
            // With no row, the VOD's preWeek keeps its previous value.
            if (rs.next()) {
                String pre_week = rs.getString("pre_week");
                get().setPreWeek(pre_week);
            }
            return null;
        }
    };

    // 按视频清晰度降序排列的媒资文件比较器
    class VODDefintionComparator implements Comparator<VODMediaFile> {
        /**
         * Subtracting the first from the second gives descending order. With definitions 1 and 3,
         * comparing the file with 1 against the file with 3 gives 3 - 1 = 2 > 0, so the file with
         * 3 sorts first.
         */
        @Override
        public int compare(VODMediaFile o1, VODMediaFile o2) {
            return o2.getDefinition() - o1.getDefinition();
        }
    }

    /**
     * @param criteria
     *            :待搜索条件
     * @param conn
     *            :内容库数据库连接
     * @see com.huawei.xtvmw.dataaccess.converter.ContentConverter#searchId(com.huawei.xtvmw.condition.Criteria,
     *      java.sql.Connection)
     */
    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // The configured search query takes no bind parameters of its own; only the criteria
        // values are bound.
        String sql = getSearchSql(criteria, "converter.vod_search");
        // Any failure, including one from building parameters, is logged with the SQL text and
        // rethrown as DMCConverterException code 0004.
        try {
            // ID list
            List<String> retList = JdbcQueryHelper.query(conn, VOD_ALL_CONVERTER, sql,
                    getSearchParameters(criteria));
            if (log.isDebugEnable()) {
                log.debug("Exit func[searchAllId]");
            }
            // A null or empty result becomes a new empty list, so searchId never returns null.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;

        } catch (Exception e) {
            log.error("[Exception]:search vodId faild, sql [" + sql + "]");
            throw new DMCConverterException("0004", e);
        }
    }

    /**
     * 获取所有VOD id
     * 
     * @return Set<String> VOD id 集合
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [getAllId]");
        }

        // A missing key yields an empty string, which is passed to the query unchanged.
        String sql = getConfig().getString("converter.vod_id", "");

        try {
            // ID list
            List<String> retList = JdbcQueryHelper.query(conn, VOD_ALL_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // The only bind parameter is the current time as a yyyyMMddHHmmss string,
                    // taken when the statement is prepared.
                    String currDate =
                            DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    int i = 1;
                    stmt.setString(i++, currDate);
                }
            });
            if (log.isDebugEnable()) {
                log.debug("Exit func [getAllId]");
            }
            // Unlike searchId, an empty or null result returns null, not an empty set. Duplicate
            // IDs collapse in the HashSet.
            return ((null != retList) && !retList.isEmpty()) ? new HashSet<String>(retList) : null;

        } catch (Exception e) {
            log.error("[Exception]:query Vodids faild!");
            throw new DMCConverterException("0004", e);
        }
    }

    @Override
    public List<String> getExpireIds(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [getExpireIds]");
        }

        // Same single current-time parameter as getAllId, but the list comes back as the query
        // returns it: duplicates are kept and an empty or null result is passed through.
        String sql = getConfig().getString("converter.vod.expire", "");

        try {
            // ID list
            List<String> retList = JdbcQueryHelper.query(conn, VOD_ALL_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    String currDate =
                            DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    int i = 1;
                    stmt.setString(i++, currDate);
                }
            });
            if (log.isDebugEnable()) {
                log.debug("Exit func [getExpireIds]");
            }
            return retList;

        } catch (Exception e) {
            log.error("[Exception]:query getExpireIds faild!");
            throw new DMCConverterException("0004", e);
        }
    }

    @Override
    public List<VOD> load(List<String> idList, Connection conn) {
        // The result keeps the order of idList. IDs with no VOD row, and VODs rejected by the
        // checks below, are left out.
        List<VOD> vodList = new LinkedList<VOD>();
        VOD vod = null;
        for (String id : idList) {
            vod = converter2Vod(id, conn);

            if (null != vod) {
                // Sitcom items are filled first because this step resets asSubVod, which the
                // following check reads.
                fillSitcomItem(conn, vod);

                // Sub-episodes (asSubVod 1) are kept only when ingeststatus is 3. Other VODs are
                // kept when vodType is 1 or ingeststatus is 3. For example, asSubVod 0, vodType 0
                // and ingeststatus 2 is skipped before any of the later queries run.
                if (1 == vod.getAsSubVod() ? 3 != vod.getIngeststatus() : (1 != vod.getVodType()
                        && 3 != vod.getIngeststatus())) {
                    continue;
                }

                // Each fill method in this file runs its own query on conn and throws
                // DMCConverterException 0004 on failure, which ends the whole load without a
                // partial list.
                fillVodAreas(conn, vod);
                fillVodGroups(conn, vod);
                fillVodServices(conn, vod);
                fillVodPosters(conn, vod);
                fillVodCastMap(conn, vod);
                fillPublishRelation(conn, vod);
                fillLayoutContentRelation(conn, vod);
                fillWeekTop(conn, vod);
                // Media files are filled last because isContainsMediaFiles reads them right after.
                fillVodMediaFiles(conn, vod);
                if (isContainsMediaFiles(vod)) {
                    vodList.add(vod);
                }
            }
        }

        return vodList;
    }

    /**
     * @param vod
     *            VOD Object
     * @return boolean
     */
    private boolean isContainsMediaFiles(VOD vod) {
        // A VOD passes when it has no business domains or vodType is 1. Otherwise, at least one
        // domain must yield a non-empty VOD or clip media list. For example, domains [a, b] with
        // media only under b pass on the second iteration.
        if (null == vod) {
            return false;
        }
        if (null == vod.getBizDomains() || 1 == vod.getVodType()) {
            return true;
        }

        boolean isContainMediaFile = false;
        for (String bizDomain : vod.getBizDomains()) {
            if (!CollectionUtils.isEmpty(vod.getVodMediaList(new String[] {bizDomain}))
                    || !CollectionUtils.isEmpty(vod.getClipMediaList(new String[] {bizDomain}))) {
                isContainMediaFile = true;
                break;
            }
        }
        // Warns only when no domain matched, naming the VOD by entity ID.
        if (log.isWarnEnable() && !isContainMediaFile) {
            log.warn(
                    "VOD[" + vod.getEntityId() + "]'s domain does not in mediafiles's domain.");
        }
        return isContainMediaFile;
    }

    /**
     * The query result is discarded; CONVERTER_VOD_TOPWEEK writes pre_week straight into vod. That
     * converter is a static field shared by every call, and the VOD is handed to it inside
     * setParameter, just before the query runs.
     */
    private void fillWeekTop(final Connection conn, final VOD vod) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillWeekTop]");
        }
        String sql = getConfig().getString("converter.vod_topweek", "");
        try {
            JdbcQueryHelper.singleQuery(conn, CONVERTER_VOD_TOPWEEK, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    CONVERTER_VOD_TOPWEEK.set(vod);
                    // A content ID that does not parse as an int throws NumberFormatException,
                    // which the catch block wraps as 0004.
                    stmt.setInt(1, Integer.parseInt(vod.getContentId()));
                }
            });
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillWeekTop]");
            }
        } catch (Exception e) {
            log.error("[Exception]:fillWeekTop faild!");
            throw new DMCConverterException("0004", e);
        }
    }

    /**
     * Reads publish relations through CATEGORY_RELA_CONVERTER, bound with the numeric content ID.
     */
    private void fillPublishRelation(Connection conn, final VOD vod) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillPublishRelation]");
        }
        String sql = getConfig().getString("converter.vod_publish", "");
        try {
            List<PublishRelation> publishRelationList = JdbcQueryHelper.query(conn,
                    CATEGORY_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setInt(1, Integer.parseInt(vod.getContentId()));
                }
            });

            // Relations and pblFlag 1 are set only when at least one row exists. With no rows,
            // both keep their previous values.
            if (!publishRelationList.isEmpty()) {
                vod.setPublishRelations(
                        publishRelationList.toArray(new PublishRelation[publishRelationList.size()]));
                vod.setPblFlag(1);
            }
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillPublishRelation]");
            }
        } catch (Exception e) {
            log.error("[Exception]:fillPublishRelation faild!");
            throw new DMCConverterException("0004", e);
        }

    }

    private void fillSitcomItem(Connection conn, final VOD vod) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillSitcomItem]");
        }
        // The per-ID sitcom query takes the same content ID in both of its placeholders.
        String sql = getConfig().getString("converter.vod_sitcomid", "");

        try {
            // ID list
            List<SitcomItem> sitcomList = JdbcQueryHelper.query(conn,
                    VOD_SITCOMITEM_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setInt(1, Integer.parseInt(vod.getContentId()));
                    stmt.setInt(2, Integer.parseInt(vod.getContentId()));
                }
            });

            // Items are sorted by sitcom ID, then by serial number, before being stored;
            // sitcomFlag 1 marks a VOD that has items.
            if (!sitcomList.isEmpty()) {
                sortSitcom(sitcomList);
                vod.setSitcomItems(sitcomList.toArray(new SitcomItem[sitcomList.size()]));
                vod.setSitcomFlag(1);
            }

            // asSubVod becomes 1 when this VOD's own ID appears as an item ID among the fetched
            // rows, and 0 otherwise, including when there are no rows. This overrides the column
            // value read by SINGLE_VOD_CONVERTER.
            Map<String, String> subVodIds = filterSitcomId(sitcomList);
            if (subVodIds.containsKey(vod.getContentId())) {
                vod.setAsSubVod(1); // 1是纯剧集(asSubVod=1)
            } else {
                vod.setAsSubVod(0); // 0是非纯剧集(asSubVod=0)
            }

            if (log.isDebugEnable()) {
                log.debug("Exit func [fillSitcomItem]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query Vodids-SitcomItem faild!");
            throw new DMCConverterException("0004", e);
        }
    }

    /**
     * Sorts in place with sitcomComparator. Both the per-ID and the bulk sitcom paths use it.
     */
    void sortSitcom(List<SitcomItem> sitcomList) {
        Collections.sort(sitcomList, sitcomComparator);
    }

    /**
     * Cast relations are stored in the order the query returns them. An empty result leaves
     * castRelations as it was.
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    private void fillVodCastMap(Connection conn, final VOD vod) {

        if (log.isDebugEnable()) {
            log.debug("Enter func [fillVodCastMap]");
        }
        String sql = getConfig().getString("converter.vod_cast", "");

        try {
            // Cast list relation to vod
            List<CastVODRelation> list = JdbcQueryHelper.query(conn, VOD_VODCAST_CONVETER,
                    sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setInt(1, Integer.parseInt(vod.getContentId()));
                }
            });

            if (!list.isEmpty()) {
                vod.setCastRelations(list.toArray(new CastVODRelation[list.size()]));
            }

            if (log.isDebugEnable()) {
                log.debug("Exit func [fillVodCastMap]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query Vodids-VodCastMap faild!");
            throw new DMCConverterException("0004", e);
        }
    }

    private void fillVodPosters(Connection conn, final VOD vod) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillVodPosters]");
        }
        // Unlike the other fill steps, this one binds the content ID as a string and uses
        // singleQuery, which returns one nested map for the whole result.
        String sql = getConfig().getString("converter.vod_poster", "");

        try {
            Map<String, Map<String, List<String>>> postersMap = JdbcQueryHelper.singleQuery(conn,
                    POSTER_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, vod.getContentId());
                }
            });
            // An empty map leaves the posters unset rather than storing an empty map.
            if (!postersMap.isEmpty()) {
                vod.setPosters(postersMap);
            }
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillVodPosters]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query Vodids-Posters faild!");
            throw new DMCConverterException("0004", e);
        }

    }

    /**
     * Binds the current time first and the numeric content ID second, so the placeholders in
     * converter.vod_service must follow that order.
     */
    private void fillVodServices(Connection conn, final VOD vod) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillVodServices]");
        }
        String sql = getConfig().getString("converter.vod_service", "");

        try {
            // ID list
            List<String> serviceList = JdbcQueryHelper.query(conn, SERVICE_RELA_CONVERTER,
                    sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    String currDate =
                            DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    int i = 1;
                    stmt.setString(i++, currDate);
                    stmt.setInt(i++, Integer.parseInt(vod.getContentId()));

                }
            });
            // Service IDs keep the query's order and are set only when at least one row exists.
            if (!serviceList.isEmpty()) {
                vod.setServiceIds(serviceList.toArray(new String[serviceList.size()]));
            }
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillVodServices]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query Vodids-Service faild!");
            throw new DMCConverterException("0004", e);
        }

    }

    /**
     * Same parameter order as fillVodServices: the current time, then the content ID.
     */
    private void fillVodAreas(Connection conn, final VOD vod) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillVodAreas]");
        }
        String sql = getConfig().getString("converter.vod_area", "");

        try {
            // ID list
            List<String> areaList = JdbcQueryHelper.query(conn, AREA_RELA_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    String currDate =
                            DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    int i = 1;
                    stmt.setString(i++, currDate);
                    stmt.setInt(i++, Integer.parseInt(vod.getContentId()));
                }
            });
            if (!areaList.isEmpty()) {
                // Area IDs sort as strings, so "10" comes before "9".
                Collections.sort(areaList);
                vod.setAreaIds(areaList.toArray(new String[areaList.size()]));
            }
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillVodAreas]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query Vodids-Area faild!");
            throw new DMCConverterException("0004", e);
        }
    }

    /**
     * Same parameter order as fillVodAreas. Group IDs are also sorted as strings before storing.
     */
    private void fillVodGroups(Connection conn, final VOD vod) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillVodGroups]");
        }
        String sql = getConfig().getString("converter.vod_group", "");

        try {
            // ID list
            List<String> groupList = JdbcQueryHelper.query(conn, GROUP_RELA_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    String currDate =
                            DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    int i = 1;
                    stmt.setString(i++, currDate);
                    stmt.setInt(i++, Integer.parseInt(vod.getContentId()));
                }
            });
            if (!groupList.isEmpty()) {
                log.debug("groupList ============" + groupList);
                Collections.sort(groupList);
                vod.setUserGroupIds(groupList.toArray(new String[groupList.size()]));
            }
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillVodGroups]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query Vodids-group faild!");
            throw new DMCConverterException("0004", e);
        }

    }

    /**
     * 根据ID从数据库中获取VOD
     * 
     * @param id VOD ID
     * @return VOD VOD
     */
    protected VOD converter2Vod(final String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [converter2Vod]");
        }

        // Reads the base VOD row. Its bind parameters are the current time and the trimmed ID, in
        // that order.
        String sql = getConfig().getString("converter.vod", "");

        try {
            VOD vod = JdbcQueryHelper.singleQuery(conn, VOD_CONVETER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    String currDate =
                            DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    int i = 1;
                    stmt.setString(i++, currDate);
                    // The ID is trimmed, so " 12 " and "12" select the same row.
                    stmt.setString(i++, id.trim());
                }
            });

            if (log.isDebugEnable()) {
                log.debug("Enter func [converter2Vod]");
            }

            // load checks this value for null and skips the ID when it is null.
            return vod;

        } catch (Exception e) {
            log.error("[Exception]:converter2Vod faild!");
            throw new DMCConverterException("0004", e);
        }
    }

    /**
     * Maps one media-file row. It serves fillVodMediaFiles through VOD_MEDIAFILE_CONVETER and
     * fatchVodMediaFiles directly.
     */
    private static final JdbcQueryHelper.ObjectConverter<VODMediaFile> SINGLE_MEDIAFILE_CONVETER =
            new JdbcQueryHelper.ObjectConverter<VODMediaFile>() {
        @Override
        public VODMediaFile convert(ResultSet rs) throws SQLException {

            VODMediaFile mediaFile = new VODMediaFile();

            // Domains split on commas only, unlike getSubInfos, which also accepts semicolons.
            mediaFile.setBizDomains(rs.getString("bizDomains").split(","));
            mediaFile.setMediaID(rs.getString("mediaID"));
            mediaFile.setMediaCode(rs.getString("mediaCode"));
            mediaFile.setSpID(rs.getString("spID"));
            mediaFile.setPlayUrl(rs.getString("playUrl"));
            mediaFile.setElapseTime(rs.getInt("elapseTime"));
            mediaFile.setDtvElapseTime(rs.getInt("dtvElapseTime"));
            mediaFile.setResolution(rs.getString("resolution"));
            // VODDefintionComparator sorts on this value, so an SQL NULL definition (read as 0)
            // places the file last.
            mediaFile.setDefinition(rs.getInt("definition"));
            mediaFile.setSuggestedPrice(rs.getString("suggestedPrice"));
            mediaFile.setType(rs.getInt("type"));
            mediaFile.setFileSize(rs.getString("fileSize"));
            mediaFile.setBitRate(rs.getInt("bitRate"));
            mediaFile.setVideoType(rs.getString("videoType"));
            mediaFile.setAudioType(rs.getString("audioType"));
            mediaFile.setVideoProfile(rs.getString("videoProfile"));
            mediaFile.setSystemLayer(rs.getString("systemLayer"));
            mediaFile.setFilePath(rs.getString("filepath"));
            mediaFile.setIsDownload(rs.getString("isDownload"));
            mediaFile.setHttpStreamingType(rs.getInt("httpStreamingType"));
            mediaFile.setCmsId(rs.getString("cmsid"));
            mediaFile.setVip(rs.getString("vip"));

            mediaFile.setPosition(rs.getInt("position"));
            return mediaFile;
        }

    };

    /**
     * List form of the media-file converter for fillVodMediaFiles.
     */
    @SuppressWarnings({
            "hiding", "rawtypes"
    })
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<VODMediaFile> VOD_MEDIAFILE_CONVETER =
            queryConverter(SINGLE_MEDIAFILE_CONVETER);

    /**
     * Shared by every sortSitcom call. Collections.sort is stable, so items equal in both sitcom
     * ID and serial number keep their query order.
     */
    private Comparator<SitcomItem> sitcomComparator = new Comparator<SitcomItem>() {
        /**
         * 先按剧集ID排序，剧集ID相同时再按集序号排序。
         */
        @Override
        public int compare(SitcomItem o1, SitcomItem o2) {

            int compare = EqualsUtils.compare(o1.getSitcomId(), o2.getSitcomId());
            if (0 != compare) {
                return compare;
            }

            return EqualsUtils.compare(o1.getSerialNo(), o2.getSerialNo());
        }
    };

    private void fillVodMediaFiles(Connection conn, final VOD vod) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [fillVodMediaFiles]");
        }
        // Binds only the numeric content ID; the current time is not passed to this query.
        String sql = getConfig().getString("converter.vod_mediafiles", "");
        try {
            // MediaFile list
            List<VODMediaFile> mediaFileList = JdbcQueryHelper.query(conn,
                    VOD_MEDIAFILE_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setInt(1, Integer.parseInt(vod.getContentId()));
                }
            });
            // With no rows, vodMediaFiles is not set. isContainsMediaFiles may then reject a VOD
            // that has domains and a vodType other than 1.
            if (!mediaFileList.isEmpty()) {
                // 按getDefinition()降序排序，值越大清晰度越高，排在前面
                Collections.sort(mediaFileList, new VODDefintionComparator());
                vod.setVodMediaFiles(mediaFileList.toArray(new VODMediaFile[mediaFileList.size()]));
            }
            if (log.isDebugEnable()) {
                log.debug("Exit func [fillVodMediaFiles]");
            }
        } catch (Exception e) {
            log.error("[Exception]:query VodMediaFiles faild!");
            throw new DMCConverterException("0004", e);
        }

    }

    /**
     * @param conn
     * @param range
     * @param callback
     * @throws SQLException
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<VOD, X> callback) throws SQLException, X {
        // Holds every VOD of the range by entity ID. Each later step attaches its rows to the VODs
        // already in this map.
        Map<String, VOD> vodMap = new HashMap<String, VOD>();

        // Base VODs load first. The relation steps defined in this file look VODs up in vodMap and
        // drop rows whose ID has no entry.
        fatchVods(conn, range, vodMap);
        // Super VODs use the same range parameters and the same converter. A VOD returned by both
        // queries replaces the earlier entry with the same entity ID.
        fatchSuperVods(conn, range, vodMap);

        fatchVodAreas(conn, range, vodMap);
        fatchVodGroups(conn, range, vodMap);
        fatchVodServices(conn, range, vodMap);
        fatchVodPosters(conn, range, vodMap);
        fatchVodCastMap(conn, range, vodMap);
        // This step also resets asSubVod for VODs that have sitcom rows, as fillSitcomItem does on
        // the per-ID path.
        fatchSitcomItems(conn, range, vodMap);
        fatchPublishRelations(conn, range, vodMap);
        fatchLayoutRelations(conn, range, vodMap);
        fatchWeekTop(conn, range, vodMap);
        fatchVodMediaFiles(conn, range, vodMap);

        // Only the media-file check filters entities on this path. HashMap iteration gives the
        // callback no defined order.
        for (VOD vod : vodMap.values()) {
            if (isContainsMediaFiles(vod)) {
                callback.doWithEntity(vod);
            }
        }
    }

    /**
     * Refreshes bakepgparam before the zone query so later conversions use current day counts. It
     * tries the repository first; on any Throwable it loads the "epgparam" ID through
     * EPGParamConverter over conn. If that returns nothing, the previous value stays.
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    public Zone getIdZone(Connection conn) throws SQLException {
        // 从缓存中获取，失败则从数据库中获取
        try {
            bakepgparam = (EPGParam) RepositoryInf.Entry.getRepository().load("epgparam",
                    EPGParam.class);
        } catch (Throwable e) {
            ConverterDepot repositoryDepot = (ConverterDepot) ServiceServer
                    .getInstance(ConverterDepot.class.getName());
            EPGParamConverter epgParamConverter =
                    (EPGParamConverter) repositoryDepot.getDataConverter(EPGParam.class);
            List<String> paIdList = new ArrayList<String>();
            paIdList.add("epgparam");
            List sysparamList = epgParamConverter.load(paIdList, conn);
            if (sysparamList != null && sysparamList.size() > 0) {
                bakepgparam = (EPGParam) sysparamList.get(0);
            }
        }
        // Zone boundaries come from the converter.vod_zone query, bound with the current-time
        // parameter.
        String sql = getConfig().getString("converter.vod_zone", "");
        return getIdZoneBySql(conn, sql, buildCurrentTimeParameter());
    }

    /**
     * Null entities are ignored. A later row with the same entity ID overwrites the earlier one in
     * vodMap.
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    private void fatchVods(Connection conn, Zone.Range range, final Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_fatch", "");

        fatchEntities(conn, sql, buildParameterByTimeAndRange(range),
                new DataConverter.FatchCallback<VOD, RuntimeException>() {
            @Override
            public void doWithEntity(VOD vod) throws RuntimeException {
                if (null == vod) {
                    return;
                }
                vodMap.put(vod.getEntityId(), vod);
            }
        }, SINGLE_VOD_CONVERTER);
    }

    /**
     * Runs after fatchVods on the same map, so its rows win for any entity ID both queries return.
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    private void fatchSuperVods(Connection conn, Zone.Range range, final Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_super_fatch", "");

        fatchEntities(conn, sql, buildParameterByTimeAndRange(range),
                new DataConverter.FatchCallback<VOD, RuntimeException>() {
            @Override
            public void doWithEntity(VOD vod) throws RuntimeException {
                if (null == vod) {
                    return;
                }
                vodMap.put(vod.getEntityId(), vod);
            }
        }, SINGLE_VOD_CONVERTER);
    }

    /**
     * The area, group, service and poster steps only pick a configuration key. They hand the SQL,
     * range and vodMap to the shared content helpers.
     */
    private void fatchVodAreas(Connection conn, Zone.Range range, Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_area_fatch", "");

        fatchContentAreas(conn, sql, range, vodMap);
    }

    private void fatchVodGroups(Connection conn, Zone.Range range, Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_group_fatch", "");

        fatchContentGroups(conn, sql, range, vodMap);
    }

    private void fatchVodServices(Connection conn, Zone.Range range, Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_service_fatch", "");

        fatchContentServices(conn, sql, range, vodMap);
    }

    private void fatchVodPosters(Connection conn, Zone.Range range, Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_poster_fatch", "");

        fatchContentPosters(conn, sql, range, vodMap);
    }

    /**
     * Groups cast rows by vodid first and attaches each group afterward, so a VOD receives all its
     * cast entries in row order. Groups whose ID is not in vodMap are discarded.
     */
    private void fatchVodCastMap(Connection conn, Zone.Range range, final Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_cast_fatch", "");

        final Map<String, List<CastVODRelation>> castMap =
                new HashMap<String, List<CastVODRelation>>();

        // Uses the range-taking fatchEntities overload with a raw result-set callback, because
        // rows are grouped by VOD rather than turned into entities one by one.
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException {
                while (rs.next()) {
                    String vodid = rs.getString("vodid");
                    List<CastVODRelation> castList = castMap.get(vodid);
                    if (null == castList) {
                        castList = new ArrayList<CastVODRelation>();
                        castMap.put(vodid, castList);
                    }

                    castList.add(SINGLE_VODCAST_CONVETER.convert(rs));
                }

                return null;
            }
        });

        for (Map.Entry<String, List<CastVODRelation>> entry : castMap.entrySet()) {
            List<CastVODRelation> castList = entry.getValue();
            VOD vod = vodMap.get(entry.getKey());

            if ((null != castList) && (null != vod)) {
                vod.setCastRelations(castList.toArray(new CastVODRelation[castList.size()]));
            }
        }
    }

    private void fatchSitcomItems(Connection conn, Zone.Range range, final Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_sitcom_fatch", "");

        final Map<String, List<SitcomItem>> sitcomMap =
                new HashMap<String, List<SitcomItem>>();

        // Calls JdbcTemplate.execute directly because this query binds the range start and end
        // twice, as two pairs of placeholders.
        JdbcTemplate.execute(conn, sql, new JdbcTemplate.ParameterFeeder() {
            public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
                stmt.setString(3, range.getStartOffset());
                stmt.setString(4, range.getEndOffset());
            }
        }, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException {
                while (rs.next()) {
                    String sitcomid = rs.getString("sitcomid");
                    String itemid = rs.getString("itemid");

                    List<SitcomItem> sitcomList = sitcomMap.get(sitcomid);
                    if (null == sitcomList) {
                        sitcomList = new ArrayList<SitcomItem>();
                        sitcomMap.put(sitcomid, sitcomList);
                    }

                    // Each add converts the row again, so the series list and the episode list
                    // hold separate SitcomItem objects.
                    sitcomList.add(SINGLE_SITCOMITEM_CONVETER.convert(rs));

                    sitcomList = sitcomMap.get(itemid);
                    if (null == sitcomList) {
                        sitcomList = new ArrayList<SitcomItem>();
                        sitcomMap.put(itemid, sitcomList);
                    }

                    sitcomList.add(SINGLE_SITCOMITEM_CONVETER.convert(rs));

                }

                return null;
            }
        });

        for (Map.Entry<String, List<SitcomItem>> entry : sitcomMap.entrySet()) {
            List<SitcomItem> sitcomList = entry.getValue();
            VOD vod = vodMap.get(entry.getKey());

            // Only non-empty lists for VODs present in the range are sorted and stored; sitcomFlag
            // 1 marks those VODs.
            if ((null != sitcomList) && !sitcomList.isEmpty() && (null != vod)) {
                sortSitcom(sitcomList);
                vod.setSitcomItems(sitcomList.toArray(new SitcomItem[sitcomList.size()]));
                vod.setSitcomFlag(1);
            }

            // For episode I, its list holds the row whose itemid is I, so it gets asSubVod 1. For
            // series S, the list holds only its items, so it gets 0 unless S is itself an item
            // elsewhere. VODs with no sitcom rows keep the column value.
            Map<String, String> subVodIds = filterSitcomId(sitcomList);
            if (null != vod) {
                if (subVodIds.containsKey(vod.getContentId())) {
                    vod.setAsSubVod(1); // 1是纯剧集(asSubVod=1)
                } else {
                    vod.setAsSubVod(0); // 0是非纯剧集(asSubVod=0)
                }
            }
        }
    }

    /**
     * Collects item IDs as map keys with empty values, used only for containsKey lookups. A null
     * list gives an empty map, and duplicate item IDs collapse to one key.
     */
    private Map<String, String> filterSitcomId(List<SitcomItem> sitcomList) {
        Map<String, String> result = new HashMap<String, String>();
        if (null == sitcomList) {
            return result;
        }

        for (SitcomItem sitcom : sitcomList) {
            result.put(sitcom.getItemId(), "");
        }
        return result;
    }

    /**
     * Publish and layout relations also delegate to the shared content helpers, each with its own
     * configuration key.
     */
    private void fatchPublishRelations(Connection conn, Zone.Range range, Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_publish_fatch", "");

        fatchContentPublishRelations(conn, sql, range, vodMap);
    }

    private void fatchLayoutRelations(Connection conn, Zone.Range range, Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_layout_fatch", "");

        fatchContentLayouts(conn, sql, range, vodMap);
    }

    /**
     * Sets preWeek for each row whose vodid is in the map. With several rows for one VOD the last
     * row wins, whereas fillWeekTop uses only the first row.
     */
    private void fatchWeekTop(Connection conn, Zone.Range range, final Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_topweek_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
                while (rs.next()) {
                    String vodid = rs.getString("vodid");
                    VOD vod = vodMap.get(vodid);
                    if (null != vod) {
                        vod.setPreWeek(rs.getString("pre_week"));
                    }
                }

                return null;
            }
        });
    }

    /**
     * Groups media rows by vodid and sorts each group by definition, highest first, before
     * attaching it. Groups whose ID is absent from vodMap are dropped.
     */
    private void fatchVodMediaFiles(Connection conn, Zone.Range range, final Map<String, VOD> vodMap)
            throws SQLException {
        String sql = getConfig().getString("converter.vod_mediafiles_fatch", "");

        final Map<String, List<VODMediaFile>> mediaMap =
                new HashMap<String, List<VODMediaFile>>();

        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
                while (rs.next()) {
                    String vodid = rs.getString("vodid");
                    List<VODMediaFile> mediaList = mediaMap.get(vodid);
                    if (null == mediaList) {
                        mediaList = new ArrayList<VODMediaFile>();
                        mediaMap.put(vodid, mediaList);
                    }

                    mediaList.add(SINGLE_MEDIAFILE_CONVETER.convert(rs));
                }

                return null;
            }
        });

        for (Map.Entry<String, List<VODMediaFile>> entry : mediaMap.entrySet()) {
            List<VODMediaFile> mediaList = entry.getValue();
            VOD vod = vodMap.get(entry.getKey());
            if ((null != mediaList) && !mediaList.isEmpty() && (null != vod)) {
                // 按getDefinition()降序排序，值越大清晰度越高，排在前面
                Collections.sort(mediaList, new VODDefintionComparator());
                vod.setVodMediaFiles(mediaList.toArray(new VODMediaFile[mediaList.size()]));
            }
        }
    }

}
