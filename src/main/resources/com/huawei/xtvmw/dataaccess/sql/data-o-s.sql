-- Small data set of the family o-s (tables in schema-o-s.sql); INSERT IGNORE keeps it re-runnable.
-- Secrets are MEMFTPUtil.encrypt output with the key "test-secret-key" (dataBaseSecretKey). Addresses point
-- at this machine. Ids follow the other families' data: users u1001..u1003 (usersn 1001..1003), products
-- P01..P03, services S01..S03, SPs sp1/sp2, channels 1 and 401, areas 1, 2, 10, 20, VODs 1 and 401.

-- OperatingPlatFormConverter
INSERT IGNORE INTO operatingplatform (id, name, descr) VALUES
  (1, 'IPTV', 'IPTV platform'),
  (2, 'OTT', 'OTT platform'),
  (3, 'Mobile', NULL);

-- PlatFormAreasConverter (area -> platform)
INSERT IGNORE INTO platformareas (areaid, platformid) VALUES
  (1, 1),
  (2, 1),
  (10, 2),
  (20, 2);

-- PlatFormChannelConverter: the logo of (1, 99) has no channel and is dropped by fatch; '2,' gives ["2"]
INSERT IGNORE INTO platformchannel (platformid, channelid, usergroupid, userchannelid, channelname, channelurl, timeshift, timeshifturl, channeltype, channelfecport, bizdomains, phsicalcontentid) VALUES
  (1, 1, 'G01', 1, 'news', 'igmp://127.0.0.1:5001', 1, 'rtsp://127.0.0.1:554/ts/1', 1, 5002, 'stb,web', 'PC1'),
  (1, 401, 'G01', 2, 'sports', 'igmp://127.0.0.1:5011', 0, NULL, 1, 0, 'stb', 'PC401'),
  (2, 1, 'G02', 7, 'news OTT', 'http://127.0.0.1:8080/live/1.m3u8', 1, 'http://127.0.0.1:8080/ts/1.m3u8', 2, 0, 'web,', 'PC1');
INSERT IGNORE INTO platformchannel_logo (platformid, channelid, logourl, positionx, positiony, `interval`, lasting, begintime) VALUES
  (1, 1, '/logo/1.png', 10, 20, 60, 30, 0),
  (2, 1, '/logo/1_ott.png', 5, 5, 120, 10, 5),
  (1, 99, '/logo/99.png', 0, 0, 0, 0, 0);

-- PlatFormServicesEntryConverter
INSERT IGNORE INTO platformservicesentry (platformid, hotkey, url, descr) VALUES
  (1, 'KEY_RED', 'http://127.0.0.1:8080/EPG/red.jsp', 'red key'),
  (1, 'KEY_BLUE', 'http://127.0.0.1:8080/EPG/blue.jsp', 'blue key'),
  (2, 'KEY_RED', 'http://127.0.0.1:8080/OTT/red.jsp', 'red key on OTT');

-- PlatFormStbDomainsConverter
INSERT IGNORE INTO platformstbdomains (platformid, stbdomaintype, domain, domainbackup) VALUES
  (1, 1, 'http://127.0.0.1:8080/EPG', 'http://127.0.0.1:8081/EPG'),
  (1, 2, 'http://127.0.0.1:8080/UPG', NULL),
  (2, 1, 'http://127.0.0.1:8090/EPG', 'http://127.0.0.1:8091/EPG');

-- ProductConverter: P02 has no second name/description (falls back to the first); properties 1 and 2 set
-- TVOD layout days and rent hours (3 is ignored); P02 is in two packages (the last read wins)
INSERT IGNORE INTO product_info (pid, pname1, pname2, ptypeid, pfee, description1, description2, productpriority, pstatus, bizdomains, telepoints, capacity, bandwidth, isexp, expstatus, expdays, expmaxnum, iscalculate, online_order, rating_id, state, price_plan_id) VALUES
  ('P01', 'Basic package', 'Grundpaket', 0, 1000, 'all basic channels', 'alle Grundkanaele', 1, 1, 'stb,web', 0, '10', 4000, 0, 0, 0, 0, 1, 1, 1, '1', 'PP01'),
  ('P02', 'Film month', NULL, 1, 1500, 'films for a month', NULL, 2, 1, 'stb', 10, '20', 8000, 1, 1, 7, 100, 0, 0, 2, '1', 'PP02'),
  ('P03', 'Pay per view', 'Einzelabruf', 2, 300, 'one film', 'ein Film', 3, 1, 'stb,web,mobile', 0, NULL, 0, 0, 0, 0, 0, 1, 1, 3, '0', 'PP01');
