/*
 * Reads exam criterion records over JDBC with SQL taken from configuration keys, turning each
 * result row into an ExamCriterion. load looks up each requested id separately through
 * convert2ExamCriterion, getAllId gathers every id into a set, and fatch and getIdZone pass their
 * configured SQL to inherited range helpers. The row mappers are static and hold no state, so one
 * instance serves all calls. Query failures in the id-based paths are logged and rethrown as
 * DMCConverterException with code "0027".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.ExamCriterion;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ExamCriterion相关数据操作
 */
public class ExamCriterionConverter extends Converter<ExamCriterion> {
    /**
     * Maps the current result row to one ExamCriterion; fatch uses it directly, and the id lookup
     * uses it in its queryConverter-wrapped list form.
     */
    private static final JdbcQueryHelper.ObjectConverter<ExamCriterion> SINGLE_EXAMCRITERION_CONVERTER = new JdbcQueryHelper.ObjectConverter<ExamCriterion>() {
        @Override
        public ExamCriterion convert(ResultSet rs) throws SQLException {
            ExamCriterion criterion = new ExamCriterion();
            criterion.setCriterionId(rs.getString("criterionId"));
            criterion.setCriterionType(rs.getInt("criteriontype"));
            criterion.setCriterionName(rs.getString("criterionName"));
            criterion.setQuestionTheme(rs.getInt("questiontheme"));
            criterion.setQuestionType(rs.getInt("questiontype"));
            criterion.setQuestionPoints(rs.getInt("questionpoints"));
            criterion.setQuestionNum(rs.getInt("questionnum"));
            // ResultSet.getInt returns 0 for SQL NULL, so a NULL and a zero difficulty both leave
            // the criterion's own default in place instead of storing 0.
            if (0 != rs.getInt("difficultyindex")) {
                criterion.setDifficultyIndex(rs.getInt("difficultyindex"));
            }
            return criterion;
        }
    };

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ExamCriterion> EXAMCRITERION_CONVERTER = queryConverter(SINGLE_EXAMCRITERION_CONVERTER);

    /**
     * Reads only the id column, for getAllId's query, which binds no parameters.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EXAMCRITERIONID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            return rs.getString("criterionid");
        }
    };

    private static XtvLogger logger = XtvLoggerFactory.getLogger(ExamCriterionConverter.class);

    /**
     * Runs the configured single-criterion query with the id bound as its only parameter and
     * returns the first row, or null when nothing matches.
     */
    private ExamCriterion convert2ExamCriterion(final String id, Connection conn) {
        String sql = getConfig().getString("converter.examcriterions", "");
        List<ExamCriterion> retList = null;

        try {
            retList = JdbcQueryHelper.query(conn, EXAMCRITERION_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, id);
                }
            });
        } catch (Exception e) {
            logger.error("[Exception]:query ExamCriterion faild!");
            throw new DMCConverterException("0027", e);
        }

        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }

    @Override
    public Set<String> getAllId(final Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func[ExamCriterionConverter.getAllId]");
        }
        String sql = getConfig().getString("converter.examcriterions_id", "");
        List<String> retList = null;

        try {
            retList = JdbcQueryHelper.query(conn, EXAMCRITERIONID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {}
            });
        } catch (Exception e) {
            logger.error("[Exception]:query ExamCriterionIds faild!");
            throw new DMCConverterException("0027", e);
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func[ExamCriterionConverter.getAllId]");
        }
        // Returns null rather than an empty set when no rows come back; duplicate ids collapse in
        // the HashSet.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }

    @Override
    public List<ExamCriterion> load(final List<String> idList, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func[ExamCriterionConverter.load]");
        }
        List<ExamCriterion> examCriteriones = new ArrayList<ExamCriterion>();
        ExamCriterion examCriterion = null;

        for (String id : idList) {
            examCriterion = convert2ExamCriterion(id, conn);
            if (examCriterion != null) {
                examCriteriones.add(examCriterion);
            }
        }

        if (logger.isDebugEnable()) {
            logger.debug("Exit func[ExamCriterionConverter.load]");
        }
        return examCriteriones;
    }

    /**
     * Reads criteria for one id range: the configured range SQL, the callback and the single-row
     * mapper are handed to the inherited fatchEntities.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<ExamCriterion, X> callback) throws SQLException,
            X {
        String sql = getConfig().getString("converter.examcriterions_fatch", "");
        fatchEntities(conn, sql, range, callback, SINGLE_EXAMCRITERION_CONVERTER);
    }

    /**
     * The configured zone SQL goes to the inherited getIdZoneBySql.
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.examcriterions_zone", "");
        return getIdZoneBySql(conn, sql);
    }

}
