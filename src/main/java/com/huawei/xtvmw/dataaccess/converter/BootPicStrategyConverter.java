/*
 * Maps boot-picture strategy rows into BootPicStrategy objects and serves them by range, by id
 * listing and by id. fatch collects a range's rows from fatchEntities into a map keyed by entity
 * id, so a later row with the same id replaces an earlier one, then hands each kept entity to the
 * caller. getAllId reads policyid as an int and returns it as a decimal string. getIdZone uses
 * getIdZoneBySqlCalc. load fetches strategies one id at a time through conver2BootPicStrategy,
 * which keeps the first row found. Query failures are rethrown as DMCConverterException code 0056.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.BootPicStrategy;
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

public class BootPicStrategyConverter extends Converter<BootPicStrategy> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(BootPicStrategyConverter.class);

    /**
     * Copies nine string columns of the current row into a new strategy.
     */
    private static final JdbcQueryHelper.ObjectConverter<BootPicStrategy> SINGLE_BOOTPICSTRATEGY_CONVERTER = new JdbcQueryHelper.ObjectConverter<BootPicStrategy>() {
        public BootPicStrategy convert(ResultSet rs) throws SQLException {
            BootPicStrategy bootPicStrategy = new BootPicStrategy();

            bootPicStrategy.setPolicyid(rs.getString("policyid"));
            bootPicStrategy.setFilepath_in_UPG(rs.getString("filepath_in_UPG"));
            bootPicStrategy.setLogotype(rs.getString("logotype"));
            bootPicStrategy.setLogofilename(rs.getString("logofilename"));
            bootPicStrategy.setStbtype(rs.getString("stbtype"));
            bootPicStrategy.setUserid(rs.getString("userid"));
            bootPicStrategy.setUsergroupid(rs.getString("usergroupid"));
            bootPicStrategy.setAreaid(rs.getString("areaid"));
            bootPicStrategy.setLogofilemd5(rs.getString("logofilemd5"));
            return bootPicStrategy;
        }
    };

    /**
     * List form of the row mapper, used by conver2BootPicStrategy; it is protected, so subclasses
     * can reuse it.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<BootPicStrategy> BOOTPICSTRATEGY_CONVERTER = queryConverter(SINGLE_BOOTPICSTRATEGY_CONVERTER);

    /**
     * 开机图片策略列表的ID转换器
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> BOOTPICSTRATEGY_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        public String convert(ResultSet rs) throws SQLException {
            // ResultSet.getInt gives 0 for SQL NULL, so a null policyid becomes "0"; 42 becomes
            // "42".
            int id = rs.getInt("policyid");
            return String.valueOf(id);
        }
    };

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<BootPicStrategy, X> callback) throws SQLException, X {

        // Collects the whole range before any callback runs, keeping the last row read for each
        // entity id.
        final Map<String, BootPicStrategy> infoMap = new HashMap<String, BootPicStrategy>();
        String sql = getConfig().getString("converter.bootpicstrategy_fatch", "");
        // The inner callback only puts entities in the map, so during the read only the row
        // mapping and the query can throw; the caller's X can arise only in the loop below.
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<BootPicStrategy, RuntimeException>() {
            @Override
            public void doWithEntity(BootPicStrategy entity) throws RuntimeException {
                infoMap.put(entity.getEntityId(), entity);
            }

        }, SINGLE_BOOTPICSTRATEGY_CONVERTER);
        // The caller sees entities in HashMap iteration order, not in SQL row order.
        for (BootPicStrategy info : infoMap.values()) {
            callback.doWithEntity(info);
        }
    }


    public Set<String> getAllId(Connection conn) {

        log.debug("Enter func" + "[BootPicStrategyConverter.getAllId]:");
        String sql = getConfig().getString("converter.bootpicstrategy_id", "");
        List<String> retList;
        try {
            // The id query takes no parameters, so the setter binds nothing.
            retList = JdbcQueryHelper.query(conn, BOOTPICSTRATEGY_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });

        } catch (Exception e) {
            log.error("[Exception]:query BootPicStrategy_ids faild!");
            throw new DMCConverterException("0056", e);
        }
        log.debug("Exit func" + "[BootPicStrategyConverter.getAllId]");
        // No ids gives null, not an empty set; duplicate ids collapse into one entry.
        return CollectionUtils.isEmpty(retList) ? null : new HashSet<String>(retList);
    }

    /**
     * 获取本转换器所保存对象ID所在范围
     *
     * @return ID所在范围
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.bootpicstrategy_zone", "");
        // Uses the getIdZoneBySqlCalc helper rather than getIdZoneBySql, with SQL from
        // "converter.bootpicstrategy_zone".
        return getIdZoneBySqlCalc(conn, sql);
    }

    /**
     * 根据id向数据库中请求动态数据
     *
     * @param idList
     */
    public List<BootPicStrategy> load(List<String> idList, Connection conn) {
        log.debug("Enter func" + "[BootPicStrategyConverter.load]");
        List<BootPicStrategy> bootPicStrategyList = new ArrayList<BootPicStrategy>();
        BootPicStrategy bootPicStrategy = null;
        // A null list gives null, while an empty list gives an empty list, so callers must handle
        // both.
        if (null == idList) {
            return null;
        }
        try {
            // Ids with no row are skipped. A DMCConverterException from conver2BootPicStrategy is
            // caught again and rewrapped with the same code 0056.
            for (String id : idList) {
                bootPicStrategy = conver2BootPicStrategy(id, conn);
                if (null != bootPicStrategy) {
                    bootPicStrategyList.add(bootPicStrategy);
                }
            }
        } catch (Exception e) {
            log.error("Load BootPicStrategy failed");
            throw new DMCConverterException("0056", e);
        }
        log.debug("Exit func[BootPicStrategyConverter.load]");
        return bootPicStrategyList;
    }

    private BootPicStrategy conver2BootPicStrategy(final String id, Connection conn) {
        List<BootPicStrategy> retList;
        log.debug("Enter func" + "[bootPicStrategyListConverter.conver2BootPicStrategy]");
        String sql = getConfig().getString("converter.bootpicstrategy", "");
        try {
            // Binds the id as the only parameter and may return several rows for one policy id.
            retList = JdbcQueryHelper.query(conn, BOOTPICSTRATEGY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, id);
                }
            });

        } catch (Exception e) {
            log.error("[Exception]:query BootPicStrategy faild!");
            throw new DMCConverterException("0056", e);
        }
        log.debug("Exit func" + "[BootPicStrategyConverter.conver2BootPicStrategy]");
        // Only the first row is kept; an empty or null result gives null, which load skips.
        return (CollectionUtils.isEmpty(retList)) ? null : retList.get(0);
    }

}
