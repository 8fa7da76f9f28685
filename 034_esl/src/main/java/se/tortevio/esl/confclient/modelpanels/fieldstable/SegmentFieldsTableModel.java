/*
 * Supplies the rows of a view's fields table: one row per field of the view, plus an LED row when
 * any connected label type has a flashing LED, all sorted by displayed name. Column values are
 * computed on each call for the current scroll page. Item data for bound properties is read into a
 * cache by readArticleData and refreshed by reloadItemData. notifyFieldModified rebuilds every row
 * through initFields, and rows are looked up by a linear search on field name.
 */
package se.tortevio.esl.confclient.modelpanels.fieldstable;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ToolTipSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.EslFieldData;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.driver.BooleanFieldCapabilities;
import se.tortevio.esl.type.EslFeature;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldUtils;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.ViewType;

/**
 * 
 * Table model for the list of segment fields of a view.
 *
 */
class SegmentFieldsTableModel extends AbstractTableModel implements ContextSensitiveTableModel, ToolTipSupport {
	private static final long serialVersionUID = 1L;
	/**
	 * Cache of item data for each bound property, gathered across all scroll pages so that paging
	 * needs no reload; each property is read once even when several fields or pages use it.
	 */
	private Map<EslMultiItemProperty, String> propertyData = new HashMap<>();
	private EslModelConfiguration modelConf;
	private ESLView view;
	private String ipf;
	private ItemDataReader dataReader;
	/**
	 * Size of fields, cached each time the rows are built.
	 */
	private int rowCount;
	private List<EslFieldData> fields;

	SegmentFieldsTableModel(EslModelConfiguration modelConf, EslIpfView view, ItemDataReader dataReader) {
		this.modelConf = modelConf;
		this.view = view.getView();
		this.ipf = view.getIpf().getName();
		this.dataReader = dataReader;
		
		initFields();
	}

	private void initFields() {
		fields = modelConf.getEslFields(view);

		boolean productHasLed = false;
		// A single connected type with the flashing LED feature is enough to add the LED row.
		for (ESLType type : modelConf.getEslModel().getProduct().getConnectedEslTypesImmutable()) {
			if (type.getDriver().hasFeature(EslFeature.FLASHING_LED, null))
			{
				productHasLed = true;
				break;
			}
		}
		
		if (productHasLed) {
			ESLField ledField = null;
			// The LED row is added even when there is no LED view or the view has no fields; its
			// field is then null, so columns 2 and 3 are empty and no remove button or icons
			// appear.
			if (modelConf.getEslModel().containsViewForIPF(ViewType.LED, ipf) && !modelConf.getEslModel().getLedView(ipf).isFieldListEmpty()) {
				ledField = modelConf.getEslModel().getLedView(ipf).getField(0);
			}
			fields.add(new EslFieldData(new BooleanFieldCapabilities(SegmentFieldName.LED), ledField, view));
		}
		
		// Sorting uses the displayed name in lower case, so the LED row sorts as smartflash among
		// the other fields, whatever their case.
		fields.sort((o1, o2) -> {
            String s1 = translate(o1.getFieldName()).toLowerCase();
            String s2 = translate(o2.getFieldName()).toLowerCase();
            return s1.compareTo(s2);
        });

		rowCount = fields.size();

		// Item data is read only when the reader has items; otherwise the cache is not touched.
		if (dataReader.getNumItems() > 0)
			readArticleData();
	}

	private void readArticleData() {
		propertyData.clear();
		// Loops over every scroll page, not just the current one, so getValueAt finds data for
		// whichever page is shown.
		for (int i = 0; i < view.getNumOfScrollPages(); i++) {
			for (EslFieldData fd : fields) {
				ESLField field = fd.getEslField();
				if (field != null) {
					EslMultiItemProperty propId = ESLFieldUtils.getSegmentMultiProp(field, i);
					if (propId != null && !propertyData.containsKey(propId)) {
						propertyData.put(propId, dataReader.getPropertyData(propId));
					}
				}
			}
		}
	}

	/**
	 * Rereads the cache, then tells the table that any row may have changed.
	 */
	public void reloadItemData() {
		readArticleData();
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public ConverterContext getConverterContextAt(int row, int column) {
		return null;
	}

	@Override
	public EditorContext getEditorContextAt(int row, int column) {
		// Every cell gets the icons context, under which the panel registers the renderer for
		// EslFieldData, the class of column 0.
		return IconsCellRenderer.CONTEXT;
	}

	@Override
	public Class<?> getCellClassAt(int row, int column) {
		return getColumnClass(column);
	}
	
	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Settings";
		case 1:
			return "Field";
		case 2:
			return "Source";
		case 3:
			return "Data";
		case 4:
			return "Buttons";
		default:
			assert false;
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 0:
			return EslFieldData.class;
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
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		// A row outside the range gives null instead of throwing.
		if (row < 0 || row >= rowCount)
			return null;
		
		int scrollPage = ClientState.getSingleton().getScrollPage();

		EslFieldData field = fields.get(row);
		switch (column) {
		case 0:
			return field;
		case 1: {
			SegmentFieldName fieldName = field.getFieldName();
			return translate(fieldName);
		}
		case 2: {
			ESLField eslField = field.getEslField();
			if (eslField == null)
				return null;
			
			// A bound property takes precedence over a hard value in the source column. A hard
			// value is shown in quotes, so 12.90 appears as "12.90"; with neither, the cell is
			// null.
			EslMultiItemProperty propId = ESLFieldUtils.getSegmentMultiProp(eslField, scrollPage);
			if (propId != null)
				return propId.getItemPropertyId().getReadableName();
			String hardValue = ESLFieldUtils.getSegmentHardValue(eslField, scrollPage);
			if (hardValue != null)
				return '"' + hardValue + '"';
			break;
		}
		case 3: {
			ESLField eslField = field.getEslField();
			if (eslField == null)
				return null;
			
			EslMultiItemProperty propId = ESLFieldUtils.getSegmentMultiProp(eslField, scrollPage);
			// Data comes only from the cache, so it is null until readArticleData has read this
			// property; a hard value shows nothing here.
			if (propId != null)
				return propertyData.get(propId);
			break;
		}
		case 4:
			// No data here - the table has a button column
			return "";
		}
		return null;
	}

	@Override
	public String getToolTipText(int columnIndex) {
		return "Click to sort this " + getColumnName(columnIndex);
	}

	void notifyFieldModified(SegmentFieldName field) {
		assert field != null;

		// Only a field already in the table triggers a rebuild: initFields reloads and re-sorts
		// every row, then the row index found before the rebuild is reported as updated.
		for(int row = 0; row < fields.size(); row++) {
			if(fields.get(row).getFieldName().equals(field)) {
				initFields();
                fireTableRowsUpdated(row, row);
                break;
			}
		}
	}

	/**
	 * Linear search by field name that returns -1 when the name is absent, which selectFields
	 * asserts against.
	 */
	int getRowForFieldName(SegmentFieldName fieldName) {
		for(int row = 0; row < fields.size(); row++) {
			EslFieldData fieldData = fields.get(row);
			if(fieldData.getFieldName().equals(fieldName)) {
				return row;
			}
		}

		return -1;
	}

	/**
	 * The LED field gets a fixed display name and every other field shows its own name; the result
	 * is used both for column 1 and for the sort order.
	 */
	private String translate(SegmentFieldName fieldName) {
		if (SegmentFieldName.LED.equals(fieldName))
			return "SmartFlash";
		return fieldName.getName();
	}
}
