/*
 * Loads Product records over JDBC, each assembled from a base row plus its service ids, its
 * properties and its product package id, with SQL texts taken from configuration. Two paths build
 * the same shape: load works per id, querying the base row and services for each id and then
 * properties and package ids over the whole list, while fatch reads each part once for an id
 * range, joins them in a map keyed by product id and only then passes every product to the
 * callback. isSupportBFM picks between two base queries and mappers, the BFM one also reading
 * online_order, rating_id, state and price_plan_id. searchId returns ids matching a Criteria, and
 * getAllId and getIdZone describe the stored id set.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Product;
import com.huawei.iptvmw.facade.bean.info.Service;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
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

import org.springframework.util.CollectionUtils;

public class ProductConverter extends Converter<Product>
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(ProductConverter.class);
    
    /**
     * Maps only the common product columns through convertProduct; chosen when isSupportBFM is
     * false.
     */
    private static final JdbcQueryHelper.ObjectConverter<Product> SINGLE_PRODUCT_CONVERTER = new JdbcQueryHelper.ObjectConverter<Product>()
    {
        public Product convert(ResultSet rs) throws SQLException
        {
            return convertProduct(rs);
        }
    };
    
    /**
     * Maps the common columns and then four extra ones, so the BFM queries must select
     * online_order, rating_id, state and price_plan_id; a column missing from the result makes
     * getInt or getString throw SQLException.
     */
    private static final JdbcQueryHelper.ObjectConverter<Product> SINGLE_BFM_PRODUCT_CONVERTER = new JdbcQueryHelper.ObjectConverter<Product>()
    {
        public Product convert(ResultSet rs) throws SQLException
        {
            Product record = convertProduct(rs);
            record.setOnline_order(rs.getInt("online_order"));
            record.setRating_id(rs.getInt("rating_id"));
            record.setState(rs.getString("state"));
            record.setPricePlanId(rs.getString("price_plan_id"));
            
            return record;
        }
    };
    
    /**
     * Wrapped forms used with JdbcQueryHelper.query in conver2Product; fatchProducts passes the
     * unwrapped mappers to fatchEntities instead.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Product> PRODUCT_CONVERTER = queryConverter(SINGLE_PRODUCT_CONVERTER);
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Product> BFM_PRODUCT_CONVERTER = queryConverter(SINGLE_BFM_PRODUCT_CONVERTER);

    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        // The criteria values are bound below to the placeholders of the SQL text built here.
        String sql = getSearchSql(criteria, "converter.product_search");
      
        try{
            // Rows are mapped by PRODUCTID_CONVERTER, so the configured search SQL must select a
            // pId column.
            List<String> searchIdForAllProduct = JdbcQueryHelper.query(conn, PRODUCTID_CONVERTER, sql, getSearchParameters(criteria));
        if(log.isDebugEnable())
        {
            log.debug("Exit func[seachId]");
            }
        // A null or empty result becomes a new empty list and failures throw, so this method never
        // returns null, unlike getAllId.
        return CollectionUtils.isEmpty(searchIdForAllProduct) ? new ArrayList<String>(0) : searchIdForAllProduct;
        }catch (Exception e){
            log.error("[Exception]:search product id faild, sql[" + sql + "]");
            // This wraps the failure without a code, unlike the other methods here; the SQL text
            // is logged so the failing configured query can be identified.
            throw new DMCConverterException(e);
        }
    }

    // 只查个id就行
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PRODUCTID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        public String convert(ResultSet rs) throws SQLException
        {
            String productId = rs.getString("pId");
            return productId;
        }
    };
    
    /**
     * Instance field, unlike the static mappers; it maps each product_service row to its serviceID
     * value for fillProductServices.
     */
    final private JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PROD_SERV_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        private final Service service = null;
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString("serviceID");
        }
    };
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        // These debug calls are not guarded by isDebugEnable, and there is no isSupportBFM check,
        // so ids are read in both modes.
        log.debug("Enter func[ProductConverter.getAllId]:");
        
        String sql = getConfig().getString("converter.product_id", "");
        
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, PRODUCTID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // sql语句中没有参数设置
                }
            });
        }catch (Exception e)
        {
            log.error("[Exception]:query ProductIds faild!");
            // Failures are rethrown as DMCConverterException with code 0010, the code every per-id
            // query in this class uses.
            throw new DMCConverterException("0010", e);
        }
        
        log.debug("Exit func[ProductConverter.getAllId]");
        // 如果查询结果为空则返回空值
        return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);
    }

    @Override
    public List<Product> load(List<String> idList, Connection conn)
    {
        log.debug("Enter func[ProductConverter.load]:");
        
        List<Product> products =new ArrayList<Product>();

        // A null idList returns null; ids with no base row are skipped, so no service, property or
        // package query runs for them.
        if(idList == null){
            return null;
        }
        // Services are queried per product inside this loop, while properties and package ids are
        // filled afterwards by one pass over the collected list each.
        for (String id : idList)
        {
            Product record = conver2Product(id, conn);
            
            if (record != null)
            {
                // product_service
                fillProductServices(conn, record);
                // 将填充后的产品包，添加到对应的集合
                products.add(record);
            }
        }
        // product_property
        fillProductProperty(conn,products);
        
        // 查产品包ID
        fillProductPackageId(conn,products);
        
        log.debug("Exit func[ProductConverter.load]");
        return products;
    }
    
    /**
     * Runs the converter.product_packageid query once per product, reusing one prepared statement
     * with the product id bound to its first placeholder; with several rows the last one wins,
     * e.g. rows 'A' then 'B' leave packageId 'B', and no row leaves the field as it was.
     */
    private void fillProductPackageId(Connection conn, List<Product> recordList)
    {
        log.debug("Enter func[ProductConverter.fillProductPackageid]:");
        
        String sql = getConfig().getString("converter.product_packageid", "");
        
        List<String> retList = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            stmt = conn.prepareStatement(sql);
            for(Product record : recordList){
                stmt.setString(1, String.valueOf(record.getProductId()));
                rs = stmt.executeQuery();
                while(rs.next()){
                    String productpackageid = rs.getString("productpackageid");  // 产品包ID
                    record.setPackageId(productpackageid);
                }
            }
        }catch (Exception e)
        {
            log.error("[Exception]:query fillProductPackageid failed!");
            // A failure stops the loop, so products earlier in the list already have package ids
            // and later ones do not when the exception reaches load's caller.
            throw new DMCConverterException("0010", e);
        } finally {
            // Under JDBC, running the statement again closes its previous result set, so this
            // closes the last one and the statement on any exit.
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
            
        }
        log.debug("Exit func[ProductConverter.fillProductPackageid]" );
    }
    
    /**
     * Reads property rows for each product and applies only property id 1, to tvodLayoutDays, and
     * 2, to rentHours, ignoring all others; e.g. rows (1, "3") and (2, "48") set tvodLayoutDays 3
     * and rentHours 48.
     */
    private void fillProductProperty(Connection conn, List<Product> recordList)
    {
        log.debug("Enter func[ProductConverter.fillProductProperty]:");
        
        String sql = getConfig().getString("converter.product_property", "");
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            stmt = conn.prepareStatement(sql);
            for(Product record : recordList){
                stmt.setString(1, String.valueOf(record.getProductId()));
                rs = stmt.executeQuery();
                while(rs.next()){
                    int propertyId = rs.getInt("propertyid");
                    String value = rs.getString("propertyvalue");
                    switch(propertyId){
                        case 1:
                            // A value that is not a decimal integer makes parseInt throw
                            // NumberFormatException, which the catch below turns into
                            // DMCConverterException.
                            record.setTvodLayoutDays(Integer.parseInt(value));
                            break;
                        case 2:
                            record.setRentHours(Integer.parseInt(value));
                            break;
                        default:
                            break;
                    }
                }
            }
        }catch (Exception e)
        {
            log.error("[Exception]:query fillProductProperty failed!");
            throw new DMCConverterException("0010", e);
        } finally {
            CommonUtils.closeQuietly(rs);
            CommonUtils.closeQuietly(stmt);
        }
        log.debug("Exit func[ProductConverter.fillProductProperty]" );
        
    }
    
    /**
     * Chooses the base query and wrapped mapper by isSupportBFM, binds the id to the first
     * placeholder and returns the first mapped row, or null when none comes back.
     */
    private Product conver2Product(final String id, Connection conn)
    {
        log.debug("Enter func[ProductConverter.conver2Product]:");
        String sql = "";
        JdbcQueryHelper.ObjectConverter.DefaultConverter<Product> productConverter;
        if (isSupportBFM())
        {
            sql = getConfig().getString("converter.product.bfm", "");
            productConverter = BFM_PRODUCT_CONVERTER;
        }
        else
        {
            sql = getConfig().getString("converter.product", "");
            productConverter = PRODUCT_CONVERTER;
        }
                
        List<Product> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, productConverter, sql, new JdbcQueryHelper.ParameterSetter()
            {
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, id);
                }
            });
        }catch (Exception e){
            log.error("[Exception]:query Product faild!");
            throw new DMCConverterException("0010", e);
        }
        
        log.debug("Exit func[ProductConverter.conver2Product]:" );
        // 如果查询结果为空则返回空值
        return (null == retList || retList.isEmpty()) ? null : retList.get(0);
    }
    
    /**
     * Queries converter.product_service with the product id and stores the returned serviceID
     * values, in result order, as the product's service id array, replacing any earlier value.
     */
    private void fillProductServices(Connection conn, final Product product){
        log.debug("Enter func[ProductConverter.fillProductServices]:");
        // product_service
        String sql = getConfig().getString("converter.product_service", "");
        
        List<String> retList = null;
        
        try
        {
            retList = JdbcQueryHelper.query(conn, PROD_SERV_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, product.getProductId());
                }
            });
        }catch (Exception e)
        {
            log.error("[Exception]:query ProductServices faild!");
            throw new DMCConverterException("0010", e);
        }
        
        product.setServiceIds(retList.toArray(new String[retList.size()]));
        log.debug("Exit func[ProductConverter.fillProductServices]" );
    }
    
    
    // 以下为全量会用到的
    /**
     * 无缓存数据处理时，全量更新时需要调用此接口
     * 
     * @param conn 数据库连接
     * @param range id区间
     * @param callback 回调函数
     * @throws SQLException 
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<Product, X> callback) throws SQLException, X
    {
        // Products are keyed by id, so if the range query returns the same pId twice only the last
        // row is kept; being a HashMap, it hands products to the callback in no set order.
        Map<String, Product> productMap = new HashMap<String, Product>();
        
        // fatchProducts must run first: the three later steps only attach data to products already
        // in the map and skip rows whose pid has no entry.
        fatchProducts(conn, range, productMap);
        fatchProductServices(conn, range, productMap);
        fatchProductProperties(conn, range, productMap);
        fatchProductProductPackageId(conn, range, productMap);
        
        // The callback runs only after all four queries finish, so each product it receives is
        // complete, and a failure in any query means no callback at all.
        for (Product product: productMap.values())
        {
            callback.doWithEntity(product);
        }

    }

    /**
     * There is no isSupportBFM check, so the zone is computed in both modes from the
     * converter.product_zone SQL.
     */
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.product_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }
    
    
    /**
     * Loads base rows in the range through fatchEntities with a callback that stores each product
     * under its id; the comments below name the mode each configured query serves.
     */
    private void fatchProducts(Connection conn, Zone.Range range, final Map<String, Product> productMap) throws SQLException
    {
        String sql = "";
        JdbcQueryHelper.ObjectConverter<Product> productConverter;
        if (isSupportBFM())
        {
            // 查询BFM版本全量缓存时执行的sql
            sql = getConfig().getString("converter.product.bfm_fatch", "");
            productConverter = SINGLE_BFM_PRODUCT_CONVERTER;
        }
        else
        {
            // 查询LT版本全量缓存时执行的sql
            sql = getConfig().getString("converter.product_fatch", "");
            productConverter = SINGLE_PRODUCT_CONVERTER;
        }
        
        
        // The callback is typed with RuntimeException, so it adds no checked exception beyond
        // SQLException.
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<Product, RuntimeException>(){
            public void doWithEntity(Product product)throws RuntimeException
            {
                productMap.put(product.getProductId(), product);
            }
        },productConverter);
    }
    
    /**
     * Groups service rows by pid, then sets each list as the service id array of the matching
     * product, ignoring pids not in the map; e.g. rows (P1,S1), (P1,S2), (P2,S3) give P1 [S1, S2]
     * and P2 [S3].
     */
    private void fatchProductServices(Connection conn, Zone.Range range, final Map<String, Product> productMap) throws SQLException
    {
        final Map<String, List<String>> serviceMap = new HashMap<String, List<String>>();
        String sql = getConfig().getString("converter.product_service_fatch", "");
        // This fatchEntities overload hands over the raw ResultSet, so the callback iterates the
        // rows itself.
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>(){
            public Void doWithResultSet(ResultSet rs) throws SQLException
            {
                while (rs.next())
                {
                    String pid = rs.getString("pid");
                    String serviceId = rs.getString("serviceid");
                    
                    List<String> serviceList = serviceMap.get(pid);
                    if (null == serviceList)
                    {
                        serviceList = new ArrayList<String>();
                        serviceMap.put(pid, serviceList);
                    }
                    serviceList.add(serviceId);
                }
                return null;
            }
        });


        for(Map.Entry<String, List<String>>entry : serviceMap.entrySet())
        {
            List<String> serviceList = entry.getValue();
            Product product = productMap.get(entry.getKey());

            // A product with no service rows never appears in serviceMap, so this step does not
            // set its serviceIds.
            if (null == serviceList || serviceList.isEmpty() || null == product)
            {
                continue;
            }
                
            product.setServiceIds(serviceList.toArray(new String[serviceList.size()]));
        }
    }
    
    /**
     * Same property mapping as fillProductProperty, but for every product in the range at once;
     * rows whose pid is not in the map are skipped before their value is parsed.
     */
    private void fatchProductProperties(Connection conn, Zone.Range range, final Map<String, Product> productMap) throws SQLException
    {
        String sql = getConfig().getString("converter.product_property_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>(){
            public Void doWithResultSet(ResultSet rs) throws SQLException
            {  
                while(rs.next()){
                    String pid = rs.getString("pid");
                    int propertyId = rs.getInt("propertyid");
                    String value = rs.getString("propertyvalue");
                    
                    final Product product = productMap.get(pid);
                    if(null == product)
                    {
                        continue;
                    }
                    
                    switch(propertyId){
                        case 1:
                        	// A non-numeric value throws NumberFormatException out of the
                        	// callback; nothing here catches it, so it propagates out of fatch.
                        	product.setTvodLayoutDays(Integer.parseInt(value));
                            break;
                        case 2:
                        	product.setRentHours(Integer.parseInt(value));
                            break;
                        default:
                            break;
                    }
                }

                return null;
            }
        });

    }
    
    /**
     * Sets packageId from productpackageid for each row whose pid is in the map; when one pid has
     * several rows, the last one read wins.
     */
    private void fatchProductProductPackageId(Connection conn, Zone.Range range, final Map<String, Product> productMap) throws SQLException
    {
        String sql = getConfig().getString("converter.product_packageid_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>(){
            public Void doWithResultSet(ResultSet rs) throws SQLException
            {
                while (rs.next())
                {
                    String pid = rs.getString("pid");
                    String productpackageid = rs.getString("productpackageid");  // 产品包ID
                    Product product = productMap.get(pid);
                    if(null == product)
                    {
                        continue;
                    }
                    product.setPackageId(productpackageid);
                }

                return null;
            }
        });

    }

    /**
     * Builds a Product from the columns shared by both modes; integer columns read with getInt
     * become 0 when they are SQL NULL.
     */
    private static Product convertProduct(ResultSet rs) throws SQLException
    {
        Product record = new Product();
        record.setProductId(rs.getString("pId"));

        String pName1 = rs.getString("pName1");
        String pName2 = rs.getString("pName2");
        record.setProductNamelang1(pName1);
        // A missing second-language name falls back to the first, e.g. pName1 'News' with pName2
        // NULL sets both names to 'News'; the descriptions below follow the same rule.
        if(null == pName2)
        {
            record.setProductNamelang2(pName1);
        }
        else
        {
            record.setProductNamelang2(pName2);
        }
        record.setProductType(rs.getInt("pTypeID"));
        record.setFee(rs.getString("pFee"));
        String des1 = rs.getString("description1");
        String des2 = rs.getString("description2");
        if(null == des2)
        {
            des2 = des1;
        }
        record.setProductIntrolang1(des1);
        record.setProductIntrolang2(des2);
        record.setPriority(rs.getInt("productpriority"));
        record.setProductStatus(rs.getInt("pStatus"));
        // bizDomains is stored as one comma-separated string and split into an array, e.g. 'a,b'
        // becomes [a, b]; String.split drops trailing empty strings, so 'a,' becomes [a].
        record.setBizDomains(rs.getString("bizDomains").split(","));
        record.setTelePoints(rs.getInt("telepoints"));
        record.setCapacity(rs.getString("capacity"));
        record.setBandwidth(rs.getInt("bandwidth"));
        record.setIsExp(rs.getInt("isExp"));
        record.setExpStatus(rs.getInt("expStatus"));
        record.setExpDays(rs.getInt("expDays"));
        record.setExpMaxnum(rs.getInt("expMaxnum"));
        record.setIsCalculate(rs.getInt("isCalculate"));
        
        return record;
        
    }
}
