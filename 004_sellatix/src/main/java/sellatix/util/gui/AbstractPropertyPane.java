package sellatix.util.gui;

import sellatix.cms.ui.CSHelpID;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * This is the JPanel used within a property sheet for each Tab Pane of every Property
 */
public class AbstractPropertyPane 
	  extends JPanel 
	  implements PropertyChangeListener {
	
	/**
	 * parent AbstractPropertySheet that hosts this property pane
	 * This variable is used to notify parent in case of any property changed -> set the apply button  
	 */

	protected AbstractPropertyDialogSheet parent = null;
	/**
	 * Shared across the recursion; each call resets it to true first.
	 */
	private boolean validate = true;
	private String labelText;
	
	public AbstractPropertyPane(String labelText, AbstractPropertyDialogSheet parent) {
		super();
		this.parent = parent;
		this.labelText = labelText;
	}
	
	public String getLabelText() {
		return labelText;
	}
	/**
	 * This method in case of any change/applied to any of propery editor
	 * This must be enforced by propertySheet parent to set the applyAll button 
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getSource() instanceof AbstractPropertyEditor){
			//set the applyAll flag of the parent
			if(parent!=null)
				parent.setApply();
		}
	}
		
	/**
	 * apply all changes
	 */
	public void store() {
	}
	public void load() {
	}
	/**
	 * Notify all PropertyEditor to reset its dirty flag to false
	 */
	public  void resetDirty(Container tref){
			
			Component[] refcomps = tref.getComponents();
			for (int i = 0; i < refcomps.length; i++) {
				Component c = refcomps[i];
				
				// Children are visited before the component itself, so nested editors are reached.
				if(c instanceof Container && ((Container)c).getComponents().length >0 ){
					//recursive ...
					resetDirty((Container)c);
				}
					
				
				if(c instanceof AbstractPropertyEditor){
					//clear the dirty flag of this PropertyEditor
					((AbstractPropertyEditor)c).setDirty(false);
					}
			}
	}
	/**
	 * calls validations for all options
	 * @return true if successful validation
	 */
	protected  boolean onValidate(final Container tref) {
		
		// Stops at the first failure and records that editor in parent.lastFocusEditor so focus
		// can go back to it.
		validate = true;
		
		Component[] refcomps = (tref).getComponents();
		
		for (int i = 0; i < refcomps.length; i++) {
			Component c = refcomps[i];
			if(c instanceof Container && ((Container)c).getComponents().length >0 ){
				//recursive ...
				if(validate)
					validate = onValidate((Container)c);
				if(!validate) return false;
			}
			
			if(c instanceof AbstractPropertyEditor){
					if(validate) validate = ((AbstractPropertyEditor)c).onValidate();
					if(!validate) {
						// parent must be non-null here, or this throws.
						parent.lastFocusEditor = ((AbstractPropertyEditor)c);
						return false;
					}
			}
		}
		return validate;
		
	}

	/**
	 * Add property change listener to all PropertyEditor
	 */
	protected void notifyAllPropertyEditors(final Container tref){
		
			Component[] refcomps = tref.getComponents();
			
			for (int i = 0; i < refcomps.length; i++) {
				Component c = refcomps[i];
				if(c instanceof Container && ((Container)c).getComponents().length >0 ){
					//recursive ...
					notifyAllPropertyEditors((Container)c);
				}
				if(c instanceof AbstractPropertyEditor){
					//add propertychange listener
					((AbstractPropertyEditor)c).addPropertyChangeListener(this);
					}
					
			}
		
	}
	/**
	 * Remove property change listener to all PropertyEditor
	 */
	protected void removePropertyChangeListener(final Container tref){
		
			Component[] refcomps = tref.getComponents();
			for (int i = 0; i < refcomps.length; i++) {
				Component c = refcomps[i];
				if(c instanceof Container && ((Container)c).getComponents().length >0 ){
					//recursive ...
					removePropertyChangeListener((Container)c);
				}
				if(c instanceof AbstractPropertyEditor){
					//remove propertychange listener
					((AbstractPropertyEditor)c).removePropertyChangeListener(this);
					}
				
			}
		
	}
	
	/**
	 * This is to provide a HelpID to be used in the context-help for the
	 * current pane in the Properties dialog.
	 * @return CSHelpID The CSHelpID for the current Pane.
	 */
	public CSHelpID getHelpID() {
		return null;
	}
	
	/**
	 * Detaches this pane from its editors before collection.
	 */
	public void finalize() {
		removePropertyChangeListener((Container) this);
	}
}
