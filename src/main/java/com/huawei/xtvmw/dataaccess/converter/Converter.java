/*
 * Maps JDBC rows to beans and builds SQL text for entity tables, as a base class for
 * entity-specific converters. Static converters turn result-set rows into user, lock, favorite,
 * bookmark, evaluation, server-address, pay-per-view and monthly items. Helpers assemble where,
 * insert and update statements from maps of column names to values the caller has already
 * formatted. Search SQL is a configured statement split into select, where and order parts, with
 * the condition that SqlVisitor builds from a Criteria spliced in. Id queries are cut into ranges
 * of 300 ids that fatchEntities binds as two string parameters; setConfig must run before
 * getSearchSql or isSupportBFM.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.BookmarkItem;
import com.huawei.iptvmw.facade.bean.info.EvaluateResultItem;
import com.huawei.iptvmw.facade.bean.info.FavoriteItem;
import com.huawei.iptvmw.facade.bean.info.LockItem;
import com.huawei.iptvmw.facade.bean.info.MonthInfoItem;
import com.huawei.iptvmw.facade.bean.info.PPVInfoItem;
import com.huawei.iptvmw.facade.bean.info.SitcomBookmarkItem;
import com.huawei.iptvmw.facade.bean.info.StbServAddress;
import com.huawei.iptvmw.facade.bean.info.User;
import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.condition.Condition;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.condition.TrueCondition;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.dataaccess.util.SqlVisitor;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 用户数据表操作抽象类<br>
 *
 */
public abstract class Converter<T extends Entity> implements DataConverter<T>,ConfigAware {
    /** 读取数据库单次最大数量 */
    private static final int FATCH_SIZE = 300;
    
    /**
     * 是否只更新
     */
    private boolean isUpdateOnly;

    public boolean isUpdateOnly()
    {
        return isUpdateOnly;
    }

    public void setUpdateOnly(boolean isUpdateOnly)
    {
        this.isUpdateOnly = isUpdateOnly;
    }

    /** log对象 */
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(Converter.class);
    /**
     * Keys are lower-cased bean field names and values are the space-separated column tokens given
     * for them; setFieldMap fills it and every SqlVisitor built in visit gets this same map.
     */
    private final Map<String, String[]> fieldMap = new HashMap<String, String[]>();

    /** User单条数据转换器 */
    public static final JdbcQueryHelper.ObjectConverter<User> SINGLE_USER_CONVETER = new JdbcQueryHelper.ObjectConverter<User>() {

        @Override
        public User convert(ResultSet rs) throws SQLException {
            // Reads only the current row and never calls rs.next(); USER_CONVETER wraps this with
            // singleQueryConverter to advance to the first row.
            return convertUser(rs);
        }
    };

    /** User单条数据转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<User> USER_CONVETER = singleQueryConverter(SINGLE_USER_CONVETER);
    /** UserLockItem转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<LockItem> USER_LOCKITEM_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<LockItem>() {

        public LockItem convert(ResultSet rs) throws SQLException {
            LockItem item = new LockItem();

            String userSn = rs.getString("usersn");
            String code = rs.getString("code");

            item.setCode(code);
            // The content type is read from the programtype column, so the lock table is expected
            // to name that column differently from the favorite table's contentType.
            item.setContentType(rs.getString("programtype"));
            item.setUsersn(userSn);

            return item;
        }
    };

    /** UserFavoriteItem转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<FavoriteItem> USER_FAVORITEITEM_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<FavoriteItem>() {

        @Override
        public FavoriteItem convert(ResultSet rs) throws SQLException {
            FavoriteItem item = new FavoriteItem();
            item.setCollectTime(rs.getString("collecttime"));
            item.setCode(rs.getString("code"));
            item.setContentType(rs.getString("contentType"));
            item.setUsersn(rs.getString("usersn"));
            item.setVestedUserId(rs.getString("vestedUserId"));
            return item;
        }
    };

    /** UserFavoriteItemId转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> USER_FAVORITEITEM_ID_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            // Builds a throwaway item holding only code, content type and usersn so the id string
            // comes from FavoriteItem.getId() and is not assembled here; collecttime and
            // vestedUserId are not read.
            FavoriteItem item = new FavoriteItem();
            item.setCode(rs.getString("code"));
            item.setContentType(rs.getString("contentType"));
            item.setUsersn(rs.getString("usersn"));

            return item.getId();
        }
    };

    /** UserLockItemId转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> USER_LOCKITEM_ID_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        public String convert(ResultSet rs) throws SQLException {
            // Reads content type from programtype, the same column USER_LOCKITEM_CONVETER uses, so
            // ids match those of the full lock items.
            LockItem item = new LockItem();
            item.setCode(rs.getString("code"));
            item.setContentType(rs.getString("programtype"));
            item.setUsersn(rs.getString("usersn"));

            return item.getId();
        }
    };

    /** StbServAddress类型转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> STBSERVADDRESS_ALL_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        public String convert(ResultSet rs) throws SQLException {
            // Yields one server-type string per row; domain columns are ignored.
            return rs.getString("stbServerType");
        }
    };

    /** UserBookmarkItem转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<BookmarkItem> USER_BOOKMARKITEM_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<BookmarkItem>() {

        @Override
        public BookmarkItem convert(ResultSet rs) throws SQLException {
            BookmarkItem item = new BookmarkItem();
            item.setBeginTime(rs.getString("begintime"));
            item.setCode(rs.getString("code"));
            item.setEndTime(rs.getString("endtime"));
            item.setUpdateTime(rs.getString("updatetime"));
            item.setUsersn(rs.getString("usersn"));
            item.setSupCode(rs.getString("supcode"));
            item.setVestedUserId(rs.getString("vestedUserid"));
            return item;
        }
    };

    /** UserBookmarkItemId转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> USER_BOOKMARKITEM_ID_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            // Only code, usersn and supcode are set, so bookmark rows that share these three
            // values give the same id whatever their times.
            BookmarkItem item = new BookmarkItem();
            item.setCode(rs.getString("code"));
            item.setUsersn(rs.getString("usersn"));
            item.setSupCode(rs.getString("supcode"));

            return item.getId();
        }
    };

    /** EvaluateResultItem单条数据转换器 */
    public static final JdbcQueryHelper.ObjectConverter<EvaluateResultItem> SINGLE_EVALUATERESULTITEM_CONVETER = new JdbcQueryHelper.ObjectConverter<EvaluateResultItem>() {

        @Override
        public EvaluateResultItem convert(ResultSet rs) throws SQLException {
            // contenttype and result are read with getInt, so a SQL NULL in either becomes 0 under
            // JDBC rules.
            EvaluateResultItem item = new EvaluateResultItem();
            item.setUserid(rs.getString("userid"));
            item.setContentid(rs.getString("contentid"));
            item.setContenttype(rs.getInt("contenttype"));
            item.setTime(rs.getString("time"));
            item.setResult(rs.getInt("result"));
            return item;
        }
    };

