package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.RowHeader;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.helper.TextAndIconCellRenderer;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This panel displays the activity change records from card or vu.
 */
public class JPanelActivitiesActivityChangeInfo extends AbstractTablePanel {

	/**
	 * Top section: change table plus read-only detail fields; durationPanel below holds the second
	 * table.
	 */
	JPanel changesPanel = new JPanel();
	TitledBorder changesBorder = new TitledBorder("");
	TitledBorder durationBorder = new TitledBorder("");

	GridBagLayout spareLayout = new GridBagLayout();
	JLabel cardholderNameLabel = new JLabel();
	JLabel cardSlotLabel = new JLabel();
	JLabel leadingStateLabel = new JLabel();
	JLabel workLabel = new JLabel();
	TranslationInterface translation = null;
	JLabel entryTimeLabel = new JLabel();
	JLabel odometerLabel = new JLabel();
	JLabel cardStateLabel = new JLabel();
	JTextField cardSlotField = new JTextField();
	JTextField cardStateField = new JTextField();
	JTextField leadingStateField = new JTextField();
	JTextField cardholderNameField = new JTextField();
	JTextField workField = new JTextField();
	JTextField entryTimeField = new JTextField();
	JTextField odometerField = new JTextField();

	GridBagLayout outerLayout = new GridBagLayout();
	GridBagLayout changesLayout = new GridBagLayout();

	private static final long serialVersionUID = 1;
	JTable secondTable, activeTable;
	JScrollPane activeScrollPane, jScrollPane1;
	JScrollPane secondScrollPane = new JScrollPane();
	JPanel durationPanel = new JPanel();
	GridBagLayout reserveLayout = new GridBagLayout();
	GridBagLayout durationLayout = new GridBagLayout();

	/** 
	 * Constructor
	 */
	public JPanelActivitiesActivityChangeInfo() {
		// No translation: labels and titles show their raw keys.
		this(null);
	}

	/**
	 * Constructor
	 */
	public JPanelActivitiesActivityChangeInfo(
			TranslationInterface translation) {
		super();
		try {
			this.translation = translation;
			// Takes over the base-class table and scroll pane; jScrollPane1 here hides the
			// inherited field, so later reassignment of jTable1 is seen through both names only
			// for the table.
			jTable1 = super.jTable1;
			jScrollPane1 = super.jScrollPane1;
			buildLayout();
		} catch (Exception e) {
			GlobalData.getInstance().showInLogViewer(e);
		}
	}

