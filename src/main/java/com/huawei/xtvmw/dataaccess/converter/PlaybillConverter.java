/*
 * Builds Playbill objects from programme rows, using SQL read from configuration keys. It then
 * attaches related data: areas, services, theme names, posters, publish relations, layouts, user
 * groups and SP ids. When the system parameter's specificationType is non-zero it also attaches
 * media files and recomputes the time-shift status. In one path, searchId or getAllId supply ids,
 * and load turns each one into a bill through convert2Playbill and the fill methods. In the other,
 * getIdZone and fatch load a whole id range into a map, enrich it in place and pass each bill to a
 * callback. Both paths share the static row converters and bind a cutoff date of now plus
 * playBillLen + 1 days.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EPGParam;
import com.huawei.iptvmw.facade.bean.info.Playbill;
import com.huawei.iptvmw.facade.bean.info.PlaybillMediaFile;
import com.huawei.iptvmw.facade.bean.info.PublishRelation;
import com.huawei.iptvmw.facade.bean.info.SystemParam;
import com.huawei.iptvmw.facade.bean.info.Theme;
import com.huawei.iptvmw.util.StringDateUtil;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Playbill数据转换器
 */
public class PlaybillConverter extends ContentConverter<Playbill>
{
    /** 日志对象 */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(PlaybillConverter.class);
    
    /** 时移状态 */
    private static final int TVOD_PROGRAM_NOTSTART = 0;
    /**
     * Time-shift status codes, with TVOD_PROGRAM_NOTSTART (0) above as the default;
     * modifyTvodStatus picks one of the three from the record statuses of the media files.
     */
    private static final int TVOD_PROGRAM_SUCCESS = 1;
    private static final int TVOD_PROGRAM_FAILED = 2;
    
    private final int CRITERIONTYPE0 = 0;
    
