package com.ralnoto.pa3.application.pa3datastore;

import com.ralnoto.pa3.frm.core.Pa3DataImportModuleAbstract;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3LogSessionWriterInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3DictionaryItem;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;

/**
 * Concrete implementation of the log session writer.
 *
 */
public class AppLogSessionWriter implements Pa3LogSessionWriterInterface {

	// statics
	/** Id counter for data keys. */
	private static volatile AtomicLong m_Id = new AtomicLong(1);

	// private members
	/** Entity manager instance for creating queries and the like. */
	private final EntityManager m_EntityManager;
	
	/** Batch size. */
	private int m_BatchSize = 1000;

	/** Limit for elements during inserting data items into the cache. */
	private static final int DICTIONARY_CACHE_LIMIT = 2000;

	/** Cache in which data keys are temporarily stored. */
	private List<Pa3DataKey> m_DataKeysCache = new ArrayList<Pa3DataKey>();

	/** Cache in which dictionary items are temporarily stored. */
	private HashMap<Pa3KeyId, Set<String>> m_DictionaryCache = new HashMap<Pa3KeyId, Set<String>>();

	/** Dictionary that keeps track of all data key item names. */
	private Set<String> m_DataKeyItemNames = new HashSet<String>();

	/**
	 * Constructor.
	 *
	 * @param aEntityManager
	 * 				entity manager instance for creating queries and the like.
	 */
	AppLogSessionWriter(EntityManager aEntityManager) {
		m_EntityManager = aEntityManager;
	}

	/**
	 * Flushes remaining items which have not yet been persisted.
	 */
	@Override
	public synchronized void closeLogSession() {
		// guard in case database is already closed
		if (m_EntityManager.isOpen()) {

			// The descriptor for the collected item names is built and persisted on every close,
			// before the name keys that refer to it are queued.
			Pa3KeyDescriptor dataKeyNamesDescriptor =
					new Pa3KeyDescriptor(Pa3DataImportModuleAbstract.KEY_DESCRIPTOR.DATA_ITEM_KEYS.name(), "com.ralnoto.pa3", "DATA_KEY_ITEM_KEY",  //$NON-NLS-1$  //$NON-NLS-2$
							new ArrayList<String>(Arrays.asList("name"))); //$NON-NLS-1$

			createKeyDescriptor(dataKeyNamesDescriptor);

			// Each distinct item name seen by writeDataKey or updateDataKey becomes one extra data
			// key whose single "name" item holds that name.
			if (m_DataKeyItemNames.size() > 0) {
				for (String keyName : m_DataKeyItemNames) {
					Pa3DataKey item = new Pa3DataKey(null, dataKeyNamesDescriptor);
					item.addDataItem("name", keyName); //$NON-NLS-1$
					item.setId(m_Id.incrementAndGet());
					m_DataKeysCache.add(item);
				}
			}

			// closing a log session means persisting all items which have not yet been committed
			flushDataKeys();
			// Data keys are flushed before dictionary items, and both run while the entity manager
			// is still open; after close the caches can no longer be written.
			flushDictionaryItems();

			// clear cache after flushing all data
			m_DataKeyItemNames.clear();

			// The persistence context is cleared before closing, so no entity stays managed once
			// the session ends.
			m_EntityManager.clear();
			if (m_EntityManager.isOpen()) {
				m_EntityManager.close();
			}
		}
	}

	@Override
	public synchronized Pa3Constants.PA3_STATUS createKeyDescriptor(Pa3KeyDescriptor aKeyDescriptor) {
		// A closed entity manager or a null descriptor yields STATUS_FAIL without opening a
		// transaction.
		if (!m_EntityManager.isOpen() || aKeyDescriptor == null) {
			return Pa3Constants.PA3_STATUS.STATUS_FAIL;
		}
		// The descriptor is committed at once, not cached, so data keys persisted later can refer
		// to it.
		m_EntityManager.getTransaction().begin();
		m_EntityManager.persist(aKeyDescriptor);
		m_EntityManager.getTransaction().commit();
		return Pa3Constants.PA3_STATUS.STATUS_OK;
	}

	@Override
	public synchronized void setBatchSize(int aBatchSize) {
		m_BatchSize = aBatchSize;
	}

