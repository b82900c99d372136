-- Tables read by the converters ThemeConverter .. WisTextConverter and converter/code/* (family t-w),
-- MariaDB. Times are 14-character yyyyMMddHHmmss strings, compared as strings.
-- Ids that a _zone SQL returns as (count, min id, max id) are integers, because the load splits that
-- range numerically. Table names the converters write inline (subscriberinfo, iptv_xmlversion,
-- useracsclustermapping, vod_appraisement) keep those names.

-- ThemeConverter
CREATE TABLE IF NOT EXISTS theme_info (
    themeid VARCHAR(32) NOT NULL PRIMARY KEY,
    themename1 VARCHAR(128),
    themename2 VARCHAR(128),
    description1 VARCHAR(512),
    description2 VARCHAR(512)
);

-- TopFeeConverter (read only when BFMEnable is not "0")
CREATE TABLE IF NOT EXISTS topfee_info (
    product_id VARCHAR(32) NOT NULL PRIMARY KEY,
    ser_product_id VARCHAR(32),
    top_fee VARCHAR(16)
);

-- TrailerBGMusicConverter
CREATE TABLE IF NOT EXISTS trailer_bgmusic (
    id INT NOT NULL PRIMARY KEY,
    contentid VARCHAR(32) NOT NULL,
    contenttype VARCHAR(8),
    type INT
);

-- TvodProductConverter
CREATE TABLE IF NOT EXISTS tvod_product (
    tvodproductid VARCHAR(32) NOT NULL PRIMARY KEY,
    tvodproductname VARCHAR(128),
    displaydays INT
);

-- UserClusterMappingConverter, User_StbIDConverter (inline: useracsclustermapping.iptvequipid)
CREATE TABLE IF NOT EXISTS useracsclustermapping (
    userid VARCHAR(64) NOT NULL PRIMARY KEY,
    clusterid INT NOT NULL,
    areaid VARCHAR(32),
    iptvequipid VARCHAR(64)
);

-- UserConverter, User_AreaConverter, User_ICIDConverter. rating_id is read only by the BFM query.
CREATE TABLE IF NOT EXISTS subscriberinfo (
    userid VARCHAR(64) NOT NULL PRIMARY KEY,
    usersn INT NOT NULL,
    username VARCHAR(128),
    areaid INT,
    useraddr VARCHAR(64),
    userstate INT NOT NULL DEFAULT 1,
    password VARCHAR(128),
    stbid VARCHAR(64),
    iptvequipid VARCHAR(64),
    dslamequipid INT,
    dslamframeno INT,
    dslamslotno INT,
    dslamportno INT,
    dslamneedverify INT DEFAULT 0,
    dslamportmaxcon INT,
    dslamuseralias VARCHAR(64),
    dslamquickleave INT DEFAULT 0,
    dslamvci INT,
    dslamvpi INT,
    rating INT,
    rating_id INT,
    templatename VARCHAR(64),
    cardno VARCHAR(64),
    authiccardno VARCHAR(64),
    islock INT DEFAULT 0,
    isregister INT DEFAULT 0,
    broadbandid VARCHAR(64),
    usergroupid VARCHAR(32),
    bizdomain VARCHAR(64),
    tmscontrol INT,
    issupportcpvr INT,
    accttype VARCHAR(8),
    staticip VARCHAR(64),
    starttime CHAR(14),
    endtime CHAR(14),
    useraccount VARCHAR(64),
    usertype VARCHAR(8),
    accountproperty VARCHAR(8),
    vestedaccount VARCHAR(64),
    community VARCHAR(32),
    bootchannel VARCHAR(32),
    firstlogintime CHAR(14),
    iccardno VARCHAR(64),
    nettype VARCHAR(8),
    capacity INT,
    ischeckuserdevice INT DEFAULT 0,
    isexpuser INT DEFAULT 0,
    renewtime CHAR(14),
    expbegintime CHAR(14),
    isaccountlock INT DEFAULT 0,
    locktime CHAR(14),
    apikey VARCHAR(128),
    userbandwidth INT,
    softtoken VARCHAR(128),
    stbmodel VARCHAR(64),
    stbsoftwareversion VARCHAR(64),
    KEY subscriberinfo_area (areaid),
    KEY subscriberinfo_vested (vestedaccount)
);

-- UserConverter (inline insert/update of the user's channel version)
CREATE TABLE IF NOT EXISTS iptv_xmlversion (
    userid VARCHAR(64) NOT NULL PRIMARY KEY,
    channelver CHAR(14)
);

-- UserConverter: subscriptions of a user (own when authuserid is the user, present otherwise)
CREATE TABLE IF NOT EXISTS user_monthinfo (
    userid VARCHAR(64) NOT NULL,
    productid VARCHAR(32) NOT NULL,
    serstarttime CHAR(14) NOT NULL,
    serstoptime CHAR(14),
    serordertime CHAR(14),
    code VARCHAR(64),
    continueflag INT,
    authuserid VARCHAR(64) NOT NULL,
    PRIMARY KEY (userid, productid, serstarttime)
);

-- UserConverter: pay-per-view orders of a user (own when authuserid is the user, present otherwise)
CREATE TABLE IF NOT EXISTS user_ppvinfo (
    userid VARCHAR(64) NOT NULL,
    authuserid VARCHAR(64) NOT NULL,
    businessid INT NOT NULL,
    contentid VARCHAR(32) NOT NULL,
    contenttype INT NOT NULL,
    pid VARCHAR(32) NOT NULL,
    serviceid VARCHAR(32) NOT NULL,
    starttime CHAR(14) NOT NULL,
    endtime CHAR(14),
    PRIMARY KEY (userid, businessid, contentid, contenttype, pid, serviceid, starttime)
);

-- UserConverter: the father areas of an area
CREATE TABLE IF NOT EXISTS user_area_rel (
    areaid INT NOT NULL,
    fatherareaid INT NOT NULL,
    PRIMARY KEY (areaid, fatherareaid)
);

-- UserConverter: device certification marks per equipment type
CREATE TABLE IF NOT EXISTS user_certinfo (
    userid VARCHAR(64) NOT NULL,
    equiptype VARCHAR(16) NOT NULL,
    certmark VARCHAR(128) NOT NULL,
    PRIMARY KEY (userid, equiptype, certmark)
);

-- UserConverter: failed login attempts
CREATE TABLE IF NOT EXISTS user_loginfail (
    userid VARCHAR(64) NOT NULL,
    failtrytime CHAR(14) NOT NULL,
    PRIMARY KEY (userid, failtrytime)
);

-- UserGroupConverter
CREATE TABLE IF NOT EXISTS usergroup_info (
    groupid VARCHAR(32) NOT NULL PRIMARY KEY,
    groupname VARCHAR(128),
    description VARCHAR(512),
    parentid VARCHAR(32),
    status INT,
    definition VARCHAR(512)
);

-- UserTopFeeConverter (read only when BFMEnable is not "0"); month is yyyyMM
CREATE TABLE IF NOT EXISTS usertopfee_info (
    userid VARCHAR(64) NOT NULL,
    pid VARCHAR(32) NOT NULL,
    month CHAR(6) NOT NULL,
    topfee INT,
    PRIMARY KEY (userid, pid, month)
);

-- VasConverter, VasConverter4Code; contenttype of a VAS is 100
CREATE TABLE IF NOT EXISTS vas_info (
    vasid INT NOT NULL PRIMARY KEY,
    code VARCHAR(64),
    foreignsn VARCHAR(64),
    supplylang VARCHAR(16),
    nationname1 VARCHAR(64),
    nationname2 VARCHAR(64),
    vasname1 VARCHAR(128),
    vasname2 VARCHAR(128),
    producedate CHAR(14),
    ratingid INT,
    resume1 VARCHAR(512),
    resume2 VARCHAR(512),
    stylename1 VARCHAR(64),
    stylename2 VARCHAR(64),
    themename1 VARCHAR(64),
    themename2 VARCHAR(64),
    isrecommend INT,
    provider1 VARCHAR(64),
    provider2 VARCHAR(64),
    vasurl VARCHAR(256),
    spid VARCHAR(32),
    vasprice VARCHAR(16),
    searchcode VARCHAR(64),
    starttime CHAR(14),
    endtime CHAR(14) NOT NULL,
    bizdomains VARCHAR(64) NOT NULL,
    KEY vas_info_code (code)
);

CREATE TABLE IF NOT EXISTS vas_area (
    vasid INT NOT NULL,
    areaid VARCHAR(32) NOT NULL,
    PRIMARY KEY (vasid, areaid)
);

CREATE TABLE IF NOT EXISTS vas_service (
    vasid INT NOT NULL,
    serviceid VARCHAR(32) NOT NULL,
    PRIMARY KEY (vasid, serviceid)
);

-- bizdomains: comma-separated, never NULL
CREATE TABLE IF NOT EXISTS vas_poster (
    vasid INT NOT NULL,
    postertype VARCHAR(8) NOT NULL,
    posterpath VARCHAR(256) NOT NULL,
    bizdomains VARCHAR(64) NOT NULL,
    PRIMARY KEY (vasid, postertype, posterpath)
);

-- publishing of a VAS in categories
CREATE TABLE IF NOT EXISTS vas_publish (
    vasid INT NOT NULL,
    subjectid VARCHAR(32) NOT NULL,
    subjecttype VARCHAR(8),
    displayorderindex INT,
    PRIMARY KEY (vasid, subjectid)
);

-- layout positions of a VAS
CREATE TABLE IF NOT EXISTS vas_layout (
    id VARCHAR(32) NOT NULL,
    vasid INT NOT NULL,
    contenttype VARCHAR(8),
    layouttype VARCHAR(8),
    orderindex INT,
    position VARCHAR(32),
    bizdomain VARCHAR(16),
    spid VARCHAR(32),
    PRIMARY KEY (id, vasid)
);

-- mixed relations (content indexes) of a VAS
CREATE TABLE IF NOT EXISTS vas_mixed (
    vasid INT NOT NULL,
    mediaid VARCHAR(32) NOT NULL,
    contentindex INT,
    bizdomain VARCHAR(16),
    contenttype VARCHAR(8),
    channelurl VARCHAR(256),
    timeshifturl VARCHAR(256),
    igmpurl VARCHAR(256),
    strategyid INT,
    areaid VARCHAR(32),
    usergroupid VARCHAR(32),
    spid VARCHAR(32),
    issupportfcc INT,
    issupportfec INT,
    fecport INT,
    PRIMARY KEY (vasid, mediaid)
);

-- VodConverter, VodConverter4Code. vodtype 1 is a series (super VOD); ingeststatus 3 is ingested.
CREATE TABLE IF NOT EXISTS vod_info (
    vodid INT NOT NULL PRIMARY KEY,
    code VARCHAR(64),
    foreignsn VARCHAR(64),
    vodname1 VARCHAR(128),
    vodname2 VARCHAR(128),
    vodtype INT NOT NULL,
    vodstatus INT,
    contenttype VARCHAR(8),
    producedate CHAR(14),
    ratingid INT,
    resume1 VARCHAR(512),
    resume2 VARCHAR(512),
    vodnum INT,
    preview INT,
    previewstarttime CHAR(14),
    previewendtime CHAR(14),
    recommend INT,
    vodprice VARCHAR(16),
    searchcode VARCHAR(64),
    starttime CHAR(14),
    endtime CHAR(14) NOT NULL,
    keywords VARCHAR(256),
    type VARCHAR(8),
    visit_times INT,
    tags1 VARCHAR(256),
    tags2 VARCHAR(256),
    genre1 VARCHAR(256),
    genre2 VARCHAR(256),
    bizdomains VARCHAR(64) NOT NULL,
    assubvod INT,
    ingeststatus INT NOT NULL,
    reviewscore VARCHAR(16),
    reviewid VARCHAR(32),
    playnumber VARCHAR(16),
    originalcountry VARCHAR(64),
    releaseyear VARCHAR(8),
    viewpoint VARCHAR(512),
    sortname VARCHAR(128),
    KEY vod_info_code (code)
);

CREATE TABLE IF NOT EXISTS vod_area (
    vodid INT NOT NULL,
    areaid VARCHAR(32) NOT NULL,
    PRIMARY KEY (vodid, areaid)
);

CREATE TABLE IF NOT EXISTS vod_usergroup (
    vodid INT NOT NULL,
    groupid VARCHAR(32) NOT NULL,
    PRIMARY KEY (vodid, groupid)
);

CREATE TABLE IF NOT EXISTS vod_service (
    vodid INT NOT NULL,
    serviceid VARCHAR(32) NOT NULL,
    PRIMARY KEY (vodid, serviceid)
);

-- bizdomains: comma-separated, never NULL
CREATE TABLE IF NOT EXISTS vod_poster (
    vodid INT NOT NULL,
    postertype VARCHAR(8) NOT NULL,
    posterpath VARCHAR(256) NOT NULL,
    bizdomains VARCHAR(64) NOT NULL,
    PRIMARY KEY (vodid, postertype, posterpath)
);

-- cast members and their roles in a VOD
CREATE TABLE IF NOT EXISTS vod_castinfo (
    castid VARCHAR(32) NOT NULL PRIMARY KEY,
    castname1 VARCHAR(128),
    castname2 VARCHAR(128),
    searchcode VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS vod_cast (
    vodid INT NOT NULL,
    castid VARCHAR(32) NOT NULL,
    roletype VARCHAR(8) NOT NULL,
    sequence INT,
    PRIMARY KEY (vodid, castid, roletype)
);

-- episodes (itemid) of a series (sitcomid)
CREATE TABLE IF NOT EXISTS vod_sitcom (
    sitcomid INT NOT NULL,
    itemid INT NOT NULL,
    serialno INT,
    PRIMARY KEY (sitcomid, itemid)
);

CREATE TABLE IF NOT EXISTS vod_publish (
    vodid INT NOT NULL,
    subjectid VARCHAR(32) NOT NULL,
    subjecttype VARCHAR(8),
    displayorderindex INT,
    PRIMARY KEY (vodid, subjectid)
);

CREATE TABLE IF NOT EXISTS vod_layout (
    id VARCHAR(32) NOT NULL,
    vodid INT NOT NULL,
    contenttype VARCHAR(8),
    layouttype VARCHAR(8),
    orderindex INT,
    position VARCHAR(32),
    bizdomain VARCHAR(16),
    spid VARCHAR(32),
    PRIMARY KEY (id, vodid)
);

CREATE TABLE IF NOT EXISTS vod_topweek (
    vodid INT NOT NULL PRIMARY KEY,
    pre_week VARCHAR(16)
);

-- media files of a VOD; type 1 is a clip (VOD.CLIP_MEDIA_TYPE), bizdomains never NULL
CREATE TABLE IF NOT EXISTS vod_mediafile (
    vodid INT NOT NULL,
    mediaid VARCHAR(32) NOT NULL,
    mediacode VARCHAR(64),
    spid VARCHAR(32),
    playurl VARCHAR(256),
    elapsetime INT,
    dtvelapsetime INT,
    resolution VARCHAR(16),
    definition INT,
    suggestedprice VARCHAR(16),
    type INT NOT NULL,
    filesize VARCHAR(16),
    bitrate INT,
    videotype VARCHAR(16),
    audiotype VARCHAR(16),
    videoprofile VARCHAR(16),
    systemlayer VARCHAR(16),
    filepath VARCHAR(256),
    isdownload VARCHAR(4),
    httpstreamingtype INT,
    cmsid VARCHAR(32),
    vip VARCHAR(4),
    position INT,
    bizdomains VARCHAR(64) NOT NULL,
    PRIMARY KEY (vodid, mediaid)
);

-- VodAppraisementInfoConverter (inline insert/update into vod_appraisement)
CREATE TABLE IF NOT EXISTS vod_appraisement (
    vodid INT NOT NULL PRIMARY KEY,
    goodappraisenum INT,
    badappraisenum INT,
    recommendnum INT
);

-- WisCategoryConverter; type, categorylevel and sequence must hold integers
CREATE TABLE IF NOT EXISTS wis_category (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    type INT NOT NULL,
    name VARCHAR(128),
    categorylevel INT NOT NULL,
    parentid VARCHAR(32),
    sequence INT NOT NULL,
    remark VARCHAR(256),
    createoperid VARCHAR(32),
    createtime CHAR(14),
    updateoperid VARCHAR(32),
    updatetime CHAR(14)
);

-- WisTextConverter; content is read as a CLOB and must not be NULL
CREATE TABLE IF NOT EXISTS wis_text (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    type INT NOT NULL,
    org_id VARCHAR(32),
    issue_id VARCHAR(32),
    issue_name VARCHAR(128),
    start_date_time CHAR(14),
    create_date_time CHAR(14),
    author VARCHAR(64),
    content LONGTEXT NOT NULL,
    message_origin VARCHAR(128),
    cateid VARCHAR(32),
    celerity_orientation VARCHAR(8),
    sequence INT NOT NULL,
    modifier VARCHAR(64),
    modify_date_time CHAR(14)
);

-- WisPostConverter; posts_contnet is read as a CLOB and must not be NULL
CREATE TABLE IF NOT EXISTS wis_post (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    posts_type VARCHAR(8),
    posts_id VARCHAR(32),
    posts_contnet LONGTEXT NOT NULL,
    org_id VARCHAR(32),
    issue_id VARCHAR(32),
    issue_name VARCHAR(128),
    create_date_time CHAR(14),
    cateid VARCHAR(32),
    celerity_orientation VARCHAR(8),
    sequence INT NOT NULL,
    modifier VARCHAR(64),
    modify_date_time CHAR(14)
);

-- pictures of texts and posts (content_id is a wis_text or wis_post id; the two id sets must not
-- overlap, since both converters read the pictures of an id range from this one table)
CREATE TABLE IF NOT EXISTS wis_picture (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    content_id VARCHAR(32) NOT NULL,
    name VARCHAR(128),
    access_url VARCHAR(256),
    picture_origin VARCHAR(128),
    remote_url VARCHAR(256),
    creator VARCHAR(64),
    create_date_time CHAR(14),
    modifier VARCHAR(64),
    modify_date_time CHAR(14),
    KEY wis_picture_content (content_id)
);

-- ChannelConverter4Code: channels looked up by code (this family's own copy of the columns that
-- ChannelConverter reads; the relations are then read by ChannelConverter's SQL by channel id)
CREATE TABLE IF NOT EXISTS code_channel (
    channelid INT NOT NULL PRIMARY KEY,
    code VARCHAR(64) NOT NULL,
    foreignsn VARCHAR(64),
    channelname1 VARCHAR(128),
    channelname2 VARCHAR(128),
    bizdomains VARCHAR(64) NOT NULL,
    resume1 VARCHAR(512),
    resume2 VARCHAR(512),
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
    contenttype VARCHAR(8),
    preview INT,
    modelname VARCHAR(64),
    defaultvodid VARCHAR(32),
    ratingid INT,
    smgtvodpackage VARCHAR(64),
    iscpvr INT,
    isdvb INT,
    dvbpoint INT,
    dvbserviceid INT,
    isnpvr INT,
    npvrstatus VARCHAR(8),
    storelength INT,
    KEY code_channel_code (code)
);

-- PlaybillConverter4Code: programs looked up by code (own copy of the columns PlaybillConverter
-- reads). programstatus is a digit string; its fifth digit is the time-shift status. Program ids are
-- integers (PlaybillConverter binds them as int when it reads the relations).
CREATE TABLE IF NOT EXISTS code_playbill (
    programid INT NOT NULL PRIMARY KEY,
    code VARCHAR(64) NOT NULL,
    channelid VARCHAR(32),
    programname1 VARCHAR(128),
    programname2 VARCHAR(128),
    starttime CHAR(14) NOT NULL,
    endtime CHAR(14) NOT NULL,
    istvod CHAR(1) NOT NULL,
    programstatus VARCHAR(16) NOT NULL,
    resume1 VARCHAR(512),
    resume2 VARCHAR(512),
    vodid VARCHAR(32),
    programurl VARCHAR(256),
    ratingid INT,
    objectid VARCHAR(32),
    objecttype VARCHAR(8),
    sourcetype VARCHAR(8),
    searchcode VARCHAR(64),
    foreignsn VARCHAR(64),
    bizdomains VARCHAR(64) NOT NULL,
    capacity VARCHAR(16),
    status INT,
    recordlength INT,
    KEY code_playbill_code (code)
);
