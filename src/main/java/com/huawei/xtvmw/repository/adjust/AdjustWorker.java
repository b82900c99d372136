/*
 * Adjusts one repository's cached data by handing each operation to an AdjustStrategy. The full,
 * background and refresh runs go through the inherited templateExecute with the inherited counter.
 * Background adjustment picks its path by repository alias. Four aliases go straight to the
 * strategy. The three user aliases are skipped there and are served by adjustUserByLog instead.
 * Every other alias reads the epgparam entry, and when isAdjustByLog is set it adjusts only the
 * ids listed in today's and yesterday's adjust log files, falling back to a full background adjust
 * on any error. Log file locations come from system properties and the current date.
 */
package com.huawei.xtvmw.repository.adjust;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.iptvmw.facade.bean.info.EPGParam;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.AdjustStrategy;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.exception.RepositoryException;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.springframework.util.StringUtils;

/**
 *该类中主要根据实现调整策略时的通用逻辑抽象出来的一个工作类,所有的具体的调整策略接口实现,都通过本类的方法实现,而调整的周期控制,通过框架配置
 *具体的调度器来做
 *
 */
//CHECKSTYLE:OFF
public class AdjustWorker extends AbstractAdjustage {

    /**
     * 需要调整的仓库对象,每个仓库对象,在框架初始化时候初始化
     */
    private final Repository<?> repository;
    
    
    /**
     * Strategy that does the actual adjustment work; every adjust, refresh and background method
     * here delegates to it with this worker's repository.
     */
    private final AdjustStrategy adjustStrategy;
    
    /**
     * Priority reported by getOrder, where a smaller number runs first; defaults to 1 and can be
     * changed through setOrder.
     */
    private int order = 1;

    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(AdjustWorker.class);
    /**
     * 构造工作类,提供实现的策略和仓库对象
     * @param repository
     * @param adjustStrategy
     */
    public AdjustWorker(Repository<?> repository, AdjustStrategy adjustStrategy) {
        super();
        this.repository = repository;
        this.adjustStrategy = adjustStrategy;
    }

    @Override
    public void adjust() {
        // Full adjustment runs inside templateExecute, so the strategy reports its progress
        // through the shared counter.
        templateExecute(new Runnable(){
            @Override
            public void run() {
                adjustStrategy.adjust(repository, counter);                
            }
        });
    }

    @Override
	public void adjustBackground() {
        // These four aliases always take a full background adjustment and never consult the log
        // files or the epgparam setting.
        if ("wiscategory".equals(repository.getAlias()) || "wistext".equals(repository.getAlias())
        		|| "wispost".equals(repository.getAlias()) || "playbill".equals(repository.getAlias())) {
        	templateExecute(new Runnable(){
                @Override
                public void run() {
                	adjustStrategy.adjustBackground(repository, counter);               
                }
            });
        } else if (!"user".equals(repository.getAlias()) && !"userclustermapping".equals(repository.getAlias())
        		&& !"user_stbid".equals(repository.getAlias())) {
			 // Any alias other than the three user aliases lands here; the user aliases fall
			 // through and do nothing, because adjustUserByLog handles them.
			 EPGParam epgparm = null;
			 try
		     {
				 // If loading fails, the stack trace is printed and epgparm stays null, so the
				 // database path below is taken.
				 epgparm = (EPGParam)RepositoryInf.Entry.getRepository().load("epgparam", EPGParam.class);
		     }
	         catch (RepositoryException e1)
	         {
	             e1.printStackTrace();
	         }
	         
			 if ( null != epgparm && epgparm.isAdjustByLog ( ) ) {
				 if ( logger.isInfoEnable ( ) ) {
					 logger.info ( "adjustByLog begin: " + repository.getAlias ( ) ) ;
				 }
				 
				 // Any Throwable is caught, including the FileNotFoundException that adjustByLog
				 // throws when neither log file exists for a non-Content entity type, and a full
				 // background adjustment is run instead.
				 try {
					 adjustByLog ( ) ;
				 } catch (Throwable e) {
					 logger.error("now we choose to adjust by default datasource not by adjust log", e);
					 adjustBackGroundTemplate();
				 }
				 
				 if ( logger.isInfoEnable ( ) ) {
					 logger.info ( "adjustByLog end: " + repository.getAlias ( ) ) ;
				 }
			 } else {
				 if ( logger.isInfoEnable ( ) ) {
					 logger.info ( "adjustByDB begin: " + repository.getAlias ( ) ) ;
				 }
				 
				 adjustBackGroundTemplate ( ) ;
				 
				 if ( logger.isInfoEnable ( ) ) {
					 logger.info ( "adjustByDB end: " + repository.getAlias ( ) ) ;
				 }
			 }
		}
	}

    
    
    
    /**
     * Shared by the database path and the log fallback above.
     */
    private void adjustBackGroundTemplate() {
        templateExecute(new Runnable(){
            @Override
            public void run() {
            	adjustStrategy.adjustBackground(repository, counter);                
            }
        });
	}

