/*
 * Maps rating table rows to Rating beans for the repository layer, with each SQL statement read
 * from configuration under a converter.rating key. getAllId lists the ids, and load turns each id
 * into a bean through converter2Rating and a single-row query. fatch and getIdZone hand
 * range-based bulk reading to the inherited Converter helpers. The row mappers are shared static
 * fields, and failures in the id and per-id paths surface as DMCConverterException with code 0024.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Rating;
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
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RatingConverter extends Converter<Rating> {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(RatingConverter.class);
    
    /**
     * Builds one Rating from the current row. fatch uses it directly, and the per-id lookup uses
     * it in wrapped form. id and ratingid are read with getInt, so a SQL NULL in either becomes 0.
     */
    private static final JdbcQueryHelper.ObjectConverter<Rating> SINGLE_RATING_CONVERTER = new JdbcQueryHelper.ObjectConverter<Rating>() {
        @Override
        public Rating convert(ResultSet rs) throws SQLException {
            Rating rating = new Rating();
            rating.setId(rs.getInt("id"));
            
            int ratingId = rs.getInt("ratingid");
            rating.setRatingId(ratingId);
            
            String ratingName1 = rs.getString("ratingname1");
            rating.setRatingName1(ratingName1);
            
            String ratingName2 = rs.getString("ratingname2");
            
            // A missing second name falls back to the first one, so ratingname1 'PG' with
            // ratingname2 NULL gives both names the value 'PG'.
            if (null == ratingName2)
            {
            	ratingName2 = ratingName1;
            }
            rating.setRatingName2(ratingName2);

            return rating;
        }
    };

    /**
     * Wraps the row mapper with the inherited singleQueryConverter so that
     * JdbcQueryHelper.singleQuery can return one Rating per id lookup.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Rating> RATING_ALL_CONVERTER = singleQueryConverter(
        SINGLE_RATING_CONVERTER);
    
    /**
     * Reads only the id column, as text. getAllId collects these values, and load later binds each
     * one back as the first query parameter.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> RATING_ID_CONVERTER = new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            return rs.getString("id");
        }
    };
    
    /**
     * Looks up one rating with the converter.rating statement, whose first placeholder receives
     * the id. The result is returned as is, and load drops it when it is null. Any exception is
     * logged and rethrown as the unchecked DMCConverterException 0024.
     */
    private Rating converter2Rating(final String id, Connection conn) {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func [converter2Rating]");
        }
        
    	String sql = getConfig().getString("converter.rating", "");
        
        try {
            Rating rating = JdbcQueryHelper.singleQuery(conn, RATING_ALL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                	@Override
                	public void setParameter(PreparedStatement stmt)
                			throws SQLException{
                       stmt.setString(1, id);
                	}
                });
            
            if (logger.isDebugEnable())
            {
                logger.debug("Exit func [converter2Rating]");
            }
            return rating;
        } catch (Exception e) {
        	logger.error("[Exception]:converter2Rating faild!");
            throw new DMCConverterException("0024", e);
        }
    }
    
    /**
     * Runs converter.rating_id with no parameters and returns the ids as a set, so duplicates
     * collapse. When no rows come back it returns null rather than an empty set, so callers must
     * check for null.
     */
    @Override
    public Set<String> getAllId(Connection conn) {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func [getAllId]");
        }
        
        String sql = getConfig().getString("converter.rating_id", "");
        try {
            List<String> list = JdbcQueryHelper.query(conn, RATING_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                }
            });
            
            if (logger.isDebugEnable())
            {
                logger.debug("Exit func [getAllId]");
            }
            
            return null != list && !list.isEmpty() ? new HashSet<>(list) : null;
        } catch (Exception e) {
            logger.error("[Exception]:query Rating-ids faild!");
            throw new DMCConverterException("0024", e);
        }
    }

    /**
     * Loads the ratings with one query per id, in idList order. Ids with no matching row are
     * skipped, so the result can be shorter than idList. A failing lookup ends the whole load with
     * the exception from converter2Rating.
     */
    @Override
    public List<Rating> load(List<String> idList, Connection conn) {
        if (logger.isDebugEnable())
        {
            logger.debug("Enter func [load]");
        }
        
        List<Rating> myList = new LinkedList<Rating>();
        
        Rating rating;
        for (String id : idList) {
            rating = converter2Rating(id, conn);
            
            if (null != rating)
            {
                myList.add(rating);
            }
        }
        
        if (logger.isDebugEnable())
        {
            logger.debug("Exit func [load]");
        }
        
        return myList;
    }

    /**
     * Passes rows in the given id range to the callback through the inherited fatchEntities,
     * mapping each row with the unwrapped row mapper.
     */
    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<Rating, X> callback) throws SQLException, X {
        String sql = getConfig().getString("converter.rating_fatch", "");
        fatchEntities(conn, sql, range, callback, SINGLE_RATING_CONVERTER);
    }
    
    /**
     * Computes the id zone from converter.rating_zone through getIdZoneBySql. A SQLException here
     * propagates without being wrapped.
     */
    public Zone getIdZone(Connection conn) throws SQLException {
    	
    	String sql = getConfig().getString("converter.rating_zone", "");
        return getIdZoneBySql(conn, sql);
    }

}
