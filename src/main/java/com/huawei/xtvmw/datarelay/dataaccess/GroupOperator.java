package com.huawei.xtvmw.datarelay.dataaccess;

import com.huawei.xtvmw.datarelay.permanent.GroupObject;

/**
 * 组数据操作接口
 *
 */
public interface GroupOperator {

    /**
     * 组数据写入操作
     *
     * @param component
     * @throws Exception
     */
    public void save(GroupObject component) throws Exception;

    /**
     * 组数据删除操作
     *
     * @param component
     * @throws Exception
     */
    public void delete(GroupObject component) throws Exception;

    /**
     * 组数据查询操作
     *
     * @param groupName
     * @return
     * @throws Exception
     */
    public String getServiceURL(String groupName) throws Exception;

    /**
     * 组数据查询操作
     * @param groupName
     * @return
     * @throws Exception
     */
    public String[] getServiceURLs(String groupName) throws Exception;

    /**
     * 组数据查询操作
     * @param groupID
     * @return
     * @throws Exception
     */
    public String[] getGroupObjects(String groupID) throws Exception;

    /**
     * 组数据查询操作
     * @param serviceURL
     * @return
     * @throws Exception
     */
    public GroupObject[] getGomponentObjects(String serviceURL)
            throws Exception;

    /**
     * Looks up a group ID from a URL. DataAccessAssembler holds two GroupOperator instances, one
     * for server groups and one for client groups, so the answer depends on which instance is
     * called.
     */
    public String getGroupID(String url) throws Exception;
}
