/*
 * Looks up a single VOD by code through JdbcQueryHelper.singleQuery, using the SQL under
 * converter.vod.code and the inherited VOD_CONVETER. The query is bound to the current time as
 * well as the code. Spring calls afterPropertiesSet after configuration, and that call stores the
 * bean in the static instance that getInstance returns, which is null until then.
 */
package com.huawei.xtvmw.dataaccess.converter.code;

import com.huawei.iptvmw.facade.bean.info.VOD;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.dataaccess.converter.VodConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.beans.factory.InitializingBean;

public class VodConverter4Code extends VodConverter implements InitializingBean {

    private static XtvLogger log = XtvLoggerFactory.getLogger(VodConverter4Code.class);

    /**
     * Assigned only in afterPropertiesSet. If several beans exist, the last one initialised wins.
     */
    private static VodConverter4Code instance;

    /**
     * get VODConvert object
     * 
     * @return the VODConvert object
     */
    public static VodConverter4Code getInstance() {
        return instance;
    }

    /**
     * after VodConverter property set
     * 
     * @throws Exception 
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        instance = this;
    }

    /**
     * convert code to VOD
     * 
     * @param code code of VOD
     * @param conn db connection
     * @return VOD
     */
    @Override
    public VOD converter2Vod(final String code, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [VodConverter4Code.converter2Vod]");
        }
        String sql = getConfig().getString("converter.vod.code", "");

        try {
            VOD vod = JdbcQueryHelper.singleQuery(conn, VOD_CONVETER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // The time is taken when the parameters are bound, not when the converter is
                    // built. It is formatted as a 14-digit yyyyMMddHHmmss string.
                    String currDate = DateHelper.date2String(DateHelper.getNowDate(), "yyyyMMddHHmmss");
                    int i = 1;
                    // Parameter order is fixed: the current time goes to position 1 and the code
                    // to position 2, to match the placeholders in the configured SQL.
                    stmt.setString(i++, currDate);
                    stmt.setString(i++, code);

                }
            });
            if (log.isDebugEnable()) {
                log.debug("Exit func [VodConverter4Code.converter2Vod]");
            }
            // The result is whatever singleQuery returns, and the exit log is written only on
            // success.
            return vod;
        } catch (Exception e) {
            log.error("[Exception]:VodConverter4Code.converter2Vod faild!");
            // Any exception, including one from the date formatting, becomes DMCConverterException
            // "0004".
            throw new DMCConverterException("0004", e);
        }
    }

}
