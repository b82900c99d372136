package com.huawei.xtvmw.repository.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Static Define
 * 
 */
public interface RepositoryConstants
{
    /**
     * Interface fields are implicitly public static final, so these int and String values are
     * compile-time constants copied into calling classes; changing one needs those classes
     * recompiled.
     */
    int INITIALNIZED = 1111;

    int VERSIONUNMATCH = 2;

    String FULLTEXTCACHENAME = "fullTextHitsCache";

    String CACHENAME = "hitsCache";

    String SELF = "self";

    String SPRING_CONFIG_CLASSPATH = "classpath:";

    String SPRING_CONFIG_PREFIX = "spring.";

    /**
     * layout station news layout identify
     */
    String LAYOUT_ID = "layoutSearchStr";

    /**
     * content in station news order identify
     */
    String ORDER_INDEX = "orderIndex";

    /**
     * category id field name in datamodel
     */
    String CATEGORY_ID = "categoryId";

    /**
     * publish order index identify in category list
     */
    String PUBLISHORDERINDEX = "publishorderindex";

    /**
     * content id field name in datamodel
     */
    String CONTENT_ID = "contentId";

    /**
     * content id field name in url
     */
    String CONTENT_INDEX = "contentIndex";

    /**
     * create parameters for business domain of category resource
     */
    String SP_BIZDOMAIN = "spbizdomain";

    /**
     * create parameters for mixedRelabizDomain of category resource
     */
    String MIXEDRELA_BIZDOMAIN = "mixedRelabizDomain";

    /**
     * splitter used for external sort
     */
    String SORT_SPLITTER = "^";

    /**
     * order splitter
     */
    String ORDER_SPLITTER = ".";

    /**
     * order splitter
     */
    String EXPRESS_ORDER_SPLITTER = "\\.";

    /**
     * comma
     */
    String SPLITTER = ",";

    int HUNDRED = 100;

    /**
     * Integer constance : 1
     */
    int ONE = 1;

    /**
     * Integer constance : 2
     */
    int TWO = 2;

    /**
     * Integer constance : 3
     */
    int THREE = 3;

    /**
     * Integer constance : 4
     */
    int FOUR = 4;

    /**
     * Integer constance : 5
     */
    int FIVE = 5;

    /**
     * Integer constance : 7
     */
    int SEVEN = 7;

    /**
     * Integer constance : 10
     */
    int TEN = 10;

    /**
     * Integer constance : 20
     */
    int TWENTY = 20;

    /**
     * Integer constance : 30
     */
    int THIRTY = 30;

    int FIFTY = 20;

    int FIVEHUNDREDS = 500;

    int THOUSAND = 1000;

    int FIVETHOUSANDS = 5000;

    String BASIC_TIME = "19700101000000";

    /* Finished */
    int SUCCESS = 0;

    /* Failed */
    int FAILED = 1;

    // cache max size.
    int MAX_CACHE_SIZE = 25000;

    String MAX_WAIT_THREAD = "max_wait_thread";

    String MAX_WAIT_TIME = "max_wait_time";

    String APPSERVER_HOME = "appserver.home";

    String REPOSITORY_CONFIG = "repository.config";

    /**
     * One worker thread shared by all users of this interface. The queue is unbounded, so tasks
     * are rejected only after shutdown, and CallerRunsPolicy then discards them instead of running
     * them. Its thread is not a daemon, so once started it keeps the JVM alive until shutdown.
     */
    ScheduledThreadPoolExecutor SCHEDULEDEXECUTOR = new ScheduledThreadPoolExecutor(ONE,
            new ThreadPoolExecutor.CallerRunsPolicy());

    int REPOSITORY_ADJUST_CATEGORY = -7;

    int UPDATE_FILE = -8;

    int PAUSE_CRITERIA_REFRESH = -9;

    int REPOSITORY_ADJUST = 1;

    int COMPASS_REBUILD = 2;

    int COMPASS_EXCHANGE = 3;

    int EXPIRE_DISTRIBUTION = 4;

    int CRITERIA_REFRESH = 5;

    int DEPLOY_FILE = 4;

    int RESUME_CRITERIA_REFRESH = 6;

    /**
     * Topic lookups here are exact and case-sensitive.
     */
    Set<String> CYCLE_REFRESH_TOPIC = new HashSet<String>(Arrays.asList("epggroup", "epgparam", "epgtemplate"));

    String NUll_ADJUCT_FILE = "nullAdjustFile";

    String TMP_CENTER_PWD = "tmpCenterEPGFtpPwd";

    String REPOSITORY_PROPERTIES = "repository.properties";

    // debug model constants
    String DEBUG_SYSPRO = "DEBUG";

    String DEBUG_ON = "1";

    String STARTFROMLOCAL = "STARTFROMLOCAL";

}
