/*
 * Runs the JDBC side of the repository for one entity type. Each operation borrows a connection
 * through JdbcTemplate.execute, fetches the entity's DataConverter from the ServiceServer registry
 * and passes it the ids or entities as a list. Null or empty inputs return before any connection
 * is taken. SQLExceptions become RepositoryExceptions, except in getSnapShot, which logs and
 * returns null. doInTransaction runs a caller's callback against JdbcTrRepository, which works on
 * one connection with auto-commit off and is committed or rolled back once at the end.
 */
package com.huawei.xtvmw.repository.spi;

import com.huawei.xtvmw.commons.db.JdbcTemplate;
import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.ServiceServer;
import com.huawei.xtvmw.repository.ConverterDepot;
import com.huawei.xtvmw.repository.DataConverter;
import com.huawei.xtvmw.repository.TrRepository;
import com.huawei.xtvmw.repository.TransactionCallback;
import com.huawei.xtvmw.repository.TransactionSupport;
import com.huawei.xtvmw.repository.exception.RepositoryException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * 
 * Class description: jdbc storage
 * 
 * @param <T>, T extends Entity
 */
class JdbcStorage<T extends Entity> implements Storage<T> , TransactionSupport<T>{

    private static XtvLogger logger = XtvLoggerFactory.getLogger(JdbcStorage.class);

    /**
     * Replaced by setJdbcTemplate when the repository switches data source; each operation reads
     * the current value when it runs.
     */
    private JdbcTemplate jdbcTemplate;

    /**
     * Selects which DataConverter the depot returns for every operation.
     */
    private Class<T> entityType;

