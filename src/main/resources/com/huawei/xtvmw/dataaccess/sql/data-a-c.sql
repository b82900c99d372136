-- Small data set for the tables of schema-a-c.sql (converters AESConverter .. ContentConverter).
-- Encrypted values: MEMFTPUtil.encrypt(plain, "test-secret-key"), the dataBaseSecretKey the
-- repository is configured with, the plain texts are named in the comment above the rows of each table.
-- Rows with starttime 20000101000000 and endtime 20991231235959 are current on any day, rows
-- ending in 2010 are expired, rows starting in 2099 are not yet current.
-- Ids 1, 401 and 1000 fall in different slices of the range loads (400 ids a slice).

-- AESConverter: 1, 2, 401 current, 7 expired, keyvalue is the encrypted aes-key-0001-plain,
-- aes-key-0002-plain, aes-key-0401-plain, aes-key-0007-expired
INSERT INTO aes_key (id, keyvalue, starttime, endtime, keytype) VALUES
(1, '37355cf0019427bd4f2c8434812eb28f59ec2c085a8aa7d3d11af3a3474b199f3643a34be7ef18a275ded8a60a46bc42', '20000101000000', '20991231235959', 1),
(2, 'fa1e84a86122b4284aa8ae626f6c4514023cc0fe4a7f8715b87407e6b1ae36414f3ca2fbb41a3688fb8c451459fb8012', '20990101000000', '20991231235959', 2),
(401, '80f28e4329430b79c42924936a97f9954b730c7ce33444b46134cce7b177839b127ae8f46a10bafac30ccd52ac685267', '20000101000000', '20991231235959', 1),
(7, 'ba887f244f922293efe1282971d5804bfcf4c22dd9b6cf214afc153c7796fd230b1919ca3c5e11ce1491e0d9447e162e', '20000101000000', '20100101000000', 1);

-- AcsClusterInfoConverter: cluster 1 has areas (sorted as text: 10, 2, 3), cluster 2 none
INSERT INTO acs_cluster (id, cluster_des, mainip, backupip, userdbconn, personaldbconn) VALUES
(1, 'cluster one', '127.0.0.1', '127.0.0.2', 'jdbc:mariadb://127.0.0.1:3306/user1', 'jdbc:mariadb://127.0.0.1:3306/personal1'),
(2, 'cluster two', '127.0.0.3', NULL, 'jdbc:mariadb://127.0.0.1:3306/user2', NULL);

INSERT INTO acs_cluster_area (clusterid, areaid) VALUES (1, '3'), (1, '10'), (1, '2');

-- AcsInfoConverter: ftppassword is the encrypted acsFtpPwd1, acsFtpPwd2, NULL
INSERT INTO acs_info (acsid, address, acsport, ftpname, ftppassword, ftppath, acsdes, maxconcurrentrequestcount, maxonlineusercount, areas, clusterid) VALUES
(1, '127.0.0.1', 37021, 'acsftp1', '0b99fa2436cd99aaf095202b0642d5d5a2ab028a961f23a6d7d5913a76cee6c9', '/acs/one', 'acs one', 100, 5000, '1,2,3', 1),
(2, '127.0.0.1', 37022, 'acsftp2', '380600391b1fc743a9d8c889d3c13e5a8df3dfb760286be07872b139eca445ee', '/acs/two', 'acs two', 50, 1000, NULL, 1),
(401, '127.0.0.1', 37023, 'acsftp3', NULL, '/acs/three', 'acs three', 10, 100, '10,', 2);

-- AdTextConverter: recyclespeed 1 -> 10, 2 -> 200, other -> 500, 4 expired, 5 not yet current
INSERT INTO adtext (publishid, text1, text2, areaid, starttime, endtime, recycletimes, recyclespeed) VALUES
(1, 'ad one', NULL, 1, '20000101000000', '20991231235959', 3, 1),
(2, 'ad two', 'ad two lang2', 2, '20000101000000', '20991231235959', 1, 2),
(401, 'ad three', 'ad three lang2', 1, '20000101000000', '20991231235959', 0, 3),
(4, 'ad expired', NULL, 1, '20000101000000', '20100101000000', 1, 1),
(5, 'ad future', NULL, 1, '20990101000000', '20991231235959', 1, 1);

