/*
 * Loads subscriber records and their related subscriptions, pay-per-view items, area relations,
 * shared accounts, gifted items, device certificates and failed-login records, and writes
 * subscriber rows back through batched insert or update statements. There are two read paths: load
 * builds each requested user with per-user queries (converter2User, then the fill methods), while
 * fatch reads a whole id range in bulk, first filling a map of users keyed by entity id and then
 * attaching each related row set to the matching user. The bulk SQL text comes from configuration
 * and is cached once in static fields under a shared lock, with the area clause built by setAreas
 * appended, so setAreas has to run before the first fatch. Parameters for these bulk queries are
 * the range offsets followed by every configured area, bound by buildAreasParameter.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.CertItem;
import com.huawei.iptvmw.facade.bean.info.LoginFailRecord;
import com.huawei.iptvmw.facade.bean.info.MonthInfoItem;
import com.huawei.iptvmw.facade.bean.info.PPVInfoItem;
import com.huawei.iptvmw.facade.bean.info.User;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class UserConverter extends Converter<User>
{
    /**
     * Area ids shared by every instance and set only through setAreas. They are bound after the
     * two range offsets in bulk queries and also drive getIdZone; the field stays null until
     * setAreas is called.
     */
    private static String[] areas = null;
    /**
     * Clause of the form " and areaid in ( ?, ?, ? ) " with one placeholder per area. setAreaSql
     * builds it, and it is appended to each cached bulk SQL string when that string is first
     * built.
     */
    private static String areaSql = null;
    /**
     * Bulk-fetch SQL caches, one per fatch step. Each is filled on the first call of its method
     * from a configuration key plus areaSql, then reused by every later call on any instance.
     */
    private static String basicInfoSql = null;
    private static String monthInfoSql = null;
    private static String certInfoSql = null;
    private static String ppvInfoSql = null;
    private static String relationAreaIdsSql = null;
    private static String shareAccountSql = null;
    private static String presentMonthSql = null;
    private static String presentPPvSql = null;
    /**
     * Held while any cached SQL string is first assembled from configuration.
     */
    private static Object lock = new Object();
    /**
     * PPV row converter obtained from getPPVInfoItem. It is shared by the bulk PPV fetch, the
     * gifted-PPV fetch and the per-user PPV load.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<PPVInfoItem> PPVInfoItem_CONVETER = getPPVInfoItem();
    /**
     * Reads only the userid column. fillShareAccount uses it, so its result is the list of account
     * ids found for the user's vested account.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> SHARE_ACCOUNT_CONVERT = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString("userid");
        }
    };
    /**
     * Row converter for subscription items. It is used by the bulk subscription fetch, the
     * gifted-subscription fetch and fillMonthInfoItem, which splits its rows by authorising user.
     */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<MonthInfoItem> MONTHINFOITEM_CONVETER = getMonthConverter();
    private static XtvLogger log = XtvLoggerFactory.getLogger(UserConverter.class);
    /**
     * Reads the userid column of each row and logs it at debug level; getAllId and searchId both
     * use it to collect plain id lists.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> USER_ALL_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            String userid = rs.getString("userid");
            if (log.isDebugEnable())
            {
                log.debug(StringUtil.toString(userid));
            }
            return userid;
        }
    };
    
    /**
     * Builds the base user through Converter.convertUser and then adds rating_id, which only the
     * BFM path reads. fatchUsers uses it directly when BFM support is on.
     */
    private static final JdbcQueryHelper.ObjectConverter<User> SINGLE_BFM_USER_CONVETER = new JdbcQueryHelper.ObjectConverter<User>()
    {
        @Override
        public User convert(ResultSet rs) throws SQLException
        {
            User user = Converter.convertUser(rs);
            user.setRating_id(rs.getInt("rating_id"));
            return user;
        }
    };
    
    /**
     * The same BFM row mapping, passed through singleQueryConverter so converter2User can hand it
     * to singleQuery in place of USER_CONVETER.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<User> BFM_USER_CONVETER = singleQueryConverter(SINGLE_BFM_USER_CONVETER);
    
    /**
     * Loads one user's base record by id, using the BFM query and converter when isSupportBFM is
     * true and the plain ones otherwise. The id is bound as the only parameter. Any failure,
     * including a bad configured SQL, is logged and rethrown as DMCConverterException with code
     * "0005". A null result means no row matched, and load skips that id.
     */
    private User converter2User(final String id, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[converter2User]");
        }
        ConfigReader config = getConfig();
        String sql = "";
        // Starts from the non-BFM converter so the BFM branch only has to replace it.
        JdbcQueryHelper.ObjectConverter.DefaultConverter<User> converter = USER_CONVETER;
        
        if (isSupportBFM())
        {
            sql = config.getString("converter.user.bfm", "");
            converter = BFM_USER_CONVETER;
        }
        else
        {
            sql = config.getString("converter.user", "");
        }
        
        // The statement binds exactly one parameter, so the configured SQL for both keys must have
        // a single placeholder for the user id.
        try
        {
            // 1 用户基本信息加载
            User user = JdbcQueryHelper.singleQuery(conn, converter, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, id);
                }
            });
            
            if (log.isDebugEnable())
            {
                log.debug("Enter func[converter2User]");
            }
            
            return user;
        }
        catch (Exception e)
        {
            log.error("[Exception]:converter2User faild, user id[" + id + "]");
            throw new DMCConverterException("0005", e);
        }
    }
    
    /**
     * Bulk-loads all users in the given range and hands each one to the callback. Every
     * related-data step only attaches rows to users already in usrMap, so fatchUsers must run
     * first; a related row whose user is not in the map is dropped. The callback runs only after
     * all eight steps finish, in the map's hash order rather than id order.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<User, X> callback)
        throws SQLException, X
    {
        // Keyed by entity id. This map is the only link between the base users and their related
        // rows, and it lives only for this call.
        final Map<String, User> usrMap = new HashMap<String, User>();
        // 1 用户基本信息加载
        fatchUsers(conn, range, usrMap);
        
        // 2 用户产品包服务信息
        fatchMonthInfoItem(conn, range, usrMap);
        
        // 3 用户点播信息
        fatchPPVInfoItem(conn, range, usrMap);
        
        // 4 用户 区域关联信息
        fatchRelationAreaIds(conn, range, usrMap);
        
        // 5 用户 共享用户信息
        fatchShareAccount(conn, range, usrMap);
        
        // 6 产品赠送记录信息
        fatchPresentList(conn, range, usrMap);
        // 7 设备认证信息
        fatchCertification(conn, range, usrMap);
        // 8 登陆认证错误次数记录
        fatchLoginFailRecord(conn, range, usrMap);
        // An exception thrown by the callback stops delivery to the remaining users.
        for (User usr : usrMap.values())
        {
            callback.doWithEntity(usr);
        }
    }
    
    /**
     * Runs the cached base-user SQL over the range and puts each non-null user into usrMap under
     * its entity id. A later row with the same id replaces the earlier one.
     */
    private void fatchUsers(final Connection conn, Zone.Range range, final Map<String, User> usrMap) throws SQLException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchUsers]");
        }
        // The BFM choice is captured into basicInfoSql on first use. If isSupportBFM changes
        // afterwards, the converter chosen below switches but the cached SQL does not.
        if (null == basicInfoSql)
        {
            synchronized (lock)
            {
                
                ConfigReader config = getConfig();
                String sql = "";
                if (isSupportBFM())
                {
                    sql = config.getString("converter.user.bfm_fatch", "");
                }
                else
                {
                    sql = config.getString("converter.user_fatch", "");
                }
                
                // When no areas have been set, areaSql is null and the SQL is cached without an
                // area clause.
                if (areaSql != null)
                {
                    sql += areaSql;
                }
                basicInfoSql = sql;
            }
        }
        
        // Unlike converter2User, this passes the single-row converter because fatchEntities takes
        // the ObjectConverter form.
        JdbcQueryHelper.ObjectConverter<User> converter = isSupportBFM() ? SINGLE_BFM_USER_CONVETER : SINGLE_USER_CONVETER;
        fatchEntities(conn, basicInfoSql, buildAreasParameter(range), new DataConverter.FatchCallback<User, RuntimeException>()
        {
            @Override
            public void doWithEntity(User usr) throws RuntimeException
            {
                if (null != usr)
                {
                    usrMap.put(usr.getEntityId(), usr);
                }
            }
        }, converter);
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[fatchUsers]");
        }
    }
    
    /**
     * Attaches subscription rows to users by their authorising user id, appending to the list each
     * user already holds. Rows for users outside usrMap, and null items, are ignored.
     */
    private void fatchMonthInfoItem(final Connection conn, Zone.Range range, final Map<String, User> usrMap)
        throws SQLException, RuntimeException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchMonthInfoItem]");
        }
        
        if (null == monthInfoSql)
        {
            synchronized (lock)
            {
                ConfigReader config = getConfig();
                String sql = config.getString("converter.monthinfo_fatch", "");
                if (areaSql != null)
                {
                    sql += areaSql;
                }
                monthInfoSql = sql;
            }
        }
        
        // Binds the range offsets as parameters 1 and 2, then each area from parameter 3 on,
        // matching the appended areaSql placeholders.
        fatchEntities(conn, monthInfoSql, buildAreasParameter(range),
            new DataConverter.FatchCallback<MonthInfoItem, RuntimeException>()
            {
                @Override
                public void doWithEntity(MonthInfoItem item) throws RuntimeException
                {
                    if (null != item)
                    {
                        // Looked up by getAuthUserId. fatchPresentList instead keys subscription
                        // items by getUserId.
                        User usr = usrMap.get(item.getAuthUserId());
                        if (usr != null)
                        {
                            usr.getMonthInfoList().add(item);
                        }
                    }
                }
            }, MONTHINFOITEM_CONVETER);
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[fatchMonthInfoItem]");
        }
    }
    
    /**
     * Appends each PPV row to the matching user's PPV list by getUserId. Unlike the subscription
     * step, there is no null check on the item before it is used.
     */
    private void fatchPPVInfoItem(final Connection conn, Zone.Range range, final Map<String, User> usrMap)
        throws SQLException, RuntimeException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchPPVInfoItem]");
        }
        
        if (null == ppvInfoSql)
        {
            synchronized (lock)
            {
                ConfigReader ppvSqlConfig = getConfig();
                String sql = ppvSqlConfig.getString("converter.ppvinfo_fatch", "");
                if (areaSql != null)
                {
                    sql += areaSql;
                }
                ppvInfoSql = sql;
            }
        }
        
        fatchEntities(conn, ppvInfoSql, buildAreasParameter(range), new DataConverter.FatchCallback<PPVInfoItem, RuntimeException>()
        {
            @Override
            public void doWithEntity(PPVInfoItem item) throws RuntimeException
            {
                User user = usrMap.get(item.getUserId());
                if (null != user)
                {
                    user.getPpvInfoList().add(item);
                }
            }
        }, PPVInfoItem_CONVETER);
        
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchPPVInfoItem]");
        }
    }
    
    /**
     * Gives every user an array of related area ids: its own area plus each parent area recorded
     * for it. Area ids "-1" and "-2" in the query rows are skipped, and a missing parent is stored
     * as "-1".
     */
    private void fatchRelationAreaIds(final Connection conn, Zone.Range range, final Map<String, User> usrMap)
        throws SQLException, RuntimeException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchRelationAreaIds]");
        }
        
        if (null == relationAreaIdsSql)
        {
            synchronized (lock)
            {
                ConfigReader realAreaConfig = getConfig();
                String sql = realAreaConfig.getString("converter.relationareaids_fatch", "");
                if (areaSql != null)
                {
                    sql += areaSql;
                }
                relationAreaIdsSql = sql;
            }
        }
        
        // Maps area id to the set of its parent ids, built from every row of the range query
        // before any user is touched.
        final Map<String, Set<String>> areaIds = new HashMap<String, Set<String>>();
        fatchEntities(conn, relationAreaIdsSql, buildAreasParameter(range),
            new JdbcTemplate.ResultSetCallback<Void, RuntimeException>()
            {
                @Override
                public Void doWithResultSet(ResultSet rs) throws RuntimeException, SQLException
                {
                    while (rs.next())
                    {
                        String areaId = rs.getString("areaID");
                        // Rows for these two area ids never enter the map, so a user in such an
                        // area gets only its own id.
                        if ("-1".equals(areaId) || "-2".equals(areaId))
                        {
                            continue;
                        }
                        String defaultArea = rs.getString("fatherAreaID");
                        if (null == defaultArea)
                        {
                            defaultArea = "-1";
                        }
                        
                        // Example: rows (5,3) and (5,null) give 5 -> {3,"-1"}; a second (5,3) row
                        // adds nothing, because the set removes duplicates.
                        Set<String> fatherId = areaIds.get(areaId);
                        if (null == fatherId)
                        {
                            fatherId = new HashSet<String>();
                        }
                        fatherId.add(defaultArea);
                        areaIds.put(areaId, fatherId);
                    }
                    
                    return null;
                }
            });
        
        // Users with a null area id are left untouched, so their relation area ids keep whatever
        // fatchUsers set.
        for (Map.Entry<String, User> entry : usrMap.entrySet())
        {
            User user = entry.getValue();
            String areaId = user.getAreaId();
            
            if (null != areaId)
            {
                Set<String> realAreaId = new HashSet<String>();
                realAreaId.add(areaId);
                // Example: for a user in area 5 with the map above, the set becomes {5,3,"-1"}.
                // The array order follows HashSet iteration, not row order.
                realAreaId.addAll(areaIds.get(areaId) == null ? new HashSet<String>() : areaIds.get(areaId));
                user.setRelationAreaIds(realAreaId.toArray(new String[realAreaId.size()]));
            }
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchRelationAreaIds]");
        }
    }
    
    /**
     * Sets each user's shared-account set from rows of (userid, vestedAccount) in the range,
     * removing the user's own id from its set. Users with no matching rows get null rather than an
     * empty set.
     */
    private void fatchShareAccount(final Connection conn, Zone.Range shareAccountRange, final Map<String, User> usrMap)
        throws SQLException, RuntimeException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchShareAccount]");
        }
        
        if (null == shareAccountSql)
        {
            synchronized (lock)
            {
                ConfigReader shareAccountConfig = getConfig();
                String sql = shareAccountConfig.getString("converter.share_account_fatch", "");
                if (areaSql != null)
                {
                    sql += areaSql;
                }
                shareAccountSql = sql;
            }
        }
        
        // Maps userid to the set of vested accounts seen for it.
        final Map<String, Set<String>> shareAccount = new HashMap<String, Set<String>>();
        fatchEntities(conn, shareAccountSql, buildAreasParameter(shareAccountRange),
            new JdbcTemplate.ResultSetCallback<Void, RuntimeException>()
            {
                @Override
                public Void doWithResultSet(ResultSet rs) throws RuntimeException, SQLException
                {
                    while (rs.next())
                    {
                        String userId = rs.getString("userid");
                        String vestedAccount = rs.getString("vestedAccount");
                        Set<String> userVestList = shareAccount.get(userId);
                        if (null == userVestList)
                        {
                            userVestList = new HashSet<String>();
                        }
                        // A null vestedAccount adds nothing, and the set is only stored once it
                        // holds at least one account, so ids with only null accounts never appear
                        // as keys.
                        if (null != vestedAccount)
                        {
                            userVestList.add(vestedAccount);
                        }
                        if (!userVestList.isEmpty())
                        {
                            shareAccount.put(userId, userVestList);
                        }
                    }
                    return null;
                }
            });
        
        for (Map.Entry<String, User> entry : usrMap.entrySet())
        {
            User user = entry.getValue();
            Set<String> userVestList = shareAccount.get(entry.getKey());
            // The lookup uses the usrMap key, the entity id, to match the userid column of the
            // query.
            if (null != userVestList && userVestList.contains(entry.getKey()))
            {
                userVestList.remove(entry.getKey());
            }
            // This runs for every user in the map, so it overwrites any share set the base
            // converter may have filled, possibly with null.
            user.setShareAccountSet(userVestList);
        }
        
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchShareAccount]");
        }
    }
    
    /**
     * Runs two range queries for gifted items: gifted subscriptions first, then gifted PPV items.
     * Each matching row is appended to the user's present list, and the list is created first when
     * the user holds none. Both queries are keyed by getUserId and drop rows for users not in
     * usrMap.
     */
    private void fatchPresentList(final Connection conn, Zone.Range range, final Map<String, User> usrMap) throws SQLException, RuntimeException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchPresentList]");
        }
        
        if (null == presentMonthSql)
        {
            synchronized (lock)
            {
                ConfigReader config = getConfig();
                String sql = config.getString("converter.presentmonthinfo_fatch", "");
                if (areaSql != null)
                {
                    sql += areaSql;
                }
                presentMonthSql = sql;
            }
        }
        
        fatchEntities(conn, presentMonthSql, buildAreasParameter(range), new DataConverter.FatchCallback<MonthInfoItem, RuntimeException>()
        {
            @Override
            public void doWithEntity(MonthInfoItem item) throws RuntimeException
            {
                if (null != item)
                {
                    User user = usrMap.get(item.getUserId());
                    if (null != user)
                    {
                        // The list may be null at this point, so a new one is created and set
                        // back. Items for one user therefore end up in a single list in row order.
                        List<MonthInfoItem> monthProds = user.getPresentMonthInfoList();
                        if (null == monthProds)
                        {
                            monthProds = new ArrayList<MonthInfoItem>();
                        }
                        monthProds.add(item);
                        user.setPresentMonthInfoList(monthProds);
                    }
                }
            }
        }, MONTHINFOITEM_CONVETER);
        // Uses its own cache and configuration key, independent of presentMonthSql, but with the
        // same area clause and parameters.
        if (null == presentPPvSql)
        {
            synchronized (lock)
            {
                ConfigReader config = getConfig();
                String sql = config.getString("converter.presentppvinfo_ftach", "");
                if (areaSql != null)
                {
                    sql += areaSql;
                }
                presentPPvSql = sql;
            }
        }
        
        fatchEntities(conn, presentPPvSql, buildAreasParameter(range), new DataConverter.FatchCallback<PPVInfoItem, RuntimeException>()
        {
            @Override
            public void doWithEntity(PPVInfoItem item) throws RuntimeException
            {
                if (null != item)
                {
                    User user = usrMap.get(item.getUserId());
                    if (null != user)
                    {
                        List<PPVInfoItem> ppvProds = user.getPresentPpvInfoList();
                        if (null == ppvProds)
                        {
                            ppvProds = new ArrayList<PPVInfoItem>();
                        }
                        ppvProds.add(item);
                        user.setPresentPpvInfoList(ppvProds);
                    }
                }
            }
        }, PPVInfoItem_CONVETER);
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchPresentList]");
        }
        
    }
    
    /**
     * Creates a feeder that binds the range start and end offsets as parameters 1 and 2, then
     * every configured area in array order from parameter 3. The areas field is read when
     * setParameter runs, not when the feeder is created, so the placeholder count in the cached
     * SQL has to match the current areas length.
     */
    private JdbcTemplate.ParameterFeeder buildAreasParameter(final Zone.Range range)
    {
        
        return new JdbcTemplate.ParameterFeeder()
        {
            public void setParameter(PreparedStatement stmt) throws SQLException
            {
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
                // Example: areas {"10","20"} binds start, end, "10", "20" to parameters 1 to 4.
                int k = 3;
                for (String area : areas)
                {
                    stmt.setString(k++, area);
                }
            }
        };
    }
    
    /**
     * Loads all subscription rows for one user and splits them. Rows whose authorising user is
     * this user become its subscriptions, and all others become gifted subscriptions. Any failure
     * is rethrown as DMCConverterException "0005".
     */
    private void fillMonthInfoItem(final User user, final Connection conn)
    {
        String sql = getConfig().getString("converter.user_monthinfo_load", "");
        try
        {
            // The configured SQL takes the user id twice, so it must contain exactly two
            // placeholders for the same id.
            List<MonthInfoItem> retList =
                JdbcQueryHelper.query(conn, MONTHINFOITEM_CONVETER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt) throws SQLException
                    {
                        stmt.setString(1, user.getUserId());
                        stmt.setString(2, user.getUserId());
                    }
                });
            // Hash sets drop items equal under MonthInfoItem's equals and hashCode, and the lists
            // built from them follow hash order rather than row order.
            Set<MonthInfoItem> monthInfoList = new HashSet<MonthInfoItem>();
            Set<MonthInfoItem> presentList = new HashSet<MonthInfoItem>();
            
            for (MonthInfoItem item : retList)
            {
                // A null authorising user id on a row would fail here and surface as
                // DMCConverterException.
                if (item.getAuthUserId().equals(user.getUserId()))
                {
                  monthInfoList.add(item);
                  continue;
                }
                presentList.add(item);
            }
            List<MonthInfoItem> monthInfols = new ArrayList<MonthInfoItem>(monthInfoList);
            List<MonthInfoItem> presentls= new ArrayList<MonthInfoItem>(presentList);
            user.setMonthInfoList(monthInfols);
            user.setPresentMonthInfoList(presentls);
        }
        catch (Exception e)
        {
            log.error("load monthinfo error, userid[" + user.getUserId() + "] sql[" + sql + "]", e);
            throw new DMCConverterException("0005", e);
        }
    }
    
    
    /**
     * Groups one user's certificate marks by equipment type into a map that always replaces the
     * user's existing one. An empty result gives an empty map, not null.
     */
    private void fillCertification(final User user, final Connection conn) 
    {
        String sql = getConfig().getString("converter.certification_load", "");
        try
        {
            List<CertItem> retList =
                JdbcQueryHelper.query(conn, CERT_CONVETER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt) throws SQLException
                    {
                        stmt.setString(1, user.getUserId());
                    }
                });
            if (null == retList || retList.isEmpty())
            {
                user.setCertinfomap(new HashMap<String, List<String>>());
            }
            else
            {
                // Example: rows (STB,a), (STB,b), (PC,c) give {STB:[a,b], PC:[c]}. Marks keep row
                // order within each type.
                Map<String, List<String>> equipMap = new HashMap<String, List<String>>();
                for (CertItem item : retList)
                {
                    String equipType = item.getEquipType();
                    String certMark = item.getCert();
                    // An existing but empty list counts as absent and is replaced by a fresh
                    // one-element list.
                    if (null != equipMap.get(equipType) && ! equipMap.get(equipType).isEmpty())
                    {
                        List<String> certlist = equipMap.get(equipType);
                        certlist.add(certMark);
                        equipMap.put(equipType, certlist);
                    }
                    else
                    {
                        List<String> certlist = new ArrayList<String>();
                        certlist.add(certMark);
                        equipMap.put(equipType, certlist);
                    }
                }
                user.setCertinfomap(equipMap);
            }
        }
        catch (Exception e)
        {
            log.error("load certinfo error, userid[" + user.getUserId() + "] sql[" + sql + "]", e);
            throw new DMCConverterException("0005", e);
        }
    }
    
    /**
     * Maps a certificate row to equipment type, certificate mark and user id. Both the per-user
     * and the bulk certificate loads use it.
     */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<CertItem> CERT_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<CertItem>()
    {
        @Override
        public CertItem convert(ResultSet rs) throws SQLException
        {
            String equipType = rs.getString("equiptype");
            String cert = rs.getString("certmark");
            String userId = rs.getString("userid");
            CertItem item = new CertItem();
            item.setCert(cert);
            item.setUserId(userId);
            item.setEquipType(equipType);
            return item;
        }
    };
    
    /**
     * Adds certificate rows in the range to each user's existing certificate map, grouped by
     * equipment type the same way fillCertification does. It relies on getCertinfomap returning a
     * map for every user built by fatchUsers.
     */
    private void fatchCertification(final Connection conn, Zone.Range range, final Map<String, User> usrMap)
            throws SQLException, RuntimeException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchCertification]");
        }
        
        if (null == certInfoSql)
        {
            synchronized (lock)
            {
                ConfigReader config = getConfig();
                String sql = config.getString("converter.certification_fatch", "");
                if (areaSql != null)
                {
                    sql += areaSql;
                }
                certInfoSql = sql;
            }
        }
        
        fatchEntities(conn, certInfoSql, buildAreasParameter(range),
                new DataConverter.FatchCallback<CertItem, RuntimeException>()
        {
            @Override
            public void doWithEntity(CertItem item) throws RuntimeException
            {
                if (null != item)
                {
                    User usr = usrMap.get(item.getUserId());
                    if (usr != null)
                    {
                        // The map is changed in place, and setting it back just stores the same
                        // map again.
                        Map<String, List<String>> map = usr.getCertinfomap();
                        String equipType = item.getEquipType();
                        String certMark = item.getCert();
                        if (null != map.get(equipType) && !map.get(equipType).isEmpty())
                        {
                            List<String> certlist = map.get(equipType);
                            certlist.add(certMark);
                            map.put(equipType, certlist);
                        }
                        else
                        {
                            List<String> certlist = new ArrayList<String>();
                            certlist.add(certMark);
                            map.put(equipType, certlist);
                        }
                        usr.setCertinfomap(map);
                    }
                }
            }
        }, CERT_CONVETER);
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[fatchMonthInfoItem]");
        }
    }
    
    /**
     * Binds only the range start and end offsets, for queries that carry no area clause;
     * fatchLoginFailRecord is the only caller.
     */
    private JdbcTemplate.ParameterFeeder getRangeParamFeeder(final Zone.Range range)
    {
        return new JdbcTemplate.ParameterFeeder()
        {
            public void setParameter(PreparedStatement stmt) throws SQLException
            {
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
            }
        };
    }
    
    /**
     * Returns every user id found by the configured id query, which takes no parameters. When no
     * id is found it returns null rather than an empty set, so callers must check for null;
     * searchId, by contrast, returns an empty list.
     */
    @Override
    public Set<String> getAllId(final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[getAllId]");
        }
        String sql = getConfig().getString("converter.user_id", "");
        try
        {
            List<String> allIdListForUser =
                JdbcQueryHelper.query(conn, USER_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt) throws SQLException
                    {
                    }
                });
            if (log.isDebugEnable())
            {
                log.debug("Exit func[getAllId]");
            }
            // Duplicate ids in the result collapse into one set entry, and the query's order is
            // lost.
            return null == allIdListForUser || allIdListForUser.isEmpty() ? null : new HashSet<String>(allIdListForUser);
        }
        catch (Exception e)
        {
            log.error("[Exception]:query UserId faild!");
            throw new DMCConverterException("0005", e);
        }
    }
    
    /**
     * Partitions the ids of active subscribers (userstate 1) in the configured areas, ordered by
     * userid, through getIdZoneBySqlCalc. Returns null when setAreas has not supplied areas.
     */
    public Zone getIdZone(final Connection conn) throws SQLException
    {
        if (areas != null)
        {
            // Example: areas {"10","20"} produce "... areaid in ( ?, ? )order by userid", and the
            // areas are bound from parameter 1 in array order.
            StringBuffer sqlb = new StringBuffer("select userid from subscriberinfo where userstate = 1 and areaid in ( ");
            int len = areas.length;
            for (int k = 0; k < len; k++)
            {
                if (k == len - 1)
                {
                    sqlb.append("? ");
                }
                else
                {
                    sqlb.append("?, ");
                }
            }
            sqlb.append(")order by userid");
            
            return getIdZoneBySqlCalc(conn, sqlb.toString(), new JdbcTemplate.ParameterFeeder()
            {
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    int k = 1;
                    for (String area : areas)
                    {
                        stmt.setString(k++, area);
                    }
                }
            });
            
        }
        return null;
    }
    
    /**
     * Builds two literal SQL statements per user: one subscriberinfo insert, and one
     * iptv_xmlversion insert that stamps the current time as a 14-digit yyyyMMddHHmmss string. The
     * statements are returned in pairs in user order, which updateUser relies on to report
     * failures by statement.
     */
    private List<String> getUserInfoInsertSql(List<User> entityList)
    {
        List<String> userSqlList = new ArrayList<String>();
        
        // One map is reused for every user and cleared at the end of each loop pass, so no column
        // leaks from one user to the next.
        Map<String, String> tmpMap = new HashMap<String, String>();
        for (User user : entityList)
        {
            StringBuilder sql = new StringBuilder("insert into subscriberinfo ");
            // Each value is already a SQL literal fragment from the getString or getInt helper,
            // because the values are joined into the statement text as they are.
            tmpMap.put("USERID", getString(user.getUserId()));
            tmpMap.put("USERSN", getInt(user.getUsersn()));
            tmpMap.put("USERNAME", getString(user.getUserName()));
            tmpMap.put("AREAID", getInt(user.getAreaId()));
            tmpMap.put("USERADDR", getString(user.getStbIp()));
            tmpMap.put("USERSTATE", getInt(user.getUserState()));
            tmpMap.put("PASSWORD", getString(user.getPassword()));
            tmpMap.put("IPTVEQUIPID", getString(user.getIptvEquipId()));
            tmpMap.put("STBID", getString(user.getStbId()));
            tmpMap.put("DSLAMEQUIPID", getInt(user.getDslamEquipId()));
            tmpMap.put("DSLAMFRAMENO", getInt(user.getDslamFrameNo()));
            tmpMap.put("DSLAMSLOTNO", getInt(user.getDslamSlotNo()));
            tmpMap.put("DSLAMPORTNO", getInt(user.getDslamPortNo()));
            // Booleans are stored as 1 or 0 before formatting, so these columns receive numeric
            // literals.
            tmpMap.put("DSLAMNEEDVERIFY", getInt(user.isDslamNeedVerify() ? 1 : 0));
            tmpMap.put("DSLAMPORTMAXCON", getInt(user.getDslamPortMaxCon()));
            tmpMap.put("DSLAMUSERALIAS", getString(user.getDslamUserAlias()));
            tmpMap.put("DSLAMQUICKLEAVE", getInt(user.isDslamQuickLeave() ? 1 : 0));
            tmpMap.put("DSLAMVCI", getInt(user.getDslamvci()));
            tmpMap.put("DSLAMVPI", getInt(user.getDslamvpi()));
            tmpMap.put("RATING", getInt(user.getRatingId()));
            tmpMap.put("TEMPLATENAME", getString(user.getTemplateName()));
            tmpMap.put("CARDNO", getString(user.getCaId()));
            tmpMap.put("ISLOCK", getInt(user.isFavoriteLock() ? 1 : 0));
            tmpMap.put("ISREGISTER", getInt(user.isBossRegister() ? 1 : 0));
            tmpMap.put("BROADBANDID", getString(user.getBroadbandId()));
            tmpMap.put("BIZDOMAIN", getString(user.getBizDomain()));
            tmpMap.put("STARTTIME", getString(user.getStartTime()));
            tmpMap.put("ENDTIME", getString(user.getEndTime()));
            tmpMap.put("USERACCOUNT", getString(user.getUserAccount()));
            tmpMap.put("USERTYPE", getString(user.getUserType()));
            if (!tmpMap.isEmpty())
            {
                // Columns whose helper returned null are removed, so they are left out of the
                // insert and take the table defaults.
                Iterator<Map.Entry<String, String>> iterator = tmpMap.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<String, String> entry = iterator.next();
                    if (null == entry.getValue())
                    {
                        iterator.remove();
                    }
                }
                
                sql.append(" (");
                // Columns and values line up because the keySet and values views of the same
                // unchanged HashMap iterate its entries in the same order.
                sql.append(StringUtils.collectionToDelimitedString(tmpMap.keySet(), ","));
                sql.append(") values (");
                sql.append(StringUtils.collectionToDelimitedString(tmpMap.values(), ","));
                sql.append(")");
                userSqlList.add(sql.toString());
                userSqlList.add("insert into iptv_xmlversion (userid,channelver) values (" + getString(user.getUserId()) + ",'"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "')");
            }
            // Cleared whether or not statements were built.
            tmpMap.clear();
        }
        return userSqlList;
        
    }
    
    /**
     * Builds one subscriberinfo update per user, setting every column except USERID and matching
     * on the user id. When the user's channel version yields a non-empty fragment, it also adds an
     * iptv_xmlversion update for the same user. Users therefore produce one or two statements
     * each.
     */
    private List<String> getUserInfoUpdateSql(List<User> entityList)
    {
        List<String> userSqlList = new ArrayList<String>();
        
        // Each entry is a complete "column=value" fragment from the helpers. The set is reused
        // across users and cleared each pass, and the order of the SET assignments follows hash
        // order.
        Set tmpSet = new HashSet();
        for (User user : entityList)
        {
            StringBuilder sql = new StringBuilder("update subscriberinfo set ");
            tmpSet.add(getInt("USERSN", user.getUsersn()));
            tmpSet.add(getString("USERNAME", user.getUserName()));
            tmpSet.add(getInt("AREAID", user.getAreaId()));
            tmpSet.add(getString("USERADDR", user.getStbIp()));
            tmpSet.add(getInt("USERSTATE", user.getUserState()));
            tmpSet.add(getString("PASSWORD", user.getPassword()));
            tmpSet.add(getString("IPTVEQUIPID", user.getIptvEquipId()));
            tmpSet.add(getString("STBID", user.getStbId()));
            tmpSet.add(getInt("DSLAMEQUIPID", user.getDslamEquipId()));
            tmpSet.add(getInt("DSLAMFRAMENO", user.getDslamFrameNo()));
            tmpSet.add(getInt("DSLAMSLOTNO", user.getDslamSlotNo()));
            tmpSet.add(getInt("DSLAMPORTNO", user.getDslamPortNo()));
            tmpSet.add(getBoolean("DSLAMNEEDVERIFY", user.isDslamNeedVerify()));
            tmpSet.add(getInt("DSLAMPORTMAXCON", user.getDslamPortMaxCon()));
            tmpSet.add(getString("DSLAMUSERALIAS", user.getDslamUserAlias()));
            tmpSet.add(getBoolean("DSLAMQUICKLEAVE", user.isDslamQuickLeave()));
            tmpSet.add(getInt("DSLAMVCI", user.getDslamvci()));
            tmpSet.add(getInt("DSLAMVPI", user.getDslamvpi()));
            tmpSet.add(getInt("RATING", user.getRatingId()));
            tmpSet.add(getString("TEMPLATENAME", user.getTemplateName()));
            tmpSet.add(getString("CARDNO", user.getCaId()));
            tmpSet.add(getInt("ISLOCK", user.isFavoriteLock() ? 1 : 0));
            tmpSet.add(getInt("ISREGISTER", user.isBossRegister() ? 1 : 0));
            tmpSet.add(getString("BROADBANDID", user.getBroadbandId()));
            tmpSet.add(getString("BIZDOMAIN", user.getBizDomain()));
            tmpSet.add(getString("STARTTIME", user.getStartTime()));
            tmpSet.add(getString("ENDTIME", user.getEndTime()));
            tmpSet.add(getString("USERACCOUNT", user.getUserAccount()));
            tmpSet.add(getString("USERTYPE", user.getUserType()));
            // Removing "" drops whatever empty fragment the helpers returned, so the comma-joined
            // SET list carries no empty item.
            if (!tmpSet.isEmpty())
            {
                tmpSet.remove("");
                sql.append(StringUtils.collectionToDelimitedString(tmpSet, ","));
                sql.append(" where " + getString("USERID", user.getUserId()));
                userSqlList.add(sql.toString());
                
                String sqlSnippet = getString("CHANNELVER", user.getChannelVersion());
                // hasLength treats null and "" alike, so the version table is only updated when a
                // channel-version fragment was produced.
                if (StringUtils.hasLength(sqlSnippet))
                {
                    sql = new StringBuilder("update iptv_xmlversion set ");
                    sql.append(sqlSnippet);
                    sql.append(" where " + getString("USERID", user.getUserId()));
                    userSqlList.add(sql.toString());
                }
            }
            tmpSet.clear();
        }
        return userSqlList;
        
    }
    
    /**
     * Loads each requested id through the per-user path: the base record, then subscriptions, PPV
     * items, shared accounts, certificates and failed logins. Blank ids are logged and skipped.
     * Ids with no base record are logged at info level and left out. Any failed fill step throws
     * DMCConverterException and aborts the whole call, so no partial list is returned.
     */
    @Override
    public List<User> load(final List<String> idList, final Connection conn)
    {
        if (log.isDebugEnable())
        {
            log.debug("Begin load user, idList [" + idList + "]");
        }
        // Keeps the users in idList order, minus the skipped ids.
        List<User> userList = new LinkedList<User>();
        
        // 查询用户基本信息
        for (String id : idList)
        {
            if (!StringUtils.hasText(id))
            {
                log.error("User id can not be empty.");
                continue;
            }
            
            User user = converter2User(id, conn);
            if (null != user)
            {
                // 加载用户订购包
                fillMonthInfoItem(user, conn);
                // 加载用户点播信息
                fillPPVInfoItem(user, conn);
                // 加载用户与 共享账号的信息。
                fillShareAccount(user, conn);
                // 设备认证信息
                fillCertification(user, conn);
                // 认证失败记录
                fillLoginFailRecords(user, conn);
                userList.add(user);
            }
            else
            {
                if (log.isInfoEnable())
                {
                    log.info("Can not load user, id[" + id + "].");
                }
            }
        }
        
        if (log.isDebugEnable())
        {
            log.debug("End load user, result [" + userList + "]");
        }
        return userList;
        
    }
    
    private void fillPPVInfoItem(final User user, final Connection conn)
    {
        String sql = getConfig().getString("converter.user_ppvinfo_load", "");
        try
        {
            List<PPVInfoItem> retList =
                JdbcQueryHelper.query(conn, PPVInfoItem_CONVETER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt) throws SQLException
                    {
                        stmt.setString(1, user.getUserId());
                        stmt.setString(2, user.getUserId());
                    }
                });
            List<PPVInfoItem> ppvInfoList = new ArrayList<PPVInfoItem>();
            List<PPVInfoItem> presentList = new ArrayList<PPVInfoItem>();
            for (PPVInfoItem item : retList)
            {
                if (item.getAuthUserId().equals(user.getUserId()))
                {
                  ppvInfoList.add(item);
                  continue;
                }
                presentList.add(item);
            }
            
            user.setPpvInfoList(ppvInfoList);
            user.setPresentPpvInfoList(presentList);
        }
        catch (Exception e)
        {
            log.error("load ppvinfo error, userid[" + user.getUserId() + "] sql[" + sql + "]", e);
            throw new DMCConverterException("0005", e);
        }
    }
    
    /**
     * Finds the accounts that share this user's vested account and stores them, without the user
     * itself, as its share set. Nothing is set when the query returns no rows, or when the user's
     * account property is blank, even if rows were found.
     */
    private void fillShareAccount(final User user, final Connection conn)
    {
        String sql = getConfig().getString("converter.share_account_load", "");
        try
        {
            List<String> result = JdbcQueryHelper.query(conn, SHARE_ACCOUNT_CONVERT, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // The only parameter is the vested account, not the user id.
                    stmt.setString(1, user.getVestedAccount());
                }
            });

            if (!CollectionUtils.isEmpty(result))
            {
                String accountProperty = user.getAccountProperty();
                if (!StringUtils.hasText(accountProperty))
                {
                    return;
                }
                Iterator<String> iter = result.iterator();
                while (iter.hasNext())
                {
                    String vestedAccount = iter.next();
                    // The user id must be non-null here, and every entry equal to it is removed,
                    // including duplicates.
                    if (user.getUserId().equals(vestedAccount))
                    {
                        iter.remove();
                    }
                }
                // Any other duplicate account ids collapse in the set.
                user.setShareAccountSet(new HashSet<String>(result));
                return;
            }
        }
        catch (Exception e)
        {
            log.error("load ppvinfo error, userid[" + user.getUserId() + "] sql[" + sql + "]", e);
            throw new DMCConverterException("0005", e);
        }
    }
    
    /**
     * Inserts the given users by running the statements from getUserInfoInsertSql as one batch.
     * Every statement, including each version-table insert, must report exactly one affected row
     * or the call fails.
     */
    @Override
    public void save(List<User> entityList, Connection conn)
    {
        updateUser(entityList, conn, getUserInfoInsertSql(entityList));
        
    }
    
    /**
     * Runs the id query with the filters from getSearchSql and getSearchParameters. It never
     * returns null: an empty or null result becomes an empty list.
     */
    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        String sql = getSearchSql(criteria, "converter.user_id");
        try
        {
            List<String> retList =
                JdbcQueryHelper.query(conn, USER_ALL_CONVERTER, sql, getSearchParameters(criteria));
            
            if (log.isDebugEnable())
            {
                log.debug("Exit func get all userIds");
            }
            
            return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
        }
        catch (Exception e)
        {
            log.error("[Exception]:query UserId faild, sql [" + sql + "]");
            throw new DMCConverterException("0005", e);
        }
    }
    
    /**
     * Updates the given users in one batch. An update that matches no row reports zero and fails
     * the whole call; the returned list is always empty.
     */
    @Override
    public List<User> update(List<User> entityList, Connection conn)
    {
        
        return updateUser(entityList, conn, getUserInfoUpdateSql(entityList));
        
    }
    
    /**
     * Adds every statement to a single batch on a plain Statement and runs it. Any result other
     * than one row or SUCCESS_NO_INFO is collected by index together with its SQL text and
     * reported as an error. Every exception, including that one, leaves as DMCConverterException,
     * and the statement is always closed.
     */
    private List<User> updateUser(List<User> entityList, Connection conn, List<String> updateSqls)
    {
        if (log.isDebugEnable())
        {
            log.debug("Begin update user, entityList [" + entityList + "]");
        }
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            List<String> sqlList = new ArrayList<String>();
            sqlList.addAll(updateSqls);
            for (String sql : sqlList)
            {
                if (log.isDebugEnable())
                {
                    log.debug(sql);
                }
                stmt.addBatch(sql);
            }
            // The counts array follows the batch order, so index i refers to sqlList.get(i).
            int[] executeBatch = stmt.executeBatch();
            List tmpList = new ArrayList(entityList.size());
            for (int i = 0; i < executeBatch.length; i++)
            {
                // Example: counts {1, 0, -2} flag only the second statement, since -2 is
                // SUCCESS_NO_INFO.
                if (1 != executeBatch[i] && Statement.SUCCESS_NO_INFO != executeBatch[i])
                {
                    tmpList.add(sqlList.get(i));
                }
            }
            
            if (!tmpList.isEmpty())
            {
                String message = "Update userinfo error, entity[" + tmpList + "]";
                log.error(message);
                throw new DMCConverterException("0005", message);
            }
        }
        catch (Exception e)
        {
            if (log.isDebugEnable())
            {
                log.debug("Update user error, entityList [" + entityList + "]");
            }
            // This also wraps the DMCConverterException thrown above for failed statements.
            throw new DMCConverterException(e);
        }
        finally
        {
            CommonUtils.closeQuietly(stmt);
        }
        
        // Callers get an empty list on success; failures never reach this line.
        return new ArrayList<User>(0);
    }
    
    public static String[] getAreas()
    {
        return areas;
    }
    
    /**
     * Replaces the shared area list and rebuilds areaSql when it is non-null. A null argument
     * clears areas but leaves the previous areaSql in place. Bulk SQL strings already cached keep
     * the clause that existed when they were built.
     */
    public static void setAreas(String[] areas)
    {
        UserConverter.areas = areas;
        if (areas != null)
        {
            setAreaSql(areas);
        }
        
    }
    
    /**
     * Builds the IN clause with one placeholder per area, stores it in areaSql and returns it.
     * Example: three areas give " and areaid in ( ?, ?, ? ) ". An empty array gives " and areaid
     * in ( ) ".
     */
    private static String setAreaSql(String[] areas)
    {
        StringBuffer sqlb = new StringBuffer();
        int len = areas.length;
        sqlb.append(" and areaid in ( ");
        for (int k = 0; k < len; k++)
        {
            if (k == len - 1)
            {
                sqlb.append("? ");
            }
            else
            {
                sqlb.append("?, ");
            }
        }
        sqlb.append(") ");
        areaSql = sqlb.toString();
        return areaSql;
        
    }
    
    /**
     * Maps a failed-login row to its user id and fail time, both read as strings.
     */
    private JdbcQueryHelper.ObjectConverter<LoginFailRecord> LOGINFAILRECORD_CONVETER =
        new JdbcQueryHelper.ObjectConverter.DefaultConverter<LoginFailRecord>()
        {
            @Override
            public LoginFailRecord convert(ResultSet rs) throws SQLException
            {
                LoginFailRecord item = new LoginFailRecord();
                item.setUserId(rs.getString("userid"));
                item.setFailTryTime(rs.getString("failtrytime"));
                return item;
            }
        };

    
    /**
     * Replaces the user's failed-login records with the query result for its user id.
     */
    private void fillLoginFailRecords(final User user, final Connection conn)
    {
        String sql = getConfig().getString("converter.loginfailrecord_load", "");
        try
        {
            List<LoginFailRecord> retList =
                JdbcQueryHelper.query(conn, LOGINFAILRECORD_CONVETER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt) throws SQLException
                    {
                        stmt.setString(1, user.getUserId());
                    }
                });
            user.setLoginFailRecords(retList);
        }
        catch (Exception e)
        {
            log.error("load loginfailrecord error, userid[" + user.getUserId() + "] sql[" + sql + "]", e);
            throw new DMCConverterException("0005", e);
        }
    }
    
    /**
     * Cached bulk SQL for failed-login records. Unlike the other caches, it gets no area clause.
     */
    private static String loginFailRecordSql=null;
    
    /**
     * Appends failed-login rows in the range to the matching users' existing record lists. The SQL
     * is not filtered by area and binds only the two range offsets, so its configured text must
     * have exactly two placeholders.
     */
    private void fatchLoginFailRecord(final Connection conn, Zone.Range range, final Map<String, User> usrMap)
            throws SQLException, RuntimeException
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func[fatchLoginFailRecord]");
        }
        if (null == loginFailRecordSql)
        {
            synchronized (lock)
            {
                loginFailRecordSql = getConfig().getString("converter.loginfailrecord_fatch", "");
            }
        }
        
        // Uses getRangeParamFeeder rather than buildAreasParameter, because this SQL has no area
        // placeholders.
        fatchEntities(conn, loginFailRecordSql, getRangeParamFeeder(range),
                new DataConverter.FatchCallback<LoginFailRecord, RuntimeException>()
        {
            @Override
            public void doWithEntity(LoginFailRecord item) throws RuntimeException
            {
                if (null != item)
                {
                    User user = usrMap.get(item.getUserId());
                    if (user != null)
                    {
                        // Appends to the list each user already holds from fatchUsers, so that
                        // list must be non-null for every user in the map.
                        user.getLoginFailRecords().add(item);
                    }
                }
            }
        }, LOGINFAILRECORD_CONVETER);
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func[fatchLoginFailRecord]");
        }
    }
}
