/*
 * Adapts the core ManagerFactory to the JPA EntityManagerFactory and PersistenceUnitUtil
 * contracts. init reads a persistence unit, applies its cache mode and, for JTA units, finds a
 * TransactionManager through JNDI names and then static factory methods, before handing the
 * property map to initialize. Entity managers come from openManager, and createManager makes each
 * one a PMImpl. setup builds the metamodel and criteria builder under the factory lock, and
 * getCriteriaBuilder runs it lazily. Most core errors are converted through onObjectDBError.
 */
package com.fenvedex.jpa;

import com.fenvedex.OID;
import com.fenvedex.core.AbstractPersistenceManager;
import com.fenvedex.core.Config;
import com.fenvedex.core.EmbeddedTracker;
import com.fenvedex.core.EntityTracker;
import com.fenvedex.core.ERR;
import com.fenvedex.core.ErrorMessages;
import com.fenvedex.core.JpaTracker;
import com.fenvedex.core.ManagerFactory;
import com.fenvedex.core.ObjectManager;
import com.fenvedex.core.ObjectOperations;
import com.fenvedex.core.QueryManager;
import com.fenvedex.core.StringHelper;
import com.fenvedex.core.Store;
import com.fenvedex.core.TypeHelper;
import com.fenvedex.core.TypeManager;
import com.fenvedex.core.UserException;
import com.fenvedex.core.VAL;
import com.fenvedex.jdo.PMImpl;
import com.fenvedex.jpa.criteria.CriteriaBuilderImpl;
import com.fenvedex.spi.DetachedTracker;
import com.fenvedex.spi.Tracker;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jdo.identity.SingleFieldIdentity;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.persistence.Cache;
import javax.persistence.EntityGraph;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.Query;
import javax.persistence.SynchronizationType;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.metamodel.Metamodel;
import javax.persistence.spi.LoadState;
import javax.persistence.spi.PersistenceUnitInfo;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.transaction.TransactionManager;

public class EMF extends ManagerFactory implements EntityManagerFactory, PersistenceUnitUtil {

	private transient MetamodelImpl m_metamodel;
	private transient CriteriaBuilderImpl m_criteriaBuilder;
	
	public EMF() {
		// The JPA tracker is installed in the constructor, so it is in place before init or any
		// manager is opened.
		setTracker(new JpaTracker(this.factory));
	}

	public final void init(PersistenceUnitInfo unitInfo, Map map) {
		this.unitInfo = unitInfo;
		
		try {
			// The inner catch lets an SPI that lacks getSharedCacheMode continue to the
			// transaction type; the outer catch skips JTA setup if getTransactionType is missing,
			// but initialize still runs.
			try {
				// Apply the persistence unit's shared cache mode:
				sharedCache.setSharedCacheMode(unitInfo.getSharedCacheMode());
			} catch (AbstractMethodError e) {
				// Ignore AbstractMethodError (method not implemented by the SPI):
			}

			transactionType = unitInfo.getTransactionType();
			if (this.transactionType == PersistenceUnitTransactionType.JTA) {
				initJta();
			}

		} catch (NoSuchMethodError e) {
			// Ignore NoSuchMethodError (method not available in the SPI):
		}

		// A null map is replaced by an empty one so that initialize always receives a map.
		if (map == null) {
			map = Collections.EMPTY_MAP;
		}

		this.initialize(map);
	}

