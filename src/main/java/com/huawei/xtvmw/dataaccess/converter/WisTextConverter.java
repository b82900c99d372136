/*
 * Turns database rows into WisText records, either in bulk for an id range or one id at a time,
 * and gives each record its pictures and a search copy of its content with HTML tags stripped. The
 * bulk path, fatch, collects texts into a map keyed by id. It then groups picture rows by content
 * id and attaches them, fills the search content, and only after that passes each text to the
 * callback. The per-id path, load, runs one text query and one picture query for each id. All SQL
 * comes from configuration keys.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.WisPicture;
import com.huawei.iptvmw.facade.bean.info.WisText;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WisText Converter [转换数据库记录到 wistext结构]
 * 
 */
public class WisTextConverter extends Converter<WisText>
{

    private static XtvLogger log = XtvLoggerFactory.getLogger(WisTextConverter.class);

    /**
     * Maps one row to a WisText. The content CLOB is read fully into a string first, and a null
     * CLOB leaves the content as the empty string. fatchWisTexts uses this converter directly, and
     * WISTEXT_CONVERTER wraps it for the per-id query.
     */
    private static final com.huawei.xtvmw.dataaccess.JdbcQueryHelper.ObjectConverter<WisText> SINGLE_WISTEXT_CONVERTER = new com.huawei.xtvmw.dataaccess.JdbcQueryHelper.ObjectConverter<WisText>()
    {
        @Override
        public WisText convert(ResultSet rs) throws SQLException
        {
            Clob clob = rs.getClob("content");
            String content = "";
            if (null != clob) try
            {
                Reader inStreamDoc = clob.getCharacterStream();
                // The buffer is sized to the CLOB's character length. A single read may return
                // fewer characters than asked for, so the loop keeps reading until the buffer is
                // full or the stream reports -1.
                char[] tempDoc = new char[(int) clob.length()];
                int offset = 0;
                int read;
                while (offset < tempDoc.length
                        && (read = inStreamDoc.read(tempDoc, offset, tempDoc.length - offset)) != -1)
                {
                    offset += read;
                }
                inStreamDoc.close();
                // Only the first offset characters are used, so a stream that ends early gives a
                // shorter string instead of trailing NUL characters.
                content = new String(tempDoc, 0, offset);
            }
            catch (IOException e)
            {
                log.error("[Exception]:get blob content faild!");
                // Only an IOException from reading the CLOB is wrapped here, with code "0058". A
                // SQLException from getClob propagates unchanged.
                throw new DMCConverterException("0058", e);
            }
            WisText wisTextRecord = new WisText();

            wisTextRecord.setId(rs.getString("id"));
            wisTextRecord.setName(rs.getString("name"));
            // The type column is parsed with Integer.valueOf, so a null or non-numeric value
            // throws NumberFormatException out of convert.
            wisTextRecord.setType(Integer.valueOf(rs.getString("type")));
            wisTextRecord.setOrgId(rs.getString("org_id"));
            wisTextRecord.setIssueId(rs.getString("issue_id"));
            wisTextRecord.setIssueName(rs.getString("issue_name"));
            wisTextRecord.setStartDateTime(rs.getString("start_date_time"));
            wisTextRecord.setCreateDateTime(rs.getString("create_date_time"));
            wisTextRecord.setAuthor(rs.getString("author"));
            wisTextRecord.setContent(content);
            wisTextRecord.setMessageOrigin(rs.getString("message_origin"));
            wisTextRecord.setCateId(rs.getString("cateid"));
            wisTextRecord.setCelerityOrientation(rs.getString("celerity_orientation"));
            // sequence is parsed the same way as type and fails the same way on null or
            // non-numeric text.
            wisTextRecord.setSequence(Integer.valueOf(rs.getString("sequence")));
            wisTextRecord.setModifier(rs.getString("modifier"));
            wisTextRecord.setModifyDateTime(rs.getString("modify_date_time"));

            return wisTextRecord;
        }
    };

    /**
     * Maps one picture row to a WisPicture. It does not read content_id; getPictureMap reads that
     * column itself to group the rows. This field is package-visible, and getPictureMap calls it
     * once per row.
     */
    final static com.huawei.xtvmw.dataaccess.JdbcQueryHelper.ObjectConverter<WisPicture> SINGLE_PICTUREFILE_CONVETER =
            new com.huawei.xtvmw.dataaccess.JdbcQueryHelper.ObjectConverter<WisPicture>()
            {
                @Override
                public WisPicture convert(ResultSet rs) throws SQLException
                {
                    WisPicture pictureFile = new WisPicture();

                    pictureFile.setPictureId(rs.getString("id"));
                    pictureFile.setName(rs.getString("name"));
                    pictureFile.setAccessUrl(rs.getString("access_url"));
                    pictureFile.setPictureOrigin(rs.getString("picture_origin"));
                    pictureFile.setRemoteUrl(rs.getString("remote_url"));
                    pictureFile.setCreator(rs.getString("creator"));
                    pictureFile.setCreateDateTime(rs.getString("create_date_time"));
                    pictureFile.setModifyer(rs.getString("modifier"));
                    pictureFile.setModifyerDateTime(rs.getString("modify_date_time"));

                    return pictureFile;
                }
            };

