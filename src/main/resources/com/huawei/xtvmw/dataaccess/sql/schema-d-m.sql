-- Tables read by the converters DeskTopConverter .. MultiProductConverter (family d-m).
-- Times are 14-character yyyyMMddHHmmss strings. Table names are lower case, except
-- DJ_EVALUATE_RESULT, which EvaluateResultItemConverter names in upper case in its own SQL.

-- DeskTopConverter: desktops, their areas, user groups, SPs, terminal types, screens and seats
CREATE TABLE IF NOT EXISTS desktop_info (
  desktopid INT NOT NULL PRIMARY KEY,
  desktopname VARCHAR(128),
  description VARCHAR(512),
  logourl VARCHAR(512),
  hotscreenid INT,
  screennum INT,
  status INT,
  updatetime VARCHAR(14)
);

CREATE TABLE IF NOT EXISTS desktop_area (
  desktopid INT NOT NULL,
  areaid INT NOT NULL,
  PRIMARY KEY (desktopid, areaid)
);

CREATE TABLE IF NOT EXISTS desktop_group (
  desktopid INT NOT NULL,
  groupid VARCHAR(64) NOT NULL,
  PRIMARY KEY (desktopid, groupid)
);

CREATE TABLE IF NOT EXISTS desktop_sp (
  desktopid INT NOT NULL,
  spid VARCHAR(64) NOT NULL,
  PRIMARY KEY (desktopid, spid)
);

CREATE TABLE IF NOT EXISTS desktop_terminaltype (
  desktopid INT NOT NULL,
  terminaltype VARCHAR(64) NOT NULL,
  PRIMARY KEY (desktopid, terminaltype)
);

CREATE TABLE IF NOT EXISTS desktop_screen (
  screenid INT NOT NULL PRIMARY KEY,
  relateddesktopid INT NOT NULL,
  screenno INT NOT NULL,
  screenname VARCHAR(128),
  screentag VARCHAR(64),
  description VARCHAR(512),
  logourl VARCHAR(512),
  hotseatid VARCHAR(32),
  seatnum INT,
  updatetime VARCHAR(14)
);

CREATE TABLE IF NOT EXISTS desktop_seat (
  seatid INT NOT NULL PRIMARY KEY,
  relatedscreenid INT NOT NULL,
  seatno INT,
  seatname VARCHAR(128),
  seattype VARCHAR(32),
  description VARCHAR(512),
  jumpurl VARCHAR(512),
  posterurl VARCHAR(512),
  relatedcontent VARCHAR(64),
  logourl VARCHAR(512)
);

-- EPGParamConverter: the EPG parameter table (every value may be stored encrypted)
CREATE TABLE IF NOT EXISTS epg_param (
  parmname VARCHAR(64) NOT NULL PRIMARY KEY,
  parmvalue VARCHAR(512)
);

-- EdsConverter
CREATE TABLE IF NOT EXISTS eds_server (
  edsid INT NOT NULL PRIMARY KEY,
  address VARCHAR(64),
  edsport INT,
  edsdes VARCHAR(256),
  addressipv6 VARCHAR(64),
  bizdomain VARCHAR(64)
);

-- EpgConverter
CREATE TABLE IF NOT EXISTS epg_node (
  epgid INT NOT NULL PRIMARY KEY,
  groupid INT,
  manageaddr VARCHAR(64),
  manageport INT,
  serviceaddr VARCHAR(64),
  serviceaddripv6 VARCHAR(64),
  serviceport INT,
  epgdes VARCHAR(256),
  epgstatus INT,
  maxconcurrentrequestcount INT,
  maxonlineusercount INT,
  supportmulticast INT,
  isauditepg INT,
  distributeid INT,
  backupcenterepgid INT,
  maincenterepgid INT,
  userbizdomain VARCHAR(64),
  databizdomain VARCHAR(64)
);

-- EpgDefaultTemplateConverter, its id is areaid, stbversion, terminaltype, usergroupid,
-- productpackageid, bizdomain and templatename, which may be blank, so the key is a row number
CREATE TABLE IF NOT EXISTS epg_deftpl (
  tplrowid INT NOT NULL PRIMARY KEY,
  areaid INT NOT NULL,
  terminaltype VARCHAR(64),
  stbversion VARCHAR(64),
  usergroupid VARCHAR(64),
  productpackageid VARCHAR(64),
  bizdomain VARCHAR(64),
  templatename VARCHAR(128) NOT NULL,
  templatealias1 VARCHAR(128),
  templatealias2 VARCHAR(128),
  templatedes1 VARCHAR(256),
  templatedes2 VARCHAR(256),
  templatestate INT,
  templatetype INT,
  templateversion VARCHAR(32),
  resolutionid INT
);

