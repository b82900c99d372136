/*
 * Loads exam questions from the database into ExamQuestion objects, taking every SQL text from
 * configuration keys. In the per-id path, getAllId lists question ids, and load runs one query per
 * id followed by three more that attach answer options, paper links and area ids. In the bulk
 * path, fatch runs four range-bounded queries. It collects the questions in a map and attaches the
 * other rows by looking up their question id in that map, then hands each question to the
 * callback. Per-id query failures are wrapped in DMCConverterException with code "0016", while
 * bulk failures surface as SQLException.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.ExamPaperQuestion;
import com.huawei.iptvmw.facade.bean.info.ExamQuestion;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 试题converter
 */
public class ExamQuestionConverter extends Converter<ExamQuestion>
{
    /**
     * Every debug call here is wrapped in isDebugEnable, so messages and record.toString() are
     * only built when debug logging is on.
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ExamQuestionConverter.class);

    /**
     * Reads only the questionid column, one id per row, for getAllId.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EXAMQUESTIONID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString("questionid");
        }

    };

    /**
     * Maps one row to a full ExamQuestion. The bulk fatch path uses it directly, and the per-id
     * path uses it through the queryConverter wrapper below.
     */
    private static final JdbcQueryHelper.ObjectConverter<ExamQuestion> SINGLE_EXAMQUESTION_CONVERTER = new JdbcQueryHelper.ObjectConverter<ExamQuestion>()
    {
        @Override
        public ExamQuestion convert(ResultSet rs) throws SQLException
        {
            ExamQuestion record = new ExamQuestion();
            record.setQuestionId(rs.getString("questionId"));
            record.setQuestionType(rs.getString("questionType"));
            record.setQuestionTheme(rs.getString("questionTheme"));
            String quesContent1 = rs.getString("questionContent1");
            String quesContent2 = rs.getString("questionContent2");
            // A NULL questionContent2 falls back to questionContent1. For example, a row with
            // content1 "abc" and content2 NULL yields "abc" for both fields.
            if (null == quesContent2)
            {
                quesContent2 = quesContent1;
            }
            record.setQuestionContent1(quesContent1);
            record.setQuestionContent2(quesContent2);
            record.setQuestionKey(rs.getString("questionKey"));
            // Per JDBC, getInt returns 0 for SQL NULL, so missing points or difficulty read as 0.
            record.setQuestionPoints(rs.getInt("questionPoints"));
            record.setPicPath(rs.getString("picPath"));
            record.setDifficultyIndex(rs.getInt("difficultyIndex"));
            if(logger.isDebugEnable())
            {
                logger.debug(record.toString());
            }
            return record;
        }
    };

    /**
     * Wraps the single-row converter in the DefaultConverter form that JdbcQueryHelper.query
     * accepts for the per-id load.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ExamQuestion> EXAMQUESTION_CONVERTER = queryConverter(SINGLE_EXAMQUESTION_CONVERTER);

    /**
     * One area id per row. A NULL areaid becomes 0 through getInt.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Integer> EXAMQUESTION_AREAS_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<Integer>()
    {
        @Override
        public Integer convert(ResultSet rs) throws SQLException
        {
            return rs.getInt("areaid");
        }

    };

    /**
     * Produces a two-element array, [answerId, answerDesc]. Both fillQuestionAnswer and the bulk
     * path depend on this index layout.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String[]> EXAMQUESTION_QUESTIONOPTION_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String[]>()
    {
        @Override
        public String[] convert(ResultSet rs) throws SQLException
        {
            String[] answer = new String[2];
            answer[0] = rs.getString("answerId");
            answer[1] = rs.getString("answerDesc");
            return answer;
        }
    };

    /**
     * Reads both paper id and question id, because bulk rows cover many questions and are grouped
     * by question id.
     */
    private static final JdbcQueryHelper.ObjectConverter<ExamPaperQuestion> SINGLE_EXAMQUESTION_PAPER_CONVERTER = new JdbcQueryHelper.ObjectConverter<ExamPaperQuestion>()
    {
        @Override
        public ExamPaperQuestion convert(ResultSet rs) throws SQLException
        {
            ExamPaperQuestion paperQuestion = new ExamPaperQuestion();
            paperQuestion.setPaperId(rs.getString("paperid"));
            paperQuestion.setQuestionId(rs.getString("questionid"));
            return paperQuestion;
        }
    };