INSERT IGNORE INTO product_services (pid, serviceid) VALUES
  ('P01', 'S01'),
  ('P01', 'S02'),
  ('P02', 'S02'),
  ('P03', 'S03');
INSERT IGNORE INTO product_property (pid, propertyid, propertyvalue) VALUES
  ('P01', 1, '3'),
  ('P01', 2, '48'),
  ('P02', 3, 'ignored'),
  ('P03', 2, '24');
INSERT IGNORE INTO product_package (productpackageid, pid) VALUES
  ('PKG01', 'P01'),
  ('PKG01', 'P02'),
  ('PKG02', 'P02');

-- PricePlanConverter (read when BFMEnable is not 0)
INSERT IGNORE INTO priceplan (price_plan_id, price_type_id, order_cycle) VALUES
  ('PP01', 1, 30),
  ('PP02', 2, 1);

-- ServiceConverter
INSERT IGNORE INTO service_info (serviceid, servicename, businessid, description) VALUES
  ('S01', 'Basic TV', 1, 'live channels'),
  ('S02', 'Video on demand', 2, 'films'),
  ('S03', 'Pay per view', 3, NULL);

-- SpConverter
INSERT IGNORE INTO sp_info (spid, spname) VALUES
  ('sp1', 'Provider one'),
  ('sp2', 'Provider two');
INSERT IGNORE INTO sp_product (spid, productid) VALUES
  ('sp1', 'P02'),
  ('sp1', 'P01'),
  ('sp2', 'P03');

-- OrderInfoConverter: ORD0002 has no second content name (falls back), ORD0003 names a missing product
INSERT IGNORE INTO orderrecord (id, operate_id, userid, pid, continueflag, operate_time, serviceid, contentcode, contentname1, contentname2, contenttype, businessid, starttime, endtime, order_fee, order_type) VALUES
  ('ORD0001', 1, 'u1001', 'P01', 1, '20260101000000', 'S01', NULL, NULL, NULL, 0, 1, '20260101000000', '20991231235959', 1000, 0),
  ('ORD0002', 1, 'u1001', 'P03', 0, '20260501000000', 'S03', 'VOD0001', 'Big River', NULL, 10, 3, '20260501000000', '20260502000000', 300, 1),
  ('ORD0003', 2, 'u1003', 'P404', 0, '20260301000000', 'S02', NULL, NULL, NULL, 0, 2, '20260301000000', '20260401000000', 0, 0);

-- PPPoESpecialConverter
INSERT IGNORE INTO specialpppoe (pppoe) VALUES
  ('pppoe001@isp.local'),
  ('pppoe002@isp.local');

-- PPVInfoItemConverter: the second item was given to u1003 by u1001
INSERT IGNORE INTO ppvinfo (userid, serviceid, pid, contentid, contenttype, businessid, starttime, endtime, authuserid) VALUES
  ('u1001', 'S03', 'P03', '1', 10, 3, '20260501000000', '20260502000000', 'u1001'),
  ('u1003', 'S03', 'P03', '401', 10, 3, '20260601000000', '20260602000000', 'u1001'),
  ('u1002', 'S03', 'P03', '1', 10, 3, '20260701000000', '20260702000000', 'u1002');

-- PictureConveter (read when the EPG parameter tpsplatform is 1 or true)
INSERT IGNORE INTO picture_info (pictureid, filepath) VALUES
  ('PIC001', '/pic/001.jpg'),
  ('PIC002', '/pic/002.jpg'),
  ('PIC010', '/pic/010.jpg');

