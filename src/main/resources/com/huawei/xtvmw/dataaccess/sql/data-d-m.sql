-- Small data set for the converters DeskTopConverter .. MultiProductConverter (family d-m).
-- Runs after schema-d-m.sql, INSERT IGNORE keeps it re-runnable. Addresses point at this machine.

-- DeskTopConverter: areas sort as text ("10" before "9"), screens by number (2 before 10),
-- seats by number, screen 21 has no seats
INSERT IGNORE INTO desktop_info (desktopid, desktopname, description, logourl, hotscreenid, screennum, status, updatetime) VALUES
  (1, 'Home', 'home desktop', '/images/desktop/home.png', 11, 2, 1, '20240101000000'),
  (2, 'Kids', 'kids desktop', '/images/desktop/kids.png', 21, 1, 1, '20240102000000');
INSERT IGNORE INTO desktop_area (desktopid, areaid) VALUES (1, 9), (1, 10), (2, 3);
INSERT IGNORE INTO desktop_group (desktopid, groupid) VALUES (1, 'g2'), (1, 'g1'), (2, 'g1');
INSERT IGNORE INTO desktop_sp (desktopid, spid) VALUES (1, 'sp1'), (2, 'sp2');
INSERT IGNORE INTO desktop_terminaltype (desktopid, terminaltype) VALUES (1, 'STB'), (1, 'PC'), (2, 'STB');
INSERT IGNORE INTO desktop_screen (screenid, relateddesktopid, screenno, screenname, screentag, description, logourl, hotseatid, seatnum, updatetime) VALUES
  (11, 1, 10, 'Movies', 'movie', 'movie screen', '/images/screen/movie.png', '101', 2, '20240101000000'),
  (12, 1, 2, 'News', 'news', 'news screen', '/images/screen/news.png', '104', 2, '20240101000000'),
  (21, 2, 1, 'Cartoons', 'kids', 'cartoon screen', '/images/screen/cartoon.png', NULL, 0, '20240102000000');
INSERT IGNORE INTO desktop_seat (seatid, relatedscreenid, seatno, seatname, seattype, description, jumpurl, posterurl, relatedcontent, logourl) VALUES
  (101, 11, 3, 'Top film', '1', 'first film', '/jsp/vod.jsp?id=vod1', '/images/poster/vod1.jpg', 'vod1', '/images/seat/101.png'),
  (102, 11, 1, 'New films', '2', 'new films', '/jsp/category.jsp?id=cat1', '/images/poster/cat1.jpg', 'cat1', '/images/seat/102.png'),
  (103, 12, 12, 'Sport news', '1', 'sport', '/jsp/vod.jsp?id=vod2', '/images/poster/vod2.jpg', 'vod2', '/images/seat/103.png'),
  (104, 12, 2, 'Headlines', '1', 'headlines', '/jsp/vod.jsp?id=vod3', '/images/poster/vod3.jpg', 'vod3', '/images/seat/104.png');

-- EPGParamConverter: names are lower-cased by the converter, sitcombookmarklimit (20) is stored
-- encrypted with the secret "test-secret-key" (dataBaseSecretKey)
INSERT IGNORE INTO epg_param (parmname, parmvalue) VALUES
  ('PlayBillLen', '5'),
  ('onlinedays', '30'),
  ('abatefilmdays', '14'),
  ('sitcombookmarklimit', '9fbb3dc0783fdb441e81fb18183424327eb870b32c861612d99e917359f06755'),
  ('adjustbylog', '0'),
  ('tpsplatform', 'true');

-- EdsConverter
INSERT IGNORE INTO eds_server (edsid, address, edsport, edsdes, addressipv6, bizdomain) VALUES
  (1, '127.0.0.1', 8082, 'local eds', '::1', 'stb'),
  (2, '127.0.0.1', 8083, 'local eds 2', NULL, 'web');

-- EpgConverter
INSERT IGNORE INTO epg_node (epgid, groupid, manageaddr, manageport, serviceaddr, serviceaddripv6, serviceport, epgdes, epgstatus, maxconcurrentrequestcount, maxonlineusercount, supportmulticast, isauditepg, distributeid, backupcenterepgid, maincenterepgid, userbizdomain, databizdomain) VALUES
  (1, 1, '127.0.0.1', 33200, '127.0.0.1', '::1', 33200, 'center epg', 1, 500, 10000, 1, 0, 1, 0, 0, 'stb', 'stb'),
  (2, 2, '127.0.0.1', 33201, '127.0.0.1', NULL, 33201, 'edge epg', 1, 200, 5000, 0, 0, 2, 0, 1, 'web', 'web');

