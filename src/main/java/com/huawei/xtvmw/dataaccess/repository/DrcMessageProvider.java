/*
 * Polls a message table on a background thread and turns queued rows into entity refreshes.
 * afterPropertiesSet reads datarelay.config, seeds drcmessageMap with one DrcmessageInfo per
 * subscribed topic and starts handleDrcMessage, except on a non-center server with a sibling
 * webapps/EPG directory. Every loadDataCycle seconds loadData asks getRefreshTopic for topics that
 * were flagged or not picked within maxLoadDataCycle seconds. For each one it fetches rows for
 * this componentId with fluxControl as the limit, passes the deduplicated entity ids to
 * operateEntityIdList and, if that succeeds, deletes the rows. A batch that reaches fluxControl
 * flags its topic again through addDrcmessageInfo.
 */
package com.huawei.xtvmw.dataaccess.repository;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.config.MutiPropertiesConfig;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.exception.EdgeRepositoryGeneralException;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * 云end快速推送消息起始类
 * 
 */
public class DrcMessageProvider implements ConfigAware, InitializingBean,DrcMessageOperatorAware
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(DrcMessageProvider.class);
    
    /**
     * Assigned at the end of afterPropertiesSet in both branches, so getInstance returns null
     * until this bean has been initialized.
     */
    private static DrcMessageProvider instance;
    
    /**
     * Shared by the loader thread, which reads and resets entries in getRefreshTopic, and by
     * callers of addDrcmessageInfo; the concurrent map lets entries be added while the loader
     * iterates.
     */
    private ConcurrentHashMap<String, DrcmessageInfo> drcmessageMap = new ConcurrentHashMap<String, DrcmessageInfo>();
    
    private Config config;
    
    private ConfigReader reader;
    
    //数据的刷新周期，默认是30秒
    private int loadDataCycle =30;
    
    //最大的刷新周期，默认是300秒
    private int maxLoadDataCycle =300;
    
    //流控的设置，默认是2000
    private int fluxControl = 2000;
    
    //datarelay.config中配置的group.id
    private String componentId = null;
    
    /**
     * Built by initConfig and null before it runs; loadData reads group.id from it and may rebuild
     * it.
     */
    MutiPropertiesConfig propertyConfig = null;

    private DistributionMsgHandler distributionMsgHandler;
    
    private DrcMessageObjectOperator drcMessageObjectOperator;
    
    /**
     * Created with the bean but started only in afterPropertiesSet. The loop has no exit
     * condition: each pass runs loadData, then sleeps loadDataCycle seconds.
     */
    private Thread handleDrcMessage = new Thread(new Runnable()
    {
        
        @Override
        public void run()
        {
            while (true)
            {
                try 
                {
                    loadData();
                }
                catch (Throwable e1) 
                {
                    // Catching Throwable keeps a failing pass from ending the thread; the next
                    // pass runs after the usual sleep.
                    logger.error("DrcMessageProvide loadData error!"+e1.getMessage());
                }
               
                try 
                {
                    // Seconds to milliseconds: the default 30 gives 30,000 ms, and the long
                    // literal keeps the product in long arithmetic.
                    Thread.sleep(loadDataCycle * 1000L);
                }
                catch (InterruptedException e) 
                {
                    logger.error("DrcMessageProvide handleDrcMessage sleep error!"+e.getMessage());
                }
            }
        }
    }, "handleDrcMessageThread");
    /**
     * 取出被标记需要load的topic，以及超过最大刷新周期未load的topic
     * @return
     */
    private List<String> getRefreshTopic()
    {
        if (logger.isDebugEnable())
        {
            logger.debug("start to get getRefreshTopic");
        }
        long currentTimeMillis = System.currentTimeMillis(); 
        // Topics whose timePoint is older than this cutoff are refreshed by force. With
        // maxLoadDataCycle 300 and now at 1,000,000 ms the cutoff is 700,000 ms, so a topic last
        // picked at 650,000 ms is selected.
        long currentSecondTime=currentTimeMillis - maxLoadDataCycle * 1000L;
        
        List<String> needLoadTopic = new ArrayList<String>();
        for (Map.Entry<String, DrcmessageInfo> entry : drcmessageMap.entrySet()) {  
        	DrcmessageInfo drcmessageInfotemp = entry.getValue();
        	// A flagged topic is taken regardless of age. Both branches clear the flag and set
        	// timePoint to now before any rows are read.
        	if(drcmessageInfotemp.isNeedload())
        	{
        		needLoadTopic.add(entry.getKey());
        		//状态改成false
        		drcmessageInfotemp.setNeedload(false);
        		//刷新时间戳
        		drcmessageInfotemp.setTimePoint(System.currentTimeMillis());
        	}else if(drcmessageInfotemp.getTimePoint()<currentSecondTime){
        		needLoadTopic.add(entry.getKey());
        		//状态改成false
        		drcmessageInfotemp.setNeedload(false);
        		//刷新时间戳
        		drcmessageInfotemp.setTimePoint(System.currentTimeMillis());
        		if (logger.isInfoEnable())
                {
                    logger.info("the topic "+entry.getKey()+ "need refresh force");
                }
        	}
        }  
        
        
        if (logger.isDebugEnable())
        {
            logger.debug("end to get getRefreshTopic,the refresh topics is" + needLoadTopic.toString());
        }
        
        return needLoadTopic;
    }
    
    /**
     * One polling pass. It returns before any topic is selected when the repository is not ready
     * or group.id is still missing, so flags and timestamps wait for the next pass. Errors from
     * reading, refreshing and deleting are caught per topic, and the loop moves on to the next
     * topic.
     */
    private void loadData()
    {
        if (logger.isDebugEnable())
        {
            logger.debug("start to loadData");
        }
        
        //判断配置中心是否启动完毕
        if (!RepositoryInf.Entry.getRepository().isReady())
        {
            logger.error("repository is not init completely!");
            return;
        }
        //防止拿不到componentid，所以这里进行了为空处理，只要之前拿到了，下次不需要重新init了
        if(null==componentId || "".equals(componentId))
        {
            // componentId is fetched lazily and kept once non-empty, so later passes skip this
            // block.
            componentId = propertyConfig.getSingleProperty("group.id");
            //防止datarelay,config里面在setconfig 之前没有配置完毕，所以这里再次double check
            if(null==componentId || "".equals(componentId))
            {
                // Re-reads datarelay.config from disk in case group.id was added after startup,
                // replacing propertyConfig.
                initConfig();
                componentId = propertyConfig.getSingleProperty("group.id");
                if(null==componentId || "".equals(componentId))
                {
                    logger.error("can not get group.id in datarelay.config");
                    return;
                }
            }
        }
        
        List<String> refreshTopic = this.getRefreshTopic();
        
        List<DrcMessageObject> dataList = null;
        //只要componentId不为空，而且需要刷新的topic不为空，和topic的数量大于0，才出入下面的流程
        if(null!=refreshTopic && refreshTopic.size()>0 && null!=componentId && !"".equals(componentId))
        {
        	for (String topic : refreshTopic) 
        	{
        		try
        		{
        			// The fresh empty list matters if getDrcMessageList throws: dataList is then
        			// empty instead of still holding the previous topic's rows, and the size check
        			// below skips this topic.
        			dataList = new ArrayList<DrcMessageObject>();
        			dataList = drcMessageObjectOperator.getDrcMessageList(topic,componentId,fluxControl);
        			//如果取出了规定的流控个数，那么有可能数据还有积压，等下个周期再进行load入水
                    if(null!=dataList && dataList.size()==fluxControl)
                    {
                    	 if (logger.isErrorEnable())
                         {
                    		 logger.error("load "+topic+" data number:"+fluxControl+",nexttime will load go on!");
                         }
                    	 
                    	 // A batch of exactly fluxControl rows may mean more are waiting, so the
                    	 // topic is flagged for the next pass. With 4500 rows and fluxControl
                    	 // 2000, and each batch deleted, passes read 2000, 2000 and 500, and only
                    	 // the first two flag the topic.
                    	 addDrcmessageInfo(topic);
                    }
        		}
            	catch(Exception e)
            	{
            		// A failed read does not flag the topic; it is retried when flagged again or
            		// once maxLoadDataCycle has passed.
            		logger.error("drcMessageObjectOperator.getDrcMessageList error!"+e.getMessage());
            	} 
        		
        		
        		  
				//如果datlist不为空，那么就把数据进行刷新，并且清理表
                if(null!=dataList && dataList.size()>0)
                {
                    if (logger.isDebugEnable())
                    {
                        logger.debug("this cycle "+topic+" load data:"+dataList.toString());   
                    }
                    
                    // The converter is looked up per topic from the ConverterDepot registered in
                    // ServiceServer.
                    ConverterDepot converterDepot = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class
                            .getName());
                    DataConverter converter = converterDepot.getDataConverter(topic);
                    if(converter == null)
                    {
                        // Only this topic is skipped in this pass. Its rows stay undeleted and its
                        // flag is already cleared.
                        logger.error("can not get data converter! the topic is [" + topic + "]");
                        continue;
                    }
                    //刷新的entity列表
                    List<String> entityList = new ArrayList<String>();
                    //删除的id列表
                    List<Long> deleIdList = new ArrayList<Long>();
                    
                    for (DrcMessageObject drcMessageObject : dataList)
                    {
                        // Every row id is queued for deletion, including rows whose entity yields
                        // no ids.
                        deleIdList.add(drcMessageObject.getId());
                        //entity中以逗号分隔的id加入刷新列表
                        String entityid = String.valueOf(drcMessageObject.getEntity());
                        // Entity text is split on commas and each id is added once. Rows with
                        // entities "7,8" and "8,9" give the list [7, 8, 9], and pieces that
                        // StringUtil.isNullEmpty rejects are dropped.
                        String[] tempArr = entityid.split(",");
                        for (String id : tempArr)
                        {
                            if(!StringUtil.isNullEmpty(id) && (!entityList.contains(id)))
                            {
                                entityList.add(id);
                            }
                        }
                    }
                    
                    try
                    {
                    	// Only the second list carries ids; the first and third are passed empty.
                    	distributionMsgHandler.operateEntityIdList(new ArrayList<String>(), entityList, new ArrayList<String>(), converter, topic);
                    }
                    catch(Exception e)
                    {
                    	StringBuilder sb = new StringBuilder();
                    	sb.append("operateEntityIdList error! the topic is [").append(topic).append("]");
                    	logger.error(sb.toString());
                    	// Nulling the id list skips the delete below, so the rows stay in the
                    	// table and are read again in a later pass.
                    	deleIdList = null;
                    }
                    if(null!=deleIdList && deleIdList.size()>0)
                    {
                    	try
                    	{
                    		// Rows are deleted only after operateEntityIdList returned normally; a
                    		// failed delete is logged and leaves them to be read again.
                    		drcMessageObjectOperator.deletedrcMessage(deleIdList);
                    	}
                    	catch(Exception e)
                    	{
                    		StringBuilder sb = new StringBuilder();
                    		sb.append("deletedrcMessage error! the topic is [").append(topic).append("]");
                    		logger.error(sb.toString());
                    	}
                    }
                    
        		}
            }
        }
        else
        {
            if (logger.isDebugEnable())
            {
                logger.debug("this cycle has no refresh topic");
            }
        }
        
        
        if (logger.isDebugEnable())
        {
            logger.debug("end to loadData");
        }
        
    }
    @Override
    public void afterPropertiesSet() throws Exception
    {
    	// Spring calls this after setConfig and the other setters, so config is available to the
    	// reader here.
    	reader = new ConfigReader(config);
    	
        //是否是配置中心
        boolean isCenterRepository = reader.getBoolean("repository.init.iscenter", false);
        // The EPG check looks for appserver.home/../webapps/EPG. If appserver.home is unset,
        // String.valueOf turns null into the text "null" at the start of the path.
        String home = System.getProperty("appserver.home");
        StringBuffer epgPath = new StringBuffer(String.valueOf(home));
        epgPath.append(System.getProperty("file.separator"));
        epgPath.append("..").append(System.getProperty("file.separator"));
        epgPath.append("webapps").append(System.getProperty("file.separator"));
        epgPath.append("EPG");
        File testEPG = new File(epgPath.toString());
        //判断是否存在EPG目录
        boolean isEPGExist = testEPG.isDirectory();
        // Only a non-center server that has the EPG directory skips setup. In that case no topics
        // are seeded, the loader thread never starts and componentId stays null.
        if (!isCenterRepository && isEPGExist)
        {
            if (logger.isDebugEnable())
            {
                logger.debug("this server is edge EPG,no need to initialize DRC params");
            }
        }
        else
        {
            if (logger.isDebugEnable())
            {
                logger.debug("this server is ACS or center EPG,need to initialize DRC params");
            }
            this.initConfig();
            String[] topics = propertyConfig.getProperty("subcribe.topic");
            for (String topic : topics)
            {
                
                // Each topic starts unflagged with timePoint now. Unless it gets flagged, its
                // first load happens once maxLoadDataCycle seconds have passed.
                DrcmessageInfo infoTemp = new DrcmessageInfo(topic,false,System.currentTimeMillis());
                drcmessageMap.put(topic, infoTemp);
            }
            
            // May be null or empty here; loadData retries reading group.id on each pass until it
            // gets a value.
            componentId = propertyConfig.getSingleProperty("group.id");
            
            try 
            {
                // Each setting replaces its default only when present and positive, so "0" or "-5"
                // keep 30, 300 or 2000. A non-numeric value throws into the catch below and leaves
                // that setting and every later one at its default. Settings parsed before it keep
                // their values.
                if(null != propertyConfig.getSingleProperty("loadDataCycle")
                        &&  Integer.parseInt(propertyConfig.getSingleProperty("loadDataCycle"))>0)
                {
                    loadDataCycle = Integer.parseInt(propertyConfig.getSingleProperty("loadDataCycle"));
                }
                
                if(null != propertyConfig.getSingleProperty("maxLoadDataCycle") 
                        &&  Integer.parseInt(propertyConfig.getSingleProperty("maxLoadDataCycle"))>0)
                {
                    maxLoadDataCycle= Integer.parseInt(propertyConfig.getSingleProperty("maxLoadDataCycle"));
                }
                
                if(null != propertyConfig.getSingleProperty("fluxControl")
                        &&  Integer.parseInt(propertyConfig.getSingleProperty("fluxControl"))>0)
                {
                    fluxControl =Integer.parseInt(propertyConfig.getSingleProperty("fluxControl"));
                }
            }
            catch(Throwable e)
            {
                logger.error("config error!"+e.getMessage());
            }
            
            if (logger.isDebugEnable())
            {
                StringBuffer logBf = new StringBuffer(); 
                logBf.append("After initialnizing DRC Params[")
                     .append("loadDataCycle=").append(this.loadDataCycle)
                     .append(",maxLoadDataCycle=").append(this.maxLoadDataCycle)
                     .append(",fluxControl=").append(this.fluxControl);
                
                logger.debug(logBf.toString());
            }
            
            handleDrcMessage.start();   
        }
        instance = this;   
    }
    
    /**
     * 加载datarelay.config配置
     */
    private void initConfig()
    {
        // Builds appserver.home/config/datarelay.config and replaces propertyConfig with a new
        // MutiPropertiesConfig over that single file. If loading fails, the error is logged and
        // propertyConfig still refers to the new instance.
        StringBuilder sb = new StringBuilder();
        sb.append(System.getProperty("appserver.home"))
                .append(System.getProperty("file.separator")).append("config")
                .append(System.getProperty("file.separator"))
                .append("datarelay.config");
        
        String fileName = sb.toString();
        FileSystemResource resource = new FileSystemResource(
                fileName);
        List<Resource> list = new ArrayList<Resource>();
        list.add(resource);
        propertyConfig = new MutiPropertiesConfig();
        propertyConfig.setResourceList(list);
        try
        {
            propertyConfig.afterPropertiesSet();
        }
        catch (Exception e)
        {
            logger.error("getTopics ERROR! can not get datarelay.config"+e.getMessage());
        }
    }
    
   
    
    /**
     * Flags a topic for loading on the next pass. A topic missing from the map is added already
     * flagged and logged as an error. An existing entry only has its flag raised, and its
     * timePoint is left alone.
     */
    public void addDrcmessageInfo(String topic)
    {
        DrcmessageInfo info = drcmessageMap.get(topic);
        if(null==info)
        {
            //第一次进来，会把所有topic都塞进去，所以正常应该不会为空
            DrcmessageInfo infoTemp = new DrcmessageInfo(topic,true,System.currentTimeMillis());
            logger.error("warning warning!!! why not init ["+ topic +"] at start pos 1");
            drcmessageMap.put(topic, infoTemp);
        }
        else
        {
           if(!info.isNeedload())
           {
               info.setNeedload(true);
           }
        }
    }
    
    @Override
    public void setDrcMessageObjectOperator(DrcMessageObjectOperator drcMessageObjectOperator)
    {
        this.drcMessageObjectOperator = drcMessageObjectOperator;
        
    }

    public static DrcMessageProvider getInstance()
    { 
        return instance;
    }

    public void setDistributionMsgHandler(DistributionMsgHandler distributionMsgHandler)
    {
        this.distributionMsgHandler = distributionMsgHandler;
    }

    public void setConfig(Config config)
    {
        this.config = config;
    }
    /**
     * Returns the live map itself, so changes made by callers are seen by the loader thread.
     */
    public ConcurrentHashMap<String, DrcmessageInfo> getDrcmessageMap() {
        return drcmessageMap;
    }

    /**
     * After replacement, later passes of getRefreshTopic iterate the new map, and flags held in
     * the old one are no longer consulted.
     */
    public void setDrcmessageMap(ConcurrentHashMap<String, DrcmessageInfo> drcmessageMap) {
        this.drcmessageMap = drcmessageMap;
    }

    public int getLoadDataCycle() {
        return loadDataCycle;
    }

    public void setLoadDataCycle(int loadDataCycle) {
        this.loadDataCycle = loadDataCycle;
    }

    public int getMaxLoadDataCycle() {
        return maxLoadDataCycle;
    }

    public void setMaxLoadDataCycle(int maxLoadDataCycle) {
        this.maxLoadDataCycle = maxLoadDataCycle;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
}
