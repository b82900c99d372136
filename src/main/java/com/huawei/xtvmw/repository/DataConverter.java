package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.condition.Criteria;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**<p>
 * 实体对象与数据库之间的数据转换器
 * 
 */
public interface DataConverter<T extends Entity>
{
    /**
     * 数据库加载数据
     * 
     * @param ids 主键集合
     * @param conn 数据库连接
     * @return 需要加载的数据
     */
    List<T> load(List<String> ids, Connection conn);

    /**
     * 数据库增加数据
     * 
     * @param datas 增加的数据
     * @param conn 数据库连接
     */
    void save(List<T> datas, Connection conn);

    /**
     * 数据库删除数据
     * 
     * @param ids 删除的数据对应的主键
     * @param conn 数据库连接
     */
    void del(List<String> ids, Connection conn);
    
    
 
    /**
     * 数据库更新数据
     * 
     * @param datas 更新的数据
     * @param conn 数据库连接
     * @return List
     */
    List<T> update(List<T> datas, Connection conn);

    
    /**
     * 数据库删除数据<p>
     * @param expiredDatas datas
     * @param conn conn
     */
    void delete(List<T> expiredDatas, Connection conn);

    /**
     * 数据库查询数据
     * 
     * @param c 查询条件
     * @param conn 数据库连接
     * @return 查询的主键
     */
    List<String> searchId(Criteria c, Connection conn);

    /**
     * 数据库查询数据
     * 
     * @param conn 数据库连接
     * @return 查询的主键
     */
    List<String> getExpireIds(Connection conn);

    /**
     * 数据库查询数据
     * 
     * @param conn 数据库连接
     * @return 查询的主键
     */
    Set<String> getAllId(Connection conn);

    

    /**
     * 数据库查询数据的编号区间
     * 
     * @param conn 数据库连接
     * @return 数据的编号区间
     * @throws SQLException SQLException
     */
    Zone getIdZone(Connection conn) throws SQLException;
    
    

    /**
     * 数据库查询数据
     * 
     * @param conn 数据库连接
     * @param zone 查询数据的范围
     * @param callback c
     * @throws SQLException SQLException
     * @throws X X
     * @param  <X> X
     */
    <X extends Exception> void fatch(Connection conn, Zone.Range zone, FatchCallback<T, X> callback)
        throws SQLException, X;
    
    /**
     * Each converter supplies this string itself; nothing in this interface gives it a format.
     */
    String getTopic();
    
    /**
     * Returned as a raw Class, so callers must cast before using it as Class<T>.
     */
    Class getRootClass();
    
    /**
     * 记录遍历回调接口<p>
     * 
     *
     * @param  <T> T
     * @param  <X> X
     */
    interface FatchCallback<T extends Entity, X extends Exception>
    {
        /**
         * Called once per record that fatch reads. An X thrown here propagates out of fatch, as
         * its throws clause allows.
         */
        void doWithEntity(T data) throws X;
    }
}
