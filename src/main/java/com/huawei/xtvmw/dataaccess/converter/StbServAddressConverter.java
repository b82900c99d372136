/*
 * Loads set-top-box service addresses into StbServAddress beans, using SQL read from
 * configuration. getAllId collects ids, and load runs one query per id. fatch hands each record in
 * a Zone.Range straight to the caller's callback, and getIdZone computes the id zone through
 * getIdZoneBySql.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.StbServAddress;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StbServAddressConverter extends Converter<StbServAddress> {

  private static XtvLogger log = XtvLoggerFactory.getLogger(StbServAddressConverter.class);

  public StbServAddressConverter() {}

  @Override
  public Set getAllId(Connection conn) {
    if (log.isDebugEnable()) {
      log.debug("Enter func[getAllId]");
    }
    String sql = getConfig().getString("converter.stb_serv_address_id", "");

    try {
      List<String> retList =
          JdbcQueryHelper.query(conn, STBSERVADDRESS_ALL_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {

            @Override
            public void setParameter(PreparedStatement stmt) throws SQLException {}
          });
      if (log.isDebugEnable()) {
        log.debug("Exit func[getAllId]");
      }
      // No rows gives null instead of an empty set; failures are rethrown with code 0029.
      return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : null;
    } catch (Exception e) {
      log.error("[Exception]:query StbId faild!");
      throw new DMCConverterException("0029", e);
    }
  }

  @Override
  public List load(List<String> idList, Connection conn) {
    // Unlike the other converters here, a null or empty list yields an empty list, never null.
    if (null == idList || idList.isEmpty()) {
      return new ArrayList<StbServAddress>(0);
    }

    String sql = getConfig().getString("converter.stb_serv_address", "");
    List<StbServAddress> retList = new ArrayList<StbServAddress>();

    try {

      // Each id is parsed as an int before binding. A non-numeric id such as "a1" throws
      // NumberFormatException, which the catch below turns into a DMCConverterException, stopping
      // the whole load.
      for (final Object id : idList) {

        List<StbServAddress> addressList =
            JdbcQueryHelper.query(conn, STBSERVADDRESS_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {
              @Override
              public void setParameter(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, Integer.parseInt(String.valueOf(id)));
              }
            });
        // All rows matching an id are kept, not just the first, so one id can contribute several
        // addresses.
        retList.addAll(addressList);
      }

    } catch (Exception e) {
      log.error("Delete lockItem error, idList[" + idList + "]", e);
      throw new DMCConverterException(e);
    }

    return retList;
  }


  public <X extends Exception> void fatch(Connection conn, Zone.Range range,
      DataConverter.FatchCallback<StbServAddress, X> callback) throws SQLException, X {
    String sql = getConfig().getString("converter.stb_serv_address_fatch", "");
    // The caller's callback is passed straight through, with no map to merge repeated ids.
    fatchEntities(conn, sql, range, callback, STBSERVADDRESS_CONVETER);
  }

  public Zone getIdZone(Connection conn) throws SQLException {
    String sql = getConfig().getString("converter.stb_serv_address_zone", "");
    return getIdZoneBySql(conn, sql);
  }

}
