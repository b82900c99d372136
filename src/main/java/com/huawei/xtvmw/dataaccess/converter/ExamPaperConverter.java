/*
 * Loads exam papers over JDBC with configured SQL and attaches each paper's area ids, criterion
 * ids and publish relations. It has two paths. load works per id, querying the paper and then each
 * relation separately. fatch covers an id range in bulk: it first fills a map of papers, then lets
 * the area, criterion and publish passes attach data through that map. Both paths drop papers
 * outside their start/end window, because the row mapper returns null for them. Query failures in
 * the per-id helpers are logged and rethrown as DMCConverterException with code "0009".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.ExamPaper;
import com.huawei.iptvmw.facade.bean.info.PublishRelation;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ExamPaper相关数据操作
 */
public class ExamPaperConverter extends ContentConverter<ExamPaper> {

    /**
     * Returns null instead of a paper when the row falls outside its validity window; both load
     * and fatchExamPapers skip null results.
     */
    private static final JdbcQueryHelper.ObjectConverter<ExamPaper> SINGLE_EXAMPAPER_CONVERTER = new JdbcQueryHelper.ObjectConverter<ExamPaper>() {
        @Override
        public ExamPaper convert(ResultSet rs) throws SQLException {
            ExamPaper record = new ExamPaper();
            String paperID = rs.getString("paperID");
            String startTime = rs.getString("starttime");
            String endTime = rs.getString("endtime");
            // The current time is formatted as yyyyMMddHHmmss so it can be compared as a string
            // with the stored start and end times. That comparison orders correctly only when the
            // stored values use the same fixed-width digit format. A null or blank start time
            // means no lower bound, and a paper passes at exactly its start time.
            String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");

            //判断试卷是否在有效期内
            if (null != startTime && startTime.trim().length() > 0 && currDate.compareTo(startTime) < 0) {
                if (logger.isDebugEnable()) {
                    StringBuffer debug = new StringBuffer();
                    debug.append("this paper is overdue,paperId=").append(paperID).append(",startTime=").append(startTime);
                    logger.debug(debug.toString());
                }
                return null;
            }
            // The end bound is exclusive: a paper whose end time equals or precedes now is
            // rejected. A null or blank end time means no upper bound.
            if (null != endTime && endTime.trim().length() > 0 && currDate.compareTo(endTime) >= 0) {
                if (logger.isDebugEnable()) {
                    StringBuffer debug = new StringBuffer();
                    debug.append("this paper is overdue,paperId=").append(paperID).append(",endTime=").append(endTime);
                    logger.debug(debug.toString());
                }
                return null;
            }

            record.setCode(rs.getString("paperID"));
            record.setContentType(String.valueOf(201));
            record.setStartTime(startTime);
            record.setEndTime(endTime);
            record.setContentId(paperID);
            record.setForeignSn(rs.getString("FOREIGNSN"));
            record.setPaperType(rs.getInt("paperType"));
            record.setElapseTime(rs.getInt("elapseTime"));
            record.setTotalPoints(rs.getInt("fullMarks"));

            String paperName1 = rs.getString("paperName1");
            String paperName2 = rs.getString("paperName2");
            record.setNamelang1(rs.getString("paperName1"));
            // When the second-language name is null the first-language name is reused, so
            // namelang2 is filled whenever paperName1 is.
            if (null == paperName2) {
                record.setNamelang2(paperName1);
            } else {
                record.setNamelang2(paperName2);
            }

            record.setPaperUrl(rs.getString("paperUrl"));

            // 处理描述信息
            String resume1 = rs.getString("resume1");
            String resume2 = rs.getString("resume2");
            record.setDescriptionlang1(rs.getString("resume1"));
            // Same fallback for the description: resume1 stands in for a null resume2.
            if (null == resume2) {
                record.setDescriptionlang2(resume1);
            } else {
                record.setDescriptionlang2(resume2);
            }

            record.setPicturePath(rs.getString("picturePath"));
            record.setCreateTime(rs.getString("createTime"));
            record.setOperatorId(rs.getString("operatorID"));
            return record;
        }
    };

