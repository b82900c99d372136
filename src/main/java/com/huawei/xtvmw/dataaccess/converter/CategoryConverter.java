/*
 * Loads category records from the database for the repository layer, by two paths. The per-id path
 * (load) reads each category's base row through conver2Catagory and then runs one call per
 * relation to attach areas, services, posters, layout links and user groups. The range path
 * (fatch) first puts every category of a Zone.Range into one shared map, then passes that same map
 * to each relation loader, and only then hands each entry to the callback. searchId, getAllId,
 * getExpireIds and getIdZone return category ids or an id zone instead of full objects. All SQL
 * text comes from configuration keys, and each time-filtered query binds the current time as a
 * yyyyMMddHHmmss string.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Category;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class CategoryConverter extends ContentConverter<Category>
{
    
    /**
     * 将数据库一行结果转化为Category实例，已过期的栏目返回null<br>
     */
    private static final JdbcQueryHelper.ObjectConverter<Category> SINGLE_CATEGORY_CONVERTER = new JdbcQueryHelper.ObjectConverter<Category>()
    {
        @Override
        public Category convert(ResultSet rs) throws SQLException
        {
            // endtime is read first so that an expired row is dropped before any other column is
            // read; a null endtime means the category has no end and is always kept.
            String endTime = rs.getString("endtime");
            String currTime;
            // SimpleDateFormat is not thread-safe and simpleFormat is one shared static instance,
            // so each format call locks on it; without the lock, concurrent row conversions could
            // corrupt each other's output.
            synchronized (simpleFormat)
            {
                currTime = simpleFormat.format(new Date());
            }
            
            // Both values are fixed-width yyyyMMddHHmmss digit strings, so string order equals
            // time order: when the first differing digit of the current time is higher than
            // endtime's, compareTo is positive and the row counts as expired. An endtime equal to
            // the current second still passes.
            if (endTime != null && currTime.compareTo(endTime) > 0)
            {
                // Null marks an expired row; the range path's callback skips null entities, so
                // expired categories never enter categoryMap.
                return null;
            }
            
            Category category = new Category();
            // Every category built here gets the fixed content type 200.
            category.setContentType(String.valueOf(200));
            category.setContentId(rs.getString("subjectid"));
            category.setForeignSn(rs.getString("FOREIGNSN"));
            String subjectName1 = rs.getString("subjectname1");
            String subjectName2 = rs.getString("subjectname2");
            category.setNamelang1(rs.getString("subjectname1"));
            // The second-language name falls back to the first-language name when subjectname2 is
            // null, so namelang2 is null only when both columns are null; resume2 follows the same
            // rule below.
            if (null == subjectName2)
            {
                category.setNamelang2(subjectName1);
            }
            else
            {
                category.setNamelang2(subjectName2);
            }
            
            category.setParentCategoryId(rs.getString("parentId"));
            String resume1 = rs.getString("resume1");
            String resume2 = rs.getString("resume2");
            category.setDescriptionlang1(resume1);
            if (null == resume2)
            {
                category.setDescriptionlang2(resume1);
            }
            else
            {
                category.setDescriptionlang2(resume2);
            }
            
            // These numeric columns are read with getInt, which by JDBC rules gives 0 for an SQL
            // NULL.
            category.setHasChildren(rs.getInt("hasChildren"));
            category.setCategoryType(rs.getString("subjectType"));
            category.setDisplayMode(rs.getInt("displaymode"));
            category.setDisplayOrderIndex(rs.getInt("displayorderindex"));
            category.setCustomBuildable(rs.getInt("customBuildable"));
            category.setUrl(rs.getString("url"));
            category.setCode(rs.getString("code"));
            category.setStartTime(rs.getString("starttime"));
            category.setEndTime(endTime);
            // Any row that reaches this point is marked with status 1, because expired rows were
            // already returned as null above.
            category.setSubjectStatus(1);
            category.setAddonType(rs.getString("addontype"));
            category.setIsRequierdCourse(rs.getString("isrequiredcourse"));
            String bizDomains = rs.getString("bizDomains");
            // bizDomains holds a comma-separated list that is split into an array; for example
            // "a,b" gives two entries, and String.split drops trailing empty entries.
            category.setBizDomains(bizDomains.split(","));
            return category;
        }
    };
    
    /**
     * 当从DB获取数据的时候，将数据库一行结果装化为Category实例<br>
     * @see CategoryConverter#conver2Catagory(String, Connection)
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Category> CATEGORY_CONVERTER = queryConverter(SINGLE_CATEGORY_CONVERTER);
    
    /**
     * 当从DB获取数据的时候，将数据库一行结果装化为Category的主键ID<br>
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> CATEGORYID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        // Reduces a row to its subjectid; every id-only query in this class uses it.
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString("subjectid");
        }
    };
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(CategoryConverter.class);
    
    /**
     * Shared by all row conversions and used only while synchronized on itself in
     * SINGLE_CATEGORY_CONVERTER.
     */
    private static SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    
    /** 
     * @see com.huawei.xtvmw.repository.DataConverter#searchId(com.huawei.xtvmw.condition.Criteria,
     *      java.sql.Connection)
     */
    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        // getSearchSql builds the search statement from the criteria and the
        // converter.category_search configuration key.
        String sql = getSearchSql(criteria, "converter.category_search");
        
        try
        {
            // Only the criteria values are bound, so the configured search SQL must have no placeholders.
            List<String> retList = JdbcQueryHelper.query(conn, CATEGORYID_CONVERTER, sql, getSearchParameters(criteria));
            if (log.isDebugEnable())
            {
                log.debug("Exit func[searchAllId]");
            }
            // A null or empty result becomes a new empty list, so searchId never returns null,
            // unlike getAllId.
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch (Exception e)
        {
            log.error("[Exception]:search categoryId faild, sql [" + sql + "]");
            // Any failure, checked or runtime, is logged with the SQL and rethrown as
            // DMCConverterException with code 0001.
            throw new DMCConverterException("0001", e);
        }
        
    }
    
    /**
     * 负责加载栏目数据<br>
     */
    private Category conver2Catagory(final String id, Connection conn)
    {
        log.debug("Enter func[CategoryConverter.conver2Catagory]:");
        
        // The SQL comes from configuration and defaults to an empty string; its first placeholder
        // takes the current time and its second the category id, matching the setter below.
        String sql = getConfig().getString("converter.category", "");
        
        List<Category> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, CATEGORY_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // 判断时间因素
                    String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    stmt.setString(1, currDate);
                    stmt.setString(2, id);
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query Category faild!");
            throw new DMCConverterException("0001", e);
        }
        
        log.debug("Exit func[CategoryConverter.conver2Catagory]:");
        
        // Only the first row is used; no row yields null, which load treats as a signal to skip
        // this id.
        return null != retList && !retList.isEmpty() ? retList.get(0) : null;
    }
    
    /**
     * 加载栏目适配区域数据<br>
     */
    private void fillCategoryAreas(Connection conn, final Category category)
    {
        log.debug("Enter func[CategoryConverter.fillCategoryAreas]:");
        // The configured area SQL takes the category id as its only parameter.
        String sql = getConfig().getString("converter.category_area", "");
        
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, AREA_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, category.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query CategoryAreas faild!");
            throw new DMCConverterException("0001", e);
        }
        // When the category has no area rows, areaIds is left untouched rather than being set to
        // an empty array.
        if (!retList.isEmpty())
        {
            
            // Ids are sorted in natural String order, so a category's area ids come out in the
            // same order whatever order the rows arrive in.
            Collections.sort(retList);
            
            // The one-element array mainly fixes the element type: a single id is written into it,
            // and for more ids toArray allocates a new array of exactly the list's size.
            category.setAreaIds(retList.toArray(new String[1]));
        }
        log.debug("Exit func[CategoryConverter.fillCategoryAreas]");
    }
    
    private void fillCategoryPosters(Connection conn, final Category category)
    {
        log.debug("Enter func[CategoryConverter.fillSubjectPosters]:");
        String sql = getConfig().getString("converter.category_poster", "");
        
        Map<String, Map<String, List<String>>> ret = null;
        try
        {
            // singleQuery with POSTER_RELA_CONVERTER yields one nested map for the whole category
            // rather than a list of rows.
            ret = JdbcQueryHelper.singleQuery(conn, POSTER_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, category.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query CategoryPosters faild!");
            throw new DMCConverterException("0001", e);
        }
        // An empty poster map leaves posters unset.
        if (!ret.isEmpty())
        {
            category.setPosters(ret);
        }
        
        log.debug("Exit func[CategoryConverter.fillSubjectPosters]");
    }
    
    /**
     * 加载栏目关联的服务<br>
     */
    private void fillCategoryServices(Connection conn, final Category category)
    {
        log.debug("Enter func[CategoryConverter.fillCategoryServices]:");
        String sql = getConfig().getString("converter.category_service", "");
        
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, SERVICE_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, category.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query CategoryServices faild!");
            throw new DMCConverterException("0001", e);
        }
        
        // As with areas, no rows means serviceIds stays unset; here the ids keep query order and
        // are not sorted.
        if (!retList.isEmpty())
        {
            category.setServiceIds(retList.toArray(new String[retList.size()]));
        }
        
        log.debug("Exit func[CategoryConverter.fillCategoryServices]");
    }
    
    /**
     * 加载栏目关联的usergroup<br>
     */
    public void fillUserGroupId(Connection conn, final Category category)
    {
        log.debug("Enter func[CategoryConverter.fillUserGroupId]:");
        // Unlike the other fill methods this one is public; it binds the category id and stores
        // group ids in query order, leaving userGroupIds unset when there are none.
        String sql = getConfig().getString("converter.category_usergroup", "");
        
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, GROUP_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, category.getContentId());
                }
                
            });
            
        }
        catch (Exception e)
        {
            log.error("[Exception]:query CategoryUsergroup faild!");
            throw new DMCConverterException("0001", e);
        }
        
        if (!retList.isEmpty())
        {
            category.setUserGroupIds(retList.toArray(new String[retList.size()]));
        }
        
        log.debug("Exit func[CategoryConverter.fillUserGroupId]");
    }
    
    /** 
     * @see com.huawei.xtvmw.repository.DataConverter#getAllId(java.sql.Connection)
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        log.debug("Enter func[getAllId]:");
        // Selects ids of categories current at call time; the configured SQL takes the current
        // yyyyMMddHHmmss time as its only parameter.
        String sql = getConfig().getString("converter.category_id", "");
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, CATEGORYID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // 判断时间因素
                    String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    stmt.setString(1, currDate);
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query CategoryIds faild!");
            throw new DMCConverterException("0001", e);
        }
        
        log.debug("Exit func[getAllId]");
        // Duplicate ids collapse into the set; an empty result returns null rather than an empty
        // set.
        return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : null;
    }
    
    @Override
    public List<String> getExpireIds(Connection conn)
    {
        
        log.debug("Enter func[getExpireIds]:");
        // Selects the ids that the configured expire query picks out relative to the current time,
        // which is bound as its only parameter.
        String sql = getConfig().getString("converter.category_expire", "");
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, CATEGORYID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // 判断时间因素
                    String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    stmt.setString(1, currDate);
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:getExpireIds faild!");
            throw new DMCConverterException("0001", e);
        }
        
        log.debug("Exit func[getExpireIds]");
        // The list is returned as the query helper produced it, without the null-to-empty-list
        // step that searchId applies.
        return retList;
        
    }
    
    /** 
     * @see com.huawei.xtvmw.repository.DataConverter#load(java.util.List,
     *      java.sql.Connection)
     */
    @Override
    public List<Category> load(List<String> idList, Connection conn)
    {
        log.debug("Enter func[CategoryConverter.load]:");
        List<Category> categories = new ArrayList<Category>();
        
        // A null id list yields null, while an empty list yields an empty list.
        if (idList == null)
        {
            return null;
        }
        
        // Each id costs one base query plus one call per relation; ids with no current row are
        // skipped, so the result keeps idList order but can be shorter.
        for (String id : idList)
        {
            Category record = conver2Catagory(id, conn);
            if (record != null)
            {
                // Relations are filled only for a record that exists, because each fill uses its
                // content id as the query parameter.
                fillCategoryAreas(conn, record);
                fillCategoryServices(conn, record);
                fillCategoryPosters(conn, record);
                fillLayoutContentRelation(conn, record);
                fillUserGroupId(conn, record);
                categories.add(record);
            }
        }
        log.debug("Exit func[CategoryConverter.load]");
        
        return categories;
    }
    
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<Category, X> callback) throws SQLException, X
    {
        // 加载对象基础属性生成Category对象
        Map<String, Category> categoryMap = new HashMap<String, Category>();
        // Base rows for the range go in first, keyed by entity id, and a later row with the same
        // id replaces an earlier one; each relation loader below receives this same map.
        fatchCategories(conn, range, categoryMap);
        
        // 加载栏目适配区域数据
        fatchCategoryAreas(conn, range, categoryMap);
        
        // 加载与栏目关联的服务
        fatchCategoryServices(conn, range, categoryMap);
        
        // 加载与栏目关联的海报
        fatchCategoryPosters(conn, range, categoryMap);
        
        // Layout与内容关联关系的加载
        fatchLayoutContentRelation(conn, range, categoryMap);
        
        // UserGroup关联关系的加载
        fatchUserGroupId(conn, range, categoryMap);
        
        // Callbacks run only after all relations are loaded, in HashMap iteration order, which is
        // unspecified; an exception of type X from the callback ends the loop.
        for (Category s : categoryMap.values())
        {
            callback.doWithEntity(s);
        }
    }
    
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.category_zone", "");
        // The zone is computed from the configured SQL, with the current time bound as its first
        // parameter.
        return getIdZoneBySqlCalc(conn, sql, new JdbcTemplate.ParameterFeeder()
        {
            public void setParameter(PreparedStatement stmt) throws SQLException
            {
                String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                stmt.setString(1, currDate);
            }
            
        });
    }
    
    private void fatchCategories(Connection conn, Zone.Range range, final Map<String, Category> categoryMap)
            throws SQLException
    {
        String sql = getConfig().getString("converter.category_fatch", "");
        
        // The collecting callback declares RuntimeException, so it adds no checked exception, and
        // it skips the null that an expired row produces.
        fatchEntities(conn, sql, buildParameterByTimeAndRange(range),
                new DataConverter.FatchCallback<Category, RuntimeException>()
                {
                    
                    @Override
                    public void doWithEntity(Category category) throws RuntimeException
                    {
                        if (null != category)
                        {
                            categoryMap.put(category.getEntityId(), category);
                        }
                    }
                    
                },
                SINGLE_CATEGORY_CONVERTER);
        
    }
    
    private void fatchCategoryAreas(Connection conn, Zone.Range range, Map<String, Category> categoryMap)
            throws SQLException
    {
        // Each relation loader below reads its own configuration key and passes it, with the range
        // and the shared map, to an inherited content helper.
        String sql = getConfig().getString("converter.category_area_fatch", "");
        
        fatchContentAreas(conn, sql, range, categoryMap);
    }
    
    private void fatchCategoryServices(Connection conn, Zone.Range range, Map<String, Category> categoryMap)
            throws SQLException
    {
        String sql = getConfig().getString("converter.category_service_fatch", "");
        
        fatchContentServices(conn, sql, range, categoryMap);
    }
    
    private void fatchCategoryPosters(Connection conn, Zone.Range range, Map<String, Category> categoryMap)
            throws SQLException
    {
        String sql = getConfig().getString("converter.category_poster_fatch", "");
        
        fatchContentPosters(conn, sql, range, categoryMap);
    }
    
    private void fatchLayoutContentRelation(Connection conn, Zone.Range range, Map<String, Category> categoryMap)
            throws SQLException
    {
        String sql = getConfig().getString("converter.category_layout_fatch", "");
        
        fatchContentLayouts(conn, sql, range, categoryMap);
    }
    
    private void fatchUserGroupId(Connection conn, Zone.Range range, Map<String, Category> categoryMap)
            throws SQLException
    {
        String sql = getConfig().getString("converter.category_usergroup_fatch", "");
        
        fatchContentGroups(conn, sql, range, categoryMap);
    }
}