	@Override
    public void refresh(final long version) {
        // The version is captured by the anonymous Runnable, which is why the parameter is final.
        templateExecute(new Runnable(){
            @Override
            public void run() {
                adjustStrategy.refresh(repository, counter, version);                
            }
        });
        
    }

    @Override
    public void adjust(String entityId) {
        // A single-entity adjustment calls the strategy directly, without templateExecute or the
        // counter.
        adjustStrategy.adjust(repository, entityId);
    }

    @Override
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean isForcible() {
        return false;
    }

    @Override
    public void adjustByLog ( ) throws FileNotFoundException {
    	
        // Both today's and yesterday's files are read, so ids logged late in the previous day are
        // still picked up.
        File logFile = new File(getLogFilePath());
        File logYestFile = new File(getYestLogFilePath());
        
        // When neither file exists, repositories whose entity type directly extends Content just
        // skip. Others throw so that adjustBackground falls back to a full adjustment.
        if (!logFile.exists() && !logYestFile.exists() && (repository.getEntityType().getSuperclass() == Content.class)) {
        	return;
        }
        if (!logFile.exists() && !logYestFile.exists() && (repository.getEntityType().getSuperclass() != Content.class)) {
        	throw new FileNotFoundException();
        }
        

        // getIds returns an empty set for a missing file, so one existing file is enough. The set
        // union drops ids that appear in both files.
        Set<String> ids = getIds(logFile);
        ids.addAll(getIds(logYestFile));
        
        // The strategy is called only when at least one id was found.
        if (!ids.isEmpty()){
        	adjust ( ids.toArray(new String[ids.size()]) ) ;
        }
        
	}
    
	@Override
	public void adjust(String[] array) {
		adjustStrategy.adjust(repository, array);
	}
	
	@Override
	public void adjustUserByLog() {
	    if ( logger.isDebugEnable ( ) ) {
			logger.debug ( "Enter func adjustUserByLog." ) ;
		}
	    
	    /**
	     * 只对仓库user,userclustermapping,user_stbid进行刷新调整
	     */
	    if ( !"user".equals(repository.getAlias()) && !"userclustermapping".equals(repository.getAlias())
	    		&& !"user_stbid".equals(repository.getAlias())){
	    	if ( logger.isDebugEnable ( ) ) {
				logger.debug ( "Is not about user info, so return, alias = " + repository.getAlias()) ;
			}
	    	return ;
	    }
	    
	    // Directory under appserver.home. listFiles returns null when the directory does not exist
	    // or cannot be read.
	    File logFile = new File(getUserLogFilePath());
	    
	    File[] files = logFile.listFiles();
	    if (null == files) {
	    	if ( logger.isDebugEnable ( ) ) {
				logger.debug ( "Adjust file that for user not exist." ) ;
			}
        	return;
	    }
	    
	    Set<String> ids = new HashSet<String>();
	    
	    String fileName = null;
	    for(File file : files) {  
	    	 /**
	    	  * 只处理后缀名为'.adjust', 文件名为'userdefine-xxxx'的文件, 这里的userdefine是当前仓库的别名
	    	  */
	    	 fileName = file.getName() ;
	         // For alias user, a file named user-1.adjust matches. user-1.adjust.del is excluded,
	         // so a file renamed after a failed delete is not read again.
	         if ( fileName.contains(".adjust") && fileName.contains(repository.getAlias()+"-") && !fileName.endsWith(".del") ) {
	        	 try {
	        		 ids.addAll ( getIds(file) ) ;
	        	 } catch (RuntimeException e) {
	        		 logger.error ( "Read file " + fileName + " failed", e ) ;
	        		 continue ;
	        	 }
	        	 // Each file is deleted once its ids are collected so they are not adjusted twice.
	        	 // If deletion fails, the .del suffix keeps the filter above from picking the file
	        	 // up again.
	        	 if (!file.delete()) {
	        		  logger.error ( "Del file " + fileName + " failed" ) ;
			          file.renameTo ( new File(file.getParentFile(), fileName + ".del") ) ;
			     }
	         }
	    }
	    
	    if ( ids.isEmpty ( ) ) {
	    	return ;
	    }
	    
	    // Users are adjusted one at a time through the single-entity path.
	    for ( String user : ids ) {
	    	adjust( user ) ;
	    	if ( logger.isDebugEnable () ) {
				logger.debug ( "adjust the user:" + user );
			}
	    }
	    
	    if ( logger.isDebugEnable ( ) ) {
			logger.debug ( "Exit func adjustUserByLog." ) ;
		}
	}

