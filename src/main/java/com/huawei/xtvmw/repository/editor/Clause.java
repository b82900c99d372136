/*
 * Defines executable insert, update and delete operations on a repository, as built by
 * SentenceCompiler. Each clause holds an alias, an id, a comparison mode and property values, all
 * set before execute is called. execute looks the repository up by alias through the
 * RepositoryDepot service and then loads, saves, updates or deletes entities. For update and
 * delete, EQ acts on one id, while GT and LT scan the repository's key snapshot using a
 * numeric-first comparison. Failures inside the operation are wrapped in ExecuteException together
 * with the count reached so far.
 */
package com.huawei.xtvmw.repository.editor;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.util.CommonUtils;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.Repository;
import com.huawei.xtvmw.repository.RepositoryDepot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Repository SQL Lang Clause
 * 
 */
public interface Clause {

	/**
	 * Syntax Tree of insert,update and delete,execute a repository operation.
	 * 
	 * 
	 */
	public static abstract class AbstractClause implements Clause {
		/**
		 * Comparison codes stored in oper; SentenceCompiler maps '=', '>' and '<' in the where
		 * clause to EQ, GT and LT.
		 */
		public static final int EQ = 0;
		public static final int GT = 1;
		public static final int LT = 2;

		/**
		 * Name passed to RepositoryDepot to find the repository and, for insert, the entity class
		 * to instantiate.
		 */
		protected String alias;

		/**
		 * Id from the where clause. EQ uses it as an exact key, while GT and LT compare every
		 * snapshot key against it with compare.
		 */
		protected String entityId;

		/**
		 * Defaults to EQ, so a clause whose operator is never set acts on one exact id.
		 */
		protected int oper = EQ;

		/**
		 * Property values to apply, keyed by property name. Setting the same name twice keeps the
		 * last value, and HashMap iteration gives no fixed order for applying them.
		 */
		protected Map<String, Object> propertyMap = new HashMap<String, Object>();

		/**
		 * set entity alias
		 * 
		 * @param alias
		 */
		public void setAlias(String alias) {
			this.alias = alias;
		}

		/**
		 * set operate entity id
		 * 
		 * @param entityId
		 */
		public void setEntityId(String entityId) {
			this.entityId = entityId;
		}

		/**
		 * operate type, {@link #EQ},{@link #GT},{@link #LT}
		 * 
		 * @param oper
		 */
		public void setOperate(int oper) {
			this.oper = oper;
		}

		/**
		 * set entity property and value.
		 * 
		 * @param propName
		 * @param propValue
		 */
		public void setProperty(String propName, Object propValue) {
			propertyMap.put(propName, propValue);
		}

		/**
		 * invoke entity with property and value.
		 * 
		 */
		protected void invoke(Entity target) throws Exception {
			// Each entry is written onto the target through BeanUtils.setProperty, so names must
			// match bean properties of the entity class; any exception reaches the caller's catch
			// and becomes an ExecuteException.
			for (Map.Entry<String, Object> entry : propertyMap.entrySet()) {
				BeanUtils.setProperty(target, entry.getKey(), entry.getValue());
			}
		}

		/**
		 * Compares numerically when both ids parse as long and falls back to String.compareTo
		 * otherwise. For example, '9' against '10' gives -1, but 'a9' against 'a10' compares text
		 * and is positive because '9' sorts after '1'.
		 */
		protected int compare(String idLeft, String idRight) {
			try {
				long left = Long.parseLong(idLeft);
				long right = Long.parseLong(idRight);
				return left == right ? 0 : (left > right ? 1 : -1);
			} catch (Exception e) {
				return idLeft.compareTo(idRight);
			}
		}
	}

	/**
	 * Syntax Tree of delete,execute a repository operation.
	 * 
	 * 
	 */
	public static class DeleteClause extends AbstractClause {
		/**
		 * execute delete clause
		 * 
		 * @see Clause#execute()
		 */
		public int execute() throws ExecuteException {
			// An unknown alias throws CompileException before the try block, so that case is not
			// wrapped in ExecuteException.
			RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
					.getInstance(RepositoryDepot.class.getName());
			Repository repo = repositoryDepot.getRepository(alias);
			if (null == repo) {
				throw new CompileException("repository '" + alias + "' not found.");
			}
			int count = 0;
			try {
				// With EQ, one is counted only when load found the entity and delete returns.
				if (EQ == oper) {
					Entity obj = repo.load(entityId);
					if (null != obj) {
						repo.delete(entityId);
						count++;
					}
				} else if (GT == oper) {
					// GT collects every snapshot key greater than entityId and removes them in one
					// batch call; count is the number of keys collected.
					Set<String> keySet = repo.getSnapShot();
					List<String> idList = new ArrayList<String>();
					for (String key : keySet) {
						if (compare(key, entityId) > 0) {
							idList.add(key);
							count++;
						}
					}
					if (!idList.isEmpty()) {
						repo.delete(idList);
					}
				} else if (LT == oper) {
					Set<String> keySet = repo.getSnapShot();
					List<String> idList = new ArrayList<String>();
					for (String key : keySet) {
						if (compare(key, entityId) < 0) {
							idList.add(key);
							count++;
						}
					}
					if (!idList.isEmpty()) {
						repo.delete(idList);
					}
				}
			} catch (Exception e) {
				// count is the number counted before the failure, readable through getSuccess.
				throw new ExecuteException(count, e);
			}
			return count;
		}