	/**
	 * Tries each JNDI name in order and keeps the first non-null result. A failed lookup is
	 * remembered, and only the last such exception is kept for the final error. The finally block
	 * closes the context even on the early return.
	 */
	private void initJta() {
		Exception exception = null;
		try {
			// Look up the TransactionManager in the known JNDI namespaces:
			Context context = new InitialContext();
			try {
				for (String location : JTA_TM_NAMESPACES) {
					try {
						this.transactionManager = (TransactionManager) context.lookup(location);
						if (this.transactionManager != null) {
							return;
						}
					} catch (Exception e) {
						exception = e;
					}
				}
			} finally {
				context.close();
			}
		} catch (Exception e) {
			// Reached when creating or closing the InitialContext fails; failures of single
			// lookups are caught inside the loop.
			throw ErrorMessages.jtaTransactionManagerMissing.create(e);
		}

		// Fall back to known static factory methods, invoked using reflection:
		for (String fullMethod : JTA_TM_METHODS) {
			try {
				// Splits at the last dot, so "org.openejb.OpenEJB.getTransactionManager" gives
				// class "org.openejb.OpenEJB" and method "getTransactionManager".
				int pos = fullMethod.lastIndexOf('.');
				String className = StringHelper.head(fullMethod, pos);
				String methodName = StringHelper.tail(fullMethod, pos + 1);
				Class<?> clas = Class.forName(className);
				Method method = clas.getMethod(methodName, TypeHelper.EMPTY_CLASSES);
				// Called as a static method with no arguments; any failure, including a missing
				// class, moves on to the next entry.
				this.transactionManager = (TransactionManager) method.invoke(null, (Object[]) null);
				if (this.transactionManager != null) {
					return;
				}
			} catch (Exception e) {
				// ignore (no matter what the exception was)
			}
		}

		// Reached only when every lookup and every factory method failed or returned null; the
		// cause is the last JNDI exception, or null if each lookup simply returned null.
		throw ErrorMessages.jtaTransactionManagerMissing.create(exception);
	}

	protected static final String[] JTA_TM_NAMESPACES = new String[] {
			"java:appserver/TransactionManager",
			"java:jboss/TransactionManager",
			"java:/TransactionManager",
			"java:/DefaultDomain/TransactionManager",
			"java:openejb/TransactionManager",
			"javax.transaction.TransactionManager",
			"java:comp/pm/TransactionManager",
			"java:pm/TransactionManager",
			"aries:services/javax.transaction.TransactionManager",
			"java:comp/TransactionManager",
	};

	private static final String[] JTA_TM_METHODS = new String[] {
			"org.openejb.OpenEJB.getTransactionManager",
			"com.arjuna.jta.JTA_TransactionManager.transactionManager",
			"com.bluestone.jta.SaTransactionManagerFactory.SaGetTransactionManager",
			"com.sun.jts.jta.TransactionManagerImpl.getTransactionManagerImpl",
			"com.inprise.visitransact.jta.TransactionManagerImpl.getTransactionManagerImpl",
	};

	@Override
	protected void setup(final String username, final String password) {
		// Holding the lock keeps the metamodel and the criteria builder, which is built from it,
		// set together after the base setup.
		synchronized (this) {
			super.setup(username, password);
			m_metamodel = new MetamodelImpl(typeManager);
			m_criteriaBuilder = new CriteriaBuilderImpl(m_metamodel);
		}
	}

	public final EntityManager createEntityManager() {
		try {
			return (EntityManager) openManager(null, null);
		} catch (UserException e) {
			throw onObjectDBError(e);
		}
	}

	public final EntityManager createEntityManager(Map map) {
		try {
			// Credentials come from the standard JDBC user and password keys; all map entries are
			// then copied into the manager's properties, replacing any existing values with the
			// same keys.
			ObjectManager obm = openManager(
							map != null ? (String) map.get("javax.persistence.jdbc.user") : null,
							map != null ? (String) map.get("javax.persistence.jdbc.password") : null);

			if (map != null) {
				obm.properties.putAll(map);
			}

			return (EntityManager) obm;

		} catch (UserException e) {
			throw onObjectDBError(e);
		}
	}

	@Override
	protected ObjectManager createManager(final ObjectOperations sto, final TypeManager tym) {
		return new PMImpl(this, sto, tym);
	}

	public final Map<String, Object> getProperties() {
		// Returns a copy, so changes made by the caller do not reach the factory's properties.
		return new HashMap<>(properties);
	}

	public final PersistenceUnitUtil getPersistenceUnitUtil() {
		ensureOpen();
		// The factory itself serves as the PersistenceUnitUtil.
		return this;
	}

	public final Cache getCache() {
		ensureOpen();
		try {
			return getCacheObject();
		} catch (RuntimeException e) {
			throw onObjectDBError(e);
		}
	}