-- EpgTemplateConverter, a template is identified by its name
CREATE TABLE IF NOT EXISTS epg_tpl (
  templatename VARCHAR(128) NOT NULL PRIMARY KEY,
  areaid INT NOT NULL,
  terminaltype VARCHAR(64),
  stbversion VARCHAR(64),
  usergroupid VARCHAR(64),
  productpackageid VARCHAR(64),
  setid VARCHAR(64),
  bizdomain VARCHAR(64),
  templatealias1 VARCHAR(128),
  templatealias2 VARCHAR(128),
  templatedes1 VARCHAR(256),
  templatedes2 VARCHAR(256),
  templatestate INT,
  templatetype INT,
  templateversion VARCHAR(32),
  resolutionid INT
);

-- SSP id per template name (both template converters), the row with isdefault = 1 gives the
-- default sspid of templates without a row of their own
CREATE TABLE IF NOT EXISTS epg_tplsspid (
  templatename VARCHAR(128) NOT NULL PRIMARY KEY,
  sspid VARCHAR(64),
  isdefault INT NOT NULL DEFAULT 0
);

-- EpgGroupConverter
CREATE TABLE IF NOT EXISTS epg_group (
  groupid INT NOT NULL PRIMARY KEY,
  groupname VARCHAR(128),
  groupdes VARCHAR(256),
  rrsaddrlist VARCHAR(512),
  rrsaddrlistipv6 VARCHAR(512),
  transportprotocol INT,
  areaid VARCHAR(32),
  bizdomain VARCHAR(64)
);

-- EpgGroupTemplateBindingInfoConverter (the group name comes from epg_group)
CREATE TABLE IF NOT EXISTS epg_grptpl (
  id INT NOT NULL PRIMARY KEY,
  groupid INT NOT NULL,
  templatename VARCHAR(128),
  spid VARCHAR(64)
);

-- ErrorCodeRelationConverter
CREATE TABLE IF NOT EXISTS errcode_rel (
  bsscode VARCHAR(64) NOT NULL PRIMARY KEY,
  epgcode VARCHAR(64),
  codedescription VARCHAR(512)
);

-- EvaluateResultItemConverter: its own SQL names the table DJ_EVALUATE_RESULT, and its search
-- SQL is lower-cased by Converter.getSearchSql, so the lower-case name is a view of the table
CREATE TABLE IF NOT EXISTS DJ_EVALUATE_RESULT (
  userid VARCHAR(64) NOT NULL,
  contentid VARCHAR(64) NOT NULL,
  contenttype INT NOT NULL,
  time VARCHAR(14),
  result INT NOT NULL,
  PRIMARY KEY (userid, contentid, contenttype, result)
);

CREATE OR REPLACE VIEW dj_evaluate_result AS
  SELECT userid, contentid, contenttype, time, result FROM DJ_EVALUATE_RESULT;

-- ExamCriterionConverter
CREATE TABLE IF NOT EXISTS exam_criterion (
  criterionid INT NOT NULL PRIMARY KEY,
  criteriontype INT,
  criterionname VARCHAR(128),
  questiontheme INT,
  questiontype INT,
  questionpoints INT,
  questionnum INT,
  difficultyindex INT
);

