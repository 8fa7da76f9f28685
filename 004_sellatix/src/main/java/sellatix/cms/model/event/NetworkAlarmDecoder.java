/*
 * Maps an event's condition number to text by reading row condition minus 1024 of
 * CTCconditionLabels, column 0 for the code and column 1 for the description. Numbers below 1024,
 * or with no row, give "??? " and the number.
 */
package sellatix.cms.model.event;

import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.event.IAlarmDecoder;

public class NetworkAlarmDecoder implements IAlarmDecoder
{
	public NetworkAlarmDecoder() { }

    public String getCondCode(INodeModel nodeModel, EventInfo event) { 
	    int condition   = event.getCondition();

		try {
		    if (condition >= 1024)  
			    return CTCconditionLabels[condition-1024][0];
            else
				return "??? " +condition;
		} catch (Exception e) { return "??? " + condition; }

	}

	
    public String getCondDesc(INodeModel nodeModel, EventInfo event) { 
	    int condition   = event.getCondition();

		try {
		    if (condition >= 1024) 
			    return CTCconditionLabels[condition-1024][1];
            else 						   
				return  "??? " +condition;
		} catch (Exception e) { return "??? "+condition; }

	}

	/**
	 * Reads column 1 for a bare condition number, which is the same description text getCondDesc
	 * returns. For example, 1024 reads row 0.
	 */
	public String getConditionCode(int condition) {
		try {
			if (condition >= 1024) 
				return CTCconditionLabels[condition-1024][1];
			else
				return  "??? " + condition;
		} catch (Exception e) {
			return "??? " + condition;
		}
	}	

}