	public final Metamodel getMetamodel() {
		ensureOpen();
		try {
			// Until setup has built the metamodel, each call opens a store named by the
			// "metamodel" option (default ".odb"), registers it, and returns a new MetamodelImpl
			// that is not cached.
			if (this.m_metamodel == null) {
				Config cfg = getConfig();
				String url = cfg.getOption("metamodel", ".odb").getName();
				Store mst = Store.open(cfg, QueryManager.FACTORY, url, 2);
				mst.allowFullAccess();
				TypeManager tym = createTypeManager(mst, this.typeRegistry);
				registerStore(mst, tym);
				return new MetamodelImpl(tym);
			}
			return m_metamodel;
		} catch (RuntimeException e) {
			throw onObjectDBError(e);
		}
	}

	public final CriteriaBuilder getCriteriaBuilder() {
		synchronized (this) {
			ensureOpen();
			try {
				// Runs setup lazily with null credentials on first use.
				if (m_criteriaBuilder == null) {
					setup(null, null);
				}
				return m_criteriaBuilder;
			} catch (RuntimeException e) {
				throw onObjectDBError(e);
			}
		}
	}

	//
	// PersistenceUnitUtil
	//

	public final Object getIdentifier(final Object entity) {
		// Returns null for a null, embedded or untracked entity, for a tracked entity with no
		// manager, and for one whose key is not complete yet.
		ERR.assertNotNull(entity);
		try {
			if (entity == null) {
				return null;
			}
			Tracker tracker = AbstractPersistenceManager.getTracker(entity);
			if ((tracker instanceof EmbeddedTracker) || (tracker == null)) {
				return null;
			}
			if (tracker instanceof DetachedTracker) {
				// A detached entity returns the object id held by its tracker, without a manager.
				return ((DetachedTracker) tracker).getObjectId();
			}
			EntityTracker ent = (EntityTracker) tracker;
			ObjectManager obm = ent.getManager();
			if (obm == null) {
				return null;
			}
			// Locking the manager keeps the key-state check and the key read consistent with each
			// other.
			synchronized (obm) {
				if (!ent.getKeyState().isComplete()) {
					return null;
				}
				VAL key = ent.obtainPrimaryKey();
				Object id = ent.getType().toIdentifier(key, obm);
				// Identity wrappers are unwrapped, so the caller gets the plain key value rather
				// than an OID or SingleFieldIdentity.
				if (id instanceof OID) {
					id = ((OID) id).getObjectId();
				} else if (id instanceof SingleFieldIdentity) {
					id = ((SingleFieldIdentity) id).getKeyAsObject();
				}
				return id;
			}
		} catch (RuntimeException e) {
			throw onObjectDBError(e);
		}
	}

	public final boolean isLoaded(final Object entity) {
		ERR.assertNotNull(entity);
		try {
			// Only LOADED counts as true; any other LoadState value gives false.
			return Provider.isLoaded0(entity) == LoadState.LOADED;
		} catch (RuntimeException e) {
			throw onObjectDBError(e);
		}
	}

	public final boolean isLoaded(final Object entity, final String attributeName) {
		ERR.assertNotNull(entity);
		ERR.assertNotNull(attributeName);
		try {
			return Provider.isLoaded0(entity, attributeName) == LoadState.LOADED;
		} catch (RuntimeException e) {
			throw onObjectDBError(e);
		}
	}

	public final <T> T unwrap(final Class<T> claz) {
		ERR.assertNotNull(claz);
		// Unwrap succeeds only for a type this object already is, such as EMF,
		// EntityManagerFactory or PersistenceUnitUtil; any other class raises unsupportedUnwrap.
		if (claz.isInstance(this) == false) {
			throw ErrorMessages.unsupportedUnwrap.create(claz.getName(), "EntityManagerFactory");
		}
		return (T) this;
	}

	public EntityManager createEntityManager(final SynchronizationType synchronizationType) {
		// The synchronization type is ignored and a plain entity manager is opened.
		return createEntityManager();
	}

	public EntityManager createEntityManager(final SynchronizationType synchronizationType, final Map map) {
		// The synchronization type is ignored; the map is applied just as in
		// createEntityManager(Map).
		return createEntityManager(map);
	}

	public void addNamedQuery(final String s, final Query query) {
		// Adding named queries at runtime is not supported.
		throw new UnsupportedOperationException();
	}

	public <T> void addNamedEntityGraph(final String s, final EntityGraph<T> entityGraph) {
		// Adding named entity graphs at runtime is not supported.
		throw new UnsupportedOperationException();
	}
}
