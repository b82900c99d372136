/*
 * Loads PPPoESpecial records, each carrying only an id, for a cache from statements configured
 * under converter.specialpppoe keys. getAllId lists the ids, and load looks up each id through the
 * wrapped SPECIALPPPOE_CONVERTER. fatch runs the preload statement through
 * SINGLE_SPECIALPPPOE_CONVERTER into the caller's callback. getIdZone reads a single integer into
 * a Zone. Query failures in getAllId and load are rethrown as DMCConverterException with code
 * 0031.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.PPPoESpecial;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * 特殊PPPOE缓存加载转化类
 * <p>
 * 业务特殊PPPOE的数据转化加缓存类。
 */

public class PPPoESpecialConverter extends Converter<PPPoESpecial> {

    /**
     * 获取所有ID字段
     */
    private static final JdbcQueryHelper.ObjectConverter<String> PPOESPECIALL_ALL_CONVERTER
            = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            // The id is read by position, so the first column of the id statement is used whatever
            // its label.
            String id = rs.getString(1);
            return id;
        }
    };
    /**
     * 日志引用
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(PPPoESpecialConverter.class);
    /**
     * 单个PPPOE转化定制
     */
    private static final JdbcQueryHelper.ObjectConverter<PPPoESpecial> SINGLE_SPECIALPPPOE_CONVERTER
            = new JdbcQueryHelper.ObjectConverter<PPPoESpecial>() {

        /**
         * 数据处理
         *
         * @param rs
         * @return PPPoESpecial
         */
        @Override
        public PPPoESpecial convert(ResultSet rs) throws SQLException {
            PPPoESpecial record = new PPPoESpecial();
            // Only the pppoe column is read, and it becomes the record id.
            record.setId(rs.getString("pppoe"));
            if (logger.isDebugEnable()) {
                logger.debug(record.toString());
            }
            return record;
        }

    };
    /**
     * Built by queryConverter from the single-row converter and used for the per-id lookups in
     * convert2PPPoESpecial, while fatch uses the single-row converter directly.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<PPPoESpecial> SPECIALPPPOE_CONVERTER
            = queryConverter(SINGLE_SPECIALPPPOE_CONVERTER);

    /**
     * 初始化所有ID
     *
     * @param conn
     * @return Set<String>
     */
    @Override
    public Set getAllId(Connection conn) {
        String sql = getConfig().getString("converter.specialpppoe_id", "");
        // Starts empty, so a null or empty result returns an empty set rather than null.
        HashSet<String> idSet = new HashSet<>(0);
        try {
            // This overload takes no parameter setter, so the id statement runs without
            // parameters.
            List<String> retList = JdbcQueryHelper.query(conn, PPOESPECIALL_ALL_CONVERTER, sql);
            if (!CollectionUtils.isEmpty(retList)) {
                idSet = new HashSet<>(retList);
            }
        } catch (Exception e) {
            logger.error("[Exception]:query pppoespecial allid failed!");
            throw new DMCConverterException("0031", e);
        }
        return idSet;
    }

    /**
     * 单个定制转化
     *
     * @param id
     * @param conn
     * @return PPPoESpecial
     */
    private PPPoESpecial convert2PPPoESpecial(final String id, Connection conn) {
        String sql = getConfig().getString("converter.specialpppoe", "");

        List<PPPoESpecial> retList;
        try {
            retList = JdbcQueryHelper.query(conn, SPECIALPPPOE_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            // The statement's single placeholder is bound to the id as a string.
                            stmt.setString(1, id);
                        }
                    });
        } catch (Exception e) {
            logger.error("[Exception]:query pppoespecial failed!");
            throw new DMCConverterException("0031", e);
        }
        // The first row is kept and any further rows are ignored; no row gives null.
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }

    /**
     * 加载多个PPPOE
     */
    @Override
    public List<PPPoESpecial> load(List<String> idList, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func[PPPoESpecialConverter.load]");
        }
        /** 结果列表 **/
        List<PPPoESpecial> pppoeSpecialList = new ArrayList<PPPoESpecial>();
        /** 最后依次单只加载 **/
        PPPoESpecial pppoESpecial = null;
        // Ids are looked up one query at a time, in input order. Ids with no row are skipped, and
        // a failure on any id throws and ends the load.
        for (String id : idList) {
            pppoESpecial = convert2PPPoESpecial(id, conn);
            if (pppoESpecial != null) {
                pppoeSpecialList.add(pppoESpecial);
            }
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func[PPPoESpecialConverter.load]");
        }
        return pppoeSpecialList;
    }

    /**
     * 初始化PPPOE
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<PPPoESpecial, X> callback) throws SQLException, X {
        /**  初始化所有信息列表，保存所有记录信息 **/
        String sql = getConfig().getString("converter.specialpppoe_fatch", "");
        // The null feeder is cast to select the overload. No range values are bound, so the
        // configured statement alone decides what is read.
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder) null, callback, SINGLE_SPECIALPPPOE_CONVERTER);
    }

    /**
     * 获取ID范围
     */
    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.specialpppoe_zone", "");
        return JdbcTemplate.execute(conn, sql, null,
                new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>() {

            @Override
            public Zone doWithResultSet(ResultSet rs) throws SQLException {
                // Only the first row is read, and its first column, as an int, builds the Zone; an
                // empty result gives null.
                if (rs.next()) {
                    return new Zone(rs.getInt(1));
                } else {
                    return null;
                }
            }
        });
    }

}