		/**
		 * Renders, for example, delete users[>5] for GT or delete users[ 5] for EQ, each with a
		 * trailing space.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("delete ").append(alias).append("[");
			switch (oper) {
			case GT:
				sb.append(">");
				break;
			case LT:
				sb.append("<");
				break;
			default:
				sb.append(" ");
			}
			sb.append(entityId).append("] ");
			return sb.toString();
		}

	}

	/**
	 * Syntax Tree of insert,execute a repository operation.
	 * 
	 * 
	 */
	public static class InsertClause extends AbstractClause {
		/**
		 * execute insert clause
		 * 
		 * @see Clause#execute()
		 */
		public int execute() throws Clause.ExecuteException {
			RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
					.getInstance(RepositoryDepot.class.getName());
			Repository repo = repositoryDepot.getRepository(alias);
			if (null == repo) {
				throw new CompileException("repository '" + alias + "' not found.");
			}
			int count = 0;
			try {
				// A fresh entity of the depot's class for this alias is built with its no-arg
				// constructor and filled from propertyMap, so the properties must supply the
				// entity id.
				Class clazz = repositoryDepot.getClass(alias);
				Entity obj = (Entity) clazz.newInstance();
				invoke(obj);
				if (null == obj.getEntityId()) {
					throw new IllegalStateException("entity id must be set.");
				}
				// Insert refuses an id that load already finds, so at most one entity is saved and
				// count is 0 or 1.
				if (null != repo.load(obj.getEntityId())) {
					throw new IllegalStateException(alias + "[" + obj.getEntityId() + "] already exists.");
				}
				repo.save(obj);
				count++;
			} catch (Exception e) {
				throw new ExecuteException(count, e);
			}
			return count;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("insert ").append(alias);
			sb.append(" values :").append(propertyMap);
			return sb.toString();
		}
	}

	/**
	 * Syntax Tree of update,execute a repository operation.
	 * 
	 * 
	 */
	public static class UpdateClause extends AbstractClause {

		/**
		 * execute update clause
		 * 
		 * @see Clause#execute()
		 */
		public int execute() throws ExecuteException {
			RepositoryDepot repositoryDepot = (RepositoryDepot) ServiceServer
					.getInstance(RepositoryDepot.class.getName());
			Repository repo = repositoryDepot.getRepository(alias);
			if (null == repo) {
				throw new CompileException("repository '" + alias + "' not found.");
			}
			int count = 0;
			try {
				if (EQ == oper) {
					Entity obj = repo.load(entityId);
					if (null != obj) {
						// Properties are applied to the object returned by CommonUtils.cloneEntity
						// rather than to the one load returned, and that object is what update
						// receives.
						obj = CommonUtils.cloneEntity(obj);
						invoke(obj);
						repo.update(obj);
						count++;
					}
				} else if (GT == oper) {
					Set<String> keySet = repo.getSnapShot();
					List objList=new ArrayList();
					for (String key : keySet) {
						if (compare(key, entityId) > 0) {
							Entity obj = repo.load(key);
							if (null != obj) {
								obj = CommonUtils.cloneEntity(obj);
								invoke(obj);
								count++;
								objList.add(obj);
								// Updates go out in batches of 400. With 950 matching entities,
								// this sends 400 and 400 inside the loop and the remaining 150
								// after it.
								if (objList.size() >= 400) {
									repo.update(objList);
									objList.clear();
								}
							}
						}
					}
					if(!objList.isEmpty()){
						repo.update(objList);
					}
				} else if (LT == oper) {
					Set<String> keySet = repo.getSnapShot();
					List objList=new ArrayList();
					for (String key : keySet) {
						if (compare(key, entityId) < 0) {
							Entity obj = repo.load(key);
							if (null != obj) {
								obj = CommonUtils.cloneEntity(obj);
								invoke(obj);
								count++;
								objList.add(obj);
								if (objList.size() >= 400) {
									repo.update(objList);
									objList.clear();
								}
							}
						}
					}
					if(!objList.isEmpty()){
						repo.update(objList);
					}
				}

			} catch (Exception e) {
				throw new ExecuteException(count, e);
			}
			return count;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("update ").append(alias).append("[");
			switch (oper) {
			case GT:
				sb.append(">");
				break;
			case LT:
				sb.append("<");
				break;
			default:
				sb.append(" ");
			}
			sb.append(entityId).append("] ");
			sb.append("values :").append(propertyMap);
			return sb.toString();
		}
	}

	/**
	 * Clause Execute Exception
	 * 
	 * 
	 */
	public static class ExecuteException extends RuntimeException {
		/**
		 * Number of entities counted as done before the exception; it is 0 when the failure came
		 * before any counting.
		 */
		private int success;

		/**
		 * constructor with success & cause
		 * 
		 * @param success
		 * @param cause
		 */
		public ExecuteException(int success, Throwable cause) {
			super(cause);
			this.success = success;
		}

		/**
		 * constructor with success
		 * 
		 * @param success
		 */
		public ExecuteException(int success) {
			this.success = success;
		}

		/**
		 * success operate count
		 */
		public int getSuccess() {
			return success;
		}
	}

	/**
	 * Runs the clause against its repository and returns how many entities it inserted, updated or
	 * deleted.
	 */
	int execute() throws ExecuteException;
}
