/*
 * Reads VAS content records through SQL statements looked up in configuration by key and turns
 * them into VAS beans with their areas, services, posters, publish relations, layout relations and
 * mixed content. There are two paths. load resolves one id at a time: it queries the main row,
 * then runs one query per relation for that record. fatch reads a whole id range with one query
 * per relation, gathers the beans in a map keyed by entity id so each later step can attach to
 * them, and only then passes the beans to the callback. searchId, getAllId and getExpireIds
 * produce the id lists, and any query failure is rethrown as DMCConverterException with code
 * "0006".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.PublishRelation;
import com.huawei.iptvmw.facade.bean.info.VAS;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Uses the relation converters and batch helpers of ContentConverter, and marks every record it
 * builds with content type "100".
 */
public class VasConverter extends ContentConverter<VAS> {
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(VasConverter.class);
    
    /**
     * Reads only the "vasid" column, so every id query that uses it must select a column with
     * exactly that name.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> VASID_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
                
                @Override
                public String convert(ResultSet rs) throws SQLException {
                    return rs.getString("vasid");
                }
            };
    
    /**
     * Builds one VAS from a row of the main record query, which must return every column read
     * here. Each second-language text (nation name, name, resume, style, theme, provider) falls
     * back to the first-language value when its column is null. For example, vasname1 "News" with
     * vasname2 null sets both names to "News".
     */
    private static final JdbcQueryHelper.ObjectConverter<VAS> SINGLE_VAS_CONVERTER = new JdbcQueryHelper.ObjectConverter<VAS>() {
        
        public VAS convert(ResultSet rs) throws SQLException {
            VAS record = new VAS();
            // 内容类型
            record.setContentType(String.valueOf(100));
            // 资产ID
            record.setContentId(rs.getString("vasid"));
            // 外部相关序列
            record.setForeignSn(rs.getString("FOREIGNSN"));
            // 供应语言
            record.setSupplyLang(rs.getString("supplylang"));
            //国家地区名称
            String nationname1 = rs.getString("nationname1");
            String nationname2 = rs.getString("nationname2");
            if (null == nationname2) {
                nationname2 = nationname1;
            }
            record.setNationNamelang1(nationname1);
            record.setNationNamelang2(nationname2);
            //资产名称
            String vasname1 = rs.getString("vasname1");
            String vasname2 = rs.getString("vasname2");
            record.setNamelang1(vasname1);
            if (null == vasname2) {
                record.setNamelang2(vasname1);
            } else {
                record.setNamelang2(vasname2);
            }
            // 出品时间
            record.setProduceDate(rs.getString("producedate"));
            // 控制级别
            record.setControlLevel(rs.getInt("ratingid"));
            //简介
            String resume1 = rs.getString("resume1");
            String resume2 = rs.getString("resume2");
            if (null == resume2) {
                resume2 = resume1;
            }
            record.setDescriptionlang1(resume1);
            record.setDescriptionlang2(resume2);
            //风格名称
            String stylename1 = rs.getString("stylename1");
            String stylename2 = rs.getString("stylename2");
            if (null == stylename2) {
                stylename2 = stylename1;
            }
            record.setStyleNamelang1(stylename1);
            record.setStyleNamelang2(stylename2);
            //主题名称
            String themename1 = rs.getString("themename1");
            String themename2 = rs.getString("themename2");
            if (null == themename2) {
                themename2 = themename1;
            }
            record.setThemeNamelang1(themename1);
            record.setThemeNamelang2(themename2);
            //是否推介
            record.setIsRecommend(rs.getInt("isrecommend"));
            //资产提供商
            String provider1 = rs.getString("provider1");
            String provider2 = rs.getString("provider2");
            if (null == provider2) {
                provider2 = provider1;
            }
            record.setProviderlang1(provider1);
            record.setProviderlang2(provider2);
            //资产地址url
            record.setVasUrl(rs.getString("vasurl"));
            //服务提供商id
            record.setSpID(rs.getString("SPID"));
            //资产价格
            record.setVasPrice(rs.getString("vasprice"));
            //检索码
            record.setSearchCode(rs.getString("searchcode"));
            //开始时间
            record.setStartTime(rs.getString("starttime"));
            //结束时间
            record.setEndTime(rs.getString("endtime"));
            //编码
            record.setCode(rs.getString("code"));
            //业务域
            String bizDomain = rs.getString("bizDomains");
            // The column holds a comma-separated list with no trimming, so "a,b" gives two domains
            // and "a, b" keeps the leading space on the second one.
            String[] bizDomains = bizDomain.split(",");
            record.setBizDomains(bizDomains);
            
            if (logger.isDebugEnable()) {
                logger.debug(record.toString());
            }
            return record;
        }
    };
    