-- EpgDefaultTemplateConverter: defaultB has a blank terminal type and no STB version (both become
-- " "), no second alias/description (they copy the first), no resolution and no sspid row (it
-- gets the default sspid)
INSERT IGNORE INTO epg_deftpl (tplrowid, areaid, terminaltype, stbversion, usergroupid, productpackageid, bizdomain, templatename, templatealias1, templatealias2, templatedes1, templatedes2, templatestate, templatetype, templateversion, resolutionid) VALUES
  (1, 1, 'STB', 'V1', 'g1', 'pkg1', 'stb', 'defaultA', 'Default A', 'Default A (2)', 'default template A', 'default template A (2)', 1, 0, '1.0', 720),
  (2, 2, '', NULL, NULL, NULL, 'web', 'defaultB', 'Default B', NULL, 'default template B', NULL, 1, 1, '1.1', NULL);

-- EpgTemplateConverter: tplB has no terminal type and a blank STB version (both become "-1") and
-- no sspid row
INSERT IGNORE INTO epg_tpl (templatename, areaid, terminaltype, stbversion, usergroupid, productpackageid, setid, bizdomain, templatealias1, templatealias2, templatedes1, templatedes2, templatestate, templatetype, templateversion, resolutionid) VALUES
  ('tplA', 1, 'STB', 'V2', 'g1', 'pkg1', 'set1', 'stb', 'Template A', 'Template A (2)', 'template A', 'template A (2)', 1, 0, '2.0', 1080),
  ('tplB', 2, NULL, ' ', NULL, NULL, 'set2', 'web', 'Template B', NULL, 'template B', NULL, 1, 1, '2.1', NULL);

INSERT IGNORE INTO epg_tplsspid (templatename, sspid, isdefault) VALUES
  ('default', 'ssp-default', 1),
  ('defaultA', 'ssp-A', 0),
  ('tplA', 'ssp-tplA', 0);

-- EpgGroupConverter and EpgGroupTemplateBindingInfoConverter
INSERT IGNORE INTO epg_group (groupid, groupname, groupdes, rrsaddrlist, rrsaddrlistipv6, transportprotocol, areaid, bizdomain) VALUES
  (1, 'center group', 'center epg group', '127.0.0.1:8090', '::1', 0, '1', 'stb'),
  (2, 'edge group', 'edge epg group', '127.0.0.1:8091', NULL, 1, '2', 'web');
INSERT IGNORE INTO epg_grptpl (id, groupid, templatename, spid) VALUES
  (1, 1, 'tplA', 'sp1'),
  (2, 2, 'tplB', 'sp2');

-- ErrorCodeRelationConverter
INSERT IGNORE INTO errcode_rel (bsscode, epgcode, codedescription) VALUES
  ('B001', '10001', 'user does not exist'),
  ('B002', '10002', 'password is wrong'),
  ('B010', '10010', 'product is not ordered');

-- EvaluateResultItemConverter
INSERT IGNORE INTO DJ_EVALUATE_RESULT (userid, contentid, contenttype, time, result) VALUES
  ('u1', 'vod1', 0, '20240101120000', 1),
  ('u1', 'vod2', 0, '20240102120000', 0);

-- ExamCriterionConverter: criterion 2 has no difficulty index
INSERT IGNORE INTO exam_criterion (criterionid, criteriontype, criterionname, questiontheme, questiontype, questionpoints, questionnum, difficultyindex) VALUES
  (1, 1, 'basic choice', 1, 1, 5, 10, 3),
  (2, 2, 'judgement', 2, 2, 2, 5, NULL);

