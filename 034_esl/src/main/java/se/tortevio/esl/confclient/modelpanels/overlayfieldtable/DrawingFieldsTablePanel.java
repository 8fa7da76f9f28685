/*
 * Shows the fields of one overlay view as a five-column table whose rows can be multi-selected and
 * dragged to new positions, and reports each finished selection to an
 * OverlayFieldSelectionListener. The OverlayFieldsTableModel owns the row list, and the add,
 * delete, modify and reload calls are handed straight to it. selectFields goes the other way: it
 * marks the rows for given fields without sending those changes back to the listener. The panel
 * registers itself with the client's shared data-modification listener and copy-paste manager, and
 * rebuilds its rows when a scroll page change is reported.
 */
package se.tortevio.esl.confclient.modelpanels.overlayfieldtable;

import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.controller.CopyPasteManager;
import se.tortevio.esl.confclient.modelpanels.DrawShapeFactory;
import se.tortevio.esl.confclient.modelpanels.OverlayFieldSelectionListener;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTable;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.pricerlabel.driver.SegmentFieldName;

public class DrawingFieldsTablePanel  extends JPanel implements EslFieldsTable, ConfigOrItemDataUpdateListener, CopyPasteManager.CopyListener {

    private OverlayFieldsTableModel model;
    private CellStyleTable sortableTable;
    /**
     * Set only while selectFields changes the selection in code, so the selection listener skips
     * those events and does not report them back.
     */
    private boolean suppressSelectionEvents;
    
    public DrawingFieldsTablePanel(DrawShapeFactory drawShapeFactory, 
            EslModelConfiguration modelConf, ItemDataReader sampleReader,
            OverlayFieldSelectionListener listener) {
        super(new BorderLayout());
        
        this.model = new OverlayFieldsTableModel(drawShapeFactory, sampleReader);
        
        this.sortableTable = new CellStyleTable(model);
        sortableTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sortableTable.setCellSelectionEnabled(false);
        sortableTable.setRowSelectionAllowed(true);
        sortableTable.getTableHeader().setReorderingAllowed(false);
        
        sortableTable.setDragEnabled(true);
        // Dropped rows are placed between existing rows rather than over them, which matches the
        // reorder-by-drag behaviour of the model.
        sortableTable.setDropMode(DropMode.INSERT_ROWS);
        sortableTable.setTransferHandler(new TableRowTransferHandler(sortableTable));
        
        RolloverTableUtils.install(sortableTable);
        // Every cell gets a style with a zero-width empty border.
        sortableTable.setTableStyleProvider((table, row, column) -> {
            CellStyle style = new CellStyle();
            style.setBorder(new EmptyBorder(0,0,0,0));
            return style;
        });
        
        // Intermediate events are skipped while a mouse drag is still extending the selection, so
        // the listener gets one list for each finished selection gesture.
        sortableTable.getSelectionModel().addListSelectionListener((e) -> {
            if (suppressSelectionEvents || e.getValueIsAdjusting()) {
                return;
            }
            List<ESLField> selectedFields = new ArrayList<>();
            int[] rows = sortableTable.getSelectedRows();
            for (int row: rows) {
                // If we have a filtered table model, convert to the unfiltered
                // list row for accessing the model
                int modelRow = TableModelWrapperUtils.getActualRowAt(sortableTable.getModel(), row);
                // Column 0 of the model returns the ESLField itself, so this cast is how a
                // selected row is mapped back to its field.
                ESLField field = (ESLField)model.getValueAt(modelRow, 0);
                selectedFields.add(field);
            }
            listener.fieldSelectionChanged(selectedFields);            
        });
        
        IconsCellRenderer cellRenderer =  new IconsCellRenderer();
        // The model returns this same context for every cell, and the renderer is registered only
        // for ESLField, so only column 0 (the one ESLField column) is drawn with icons.
        CellRendererManager.registerRenderer(ESLField.class, cellRenderer, IconsCellRenderer.CONTEXT);
        
        // The indexes follow the model's five columns: Settings, Shape, Source, Data and Buttons.
        sortableTable.getColumnModel().getColumn(0).setMaxWidth(50); // Settings
        sortableTable.getColumnModel().getColumn(1).setMaxWidth(100);
        sortableTable.getColumnModel().getColumn(2).setPreferredWidth(70);
        sortableTable.getColumnModel().getColumn(3).setPreferredWidth(70);
        sortableTable.getColumnModel().getColumn(4).setMaxWidth(16);
        // Column 4 gets separate ButtonsCellEditorRenderer instances for editing and for
        // rendering.
        sortableTable.getColumnModel().getColumn(4).setCellEditor(new ButtonsCellEditorRenderer(listener));
        sortableTable.getColumnModel().getColumn(4).setCellRenderer(new ButtonsCellEditorRenderer(listener));
        
        InputMap im = sortableTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Detaching the parent input map removes the inherited table key bindings for this table,
        // so keystrokes reach the surrounding window instead.
        im.setParent(null);
        
        add(sortableTable, BorderLayout.CENTER);
        ClientState.getSingleton().getDataModificationListener().addConfigOrItemDataUpdateListener(this);
        ClientState.getSingleton().getCopyPasteManager().addListener(this);
    }

