/*
 * Shows a modal dialog that lists the help books HelpMgr reports and lets the user remove the
 * selected ones. The constructor builds a scrolling list and a button row, then shows the dialog,
 * so it returns only after the dialog is disposed. Each list element is a one-by-two Object array
 * holding a book name and its directory; populateList fills these elements, and both the renderer
 * and the delete step read them. Remove asks for confirmation, removes each selected directory
 * through HelpMgr, then rebuilds the list.
 */
package sellatix.util.gui;

import sellatix.util.HelpMgr;
import sellatix.util.KDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**************************************************************
 * Dialog for performing online help maintenance.
 * 
 ***************************************************************/

public class HelpMaintDialog extends JDialog implements ActionListener {

	public static final String TITLE = "Remove User Manuals";
	public static final String REMOVE = "Remove...";
	public static final String CLOSE = "Close";

	//--------------------------------------------------------------------------
	// instance variables
	//--------------------------------------------------------------------------

	private JButton removeButton;
	private JButton closeButton;

	private DefaultListModel helpListModel;
	private JList helpList;

	/**
	 * Prototype cell value, so each row is sized from this one sample rather than from the
	 * installed books, which keeps the list width steady.
	 */
	private static Object[][] PROTOTYPE_STRING = { { "Cisco ONS 15454 Release 3.3 XXXXXXXXXX", "15454_03_30" } };
	private static int LIST_ROW_COUNT = 6;

	//--------------------------------------------------------------------------
	// Constructor.
	//--------------------------------------------------------------------------

	public HelpMaintDialog(Frame frame) {
		// Passing true makes the dialog modal, so setVisible at the end blocks until dispose is
		// called.
		super(frame, TITLE, true);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				dispose();
			}
		});
		getContentPane().add(getMainPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	//--------------------------------------------------------------------------
	// Create panels.
	//--------------------------------------------------------------------------

	private JComponent getMainPanel() {
		helpListModel = new DefaultListModel();
		// The model must exist before populateList runs, because populateList clears and fills it.
		populateList();
		helpList = new JList(helpListModel);
		helpList.setPrototypeCellValue(PROTOTYPE_STRING);
		helpList.setCellRenderer(new HelpBookRenderer());

		helpList.setVisibleRowCount(LIST_ROW_COUNT);
		UScrollPane scrollPane = new UScrollPane(helpList);
		return scrollPane;
	}

	private JPanel getButtonPanel() {
		// create the button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		// create the buttons
		buttonPanel.add(removeButton = makeActionButton(REMOVE));
		buttonPanel.add(closeButton = makeActionButton(CLOSE));

		return buttonPanel;
	}

	//--------------------------------------------------------------------------
	// Utility methods.
	//--------------------------------------------------------------------------

	// Add a list of all installed help books to the list model.
	private void populateList() {
		// Clearing first lets this run again after a deletion without duplicating entries.
		helpListModel.clear();
		// Add each help book name and directory to the list.
		for (Iterator i = HelpMgr.getHelpDocDirs().entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			// Each map entry becomes one element: the key goes to row[0][0] as the shown name, and
			// the value goes to row[0][1] as the directory to remove.
			Object[][] row = new Object[1][2];
			row[0][0] = (String) entry.getKey();
			row[0][1] = (String) entry.getValue();
			helpListModel.addElement(row);
		}
	}

	private JButton makeActionButton(String label) {
		JButton button = new JButton(label);
		button.addActionListener(this);
		return button;
	}

	//--------------------------------------------------------------------------
	// ActionListener methods
	//--------------------------------------------------------------------------

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		// Failures during deletion are only logged and the dialog stays open.
		if (source == removeButton) {
			try {
				deleteSelectedHelpBooks();
			} catch (Exception e) {
				KDebug.printStackTrace(e);
			}

		} else if (source == closeButton) {
			dispose();
		}
	}

	//--------------------------------------------------------------------------
	// Methods for managing help books
	//--------------------------------------------------------------------------

	// deletes the currently selected help books
	private void deleteSelectedHelpBooks() {
		int indexRangeMin, indexRangeMax;
		StringBuffer errorMsgs;
		int errorCount;
		ListSelectionModel selectionModel;

		errorCount = 0;

		selectionModel = helpList.getSelectionModel();
		if (selectionModel.isSelectionEmpty()) {
			return;
		}
		indexRangeMin = selectionModel.getMinSelectionIndex();
		indexRangeMax = selectionModel.getMaxSelectionIndex();

		// Only the ends of the selection are compared: selecting rows 1 and 3 asks about
		// "manuals", and selecting row 2 alone asks about "manual". Answering no leaves everything
		// unchanged.
		if (!SellatixDialog.yesNoDialog(this, "Do you really want to remove the selected user manual"
				+ (indexRangeMin < indexRangeMax ? "s?" : "?"), "Delete User Manuals"))
			return;

		errorMsgs = new StringBuffer();

		for (int i = indexRangeMin; i <= indexRangeMax; i++) {
			if (selectionModel.isSelectedIndex(i)) {
				try {
					Object[][] row = (Object[][]) helpListModel.getElementAt(i);
					if (db.on) {
						db.println("removing " + (String) row[0][0] + " at " + (String) row[0][1]);
					}

					// If this throws, the entry stays in the model and its message is collected,
					// and the loop moves on to the next index.
					HelpMgr.removeHelpDocDir((String) row[0][1]);

					// go ahead and remove the list entry
					helpListModel.removeElementAt(i);
					// Removal shifts later entries down by one, so stepping back makes the next
					// pass examine the entry now at index i.
					i--;
				} catch (Exception e) {
					errorCount++;
					errorMsgs.append(e.getMessage());
					errorMsgs.append("\n");
				}
			}
		}
		if (errorMsgs.length() > 0)
			;
		// Rebuilding from HelpMgr makes the list show exactly the books that remain.
		selectionModel.clearSelection();
		// reload the contents of the list, to make sure the model and the view
		// are synced up
		populateList();
	}

	//--------------------------------------------------------------------------
	// inner class for rendering help book names in the list
	//--------------------------------------------------------------------------

	class HelpBookRenderer extends JLabel implements ListCellRenderer {
		public HelpBookRenderer() {
			// A JLabel paints no background unless it is opaque, so without this the selection
			// colour set below would not show.
			setOpaque(true);
		}

		/**
		 * One label is reused for every cell and is reset on each call. It shows only the name at
		 * row[0][0].
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Object[][] row = (Object[][]) value;

			try {
				setText(((String) row[0][0]).toString());
			} catch (Exception e) {
			}

			setBackground(isSelected ? list.getSelectionBackground() : Color.white);
			setForeground(isSelected ? Color.white : Color.black);

			return this;
		}
	}

	// sellatix.util specific debugging flag
	public static final KDebug db = new KDebug("HelpMaintDialog");

}
