/*
 * Loads stream-mode address ranges into StreamModeAddress beans, using SQL taken from
 * configuration. getAllId returns the id set, and load resolves each id with its own query through
 * converter2StreamModeAddress. fatch buffers all records of a Zone.Range in a map before handing
 * them to the callback, and getIdZone computes the zone with getIdZoneBySqlCalc. Query failures
 * become DMCConverterException with code 0051.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.StreamModeAddress;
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

public class StreamModeAddressConverter extends Converter<StreamModeAddress> {

  private static XtvLogger log = XtvLoggerFactory.getLogger(StreamModeAddressConverter.class);

  /**
   * Maps the current row. id, beginip and endip go to like-named fields, while livingbroadcastmode
   * feeds channelCastFlag and streamprotocol feeds transportProtocol, so renaming a column or a
   * property must keep these pairs in step.
   */
  private static final JdbcQueryHelper.ObjectConverter<StreamModeAddress> SINGLE_STREAMMODEADDRESS_CONVERTER =
      new JdbcQueryHelper.ObjectConverter<StreamModeAddress>() {

        @Override
        public StreamModeAddress convert(ResultSet rs) throws SQLException {
          StreamModeAddress streamModeAddress = new StreamModeAddress();
          streamModeAddress.setId(rs.getInt("id"));
          streamModeAddress.setBeginIp(rs.getString("beginip"));
          streamModeAddress.setEndIp(rs.getString("endip"));
          streamModeAddress.setChannelCastFlag(rs.getInt("livingbroadcastmode"));
          streamModeAddress.setTransportProtocol(rs.getInt("streamprotocol"));
          return streamModeAddress;
        }
      };

  /**
   * List form built by queryConverter and used by converter2StreamModeAddress; fatch uses the
   * single-row mapper instead.
   */
  protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<StreamModeAddress> STREAMMODEADDRESS_CONVERTER =
      queryConverter(SINGLE_STREAMMODEADDRESS_CONVERTER);

  /**
   * Turns the int id column into a decimal string, e.g. 42 becomes "42", matching the String ids
   * that load receives.
   */
  private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> ID =
      new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
    @Override
    public String convert(ResultSet rs) throws SQLException {
      int id = rs.getInt("id");
      return String.valueOf(id);
    }
  };

  public <X extends Exception> void fatch(Connection conn, Zone.Range range,
      DataConverter.FatchCallback<StreamModeAddress, X> callback) throws SQLException, X {
    // Buffering by getEntityId means a repeated id keeps only its last row. The callback sees
    // entries in HashMap order, and only after the whole range has been read.
    final Map<String, StreamModeAddress> infoMap = new HashMap<String, StreamModeAddress>();
    String sql = getConfig().getString("converter.streammodeaddress_fatch", "");
    // This inner callback may only throw unchecked exceptions; the caller's checked X can surface
    // only from the loop below.
    fatchEntities(conn, sql, range, new DataConverter.FatchCallback<StreamModeAddress, RuntimeException>() {
      @Override
      public void doWithEntity(StreamModeAddress entity) throws RuntimeException {
        infoMap.put(entity.getEntityId(), entity);
      }
    }, SINGLE_STREAMMODEADDRESS_CONVERTER);
    for (StreamModeAddress info : infoMap.values()) {
      callback.doWithEntity(info);
    }
  }

  @Override
  public Set<String> getAllId(Connection conn) {
    log.debug("Enter func[getAllId]");
    String sql = getConfig().getString("converter.streammodeaddress_id", "");
    List<String> result = null;
    try {
      result = JdbcQueryHelper.query(conn, ID, sql, new JdbcQueryHelper.ParameterSetter() {
        @Override
        public void setParameter(PreparedStatement stmt) throws SQLException {}
      });
    } catch (Exception e) {
      log.error("Exit func[getAllId]");
      throw new DMCConverterException("0051", e);
    }
    log.debug("Exit func[getAllId]");
    // Returns null when no ids come back; duplicate ids collapse in the set.
    return CollectionUtils.isEmpty(result) ? null : new HashSet<String>(result);
  }

  public Zone getIdZone(Connection conn) throws SQLException {
    String sql = getConfig().getString("converter.streammodeaddress_zone", "");
    return getIdZoneBySqlCalc(conn, sql);
  }

  /**
   * 入参：IdList<br>
   * 业务逻辑：遍历，通过converter2StreamModeAddress()去获取StreamModeAddress对象，假如不是null,就填充到列表并返回<br>
   */
  @Override
  public List<StreamModeAddress> load(List<String> idList, Connection conn) {
    log.debug("Enter func[StreamModeAddressConverter.load]:");

    List<StreamModeAddress> streamModeAddressList = new ArrayList<StreamModeAddress>();

    // A null input returns null, and an empty list yields an empty list.
    if (null == idList) {
      return null;
    }

    try {
      // Ids with no matching row are left out, so the result may be shorter than idList. One
      // failing id aborts the whole call.
      for (String id : idList) {
        StreamModeAddress streamModeAddress = converter2StreamModeAddress(id, conn);
        if (null != streamModeAddress) {
          streamModeAddressList.add(streamModeAddress);
        }
      }
    } catch (Exception e) {
      log.error("Load StreamModeAddress failed");
      throw new DMCConverterException("0051", e);
    }

    log.debug("Exit func[StreamModeAddressConverter.load]");

    return streamModeAddressList;
  }

  /**
   * 入参：记录的ID<br>
   * 业务逻辑：<br>
   * 1）准备好数据库的查询语句；<br>
   * 2）使用query()去查询记录；<br>
   * 3）将查询到的记录列表中的第一条作为StreamModeAddress对象返回<br>
   */
  private StreamModeAddress converter2StreamModeAddress(final String id, Connection conn) {
    log.debug("Enter func[converter2StreamModeAddress]:");
    String sql = getConfig().getString("converter.streammodeaddress", "");
    List<StreamModeAddress> result = null;
    try {
      result = JdbcQueryHelper.query(conn, STREAMMODEADDRESS_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {

        @Override
        public void setParameter(PreparedStatement stmt) throws SQLException {
          // Binds the id as a string to the first placeholder.
          stmt.setString(1, id);
        }
      });
    } catch (Exception e) {
      log.error("query StreamModeAddress failed");
      throw new DMCConverterException("0051", e);
    }
    log.debug("exit func[converter2StreamModeAddress]");
    // Matching rows after the first are ignored; no row gives null.
    return CollectionUtils.isEmpty(result) ? null : result.get(0);
  }
}