    /**
     * Fields with no row (row -1) are skipped. The first field that is found replaces the
     * selection and is scrolled into view, and later fields are added to it. For example, with [a,
     * x, b] where x is not in the table, a becomes the selection, x is ignored and b is added. If
     * no field is found, the selection is cleared.
     */
    public void selectFields(List<ESLField> fields) {
        ListSelectionModel lsm = sortableTable.getSelectionModel();
        boolean first = true;
        suppressSelectionEvents = true;
        for (ESLField field: fields) {
            int row = model.getRowForField(field);
            if (row != -1) {
                // Convert to view for possibly filtered table model.
                int viewRow = TableModelWrapperUtils.getRowAt(sortableTable.getModel(), row);
                if (first) {
                    first = false;
                    lsm.setSelectionInterval(viewRow, viewRow);
                    sortableTable.scrollRowToVisible(viewRow);
                } else {
                    lsm.addSelectionInterval(viewRow, viewRow);
                }
            }
        }
        if (first) {
            lsm.clearSelection();
        }
        suppressSelectionEvents = false;
    }
    
    public void reloadItemData() {
        model.reloadItemData();
    }
    
    public void addField(ESLField field) {
        model.addField(field);
    }

    public void deleteField(ESLField field) {
        model.deleteField(field);
    }
    
    public void notifyFieldModified(ESLField field) {
        model.notifyFieldModified(field);
    }
    
    /**
     * Implemented by table models whose rows can be reordered by dragging.
     */
    public interface Reorderable {
        void reorder(final int fromIndex, final int toIndex);
    }

    /**
     * ConfigOrItemDataUpdateListener callback method
     * @param scope
     * 		the scope of the change
     * @param stateChange
     */
    @Override
    public void dataModified(Scope scope, boolean stateChange) {
        // Only SCROLL_PAGE rebuilds the rows, and the table is redrawn only when initFields
        // reports a different count or order of field ids.
        if (scope == Scope.SCROLL_PAGE) {
            if (model.initFields()) {
                model.fireTableDataChanged();
            }
        }
    }

    @Override
    public void setPasteEnable(boolean mode) {
    }

    @Override
    public void setCopyEnable(boolean mode) {
    }

	@Override
	public void setSelected(List<ESLField> newFields) {
		// The field list is refreshed first, so fields that were just added to the view have rows
		// before selectFields looks them up.
		this.model.initFields();
		selectFields(newFields);
	}
	@Override
	public void setSelectedSegmentFields(List<SegmentFieldName> field) {
	}
	@Override
	public void setPasteViewEnable(boolean mode) {
	}
	
}
