package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.DetailedConfigError;
import sellatix.cms.model.IModel;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.CEMC;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/***************************************************************************
 * The AbstractProvPane is used to refine functionality common to GUI Panels used in the Craft Tool. It provides
 * specialized functionality that facilitate communications with the IEntityModel IModels.
 * 
 ***************************************************************************/

public abstract class AbstractProvPane extends AbstractPane {

	public AbstractProvPane(String name, TabbedView tabbedView) {
		this(name, tabbedView.getUiModel(), tabbedView);
	}

	public AbstractProvPane(String name, IModel model, TabbedView tabbedView) {
		super(name, model, tabbedView);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); // top, left, bottom, right
		setLayout(new BorderLayout(5, 5)); // hgap, vgap

		if (!hasSubTabs()) {
			addButtonPanel();
		}

		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
	}

	public boolean hasSubTabs() {
		return false;
	}

	protected void addButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = getButtonPanel();
			add(buttonPanel, BorderLayout.EAST);
		}
	}

	public void addButton(JButton button) {
		// The strut is one third of the Apply button's height, e.g. 25 px gives 8 px, and needs
		// the button panel already built.
		buttonPanel.add(Box.createVerticalStrut(applyButton.getPreferredSize().height / 3));
		buttonPanel.add(button);
	}

	/***************************************************************************
	 * Specialized table cell editor that refuses to stop editing if the user enters an incorrect value. A warning
	 * dialog box appears if the user input does not lie in the prescribed range.
	 * 
	 **************************************************************************/
	protected class NumberRangeCellEditor extends DefaultCellEditor {
		private int min;
		private int max;
		private EID err;

		public NumberRangeCellEditor(JTextField jtf, int min, int max, EID err) {
			super(jtf);
			this.min = min;
			this.max = max;
			this.err = err;
		}

		public boolean stopCellEditing() {
			JTextField field = (JTextField) getComponent();
			boolean invalid = false;
			try {
				int val = Integer.parseInt(field.getText());
				if (val < min || val > max)
					invalid = true;
			} catch (NumberFormatException e) {
				invalid = true;
			}
			if (invalid == true) {
				ErrorMsg.displayError(getParent(), err);
				return false;
			} else
				return super.stopCellEditing();
		}
	}

	// =======================================================================

	public void enteringPage() throws Exception {
		if (isDirty) {
			if (db.on()) {
				db.println("enteringPage: " + getName() + " is dirty");
			}
		}

		if (db.on()) {
			db.println("enteringPage: refreshing " + getName());
		}
		refresh();
	}

	// =======================================================================

	public void leavingPage() throws Exception {
		// Editing is stopped first so a value still in the editor counts toward the dirty check.
		stopTableCellEditing();

		if (isDirty) {

			// Choice 0 applies, 1 drops the changes, and any other answer throws so the page
			// change is cancelled.
			int choice = SellatixDialog.cancelableQuestionDialog(this, "Apply changes?", "Changes Not Applied");

			switch (choice) {
			case 0:
				if (db.on()) {
					db.println("leavingPage: applying " + getName());
				}
				apply();
				break;

			case 1:
				if (db.on()) {
					db.println("leavingPage: abandoning changes to " + getName());
				}
				resetDirty();
				break;

			default:
				if (db.on()) {
					db.println("leavingPage: canceling change from " + getName());
				}
				throw createLeavePageException("Page change canceled by user");
			}
		}
	}

	// =======================================================================

	public final void setDirty() {
		setDirty(true);
	}

	public final void resetDirty() {
		setDirty(false);
	}

	// =======================================================================

	public final boolean isProvPaneDirty() {
		return isDirty;
	}

	// =======================================================================

	public final void setDirty(boolean b) {
		if (db.on()) {
			db.println("setDirty: " + getName() + ": " + isDirty + " -> " + b);
		}

		isDirty = b;

		// The Apply button is enabled only while the pane is dirty; before the button panel exists
		// only the flag changes.
		if (applyButton != null) {
			applyButton.setEnabled(isDirty);
		}
	}

	protected boolean queryRemainDirty() {
		return false;
	}

	// =======================================================================

	private JPanel getButtonPanel() {
		Dimension butSize = new Dimension(75, 25);

		applyButton = new JButton(APPLY);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				apply();
			}
		});
		applyButton.setEnabled(false);
		applyButton.setMinimumSize(butSize);
		applyButton.setMaximumSize(butSize);

		resetButton = new JButton(RESET);
		resetButton.setMinimumSize(butSize);
		resetButton.setMaximumSize(butSize);
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (db.on()) {
					db.println("class name = " + AbstractProvPane.this.getClass().getName());
				}
				refresh();
			}
		});

		// A single column with as many rows as needed.
		JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 10, 5)); // c=1, hgap=10, vgap=5
		buttonPanel.add(applyButton);
		buttonPanel.add(resetButton);

		AbstractButton[] buttons = getExtraButtons();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setMinimumSize(butSize);
			buttons[i].setMaximumSize(butSize);
			buttonPanel.add(buttons[i]);
		}

		// The help button is created only when a help ID exists, so setHelpVisible fails without
		// one.
		if (getHelpID() != null) {
			helpButton = new CSHelpButton(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					helpButton.launchHelp(getHelpID());
				}
			});

			helpButton.setMinimumSize(butSize);
			helpButton.setMaximumSize(butSize);
			buttonPanel.add(helpButton);
		} else if (db.on()) {
			db.warning("No HelpID returned for " + getClass().getName());
		}

		JPanel borderedPanel = new JPanel(new BorderLayout());
		borderedPanel.add(buttonPanel, BorderLayout.NORTH);

		return borderedPanel;
	}

	// =======================================================================

	protected AbstractButton[] getExtraButtons() {
		return new JButton[] {};
	}

	// =======================================================================

	/***************************************************************************
	 * Override to do some last minute valdation after the table cell editing has occured but before the model updates
	 * have been applied. Update the parameters as needed and return true. If you do not want the apply() to take
	 * effect, return false.
	 * 
	 **************************************************************************/
	public boolean onValidate() {
		return true;
	}

	/***************************************************************************
	 * Applying Changes to the pane sheets are formatted as follows:
	 * <ol>
	 * <li>Check whether the ProvPane is in a dirty state. If not, skip to the last step.</li>
	 * <li>Set the cursor to an hour glass.</li>
	 * <li>Stop any cell editing.</li>
	 * <li>Call onValidate(). If it returns false, return without applying.</li>
	 * <li>Call applyChangesToModel() (described below).</li>
	 * <li>Check if the apply resulted in the ProvPane remaining in a dirty state (call queryRemainDirty()). If not, reset
	 * the ProvPanes' dirty flag.</li>
	 * <li>Notify the event bus that the pane was applied.</li>
	 * </ol>
	 *
	 * applyChangesToModel() - This method should be customized for each particular derived class. The dataSource should
	 * be queried as to whether it still contains dirty flags. Update the models as needed, part of the update can
	 * include setting the dirty flag to false.
	 **************************************************************************/
	public final void apply() {
		try {
			// The event bus gets the APPLY event even when nothing was dirty; a failed validation
			// returns before it without notifying.
			if (isDirty) {
				setCursor(Cursor.WAIT_CURSOR);
				stopTableCellEditing();
				if (onValidate() == false) {
					return;
				}
				applyChangesToModel();

				// Subclasses can keep the pane dirty after a partial apply by overriding
				// queryRemainDirty.
				if (!queryRemainDirty())
					resetDirty();
			}

			EventBus.instance().notifyEvent(getFullName(), APPLY);

		} catch (AbstractCmsIOException ex) {
			if (db.on()) {
				db.fine("Caught " + ex + " in Pane.apply");
			}
			displayErrorDialog(this, ex, CEMC.EID_FAIL_APPLY_CHANGES);
			return;
		} catch (ProvisionError ex) {
			EID eid = ex.getEID();
			if (eid != null) {
				displayErrorDialog(this, ex, eid);
				return;
			}

			displayErrorDialog(this, ex, CEMC.EID_PROVISION_ERROR);
			return;
		} catch (DetailedConfigError ex) {
			if (db.on()) {
				db.fine("Caught " + ex + " in Pane.apply");
			}
			ErrorMsg.displayDetailed(this, CEMC.EID_FAIL_APPLY_CHANGES, ex.getMessage());
			return;
		} catch (Exception ex) {
			displayErrorDialog(this, ex, CEMC.EID_FAIL_APPLY_CHANGES);
			return;
		} finally {
			setCursor(Cursor.DEFAULT_CURSOR);
		}

	}

	// =======================================================================
	/**
	 * A simple hook where the display for any exception that the apply method can throw is done. This enables a
	 * derived class to customize the display, or the information that is carried along with the exception.
	 * 
	 * @see #apply()
	 */
	protected void displayErrorDialog(Pane parent, Exception e, EID eid) {
		ErrorMsg.displayDetailed(this, eid, e);
	}

	// =======================================================================
	/**
	 * Hook for derived classes to write the pane's values into the models; called by apply().
	 */
	public void applyChangesToModel() throws Exception {
	}

	// =======================================================================

	public final void refresh() {
		try {
			setCursor(Cursor.WAIT_CURSOR);

			// Pending edits are cancelled, not committed, so reloading the models overwrites them;
			// after a successful reload the dirty flag is cleared.
			cancelTableCellEditing();
			refreshFromModel(); // specific derived functionality
			resetDirty();
			customBehaviour(); // really meant for derived classes to override.

		} catch (AbstractCmsIOException ex) {
			SDebug.printStackTrace(ex);
			ErrorMsg.displayError(this, CEMC.EID_FAIL_REFRESH_PANE);
		} catch (Exception ex) {
			SDebug.printStackTrace(ex);
			ErrorMsg.displayError(this, CEMC.EID_FAIL_REFRESH_PANE);
		} finally {
			setCursor(Cursor.DEFAULT_CURSOR);
		}
	}

	// =======================================================================

	/***************************************************************************
	 * refreshFromModel - This method should be customized for each particular derived class to reload the pane's
	 * controls from its models; called by refresh().
	 **************************************************************************/
	public void refreshFromModel() throws Exception {
	}

	// =======================================================================

	public void customBehaviour() {
	}

	protected void setApplyVisible(boolean b) {
		applyButton.setVisible(b);
	}

	protected void setResetVisible(boolean b) {
		resetButton.setVisible(b);
	}

	protected void setHelpVisible(boolean b) {
		helpButton.setVisible(b);
	}

	public void help() {
	}

	// =======================================================================

	protected abstract AbstractLeavePageException createLeavePageException(String message);

	// =======================================================================

	protected JPanel buttonPanel = null;
	protected JButton applyButton;
	protected JButton resetButton;
	private CSHelpButton helpButton;

	private boolean isDirty = false;

	protected final static SDebug db = new SDebug("AbstractProvPane");
	public final static String APPLY = "Apply";
	public final static String RESET = "Reset";
	public final static String HELP = "Help";

}
