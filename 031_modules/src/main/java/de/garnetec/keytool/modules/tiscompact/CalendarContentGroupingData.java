package de.garnetec.keytool.modules.tiscompact;

import de.garnetec.keytool.gui.contentgrouping.PanelContentDataIf;

import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Class which contains the data of a single panel of the content panel<br>
 * The content data are 
 * <ul>
 * <li>an array of action command strings</li>
 * <li>an array of button texts</li>
 * <li>an array of button icons</li>
 * <li>an array of actionlisteners</li>
 *</ul>
 */
public class CalendarContentGroupingData implements PanelContentDataIf,Comparable{

	// indicates if the panel delete button is visible
	private boolean deleteButtonVisible = false;
	
	// Data of one panel.
	private boolean collapsed = false;
	private String identifier = "";
	private String name = "";
	ArrayList actionCommands = new ArrayList();
	ArrayList actionCommandDels = new ArrayList();
	ArrayList actionListeners = new ArrayList();
	ArrayList buttonTexts 	= new ArrayList();
	ArrayList buttonIcons = new ArrayList();

	/**
	 * Constructor
	 * @param text
	 * @param hasToBeCollapsed
	 */
	public CalendarContentGroupingData(String text, boolean hasToBeCollapsed,
			String anIdentifier, boolean displayDeleteButton) {
		name = text;
		identifier = anIdentifier;
		collapsed = hasToBeCollapsed;
		this.deleteButtonVisible = displayDeleteButton;
	}

	/**
	 * Add content data to this data instance
	 */
	public void addData(Object aButtonText, String anIconUrl, String actionCommand, String anActionCommandDel,
			ActionListener anActionListener)
	{
		// Keeps all five lists aligned on one index, so the entry at position i in each list
		// describes the same button; the texts stay in ascending order.
		int index = findInsertionIndex(aButtonText);
		actionCommands.add(index, actionCommand);
		actionCommandDels.add(index, anActionCommandDel);
		buttonTexts.add(index, aButtonText);
		buttonIcons.add(index,anIconUrl);
		actionListeners.add(index, anActionListener);
	}

	/**
	 * Orders panels by identifier only, while equals compares contents and hashCode uses the name,
	 * so ordering and equality can disagree.
	 */
	public int compareTo(Object obj) {
		int retVal = 0;
		CalendarContentGroupingData data = (CalendarContentGroupingData) obj;
		retVal = identifier.compareTo(data.identifier);
		return retVal;
	
	}
	
	/**
	 * Checks if this instance has the same contents 
	 * (button texts, icons, collapsed state and name) as <code>obj</code>.
	 */
	public boolean equals(Object obj)
	{
		boolean retVal = false;
		// Any object that is not of this class throws ClassCastException here instead of returning
		// false, and null throws NullPointerException.
		CalendarContentGroupingData data = (CalendarContentGroupingData) obj;
		if(buttonTexts.equals(data.buttonTexts)
				&& buttonIcons.equals(data.buttonIcons)
				&& collapsed == data.collapsed
				&& name.equals(data.name))
				retVal = true;
		return retVal;
	}
	
	/**
	 * @param cmdNo
	 * @return ActionCommand for the item.
	 */
	public String getActionCommand(int cmdNo) {
		return (String) actionCommands.get(cmdNo);
	}

	/**
	 * @return ActionCommand for the item.
	 */
	public String getActionCommandDel(int cmdNo) {
		return (String) actionCommandDels.get(cmdNo);
	}

	/**
	 * @param cmdNo
	 * @return ActionListener for the item.
	 */
	public ActionListener getActionListener(int cmdNo) {
		return (ActionListener) actionListeners.get(cmdNo);
	}

	/**
	 * @param cmdNo
	 * @return Icon Url of the item.
	 */
	public String getButtonIcon(int cmdNo) { 
		return (String) buttonIcons.get(cmdNo);
	}
	
	/**
	 * @param cmdNo
	 * @return Text of the item.
	 */
	public String getButtonText(int cmdNo) {
		// Texts are stored as Object, so toString is used here instead of a cast to String.
		return buttonTexts.get(cmdNo).toString();
	}
	
	/**
	 * Returns the name of the panel.
	 * @return String containing the name of the panel.
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Returns a number of panel items.
	 * @return int  number of content data of this panel.
	 */
	public int getNoContentData() {
		return buttonTexts.size();
	}
	
	/**
	 * @return Hashcode of the panel name.
	 */
	public int hashCode()
	{
		// Built from the name only; equal instances always share a name, so this stays consistent
		// with equals.
		int retVal = 0;
		retVal = name.hashCode();
		return retVal;
	}

	/**
	 * @return boolean whether or not panel has to be collapsed.
	 */
	public boolean hasPanelToBeCollapsed() {
		return collapsed;
	}
	
	/**
	 * Returns information if the panel has a delete button or not
	 */
	public boolean isDeleteButtonVisible() {
		return deleteButtonVisible;
	}

	/**
	 * Sets the collapsed state of this panel.
	 * @param collapsed boolean collapsed state.
	 */
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	
	/**
	 * Find the index where a button text should be inserted in the
	 * sorted list of button texts.
	 *  
	 * @param aString	text to be inserted
	 * @return			index where the text should be inserted
	 */
	private int findInsertionIndex(Object aString)
	{
		// Linear scan for the first text that is not less than the new one, so an equal text goes
		// in front of the existing one; this relies on every stored text being Comparable with the
		// new one.
		int i;
		for (i=0; i<buttonTexts.size(); i++)
		{
			if (((Comparable) (buttonTexts.get(i))).compareTo(aString)>=0)
				break;
		}
		return i;	
	}
}
