/*
 * Builds Area entities from SQL statements read from configuration, either per id through load or
 * in bulk over a Zone.Range through fatch. load runs a chain of queries for each area: the base
 * row, then every descendant id walked one query at a time, then the ancestor chain merged with
 * those ids into relation ids, then the direct children that replace the descendant list, and
 * finally layer, leaf and parent data. fatch reads the base rows into a map keyed by entity id and
 * then runs one bulk query per step, expanding parent and child maps in memory in the same order.
 * In both paths the relation step must run after the descendant step and before the direct-child
 * step, because it reads childIds before they are overwritten. getAllId and the per-area steps of
 * load rethrow every exception as DMCConverterException with code 0017.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Area;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 功能描述:Area对象Converter
 */
public class AreaConverter extends Converter<Area>
{

    private static XtvLogger log = XtvLoggerFactory.getLogger(AreaConverter.class);
    
    /**
     * 单个Area转换类
     */
    private static final JdbcQueryHelper.ObjectConverter<Area> SINGLE_AREA_CONVERTER = new JdbcQueryHelper.ObjectConverter<Area>()
    {
        
        // Maps the current row only, without calling rs.next, so the caller must position the
        // cursor. areaid must hold a numeric string or Integer.valueOf throws
        // NumberFormatException. Both the single-id query and the bulk fatchArea use this
        // converter.
        @Override
        public Area convert(ResultSet rs) throws SQLException
        {
            Area area= new Area();
            String areaId = rs.getString("areaid");
            String foreignSN = rs.getString("foreignSN");
            double scale = rs.getDouble("scale");
            String areaname = rs.getString("areaname");
            area.setId(Integer.valueOf(areaId));
            area.setForeignSn(foreignSN);
            area.setName(areaname);
            area.setScale(scale);
            return area;
        }
    };
    
