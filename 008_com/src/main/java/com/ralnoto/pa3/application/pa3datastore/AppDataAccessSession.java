package com.ralnoto.pa3.application.pa3datastore;

import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DictionaryInterface;
import com.ralnoto.pa3.frm.interfaces.decoders.Pa3DecoderManagerInterface;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3DictionaryItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.TupleElement;

import org.apache.log4j.Logger;

/**
 * Per-session database access; owns the data sources it creates and the entity manager, both
 * released by release().
 */
public class AppDataAccessSession implements Pa3DataAccessSessionInterface, Pa3DictionaryInterface {

    private static Logger m_Logger = Logger.getLogger(AppDataAccessSession.class);
    private final EntityManager m_EntityManager;
    private Pa3DecoderManagerInterface m_DecoderManager;

    private List<AppDataSource> m_DataSourceList = new ArrayList<>();

    // Cache dictionary
    private Set<String> m_DictionaryKeys;
    private Set<String> m_DictionaryVals;

    private String m_Namespace;

    /**
     * Constructor of class AppDataAccessSession
     * 
     * @param aEntityManager entity manager used for database access
     * @param aDecoderManager module decoder instance for current data access session
     */
    AppDataAccessSession(EntityManager aEntityManager, Pa3DecoderManagerInterface aDecoderManager) {
        m_EntityManager = aEntityManager;
        m_DecoderManager = aDecoderManager;
    }

    /**
     * Method that returns associated decoder manager instance
     * 
     * @return Decoder Manager instance provided by the data access session
     */
    public Pa3DecoderManagerInterface getDecoderManager() {
        return m_DecoderManager;
    }

    /**
     * Methods creates data source. As a result of this call, new AppDataSource instance is created.
     * 
     * @param aNamespace namespace used for dictionary queries
     * @param aKeyDescriptors a list of key descriptors (columns)
     * @param aUserFilter filter expression
     * @param aBatchSize number of items to get at a time when reading from DB
     * @return Reference to the created data source as Pa3DataSourceInterface instance
     */
    @Override
    public Pa3DataSourceInterface createDataSource(String aNamespace, List<String> aKeyDescriptors, Pa3FilterExpression aUserFilter, int aBatchSize) {
        // Only the most recent namespace is kept, and dictionary queries use it; before any data
        // source is created it is null.
        m_Namespace = aNamespace;
        AppDataSource dataSource = new AppDataSource(this, m_EntityManager, aKeyDescriptors, aUserFilter, aBatchSize);
        m_DataSourceList.add(dataSource);
        return dataSource;
    }

    /**
     * Removes the referred instance of Pa3DataSourceInterface from data source list and releases it
     * 
     * @param aDataSource Reference to the DataSource to be released as Pa3DataSourceInterface instance
     */
    @Override
    public void releaseDataSource(Pa3DataSourceInterface aDataSource) {
        if (aDataSource instanceof AppDataSource) {
            if (m_DataSourceList.contains(aDataSource)) {
                // Removal is by index from indexOf so the stored instance, not the argument, is
                // released; unknown or foreign sources are ignored.
                m_DataSourceList.remove(m_DataSourceList.indexOf(aDataSource)).release();
            }
        }
    }

    /**
     * Method that provides a list of dictionary entries matching a given filter string.
     * 
     * @param aFilterString user string to be matched with the stored dictionary entries
     * @return List of matching entries
     */
    @Override
    public List<String> getFilterTermDictionary(String aFilterString) {

        if (m_EntityManager == null) {
            return null;
        }

        // The dictionary is loaded once per session and then served from memory, so later database
        // changes are not seen.
        if ((m_DictionaryKeys == null) || (m_DictionaryVals == null)) {

            // Keys are kept case-insensitively, so keys differing only in case collapse to the
            // first one read.
            m_DictionaryKeys = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            m_DictionaryVals = new HashSet<>();

            String queryStr = "SELECT a FROM Pa3DataKey a";
            javax.persistence.Query query = m_EntityManager.createQuery(queryStr, Pa3DataKey.class);
            if (query == null) {
                m_Logger.error("CANNOT CREATE QUERY");
                return null;
            }

            // If the query yields single-element tuples, recreate it as an untyped query
            Map<String, Object> hints = query.getHints();
            // When the typed query yields single-element tuples, it is recreated untyped, leaving
            // ObjectDB to decide the result shape.
            TupleElement<?>[] tupleElements = (TupleElement<?>[]) hints.get("objectdb.tuple-elements");
            if ((tupleElements != null) && (tupleElements.length == 1)) {
                query = m_EntityManager.createQuery(queryStr);
            }
            query.setHint("objectdb.result-cache", false);   // DISABLE CACHING
            query.setHint("objectdb.program-cache", false);
            query.setHint("objectdb.result-fetch", "LAZY");
            query.setFlushMode(FlushModeType.AUTO);

            // Execute query
            List<Pa3DataKey> valResult = query.setMaxResults(10000).getResultList();
            for (Pa3DataKey dataKey : valResult) {
                if (dataKey.getDataItems() != null) {
                    for (final Map.Entry<String, String> dataKeyItem : dataKey.getDataItems().entrySet()) {
                        m_DictionaryKeys.add(dataKeyItem.getKey());
                        m_DictionaryVals.add(dataKeyItem.getValue());
                    }
                }
            }
        }

        //If filter string is empty
        Set<String> keyFiltered = m_DictionaryKeys;
        Set<String> valFiltered = m_DictionaryVals;

        // Extract the list of matching terms
        if (aFilterString.length() > 0) {

            keyFiltered = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            valFiltered = new HashSet<>();

            for (final String dicKeyItem : m_DictionaryKeys) {
                if (dicKeyItem.toLowerCase(Locale.ROOT).contains(aFilterString.toLowerCase(Locale.ROOT))) {
                    keyFiltered.add(dicKeyItem);
                }
            }

            for (final String dicValItem : m_DictionaryVals) {
                if (dicValItem.toLowerCase(Locale.ROOT).contains(aFilterString.toLowerCase(Locale.ROOT))) {
                    valFiltered.add(dicValItem);
                }
            }
        }

        List<String> result = new ArrayList<>();

        // The marker entries separate the key section from the value section; both appear even
        // when a section is empty.
        result.add("#DB_KEYS");
        result.addAll(keyFiltered);
        result.add("#DB_VALUES");
        result.addAll(valFiltered);

        return result;
    }

