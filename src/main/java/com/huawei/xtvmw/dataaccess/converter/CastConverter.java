/*
 * Builds Cast objects from cast rows and attaches their posters, grouping poster paths by poster
 * type. load looks up each id with conver2Cast and then runs a per-cast poster query in
 * fillCastPosters. fatch loads a whole key range of casts into a shared map, runs one poster query
 * over the same range to attach posters to those map entries, and only then passes each cast to
 * the callback. Statements come from converter.cast* configuration keys, and failures on the id
 * and per-id paths surface as DMCConverterException with code 0015. castPostMap turns the grouped
 * lists into the String-array map stored on each Cast.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Cast;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据转换类，从数据库查询后，数据在该类进行转换。<br/>
 * <br/>
 * 1、取id（数据库字段）/查询主要参数 <br/>
 * 2、转换成数据对象<br/>
 * 3、根据不同场景取对象集合<br/>
 * <br/>
 * 
 */
public class CastConverter extends Converter<Cast> {
	
	private static XtvLogger logger = XtvLoggerFactory
			.getLogger(CastConverter.class);

	/**
	 * Reads only the castid column; getAllId turns each row into one id with it.
	 */
	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> CASTID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

		@Override
		public String convert(ResultSet rs) throws SQLException {
			return rs.getString("castid");

		}

	};

	/**
	 * Row mapper for one cast row, shared by the per-id query (through CAST_CONVERTER) and the
	 * range fetch; posters are not read here and are attached afterwards.
	 */
	private static final JdbcQueryHelper.ObjectConverter<Cast> SINGLE_CAST_CONVERTER = new JdbcQueryHelper.ObjectConverter<Cast>() {

		@Override
		public Cast convert(ResultSet rs) throws SQLException {
			Cast record = new Cast();

			// entity
			String castId = rs.getString("castID");
			record.setCastId(castId);

			String castName1 = rs.getString("name1");
			String castName2 = rs.getString("name2");
			// A missing second-language name falls back to the first-language one; display names
			// follow the same rule below.
			if (null == castName2) {
				castName2 = castName1;
			}
			record.setCastNamelang1(castName1);
			record.setCastNamelang2(castName2);

			String disName1 = rs.getString("displayName1");
			String disName2 = rs.getString("displayName2");
			if (null == disName2) {
				disName2 = disName1;
			}
			record.setDisplayNamelang1(disName1);
			record.setDisplayNamelang2(disName2);

			record.setSortName(rs.getString("sortName"));
			record.setSearchCode(rs.getString("searchCode"));
			record.setFirstName(rs.getString("firstName"));
			record.setMiddleName(rs.getString("middleName"));
			record.setLastName(rs.getString("lastName"));
			// sex and marriage are read with getInt, so a SQL NULL in either becomes 0.
			record.setSex(rs.getInt("sex"));
			record.setBirthday(rs.getString("birthday"));
			record.setBloodGroup(rs.getString("bloodGroup"));
			record.setEducation(rs.getString("education"));
			record.setFavorite(rs.getString("favorite"));
			record.setHeight(rs.getString("height"));
			record.setWeight(rs.getString("weight"));
			record.setHometown(rs.getString("hometown"));
			record.setMarriage(rs.getInt("marriage"));
			record.setWebpage(rs.getString("webpage"));

			return record;
		}

	};

	/**
	 * Adapts the row mapper for JdbcQueryHelper.query; conver2Cast keeps only the first element of
	 * the list.
	 */
	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Cast> CAST_CONVERTER = queryConverter(SINGLE_CAST_CONVERTER);

	/**
	 * Unlike the row mappers, this converter walks the whole result set itself with rs.next and
	 * returns one map for all poster rows of a cast. It groups paths by postertype and adds a path
	 * only once per type; rows (1,a), (1,b), (1,a), (2,c) give {1=[a, b], 2=[c]}.
	 */
	private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<HashMap<String, List<String>>> CAST_POSTER_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<HashMap<String, List<String>>>() {

		@Override
		public HashMap<String, List<String>> convert(ResultSet rs) throws SQLException {
			String currentType = "-1";
			String posterUrl = "";
			HashMap<String, List<String>> posterMap = new HashMap<String, List<String>>();
			while (rs.next()) {
				currentType = rs.getString("postertype");
				posterUrl = rs.getString("posterpath");
				List<String> posterUrls = null;
				if (posterMap.containsKey(currentType)) {
					posterUrls = posterMap.get(currentType);
					if (!posterUrls.contains(posterUrl)) {
						posterUrls.add(posterUrl);
					}
				} else {
					posterUrls = new ArrayList<String>();
					posterUrls.add(posterUrl);
				}
				// For a known type this stores the same list again, leaving the map unchanged; for
				// a new type it adds the new list.
				posterMap.put(currentType, posterUrls);
			}
			return posterMap;
		}

	};

	/**
	 * 从数据库查询cast的id
	 * 
	 * @param conn
	 *            DB的连接
	 * @return castIds
	 */
	@Override
	public Set<String> getAllId(Connection conn) {
		logger.debug("Enter func[CastConverter.getAllId]");

		String sql = getConfig().getString("converter.cast_id", "");
		List<String> retList = null;
		try {
			// The id statement has no placeholders, so the setter binds nothing.
			retList = JdbcQueryHelper.query(conn, CASTID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

				@Override
				public void setParameter(PreparedStatement stmt) throws SQLException {

				}

			});
		} catch (Exception e) {
			logger.error("[Exception]:query CastIds faild!");
			throw new DMCConverterException("0015", e);
		}
		logger.debug("Exit func[CastConverter.getAllId]");
		// An empty or null result gives null rather than an empty set; duplicate ids collapse in
		// the HashSet.
		return (null == retList || retList.isEmpty()) ? null : new HashSet<String>(retList);

	}

	/**
	 * 根据id批量从数据库查询Cast
	 * 
	 * @param idList
	 *            需要查询的castid
	 * @param conn
	 *            DB连接
	 * @return Cast
	 */
	@Override
	public List<Cast> load(List<String> idList, Connection conn) {
		logger.debug("Enter func[CastConverter.load]");

		List<Cast> castes = new ArrayList<Cast>();
		Cast cast = null;
		// Each cast that is found triggers one more query for its posters, so n found casts cost
		// 2n queries. Null lookups are skipped, and any exception ends the loop and propagates.
		for (String id : idList) {
			cast = conver2Cast(id, conn);
			if (cast != null) {
				fillCastPosters(cast, conn);
				castes.add(cast);
			}
		}

		logger.debug("Exit func[CastConverter.load]");
		return castes;
	}

	private Cast conver2Cast(final String id, Connection conn) {
		// The cast statement takes the cast id as its single placeholder; only the first returned
		// row is used.
		String sql = getConfig().getString("converter.cast", "");
		List<Cast> retList = null;
		try {
			retList = JdbcQueryHelper.query(conn, CAST_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

				@Override
				public void setParameter(PreparedStatement stmt) throws SQLException {
					stmt.setString(1, id);
				}

			});
		} catch (Exception e) {
			logger.error("[Exception]:query Cast faild!");
			throw new DMCConverterException("0015", e);
		}

		return (null == retList || retList.isEmpty()) ? null : retList.get(0);
	}

	private void fillCastPosters(Cast cast, Connection conn) {
		if(logger.isDebugEnable()){
			logger.debug("Enter func: fillCastPosters");
		}
		// The poster statement takes the cast id as its only placeholder and is run through
		// singleQuery with the converter that reads every row.
		String sql = getConfig().getString("converter.cast_poster", "");
        try {
            HashMap<String,List<String>> posterMap = JdbcQueryHelper.singleQuery(conn, CAST_POSTER_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException
                {
                    stmt.setString(1, cast.getCastId());
                }

            });
            // castPostMap turns a null or empty poster map into an empty map, so every cast loaded
            // this way receives a non-null poster map.
            cast.setPosterMap(castPostMap(posterMap));
        } catch (Exception e) {
            logger.error("[Exception]:query CastPosters faild!");
            throw new DMCConverterException("0015", e);
        }
        if(logger.isDebugEnable()){
			logger.debug("Exit func: fillCastPosters.");
		}

	}

	/**
	 * 批量查询指定键值范围内的对象
	 * 
	 * @param conn
	 *            DB的连接
	 */
	public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<Cast, X> callback)
			throws SQLException, X {

		// Order matters: casts must already be in castMap when fatchCastPosters runs, because
		// poster rows attach only to casts present in the map.
		final Map<String, Cast> castMap = new HashMap<String, Cast>();

		fatchCasts(conn, range, castMap);

		fatchCastPosters(conn, range, castMap);

		// Callbacks run only after both queries finish, and they follow HashMap iteration order
		// rather than query order.
		if (!castMap.isEmpty()) {
			for (Cast cast : castMap.values()) {
				callback.doWithEntity(cast);
			}
		}

	}

	/**
	 * 查询数据库里面的每段id的偏移量
	 * 
	 * @param conn
	 *            DB的连接
	 * @return Zone对象
	 * @throws SQLException
	 */
	public Zone getIdZone(Connection conn) throws SQLException {
		String sql = getConfig().getString("converter.cast_zone", "");
		return getIdZoneBySqlCalc(conn, sql);

	}

	private void fatchCasts(Connection conn, Zone.Range range, final Map<String, Cast> castMap) throws SQLException {
		String sql = getConfig().getString("converter.cast_fatch", "");

		// Casts are keyed by getEntityId, so a poster row's contentid must equal that value for
		// the poster to attach; a later cast with the same entity id replaces the earlier one.
		fatchEntities(conn, sql, range, new DataConverter.FatchCallback<Cast, RuntimeException>() {
			@Override
			public void doWithEntity(Cast cast) throws RuntimeException {
				castMap.put(cast.getEntityId(), cast);
			}
		}, SINGLE_CAST_CONVERTER);

	}

	private void fatchCastPosters(Connection conn, Zone.Range range, final Map<String, Cast> castMap) throws SQLException {
		String sql = getConfig().getString("converter.cast_poster_fatch", "");
		final Map<String, Map<String, List<String>>> castPosterMap = new HashMap<String, Map<String, List<String>>>();
		// This overload hands the raw result set to the callback, which reads every row itself;
		// poster rows whose contentid has no cast in castMap are ignored.
		fatchEntities(conn, sql, range, new JdbcTemplate.ResultSetCallback<Void, RuntimeException>() {
			@Override
			public Void doWithResultSet(ResultSet rs) throws SQLException {
				while (rs.next()) {
					String castId = rs.getString("contentid");
					String currentType = rs.getString("postertype");
					String posterUrl = rs.getString("posterpath");
					Cast cast = castMap.get(castId);
					if (null != cast) {
						Map<String, List<String>> posterMap = castPosterMap.get(castId);
						if (null == posterMap) {
							posterMap = new HashMap<String, List<String>>();
							castPosterMap.put(castId, posterMap);
						}
						List<String> posterUrls = null;
						// Same grouping as CAST_POSTER_CONVERTER: within each cast and type, a
						// repeated path is kept once.
						if (posterMap.containsKey(currentType)) {
							posterUrls = posterMap.get(currentType);
							if (!posterUrls.contains(posterUrl)) {
								posterUrls.add(posterUrl);
							}
						} else {
							posterUrls = new ArrayList<String>();
							posterUrls.add(posterUrl);
							posterMap.put(currentType, posterUrls);
						}
					}
				}

				return null;
			}

			
		});

		// Only casts with at least one matching poster row get a poster map here; the others are
		// not given one, unlike in load, where every cast receives one.
		for (Map.Entry<String, Map<String, List<String>>> entry : castPosterMap.entrySet()) {
			Cast cast = castMap.get(entry.getKey());
			Map<String, List<String>> posterMap = entry.getValue();
			if (null != cast && null != posterMap) {
				cast.setPosterMap(castPostMap(posterMap));
			}
		}
	}

	/**
	 * Null lists become empty arrays, and a null or empty input map yields an empty map, never
	 * null.
	 */
	private Map<String, String[]> castPostMap(Map<String, List<String>> map) {
		Map<String, String[]> postMap = new HashMap<String, String[]>();
		if (null != map && !map.isEmpty()) { 
			Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> entry = iterator.next();
				List<String> list = entry.getValue();
				postMap.put(entry.getKey(),
						(null == list) ? new String[] {}
								: list.toArray(new String[list.size()]));
			}

		}
		return postMap;

	}

}
