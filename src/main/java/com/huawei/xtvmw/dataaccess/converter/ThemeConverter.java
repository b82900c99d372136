/*
 * Loads themes with names and descriptions in two languages into Theme beans, using SQL taken from
 * configuration. getAllId gathers theme ids, and load queries each id through convert2Theme. fatch
 * passes each record of a Zone.Range straight to the caller's callback via SINGLE_THEME_CONVERTER,
 * and getIdZone computes the zone with getIdZoneBySqlCalc. Query failures become
 * DMCConverterException with code 0023.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.Theme;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThemeConverter extends Converter<Theme> {

  private static XtvLogger log = XtvLoggerFactory.getLogger(ThemeConverter.class);

  /**
   * Maps the current row, copying the first-language text into the second-language field when that
   * one is NULL. For example, themename1 "News" with themename2 NULL yields both names "News", and
   * descriptions fall back the same way. A NULL first-language value is left as it is.
   */
  private static final JdbcQueryHelper.ObjectConverter<Theme> SINGLE_THEME_CONVERTER =
      new JdbcQueryHelper.ObjectConverter<Theme>() {

    @Override
    public Theme convert(ResultSet rs) throws SQLException {
      Theme record = new Theme();
      String themeNameLang1 = rs.getString("themename1");
      String themeNameLang2 = rs.getString("themename2");
      if (null == themeNameLang2) {
        themeNameLang2 = themeNameLang1;
      }
      record.setThemeId(rs.getString("themeid"));
      record.setThemeNamelang1(themeNameLang1);
      record.setThemeNamelang2(themeNameLang2);

      String des1 = rs.getString("description1");
      String des2 = rs.getString("description2");
      if (null == des2) {
        des2 = des1;
      }
      record.setThemeIntrolang1(des1);
      record.setThemeIntrolang2(des2);

      return record;
    }
  };

  /**
   * List form built by queryConverter and used by convert2Theme.
   */
  private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<Theme> THEME_CONVERTER =
      queryConverter(SINGLE_THEME_CONVERTER);

  /**
   * Theme ids are read as strings with no numeric conversion, unlike the int id columns in the
   * other converters.
   */
  private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> THEMEID_CONVERTER =
      new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {

    @Override
    public String convert(ResultSet rs) throws SQLException {
      return rs.getString("themeid");
    }
  };


  @Override
  public Set<String> getAllId(Connection conn) {
    log.debug("Enter func[ThemeConverter.getAllId]:");
    String sql = getConfig().getString("converter.theme_id", "");
    List<String> retList = null;
    try {
      retList = JdbcQueryHelper.query(conn, THEMEID_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
        @Override
        public void setParameter(PreparedStatement stmt) throws SQLException {
          // No need to fill parameters.
        }
      });
    } catch (Exception e) {
      log.error("[Exception]:query ThemeIds faild!");
      throw new DMCConverterException("0023", e);
    }

    log.debug("Exit func[ThemeConverter.getAllId]");
    // No ids gives null rather than an empty set; duplicate ids collapse.
    return null != retList && !retList.isEmpty() ? new HashSet<String>(retList) : null;
  }

  @Override
  public List<Theme> load(List<String> idList, Connection conn) {
    log.debug("Enter func[ThemeConverter.load]:");
    List<Theme> themes = new ArrayList<Theme>();
    Theme record = null;
    // A null list returns null, and an empty one returns an empty list.
    if (idList == null) {
      return null;
    }
    // There is no catch here, so a DMCConverterException from convert2Theme ends the loop and
    // discards the themes already loaded. Ids with no row are skipped.
    for (String id : idList) {
      record = convert2Theme(id, conn);
      if (record != null) {
        themes.add(record);
      }
    }
    log.debug("Exit func[ThemeConverter.load]");
    return themes;

  }

  private Theme convert2Theme(final String id, Connection conn) {
    log.debug("Enter func[ThemeConverter.convert2Theme]:");
    String sql = getConfig().getString("converter.theme", "");
    List<Theme> retList = null;
    try {
      retList = JdbcQueryHelper.query(conn, THEME_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
        @Override
        public void setParameter(PreparedStatement stmt) throws SQLException {
          // The id goes to the first placeholder as a string.
          stmt.setString(1, id);
        }
      });
    } catch (Exception e) {
      log.error("[Exception]:query Theme faild!");
      throw new DMCConverterException("0023", e);
    }

    log.debug("Exit func[ThemeConverter.convert2Theme]");
    // Only the first matching row is used; no row gives null.
    return null != retList && !retList.isEmpty() ? retList.get(0) : null;
  }

  public <X extends Exception> void fatch(Connection conn, Zone.Range range,
      DataConverter.FatchCallback<Theme, X> callback) throws SQLException, X {
    String sql = getConfig().getString("converter.theme_fatch", "");
    // The caller's callback is passed straight through with the single-row mapper, so repeated ids
    // are not merged as they are in StbParmConverter.
    fatchEntities(conn, sql, range, callback, SINGLE_THEME_CONVERTER);
  }

  public Zone getIdZone(Connection conn) throws SQLException {
    String sql = getConfig().getString("converter.theme_zone", "");
    return getIdZoneBySqlCalc(conn, sql);
  }

}
