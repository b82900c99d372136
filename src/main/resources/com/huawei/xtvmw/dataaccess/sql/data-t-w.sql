-- Small data set for the tables of schema-t-w.sql (converters ThemeConverter .. WisTextConverter and
-- converter/code/*). Rows with endtime 20991231235959 are current on any day, rows ending in 2010 are
-- expired. A few times are relative to the moment the data is loaded (new films, films about to
-- expire, the current month of the top fees). Ids 1 and 401 fall in different slices of the range
-- loads (400 ids a slice).

-- ThemeConverter: TH02 has no second-language name or description (they fall back to the first)
INSERT IGNORE INTO theme_info (themeid, themename1, themename2, description1, description2) VALUES
('TH01', 'Sports', 'Sport', 'All sports', 'Alle Sportarten'),
('TH02', 'News', NULL, 'Daily news', NULL),
('TH03', 'Kids', 'Kinder', NULL, NULL);

-- TopFeeConverter (loaded only with BFMEnable not "0")
INSERT IGNORE INTO topfee_info (product_id, ser_product_id, top_fee) VALUES
('P01', 'SP01', '1000'),
('P02', 'SP02', '2500');

-- TrailerBGMusicConverter: type NULL reads as 0
INSERT IGNORE INTO trailer_bgmusic (id, contentid, contenttype, type) VALUES
(1, '1', '10', 1),
(2, '2', '10', NULL),
(401, '401', '10', 2);

-- TvodProductConverter: TP02 has no display days (reads as 0)
INSERT IGNORE INTO tvod_product (tvodproductid, tvodproductname, displaydays) VALUES
('TP01', 'Catch-up week', 7),
('TP02', 'Catch-up open', NULL);

-- UserConverter, User_AreaConverter, User_ICIDConverter. u1001 and u1002 share the vested account
-- acct1 and the IC card IC001; u1004 is inactive (userstate 0), so the area load of UserConverter
-- leaves it out. Area 10 has the father areas 1 and 2, area 20 the father area 2.
INSERT IGNORE INTO subscriberinfo (userid, usersn, username, areaid, useraddr, userstate, password, stbid, iptvequipid,
  dslamequipid, dslamframeno, dslamslotno, dslamportno, dslamneedverify, dslamportmaxcon, dslamuseralias, dslamquickleave,
  dslamvci, dslamvpi, rating, rating_id, templatename, cardno, authiccardno, islock, isregister, broadbandid, usergroupid,
  bizdomain, tmscontrol, issupportcpvr, accttype, staticip, starttime, endtime, useraccount, usertype, accountproperty,
  vestedaccount, community, bootchannel, firstlogintime, iccardno, nettype, capacity, ischeckuserdevice, isexpuser,
  renewtime, expbegintime, isaccountlock, locktime, apikey, userbandwidth, softtoken, stbmodel, stbsoftwareversion) VALUES
('u1001', 1001, 'Alice', 10, '127.0.0.11', 1, 'pw1001', 'STB-0001', 'EQ-0001', 11, 1, 2, 3, 1, 4, 'alice-dslam', 1,
  35, 8, 3, 13, 'tplA', 'CA-1001', 'IC001', 1, 1, 'BB-1001', 'G01',
  'stb', 1, 1, '1', '10.0.0.11', '20000101000000', '20991231235959', 'acc1001', '1', '1',
  'acct1', 'CM01', '101', '20200101080000', 'ICC-1001', '1', 5, 1, 0,
  NULL, NULL, 0, NULL, 'apikey-1001', 2048, 'token-1001', 'EC6108', 'V100R001'),
('u1002', 1002, 'Bob', 10, '127.0.0.12', 1, 'pw1002', 'STB-0002', 'EQ-0002', NULL, NULL, NULL, NULL, 0, NULL, NULL, 0,
  NULL, NULL, 2, NULL, 'tplA', NULL, 'IC001', 0, 0, NULL, 'G02',
  'stb', NULL, NULL, '1', NULL, '20000101000000', '20991231235959', 'acc1002', '1', NULL,
  'acct1', NULL, NULL, NULL, NULL, '1', NULL, 0, 1,
  '20261201000000', '20261101000000', 1, '20261210101010', NULL, 1024, NULL, NULL, NULL),
('u1003', 1003, 'Carol', 20, '127.0.0.13', 1, 'pw1003', 'STB-0003', 'EQ-0003', 31, 0, 0, 1, 0, 2, NULL, 0,
  NULL, NULL, 1, 11, 'tplB', NULL, 'IC003', 0, 1, NULL, 'G01',
  'web', 0, 0, '2', NULL, '20000101000000', '20991231235959', 'acc1003', '2', NULL,
  NULL, NULL, NULL, NULL, NULL, '2', 1, 0, 0,
  NULL, NULL, 0, NULL, NULL, 512, NULL, NULL, NULL),
('u1004', 1004, 'Dave', 20, '127.0.0.14', 0, 'pw1004', 'STB-0004', 'EQ-0004', NULL, NULL, NULL, NULL, 0, NULL, NULL, 0,
  NULL, NULL, 1, NULL, 'tplB', NULL, NULL, 0, 0, NULL, NULL,
  'stb', NULL, NULL, '1', NULL, '20000101000000', '20100101000000', 'acc1004', '1', NULL,
  NULL, NULL, NULL, NULL, NULL, '1', NULL, 0, 0,
  NULL, NULL, 0, NULL, NULL, 0, NULL, NULL, NULL);

INSERT IGNORE INTO iptv_xmlversion (userid, channelver) VALUES
('u1001', '20261201000000'), ('u1002', '20261201000000'), ('u1003', '20261201000000'), ('u1004', '20261201000000');

-- u1001 subscribed P01 itself; u1002 gave P02 to u1001 (present for u1001, own for u1002)
INSERT IGNORE INTO user_monthinfo (userid, productid, serstarttime, serstoptime, serordertime, code, continueflag, authuserid) VALUES
('u1001', 'P01', '20260101000000', '20991231235959', '20251231120000', 'MP01', 1, 'u1001'),
('u1001', 'P02', '20260201000000', '20270201000000', '20260131120000', 'MP02', 0, 'u1002'),
('u1003', 'P01', '20260301000000', '20991231235959', '20260228120000', 'MP01', 1, 'u1003');

-- u1001 bought VOD 1; u1001 gave VOD 2 to u1003 (present for u1003)
INSERT IGNORE INTO user_ppvinfo (userid, authuserid, businessid, contentid, contenttype, pid, serviceid, starttime, endtime) VALUES
('u1001', 'u1001', 1, '1', 10, 'P03', 'S01', '20260501000000', '20260502000000'),
('u1003', 'u1001', 1, '2', 10, 'P03', 'S01', '20260601000000', '20260602000000');

INSERT IGNORE INTO user_area_rel (areaid, fatherareaid) VALUES (10, 1), (10, 2), (20, 2);

-- u1001 has two STB certification marks and one PHONE mark
INSERT IGNORE INTO user_certinfo (userid, equiptype, certmark) VALUES
('u1001', 'STB', 'cert-stb-1'), ('u1001', 'STB', 'cert-stb-2'), ('u1001', 'PHONE', 'cert-phone-1');

INSERT IGNORE INTO user_loginfail (userid, failtrytime) VALUES
('u1002', '20261201080000'), ('u1002', '20261201080500');

-- UserClusterMappingConverter, User_StbIDConverter: STB-EQ-A is shared by u1001 and u1002
INSERT IGNORE INTO useracsclustermapping (userid, clusterid, areaid, iptvequipid) VALUES
('u1001', 1, '10', 'STB-EQ-A'),
('u1002', 1, '10', 'STB-EQ-A'),
('u1003', 2, '20', 'STB-EQ-C');

-- UserGroupConverter: G02 is a child of G01; G03 has no status (reads as 0)
INSERT IGNORE INTO usergroup_info (groupid, groupname, description, parentid, status, definition) VALUES
('G01', 'Family', 'Family users', NULL, 1, 'area=10'),
('G02', 'Kids', 'Children', 'G01', 1, 'age<12'),
('G03', 'Trial', NULL, NULL, NULL, NULL);

-- UserTopFeeConverter (loaded only with BFMEnable not "0"): only the current month is loaded
INSERT IGNORE INTO usertopfee_info (userid, pid, month, topfee) VALUES
('u1001', 'P01', DATE_FORMAT(NOW(), '%Y%m'), 500),
('u1003', 'P02', DATE_FORMAT(NOW(), '%Y%m'), 800),
('u1001', 'P02', DATE_FORMAT(NOW() - INTERVAL 1 MONTH, '%Y%m'), 300);

-- VasConverter, VasConverter4Code: 1 and 401 current in two slices, 2 current with no relations, 7 expired.
-- VAS 1 has no second-language texts (they fall back to the first) and areas 20, 10 (sorted 10, 20).
INSERT IGNORE INTO vas_info (vasid, code, foreignsn, supplylang, nationname1, nationname2, vasname1, vasname2, producedate,
  ratingid, resume1, resume2, stylename1, stylename2, themename1, themename2, isrecommend, provider1, provider2, vasurl,
  spid, vasprice, searchcode, starttime, endtime, bizdomains) VALUES
(1, 'VAS0001', 'FS-VAS-1', 'en', 'China', NULL, 'Weather', NULL, '20200101000000',
  2, 'Weather service', NULL, 'Info', NULL, 'Life', NULL, 1, 'ProviderA', NULL, 'http://127.0.0.1/vas/1',
  'SP01', '100', 'weather', '20000101000000', '20991231235959', 'stb,web'),
(2, 'VAS0002', NULL, 'en', 'China', 'China', 'Stocks', 'Aktien', '20210101000000',
  1, 'Stock service', 'Aktiendienst', 'Info', 'Info', 'Money', 'Geld', 0, 'ProviderB', 'AnbieterB', 'http://127.0.0.1/vas/2',
  'SP02', '0', 'stocks', '20000101000000', '20991231235959', 'stb'),
(401, 'VAS0401', NULL, 'en', 'China', NULL, 'Games', NULL, '20220101000000',
  3, 'Game portal', NULL, 'Game', NULL, 'Fun', NULL, 1, 'ProviderC', NULL, 'http://127.0.0.1/vas/401',
  'SP01', '200', 'games', '20000101000000', '20991231235959', 'web'),
(7, 'VAS0007', NULL, 'en', 'China', NULL, 'Old portal', NULL, '20000101000000',
  1, 'Expired', NULL, 'Info', NULL, 'Old', NULL, 0, 'ProviderA', NULL, 'http://127.0.0.1/vas/7',
  'SP01', '0', 'old', '20000101000000', '20100101000000', 'stb');

INSERT IGNORE INTO vas_area (vasid, areaid) VALUES (1, '20'), (1, '10'), (401, '10');
INSERT IGNORE INTO vas_service (vasid, serviceid) VALUES (1, 'S01'), (1, 'S02'), (401, 'S03');
-- one poster of VAS 1 is in both domains
INSERT IGNORE INTO vas_poster (vasid, postertype, posterpath, bizdomains) VALUES
(1, '0', '/poster/vas1_0.jpg', 'stb,web'), (1, '1', '/poster/vas1_1.jpg', 'stb'), (401, '0', '/poster/vas401_0.jpg', 'web');
INSERT IGNORE INTO vas_publish (vasid, subjectid, subjecttype, displayorderindex) VALUES
(1, 'CAT01', '100', 2), (1, 'CAT02', '100', 1), (401, 'CAT01', '100', NULL);
INSERT IGNORE INTO vas_layout (id, vasid, contenttype, layouttype, orderindex, position, bizdomain, spid) VALUES
('L01', 1, '100', '1', 1, 'top', 'stb', 'SP01'), ('L02', 401, '100', '2', 3, NULL, 'web', NULL);
INSERT IGNORE INTO vas_mixed (vasid, mediaid, contentindex, bizdomain, contenttype, channelurl, timeshifturl, igmpurl,
  strategyid, areaid, usergroupid, spid, issupportfcc, issupportfec, fecport) VALUES
(1, 'M01', 1, 'stb', '100', 'igmp://239.0.0.1:1234', 'rtsp://127.0.0.1/ts/1', 'igmp://239.0.0.1:1234', 5, '10', 'G01', 'SP01', 1, 0, 0),
(1, 'M02', NULL, 'web', '100', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);

-- VodConverter, VodConverter4Code (vodtype 1 = series, ingeststatus 3 = ingested, media type 1 = clip):
--   1    plain film, stb and web media (definitions 1 and 3, sorted 3 first) and a web clip; no
--        second-language name (falls back); keywords "a;b,c" split on ";", tags "x,y" on ","
--   2    new film (started an hour before the data was loaded)
--   3    film about to expire (ends a day after the data was loaded)
--   4    not ingested: dropped
--   5    episode of series 401 (in the other slice), serial 3
--   6    web film whose only media file is stb: dropped by the media file check
--   8    expired in 2010: not loaded
--   401  series with the episodes 402 (serial 1), 5 (serial 3) and 403 (serial 2, not ingested: dropped)
INSERT IGNORE INTO vod_info (vodid, code, foreignsn, vodname1, vodname2, vodtype, vodstatus, contenttype, producedate,
  ratingid, resume1, resume2, vodnum, preview, previewstarttime, previewendtime, recommend, vodprice, searchcode,
  starttime, endtime, keywords, type, visit_times, tags1, tags2, genre1, genre2, bizdomains, assubvod, ingeststatus,
  reviewscore, reviewid, playnumber, originalcountry, releaseyear, viewpoint, sortname) VALUES
(1, 'VOD0001', 'FS-VOD-1', 'Big River', NULL, 0, 1, '10', '20190101000000',
  3, 'A film about a river', NULL, 1, 1, '20000101000000', '20991231235959', 1, '500', 'BIGRIVER',
  '20100101000000', '20991231235959', 'a;b,c', '0', 42, 'x,y', NULL, 'drama', NULL, 'stb,web', 0, 3,
  '8.5', 'R01', '1000', 'China', '2019', 'Great', 'big river'),
(2, 'VOD0002', NULL, 'New Arrival', 'Neu', 0, 1, '10', '20260101000000',
  1, 'New film', 'Neuer Film', 1, 0, NULL, NULL, 0, '300', 'newarrival',
  DATE_FORMAT(NOW() - INTERVAL 1 HOUR, '%Y%m%d%H%i%s'), '20991231235959', NULL, '0', NULL, NULL, NULL, NULL, NULL, 'stb', 0, 3,
  NULL, NULL, NULL, NULL, '2026', NULL, 'new arrival'),
(3, 'VOD0003', NULL, 'Last Chance', NULL, 0, 1, '10', '20150101000000',
  1, 'Leaving soon', NULL, 1, 0, NULL, NULL, 0, '100', 'lastchance',
  '20100101000000', DATE_FORMAT(NOW() + INTERVAL 1 DAY, '%Y%m%d%H%i%s'), NULL, '0', 7, NULL, NULL, NULL, NULL, 'stb', 0, 3,
  NULL, NULL, NULL, NULL, '2015', NULL, 'last chance'),
(4, 'VOD0004', NULL, 'Raw Footage', NULL, 0, 0, '10', NULL,
  1, NULL, NULL, 1, 0, NULL, NULL, 0, '0', NULL,
  '20100101000000', '20991231235959', NULL, '0', 0, NULL, NULL, NULL, NULL, 'stb', 0, 1,
  NULL, NULL, NULL, NULL, NULL, NULL, NULL),
(5, 'VOD0005', NULL, 'Saga part 3', NULL, 0, 1, '10', NULL,
  2, NULL, NULL, 1, 0, NULL, NULL, 0, '0', 'saga3',
  '20100101000000', '20991231235959', NULL, '0', 0, NULL, NULL, NULL, NULL, 'stb', 0, 3,
  NULL, NULL, NULL, NULL, NULL, NULL, NULL),
(6, 'VOD0006', NULL, 'Web Only', NULL, 0, 1, '10', NULL,
  1, NULL, NULL, 1, 0, NULL, NULL, 0, '0', NULL,
  '20100101000000', '20991231235959', NULL, '0', 0, NULL, NULL, NULL, NULL, 'web', 0, 3,
  NULL, NULL, NULL, NULL, NULL, NULL, NULL),
(8, 'VOD0008', NULL, 'Gone', NULL, 0, 1, '10', NULL,
  1, NULL, NULL, 1, 0, NULL, NULL, 0, '0', NULL,
  '20000101000000', '20100101000000', NULL, '0', 0, NULL, NULL, NULL, NULL, 'stb', 0, 3,
  NULL, NULL, NULL, NULL, NULL, NULL, NULL),
(401, 'VOD0401', NULL, 'Saga', 'Sage', 1, 1, '10', NULL,
  2, 'A series', NULL, 3, 0, NULL, NULL, 1, '0', 'saga',
  '20100101000000', '20991231235959', NULL, '1', 0, NULL, NULL, 'series', NULL, 'stb', 0, 0,
  NULL, NULL, NULL, NULL, NULL, NULL, NULL),
(402, 'VOD0402', NULL, 'Saga part 1', NULL, 0, 1, '10', NULL,
  2, NULL, NULL, 1, 0, NULL, NULL, 0, '0', 'saga1',
  '20100101000000', '20991231235959', NULL, '0', 0, NULL, NULL, NULL, NULL, 'stb', 0, 3,
  NULL, NULL, NULL, NULL, NULL, NULL, NULL),
(403, 'VOD0403', NULL, 'Saga part 2', NULL, 0, 1, '10', NULL,
  2, NULL, NULL, 1, 0, NULL, NULL, 0, '0', 'saga2',
  '20100101000000', '20991231235959', NULL, '0', 0, NULL, NULL, NULL, NULL, 'stb', 0, 1,
  NULL, NULL, NULL, NULL, NULL, NULL, NULL);

INSERT IGNORE INTO vod_area (vodid, areaid) VALUES (1, '20'), (1, '10'), (402, '10');
INSERT IGNORE INTO vod_usergroup (vodid, groupid) VALUES (1, 'G02'), (1, 'G01');
INSERT IGNORE INTO vod_service (vodid, serviceid) VALUES (1, 'S01'), (1, 'S02'), (401, 'S03');
INSERT IGNORE INTO vod_poster (vodid, postertype, posterpath, bizdomains) VALUES
(1, '0', '/poster/vod1_0.jpg', 'stb,web'), (1, '1', '/poster/vod1_1.jpg', 'web'), (401, '0', '/poster/vod401_0.jpg', 'stb');
INSERT IGNORE INTO vod_castinfo (castid, castname1, castname2, searchcode) VALUES
('CA01', 'Ann Actor', NULL, 'ANNACTOR'), ('CA02', 'Dan Director', 'Dan Regisseur', 'dandirector');
INSERT IGNORE INTO vod_cast (vodid, castid, roletype, sequence) VALUES
(1, 'CA02', '1', 2), (1, 'CA01', '0', 1), (401, 'CA01', '0', NULL);
INSERT IGNORE INTO vod_sitcom (sitcomid, itemid, serialno) VALUES
(401, 5, 3), (401, 402, 1), (401, 403, 2);
INSERT IGNORE INTO vod_publish (vodid, subjectid, subjecttype, displayorderindex) VALUES
(1, 'CAT01', '10', 3), (401, 'CAT02', '10', 1);
INSERT IGNORE INTO vod_layout (id, vodid, contenttype, layouttype, orderindex, position, bizdomain, spid) VALUES
('L11', 1, '10', '1', 2, 'top', 'stb', 'SP01');
INSERT IGNORE INTO vod_topweek (vodid, pre_week) VALUES (1, '3'), (402, '9');
INSERT IGNORE INTO vod_mediafile (vodid, mediaid, mediacode, spid, playurl, elapsetime, dtvelapsetime, resolution, definition,
  suggestedprice, type, filesize, bitrate, videotype, audiotype, videoprofile, systemlayer, filepath, isdownload,
  httpstreamingtype, cmsid, vip, position, bizdomains) VALUES
(1, 'MF01', 'MC01', 'SP01', 'rtsp://127.0.0.1/vod/1/sd', 5400, 5400, '720x576', 1, '500', 0, '1024', 2000, 'H264', 'AAC', 'MP', 'TS', '/vod/1/sd.ts', '1', 0, 'CMS1', '0', 1, 'stb'),
(1, 'MF02', 'MC02', 'SP01', 'rtsp://127.0.0.1/vod/1/hd', 5400, 5400, '1920x1080', 3, '800', 0, '4096', 8000, 'H264', 'AAC', 'HP', 'TS', '/vod/1/hd.ts', '0', 1, 'CMS1', '1', 2, 'stb,web'),
(1, 'MF03', 'MC03', 'SP01', 'http://127.0.0.1/vod/1/clip', 60, 60, '1280x720', 2, '0', 1, '64', 1500, 'H264', 'AAC', 'MP', 'MP4', '/vod/1/clip.mp4', '1', 2, 'CMS1', '0', 0, 'web'),
(2, 'MF21', 'MC21', 'SP01', 'rtsp://127.0.0.1/vod/2', 6000, 6000, '1920x1080', 3, '300', 0, '4096', 8000, 'H264', 'AAC', 'HP', 'TS', '/vod/2.ts', '0', 0, NULL, '0', 0, 'stb'),
(3, 'MF31', 'MC31', 'SP01', 'rtsp://127.0.0.1/vod/3', 6000, 6000, '720x576', 1, '100', 0, '1024', 2000, 'H264', 'AAC', 'MP', 'TS', '/vod/3.ts', '0', 0, NULL, '0', 0, 'stb'),
(4, 'MF41', 'MC41', 'SP01', 'rtsp://127.0.0.1/vod/4', 100, 100, '720x576', 1, '0', 0, '10', 2000, 'H264', 'AAC', 'MP', 'TS', '/vod/4.ts', '0', 0, NULL, '0', 0, 'stb'),
(5, 'MF51', 'MC51', 'SP01', 'rtsp://127.0.0.1/vod/5', 2700, 2700, '720x576', 1, '0', 0, '512', 2000, 'H264', 'AAC', 'MP', 'TS', '/vod/5.ts', '0', 0, NULL, '0', 0, 'stb'),
(6, 'MF61', 'MC61', 'SP01', 'rtsp://127.0.0.1/vod/6', 2700, 2700, '720x576', 1, '0', 0, '512', 2000, 'H264', 'AAC', 'MP', 'TS', '/vod/6.ts', '0', 0, NULL, '0', 0, 'stb'),
(402, 'MF4021', 'MC4021', 'SP01', 'rtsp://127.0.0.1/vod/402', 2700, 2700, '720x576', 1, '0', 0, '512', 2000, 'H264', 'AAC', 'MP', 'TS', '/vod/402.ts', '0', 0, NULL, '0', 0, 'stb'),
(403, 'MF4031', 'MC4031', 'SP01', 'rtsp://127.0.0.1/vod/403', 2700, 2700, '720x576', 1, '0', 0, '512', 2000, 'H264', 'AAC', 'MP', 'TS', '/vod/403.ts', '0', 0, NULL, '0', 0, 'stb');

-- VodAppraisementInfoConverter
INSERT IGNORE INTO vod_appraisement (vodid, goodappraisenum, badappraisenum, recommendnum) VALUES
(1, 12, 3, 5), (2, 0, 0, 1);

-- WisCategoryConverter: C02 is below C01
INSERT IGNORE INTO wis_category (id, type, name, categorylevel, parentid, sequence, remark, createoperid, createtime, updateoperid, updatetime) VALUES
('C01', 1, 'Local news', 1, NULL, 1, 'top level', 'op1', '20260101000000', NULL, NULL),
('C02', 2, 'Traffic', 2, 'C01', 2, NULL, 'op1', '20260102000000', 'op2', '20260103000000');

-- WisTextConverter (ids T...), WisPostConverter (ids P...); the search content of a text is its content
-- with every HTML tag replaced by a space. Pictures: T001 has two, P001 one.
INSERT IGNORE INTO wis_text (id, name, type, org_id, issue_id, issue_name, start_date_time, create_date_time, author,
  content, message_origin, cateid, celerity_orientation, sequence, modifier, modify_date_time) VALUES
('T001', 'Road works', 1, 'ORG1', 'ISS1', 'Issue one', '20260101000000', '20260101000000', 'Editor A',
  '<p>Main street <b>closed</b></p><br/>until Monday', 'city office', 'C02', '1', 1, 'Editor B', '20260102000000'),
('T002', 'Weather', 2, 'ORG1', NULL, NULL, '20260105000000', '20260105000000', 'Editor A',
  'Sunny all week', NULL, 'C01', '0', 2, NULL, NULL);

INSERT IGNORE INTO wis_post (id, name, posts_type, posts_id, posts_contnet, org_id, issue_id, issue_name, create_date_time,
  cateid, celerity_orientation, sequence, modifier, modify_date_time) VALUES
('P001', 'Market day', '1', 'PS1', 'Market on <i>Saturday</i>', 'ORG1', 'ISS1', 'Issue one', '20260110000000', 'C01', '1', 1, NULL, NULL),
('P002', 'Library', '2', 'PS2', 'New opening hours', 'ORG2', NULL, NULL, '20260111000000', 'C01', '0', 2, 'Editor C', '20260112000000');

INSERT IGNORE INTO wis_picture (id, content_id, name, access_url, picture_origin, remote_url, creator, create_date_time, modifier, modify_date_time) VALUES
('PIC1', 'T001', 'street', 'http://127.0.0.1/pic/1.jpg', 'city office', NULL, 'Editor A', '20260101000000', NULL, NULL),
('PIC2', 'T001', 'map', 'http://127.0.0.1/pic/2.jpg', NULL, 'http://127.0.0.1/remote/2.jpg', 'Editor A', '20260101000000', 'Editor B', '20260102000000'),
('PIC3', 'P001', 'market', 'http://127.0.0.1/pic/3.jpg', NULL, NULL, 'Editor C', '20260110000000', NULL, NULL);

-- ChannelConverter4Code: channel 9001 by code CHC9001 (channelname2 and resume2 NULL: they fall back)
INSERT IGNORE INTO code_channel (channelid, code, foreignsn, channelname1, channelname2, bizdomains, resume1, resume2,
  isnvod, istvod, recordlength, ispltv, pauselength, livestatus, pltvstatus, nvodstatus, tvodstatus, catype, channelindex,
  contenttype, preview, modelname, defaultvodid, ratingid, smgtvodpackage, iscpvr, isdvb, dvbpoint, dvbserviceid, isnpvr,
  npvrstatus, storelength) VALUES
(9001, 'CHC9001', 'FS-CH-9001', 'Code Channel', NULL, 'stb,web', 'Found by code', NULL,
  0, 1, 3600, 1, 1800, '1', '1', '0', '1', 0, '101',
  '1', 1, 'model1', '1', 2, NULL, 0, 0, 0, 0, 1,
  '1', 7200);

-- PlaybillConverter4Code: PBC1 is a live program (ISTVOD 0) ending in 2099, PBC2 a catch-up program
-- (ISTVOD 1, fifth status digit 2), PBC3 a live program that has ended (the converter drops it)
INSERT IGNORE INTO code_playbill (programid, code, channelid, programname1, programname2, starttime, endtime, istvod,
  programstatus, resume1, resume2, vodid, programurl, ratingid, objectid, objecttype, sourcetype, searchcode, foreignsn,
  bizdomains, capacity, status, recordlength) VALUES
(9001, 'PBC1', '9001', 'Evening show', NULL, '20990101180000', '20990101190000', '0',
  '00000', 'Live', NULL, NULL, 'rtsp://127.0.0.1/pb/1', 1, 'OBJ1', '1', '0', 'eveningshow', NULL, 'stb', '100', 1, 60),
(9002, 'PBC2', '9001', 'Morning show', 'Morgenshow', '20260101080000', '20260101090000', '1',
  '00002', 'Catch-up', 'Nachholen', '1', 'rtsp://127.0.0.1/pb/2', 2, NULL, NULL, NULL, 'morningshow', 'FS-PB-2', 'stb,web', NULL, 0, 0),
(9003, 'PBC3', '9001', 'Old show', NULL, '20100101080000', '20100101090000', '0',
  '00000', NULL, NULL, NULL, NULL, 1, NULL, NULL, NULL, NULL, NULL, 'stb', NULL, 0, 0);
