/*
 * Maps service ids to the set of product ids whose product_services rows carry them. Only load
 * does work: it runs one fixed query per service id and wraps each result in a Product_ServiceId;
 * getAllId and getIdZone return null and fatch does nothing, so entries come only from explicit id
 * lists.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Product_ServiceId;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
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

public class Productinfo_ServiceIdConverter extends Converter<Product_ServiceId>
{
    /**
     * Fixed SQL held in code rather than in configuration, unlike the other converters; the
     * service id is its only parameter.
     */
    private final String QUERY_PID_BY_SERVICEID = "select t.pid from product_services t where t.serviceid=? ";

    private static XtvLogger log = XtvLoggerFactory.getLogger(Productinfo_ServiceIdConverter.class);

    @Override
    public  Set<String> getAllId(Connection conn){
        return null;
    }
    
    public  Zone getIdZone(Connection conn) throws SQLException
    {
        return null;
    }

    @Override
    public List<Product_ServiceId> load(List<String> serviceIdList, Connection conn)
    {
        // The result has one entry per input id in input order, duplicates included, and an id
        // with no match gets an empty product id set rather than being dropped.
        List<Product_ServiceId> retList = new ArrayList<Product_ServiceId>(serviceIdList.size());
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(QUERY_PID_BY_SERVICEID);
            for (String serviceID : serviceIdList)
            {
               
                stmt.setString(1, serviceID);
                rs = stmt.executeQuery();
                Product_ServiceId pidServiceId = new Product_ServiceId(serviceID);
                Set<String> pidSet = new HashSet<String>(0);
                while (rs.next())
                {
                    pidSet.add(rs.getString("pid"));                
                }
                pidServiceId.setProductIdSet(pidSet);
                retList.add(pidServiceId);
                // Each result set is closed before the statement runs again; the finally block
                // closes whatever is left along with the statement.
                rs.close();
            }
            
        }catch (Exception e)
        {
            log.error("[query productid by serviceid failed, serviceIdList " + serviceIdList);
            // Any failure aborts the whole call and discards entries built so far; the log message
            // carries the full id list.
            throw new DMCConverterException(e);
        }finally
        {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
        
        return retList;
    }
    /**
     * 无缓存数据处理时，全量更新时需要调用此接口
     *
     * @param conn 数据库连接
     * @param range id区间
     * @param callback 回调函数
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<Product_ServiceId, X> callback) throws SQLException, X
    {

    }
}
