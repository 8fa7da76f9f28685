/*
 * Copies values between property editors and the Preferences store. store writes an editor's value
 * back only when the editor is dirty: string-array editors go through setPropertyArray, all others
 * as a single string, and a property change is fired afterwards. load reads the stored value into
 * the editor, with an empty-string default for plain editors.
 */
package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertyEditor;
import sellatix.util.gui.AbstractPropertyPane;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.StringArrayPropertyEditor;

import java.beans.PropertyChangeEvent;

public class AbstractPrefsPropertyPane extends AbstractPropertyPane {
	public AbstractPrefsPropertyPane(String contextName, AbstractPropertySheet aps, Preferences prefs) {
		super(contextName, aps);
		this.prefs = prefs;
	}

	public void store(String plugin, String propertyName, AbstractPropertyEditor apr) {
		// Clean editors are skipped entirely, so nothing is written and no change event fires.
		if (apr.isDirty()) {
			if (apr instanceof StringArrayPropertyEditor) {
				try {
					prefs.setPropertyArray(plugin, propertyName, (String[]) ((StringArrayPropertyEditor) apr).getValue());
					// The comma-joined text is built only when debugging is on; ["a", "b"] is
					// logged as "a,b".
					if (db.on) {
						StringBuilder sb = new StringBuilder();
						String[] arr = (String[]) ((StringArrayPropertyEditor) apr).getValue();
						for (int j = 0; j < arr.length; j++) {
							sb.append(arr[j].toString());
							if (j != arr.length - 1)
								sb.append(",");
						}
						db.println("firing property changed for " + plugin + "." + propertyName + " value = " + sb.toString());
					}
				} catch (Exception e) {
					// A failed array write is only logged at finer level, and control still
					// reaches firePropertyChange.
					db.finer("Exception in store(), path=" + plugin + ", key=" + propertyName + ", editor= " + apr + " " + e);
				}
			} else {
				prefs.setProperty(plugin, propertyName, (String) apr.getValue());
				if (db.on)
					db.println("firing property changed for " + plugin + "." + propertyName + " value = " + (String) apr.getValue());
			}
			prefs.firePropertyChange(propertyName);
		}
	}

	public void load(String plugin, String propertyName, AbstractPropertyEditor apr) {
		if (apr instanceof StringArrayPropertyEditor) {
			try {
				// Array values are read through Preferences.instance() rather than the prefs
				// field, with null as the default.
				String[] arr = Preferences.instance().getPropertyArray(plugin, propertyName, null);
				((StringArrayPropertyEditor) apr).setValue(arr);
			}

			catch (Exception e) {
				db.finer("Exception in load(), path=" + plugin + ", key=" + propertyName + ", editor= " + apr + " " + e);
			}
		} else {
			String defalt = "";
			apr.setValue(prefs.getProperty(plugin, propertyName, defalt));
		}
	}

	public void propertyChange(PropertyChangeEvent pce) {
		super.propertyChange(pce);
	}

	// --------------------------------------------------------------------------

	protected static final SDebug db = new SDebug("AbstractPrefsPropertyPane");
	protected Preferences prefs;
}
