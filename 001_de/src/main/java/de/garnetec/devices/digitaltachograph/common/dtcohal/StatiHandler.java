package de.garnetec.devices.digitaltachograph.common.dtcohal;

import com.excelsior.xFunction.Callback;

import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;
import de.ixsavio.tools.chipcard.pcsc.StatusEvent;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * In this Class the Stati ID are mapped to a String and this combination
 * is published on a StatusBus. The StatusListeners can regsiter for a
 * StatusEvent
 */
public class StatiHandler extends Callback implements StateListenerIf {
	public final static String className = StatiHandler.class.getName();
	public final static Logger LOGGER =Logger.getLogger(className);
	ArrayList statusListener = new ArrayList(10);
	/**
	 * Creation time in milliseconds, used only to tell handler instances apart in the log.
	 */
	long id = System.currentTimeMillis();
	/**
	 * The handler registers itself as its first listener, so every published status is also logged
	 * by statusArrived.
	 */
	public StatiHandler(){
		super();
		LOGGER.setLevel(Level.FINEST);
		LOGGER.entering(className, "StatiHandler");
		registerStatusListener(this);
		LOGGER.exiting(className, "StatiHandler");
	}
	/* (non-Javadoc)
	 * @see com.excelsior.xFunction.Callback#defineSignature()
	 */
	public String defineSignature() {
		LOGGER.entering(className, "defineSignature");
		LOGGER.exiting(className, "defineSignature");
		// The native side calls back through this signature, so it must match the stati(int, int)
		// method below in name and parameter types.
		return "int stati(int, int)";
	}

	/**
	 * publishes the Status and the Value
	 * @param stati StatusID
	 * @param value Value
	 * @return unchanged Stati Value
	 */
	public int setStatus(int stati, long value){
		LOGGER.entering(className, "setStatus");
		
		String statMsg = "";
		switch(stati){
		case 0: statMsg="OPEN_CONNECTION";
			break;
		case 1: statMsg="START_COMMUNICATION";	
			break;
		case 2: statMsg="START_DIAGNOSTICSESSION";
			break;
		case 3:	statMsg="LINK_CONTROL_SERVICE";
			break;
		case 4: statMsg="REQUEST_UPLOAD";
			break;
		case 5: statMsg="TRANSFER_DATA";
			break;
		case 6: statMsg="TRANSFER_EXIT";
			break;
		case 7: statMsg="DTCODOWNLOAD_STOPCOMMUNICATION";
			break;
		case 8: statMsg="CLOSE_CONNECTION";
			break;
		case 9: statMsg="ACK_SUBMESSAGE";
			break;
		case 10: statMsg="START_SERVER";
			break;
		case 11: statMsg="RESTART_SERVER";
			break;
		case 12: statMsg="STOP_SERVER";
			break;
		case 50: statMsg="TRANSFER_OVERVIEW";
			break;
		case 51: statMsg="TRANSFER_ACTIVITIES"+"%"+Long.toString(value)+"%";
			break;
		case 52: statMsg="TRANSFER_EVENTS_AND_FAULTS";
			break;
		case 53: statMsg="TRANSFER_DETAILED_SPEED";
			break;
		case 54: statMsg="TRANSFER_TECHNICAL_DATA";
			break;
		case 55: statMsg="TRANSFER_CARD_DATA";
			break;
		case 60: statMsg="TRANSFER_SPEED_PROFILES";
			break;
		case 61: statMsg="TRANSFER_HIGH_RESOLUTION_SPEED";
			break;
		case 62: statMsg="TRANSFER_RESOLUTION_PROFILES";
			break;
		case 63: statMsg="TRANSFER_ADDITIONAL_INPUTS";
			break;
		case 64: statMsg="TRANSFER_TRACE_BUFFER";
			break;
		default:
			break;
		}
		StatusEvent statusEvent = new StatusEvent(statMsg,stati);
		// Listeners are called in registration order on the caller's thread. The list is not
		// synchronized, so registering or removing during a callback is not guarded.
		for(int i=0;i<statusListener.size();i++){
			((StateListenerIf) statusListener.get(i)).statusArrived(statusEvent);	
		}
		LOGGER.exiting(className, "setStatus");
		return stati;
	}
	
	/**
	 * add additional StatusListener
	 * @param listener the Listener
	 */
	public void registerStatusListener(StateListenerIf listener){
		LOGGER.entering(className, "registerStatusListener");
		statusListener.add(listener);
		LOGGER.exiting(className, "registerStatusListener");
	}

	/**
	 * remove all attached StatusListeners
	 */
	public void removeAll(){
		LOGGER.entering(className, "removeAll");
		statusListener.clear();
		LOGGER.exiting(className, "removeAll");
	}

	/**
	 * remove a given StatusListener
	 * @param listener the Listener
	 */
	public void removeStatusListener(StateListenerIf listener){
		LOGGER.entering(className, "removeStatusListener");
		// Removes only the first matching entry, so a listener registered twice stays registered
		// once.
		statusListener.remove(listener);
		LOGGER.exiting(className, "removeStatusListener");
	}
	
	/**
	 * called to set the status values from the native library. The type long 
	 * could be forwarded to the native part as int.
	 * @param stati StatusID
	 * @param value Value
	 * @return unmodified Status Parameter
	 */
	public int stati(int stati, int value){
		LOGGER.entering(className, "stati") ;
		setStatus(stati, value);
		LOGGER.exiting(className, "stati") ;
		return stati;
	}

	/* (non-Javadoc)
	 * @see de.ixsavio.tools.chipcard.pcsc.StateListenerIf#statusArrived(de.ixsavio.tools.chipcard.pcsc.StatusEvent)
	 */
	@Override
	public void statusArrived(StatusEvent status) {
		LOGGER.entering(className, "statusArrived");
		LOGGER.finest(id+ " - Stati: "+status.getStatusText());
		LOGGER.exiting(className, "statusArrived");
	}

}