    /** EvaluateResultItem数据转换器 */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<EvaluateResultItem> EVALUATERESULTITEM_CONVETER = queryConverter(SINGLE_EVALUATERESULTITEM_CONVETER);

    /** StbServAddress转换器 */
    public static final JdbcQueryHelper.ObjectConverter<StbServAddress> STBSERVADDRESS_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<StbServAddress>() {

        public StbServAddress convert(ResultSet rs) throws SQLException {
            // The domainBackup column is stored as the backup domain; all three columns are read
            // as strings.
            StbServAddress item = new StbServAddress();
            String type = rs.getString("stbServerType");
            String domain = rs.getString("domain");
            String domainBackup = rs.getString("domainBackup");

            item.setType(type);
            item.setDomain(domain);
            item.setBackupDomain(domainBackup);

            return item;
        }
    };
    /**
     * 本数据类的根Class
     */
    private Class rootClass = null;

    /**
     * topic字符串
     */
    private String topic = null;

    @Override
    public Class getRootClass()
    {
        return rootClass;
    }

    /**
     * 返回Topic字符串
     */
    public String getTopic()
    {
        return topic;
    }

    private ConfigReader config = null;

    public void setConfig(Config config)
    {
        // Each call wraps the given Config in a fresh ConfigReader and replaces the previous one;
        // until this runs, getConfig returns null, so getSearchSql and isSupportBFM fail.
        this.config = new ConfigReader(config);
    }

    public ConfigReader getConfig()
    {
        return config;
    }

    /**
     * 设置新的topic
     */
    public void setTopic(String topic)
    {
        this.topic = topic;
    }

    /**
     * 设置根rootClass
     */
    public void setRootClass(Class rootClass)
    {
        this.rootClass = rootClass;
    }

    /**
     * Does nothing by default, like del and save below.
     */
    public void delete(List<T> entityList, Connection conn)
    {
        return;
    }

    public void del(List<String> entityList, Connection conn){
        // do nothing
    }

    public void save(List<T> entityList, Connection conn)
    {

    }

    /**
     * Returns a new empty list instead of null, so callers can iterate the result without a null
     * check.
     */
    public List<T> update(List<T> entityList, Connection conn)
    {
        return new ArrayList<T>(0);
    }

    /**
     * 仅支持TrueCondition条件，返回全部Id
     */
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        // Only a TrueCondition is handled; any other condition goes straight to the exception
        // below.
        Condition condition = criteria.getCondition();
        if (condition instanceof TrueCondition) {
            Set<String> allId = getAllId(conn);
            if (null != allId) {
                // Copies the id set into a list; its order is the set's iteration order. A null
                // set gives an empty list.
                return new ArrayList<String>(allId);
            }
            return new ArrayList<String>(0);
        }

