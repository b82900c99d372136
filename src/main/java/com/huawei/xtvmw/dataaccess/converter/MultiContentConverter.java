/*
 * Reads content relation records as MultiContent objects, one per uicid, with SQL named by
 * configuration keys. SINGLE_CONTENTRELATIONINFO_CONVERT maps rows during a ranged fetch, and its
 * wrapped form CONTENTRELATIONINFO_CONVERT maps them when loading by id. Ids are uicid values, so
 * getAllId, load and fatch all key on the same column. The methods here only read, and query
 * failures surface as DMCConverterException with code 0050.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.MultiContent;
import com.huawei.xtvmw.commons.domain.ExceptionIgnorable;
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

import org.springframework.util.CollectionUtils;

/**
 * 内容关系数据转换器
 */
public class MultiContentConverter extends Converter<MultiContent> implements ExceptionIgnorable
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(MultiContentConverter.class);
    
    /**
     * Maps one row to a MultiContent; the three types are read with getInt, so a SQL NULL in any
     * of them becomes 0.
     */
    private static final JdbcQueryHelper.ObjectConverter<MultiContent> SINGLE_CONTENTRELATIONINFO_CONVERT = new JdbcQueryHelper.ObjectConverter<MultiContent>()
    {
        
        @Override
        public MultiContent convert(ResultSet rs) throws SQLException
        {
            MultiContent contentRelationInfo = new MultiContent();
            contentRelationInfo.setMpcId(rs.getString("mpcid"));
            contentRelationInfo.setPccId(rs.getString("pccid"));
            contentRelationInfo.setStbcId(rs.getString("stbcid"));
            contentRelationInfo.setUicId(rs.getString("uicid"));
            contentRelationInfo.setUicName(rs.getString("uicname"));
            contentRelationInfo.setMpcType(rs.getInt("mpctype"));
            contentRelationInfo.setPccType(rs.getInt("pcctype"));
            contentRelationInfo.setStbcType(rs.getInt("stbctype"));
            contentRelationInfo.setMpStatus(rs.getString("mpstatus"));
            return contentRelationInfo;
        }
    };
    
    /**
     * Wraps the single-row mapper with the base class's queryConverter so it can be passed to
     * JdbcQueryHelper.query; it is protected so subclasses can reuse it.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<MultiContent> CONTENTRELATIONINFO_CONVERT =
            queryConverter(SINGLE_CONTENTRELATIONINFO_CONVERT);
    
    /**
     * Id-only mapper: a content relation's id is its uicid column.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> CONTENTRELATIONINFO_ID = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString("uicid");
        }
    };

    /**
     * Reads every row in the range first, keeping only the last row seen per uicid, and only then
     * hands the distinct entities to the caller's callback. The inner callback is typed with
     * RuntimeException, so the caller's exception type X can arise only in the second loop. Rows
     * with uicid A, B, A yield two callbacks, the A one carrying the second A row, in HashMap
     * order.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<MultiContent, X> callback) throws SQLException,
        X
    {
        final Map<String, MultiContent> contensMap = new HashMap<String, MultiContent>();
        String sql = getConfig().getString("converter.contentrelationinfo_fatch", "");
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<MultiContent, RuntimeException>()
        {
            @Override
            public void doWithEntity(MultiContent entity) throws RuntimeException
            {
                contensMap.put(entity.getUicId(), entity);
            }
        }, SINGLE_CONTENTRELATIONINFO_CONVERT);
        for (MultiContent content : contensMap.values())
        {
            callback.doWithEntity(content);
        }

    }

    /**
     * Returns the distinct uicid values, or null rather than an empty set when the query returns
     * nothing.
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        log.debug("Enter func[getAllId]");
        final String sql = getConfig().getString("converter.contentrelationinfo_id", "");

        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, 
                    CONTENTRELATIONINFO_ID,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            // NO-OP
                        }
                    });

        }
        catch (Exception e)
        {
            log.error("Exit func[getAllId]");
            throw new DMCConverterException("0050", e);
        }

        return CollectionUtils.isEmpty(retList) ? null : new HashSet<String>(retList);
    }

    /**
     * The id range comes from the base class's getIdZoneBySqlCalc run on the
     * contentrelationinfo_zone SQL.
     */
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.contentrelationinfo_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }

    /**
     * Looks up each id separately and skips ids with no row, so the result can be shorter than
     * idList; a null idList returns null. A DMCConverterException from convert2ContentInfo is
     * caught by the Exception handler and wrapped again with the same code.
     */
    @Override
    public List<MultiContent> load(List<String> idList, Connection conn)
    {
        log.debug("Enter func[ContentRelationInfoConverter.load]:");
        List<MultiContent> contents = new ArrayList<MultiContent>();
        MultiContent content = null;
        if (null == idList)
        {
            return null;
        }
        try
        {
            for (String id : idList)
            {
                content = convert2ContentInfo(id, conn);
                if (null != content)
                {
                    contents.add(content);
                }
            }
        }
        catch (Exception e)
        {
            log.error("Load contens failed");
            throw new DMCConverterException("0050", e);
        }

        log.debug("Exit func[ContentRelationInfoConverter.load]");
        return contents;
    }

    /**
     * Binds the id to the first placeholder of the contentrelationinfo SQL and returns the first
     * mapped row, or null when there is none.
     */
    private MultiContent convert2ContentInfo(final String id, Connection conn)
    {
        log.debug("Enter func[convert2ContentInfo]:");
        List<MultiContent> retList = null;
        String sql = getConfig().getString("converter.contentrelationinfo", "");
        try
        {
            retList = JdbcQueryHelper.query(conn, 
                    CONTENTRELATIONINFO_CONVERT, 
                    sql, new JdbcQueryHelper.ParameterSetter()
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
            log.error("query ContentRelationInfo failed");
            throw new DMCConverterException("0050", e);
        }
        
        log.debug("exit func[convert2ContentInfo]");
        return CollectionUtils.isEmpty(retList) ? null : retList.get(0);
    }
}