    /**
     * List-returning form of the row mapper, used by convert2ExamPaper.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ExamPaper> EXAMPAPER_CONVERTER = queryConverter(SINGLE_EXAMPAPER_CONVERTER);

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EXAMPAPER_CRITERIONS_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            return rs.getString("criterionId");
        }
    };

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EXAMPAPERID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            return rs.getString("paperID");
        }
    };

    private static XtvLogger logger = XtvLoggerFactory.getLogger(ExamPaperConverter.class);

    /**
     * Queries one paper by id and returns the first row's result. So null comes back both when no
     * row matches and when the mapper rejected the row as outside its validity window.
     */
    private ExamPaper convert2ExamPaper(final String id, Connection conn) {
        final String sql = getConfig().getString("converter.exampaper", "");
        List<ExamPaper> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, EXAMPAPER_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, id);
                }

            });
        } catch (Exception e) {
            logger.error("[Exception]:query ExamPapers faild!");
            throw new DMCConverterException("0009", e);
        }
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }

    /**
     * Binds the paper's content id and stores the returned area ids as an array. When no rows come
     * back, the paper's areas are left as they were rather than set to an empty array.
     */
    private void fillExamPaperAreas(final ExamPaper examPaper, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func: fillExamPaperAreas");
        }
        String sql = getConfig().getString("converter.exampaper_area", "");
        List<String> retList = null;

        try {
            retList = JdbcQueryHelper.query(conn, AREA_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, examPaper.getContentId());
                }
            });
            if (null != retList && !retList.isEmpty()) {
                examPaper.setAreaIds(retList.toArray(new String[retList.size()]));
            }
        } catch (Exception e) {
            logger.error("[Exception]:query ExamPaperAreas faild!");
            throw new DMCConverterException("0009", e);
        }

        if (logger.isDebugEnable()) {
            logger.debug("Exit func: fillExamPaperAreas");
        }
    }

    /**
     * Same pattern for criterion ids: the list is stored only when it has at least one entry,
     * otherwise the paper's list stays unset.
     */
    private void fillExamPaperCriterionIds(final ExamPaper examPaper, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func: fillExamPaperCriterionIds");
        }
        String sql = getConfig().getString("converter.exampaper_examcriterions", "");
        List<String> retList = null;

        try {
            retList = JdbcQueryHelper.query(conn, EXAMPAPER_CRITERIONS_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, examPaper.getContentId());
                }
            });

            if (null != retList && !retList.isEmpty()) {
                examPaper.setExamCriterionIdList(retList);
            }
        } catch (Exception e) {
            logger.error("[Exception]:query ExamPaperCriterionIds faild!");
            throw new DMCConverterException("0009", e);
        }

        if (logger.isDebugEnable()) {
            logger.debug("Exit func: fillExamPaperCriterionIds");
        }
    }

    /**
     * Returns null rather than an empty set when no rows come back; duplicate ids collapse in the
     * HashSet.
     */
    @Override
    public Set<String> getAllId(final Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func[ExamPaperConverter.getAllId]");
        }
        String sql = getConfig().getString("converter.exampaper_id", "");
        List<String> retList = null;

        try {
            retList = JdbcQueryHelper.query(conn, EXAMPAPERID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {}
            });
        } catch (Exception e) {
            logger.error("[Exception]:query ExamPaperIds faild!");
            throw new DMCConverterException("0009", e);
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func[ExamPaperConverter.getAllId]");
        }
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }

    /**
     * Each fill step reads the paper's content id, so the paper must be loaded before them. One
     * accepted paper costs four queries. Rejected or missing ids are skipped, and the output keeps
     * idList order.
     */
    @Override
    public List<ExamPaper> load(final List<String> idList, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func[ExamPaperConverter.load]");
        }
        List<ExamPaper> examPaperes = new ArrayList<ExamPaper>();
        ExamPaper examPaper = null;

        for (String id : idList) {
            examPaper = convert2ExamPaper(id, conn);
            if (examPaper != null) {
                fillExamPaperAreas(examPaper, conn);
                fillExamPaperCriterionIds(examPaper, conn);
                fillPublishRelation(examPaper, conn);
                examPaperes.add(examPaper);
            }
        }

        if (logger.isDebugEnable()) {
            logger.debug("Exit func[ExamPaperConverter.load]");
        }
        return examPaperes;
    }

    /**
     * The content id is bound as an integer, so a non-numeric id makes Integer.parseInt throw,
     * which the catch turns into a DMCConverterException.
     */
    private void fillPublishRelation(final ExamPaper examPaper, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func [fillPublishRelation]");
        }
        String sql = getConfig().getString("converter.exampaper_publish", "");
        List<PublishRelation> publishRelationList = null;
        try {
            publishRelationList = JdbcQueryHelper.query(conn, CATEGORY_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setInt(1, Integer.parseInt(examPaper.getContentId()));
                }
            });
            // With an empty list, toArray fills the one-slot seed array with a null and returns
            // it. The array alone therefore cannot show whether relations exist, and the flag
            // below checks the list instead.
            examPaper.setPublishRelations(publishRelationList.toArray(new PublishRelation[1]));
            // 设置发布标识
            if (null != examPaper.getPublishRelations() && !publishRelationList.isEmpty()) {
                examPaper.setPblFlag(1);
            }
            if (logger.isDebugEnable()) {
                logger.debug("Exit func [fillPublishRelation]");
            }
        } catch (Exception e) {
            logger.error("[Exception]:fillPublishRelation faild!");
            throw new DMCConverterException("0009", e);
        }
    }

    /**
     * The passes must run in this order: fatchExamPapers fills paperMap, and the later passes
     * receive that same map. The criterion pass, for example, adds ids only to papers already in
     * it, so its rows for rejected papers are dropped. The callback runs only after all passes,
     * once per paper, in HashMap order rather than id order. A thrown X stops the remaining
     * deliveries.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<ExamPaper, X> callback) throws SQLException, X {
        Map<String, ExamPaper> paperMap = new HashMap<String, ExamPaper>();

        fatchExamPapers(conn, range, paperMap);
        fatchPaperAreas(conn, range, paperMap);
        fatchCriterionIds(conn, range, paperMap);
        fatchPublishRelations(conn, range, paperMap);
        if (!paperMap.isEmpty()) {
            for (ExamPaper paper : paperMap.values()) {
                callback.doWithEntity(paper);
            }
        }
    }

    /**
     * The configured zone SQL goes to the inherited getIdZoneBySql.
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.exampaper_zone", "");
        return getIdZoneBySql(conn, sql);
    }

    /**
     * Collects accepted papers keyed by entity id. The null check discards rows the mapper
     * rejected as outside their validity window, and a later row with the same key replaces an
     * earlier one.
     */
    private void fatchExamPapers(Connection conn, Zone.Range range, final Map<String, ExamPaper> paperMap) throws SQLException {
        String sql = getConfig().getString("converter.exampaper_fatch", "");

        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<ExamPaper, RuntimeException>() {
            @Override
            public void doWithEntity(ExamPaper paper) throws RuntimeException {
                if (null != paper) {
                    paperMap.put(paper.getEntityId(), paper);
                }
            }
        }, SINGLE_EXAMPAPER_CONVERTER);
    }

    private void fatchPaperAreas(Connection conn, Zone.Range range, final Map<String, ExamPaper> paperMap) throws SQLException {
        String sql = getConfig().getString("converter.exampaper_area_fatch", "");

        fatchContentAreas(conn, sql, range, paperMap);
    }

    /**
     * Walks the result set directly instead of using a row mapper, because each row appends one
     * criterion id to an existing paper. The list is created on first use, and rows whose paperid
     * is not a key in paperMap are ignored. Matching therefore relies on the paperid column
     * equalling the entity id used as the map key.
     */
    private void fatchCriterionIds(Connection conn, Zone.Range range, final Map<String, ExamPaper> paperMap) throws SQLException {
        String sql = getConfig().getString("converter.exampaper_criterion_fatch", "");

        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException {
                while (rs.next()) {
                    String paperid = rs.getString("paperid");
                    ExamPaper paper = paperMap.get(paperid);
                    if (null != paper) {
                        List<String> criList = paper.getExamCriterionIdList();
                        if (null == criList) {
                            criList = new ArrayList<String>();
                            paper.setExamCriterionIdList(criList);
                        }
                        criList.add(rs.getString("criterionid"));
                    }
                }
                return null;
            }
        });
    }

    /**
     * The configured range SQL and the shared paper map are handed to the inherited
     * fatchContentPublishRelations.
     */
    private void fatchPublishRelations(Connection conn, Zone.Range range, final Map<String, ExamPaper> paperMap) throws SQLException {
        String sql = getConfig().getString("converter.exampaper_publish_fatch", "");
        fatchContentPublishRelations(conn, sql, range, paperMap);
    }

}
