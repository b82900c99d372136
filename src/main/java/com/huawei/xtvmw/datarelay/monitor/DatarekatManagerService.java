/*
 * Web-facing facade over DatarelayManager for the monitor pages. Each public method forwards one
 * management call, logs any exception, and returns null or false instead of throwing. The single
 * shared instance is created when the class loads. Its constructor looks up the
 * datarelay.config.service object, whose group.id property scopes the snapshot calls.
 * getUnHealthClientSnapshot also probes each client's service URL over HTTP through the nested
 * DRCFilter and keeps those whose probe fails.
 */
package com.huawei.xtvmw.datarelay.monitor;

import com.huawei.xtvmw.commons.config.RefreshableConfig;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceObject;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.datarelay.dataaccess.EventFilter;
import com.huawei.xtvmw.datarelay.management.DatarelayManager;
import com.huawei.xtvmw.datarelay.permanent.GroupObject;
import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

/**
 * 控制DataRekat对外管理功能,用于web界面调用
 */
public class DatarekatManagerService {
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(DatarekatManagerService.class);

    // 单例实例
    private static DatarekatManagerService datarekatManagerService = new DatarekatManagerService();

    /**
     * The manager is built with RefreshableConfig.NULL, separately from the config looked up in
     * the constructor.
     */
    private DatarelayManager manager = new DatarelayManager(RefreshableConfig.NULL);
    private RefreshableConfig config;
    
    public DatarekatManagerService() {
        // 获取配置服务
        ServiceObject configService = ServiceServer
            .findServiceObject("datarelay.config.service");
        // The service object is cast to RefreshableConfig. Because the singleton is created in a
        // static field, an exception here surfaces during class initialization.
        config = (RefreshableConfig) configService.getInstance();
        Assert.notNull(manager, "manager must be set");
        Assert.notNull(config, "config must be set");
    }
    
    public GroupObject[] getClientSnapshot(){
        // The snapshot is limited to the group named by group.id. Any failure is logged and gives
        // null.
        String drsGroupId = config.getSingleProperty("group.id");
            try {
              return manager.getClientSnapshot(drsGroupId);
            } catch (Exception e) {
                log.error("getClientSnapshot error", e);
            }
          return null;
    }
    
    /**
     * 获取状态异常的DRC 
     * @return 状态异常的DRC
     */
    public GroupObject[] getUnHealthClientSnapshot(){
        String drsGroupId = config.getSingleProperty("group.id");
            try {
              GroupObject[] objects =   manager.getClientSnapshot(drsGroupId);
              // If the snapshot itself is null, filter fails on objects.length, and the catch
              // returns null.
              return DRCFilter.filter(objects);
            } catch (Exception e) {
                log.error("getClientSnapshot error", e);
            }
          return null;
    }
    /**
     * Returns false when the manager call throws.
     */
    public boolean unresigterClient(String clientID) {
        try {
           return manager.unresigterClient(clientID);
          } catch (Exception e) {
              log.error("getClientSnapshot error", e);
          }
        return false;
    }
    public String[] getSubscribedTopics(String clientGroup) {
        try {
            return manager.getSubscribedTopics(clientGroup);
           } catch (Exception e) {
               log.error("getSubscribedTopics error", e);
           }
         return null;
    }
    /**
     * Although it declares throws Exception, every exception is caught here and null is returned.
     */
    public PreservableEvent[] getEventSnaphot() throws Exception {
        try {
            String drsGroupId = config.getSingleProperty("group.id");
              return manager.getEventSnaphot(drsGroupId,EventFilter.TRUE);
            } catch (Exception e) {
                log.error("getEventSnaphot error", e);
            }
          return null;
    }
    public boolean subscribeTopic(String clientGroup, String[] topics)
            {
        try {
          return manager.subscribeTopic(clientGroup, topics);    
        } catch (Exception e) {
            log.error("subscribeTopic error", e);
        }
        return false;
    }
    public boolean unsubscribeTopic(String clientGroup, String[] topics)
            {
        try {
            return manager.unsubscribeTopic(clientGroup, topics);       
          } catch (Exception e) {
              log.error("unsubscribeTopic error", e);
          }
        return false;
    }
    public boolean cancelEvent(long eventID)  {
        try {
            return manager.cancelEvent(eventID);
          } catch (Exception e) {
              log.error("cancelEvent error", e);
          }
            return false;
    }
    public boolean repostEvent(long eventID)  {
        try {
            return manager.repostEvent(eventID);
          } catch (Exception e) {
              log.error("repostEvent error", e);
          }
            return false;
    }
    /**
     * The premanent flag is passed through unchanged; ConfigModifyServlet always passes true.
     */
    public boolean setConfiguration(String propertyName,
            boolean premanent, String... propertyValue)
            {
        try {
            return manager.setConfiguration(propertyName, premanent, propertyValue);
          } catch (Exception e) {
              log.error("setConfiguration error", e);
          }
            return false;
    }
    
    /**
     * 获取对外的DatarekatManagerService实例 
     *
     * @return DatarekatManagerService实例
     */
    public static DatarekatManagerService getDatarekatManagerService() {
        return datarekatManagerService;
    }
    
    
    
    /**
     * DRC过滤,受监控DRC中不能正常提供健康检测服务的
     */
    static  class DRCFilter{
        
        /**
         * The one response code visitDrc counts as a healthy probe.
         */
        public static final int returnCode = 500;
        /**
         * DRC过滤,返回状态异常的DRC
         *
         * @param objects
         * @return 状态异常的DRC
         */
        public  static  GroupObject[] filter(GroupObject[] objects){
            List<GroupObject> unHealthDrc = new ArrayList<GroupObject>();
            GroupObject groupObject =null;
            int len = objects.length;
            // Clients are probed one after another, in snapshot order, and the unhealthy ones keep
            // that order.
            for (int i = 0; i < len; i++) {
                groupObject = objects[i];
                if(!visitDrc(groupObject)){
                    unHealthDrc.add(groupObject);
                }
            }
            return unHealthDrc.toArray(new GroupObject[unHealthDrc.size()]);           
        }

        /**
         * DRC访问服务,返回false：实例异常，true:实例正常
         *
         * @param groupObject
         */
        private  static boolean visitDrc(GroupObject groupObject) {
            String serviceUrl = groupObject.getServiceURL();
            HttpURLConnection con = null;
            try {
                URL url = new URL(serviceUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Only the read timeout, 2000 ms, is set; connecting uses the default timeout.
                con.setReadTimeout(2000);
                con.connect();
                int code = con.getResponseCode();
                // Only a code of exactly 500 counts as healthy. For example, a 200 or a 404 puts
                // the client in the unhealthy list.
                if(returnCode == code){
                    return true;
                }
            } catch (MalformedURLException e) {
                // 忽略
            } catch (IOException e) {
                // 忽略
            }finally{
                // Runs on every path, including the early return true, so the connection is always
                // released once opened.
                if(null !=con){
                     con.disconnect();
                    }
                            
            }
           // Reached for a malformed or null URL, an I/O error, or any response code other than
           // 500.
           return false;
        }
        
        
    }
}