	/**
	 * A missing file gives an empty set. On a read error an IllegalStateException is thrown.
	 */
	private Set<String> getIds ( File file ) {
		Set<String> ids = new HashSet<String> ( ) ;
		
		BufferedReader br = null ;
        FileReader fr = null ;
        String item = null;
        try {
        	 if (file.exists()) {
	             fr = new FileReader(file);
	             br = new BufferedReader(fr);
	             while ((item = br.readLine ( )) != null) {
	            	 if (StringUtils.hasText(getID(item))) {
	            		 ids.add(getID(item)) ;
	            	 }
	             }
             }
             
             
        }    catch (Throwable e) {
       		// Any failure, including an I/O error, is rethrown as IllegalStateException carrying
       		// the file name.
       		throw new IllegalStateException("Read file " + file.getName() + " failed", e);
       	}
        finally {
        	close(fr, br);
        }
		
		return ids ;
    }
    
    /**
     * Each reader is closed in its own try, so an error closing one does not stop the other;
     * errors are printed, not thrown.
     */
    private void close(FileReader fr, BufferedReader br) {
        if (fr != null) {
        	try {
        		fr.close();
        	}
        	catch (Throwable e) {
	    		 e.printStackTrace();
	    	}
        }
        if (br != null) {
        	try {
        		br.close();
        	}
        	catch (Throwable e) {
	    		 e.printStackTrace();
	    	}
        }
	}

	/**
     * 获取日志文件存放路径的根目录
     */
	public String getUserLogFilePath() {
		
		// IllegalStateException is thrown when appserver.home is unset.
		String home = System.getProperty("appserver.home");
		
		if(home==null) throw new IllegalStateException();
		StringBuffer absolutePath = new StringBuffer(home.trim());
		String separator=System.getProperty("file.separator");
		absolutePath.append(separator);
		absolutePath.append("adjustuserlog");
		absolutePath.append(separator);
		
		return absolutePath.toString();
	}
	
	private String getID(String item) {
		// The character class makes the pipe a literal rather than regex alternation. A line
		// without a pipe returns whole, and an empty line gives an empty string that getIds skips.
		return item.split("[|]")[0];
	}
	
	/**
     * 获取当天调整日志文件的路径
     */
	public String getLogFilePath() {
		
		// Builds catalina.home/webapps/EPG/jsp/images/universal/film/adjustlog/, then the alias,
		// an underscore, the current date as yyyyMMdd and .adjust. IllegalStateException is thrown
		// if catalina.home is unset.
		String home = System.getProperty("catalina.home");
		
		if(home==null) throw new IllegalStateException();
		StringBuffer absolutePath = new StringBuffer(home.trim());
		String separator=System.getProperty("file.separator");
		absolutePath.append(separator);
		absolutePath.append("webapps");
		absolutePath.append(separator);
		absolutePath.append("EPG");
		absolutePath.append(separator);
		absolutePath.append("jsp");
		absolutePath.append(separator);
		absolutePath.append("images");
		absolutePath.append(separator);
		absolutePath.append("universal");
		absolutePath.append(separator);
		absolutePath.append("film");
		absolutePath.append(separator);
		absolutePath.append("adjustlog");
		absolutePath.append(separator);
		absolutePath.append(repository.getAlias());
		absolutePath.append("_");
		absolutePath.append(FastDateFormat.getInstance("yyyyMMdd").format(new Date())+".adjust");
		
		return absolutePath.toString();
	}
	
	public String getYestLogFilePath() {
		String home = System.getProperty("catalina.home");
		if(home==null) {
			throw new IllegalStateException();
		}
		// Same layout as getLogFilePath, but the date is one day before now.
		String yesDataTime = FastDateFormat.getInstance("yyyyMMdd").format(DateUtils.addDays(new Date(), -1));
		StringBuffer absolutePath = new StringBuffer(home.trim());
		String separator=System.getProperty("file.separator");
		absolutePath.append(separator);
		absolutePath.append("webapps");
		absolutePath.append(separator);
		absolutePath.append("EPG");
		absolutePath.append(separator);
		absolutePath.append("jsp");
		absolutePath.append(separator);
		absolutePath.append("images");
		absolutePath.append(separator);
		absolutePath.append("universal");
		absolutePath.append(separator);
		absolutePath.append("film");
		absolutePath.append(separator);
		absolutePath.append("adjustlog");
		absolutePath.append(separator);
		absolutePath.append(repository.getAlias());
		absolutePath.append("_");
		absolutePath.append(yesDataTime);
		absolutePath.append(".adjust");
		return absolutePath.toString();
	}
}
//CHECKSTYLE:ON
