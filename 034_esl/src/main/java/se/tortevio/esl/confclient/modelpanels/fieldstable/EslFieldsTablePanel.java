/*
 * Shows a view's fields in a sortable table and keeps the field selection in step in both
 * directions. When the user selects rows, each view row is mapped to its model row and the
 * selection is passed to the listener as field names. selectFields goes the other way: it selects
 * the rows for the given names while the listener is suppressed, then informs the copy and paste
 * manager directly. The panel registers for data modifications and clears the selection on every
 * state change, and column 4 carries the remove buttons.
 */
package se.tortevio.esl.confclient.modelpanels.fieldstable;

import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslFieldData;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.modelpanels.SegmentFieldSelectionListener;
import se.tortevio.pricerlabel.driver.SegmentFieldName;

/**
 * 
 * Panel with table of fields. Contains a table model, a table that renders the model, and a cell editor renderer,
 * using buttons to clear field configurations.
 *
 */
public class EslFieldsTablePanel extends JPanel implements EslFieldsTable, ConfigOrItemDataUpdateListener {
	private SegmentFieldsTableModel model;
	private SortableTable sortableTable;
	/**
	 * Set while selectFields changes the selection in code, so the selection listener does not
	 * report those changes back to the listener.
	 */
	private boolean suppressSelectionEvents;
	
	public EslFieldsTablePanel(EslModelConfiguration modelConf, EslIpfView view, ItemDataReader sampleReader, SegmentFieldSelectionListener listener) {
		super(new BorderLayout());
		
		model = new SegmentFieldsTableModel(modelConf, view, sampleReader);
		sortableTable = new SortableTable(model);
		sortableTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sortableTable.setCellSelectionEnabled(false);
		sortableTable.setRowSelectionAllowed(true);
		sortableTable.getTableHeader().setReorderingAllowed(false);
		// Enables JIDE rollover for the table, which the button column relies on to show its
		// button under the mouse.
		RolloverTableUtils.install(sortableTable);

		sortableTable.setTableStyleProvider((table, rowIndex, columnIndex) -> {
            CellStyle style = new CellStyle();
            style.setBorder(new EmptyBorder(0, 0, 0, 0));

            return style;
        });

		sortableTable.getSelectionModel().addListSelectionListener(e -> {
            // Intermediate events fired while the user drags are skipped, as are changes made by
            // selectFields.
            if(!suppressSelectionEvents && !e.getValueIsAdjusting()) {
                List<SegmentFieldName> selectedFields = new ArrayList<>();
                int[] rows = sortableTable.getSelectedRows();
                for (int row : rows) {
                    // Selected rows are view indices, and once the table is sorted they differ
                    // from model rows, so each is mapped back before its field is read. For
                    // example, if sorting puts model row 3 at view row 0, selecting the top row
                    // reads model row 3.
                    int modelRow = TableModelWrapperUtils.getActualRowAt(sortableTable.getModel(), row);
                    EslFieldData fieldData = (EslFieldData) model.getValueAt(modelRow, 0);
                    selectedFields.add(fieldData.getFieldName());
                }
                listener.fieldSelectionChanged(selectedFields);
            }
        });

		IconsCellRenderer iconCellRenderer = new IconsCellRenderer();
		// The renderer is registered for EslFieldData under the context the model returns for each
		// cell, so column 0, whose class is EslFieldData, is drawn with icons.
		CellRendererManager.registerRenderer(EslFieldData.class, iconCellRenderer, IconsCellRenderer.CONTEXT);
		sortableTable.getColumnModel().getColumn(0).setMaxWidth(48);
		sortableTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		sortableTable.getColumnModel().getColumn(2).setPreferredWidth(70);
		sortableTable.getColumnModel().getColumn(3).setPreferredWidth(70);
		sortableTable.getColumnModel().getColumn(4).setMaxWidth(16); //Remove buttons

		// The editor and the renderer are separate instances, and both are given the selection
		// listener that the clear action notifies.
		sortableTable.getColumnModel().getColumn(4).setCellEditor(new ButtonsCellEditorRenderer(listener));
		sortableTable.getColumnModel().getColumn(4).setCellRenderer(new ButtonsCellEditorRenderer(listener));

		InputMap im = sortableTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Detaching the parent input map removes the table's inherited key bindings for this
		// condition.
		im.setParent(null);

		add(sortableTable, BorderLayout.CENTER);

		ClientState.getSingleton().getDataModificationListener().addConfigOrItemDataUpdateListener(this);
	}

	/**
	 * Callers must pass only fields shown in the table, because an unknown name gives row -1,
	 * which fails the assertion when assertions are enabled.
	 */
	public void selectFields(List<SegmentFieldName> fields) {
		ListSelectionModel lsm = sortableTable.getSelectionModel();
		boolean first = true;

		// Prevent sending lots of update events to registered listeners
		suppressSelectionEvents = true;

		// An empty list clears the selection. A non-empty list replaces it, since the first field
		// uses setSelectionInterval and each later field adds to that.
		if(fields.isEmpty()) {
			lsm.clearSelection();
		}

		for(SegmentFieldName field : fields) {
			int row = model.getRowForFieldName(field);

			assert row != -1;

			// Model rows are mapped to view rows because the table may be sorted.
			int viewRow = TableModelWrapperUtils.getRowAt(sortableTable.getModel(), row);

			if(first) {
				first = false;
				lsm.setSelectionInterval(viewRow, viewRow);
				// Only the first field is scrolled into view.
				sortableTable.scrollRowToVisible(viewRow);
			} else {
				lsm.addSelectionInterval(viewRow, viewRow);
			}
		}

		// The selection listener did not run for this change, so the copy and paste manager is
		// informed directly below.
		suppressSelectionEvents = false;

		// Notify copy and paste manager about selection change
		ClientState.getSingleton().getCopyPasteManager().setSelectedFieldNames(fields);
	}

	public void reloadItemData() {
		model.reloadItemData();
	}

	public void notifyFieldModified(SegmentFieldName field) {
		model.notifyFieldModified(field);
	}

	@Override
	public void dataModified(Scope scope, boolean stateChange) {
		if(stateChange) {
			// Deselect all fields on state change
			selectFields(new ArrayList<>());
		}
	}
}