	@Override
	public synchronized Pa3Constants.PA3_STATUS writeDataKey(Pa3DataKey aDataKey) {
	
		if (m_EntityManager.isOpen() && checkDataKey(aDataKey)) {
			// The id comes from the shared static counter, so ids stay unique across all writers
			// until resetIdCounter is called; it starts at 1, so the first id handed out is 2.
			aDataKey.setId(m_Id.incrementAndGet());
			m_DataKeysCache.add(aDataKey);

			if (aDataKey.getDataItems() != null) {
				m_DataKeyItemNames.addAll(aDataKey.getDataItems().keySet());
			}

			// With the default batch size of 1000, the 1000th cached key triggers a flush; a batch
			// size of zero or less flushes on every write.
			if (m_DataKeysCache.size() >= m_BatchSize) {
				flushDataKeys();
			}
			return Pa3Constants.PA3_STATUS.STATUS_OK;
		}
		else {
			return Pa3Constants.PA3_STATUS.STATUS_FAIL;
		}
	}

	@Override
	public synchronized Pa3Constants.PA3_STATUS updateDataKey(Long aId, Pa3DataKey aDataKey) {
		if (!m_EntityManager.isOpen() || !checkDataKey(aDataKey)) {
			return Pa3Constants.PA3_STATUS.STATUS_FAIL;
		}
		
		// The caller's key takes the target id only so that copy carries it over; the caller's
		// object itself is never persisted here.
		aDataKey.setId(aId);
	
		// flush data keys before trying to access to other keys added since the last commit
		flushDataKeys();
		// find only sees committed rows, so the cache is flushed first; an id that is still
		// unknown after the flush yields STATUS_FAIL.
		Pa3DataKey targetDk = m_EntityManager.find(Pa3DataKey.class, aId);
		if (targetDk == null) {
			return Pa3Constants.PA3_STATUS.STATUS_FAIL;
		}
	
		// copy data into the managed entity
		m_EntityManager.getTransaction().begin();
		targetDk.copy(aDataKey);
		m_EntityManager.getTransaction().commit();
	
		if (aDataKey.getDataItems() != null) {
			m_DataKeyItemNames.addAll(aDataKey.getDataItems().keySet());
		}
		return Pa3Constants.PA3_STATUS.STATUS_OK;
	}

	@Override
	public synchronized Pa3Constants.PA3_STATUS removeDataKey(Long aId) {
		
		if (!m_EntityManager.isOpen()) {
			return Pa3Constants.PA3_STATUS.STATUS_FAIL;
		}
	
		// flush cached keys first so that the key to remove can be found in the database
		flushDataKeys();
		// A missing id is not an error: STATUS_OK is returned whether or not a row was removed.
		Pa3DataKey dataKey = m_EntityManager.find(Pa3DataKey.class, aId);
		if (dataKey != null) {
			m_EntityManager.getTransaction().begin();
			m_EntityManager.remove(dataKey);
			m_EntityManager.getTransaction().commit();
		}
		return Pa3Constants.PA3_STATUS.STATUS_OK;
	}

	@Override
	public synchronized Pa3Constants.PA3_STATUS writeDictionaryItem(Pa3DictionaryItem aDicItem) {
		if (!m_EntityManager.isOpen() || aDicItem == null) {
			return Pa3Constants.PA3_STATUS.STATUS_FAIL;
		}

		// store in cache to improve performance
		Pa3KeyId keyId = new Pa3KeyId(aDicItem.getKey(), aDicItem.getNamespace());
		Set<String> dicValues = m_DictionaryCache.get(keyId);
		if (dicValues == null) {
			// The item's own value set is stored by reference, so later items with the same key
			// and namespace add their values into that set.
			m_DictionaryCache.put(keyId, aDicItem.getValues());
		} else {
			dicValues.addAll(aDicItem.getValues());
		}

		// reset cache according to size of elements
		int dicValuesSize = 0;
		// The limit counts values across all keys, not keys; for example 3 keys holding 700 values
		// each give 2100 and trigger a flush.
		for (Set<String> values : m_DictionaryCache.values()) {
			dicValuesSize += values.size();
		}

		if (dicValuesSize >= DICTIONARY_CACHE_LIMIT) {
			flushDictionaryItems();
		}
		return Pa3Constants.PA3_STATUS.STATUS_OK;
	}