    /**
     * AreaId转换类
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> AREA_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            // Reads one id per row; getAllId gathers the ids produced by this converter into a
            // list.
            return rs.getString("areaid");
        }
    };
    /**
     * 查询单个Area，将结果集通过SINGLE_AREA_CONVERTER转换为Area
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Area> AREA_ALL_CONVERTER = 
            singleQueryConverter(SINGLE_AREA_CONVERTER);

    /**
     * 功能描述 查询子area
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<List<String>> AREA_SON_CONVERTER  = 
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<List<String>>()
    {

        // Drains the whole result set into a list, so it returns an empty list rather than null
        // when no rows match. It serves fillSonIds for direct children and each level of the
        // descendant walk in fillChildIds.
        @Override
        public List<String> convert(ResultSet rs) throws SQLException
        {
            List<String> sonList = new LinkedList<String>();
            while(rs.next())
            {
                String areaid = rs.getString("areaid");
                sonList.add(areaid);
            }   
            return sonList;
        }
    };
    
    /**
     * 功能描述 查询其他信息，结果写入预先通过set设置的Area
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Area> AREA_OTHER_CONVERTER = 
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<Area>()
    {
        
        @Override
        public void set(Area t) {
            super.set(t);
        }
        
        // Writes into the Area handed over through set, which fillOtherInformations does inside
        // its parameter setter before any row is read. The parent id is reset to -1 first, so an
        // area with no row ends with parent -1 and unchanged leaf and layer; with several rows the
        // last row wins. isleaf equal to 1 means leaf, and any other value means not a leaf.
        @Override
        public Area convert(ResultSet rs) throws SQLException
        {
            get().setParentId(-1);
            while(rs.next())
            {
                int layerid = rs.getInt("layerid");
                int parentId = rs.getInt("fatherareaid");
                boolean leaf = (1==rs.getInt("isleaf"))?(true):(false);
                get().setLeaf(leaf);
                get().setLayerId(layerid);
                get().setParentId(parentId);
            }   
            return get();
        }
    };
    
    /**
     * 功能描述 查询父area的变量，无结果时返回"-1"
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> AREA_AREA_CONVETER = 
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {

        // Keeps the fatherAreaID of the last row read, so with several rows the last one wins.
        // With no rows the result is "-1", which fillRelationAreaIds takes as having reached the
        // root.
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            String defaultArea = "-1";
            while(rs.next())
            {
                defaultArea = rs.getString("fatherAreaID");
            }   
            return defaultArea;
        }
    };
    
    /**
     * Runs the area_id statement, which binds no parameters, hence the empty setter. Returns null
     * rather than an empty set when nothing comes back; otherwise it returns a HashSet, which
     * drops duplicate ids. Any failure is logged and rethrown with code 0017.
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        if (log.isDebugEnable()) 
        {
            log.debug("Enter func [getAllId]");
        }
        final String sql = getConfig().getString("converter.area_id", "");
        try {
            List<String> areaIdList = JdbcQueryHelper.query(conn, 
                    AREA_ID_CONVERTER, sql , new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
            
            if (log.isDebugEnable()) 
            {
                log.debug("Exit func [getAllId]");
            }
            return ((null == areaIdList) || (areaIdList.size() == 0))?(null):(new HashSet<String>(areaIdList));
        } catch (Exception e) {
            log.error("[Exception]:getAll areadid faild!");
            throw new DMCConverterException("0017",e);
        } 
    }


    /**
     * Builds each requested area in turn and skips ids whose base query gives null, so the result
     * may be shorter than idList. The fill calls must keep this order: fillRelationAreaIds reads
     * the self-plus-descendant ids that fillChildIds stores, and fillSonIds then replaces childIds
     * with direct children only.
     */
    @Override
    public List<Area> load(List<String> idList, Connection conn)
    {
        if (log.isDebugEnable()) 
        {
            log.debug("Enter func [load]");
        }
        final List<Area> areaList = new LinkedList<Area>();
        for(String areaId : idList)
        {
            Area area = converter2Area(conn, areaId +"");
            if (null != area) 
            {
                fillChildIds(area, conn);
                fillRelationAreaIds(area, conn);
                fillSonIds(area, conn);
                fillOtherInformations(area, conn);
                areaList.add(area);
            }
        }   
        if (log.isDebugEnable()) 
        {
            log.debug("Exit func [load]");
        }
        return areaList;
    }
    /**
     * 功能描述 填充直接子Area列表
     * @param area 待填充的Area
     * @param conn 数据库连接
     */
    private void fillSonIds(final Area area, final Connection conn)
    {
        // Binds the area id as an int and stores the direct children. Because changeToIntArray
        // maps an empty result to null, a leaf area ends load with null childIds.
        if (log.isDebugEnable()) 
        {
            log.debug("Enter func [fillSonIds]");
        }
        String sql = getConfig().getString("converter.area_son", "");
        List<String> sonList = null;
        try {
            sonList = JdbcQueryHelper.singleQuery(conn,
                    AREA_SON_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            stmt.setInt(1, area.getId());
                        }
                    });
            int[] sonArray = changeToIntArray(sonList);
            area.setChildIds(sonArray);
            if (log.isDebugEnable()) 
            {
                log.debug("Exit func [fillSonIds]");
            }
        } catch (Exception e) {
            log.error("[Exception]:fillSonIds faild!");
            throw new DMCConverterException("0017",e);
        } 
    }

    /**
     * Parses each id string with Integer.valueOf, e.g. ["4","7"] gives {4, 7}. A null or empty
     * list gives null, not an empty array.
     */
    private int[] changeToIntArray(List<String> sonList)
    {
        if((null == sonList) || (sonList.isEmpty()))
        {
            return null;
        }
        int[] tmpArray = new int[sonList.size()];
        for(int i = 0; i < sonList.size(); i++)
        {
            tmpArray[i] = Integer.valueOf(sonList.get(i));
        }
        return tmpArray;
    }
    /**
     * 功能描述 填充父Area列表及关联Area列表
     * @param ar 待填充的Area
     * @param conn 数据库连接
     */
    private void fillRelationAreaIds(
            final Area ar, final Connection conn)
    {   
        if (log.isDebugEnable()) 
        {
            log.debug("Enter func [fillRelationAreaIds]");
        }
        String sql = getConfig().getString("converter.area_relation", "");
        
        // A StringBuffer gives the anonymous parameter setter a final reference whose contents
        // change each round, so every query binds the id reached by the previous one.
        final   StringBuffer areaId = new  StringBuffer(String.valueOf(ar.getId()));
        String parentAreaId = null;
        // areaSet starts with the area itself, so fatherIds and relation ids always include the
        // area's own id. fatherSet is a TreeSet of strings, so it sorts as text, e.g. "-1", "1",
        // "3", "5".
        Set<Integer> areaSet = new HashSet<Integer>();
        Set<String> fatherSet = new TreeSet<String>();
        areaSet.add(ar.getId());
        try 
        {
            // 逐级向上查询父区域，直到根区域("-1"或"-2")
            do 
            {
                // Each round asks for the parent of the current id and adds it, including the
                // final "-1" or "-2". Example: area 5 with parent 3, whose parent is 1, whose
                // lookup yields "-1", gives areaSet {5, 3, 1, -1}.
                parentAreaId = JdbcQueryHelper.singleQuery(conn,
                        AREA_AREA_CONVETER, sql, new JdbcQueryHelper.ParameterSetter()
                        {
                            
                            @Override
                            public void setParameter(PreparedStatement stmt) throws SQLException
                            {
                                stmt.setString(1, areaId.toString());
                            }
                        });
                areaSet.add(Integer.valueOf(parentAreaId));
                // The end index is the capacity, which is never below the length, so the whole
                // buffer is replaced by the parent id.
                areaId.replace(0, areaId.capacity(), parentAreaId);
            }while(!(parentAreaId.equals("-1")) && !(parentAreaId.equals("-2")));
            
            for(int element : areaSet)
            {
                fatherSet.add(String.valueOf(element));
            }
            // areaSet is never empty, so the one-slot array passed to toArray only sets the
            // element type, and the result holds exactly the set's elements.
            ar.setFatherIds(fatherSet.toArray(new String[1]));
            Integer[] fatherArray = areaSet.toArray(new Integer[1]);
            // childIds here are the self-plus-descendant ids stored by fillChildIds, which always
            // sets a non-null array, so appendArray gets both inputs.
            int[] sonArray = ar.getChildIds();
            String[] totalArray = appendArray(fatherArray, sonArray);
            ar.setRelationAreaIds(totalArray);
            if (log.isDebugEnable()) 
            {
                log.debug("Exit func [fillRelationAreaIds]");
            }
        } catch (Exception e) {
            log.error("[Exception]:fillRelationAreaIds faild!");
            throw new DMCConverterException("0017",e);
        } 
        
    }
    /**
     * Unboxes the ancestor ids, joins them with the child ids and drops duplicates through a
     * HashSet of strings, so the order of the result is undefined. For example, {5, 3, 1, -1} with
     * {5, 8} gives the five strings 5, 3, 1, -1 and 8 in any order.
     */
    private static String[] appendArray(Integer[] fatherArray, int[] sonArray)
    {
        int[] tmpfatherArray = new int[fatherArray.length];
        for(int i = 0; i < fatherArray.length; i++)
        {
            tmpfatherArray[i] = fatherArray[i];
        }
        fatherArray=null;
        int[] tmpArray = new int[tmpfatherArray.length + sonArray.length];
        System.arraycopy(tmpfatherArray, 0, tmpArray, 0, tmpfatherArray.length);
        System.arraycopy(sonArray, 0, tmpArray, tmpfatherArray.length, sonArray.length);
        Set<String> arraySet = new HashSet<String>();
        for(int element: tmpArray)
        {
            arraySet.add(String.valueOf(element));
        }
        return arraySet.toArray(new String[1]);
    }
    /**
     * 功能描述 填充其他信息
     * @param area 待填充的Area
     * @param conn 数据库连接
     */
    private void fillOtherInformations(final Area area, final Connection conn)
    {
        if (log.isDebugEnable()) 
        {
            log.debug("Enter func [fillOtherInformations]");
        }
        String sql = getConfig().getString("converter.area_djother", "");
        try {
            JdbcQueryHelper.singleQuery(conn,
                    AREA_OTHER_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                    {
                        
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            // The target Area is handed to the shared static converter just before
                            // the id is bound, so its convert call writes into this area. The
                            // return value of singleQuery is not kept because the area is filled
                            // in place.
                            AREA_OTHER_CONVERTER.set(area);
                            stmt.setInt(1, area.getId());
                        }
                    });
            if (log.isDebugEnable()) 
            {
                log.debug("Exit func [fillOtherInformations]");
            }
        } catch (Exception e) {
            log.error("[Exception]:fillOtherInformations faild!");
            throw new DMCConverterException("0017",e);
        } 
        
    }
    /**
     * 功能描述 填充自身及所有下级Area的id列表
     * @param area 待填充的Area
     * @param conn 数据库连接
     */
    private void fillChildIds(final Area area, final Connection conn)
    {   
        if (log.isDebugEnable()) 
        {
            log.debug("Enter func [fillChildIds]");
        }
        // The descendant walk uses the area_childarea statement and binds ids as strings, whereas
        // fillSonIds binds an int.
        String sql = getConfig().getString("converter.area_childarea", "");
        List<String> sonList = null;
        final   StringBuffer areaId = new StringBuffer(String.valueOf(area.getId()));
        final Set<String> areaSet = new HashSet<String>();
        final Set<String> areaSetBack = new HashSet<String>();
        areaSet.add(areaId.toString());
        Iterator<String> iterator = null;
        try {
            // areaSetBack保存待查询子区域的id
            do 
            {
                // On the first pass the pending set is empty, so the query asks for the area's own
                // children. Each later pass takes one pending id, removes it and queries that id's
                // children.
                iterator = areaSetBack.iterator();
                if(iterator.hasNext())
                {
                    String id  = iterator.next();
                    areaId.replace(0, areaId.capacity(), id);
                    iterator.remove();
                }
                sonList = JdbcQueryHelper.singleQuery(conn,
                        AREA_SON_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                        {
                            
                            @Override
                            public void setParameter(PreparedStatement stmt) throws SQLException
                            {
                                stmt.setString(1, areaId.toString());
                            }
                        });
                // Children go both into the result and into the pending set, and the loop ends
                // once no id awaits a query. Example: area 1 with children 2 and 3, where 2 has
                // child 4, queries 1, then 2, 3 and 4 in set order, and ends with {1, 2, 3, 4}.
                if(!(sonList.isEmpty()))
                {
                    areaSet.addAll(sonList);
                    areaSetBack.addAll(sonList);
                }
            }while(!(areaSetBack.isEmpty()));
            // The result includes the area itself, so childIds is never empty here. Every returned
            // id must parse as an integer.
            String[] array = areaSet.toArray(new String[areaSet.size()]);
            int[] intArray = new int[array.length];
            for(int i = 0; i < array.length; i++)
            {
                intArray[i] = Integer.valueOf(array[i]);
            }
            area.setChildIds(intArray);
            if (log.isDebugEnable()) 
            {
                log.debug("Exit func [fillChildIds]");
            }
        } catch (Exception e) {
            log.error("[Exception]:fillChildIds faild!");
            throw new DMCConverterException("0017",e);
        } 
    }
    /**
     * 功能描述 按id查询Area
     * @param conn 数据库连接
     * @param areaId Area的id
     * @return 查询到的Area
     */
    private Area converter2Area(final Connection conn, final String areaId)
    {

        if (log.isDebugEnable()) 
        {
            log.debug("Enter func [converter2Area]");
        }
        String sql = getConfig().getString("converter.area", "");
        try {
            Area area = JdbcQueryHelper.singleQuery(conn, AREA_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // parseInt throws NumberFormatException on a non-numeric id, and the catch
                    // below turns that into DMCConverterException in the same way as any SQL
                    // failure.
                    stmt.setInt(1, Integer.parseInt(areaId));
                }
            });
            if (log.isDebugEnable()) 
            {
                log.debug("Exit func [converter2Area]");
            }
            return area;
        } catch (Exception e) {
            log.error("[Exception]:converter2Area faild!");
            throw new DMCConverterException("0017",e);
        }
    }

    /**
     * Fills a map with every area in the range, then adds data with one bulk query per step in the
     * same order as load. Each area goes to the callback only after all steps finish, so the
     * callback sees fully built entities, in unspecified HashMap order. SQLException from any step
     * propagates unwrapped, and an exception from the callback stops the remaining areas.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, 
            DataConverter.FatchCallback<Area, X> callback) throws SQLException, X
    {
        
        Map<String, Area> areaMap = new HashMap<String, Area>();
        fatchArea(conn, range, areaMap);
        fatchChildIds(conn, range, areaMap);
        fatchRelationIds(conn, range, areaMap);
        fatchSonIds(conn, range, areaMap);
        fatchOtherInfos(conn, range, areaMap);
        
        if (!areaMap.isEmpty())
        {
            for (Area area : areaMap.values())
            {
                callback.doWithEntity(area);
            }
        }
        
    }

    /**
     * Computes the id Zone from the area_zone statement through the inherited helper.
     */
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.area_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }

    /**
     * Maps each row in the range with the same single-row converter as the id path and keys the
     * map by getEntityId, so a repeated id keeps the last area read. Later steps parse these keys
     * as integers.
     */
    private void fatchArea(Connection conn, Zone.Range range, final Map<String, Area> areaMap) throws SQLException
    {

        String sql = getConfig().getString("converter.area_fatch", "");
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<Area, RuntimeException>()
        {
            
            @Override
            public void doWithEntity(Area t) throws RuntimeException
            {
                areaMap.put(t.getEntityId(), t);
            }
        }, SINGLE_AREA_CONVERTER);

    }

    
    /**
     * Recursively collects every id reachable from areaId through the map, not including areaId
     * itself. For example, {1:{2,3}, 2:{4}} from 1 gives {2, 3, 4}, and an id with no entry gives
     * an empty set, never null. With a parent-to-children map it yields descendants, and with a
     * child-to-parents map it yields ancestors.
     */
    private Set<Integer> getExtendIds(Integer areaId, Map<Integer, Set<Integer>> exs)
    { 
        Set<Integer> ret = new HashSet<Integer>();
        Set<Integer> v = exs.get(areaId);
        if (null != v)
        {
            for (Integer id : v)
            {
                ret.add(id);
                ret.addAll(getExtendIds(id, exs));
            }
        }
        return ret;
    }

    private void fatchChildIds(Connection conn, Zone.Range range, final Map<String, Area> areaMap) throws SQLException
    {
        
        // Keyed by parent id, with each value holding that parent's direct children; column 1 is
        // the area id and column 2 its parent.
        final Map<Integer, Set<Integer>> childrens = new HashMap<Integer, Set<Integer>>();
        
        String sql = getConfig().getString("converter.area_childarea_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>()
        {
            
            @Override
            public Void doWithResultSet(ResultSet rs) throws RuntimeException, SQLException
            {

                while (rs.next())
                {
                    int areaId = rs.getInt(1);
                    int parentId = rs.getInt(2);
                    
                    Set<Integer> childSet = childrens.get(parentId);
                    if (null == childSet)
                    {
                        childSet = new HashSet<Integer>();
                        childrens.put(parentId, childSet);
                    }   
                    childSet.add(areaId);

                }
                return null;
            }
        });
    
        // Each area gets all its descendants, excluding itself, unlike fillChildIds. An area
        // without children gets an empty array because getExtendIds never returns null.
        for (Map.Entry<String, Area> entry : areaMap.entrySet())
        {
            Integer id = Integer.valueOf(entry.getKey());
            Set<Integer> cs = getExtendIds(id, childrens);
            Area area = entry.getValue();
            if (null != cs && null != area)
            {
                Integer[] array = cs.toArray(new Integer[cs.size()]);
                int[] intArray = new int[array.length];
                for(int i = 0; i < array.length; i++)
                {
                    intArray[i] = array[i];
                }
                area.setChildIds(intArray);
            }
        }
        
    }
    
    private void fatchRelationIds(Connection conn, Zone.Range range, final Map<String, Area> areaMap) throws SQLException
    {
        
        // Keyed by child id, with each value holding its parents, so getExtendIds below yields
        // every ancestor.
        final Map<Integer, Set<Integer>> parents = new HashMap<Integer, Set<Integer>>();
        String sql = getConfig().getString("converter.area_relation_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>()
        {
            
            @Override
            public Void doWithResultSet(ResultSet rs) throws RuntimeException, SQLException
            {

                while (rs.next())
                {
                    Integer areaId = Integer.valueOf(rs.getInt(1));
                    Integer parentId = Integer.valueOf(rs.getInt(2));
                    
                    Set<Integer> parentSet = parents.get(areaId);
                    if (null == parentSet)
                    {
                        parentSet = new HashSet<Integer>();
                        parents.put(areaId, parentSet);
                    }   
                    parentSet.add(parentId);

                }
                return null;
            }
        });
        
        for (Map.Entry<String, Area> entry : areaMap.entrySet())
        {
            Integer id = Integer.valueOf(entry.getKey());
            Set<Integer> cs = getExtendIds(id, parents);

            Area area = entry.getValue();
            if (null != area)
            {   
                Set<String> fatherSet = new TreeSet<String>();
                // With no ancestor rows, fatherIds becomes just "-1" and the relation set gets -1
                // and the area itself. Otherwise fatherIds lists only the ancestors, sorted as
                // text, without the area's own id, unlike fillRelationAreaIds.
                if(cs.isEmpty())
                {
                    // 没有父区域时视自己为根区域
                    fatherSet.add(String.valueOf(-1));
                    cs.add(-1);
                    cs.add(area.getId());
                }
                else
                {
                    for(int element : cs)
                    {
                        fatherSet.add(String.valueOf(element));
                    }
                }
                area.setFatherIds(fatherSet.toArray(new String[1]));
                // childIds still hold the descendants from fatchChildIds here, because fatchSonIds
                // runs later. For example, area 5 with ancestors {3, 1} and descendants {7} gets
                // relation ids 1, 3, 5 and 7 in set order.
                if(null != area.getChildIds())
                {
                    for (int x : area.getChildIds())
                    {
                        cs.add(x);
                    }
                }

                cs.add(id);
                
                Integer[] array = cs.toArray(new Integer[cs.size()]);
                String[] strArray = new String[array.length];
                // 存储父子区域在RelationAreaIds中
                for(int i = 0; i < array.length; i++)
                {
                    strArray[i] = String.valueOf(array[i]);
                }
                area.setRelationAreaIds(strArray);
            }   
        }
    }


    private void fatchSonIds(Connection conn, Zone.Range range, final Map<String, Area> areaMap) throws SQLException
    {
        final Map<Integer, Set<Integer>> childrens = new HashMap<Integer, Set<Integer>>();
        
        String sql = getConfig().getString("converter.area_son_fatch", "");

        // 查询所有直接子区域
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>()
        {
            
            @Override
            public Void doWithResultSet(ResultSet rs) throws RuntimeException, SQLException
            {

                while (rs.next())
                {
                    Integer areaId = Integer.valueOf(rs.getInt(1));
                    Integer parentId = Integer.valueOf(rs.getInt(2));
                    
                    Set<Integer> childSet = childrens.get(parentId);
                    if (null == childSet)
                    {
                        childSet = new HashSet<Integer>();
                        childrens.put(parentId, childSet);
                    }   
                    // Ids -1 and -2 are never recorded as children, though their parent still gets
                    // an entry, which may stay empty.
                    if((-2 != areaId) && (-1 != areaId))
                    {
                        childSet.add(areaId);
                    }
                }
                return null;
            }
        });
    
        // Overwrites the descendant list with direct children only. An area with no parent entry
        // in this query keeps the value from fatchChildIds.
        for (Map.Entry<String, Area> entry : areaMap.entrySet())
        {
            Integer id = Integer.valueOf(entry.getKey());
            Set<Integer> cs = childrens.get(id);
            Area area = entry.getValue();
            if (null != cs && null != area)
            {
                Integer[] array = cs.toArray(new Integer[cs.size()]);
                int[] intArray = new int[array.length];
                for(int i = 0; i < array.length; i++)
                {
                    intArray[i] = array[i];
                }
                area.setChildIds(intArray);

            }
        }
   }

    private void fatchOtherInfos(Connection conn, Zone.Range range, final Map<String, Area> areaMap) throws SQLException
    {
        String sql = getConfig().getString("converter.area_djother_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>()
        {
            
            @Override
            public Void doWithResultSet(ResultSet rs) throws RuntimeException, SQLException
            {

                while (rs.next())
                {
                    // Rows are matched to areas by the areaID column text against the map keys.
                    // Rows for areas outside the map are ignored, and with several rows for one
                    // area the last wins. Unlike the load path, parentId is not reset to -1 for
                    // areas without a row.
                    String areaId = rs.getString("areaID");
                    Area area = areaMap.get(areaId);
                    if (null != area)
                    {
                        int layerid = rs.getInt("layerid");
                        int parentId = rs.getInt("fatherareaid");
                        boolean leaf = (1==rs.getInt("isleaf"))?(true):(false);
                        area.setLeaf(leaf);
                        area.setLayerId(layerid);
                        area.setParentId(parentId);
                    }
                }
                return null;
            }
        });
    }

}
