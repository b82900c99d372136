package com.huawei.xtvmw.dataaccess.repository;

import java.util.List;

/**
 * 操作drcmessage 的接口
 * 
 */
public interface DrcMessageObjectOperator
{
    /**
     * 保存drcmessage的消息进表
     * @param drcMessageObjects
     * @param condition
     * @throws Exception
     */
    public Object save(DrcMessageObject[] drcMessageObjects, Object condition) throws Exception;
    
    /**
     * 查询出属于该componentId的数据
     * @param topic
     * @param componentId
     * @param fluxControl
     * @return
     * @throws Exception
     */
    public List<DrcMessageObject> getDrcMessageList(String topic,String componentId,int fluxControl) throws Exception;
  
    /**
     * 删除
     * @param condition
     * @throws Exception
     */
    public void deletedrcMessage(List<Long> condition) throws Exception;
    
    /**
     * 删除
     * @param topic
     * @throws Exception
     */
    public void deletedrcMessage(String topic) throws Exception;
}
