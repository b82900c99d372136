/*
 * Loads set-top-box parameter records (id, name, value) from the database into StbParm beans,
 * using SQL read from configuration. getAllId returns the set of ids. load turns a list of ids
 * into beans, running one query per id through conver2StbParm. fatch hands every record in a
 * Zone.Range to a callback, and getIdZone reports the id zone. Rows are mapped by
 * SINGLE_STBPARM_CONVERTER, whose list form is STBPARM_CONVERTER, and query failures are rethrown
 * as DMCConverterException with code 0052.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.StbParm;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class StbParmConverter extends Converter<StbParm> {

  private static XtvLogger log = XtvLoggerFactory.getLogger(StbParmConverter.class);

  /**
   * Maps only the current row, reading stbparmid as an int and stbparmname and stbparmvalue as
   * strings; it never calls next on the ResultSet.
   */
  private static final JdbcQueryHelper.ObjectConverter<StbParm> SINGLE_STBPARM_CONVERTER =
      new JdbcQueryHelper.ObjectConverter<StbParm>() {

        @Override
        public StbParm convert(ResultSet rs) throws SQLException {
          StbParm stbParm = new StbParm();
          stbParm.setStbParmId(rs.getInt("stbparmid"));
          stbParm.setStbParmName(rs.getString("stbparmname"));
          stbParm.setStbParmValue(rs.getString("stbparmvalue"));
          return stbParm;
        }

      };

  /**
   * List form of the row mapper, built by queryConverter; conver2StbParm uses it, while fatch uses
   * the single-row mapper directly.
   */
  protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<StbParm> STBPARM_CONVERTER =
      queryConverter(SINGLE_STBPARM_CONVERTER);

  /**
   * Reads stbparmid as an int and returns it as a decimal string, so ids match the String keys
   * that load and getAllId work with.
   */
  private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> STBPARM_ID_CONVERTER =
      new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
          int id = rs.getInt("stbparmid");
          return String.valueOf(id);
        }
      };

  public <X extends Exception> void fatch(Connection conn, Zone.Range range,
      DataConverter.FatchCallback<StbParm, X> callback) throws SQLException, X {
    // Entities are buffered by getEntityId before the caller sees any of them. A repeated id keeps
    // only its last row, and the caller's callback runs in HashMap order, not query order.
    final Map<String, StbParm> infoMap = new HashMap<String, StbParm>();
    String sql = getConfig().getString("converter.stbparm_fatch", "");
    // This inner callback declares RuntimeException, so the caller's checked X can only come from
    // the loop below, after fatchEntities has returned.
    fatchEntities(conn, sql, range, new DataConverter.FatchCallback<StbParm, RuntimeException>() {
      @Override
      public void doWithEntity(StbParm entity) throws RuntimeException {
        infoMap.put(entity.getEntityId(), entity);
      }
    }, SINGLE_STBPARM_CONVERTER);
    for (StbParm info : infoMap.values()) {
      callback.doWithEntity(info);
    }
  }

  @Override
  public Set<String> getAllId(Connection conn) {
    log.debug("Enter func[StbParmConverter.getAllId]:");
    String sql = getConfig().getString("converter.stbparm_id", "");
    List<String> retList = null;
    try {
      retList = JdbcQueryHelper.query(conn, STBPARM_ID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

        @Override
        public void setParameter(PreparedStatement stmt) throws SQLException {
          //no need to set
        }
      });
    } catch (Exception e) {
      log.error("[Exception]:query StbParmIds faild!");
      throw new DMCConverterException("0052", e);
    }

    log.debug("Exit func[StbParmConverter.getAllId]");
    // A null or empty result gives null, not an empty set; duplicate ids collapse in the HashSet.
    return CollectionUtils.isEmpty(retList) ? null : new HashSet<String>(retList);
  }

  public Zone getIdZone(Connection conn) throws SQLException {
    String sql = getConfig().getString("converter.stbparm_zone", "");
    return getIdZoneBySqlCalc(conn, sql);
  }

  /**
   * 入参：IdList<br>
   * 业务逻辑：遍历，通过conver2StbParm()去获取StbParm对象，假如不是null,就填充到列表并返回<br>
   */
  @Override
  public List<StbParm> load(List<String> idList, Connection conn) {
    log.debug("Enter func[StbParmConverter.load]");

    List<StbParm> stbParmList = new ArrayList<StbParm>();
    StbParm stbParm = null;

    // A null list returns null, while an empty list returns an empty list.
    if (null == idList) {
      return null;
    }

    try {
      // Ids without a row are skipped. Any failure aborts the whole load and discards the beans
      // already gathered.
      for (String id : idList) {
        stbParm = conver2StbParm(id, conn);
        if (null != stbParm) {
          stbParmList.add(stbParm);
        }
      }
    } catch (Exception e) {
      log.error("Load StbParm failed");
      throw new DMCConverterException("0052", e);
    }

    log.debug("Exit func[StbParmConverter.load]");
    return stbParmList;
  }

  /**
   * 入参：记录的ID<br>
   * 业务逻辑：<br>
   * 1）准备好数据库的查询语句；<br>
   * 2）使用query()去查询记录；<br>
   * 3）将查询到的记录列表中的第一条作为StbParm对象返回<br>
   */
  private StbParm conver2StbParm(final String id, Connection conn) {
    log.debug("Enter func[StbParmConverter.conver2StbParm]");
    String sql = getConfig().getString("converter.stbparm", "");
    List<StbParm> retList = null;
    try {
      retList = JdbcQueryHelper.query(conn, STBPARM_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
        @Override
        public void setParameter(PreparedStatement stmt) throws SQLException {
          // The id is bound as a string to the first placeholder of the configured statement.
          stmt.setString(1, id);
        }
      });
    } catch (Exception e) {
      log.error("[Exception]:query StbParm faild!");
      throw new DMCConverterException("0052", e);
    }

    log.debug("Exit func[StbParmConverter.conver2StbParm]");
    // If several rows match, only the first is returned; no row gives null.
    return CollectionUtils.isEmpty(retList) ? null : retList.get(0);
  }
}
