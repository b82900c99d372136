/*
 * Maps error-code relation rows, which tie a BSS code to an EPG code and a description, with the
 * BSS code used as the id. The ids come from either a criteria search or an unfiltered query, both
 * built on the same "converter.errorcoderelation_bsscode" SQL. load then runs one query per id.
 * The bulk fetch and zone calculation hand their configured SQL to the base Converter helpers.
 * Each query failure is wrapped in DMCConverterException.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.ErrorCodeRelation;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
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

public class ErrorCodeRelationConverter extends Converter<ErrorCodeRelation>
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(ErrorCodeRelationConverter.class);
    
    /**
     * Reads only bsscode, epgcode and codedescription; no other column is mapped.
     */
    private static final JdbcQueryHelper.ObjectConverter<ErrorCodeRelation> SINGLE_ERRORCODERELATION_CONVERTER = new JdbcQueryHelper.ObjectConverter<ErrorCodeRelation>()
    {
        @Override
        public ErrorCodeRelation convert(ResultSet rs)
                throws SQLException
        {
            ErrorCodeRelation errorCodeRelation = new ErrorCodeRelation();
            errorCodeRelation.setBssCode(rs.getString("bsscode"));
            errorCodeRelation.setEpgCode(rs.getString("epgcode"));
            errorCodeRelation.setCodeDescription(rs.getString("codedescription"));
            return errorCodeRelation;
        }
    };
    
    /**
     * Multi-row adapter of the row mapper, used by conver2Relation's JdbcQueryHelper.query call.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ErrorCodeRelation> ERRORCODERELATION_CONVERTER = queryConverter(SINGLE_ERRORCODERELATION_CONVERTER);
    
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> BSSCODE_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(ResultSet rs)
                throws SQLException
        {
            return rs.getString("bsscode");
        }
    };
    
    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        String sql = getSearchSql(criteria, "converter.errorcoderelation_bsscode");
        try
        {
            List<String> retList = JdbcQueryHelper.query(conn,
                    BSSCODE_CONVERTER,
                    sql,
                    getSearchParameters(criteria));
            if(log.isDebugEnable())
            {
                log.debug("Exit func[searchId]");
            }
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch(Exception e)
        {
            log.error("[Exception]:search errorcoderelation bsscode faild, sql[" + sql + "]");
            throw new DMCConverterException(e);
        }
    }
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        log.debug("Enter func[ErrorCodeRelationConverter.getAllId]:");
        String sql = getConfig().getString("converter.errorcoderelation_bsscode", "");
        List<String> retList;
        try
        {
            retList = JdbcQueryHelper.query(conn, BSSCODE_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt)
                        throws SQLException
                {
                    
                }
            });
        }
        catch(Exception e)
        {
            log.error("[Exception]:query bssCodes faild!");
            throw new DMCConverterException("0072", e);
        }
        log.debug("Exit func[ErrorCodeRelationConverter.getAllId]");
        // Copying into a HashSet drops duplicate codes, for example ["A","B","A"] gives {A,B}.
        // Unlike searchId, an empty result returns null rather than an empty collection.
        return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : null;
    }
    
    @Override
    public List<ErrorCodeRelation> load(List<String> idList, Connection conn)
    {
        log.debug("Enter func[ErrorCodeRelationConverter.load]:");
        List<ErrorCodeRelation> errorCodeRelations = new ArrayList<ErrorCodeRelation>();
        
        if(idList == null)
        {
            return null;
        }
        
        for(String id : idList)
        {
            ErrorCodeRelation record = conver2Relation(id, conn);
            if(record != null)
            {
                errorCodeRelations.add(record);
            }
        }
        log.debug("Exit func[ErrorCodeRelationConverter.load]");
        return errorCodeRelations;
    }
    
    /**
     * Queries by the bound BSS code and keeps only the first row; extra rows are ignored and no
     * row gives null. Failures use error code "0072", the same code getAllId uses.
     */
    private ErrorCodeRelation conver2Relation(final String id, Connection conn)
    {
        log.debug("Enter func[ErrorCodeRelationConverter.conver2Relation]:");
        String sql = getConfig().getString("converter.errorcoderelation", "");
        List<ErrorCodeRelation> retList;
        try
        {
            retList = JdbcQueryHelper.query(conn, ERRORCODERELATION_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt)
                        throws SQLException
                {
                    stmt.setString(1, id);
                }
            });
        }
        catch(Exception e)
        {
            log.error("[Exception]:query ErrorCodeRelation faild!");
            throw new DMCConverterException("0072", e);
        }
        log.debug("Exit func[ErrorCodeRelationConverter.conver2Relation]:");
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }
    
    /**
     * Streams the configured fetch query to the callback, passing the range to the base helper for
     * binding.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<ErrorCodeRelation, X> callback)
            throws SQLException, X
    {
        String sql = getConfig().getString("converter.errorcoderelation_fatch", "");
        fatchEntities(conn, sql, range, callback, SINGLE_ERRORCODERELATION_CONVERTER);
    }
    
    public Zone getIdZone(Connection conn)
            throws SQLException
    {
        String sql = getConfig().getString("converter.errorcoderelation_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }
}