-- ExamPaperConverter: paper 2 has ended and paper 4 has not started (both are left out),
-- paper 3 has no second-language name or description (they copy the first)
INSERT IGNORE INTO exam_paper (paperid, starttime, endtime, foreignsn, papertype, elapsetime, fullmarks, papername1, papername2, paperurl, resume1, resume2, picturepath, createtime, operatorid) VALUES
  (1, '20200101000000', '20991231235959', 'FS001', 1, 60, 100, 'Math test', 'Math test (2)', '/exam/1', 'a math test', 'a math test (2)', '/images/exam/1.png', '20200101000000', 'admin'),
  (2, '20000101000000', '20010101000000', 'FS002', 1, 30, 50, 'Old test', 'Old test (2)', '/exam/2', 'an old test', 'an old test (2)', '/images/exam/2.png', '20000101000000', 'admin'),
  (3, NULL, '20991231235959', 'FS003', 2, 45, 100, 'History test', NULL, '/exam/3', 'a history test', NULL, '/images/exam/3.png', '20200201000000', 'admin'),
  (4, '20990101000000', NULL, 'FS004', 1, 60, 100, 'Future test', 'Future test (2)', '/exam/4', 'a future test', 'a future test (2)', '/images/exam/4.png', '20200301000000', 'admin');
INSERT IGNORE INTO exam_paper_area (paperid, areaid) VALUES (1, '9'), (1, '10'), (1, '2'), (2, '1'), (3, '5');
INSERT IGNORE INTO exam_paper_criterion (paperid, criterionid) VALUES (1, 2), (1, 1), (3, 1);
INSERT IGNORE INTO exam_paper_publish (paperid, subjectid, subjecttype, displayorderindex) VALUES
  (1, 'cat1', '201', 2),
  (1, 'cat2', '201', NULL),
  (3, 'cat1', '201', 1);

-- ExamQuestionConverter: question 1 has no second-language content (it copies the first)
INSERT IGNORE INTO exam_question (questionid, questiontype, questiontheme, questioncontent1, questioncontent2, questionkey, questionpoints, picpath, difficultyindex) VALUES
  (1, '1', '1', 'What is 2+2?', NULL, 'B', 5, '/images/question/1.png', 1),
  (2, '2', '2', 'The earth is round.', 'The earth is round (2).', 'A', 2, NULL, NULL);
INSERT IGNORE INTO exam_question_answer (questionid, answerid, answerdesc) VALUES
  (1, 'C', '5'), (1, 'A', '3'), (1, 'B', '4'),
  (2, 'B', 'false'), (2, 'A', 'true');
INSERT IGNORE INTO exam_paper_question (paperid, questionid) VALUES (3, 1), (1, 1), (1, 2);
INSERT IGNORE INTO exam_question_area (questionid, areaid) VALUES (1, 10), (1, 2), (2, 3);

-- ExamResultItemConverter
INSERT IGNORE INTO dj_exam_result (userid, paperid, examinationtime, grade, flag) VALUES
  ('u1', 1, '20240101100000', 85, 1),
  ('u2', 1, '20240101110000', 60, 0);

-- ExpertAnswerQuestionConverter
INSERT IGNORE INTO expert_answer (questionid, userid, questioncontent, questiontime, expertid, answercontent, answertime, isanswered) VALUES
  (1, 'u1', 'How do I reset my set-top box?', '20240101090000', 'e1', 'Hold the power key for ten seconds.', '20240101100000', 1),
  (2, 'u2', 'Why is the picture frozen?', '20240102090000', NULL, NULL, NULL, 0);

-- FCCRouteInfoConverter
INSERT IGNORE INTO fcc_route (fccrouteid, fccconfigurationtype, fccrouteserverip, fccrouteterminalbeginip, fccrouteterminalendip) VALUES
  (1, 0, '127.0.0.1', '10.0.0.1', '10.0.0.254'),
  (2, 1, '127.0.0.1', '10.0.1.1', '10.0.1.254'),
  (5, 1, '127.0.0.1', '10.0.5.1', '10.0.5.254');

-- FavoriteItemConverter: usersn 1001 lives in shard 01, usersn 1002 in shard 02
INSERT IGNORE INTO favouriteinfo01 (usersn, filmid, filmname1, filmname2, collecttime, contenttype, vesteduserid) VALUES
  (1001, 'vod1', 'Film one', 'Film one (2)', '20240101080000', 0, 'u1');
INSERT IGNORE INTO favouriteinfo02 (usersn, filmid, filmname1, filmname2, collecttime, contenttype, vesteduserid) VALUES
  (1002, 'ch1', 'Channel one', 'Channel one (2)', '20240102080000', 1, 'u2');