-- ExamPaperConverter: papers, their areas, criteria and category publish relations
CREATE TABLE IF NOT EXISTS exam_paper (
  paperid INT NOT NULL PRIMARY KEY,
  starttime VARCHAR(14),
  endtime VARCHAR(14),
  foreignsn VARCHAR(64),
  papertype INT,
  elapsetime INT,
  fullmarks INT,
  papername1 VARCHAR(128),
  papername2 VARCHAR(128),
  paperurl VARCHAR(512),
  resume1 VARCHAR(512),
  resume2 VARCHAR(512),
  picturepath VARCHAR(512),
  createtime VARCHAR(14),
  operatorid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS exam_paper_area (
  paperid INT NOT NULL,
  areaid VARCHAR(32) NOT NULL,
  PRIMARY KEY (paperid, areaid)
);

CREATE TABLE IF NOT EXISTS exam_paper_criterion (
  paperid INT NOT NULL,
  criterionid INT NOT NULL,
  PRIMARY KEY (paperid, criterionid)
);

CREATE TABLE IF NOT EXISTS exam_paper_publish (
  paperid INT NOT NULL,
  subjectid VARCHAR(64) NOT NULL,
  subjecttype VARCHAR(32),
  displayorderindex INT,
  PRIMARY KEY (paperid, subjectid)
);

-- ExamQuestionConverter: questions, their answer options, papers and areas
CREATE TABLE IF NOT EXISTS exam_question (
  questionid INT NOT NULL PRIMARY KEY,
  questiontype VARCHAR(32),
  questiontheme VARCHAR(32),
  questioncontent1 VARCHAR(1024),
  questioncontent2 VARCHAR(1024),
  questionkey VARCHAR(64),
  questionpoints INT,
  picpath VARCHAR(512),
  difficultyindex INT
);

CREATE TABLE IF NOT EXISTS exam_question_answer (
  questionid INT NOT NULL,
  answerid VARCHAR(16) NOT NULL,
  answerdesc VARCHAR(512),
  PRIMARY KEY (questionid, answerid)
);

CREATE TABLE IF NOT EXISTS exam_paper_question (
  paperid INT NOT NULL,
  questionid INT NOT NULL,
  PRIMARY KEY (paperid, questionid)
);

CREATE TABLE IF NOT EXISTS exam_question_area (
  questionid INT NOT NULL,
  areaid INT NOT NULL,
  PRIMARY KEY (questionid, areaid)
);

-- ExamResultItemConverter: its own SQL names the table dj_exam_result
CREATE TABLE IF NOT EXISTS dj_exam_result (
  userid VARCHAR(64) NOT NULL,
  paperid INT NOT NULL,
  examinationtime VARCHAR(14),
  grade INT,
  flag INT NOT NULL DEFAULT 0,
  PRIMARY KEY (userid, paperid)
);

-- ExpertAnswerQuestionConverter
CREATE TABLE IF NOT EXISTS expert_answer (
  questionid INT NOT NULL PRIMARY KEY,
  userid VARCHAR(64),
  questioncontent VARCHAR(1024),
  questiontime VARCHAR(14),
  expertid VARCHAR(64),
  answercontent VARCHAR(1024),
  answertime VARCHAR(14),
  isanswered INT NOT NULL DEFAULT 0
);

-- FCCRouteInfoConverter
CREATE TABLE IF NOT EXISTS fcc_route (
  fccrouteid INT NOT NULL PRIMARY KEY,
  fccconfigurationtype INT,
  fccrouteserverip VARCHAR(64),
  fccrouteterminalbeginip VARCHAR(64),
  fccrouteterminalendip VARCHAR(64)
);

-- FavoriteItemConverter: favourites sharded by the last digit of usersn (Converter.getTableId)
CREATE TABLE IF NOT EXISTS favouriteinfo01 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo02 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo03 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo04 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo05 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo06 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo07 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo08 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo09 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));
CREATE TABLE IF NOT EXISTS favouriteinfo10 (usersn INT NOT NULL, filmid VARCHAR(64) NOT NULL, filmname1 VARCHAR(256), filmname2 VARCHAR(256), collecttime VARCHAR(14), contenttype INT NOT NULL, vesteduserid VARCHAR(64), PRIMARY KEY (usersn, contenttype, filmid));

-- FirstPageParmConverter
CREATE TABLE IF NOT EXISTS firstpage_parm (
  id INT NOT NULL PRIMARY KEY,
  parmtype INT,
  contentid VARCHAR(64),
  picturepath VARCHAR(512),
  url VARCHAR(512),
  usergroupid VARCHAR(64),
  areaid INT,
  contenttype INT,
  bizdomain VARCHAR(64),
  mediaid VARCHAR(64),
  spid VARCHAR(64),
  starttime VARCHAR(14),
  endtime VARCHAR(14)
);

