/*
 * Loads LocaPoint records, keyed by their sn column, through JDBC queries whose SQL comes from
 * converter.locapoint configuration keys. getAllId gathers every sn as a string. load turns each
 * of those strings back into an integer parameter for the per-record query in conver2LocaPoint and
 * keeps only the first row returned. fatch and getIdZone pass range and zone SQL to the base
 * class, and fatch maps rows with SINGLE_LOCAPOINT_CONVERTER. Failures in getAllId and load are
 * rethrown as DMCConverterException with code 0055.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.LocaPoint;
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

public class LocaPointConverter extends Converter<LocaPoint>
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(LocaPointConverter.class);

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> LOCAPOINTSN_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(final ResultSet poiRs) throws SQLException
        {
            // sn is read as text here although the record mapper reads it with getInt;
            // conver2LocaPoint parses these strings back to int before binding.
            return poiRs.getString("sn");
        }

    };

    private static final JdbcQueryHelper.ObjectConverter<LocaPoint> SINGLE_LOCAPOINT_CONVERTER = new JdbcQueryHelper.ObjectConverter<LocaPoint>()
    {

        @Override
        public LocaPoint convert(final ResultSet poiRs) throws SQLException
        {
            LocaPoint record = new LocaPoint();

            // Numeric columns use getInt, so an SQL NULL becomes 0 rather than null; qammode is
            // the only text column.
            record.setSn(poiRs.getInt("sn"));
            record.setFrequence(poiRs.getInt("frequence"));
            record.setServiceId(poiRs.getInt("serviceid"));
            record.setQamMode(poiRs.getString("qammode"));
            record.setSymbolRate(poiRs.getInt("symbolrate"));

            return record;
        }
    };

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<LocaPoint> LOCAPOINT_CONVERTER = queryConverter(SINGLE_LOCAPOINT_CONVERTER);

    @Override
    public Set getAllId(final Connection conn)
    {
        logger.debug("Enter func[LocaPointConverter.getAllId]");

        String sql = this.getConfig().getString("converter.locapoint_sn", "");

        List<String> retList = null;
        try
        {
            // The sn query has no placeholders, so nothing is bound.
            retList = JdbcQueryHelper.query(conn, LOCAPOINTSN_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {

                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {
                }
            });
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query LocaPointSns faild!");
            throw new DMCConverterException("0055", e);
        }
        logger.debug("Exit func[LocaPointConverter.getAllId]");

        // An empty result gives null rather than an empty set; a repeated sn appears once.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }

    @Override
    public List load(final List<String> idList, final Connection conn)
    {
        logger.debug("Enter func[LocaPointConverter.load]");
        List<LocaPoint> locaPointList = new ArrayList<LocaPoint>();
        LocaPoint locaPoint = null;
        // idList must not be null. Ids whose query returns no row are skipped, so the result may
        // be shorter than idList, and it keeps idList's order.
        for (String id : idList)
        {
            locaPoint = conver2LocaPoint(id, conn);
            if (locaPoint != null)
            {
                locaPointList.add(locaPoint);
            }
        }

        logger.debug("Exit func[LocaPointConverter.load]");
        return locaPointList;
    }

    private LocaPoint conver2LocaPoint(final String id, final Connection conn)
    {
        logger.debug("Enter func[LocaPointConverter.conver2LocaPoint]");

        String sql = this.getConfig().getString("converter.locapoint", "");
        List<LocaPoint> retList;

        try
        {
            retList = JdbcQueryHelper.query(conn, LOCAPOINT_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(final PreparedStatement stmt) throws SQLException
                {
                    // The id must be a decimal integer string. For example, "42" binds 42, while
                    // "4a" throws NumberFormatException, which is caught below and rethrown with
                    // code 0055.
                    stmt.setInt(1, Integer.parseInt(id));
                }

            });
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query locapoint faild!");
            throw new DMCConverterException("0055", e);
        }

        logger.debug("Exit func[LocaPointConverter.conver2LocaPoint]");

        // If the query matches several rows, only the first is kept; no rows gives null, which
        // load skips.
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }

    public <X extends Exception> void fatch(final Connection conn, final Zone.Range range,
            final DataConverter.FatchCallback<LocaPoint, X> callback) throws SQLException, X
    {
        String sql = this.getConfig().getString("converter.locapoint_fatch", "");
        // There is no catch here, so SQLException and the callback's X reach the caller unwrapped.
        this.fatchEntities(conn, sql, range, callback, SINGLE_LOCAPOINT_CONVERTER);
    }

    public Zone getIdZone(final Connection conn) throws SQLException
    {
        String sql = this.getConfig().getString("converter.locapoint_zone", "");
        return getIdZoneBySql(conn, sql);
    }

}
