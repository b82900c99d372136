-- Tables read by the converters AESConverter .. ContentConverter (family a-c), MariaDB.
-- Times are 14-character yyyyMMddHHmmss strings, compared as strings.
-- Ids that the converter _zone SQL returns as (count, min id, max id) are integers, because the
-- load splits that range numerically.

-- AESConverter: keyvalue holds MEMFTPUtil.encrypt(key, dataBaseSecretKey)
CREATE TABLE IF NOT EXISTS aes_key (
    id INT NOT NULL PRIMARY KEY,
    keyvalue VARCHAR(512),
    starttime CHAR(14),
    endtime CHAR(14),
    keytype INT
);

-- AcsClusterInfoConverter
CREATE TABLE IF NOT EXISTS acs_cluster (
    id INT NOT NULL PRIMARY KEY,
    cluster_des VARCHAR(256),
    mainip VARCHAR(64),
    backupip VARCHAR(64),
    userdbconn VARCHAR(256),
    personaldbconn VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS acs_cluster_area (
    clusterid INT NOT NULL,
    areaid VARCHAR(32) NOT NULL,
    PRIMARY KEY (clusterid, areaid)
);

-- AcsInfoConverter: ftppassword holds MEMFTPUtil.encrypt(password, dataBaseSecretKey),
-- areas is a comma-separated list of area ids
CREATE TABLE IF NOT EXISTS acs_info (
    acsid INT NOT NULL PRIMARY KEY,
    address VARCHAR(64),
    acsport INT,
    ftpname VARCHAR(64),
    ftppassword VARCHAR(512),
    ftppath VARCHAR(256),
    acsdes VARCHAR(256),
    maxconcurrentrequestcount INT,
    maxonlineusercount INT,
    areas VARCHAR(1024),
    clusterid INT
);

-- AdTextConverter: recyclespeed is a code (1, 2, other)
CREATE TABLE IF NOT EXISTS adtext (
    publishid INT NOT NULL PRIMARY KEY,
    text1 VARCHAR(1024),
    text2 VARCHAR(1024),
    areaid INT,
    starttime CHAR(14),
    endtime CHAR(14),
    recycletimes INT,
    recyclespeed INT
);

-- AlarmParamConverter
CREATE TABLE IF NOT EXISTS alarm_param (
    sn INT NOT NULL PRIMARY KEY,
    parmname VARCHAR(64),
    displayname VARCHAR(128),
    parmvalue INT,
    enable INT
);

-- AreaConverter: fatherareaid is -1 (or -2) for a root area, never NULL
CREATE TABLE IF NOT EXISTS area_info (
    areaid INT NOT NULL PRIMARY KEY,
    foreignsn VARCHAR(64),
    scale DOUBLE,
    areaname VARCHAR(128),
    fatherareaid INT NOT NULL,
    layerid INT,
    isleaf INT
);

-- BillConverter
CREATE TABLE IF NOT EXISTS bill_record (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id VARCHAR(64),
    code VARCHAR(64),
    film_name1 VARCHAR(256),
    film_name2 VARCHAR(256),
    serviceid VARCHAR(64),
    pid VARCHAR(64),
    ptypeid INT,
    pfee VARCHAR(32),
    volume INT,
    contenttype INT,
    cdrtype INT,
    serial VARCHAR(64),
    productname1 VARCHAR(256),
    productname2 VARCHAR(256),
    feetype INT,
    start_time CHAR(14)
);

-- BizdomainPolicyConverter
CREATE TABLE IF NOT EXISTS bizdomain_policy (
    bizdomainpolicyid INT NOT NULL PRIMARY KEY,
    terminalbizdomain VARCHAR(64),
    userbizdomain VARCHAR(64),
    productbizdomain VARCHAR(64),
    ipbizdomain VARCHAR(64)
);

-- BookmarkItemConverter: SQL built in the code, table programbookinfo<01..10> by the last digit
-- of usersn (Converter.getTableId), programid holds the content code
CREATE TABLE IF NOT EXISTS programbookinfo01 (
    usersn VARCHAR(32) NOT NULL,
    programid VARCHAR(64) NOT NULL,
    supervodid VARCHAR(64),
    code VARCHAR(64),
    begintime VARCHAR(32),
    endtime VARCHAR(32),
    updatetime CHAR(14),
    vesteduserid VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS programbookinfo02 LIKE programbookinfo01;
CREATE TABLE IF NOT EXISTS programbookinfo03 LIKE programbookinfo01;
CREATE TABLE IF NOT EXISTS programbookinfo04 LIKE programbookinfo01;
CREATE TABLE IF NOT EXISTS programbookinfo05 LIKE programbookinfo01;
CREATE TABLE IF NOT EXISTS programbookinfo06 LIKE programbookinfo01;
CREATE TABLE IF NOT EXISTS programbookinfo07 LIKE programbookinfo01;
CREATE TABLE IF NOT EXISTS programbookinfo08 LIKE programbookinfo01;
CREATE TABLE IF NOT EXISTS programbookinfo09 LIKE programbookinfo01;
CREATE TABLE IF NOT EXISTS programbookinfo10 LIKE programbookinfo01;

-- BootPicStrategyConverter
CREATE TABLE IF NOT EXISTS bootpic_strategy (
    policyid INT NOT NULL PRIMARY KEY,
    filepath_in_upg VARCHAR(256),
    logotype VARCHAR(32),
    logofilename VARCHAR(256),
    stbtype VARCHAR(64),
    userid VARCHAR(64),
    usergroupid VARCHAR(64),
    areaid VARCHAR(32),
    logofilemd5 VARCHAR(64)
);

-- BossConverter: ftppassword holds MEMFTPUtil.encrypt(password, dataBaseSecretKey)
CREATE TABLE IF NOT EXISTS boss_param (
    id INT NOT NULL PRIMARY KEY,
    ipaddress VARCHAR(64),
    port VARCHAR(16),
    soapaddress VARCHAR(256),
    datatime VARCHAR(32),
    ftpname VARCHAR(64),
    ftppassword VARCHAR(512),
    ftppath VARCHAR(256),
    bssparamtype VARCHAR(32),
    ftpip VARCHAR(64)
);

-- BulletinConverter
CREATE TABLE IF NOT EXISTS bulletin (
    sn INT NOT NULL PRIMARY KEY,
    coverid VARCHAR(64),
    title1 VARCHAR(256),
    title2 VARCHAR(256),
    content1 VARCHAR(2048),
    content2 VARCHAR(2048),
    areaid INT,
    starttime CHAR(14),
    endtime CHAR(14),
    version VARCHAR(32)
);

-- CastConverter
CREATE TABLE IF NOT EXISTS cast_info (
    castid VARCHAR(64) NOT NULL PRIMARY KEY,
    name1 VARCHAR(128),
    name2 VARCHAR(128),
    displayname1 VARCHAR(128),
    displayname2 VARCHAR(128),
    sortname VARCHAR(128),
    searchcode VARCHAR(64),
    firstname VARCHAR(64),
    middlename VARCHAR(64),
    lastname VARCHAR(64),
    sex INT,
    birthday VARCHAR(14),
    bloodgroup VARCHAR(8),
    education VARCHAR(64),
    favorite VARCHAR(256),
    height VARCHAR(16),
    weight VARCHAR(16),
    hometown VARCHAR(128),
    marriage INT,
    webpage VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS cast_poster (
    contentid VARCHAR(64) NOT NULL,
    postertype VARCHAR(16) NOT NULL,
    posterpath VARCHAR(256) NOT NULL
);

-- CategoryConverter (content type 200), bizdomains is a comma-separated list, never NULL
CREATE TABLE IF NOT EXISTS category_info (
    subjectid VARCHAR(64) NOT NULL PRIMARY KEY,
    foreignsn VARCHAR(64),
    subjectname1 VARCHAR(256),
    subjectname2 VARCHAR(256),
    parentid VARCHAR(64),
    resume1 VARCHAR(1024),
    resume2 VARCHAR(1024),
    haschildren INT,
    subjecttype VARCHAR(32),
    displaymode INT,
    displayorderindex INT,
    custombuildable INT,
    url VARCHAR(256),
    code VARCHAR(64),
    starttime CHAR(14),
    endtime CHAR(14),
    addontype VARCHAR(32),
    isrequiredcourse VARCHAR(8),
    bizdomains VARCHAR(256) NOT NULL
);

CREATE TABLE IF NOT EXISTS category_area (
    contentid VARCHAR(64) NOT NULL,
    areaid VARCHAR(32) NOT NULL,
    PRIMARY KEY (contentid, areaid)
);

CREATE TABLE IF NOT EXISTS category_service (
    contentid VARCHAR(64) NOT NULL,
    serviceid VARCHAR(64) NOT NULL,
    PRIMARY KEY (contentid, serviceid)
);

-- bizdomains: comma-separated, never NULL
CREATE TABLE IF NOT EXISTS category_poster (
    contentid VARCHAR(64) NOT NULL,
    postertype VARCHAR(16) NOT NULL,
    posterpath VARCHAR(256) NOT NULL,
    bizdomains VARCHAR(256) NOT NULL
);

CREATE TABLE IF NOT EXISTS category_usergroup (
    contentid VARCHAR(64) NOT NULL,
    groupid VARCHAR(64) NOT NULL,
    PRIMARY KEY (contentid, groupid)
);

-- ContentConverter (converter.content_layout): layouts of contents of every type, keyed by
-- content id and content type (200 category, the contenttype of the channel for channels, ...)
CREATE TABLE IF NOT EXISTS content_layout (
    id VARCHAR(64) NOT NULL,
    layouttype VARCHAR(32),
    position VARCHAR(64),
    bizdomain VARCHAR(64),
    spid VARCHAR(64),
    contentid VARCHAR(64) NOT NULL,
    contenttype VARCHAR(32) NOT NULL,
    orderindex INT
);

-- ChannelBitRelationConverter
CREATE TABLE IF NOT EXISTS channel_bitrelation (
    lowbitid VARCHAR(64) NOT NULL PRIMARY KEY,
    lowbitcode VARCHAR(64),
    lowbitname VARCHAR(128),
    highbitid VARCHAR(64),
    highbitcode VARCHAR(64),
    highbitname VARCHAR(128)
);

-- ChannelConverter, bizdomains is a comma-separated list, never NULL
CREATE TABLE IF NOT EXISTS channel_info (
    channelid INT NOT NULL PRIMARY KEY,
    foreignsn VARCHAR(64),
    channelname1 VARCHAR(256),
    channelname2 VARCHAR(256),
    bizdomains VARCHAR(256) NOT NULL,
    resume1 VARCHAR(1024),
    resume2 VARCHAR(1024),
    isnvod INT,
    istvod INT,
    recordlength INT,
    ispltv INT,
    pauselength INT,
    livestatus VARCHAR(8),
    pltvstatus VARCHAR(8),
    nvodstatus VARCHAR(8),
    tvodstatus VARCHAR(8),
    catype INT,
    channelindex VARCHAR(16),
    contenttype VARCHAR(32),
    preview INT,
    code VARCHAR(64),
    modelname VARCHAR(64),
    defaultvodid VARCHAR(64),
    ratingid INT,
    smgtvodpackage VARCHAR(64),
    iscpvr INT,
    isdvb INT,
    dvbpoint INT,
    dvbserviceid INT,
    isnpvr INT,
    npvrstatus VARCHAR(8),
    storelength INT
);

-- also read by PlaybillConverter through converter.channel_area / converter.channel_group
CREATE TABLE IF NOT EXISTS channel_area (
    channelid INT NOT NULL,
    areaid VARCHAR(32) NOT NULL,
    PRIMARY KEY (channelid, areaid)
);

CREATE TABLE IF NOT EXISTS channel_usergroup (
    channelid INT NOT NULL,
    groupid VARCHAR(64) NOT NULL,
    PRIMARY KEY (channelid, groupid)
);

CREATE TABLE IF NOT EXISTS channel_service (
    channelid INT NOT NULL,
    serviceid VARCHAR(64) NOT NULL,
    PRIMARY KEY (channelid, serviceid)
);

-- bizdomains: comma-separated, never NULL
CREATE TABLE IF NOT EXISTS channel_poster (
    channelid INT NOT NULL,
    postertype VARCHAR(16) NOT NULL,
    posterpath VARCHAR(256) NOT NULL,
    bizdomains VARCHAR(256) NOT NULL
);

-- the channel published in a category (subjectid), subjecttype is the content type of the channel
CREATE TABLE IF NOT EXISTS channel_publish (
    channelid INT NOT NULL,
    subjectid VARCHAR(64) NOT NULL,
    subjecttype VARCHAR(32),
    displayorderindex INT,
    PRIMARY KEY (channelid, subjectid)
);

CREATE TABLE IF NOT EXISTS channel_mediafile (
    channelid INT NOT NULL,
    mediaid VARCHAR(64) NOT NULL,
    mediacode VARCHAR(64),
    bizdomains VARCHAR(256),
    channelurl VARCHAR(256),
    broadcasttype INT,
    spid VARCHAR(64),
    resolution VARCHAR(32),
    definition INT,
    serverip VARCHAR(64),
    serverport INT,
    bitrate INT,
    channelfecport INT,
    isfcc INT,
    isret INT,
    ipv6multicastip VARCHAR(64),
    ipv6multicastport INT,
    ipv6igmpv3sourceip VARCHAR(64),
    videotype VARCHAR(32),
    btvtype INT,
    cmsid VARCHAR(64),
    PRIMARY KEY (channelid, mediaid)
);

-- mixed channel relations (converter.channel_contentIndexs), keyed by the channel id
CREATE TABLE IF NOT EXISTS channel_mixed (
    contentid INT NOT NULL,
    mediaid VARCHAR(64),
    contentindex INT,
    bizdomain VARCHAR(64),
    contenttype VARCHAR(32),
    channelurl VARCHAR(256),
    timeshifturl VARCHAR(256),
    igmpurl VARCHAR(256),
    strategyid INT,
    areaid VARCHAR(32),
    usergroupid VARCHAR(64),
    spid VARCHAR(64),
    issupportfcc INT,
    issupportfec INT,
    fecport INT
);

CREATE TABLE IF NOT EXISTS channel_logo (
    channelid INT NOT NULL,
    logourl VARCHAR(256) NOT NULL,
    logowidth INT,
    logoheight INT,
    logolocationx INT,
    logolocationy INT,
    logoshowtime INT,
    logohidetime INT,
    logobegintime INT,
    bizdomains VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS channel_topweek (
    channelid INT NOT NULL PRIMARY KEY,
    pre_week VARCHAR(64)
);

-- CommunityContentConverter
CREATE TABLE IF NOT EXISTS community_content (
    id INT NOT NULL PRIMARY KEY,
    contentid VARCHAR(64),
    postionid VARCHAR(64),
    postionpageid VARCHAR(64),
    contenttype VARCHAR(32),
    pictexttype VARCHAR(32),
    epgtemplatename VARCHAR(128),
    contentname VARCHAR(256),
    description VARCHAR(1024),
    begintime CHAR(14),
    endtime CHAR(14),
    pictureserialno VARCHAR(64),
    picture VARCHAR(256),
    pictureaddr VARCHAR(256),
    createtime CHAR(14),
    newflag INT,
    httpurl VARCHAR(256),
    isvideo INT,
    mediacode VARCHAR(64),
    mediatype INT,
    updatetime CHAR(14),
    shortdescription VARCHAR(256),
    sortindex INT,
    contentstatus INT
);

-- CommunityPolicyConverter: the id joins all seven columns (CommunityPolicy.getId)
CREATE TABLE IF NOT EXISTS community_policy (
    community VARCHAR(64),
    terminaltype VARCHAR(64),
    stbversion VARCHAR(64),
    templatename VARCHAR(128),
    usergroupid VARCHAR(64),
    productpackageid VARCHAR(64),
    bizdomain VARCHAR(64)
);
