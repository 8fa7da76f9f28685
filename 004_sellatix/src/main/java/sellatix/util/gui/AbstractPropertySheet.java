/*
 * Hosts AbstractPropertyPanes as tabs of a JTabbedPane placed in the center of the button sheet
 * the superclass builds. Validation, apply, load and dirty-flag reset each walk every tab that is
 * an AbstractPropertyPane and skip other components. A tab-change listener guards switching: with
 * Apply enabled the user is asked to apply, answer 0 validates the tab being left and stores all
 * panes or jumps back on failure, and any other answer reloads. The help button, when present, is
 * enabled per selected pane by its help ID and launches that pane's help.
 */
package sellatix.util.gui;

import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Property sheet that
 * contains a tab pane to host all AbstractPropertyPanes
 */
public class AbstractPropertySheet 
	  extends AbstractPropertyDialogSheet 
	  implements PropertySheet, ActionListener {

	/**
	 * Index of the tab shown before the latest selection change; it is updated only once a switch
	 * is accepted.
	 */
	private int oldTabIndex = 0;
	/** Notebook of the sheet */
	private JTabbedPane tp = null;
	
	public AbstractPropertyPane getSelectedPane() {
		return (AbstractPropertyPane) tp.getSelectedComponent();
	}

	public AbstractPropertySheet(Window parent) {
		this(parent, false);
	}
	
	public AbstractPropertySheet(Window parent, boolean enableCSH) {
		super(parent, enableCSH);
		this.tp = new JTabbedPane();
		
		this.add(tp, BorderLayout.CENTER);
		// The superclass creates helpButton only when enableCSH is true, so it is null otherwise.
		if (helpButton != null) {
			helpButton.addActionListener(this);
		}
		tp.addChangeListener( new ChangeListener() {
		    public void stateChanged(ChangeEvent e) {
		        int newTabIndex = tp.getSelectedIndex();
		        AbstractPropertyPane selectedPane = getSelectedPane();
		        if (selectedPane != null &&	helpButton != null) {
		            if (selectedPane.getHelpID() == null) {
		                helpButton.setEnabled(false);
		            } else {
		                helpButton.setEnabled(true);
		            }
		        }
		        // Reselecting the same index, including the revert below, skips the prompt and the
		        // reset.
		        if (oldTabIndex != newTabIndex) {
		            if (applyButton.isEnabled()) {
		                int answer = SellatixDialog.questionDialog(
		                        getParent(),
		                        "Is it OK to apply these changes?",
		                        "Changes Not Applied",
		                        0);
		                // Answer 0 applies: only the tab being left is validated, yet onApply
		                // stores every pane.
		                switch (answer) {
		                case 0:
		                    if (!onValidate(tp.getComponentAt(oldTabIndex))) {
		                        // Switching back fires this listener again, but the new index then
		                        // equals oldTabIndex, so no second prompt appears.
		                        tp.setSelectedIndex(oldTabIndex);
		                        InvalidEditorRequestFocus();
		                        return;
		                    }
		                    onApply();
		                    break;
		                // Any other answer drops the changes. They are not stored, values are
		                // reloaded, and dirty flags are reset below.
		                default:
		                    onLoad();
		                    break;
		                }
		            } else {
		                // With nothing pending, all panes are still reloaded so the newly shown
		                // tab reflects current values.
		                onLoad();
		            }
		            oldTabIndex = newTabIndex;
		            // Runs after both apply and discard, disabling Apply and clearing every pane's
		            // dirty flags so the next edit must re-enable it via setApply.
		            resetApply();
		        }
		    }
		});
		setVisible(true);
	}
	
	
	/**
	 * Used for the context-help button - get the current pane's ID and launch
	 * Help.
	 * @param evt The event that is causing the action to be performed. (i.e.,
	 * which button the user has pressed.)
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source instanceof CSHelpButton) {
			AbstractPropertyPane selectedPane = getSelectedPane();
			if (selectedPane != null) {
				CSHelpID helpID = selectedPane.getHelpID();
				if (helpID != null) {
					CSHelpButton help = (CSHelpButton)source;
					help.launchHelp(helpID);
				}
			}
		}
	}

	/**
	 * Add an AbstractPropertyPane to this PropertySheet
	 *
	 * @param   pane   the PropertyPane
	 */
	public void addPane(AbstractPropertyPane pane) {
		this.tp.add(pane, pane.getLabelText());
	}

		
	public void InvalidEditorRequestFocus() {
		// lastFocusEditor is set by a pane's onValidate on the first failing editor; clearing it
		// keeps a stale editor from taking focus later.
		if (lastFocusEditor != null) {
			lastFocusEditor.requestEditorFocus();
			lastFocusEditor = null;
		}
	}
	
	public boolean onValidate(Component p) {
		boolean  b = true;
		if (p instanceof AbstractPropertyPane) {
			b = (((AbstractPropertyPane) p).onValidate((Container) p));
			if (!b)
				return false;
		}
		return b;

	}
	
	/**
	 * Stops at the first failing pane, leaving lastFocusEditor on its failing editor; with no
	 * panes the result is true.
	 */
	public boolean onValidate() {
		boolean b = true;
		Component[] comps = tp.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractPropertyPane) {
				b = ((AbstractPropertyPane) comps[i])
						.onValidate((Container) comps[i]);
				if (!b)
					return false;
			}
		}
		return b;

	}
	
	public void resetApply() {
		applyButton.setEnabled(false);
		Component[] comps = tp.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractPropertyPane) {
				((AbstractPropertyPane)comps[i]).resetDirty((Container)comps[i]);
			}
		}
	}
	
	public void onApply() {
		Component[] comps = tp.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractPropertyPane) {
				((AbstractPropertyPane)comps[i]).store();
			}
		}
	}
		
	public void onLoad() {
		Component[] comps = tp.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractPropertyPane) {
				AbstractPropertyPane  abstractPropertyPane = (AbstractPropertyPane) comps[i];
				abstractPropertyPane.load();
			}
		}
	}
}
