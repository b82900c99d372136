/*
 * Looks up a single playbill by code, using the SQL under converter.playbill.code and the
 * inherited PLAYBILL_CONVERTER. Spring calls afterPropertiesSet after configuration, and that call
 * stores the bean as the static instance that getInstance returns, which is null until then.
 */
package com.huawei.xtvmw.dataaccess.converter.code;

import com.huawei.iptvmw.facade.bean.info.Playbill;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.dataaccess.converter.PlaybillConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * convert playbill
 * 
 */
public class PlaybillConverter4Code extends PlaybillConverter implements InitializingBean {

    /**
     * Set only in afterPropertiesSet. If several beans are created, the last one initialised wins.
     */
    private static PlaybillConverter4Code instance;

    private static XtvLogger logger = XtvLoggerFactory.getLogger(PlaybillConverter4Code.class);

    /**
     * get playbill converter instance
     * 
     * @return Playbill Converter
     */
    public static PlaybillConverter4Code getInstance() {
        return instance;
    }

    /**
     * afterPropertiesSet
     * 
     * @throws Exception
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        instance = this;
    }

    /**
     * convert playbill
     * 
     * @param code
     *            code of playbill
     * @param conn
     *            db connection
     * @return the playbill
     */
    @Override
    public Playbill convert2Playbill(final String code, Connection conn) {
        String sql = getConfig().getString("converter.playbill.code", "");

        List<Playbill> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, PLAYBILL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // The code is the only parameter bound to the statement.
                    stmt.setString(1, code);
                }
            });
        } catch (Exception e) {
            logger.error("[Exception]:query Playbill faild!");
            // Any exception from the query becomes DMCConverterException "0003".
            throw new DMCConverterException("0003", e);
        }
        // Returns the first matching playbill, or null when the query returns nothing.
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }
}
