/*
 * Looks up a single VAS record by code, using the SQL under converter.vas.code and the inherited
 * VAS_CONVERTER. Spring calls afterPropertiesSet after configuration, and that call publishes the
 * bean through the static instance that getInstance returns, which is null before then.
 */
package com.huawei.xtvmw.dataaccess.converter.code;

import com.huawei.iptvmw.facade.bean.info.VAS;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.dataaccess.converter.VasConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

public class VasConverter4Code extends VasConverter implements InitializingBean {

    /**
     * Assigned only in afterPropertiesSet, so the last bean initialised is the one shared.
     */
    private static VasConverter4Code instance;

    private static XtvLogger logger = XtvLoggerFactory.getLogger(VasConverter4Code.class);

    /**
     * 获取VasConverter实例
     * 
     * @return VasConverter4Code VasConverter实例
     */
    public static VasConverter4Code getInstance() {
        return instance;
    }

    /**
     * 初始化相关
     * 
     * @throws Exception 异常说明
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        instance = this;
    }

    /**
     * 通过编码查询相关的VAS信息
     * 
     * @param code 编码
     * @param conn 数据库连接
     * @return VAS 
     */
    @Override
    public VAS convert2Vas(final String code, Connection conn) {
        String sql = getConfig().getString("converter.vas.code", "");

        List<VAS> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, VAS_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // The code is the statement's single parameter.
                    stmt.setString(1, code);
                }
            });
        } catch (Exception e) {
            logger.error("[Exception]:query Vas faild!");
            // Any exception from the query becomes DMCConverterException "0006".
            throw new DMCConverterException("0006", e);
        }
        // Returns the first row's VAS, or null when nothing matches.
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;
    }
}
