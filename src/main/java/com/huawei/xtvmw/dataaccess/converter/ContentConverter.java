/*
 * Loads the relation data of content items from the database through JDBC and attaches it to
 * Content beans: areas, user groups, posters, layouts, mixed-channel relations, category publish
 * relations and service ids. Static row converters turn result-set rows into strings, maps or
 * relation beans. The fill methods query for a single content. The fatch methods run one query
 * over a Zone.Range through fatchEntities, group the rows by contentid in a local map, then copy
 * each group into the matching entry of the caller's contentMap. Parameter feeders bind the
 * current time, and for range queries the range offsets, to prepared statements.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Content;
import com.huawei.iptvmw.facade.bean.info.LayoutContentRelation;
import com.huawei.iptvmw.facade.bean.info.MixedChannelRelation;
import com.huawei.iptvmw.facade.bean.info.PublishRelation;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.SortedTreeList;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses fix the concrete Content type T; the shared converters are static and keep no state
 * between calls, while each fatch method builds a fresh grouping map on every call.
 */
public abstract class ContentConverter<T extends Content> extends Converter<T> {

	/**
	 * Separator between the three parts of a layout search string.
	 */
	private static final String SPLITTER = ";";
	
	protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> AREA_RELA_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

		@Override
		public String convert(ResultSet rs) throws SQLException {
			// Reads the current row only; the result set is never advanced here, so the caller
			// positions the cursor before each call.
			String areaId = rs.getString("areaid");
			if (log.isDebugEnable()) {
				log.debug("content areaId:" + areaId);
			}
			return areaId;
		}
	};

	protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> GROUP_RELA_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

		@Override
		public String convert(ResultSet rs) throws SQLException {
			// Same single-row pattern as the area converter, reading the groupid column.
			String groupId = rs.getString("groupid");
			if (log.isDebugEnable()) {
				log.debug("content groupId:" + groupId);
			}

			return groupId;
		}
	};

	protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> SP_RELA_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

		@Override
		public String convert(ResultSet rs) throws SQLException {
			// Same single-row pattern, reading the spid column.
			String spId = rs.getString("spid");
			if (log.isDebugEnable()) {
				log.debug("content spId:" + spId);
			}

			return spId;
		}
	};
	
	/**
	 * Groups poster paths by poster type, then by business domain.
	 */
	protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Map<String, Map<String,List<String>>>> POSTER_RELA_CONVERTER =
	        new JdbcQueryHelper.ObjectConverter.DefaultConverter<Map<String, Map<String,List<String>>>>() {	
		@Override
		public Map<String, Map<String,List<String>> > convert(ResultSet rs) throws SQLException {
			String currentType = "-1";
			String posterUrl = "";
			String[] bizDomains = null;
			Map<String, Map<String,List<String>>> posterMap = new HashMap<String, Map<String,List<String>>>();
			Map<String, List<String>> posterUrls = null;
			
        	// Unlike the single-row converters, this one consumes every remaining row itself, so
        	// one call yields the whole map: poster type, then business domain, then paths in row
        	// order. Rows (type 1, p1, "A,B") and (type 1, p2, "A") give {1: {A: [p1, p2], B:
        	// [p1]}}.
        	while(rs.next()){
        		currentType = rs.getString("postertype");
        		posterUrl = rs.getString("posterpath");
        		// bizdomains holds a comma-separated list, and the poster path is recorded under
        		// each listed domain.
        		bizDomains = rs.getString("bizdomains").split(",");
        		posterUrls = null;
        		if(posterMap.containsKey(currentType)){
        			posterUrls = posterMap.get(currentType);
        			for(String bizDomain : bizDomains){
        				if(posterUrls.containsKey(bizDomain)){
        					posterUrls.get(bizDomain).add(posterUrl);
        				}else{
        					List<String> domainUrls = new ArrayList<String>();
        					domainUrls.add(posterUrl);
        					posterUrls.put(bizDomain, domainUrls);
        					
        				}
        			}
        			
        		}else{
        			// A LinkedHashMap keeps the domains of a poster type in the order they first
        			// appear.
        			posterUrls = new LinkedHashMap<String,List<String>>(); 
        			posterMap.put(currentType, posterUrls);
        			for(String bizDomain : bizDomains){
        				posterUrls.put(bizDomain, new ArrayList<String>());
        				posterUrls.get(bizDomain).add(posterUrl);
        			} 
        		}
        	}
			return posterMap;
		}
	};
	/**
	 * Reads only the serviceid column of the current row.
	 */
	protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> SERVICE_RELA_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            return rs.getString("serviceid");
        }
    };

	/**
	 * Maps one row to a PublishRelation: programId becomes the content id, subjectId the category
	 * id and displayorderindex the order index.
	 */
	protected static final JdbcQueryHelper.ObjectConverter<PublishRelation> SINGLE_CATEGORY_RELA_CONVERTER = new JdbcQueryHelper.ObjectConverter<PublishRelation>() {
		@Override
		public PublishRelation convert(ResultSet rs) throws SQLException {
			PublishRelation publishRelation = new PublishRelation();
			publishRelation.setContentId(rs.getString("programId"));
			publishRelation.setCategoryId(rs.getString("subjectId"));
			publishRelation.setContentType(rs.getString("subjectType"));
			publishRelation.setOrderIndex(rs.getInt("displayorderindex"));
			return publishRelation;
		}
	};
	
	/**
	 * queryConverter wraps the one-row converter into the DefaultConverter form that
	 * JdbcQueryHelper.query takes to return a list of relations.
	 */
	protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<PublishRelation> CATEGORY_RELA_CONVERTER = queryConverter(SINGLE_CATEGORY_RELA_CONVERTER);
	
	/**
	 * Maps one row to a LayoutContentRelation; the layout id comes from the id column.
	 */
	protected static final JdbcQueryHelper.ObjectConverter<LayoutContentRelation> SINGLE_CONTENTR_LAYOUT_CONVETER = new JdbcQueryHelper.ObjectConverter<LayoutContentRelation>() {
		@Override
		public LayoutContentRelation convert(ResultSet rs) throws SQLException {
			LayoutContentRelation publishrelation = new LayoutContentRelation();
			publishrelation.setContentId(rs.getString("contentID"));
			publishrelation.setContentType(rs.getString("contentType"));
			publishrelation.setLayoutId(rs.getString("id"));
			publishrelation.setLayoutType(rs.getString("layouttype"));
			publishrelation.setOrderIndex(rs.getInt("orderIndex"));
			publishrelation.setPosition(rs.getString("position"));
			publishrelation.setBizDomain(rs.getString("bizDomain"));
			publishrelation.setSpID(rs.getString("spID"));
			
			// The search string joins layout type, position and business domain with semicolons:
			// type 2, position top and domain 1 give "2;top;1". A null part shows up as the text
			// null, by string concatenation.
			publishrelation.setLayoutSearchStr(publishrelation.getLayoutType() + ContentConverter.SPLITTER
			        + publishrelation.getPosition() + ContentConverter.SPLITTER + publishrelation.getBizDomain());
			return publishrelation;
		}
	};

	/**
	 * List form of the layout converter, used by fillLayoutContentRelation.
	 */
	protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<LayoutContentRelation> LAYOUTCONTENTRELATION_CONVETER = queryConverter(SINGLE_CONTENTR_LAYOUT_CONVETER);
	
	private static XtvLogger log = XtvLoggerFactory.getLogger(ContentConverter.class);
	
	/**
	 * The statement must have exactly these three placeholders in this order: current time, range
	 * start offset, range end offset.
	 */
	JdbcTemplate.ParameterFeeder buildParameterByTimeAndRange(final Zone.Range range) {
		return new JdbcTemplate.ParameterFeeder() {
			public void setParameter(PreparedStatement stmt) throws SQLException {
				// The time is read inside setParameter, so a feeder reused for several executions
				// binds the time of each execution, not the time it was created; it is bound as
				// yyyyMMddHHmmss text.
				String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
				stmt.setString(1, currDate);
				stmt.setString(2, range.getStartOffset());
				stmt.setString(3, range.getEndOffset());
			}
		};
	}
	
	/**
	 * Variant for statements whose only placeholder is the current time, in the same text format.
	 */
	JdbcTemplate.ParameterFeeder buildCurrentTimeParameter() {
		return new JdbcTemplate.ParameterFeeder() {
			public void setParameter(PreparedStatement stmt) throws SQLException {
				String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
				stmt.setString(1, currDate);
			}
		};
	}
	
	/**
	 * get layout info by content id and content type
	 * @param conn
	 * @param content
	 */
	protected void fillLayoutContentRelation(Connection conn, final Content content){
		if(log.isDebugEnable()){
            log.debug("Enter func [fillLayoutContentRelation]");
        }
		String sql = null; 
		List<LayoutContentRelation> list = null;
		// The SQL comes from the converter.content_layout setting and must take the content id and
		// then the content type as its two parameters.
		sql = this.getConfig().getString("converter.content_layout", "");   
        try {
        	list = JdbcQueryHelper.query(conn, LAYOUTCONTENTRELATION_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {
        		@Override
        		public void setParameter(PreparedStatement stmt) throws SQLException {
        			stmt.setString(1, content.getContentId());
        			stmt.setString(2, content.getContentType());
        		}
        	});
        	
			// An empty result leaves any relations already set on the content untouched.
			if (!list.isEmpty()) {
			    content.setLayoutContentRelations(list.toArray(new LayoutContentRelation[list.size()]));
			}
			
		} catch (SQLException e) {
		    ContentConverter.log.error("[Exception]:fillLayoutContentRelation faild!");
			// The method declares no checked exception, so SQL failures reach callers as a
			// DMCConverterException with code 0030.
			throw new DMCConverterException("0030", e);
		} 
        if(log.isDebugEnable()){
            log.debug("Exit func [fillLayoutContentRelation]");
        }
    }
	
	/**
	 * Maps one row to a MixedChannelRelation covering URLs, strategy, area, user group, SP and the
	 * FCC/FEC settings.
	 */
	protected static final JdbcQueryHelper.ObjectConverter<MixedChannelRelation> SINGLE_CONTENT_MIXED_CONVERTER = new JdbcQueryHelper.ObjectConverter<MixedChannelRelation>() {

		@Override
		public MixedChannelRelation convert(ResultSet rs) throws SQLException {
			MixedChannelRelation mcr = new MixedChannelRelation();
			
			mcr.setContentId(rs.getString("contentid"));
			mcr.setMediaID(rs.getString("mediaID"));
			// contentindex is read as an int and stored as its decimal text, so a NULL column
			// becomes "0".
			mcr.setContentIndex(String.valueOf(rs.getInt("contentindex")));
			mcr.setBizDomain(rs.getString("bizDomain"));
			mcr.setContentType(rs.getString("contenttype"));
			mcr.setChannelUrl(rs.getString("channelurl"));
			mcr.setTimeShiftUrl(rs.getString("timeshifturl"));
			mcr.setIgmpUrl(rs.getString("igmpurl"));
			mcr.setStrategyId(rs.getInt("strategyid"));
			mcr.setAreaId(rs.getString("areaid"));
			mcr.setUserGroupId(rs.getString("usergroupid"));
			mcr.setSpId(rs.getString("spid"));
			mcr.setIsSupportFCC(rs.getInt("isSupportFCC"));
			mcr.setIsSupportFEC(rs.getInt("isSupportFEC"));
			mcr.setFecPort(rs.getInt("fecPort"));
			
			return mcr;
		}
	};
	protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<MixedChannelRelation> CONTENT_MIXED_CONVERTER = queryConverter(SINGLE_CONTENT_MIXED_CONVERTER);

	/**
	 * Runs the caller's SQL with the content id as its only parameter and attaches every
	 * mixed-channel row found. Unlike fillLayoutContentRelation, it converts any exception, not
	 * only SQLException, into a DMCConverterException.
	 */
	protected void fillMixedContent(Connection conn, final Content content, String sql) {
		log.debug("Enter func[ChannelConverter.fillMixedContent]:");
		List<MixedChannelRelation> retList = null;
        try {
        	retList = JdbcQueryHelper.query(conn, CONTENT_MIXED_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
				@Override
				public void setParameter(PreparedStatement stmt) throws SQLException {
					stmt.setString(1, content.getContentId());					
				}
			});
		} catch (Exception e) {
		    ContentConverter.log.error("[Exception]:query mixed content faild!");
			throw new DMCConverterException("0030", e);
		}

        if (!retList.isEmpty()) {
			content.setMixedChannelRelations(retList.toArray(new MixedChannelRelation[retList.size()]));
			// mxlFlag 1 marks a content that has mixed-channel relations; with no rows both the
			// relations and the flag are left unchanged.
			content.setMxlFlag(1);
		}
		log.debug("Exit func:[ChannelConverter.fillMixedContent]");
	}

	/**
	 * One range query serves many contents at once. All rows are grouped by contentid before any
	 * content is updated.
	 */
	protected void fatchContentAreas(Connection conn, String sql, final Zone.Range range, final Map<String, ? extends Content> contentMap)
	        throws SQLException {
		final Map<String, List<String>> areaMap = new HashMap<String, List<String>>();
		
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
			
			@Override
			public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
				
				while (rs.next()) {
					String contentid = rs.getString("contentid");
					List<String> list = areaMap.get(contentid);

					if (null == list) {						
					    // Area ids of a content are kept in a SortedTreeList ordered by
					    // CommonUtils.toComparator(), so the array set later follows that order
					    // rather than row order.
					    list = new SortedTreeList<String>(CommonUtils.toComparator()); 
						areaMap.put(contentid, list);
					}
					list.add(rs.getString("areaid"));
				}
				
				return null;
			}
		});
		
		for (Map.Entry<String, List<String>> entry : areaMap.entrySet()) {
			List<String> areaList = entry.getValue();
			// Rows whose contentid has no entry in contentMap are dropped, and contents without
			// rows keep their previous area ids.
			Content content = contentMap.get(entry.getKey());
			
			if (null != areaList && null != content) {
				content.setAreaIds(areaList.toArray(new String[areaList.size()]));
			}
		}
	}
	
	/**
	 * Same flow as fatchContentAreas, applied to user group ids.
	 */
	protected void fatchContentGroups(Connection conn, String sql, final Zone.Range range,  final Map<String, ? extends Content> contentMap)
	        throws SQLException {
		final Map<String, List<String>> groupMap = new HashMap<String, List<String>>();
		
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
			
			@Override
			public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
				
				while (rs.next()) {
					String contentid = rs.getString("contentid");
					List<String> list = groupMap.get(contentid);

					if (null == list) {						
					    list = new SortedTreeList<String>(CommonUtils.toComparator()); 
						groupMap.put(contentid, list);
					}
					list.add(rs.getString("groupid"));
				}
				
				return null;
			}
		});
		
		for (Map.Entry<String, List<String>> entry : groupMap.entrySet()) {
			List<String> groupList = entry.getValue();
			Content content = contentMap.get(entry.getKey());
			
			if (null != groupList && null != content) {
				content.setUserGroupIds(groupList.toArray(new String[groupList.size()]));
			}
		}
	}
	
	protected void fatchContentPosters(Connection conn, String sql, final Zone.Range range,  final Map<String, ? extends Content> contentMap)
	        throws SQLException {
		// Three levels per content: contentid, then poster type, then business domain, each ending
		// in a list of poster paths.
		final Map<String, Map<String,Map<String,List<String>>>> postersMap = new HashMap<String, Map<String,Map<String,List<String>>>>();
		
        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {
			
            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException, SQLException {
                
                String contentid = "";
                String currentType = "-1";
                String posterUrl = "";
                String[] bizDomains = null;
                Map<String,List<String>> posterUrls = null;
                Map<String,Map<String,List<String>>> posterMap = null;
                while (rs.next()) {
                    contentid = rs.getString("contentid");
                    currentType = rs.getString("postertype");
                    posterUrl = rs.getString("posterpath");
                    bizDomains = rs.getString("bizdomains").split(",");
                    
                    posterMap = postersMap.get(contentid);
                    if(null == posterMap){
                        posterMap = new HashMap<String,Map<String,List<String>>>();
                        postersMap.put(contentid, posterMap);
                    }
                    
                    // Every level uses get-or-create, so rows (c1, type 1, p1, "A,B") and (c1,
                    // type 1, p2, "B") leave c1 with {1: {A: [p1], B: [p1, p2]}}.
                    posterUrls = posterMap.get(currentType);
                    if(null == posterUrls){
                        posterUrls = new HashMap<String,List<String>>();
                        posterMap.put(currentType, posterUrls);
                    }
                    
                    for(String bizDomain : bizDomains){
                        List<String> domainUrls = posterUrls.get(bizDomain);
                        
                        if(null == domainUrls){
                            domainUrls = new ArrayList<String>();
                            posterUrls.put(bizDomain, domainUrls);
                        }
                        domainUrls.add(posterUrl);
                    }
                }
                
                return null;
            }
        });
		
		for (Map.Entry<String, Map<String,Map<String,List<String>>>> entry : postersMap.entrySet()) {
			Map<String,Map<String,List<String>>> posters = entry.getValue();
			Content content = contentMap.get(entry.getKey());
			
			// The content receives the map built in this call, and no copy is made here.
			if (null != posters && null != content) 
				content.setPosters(posters);
		}
	}
	
	protected void fatchContentLayouts(Connection conn, String sql, final Zone.Range range,
	        final Map<String, ? extends Content> contentMap) throws SQLException {
		final Map<String, List<LayoutContentRelation>> layoutMap = new HashMap<String, List<LayoutContentRelation>>();

        // With a FatchCallback plus a row converter, fatchEntities turns each row into a
        // LayoutContentRelation and passes it to doWithEntity, which groups it by its content id.
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<LayoutContentRelation, RuntimeException>() {

			@Override
			public void doWithEntity(LayoutContentRelation relation) throws RuntimeException {
				// Despite its name, channelid holds the relation's content id, the grouping key.
				String channelid = relation.getContentId();
				List<LayoutContentRelation> relationList = layoutMap.get(channelid);
				if (null == relationList) {
					relationList = new ArrayList<LayoutContentRelation>();
					layoutMap.put(channelid, relationList);
				}
				relationList.add(relation);
			}

        }, SINGLE_CONTENTR_LAYOUT_CONVETER);

		// Each matched content gets its layout relations in row order; unmatched content ids are
		// skipped.
		for (Map.Entry<String, List<LayoutContentRelation>> entry : layoutMap.entrySet()) {
			List<LayoutContentRelation> layouts = entry.getValue();
			Content content = contentMap.get(entry.getKey());
			
			if (null != layouts && null != content) {
				content.setLayoutContentRelations(layouts.toArray(new LayoutContentRelation[layouts.size()]));
			}
		}
	}

	
	/**
	 * Same grouping as fatchContentLayouts, using the mixed-channel row converter.
	 */
	protected void fatchContentMixedRelations(Connection conn, String sql, final Zone.Range range,
			final Map<String, ? extends Content> contentMap) throws SQLException {
		final Map<String, List<MixedChannelRelation>> mixedMap = new HashMap<String, List<MixedChannelRelation>>();
		
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<MixedChannelRelation, RuntimeException>() {

			@Override
			public void doWithEntity(MixedChannelRelation relation) throws RuntimeException {
				String contentid = relation.getContentId();
				List<MixedChannelRelation> relationList = mixedMap.get(contentid);
				
				if (null == relationList) {
					relationList = new ArrayList<MixedChannelRelation>();
					mixedMap.put(contentid, relationList);
				}
				
				relationList.add(relation);
			}
        }, SINGLE_CONTENT_MIXED_CONVERTER);

		for (Map.Entry<String, List<MixedChannelRelation>> entry : mixedMap.entrySet()) {
			List<MixedChannelRelation> relationList = entry.getValue();
			Content content = contentMap.get(entry.getKey());
			
			if (null != relationList && null != content && !relationList.isEmpty()) {
				content.setMixedChannelRelations(relationList.toArray(new MixedChannelRelation[relationList
				        .size()]));
				// mxlFlag is set only for contents that actually received relations in this call.
				content.setMxlFlag(1);
			}
		}
	}

	/**
	 * Same grouping as fatchContentLayouts, using the single-row category converter.
	 */
	protected void fatchContentPublishRelations(Connection conn, String sql, final Zone.Range range,
	        final Map<String, ? extends Content> contentMap) throws SQLException {
		final Map<String, List<PublishRelation>> categoryMap = new HashMap<String, List<PublishRelation>>();
		
        fatchEntities(conn, sql, range, new DataConverter.FatchCallback<PublishRelation, RuntimeException>() {

			@Override
			public void doWithEntity(PublishRelation relation) throws RuntimeException {
				String contentid = relation.getContentId();
				List<PublishRelation> relationList = categoryMap.get(contentid);
				if (null == relationList) {
					relationList = new ArrayList<PublishRelation>();
					categoryMap.put(contentid, relationList);
				}
				relationList.add(relation);
			}

        }, SINGLE_CATEGORY_RELA_CONVERTER);

		for (Map.Entry<String, List<PublishRelation>> entry : categoryMap.entrySet()) {
			List<PublishRelation> relationList = entry.getValue();
			Content content = contentMap.get(entry.getKey());
			
			if (null != relationList && null != content && !relationList.isEmpty()) {
				content.setPublishRelations(relationList.toArray(new PublishRelation[relationList.size()]));
				// pblFlag 1 marks contents that received publish relations; other contents keep
				// their flag unchanged.
				content.setPblFlag(1);
			}
		}

	}

    /**
     * Collects service ids per content in row order into a plain list, so duplicate rows give
     * duplicate ids.
     */
    protected void fatchContentServices(Connection conn, String sql, final Zone.Range range,
            final Map<String, ? extends Content> contentMap) throws SQLException {
        final Map<String, List<String>> serviceMap = new HashMap<String, List<String>>();

        fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, SQLException>() {

            @Override
            public Void doWithResultSet(ResultSet rs) throws SQLException {
                while (rs.next()) {
                    // Despite its name, categoryId holds the contentid column, which is the
                    // grouping key.
                    String categoryId = rs.getString("contentid");
                    String serviceid = rs.getString("serviceid");
                    List<String> services = serviceMap.get(categoryId);
                    if (null == services) {
                        services = new ArrayList<String>();
                        serviceMap.put(categoryId, services);
                    }
                    services.add(serviceid);
                }
                return null;
            }
        });

        for (Map.Entry<String, List<String>> entry : serviceMap.entrySet()) {
            List<String> services = entry.getValue();
            Content content = contentMap.get(entry.getKey());
            if (null != services && null != content) {
                content.setServiceIds(services.toArray(new String[services.size()]));
            }
        }

    }
}