    /**
     * Reads only the paper id, since the per-question query is already filtered by question id.
     * fillQuestionPaperRelation fills in the question id afterwards.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ExamPaperQuestion> EXAMQUESTION_PAPER_RELAITON = new JdbcQueryHelper.ObjectConverter.DefaultConverter<ExamPaperQuestion>()
    {
        @Override
        public ExamPaperQuestion convert(ResultSet rs) throws SQLException
        {
            String paperId = rs.getString("paperid");
            ExamPaperQuestion exampaperquestion = new ExamPaperQuestion();
            exampaperquestion.setPaperId(paperId);
            return exampaperquestion;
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
            logger.debug("Enter func[ExamQuestionConverter.getAllId]");
        }

        List<String> retList = null;
        // The SQL comes from configuration under converter.question_id, and the second argument is
        // its default.
        String sql = getConfig().getString("converter.question_id", "");

        try
        {
            // The parameter setter binds nothing, so the configured query runs without bound
            // values.
            retList = JdbcQueryHelper.query(conn,
                    EXAMQUESTIONID_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                        }
                    });
        }
        catch(Exception e)
        {
            logger.error("[Exception]:query VasIds faild!");
            // Any exception, runtime ones included, is rethrown as DMCConverterException "0016"
            // with the cause attached.
            throw new DMCConverterException("0016", e);
        }
        if(logger.isDebugEnable())
        {
            logger.debug("Exit func[ExamQuestionConverter.getAllId]");
        }
        // Returns null, not an empty set, when no ids come back. Duplicate ids collapse into one
        // entry.
        return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ExamQuestion> load(final List<String> idList, final Connection conn)
    {
        if(logger.isDebugEnable())
        {
            logger.debug("Enter func[ExamQuestionConverter.load]");
        }

        // Result order follows idList. Ids whose question row is missing are dropped, so the list
        // can be shorter than idList.
        List<ExamQuestion> examQuestiones = new ArrayList<ExamQuestion>();
        ExamQuestion examQuestion = null;
        for (String id : idList)
        {
            // Each id costs four queries: the question itself, then options, paper relations and
            // areas. For example, 10 ids run 40 queries.
            examQuestion = convert2ExamQuestion(id, conn);
            // The three fill steps run only for questions that were found, because each one binds
            // the question id.
            if(examQuestion != null)
            {
                //填充题目答案
                fillQuestionAnswer(examQuestion, conn);
                //填充试题和试卷的关系
                fillQuestionPaperRelation(examQuestion, conn);
                //填充试题的专区
                fillExamQuestionAreas(examQuestion, conn);

                examQuestiones.add(examQuestion);
            }
        }
        if(logger.isDebugEnable())
        {
            logger.debug("Exit func[ExamQuestionConverter.load]");
        }
        return examQuestiones;
    }

    /**
     * 填充试题和试卷的关系
     * @param examQuestion
     * @param conn
     */
    private void fillQuestionPaperRelation(final ExamQuestion examQuestion,
            Connection conn)
    {
        // Fills examPaperQuestions for one question. The SQL's first placeholder receives the
        // question id.
        String selectSql = getConfig().getString("converter.questionPaperRelation", "");
        List<ExamPaperQuestion> retList;

        try
        {
            retList = JdbcQueryHelper.query(conn,
                    EXAMQUESTION_PAPER_RELAITON,
                    selectSql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            stmt.setString(1, examQuestion.getQuestionId());
                        }
                    });
            //组装数据
            for(int i = 0; i < retList.size(); i++)
            {
                // The relation rows carry only a paper id, so the current question id is copied
                // onto each entry.
                retList.get(i).setQuestionId(examQuestion.getQuestionId());
            }