    /**
     * This wrapped form of the single-row converter is the one convert2Vas passes to the query
     * helper.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<VAS> VAS_CONVERTER = queryConverter(SINGLE_VAS_CONVERTER);
    

    /**
     * Only the criteria values are bound, so the configured SQL must contain no other
     * placeholders. No match, or a null result, gives an empty list, never null.
     */
    @Override
    public List<String> searchId(Criteria criteria, Connection conn) {
        // The SQL is resolved outside the try so the error log can include the statement that
        // failed.
        String sql = getSearchSql(criteria, "converter.vas_search");
        List<String> vasIds = null;
        try {
            vasIds = JdbcQueryHelper.query(conn, VASID_CONVERTER, sql, getSearchParameters(criteria));
            if (logger.isDebugEnable()) {
                logger.debug("Exit func search all vas ids.");
            }
        } catch (Exception e) {
            logger.error("[Exception]:search vaslId faild, sql [" + sql + "]");
            // Every failure, checked or not, leaves as the unchecked DMCConverterException code
            // "0006" with the cause attached.
            throw new DMCConverterException("0006", e);
        }
        return CollectionUtils.isEmpty(vasIds) ? new ArrayList<String>(0) : vasIds;
    }
    
    @Override
    public Set<String> getAllId(Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func[VasConverter.getAllId]");
        }
        // The configured statement takes exactly one parameter: the current time formatted as
        // yyyyMMddHHmmss and bound as a string.
        String sql = getConfig().getString("converter.vas_id", "");
        List<String> allIdListForVas = null;
        try {
            allIdListForVas = JdbcQueryHelper.query(conn, VASID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    stmt.setString(1, currDate);
                }
            });
        } catch (Exception e) {
            logger.error("[Exception]:query VasIds faild!");
            throw new DMCConverterException("0006", e);
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func[VasConverter.getAllId]");
        }
        // Unlike searchId, an empty result gives null rather than an empty collection, and
        // duplicate ids collapse into one set entry.
        return null != allIdListForVas && !allIdListForVas.isEmpty() ? new HashSet<String>(allIdListForVas) : null;
    }
    
    
    @Override
    public List<String> getExpireIds(Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func[VasConverter.getExpireIds]");
        }
        String sql = getConfig().getString("converter.vas_expire", "");
        List<String> expireIdsForVas = null;
        try {
            expireIdsForVas = JdbcQueryHelper.query(conn, VASID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    stmt.setString(1, currDate);
                }
            });
        } catch (Exception e) {
            logger.error("[Exception]:getExpireIds faild!");
            throw new DMCConverterException("0006", e);
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func[VasConverter.getExpireIds]");
        }
        // The list is returned as the helper produced it, without the empty-to-null or set
        // conversion that getAllId applies, so duplicates stay.
        return expireIdsForVas;
    }

    @Override
    public List<VAS> load(List<String> idList, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func[VasConverter.load]");
        }
        List<VAS> vases = new ArrayList<VAS>();
        VAS vas = null;
        for (String id : idList) {
            vas = convert2Vas(id, conn);
            // The relation fillers bind vas.getContentId(), so they can only run once the main row
            // has been converted.
            if (vas != null) {
                fillVasAreas(vas, conn);
                fillVasServices(vas, conn);
                fillVASPosters(vas, conn);
                fillPublishRelation(vas, conn);
                // The mixed-content SQL is resolved here and passed in, while
                // fillLayoutContentRelation works from the connection and the bean alone.
                String sql = getConfig().getString("converter.vas_contentIndexs", "");
                fillLayoutContentRelation(conn, vas);
                fillMixedContent(conn, vas, sql);

                vases.add(vas);
            }
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func[VasConverter.load]");
        }
        return vases;
    }
    

    /**
     * Parameter 1 is the current time and parameter 2 is the id, so the configured statement must
     * place the time placeholder first. When several rows match, only the first is used, and no
     * row gives null.
     */
    protected VAS convert2Vas(final String id, Connection conn) {
        String sql = getConfig().getString("converter.vas", "");
        List<VAS> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, VAS_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    stmt.setString(1, currDate);
                    stmt.setString(2, id);
                }
            });
        } catch (Exception e) {
            logger.error("[Exception]:query Vas faild!");
            throw new DMCConverterException("0006", e);
        }
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }
    
    //填充栏目
    private void fillVasAreas(final VAS vas, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func: fillVasAreas");
        }
        // The area statement takes a single parameter, the content id bound as a string.
        String sql = getConfig().getString("converter.vas_area", "");
        List<String> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, AREA_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, vas.getContentId());
                }
            });
            if (null != retList && !retList.isEmpty()) {
                // Area ids are sorted as strings, so "10" comes before "9". When there are none,
                // the area ids are left unset.
                Collections.sort(retList);
                vas.setAreaIds(retList.toArray(new String[retList.size()]));
            }
        } catch (Exception e) {
            logger.error("[Exception]:query VasAreas faild!");
            throw new DMCConverterException("0006", e);
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func: fillVasAreas");
        }
    }
    //填充产品包
    private void fillVasServices(final VAS vas, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func: fillVasServices");
        }
        String sql = getConfig().getString("converter.vas_service", "");
        List<String> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, SERVICE_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, vas.getContentId());
                }
            });
            if (!retList.isEmpty()) {
                // Service ids keep the order the query returned them in; unlike area ids, they are
                // not sorted.
                vas.setServiceIds(retList.toArray(new String[retList.size()]));
            }
        } catch (Exception e) {
            logger.error("[Exception]:query VasServices faild!");
            throw new DMCConverterException("0006", e);
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func: fillVasServices");
        }
    }
    //填充海报
    private void fillVASPosters(final VAS vas, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func: fillVASPosters");
        }
        String sql = getConfig().getString("converter.vas_poster", "");
        try {
            Map<String, Map<String, List<String>>> posterMap = JdbcQueryHelper.singleQuery(conn, POSTER_RELA_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, vas.getContentId());
                        }
                    });
            // The poster map is assigned directly from the single-row query, without the emptiness
            // check the other fillers use.
            vas.setPosters(posterMap);
        } catch (Exception e) {
            logger.error("[Exception]:query VasPosters faild!");
            throw new DMCConverterException("0006", e);
        }
        if (logger.isDebugEnable()) {
            logger.debug("Exit func: fillVASPosters.");
        }
    }
    //填充发布渠道
    private void fillPublishRelation(final VAS vas, Connection conn) {
        if (logger.isDebugEnable()) {
            logger.debug("Enter func [fillPublishRelation]");
        }
        String sql = getConfig().getString("converter.vas_publish", "");
        try {
            List<PublishRelation> publishRelationList = JdbcQueryHelper.query(conn, CATEGORY_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // The id is bound as an int here, so a non-numeric content id makes parseInt
                    // throw; the catch below then wraps that as code "0006".
                    stmt.setInt(1, Integer.parseInt(vas.getContentId()));
                }
            });
            if (null != publishRelationList && !publishRelationList.isEmpty()) {
                vas.setPublishRelations(publishRelationList.toArray(new PublishRelation[publishRelationList.size()]));
                // The publish flag is set to 1 only when at least one publish relation exists;
                // otherwise it keeps whatever value the bean already had.
                vas.setPblFlag(1);
            }
            if (logger.isDebugEnable()) {
                logger.debug("Exit func [fillPublishRelation]");
            }
        } catch (Exception e) {
            logger.error("[Exception]:fillPublishRelation faild!");
            throw new DMCConverterException("0006", e);
        }
    }

    /**
     * fatchVases must run first, because each later step attaches its rows to beans already in
     * vasMap. The callback then receives the beans in HashMap iteration order, not id order.
     * SQLException and the callback's own exception X reach the caller unwrapped, unlike the
     * per-id path.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, final DataConverter.FatchCallback<VAS, X> callback)
                    throws SQLException, X {
        final Map<String, VAS> vasMap = new HashMap<String, VAS>();
        fatchVases(conn, range, vasMap);
        fatchVasAreas(conn, range, vasMap);
        fatchVasServices(conn, range, vasMap);
        fatchVasPosters(conn, range, vasMap);
        fatchVasPublishRelations(conn, range, vasMap);
        fatchVasLayoutRelations(conn, range, vasMap);
        fatchVasMixedContents(conn, range, vasMap);
        for (VAS vas : vasMap.values()) {
            callback.doWithEntity(vas);
        }
    }

    public Zone getIdZone(Connection conn) throws SQLException {
      String sql = getConfig().getString("converter.vas_zone", "");
      // Uses the "converter.vas_zone" statement with the current-time parameter built by the
      // parent class.
      return getIdZoneBySql(conn, sql, buildCurrentTimeParameter());
    }

    private void fatchVases(Connection conn, Zone.Range range, final Map<String, VAS> vasMap) throws SQLException {
        String sql = getConfig().getString("converter.vas_fatch", "");
        // Null beans are dropped, and a second row with the same entity id replaces the first in
        // vasMap.
        fatchEntities(conn, sql, buildParameterByTimeAndRange(range), new DataConverter.FatchCallback<VAS, RuntimeException>() {
            @Override
            public void doWithEntity(VAS vas) throws RuntimeException {
                if (null != vas) {
                    vasMap.put(vas.getEntityId(), vas);
                }
            }
        }, SINGLE_VAS_CONVERTER);
    }

    /**
     * Each of these relation steps differs only in its configuration key and in the parent helper
     * that merges the rows into vasMap.
     */
    private void fatchVasAreas(Connection conn, Zone.Range range, Map<String, VAS> vasMap) throws SQLException{
        String sql = getConfig().getString("converter.vas_area_fatch","");
        fatchContentAreas(conn, sql, range, vasMap);    
    }

    private void fatchVasServices(Connection conn, Zone.Range range, Map<String, VAS> vasMap) throws SQLException{
        String sql = getConfig().getString("converter.vas_service_fatch","");
        fatchContentServices(conn, sql, range, vasMap);
    }
    
    private void fatchVasPosters(Connection conn, Zone.Range range, Map<String, VAS> vasMap) throws SQLException{
        String sql = getConfig().getString("converter.vas_poster_fatch","");
        fatchContentPosters(conn, sql, range, vasMap);
    }
    
    private void fatchVasPublishRelations(Connection conn, Zone.Range range, Map<String, VAS> vasMap) throws SQLException{
        String sql = getConfig().getString("converter.vas_publish_fatch","");
        fatchContentPublishRelations(conn, sql, range, vasMap);
    }
    
    private void fatchVasLayoutRelations(Connection conn, Zone.Range range, Map<String, VAS> vasMap) throws SQLException{
        String sql = getConfig().getString("converter.vas_layout_fatch","");
        fatchContentLayouts(conn, sql, range, vasMap);
    }
    
    private void fatchVasMixedContents(Connection conn, Zone.Range range, Map<String, VAS> vasMap) throws SQLException{
        String sql = getConfig().getString("converter.vas_contentIndexs_fatch","");
        fatchContentMixedRelations(conn, sql, range, vasMap);
    }
}
