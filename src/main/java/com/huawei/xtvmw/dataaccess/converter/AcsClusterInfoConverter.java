/*
 * Loads ACS cluster records into AcsClusterInfo beans and attaches the area ids linked to each
 * cluster. On the per-id path, load calls converter2AcsClusterInfo for each id; that runs one
 * cluster query, then fillAreas runs one area query and sorts its result. On the bulk path, fatch
 * first collects the clusters of a range into a map keyed by entity id. fatchAreas then runs a
 * second query over the same range, groups area ids by clusterid and attaches each group. Only
 * after that is the callback called for each cluster. That order matters, because areas can only
 * be attached to clusters already in the map.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.AcsClusterInfo;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.SortedTreeList;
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
 * 
 * 多ACS集群
 * 
 */

public class AcsClusterInfoConverter extends Converter<AcsClusterInfo> {

    /**
     * Maps the id, description, main and backup IP, and the two DB connection columns. Areas are
     * not read here; fillAreas or fatchAreas fill them in later.
     */
    private static final JdbcQueryHelper.ObjectConverter<AcsClusterInfo> SINGLE_AcsClusterInfo_CONVERTER = new JdbcQueryHelper.ObjectConverter<AcsClusterInfo>() {

        @Override
        public AcsClusterInfo convert(ResultSet rs) throws SQLException {

            AcsClusterInfo info = new AcsClusterInfo();

            int id = rs.getInt("id");
            info.setId(id);

            String desc = rs.getString("cluster_des");
            info.setDesc(desc);

            String mainip = rs.getString("mainip");
            info.setMainIp(mainip);

            String backupip = rs.getString("backupip");
            info.setBackUpIp(backupip);

            String userDbconn = rs.getString("userdbconn");
            info.setUserDBConn(userDbconn);

            String personalDbconn = rs.getString("personaldbconn");
            info.setPersonalDBConn(personalDbconn);

            return info;
        }
    };

    /**
     * Refers to logger, which is declared further down. This still works because convert only runs
     * at query time, after class initialisation has set logger.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> AREA_RELA_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {

            String areaId = rs.getString("areaid");
            if (logger.isDebugEnable()) {
				logger.debug("content areaId:"+areaId);
			}

            return areaId;
        }
    };
    
    /**
     * Wrapped form of the row mapper, used by the singleQuery in converter2AcsClusterInfo.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<AcsClusterInfo> AcsClusterInfo_ALL_CONVERTER= singleQueryConverter(SINGLE_AcsClusterInfo_CONVERTER);
    
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> AcsClusterInfo_ID_CONVERTER= new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        
        @Override
        public String convert(ResultSet rs) throws SQLException {
            
            return rs.getString("id");
        }
    };
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(AcsClusterInfoConverter.class);

    /**
     * The id is parsed with Integer.parseInt inside setParameter. A non-numeric id such as "a1"
     * therefore throws inside the try and comes out as code "0061". A failure in fillAreas,
     * already wrapped as "0004", is caught by the same catch and wrapped again as "0061".
     */
    private AcsClusterInfo converter2AcsClusterInfo(final String id,Connection conn) {
        
        if(logger.isDebugEnable()){
            logger.debug("Enter func [converter2AcsClusterInfo]");
        }
        
        String sql = getConfig().getString("converter.acscluster_load", "");
        try {
            AcsClusterInfo acsClusterInfo = JdbcQueryHelper.singleQuery(conn, AcsClusterInfo_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    
                    stmt.setInt(1, Integer.parseInt(id));
                }
            });
            
            if(logger.isDebugEnable()){
                logger.debug("Exit func [converter2AcsClusterInfo]");
            }
            
            // Areas are only loaded for a cluster that was found. A missing id returns null, and
            // load drops it.
            if (acsClusterInfo != null) {
                fillAreas(acsClusterInfo,conn);
            }

