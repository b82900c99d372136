package com.huawei.xtvmw.commons.userpos;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 
 * 已注册用户位置信息服务<br/> 实现：替换用户位置信息,获取用户位置信息（包含多点同时登录），获取相关用户的位置信息，获取终端
 * 
 * 
 */
public interface PosService {

    /**
     * 
     * 已注册用户位置信息服务<br/> 实现：替换用户位置信息，更新用户位置信息
     * 
     * @param userposition
     *            Map<String, List<UserPosition>>
     * @return boolean
     */
    boolean updateUserPos(Map<String, List<UserPosition>> userposition);

    /**
     * 
     * 已注册用户位置信息服务<br/> 实现：获取用户位置信息
     * 
     * @param userID
     *            String
     * @return UserPosition
     */
    UserPosition getUserPos(String userID);

    /**
     * 
     * 已注册用户位置信息服务<br/> 实现：获取用户指定的EPG位置信息
     * 
     * @param userID
     *            String
     * @param epgID
     *            String
     * @return UserPosition
     */
    UserPosition getUserPos4ITV(String userID, String epgID);

    /**
     * 获取当用户的UserPosition信息(含区域)
     * 
     * @param userID
     * @return
     */
    List<UserPosition> getUserPos4ITV(String userID);

    /**
     * 
     * 已注册用户位置信息服务<br/> 实现： 获取用户指定EPG以外的位置信息
     * 
     * @param userID
     *            String
     * @param epgId
     *            String
     * @return UserPosition
     */
    List<UserPosition> getUserOthPos4ITV(String userID, String epgId);

    /**
     * 
     * 已注册用户位置信息服务<br/> 实现： 获取相关用户的位置信息，即用户所在EPG在同一个会话组的所有用户的位置信息
     * 
     * @param userID
     *            String
     * @return Collection<UserPosition>
     */
    Collection<UserPosition> getRelatedUps(String userID);

    /**
     * 更新组播用户的UIUID
     * 
     * @param userID 用户ID
     * @param uiuid 用户uuid
     * @return
     */
    boolean updateUserUiuid(String userID, String uiuid);
    
    /**
     * 获取用户的所有位置信息列表(包括机顶盒)
     * @param userID 用户ID
     * @return 用户的所有位置信息列表(包括机顶盒)
     */
    Collection<UserPosition> getUserPositions(String userID);
}
