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
class TisCompactContentGroupingData implements PanelContentDataIf {

	// indicates if the panel delete button is visible
	private boolean deleteButtonVisible = false;
	
	// Data of one panel.
	private boolean collapsed = false;
	private String name = "";
	ArrayList actionCommands = new ArrayList();
	ArrayList actionListeners = new ArrayList();
	ArrayList buttonTexts 	= new ArrayList();
	ArrayList buttonIcons = new ArrayList();

	/**
	 * Constructor
	 * @param text
	 * @param hasToBeCollapsed
	 */
	public TisCompactContentGroupingData(String text, boolean hasToBeCollapsed,	boolean displayDeleteButton) {
		name = text;
		collapsed = hasToBeCollapsed;
		this.deleteButtonVisible = displayDeleteButton;
	}

	/**
	 * Add content data to this data instance
	 */
	public void addData(String aButtonText, String anIconUrl, String actionCommand,
			ActionListener anActionListener)
	{
		// Entries are appended in call order, without sorting; the four lists grow together, so
		// one index selects all the data of one button.
		actionCommands.add(actionCommand);
		buttonTexts.add(aButtonText);
		buttonIcons.add(anIconUrl);
		actionListeners.add(anActionListener);
	}
	
	/**
	 * @param cmdNo
	 * @return ActionCommand for the item.
	 */
	public String getActionCommand(int cmdNo) {
		return (String) actionCommands.get(cmdNo);
	}

	/**
	 * Entries have no delete action command.
	 * @return always an empty string.
	 */
	public String getActionCommandDel(int cmdNo) {
		return "";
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
		return (String) buttonTexts.get(cmdNo);
	}
	
	/**
	 * Returns the name of the panel.
	 * @return String containing the name of the panel.
	 */
	public String getName() {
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

}
