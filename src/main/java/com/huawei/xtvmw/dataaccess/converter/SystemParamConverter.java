/*
 * Loads the system parameter table as one SystemParam entity that holds every name/value pair. All
 * rows are read, names are lowercased, and the MgmtFtp4Acs value is decrypted by
 * ftpEncryptProcess; the resulting map is then passed to SystemParam.refresh. getAllId and
 * getIdZone answer without querying. load yields an entity only for the fixed id of a new
 * SystemParam, and fatch builds the same entity and hands it to the callback once.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.SystemParam;
import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.MEMFTPUtil;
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
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SystemParamConverter extends Converter<SystemParam> {

  private static XtvLogger logger = XtvLoggerFactory.getLogger(SystemParamConverter.class);

  /**
   * Unlike a row mapper, convert walks the whole ResultSet itself, taking column 1 as the name and
   * column 2 as the value. Names are lowercased with Locale.US so the result does not depend on
   * the default locale, and when two names differ only in case the later row wins. Each name must
   * be non-null.
   */
  private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<SystemParam> SYSTEMPARAM_CONVERTER =
      new JdbcQueryHelper.ObjectConverter.DefaultConverter<SystemParam>() {

        @Override
        public SystemParam convert(ResultSet rs) throws SQLException {
          Map<String, String> tmpMap = new HashMap<String, String>();
          while (rs.next()) {
            int i = 1;
            String parmName = rs.getString(i++);
            String parmValue = rs.getString(i++);

            if (logger.isDebugEnable()) {
              logger.debug("paraName : " + parmName);
              logger.debug("parmValue : " + parmValue);
            }

            parmValue = ftpEncryptProcess(parmName, parmValue);

            tmpMap.put(parmName.toLowerCase(Locale.US), parmValue);
          }

          SystemParam systemParam = new SystemParam();
          systemParam.refresh(tmpMap);
          return systemParam;
        }
      };

  /**
   * 1.准备一个ID集合，只包含SystemParam的固定ID，与传入的值无关<br>
   * 2.返回<br>
   */
  @Override
  public Set<String> getAllId(Connection conn) {
    if (logger.isDebugEnable()) {
      logger.debug("Enter func[SystemParamConverter.getAllId]");
    }

    Set<String> retSet = new HashSet<String>();
    // The set always holds exactly one id, that of a fresh SystemParam, and the connection is not
    // used.
    retSet.add(new SystemParam().getId());

    if (logger.isDebugEnable()) {
      logger.debug("Exit func[SystemParamConverter.getAllId]");
    }

    return retSet;
  }

  /**
   * 入参：IdList；<br>
   * 业务逻辑：<br>
   * 1）遍历idList，对于每一个id，去convert2SystemParam()得到SystemParam对象；<br>
   * 2）将SystemParam加入结果列表；<br>
   */
  @Override
  public List<SystemParam> load(List<String> idList, Connection conn) {
    if (logger.isDebugEnable()) {
      logger.debug("Enter func[SystemParamConverter.load]");
    }

    List<SystemParam> systemParames = new ArrayList<SystemParam>();
    SystemParam systemParam = null;
    // idList must not be null. Each occurrence of the fixed id adds one entity, and any other id
    // adds nothing.
    for (String id : idList) {
      systemParam = convert2SystemParam(id, conn);
      if (systemParam != null) {
        systemParames.add(systemParam);
      }
    }

    if (logger.isDebugEnable()) {
      logger.debug("Exit func[SystemParamConverter.load]");
    }

    return systemParames;
  }

  /**
   * 入参：id<br>
   * 业务逻辑：<br>
   * 1）查询所有SystemParam记录，没有过滤条件；<br>
   * 2）将查询到的结果转换成SystemParam对象并返回<br>
   */
  private SystemParam convert2SystemParam(final String id, Connection conn) {
    String sql = getConfig().getString("converter.systemparams", "");
    // 如果id不等于系统默认的，那么返回NULL
    SystemParam sysParam = null;
    // Only the fixed SystemParam id triggers the query; any other id returns null without touching
    // the database.
    if (new SystemParam().getId().equals(id)) {
      try {
        // The query takes no parameters and reads every row; failures are rethrown with code 0025.
        sysParam = JdbcQueryHelper.singleQuery(conn, SYSTEMPARAM_CONVERTER, sql,
            new JdbcQueryHelper.ParameterSetter() {

              public void setParameter(PreparedStatement stmt) throws SQLException {
                // Default value is null, without any parameters.
              }
            });
      } catch (Exception e) {
        logger.error("[Exception]:query SystemParam faild!");
        throw new DMCConverterException("0025", e);
      }
    }
    return sysParam;
  }

  public <X extends Exception> void fatch(Connection conn, Zone.Range range,
      final DataConverter.FatchCallback<SystemParam, X> callback) throws SQLException, X {


    String sql = getConfig().getString("converter.systemparams_fatch", "");

    SystemParam sysParam = new SystemParam();

    // The range is ignored: all rows are read into one map, built the same way as in
    // SYSTEMPARAM_CONVERTER but without debug logging, and the callback receives a single entity.
    sysParam.refresh(JdbcTemplate.execute(conn, sql, null,
        new JdbcTemplate.ResultSetCallback<Map<String, String>, X>() {

          @Override
          public Map<String, String> doWithResultSet(ResultSet rs) throws X, SQLException {
            Map<String, String> paramMap = new HashMap<String, String>();
            while (rs.next()) {
              String parmName = rs.getString(1);
              String parmValue = rs.getString(2);

              parmValue = ftpEncryptProcess(parmName, parmValue);

              paramMap.put(parmName.toLowerCase(Locale.US), parmValue);
            }
            return paramMap;
          }
        }));

    callback.doWithEntity(sysParam);
  }

  public Zone getIdZone(Connection conn) throws SQLException {
    // Returns a fixed zone without querying the connection.
    return new Zone(1);
  }

  private static String ftpEncryptProcess(String parmName, String parmValue) {
    // Only the parameter named MgmtFtp4Acs, matched ignoring case, is passed through decryptFtpUrl
    // with the arguments "&" and "/"; every other value is returned unchanged.
    if ("MgmtFtp4Acs".equalsIgnoreCase(parmName)) {
      parmValue = MEMFTPUtil.getInstance().decryptFtpUrl(parmValue, "&", "/");
    }

    return parmValue;
  }

}
