/*
 * Loads advisory-board categories from the database into WisCategory beans, with each SQL
 * statement read from configuration by key. Two paths share one row mapper: fatch pulls every
 * category in a zone range with one query and hands them one at a time to a callback, while load
 * runs one query per requested id. getAllId and getIdZone supply the id set and id zone that
 * callers use to choose ids or ranges. Query failures in getAllId and single-id loads are wrapped
 * in DMCConverterException with code "0057".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.WisCategory;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <咨询板块分类转换器>
 *
 */
public class WisCategoryConverter extends Converter<WisCategory> {

    private static XtvLogger log = XtvLoggerFactory.getLogger(WisCategoryConverter.class);

    /**
     * Maps the current row to a new WisCategory. type, categorylevel and sequence are read as
     * strings and parsed, so a column value of "3" becomes 3, while a null or non-numeric value
     * makes Integer.valueOf throw NumberFormatException out of convert.
     */
    private static final JdbcQueryHelper.ObjectConverter<WisCategory> SINGLE_WISCATEGORY_CONVERTER = new JdbcQueryHelper.ObjectConverter<WisCategory>() {
        @Override
        public WisCategory convert(ResultSet rs) throws SQLException {
            WisCategory record = new WisCategory();

            record.setId(rs.getString("id"));
            record.setType(Integer.valueOf(rs.getString("type")));
            record.setName(rs.getString("name"));
            record.setCategoryLevel(Integer.valueOf(rs.getString("categorylevel")));
            record.setParentId(rs.getString("parentid"));
            record.setSequence(Integer.valueOf(rs.getString("sequence")));
            record.setRemark(rs.getString("remark"));

            record.setCreateOperId(rs.getString("createoperid"));
            record.setCreateTime(rs.getString("createtime"));
            record.setUpdateOperId(rs.getString("updateoperid"));
            record.setUpdateTime(rs.getString("updatetime"));

            return record;
        }
    };

    /**
     * List-producing wrapper over the single-row mapper, used by the per-id query in
     * conver2WisCategory.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<WisCategory> WISCATEGORY_CONVERTER = queryConverter(SINGLE_WISCATEGORY_CONVERTER);

    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> WISCATEGORYID_CONVERTER = getIdConverter();

    /**
     * Gathers the whole range before calling back, so the callback never runs while the range
     * query is still reading rows. Order follows HashMap iteration and is unspecified. An
     * exception from the callback stops delivery of the remaining entities.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<WisCategory, X> callback) throws SQLException, X {
        final Map<String, WisCategory> wisCategoryMap = new HashMap<String, WisCategory>();
        // 一次查询出分片的全部数据
        fatchWisCategorys(conn, range, wisCategoryMap);
        // 一个个返回,使用回调
        for (WisCategory wisCategory : wisCategoryMap.values()) {
            callback.doWithEntity(wisCategory);
        }
    }

    /**
     * Keys entities by id, so if the range query returns two rows with the same id, only the later
     * one is kept and delivered.
     */
    private void fatchWisCategorys(Connection conn, Zone.Range range,
            final Map<String, WisCategory> wisCategoryMap) throws SQLException {
        String sql = getConfig().getString("converter.wiscategory_fatch", "");
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<WisCategory, RuntimeException>() {
            @Override
            public void doWithEntity(WisCategory wisCategory) throws RuntimeException {
            	wisCategoryMap.put(wisCategory.getId(), wisCategory);
            }
        }, SINGLE_WISCATEGORY_CONVERTER);
    }

    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func[WisCategoryConvert.getAllId]:");
        }

        String sql = getConfig().getString("converter.wiscategory_id", "");
        List<String> retList;
        try {
            // The query takes no bind parameters, so the setter is left empty.
            retList = JdbcQueryHelper.query(conn, WISCATEGORYID_CONVERTER,
                    sql, new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }
                    });
        } catch (Exception e) {
            if (log.isErrorEnable()) {
                log.error("[Exception]:query WisCategoryIds faild!");
            }
            // Any failure, checked or not, is rethrown as DMCConverterException, so getAllId
            // declares no checked exception.
            throw new DMCConverterException("0057", e);
        }

        if (log.isDebugEnable()) {
            log.debug("Exit func[WisCategoryConvert.getAllId]");
        }
        // Returns null rather than an empty set when no ids are found; repeated ids collapse into
        // one set entry.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList)
                : null;
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.wiscategory_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }

    @Override
    public List<WisCategory> load(List<String> idList, Connection conn) {
        log.debug("Enter func[WisCategoryConverter.load]:");
        List<WisCategory> wisCategory = new ArrayList<WisCategory>();
        if (idList == null) {
            return null;
        }
        for (String id : idList) {
            WisCategory record = conver2WisCategory(id, conn);
            if (record != null) {
                wisCategory.add(record);
            }
        }
        return wisCategory;
    }

    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        return null;
    }

    private WisCategory conver2WisCategory(final String id, Connection conn) {
        log.debug("Enter func[WisCategoryConverter.conver2WisCategory]:");
        String sql = getConfig().getString("converter.wiscategory", "");
        List<WisCategory> retList;
        try {
            // The configured statement must have exactly one parameter, bound to the id. If
            // several rows match, only the first is returned; no match gives null.
            retList = JdbcQueryHelper.query(conn, WISCATEGORY_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, id);
                        }
                    });
        } catch (Exception e) {
            log.error("[Exception]:query WisCategory faild!");
            throw new DMCConverterException("0057", e);
        }

        log.debug("Exit func[WisCategoryConverter.conver2WisCategory]:");
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }

}
