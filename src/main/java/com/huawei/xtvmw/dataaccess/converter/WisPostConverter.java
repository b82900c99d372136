/*
 * Loads posts into WisPost beans and attaches their pictures, with each SQL statement read from
 * configuration by key. fatch reads a zone range in two passes: posts first, into a map keyed by
 * post id, then the range's pictures, grouped by key and matched against that map. After both
 * passes it hands each post to a callback. load instead runs a post query and a picture query for
 * each requested id. Picture rows reuse WisTextConverter's row mapper and grouping helper. Query
 * failures in getAllId, load and picture filling are wrapped in DMCConverterException with code
 * "0059".
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.WisPicture;
import com.huawei.iptvmw.facade.bean.info.WisPost;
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

public class WisPostConverter extends Converter<WisPost>{
    private static XtvLogger log = XtvLoggerFactory.getLogger(WisPost.class);

    /**
     * Maps one row to a WisPost, reading the CLOB column "posts_contnet" in full into a string. A
     * null CLOB gives an empty content string.
     */
    private static final JdbcQueryHelper.ObjectConverter<WisPost> SINGLE_WISPOST_CONVERTER = new JdbcQueryHelper.ObjectConverter<WisPost>() {
        @Override
        public WisPost convert(ResultSet rs) throws SQLException {
        	Clob clob = rs.getClob("posts_contnet");
        	String posts_content = "";
        	if (clob != null) try {
				Reader inStreamDoc = clob.getCharacterStream();
				// The buffer is sized to the CLOB's reported length. Reads repeat until the buffer
				// is full or the stream ends, because one read may return fewer characters than
				// requested. For a length of 10, reads of 6 and then 4 bring offset to 10 and end
				// the loop.
				char[] tempDoc = new char[(int) clob.length()];
				// 读取全部内容
				int offset = 0;
				int count;
				while (offset < tempDoc.length
						&& (count = inStreamDoc.read(tempDoc, offset, tempDoc.length - offset)) != -1) {
					offset += count;
				}
				inStreamDoc.close();
			 
				// Uses offset rather than the buffer length, so a stream that ends early yields
				// only the characters actually read.
				posts_content =new String(tempDoc, 0, offset);
			} catch (IOException e) {
				log.error("[Exception]:get blob content faild!");
                // Only IOException from reading the stream is wrapped here. SQLException from
                // getClob or getCharacterStream leaves convert unchanged.
                throw new DMCConverterException( "0058", e);
			}
        	
        	
            WisPost wispostRecord = new WisPost();
            wispostRecord.setId(rs.getString("id"));
            wispostRecord.setName(rs.getString("name"));
            wispostRecord.setPostsType(rs.getString("posts_type"));
            wispostRecord.setPostsId(rs.getString("posts_id"));
            wispostRecord.setPostsContnet(posts_content);
            wispostRecord.setOrgId(rs.getString("org_id"));
            wispostRecord.setIssueId(rs.getString("issue_id"));
            wispostRecord.setIssueName(rs.getString("issue_name"));
            wispostRecord.setCreateDateTime(rs.getString("create_date_time"));
            wispostRecord.setCateid(rs.getString("cateid"));
            wispostRecord.setCelerityOrientation(rs.getString("celerity_orientation"));
            // A null or non-numeric sequence makes Integer.valueOf throw NumberFormatException.
            wispostRecord.setSequence(Integer.valueOf(rs.getString("sequence")));
            wispostRecord.setModifier(rs.getString("modifier"));
            wispostRecord.setModifyDateTime(rs.getString("modify_date_time"));
            return wispostRecord;
        }
    };
    
    /**
     * List-producing mapper for picture rows, used by the per-post picture query in
     * fillWisPictureFiles.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<WisPicture> POST_PICTUREFILE_CONVETER = queryConverter(WisTextConverter.SINGLE_PICTUREFILE_CONVETER);
    
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<WisPost> WISPOST_CONVERTER = queryConverter(SINGLE_WISPOST_CONVERTER);
    
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> WISPOSTID_CONVERTER = getIdConverter();
    
	/**
	 * The post pass must run before the picture pass, since pictures are attached only to posts
	 * already in the map. Callbacks come in HashMap order, and an exception from the callback
	 * stops the remaining deliveries.
	 */
	public <X extends Exception> void fatch(Connection conn, Zone.Range range,
			com.huawei.xtvmw.repository.DataConverter.FatchCallback<WisPost, X> callback)
			throws SQLException, X {
		final Map<String, WisPost> wisPostMap = new HashMap<String, WisPost>();
        // 一次查询出分片的全部数据
		fatchWisPosts(conn, range, wisPostMap);
        // 补充图片
		fatchWisPictureFiles(conn, range, wisPostMap);

        // 一个个返回,使用回调
        for (WisPost wisPost : wisPostMap.values()) {
            callback.doWithEntity(wisPost);
        }		
	}
	
    /**
     * Posts sharing an id overwrite each other in the map, so only the last one read is delivered.
     */
    private void fatchWisPosts(Connection conn, Zone.Range range,
			final Map<String, WisPost> wisPostMap) throws SQLException {
        String sql = getConfig().getString("converter.wispost_fatch", "");
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<WisPost, RuntimeException>() {
            @Override
            public void doWithEntity(WisPost wisPost) throws RuntimeException {
            	wisPostMap.put(wisPost.getId(), wisPost);
            }
        }, SINGLE_WISPOST_CONVERTER);
	}
    
	private void fatchWisPictureFiles(Connection conn, Zone.Range range,
			Map<String, WisPost> wisPostMap) throws SQLException {
        String sql = getConfig().getString("converter.text_wispicture_fatch", "");
        // Each map key is looked up as a post id. Pictures whose key matches no post in this range
        // are dropped, and null or empty lists leave the post's pictures unset.
        final Map<String, List<WisPicture>> pictureMap = WisTextConverter.getPictureMap(conn, range, sql);
        for (Map.Entry<String, List<WisPicture>> entry : pictureMap.entrySet()) {
            List<WisPicture> pictureList = entry.getValue();
            WisPost wisPost = wisPostMap.get(entry.getKey());
            if (null != pictureList && !pictureList.isEmpty() && null != wisPost) {
                wisPost.setWisPicture(pictureList.toArray(new WisPicture[pictureList.size()]));
            }
        }		
	}
    
	@Override
	public Set<String> getAllId(Connection conn) {
        log.debug("Enter func[WisPostConverter.getAllId]:");

        String sql = getConfig().getString("converter.wispost_id", "");
        List<String> retList;
        try {
            // No bind parameters are needed, so the setter is empty.
            retList = JdbcQueryHelper.query(conn, WISPOSTID_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }
                    });
        } catch (Exception e) {
            log.error("[Exception]:query WisPosts faild!");
            throw new DMCConverterException( "0059", e);
        }

        log.debug("Exit func[WisPostConverter.getAllId]");
        // Returns null rather than an empty set when nothing is found; duplicate ids merge.
        return (null != retList && !retList.isEmpty()) ? new HashSet<String>(retList) : null;
	}

	public Zone getIdZone(Connection conn) throws SQLException {
        String sql = getConfig().getString("converter.wispost_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
	}

	@Override
	public List<WisPost> load(List<String> idList, Connection conn) {
        log.debug("Enter func[WisPostConverter.load]:");
        List<WisPost> wisPost = new ArrayList<WisPost>();
        if (idList == null) { return null; }
        for (String id : idList) {
            WisPost record = conver2WisPost(id, conn);
            if (record != null) {
            	fillWisPictureFiles(conn, record);
                wisPost.add(record);
            }
        }
        return wisPost;
	}

	/**
	 * The statement takes the post id as its only parameter. An empty result leaves the picture
	 * array untouched. Any exception, including one thrown while attaching pictures, surfaces as
	 * DMCConverterException "0059".
	 */
	private void fillWisPictureFiles(Connection conn, final WisPost wisPost) {
        if (log.isDebugEnable()) { log.debug("Enter func [fillWisPictureFiles]"); }
        String sql = getConfig().getString("converter.text_wispicture", "");
        try {
            List<WisPicture> wisPictureList = JdbcQueryHelper.query(conn,
            		POST_PICTUREFILE_CONVETER,
                    sql, new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, wisPost.getId());
                        }
                    });
            if (!wisPictureList.isEmpty()) {
                wisPost.setWisPicture(wisPictureList.toArray(new WisPicture[wisPictureList.size()]));
            }
            if (log.isDebugEnable()) { log.debug("Exit func [fillWisPictureFiles]"); }
        } catch (Exception e) {
            log.error("[Exception]:query WisPictures faild!");
            throw new DMCConverterException( "0059", e);
        }
	}

	@Override
	public List<String> searchId(Criteria criteria, Connection conn) {
		return null;
	}
	
	/**
	 * Returns the first row when the id matches several, and null when it matches none. Query
	 * errors are wrapped as "0059".
	 */
	private WisPost conver2WisPost(final String id, Connection conn) {
        log.debug("Enter func[WisPostConverter.conver2WisPost]:");
        String sql = getConfig().getString("converter.wispost", "");
        List<WisPost> retList;
        try {
            retList = JdbcQueryHelper.query(conn,
                                            WISPOST_CONVERTER,
                                            sql, new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                            stmt.setString(1, id);
                        }
                    });
        } catch (Exception e) {
            log.error("[Exception]:query WisPost faild!");
            throw new DMCConverterException( "0059", e);
        }

        log.debug("Exit func[WisPostConverter.conver2WisPost]:");
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }
}