-- PlaybillConverter. Kept: 1 (TVOD, status digit 5 = 1), 2 (not TVOD, ends in 2099), 6 (TVOD, digit 5 = 2).
-- Dropped by the converter: 3 (not TVOD, ended), 4 (TVOD, digit 5 = 3). Not selected: 5 (starts in 2099).
-- With specificationtype 1 the TVOD status comes from the media files: 1 -> 1, 6 -> 2, 2 -> 0.
INSERT IGNORE INTO playbill_program (programid, channelid, code, programname1, programname2, starttime, endtime, resume1, resume2, vodid, programurl, ratingid, istvod, programstatus, objectid, objecttype, sourcetype, searchcode, foreignsn, bizdomains, capacity, status, recordlength) VALUES
  (1, '1', 'PB0001', 'Morning news', 'Morgennachrichten', '20240101080000', '20240101090000', 'news of the day', 'Nachrichten', '1', 'rtsp://127.0.0.1:554/pb/1', 1, '1', '00001', 'OBJ1', '1', '0', 'MN', 'FS-PB-1', 'stb,web', '10', 1, 300),
  (2, '1', 'PB0002', 'Long running show', NULL, '20240101090000', '20991231235959', 'a show', NULL, NULL, NULL, 2, '0', '00000', NULL, NULL, NULL, 'LRS', 'FS-PB-2', 'stb', NULL, 1, 0),
  (3, '401', 'PB0003', 'Old match', 'Altes Spiel', '20240101090000', '20240101100000', 'ended', 'beendet', NULL, NULL, 1, '0', '00000', NULL, NULL, NULL, 'OM', 'FS-PB-3', 'stb', NULL, 1, 0),
  (4, '401', 'PB0004', 'Unrecorded match', NULL, '20240101100000', '20240101120000', 'no record', NULL, NULL, NULL, 1, '1', '00003', NULL, NULL, NULL, 'UM', 'FS-PB-4', 'stb', NULL, 1, 0),
  (5, '401', 'PB0005', 'Far future', NULL, '20990101000000', '20990101010000', 'later', NULL, NULL, NULL, 1, '0', '00000', NULL, NULL, NULL, 'FF', 'FS-PB-5', 'stb', NULL, 1, 0),
  (6, '401', 'PB0006', 'Evening match', 'Abendspiel', '20240102200000', '20240102220000', 'match', 'Spiel', NULL, NULL, 3, '1', '00002', NULL, NULL, NULL, 'EM', 'FS-PB-6', 'stb,web', '20', 1, 60);
-- channel relations: the same rows as the a-c family's channel_area / channel_usergroup / content_layout, which
-- PlaybillConverter.load reads through converter.channel_area, converter.channel_group and converter.content_layout
INSERT IGNORE INTO playbill_channel_area (channelid, areaid) VALUES
  ('1', '2'),
  ('1', '10'),
  ('1000', '1');
INSERT IGNORE INTO playbill_channel_usergroup (channelid, groupid) VALUES
  ('1', 'g2'),
  ('1', 'g1');
INSERT IGNORE INTO playbill_layout (id, contentid, contenttype, layouttype, orderindex, position, bizdomain, spid) VALUES
  ('L3', 1, '300', '1', 1, 'top', 'stb', 'sp2');
INSERT IGNORE INTO playbill_channel_sp (channelid, spid) VALUES
  ('1', 'sp1'),
  ('401', 'sp2');
INSERT IGNORE INTO playbill_service (programid, serviceid) VALUES
  (1, 'S01'),
  (1, 'S02'),
  (2, 'S01'),
  (6, 'S01');
INSERT IGNORE INTO playbill_theme (themeid, themename1, themename2) VALUES
  (1, 'News', 'Nachrichten'),
  (2, 'Talk', NULL),
  (3, 'Sports', 'Sport');
INSERT IGNORE INTO playbill_theme_rel (programid, themeid) VALUES
  (1, 1),
  (1, 2),
  (2, 2),
  (6, 3);
INSERT IGNORE INTO playbill_poster (programid, postertype, posterpath, bizdomains) VALUES
  (1, '1', '/poster/pb1a.jpg', 'stb,web'),
  (1, '1', '/poster/pb1b.jpg', 'web'),
  (1, '2', '/poster/pb1c.jpg', 'stb'),
  (6, '1', '/poster/pb6a.jpg', 'stb,web');
INSERT IGNORE INTO playbill_publish (programid, subjectid, subjecttype, displayorderindex) VALUES
  (1, 'CAT01', '300', 2),
  (1, 'CAT02', '300', 1),
  (6, 'CAT02', '300', 5);
INSERT IGNORE INTO playbill_mediafile (foreignsn, programid, code, bizdomains, channelmediafsn, starttime, endtime, resume1, hotdgree, cmsid, recordstatus) VALUES
  ('MF-PB-1A', 1, 'MFC1A', 'stb', 'CMF1', '20240101080000', '20240101090000', 'sd copy', 3, 'CMS1', 2),
  ('MF-PB-1B', 1, 'MFC1B', 'stb,web', 'CMF1', '20240101080000', '20240101090000', 'hd copy', 5, 'CMS1', 1),
  ('MF-PB-6A', 6, 'MFC6A', NULL, 'CMF401', '20240102200000', '20240102220000', 'sd copy', 1, 'CMS1', 2),
  ('MF-PB-6B', 6, 'MFC6B', 'web', 'CMF401', '20240102200000', '20240102220000', 'hd copy', 1, 'CMS1', 0);

