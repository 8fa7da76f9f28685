/*
 * Handles a new selection in the slot combo box for SDH endpoint panels by fetching that slot's
 * port map from entityMap and filling the port combo. When there is a single port it is selected,
 * or its entity is set directly if its key is empty. When there are several ports, the higher- and
 * lower-order combos are emptied. The superclass handler then runs, unless an early return occurs.
 * The VC-3, TUG-2 and VC-11/12 fields are there for subclasses.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.ui.circuits.SortablePortString;
import sellatix.util.AnnotatedException;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public abstract class AbstractSdhStEndpointPanel
extends AbstractStEndpointPanel
{
	protected JLabel vc3LB;
	protected JLabel tug2LB;
	protected JLabel vc11_12LB;
	
	protected JComboBox vc3CB;
	protected JComboBox tug2CB;
	protected JComboBox vc11_12CB;

	protected List vc11_12LoParts;
	
	protected SortedMap vc3Map;
	protected SortedMap tug2Map;
	protected SortedMap vc11_12Map;

	protected Integer vc3;
	protected Integer tug2;
	protected Integer vc11_12;
	
	public AbstractSdhStEndpointPanel(String title, 
			StEndpointPane stEndptPane)
	{
		super(title, stEndptPane); 
	}

	//////////////////////////////////////////////////////////////////
	// - Action Listener
	/*
	 * Newly selected slot.
	 */
	public void actionPerformed(ActionEvent e) {		
		if( e.getSource() == slotCB ) {
			String slotNumString
				= (String) slotCB.getSelectedItem(); 

			// Returns before super.actionPerformed, so a null selection skips the superclass
			// handling too.
			if ( isNull(slotNumString, "newSlot") ) return;
			
            if(db.on()) {
                db.println(title + " actionPerformed: slot " + slot
                		+ " -> " + slotNumString);
            }
			slot = slotNumString;
			
			portMap = (SortedMap) entityMap.get(slot);
			if( portMap.size() == 0) {
				if(db.on()) {
					db.println(title + " portMap is empty");
				}
				// This early return leaves the port combo with the previous slot's list.
				return;
			}
			
			setCBList(portCB, portMap.keySet());
			if(portMap.size() == 1) {
				SortablePortString s
					= (SortablePortString)
						portMap.firstKey();
				
				// If the only key is empty, no port is chosen and the entity mapped to that key is
				// set directly; a failure clears the entity with the exception.
				if(! s.isEmpty()) {
					portCB.setSelectedItem(s);
				} else {
					port = null;
					try {
						setEntity((IEntityModel)portMap.get(s));
					} catch (AnnotatedException e1) {
						if(db.on()) {
							db.println(title + " actionPerformed(slotCB)"
								+ ": exception in setEntity");
						}
						clearEntity(e1, true);
					}
				}
				
			} else {
				// With several ports, the dependent lists are cleared until a port is picked.
				setCBList(getHoParts(), null);
				setCBList(getLoParts(), null);				
			}
					 

		}
		super.actionPerformed(e);
	}
	
    protected SortedMap createNewLoMap() {
    	// A TreeMap with natural ordering keeps keys sorted for setCBList.
    	return new TreeMap();
    }

}