	@Override
	public <T> void writeConfigurationItem(String aKey, T aValue)
			throws EntityExistsException {
		AppDataStore.getInstance().writeConfigurationItem(aKey, aValue);
	}

	//----------------------------------------------------------------
	//-------------------- PRIVATE METHODS --------------------------
	//----------------------------------------------------------------
	/**
	 * Flush dictionary items to the database.
	 */
	private void flushDictionaryItems() {
		// guard in case database is already closed
		if (m_EntityManager.isOpen() && !m_DictionaryCache.isEmpty()) {
			m_EntityManager.getTransaction().begin();
			// All dictionary items go in one transaction; keys whose value set is empty are
			// skipped and simply dropped with the cache.
			for (Pa3KeyId keyId : m_DictionaryCache.keySet()) {
				Set<String> values = m_DictionaryCache.get(keyId);

				// sanity check
				if (values.size() > 0) {
					Pa3DictionaryItem dicItem = new Pa3DictionaryItem(
							keyId.getNamespace(), keyId.getName(), values);
					m_EntityManager.persist(dicItem);
				}
			}
			m_EntityManager.getTransaction().commit();

			// The cache is cleared only after commit, so an exception during commit leaves the
			// items cached.
			m_DictionaryCache.clear();

			flushDb();
		}
	}

	/**
	 * Flush data keys to database.
	 */
	private void flushDataKeys() {
		// guard in case database is already closed and cache is not empty
		if (m_EntityManager.isOpen() && !m_DataKeysCache.isEmpty()) {
			// One transaction covers the whole batch; the cache is cleared after commit, so a
			// failed commit leaves the keys cached.
			addDataKeys(m_DataKeysCache);
			m_DataKeysCache.clear();

			flushDb();
		}
	}

	/**
	 * Flushes database and clears the persistence context.
	 */
	private void flushDb() {
		// Clearing after each flush detaches the persisted entities, which keeps the persistence
		// context from growing with every batch.
		if (m_EntityManager.getTransaction().isActive()) {
			m_EntityManager.flush();
		}
		m_EntityManager.clear();
	}

	/**
	 * Persist a list of collections data keys.
	 *
	 * @param aDataKeys
	 * 				data keys which are to be persisted.
	 */
	private void addDataKeys(Collection<Pa3DataKey> aDataKeys) {
		m_EntityManager.getTransaction().begin();
		try {
			for (Pa3DataKey dataKey : aDataKeys) {
				m_EntityManager.persist(dataKey);
			}
			m_EntityManager.getTransaction().commit();
		} catch (RuntimeException e) {
			if (m_EntityManager.getTransaction().isActive()) {
				m_EntityManager.getTransaction().rollback();
			}
			throw e;
		}
	}

	/**
	 * Check data key. Function does the following:
	 *  - Checks if key descriptor is correct. Returns 'false' if not.
	 *
	 * 	- Internal function for checking data key and data items.
	 * 	- Checks if there is a descriptor for this data key.
	 * 	- Checks for the data keys' elements. Returns 'false' if not correct.
	 *
	 * @param aDataKey
	 *          data key descriptor
	 * @return 'true' if it is consistent
	 */
	public static boolean checkDataKey(Pa3DataKey aDataKey) {

		// obtain associated key descriptor
		if (null == aDataKey.getKeyDescriptor()) {
			// A key without a descriptor is rejected; a null aDataKey throws NullPointerException
			// instead of returning false.
			return false;
		}

		// is valid as long as no data items are set or if the data items match the allowed items
		if (null != aDataKey.getDataItems()) {
			// Every data item name must appear in the descriptor's allowed list; a null or empty
			// item map passes.
			List<String> allowedItems = aDataKey.getKeyDescriptor().getAllowedKeyDataItems();

			for (String dataItemKey : aDataKey.getDataItems().keySet()) {
				if (!allowedItems.contains(dataItemKey)) {
					return false;
				}
			}
		}

		return true;
	}

	/** Resets the data key's ID counter. */
	public static void resetIdCounter() {
		// The new counter starts at 0, not 1 as the initial one does, so the next id handed out is
		// 1.
		m_Id = new AtomicLong();
	}
}
