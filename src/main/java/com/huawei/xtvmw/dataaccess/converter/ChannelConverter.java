/*
 * Loads Channel entities and their related data from the database in two ways, using SQL text
 * looked up in configuration by key. The per-id path, load, reads the base row for each id with
 * convert2Channel and then runs one query per relation (areas, user groups, services, posters,
 * publish relations, media files, logos, weekly value, plus the inherited layout and mixed-content
 * helpers) to fill that one Channel. The batch path, fatch, reads every channel in a Zone.Range
 * into a map keyed by entity id. It then runs one range query per relation, attaching rows to the
 * matching map entry, and finally hands each channel to a callback. Both paths first load the
 * SystemParam record and copy its arrange-channel flag into static Channel state. searchId,
 * getAllId and getIdZone give callers the ids or id zone that drive these loads.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Channel;
import com.huawei.iptvmw.facade.bean.info.ChannelLogo;
import com.huawei.iptvmw.facade.bean.info.ChannelMediaFile;
import com.huawei.iptvmw.facade.bean.info.PublishRelation;
import com.huawei.iptvmw.facade.bean.info.SystemParam;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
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
 * implements basic operation which support get channels
 * 
 */
public class ChannelConverter extends ContentConverter<Channel>
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(ChannelConverter.class);

    /**
     * Looks up the ConverterDepot registered in ServiceServer under its class name on every call
     * and casts the converter it holds for SystemParam; load and fatch both use it to read the
     * system parameter record.
     */
    public SystemParamConverter getSystemParamConverter()
    {
        ConverterDepot repositoryDepot = (ConverterDepot) ServiceServer.getInstance(ConverterDepot.class.getName());
        return (SystemParamConverter) repositoryDepot.getDataConverter(SystemParam.class);
    }
    
    /**
     * convert a ResultSet one-line data to a Channel entity
     */
    private static final JdbcQueryHelper.ObjectConverter<Channel> SINGLE_CHANNEL_CONVERTER = new JdbcQueryHelper.ObjectConverter<Channel>()
    {
        @Override
        public Channel convert(ResultSet rs) throws SQLException
        {
            // Maps the current row only and never calls rs.next(), so the caller positions the
            // cursor. The id is read with getInt and stored through String.valueOf, so an id of 12
            // becomes the content id "12".
            Channel channel = new Channel();
            int channelId = rs.getInt("channelID");
            channel.setContentId(String.valueOf(channelId));
            channel.setForeignSn(rs.getString("FOREIGNSN"));
            channel.setNamelang1(rs.getString("channelName1"));
            // A missing second-language name falls back to the first-language name, so namelang2
            // is null only when channelName1 is null too.
            if (null == rs.getString("channelName2"))
            {
                channel.setNamelang2(rs.getString("channelName1"));
            }
            else
            {
                channel.setNamelang2(rs.getString("channelName2"));
            }
            // bizDomains holds a comma-separated list; for example "a,b" becomes the two-element
            // array {"a","b"}.
            channel.setBizDomains(rs.getString("bizDomains").split(","));

            String resume1 = rs.getString("resume1");
            channel.setDescriptionlang1(resume1);

            String resume2 = rs.getString("resume2");
            // Same fallback as the name: a null resume2 reuses resume1 for the second-language
            // description.
            if (null == resume2)
            {
                channel.setDescriptionlang2(resume1);
            }
            else
            {
                channel.setDescriptionlang2(resume2);
            }

            // getInt returns 0 when the column is SQL NULL, so these flags and lengths default to
            // 0 rather than staying unset.
            channel.setIsNVOD(rs.getInt("isNVOD"));
            channel.setIsTVOD(rs.getInt("IsTVOD"));
            channel.setRecordLength(rs.getInt("recordLength"));
            channel.setIsPLTV(rs.getInt("IsPLTV"));
            channel.setPauseLength(rs.getInt("pauseLength"));
            channel.setLive(rs.getString("LiveStatus"));
            channel.setPltv(rs.getString("PLTVStatus")); 
            channel.setNvod(rs.getString("NVODStatus"));
            channel.setTvod(rs.getString("TVODStatus"));
            channel.setCaType(rs.getInt("CAType"));
            channel.setChannelIndex(rs.getString("channelIndex"));
            channel.setContentType(rs.getString("contentType"));
            channel.setPreviewable(rs.getInt("preview"));
            
            String code = rs.getString("code");
            channel.setCode(code);
            channel.setModelName(rs.getString("modelName"));
            channel.setDefaultvodId(rs.getString("DEFAULTVODID"));

            channel.setControlLevel(rs.getInt("RATINGID"));
            channel.setSmgTvodPackage(rs.getString("smgTvodPackage"));
            
            channel.setIsCPVR(rs.getInt("iscpvr"));
            channel.setIsDVB(rs.getInt("isDVB"));
            channel.setDvbPoint(rs.getInt("dvbPoint"));
            channel.setDvbServiceID(rs.getInt("dvbServiceID"));
            channel.setIsNPVR(rs.getInt("isNPVR"));
            /*for npvr feature**/
            channel.setNPVR(rs.getString("NPVRStatus"));
            channel.setstoreLength(rs.getInt("storeLength"));
            
            return channel;
        }
    };
    
    /**
     * Wraps the single-row converter with the inherited queryConverter so JdbcQueryHelper.query
     * can return a list of channels; convert2Channel uses it, while the batch path uses
     * SINGLE_CHANNEL_CONVERTER directly.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Channel> CHANNEL_CONVERTER = queryConverter(SINGLE_CHANNEL_CONVERTER);
    
    /**
     * convert a ResultSet one-line data to a channelID
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> CHANNELID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
    {
        // Reads only the channelID column as text; shared by searchId and getAllId, where
        // JdbcQueryHelper.query collects the values into a list of strings.
        @Override
        public String convert(ResultSet rs) throws SQLException
        {
            return rs.getString("channelID");
        }
    };
    
    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
         
         // The search SQL comes from the inherited getSearchSql for this config key and the
         // criteria, and getSearchParameters supplies the bind values, so both must be derived
         // from the same criteria object.
         String sql = getSearchSql(criteria, "converter.channel_search");
         try
         {   
             List<String> retList = JdbcQueryHelper.query(conn, CHANNELID_CONVERTER, sql, getSearchParameters(criteria));
             
             if(log.isDebugEnable())
             {
                 log.debug("Exit func[searchAllId]");
             }
             // Returns an empty list, never null, when nothing matches; getAllId, by contrast,
             // returns null for no rows.
             return CollectionUtils.isEmpty(retList) ? new ArrayList<String>(0) : retList;
         }
         catch(Exception e)
         {
             // Any failure is logged with the SQL text and rethrown as DMCConverterException with
             // code 0002, the same code every query method in this class uses.
             log.error("[Exception]:search channelId faild, sql ["+sql+"]");
             throw new DMCConverterException("0002", e);
         }
    }
    
    /**
     * convert a ResultSet one-line data to a basic Channel entity
     * 
     * @param id contentId
     * @return Channel
     */
    protected Channel convert2Channel(final String id, Connection conn)
    {
        // Reads the base row for one id. The id is bound as an int, so a non-numeric id makes
        // Integer.valueOf throw NumberFormatException inside the parameter setter, and that is
        // wrapped in DMCConverterException like an SQL error.
        log.debug("Enter func[ChannelConverter.convert2Channel]:");

        String sql = getConfig().getString("converter.channel", "");
        List<Channel> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, CHANNEL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setInt(1, Integer.valueOf(id));
                }
                
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query Channel faild!");
            throw new DMCConverterException("0002",e);
        }

        log.debug("Exit func[ChannelConverter.convert2Channel]");

        // Only the first row is used if several come back; no rows gives null, which load treats
        // as a missing channel and skips.
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }
    
    /**
     * get the basic channel areaids
     * 
     * @param conn Connection
     * @param channel Channel
     */
    private void fillChannelAreas(Connection conn, final Channel channel)
    {
        // Binds the content id as a string, unlike convert2Channel, which binds an int; the
        // configured area SQL must accept that parameter type.
        log.debug("Enter func[ChannelConverter.fillChannelAreas]:");

        String sql = getConfig().getString("converter.channel_area", "");

        List<String> retList;
        try
        {
            retList = JdbcQueryHelper.query(conn, AREA_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, channel.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ChannelAreas faild!");
            throw new DMCConverterException("0002",e);
        }

        // With no rows the area ids are left as they were instead of being set to an empty array.
        // Sorting is by string, so {"3","10","2"} becomes {"10","2","3"}, not numeric order.
        if (!retList.isEmpty())
        {
            Collections.sort(retList);
            channel.setAreaIds(retList.toArray(new String[retList.size()]));
        }

        log.debug("Exit func[ChannelConverter.fillChannelAreas]");
    }
    
    
    /**
     * get the basic channel usergroup ids
     * 
     * @param conn Connection
     * @param channel Channel
     */
    private void fillChannelGroups(Connection conn, final Channel channel)
    {
        log.debug("Enter func[ChannelConverter.fillChannelGroups]:");
        String sql = getConfig().getString("converter.channel_group", "");

        List<String> retList;
        try
        {
            retList = JdbcQueryHelper.query(conn, GROUP_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, channel.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ChannelGroups faild!");
            throw new DMCConverterException("0002",e);
        }

        // Same rule as areas: an empty result leaves userGroupIds unset, and the ids are sorted as
        // strings, not numbers.
        if (!retList.isEmpty())
        {
            Collections.sort(retList);
            channel.setUserGroupIds(retList.toArray(new String[retList.size()]));
        }

        log.debug("Exit func[ChannelConverter.fillChannelGroups]");
    }

    /**
     * set the basic poster info
     * 
     * @param conn conn
     * @param channel channel
     */
    private void fillChannelPosters(Connection conn, final Channel channel)
    {
        log.debug("Enter func[ChannelConverter.fillChannelPosters]:");

        String sql = getConfig().getString("converter.channel_poster", "");

        Map<String, Map<String, List<String>>> ret;
        try
        {
            // singleQuery returns one nested map built by POSTER_RELA_CONVERTER rather than a list
            // of rows; the whole map is stored on the channel as it is.
            ret = JdbcQueryHelper.singleQuery(conn, POSTER_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, channel.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ChannelPosters faild!");
            throw new DMCConverterException("0002",e);
        }
        
        // Posters are set only when the map has at least one entry.
        if (!ret.isEmpty())
        {
            channel.setPosters(ret);
        }

        log.debug("Exit func[ChannelConverter.fillChannelPosters]");
    }
    
    /**
     * get the basic channel service ids
     * 
     * @param conn Connection
     * @param channel channel
     */
    private void fillChannelServices(Connection conn, final Channel channel)
    {
        log.debug("Enter func[ChannelConverter.fillChannelServices]:");

        String sql = getConfig().getString("converter.channel_service", "");
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, SERVICE_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, channel.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ChannelServices faild!");
            throw new DMCConverterException("0002",e);
        }

        // Unlike areas and groups, service ids are not sorted and keep the order the query returns
        // them in.
        if (!retList.isEmpty())
        {
            channel.setServiceIds(retList.toArray(new String[retList.size()]));
        }

        log.debug("Exit func:[ChannelConverter.fillChannelServices]");
    }
    
    /**
     * get the channel logo info
     * 
     * @param conn Connection
     * @param channel Channel
     */
    private void fillChannelLogoInfos(Connection conn, final Channel channel)
    {
        log.debug("Enter func[ChannelConverter.fillChannelLogoInfos]:");

        String sql = getConfig().getString("converter.channel_logos", "");
        List<ChannelLogo> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, CHANNEL_LOGO_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, channel.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ChannelLogoinfos faild!");
            throw new DMCConverterException("0002",e);
        }

        // Logos keep query order and are set only when at least one row came back.
        if (!retList.isEmpty())
        {
            channel.setLogos(retList.toArray(new ChannelLogo[retList.size()]));
        }
        log.debug("Exit func:[ChannelConverter.fillChannelLogoInfos]");
    }

    /**
     * get the basic channel category id
     * 
     * @param conn Connection
     * @param channel channel
     */
    private void fillChannelCategory(Connection conn, final Channel channel)
    {
        log.debug("Enter func[ChannelConverter.fillChannelCategory]:");

        String sql = getConfig().getString("converter.channel_publish", "");

        List<PublishRelation> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, CATEGORY_RELA_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, channel.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query Channel publish relation faild!");
            throw new DMCConverterException("0002",e);
        }

        // pblFlag becomes 1 only when the channel has at least one publish relation; with none,
        // both the relations and the flag are left untouched.
        if (!retList.isEmpty())
        {
            channel.setPublishRelations(retList.toArray(new PublishRelation[retList.size()]));
            channel.setPblFlag(1);
        }
        
        log.debug("Exit func:[ChannelConverter.fillChannelCategory]");
    }
    
    /**
     * set the basic week channel
     * @param conn
     * @param channel
     */
    private void fillWeekTop(Connection conn, final Channel channel)
    {
        // Runs the weekly query through the static CONVERTER_CHANNEL_TOPWEEK, which writes into a
        // channel it holds instead of returning one, so the value singleQuery returns is ignored.
        if (log.isDebugEnable())
        {
            log.debug("Enter func [fillWeekTop]");
        }
        
        String sql = getConfig().getString("converter.channel_topweek", "");
        try
        {
        JdbcQueryHelper.singleQuery(conn, CONVERTER_CHANNEL_TOPWEEK, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // The target channel is handed to the converter inside the parameter setter,
                    // before the statement runs, because the converter's convert method reads it
                    // back with get() when rows arrive.
                    CONVERTER_CHANNEL_TOPWEEK.set(channel);
                    // The id is parsed with Integer.parseInt; a non-numeric content id throws
                    // NumberFormatException, which the catch below wraps in DMCConverterException.
                    stmt.setInt(1, Integer.parseInt(channel.getContentId()));
                }
            });
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func [fillWeekTop]");
        }
        
        return;
        }
        catch (Exception e)
        {
            log.error("[Exception]:fillWeekTop faild!");
            throw new DMCConverterException("0002",e);
        }
    }
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        log.debug("Enter func[ChannelConverter.getAllId]:");
        // The all-ids query takes no parameters, so the setter below binds nothing.
        String sql = getConfig().getString("converter.channel_id", "");

        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, CHANNELID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // nothing to do anyway
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query ChannelIds faild!");
            throw new DMCConverterException("0002",e);
        }
        
        log.debug("Exit func[ChannelConverter.getAllId]");
        // No rows yields null, not an empty set, so callers must check for null; duplicate ids
        // collapse in the HashSet and query order is lost.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }
    
    @Override
    public List<Channel> load(final List<String> idList, Connection conn)
    {
        log.debug("Enter func[ChannelConverter.load]:");
        List<Channel> channels = new ArrayList<Channel>();
        // A null id list returns null, while an empty list still loads the system parameter and
        // then returns an empty list.
        if (idList == null)
        {
            return null;
        }
        // The system parameter record is fetched under the id systemparam, and the first entry's
        // arrange-channel flag goes into static Channel state that every Channel shares. An empty
        // result makes get(0) throw IndexOutOfBoundsException.
        List<SystemParam> systemParams = getSystemParamConverter().load(
                Arrays.asList(new String[]{"systemparam"}), conn);
        SystemParam systemParam = systemParams.get(0);
        Channel.setIsArrangeChannel(systemParam.getIsArrangeChannel());
        for (String id : idList)
        {
            // Ids with no base row are skipped, so the result can be shorter than idList; each
            // found channel costs one base query plus one query per fill step below, all on the
            // same connection.
            Channel record = convert2Channel(id, conn);
            if (record != null)
            {
                // The fill steps rely on the content id set by convert2Channel; any step that
                // fails throws DMCConverterException and aborts the whole load, so no partial list
                // is returned.
                fillChannelAreas(conn, record);
                fillChannelGroups(conn, record);
                fillChannelServices(conn, record);
                fillChannelPosters(conn, record);
                fillChannelCategory(conn, record);
                fillLayoutContentRelation(conn, record);
                fillChannelMediaFiles(conn, record);
                // The mixed-content SQL is looked up here and passed to the inherited
                // fillMixedContent as an argument.
                String sql = getConfig().getString("converter.channel_contentIndexs", "");
                fillMixedContent(conn, record, sql);
                fillChannelLogoInfos(conn, record);
                fillWeekTop(conn, record);
                channels.add(record);
            }
            
        }
        log.debug("Exit func[ChannelConverter.load]");
        return channels;
    }
    
    /**
     * convert a ResultSet one-line data to a channellogo entity
     */
    protected static final JdbcQueryHelper.ObjectConverter<ChannelLogo> SINGLE_CHANNEL_LOGO_CONVERTER = new JdbcQueryHelper.ObjectConverter<ChannelLogo>()
    {
        // Maps one logo row without moving the cursor. Integer columns such as size, position and
        // times read as 0 when NULL.
        @Override
        public ChannelLogo convert(ResultSet rs) throws SQLException
        {
            ChannelLogo logo = new ChannelLogo();
            logo.setUrl(rs.getString("LogoURL"));
            logo.setWidth(rs.getInt("LogoWidth"));
            logo.setHeight(rs.getInt("LogoHeight"));
            logo.setLocationX(rs.getInt("LogoLocationX"));
            logo.setLocationY(rs.getInt("LogoLocationY"));
            logo.setShowTime(rs.getInt("LogoShowTime"));
            logo.setHideTime(rs.getInt("LogoHideTime"));
            logo.setBeginTime(rs.getInt("LogoBeginTime"));
            
            String bizDomains = rs.getString("bizDomains");
            // A NULL bizDomains leaves the logo's domains unset; otherwise "x,y" becomes
            // {"x","y"}.
            if (null != bizDomains)
            {
                logo.setBizDomains(bizDomains.split(","));
            }
            return logo;
        }
    };
    
    /**
     * List-producing wrapper used by the per-id logo query; the batch path calls
     * SINGLE_CHANNEL_LOGO_CONVERTER directly per row.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ChannelLogo> CHANNEL_LOGO_CONVERTER = queryConverter(SINGLE_CHANNEL_LOGO_CONVERTER);
    
    /**
     * Maps one media-file row without moving the cursor; used by the per-id query through
     * CHANNEL_MEDIAFILE_CONVERTER and by the grouping loop in fatchChannelMediaFiles.
     */
    protected static final JdbcQueryHelper.ObjectConverter<ChannelMediaFile> SINGLE_CHANNEL_MEDIAFILE_CONVERTER = new JdbcQueryHelper.ObjectConverter<ChannelMediaFile>()
    {
        @Override
        public ChannelMediaFile convert(ResultSet rs) throws SQLException
        {
            ChannelMediaFile channelMediaFile = new ChannelMediaFile();
            
            channelMediaFile.setMediaID(rs.getString("mediaID"));
            channelMediaFile.setMediaCode(rs.getString("mediaCode"));
            
            String bizDomains = rs.getString("bizDomains");
            // A NULL bizDomains leaves the media file's domains unset instead of failing the
            // split.
            if (null != bizDomains)
            {
                channelMediaFile.setBizDomains(bizDomains.split(","));
            }
            channelMediaFile.setChannelUrl(rs.getString("channelUrl"));
            
            channelMediaFile.setBroadcastType(rs.getInt("broadcastType"));
            channelMediaFile.setSpID(rs.getString("spID"));
            channelMediaFile.setResolution(rs.getString("resolution"));
            channelMediaFile.setDefinition(rs.getInt("definition"));
            channelMediaFile.setServerIP(rs.getString("serverIP"));
            channelMediaFile.setServerPort(rs.getInt("serverPort"));
            channelMediaFile.setBitRate(rs.getInt("bitRate"));
            channelMediaFile.setChannelFECPort(rs.getInt("ChannelFECPort"));
            channelMediaFile.setIsFCC(rs.getInt("isFCC"));
            channelMediaFile.setIsRET(rs.getInt("isRET"));
            channelMediaFile.setIpv6MulticastIP(rs.getString("ipv6MulticastIP"));
            channelMediaFile.setIpv6MulticastPort(rs.getInt("ipv6MulticastPort"));
            channelMediaFile.setIpv6IGMPv3SourceIP(rs.getString("ipv6IGMPv3SourceIP"));
            channelMediaFile.setVideoType(rs.getString("videoType"));
            channelMediaFile.setBtvType(rs.getInt("btvType"));
            channelMediaFile.setCmsId(rs.getString("cmsid"));
            
            return channelMediaFile;
        }
    };
    
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<ChannelMediaFile> CHANNEL_MEDIAFILE_CONVERTER = queryConverter(SINGLE_CHANNEL_MEDIAFILE_CONVERTER);
    
    /**
     * Holds its target Channel through set and get instead of building one: fillWeekTop sets it
     * before the query runs, and convert copies pre_week into it. The field is static, so every
     * fillWeekTop call uses this single converter instance.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Channel> CONVERTER_CHANNEL_TOPWEEK = new JdbcQueryHelper.ObjectConverter.DefaultConverter<Channel>()
    {

        @Override
        public Channel convert(ResultSet rs) throws SQLException
        {
            // Advances the cursor itself with a single rs.next() call; with no row, preWeek is
            // left unchanged. It returns null because its result is written into the held channel.
            if (rs.next())
            {
                String pre_week = rs.getString("pre_week");
                this.get().setPreWeek(pre_week);
            }
            
            return null;
        }
    };
    
    /**
     * set the channel mediaFile 
     * @param conn
     * @param channel
     */
    private void fillChannelMediaFiles(Connection conn, final Channel channel)
    {
        // Per-id media file query bound by the string content id; an empty result leaves
        // channelMediaFiles unset.
        log.debug("Enter func[ChannelConverter.fillChannelMediaFiles]:");
        String sql = getConfig().getString("converter.channel_mediafiles", "");
        List<ChannelMediaFile> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, CHANNEL_MEDIAFILE_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, channel.getContentId());
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query Channel media file faild!");
            throw new DMCConverterException("0002",e);
        }

        if (!retList.isEmpty())
        {
            channel.setChannelMediaFiles(retList.toArray(new ChannelMediaFile[retList.size()]));
        }
        log.debug("Exit func:[ChannelConverter.fillChannelMediaFiles]");
    }
    
    /**
     * batch fetch channel data of the given range and pass each channel to the callback
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<Channel, X> callback)
            throws SQLException, X
    {
        // Same system parameter step as load, so the static arrange-channel flag is refreshed at
        // the start of each batch.
        List<SystemParam> systemParams = getSystemParamConverter().load(
                Arrays.asList(new String[]{"systemparam"}), conn);
        SystemParam systemParam = systemParams.get(0);
        Channel.setIsArrangeChannel(systemParam.getIsArrangeChannel());
        
        // channelMap is keyed by entity id and shared by every step below; fatchChannels must run
        // first because the later steps look channels up in this map.
        final Map<String, Channel> channelMap = new HashMap<String, Channel>();

        this.fatchChannels(conn, range, channelMap);

        this.fatchChannelAreas(conn, range, channelMap);

        this.fatchChannelGroups(conn, range, channelMap);

        this.fatchChannelServices(conn, range, channelMap);

        this.fatchChannelPosters(conn, range, channelMap);

        this.fatchChannelCategory(conn, range, channelMap);
               
        this.fatchLayoutContentRelation(conn, range, channelMap);
        
        this.fatchChannelMediaFiles(conn, range, channelMap);

        this.fatchMixedContent(conn, range, channelMap);
        
        this.fatchChannelLogoInfos(conn, range, channelMap);
        
        this.fatchWeekTop(conn, range, channelMap);
        
        // Callbacks run only after every relation step has finished, in HashMap order, so callers
        // receive filled channels but in no id order. A step that throws does so before any
        // callback runs.
        for (Channel channel : channelMap.values())
        {
            callback.doWithEntity(channel);
        }
    }
    
    /**
     * get the id zone of channels
     * 
     * @return Zone
     * @throws SQLException 
     */
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.channel_zone", "");
        // Delegates to the inherited getIdZoneBySql with the configured zone SQL for channel ids.
        return super.getIdZoneBySql(conn, sql);
    }
    
    private void fatchChannels(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        // Feeds each row through SINGLE_CHANNEL_CONVERTER via the inherited fatchEntities; null
        // results are skipped, and a repeated entity id overwrites the earlier channel in the map.
        String sql = getConfig().getString("converter.channel_fatch", "");

        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<Channel, RuntimeException>()
        {

            @Override
            public void doWithEntity(Channel channel) throws RuntimeException
            {
                if (null != channel)
                {
                    channelMap.put(channel.getEntityId(), channel);
                }
            }
        }, SINGLE_CHANNEL_CONVERTER);
    }
    
    private void fatchChannelAreas(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        String sql = getConfig().getString("converter.channel_area_fatch", "");
        // The area, group, service, poster, publish and layout steps each look up their own range
        // SQL key and pass it with channelMap to an inherited helper.
        fatchContentAreas(conn, sql, range, channelMap);
    }

    private void fatchChannelGroups(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        String sql = getConfig().getString("converter.channel_group_fatch", "");
        fatchContentGroups(conn, sql, range, channelMap);
    }
    
    private void fatchChannelServices(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        String sql =  getConfig().getString("converter.channel_service_fatch", "");

        fatchContentServices(conn, sql, range, channelMap);
    }
    
    private void fatchChannelPosters(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        String sql = getConfig().getString("converter.channel_poster_fatch", "");

        fatchContentPosters(conn, sql, range, channelMap);
    }
    
    
    private void fatchChannelCategory(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        String sql = getConfig().getString("converter.channel_publish_fatch", "");
        
        fatchContentPublishRelations(conn, sql, range, channelMap);
    }

    
    private void fatchLayoutContentRelation(Connection conn, Zone.Range range, Map<String, Channel> channelMap) throws SQLException
    {
        
        String sql = getConfig().getString("converter.channel_layout_fatch", "");
        
        fatchContentLayouts(conn, sql, range, channelMap);
    }
    
    private void fatchChannelMediaFiles(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        
        // Rows are grouped per channel id first, so each channel's media file array is set once
        // with all of its files.
        final Map<String, List<ChannelMediaFile>> mediaFileMap = new HashMap<String, List<ChannelMediaFile>>();
        
        String sql = getConfig().getString("converter.channel_mediafiles_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
        {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException
            {
                while (rs.next())
                {
                    // The channelid column must match the entity ids used as channelMap keys; rows
                    // whose id is not in the map are dropped in the loop below.
                    String channelid = rs.getString("channelid");
                    
                    List<ChannelMediaFile> mediaList = mediaFileMap.get(channelid);
                    if (null == mediaList)
                    {
                        mediaList = new ArrayList<ChannelMediaFile>();
                        mediaFileMap.put(channelid, mediaList);
                    }
                    
                    // The single-row converter reads the current row without advancing, so this
                    // while loop alone moves the cursor.
                    mediaList.add(SINGLE_CHANNEL_MEDIAFILE_CONVERTER.convert(rs));
                }
                
                return null;
            }
        });
        
        for (Map.Entry<String, List<ChannelMediaFile>> entry : mediaFileMap.entrySet())
        {
            List<ChannelMediaFile> mediaList = entry.getValue();
            Channel channel = channelMap.get(entry.getKey());
            
            // Lists in mediaFileMap always hold at least one element, because one is added right
            // after each list is created.
            if (null != mediaList && null != channel)
            {
                channel.setChannelMediaFiles(mediaList.toArray(new ChannelMediaFile[mediaList.size()]));
            }
        }
    }
    
    private void fatchMixedContent(Connection conn, Zone.Range range, Map<String, Channel> channelMap) throws SQLException
    {

        String sql = getConfig().getString("converter.channel_contentIndexs_fatch", "");
        
        fatchContentMixedRelations(conn, sql, range, channelMap);
    }
    
    private void fatchChannelLogoInfos(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        final Map<String,List<ChannelLogo>> logoMap = new HashMap<String,List<ChannelLogo>>();
        String sql = getConfig().getString("converter.channel_logos_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
        {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException
            {
                while (rs.next())
                {
                    // Grouped by channelid like media files; channels that get no logo rows keep
                    // whatever logos value they already had.
                    String channelid = rs.getString("channelid");
                    
                    List<ChannelLogo> logoList = logoMap.get(channelid);
                    
                    if (null == logoList)
                    {
                        logoList = new ArrayList<ChannelLogo>();
                        logoMap.put(channelid, logoList);
                    }
                    
                    logoList.add(SINGLE_CHANNEL_LOGO_CONVERTER.convert(rs));
                }
                
                return null;
            }
        });
        
        for (Map.Entry<String,List<ChannelLogo>> entry : logoMap.entrySet())
        {
            List<ChannelLogo> logoList = entry.getValue();
            Channel channel = channelMap.get(entry.getKey());
            
            if (null != logoList && null != channel && !logoList.isEmpty())
            {
                channel.setLogos(logoList.toArray(new ChannelLogo[logoList.size()]));
            }
        }
    }
    
    /**
     * set channels topweek attribute
     * @param conn
     * @param range
     * @param channelMap
     */
    private void fatchWeekTop(Connection conn, Zone.Range range, final Map<String, Channel> channelMap) throws SQLException
    {
        String sql = getConfig().getString("converter.channel_topweek_fatch", "");
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
        {
            

            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException
            {
                // pre_week is written straight onto the channel, so when a channel has several
                // rows the last one wins, whereas CONVERTER_CHANNEL_TOPWEEK calls rs.next() only
                // once.
                while (rs.next())
                {
                    String channelId = rs.getString("channelid");
                    
                    Channel channel = channelMap.get(channelId);
                    if (null != channel)
                    {
                        channel.setPreWeek(rs.getString("pre_week"));
                    }
                }
                return null;
            }
        });
    }
}