-- FirstPageParmConverter
INSERT IGNORE INTO firstpage_parm (id, parmtype, contentid, picturepath, url, usergroupid, areaid, contenttype, bizdomain, mediaid, spid, starttime, endtime) VALUES
  (1, 1, 'vod1', '/images/first/1.png', '/jsp/vod.jsp?id=vod1', 'g1', 1, 0, 'stb', 'm1', 'sp1', '20200101000000', '20991231235959'),
  (2, 2, 'ch1', '/images/first/2.png', '/jsp/channel.jsp?id=ch1', NULL, NULL, 1, 'web', NULL, NULL, NULL, NULL);

-- FmcRecommondInfoConverter
INSERT IGNORE INTO friend_share_info (userid, recommendfriedid, filmid, contenttype, commendtime, code) VALUES
  ('u1', 'u2', 'vod1', 0, '20240101120000', 1),
  ('u2', 'u1', 'vod2', 0, '20240102120000', 0);

-- HistoryConverter
INSERT IGNORE INTO play_history (id, user_id, start_time, end_time, film_id, film_name1, film_name2, serviceid, pid, pfee, volume, program_type, contenttype, cdrtype, serial) VALUES
  ('1', 'u1', '20240101200000', '20240101213000', 'vod1', 'Film one', 'Film one (2)', 's1', 'p1', '2.00', 30, 1, 0, 1, 'SER0001'),
  ('2', 'u2', '20240102200000', '20240102203000', 'ch1', 'Channel one', NULL, 's2', 'p2', '0', NULL, 2, 1, 2, 'SER0002');

-- IpBizdomainConverter
INSERT IGNORE INTO ip_bizdomain (terminalbizdomainid, terminalbeginip, terminalendip, terminalbizdomain) VALUES
  (1, '10.0.0.1', '10.0.0.254', 'stb'),
  (2, '10.1.0.1', '10.1.0.254', 'web');

-- IrdetoCAConverter
INSERT IGNORE INTO irdeto_ca (caid, ecmip, ecmport, emmip, emmport, pisysip_stb, pisysport_stb) VALUES
  (1, '127.0.0.1', 9001, '127.0.0.1', 9002, '127.0.0.1', 9003);

-- LocaPointConverter
INSERT IGNORE INTO loca_point (sn, frequence, serviceid, qammode, symbolrate) VALUES
  (1, 259000, 101, '64QAM', 6875),
  (2, 267000, 102, '256QAM', 6900);

-- LockItemConverter: usersn 1003 lives in shard 03
INSERT IGNORE INTO programlockinfo03 (usersn, programtype, programid) VALUES (1003, 1, 'ch1');

-- MobileModelConverter: model 2 has no resolution
INSERT IGNORE INTO mobile_model (modelid, modelname, resolutionid, createtime) VALUES
  (1, 'Phone X', 1080, '20240101000000'),
  (2, 'Tablet Y', NULL, '20240102000000');

-- MonthInfoItemConverter
INSERT IGNORE INTO month_info (userid, productid, code, serordertime, serstarttime, serstoptime, continueflag, authuserid) VALUES
  ('u1', 'p1', 'pcode1', '20240101000000', '20240101000000', '20241231235959', 1, 'u1'),
  ('u1', 'p2', 'pcode2', '20240201000000', '20240201000000', '20240229235959', 0, 'u1');

-- MultiContentConverter
INSERT IGNORE INTO multi_content (uicid, uicname, mpcid, pccid, stbcid, mpctype, pcctype, stbctype, mpstatus) VALUES
  ('uic1', 'Film one everywhere', 'mp1', 'pc1', 'stb1', 0, 0, 0, '1'),
  ('uic2', 'Channel one everywhere', 'mp2', 'pc2', 'stb2', 1, 1, 1, '0');

-- MultiMixStrategyConverter
INSERT IGNORE INTO multi_mixstrategy (id, bizdomain, spid, usergroupid, areaid, description, status) VALUES
  (1, 'stb', 'sp1', 'g1', 1, 'bundle strategy 1', 1),
  (2, 'web', 'sp2', NULL, NULL, 'bundle strategy 2', 0);

-- MultiProductConverter
INSERT IGNORE INTO multi_product (uipid, uipname, stbpid, pcpid, mppid, stbfee, pcfee, mpfee, mpstatus) VALUES
  ('uip1', 'Film bundle', 'p1', 'p2', 'p3', '10.00', '8.00', '5.00', '1'),
  ('uip2', 'Sport bundle', 'p4', NULL, 'p5', '20.00', NULL, '9.00', '0');