-- AlarmParamConverter
INSERT INTO alarm_param (sn, parmname, displayname, parmvalue, enable) VALUES
(1, 'cpu', 'CPU usage', 80, 1),
(2, 'memory', 'Memory usage', 90, 1),
(401, 'disk', 'Disk usage', 95, 0);

-- AreaConverter: 1 -> (2 -> 4, 3) under root -1, 10 -> 11 under root -2
INSERT INTO area_info (areaid, foreignsn, scale, areaname, fatherareaid, layerid, isleaf) VALUES
(1, 'AREA-1', 1.0, 'province', -1, 1, 0),
(2, 'AREA-2', 0.5, 'city', 1, 2, 0),
(3, 'AREA-3', 0.25, 'town', 1, 2, 1),
(4, 'AREA-4', 0.125, 'district', 2, 3, 1),
(10, 'AREA-10', 1.0, 'other province', -2, 1, 0),
(11, 'AREA-11', 0.5, 'other city', 10, 2, 1);

-- BillConverter (loaded by id and searched, no initial load)
INSERT INTO bill_record (id, user_id, code, film_name1, film_name2, serviceid, pid, ptypeid, pfee, volume, contenttype, cdrtype, serial, productname1, productname2, feetype, start_time) VALUES
('b1', 'u1001', 'vod001', 'film one', NULL, 'svc1', 'p1', 1, '2.00', 1, 10, 1, 'ser-1', 'product one', NULL, 0, '20240101120000'),
('b2', 'u1001', 'vod002', 'film two', 'film two lang2', 'svc1', 'p2', 2, '5.00', 2, 10, 1, 'ser-2', 'product two', 'product two lang2', 1, '20240102120000'),
('b3', 'u1002', 'vod001', 'film one', NULL, 'svc1', 'p1', 1, '2.00', 1, 10, 1, 'ser-3', 'product one', NULL, 0, '20240103120000');

-- BizdomainPolicyConverter
INSERT INTO bizdomain_policy (bizdomainpolicyid, terminalbizdomain, userbizdomain, productbizdomain, ipbizdomain) VALUES
(1, 'stb', 'stb', 'stb', 'stb'),
(2, 'mobile', 'web', 'web', NULL);

-- BookmarkItemConverter: usersn 1001 -> programbookinfo01, usersn 1000 -> programbookinfo10,
-- ids code#usersn#supervodid: vod001#1001#series01, vod005#1000#series02
INSERT INTO programbookinfo01 (usersn, programid, supervodid, code, begintime, endtime, updatetime, vesteduserid) VALUES
('1001', 'vod001', 'series01', 'vod001', '0', '3600', '20240101120000', 'u1001');
INSERT INTO programbookinfo10 (usersn, programid, supervodid, code, begintime, endtime, updatetime, vesteduserid) VALUES
('1000', 'vod005', 'series02', 'vod005', '120', '1800', '20240105120000', NULL);

-- BootPicStrategyConverter
INSERT INTO bootpic_strategy (policyid, filepath_in_upg, logotype, logofilename, stbtype, userid, usergroupid, areaid, logofilemd5) VALUES
(1, '/upg/boot1.jpg', '1', 'boot1.jpg', 'EC1308', NULL, NULL, '1', 'd41d8cd98f00b204e9800998ecf8427e'),
(2, '/upg/boot2.jpg', '2', 'boot2.jpg', NULL, 'u1001', 'g1', NULL, '9e107d9d372bb6826bd81d3542a419d6'),
(10, '/upg/boot10.jpg', '1', 'boot10.jpg', NULL, NULL, NULL, '10', 'e4d909c290d0fb1ca068ffaddf22cbd0');

