package com.huawei.xtvmw.commons.dbproxy.service;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public interface DBProxy
{
    
    /**
     * 执行一组SQL
     * 
     * @param sqls
     * @param isTrancication
     * @return 1(成功), 0(失败)
     * @throws Exception
     */
    public int excute(String[] sqls, boolean isTrancication)
        throws Exception;
    
    /**
     * 执行一条SELECT 查询
     * 
     * @param sql
     * @return List<Map<String,String>>
     * @throws Exception
     */
    public List<Map<String, String>> excuteQuery(String sql)
        throws Exception;
    
    /**
     * 执行存储过程
     * 
     * @param sql
     * @param parameterTypes
     *            输出参数的sql类型，参考Types
     * @return List<Object>
     * @throws Exception
     */
    public List executeProcedure(String sql, int[] parameterTypes)
        throws Exception;
    
    /**
     * 批量执行SQL任务队列 自动事务管理
     * 
     * @param dbJobs
     * @return 1
     */
    public int execute(List<DbJob> dbJobs);
    
    /**
     * Unit of work for execute(List): in DbProxyService each job's statements run as one
     * transaction. The varargs array is kept as passed, not copied, so later changes to it show in
     * getSQLs and toString.
     */
    static class DbJob implements Serializable
    {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * <p>
         * SQL语句
         * </p>
         */
        private String[] sqls;
        
        public DbJob(String... sqls)
        {
            this.sqls = sqls;
        }
        
        /**
         * 
         * @return sqls
         */
        public String[] getSQLs()
        {
            return sqls;
        }
        
        /**
         * <p>
         * toString
         * </p>
         * 
         * @return String
         */
        public String toString()
        {
            // A null array prints as "null"; empty prints as "[]".
            return Arrays.toString(sqls);
        }
    };
    
}
