/*
 * Base for one editable row in a list of rows, with add, delete, move-up and move-down buttons.
 * Each button forwards to the row's Listener and then reports a scroll-page modification through
 * the client state's shared listener. The constructor only creates the buttons. Subclasses call
 * initButtonPanel to lay them out, and it chooses which buttons appear from the row index and the
 * row count.
 */
package se.tortevio.esl.confclient.fieldpanels;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.commons.IconButton;

abstract class AbstractRowPanel extends JPanel {

	Listener listener;

	private JButton addRowButton;
	private JButton deleteRowButton;
	private JButton moveUpRowButton;
	private JButton moveDownRowButton;
	private JPanel buttonPanel;
	/**
	 * Zero-based index of this row; together with rowCount it decides which move buttons
	 * initButtonPanel shows.
	 */
	private int row;
	private int rowCount;
	/**
	 * When true, the delete and move buttons are left out while only one row exists.
	 */
	private boolean disableDeleteLastRow;


	AbstractRowPanel(Listener listener, int row, int rowCount, String addRowTooltip, String deleteRowTooltip,
			String moveRowUpTooltip, String moveRowDownTooltip, boolean disableDeleteLastRow, boolean showAddRowButton) {
		super(new MigLayout("insets 0, hidemode 2", "", ""));
		this.listener = listener;
		this.row = row;
		this.rowCount = rowCount;
		this.disableDeleteLastRow = disableDeleteLastRow;

		addRowButton = new IconButton("/images/add_data_up.png", "/images/add_data_down.png");
		addRowButton.setToolTipText(addRowTooltip);
		addRowButton.setMargin(new Insets(0, 0, 0, 0));
		addRowButton.addActionListener((ActionEvent e) -> {
			DataModificationListener dataModificationListener = ClientState.getSingleton()
					.getDataModificationListener();
			// The listener changes the rows before the modification notice is sent, so whoever
			// reacts to the notice sees the new rows; the other three buttons keep the same order.
			this.listener.insertRowBelow();
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}
				 );
		// Enables the button when the flag is true; when the flag is false the button is hidden.
		if (showAddRowButton) {
			addRowButton.setEnabled(true);
		} else {
			addRowButton.setVisible(false);
		}

		deleteRowButton = new IconButton("/images/remove_data_up.png", "/images/remove_data_down.png");
		deleteRowButton.setToolTipText(deleteRowTooltip);
		deleteRowButton.setMargin(new Insets(0, 0, 0, 0));
		deleteRowButton.addActionListener((ActionEvent e) -> {
			DataModificationListener dataModificationListener = ClientState.getSingleton()
					.getDataModificationListener();
			this.listener.deleteThisRow();
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}
				 );

		moveUpRowButton = new IconButton("/images/move_up_or_down_up.png", "/images/move_up_or_down_down.png");
		moveUpRowButton.setToolTipText(moveRowUpTooltip);
		moveUpRowButton.setMargin(new Insets(0, 0, 0, 0));
		moveUpRowButton.addActionListener((ActionEvent e) -> {
			DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
			this.listener.moveThisRowUp();
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}
										  );

		moveDownRowButton = new IconButton("/images/move_up_or_down_up.png", "/images/move_up_or_down_down.png");
		moveDownRowButton.setToolTipText(moveRowDownTooltip);
		moveDownRowButton.setMargin(new Insets(0, 0, 0, 0));
		moveDownRowButton.addActionListener((ActionEvent e) -> {
			DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
			this.listener.moveThisRowDown();
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}
										  );
	}

	public interface Listener {
		public void insertRowBelow();
		public void deleteThisRow();
		public void moveThisRowUp();
		public void moveThisRowDown();
		public void updateRows();
	}

	void initButtonPanel() {
		initButtonPanel(false);
	}

	/**
	 * Rebuilds the button panel from scratch. The previous panel is removed first so that repeated
	 * calls don't stack copies in this row.
	 */
	void initButtonPanel(boolean wrap) {
		if (buttonPanel != null) {
			remove(buttonPanel);
		}
		buttonPanel = new JPanel(new MigLayout("insets 0", "", ""));

		buttonPanel.add(addRowButton);
		// Example: with disableDeleteLastRow true and rowCount 1 the threshold is 1, so only the
		// add button appears. With rowCount 3 and row 0, delete and move-down appear but move-up
		// does not, and the last row gets move-up but not move-down.
		if (rowCount > (disableDeleteLastRow ? 1 : 0)) {
			buttonPanel.add(deleteRowButton);
			if (row > 0) {
				buttonPanel.add(moveUpRowButton);
			}
			if (row < rowCount - 1) {
				buttonPanel.add(moveDownRowButton);
			}
		}

		JComponent additionalComp = createAdditionalComponent();
		if (additionalComp != null) {
			buttonPanel.add(additionalComp, "align right");
		}

		// A wrap ends the layout row after the buttons, so components added later start on a new
		// line.
		if (wrap) {
			add(buttonPanel, "align right, wrap");
		} else {
			add(buttonPanel, "align right");
		}
	}

	/**
	 * Always returns null here, so the right-aligned extra slot in the button panel stays empty.
	 */
	private JComponent createAdditionalComponent() {
		return null;
	}


}
