/*
 * Loads EPG template rows into EpgTemplate beans, either one at a time by template name, as a bulk
 * fetch of EpgDefaultTemplate beans, or as a set of all template names. A single row mapper fills
 * every template field and turns a blank terminal type or STB version into "-1". The fetch path
 * wraps that mapper so each template also gets an SSP id, falling back to a default that is read
 * once before the fetch starts. Every SQL statement comes from configuration keys under
 * "converter.epgtemplate", each with an empty-string default.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EpgDefaultTemplate;
import com.huawei.iptvmw.facade.bean.info.EpgTemplate;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.springframework.util.StringUtils;

public class EpgTemplateConverter extends EpgDefaultTemplateConverter
{   
    /**
     * Maps the current row to an EpgTemplate without moving the cursor. The integer columns use
     * ResultSet.getInt, which yields 0 for SQL NULL, so a NULL resolutionid ends up as the mobile
     * pixel string "0".
     */
    private static final JdbcQueryHelper.ObjectConverter<EpgTemplate> SINGLE_EPGTEMPLATE_CONVERTER = new JdbcQueryHelper.ObjectConverter<EpgTemplate>()
    {
        @Override
        public EpgTemplate convert(ResultSet rs) throws SQLException
        {
            EpgTemplate tempate = new EpgTemplate();
            tempate.setAreaId(rs.getInt("areaID"));
            tempate.setTerminalType(rs.getString("terminalType"));
            String terminalType = tempate.getTerminalType();
            // A null, empty or whitespace-only terminal type is stored as "-1"; for example "  "
            // trims to "" and becomes "-1". The STB version below follows the same rule.
            if(terminalType == null || "".equals(terminalType.trim()))
            {
                tempate.setTerminalType("-1");
            }
            tempate.setStbVersion(rs.getString("stbVersion"));
            String stbVersion = tempate.getStbVersion();
            if(stbVersion == null || "".equals(stbVersion.trim()))
            {
                tempate.setStbVersion("-1");
            }
            tempate.setTemplatealias1(rs.getString("Templatealias1"));
            tempate.setTemplatealias2(rs.getString("Templatealias2"));
            tempate.setTemplatedes1(rs.getString("Templatedes1"));
            tempate.setTemplatedes2(rs.getString("Templatedes2"));
            tempate.setTemplateName(rs.getString("templateName"));
            tempate.setTemplatestate(rs.getInt("templatestate"));
            tempate.setTemplatetype(rs.getInt("templatetype"));
            tempate.setTemplateversion(rs.getString("templateversion"));
            tempate.setUserGroupId(rs.getString("USERGROUPID"));
            tempate.setPackageId(rs.getString("productpackageid"));
            tempate.setSetId(rs.getString("setid"));
            tempate.setBizDomain(rs.getString("bizdomain"));
            tempate.setMobilePixel(String.valueOf(rs.getInt("resolutionid")));
            return tempate;
        }
    };
    
    /**
     * Adapts the row mapper for the JdbcQueryHelper.singleQuery call in converter2EpgTemplate.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<EpgTemplate> EPGTEMPLATE_ALL_CONVERTER = singleQueryConverter(SINGLE_EPGTEMPLATE_CONVERTER);
    
    /**
     * Maps a row to its templateName only; getAllId uses it to collect the ids.
     */
    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> EPGTEMPLATE_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>()
            {
                @Override
                public String convert(ResultSet rs)
                        throws SQLException
                {
                    String id = rs.getString("templateName");
                    return id;
                }
            };
    private static XtvLogger log = XtvLoggerFactory.getLogger(EpgTemplateConverter.class);
    
    @Override
    protected Object converter2EpgTemplate(final String id, Connection conn)
    {
        if(log.isDebugEnable())
        {
            log.debug("Enter func [converter2EpgTemplate]");
        }
        
        String sql = getConfig().getString("converter.epgtemplate", "");
        try
        {
            EpgTemplate tempLate = JdbcQueryHelper.singleQuery(conn,
                    EPGTEMPLATE_ALL_CONVERTER,
                    sql,
                    new JdbcQueryHelper.ParameterSetter()
                    {
                        
                        @Override
                        public void setParameter(PreparedStatement stmt)
                                throws SQLException
                        {
                            // Incrementing from zero makes the bound index 1, the first JDBC
                            // parameter position.
                            int index = 0;
                            index++;
                            stmt.setString(index, id);
                        }
                    });
            
            if(log.isDebugEnable())
            {
                log.debug("Exit func [converter2EpgTemplate]");
            }
            return tempLate;
        }
        catch(Exception e)
        {
            log.error("[Exception]:converter2EpgTemplate faild!");
            throw new DMCConverterException("0018", e);
        }
    }
    
    @Override
    public Set<String> getAllId(Connection conn)
    {
        String sql = getConfig().getString("converter.epgtemplate_id", "");
        // A template is identified by its name, so the ids come from this class's own id converter.
        return getAllIdByQuerySQL(conn, sql, EPGTEMPLATE_ID_CONVERTER);
    }
    
    /**
     * Builds a row mapper that closes over the SSP default resolved by fatch. The EpgTemplate from
     * the shared mapper is returned as an EpgDefaultTemplate, with its SSP id added on top.
     */
    private JdbcQueryHelper.ObjectConverter<EpgDefaultTemplate> getEpgTemplateConverter(final String defaultSspid)
    {
        return new JdbcQueryHelper.ObjectConverter<EpgDefaultTemplate>()
        {
            
            @Override
            public EpgDefaultTemplate convert(ResultSet rs)
                    throws SQLException
            {
                String sspId = rs.getString("sspid");
                EpgDefaultTemplate template = SINGLE_EPGTEMPLATE_CONVERTER.convert(rs);
                // StringUtils.hasText is false for null, "" and whitespace-only values, so rows
                // such as sspid "   " receive defaultSspid instead.
                if(StringUtils.hasText(sspId))
                {
                    template.setSspId(sspId);
                }
                else
                {
                    template.setSspId(defaultSspid);
                }
                return template;
            }
        };
    }
    
    @Override
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<EpgDefaultTemplate, X> callback)
            throws SQLException, X
    {
        String defaultSspid = getDefaultSspid(conn);
        String sql = getConfig().getString("converter.epgtemplate_fatch", "");
        fatchEntities(conn, sql, (JdbcTemplate.ParameterFeeder)null, callback, getEpgTemplateConverter(defaultSspid));
    }
    
    @Override
    public Zone getIdZone(Connection conn)
            throws SQLException
    {
        String sql = getConfig().getString("converter.epgtemplate_zone", "");
        return JdbcTemplate.execute(conn,
                sql,
                null,
                new JdbcTemplate.ResultSetCallback<Zone, RuntimeException>()
                {
                    @Override
                    public Zone doWithResultSet(ResultSet rs)
                            throws SQLException
                    {
                        if(rs.next())
                        {
                            return new Zone(rs.getInt(1));
                        }
                        return null;
                    }
                });
    }
    
}
