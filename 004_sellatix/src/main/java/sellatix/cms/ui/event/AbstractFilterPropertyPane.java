/*
 * Base pane for event filter settings that copies editor values to and from a Preferences object.
 * store writes either a string array or a single string under namespace and key, then fires a
 * change for the key. load fills an editor back from preferences. The mouse, item and action
 * listener methods are empty, and propertyChange only defers to the superclass, so subclasses
 * override what they need.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.event.EventFilter;
import sellatix.util.Debug;
import sellatix.util.Preferences;
import sellatix.util.gui.AbstractPropertyEditor;
import sellatix.util.gui.AbstractPropertyPane;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.StringArrayPropertyEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;

/**
 * A filter property pane template.
 */
public class AbstractFilterPropertyPane extends AbstractPropertyPane
	implements MouseListener,ItemListener,ActionListener {
      private static Debug db = new Debug("AbstractFilterPropertyPane");     
      
      protected Preferences prefs;     
      /**
       * Kept for subclasses; none of the methods here read it.
       */
      protected EventFilter eventFilter=null;
      
	public AbstractFilterPropertyPane(String title,AbstractPropertySheet propertySheet,Preferences prefs,EventFilter eventFilter) {
		super(title,propertySheet);
                this.prefs = prefs;
                this.eventFilter = eventFilter;                               
	}
        
        /**
         * Array editors are stored with setPropertyArray and all other editors as a single String.
         * firePropertyChange runs in both cases, even when the array branch failed.
         */
        public void store(String namespace,String key,AbstractPropertyEditor prop) {
          if(prop instanceof StringArrayPropertyEditor) {
            try {
             prefs.setPropertyArray(namespace,key,(String [])((StringArrayPropertyEditor)prop).getValue());
             if(db.on) {
               String [] enabled = (String [])((StringArrayPropertyEditor)prop).getValue();
               String text = "";
               // Joins the values with commas for the debug line only, for example the values a
               // and b print as a,b.
               for(int i=0;i<enabled.length;i++) {
                  text += enabled[i].toString();
                  if(i!=enabled.length-1) 
                    text += ",";
               }
               db.println("firing property changed for "+namespace+"."+key+" value = "+text);
             }
            } catch(Exception e) {
              Debug.printStackTrace(e);
            }
          } else {
            prefs.setProperty(namespace,key,(String)prop.getValue());
            if(db.on)
              db.println("firing property changed for "+namespace+"."+key+" value = "+(String)prop.getValue());
          }
          // Only the key is passed, not the namespace.
          prefs.firePropertyChange(key);                   
    }

   /**
    * labelValue is the default passed for single values when the key is absent.
    */
   public void load(String namespace, String key, AbstractPropertyEditor prop, String labelValue) {
          if(prop instanceof StringArrayPropertyEditor) {
            try {
              // Array values are read from the shared Preferences instance rather than the prefs
              // field; on an exception the editor keeps its current value.
              String [] values = Preferences.instance().getPropertyArray(namespace,key,null);
             ((StringArrayPropertyEditor)prop).setValue(values);       
            } catch(Exception e) {
              Debug.printStackTrace(e);
            }
          } else {
            String value="";
            value = prefs.getProperty(namespace,key,labelValue);
            prop.setValue(value);
          } 
      
      }
          
  
    public void mouseClicked(MouseEvent e) {}
    
    public void mouseReleased(MouseEvent e) {}
    
    public void mousePressed(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}
    
    public void mouseEntered(MouseEvent e) {}
    
    public void itemStateChanged(ItemEvent e) {}
     
    public void actionPerformed(ActionEvent e) {}
    
    public void propertyChange(PropertyChangeEvent event) {
      super.propertyChange(event);
    }
}
