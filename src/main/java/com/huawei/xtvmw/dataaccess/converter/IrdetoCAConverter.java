/*
 * Reads Irdeto CA parameter rows over JDBC, with each SQL statement taken from a configuration key
 * under converter.irdeto, and turns the rows into IrdetoCAParams beans. getAllId runs the id query
 * and collects the caid column. load then calls converter2IrdetoCA once per id, which binds that
 * id into the single-row query and maps the row with SINGLE_IRDETOCA_CONVERTER. fatch and
 * getIdZone pass the range and zone queries to base class helpers, and fatch reuses the same row
 * mapper. The converters are static and hold no state, so every instance shares them; failures in
 * getAllId and load surface as DMCConverterException with code 0022.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.IrdetoCAParams;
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class IrdetoCAConverter extends Converter<IrdetoCAParams>
{
    /**
     * 写日志
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(IrdetoCAConverter.class);

    /**
     * Irdeto数据字段id,String类型转换  
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> IRDETOCA_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        /**
         * getString数据字段id
         * @param rs 参数
         * @return 数据字段id
         * @throws SQLException SQLException
         */
        @Override
        public String convert(final ResultSet rs) throws SQLException
        {
            // Only the caid column is read, so the configured id query just has to return a column
            // with that name; any other columns are ignored.
            return rs.getString("caid");
        }
    };

    /**
     * Irdeto数据字段id,IrdetoCAParams类型转换  
     */
    private static final JdbcQueryHelper.ObjectConverter<IrdetoCAParams> SINGLE_IRDETOCA_CONVERTER = new JdbcQueryHelper.ObjectConverter<IrdetoCAParams>()
    {
        /**
         * getString Irdeto数据字段id
         * @param rs 参数
         * @return Irdeto数据字段
         * @throws SQLException SQLException
         */
        @Override
        public IrdetoCAParams convert(final ResultSet rs) throws SQLException
        {
            // Copies seven columns of the current row, all read with getString, so ports stay text
            // and an SQL NULL in any column leaves the matching field null. The pisys fields come
            // from the pisysip_stb and pisysport_stb columns. It never calls next, so it maps
            // whichever row rs is already on.
            IrdetoCAParams param = new IrdetoCAParams();
            String caId = rs.getString("caid");
            String ecmIP = rs.getString("ecmip");
            String ecmPort = rs.getString("ecmport");
            String emmIP = rs.getString("emmip");
            String emmPort = rs.getString("emmport");
            String pisysIP = rs.getString("pisysip_stb");
            String pisysPort = rs.getString("pisysport_stb");
            param.setCaId(caId);
            param.setEcmIP(ecmIP);
            param.setEcmPort(ecmPort);
            param.setEmmIP(emmIP);
            param.setEmmPort(emmPort);
            param.setPisysIP(pisysIP);
            param.setPisysPort(pisysPort);

            return param;
        }
    };

    /**
     * 
     * 只处理一个IrdetoCAParams对象
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<IrdetoCAParams> IRDETOCA_ALL_CONVERTER = singleQueryConverter(SINGLE_IRDETOCA_CONVERTER);

    /**
     * Irdeto allId
     * @param conn 参数
     * @return id集合,无数据时返回null
     * @see com.huawei.xtvmw.dataaccess.converter.Converter#getAllId
     */
    @Override
    public Set<String> getAllId(final Connection conn)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func [getAllId]");
        }

        // 从配置中获取对应的sql
        String sql = this.getConfig().getString("converter.irdeto_id", "");

        try
        {
            // The id query takes no placeholders, so the parameter setter binds nothing.
            List<String> list = JdbcQueryHelper.query(conn, IRDETOCA_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                /**
                 * Irdeto setParameter
                 * @param stmt sql语句
                 * @throws SQLException SQLException
                 */
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {
                    
                }
            });
            
            if (logger.isDebugEnable())
            {
                logger.debug("Exit func [getAllId]");
            }

            // A result with no rows gives null, not an empty set, so callers must check for null;
            // repeated caid values collapse into one entry of the set.
            return null != list && !list.isEmpty() ? new HashSet<String>(list) : null;
        }
        catch (Exception e)
        {
            // Any failure, including one thrown by the row mapper, is logged and rethrown wrapped
            // with code 0022, and the exit debug line is then not written.
            logger.error("[Exception]:query IrdetoCAParams-ids faild!");
            throw new DMCConverterException("0022", e);
        }
    }

    /**
     * Irdeto load
     * @param idList 参数idList
     * @param conn 参数conn
     * @return 不会返回空值
     * @see com.huawei.xtvmw.dataaccess.converter.Converter#load
     */
    @Override
    public List<IrdetoCAParams> load(final List<String> idList, final Connection conn)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func [load]");
        }

        List<IrdetoCAParams> myList = new LinkedList<IrdetoCAParams>();

        // idList must not be null. Each id costs one database round trip, and the result keeps the
        // order of idList.
        for (String id : idList)
        {
            // Ids with no matching row come back null and are dropped, so the list can be shorter
            // than idList; an exception for any id aborts the whole load and the beans gathered so
            // far are not returned.
            IrdetoCAParams params = converter2IrdetoCA(id, conn);
            if (null != params)
            {
                myList.add(params);
            }
        }

        if (logger.isDebugEnable())
        {
            logger.debug("Exit func [load]");
        }
        return myList;
    }

    /**
     * 获取ID对应的IrdetoCAParams对象
     * @param id 参数id
     * @param conn 参数conn
     * @return IrdetoCAParams对象
     */
    private IrdetoCAParams converter2IrdetoCA(final String id, final Connection conn)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func [converter2IrdetoCA]");
        }

        // 从配置中获取对应的sql
        String sql = this.getConfig().getString("converter.irdeto", "");

        try
        {
            // The first placeholder of the configured by-id query receives the id as a string, and
            // the one mapped bean is returned as it comes from singleQuery.
            IrdetoCAParams param = JdbcQueryHelper.singleQuery(conn, IRDETOCA_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                /**
                 * Irdeto setParameter
                 * @param stmt sql语句
                 * @throws SQLException SQLException
                 */
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, id);
                }
            });

            if (logger.isDebugEnable())
            {
                logger.debug("Exit func [converter2IrdetoCA]");
            }
            return param;
        }
        catch (Exception e)
        {
            logger.error("[Exception]:converter2IrdetoCA faild!");
            throw new DMCConverterException("0022", e);
        }
    }

    /**
     * Irdeto fatch
     * @param conn 参数conn
     * @param range 参数Range
     * @param callback 参数FatchCallback
     * @throws SQLException SQLException
     * @throws X X
     */
    public <X extends Exception> void fatch(final Connection conn, final Zone.Range range,
            final DataConverter.FatchCallback<IrdetoCAParams, X> callback) throws SQLException, X
    {
        // There is no catch here, so any SQLException or callback exception X from the range read
        // reaches the caller unwrapped, unlike getAllId and load.
        String sql = this.getConfig().getString("converter.irdeto_fatch", "");
        this.fatchEntities(conn, sql, range, callback, SINGLE_IRDETOCA_CONVERTER);
    }

    /**
     * 获取IrdetoCA Id Zone
     * @param conn 参数
     * @return Zone
     * @throws SQLException SQLException
     */
    public Zone getIdZone(final Connection conn) throws SQLException
    {
        // 从配置中获取对应的sql
        String sql = this.getConfig().getString("converter.irdeto_zone", "");

        // As with fatch, a SQLException from the zone query is not wrapped in
        // DMCConverterException.
        return getIdZoneBySql(conn, sql);
    }

}
