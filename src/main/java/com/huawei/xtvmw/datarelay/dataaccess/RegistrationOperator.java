package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.permanent.RegistrationObject;

/**
 * 注册数据操作接口
 *
 */
public interface RegistrationOperator {

    /**
     * 注册数据写入操作
     *
     * @param clientObject
     * @throws Exception
     */
    public void save(RegistrationObject clientObject) throws Exception;

    /**
     * 注册数据删除操作
     *
     * @param client
     * @throws Exception
     */
    public void delete(RegistrationObject client) throws Exception;

    /**
     * 注册数据查询操作
     *
     * @param client
     * @return
     * @throws Exception
     */
    public String[] getRegistedClientID(String client) throws Exception;

    /**
     * 注册数据查询操作
     *
     * @param clientId
     * @return
     * @throws Exception
     */
    public String[] getRegistedClientGroup(String clientId) throws Exception;

}
