/*
 * Reads and saves exam result records, each keyed by the id string that ExamResultItem.getId()
 * yields once its user id and paper id are set. getAllId and searchId return such ids, and load
 * turns each id back into a user id and paper id and runs one query per id. save keeps only the
 * higher grade per user and paper, replacing the stored row through a delete followed by an
 * insert. fatch does nothing and getIdZone returns null. Failures are wrapped in
 * DMCConverterException with code "0044".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.ExamResultItem;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.condition.Criteria;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * 考试成绩转换器
 */
public class ExamResultItemConverter extends Converter<ExamResultItem>
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ExamResultItemConverter.class);

    /**
     * Builds a temporary ExamResultItem only to derive the composite id from the USERID and
     * PAPERID columns.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EXAMRESULT_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {

        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            ExamResultItem record = new ExamResultItem();
            record.setUserId(rs.getString("USERID"));
            record.setPaperId(rs.getInt("PAPERID"));
            return record.getId();
        }

    };

    /**
     * Unlike the id converter, this one advances the ResultSet itself. It reads only the first row
     * and returns null when there are none.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ExamResultItem> EXAMRESLUT_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<ExamResultItem>()
    {
        @Override
        public ExamResultItem convert(ResultSet rs) throws SQLException
        {
            ExamResultItem record = null;
            //只取第一行结果
            if(rs.next())
            {
                record = new ExamResultItem();
                record.setUserId(rs.getString("USERID"));
                record.setPaperId(rs.getInt("PAPERID"));
                record.setExaminationTime(rs.getString("EXAMINATIONTIME"));
                record.setGrade(rs.getInt("GRADE"));
                record.setFlag(rs.getInt("FLAG"));
            }
            return record;
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        if(logger.isDebugEnable())
        {
            logger.debug("Enter func [getAllId]");
        }
        List<String> tempList;
        String sql = getConfig().getString("converter.examresultitem_id", "");

        try
        {
            tempList = JdbcQueryHelper.query(conn,
                    EXAMRESULT_ID_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {

                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                        }
                    });

            if(logger.isDebugEnable())
            {
                logger.debug("Exit func [getAllId]");
            }
            // Returns null when nothing is found, whereas searchId returns an empty list in that
            // case.
            return (null == tempList || tempList.isEmpty()) ? null : new HashSet<String>(
                    tempList);
        }
        catch(Exception e)
        {
            logger.error("[Exception]:get all-EPGTemplateNames faild!");
            throw new DMCConverterException("0044", e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ExamResultItem> load(List<String> idList, Connection conn)
    {
        if(logger.isDebugEnable())
        {
            logger.debug("Enter func [load]");
        }

        // Ids that match no row are skipped, so the result can be shorter than idList.
        List<ExamResultItem> list = new LinkedList<ExamResultItem>();
        ExamResultItem examReslutItem = null;
        for (String id : idList)
        {
            examReslutItem = convert2ExamResultItem(id, conn);

            if(null != examReslutItem)
            {
                list.add(examReslutItem);
            }
        }
        if(logger.isDebugEnable())
        {
            logger.debug("Exit func [load]");
        }
        return list;
    }

    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        // The search SQL is built by getSearchSql from the criteria and the base id query.
        // getSearchParameters supplies the matching bind values.
        String sql = getSearchSql(criteria, "converter.examresultitem_id");

        try
        {
            List<String> retList = JdbcQueryHelper.query(conn,
                    EXAMRESULT_ID_CONVERTER,
                    sql, getSearchParameters(criteria));

            if(logger.isDebugEnable())
            {
                logger.debug("Exit func[getAllId],Sql [" + sql + "].");
            }

            // Returns an empty list rather than null when nothing matches.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch(Exception e)
        {
            logger.error("[Exception]:query exam result faild, sql [" + sql + "]");
            throw new DMCConverterException("0044", e);
        }
    }

    /**
     * 按ID查询单个考试成绩
     * @param id
     * @param conn
     * @return
     */
    private ExamResultItem convert2ExamResultItem(final String id, Connection conn)
    {
        if(logger.isDebugEnable())
        {
            logger.debug("Enter func [convert2ExamResultItem]");
        }
        String sql = getConfig().getString("converter.examresultitem", "");

        final ExamResultItem examResultItem = new ExamResultItem();
        // Sets the composite id so the item exposes the user id and paper id that the next lines
        // read back.
        examResultItem.setId(id);

        try
        {
            Map<String, String> map = new HashMap<String, String>();

            // The map pairs column names with values formatted by getString and getInt.
            // addWhereString combines it with the configured SQL into the statement that is run.
            map.put("USERID", getString(examResultItem.getUserId()));
            map.put("PAPERID", getInt(Integer.valueOf(examResultItem.getPaperId())));

            // The statement runs with no bound parameters. EXAMRESLUT_CONVERTER keeps only the
            // first row.
            ExamResultItem examReslutItem = JdbcQueryHelper.singleQuery(conn,
                    EXAMRESLUT_CONVERTER,
                    addWhereString(sql, map));

            if(logger.isDebugEnable())
            {
                logger.debug("Exit func [convert2ExamResultItem]");
            }
            return examReslutItem;
        }
        catch(Exception e)
        {
            logger.error("[Exception]:convert2ExamResultItem faild!");
            throw new DMCConverterException("0044", e);
        }
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void save(List<ExamResultItem> entityList, Connection conn)
    {
        // A null or empty list returns without touching the database.
        if(CollectionUtils.isEmpty(entityList))
        {
            return;
        }
        String querySql = "select grade from dj_exam_result where userid =? and paperId=?";
        String deleteSql = "delete from dj_exam_result where userid =? and paperId=?";
        String insertSql = "insert into dj_exam_result (userid,paperid,examinationtime,grade) values(?,?,?,?)";

        PreparedStatement queryStmt = null;
        PreparedStatement deleteStmt = null;
        PreparedStatement insertStmt = null;

        ResultSet rs = null;
        try
        {
            // Each statement is prepared once and reused for every item in the list.
            queryStmt = conn.prepareStatement(querySql);
            deleteStmt = conn.prepareStatement(deleteSql);
            insertStmt = conn.prepareStatement(insertSql);

            for(ExamResultItem item : entityList)
            {
                String userId = item.getUserId();
                int paperId = item.getPaperId();
                queryStmt.setString(1, userId);
                queryStmt.setInt(2, paperId);
                rs = queryStmt.executeQuery();
                // An existing row is replaced only by a strictly higher grade. For example, with a
                // stored 80, a new 75 or 80 is skipped, while a new 90 deletes the old row and
                // inserts the new one.
                if(rs.next())
                {
                    int oldGrade = rs.getInt("grade");
                    if(item.getGrade() <= oldGrade)
                    {
                        // The ResultSet is closed here because continue bypasses the close at the
                        // end of the loop.
                        CommonUtils.closeQuietly(rs);
                        continue;
                    }
                    deleteStmt.setString(1, userId);
                    deleteStmt.setInt(2, paperId);
                    deleteStmt.execute();
                }
                // The insert runs when there was no stored row or the new grade is higher. The
                // FLAG column is not written.
                insertStmt.setString(1, userId);
                insertStmt.setInt(2, paperId);
                insertStmt.setString(3, item.getExaminationTime());
                insertStmt.setInt(4, item.getGrade());
                insertStmt.execute();
                CommonUtils.closeQuietly(rs);
            }
        }
        catch(Exception e)
        {
            // No rollback happens in this method, so rows written for earlier items stay as the
            // connection's commit mode leaves them.
            logger.error("save exam result error entityList:" + entityList, e);
            throw new DMCConverterException("0044", e);
        }
        finally
        {
            // The finally block closes all three statements and the last ResultSet, whether or not
            // the loop completed.
            CommonUtils.closeQuietly(queryStmt);
            CommonUtils.closeQuietly(deleteStmt);
            CommonUtils.closeQuietly(insertStmt);
            CommonUtils.closeQuietly(rs);
        }
    }

    /**
     * An empty body, so the callback is never invoked.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<ExamResultItem, X> callback) throws SQLException, X
    {
    }

    public Zone getIdZone(Connection conn) throws SQLException
    {
        return null;
    }
}