-- BossConverter: ftppassword is the encrypted bossFtpPwd1, bossFtpPwd2
INSERT INTO boss_param (id, ipaddress, port, soapaddress, datatime, ftpname, ftppassword, ftppath, bssparamtype, ftpip) VALUES
(1, '127.0.0.1', '8080', 'http://127.0.0.1:8080/boss', '02:00', 'bossftp1', '6d852fec5d2b2735cc15c85cea56b93bea380441058b23f6297dcdfc86488d0c', '/boss/one', '1', '127.0.0.1'),
(2, '127.0.0.1', '8081', 'http://127.0.0.1:8081/boss', '03:00', 'bossftp2', 'f5f708e73ebf92d79de5e866202ae91ebe3f0349783401bb7596cb9d5aa1641f', '/boss/two', '2', '127.0.0.1');

-- BulletinConverter: 3 expired, 4 not yet current
INSERT INTO bulletin (sn, coverid, title1, title2, content1, content2, areaid, starttime, endtime, version) VALUES
(1, 'cover1', 'notice one', NULL, 'content one', NULL, 1, '20000101000000', '20991231235959', '1'),
(2, 'cover2', 'notice two', 'notice two lang2', 'content two', 'content two lang2', 2, '20000101000000', '20991231235959', '2'),
(3, 'cover3', 'notice old', NULL, 'content old', NULL, 1, '20000101000000', '20100101000000', '1'),
(4, 'cover4', 'notice new', NULL, 'content new', NULL, 1, '20990101000000', '20991231235959', '1');

-- CastConverter: c001 has posters of two types (one path repeated), c003 none
INSERT INTO cast_info (castid, name1, name2, displayname1, displayname2, sortname, searchcode, firstname, middlename, lastname, sex, birthday, bloodgroup, education, favorite, height, weight, hometown, marriage, webpage) VALUES
('c001', 'Cast One', 'Cast One lang2', 'One', 'One lang2', 'one', 'CO', 'Cast', NULL, 'One', 1, '19800101', 'A', 'university', 'music', '180', '75', 'city', 1, 'http://127.0.0.1/c001'),
('c002', 'Cast Two', NULL, 'Two', NULL, 'two', 'CT', 'Cast', 'M', 'Two', 2, '19900202', 'B', NULL, NULL, '165', '50', NULL, 0, NULL),
('c003', 'Cast Three', 'Cast Three lang2', 'Three', 'Three lang2', 'three', 'CTH', NULL, NULL, NULL, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, NULL);

INSERT INTO cast_poster (contentid, postertype, posterpath) VALUES
('c001', '1', '/cast/c001a.jpg'),
('c001', '1', '/cast/c001a.jpg'),
('c001', '1', '/cast/c001b.jpg'),
('c001', '2', '/cast/c001c.jpg'),
('c002', '1', '/cast/c002a.jpg');

-- CategoryConverter: 10 (no end), 2 and 4 current, 3 expired
INSERT INTO category_info (subjectid, foreignsn, subjectname1, subjectname2, parentid, resume1, resume2, haschildren, subjecttype, displaymode, displayorderindex, custombuildable, url, code, starttime, endtime, addontype, isrequiredcourse, bizdomains) VALUES
('10', 'CAT-10', 'movies', 'movies lang2', '-1', 'all movies', 'all movies lang2', 1, 'VOD', 1, 2, 0, NULL, 'cat10', '20000101000000', NULL, NULL, '0', 'stb,web'),
('2', 'CAT-2', 'series', NULL, '10', 'all series', NULL, 0, 'VOD', 2, 1, 1, 'http://127.0.0.1/cat2', 'cat2', '20000101000000', '20991231235959', '1', '1', 'stb'),
('3', 'CAT-3', 'old', NULL, '10', 'expired', NULL, 0, 'VOD', 1, 3, 0, NULL, 'cat3', '20000101000000', '20100101000000', NULL, '0', 'stb'),
('4', 'CAT-4', 'channels', 'channels lang2', '-1', NULL, NULL, 0, 'CHANNEL', 1, 4, 0, NULL, 'cat4', '20000101000000', '20991231235959', NULL, '0', 'stb,,mobile');

