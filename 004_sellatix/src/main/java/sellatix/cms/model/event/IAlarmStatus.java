package sellatix.cms.model.event;

import sellatix.cms.fv.IFvAlarmStatus;

import java.io.Serializable;

/**
 * Manages the number of alarms that are registered in an object and their severity.
 * Thus, can be used to store the severity of the alarms corresponding to a node,
 * card, port or other object supporting this interface.
 */
public interface IAlarmStatus extends Serializable,
									  IFvAlarmStatus {
	
	/**
	 * Severity levels in increasing order, so a higher value is the more severe alarm and NORMAL
	 * means no alarm.
	 */
	static final int NORMAL   = 0;
	static final int MINOR 	  = 1; 	
	static final int MAJOR    = 2;
	static final int CRITICAL = 3;
	
	/**
	 * Returns one of the severity constants above.
	 */
	int getHighestSeverity();
	
	int critical();
	int major();
	int minor();
    
    public String toString();
}
