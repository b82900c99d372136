/*
 * Loads picture records, each holding a picture id and a file path, but only when the shared EPG
 * parameters mark the platform as TPS. getIdZone must run first: it fills the static epgParam,
 * trying the repository and falling back to EPGParamConverter, and then computes the id zone. load
 * and fatch read epgParam and deliver nothing while it is null or not TPS. Single pictures are
 * read with one query per id, ranges through fatchEntities, and getAllId lists every picture id.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EPGParam;
import com.huawei.iptvmw.facade.bean.info.PictureInfo;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.commons.util.StringUtil;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class PictureConveter extends Converter<PictureInfo> {
    private static XtvLogger log = XtvLoggerFactory.getLogger(PictureConveter.class);

    /**
     * Shared by every instance and written only by getIdZone; until that runs it stays null, which
     * load and fatch treat as a non-TPS platform.
     */
    private static EPGParam epgParam = null;

    private static final int SUPPORT_NSD = 1;

    private static final int NOT_SUPPORT_NSD = 0;

    @Override
    public Set<String> getAllId(Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [getAllPictureId]");
        }
        String sql = getConfig().getString("converter.picid", "");
        try {
            List<String> retList = JdbcQueryHelper.query(conn, PICTURE_ALL_CONVERTER, sql,
                    new JdbcQueryHelper.ParameterSetter() {
                        @Override
                        public void setParameter(PreparedStatement stmt) throws SQLException {
                        }
                    });
            if (log.isDebugEnable()) {
                log.debug("Exit func [getAllPictureId]");
            }
            // A null or empty result returns null rather than an empty set, so callers must check
            // for null.
            return CollectionUtils.isEmpty(retList) ? null : new HashSet<>(retList);
        }
        catch (Exception e) {
            log.error("[Exception]:query pictureids faild!");
            throw new DMCConverterException("0077", e);
        }
    }

    @Override
    public List<PictureInfo> load(List<String> idList, Connection conn) {
        List<PictureInfo> picLists = new LinkedList<PictureInfo>();

        // A null epgParam counts as non-TPS, and in that case this returns an empty list without
        // touching the database.
        boolean isTPSPlatform = (null == epgParam) ? false : epgParam.isTPSPlatform();
        if (log.isDebugEnable()) {
            log.debug("PictureConverter.load, isTPSPlatform : " + isTPSPlatform);
        }

        if (isTPSPlatform) {
            if (log.isDebugEnable()) {
                log.debug("PictureConverter.load, load data...");
            }

            // One query per id through converterPic, keeping the order of idList.
            for (String id : idList) {
                picLists.add(converterPic(id, conn));
            }
        }
        else {
            if (log.isDebugEnable()) {
                log.debug("PictureConverter.load, no need to load data.");
            }
        }

        return picLists;
    }

    private PictureInfo converterPic(final String id, Connection conn) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [converterPic]");
        }
        String sql = getConfig().getString("converter.picture", "");
        PictureInfo picInfo = null;

        try {
            // Binds the id as the only parameter; PICTURE_CONVERTER wraps the row mapper for a
            // single result, and that result is returned as given.
            picInfo = JdbcQueryHelper.singleQuery(conn, PICTURE_CONVERTER, sql, new JdbcQueryHelper.ParameterSetter() {
                @Override
                public void setParameter(PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, id);
                }
            });
            if (log.isDebugEnable()) {
                log.debug("Exit func [converter2picture]");
            }
        }
        catch (Exception e) {
            log.error("[Exception]:converter2picture faild!");
            throw new DMCConverterException("0077", e);
        }
        return picInfo;
    }

    /**
     * Reads only pictureid and filepath. It must stay declared before PICTURE_CONVERTER: static
     * fields initialise in textual order, so otherwise singleQueryConverter would receive null.
     */
    private static final JdbcQueryHelper.ObjectConverter<PictureInfo> SINGLE_PICTURE_CONVERTER =
            new JdbcQueryHelper.ObjectConverter<PictureInfo>() {
        @Override
        public PictureInfo convert(ResultSet rs) throws SQLException {
            PictureInfo record = new PictureInfo();
            record.setPictureId(rs.getString("pictureid"));
            record.setFilePath(rs.getString("filepath"));
            if (log.isDebugEnable()) {
                log.debug(StringUtil.toString(record));
            }
            return record;
        }
    };

    protected static final JdbcQueryHelper.ObjectConverter.DefaultConverter<PictureInfo> PICTURE_CONVERTER =
            singleQueryConverter(SINGLE_PICTURE_CONVERTER);

    public Zone getIdZone(Connection conn) throws SQLException {

        try {
            // The repository copy is tried first; any Throwable, including errors, switches to a
            // direct load through EPGParamConverter on the same connection.
            epgParam =
                    (EPGParam)RepositoryInf.Entry.getRepository().load("epgparam", EPGParam.class);
        }
        catch (Throwable e) {
            ConverterDepot repositoryDepot =
                    (ConverterDepot)ServiceServer.getInstance(ConverterDepot.class.getName());
            EPGParamConverter epgParamConverter =
                    (EPGParamConverter)repositoryDepot.getDataConverter(EPGParam.class);
            List<String> idList = new ArrayList<>();
            idList.add("epgparam");
            // If the fallback finds nothing, epgParam keeps its previous value, which may still be
            // null.
            List sysparamList = epgParamConverter.load(idList, conn);
            if (sysparamList != null && sysparamList.size() > 0)
            {
               epgParam = (EPGParam)sysparamList.get(0);
            }
        }

        String sql = getConfig().getString("converter.picture_zone", "");
        return getIdZoneBySqlCalc(conn, sql);
    }

    public <X extends Exception> void fatch(Connection conn, Zone.Range range,
            DataConverter.FatchCallback<PictureInfo, X> callback) throws SQLException, X {
        boolean isTPSPlatform = (null == epgParam) ? false : epgParam.isTPSPlatform();
        if (log.isDebugEnable()) {
            log.debug("PictureConverter.fatch, isTPSPlatform : " + isTPSPlatform);
        }

        if (isTPSPlatform) {
            if (log.isDebugEnable()) {
                log.debug("PictureConverter.fatch, fatch data...");
            }

            // Rows are gathered in a map keyed by picture id, so duplicate ids in the range keep
            // only the last row. The caller's callback runs only after the whole range is read, in
            // HashMap order rather than row order.
            final Map<String, PictureInfo> contensMap = new HashMap<String, PictureInfo>();
            String sql = getConfig().getString("converter.picture_fetch", "");
            // The inner callback declares RuntimeException, so only the outer callback can throw
            // the checked type X.
            fatchEntities(conn, sql, range, new DataConverter.FatchCallback<PictureInfo, RuntimeException>() {
                @Override
                public void doWithEntity(PictureInfo entity) throws RuntimeException {
                    contensMap.put(entity.getPictureId(), entity);
                }
            }, SINGLE_PICTURE_CONVERTER);

            Iterator<PictureInfo> iter = contensMap.values().iterator();
            while (iter.hasNext()) {
                PictureInfo content = iter.next();
                callback.doWithEntity(content);
            }
        }
        else {
            if (log.isDebugEnable()) {
                log.debug("PictureConverter.fatch, no need to fatch data.");
            }
        }

    }

    /**
     * String.valueOf turns a null pictureid column into the text "null" rather than a null id.
     */
    private static final JdbcQueryHelper.ObjectConverter.DefaultConverter<String> PICTURE_ALL_CONVERTER =
            new JdbcQueryHelper.ObjectConverter.DefaultConverter<String>() {
        @Override
        public String convert(ResultSet rs) throws SQLException {
            final String picId = rs.getString("pictureid");
            if (log.isDebugEnable()) {
                log.debug(new StringBuffer().append("Current desktopId is: ").append(picId).toString());
            }
            return String.valueOf(picId);
        }
    };
}