            return acsClusterInfo;
        } catch (Exception e) {
            
            logger.error("[Exception]:converter2AcsClusterInfo faild!");
            throw new DMCConverterException("0061", e);
        }
    }

    /**
     * Sets the areas for one cluster from a query whose single placeholder is bound to the
     * cluster's numeric id.
     */
    private void fillAreas(final AcsClusterInfo clusterInfo,Connection conn) {
        
        if(logger.isDebugEnable()){
            logger.debug("Enter func [fillAreas]");
        }
        
        String sql = getConfig().getString("converter.acscluster_loadarea", "");
        
        try{
            List<String> areaList = JdbcQueryHelper.query(conn, AREA_RELA_CONVERTER, sql,new JdbcQueryHelper.ParameterSetter() {
                
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    
                    stmt.setInt(1, clusterInfo.getId());
                }
            });
            
            // With no area rows, setAreas is never called, so the bean keeps whatever areas it
            // already had. Collections.sort orders the strings as text: for example, "10", "9",
            // "2" sorts to "10", "2", "9".
            if (!areaList.isEmpty()) {
                //根据areaId升序排序
                Collections.sort(areaList);
                
                clusterInfo.setAreas(areaList.toArray(new String[areaList.size()]));
            }
            
            if(logger.isDebugEnable()){
                logger.debug("Exit func [fillAreas]");
            }
        }catch(Exception e){
            
            logger.error("[Exception]:query acscluster-Area faild!");
            throw new DMCConverterException("0004",e);
        }
    }

    /**
     * Collects every cluster in the range into clusterMap keyed by getEntityId. If a later row has the
     * same key, it replaces the earlier one.
     */
    private void fatchAcsClusters(Connection conn, final Zone.Range range,
            final Map<String, AcsClusterInfo> clusterMap) throws SQLException {

        String sql = getConfig().getString("converter.acscluster_fatch", "");
        fatchEntities(conn, sql, new JdbcTemplate.ParameterFeeder() {

            public void setParameter(PreparedStatement stmt) throws SQLException {

                // The range start and end offsets fill the query's two placeholders.
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
            }
        }, new DataConverter.FatchCallback<AcsClusterInfo, RuntimeException>() {

            @Override
            public void doWithEntity(AcsClusterInfo cluster) throws RuntimeException {

                // Null rows are skipped, so they never enter the map.
                if (null != cluster) {
                    clusterMap.put(cluster.getEntityId(), cluster);
                }
            }
        }, SINGLE_AcsClusterInfo_CONVERTER);
    }

    /**
     * Reads the whole result set in one callback and builds a sorted list of area ids for each
     * clusterid, using CommonUtils.toComparator. It then attaches each list to the cluster in
     * contentMap with the same key. A group whose clusterid text matches no key in contentMap is
     * discarded. A cluster with no area rows keeps its areas untouched.
     */
    protected void fatchAreas(Connection conn, String sql, final Zone.Range range,
            final Map<String, AcsClusterInfo> contentMap) throws SQLException {

        final Map<String, List<String>> areaMap = new HashMap<String, List<String>>();

        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {

            @SuppressWarnings("unchecked")
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {

                while (rs.next()) {

                    String clusterid = rs.getString("clusterid");
                    List<String> areaList = null;
                    if ((areaList = areaMap.get(clusterid)) == null) {

                        // SortedTreeList is created as a raw type, which is why the unchecked
                        // warning is suppressed above.
                        areaList = new SortedTreeList(CommonUtils.toComparator());
                        areaMap.put(clusterid, areaList);
                    }

                    areaList.add(rs.getString("areaid"));
                }

                return null;
            }
        });

        for (Map.Entry<String, List<String>> entry : areaMap.entrySet()) {

            List<String> areaList = entry.getValue();
            AcsClusterInfo content = contentMap.get(entry.getKey());
            if (null != areaList && null != content) {

                content.setAreas(areaList.toArray(new String[areaList.size()]));
            }
        }
    }

    @Override
    public Set<String> getAllId(Connection conn) {
        
        if(logger.isDebugEnable()){
            logger.debug("Enter func [getAllId]");
        }
        
        String sql = getConfig().getString("converter.acscluster_loadall", "");
        
        try{
            List<String> tempList = JdbcQueryHelper.query(conn, AcsClusterInfo_ID_CONVERTER,sql,
                    new JdbcQueryHelper.ParameterSetter(){

                        // The converter.acscluster_loadall query takes no parameters, so nothing
                        // is bound.
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }

            });
            
            if(logger.isDebugEnable()){
                logger.debug("Exit func [getAllId]");
            }
            
            // Returns null rather than an empty set when no ids are found, so callers must check
            // for null.
            return (null != tempList && !tempList.isEmpty())?new HashSet<String>(tempList):null;

        }catch (Exception e) {
            
            logger.error("[Exception]:get all-EPGTemplateNames faild!");
            throw new DMCConverterException("0018", e);
        }
    }

    @Override
    public List<AcsClusterInfo> load(List<String> idList,Connection conn) {
        
        if(logger.isDebugEnable()){
            logger.debug("Enter func [load]");
        }

        // A null or empty idList gives an empty list, not null; this differs from getAllId's empty
        // case.
        if (CollectionUtils.isEmpty(idList)) {
            return new ArrayList<AcsClusterInfo>(0);
        }

        List<AcsClusterInfo> list = new ArrayList<AcsClusterInfo>(idList.size());

        // Each element is turned into a string with String.valueOf before it is looked up.
        for (Object id : idList) {

            AcsClusterInfo AcsClusterInfo = converter2AcsClusterInfo(String.valueOf(id),conn);
            if (null != AcsClusterInfo) {
                list.add(AcsClusterInfo);
            }
        }
        
        if(logger.isDebugEnable()){
            logger.debug("Exit func [load]");
        }
        
        return list;
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<AcsClusterInfo, X> callback)
            throws SQLException, X {

        Map<String, AcsClusterInfo> clusterMap = new HashMap<String, AcsClusterInfo>();
        // Clusters must be loaded first, because fatchAreas only attaches areas to keys already in
        // clusterMap.
        fatchAcsClusters(conn, range, clusterMap);
        
        String sql = getConfig().getString("converter.acscluster_area", "");
        fatchAreas(conn, sql, range, clusterMap);

        // The callback sees clusters in HashMap iteration order, not in id order. An exception
        // thrown by the callback stops delivery of the remaining clusters.
        for (AcsClusterInfo cluster : clusterMap.values()) {
            callback.doWithEntity(cluster);
        }
    }

    public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.acscluster_zone", "");
        // The zone query is run with no bound parameters.
        return getIdZoneBySql(conn, sql);
    }

}