    /**
     * Initializes the Jdbc storage manager.
     * 
     * @param entityType the entity type
     * @param jdbcTemplate the jdbc template
     */
    public JdbcStorage(Class<T> entityType, JdbcTemplate jdbcTemplate) {
        super();
        this.jdbcTemplate = jdbcTemplate;
        this.entityType = entityType;
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public void setEntityType(Class<T> entityType) {
        this.entityType = entityType;
    }

    /**
     * The converter is looked up on every call, not kept, so it comes from whatever ConverterDepot
     * is registered in ServiceServer under that class name at the time of use.
     */
    private DataConverter<T> getDataConverter() {
        ConverterDepot converterDepot = (ConverterDepot) ServiceServer
                .getInstance(ConverterDepot.class.getName());
        return converterDepot.getDataConverter(entityType);
    }

    public void delete(final String entityId) throws RepositoryException {
        // A null id is ignored without opening a connection.
        if (null == entityId) {
            return;
        }

        try {
            jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                public Void doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    // The single id is wrapped in a one-element list because the converter methods
                    // take lists.
                    getDataConverter().del(Arrays.asList(entityId), conn);
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
    }

    public T load(final String entityId) throws RepositoryException {
        if (null == entityId) {
            return null;
        }

        try {
            // Whatever the callback returns becomes the result of execute and so of this method.
            return jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<T, RuntimeException>() {
                public T doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    List<T> eList = getDataConverter().load(Arrays.asList(entityId), conn);
                    // Only the first element counts; a null or empty list means no such entity and
                    // yields null.
                    return null == eList || eList.isEmpty() ? null : eList.get(0);
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
    }

    public void save(final T entity) throws RepositoryException {
        if (null == entity) {
            return;
        }

        try {
            jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                public Void doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    getDataConverter().save(Arrays.asList(entity), conn);
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
    }

    public void update(final T entity) throws RepositoryException {
        if (null == entity) {
            return;
        }
        try {
            jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                public Void doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    getDataConverter().update(Arrays.asList(entity), conn);
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }

    }

    public Set<String> getSnapShot() {
        try {
            return jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Set<String>, RuntimeException>() {
                public Set<String> doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    // All ids for the entity type come from the converter's getAllId.
                    return getDataConverter().getAllId(conn);
                }
            });
        } catch (SQLException e) {
            // Unlike the other methods, a failure here is logged and null is returned, so callers
            // must handle null.
            logger.error("jdbc storage get snapshot failed.", e);
            return null;
        }
    }

    public boolean initialize() {
        // Nothing to prepare, since connections are obtained per operation.
        return true;
    }
    
	public void delete(final Collection<String> entityIdList)throws RepositoryException {
		
		// Null or empty collections return without opening a connection.
		if(CollectionUtils.isEmpty(entityIdList)){
			return ;
		}
		
		try {
            jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                public Void doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    // The collection is copied into an ArrayList because the converter takes a
                    // List.
                    getDataConverter().del(new ArrayList<String>(entityIdList), conn);
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
	}


    public void deleteEntityList(final Collection<T> entityList) throws RepositoryException {
        
		if(CollectionUtils.isEmpty(entityList)){
			return ;
		}
		
		try {
            jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                public Void doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    // Entities go to the converter's delete, while ids go to its del.
                    getDataConverter().delete(new ArrayList<T>(entityList), conn);
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
    }
    
	public List<T> load(final Collection<String> entityId) throws RepositoryException {
		if (CollectionUtils.isEmpty(entityId)) {
            // An empty list rather than null, so callers such as the repository's batch load can
            // append it directly.
            return new ArrayList<T>(0);
        }

        try {
            return jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<List<T>, RuntimeException>() {
                public List<T> doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    return getDataConverter().load(new ArrayList<String>(entityId), conn);
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
	}
    
	public void save(final Collection<T> entityList) throws RepositoryException {
        if (CollectionUtils.isEmpty(entityList)) {
            return;
        }
        
        try {
            jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                public Void doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    getDataConverter().save(new ArrayList<T>(entityList), conn);
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
	}

	public void update(final Collection<T> entityList) throws RepositoryException {
        if (CollectionUtils.isEmpty(entityList)) {
            return;
        }
        
        try {
            jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                public Void doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    getDataConverter().update(new ArrayList<T>(entityList), conn);
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }		
	}

	public void deleteEntity(final T entity) throws RepositoryException {
        if (null == entity) {
            return;
        }

        try {
            jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<Void, RuntimeException>() {
                public Void doWithConnection(Connection conn) throws RuntimeException, SQLException {
                    getDataConverter().delete(Arrays.asList(entity), conn);
                    return null;
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
	}

	
    public <E> E doInTransaction(final TransactionCallback<E, T> callback) throws RepositoryException {
        try {
            return jdbcTemplate.execute(new JdbcTemplate.JdbcCallback<E, RepositoryException>() {
                public E doWithConnection(Connection conn) throws RepositoryException, SQLException {
                    // With auto-commit off, every converter call made through JdbcTrRepository
                    // belongs to one transaction on this connection.
                    conn.setAutoCommit(false);
                    try {
                        // A fresh JdbcTrRepository wraps this connection for each transaction.
                        TrRepository<T> trRepository = new JdbcTrRepository<T>(entityType, conn);
                        E ret = callback.doInTransaction(trRepository);
                        // Commit runs once, after the callback returns normally, so all of its
                        // changes are committed together.
                        conn.commit();
                        return ret;
                    } catch (SQLException e) {
                        // Any failure rolls back here. A SQLException is rethrown and then wrapped by
                        // the outer catch as a RepositoryException.
                        conn.rollback();
                        throw e;
                    } catch (RepositoryException e) {
                        // A RepositoryException from the callback is rolled back and passes
                        // through unchanged, since this JdbcCallback declares that type.
                        conn.rollback();
                        throw e;
                    } catch (RuntimeException e) {
                        // Unchecked exceptions are rolled back too before they propagate.
                        conn.rollback();
                        throw e;
                    }
                }
            });
        } catch (SQLException e) {
            throw new RepositoryException(e);
        }
    }
    
	/**
	 * Unlike the outer storage, it has no null or empty checks and never commits. It writes on the
	 * connection it was given and leaves commit or rollback to doInTransaction.
	 */
	private  static class JdbcTrRepository<T extends Entity> implements TrRepository<T> {
	
		 private Connection connection;
		 
		 private Class<T> entityType;

		JdbcTrRepository(Class<T> entityType, Connection connection) {
	            super();
	            this.entityType = entityType;
	            this.connection = connection;
	        }
	
	 	public void delete(final T entity) throws RepositoryException {
	 	    getDataConverter().delete(Arrays.asList(entity), connection);
	    }

      	public void delete(final String entityId) throws RepositoryException {
        	getDataConverter().del(Arrays.asList(entityId), connection);
    	}

      	public void delete(final Collection<String> entityIdList)
    			throws RepositoryException {
    		// The collection is copied into a list for the converter, and a null collection throws
    		// from the ArrayList constructor.
    		getDataConverter().del(new ArrayList<String>(entityIdList), connection);
    	}
 	   
       	public void deleteEntities(final Collection<T> entityList)
    			throws RepositoryException {
    		getDataConverter().delete(new ArrayList<T>(entityList), connection);  			
    	}

       	public void save(final T entity) throws RepositoryException {
    	 	    getDataConverter().save(Arrays.asList(entity), connection);
    	}
 	   
       	public void save(final Collection<T> entityList)
    			throws RepositoryException {
    		getDataConverter().save(new ArrayList<T>(entityList), connection);   			
    	} 	   

	    public void update(final T entity) throws RepositoryException {
	    	getDataConverter().update(Arrays.asList(entity), connection);
	    }

		public void update(final Collection<T> entityList)
				throws RepositoryException {
			getDataConverter().update(new ArrayList<T>(entityList), connection); 
		}
	 	   
	     /**
	      * Repeats the outer lookup because a static nested class cannot call the outer instance's
	      * getDataConverter.
	      */
	     private DataConverter<T> getDataConverter() {
			        ConverterDepot converterDepot = (ConverterDepot) ServiceServer
			                .getInstance(ConverterDepot.class.getName());
			        return converterDepot.getDataConverter(entityType);
			    }
    }

	public T loadQuiet(String entityId) throws RepositoryException {
	     // No separate quiet path exists at the database level, so this is a plain load.
	     return load(entityId);
	}

	@Override
	public boolean contains(String entityId) throws RepositoryException {
		return false;
	}

}