-- FmcRecommondInfoConverter: its own SQL names the table friend_share_info
CREATE TABLE IF NOT EXISTS friend_share_info (
  userid VARCHAR(64) NOT NULL,
  recommendfriedid VARCHAR(64) NOT NULL,
  filmid VARCHAR(64) NOT NULL,
  contenttype INT NOT NULL,
  commendtime VARCHAR(14),
  code INT,
  PRIMARY KEY (userid, recommendfriedid, filmid, contenttype)
);

-- HistoryConverter
CREATE TABLE IF NOT EXISTS play_history (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_id VARCHAR(64),
  start_time VARCHAR(14),
  end_time VARCHAR(14),
  film_id VARCHAR(64),
  film_name1 VARCHAR(256),
  film_name2 VARCHAR(256),
  serviceid VARCHAR(64),
  pid VARCHAR(64),
  pfee VARCHAR(32),
  volume INT,
  program_type INT,
  contenttype INT,
  cdrtype INT,
  serial VARCHAR(64)
);

-- IpBizdomainConverter
CREATE TABLE IF NOT EXISTS ip_bizdomain (
  terminalbizdomainid INT NOT NULL PRIMARY KEY,
  terminalbeginip VARCHAR(64),
  terminalendip VARCHAR(64),
  terminalbizdomain VARCHAR(64)
);

-- IrdetoCAConverter
CREATE TABLE IF NOT EXISTS irdeto_ca (
  caid INT NOT NULL PRIMARY KEY,
  ecmip VARCHAR(64),
  ecmport INT,
  emmip VARCHAR(64),
  emmport INT,
  pisysip_stb VARCHAR(64),
  pisysport_stb INT
);

-- LocaPointConverter
CREATE TABLE IF NOT EXISTS loca_point (
  sn INT NOT NULL PRIMARY KEY,
  frequence INT,
  serviceid INT,
  qammode VARCHAR(32),
  symbolrate INT
);

-- LockItemConverter: locks sharded by the last digit of usersn (Converter.getTableId)
CREATE TABLE IF NOT EXISTS programlockinfo01 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo02 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo03 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo04 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo05 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo06 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo07 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo08 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo09 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));
CREATE TABLE IF NOT EXISTS programlockinfo10 (usersn INT NOT NULL, programtype INT NOT NULL, programid VARCHAR(64) NOT NULL, PRIMARY KEY (usersn, programtype, programid));

-- MobileModelConverter
CREATE TABLE IF NOT EXISTS mobile_model (
  modelid INT NOT NULL PRIMARY KEY,
  modelname VARCHAR(128),
  resolutionid INT,
  createtime VARCHAR(14)
);

-- MonthInfoItemConverter: monthly subscriptions, identified by user, product and start time
CREATE TABLE IF NOT EXISTS month_info (
  userid VARCHAR(64) NOT NULL,
  productid VARCHAR(64) NOT NULL,
  code VARCHAR(64),
  serordertime VARCHAR(14),
  serstarttime VARCHAR(14) NOT NULL,
  serstoptime VARCHAR(14),
  continueflag INT,
  authuserid VARCHAR(64),
  PRIMARY KEY (userid, productid, serstarttime)
);

-- MultiContentConverter
CREATE TABLE IF NOT EXISTS multi_content (
  uicid VARCHAR(64) NOT NULL PRIMARY KEY,
  uicname VARCHAR(256),
  mpcid VARCHAR(64),
  pccid VARCHAR(64),
  stbcid VARCHAR(64),
  mpctype INT,
  pcctype INT,
  stbctype INT,
  mpstatus VARCHAR(8)
);

-- MultiMixStrategyConverter
CREATE TABLE IF NOT EXISTS multi_mixstrategy (
  id INT NOT NULL PRIMARY KEY,
  bizdomain VARCHAR(64),
  spid VARCHAR(64),
  usergroupid VARCHAR(64),
  areaid INT,
  description VARCHAR(512),
  status INT
);

-- MultiProductConverter
CREATE TABLE IF NOT EXISTS multi_product (
  uipid VARCHAR(64) NOT NULL PRIMARY KEY,
  uipname VARCHAR(256),
  stbpid VARCHAR(64),
  pcpid VARCHAR(64),
  mppid VARCHAR(64),
  stbfee VARCHAR(32),
  pcfee VARCHAR(32),
  mpfee VARCHAR(32),
  mpstatus VARCHAR(8)
);
