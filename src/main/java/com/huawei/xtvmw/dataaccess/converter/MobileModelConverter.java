/*
 * Reads mobile model rows through JDBC, with every SQL statement taken from a
 * converter.mobile_model configuration key. getAllId collects the modelid column as strings. load
 * runs the by-id query once per id and adds every returned row, mapped by
 * SINGLE_MOBILEMODEL_CONVERT into MobileModel beans. fatch and getIdZone pass range and zone SQL
 * to the base class, and fatch uses the same row mapper. Failures in getAllId and load are logged
 * and rethrown as DMCConverterException with code 0046.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.MobileModel;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;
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

public class MobileModelConverter extends Converter<MobileModel>
{
    /**
     * 写日志
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(MobileModelConverter.class);

    private static final JdbcQueryHelper.ObjectConverter<MobileModel> SINGLE_MOBILEMODEL_CONVERT = new JdbcQueryHelper.ObjectConverter<MobileModel>()
    {
        @Override
        public MobileModel convert(final ResultSet rs) throws SQLException
        {
            MobileModel mobile = new MobileModel();
            // modelid and resolutionid are read with getInt, so an SQL NULL becomes 0. The
            // resolution is then stored as text, so 720 becomes "720" and NULL becomes "0".
            mobile.setMobileModelId(rs.getInt("modelid"));
            mobile.setMobileModelName(rs.getString("modelname"));
            mobile.setMobilePixel(String.valueOf(rs.getInt("resolutionid")));
            mobile.setCreateTime(rs.getString("createTime"));

            return mobile;
        }
    };

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<MobileModel> MOBILEMODEL_CONVERT = queryConverter(SINGLE_MOBILEMODEL_CONVERT);

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> MOBILEMODEL_ID_CONVERT = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(final ResultSet rs) throws SQLException
        {
            // The id is read as a string here, while the row mapper reads the same column as an
            // int.
            String modelid = rs.getString("modelid");

            // With debug on, each id is logged on its own line, so a large table writes one debug
            // line per row.
            if (log.isDebugEnable())
            {
                log.debug(StringUtil.toString(modelid));
            }

            return modelid;
        }
    };

    /**
     * mobile_model allId
     * @param conn 参数
     * @return id集合,无数据时返回null
     * @see com.huawei.xtvmw.dataaccess.converter.Converter#getAllId
     */
    @Override
    public Set<String> getAllId(final Connection conn)
    {
        // 从配置中获取对应的sql
        String sql = this.getConfig().getString("converter.mobile_model_id", "");

        try
        {
            List<String> retList = JdbcQueryHelper.query(conn, MOBILEMODEL_ID_CONVERT, sql, new JdbcQueryHelper.ParameterSetter()
            {
                /**
                 * mobile_model setParameter
                 * @param stmt sql语句
                 * @throws SQLException SQLException
                 */
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {
                }
            });

            if (log.isDebugEnable())
            {
                log.debug("Exit func[getAllId]");
            }

            // No rows gives null, not an empty set, and repeated ids appear once.
            return (null != retList && 0 != retList.size()) ? new HashSet<String>(retList) : null;
        }
        catch (Exception e)
        {
            // The log names the SQL that failed, and the error is then rethrown with code 0046.
            log.error("[Exception]:query mobile_model_id faild, sql [" + sql + "]");
            throw new DMCConverterException("0046", e);
        }
    }

    /**
     * mobile_model load
     * @param idList 参数
     * @param conn 参数
     * @return 不会返回空
     * @see com.huawei.xtvmw.dataaccess.converter.Converter#load
     */
    @Override
    public List<MobileModel> load(final List<String> idList, final Connection conn)
    {
        // A null or empty idList returns a new empty list without querying the database.
        if (null == idList || idList.isEmpty())
        {
            return new ArrayList<MobileModel>(0);
        }

        List<MobileModel> retList = new ArrayList<MobileModel>();

        // 从配置中获取对应的sql
        String sql = this.getConfig().getString("converter.mobile_model", "");

        try
        {
            // Runs one query per id, with the id bound as a string to the first placeholder. Every
            // matching row is appended, so one id can add more than one model, and a failure on
            // any id discards the rows gathered so far.
            for (final String modelid : idList)
            {
                List<MobileModel> mobileModelList = JdbcQueryHelper.query(conn, MOBILEMODEL_CONVERT, sql,
                        new JdbcQueryHelper.ParameterSetter()
                        {
                            @Override
                            public void setParameter(final PreparedStatement stmt) throws SQLException
                            {
                                stmt.setString(1, modelid);
                            }
                        });
                retList.addAll(mobileModelList);
            }
            return retList;
        }
        catch (Exception e)
        {
            log.error("Delete mobile_model error, idList[" + idList + "]", e);
            throw new DMCConverterException("0046", e);
        }
    }

    /**
     * MobileModel fatch
     * @param conn 参数
     * @param range 参数
     * @param callback 参数
     * @throws SQLException SQLException 
     * @throws X 参数
     */
    public <X extends Exception> void fatch(final Connection conn, final Zone.Range range,
            final DataConverter.FatchCallback<MobileModel, X> callback) throws SQLException, X
    {
        // 从配置中获取对应的sql
        String sql = this.getConfig().getString("converter.mobile_model_fatch", "");
        // There is no catch here, so SQLException and the callback's X pass to the caller
        // unwrapped.
        this.fatchEntities(conn, sql, range, callback, SINGLE_MOBILEMODEL_CONVERT);
    }

    /**
     * MobileModel getIdZone
     * @param conn 参数
     * @return zone
     * @throws SQLException SQLException
     */
    public Zone getIdZone(final Connection conn) throws SQLException
    {
        // 从配置中获取对应的sql
        String sql = this.getConfig().getString("converter.mobile_model_zone", "");

        // Like fatch, this leaves a SQLException from the zone query unwrapped.
        return getIdZoneBySql(conn, sql);
    }
}
