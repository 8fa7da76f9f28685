/*
 * Holds release name strings and the CSHelpID instances shared by help buttons and menu items.
 * Each ID here is built with the one-argument constructor, so each gets the default platform mask
 * 3.
 */
package sellatix.cms.ui;

import sellatix.util.ICSHelpConst;

/**
 * This is a collection of constants for displaying context-sensitive help.
 */
public class CSHelpConstCom implements ICSHelpConst {

	protected final static String
		CUNCTATOR = "Cunctator, R8.50",
		GLADIATOR = "Gladiator, R8.1",
		CONQUEROR = "Conqueror, R8.0",
		BADGER    = "Badger, R9.0",
		ARGO			= "Argo, R10.0",
		CPTCOOK		= "Captain Cook, R9.1",
		MARCOPOLO = "Marco Polo, R9.2";

	/**
	 * Each ID string equals its field name, and every component built from the same instance
	 * checks the same platform mask when deciding whether to show.
	 */
	public final static CSHelpID
		AlarmFilterGeneralPane            = new CSHelpID("AlarmFilterGeneralPane"),
		AlarmFilterConditionPane          = new CSHelpID("AlarmFilterConditionPane"),
		ConditionFilterGeneralPane        = new CSHelpID("ConditionFilterGeneralPane"),
		ConditionFilterConditionPane      = new CSHelpID("ConditionFilterConditionPane"),
		HistoryFilterGeneralPane          = new CSHelpID("HistoryFilterGeneralPane"),
		HistoryFilterConditionPane        = new CSHelpID("HistoryFilterConditionPane"),

		UserCreationDialog    						= new CSHelpID("UserCreationDialog"),
		
		SoftMaintSelDialog							= new CSHelpID("SoftMaintSelDialog");
}