INSERT INTO category_area (contentid, areaid) VALUES ('10', '3'), ('10', '20'), ('10', '100'), ('2', '1'), ('3', '1');
INSERT INTO category_service (contentid, serviceid) VALUES ('10', 's2'), ('10', 's1'), ('2', 's1');
INSERT INTO category_poster (contentid, postertype, posterpath, bizdomains) VALUES
('10', '1', '/cat/10a.jpg', 'stb,web'),
('10', '1', '/cat/10b.jpg', 'stb'),
('10', '2', '/cat/10c.jpg', 'mobile'),
('2', '1', '/cat/2a.jpg', 'stb');
INSERT INTO category_usergroup (contentid, groupid) VALUES ('10', 'g2'), ('10', 'g1'), ('2', 'g1');

-- ContentConverter layouts: categories (200) and channels (their contenttype), L9 belongs to a
-- content 1 of another type and is no layout of channel 1
INSERT INTO content_layout (id, layouttype, position, bizdomain, spid, contentid, contenttype, orderindex) VALUES
('L1', '1', 'top', 'stb', 'sp1', '10', '200', 1),
('L2', '2', 'left', 'web', 'sp1', '10', '200', 2),
('L3', '1', 'top', 'stb', 'sp2', '1', '300', 1),
('L4', '1', 'bottom', 'stb', NULL, '1000', '301', 5),
('L9', '1', 'top', 'stb', 'sp9', '1', '999', 9);

-- ChannelBitRelationConverter
INSERT INTO channel_bitrelation (lowbitid, lowbitcode, lowbitname, highbitid, highbitcode, highbitname) VALUES
('lb1', 'LB1', 'low one', 'hb1', 'HB1', 'high one'),
('lb2', 'LB2', 'low two', 'hb1', 'HB1', 'high one'),
('lb3', 'LB3', 'low three', 'hb2', 'HB2', 'high two');

-- ChannelConverter: 1, 401 (contenttype 300) and 1000 (301)
INSERT INTO channel_info (channelid, foreignsn, channelname1, channelname2, bizdomains, resume1, resume2, isnvod, istvod, recordlength, ispltv, pauselength, livestatus, pltvstatus, nvodstatus, tvodstatus, catype, channelindex, contenttype, preview, code, modelname, defaultvodid, ratingid, smgtvodpackage, iscpvr, isdvb, dvbpoint, dvbserviceid, isnpvr, npvrstatus, storelength) VALUES
(1, 'CH-1', 'news', NULL, 'stb,web', 'news channel', NULL, 0, 1, 7200, 1, 3600, '1', '1', '0', '1', 0, '1', '300', 1, 'ch001', 'model1', 'vod001', 3, NULL, 0, 0, 0, 0, 1, '1', 86400),
(401, 'CH-401', 'sports', 'sports lang2', 'stb', 'sports channel', 'sports channel lang2', 0, 0, 0, 0, 0, '1', '0', '0', '0', 1, '2', '300', 0, 'ch401', NULL, NULL, 5, 'pkg1', 1, 1, 10, 1001, 0, '0', 0),
(1000, 'CH-1000', 'radio', NULL, 'mobile', NULL, NULL, 0, 0, 0, 0, 0, '1', '0', '0', '0', 0, '3', '301', 0, 'ch1000', NULL, NULL, 0, NULL, 0, 0, 0, 0, 0, '0', 0);