	/** 
	 * Adds a ListSelectionListener to the JTable.
	 * @param listener ListSelectListener
	 * @param tableNo int Table identifier
	 */
	public void addSelectionListener(ListSelectionListener listener,
			int tableNo) {
		// Table numbering differs by method: selection listeners use 0 for the first table, while
		// the mouse listener methods below use 1 for it. Any other value goes to secondTable,
		// which is null until populateTable has run for it.
		if (tableNo == 0)
			jTable1.getSelectionModel().addListSelectionListener(listener);
		else
			secondTable.getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * Returns the (first) JTable component.
	 * @return JTable
	 */
	public JTable getTable() {
		return jTable1;
	}

	/**
	 * Builds the layout for this panel.
	 */ 
	private void buildLayout() throws Exception {
		// define border
		changesBorder = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)),
				"TITLE_ACTIVITY_CHANGES");
		durationBorder = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)),
				"TITLE_ACTIVITY_DURATION");
		this.setLayout(outerLayout);
		changesPanel.setBorder(changesBorder);
		changesPanel.setLayout(changesLayout);
		cardholderNameLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		cardSlotLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		leadingStateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		workLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		cardSlotField.setFont(GlobalGuiParameters.DIALOG_FONT);
		cardSlotField.setEditable(false);
		cardStateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		cardStateField.setEditable(false);
		leadingStateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		leadingStateField.setEditable(false);
		cardholderNameField.setFont(GlobalGuiParameters.DIALOG_FONT);
		cardholderNameField.setDoubleBuffered(true);
		cardholderNameField.setEditable(false);
		entryTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		odometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		cardStateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		workField.setFont(GlobalGuiParameters.DIALOG_FONT);
		workField.setEditable(false);
		entryTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		entryTimeField.setEditable(false);
		odometerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		odometerField.setEditable(false);

		// durationPanel
		durationPanel.setLayout(durationLayout);
		// Rows 0 to 4 of changesPanel hold this scroll pane; the label/field pairs follow in rows
		// 5 to 11, labels in column 0 and fields in column 1.
		jScrollPane1.getViewport().add(jTable1);
		changesPanel.add(entryTimeField, new GridBagConstraints(1, 10, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(odometerField, new GridBagConstraints(1, 11, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(cardSlotField, new GridBagConstraints(1, 6, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(cardStateField, new GridBagConstraints(1, 7, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(leadingStateField,
				new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(workField, new GridBagConstraints(1, 9, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(cardholderNameField, new GridBagConstraints(1, 5, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(cardholderNameLabel, new GridBagConstraints(0, 5, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(cardSlotLabel, new GridBagConstraints(0, 6, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 4, 2), 0, 0));
		changesPanel.add(leadingStateLabel,
				new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(workLabel, new GridBagConstraints(0, 9, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(entryTimeLabel, new GridBagConstraints(0, 10, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(odometerLabel, new GridBagConstraints(0, 11, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(cardStateLabel, new GridBagConstraints(0, 7, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		changesPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 5, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		durationPanel.setBorder(durationBorder);
		// secondTable is still null at this point, because only populateTable creates it, so the
		// real table is added to this viewport later.
		secondScrollPane.getViewport().add(secondTable);
		durationPanel.add(secondScrollPane, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		this.add(changesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		// Larger top inset separates the duration section from the changes section.
		this.add(durationPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(23, 4, 2, 4), 0, 0));
		// Replaces the placeholder border titles with translated text, or with the keys when no
		// translation is set.
		updateLabels();
		makeTransparent();
	}

	/**
	 * Adds a MouseListener to the JTable.
	 * @param listener MouseListener
	 * @param tableNo int Table identifier
	 */
	public void addTableMouseListener(MouseListener listener, int tableNo) {
		// Here 1 selects the first table and anything else the second, the reverse of
		// addSelectionListener's 0.
		if (tableNo == 1)
			jTable1.addMouseListener(listener);
		else
			secondTable.addMouseListener(listener);
	}

	/**
	 * Adds a MouseMotionListener to the JTable.
	 * @param listener MouseMotionListener
	 * @param tableNo table identifier int
	 */
	public void addTableMouseMotionListener(MouseMotionListener listener,
			int tableNo) {
		if (tableNo == 1)
			jTable1.addMouseMotionListener(listener);
		else
			secondTable.addMouseMotionListener(listener);

	}

	/**
	 * Sets the value of the field for the name of the cardholder.
	 * @param value Name of cardholder
	 */
	public void setCardholderName(String value){
		setTextField(cardholderNameField, value);	
	}
	
	/**
	 * Sets the value of the field for the description of the card slot.
	 * @param value String  Card slot
	 */
	public void setCardSlot(String value){
		setTextField(cardSlotField, value);	
	}
	
	/**
	 * Sets the value of the field for the card state.
	 * @param value Card state
	 */
	public void setCardState(String value){
		setTextField(cardStateField, value);	
	}
	
	/**
	 * Sets the value of the field for the time when the change occured.
	 * @param value Entry date
	 */
	public void setEntryTime(String value){
		setTextField(entryTimeField, value);	
	}
	
	/**
	 * Sets the value of the field for the odometer value when the change occured. 
	 * @param value Odometer value
	 */
	public void setOdometer(String value){
		setTextField(odometerField, value);	
		
	}
	  
    /**
     * Makes the panel and its components non-opaque.
     */    
	private void makeTransparent() {
		super.setOpaque(false);
		changesPanel.setOpaque(false);
		cardSlotField.setOpaque(false);
		cardStateField.setOpaque(false);
		leadingStateField.setOpaque(false);
		cardholderNameField.setOpaque(false);
		workField.setOpaque(false);
		entryTimeField.setOpaque(false);
		odometerField.setOpaque(false);
		durationPanel.setOpaque(false);
	}
	
	/**
	 * Saves the table values.
	 * @param tv TableValues  Data model for the table
	 * @param rowHeaders TableValues  Row headers; if null...no row header is set.
	 * @param minWidth int  Minimum width
	 * @param sort boolean  Determines if data should be sorted
	 * @param sortingColumn int  Column index according to which the table will be sorted, if sort==true.
	 * @param ascending boolean  Not evaluated
	 * @param cellRenderer TableCellRenderer[] Renderers for each column
	 * @param colSizes int[]  Array, which determines which columns are to be invisible. The array index is used as column index. If the value is 0, then the column is invisible, otherwise visible.
	 * @param tableNo int Index of the table for which the values are to be set
	 */
	@Override
	public void setTableValues(TableValues tv, TableValues rowHeaders,
			int minWidth, boolean sort, int sortingColumn, boolean ascending,
			TableCellRenderer[] cellRenderer, int[] colSizes, int tableNo) {
		// Gives every column a TextAndIconCellRenderer header; entries stay null only if a caller
		// passes its own array to populateTable.
		TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv
				.getColumnCount()];
		for (int i = 0; i < colHeaderRenderer.length; i++)
			colHeaderRenderer[i] = new TextAndIconCellRenderer();
		populateTable(tv, rowHeaders, minWidth, sort, sortingColumn, ascending,
				cellRenderer, colSizes, tableNo, colHeaderRenderer);
	}

	/**
	 * Populates the table with the values from the data model.
	 * @param sort boolean true if the data shall be sorted
	 * @param sortingColumn int Column index according to which the data shall be sorted.
	 * @param ascending boolean Not evaluated
	 * @param cellRenderer TableCellRenderer[] TableCellRenderers for each column; if null...no renderer is set.
	 * @param colSizes int[] Column sizes for each column; if null...no size is set.
	 * @param colHeaderRenderer TableCellRenderer[] TableCellRenderers for for each column header; if null...no renderer is set.
	 */
	public void populateTable(TableValues tv, TableValues rowHeaders,
			int minWidth, boolean sort, int sortingColumn, boolean ascending,
			TableCellRenderer[] cellRenderer, int[] colSizes, int tableNo,
			TableCellRenderer[] colHeaderRenderer) {

		// Change the model...
		// If table shall be sorted, then a SortedTableModel is being added to
		// the JTable component.
		if (sort) {
			// Create SortedTableModel
			SortedTableModel stm = new SortedTableModel(tv);
			// Sort rows
			stm.sortRows(sortingColumn, true);
			// Set model to JTable
			if (tableNo == 0) {
				jTable1 = new JTable(stm);
				activeTable = jTable1;
			} else {
				secondTable = new JTable(stm);
				activeTable = secondTable;
			}
		} else {
			if (tableNo == 0) {
				jTable1 = new JTable(tv);
				activeTable = jTable1;
			} else {
				secondTable = new JTable(tv);
				activeTable = secondTable;
			}

		}
		if (tableNo == 0)
			activeScrollPane = jScrollPane1;
		else
			activeScrollPane = secondScrollPane;
		// cellRenderer must not be longer than the table's column count, or getColumn throws.
		if (cellRenderer != null && cellRenderer.length > 0
				&& tv.getColumnCount() > 0) {
			TableColumnModel tcm = activeTable.getColumnModel();
			for (int i = 0; i < cellRenderer.length; i++) {
				if (cellRenderer[i] != null) {
					TableColumn tc = tcm.getColumn(i);
					tc.setCellRenderer(cellRenderer[i]);
				}
			}
		}
		// set column header renderer
		if (colHeaderRenderer != null && colHeaderRenderer.length > 0) {
			TableColumnModel tcm = activeTable.getColumnModel();
			for (int i = 0; i < colHeaderRenderer.length; i++) {
				if (colHeaderRenderer[i] != null) {
					tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
					// Header text comes from the data model, not from the column name.
					tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
				}
			}
		}
		// set column sizes
		if (colSizes != null) {
			for (int i = 0; i < colSizes.length; i++) {
				// A size of 0 hides the column by pinning all widths to zero; nonzero entries
				// leave the width untouched.
				if (colSizes[i] == 0) {
					TableColumn column = activeTable.getColumnModel()
							.getColumn(i);
					// Max is set before min so the min width is never above the max while the
					// widths shrink.
					column.setMaxWidth(0);
					column.setMinWidth(0);
					column.setPreferredWidth(0);
					column.setWidth(0);
				}
			}
		}
		activeTable.repaint();
		activeTable.setColumnSelectionAllowed(false);
		activeTable.setDragEnabled(false);
		activeTable.setRowSelectionAllowed(true);
		activeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		activeTable.setFont(GlobalGuiParameters.LABEL_FONT);
		activeTable.setRowHeight(24);
		activeTable.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// Fixed preferred viewport of 371 by 160 pixels, about six rows at the 24-pixel row
		// height.
		activeScrollPane.setPreferredSize(new Dimension(371, (160)));
		if (rowHeaders != null) {
			JViewport jViewPort = new JViewport();
			jViewPort.setView(new RowHeader(rowHeaders, activeTable));
			// Row header is 50 pixels wide; its height follows the viewport.
			jViewPort.setPreferredSize(new Dimension(50, 0));
			activeScrollPane.setRowHeader(jViewPort);
		}
		activeScrollPane.setOpaque(false);
		activeScrollPane.getViewport().setOpaque(false);
		activeTable.setOpaque(false);
		activeTable.getTableHeader().setReorderingAllowed(false);
		activeTable.getTableHeader().setBackground(Color.WHITE);
		activeTable.getTableHeader().setOpaque(false);
		// Puts the new table into the scroll pane's viewport, replacing the table shown there
		// before.
		activeScrollPane.getViewport().add(activeTable);
	}

	/**
	 * Updates the all the component labels, makes it ready to change language at runtime of the application.
	 */
	public void updateLabels() {
		// Called once from buildLayout; call it again after a language change so titles and labels
		// pick up new text.
		if (translation != null) {
			changesBorder.setTitle(translation
					.getElementText("TITLE_ACTIVITY_CHANGES"));
			durationBorder.setTitle(translation
					.getElementText("TITLE_ACTIVITY_DURATION"));
			cardholderNameLabel.setText(translation
					.getElementText("CARDHOLDER_NAME"));
			cardSlotLabel.setText(translation.getElementText("CARD_SLOT"));
			leadingStateLabel.setText(translation
					.getElementText("VEHICLE_LEADING_STATE"));
			workLabel.setText(translation.getElementText("WORK"));
			entryTimeLabel.setText(translation
					.getElementText("CHANGE_INFO_ENTRY_TIME"));
			odometerLabel.setText(translation
					.getElementText("ODOMETER_VALUE"));
			cardStateLabel.setText(translation.getElementText("CARD_STATE"));
		} else {
			changesBorder.setTitle("TITLE_ACTIVITY_CHANGES");
			durationBorder.setTitle("TITLE_ACTIVITY_DURATION");
			cardholderNameLabel.setText("CARDHOLDER_NAME");
			cardSlotLabel.setText("CARD_SLOT");
			leadingStateLabel.setText("VEHICLE_LEADING_STATE");
			workLabel.setText("WORK");
			entryTimeLabel.setText("CHANGE_INFO_ENTRY_TIME");
			odometerLabel.setText("ODOMETER_VALUE");
			cardStateLabel.setText("CARD_STATE");
		}
	}

	/**
	 * Sets the value of the field for the leading state of the vehicle.
	 * @param value  Leading state
	 */
	public void setLeadingState(String value) {
		setTextField(leadingStateField, value);
	}

	/**
	 * Sets the value of the field for the work.
	 * @param value  Work
	 */
	public void setWork(String value) {
		setTextField(workField, value);
	}

}
