/*
 * Supplies the rows of the overlay fields table. The rows are the fields of one view, leaving out
 * any field whose overlay data source is the PFI update time property. For a price view, an LED
 * row is added when the product has a type that can flash an LED. The rows are shown in reverse
 * order of the view. Item values for each property are cached from the ItemDataReader for the Data
 * column. Changes are applied to the underlying view, after which initFields rebuilds the list and
 * the matching table event is fired; reorder maps table indices back to view positions.
 */
package se.tortevio.esl.confclient.modelpanels.overlayfieldtable;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ToolTipSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

import se.tortevio.basesupport.pojo.prc.SystemDefinedItemProperty;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.ESLDataUtil;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.modelpanels.DrawShapeFactory;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.type.EslFeature;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldUtils;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.ViewType;

class OverlayFieldsTableModel extends AbstractTableModel implements ContextSensitiveTableModel, ToolTipSupport, DrawingFieldsTablePanel.Reorderable {

	private static final long serialVersionUID = 1L;
	
    /**
     * Holds one value for each distinct property. readArticleData clears and refills it.
     */
    private Map<EslMultiItemProperty, String> propertyData = new HashMap<>();
    private EslIpfView view;
    private ItemDataReader dataReader;
    private List<ESLField> fields;
    private DrawShapeFactory drawShapeFactory;

    OverlayFieldsTableModel(DrawShapeFactory drawShapeFactory, ItemDataReader dataReader) {
        this.view = drawShapeFactory.getView();
        this.dataReader = dataReader;
        this.drawShapeFactory = drawShapeFactory;
        initFields();
    }

