/*
 * Maps expert answer question rows to ExpertAnswerQuestion beans and writes them back, reading
 * every SQL text from the inherited configuration under converter.expertanswer keys. Reads go
 * through JdbcQueryHelper with two row mappers: one yields only the question id, for getAllId and
 * searchId, and one yields a full bean, for load, which runs one lookup per id. Writes use the
 * caller's connection: save numbers each new row as the current maximum id plus one, update sends
 * its rows as a batch, and both delete paths execute once per id. Failures are logged and rethrown
 * as DMCConverterException carrying a code.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.ExpertAnswerQuestion;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Keeps no instance state, so every call fetches its SQL from configuration again.
 */
public class ExpertAnswerQuestionConverter extends Converter<ExpertAnswerQuestion>
{
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(ExpertAnswerQuestionConverter.class);
    
    // 查询专家答疑ID语句的参数封装
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EXPERTANSWERQUESTIONID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        
        @Override
        public String convert(ResultSet rs)
            throws SQLException
        {
            // Reads only the questionid column, so any other columns the id query selects are
            // ignored.
            return rs.getString("questionid");
        }
    };
    
    // 根据录入字段分类进行查询数据参数的封装
    private final static JdbcQueryHelper.ObjectConverter.DefaultConverter<ExpertAnswerQuestion> EXPERTANSWERQUESTION_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<ExpertAnswerQuestion>()
    {
        
        @Override
        public ExpertAnswerQuestion convert(ResultSet rs)
            throws SQLException
        {
            // Columns are read by label, so the configured converter.expertanswer query must
            // expose all eight of them. ISANSWERED is read with getInt, so an SQL NULL becomes 0.
            ExpertAnswerQuestion record = new ExpertAnswerQuestion();
            record.setQuestionId(rs.getString("QUESTIONID"));
            record.setUserId(rs.getString("USERID"));
            record.setQuestionContent(rs.getString("QUESTIONCONTENT"));
            record.setQuestionTime(rs.getString("QUESTIONTIME"));
            record.setExpertId(rs.getString("EXPERTID"));
            record.setAnswerContent(rs.getString("ANSWERCONTENT"));
            record.setAnswerTime(rs.getString("ANSWERTIME"));
            record.setIsAnswered(rs.getInt("ISANSWERED"));
            // The guard means toString is only built when debug output is on.
            if (log.isDebugEnable())
            {
                log.debug(record.toString());
            }
            
            return record;
        }
    };
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[ExpertAnswerQuestionConverter.getAllId]");
        }
        // The id query takes no placeholders, which is why the parameter setter below binds
        // nothing.
        String sql = getConfig().getString("converter.expertanswer_id", "");
        
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, EXPERTANSWERQUESTIONID_CONVERTER, sql,
                new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException
                    {
                    }
                });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ExpertAnswerQuestionIds faild!");
            // Any exception, unchecked ones included, is wrapped with code 0021 and the query text
            // is not logged.
            throw new DMCConverterException("0021", e);
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[ExpertAnswerQuestionConverter.getAllId]");
        }
        
        // Duplicates collapse in the set, so ["7","7","9"] gives {"7","9"}. An empty result gives
        // null, not an empty set, so callers must check for null.
        return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);
        
    }
    
    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        // The inherited getSearchSql builds the query from the criteria, based on the same id
        // query key. getSearchParameters then binds the criteria values in matching order.
        String sql = getSearchSql(criteria, "converter.expertanswer_id");
        if (log.isDebugEnable())
        {
            log.debug("Select expert answer question SQL[" + sql + "].");
        }
        try
        {
            List<String> retList = JdbcQueryHelper.query(conn, EXPERTANSWERQUESTIONID_CONVERTER, sql,
                getSearchParameters(criteria));
            // Unlike getAllId, this returns an empty list rather than null when nothing matches.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch (Exception e)
        {
            log.error("[Exception]:query UserId faild, sql [" + sql + "]");
            throw new DMCConverterException("0005", e);
        }
    }
    
    @Override
    public List<ExpertAnswerQuestion> load(List<String> idList, Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[ExpertAnswerQuestionConverter.load]");
        }
        
        List<ExpertAnswerQuestion> expertAnswerQuestiones = new ArrayList<ExpertAnswerQuestion>();
        ExpertAnswerQuestion expertAnswerQuestion = null;
        
        // idList must not be null. Each id costs one query. Ids with no row are skipped, so
        // ["1","2","3"] with no row for "2" yields two beans, in input order.
        for (String id : idList)
        {
            expertAnswerQuestion = convert2ExpertAnswerQuestion(id, conn);
            if (expertAnswerQuestion != null)
            {
                expertAnswerQuestiones.add(expertAnswerQuestion);
            }
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[ExpertAnswerQuestionConverter.load]");
        }
        
        return expertAnswerQuestiones;
    }
    
    private ExpertAnswerQuestion convert2ExpertAnswerQuestion(final String id, Connection conn)
    {
        // The single-row query takes the id as a string at placeholder 1. Only the first returned
        // row is used, and null means no row. A failure here aborts the whole load with code 0021.
        String sql = getConfig().getString("converter.expertanswer", "");
        List<ExpertAnswerQuestion> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, EXPERTANSWERQUESTION_CONVERTER, sql,
                new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException
                    {
                        stmt.setString(1, id);
                    }
                });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ExpertAnswerQuestion faild!");
            throw new DMCConverterException("0021", e);
        }
        return (null == retList || retList.isEmpty()) ? null : retList.get(0);
    }
    
    @Override
    public void delete(List<ExpertAnswerQuestion> entityList, Connection conn)
    {
        // A null or empty list returns before any statement is prepared.
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }
        
        String sql = getConfig().getString("converter.expertanswer_delete", "");
        PreparedStatement stmt = null;
        
        try
        {
            stmt = conn.prepareStatement(sql);
            // The delete SQL has a single placeholder, so index stays 1 and each question is bound
            // and executed on its own.
            int index = 1;
            for (ExpertAnswerQuestion question : entityList)
            {
                // questionId must parse as an int. A non-numeric id throws NumberFormatException,
                // which is rethrown as code 0021, and deletes already executed for earlier items
                // are not undone here.
                stmt.setInt(index, Integer.parseInt(question.getQuestionId()));
                stmt.execute();
            }
        }
        catch (Exception e)
        {
            log.error("Delete expertanswerquestion error," + "entityList[" + entityList + "].", e);
            throw new DMCConverterException("0021", e);
        }
        finally
        {
            // Runs on success and on failure, so the shared statement is always closed.
            CommonUtils.closeQuietly(stmt);
        }
    }
    
    @Override
    public void del(List<String> idList, Connection conn)
    {
        if (CollectionUtils.isEmpty(idList))
        {
            return;
        }
        
        String sql = getConfig().getString("converter.expertanswer_delete", "");
        PreparedStatement stmt = null;
        
        try
        {
            stmt = conn.prepareStatement(sql);
            int index = 1;
            for (String id : idList)
            {
                stmt.setInt(index, Integer.parseInt(id));
                stmt.execute();
            }
        }
        catch (Exception e)
        {
            log.error("Delete expertanswerquestion error," + " idList[" + idList + "].", e);
            throw new DMCConverterException("0021", e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }
    }
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
        DataConverter.FatchCallback<ExpertAnswerQuestion, X> callback)
        throws SQLException, X
    {
    }
    
    @Override
    public void save(List<ExpertAnswerQuestion> entityList, Connection conn)
    {
        if (CollectionUtils.isEmpty(entityList))
        {
            return;
        }
        
        String sql = getConfig().getString("converter.expertanswer_save", "");
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            int maxId;
            for (ExpertAnswerQuestion question : entityList)
            {
                // The maximum is queried again for each item after the previous insert ran on the
                // same connection, so ids run consecutively. With a maximum of 41, the first item
                // gets 42 and the next query sees 42, giving 43.
                maxId = getMaxQuestionID(conn);
                ++maxId;
                int index = 1;
                // Five placeholders in this order: new id, userId, questionContent, questionTime,
                // isAnswered. The bean's own questionId and its expert and answer fields are not
                // written.
                stmt.setInt(index++, maxId);
                stmt.setString(index++, question.getUserId());
                stmt.setString(index++, question.getQuestionContent());
                stmt.setString(index++, question.getQuestionTime());
                stmt.setInt(index++, question.getIsAnswered());
                stmt.execute();
            }
        }
        catch (Exception e)
        {
            log.error("Save expertanswerquestion error," + "entityList[" + entityList + "].", e);
            throw new DMCConverterException("0021", e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }
        
    }
    
    /**
     * Returns the first column of the first row, or 0 when there is no row. getInt also maps an
     * SQL NULL (such as the maximum over an empty table) to 0, so the first saved id is 1. An
     * SQLException propagates to save, which wraps it.
     */
    private int getMaxQuestionID(Connection conn)
        throws SQLException
    {
        int maxid = 0;
        String sql = getConfig().getString("converter.expertanswer_maxid", "");
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                maxid = rs.getInt(1);
            }
        }
        finally
        {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
        
        return maxid;
    }
    
    public Zone getIdZone(Connection conn)
        throws SQLException
    {
        return null;
    }

	@Override
	public List<ExpertAnswerQuestion> update(List<ExpertAnswerQuestion> entityList, Connection conn) {
        // An empty or null list gives an empty list without touching the connection.
        if (CollectionUtils.isEmpty(entityList))
        {
            return new ArrayList<ExpertAnswerQuestion>(0);
        }
        
        String sql = getConfig().getString("converter.expertanswer_update", "");
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            for (ExpertAnswerQuestion question : entityList)
            {
                int index = 1;
                // The placeholder order must match converter.expertanswer_update: content, time,
                // questionId as an int, then userId.
                stmt.setString(index++, question.getQuestionContent());
                stmt.setString(index++, question.getQuestionTime());
                stmt.setInt(index++, Integer.parseInt(question.getQuestionId()));
                stmt.setString(index++, question.getUserId());
                stmt.addBatch();
            }
            // All rows go in one batch, and the update counts are discarded.
            stmt.executeBatch();
        }
        catch (Exception e)
        {
            log.error("Update expertanswerquestion error," + "entityList[" + entityList + "].", e);
            throw new DMCConverterException("0021", e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }        
        // Every successful call returns an empty list, whatever the number of rows matched.
        return new ArrayList<ExpertAnswerQuestion>(0);
	}
    
    
}
