package com.ralnoto.pa3.application.pa3datastore;

import com.ralnoto.pa3.application.pa3datastore.interfaces.AppDataStoreManagerInterface;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3LogSessionWriterInterface;
import com.ralnoto.pa3.frm.interfaces.decoders.Pa3DecoderManagerInterface;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.entities.Pa3ConfigurationItem;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Persistence;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.log4j.Logger;

/**
 * <pre>
 * AppDataStoreManager.java
 * 
 *  This is the implementation of AppDataStoreManagerInterface  
 * </pre>
 */
public class AppDataStoreManager implements AppDataStoreManagerInterface {

    // Defines a static Log4j Logger
    private static final Logger LOGGER = Logger.getLogger(AppDataStoreManager.class);
    private EntityManagerFactory m_EntityMgrFactory = null;
    private EntityManager m_EntityManager = null;
    private String m_FileName = null;
    private List<AppDataAccessSession> m_DataAccessSessionList =  new ArrayList<AppDataAccessSession>();

    @Override
    public Pa3Constants.PA3_DB_STATUS createDataStore(String aFilename) {
        Pa3Constants.PA3_DB_STATUS retStatus = Pa3Constants.PA3_DB_STATUS.STATUS_OK;
        try {
            // A new store always replaces any existing file; a missing file is not an error.
            retStatus = deleteDataStore(aFilename);
        } catch (FileNotFoundException aException) {
            LOGGER.info(String.format("Pa3 database not exists. Nothing to delete for path [%s]",aFilename));
        }
        if (retStatus == Pa3Constants.PA3_DB_STATUS.STATUS_OK) {
            retStatus = doOpenDataStore(aFilename);
            if (retStatus == Pa3Constants.PA3_DB_STATUS.STATUS_OK) {
                // Version 7 is written only into a freshly created store; openDataStore rejects
                // any other value.
                writeConfigurationItem(DB_CONF_ITEM.DB_VERSION.name(), 7);
            }
        }
        return retStatus;
     }

    @Override
    public Pa3Constants.PA3_DB_STATUS openDataStore(String aFilename) {
        Pa3Constants.PA3_DB_STATUS openDbStatus = doOpenDataStore(aFilename);
        if (openDbStatus == Pa3Constants.PA3_DB_STATUS.STATUS_OK) {
            Integer dbVersion = getConfigurationItem(DB_CONF_ITEM.DB_VERSION.name(), Integer.class);
            // A store with no version item or a different version is reported as incompatible,
            // though it stays open.
            if ((dbVersion == null) || (dbVersion.intValue() != 7)) {
                openDbStatus = Pa3Constants.PA3_DB_STATUS.STATUS_INCOMPATIBLE;
            }
        }
        return openDbStatus;
    }

    @Override
    public void closeDataStore() {
         LOGGER.info("Close Pa3 datastore");
         // Both handles are set and cleared together, so one null check covers the closed state.
         if ((m_EntityMgrFactory != null) && (m_EntityManager != null)) {
             m_EntityManager.close();
             m_EntityManager = null;
             m_EntityMgrFactory.close();
             m_EntityMgrFactory = null;
             m_FileName = null;
         } else {
             LOGGER.info("Pa3 DataStore already closed!");
         }
        if (m_DataAccessSessionList.size() > 0) {
            for (AppDataAccessSession dataAccessSession : m_DataAccessSessionList) {
                // All access sessions made from this store are released on close, even if the
                // store was already closed.
                dataAccessSession.release();
            }
            m_DataAccessSessionList.clear();
        }
    }

    @Override
    public Pa3Constants.PA3_DB_STATUS deleteDataStore(String aFilePath) throws FileNotFoundException {
        // The open store is closed first so its file can be deleted.
        if (aFilePath.equals(m_FileName)) {
            closeDataStore();
        }

        File dataBase = new File(aFilePath);
        // The recovery file sits next to the store with a "$" appended to its name.
        File recovery = new File(aFilePath + "$");

        if (dataBase.exists() == false) {
            throw new FileNotFoundException();
        }

        // A recovery file that cannot be deleted is only logged; the result depends on the main
        // file alone.
        if (recovery.exists() && recovery.delete() == false) {
            LOGGER.error("Failed to delete recovery DataStore file: " + aFilePath + "$");
        }

        if (dataBase.delete() == false) {
            LOGGER.error("Failed to delete DataStore: " + aFilePath);
            return Pa3Constants.PA3_DB_STATUS.STATUS_FAIL;
        }
        return Pa3Constants.PA3_DB_STATUS.STATUS_OK;
    }

    @Override
    public boolean isCurrentlyOpen(){
        return ((m_EntityManager != null) && (m_EntityManager.isOpen()));
    }

    @Override
    public List<Pa3KeyDescriptor> getAvailableKeyDescriptors() {
        if (isCurrentlyOpen()){
            CriteriaBuilder cb = m_EntityManager.getCriteriaBuilder();
            CriteriaQuery<Pa3KeyDescriptor> cq = cb.createQuery(Pa3KeyDescriptor.class);
            cq.select(cq.from(Pa3KeyDescriptor.class));
            return m_EntityManager.createQuery(cq).getResultList();
        }
        return null;
    }


    @Override
    public Pa3LogSessionWriterInterface createLogSessionWriter(){
        // Each writer gets its own entity manager; this throws if no store was opened.
        return new AppLogSessionWriter(m_EntityMgrFactory.createEntityManager());
    }

