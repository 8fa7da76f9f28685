package com.ralnoto.pa3.application.pa3datastore.interfaces;

import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataAccessSessionInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3LogSessionWriterInterface;
import com.ralnoto.pa3.frm.interfaces.decoders.Pa3DecoderManagerInterface;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;

import java.io.FileNotFoundException;
import java.util.List;

import javax.persistence.EntityExistsException;

/**
 * Interface of Application Data Store manager
 * 
 */
public interface AppDataStoreManagerInterface {
	
	/**
	 * Current version of data base format. Updated whenever changed was made which is not compatible with 
	 * previous format. This information mainly disallow working on old format data stores
	 */
	int DB_VERSION_VALUE = 7;
	
	/**
	 * Keys of database configuration items. DB_VERSION is the natural one to hold
	 * DB_VERSION_VALUE, so that stores written in an older format can be recognised and refused.
	 */
	public enum DB_CONF_ITEM {
		/**
		 * Compared with DB_VERSION_VALUE; raise that constant whenever the stored format stops
		 * being readable by the previous code.
		 */
		DB_VERSION,
		/**
		 * Holds the verdict for the whole data store as one configuration item.
		 */
		OVERALL_VERDICT
		
	}
	/**
	 * Allow to create new data store.
	 * @param aFilePath path to data store file
	 * @return status of data creation
	 */
	Pa3Constants.PA3_DB_STATUS createDataStore(String aFilePath);

	/**
	 * Allow to open existing data store.
	 * @param aFilePath path to data store file
	 * @return status of data opening
	 */
	Pa3Constants.PA3_DB_STATUS openDataStore(String aFilePath);

	/**
	 * Allow to close existing data store
	 */
	void closeDataStore();

	/**
	 * Delete existing data store
	 * @param aFilePath path to data store file
	 * @return status of data deletion
	 * @throws FileNotFoundException throw if file does not exists
	 */
	Pa3Constants.PA3_DB_STATUS deleteDataStore(String aFilePath) throws FileNotFoundException;

	/**
	 * Is data store open
	 * @return true if data store is open otherwise false
	 */
	boolean isCurrentlyOpen();

	/**
	 * Returns list of available key descriptor in data store
	 * @return list of key descriptors
	 */
	List<Pa3KeyDescriptor> getAvailableKeyDescriptors();

	/**
	 * Allow to create session for log saving
	 * @return import log session writer
	 */
	Pa3LogSessionWriterInterface createLogSessionWriter();

	/**
	 * Allow to create session for data access
	 * @param aDecoderManager reference to {@link Pa3DecoderManagerInterface} which is supposed to be used for data model 
	 * reconstruction from data store
	 * @return data access session
	 */
	Pa3DataAccessSessionInterface createDataAccessSession(Pa3DecoderManagerInterface aDecoderManager);
	
	/**
	 * Returns data point with highest time stamp value form all log in the log store
	 * @return data point with highest time stamp value
	 */
	Pa3TimeStamp getMaxTimeStamp();

	/**
	 * Allow to write user configuration item to data store specified by key value.
	 * 
	 * @param aKey key of configuration item
	 * @param aValue new value of configuration item
	 * @throws EntityExistsException thrown if object you try to insert is an already managed object (or entity) 
	 * than data store is currently in an inconsistent state
	 */
	<T> void writeConfigurationItem(String aKey, T aValue) throws EntityExistsException;
	
	/**
	 * Allow to read user configuration item from data store specified by key value.
	 * 
	 * @param aKey key of configuration item
	 * @param aValueClass class which shell correspond with object stored in aKey in data store
	 * @return value of configuration item
	 */
	<T> T getConfigurationItem(String aKey, Class<T> aValueClass);

	/**
	 * To release an data access session by creating them in data store manager
	 * @param aSession data access session to release
	 */
	void releaseDataAccessSession(Pa3DataAccessSessionInterface aSession);
}