    /** 搜索第一步，查询所有播单Id */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PLAYBILLID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        // Reads only the programID column as a string, so the id queries in searchId and getAllId
        // must select a column with exactly that name.
        @Override
        public String convert(ResultSet rs)
            throws SQLException
        {
            return rs.getString("programID");
        }
    };
    
    /**
     * 获取系统参数转换器
     * 
     * @return 系统参数转换器
     */
    public SystemParamConverter getSystemParamConverter()
    {
        // Fetches the converter depot registered under its class name and asks it for the
        // converter of SystemParam; the cast requires that converter to be a SystemParamConverter,
        // otherwise a ClassCastException is thrown.
        ConverterDepot repositoryDepot = (ConverterDepot)ServiceServer.getInstance(ConverterDepot.class.getName());
        return (SystemParamConverter)repositoryDepot.getDataConverter(SystemParam.class);
    }
    
    
    /** 单播单数据转换器 */
    private static final JdbcQueryHelper.ObjectConverter<Playbill> SINGLE_PLAYBILL_CONVERTER = new JdbcQueryHelper.ObjectConverter<Playbill>()
    {
        // Maps one row to a Playbill, or returns null when the row is not kept. A row is kept when
        // ISTVOD is "1" and the fifth status digit is 0, 1 or 2, or when ISTVOD is "0" and endTime
        // sorts after the current time. That check is plain string order against a yyyyMMddHHmmss
        // timestamp, so it follows time order only when endTime uses the same fixed-width layout.
        public Playbill convert(ResultSet rs)
            throws SQLException
        {
            // The current time is formatted once for each row, so rows read later in a long result
            // set compare against a slightly later moment.
            String curTime = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
            
            String startTime = rs.getString("startTime");
            if (null != startTime)
            {
                // Trimmed before use in the end-time comparison and the record window shift, so
                // surrounding blanks in the column do not change either result.
                startTime = startTime.trim();
            }
            String endTime = rs.getString("endTime");
            if (null != endTime)
            {
                endTime = endTime.trim();
            }
            
            // 时移状态
            String isTvod = rs.getString("ISTVOD");
            // Each character of programstatus is parsed as one digit; for example "10021" gives
            // [1,0,0,2,1], so index 4, the fifth digit, is 1. Any non-digit character makes
            // Integer.parseInt throw NumberFormatException.
            String status = rs.getString("programstatus");
            // 将节目状态串逐位解析为数字，第5位为时移状态
            int[] programstatusarr = new int[status.length()];
            for (int i = 0; i < status.length(); i++)
            {
                programstatusarr[i] = Integer.parseInt(status.substring(i, i + 1));
            }
            
            // With ISTVOD "1" the end time is ignored; with ISTVOD "0" the status digits are never
            // read, because the first test fails before index 4 is touched. Any other ISTVOD
            // value, including null, drops the row.
            if (("1".equals(isTvod) && (1 == programstatusarr[4] || 0 == programstatusarr[4] || 2 == programstatusarr[4]))
                || ("0".equals(isTvod) && endTime.compareTo(curTime) > 0))
            {
                String pblName1 = rs.getString("ProgramName1");
                String pblName2 = rs.getString("ProgramName2");
                // The second-language name and description fall back to the first-language values
                // when their columns are null.
                if (null == pblName2)
                {
                    pblName2 = pblName1;
                }
                
                String pblResume1 = rs.getString("resume1");
                String pblResume2 = rs.getString("resume2");
                if (null == pblResume2)
                {
                    pblResume2 = pblResume1;
                }
                
                String vodId = rs.getString("Vodid");
                String programUrl = rs.getString("programUrl");
                
                int controlLevel = rs.getInt("ratingID");
                
                Playbill billVO = new Playbill();
                // Every bill built by this converter gets the string form of 300 as its content
                // type.
                billVO.setContentType(String.valueOf(300));
                billVO.setContentId(rs.getString("programID"));
                billVO.setChannelID(rs.getString("channelID"));
                billVO.setNamelang1(pblName1);
                billVO.setNamelang2(pblName2);
                billVO.setStartTime(startTime);
                billVO.setEndTime(endTime);
                billVO.setDescriptionlang1(pblResume1);
                billVO.setDescriptionlang2(pblResume2);
                billVO.setVodID(vodId);
                billVO.setProgramUrl(programUrl);
                billVO.setIsTVOD(isTvod);
                // For ISTVOD "0" the condition above never read index 4, so a status shorter than
                // five digits can reach this line; it then defaults to TVOD_PROGRAM_NOTSTART.
                billVO.setTvodStatus(programstatusarr.length > 4 ? programstatusarr[4] : TVOD_PROGRAM_NOTSTART);
                billVO.setControlLevel(controlLevel);
                // 节目单code
                String ywcode = rs.getString("code");
                billVO.setCode(ywcode);
                
                billVO.setObjectID(rs.getString("objectid"));
                billVO.setObjectType(rs.getString("objectType"));
                billVO.setSourceType(rs.getString("sourceType"));
                billVO.setSearchCode(rs.getString("searchcode"));
                billVO.setForeignSn(rs.getString("FOREIGNSN"));
                // tvodSupport is true only when ISTVOD is exactly "1". At this point isTvod is "1"
                // or "0", so equals is never called on null here.
                billVO.setTvodSupport(isTvod.equals("1") ? true : false);
                // 赋值业务域bizDomains
                billVO.setBizDomains(rs.getString("bizDomains").split(","));
                billVO.setCapacity(rs.getString("capacity"));
                
                billVO.setStatus(rs.getInt("status"));
                // Both ends of the valid recording window are shifted by the same recordLength
                // through StringDateUtil.adjustSecond, so the window keeps the programme's own
                // duration.
                int recordLenth = rs.getInt("recordLength");
                billVO.setValidRecStartTime(StringDateUtil.adjustSecond(startTime, recordLenth));
                billVO.setValidRecEndTime(StringDateUtil.adjustSecond(endTime, recordLenth));
                
                
                // The guard avoids building the toString text when debug logging is off.
                if (logger.isDebugEnable())
                {
                    logger.debug(billVO.toString());
                }
                return billVO;
            }
            
            // Null marks a filtered row; fatchPlaybills skips null entities when it fills its map.
            return null;
        }
    };
    
    /** 多播单数据转换器 */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Playbill> PLAYBILL_CONVERTER = queryConverter(SINGLE_PLAYBILL_CONVERTER);
    
    /** 节目关联主题数据转换器 */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Theme> PROG_THEME_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<Theme>()
    {
        // Keeps only the two theme names of each row; fillBillThemeIds later splits them into two
        // arrays that share the same indexes.
        @Override
        public Theme convert(ResultSet rs)
            throws SQLException
        {
            Theme result = new Theme();
            
            result.setThemeNamelang1(rs.getString("themeName1"));
            result.setThemeNamelang2(rs.getString("themeName2"));
            
            return result;
        }
    };

    /**
     * 搜索第一步，查询所有播单Id
     */
    @Override
    public List<String> searchId(final Criteria criteria, final Connection conn)
    {
        // 获取搜索Sql语句
        String sql = getSearchSql(criteria, "converter.playbill_search");
        
        // Runs the converter.playbill_search statement with the criteria values bound. An empty or
        // null result is replaced by a new empty list, so callers never get null. Any failure is
        // logged together with the SQL text and rethrown as DMCConverterException with code
        // "0003".
        try
        {
            // Only the criteria values are bound, so the configured search SQL must have no placeholders.
            List<String> retList =
                JdbcQueryHelper.query(conn, PLAYBILLID_CONVERTER, sql, getSearchParameters(criteria));
            
            if (logger.isDebugEnable())
            {
                logger.debug("Exit func search all playbill ids.");
            }
            
            if (CollectionUtils.isEmpty(retList))
            {
                return new ArrayList<String>(0);
            }
            else
            {
                return retList;
            }
            
        }
        catch (Exception e)
        {
            logger.error("[Exception]:search playbillId faild, sql [" + sql + "]");
            throw new DMCConverterException("0003", e);
        }
    }
    
    /**
     * Collects every playbill id from converter.playbill_id, binding the cutoff date of now plus
     * playBillLen + 1 days as its only parameter; a playBillLen of 7, for example, moves it eight
     * days ahead. Duplicate ids collapse in the returned HashSet. Unlike searchId, an empty or
     * null result returns null rather than an empty collection.
     */
    @Override
    public Set<String> getAllId(final Connection conn)
    {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func[PlayBillConverter.getAllId]");
        }
        
        String sql = getConfig().getString("converter.playbill_id", "");
        
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, PLAYBILLID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt)
                    throws SQLException
                {
                    // A new EPGParam is built on every bind, and the cutoff is taken from the
                    // current date at that moment rather than when the method was entered.
                    int playBillLen = new EPGParam().getPlayBillLen();
                    String endTime = DateHelper.adjustDay(DateHelper.getNowDate(), playBillLen + 1);
                    stmt.setString(1, endTime);
                }
            });
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query PlaybillIds faild!");
            throw new DMCConverterException("0003", e);
        }
        
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func[PlayBillConverter.getAllId]");
        }
        
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }
    
    /**
     * 
     * [全量装载数据]
     * 
     * @param idList
     * @param conn
     * @return
     */
    @Override
    public List<Playbill> load(final List<String> idList, final Connection conn)
    {
        // Builds full playbills for the given ids one at a time. Ids whose row is missing, or is
        // filtered out by the row converter, are skipped, so the result can be shorter than
        // idList; the remaining bills keep idList order.
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func[PlayBillConverter.load]");
        }
        
     // The system parameter list must hold at least one entry, because get(0) throws
     // IndexOutOfBoundsException on an empty list. Its specificationType is read once per call and
     // applies to every bill in the batch.
     List<SystemParam> systemParams = getSystemParamConverter().load(Arrays.asList("systemparam"), conn);
        SystemParam systemParam = systemParams.get(0);
        
        int specificationType =    systemParam.getSpecificationType();
        List<Playbill> playbills = new ArrayList<Playbill>();
        Playbill playbill;
        
        for (final String id : idList)
        {
            playbill = convert2Playbill(id, conn);
            if (playbill != null)
            {
                // Each fill method defined in this class issues its own query on conn, and a
                // failure in any of them aborts the whole load with DMCConverterException.
                fillBillAreas(playbill, conn);
                fillBillServices(playbill, conn);
                fillBillThemeIds(playbill, conn);
                fillPlayBillPosters(playbill, conn);
                fillPublishRelation(playbill, conn);
                fillLayoutContentRelation(conn, playbill);
                fillBillGroups(playbill, conn);
                fillBillSps(playbill, conn);

                // Media files must be attached before modifyTvodStatus runs, since it derives the
                // status from their record statuses; when specificationType is 0, the status
                // parsed from programstatus is kept.
                if (specificationType != 0)
                {
                    fillPlayBillfillMediaFiles(conn, playbill);
                    playbill = modifyTvodStatus(playbill);
                }

                playbills.add(playbill);
            }
        }
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func[PlayBillConverter.load]");
        }
        
        return playbills;
    }

    /**
    * 填充节目单媒体文件
    *
    * @param conn
    * @param playbill
    */
    private void fillPlayBillfillMediaFiles(Connection conn, Playbill playbill)
    {
        // Loads one programme's media files by content id with converter.playbill_mediafiles and
        // stores them as an array. When the query finds none, no media files are set on the bill
        // here.
        logger.debug("Enter func[PlaybillConverter.fillPlayBillfillMediaFiles]:");
        String sql = getConfig().getString("converter.playbill_mediafiles", "");
        List<PlaybillMediaFile> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, PLAYBILL_MEDIAFILE_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt)
                    throws SQLException
                {
                    stmt.setString(1, playbill.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query PlayBill media file faild!");
            throw new DMCConverterException("0003", e);
        }
        
        if (!retList.isEmpty())
        {
            playbill.setPlaybillMediaFiles(retList.toArray(new PlaybillMediaFile[retList.size()]));
        }
        logger.debug("Exit func:[PlaybillConverter.fillPlayBillfillMediaFiles]");
    }
        
    /**
     * Fetches one programme row by id through converter.playbill. Parameters are bound in order:
     * first the cutoff date (now plus playBillLen + 1 days), then the id as an int. A non-numeric
     * id therefore fails with NumberFormatException while binding and is rethrown as
     * DMCConverterException. Returns the first converted row, or null when the query yields
     * nothing.
     */
    protected Playbill convert2Playbill(final String id, final Connection conn)
    {
        
        String sql = getConfig().getString("converter.playbill", "");
        
        List<Playbill> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, PLAYBILL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt)
                    throws SQLException
                {
                    int playBillLen = new EPGParam().getPlayBillLen();
                    String endTime = DateHelper.adjustDay(DateHelper.getNowDate(), playBillLen + 1);
                    int i = 1;
                    stmt.setString(i++, endTime);
                    stmt.setInt(i++, Integer.valueOf(id));
                }
            });
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query Playbill faild!");
            throw new DMCConverterException("0003", e);
        }
        
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }
    
    /**
     * 
     * [填充playBill地域]
     * 
     * @param playBill
     * @param conn
     */
    private void fillBillAreas(final Playbill playBill, final Connection conn)
    {
        // Areas are looked up by channel id, not programme id, so every programme on a channel
        // gets that channel's areas. Ids are sorted in natural string order before they are
        // stored; for example ["20","3","100"] becomes ["100","20","3"].
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func: fillBillAreas");
        }
        
        String sql = getConfig().getString("converter.channel_area", "");
        
        try
        {
            List<String> retList =
                JdbcQueryHelper.query(conn, AREA_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException
                    {
                        stmt.setString(1, playBill.getChannelID());
                    }
                });
            if (!retList.isEmpty())
            {
                Collections.sort(retList);
                playBill.setAreaIds(retList.toArray(new String[retList.size()]));
            }
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query PlaybillAreas faild!");
            throw new DMCConverterException("0003", e);
        }
        
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func: fillBillAreas");
        }
    }
    
    /**
     * 
     * [填充playBill业务服务]
     * 
     * @param playBill
     * @param conn
     */
    private void fillBillServices(final Playbill playBill, final Connection conn)
    {
        // Service ids are looked up by the programme's content id and stored in query order; an
        // empty result leaves serviceIds unset.
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func: fillBillBusinessServices");
        }
        
        String sql = getConfig().getString("converter.playbill_service", "");
        
        try
        {
            List<String> retList =
                JdbcQueryHelper.query(conn, SERVICE_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException
                    {
                        stmt.setString(1, playBill.getContentId());
                    }
                });
            if (!retList.isEmpty())
            {
                playBill.setServiceIds(retList.toArray(new String[retList.size()]));
            }
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query PlaybillServices faild!");
            throw new DMCConverterException("0003", e);
        }
        
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func: fillBillBusinessServices");
        }
    }
    
    /**
     * 节目单主题的关联关系
     * 
     * @param playBill
     * @param conn
     */
    private void fillBillThemeIds(final Playbill playBill, Connection conn)
    {
        // Reads the programme's themes and copies each Theme into a first-language and a
        // second-language array at the same index, so themeName1s[i] and themeName2s[i] always
        // describe the same theme.
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func: fillBillThemeIds");
        }
        
        String sql = getConfig().getString("converter.playbill_theme", "");
        
        try
        {
            List<Theme> retList =
                JdbcQueryHelper.query(conn, PROG_THEME_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException
                    {
                        stmt.setString(1, playBill.getContentId());
                    }
                });
            if (!retList.isEmpty())
            {
                String[] themeName1s = new String[retList.size()];
                String[] themeName2s = new String[retList.size()];
                for (int i = 0; i < retList.size(); i++)
                {
                    themeName1s[i] = retList.get(i).getThemeNamelang1();
                    themeName2s[i] = retList.get(i).getThemeNamelang2();
                }
                playBill.setThemeName1s(themeName1s);
                playBill.setThemeName2s(themeName2s);
            }
            
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query PlaybillThemeIds faild!");
            throw new DMCConverterException("0003", e);
        }
        
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func: fillBillThemeIds");
        }
    }
    
    /**
     * 
     * [填充频道用户组关系]
     * 
     * @param playBill
     * @param conn
     */
    private void fillBillGroups(final Playbill playBill, final Connection conn)
    {
        // User group ids are keyed by channel id, like the areas and SP ids, and are stored in
        // query order.
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func: fillBillGroups");
        }
        
        String sql = getConfig().getString("converter.channel_group", "");
        
        try
        {
            List<String> retList =
                JdbcQueryHelper.query(conn, GROUP_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                {
                    @Override
                    public void setParameter(PreparedStatement stmt)
                        throws SQLException
                    {
                        stmt.setString(1, playBill.getChannelID());
                    }
                });
            if (!retList.isEmpty())
            {
                playBill.setUserGroupIds(retList.toArray(new String[retList.size()]));
            }
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query fillBillGroups faild!");
            throw new DMCConverterException("0003", e);
        }
        
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func: fillBillGroups");
        }
    }
    
    /**
     * 
     * [填充频道SP信息]
     * 
     * @param playBill
     * @param conn
     */
    private void fillBillSps(final Playbill playBill, final Connection conn)
    {
        // SP ids are read by channel id; nothing is set when the channel has none.
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func: fillBillSps");
        }
        
        String sql = getConfig().getString("converter.channel_sp", "");
        
        try
        {
            List<String> retList = JdbcQueryHelper.query(conn, SP_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt)
                    throws SQLException
                {
                    stmt.setString(1, playBill.getChannelID());
                }
            });
            if (!retList.isEmpty())
            {
                playBill.setSpIds(retList.toArray(new String[retList.size()]));
            }
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query fillBillSps faild!");
            throw new DMCConverterException("0003", e);
        }
        
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func: fillBillSps");
        }
    }
    
    /**
     * 
     * [填充playBill海报]
     * 
     * @param playBill
     * @param conn
     */
    private void fillPlayBillPosters(final Playbill playBill,
            Connection conn)
    {
        // Stores the nested map returned by singleQuery with POSTER_RELA_CONVERTER, bound to the
        // content id, but only when that map is non-empty.
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func: fillPlayBillPosters");
        }
        
        String sql = getConfig().getString("converter.playbill_poster", "");
        
        try
        {
            Map<String, Map<String, List<String>>> posterMap = JdbcQueryHelper.singleQuery(conn,
                     POSTER_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
                     {
                         @Override
                         public void setParameter(PreparedStatement stmt)
                             throws SQLException
                         {
                             stmt.setString(1, playBill.getContentId());
                          }
                     });
             if (!posterMap.isEmpty())
             {
                 playBill.setPosters(posterMap);
             }
        }
        catch (Exception e)
        {
            logger.error("[Exception]:query PlaybillPosters faild!");
            throw new DMCConverterException("0003", e);
        }
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func: fillPlayBillPosters.");
        }
    }
    
    /**
     * 填充发布关系
     * 
     * @param playbill  填充发布关系
     * @param conn
     */
    private void fillPublishRelation(final Playbill playbill, Connection conn)
    {
        // Publish relations are queried with the content id parsed as an int. When at least one
        // relation exists, the array is stored and pblFlag is set to 1; otherwise pblFlag keeps
        // the value the bill already had.
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func [fillPublishRelation]");
        }
        String sql = getConfig().getString("converter.playbill_publish", "");
        
        try
        {
           
                List<PublishRelation> publishRelationList = JdbcQueryHelper.query(conn,
                    CATEGORY_RELA_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt)
                            throws SQLException
                        {
                            stmt.setInt(1, Integer.parseInt(playbill.getContentId()));
                        }
                    });
                
                if (!publishRelationList.isEmpty())
                {
                    playbill.setPublishRelations(publishRelationList.toArray(new PublishRelation[publishRelationList.size()]));
                    playbill.setPblFlag(1);
                }
            
            if (logger.isDebugEnable())
            {
                logger.debug("Exit func [fillPublishRelation]");
            }
            
        }
        catch (Exception e)
        {
            logger.error("[Exception]:fillPublishRelation faild!");
            throw new DMCConverterException("0003", e);
        }
    }
    
    /**
     * 批量全量装载数据入内存
     * 
     * @param conn
     * @param range
     * @param callback
     * @throws SQLException
     */
    public <X extends Exception> void fatch(final Connection conn, final Zone.Range range, final DataConverter.FatchCallback<Playbill, X> callback)
        throws SQLException, X
    {
        
      // Bulk path: loads every playbill in the range into billMap, enriches the map in place, then
      // hands each bill to the callback. fatchPlaybills must run first, because each later step
      // only attaches data to bills already in the map. As in load, specificationType from the
      // first system parameter controls both the media file step and the status recomputation.
      List<SystemParam> systemParams = getSystemParamConverter().load(Arrays.asList("systemparam"), conn);
        SystemParam systemParam = systemParams.get(0);
        
     int specificationType = systemParam.getSpecificationType();
        
        Map<String, Playbill> billMap = new HashMap<String, Playbill>();
        this.fatchPlaybills(conn, range, billMap);
        
        this.fatchBillAreas(conn, range, billMap);
        this.fatchBillServices(conn, range, billMap);
        this.fatchBillThemeIds(conn, range, billMap);
        this.fatchBillPosters(conn, range, billMap);
        this.fatchBillPublishRelations(conn ,range , billMap);
        this.fatchBillLayoutRelations(conn, range, billMap);
        this.fatchPlaybillGroups(conn, range, billMap);
        this.fatchSpIds(conn, range, billMap);
        if(specificationType!=0){
            this.fatchBillMediaFiles(conn, range, billMap);
        }

        // Bills reach the callback in HashMap order, not id order. An exception thrown by the
        // callback stops the loop and propagates as X.
        for (Playbill playbill : billMap.values())
        {
            if(specificationType!=0){
                playbill = modifyTvodStatus(playbill);
            }
            callback.doWithEntity(playbill);
        }
    }
    
    /**
     * Returns the id zone from converter.playbill_zone through the inherited getIdZoneBySql,
     * binding the same cutoff date that getAllId and fatchPlaybills use.
     */
    public Zone getIdZone(final Connection conn) throws SQLException
    {
        final String sql = getConfig().getString("converter.playbill_zone", "");
        
        return getIdZoneBySql(conn, sql, new JdbcTemplate.ParameterFeeder()
        {
            public void setParameter(PreparedStatement stmt)
                throws SQLException
            {
                int playBillLen = new EPGParam().getPlayBillLen();
                String endTime = DateHelper.adjustDay(DateHelper.getNowDate(), playBillLen + 1);
                stmt.setString(1, endTime);
            }
        });
    }

    /**
     * Reads the range's programme rows with converter.playbill_fatch, binding range start, range
     * end and cutoff date as parameters 1 to 3. Each row passes through SINGLE_PLAYBILL_CONVERTER.
     * Filtered rows arrive as null and are skipped; the rest are keyed by entity id, so a later
     * row with the same id replaces an earlier one.
     */
    private void fatchPlaybills(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        String sql = getConfig().getString("converter.playbill_fatch", "");
        fatchEntities(conn, sql, new JdbcTemplate.ParameterFeeder()
        {
            public void setParameter(PreparedStatement stmt)
                throws SQLException
            {
                int playBillLen = new EPGParam().getPlayBillLen();
                String endTime = DateHelper.adjustDay(DateHelper.getNowDate(), playBillLen + 1);
                stmt.setString(1, range.getStartOffset());
                stmt.setString(2, range.getEndOffset());
                stmt.setString(3, endTime);
            }
        }, new DataConverter.FatchCallback<Playbill, RuntimeException>()
        {
            @Override
            public void doWithEntity(Playbill playbill)
                throws RuntimeException
            {
                if (null != playbill)
                {
                    billMap.put(playbill.getEntityId(), playbill);
                }
            }
        }, SINGLE_PLAYBILL_CONVERTER);
    }
    
    /**
     * Area, user group, service, poster, publish and layout data go through inherited range
     * helpers; each wrapper here only chooses the configuration key for its query.
     */
    private void fatchBillAreas(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        String sql = getConfig().getString("converter.playbill_area_fatch", "");
        this.fatchContentAreas(conn, sql, range, billMap);
    }
    
    private void fatchPlaybillGroups(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        String sql = getConfig().getString("converter.playbill_usergroup_fatch", "");
        fatchContentGroups(conn, sql, range, billMap);
    }
    
    private void fatchBillServices(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        String sql = getConfig().getString("converter.playbill_service_fatch", "");
        fatchContentServices(conn, sql, range, billMap);
    }
    
    /**
     * Reads theme rows for the range and groups them by programid into two lists that grow
     * together, so both arrays keep matching indexes. For example, rows (5,A1,A2) and (5,B1,B2)
     * give bill 5 themeName1s [A1,B1] and themeName2s [A2,B2].
     */
    private void fatchBillThemeIds(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        final Map<String, List<String>> theme1Map = new HashMap<String, List<String>>();
        final Map<String, List<String>> theme2Map = new HashMap<String, List<String>>();
        String sql = getConfig().getString("converter.playbill_theme_fatch", "");
        this.fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
        {
            @Override
            public Void doWithResultSet(ResultSet rs)
                throws SQLException
            {
                while (rs.next())
                {
                    String programid = rs.getString("programid");
                    String themeName1 = rs.getString("themename1");
                    String themeName2 = rs.getString("themename2");
                    
                    List<String> themeList1 = theme1Map.get(programid);
                    if (null == themeList1)
                    {
                        themeList1 = new ArrayList<String>();
                        theme1Map.put(programid, themeList1);
                    }
                    themeList1.add(themeName1);
                    
                    List<String> themeList2 = theme2Map.get(programid);
                    if (null == themeList2)
                    {
                        themeList2 = new ArrayList<String>();
                        theme2Map.put(programid, themeList2);
                    }
                    themeList2.add(themeName2);
                }
                return null;
            }
        });
        
        // Names are attached only after the whole result set has been read. Themes whose programid
        // has no entry in billMap, because the row was filtered out or lies outside the loaded
        // rows, are dropped.
        for (Map.Entry<String, List<String>> entry : theme1Map.entrySet())
        {
            List<String> themeList = entry.getValue();
            Playbill playbill = billMap.get(entry.getKey());
            if (null != themeList && !themeList.isEmpty() && null != playbill)
            {
                playbill.setThemeName1s(themeList.toArray(new String[themeList.size()]));
            }
        }
        for (Map.Entry<String, List<String>> entry : theme2Map.entrySet())
        {
            List<String> themeList = entry.getValue();
            Playbill playbill = billMap.get(entry.getKey());
            if (null != themeList && !themeList.isEmpty() && null != playbill)
            {
                playbill.setThemeName2s(themeList.toArray(new String[themeList.size()]));
            }
        }
    }
    
    /**
     * Groups SP ids by contentid, which must match billMap's entity id keys, then sets spIds on
     * each matching bill; rows for ids not in the map are ignored.
     */
    private void fatchSpIds(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        final Map<String, List<String>> spMap = new HashMap<String, List<String>>();
        String sql = getConfig().getString("converter.playbill_sp_fatch", "");
        this.fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
        {
            @Override
            public Void doWithResultSet(ResultSet rs)
                throws SQLException
            {
                while (rs.next())
                {
                    String contentid = rs.getString("contentid");
                    String spid = rs.getString("spid");
                    
                    List<String> spList = spMap.get(contentid);
                    if (null == spList)
                    {
                        spList = new ArrayList<String>();
                        spMap.put(contentid, spList);
                    }
                    spList.add(spid);
                }
                return null;
            }
        });
        
        for (Map.Entry<String, List<String>> entry : spMap.entrySet())
        {
            List<String> spList = entry.getValue();
            Playbill playbill = billMap.get(entry.getKey());
            if (null != spList && !spList.isEmpty() && null != playbill)
            {
                playbill.setSpIds(spList.toArray(new String[spList.size()]));
            }
        }
    }
    
    private void fatchBillPosters(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        String sql = getConfig().getString("converter.playbill_poster_fatch", "");
        fatchContentPosters(conn, sql, range, billMap);
    }
    
    private void fatchBillPublishRelations(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        String sql = getConfig().getString("converter.playbill_publish_fatch", "");
        fatchContentPublishRelations(conn,sql,range, billMap);
    }
    
    private void fatchBillLayoutRelations(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
        throws SQLException
    {
        String sql = getConfig().getString("converter.playbill_layout_fatch", "");
        fatchContentLayouts(conn, sql, range, billMap);
    }
    
    /**
     * Groups the range's media files by the programID column, then stores each group on its
     * matching bill. This step must finish before fatch's callback loop, where modifyTvodStatus
     * reads these files.
     */
    private void fatchBillMediaFiles(final Connection conn, final Zone.Range range, final Map<String, Playbill> billMap)
    throws SQLException
{
    final Map<String, List<PlaybillMediaFile>> mediaFileMap =
        new HashMap<String, List<PlaybillMediaFile>>();
    String sql = getConfig().getString("converter.playbill_mediafiles_fatch", "");
    this.fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
    {
        @Override
        public Void doWithResultSet(ResultSet rs)
            throws SQLException
        {
            while (rs.next())
            {
                String billId = rs.getString("programID");
                
                List<PlaybillMediaFile> mediaList = mediaFileMap.get(billId);
                if (null == mediaList)
                {
                    mediaList = new ArrayList<PlaybillMediaFile>();
                    mediaFileMap.put(billId, mediaList);
                }
                
                // The single-row converter reads only the current row, so it is called before the
                // loop moves the cursor on.
                mediaList.add(SINGLE_PLAYBILL_MEDIAFILE_CONVERTER.convert(rs));
            }
            return null;
        }
    });
    
    for (Map.Entry<String, List<PlaybillMediaFile>> entry : mediaFileMap.entrySet())
    {
        List<PlaybillMediaFile> mediaList = entry.getValue();
        Playbill playbill = billMap.get(entry.getKey());
        // Every list here holds at least one file, because a list is created only when a row is
        // about to be added to it.
        if (null != mediaList && null != playbill)
        {
            playbill.setPlaybillMediaFiles(mediaList.toArray(new PlaybillMediaFile[mediaList.size()]));
        }
    }
}
    
    /**
     * Maps one media file row. bizDomains is split on commas only when the column is non-null.
     * programID, HotDgree and recordStatus are read with getInt, so a SQL NULL becomes 0; for
     * recordStatus, 0 equals TVOD_PROGRAM_NOTSTART.
     */
    protected static final JdbcQueryHelper.ObjectConverter<PlaybillMediaFile> SINGLE_PLAYBILL_MEDIAFILE_CONVERTER = new JdbcQueryHelper.ObjectConverter<PlaybillMediaFile>()
    {
        public PlaybillMediaFile convert(ResultSet rs) throws SQLException {
            PlaybillMediaFile playbillMediaFile = new PlaybillMediaFile();
            playbillMediaFile.setMediaID(rs.getString("foreignSN"));
            playbillMediaFile.setMediaCode(rs.getString("code"));

            String bizDomains = rs.getString("bizDomains");
            if (null != bizDomains) {
                playbillMediaFile.setBizDomains(bizDomains.split(","));
            }

            playbillMediaFile.setProgramID(rs.getInt("programID"));
            playbillMediaFile.setChannelMediaCode(rs.getString("channelMediaFsn"));
            playbillMediaFile.setStartTime(rs.getString("startTime"));
            playbillMediaFile.setEndTime(rs.getString("endTime"));
            playbillMediaFile.setResume1(rs.getString("resume1"));
            playbillMediaFile.setHotDgree(rs.getInt("HotDgree"));
            playbillMediaFile.setCmsId(rs.getString("cmsid"));
            //时移状态
            playbillMediaFile.setRecordStatus(rs.getInt("recordStatus"));
            return playbillMediaFile;
        }
    };

    /** 多播单媒体文件数据转换器 */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<PlaybillMediaFile> PLAYBILL_MEDIAFILE_CONVERTER = queryConverter(SINGLE_PLAYBILL_MEDIAFILE_CONVERTER);

    /**
     * Recomputes the bill's time-shift status from its media files. Any file with
     * TVOD_PROGRAM_SUCCESS gives success; otherwise any file with TVOD_PROGRAM_FAILED gives
     * failed; otherwise the status is not started. For example, statuses [2,1] give 1, [0,2] give
     * 2, and no files give 0. The bill is changed in place and also returned.
     */
    private Playbill modifyTvodStatus(Playbill bill){
        //修改时移状态
        boolean tvodSuccess = false;
        boolean tvodFail = false;
        
        PlaybillMediaFile[] playbillMediaFiles = bill.getPlaybillMediaFiles();
        
        if(playbillMediaFiles != null && playbillMediaFiles.length > 0)
        {
            for(PlaybillMediaFile playbillMediaFile : playbillMediaFiles)
            {
                if(playbillMediaFile.getRecordStatus() == TVOD_PROGRAM_SUCCESS)
                {
                    tvodSuccess =true;
                    // Success is final, so the scan stops at the first successful file and
                    // overrides any failure seen before it.
                    break;
                }
                
                if(playbillMediaFile.getRecordStatus() == TVOD_PROGRAM_FAILED)
                {
                    tvodFail = true;
                }
            }
            if(tvodSuccess){
                bill.setTvodStatus(TVOD_PROGRAM_SUCCESS);
            }else if(tvodFail){
                bill.setTvodStatus(TVOD_PROGRAM_FAILED);
            }else{
                bill.setTvodStatus(TVOD_PROGRAM_NOTSTART);
            }
        } else {
            bill.setTvodStatus(TVOD_PROGRAM_NOTSTART);
        }
        return bill;
    }
    
}