    @Override
    public Pa3DataAccessSessionInterface createDataAccessSession(Pa3DecoderManagerInterface aDecoderManager){
        AppDataAccessSession dataAccessSession = new AppDataAccessSession(m_EntityMgrFactory.createEntityManager(), aDecoderManager);
        // Tracked so closeDataStore can release it; releaseDataAccessSession removes it again.
        m_DataAccessSessionList.add(dataAccessSession);
        return dataAccessSession;
    }

    /**
     * Gets MaxTimeStamp in current database
     *
     * @return Pa3TimeStamp
     */
    @Override
    public Pa3TimeStamp getMaxTimeStamp() {
        CriteriaBuilder cb = m_EntityManager.getCriteriaBuilder();
        CriteriaQuery<Pa3DataKey> cq = cb.createQuery(Pa3DataKey.class);
        Root<Pa3DataKey> r = cq.from(Pa3DataKey.class);
        // Newest timestamp first with one result, so the first row holds the maximum; an empty
        // store returns null.
        cq.select(r).orderBy(cb.desc(r.get("timestamp")));
        TypedQuery<Pa3DataKey> query = m_EntityManager.createQuery(cq);
        query.setMaxResults(1);
        List<Pa3DataKey> result = query.getResultList();
        if(result.size() > 0) {
            return result.get(0).getTimestamp();
        } else {
            return null;
        }
    }

    /**
     * Inner API. Used by sessions to save configuration item to a database
     *
     * @param aKey     key value
     * @param aValue   value
     * @param <T>      parameter specifies the type of the value item we are saving
     * @throws EntityExistsException
     */
    @Override
    public <T> void writeConfigurationItem(String aKey, T aValue) throws EntityExistsException {
        // Runs in its own transaction on the shared entity manager; a duplicate key surfaces as
        // EntityExistsException.
        m_EntityManager.getTransaction().begin();
        try {
            m_EntityManager.persist(new Pa3ConfigurationItem<T>(aKey, aValue));
            m_EntityManager.getTransaction().commit();
        } finally {
            if (m_EntityManager.getTransaction().isActive()) {
                m_EntityManager.getTransaction().rollback();
            }
        }
    }

    /**
     * Inner API. Used by sessions to get configuration item from database
     *
     * @param aKey     key value
     * @param aClazz   simple class of the item that we want to receive
     * @param <T>      parameter specifies the type of the value item we want to retrieve
     * @return configuration item or null if item was not found
     */
    @Override
    public <T> T getConfigurationItem(String aKey, Class<T> aClazz) {
        T retValue = null;
        if (isCurrentlyOpen()) {
            TypedQuery<Pa3ConfigurationItem> query = m_EntityManager.createQuery("SELECT c FROM Pa3ConfigurationItem c WHERE c.key = :key", Pa3ConfigurationItem.class);
            query.setParameter("key", aKey);
            Pa3ConfigurationItem<T> dbVersion = null;
            try {
                dbVersion = (Pa3ConfigurationItem<T>) query.getSingleResult();
                retValue = dbVersion.getValue();
            } catch (NoResultException|NonUniqueResultException aException) {
                LOGGER.error(String.format("There is no [%s] configuration item found in Pa3 database!", aKey));
            }
        }
        return retValue;
    }

    /**
     * Internal API. Clears old data access session from AppDataStore
     *
     * @param aDataAccessSession    a dataaccess session to remove
     */
    @Override
    public void releaseDataAccessSession(Pa3DataAccessSessionInterface aDataAccessSession) {
        if (m_DataAccessSessionList.contains(aDataAccessSession)) {
            m_DataAccessSessionList.remove(m_DataAccessSessionList.indexOf(aDataAccessSession));
        }
    }

    /**
     * <pre>
     *
     *  The openDataStore method exercises the database engine and then leaves it open for a configurable datastore
     *  and tracks the time spent.
     *
     *  The method uses the JPA API (Hibernate, H2 file) and attaches to configurable database file path.
     *
     * </pre>
     *
     * @param aFilename    Name of the file to be opened
     * @return  status of the PA3 database open operation
     */
    private Pa3Constants.PA3_DB_STATUS doOpenDataStore(String aFilename){
        long time = System.currentTimeMillis();
        LOGGER.info("openDataStore: " + aFilename);
        if (isCurrentlyOpen()) {
            // Any store already open is closed first, which also releases its access sessions.
            closeDataStore();
        }
        // The writer id counter restarts with each opened store.
        AppLogSessionWriter.resetIdCounter();
        try {
            // The file is an H2 database reached through the "pa3" persistence unit; AppPa3FilePath
            // keeps H2's file under the name the application uses.
            m_EntityMgrFactory = Persistence.createEntityManagerFactory("pa3",
                    java.util.Collections.singletonMap("javax.persistence.jdbc.url", AppPa3FilePath.url(aFilename)));
            m_EntityManager = m_EntityMgrFactory.createEntityManager();
            m_FileName = aFilename;
            LOGGER.info(String.format("openDataStore took [%d] ms ", System.currentTimeMillis() - time));
        } catch (Exception aException) {
            LOGGER.error(Pa3Utils.exceptionToString(aException));
            return Pa3Constants.PA3_DB_STATUS.STATUS_FAIL;
        }
        return Pa3Constants.PA3_DB_STATUS.STATUS_OK;
    }

}