-- RatingConverter: 2 has no second name (falls back to the first)
INSERT IGNORE INTO rating_info (id, ratingid, ratingname1, ratingname2) VALUES
  (1, 0, 'General', 'Allgemein'),
  (2, 12, 'PG-12', NULL),
  (3, 18, 'Adult', 'Erwachsene');

-- RestClientInfoConverter: secrets gw-secret-01 and gw-secret-02, encrypted
INSERT IGNORE INTO restclientinfo (client_id, client_secret) VALUES
  ('gw-client-01', 'e582aee8f389a36834060ae0d88a46d765c01e6a18926ecbbb42798d3647796e'),
  ('gw-client-02', '7c04b494b4f5e5677ec4daad5946019e0deed2130a462995e5e1568aaab4e764');

-- SeatDyncConverter (seats of the d-m family's desktop)
INSERT IGNORE INTO seatdync (seatid, begintime, endtime, relatedcontent, relatedcontentname, seatdyncdesc, logourl, posterurl) VALUES
  (101, '20240101000000', '20240131235959', '1', 'Big River', 'january focus', '/logo/seat101.png', '/poster/seat101a.jpg'),
  (101, '20240201000000', '20991231235959', '401', 'Sitcom', 'current focus', '/logo/seat101.png', '/poster/seat101b.jpg'),
  (102, '20240101000000', '20991231235959', '1', 'news', 'channel focus', NULL, '/poster/seat102.jpg');

-- ServicesEntryConverter
INSERT IGNORE INTO servicesentry (hotkey, url, descr) VALUES
  ('KEY_RED', 'http://127.0.0.1:8080/EPG/red.jsp', 'red key'),
  ('KEY_HELP', 'http://127.0.0.1:8080/EPG/help.jsp', 'help key');

-- SitcomBookmarkItemConverter: usersn 1001 -> table 01, usersn 1002 -> table 02 (sitcom VOD 401, items 402, 403)
INSERT IGNORE INTO sitcombookmarkinfo01 (usersn, supervodid, programid, playtime) VALUES
  ('1001', '401', '402', '20260101100000'),
  ('1001', '501', '502', '20260102100000');
INSERT IGNORE INTO sitcombookmarkinfo02 (usersn, supervodid, programid, playtime) VALUES
  ('1002', '401', '403', '20260103100000');

-- StbParmConverter
INSERT IGNORE INTO stbparm (stbparmid, stbparmname, stbparmvalue) VALUES
  (1, 'heartbeat', '900'),
  (2, 'ntpserver', '127.0.0.1'),
  (3, 'loglevel', '3');

-- StbServAddressConverter
INSERT IGNORE INTO stbservaddress (stbservertype, domain, domainbackup) VALUES
  (1, 'http://127.0.0.1:8080/EPG', 'http://127.0.0.1:8081/EPG'),
  (2, 'http://127.0.0.1:8082/UPG', NULL),
  (5, 'http://127.0.0.1:8083/MGMT', 'http://127.0.0.1:8084/MGMT');

-- StreamModeAddressConverter
INSERT IGNORE INTO streammodeaddress (id, beginip, endip, livingbroadcastmode, streamprotocol) VALUES
  (1, '127.0.0.1', '127.0.0.127', 1, 1),
  (2, '127.0.0.128', '127.0.0.254', 0, 2);

-- SystemParamConverter: names are matched without case; MgmtFtp4Acs holds two addresses with encrypted
-- passwords (acsPwd1, acsPwd2) separated by '&'
INSERT IGNORE INTO systemparam_info (parmname, parmvalue) VALUES
  ('IsArrangeChannel', '1'),
  ('SpecificationType', '1'),
  ('MgmtFtp4Acs', 'ftp://acs:c67721f28452adeb004ed92dcbdbabd61db726a5d2374526235db7f9a7d161b6@127.0.0.1/acs&ftp://acs2:b27c70a0dd6cd0704bcb5d819380b21a819a2e39598e6a3ea0664c84b83e32c1@127.0.0.1/acs2');
