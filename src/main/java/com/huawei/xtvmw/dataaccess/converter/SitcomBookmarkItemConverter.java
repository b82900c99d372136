/*
 * Stores a user's sitcom bookmarks in a table named sitcombookmarkinfo followed by the suffix
 * getTableId returns for the usersn. A bookmark is matched on usersn, supervodid, programId and
 * playtime, which load and delete bind from each item. del wraps ID strings in items and passes
 * them to delete. save merges the incoming bookmarks with the stored ones by supervodid, keeps the
 * later play time, trims the list to the limit from the repository's epgparam entry, and rewrites
 * all of the user's rows. searchId, getAllId, fatch and getIdZone return an empty result or null,
 * or do nothing.
 */
package com.huawei.xtvmw.dataaccess.converter;

import com.huawei.iptvmw.facade.bean.info.EPGParam;
import com.huawei.iptvmw.facade.bean.info.SitcomBookmarkItem;
import com.huawei.xtvmw.commons.exception.DMCConverterException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.condition.Criteria;
import com.huawei.xtvmw.dataaccess.JdbcQueryHelper;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.Zone;
import com.huawei.xtvmw.repository.aware.RepositoryAware;
import com.huawei.xtvmw.repository.inf.RepositoryInf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class SitcomBookmarkItemConverter extends Converter<SitcomBookmarkItem> implements RepositoryAware{
	
	@Override
    public List<String> searchId(Criteria criteria, Connection conn) {
	    // There is no criteria query for bookmarks; the result is always an empty list.
	    return new ArrayList<String>(0);
    }
	
	/**
     * 根据两个收藏的播放时间得到比较结果 
     */
    private Comparator<SitcomBookmarkItem> comparator = new Comparator<SitcomBookmarkItem>() {

        @Override
        public int compare(SitcomBookmarkItem o1, SitcomBookmarkItem o2) {
            // A null on either side counts as equal. Otherwise play times are compared as strings,
            // so sorting puts the lexicographically smallest, the oldest, first.
            if (null == o1 || null == o2) {
                return 0;
            }
            // 比较最近一次看点的播放时间
            return o1.getPlayTime().compareTo(o2.getPlayTime());
        }

    };
	
	 /**
     * 日志实例对象
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(SitcomBookmarkItemConverter.class);
    
    /**
     * sitcombookmarkinfo表的表名
     */
    private final  String tableName= "sitcombookmarkinfo";
    
    /**
     * 缓存类接口
     */
    private RepositoryInf repositoryInf;
	

    /**
     * Every item is deleted from the one table chosen by the first item's usersn. A single JDBC
     * batch runs one statement per item, matching all four key columns. A null list is ignored,
     * and an empty list returns before any statement is prepared.
     */
    @Override
	public void delete(List<SitcomBookmarkItem> entityList, Connection conn) {
		 if (null != entityList) {
	           if(entityList.isEmpty()){
	        	   return;
	           }
	            //该列表中用户主键必须相同,此参数不可能为空
	            String usersn = entityList.get(0).getUsersn();
	            String tableId = getTableId(usersn);
	            PreparedStatement stmt = null;
	            try {
	                String sql = "delete from " + tableName + tableId
	                        + " where usersn = ? and supervodid = ? and playtime = ? and programid = ?";
	                stmt = conn.prepareStatement(sql);
				    for (SitcomBookmarkItem item : entityList) {
						stmt.setString(1, item.getUsersn());
						stmt.setString(2, item.getSuperVodId());
						stmt.setString(3, item.getPlayTime());
						stmt.setString(4, item.getProgramId());
				        stmt.addBatch();
				    }
	                stmt.executeBatch();    
	                
	            } catch (Exception e) {
	                // Any failure, including a batch error, is logged with the list and rethrown
	                // with code 0045. The statement is closed in finally in every case.
	                log.error("Delete Sitcombookmark error, entityList["+entityList+"]",e);
	                throw new DMCConverterException("0045", e);
	            } finally{
	                CommonUtils.closeQuietly(stmt);
	            }
	        }
	}
		


		/**
		 * Each ID only goes through setId on a fresh item, so delete binds whatever key fields the
		 * item holds after that call.
		 */
		@Override
		public void del(List<String> idList, Connection conn) {
			if (null != idList && !idList.isEmpty()) {
				SitcomBookmarkItem item;
				List<SitcomBookmarkItem> itemList = new ArrayList<SitcomBookmarkItem>();
				for (String id : idList) {
					item = new SitcomBookmarkItem();
					item.setId(id);
					itemList.add(item);
				}
				delete(itemList, conn);
			}
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		public Set getAllId(Connection conn) {
			// Bookmarks are not listed through this converter, so an empty set is returned.
			return new HashSet<String>();
		}
		
		@Override
		public List<SitcomBookmarkItem> load(List<String> idList, Connection conn) {
			if (null != idList && !idList.isEmpty()) {
				List<SitcomBookmarkItem> retList = new ArrayList<SitcomBookmarkItem>();
				// The table is chosen once, from the first ID, so all IDs in one call are looked
				// up in that user's table.
				SitcomBookmarkItem item = new SitcomBookmarkItem();
				item.setId(idList.get(0));
				String usersn = item.getUsersn();
				String targetTableId = this.getTableId(usersn);
				String sql = "select usersn,supervodid,programId,playtime from "+tableName+targetTableId
						+ " where usersn = ? and programId = ? and supervodid = ? and playtime = ?";
				try {
					for (String id : idList) {
						// A fresh final item per ID supplies the four bind values that the
						// anonymous setter reads.
						final SitcomBookmarkItem current = new SitcomBookmarkItem();
						current.setId(id);
						List<SitcomBookmarkItem> itemList = JdbcQueryHelper.query(conn,Converter.USER_SITCOMBOOKMARKITEM_CONVETER, sql,
								new JdbcQueryHelper.ParameterSetter() {
									@Override
									public void setParameter(PreparedStatement stmt) throws SQLException {
										stmt.setString(1, current.getUsersn());
										stmt.setString(2, current.getProgramId());
										stmt.setString(3, current.getSuperVodId());
										stmt.setString(4, current.getPlayTime());
									}
								});
						// An ID with no matching row adds nothing, so the result can be shorter
						// than idList.
						retList.addAll(itemList);
					}
					return retList;
				} catch (Exception e) {
					log.error("Load SitcomBookmarkItem error, idList[" + idList+ "]", e);
					throw new DMCConverterException("0045", e);
				} 
				
			} else {
				// Null or empty input gives an empty list, not null.
				return new ArrayList<SitcomBookmarkItem>(0);
			}
		}

		@Override
		public void save(List<SitcomBookmarkItem> entityList, Connection conn) {
			if (CollectionUtils.isEmpty(entityList)) {
				return;
			}
			
			// Keyed by supervodid, so if two incoming bookmarks share a series, the later one in
			// the list wins.
			HashMap<String,SitcomBookmarkItem> itemMap = new HashMap<String, SitcomBookmarkItem>();
			
			for(SitcomBookmarkItem item: entityList){
				itemMap.put(item.getSuperVodId(), item);
			}
			
			//信息列表非空，取第一个书签的用户ID即可
			String usersn = entityList.get(0).getUsersn();

			List<String> sqlList = new ArrayList<String>();
			//保存至user数据库
			String targetTableId = getTableId(usersn); 
			// The query reads every stored bookmark of the user, the delete removes them all, and
			// the insert writes one row. Together they replace the user's whole set.
			StringBuffer querySql = new StringBuffer();
			
			querySql.append("select usersn,supervodid,programId,playtime from sitcombookmarkinfo"
					+ targetTableId);
			querySql.append(" where usersn = ?");
			
			StringBuffer deleteSql = new StringBuffer();
			deleteSql.append("delete from sitcombookmarkinfo" + targetTableId);
			deleteSql.append(" where usersn = ?");
			
			StringBuffer insertSql = new StringBuffer();
			insertSql
					.append("insert into sitcombookmarkinfo" + targetTableId);
			insertSql
					.append(" (usersn,supervodid,programId,playtime) values (?,?,?,?)");

			PreparedStatement queryStmt = null;
			PreparedStatement deleteStmt = null;
			PreparedStatement insertStmt = null;
			ResultSet rs = null;
			List<SitcomBookmarkItem> retList = new ArrayList<SitcomBookmarkItem>(
					20);
			
			try {
				queryStmt = conn.prepareStatement(querySql.toString());
			    deleteStmt = conn.prepareStatement(deleteSql.toString());
				insertStmt = conn.prepareStatement(insertSql.toString());
				// Both the read and the delete are scoped only by usersn.
				queryStmt.setString(1, usersn);
				deleteStmt.setString(1, usersn);
	            rs = queryStmt.executeQuery();

	            // 已有的数据放入集合
	            while (rs.next()) {
	                String supvodId = rs.getString("supervodid");
	                String playTime = rs.getString("playtime");
	                String programId = rs.getString("programId");
	                String userSn = rs.getString("usersn");
	                
	                SitcomBookmarkItem item = new SitcomBookmarkItem();
	                item.setPlayTime(playTime);
	                item.setProgramId(programId);
	                item.setSuperVodId(supvodId);
	                item.setUsersn(userSn);

	                // Removing the match from itemMap marks the incoming bookmark as merged, so
	                // only unmatched incoming ones are appended after the loop.
	                SitcomBookmarkItem newItem = itemMap.remove(supvodId);
	                // The incoming item wins only if the stored play time sorts before it as a
	                // string. For example, stored "100" and new "200" keep the new item. Stored
	                // "9" and new "10" keep the stored row, because "9" sorts after "10".
	                if (newItem != null) {
	                    // 新的数据需要保留，则更新
	                    if (playTime.compareTo(newItem.getPlayTime()) < 0) {
	                        item = newItem;
	                    }
	                }
	                retList.add(item);
	            }
	            // 还未补进入的数据也要加进集合
	            retList.addAll(itemMap.values());

	            // 排序
	            Collections.sort(retList, comparator);

	            // 保存的个数取看点个数上限
	            EPGParam epgParam = (EPGParam) repositoryInf.load(
	                    "epgparam", EPGParam.class);
	            // The cap comes from the repository, so setRepository must have been called before
	            // save. Otherwise repositoryInf is null here.
	            int limit = epgParam.getSitcomBookMarkLimit();
	            int length = retList.size();
	            // The list is sorted oldest first, so the surplus is removed from the front. For
	            // example, limit 5 with 7 bookmarks removes indices 0 and 1 and keeps the five
	            // latest play times.
	            if (limit < length) {
	                for (int i = 0; i < length - limit; i++) {
	                    retList.remove(0);
	                }
	            }
	            // 删除
	            deleteStmt.execute();

	            // 插入
	            for (SitcomBookmarkItem item : retList) {
	            	// All of the user's rows were deleted just before, so each kept bookmark is
	            	// reinserted with one statement per item.
	            	insertStmt.setString(1, item.getUsersn());
	            	insertStmt.setString(2, item.getSuperVodId());
	            	insertStmt.setString(3, item.getProgramId());
	            	insertStmt.setString(4, item.getPlayTime());
	            	insertStmt.execute();
	    			CommonUtils.closeQuietly(rs);
	            }
			} catch (Exception e) {
				// Failures are logged with the input list and rethrown with code 0045. All three
				// statements and the result set are closed in finally.
				log.error("[Exception]:Save SitcomBookmarkItem faild, infoList["
						+ entityList + "] sqllist[" + sqlList + "].");
				throw new DMCConverterException("0045", e);
			} finally{
	            CommonUtils.closeQuietly(queryStmt);
	            CommonUtils.closeQuietly(deleteStmt);
	            CommonUtils.closeQuietly(insertStmt);
	            CommonUtils.closeQuietly(rs);
			}

		}


		/**
		 * Supplies the repository that save uses to read the bookmark limit.
		 */
		public void setRepository(RepositoryInf repository) {
			this.repositoryInf = repository;		
		}


		/**
		 * Bulk fetching is not implemented, so the callback is never invoked.
		 */
		public <X extends Exception> void fatch(Connection conn, Zone.Range range, DataConverter.FatchCallback<SitcomBookmarkItem, X> callback)
				throws SQLException, X {
		}

		public Zone getIdZone(Connection conn) throws SQLException {
			// Bookmarks have no ID zone here, so the result is null.
			return null;
		}
	
	
}
