-- Tables read by the converters OperatingPlatFormConverter .. SystemParamConverter (family o-s).
-- Times are 14-character yyyyMMddHHmmss strings. Every table is prefixed with its converter's
-- topic; product_services and sitcombookmarkinfo01..10 carry the names the converters' own SQL uses.

-- OperatingPlatFormConverter
CREATE TABLE IF NOT EXISTS operatingplatform (
  id INT NOT NULL PRIMARY KEY,
  name VARCHAR(128),
  descr VARCHAR(256)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- OrderInfoConverter (product names come from product_info)
CREATE TABLE IF NOT EXISTS orderrecord (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  operate_id INT,
  userid VARCHAR(64) NOT NULL,
  pid VARCHAR(32),
  continueflag INT,
  operate_time CHAR(14),
  serviceid VARCHAR(32),
  contentcode VARCHAR(64),
  contentname1 VARCHAR(128),
  contentname2 VARCHAR(128),
  contenttype INT,
  businessid INT,
  starttime CHAR(14),
  endtime CHAR(14),
  order_fee INT,
  order_type INT,
  KEY orderrecord_user (userid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PPPoESpecialConverter
CREATE TABLE IF NOT EXISTS specialpppoe (
  pppoe VARCHAR(64) NOT NULL PRIMARY KEY
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PPVInfoItemConverter (id = userid, serviceid, pid, contentid, contenttype, businessid, starttime)
CREATE TABLE IF NOT EXISTS ppvinfo (
  userid VARCHAR(64) NOT NULL,
  serviceid VARCHAR(32) NOT NULL,
  pid VARCHAR(32) NOT NULL,
  contentid VARCHAR(32) NOT NULL,
  contenttype INT NOT NULL,
  businessid INT NOT NULL,
  starttime CHAR(14) NOT NULL,
  endtime CHAR(14),
  authuserid VARCHAR(64),
  PRIMARY KEY (userid, serviceid, pid, contentid, contenttype, businessid, starttime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PictureConveter
CREATE TABLE IF NOT EXISTS picture_info (
  pictureid VARCHAR(32) NOT NULL PRIMARY KEY,
  filepath VARCHAR(256)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PlatFormAreasConverter (id = areaid)
CREATE TABLE IF NOT EXISTS platformareas (
  areaid INT NOT NULL PRIMARY KEY,
  platformid INT NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PlatFormChannelConverter (id = platformid|channelid; load takes that id, or platformid|channelid|usergroupid)
CREATE TABLE IF NOT EXISTS platformchannel (
  platformid INT NOT NULL,
  channelid INT NOT NULL,
  usergroupid VARCHAR(32) NOT NULL,
  userchannelid INT,
  channelname VARCHAR(128),
  channelurl VARCHAR(256),
  timeshift INT,
  timeshifturl VARCHAR(256),
  channeltype INT,
  channelfecport INT,
  bizdomains VARCHAR(64) NOT NULL,
  phsicalcontentid VARCHAR(32),
  PRIMARY KEY (platformid, channelid, usergroupid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platformchannel_logo (
  platformid INT NOT NULL,
  channelid INT NOT NULL,
  logourl VARCHAR(256),
  positionx INT,
  positiony INT,
  `interval` INT,
  lasting INT,
  begintime INT,
  PRIMARY KEY (platformid, channelid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PlatFormServicesEntryConverter (id = platformid|hotkey)
CREATE TABLE IF NOT EXISTS platformservicesentry (
  platformid INT NOT NULL,
  hotkey VARCHAR(32) NOT NULL,
  url VARCHAR(256),
  descr VARCHAR(256),
  PRIMARY KEY (platformid, hotkey)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PlatFormStbDomainsConverter (id = platformid|stbdomaintype)
CREATE TABLE IF NOT EXISTS platformstbdomains (
  platformid INT NOT NULL,
  stbdomaintype INT NOT NULL,
  domain VARCHAR(256),
  domainbackup VARCHAR(256),
  PRIMARY KEY (platformid, stbdomaintype)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PlaybillConverter (id = programid, numeric)
CREATE TABLE IF NOT EXISTS playbill_program (
  programid INT NOT NULL PRIMARY KEY,
  channelid VARCHAR(32) NOT NULL,
  code VARCHAR(64),
  programname1 VARCHAR(128),
  programname2 VARCHAR(128),
  starttime CHAR(14) NOT NULL,
  endtime CHAR(14) NOT NULL,
  resume1 VARCHAR(512),
  resume2 VARCHAR(512),
  vodid VARCHAR(32),
  programurl VARCHAR(256),
  ratingid INT,
  istvod CHAR(1) NOT NULL,
  programstatus VARCHAR(16) NOT NULL,
  objectid VARCHAR(32),
  objecttype VARCHAR(16),
  sourcetype VARCHAR(16),
  searchcode VARCHAR(64),
  foreignsn VARCHAR(64),
  bizdomains VARCHAR(64) NOT NULL,
  capacity VARCHAR(32),
  status INT,
  recordlength INT,
  KEY playbill_program_code (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_channel_area (
  channelid VARCHAR(32) NOT NULL,
  areaid VARCHAR(32) NOT NULL,
  PRIMARY KEY (channelid, areaid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_channel_usergroup (
  channelid VARCHAR(32) NOT NULL,
  groupid VARCHAR(32) NOT NULL,
  PRIMARY KEY (channelid, groupid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_channel_sp (
  channelid VARCHAR(32) NOT NULL,
  spid VARCHAR(32) NOT NULL,
  PRIMARY KEY (channelid, spid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_service (
  programid INT NOT NULL,
  serviceid VARCHAR(32) NOT NULL,
  PRIMARY KEY (programid, serviceid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_theme (
  themeid INT NOT NULL PRIMARY KEY,
  themename1 VARCHAR(128),
  themename2 VARCHAR(128)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_theme_rel (
  programid INT NOT NULL,
  themeid INT NOT NULL,
  PRIMARY KEY (programid, themeid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_poster (
  programid INT NOT NULL,
  postertype VARCHAR(16) NOT NULL,
  posterpath VARCHAR(256) NOT NULL,
  bizdomains VARCHAR(64) NOT NULL,
  PRIMARY KEY (programid, postertype, posterpath)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_publish (
  programid INT NOT NULL,
  subjectid VARCHAR(32) NOT NULL,
  subjecttype VARCHAR(16),
  displayorderindex INT,
  PRIMARY KEY (programid, subjectid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_layout (
  id VARCHAR(32) NOT NULL,
  contentid INT NOT NULL,
  contenttype VARCHAR(8) NOT NULL,
  layouttype VARCHAR(16),
  orderindex INT,
  position VARCHAR(32),
  bizdomain VARCHAR(32),
  spid VARCHAR(32),
  PRIMARY KEY (id, contentid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS playbill_mediafile (
  foreignsn VARCHAR(64) NOT NULL PRIMARY KEY,
  programid INT NOT NULL,
  code VARCHAR(64),
  bizdomains VARCHAR(64),
  channelmediafsn VARCHAR(64),
  starttime CHAR(14),
  endtime CHAR(14),
  resume1 VARCHAR(512),
  hotdgree INT,
  cmsid VARCHAR(32),
  recordstatus INT,
  KEY playbill_mediafile_program (programid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- PricePlanConverter (loads only when BFMEnable is not 0)
CREATE TABLE IF NOT EXISTS priceplan (
  price_plan_id VARCHAR(32) NOT NULL PRIMARY KEY,
  price_type_id INT,
  order_cycle INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ProductConverter (online_order .. price_plan_id are read only with BFMEnable not 0)
CREATE TABLE IF NOT EXISTS product_info (
  pid VARCHAR(32) NOT NULL PRIMARY KEY,
  pname1 VARCHAR(128),
  pname2 VARCHAR(128),
  ptypeid INT,
  pfee INT,
  description1 VARCHAR(512),
  description2 VARCHAR(512),
  productpriority INT,
  pstatus INT,
  bizdomains VARCHAR(64) NOT NULL,
  telepoints INT,
  capacity VARCHAR(32),
  bandwidth INT,
  isexp INT,
  expstatus INT,
  expdays INT,
  expmaxnum INT,
  iscalculate INT,
  online_order INT,
  rating_id INT,
  state VARCHAR(8),
  price_plan_id VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- product to service relation; also read by Productinfo_ServiceIdConverter's own SQL
CREATE TABLE IF NOT EXISTS product_services (
  pid VARCHAR(32) NOT NULL,
  serviceid VARCHAR(32) NOT NULL,
  PRIMARY KEY (pid, serviceid),
  KEY product_services_service (serviceid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- propertyid 1 = TVOD layout days, 2 = rent hours
CREATE TABLE IF NOT EXISTS product_property (
  pid VARCHAR(32) NOT NULL,
  propertyid INT NOT NULL,
  propertyvalue VARCHAR(64),
  PRIMARY KEY (pid, propertyid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS product_package (
  productpackageid VARCHAR(32) NOT NULL,
  pid VARCHAR(32) NOT NULL,
  PRIMARY KEY (productpackageid, pid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RatingConverter (id numeric)
CREATE TABLE IF NOT EXISTS rating_info (
  id INT NOT NULL PRIMARY KEY,
  ratingid INT,
  ratingname1 VARCHAR(64),
  ratingname2 VARCHAR(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RestClientInfoConverter (client_secret holds MEMFTPUtil.encrypt output)
CREATE TABLE IF NOT EXISTS restclientinfo (
  client_id VARCHAR(64) NOT NULL PRIMARY KEY,
  client_secret VARCHAR(512)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SeatDyncConverter (id = seatid|begintime)
CREATE TABLE IF NOT EXISTS seatdync (
  seatid INT NOT NULL,
  begintime CHAR(14) NOT NULL,
  endtime CHAR(14),
  relatedcontent VARCHAR(64),
  relatedcontentname VARCHAR(128),
  seatdyncdesc VARCHAR(256),
  logourl VARCHAR(256),
  posterurl VARCHAR(256),
  PRIMARY KEY (seatid, begintime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ServiceConverter
CREATE TABLE IF NOT EXISTS service_info (
  serviceid VARCHAR(32) NOT NULL PRIMARY KEY,
  servicename VARCHAR(128),
  businessid INT,
  description VARCHAR(512)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ServicesEntryConverter (id = hotkey)
CREATE TABLE IF NOT EXISTS servicesentry (
  hotkey VARCHAR(32) NOT NULL PRIMARY KEY,
  url VARCHAR(256),
  descr VARCHAR(256)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SitcomBookmarkItemConverter: one table per last digit of usersn (Converter.getTableId, 01..10)
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo01 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo02 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo03 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo04 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo05 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo06 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo07 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo08 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo09 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS sitcombookmarkinfo10 (usersn VARCHAR(32) NOT NULL, supervodid VARCHAR(32) NOT NULL, programid VARCHAR(32), playtime CHAR(14), PRIMARY KEY (usersn, supervodid)) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SpConverter
CREATE TABLE IF NOT EXISTS sp_info (
  spid VARCHAR(32) NOT NULL PRIMARY KEY,
  spname VARCHAR(128)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sp_product (
  spid VARCHAR(32) NOT NULL,
  productid VARCHAR(32) NOT NULL,
  PRIMARY KEY (spid, productid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- StbParmConverter (id numeric)
CREATE TABLE IF NOT EXISTS stbparm (
  stbparmid INT NOT NULL PRIMARY KEY,
  stbparmname VARCHAR(64),
  stbparmvalue VARCHAR(256)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- StbServAddressConverter (id = stbservertype, numeric)
CREATE TABLE IF NOT EXISTS stbservaddress (
  stbservertype INT NOT NULL PRIMARY KEY,
  domain VARCHAR(256),
  domainbackup VARCHAR(256)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- StreamModeAddressConverter (id numeric)
CREATE TABLE IF NOT EXISTS streammodeaddress (
  id INT NOT NULL PRIMARY KEY,
  beginip VARCHAR(64),
  endip VARCHAR(64),
  livingbroadcastmode INT,
  streamprotocol INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SystemParamConverter: name/value rows folded into the one SystemParam entity
CREATE TABLE IF NOT EXISTS systemparam_info (
  parmname VARCHAR(64) NOT NULL PRIMARY KEY,
  parmvalue VARCHAR(1024)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
