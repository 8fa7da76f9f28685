/*
 * Holds the settings shared by grid columns on top of a Swing TableColumn: the owning table model,
 * the value class, a converter, renderer info and a value provider. The column's header value
 * serves as its title. CalculatedColumnModel reads the renderer info and the resolved value
 * provider from here before it falls back to the base model. The static flag is read throughout
 * the package to choose between code paths.
 */
package com.jidesoft.grid;

import com.jidesoft.converters.Converter;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;
import com.jidesoft.values.ValueProvider;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public abstract class ColumnBase extends TableColumn implements GridColumn {

	private TableModel tableModel;
	private Class valueClass;
	private Converter converter;
	private CellEditorInfo cellRenderer;
	private ValueProvider valueProvider;
	// shared switch of the package; the normal code paths run while it is zero
	public static int flag;

	// license verification
	static {
		try {
			if (Lm.class.getDeclaredMethods().length != 26) {
				System.err.println("The Lm class is invalid, exiting ...");
				System.exit(-1);
			}
		} catch (Exception e) {
			System.exit(-1);
		}
		if (!Q.zz(4)) {
			Lm.showInvalidProductMessage(ColumnBase.class.getName(), 4);
		}
	}

	public ColumnBase(TableModel tableModel) {
		this.tableModel = tableModel;
	}

	protected ColumnBase(TableModel tableModel, String title) {
		this.tableModel = tableModel;
		setHeaderValue(title);
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public String getTitle() {
		Object o = getHeaderValue();
		// A null header value gives a null title instead of the string "null".
		if (flag == 0 && o == null) {
			return null;
		}
		return getHeaderValue().toString();
	}

	public void setTitle(String title) {
		setHeaderValue(title);
	}

	public Class getValueClass() {
		return valueClass;
	}

	public void setValueClass(Class valueClass) {
		this.valueClass = valueClass;
	}

	public Converter getConverter() {
		return converter;
	}

	public void setConverter(Converter converter) {
		this.converter = converter;
		// A converter's name is appended to the current title, so title "Price" with a converter
		// named "USD" becomes "Price (USD)", and setting it again gives "Price (USD) (USD)". A
		// null converter leaves the title as it is, and a null title is never changed.
		if (flag != 0 || getTitle() != null) {
			setTitle(getTitle() + (flag != 0 || getConverter() == null ? "" : " (" + getConverter().getName() + ")"));
		}
	}

	public CellEditorInfo getCellRenderer() {
		return cellRenderer;
	}

	public void setCellRenderer(CellEditorInfo cellRenderer) {
		this.cellRenderer = cellRenderer;
	}

	/**
	 * An explicitly set value provider wins; otherwise the converter's provider is used, and with
	 * neither the result is null.
	 */
	public ValueProvider resolveValueProvider() {
		if (flag == 0 && this.valueProvider != null) {
			return valueProvider;
		}
		Converter converter = getConverter();
		if (flag == 0 && converter == null) {
			return null;
		}
		return getConverter().getValueProvider();
	}

	public void setValueProvider(ValueProvider valueProvider) {
		this.valueProvider = valueProvider;
	}

	public static Object convertValue(Converter converter, Object value) {
		// With a converter, the value is converted; without one, it is returned unchanged.
		if (flag == 0 && converter != null) {
			return converter.convert(value);
		}
		else if (flag == 0) {
			return value;
		}
		else {
			return converter;
		}
	}
}
