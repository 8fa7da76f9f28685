package com.ralnoto.pa3.application.pa3guiapplication.events;

import java.util.EventObject;

/**
 * An abstract class that represents an event in the GUI application.
 */
public abstract class AppEventAbstract extends EventObject {
	
	//---------------------------
	// SUB-CLASSES
	//---------------------------
	/**
	 * Defines the specific event subtype.
	 */
	public interface Pa3EventTypeInterface {
		
		/* Inherit the instances of specific enumeration */
	}

	/**
	 * Defines all possible events.
	 */
	public interface Pa3EventInterface {
		
		/* Inherit the instances of specific enumeration */
	}
	
	//---------------------------
	// MEMBER DATA
	//---------------------------
	
	private static final long serialVersionUID = 8767949280532615739L;
	
	/**
	 * Event ID.
	 */
	private Pa3EventInterface m_EventId = null;

	/**
	 * Indicates if this event is consumed.
	 */
	private boolean m_IsConsumed = false;

	/**
	 * Event relevant data.
	 */
	private transient Object m_ObjectData = null;
	/**
	 * The string and int payloads are serialized with the event, but the transient object payload
	 * is not and comes back null after deserialization.
	 */
	private String m_StringData = null;
	/**
	 * 0xDEAD is the int payload's value whenever no int was supplied, so readers cannot tell it
	 * apart from a real value of 57005.
	 */
	private int m_IntData = 0xDEAD;
	
	/**
	 * Creates new instance of the PA3 event.
	 * 
	 * @param aSource Source of the event.
	 * @param aEventId Desired event ID.
	 */
	public AppEventAbstract(Object aSource, Pa3EventInterface aEventId) {
		super(aSource);
		
		// The event ID may be null; nothing here checks it.
		m_EventId = aEventId;
	}

	/**
	 * Creates new instance of the PA3 event.
	 * 
	 * @param aSource Source of the event.
	 * @param aEventId Desired event ID.
	 * @param aData Optional string data associated with this event.
	 */
	public AppEventAbstract(Object aSource, Pa3EventInterface aEventId, String aData) {
		// Each data constructor fills only its own payload; the other two keep their defaults.
		this(aSource, aEventId);
		
		m_StringData = aData;
	}
	
	/**
	 * Creates new instance of the PA3 event.
	 * 
	 * @param aSource Source of the event.
	 * @param aEventId Desired event ID.
	 * @param aData Optional integer data associated with this event.
	 */
	public AppEventAbstract(Object aSource, Pa3EventInterface aEventId, int aData) {
		this(aSource, aEventId);
		
		m_IntData = aData;
	}
	
	/**
	 * Creates new instance of the PA3 event.
	 * 
	 * @param aSource Source of the event.
	 * @param aEventId Desired event ID.
	 * @param aData Optional object reference data associated with this event.
	 */
	public AppEventAbstract(Object aSource, Pa3EventInterface aEventId, Object aData) {
		this(aSource, aEventId);
		
		// A String argument binds to the String constructor, not this one, so this only receives
		// values whose static type is not String or int.
		m_ObjectData = aData;
	}
	
	/**
	 * Retrieves the event ID.
	 * 
	 * @return instance of Pa3EventInterface enumeration, a valid event.
	 */
	public Pa3EventInterface getEventId() {
		// Returns the ID exactly as given to the constructor, including null.
		return m_EventId;
	}
	
	/**
	 * Retrieves the event type.
	 * 
	 * @return instance of Pa3EventTypeInterface enumeration, a valid event type.
	 */
	public abstract Pa3EventTypeInterface getEventType();

	/**
	 * Consume this event.
	 */
	public void consume() {
		// Once consumed, an event stays consumed: setConsume is private and only ever called with
		// true.
		setConsume(true);
	}
	
	/**
	 * Sets the consume property to new value.
	 * 
	 * @param aIsConsumed True if this event is consumed, False otherwise.
	 */
	private void setConsume(boolean aIsConsumed) {
		m_IsConsumed = aIsConsumed;
	}
	
	/**
	 * Retrieves the consume property of this event.
	 * 
	 * @return True if this event is consumed, false otherwise.
	 */
	public boolean isConsumed() {
		return m_IsConsumed;
	}

	/**
	 * Sets the new data to this event.
	 * 
	 * @param aObjectData New reference object to be set.
	 */
	public void setObjectData(Object aObjectData) {
		// The setters let a listener overwrite a payload after the event is created, so later
		// listeners see the changed value.
		m_ObjectData = aObjectData;
	}

	/**
	 * Retrieves the reference object data from this event.
	 * 
	 * @return Reference object data.
	 */
	public Object getObjectData() {
		return m_ObjectData;
	}
	
	/**
	 * Sets the new integer data property of this event.
	 * 
	 * @param aData The new integer value.
	 */
	public void setIntData(int aData) {
		m_IntData = aData;
	}

	/**
	 * Retrieves the integer data property of this event.
	 *
	 * @return Integer value.
	 */	
	public int getIntData() {
		return m_IntData;
	}
	
	/**
	 * Sets the new string data property of this event.
	 * 
	 * @param aData The new string value.
	 */
	public void setStringData(String aData) {
		m_StringData = aData;
	}

	/**
	 * Retrieves the string data property of this event.
	 *
	 * @return String value.
	 */
	public String getStringData() {
		return m_StringData;
	}

}