    /**
     * gets an instance of dictionary interface that provides access to dictionary tables
     * 
     * @return this session as dictionary interface
     */
    @Override
    public Pa3DictionaryInterface getDictionaryInterface() {
        return this;
    }

    /**
     * gets a configuration item from the data store
     * 
     * @param <T> type of the configuration item
     * @param aKey key of the configuration item
     * @param aClazz class of the configuration item
     * @return the configuration item
     */
    @Override
    public <T> T getConfigurationItem(String aKey, Class<T> aClazz) {
        return AppDataStore.getInstance().getConfigurationItem(aKey, aClazz);
    }

    /**
     * Release the session, releases its data sources and closes the entity manager if it's open 
     */
    @Override
    public void release() {

        if (m_DataSourceList.size() > 0) {
            for (final AppDataSource dataSource : m_DataSourceList) {
                dataSource.release();
            }
        }
        m_DataSourceList.clear();

        m_DecoderManager = null;

        // release() may be called more than once; the open check avoids closing an already closed
        // entity manager.
        if (m_EntityManager.isOpen()) {
            m_EntityManager.close();
        }
    }

    @Override
    public Set<String> getDictionaryKeys() {
        //_DICTIONARY_MAX_ITEMS is maximum number of dictionary keys.
        final int _DICTIONARY_MAX_ITEMS = 200;
        //Variable to store request we want to perform to the dictionary
        String query = "SELECT DISTINCT d.key FROM Pa3DictionaryItem d WHERE d.namespace = '%s'";
        // The namespace is escaped because it is inserted into the query text as a quoted literal;
        // a null namespace formats as the text "null".
        return getDictionaryQueryResult(String.format(query, escapeLiteral(m_Namespace)), _DICTIONARY_MAX_ITEMS);
    }

    @Override
    public Set<String> getDictionaryValues(String aKey) {
        //_DICTIONARY_MAX_ITEMS is maximum number of dictionary values of the key.
        final int _DICTIONARY_MAX_ITEMS = 1000;
        //Variable to store request we want to perform to the dictionary
        String query = "SELECT v FROM Pa3DictionaryItem d JOIN d.values v WHERE (d.namespace = '%s' AND d.key = '%s' AND v <> '')";
        // Empty strings are excluded in the query, and results are capped at 1000 values.
        return getDictionaryQueryResult(String.format(query, escapeLiteral(m_Namespace), escapeLiteral(aKey)), _DICTIONARY_MAX_ITEMS);
    }

    // Doubles single quotes so the value stays inside its string literal
    private static String escapeLiteral(String aValue) {
        // Example: O'Brien becomes O''Brien.
        return aValue == null ? null : aValue.replace("'", "''");
    }

    private Set<String> getDictionaryQueryResult(String aQuery, int aResultLimit) {
        if (m_EntityManager == null) {
            return null;
        }
        javax.persistence.Query q = m_EntityManager.createQuery(aQuery, String.class);
        if (q == null) {
            m_Logger.error(String.format("Can't create query for dictionary [%s]", aQuery));
            return null;
        }
        // If the query yields single-element tuples, recreate it as an untyped query
        Map<String, Object> hints = q.getHints();
        TupleElement<?>[] tupleElements = (TupleElement<?>[]) hints.get("objectdb.tuple-elements");
        if ((tupleElements != null) && (tupleElements.length == 1)) {
            q = m_EntityManager.createQuery(aQuery);
        }

        // The returned TreeSet orders results naturally and removes duplicates, which matters for
        // the values query that has no DISTINCT.
        List<String> values_result = q.setMaxResults(aResultLimit).getResultList();

        if (values_result != null) {
            return new TreeSet<>(values_result);
        } else {
            return null;
        }
    }
}