    /**
     * These are built by queryConverter from the single-row converters. fillWisPictureFiles and
     * conver2WisText pass them to JdbcQueryHelper.query.
     */
    private static final com.huawei.xtvmw.dataaccess.JdbcQueryHelper.ObjectConverter.DefaultConverter<WisPicture> TEXT_PICTUREFILE_CONVETER =
            queryConverter(SINGLE_PICTUREFILE_CONVETER);

    private static final com.huawei.xtvmw.dataaccess.JdbcQueryHelper.ObjectConverter.DefaultConverter<WisText> WISTEXT_CONVERTER =
            queryConverter(SINGLE_WISTEXT_CONVERTER);

    private static final com.huawei.xtvmw.dataaccess.JdbcQueryHelper.ObjectConverter.DefaultConverter<String> WISTEXTID_CONVERTER = getIdConverter();

    /**
     * The steps must run in this order. Pictures attach only to texts already in the map, and the
     * search content is derived from the loaded content. The callback sees the texts in HashMap
     * order, not in the order the query returned them, and a failure in any step stops the
     * callback from being called at all.
     */
    @Override
    public <X extends Exception> void fatch(Connection conn, final Zone.Range range,
            final DataConverter.FatchCallback<WisText, X> callback)
            throws SQLException, X
    {
        final Map<String, WisText> wisTextMap = new HashMap<String, WisText>();
        fatchWisTexts(conn, range, wisTextMap);
        fatchWisPictureFiles(conn, range, wisTextMap);
        fatchWisSearchContent(wisTextMap);
        for (WisText wisText : wisTextMap.values())
        {
            callback.doWithEntity(wisText);
        }
    }