        // The message carries the criteria's toString so the rejected condition is visible in
        // logs.
        throw new UnsupportedOperationException("Not support search, criteria["
                + criteria + "]");
    }

    /**
     * 根据criteria和查询语句生成sql语句
     * 
     * @param criteria Criteria
     * @param selectIdSql 查询语句
     * @return condition生成的sql
     */
    protected String getSearchSql2(Criteria criteria, String selectIdSql)
    {
        // Example: "select id from userinf where onoff='false' order by id desc" splits into
        // "select id from userinf", "onoff='false'" and "by id desc", and yields "select id from
        // userinf where onoff='false' and <condition> order by id desc".
        StringBuilder sql = new StringBuilder();
        // Visiting first means a criteria the visitor rejects fails with DMCConverterException
        // before any SQL is built.
        SqlVisitor visitor = visit(criteria);
        // 解析sql字符串为，用于where和order
        String[] sqlSplit = parseSql(selectIdSql);

        sql.append(sqlSplit[0]);// select
        sql.append(" where ");

        // With an existing where part both are joined by "and", with no brackets added around
        // either side.
        if (StringUtils.hasText(sqlSplit[1])) {
            sql.append(sqlSplit[1]);// where cause
            sql.append(" and ");
            sql.append(visitor.getSql());// 连接where部分と condition部分
        }
        else {
            sql.append(visitor.getSql());// 仅condition部分
        }

        if (StringUtils.hasText(sqlSplit[2])) {
            // parseSql consumed the " order " separator, so this part starts with "by" and the
            // keyword has to be put back here.
            sql.append(" order " + sqlSplit[2]);// order clause
        }

        // The full SQL text is only logged when debug logging is on.
        if (log.isDebugEnable()) {
            log.debug("Class [" + criteria.getKlass() + "], sql["
                    + sql.toString() + "]");
        }
        return sql.toString();
    }

    /**
     * Binds the criteria values to the placeholders that getSearchSql/getSearchSql2 put in the SQL;
     * the configured select must have no placeholders of its own.
     *
     * @param criteria the criteria the SQL was built from
     * @return the setter binding the values from index 1
     */
    protected JdbcQueryHelper.ParameterSetter getSearchParameters(Criteria criteria)
    {
        // Builds a second visitor from the same criteria and fieldMap, so its bind values come in
        // the same order as the placeholders that getSearchSql2 wrote.
        return visit(criteria);
    }

    private SqlVisitor visit(Criteria criteria)
    {
        // A new visitor per call, built for the criteria's class and given the shared fieldMap, so
        // no state is carried between searches.
        SqlVisitor visitor = new SqlVisitor(criteria.getKlass());

        // 设置field map
        visitor.setFieldMap(fieldMap);
        try {
            criteria.accept(visitor);
        }
        catch (Exception e) {
            // Any exception raised while visiting, checked or not, is rethrown as
            // DMCConverterException with code "0036" and the original as cause.
            throw new DMCConverterException("0036", e);
        }
        return visitor;
    }

    /**
     * 生成sql语句，通过visitor的模式来生成sql语句
     * 
     * @param criteria Criteria
     * @param sqlCfgName SQL配置文件中的配置名称
     * @return condition生成的sql
     *         
     * select id from UserInf where
     * (
     * onoff='false'
     * and
     * (stbid= 'ff:ff:ff:ff:ff:ff' or iptvequipid= 'ff:ff:ff:ff:ff:ff' or userid= 'ff:ff:ff:ff:ff:ff')
     * )  order by id desc
     * ;
     * 
     */
    protected String getSearchSql(Criteria criteria, String sqlCfgName)
    {
        // A missing entry gives "", which parseSql returns as three empty parts, so the result is
        // just " where " followed by the condition SQL.
        String selectIdSql = getConfig().getString(sqlCfgName, "").toLowerCase(Locale.US);

        return getSearchSql2(criteria, selectIdSql);
    }
    
    /**
     * 解析sql字符串，获取select where部分，并生成对象<br>
     * @param sql
     * @return 0-select, 1-where, 2-order
     */
    private String[] parseSql(String sql)
    {
        // The three slots start empty so absent parts come back as "" and not null.
        String[] retStr = { "", "", "" };
        sql = sql.toLowerCase(Locale.US);

        // 获取where部分的字符串
        String[] split = StringUtils.split(sql, " where ");
        // Spring's split cuts at the first " where " only and returns null when it is absent;
        // keywords must have exactly one space on each side, so a newline before "where" is not
        // found.
        if (null == split) {
            // 无where时，获取order部分
            String[] split2 = StringUtils.split(sql, " order ");
            if (null == split2) {
                // 无where和order部分
                retStr[0] = sql;
            }
            else {
                // 存在order时，获取select和order部分
                retStr[0] = split2[0];
                // Without a where part the select is everything before " order " and the rest,
                // starting with "by", is the order part.
                retStr[2] = split2[1];
            }

        }
        else {
            // 获取select部分
            retStr[0] = split[0];

            // 获取order部分
            String[] split2 = StringUtils.split(split[1], " order ");
            if (null == split2) {
                // 无order部分，获取 where部分
                retStr[1] = split[1];
            }
            else {
                // 存在order部分时，获取where部分和order部分
                retStr[1] = split2[0];
                // The where part is cut at the first " order " after " where ".
                retStr[2] = split2[1];
            }
        }

        return retStr;
    }
    
    /**
     * 获取条件语句，bool类型的转换<br>
     * @param collumnName
     * @param value
     * @return
     */
    protected String getBoolean(String collumnName, boolean value){
        // Booleans are written as 1 or 0, e.g. getBoolean("isLock", true) gives "isLock = 1".
        String boolValue = value?"1":"0";
        return collumnName+" = "+boolValue;
    }
    
    /**
     * 条件语句，转换int
     * @param collumnName
     * @param fieldValue
     * @return
     */
    protected String getInt(String collumnName, Object fieldValue)
    {
        String filedTpString = null;

        if (null != fieldValue) {
            filedTpString = String.valueOf(fieldValue);

            if (StringUtils.hasLength(filedTpString)) {
                // The column name is upper-cased and the value left unquoted, e.g.
                // getInt("userState", 5) gives "USERSTATE = 5".
                return collumnName.toUpperCase(Locale.US) + " = "
                        + filedTpString;
            }
        }

        // Returns "" for a null value or one whose text is empty, so callers must skip empty
        // results when joining conditions.
        return "";
    }
    
    /**
     * 条件语句，转换String
     * @param collumnName
     * @param fieldValue
     * @return
     */
    protected String getString(String collumnName, String fieldValue)
    {
        if (null != fieldValue) {
            // A null value gives "", not a null comparison; others are quoted through
            // quoteLiteral.
            return collumnName + " = " + quoteLiteral(fieldValue);
        }

        return "";
    }
    
    /**
     * 字符串字段的插入文字列条件语句的组装<br>
     * 通过插入字段名称和字段值来组装语句(2个list文字列)
     * @param fieldList 字段名list
     * @param valueList 字段值list
     * @param collumnName 字段名
     * @param value 字段值(如是number类型，请使用字符串型)
     */
    protected void getString(List fieldList, List valueList, String collumnName,
            String value)
    {
        if (null != value) {
            // Name and quoted value are added together so both lists keep the same index for each
            // column; a null value adds to neither.
            fieldList.add(collumnName);
            valueList.add(quoteLiteral(value));
        }
    }

    /**
     * 将字符串转换为SQL字符串字面量，单引号按SQL规则双写<br>
     * @param value 字段值
     * @return SQL字符串字面量
     */
    private static String quoteLiteral(String value)
    {
        // Single quotes are doubled inside the literal, e.g. O'Neil becomes 'O''Neil'.
        return "'" + value.replace("'", "''") + "'";
    }
    
    /**
     * int字段的插入文字列条件语句的组装<br>
     * 通过插入字段名称和字段值来组装语句(2个list文字列)
     * @param fieldList 字段名list
     * @param valueList 字段值list
     * @param collumnName 字段名
     * @param value 字段值(如非number类型，请使用非字符串型)
     */
    protected void getInt(List fieldList, List valueList, String collumnName,
           Object value)
    {
        if (null != value) {
            // The value text is added unquoted, so only numeric values give valid SQL here; null
            // or empty text adds nothing to either list.
            String v = String.valueOf(value);
            if (StringUtils.hasLength(v)) {
                fieldList.add(collumnName);
                valueList.add(v);
            }
        }
    }
    
    /**
     * 通过UserSn尾数分表，输出对应表名
     * 
     * @param usersn
     * @return 对应表名（01-09/10）
     */
    public static String getTableId(String usersn)
    {
        // "10" is returned for a non-numeric or out-of-range usersn, and for one ending in 0.
        String rtnId = "10";
        int intSn = 0;

        try {
            intSn = Integer.parseInt(usersn);
        }
        catch (NumberFormatException e) {
            return rtnId;
        }

        // The last decimal digit picks the table, e.g. "12345" gives 5 and so "05", while "120"
        // gives 0 and so "10".
        int num = intSn % 10;
        if (num == 0) {
            return rtnId;
        }
        return "0" + String.valueOf(num);
    }

    /**
     * 批量处理sql<br>
     * 
     * @param sqlList sql语列表
     * @param conn 
     * @return 结果数组
     * @throws SQLException
     */
    protected int[] executeBatch(List<String> sqlList,Connection conn) throws SQLException {

        Statement stmt = null;

        try {
            // All statements run on one Statement created here and closed in the finally block,
            // even when the batch throws.
            stmt = conn.createStatement();

            for (String sql : sqlList) {
                stmt.addBatch(sql);
            }

            // Returns one update count per statement in list order, as JDBC defines for
            // executeBatch; a failing statement ends in an exception and not in a result.
            return stmt.executeBatch();

        }
        finally {
        	CommonUtils.closeQuietly(stmt);
        }

    }

    /**
     * 根据对象获取int值<br>
     * 
     * @param obj 对象
     * @return int值
     */
    protected static String getInt(Object obj) {
        if(null == obj){
            return null;
        }
        try
        {
            // Parsing and printing again normalises the text, e.g. "007" becomes "7"; anything
            // that is not a plain integer, such as "5.0" or " 5", gives null.
            return "" + Integer.parseInt(String.valueOf(obj));
        }
        catch (Exception e)
        {
            return null;
        }
    }
    /**
     * 根据对象获取String值<br>
     * 
     * @param obj 对象
     * @return String值
     */
    protected static String getString(Object obj) {
        if(null == obj){
            return null;
        }
        try
        {
            // Any object is turned into a quoted SQL literal through its String.valueOf text; null
            // stays null so callers can leave the column out.
            return quoteLiteral(String.valueOf(obj));
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * 添加where 语句<br>
     * 根据传入的条件列表，形成where sql 语句 list.get(0)=list.get(1) and ...<br>
     * 
     * @param prefixSql
     * @param map 为key=字段名，value=字段值<br>
     * @return
     */
    protected String addWhereString(String prefixSql, Map<String, String> map)
    {
        // Null values are not ignored by default, so they become key=''.
        return addWhereString(prefixSql, map, false);
    }
    
    /**
     * 添加where 语句<br>
     * 根据传入的条件列表，形成where sql 语句 list.get(0)=list.get(1) and ...<br>
     * 
     * @param prefixSql
     * @param map 为key=字段名，value=字段值<br>
     * @return
     */
    protected String addWhereString(String prefixSql,
            Map<String, String> map, boolean isIgnoreNull)
    {
        // A null or empty map gives "" and drops the prefix as well, so callers must use the
        // result in place of prefixSql, not append it.
        if (CollectionUtils.isEmpty(map)) {
            return "";
        }
        String joiner;
        // The prefix is lower-cased and trimmed only to look for "where" and a trailing "and"; the
        // original prefix text is what gets appended to.
        String tmp = prefixSql.toLowerCase(Locale.US).trim();
        boolean hasWhere = (tmp.indexOf("where") >= 0);
        boolean hasAnd = (hasWhere && tmp.endsWith("and"));
        // A prefix that already has "where" gets " and ", or nothing when it already ends with
        // "and"; any other prefix gets " where ".
        if (hasWhere) {
            if (!hasAnd) {
                joiner = " and ";
            }
            else {
                joiner = "";
            }
        }
        else {
            joiner = " where ";
        }
        StringBuilder sql = new StringBuilder(prefixSql + joiner);

        // Removes a null key from the caller's map itself, not from a copy.
        map.remove(null);// 删除无key的行
        List<String> list = new ArrayList(map.size());

        for (Iterator<Map.Entry<String, String>> iterator = map.entrySet()
                .iterator(); iterator.hasNext();) {
            Map.Entry<String, String> next = iterator.next();

            String key = next.getKey();
            String value = next.getValue();

            // A null value becomes key='' unless isIgnoreNull is set, in which case the column is
            // left out of the clause.
            if (null == value) {
                if (!isIgnoreNull) {
                    list.add(key + "=''");
                }
                continue;
            }

            // Values are appended as they are, so string values must already be quoted, e.g. by
            // getString(Object).
            list.add(key + "=" + value);
        }

        // Example: prefix "delete from userlock" with usersn mapped to "'5'" gives "delete from
        // userlock where usersn='5'".
        return sql + StringUtils.collectionToDelimitedString(list, " and ");

    }

    /**
     * 添加insert 语句<br>
     * 根据传入的条件列表，形成insert sql 语句<br>
     * insert into userInf(id, name) values(1, 'abc') 或 insert into userinf(id)
     * <br>
     * 合并成一个字符串
     * 
     * @param prefixSql
     * @param map 为key=字段名，Object=字段值<br>
     * @return
     */
    protected String getInsertSql(String prefixSql,
            Map<String, String> map)
    {
        // Null values are dropped by default.
        return getInsertSql(prefixSql, map, true);
    }
    
    /**
     * 添加insert 语句<br>
     * 根据传入的条件列表，形成insert sql 语句<br>
     * insert into userinf(id, name) values(1, 'abc') 或 insert into userinf(id)
     * <br>
     * 合并成一个字符串
     * 
     * @param prefixSql
     * @param map 为key=字段名，Object=字段值<br>
     * @return
     */
    protected String getInsertSql(String prefixSql,
            Map<String, String> map, boolean isIgnoreNull)
    {
        // Example: prefix "insert into userinf" with id "1" and name "'abc'" gives "insert into
        // userinf ( id,name )  values ( 1,'abc' ) ", columns in the map's iteration order.
        StringBuilder sql = new StringBuilder(prefixSql);

        for (Iterator<Map.Entry<String, String>> iterator = map.entrySet()
                .iterator(); iterator.hasNext();) {
            Map.Entry<String, String> next = iterator.next();
            // 去除value 为null 的字段
            if (isIgnoreNull && null == next.getValue()) {
                // Null-valued entries are removed from the caller's map, which stays changed after
                // the call.
                iterator.remove();
            }

        }

        // After nulls are dropped an empty map is rejected with DMCConverterException code "0029",
        // since a column list of zero items is not valid SQL.
        if (map.isEmpty()) {
            throw new DMCConverterException("0029");
        }

        // 返回值不包括语句尾的;号
        return sql.append(" ( ")
                .append(StringUtils.collectionToDelimitedString(map.keySet(), ","))
                .append(" ) ")
                .append(" values ( ")
                .append(StringUtils.collectionToDelimitedString(map.values(), ","))
                .append(" ) ").toString();

    }

    /**
     * 添加update 语句<br>
     * 根据传入的条件列表，形成update sql 语句<br>
     * update userinf set id = 1, name = 'abc'
     * <br>
     * 合并成一个字符串
     * 
     * @param prefixSql
     * @param map 为key=字段名，value=字段值<br>
     * @return
     */
    protected String getUpdateSql(String prefixSql, Map<String, String> map)
    {
        // Null values are dropped by default.
        return getUpdateSql(prefixSql, map, true);
    }
    
    /**
     * 添加update 语句<br>
     * 根据传入的条件列表，形成update sql 语句<br>
     * update userinf set id = 1, name = 'abc'
     * <br>
     * 合并成一个字符串
     * 
     * @param prefixSql
     * @param map 为key=字段名，value=字段值<br>
     * @return
     */
    protected String getUpdateSql(String prefixSql, Map<String, String> map, boolean isIgnoreNull)
    {
        StringBuilder sql = new StringBuilder(prefixSql);
        
        
        
        // Holds the "key = value" pairs; values are used as given, so string values must already
        // be quoted.
        List<String> list = new ArrayList();

        for (Iterator<Map.Entry<String, String>> iterator = map.entrySet()
                .iterator(); iterator.hasNext();) {
            Map.Entry<String, String> next = iterator.next();

            // 去除value 为null 的字段
            if (isIgnoreNull && null == next.getValue()) {
                // As in getInsertSql, entries with a null value are removed from the caller's map.
                iterator.remove();
                continue;
            }
            
            // When nulls are kept, Java string concatenation writes them as "key = null", which
            // sets the column to SQL NULL.
            list.add(next.getKey()+" = "+next.getValue());

        }

        // No columns left to set is rejected with DMCConverterException code "0029".
        if (list.isEmpty()) {
            throw new DMCConverterException("0029");
        }

        // " set " is added only when the trimmed, lower-cased prefix does not already end with
        // "set".
        if(!prefixSql.trim().toLowerCase(Locale.US).endsWith("set")){
            prefixSql = prefixSql + " set ";
        }
        
        // Trimming and adding one space leaves exactly one space before the first pair whichever
        // way the prefix ended.
        prefixSql = prefixSql.trim()+" ";
        
        // Example: prefix "update userinf" with name "'abc'" gives "update userinf set name =
        // 'abc'"; with no where clause, addWhereString can follow and will add " where ".
        return prefixSql+StringUtils.collectionToCommaDelimitedString(list);

    }

    /**
     * 设定对象bean与表字段的对应关系<br>
     * key 为类的字段
     * value为表的字段(必须和数据库建表字段一致)
     * @param field {@inheritDoc}
     */
    public void setFieldMap(Map<String, String> field)
    {
        Iterator<Map.Entry<String, String>> iterator = field.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String value = next.getValue();

            // Keys are lower-cased and each value is split on spaces into trimmed, non-empty
            // tokens, e.g. "stbId" mapped to "stbid iptvequipid" is stored as "stbid" with two
            // columns; repeated calls add to the map and never clear it.
            fieldMap.put(next.getKey().toLowerCase(Locale.US),
                    StringUtils.tokenizeToStringArray(value, " "));
        }
    }

    /**
     * 获取bean与表字段的对应关系map
     * @return
     */
    public Map<String, String[]> getFieldMap()
    {
        // Returns the live map, so changes made by callers reach every later search.
        return fieldMap;
    }

    /**
     * getExpireIds
     * @param conn 数据库连接
     * 
     * @return list
     */
    public List<String> getExpireIds(Connection conn){
        // Returns null and not an empty list.
        return null;
    }
    
    /**
     * SitCom书签Id转换器
     */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> USER_SITCOMBOOKMARKITEM_ID_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            // The id uses only usersn and supcode; the full sitcom converter below reads the same
            // value from supervodid.
            SitcomBookmarkItem item = new SitcomBookmarkItem();
            item.setUsersn(rs.getString("usersn"));
            item.setSuperVodId(rs.getString("supcode"));
            return item.getId();
        }
    };
    
    /**
     * 从数据库查询到的结果集构建SitCom书签对象的转换器
     */
    public static final JdbcQueryHelper.ObjectConverter.DefaultConverter<SitcomBookmarkItem> USER_SITCOMBOOKMARKITEM_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<SitcomBookmarkItem>() {

        @Override
        public SitcomBookmarkItem convert(ResultSet rs) throws SQLException {
            SitcomBookmarkItem item = new SitcomBookmarkItem();
            item.setUsersn(rs.getString("usersn"));
            // The super VOD id comes from the supervodid column, not supcode as in the id
            // converter above.
            item.setSuperVodId(rs.getString("supervodid"));
            item.setProgramId(rs.getString("programId"));
            item.setPlayTime(rs.getString("playtime"));
            return item;
        }
    };
    
    /**
     * 根据sql查询记录数及Id范围
     */
    static Zone getIdZoneBySql(Connection conn, String sql) throws SQLException
    {
        // Runs the query with no parameters bound.
        return getIdZoneBySql(conn, sql, (JdbcTemplate.ParameterFeeder) null);
    }
    
    /**
     * 根据sql查询记录数及Id范围，结果集列依次为：数量、起始Id、结束Id
     */
    static Zone getIdZoneBySql(Connection conn, String sql,
            JdbcTemplate.ParameterFeeder feeder) throws SQLException
    {
        return JdbcTemplate.execute(conn, sql, feeder, new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>()
        {
            @Override
            public Zone doWithResultSet(ResultSet rs) throws SQLException
            {
                // Only the first row is read; the query must return count, start id and end id in
                // columns 1 to 3.
                if (rs.next())
                {
                    String startOffset = rs.getString(2);
                    String endOffset = rs.getString(3);
                    
                    // A null or empty start or end id becomes "0", as with an aggregate over no
                    // rows.
                    startOffset = (null != startOffset && !startOffset.isEmpty()) ? startOffset : "0";
                    endOffset = (null != endOffset && !endOffset.isEmpty()) ? endOffset : "0";
                    
                    return new Zone(rs.getInt(1), new Zone.Range(startOffset, endOffset));
                }
                
                // An empty result gives null and not a zero-sized Zone, so callers must check for
                // null.
                return null;
            }
        });
    }
    
    /**
     * 根据查询到的Id计算分段范围
     */
    protected static Zone getIdZoneBySqlCalc(Connection conn, String sql)
            throws SQLException
    {
        // Runs the id query with no parameters bound.
        return getIdZoneBySqlCalc(conn, sql, (JdbcTemplate.ParameterFeeder) null);
    }

    /**
     * Query the offset of FATCH_SIZE records for splitting into 
     * multiple sub fetch sql queries.
     */
    static Zone getIdZoneBySqlCalc(Connection conn, String sql,
            JdbcTemplate.ParameterFeeder feeder) throws SQLException
    {
        return JdbcTemplate.execute(conn, sql, feeder, new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>()
        {
            @Override
            public Zone doWithResultSet(ResultSet rs) throws SQLException
            {
                /* zone.size() */
                int count = 0;
                /* sizeof current range in fchSize */
                int sizePos = 0;
                Zone.Range lastRange = null;
                String lastId = null;

                List<Zone.Range> rangeList = new ArrayList<Zone.Range>();

                while (rs.next())
                {

                    // count ends as the total number of rows and is the Zone size.
                    ++count;

                    String currentId = rs.getString(1);
                    
                    // A new range starts on rows 1, 301, 601 and so on; ids are taken in row
                    // order, so the query's ordering decides where the boundaries fall.
                    if (0 == sizePos % FATCH_SIZE)
                    {
                        if (null != lastRange)
                        {
                            // The range just finished ends at the id of the row before the current
                            // one.
                            lastRange.setEndOffset(lastId);
                        }
                        
                        lastRange = new Zone.Range();
                        rangeList.add(lastRange);
                        // The row that opens a range is its start id, read as a string from column
                        // 1.
                        lastRange.setStartOffset(currentId);
                    }

                    sizePos++;
                    lastId = currentId;
                }

                // The last range, which may be short, is closed here; with no rows lastRange stays
                // null and the array is empty.
                if (null != lastRange)
                {
                    lastRange.setEndOffset(lastId);
                }

                // Example: 650 ids give count 650 and ranges over rows 1-300, 301-600 and 601-650.
                return new Zone(count,
                        rangeList.toArray(new Zone.Range[rangeList.size()]));
            }
        });
    }
    
    /**
     * 只转换结果集第一行的转换器，无数据时返回null
     */
    static <T> JdbcQueryHelper.ObjectConverter.DefaultConverter<T> singleQueryConverter(final JdbcQueryHelper.ObjectConverter<T> converter)
    {
        return new JdbcQueryHelper.ObjectConverter.DefaultConverter<T>()
        {
            @Override
            public T convert(ResultSet rs) throws SQLException
            {
                // Moves to the first row only; later rows are never read and an empty result gives
                // null.
                if (rs.next())
                {
                    return converter.convert(rs);
                }

                return null;
            }
        };
    }
    
    /**
     * 将ObjectConverter包装为DefaultConverter
     */
    protected static <T> JdbcQueryHelper.ObjectConverter.DefaultConverter<T> queryConverter(final JdbcQueryHelper.ObjectConverter<T> converter)
    {
        return new JdbcQueryHelper.ObjectConverter.DefaultConverter<T>()
        {
            @Override
            public T convert(ResultSet rs) throws SQLException
            {
                // Does not call rs.next(), so it converts whatever row the result set is on;
                // EVALUATERESULTITEM_CONVETER therefore needs a caller that has already moved the
                // cursor.
                return converter.convert(rs);
            }
        };
    }
    
    /**
     * 按Id范围查询并逐条回调实体
     */
    protected static <T extends Entity, X extends Exception> void fatchEntities(Connection conn,
            String sql, final Zone.Range range,
            DataConverter.FatchCallback<T, X> callback,
            JdbcQueryHelper.ObjectConverter<T> converter) throws SQLException, X
    {
        fatchEntities(conn, sql, new JdbcTemplate.ParameterFeeder()
        {
            @Override
            public void setParameter(PreparedStatement stmt) throws SQLException
            {
                // The range start is bound to placeholder 1 and its end to placeholder 2, so the
                // SQL must have exactly these two parameters in that order.
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
            }
        }, callback, converter);
    }
    
    /**
     * 查询并逐条回调实体
     */
    protected static <T extends Entity, X extends Exception> void fatchEntities(Connection conn,
            String sql, JdbcTemplate.ParameterFeeder feeder,
            final DataConverter.FatchCallback<T, X> callback,
            final JdbcQueryHelper.ObjectConverter<T> converter) throws SQLException, X
    {
        JdbcTemplate.execute(conn, sql, feeder, new JdbcTemplate.ResultSetCallback<Void, X>()
        {
            @Override
            public Void doWithResultSet(ResultSet rs) throws X, SQLException
            {
                while (rs.next())
                {
                    // Each row is converted and passed to the callback before the next row is
                    // read; an exception from the callback stops the loop and goes to the caller.
                    callback.doWithEntity(converter.convert(rs));
                }
                
                return null;
            }
        });
    }
    
    /**
     * 按Id范围查询，结果集交由回调处理
     */
    static <T extends Entity, X extends Exception> void fatchEntities(Connection conn,
            String sql, final Zone.Range range,
            JdbcTemplate.ResultSetCallback<Void, X> callback) throws SQLException, X
    {
        JdbcTemplate.execute(conn, sql, new JdbcTemplate.ParameterFeeder()
        {
            @Override
            public void setParameter(PreparedStatement stmt) throws SQLException
            {
                // Same two-parameter binding as the converter form above, but the raw result set
                // goes to the given callback.
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
            }
        }, callback);
    }
    
    /**
     * 查询，结果集交由回调处理
     */
    static <T extends Entity, X extends Exception> void fatchEntities(Connection conn,
            String sql, JdbcTemplate.ParameterFeeder feeder,
            JdbcTemplate.ResultSetCallback<Void, X> callback) throws SQLException, X
    {
        // Plain pass-through to JdbcTemplate.execute with the caller's feeder and callback.
        JdbcTemplate.execute(conn, sql, feeder, callback);
    }
    
    private static JdbcQueryHelper.ObjectConverter.DefaultConverter<String> ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

        @Override
        public String convert(ResultSet rs) throws SQLException {
            // Reads the id column of the current row; the cursor is not moved here.
            return rs.getString("id");
        }
    };
    
    static JdbcQueryHelper.ObjectConverter.DefaultConverter<String> getIdConverter()
    {
        return ID_CONVERTER;
    }

    private static JdbcQueryHelper.ObjectConverter.DefaultConverter<PPVInfoItem> PPVINFOITEM_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<PPVInfoItem>()
    {

        @Override
        public PPVInfoItem convert(ResultSet rs) throws SQLException
        {
            PPVInfoItem item = new PPVInfoItem();

            // businessid is read as an int into the business type, and the product id comes from
            // the pid column.
            item.setBusinessType(rs.getInt("businessid"));
            item.setContentId(rs.getString("contentID"));
            item.setContentType(rs.getString("contentType"));
            item.setEndTime(rs.getString("endTime"));
            item.setProductId(rs.getString("pid"));
            item.setServiceId(rs.getString("serviceid"));
            item.setStartTime(rs.getString("startTime"));
            item.setUserId(rs.getString("userid"));
            item.setAuthUserId(rs.getString("authuserid"));
            return item;
        }
    };

    static JdbcQueryHelper.ObjectConverter.DefaultConverter<PPVInfoItem> getPPVInfoItem()
    {
        return PPVINFOITEM_CONVETER;
    }

    private static JdbcQueryHelper.ObjectConverter.DefaultConverter<MonthInfoItem> MONTHINFOITEM_CONVETER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<MonthInfoItem>()
    {

        @Override
        public MonthInfoItem convert(ResultSet rs) throws SQLException
        {
            MonthInfoItem item = new MonthInfoItem();
            // continueflag is read with getInt, so a SQL NULL gives 0; service dates come from
            // serstarttime, serstoptime and serordertime.
            String productId = rs.getString("productid");
            String code = rs.getString("code");

            item.setCode(code);
            item.setContinueflag(rs.getInt("continueflag"));
            item.setUserId(rs.getString("userid"));
            item.setProductId(productId);
            item.setSerBeginTime(rs.getString("serstarttime"));
            item.setSerEndTime(rs.getString("serstoptime"));
            item.setSerOrderTime(rs.getString("serordertime"));
            item.setAuthUserId(rs.getString("authuserid"));
            return item;
        }
    };

    static JdbcQueryHelper.ObjectConverter.DefaultConverter<MonthInfoItem> getMonthConverter()
    {
        return MONTHINFOITEM_CONVETER;
    }

    private JdbcTemplate.ResultSetCallback<Zone, RuntimeException> zoneResultCallBack = new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>()
    {
        public Zone doWithResultSet(ResultSet rs) throws SQLException
        {
            if (rs.next())
            {
                // Only column 1 is read, as the zone size; no row gives null.
                return new Zone(rs.getInt(1));
            }

            return null;
        }
    };

    JdbcTemplate.ResultSetCallback<Zone, RuntimeException> getZoneResultSetCallback()
    {
        return zoneResultCallBack;
    }

    /**
     * 根据sql语句获得User对象
     */
    static User convertUser(ResultSet rs) throws SQLException
    {
        // Copies one row into a User column by column; the channel version is always the fixed
        // all-zero string whatever the row holds.
        User user = new User();
        // 设置UserID
        String userId = rs.getString("userid");
        user.setUserId(userId);

        // 设置UserSn
        user.setUsersn(rs.getString("usersn"));

        // 设置用户名
        user.setUserName(rs.getString("username"));

        // 设置区域Id
        user.setAreaId(rs.getString("areaid"));

        // 设置IP地址
        user.setStbIp(rs.getString("useraddr"));
        // 设置用户状态
        user.setUserState(rs.getInt("userstate"));
        // 设置密码
        user.setPassword(rs.getString("password"));

        // 设置终端设备ID
        user.setStbId(rs.getString("stbid"));
        // 设置机顶盒ID
        user.setIptvEquipId(rs.getString("iptvEquipID"));
        // 设置所属的DSLAM设备ID
        user.setDslamEquipId(rs.getString("dslamequipid"));
        // 设置机顶盒属于哪个框
        user.setDslamFrameNo(rs.getString("dslamFrameNo"));
        // 设置机顶盒属于哪个槽
        user.setDslamSlotNo(rs.getString("dslamSlotNo"));
        // 设置机顶盒属于哪个端口
        user.setDslamPortNo(rs.getString("dslamPortNo"));
        // 设置机顶盒是否需要校验
        user.setDslamNeedVerify(rs.getBoolean("dslamNeedVerify"));
        // 设置设置机顶盒最大在线数
        user.setDslamPortMaxCon(rs.getString("dslamPortMaxCon"));
        // 设置机顶盒用户别名
        user.setDslamUserAlias(rs.getString("dslamUserAlias"));
        // 设置机顶盒宽带组播快速离开
        user.setDslamQuickLeave(rs.getBoolean("dslamquickleave"));
        // 设置dslamvci
        user.setDslamvci(rs.getString("dslamvci"));
        // 设置dslamvpi
        user.setDslamvpi(rs.getString("dslamvpi"));
        // 设置用户的级别
        user.setRatingId(rs.getString("Rating"));
        // 设置用户频道模板名
        user.setTemplateName(rs.getString("templatename"));
        // 设置用户卡号
        user.setCaId(rs.getString("CardNo"));
        // 设置是否收藏锁
        int isLock = rs.getInt("isLock");
        // The int flags isLock, isRegister and isAccountlock become booleans as non-zero means
        // true, and a SQL NULL reads as 0 and so false.
        user.setFavoriteLock(isLock != 0);
        // 设置是否Boss注册
        int isRegister = rs.getInt("isRegister");
        user.setBossRegister(isRegister != 0);
        // 设置BroadBand
        user.setBroadbandId(rs.getString("broadbandID"));
        // 设置频道版本
        user.setChannelVersion("00000000000000");
        // 设置用户组ID
        user.setUserGroupId(rs.getString("USERGROUPID"));

        // 设置业务域
        user.setBizDomain(rs.getString("bizDomain"));
        // 设置TMS模式控制参数
        user.setTMSControl(String.valueOf(rs.getInt("tmscontrol")));
        // 设置是否支持cpvr
        user.setIsSupportcpvr(String.valueOf(rs.getInt("issupportcpvr")));
        // 设置账号类型
        user.setAcctType(rs.getString("acctType"));
        // 设置静态IP
        user.setStaticIP(rs.getString("staticIP"));
        // 设置有效开始时间
        user.setStartTime(rs.getString("startTime"));
        // 设置有效结束时间
        user.setEndTime(rs.getString("endTime"));
        // 设置用户账号
        user.setUserAccount(rs.getString("userAccount"));
        // 设置用户类型
        user.setUserType(rs.getString("userType"));
        // 设置账号属性
        user.setAccountProperty(rs.getString("accountProperty"));
        // 设置归属账号
        user.setVestedAccount(rs.getString("vestedAccount"));
        // 设置小区ID
        user.setCommunityID(rs.getString("community"));
        // 设置BootChannel
        user.setBootChannel(rs.getString("bootChannel"));
        // 设置FirstLoginTime
        user.setFirstLoginTime(rs.getString("FirstLoginTime"));
        // 设置usercard
        user.setIccardno(rs.getString("iccardno"));
        // 设置网络类型
        user.setNetType(rs.getString("netType"));
        // 设置用户容量
        user.setCapacity(String.valueOf(rs.getInt("capacity")));
        // 设置是否检查设备接入号码
        user.setIsCheckUserDevice(rs.getInt("isCheckUserDevice"));
        // 设置是否是体验用户
        user.setIsExpUser(rs.getInt("isExpUser"));
        // 设置体验用户的续订时间
        user.setRenewTime(rs.getString("renewTime"));
        // 设置体验用户的开始时间
        user.setExpBeginTime(rs.getString("expBeginTime"));
        // 设置帐号是否被锁
        int isAccountLock = rs.getInt("isAccountlock");
        // tmscontrol, issupportcpvr and capacity above are read as ints and stored as their
        // decimal text, so a SQL NULL in them becomes "0".
        user.setAccountlock(isAccountLock != 0);
        // 设置帐号被锁的开始时间
        user.setLockTime(rs.getString("lockTime"));
        // 设置门户用户apikey
        user.setApiKey(rs.getString("apikey"));
        // 设置用户平台带宽
        user.setUserBandWidth(rs.getInt("userbandwidth"));
        // 设置softtoken
        user.setSoftToken(rs.getString("softtoken"));
        //设置STB 型号
        user.setStbmodel(rs.getString("stbmodel"));
        //设置STB 软件版本版本信息
        user.setStbsoftwareversion(rs.getString("stbsoftwareversion"));

        return user;
    }
    
    /**
     * 查看BFM是否支持<br>
     * 
     * @return bfm是是否支持
     */
    protected boolean isSupportBFM()
    {
        // An unset BFMEnable counts as "0".
        String bmfConfig = getConfig().getString("BFMEnable", "0");
        //当未配置时，设置为“0”
        if ("0".equals(bmfConfig))
        {
            // Only the exact string "0" disables the feature; any other value, including "false"
            // or "off", makes the method return true.
            return false;
        }
        
        return true;
    }

}
