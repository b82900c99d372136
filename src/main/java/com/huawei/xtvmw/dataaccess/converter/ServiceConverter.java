/*
 * Converts service table rows into Service beans for the repository layer. getAllId lists the
 * service ids, and load resolves each one through converter2Service with a single-row query. fatch
 * and getIdZone pass range-based bulk reading to the inherited Converter helpers. SQL text comes
 * from converter.service configuration keys, and failures in the id and per-id paths are rethrown
 * as DMCConverterException code 0033.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Service;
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

/**
 *  服务数据转换
 *
 */
public class ServiceConverter extends Converter<Service> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(ServiceConverter.class);
    
    /**
     * Reads only the serviceid column. These strings are the keys that load later binds for each
     * lookup.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> SERVICE_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>(){

        @Override
        public String convert(ResultSet rs) throws SQLException {
            return rs.getString("serviceid");
        }

    };
    
    /**
     * Builds a Service from one row, taking the service type from the businessid column. The label
     * serviceId still matches the serviceid column, because JDBC compares column labels without
     * regard to case.
     */
    private static final JdbcQueryHelper.ObjectConverter<Service> SINGLE_SERVICE_CONVERTER = new JdbcQueryHelper.ObjectConverter<Service>(){

        @Override
        public Service convert(ResultSet rs) throws SQLException {
            Service service = new Service();
           
            service.setServiceId(rs.getString("serviceId"));
            service.setServiceName(rs.getString("servicename"));
            service.setServiceType(rs.getInt("businessid"));
            service.setDescription(rs.getString("description"));
         
            return service;
        }

    };
    
    /**
     * Wrapped form of the row mapper, used by JdbcQueryHelper.singleQuery in converter2Service.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Service> SERVICE_ALL_CONVERTER = singleQueryConverter(SINGLE_SERVICE_CONVERTER);

    
    @Override
    public Set<String> getAllId(Connection conn) {
        log.debug("Enter func[ServiceConverter.getAllId]");
        
        String sql = getConfig().getString("converter.service_id", "");
        List<String> retList;
        try {
            retList = JdbcQueryHelper.query(conn, SERVICE_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {                   
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query Service id faild!");
            throw new DMCConverterException("0033", e);
        }
        
        log.debug("Exit func[ServiceConverter.getAllId]");
        // Unlike the other converters in this package, no rows yields an empty set rather than
        // null, so callers need no null check. Duplicate ids collapse in the set.
        return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : new HashSet<String>(0);
    }

    
    @Override
    public List<Service> load(List<String> idList, Connection conn) {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[load]");
        }
        
        // Runs one query per id, in idList order. Lookups that return null are skipped, so the
        // list may be shorter than idList.
        List<Service> serviceList = new LinkedList<Service>();
        Service service = null;
        for (String id: idList) {
        	service = converter2Service(id,conn);
            if (null != service)
            {
                serviceList.add(service);
            }
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[load]");
        }
        return serviceList;
    }
    
    /**
     * <p>将表数据转换为对应实体</p>
     *
     * @param id 实体记录主键
     * @param conn jdbc数据库连接
     * @return 关联实体
     */
    private Service converter2Service(final String id,final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[converter2Service]");
        }
        
        String sql = getConfig().getString("converter.service_load", "");
        
        Service service;
        try {
        	// The single placeholder takes the id. The result may be null, and load filters that
        	// out.
        	service = JdbcQueryHelper.singleQuery(conn, SERVICE_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                	int i = 1;
                	stmt.setString(i, id);
                }
            });
            
            if (log.isDebugEnable())
            {
                log.debug("Exit func[converter2Service]");
            }
            return service;
        } catch (Exception e) {
            // Any exception is logged and rethrown as the unchecked DMCConverterException 0033,
            // which stops the whole load.
            log.error("[Exception]:conver to service faild!");
            throw new DMCConverterException("0033", e);
        }
    }

    /**
     * Passes rows within the range to the callback through fatchEntities, using the unwrapped row
     * mapper.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<Service, X> callback)
            throws SQLException, X {
        String sql = getConfig().getString("converter.service_fatch", "");
        fatchEntities(conn, sql, range, callback, SINGLE_SERVICE_CONVERTER);
    }
    
    /**
     * Computes the zone through the inherited getIdZoneBySqlCalc. A SQLException propagates here
     * without being wrapped.
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.service_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }

}