INSERT INTO channel_area (channelid, areaid) VALUES (1, '2'), (1, '10'), (1000, '1');
INSERT INTO channel_usergroup (channelid, groupid) VALUES (1, 'g2'), (1, 'g1');
INSERT INTO channel_service (channelid, serviceid) VALUES (1, 's2'), (1, 's1'), (401, 's3');
INSERT INTO channel_poster (channelid, postertype, posterpath, bizdomains) VALUES
(1, '1', '/ch/1a.png', 'stb,web'),
(1, '2', '/ch/1b.png', 'stb');
INSERT INTO channel_publish (channelid, subjectid, subjecttype, displayorderindex) VALUES
(1, '4', '300', 3),
(1, '10', '300', 1),
(401, '4', '300', 2);
INSERT INTO channel_mediafile (channelid, mediaid, mediacode, bizdomains, channelurl, broadcasttype, spid, resolution, definition, serverip, serverport, bitrate, channelfecport, isfcc, isret, ipv6multicastip, ipv6multicastport, ipv6igmpv3sourceip, videotype, btvtype, cmsid) VALUES
(1, 'm1', 'MC1', 'stb', 'igmp://239.0.0.1:8000', 1, 'sp1', '1920x1080', 1, '127.0.0.1', 554, 8000, 8001, 1, 0, NULL, 0, NULL, 'H264', 1, 'cms1'),
(1, 'm2', 'MC2', 'stb,web', 'igmp://239.0.0.2:8000', 1, 'sp1', '1280x720', 0, '127.0.0.1', 554, 4000, 0, 0, 1, 'ff3e::1', 9000, '::1', 'H264', 0, 'cms1'),
(401, 'm3', 'MC3', NULL, 'igmp://239.0.0.3:8000', 0, NULL, NULL, 0, NULL, 0, 2000, 0, 0, 0, NULL, 0, NULL, NULL, 0, NULL);
INSERT INTO channel_mixed (contentid, mediaid, contentindex, bizdomain, contenttype, channelurl, timeshifturl, igmpurl, strategyid, areaid, usergroupid, spid, issupportfcc, issupportfec, fecport) VALUES
(1, 'm2', 2, 'stb', '300', 'rtsp://127.0.0.1/ch1b', 'rtsp://127.0.0.1/ts1b', 'igmp://239.0.0.2:8000', 1, '2', 'g1', 'sp1', 0, 1, 8002),
(1, 'm1', 1, 'stb', '300', 'rtsp://127.0.0.1/ch1a', NULL, 'igmp://239.0.0.1:8000', 1, NULL, NULL, 'sp1', 1, 0, 0);
INSERT INTO channel_logo (channelid, logourl, logowidth, logoheight, logolocationx, logolocationy, logoshowtime, logohidetime, logobegintime, bizdomains) VALUES
(1, '/logo/1.png', 64, 32, 10, 10, 5, 5, 0, 'stb,web'),
(401, '/logo/401.png', 64, 32, 600, 10, 0, 0, 0, NULL);
INSERT INTO channel_topweek (channelid, pre_week) VALUES (1, '5'), (401, '7');

-- CommunityContentConverter
INSERT INTO community_content (id, contentid, postionid, postionpageid, contenttype, pictexttype, epgtemplatename, contentname, description, begintime, endtime, pictureserialno, picture, pictureaddr, createtime, newflag, httpurl, isvideo, mediacode, mediatype, updatetime, shortdescription, sortindex, contentstatus) VALUES
(1, 'vod001', 'pos1', 'page1', '10', '1', 'tplA', 'community film', 'a film for the community', '20000101000000', '20991231235959', 'pic1', 'pic1.jpg', '/community/pic1.jpg', '20240101000000', 1, 'http://127.0.0.1/c/1', 1, 'MC1', 1, '20240102000000', 'film', 2, 1),
(2, NULL, 'pos2', 'page1', '0', '2', 'tplA', 'community news', NULL, '20000101000000', '20991231235959', NULL, NULL, NULL, '20240101000000', 0, NULL, 0, NULL, 0, NULL, NULL, 1, 1);

-- CommunityPolicyConverter: the second policy leaves five of the seven id parts empty
INSERT INTO community_policy (community, terminaltype, stbversion, templatename, usergroupid, productpackageid, bizdomain) VALUES
('comm1', 'stb', 'v1.0', 'tplA', 'g1', 'pp1', 'stb'),
('comm1', NULL, NULL, 'tplB', NULL, NULL, NULL);
