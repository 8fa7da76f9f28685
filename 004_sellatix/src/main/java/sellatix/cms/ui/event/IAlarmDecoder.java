package sellatix.cms.ui.event;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.event.EventInfo;

/**
 * Turns an event's condition number into its condition code and description.
 */
public interface IAlarmDecoder {

	/**
	 * Code and description of the conditions the client raises itself (numbers from 1024 up, row
	 * number-1024). The table is not in these sources, so it is empty here and every condition
	 * decodes as "??? " and its number.
	 */
	public static final String[][] CTCconditionLabels = {};

	public String getCondCode(INodeModel nodeModel, EventInfo event);

	public String getCondDesc(INodeModel nodeModel, EventInfo event);

	public String getConditionCode(int condition);
}