    /**
     * Returns true when the number of rows or the sequence of field ids differs from the previous
     * list, and also on the first call, when there is no previous list. Callers use this to decide
     * whether to fire a full data change.
     */
    boolean initFields() {
        List<ESLField> oldFields = this.fields;
        fields = new ArrayList<>(view.getView().getAllFieldsImmutable()).stream()
                .filter((f) -> {
                    DataSourceAccess dataSourceAccess = ESLFieldUtils.getOverlayFieldDataSource(f);
                    return !isPfiUpdateTime(dataSourceAccess);
                }).collect(Collectors.toList());
        EslModelConfiguration modelConf = drawShapeFactory.getModelConf();
        boolean productHasLed = false;
        // Stops at the first connected type whose driver has the FLASHING_LED feature.
        for (ESLType type : modelConf.getEslModel().getProduct().getConnectedEslTypesImmutable()) {
            if (type.getDriver().hasFeature(EslFeature.FLASHING_LED, null)) {
                productHasLed = true;
                break;
            }
        }
        if (productHasLed) {
            if (this.view.getView().getType() == ViewType.PRICE) {
                // Uses the first field of this IPF's LED view when that view exists and has
                // fields. Otherwise it adds a new LED field that is not attached to any view.
                if (modelConf.getEslModel().containsViewForIPF(ViewType.LED, this.view.getIpf().getName()) &&
                        !modelConf.getEslModel().getLedView(this.view.getIpf().getName()).isFieldListEmpty()) {
                    ESLField ledField = modelConf.getEslModel().getLedView(this.view.getIpf().getName()).getField(0);
                    fields.add(ledField);
                } else {
                    ESLField ledField = new ESLField(FieldPresentationType.LED);
                    fields.add(ledField);
                }
            }
        }
        // Row 0 is the view's last field. For example, view [A, B, C] plus an LED row gives [A, B,
        // C, LED], which reverses to [LED, C, B, A]. The LED row is therefore always first.
        Collections.reverse(fields);
        // When the reader has no items, the cache is left as it was.
        if (dataReader.getNumItems() > 0) {
            readArticleData();
        }
        if (oldFields == null || oldFields.size() != fields.size()) {
            return true;
        } else {
            Iterator<ESLField> fieldIterator = fields.iterator();
            Iterator<ESLField> oldFieldIterator = oldFields.iterator();

            // The sizes are already known to be equal here, so a pairwise id comparison decides
            // the result.
            while (fieldIterator.hasNext() && oldFieldIterator.hasNext()) {
                ESLField field = fieldIterator.next();
                ESLField oldField = oldFieldIterator.next();

                if (!field.getId().equals(oldField.getId())) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean isPfiUpdateTime(DataSourceAccess dsa) {
        // A missing data source or a missing property gives false, so the field stays in the list.
        return dsa != null && dsa.getMultiProp() != null &&
                dsa.getMultiProp().getItemPropertyId().equals(SystemDefinedItemProperty.PFI_UPDATE_TIME.getDefaultItemPropertyId());
    }

    private void readArticleData() {
        propertyData.clear();
        for (ESLField field : fields) {
            DataSourceAccess dsa = ESLFieldUtils.getOverlayFieldDataSource(field);
            if (dsa != null) {
                EslMultiItemProperty propId = dsa.getMultiProp();
                if (propId == null) {
                    continue;
                }
                // Fields that share a property read its data only once.
                if (!propertyData.containsKey(propId)) {
                    propertyData.put(propId, dataReader.getPropertyData(propId));
                }
            }
        }
    }
    
    public void reloadItemData() {
        readArticleData();
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return 5;
    }

    public int getRowCount() {
        return fields.size();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public ConverterContext getConverterContextAt(int row, int column) {
        return null;
    }

    /**
     * This is the same context for every cell, but the renderer is registered only for ESLField,
     * so it takes effect in column 0.
     */
    public EditorContext getEditorContextAt(int row, int column) {
        return IconsCellRenderer.CONTEXT;
    }

    public Class<?> getCellClassAt(int row, int column) {
        return getColumnClass(column);
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Settings";
            case 1:
                return "Shape";
            case 2:
                return "Source";
            case 3:
                return "Data";
            case 4:
                return "Buttons";
            default:
                assert false;
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case 0:
                return ESLField.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return String.class;
            case 4:
                return String.class;
            default:
                assert false;
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // A row outside the list returns null instead of throwing.
        if (row < 0 || row >= fields.size()) {
            return null;
        }
        ESLField eslField = fields.get(row);
        switch (column) {
            case 0:
                return eslField;
            case 1: {
                // Shape column: returns the draw shape's name unless the shape is an LED
                // presentation. LED fields show "SmartFlash", and any other field shows an empty
                // string.
                DrawShape drawShape = drawShapeFactory.getDrawShape(eslField);
                if (drawShape != null &&
                        !(drawShape instanceof EslLedFieldPresentation)) {
                    return drawShape.getName();
                }
                if ((eslField != null) && (eslField.getType() == FieldPresentationType.LED)) {
                    return "SmartFlash";
                }
                return "";
            }
            // Source column: returns the readable property name, or otherwise the hard value in
            // double quotes (a hard value of 9.99 shows as "9.99"). It returns an empty string
            // when there is no data source and null when there is neither a property nor a hard
            // value.
            case 2: {
                if (eslField == null) {
                    return null;
                }
                DataSourceAccess dsa = ESLFieldUtils.getOverlayFieldDataSource(eslField);
                if (dsa == null) {
                    return "";
                }
                EslMultiItemProperty propId = dsa.getMultiProp();
                if (propId != null) {
                    return propId.getItemPropertyId().getReadableName();
                }
                String hardValue = dsa.getHardValue();
                if (hardValue != null) {
                    return '\"' + hardValue + '\"';
                }
                return null;
            }
            // Data column: returns the cached item value for the property. It is null when the
            // property is not in the cache, for example when no items have been read.
            case 3: {
                if (eslField == null) {
                    return null;
                }
                DataSourceAccess dataSourceAccess = ESLFieldUtils.getOverlayFieldDataSource(eslField);
                if (dataSourceAccess == null) {
                    return "";
                }
                EslMultiItemProperty propId = dataSourceAccess.getMultiProp();
                if (propId != null) {
                    return propertyData.get(propId);
                }
                return null;
            }
            case 4:
                return "";
        }
        return null;
    }

    public String getToolTipText(int columnIndex) {
        return "Click to sort this " + getColumnName(columnIndex);
    }

    void notifyFieldModified(ESLField field) {
        assert field != null;
        for (int row=0; row<fields.size(); row++) {
            ESLField f = fields.get(row);
            // Matches by identity, so only this exact instance counts, not an equal copy. Only the
            // first matching row is updated.
            if (f == field) {
                fireTableRowsUpdated(row, row);
                break;
            }
        }
    }
    
    /**
     * Matches by identity and returns -1 when the field is absent; selectFields relies on that
     * value.
     */
    int getRowForField(ESLField field) {
        for (int row=0; row<fields.size(); row++) {
            ESLField f = fields.get(row);
            if (f == field) {
                return row;
            }
        }
        return -1;  
    }

    public void addField(ESLField field) {
        // An LED field gets a new LED view for this view's IPF in the client's shared model, and
        // the field is added to that view. A full data change is then fired without rebuilding the
        // field list.
        if (field.getType() == FieldPresentationType.LED) {
            ESLModel model = ClientState.getSingleton().getModelConf().getEslModel();
            String ipf = view.getIpf().getName();
            ESLView view = ESLDataUtil.createView(ipf, ViewType.LED, null);
            model.addView(ipf, view);
            view.addField(field);
            fireTableDataChanged();
        } else {
            view.getView().addField(field);
            initFields();
            // The added field's row is looked up in the rebuilt list.
            int addedRow = getRowForField(field);
            fireTableRowsInserted(addedRow, addedRow);
        }
    }

    void deleteField(ESLField field) {
        // The row is taken before removal because the rebuilt list no longer contains the field.
        // indexOf compares with equals, and the assertion requires the field to be present.
        int deletetedRow = fields.indexOf(field);
        assert deletetedRow != -1;
        view.getView().removeField(field);
        initFields();
        fireTableRowsDeleted(deletetedRow, deletetedRow);
    }

    @Override
    public void reorder(int fromIndex, int toIndex) {
        // Table indices are mirrored back to view positions because of the reversal. For example,
        // with 4 rows, moving from row 0 to row 2 calls reorder(3, 1) on the view.
        view.getView().reorder(fields.size() - fromIndex - 1, fields.size() - toIndex - 1);
        if (initFields()) {
            fireTableDataChanged();
        }
        // Reports a scroll page change so that the other listeners rebuild from the reordered
        // view.
        ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
    }
}
