package sellatix.util.gui;

import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AbstractSimplePropertySheet extends AbstractPropertyDialogSheet
		implements PropertySheet, ActionListener {

	/** The single pane shown in this sheet */
	protected AbstractPropertyPane mainPanel = null;


	public AbstractSimplePropertySheet(Window parent) {
		this(parent, false);
	}
	
	/**
	 * Help stays enabled until setMainPanel checks whether the pane has a help ID.
	 */
	public AbstractSimplePropertySheet(Window parent, boolean enableCSH) {
		super(parent, enableCSH);

		if (helpButton != null) {
			helpButton.addActionListener(this);
		}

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
		if (source instanceof CSHelpButton && this.mainPanel != null) {
			CSHelpID helpID = this.mainPanel.getHelpID();
			if (helpID != null) {
				CSHelpButton help = (CSHelpButton)source;
				help.launchHelp(helpID);
			}
		}
	}

	/**
	 * Add an AbstractPropertyPane to this PropertySheet
	 *
	 * @param   pane   the PropertyPane
	 */
	public void addPane(AbstractPropertyPane pane) {
		setMainPanel(pane);
	}
	
	/**
	 * Sets the AbstractPropertyPane to add to this PropertySheet
	 *
	 * @param   pane   the PropertyPane
	 */
	public void setMainPanel(AbstractPropertyPane pane) {
		// A null pane is ignored. Each call adds another component at CENTER; with BorderLayout,
		// the newest replaces the old in layout.
		if (pane != null) {
			this.mainPanel = pane;
			this.add(this.mainPanel, BorderLayout.CENTER);
			if (helpButton != null) {
				if (this.mainPanel.getHelpID() == null) {
					helpButton.setEnabled(false);
				} else {
					helpButton.setEnabled(true);
				}
			}
		}
	}

	public void InvalidEditorRequestFocus() {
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
	
	public boolean onValidate() {
		// With no main panel this returns true, since null is not a pane.
		return onValidate(mainPanel);
	}
	
	/**
	 * mainPanel must be set before this is called, or it throws.
	 */
	public void resetApply() {
		applyButton.setEnabled(false);
		mainPanel.resetDirty(mainPanel);
	}
	
	public void onApply() {
		mainPanel.store();
	}
}
