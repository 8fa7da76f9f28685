package com.ralnoto.pa3.application.pa3guiapplication.events;

/**
 * General application event.
 * <p>
 * This class represents the special kind of event that can be used for
 * signalization between the various GUI components.
 */
public class AppSystemEvent extends AppEventAbstract {
	
	//---------------------------
	// SUB-CLASSES
	//---------------------------
	/**
	 * Defines the specific event types of this event.
	 */
	public enum SYSTEM_EVENT_TYPE implements Pa3EventTypeInterface {
		
		/** This is a default application event that occurs up through interactions with the various system components. */
		SYSTEM,
	}
	
	/**
	 * Defines specific event IDs of this event.
	 */
	public enum SYSTEM_EVENT implements Pa3EventInterface {

		/** Emitted when a logs import starts. */
		LOGS_IMPORT_STARTED,
		
		/** Emitted when a logs import canceled. */
		LOGS_IMPORT_CANCELED,
		
		/** Emitted when a logs import finished successfully. */
		LOGS_IMPORT_COMPLETED,
		
		/** Emitted when a logs db open starts. */
		LOGS_IMPORT_OPEN_DB_START,

		/** Emitted when a logs db open succeeded. */
		LOGS_IMPORT_OPEN_DB_COMPLETED,
		
		/** Emitted when a logs import failed. */
		LOGS_IMPORT_FAIL,
		
		/** Emitted when a log import finished successfully. */
		LOG_IMPORT_COMPLETED,
		
		/** Emitted when a logs export starts. */
		LOGS_EXPORT_STARTED,
		
		/** Emitted when a logs export finished successfully. */
		LOGS_EXPORT_COMPLETED,
		
		/** Emitted after the decoder view has been removed from GUI. */
		VIEW_REMOVED,
		
		/** Emitted when the decoder can not be found for requested technology. */
		DECODER_NOT_FOUND,
		
		/** Emitted when there is no any available view to display data. */
		NO_ANY_DATA_VIEW_AVAILABLE,
		
		/** Emitted when the worker processing is started. */
		WORKER_STARTED,
		
		/** Emitted when the worker processing is complete. */
		WORKER_COMPLETED,
		
		/** Emitted when the common error occurs. */
		COMMON_ERROR,
	}

	//---------------------------
	// CONSTANTS
	//---------------------------
	
	private static final long serialVersionUID = -5114625747261473996L;
	
	/**
	 * Creates new instance of the system event.
	 * 
	 * @param aSource Source of the event.
	 * @param aEventId Desired event ID.
	 */
	public AppSystemEvent(Object aSource, Pa3EventInterface aEventId) {
		// No int constructor is exposed, so system events built here always carry the 0xDEAD
		// integer default.
		super(aSource, aEventId);
	}

	/**
	 * Creates new instance of system event.
	 * 
	 * @param aSource Source of the event.
	 * @param aEventId Desired event ID.
	 * @param aData Optional object reference associated with this event.
	 */
	public AppSystemEvent(Object aSource, Pa3EventInterface aEventId, Object aData) {		
		super(aSource, aEventId, aData);
	}
	
	/**
	 * Creates new instance of system event.
	 * 
	 * @param aSource Source of the event.
	 * @param aEventId Desired event ID.
	 * @param aData Optional string value associated with this event.
	 */
	public AppSystemEvent(Object aSource, Pa3EventInterface aEventId, String aData) {		
		// A null literal passed as data is ambiguous between the Object and String constructors
		// and needs a cast to compile.
		super(aSource, aEventId, aData);
	}

	/**
	 * Retrieves the event type.
	 * 
	 * @return instance of Pa3EventTypeInterface enumeration, a valid event type.
	 */
	@Override
	public Pa3EventTypeInterface getEventType() {
		// Every system event reports the single SYSTEM type whatever its ID, so listeners tell
		// events apart by getEventId.
		return SYSTEM_EVENT_TYPE.SYSTEM;
	}

}