            // With no relation rows, examPaperQuestions is left as it was rather than set to an
            // empty array.
            if(0 != retList.size())
            {
                examQuestion.setExamPaperQuestions(
                        retList.toArray(new ExamPaperQuestion[retList.size()]));
            }
        }
        catch(Exception e)
        {
            logger.error("[Exception]:query answerAndPaper relation faild!");
            throw new DMCConverterException("0016", e);
        }
        
        
        
    }

    /**
     * 转换单个试题
     * @param id
     * @param conn
     * @return
     */
    private ExamQuestion convert2ExamQuestion(final String id, Connection conn)
    {
        // Loads one question by id through the configured converter.question SQL, whose first
        // placeholder is the id.
        String sql = getConfig().getString("converter.question", "");

        List<ExamQuestion> retList;

        try
        {
            retList = JdbcQueryHelper.query(conn,
                    EXAMQUESTION_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            stmt.setString(1, id);
                        }
                    });
        }
        catch(Exception e)
        {
            logger.error("[Exception]:query Vas faild!");
            throw new DMCConverterException("0016", e);
        }

        // Only the first row is used. Null means no such question, and load then skips the id.
        return (null == retList || retList.isEmpty()) ? null : retList.get(0);
    }
    

    /**
     * 转换单个Exam的答案
     * @param examQuestion
     * @param conn
     */
    private void fillQuestionAnswer(final ExamQuestion examQuestion, final Connection conn)
    {
        if(logger.isDebugEnable())
        {
            logger.debug("Enter func: fillQuestionAnswer");
        }
        // Fills questionOption for one question with its [answerId, answerDesc] pairs, in row
        // order.
        String sql = getConfig().getString("converter.question_answer", "");
        List<String[]> answers;
        try
        {
            answers = JdbcQueryHelper.query(conn,
                    EXAMQUESTION_QUESTIONOPTION_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            stmt.setString(1, examQuestion.getQuestionId());
                        }
                    });
            // Even an empty result sets the options, as a zero-length array, whereas the area and
            // paper steps skip empty results.
            if(null != answers)
            {
                int size = answers.size();
                // Copies the pairs into a size-by-2 table. For example, rows (A, "yes") and (B,
                // "no") become {{"A","yes"},{"B","no"}}.
                String[][] questionOption = new String[size][2];
                String[] answer = null;
                for (int i = 0; i < size; i++)
                {
                    answer = answers.get(i);
                    questionOption[i][0] = answer[0];
                    questionOption[i][1] = answer[1];
                }
                examQuestion.setQuestionOption(questionOption);
            }
        }
        catch(Exception e)
        {
            logger.error("[Exception]:query ExamQuestionAnswer faild!");
            throw new DMCConverterException("0016", e);
        }
        if(logger.isDebugEnable())
        {
            logger.debug("Exit func: fillQuestionAnswer");
        }
    }
    
    /**
     * 转换试题对应专区
     * @param examQuestion
     * @param conn
     */
    private void fillExamQuestionAreas(final ExamQuestion examQuestion, final Connection conn)
    {

        if(logger.isDebugEnable())
        {
            logger.debug("Enter func: fillExamQuestionAreas");
        }
        // Fills areaIds for one question from the configured converter.question_area SQL, binding
        // the question id to its first placeholder.
        String sql = getConfig().getString("converter.question_area", "");
        List<Integer> retList;
        try
        {
            retList = JdbcQueryHelper.query(conn,
                    EXAMQUESTION_AREAS_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            stmt.setString(1, examQuestion.getQuestionId());
                        }
                    });
            // areaIds is set only when at least one area row exists. Otherwise the field keeps its
            // previous value.
            if(null != retList && !retList.isEmpty())
            {
                int size = retList.size();
                int[] areaIds = new int[size];
                for(int i = 0; i < size; i++)
                {
                    // Unboxes each Integer into the primitive int array the setter takes.
                    areaIds[i] = retList.get(i);
                }
                examQuestion.setAreaIds(areaIds);
            }
        }
        catch(Exception e)
        {
            logger.error("[Exception]:query ExamQuestionAreas faild!");
            throw new DMCConverterException("0016", e);
        }
        
        if(logger.isDebugEnable())
        {
            logger.debug("Exit func: fillExamQuestionAreas");
        }
    }

    /**
     * {@inheritDoc}
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<ExamQuestion, X> callback) throws SQLException, X
    {
        // Questions are keyed by entity id. fatchExamQuestions must run first, because the later
        // three steps only attach data to questions already in this map and drop rows for any
        // others.
        final Map<String, ExamQuestion> questionMap = new HashMap<String, ExamQuestion>();
        fatchExamQuestions(conn, range, questionMap);
        fatchQuestionAnswers(conn, range, questionMap);
        fatchPaperQuestions(conn, range, questionMap);
        fatchExamQuestionAreas(conn, range, questionMap);
        // Callbacks fire in HashMap iteration order, not in query order. An empty range produces
        // no callbacks.
        if(!questionMap.isEmpty())
        {
            for(ExamQuestion question : questionMap.values())
            {
                callback.doWithEntity(question);
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    public Zone getIdZone(Connection conn) throws SQLException
    {
        // The id zone is computed by getIdZoneBySql from the configured converter.question_zone
        // SQL.
        String sql = getConfig().getString("converter.question_zone", "");
        return getIdZoneBySql(conn, sql);
    }

    private void fatchExamQuestions(Connection conn, Zone.Range range,
            final Map<String, ExamQuestion> questionMap) throws SQLException
    {
        String sql = getConfig().getString("converter.question_fatch", "");
        // fatchEntities runs the range query and passes each row, converted by
        // SINGLE_EXAMQUESTION_CONVERTER, to this callback.
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<ExamQuestion, RuntimeException>()
                {
                    @Override
                    public void doWithEntity(ExamQuestion question) throws RuntimeException
                    {
                        if(null != question)
                        {
                            // A later row with the same entity id replaces the earlier question in
                            // the map.
                            questionMap.put(question.getEntityId(), question);
                        }

                    }
                }, SINGLE_EXAMQUESTION_CONVERTER);

    }

    private void fatchQuestionAnswers(Connection conn, Zone.Range range,
            final Map<String, ExamQuestion> questionMap) throws SQLException
    {
        // Groups option rows by questionId, keeping row order within each question.
        final Map<String, List<String[]>> answerMap = new HashMap<String, List<String[]>>();
        String sql = getConfig().getString("converter.question_answer_fatch", "");
        // This overload hands over the raw ResultSet, so the callback walks the rows itself and
        // returns nothing.
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
                {
                    @Override
                    public Void doWithResultSet(ResultSet rs) throws SQLException,
                            SQLException
                    {
                        List<String[]> answerList;
                        while(rs.next())
                        {
                            String questionid = rs.getString("questionId");
                            answerList = answerMap.get(questionid);
                            if(null == answerList)
                            {
                                answerList = new ArrayList<String[]>();
                                answerMap.put(questionid, answerList);
                            }
                            // Builds the same [answerId, answerDesc] layout as the per-id option
                            // converter.
                            answerList.add(new String[] { rs.getString("answerId"),
                                    rs.getString("answerDesc") });
                        }
                        return null;
                    }
        });

        for(Map.Entry<String, List<String[]>> entry : answerMap.entrySet())
        {
            List<String[]> answerList = entry.getValue();
            ExamQuestion question = questionMap.get(entry.getKey());
            // Answer groups whose question did not load in this range are ignored.
            if(null != answerList && !answerList.isEmpty() && null != question)
            {
                // Produces a String[][] whose rows are the two-element answer arrays.
                question.setQuestionOption(answerList.toArray(new String[answerList.size()][]));
            }
        }

    }

    private void fatchPaperQuestions(Connection conn, Zone.Range range,
            final Map<String, ExamQuestion> questionMap) throws SQLException
    {
        // Groups paper links by question id, keeping row order within each question.
        final Map<String, List<ExamPaperQuestion>> pqMap = new HashMap<String, List<ExamPaperQuestion>>();
        String sql = getConfig().getString("converter.question_relation_fatch", "");
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<ExamPaperQuestion, RuntimeException>()
                {
                    @Override
                    public void doWithEntity(ExamPaperQuestion paperQuestion) throws RuntimeException
                    {
                        if(null != paperQuestion)
                        {
                            String questionId = paperQuestion.getQuestionId();
                            List<ExamPaperQuestion> pqList = pqMap.get(questionId);
                            if(null == pqList)
                            {
                                pqList = new ArrayList<ExamPaperQuestion>();
                                pqMap.put(questionId, pqList);
                            }
                            pqList.add(paperQuestion);
                        }

                    }
                    
                }, SINGLE_EXAMQUESTION_PAPER_CONVERTER);

        for(Map.Entry<String, List<ExamPaperQuestion>> entry : pqMap.entrySet())
        {
            List<ExamPaperQuestion> pqList = entry.getValue();
            ExamQuestion question = questionMap.get(entry.getKey());
            // Links for questions outside the loaded map are dropped. Lists here always hold at
            // least one entry because each is created alongside its first link.
            if(null != pqList && null != question)
            {
                question.setExamPaperQuestions(pqList.toArray(new ExamPaperQuestion[pqList.size()]));
            }
        }

    }

    private void fatchExamQuestionAreas(Connection conn, Zone.Range range,
            final Map<String, ExamQuestion> questionMap) throws SQLException
    {
        // Groups area ids by questionId from the range query.
        final Map<String, List<Integer>> areaMap = new HashMap<String, List<Integer>>();
        String sql = getConfig().getString("converter.question_area_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
                {
                    @Override
                    public Void doWithResultSet(ResultSet rs) throws SQLException,
                            SQLException
                    {
                        List<Integer> areaList;
                        while(rs.next())
                        {
                            String questionid = rs.getString("questionId");
                            areaList = areaMap.get(questionid);
                            if(null == areaList)
                            {
                                areaList = new ArrayList<Integer>();
                                areaMap.put(questionid, areaList);
                            }
                            // A NULL areaId is stored as 0 through getInt.
                            areaList.add(rs.getInt("areaId"));
                        }
                        return null;                        
                    }
        });
        
        for(Map.Entry<String, List<Integer>> entry : areaMap.entrySet())
        {
            List<Integer> areaList = entry.getValue();
            ExamQuestion question = questionMap.get(entry.getKey());
            // Areas are attached only to questions present in questionMap. Each list here holds at
            // least one id.
            if(null != areaList && null != question)
            {
                int size = areaList.size();
                int[] areaIds = new int[size];
                for(int i = 0; i < size; i++)
                {
                    areaIds[i] = areaList.get(i);
                }
                question.setAreaIds(areaIds);
            }
        }

    }

}
