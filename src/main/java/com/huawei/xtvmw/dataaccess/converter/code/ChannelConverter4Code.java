/*
 * Looks up a single channel by code, using the SQL under converter.channel.code and the inherited
 * CHANNEL_CONVERTER. Spring calls afterPropertiesSet once the bean is configured, and that call
 * stores the bean in the static instance that getInstance returns. Until then getInstance returns
 * null.
 */
package com.huawei.xtvmw.dataaccess.converter.code;

import com.huawei.iptvmw.facade.bean.info.Channel;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.dataaccess.converter.ChannelConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * channel converter 
 * 
 */
public class ChannelConverter4Code extends ChannelConverter implements InitializingBean {
    /**
     * Set only in afterPropertiesSet. If more than one bean is created, the last one initialised
     * is the one returned.
     */
    private static ChannelConverter4Code instance;

    private static XtvLogger log = XtvLoggerFactory.getLogger(ChannelConverter4Code.class);

    /**
     * Get Channel Converter Instance
     * 
     * @return ChannelConverter4Code
     */
    public static ChannelConverter4Code getInstance() {
        return instance;
    }

    /**
     * After Initilization
     * 
     * @throws Exception
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        instance = this;
    }

    /**
     * convert code to channel
     * 
     * @param code
     *            code of channel
     * @param conn
     *            db connection
     * @return Channel
     */
    @Override
    public Channel convert2Channel(final String code, Connection conn) {
        log.debug("Enter func[ChannelConverter4Code.convert2Channel]:");
        String sql = getConfig().getString("converter.channel.code", "");

        List<Channel> retList = null;
        try {
            retList = JdbcQueryHelper.query(conn, CHANNEL_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    // The code is the query's only parameter.
                    stmt.setString(1, code);
                }
            });
        } catch (Exception e) {
            log.error("[Exception]:query Channel faild!");
            // Any failure, including a SQLException or an error from the row converter, becomes
            // DMCConverterException "0002".
            throw new DMCConverterException("0002", e);
        }
        log.debug("Exit func[ChannelConverter4Code.convert2Channel]");
        // Returns the first matching channel, or null when no row matches.
        return (null != retList && !retList.isEmpty()) ? retList.get(0) : null;

    }

}