    /**
     * Loads the texts for the range under converter.wistext_fatch and keys them by id. If the same
     * id appears twice, the later row replaces the earlier one.
     */
    private void fatchWisTexts(Connection conn, final Zone.Range range, final Map<String, WisText> wisTextMap)
            throws SQLException
    {

        String sql = getConfig().getString("converter.wistext_fatch", "");

        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<WisText, RuntimeException>()
        {
            @Override
            public void doWithEntity(WisText wisText) throws RuntimeException
            {
                wisTextMap.put(wisText.getId(), wisText);
            }

        }, SINGLE_WISTEXT_CONVERTER);
    }

    /**
     * Groups every picture row for the range by its content_id, keeping row order within each
     * list. For example, rows (c1,p1), (c2,p2), (c1,p3) give {c1:[p1,p3], c2:[p2]}.
     */
    static Map<String, List<WisPicture>> getPictureMap(Connection conn, final Zone.Range range, String pictureSQL)
            throws SQLException
    {
        final Map<String, List<WisPicture>> pictureMap = new HashMap<String, List<WisPicture>>();
        fatchEntities(conn, pictureSQL, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>()
        {
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException
            {

                // The callback receives the whole result set and walks it itself. It returns null
                // because only the filled pictureMap matters.
                while (rs.next())
                {
                    String contentid = rs.getString("content_id");
                    List<WisPicture> pictureList = pictureMap.get(contentid);
                    if (null == pictureList)
                    {
                        pictureList = new ArrayList<WisPicture>();
                        pictureMap.put(contentid, pictureList);
                    }
                    pictureList.add(SINGLE_PICTUREFILE_CONVETER.convert(rs));
                }
                return null;
            }
        });
        return pictureMap;
    }

    /**
     * Attaches each grouped picture list to the text with the same id. Texts without pictures are
     * left untouched.
     */
    private void fatchWisPictureFiles(Connection conn, final Zone.Range range, final Map<String, WisText> wisTextMap)
            throws SQLException
    {
        String sql = getConfig().getString("converter.text_wispicture_fatch", "");

        final Map<String, List<WisPicture>> pictureMap = getPictureMap(conn, range, sql);

        for (Map.Entry<String, List<WisPicture>> entry : pictureMap.entrySet())
        {
            List<WisPicture> pictureList = entry.getValue();
            WisText wisText = wisTextMap.get(entry.getKey());
            // Groups whose content id matches no text loaded for this range are skipped.
            if (null != pictureList && !pictureList.isEmpty() && null != wisText)
            {
                wisText.setWisPicture(pictureList.toArray(new WisPicture[pictureList.size()]));
            }
        }
    }

    /**
     * Any failure, not only a SQLException, is wrapped as DMCConverterException "0058".
     */
    @Override
    public Set<String> getAllId(Connection conn)
    {
        log.debug("Enter func[WisTextConvert.getAllId]:");
        String sql = getConfig().getString("converter.wistext_id", "");
        List<String> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, WISTEXTID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    // the id query takes no parameters
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query WisTextConvertIds faild!");
            throw new DMCConverterException("0058", e);
        }
        log.debug("Exit func[WisTextConvert.getAllId]");
        // Returns null, not an empty set, when there are no ids. Duplicate ids collapse, so three
        // rows a, b, a give the set {a, b}.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
    }

    @Override
    public Zone getIdZone(Connection conn) throws SQLException
    {
        String sql = getConfig().getString("converter.wistext_zone", "");
        // The zone is computed by the inherited getIdZoneBySqlCalc from the SQL under
        // converter.wistext_zone.
        return getIdZoneBySqlCalc(conn, sql);
    }

    @Override
    public List<WisText> load(List<String> idList, Connection conn)
    {
        log.debug("Enter func[WisTextConverter.load]:");
        List<WisText> wisText = new ArrayList<WisText>();
        // A null id list returns null, while an empty list returns an empty list.
        if (idList == null)
        {
            return null;
        }

        for (String id : idList)
        {
            // An id with no matching row is skipped, so the result can be shorter than idList. The
            // order follows idList.
            WisText record = conver2WisText(id, conn);
            if (record != null)
            {
                fillWisPictureFiles(conn, record);
                fillWisSearchContent(record);
                wisText.add(record);
            }

        }

        return wisText;
    }

    /**
     * Loads the pictures of the given WisText and attaches them to it.
     * 
     * @param conn db connection
     * @param wisText the WisText to fill
     */
    private void fillWisPictureFiles(Connection conn, final WisText wisText)
    {
        if (log.isDebugEnable())
        {
            log.debug("Enter func [fillWisPictureFiles]");
        }
        // The picture SQL takes the text id as its only parameter.
        String sql = getConfig().getString("converter.text_wispicture", "");
        try
        {
            List<WisPicture> wisPictureList =
                    JdbcQueryHelper.query(conn, TEXT_PICTUREFILE_CONVETER, sql, new JdbcQueryHelper.ParameterSetter()
                    {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException
                        {
                            stmt.setString(1, wisText.getId());
                        }
                    });

            // When there are no pictures, setWisPicture is not called, so the record keeps
            // whatever picture value it already had.
            if (!wisPictureList.isEmpty())
            {
                wisText.setWisPicture(wisPictureList.toArray(new WisPicture[wisPictureList.size()]));

            }
            if (log.isDebugEnable())
            {
                log.debug("Exit func [fillWisPictureFiles]");
            }
        }
        catch (Exception e)
        {
            log.error("[Exception]:query WisPictures faild!");
            throw new DMCConverterException("0058", e);
        }
    }

    @Override
    public List<String> searchId(Criteria criteria, Connection conn)
    {
        // searching by criteria is not supported
        return null;
    }

    /**
     * Runs the converter.wistext query for one id and returns the first row, or null when nothing
     * matches. Any failure becomes DMCConverterException "0058".
     */
    private WisText conver2WisText(final String id, Connection conn)
    {
        log.debug("Enter func[WisTextConverter.conver2WisText]:");
        String sql = getConfig().getString("converter.wistext", "");
        List<WisText> retList = null;
        try
        {
            retList = JdbcQueryHelper.query(conn, WISTEXT_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter()
            {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, id);
                }
            });
        }
        catch (Exception e)
        {
            log.error("[Exception]:query WisText faild!");
            throw new DMCConverterException("0058", e);
        }
        log.debug("Exit func[WisTextConverter.conver2WisText]:");
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }

    /**
     * Fills the search content of every WisText in the map.
     * 
     * @param wisTextMap WisTexts by id
     */
    private void fatchWisSearchContent(Map<String, WisText> wisTextMap)
    {
        for (WisText wisText : wisTextMap.values())
        {
            fillWisSearchContent(wisText);
        }
    }

    /**
     * Sets the search content to the content without HTML tags.
     * 
     * @param wisText the WisText to fill
     */
    private void fillWisSearchContent(WisText wisText)
    {
        // Content set by SINGLE_WISTEXT_CONVERTER is never null, because a null CLOB gives the
        // empty string. This matters because Pattern.matcher would throw on null.
        String content = wisText.getContent();
        String searchContent = wipeHTMLTag(content);
        wisText.setSearchContent(searchContent);
    }

    /**
     * Replaces HTML tags with spaces.
     * 
     * @param srcString String
     * @return String
     */
    private String wipeHTMLTag(String srcString)
    {
        // The reluctant .+? removes each tag on its own, and DOTALL lets a tag span line breaks.
        // For example, "<p>Hi</p>" becomes " Hi ". The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("<.+?>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(srcString);
        return matcher.replaceAll(" ");
    }

}
