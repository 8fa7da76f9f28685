package de.javasoft.swing.table;

import java.awt.Component;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * This class can be used as a delegate for other {@link TableCellRenderer} and supports 
 * registration of <code>TableCellRenderer</code>s based on the <code>Class</code> type 
 * of a table cell value or based on a row and/or column
 */
public class ObjectTableCellRenderer implements TableCellRenderer {

	/**
	 * On Java 1.5 JTable has no convertRowIndexToModel, so the view row is used as is.
	 */
	private static final boolean JAVA5 = System.getProperty("java.version").startsWith("1.5.");
	
	protected TableCellRenderer delegate;
	
	protected HashMap renderers;
	private Object dateFormat;
	private Object numberFormat;
	
	public ObjectTableCellRenderer(TableCellRenderer delegate) {
		super();
		this.renderers = new HashMap();
		this.delegate = delegate;
        numberFormat = NumberFormat.getInstance();
        dateFormat = DateFormat.getInstance();
	}	


	/**
	 * Registers a <code>TableCellRenderer<code> based on the specified <code>Class</code> type
	 * @param type The class type
	 * @param renderer The <code>TableCellRenderer</code> registered for the class type
	 */
	public void addRenderer(Class type, TableCellRenderer renderer) {
		renderers.put(getRendererKey(type), renderer);
	}

	/**
	 * Unregisters a <code>TableCellRenderer</code> based on the specified <code>Class</code> type
	 * @param type The class type
	 */
	public void removeRenderer(Class type) {
		renderers.remove(getRendererKey(type));
	}

	/**
	 * Gets the registered <code>TableCellRenderer</code> based on the specified <code>Class</code> type
	 * @param type The class type
	 * @return The registered <code>TableCellRenderer</code> for a class type
	 */
	public TableCellRenderer getRenderer(Class type) {
		return (TableCellRenderer)renderers.get(getRendererKey(type));
	}


	/**
	 * Registers a <code>TableCellRenderer</code> based on the row and/or colum position
	 * @param row The row
	 * @param column The column
	 * @param renderer The <code>TableCellRenderer</code> registered for the row and/or column
	 */
	public void addRenderer(int row, int column, TableCellRenderer renderer) {
		renderers.put(getRendererKey(row, column), renderer);
	}

	/**
	 * Unregisters a <code>TableCellRenderer<code> based on the row and/or colum position
	 * @param row The row
	 * @param column The column
	 */
	public void removeRenderer(int row, int column) {
		renderers.remove(getRendererKey(row, column));
	}

	/**
	 * Gets the registered <code>TableCellRenderer<code> based on the row and/or colum position
	 * @param row The row
	 * @param column The column
	 * @return The <code>TableCellRenderer</code> registered for the row and/or column
	 */
	public TableCellRenderer getRenderer(int row, int column) {
		return (TableCellRenderer)renderers.get(getRendererKey(row, column));
	}

	
	private String getRendererKey(Class type) {
		return getRendererKey(type, -1, -1);
	}

	private String getRendererKey(int row, int column) {
		return getRendererKey(null, row, column);
	}

	private String getRendererKey(Class type, int row, int column) {
		// Class keys use -1/-1 and position keys "null" for the class, so the two kinds never
		// collide in one map.
		return type + "/" + row + "/" + column;
	}
	

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Lookup order: model row and column first, then the exact class, then its direct
		// superclass only, then the delegate.
		TableCellRenderer renderer = getRenderer(
				JAVA5 ? row : table.convertRowIndexToModel(row), 
				table.convertColumnIndexToModel(column));
		if(renderer == null) {
			// Null values look up the renderer registered for Object.
			renderer = getRenderer((value == null ? Object.class : value.getClass()));
		}
		if(renderer == null) {
            renderer = value == null ? null : getRenderer(value.getClass().getSuperclass());			
		}
		if(renderer != null) {
			return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		else {
			Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(comp instanceof JLabel) {
				// Extra formatting applies only when the delegate returns a JLabel and no
				// registered renderer matched.
				configureValue((JLabel)comp, value);
			}
			return comp;
		}

	}
	
	private void configureValue(JLabel component, Object value) {
        component.setIcon(null);
        if(value instanceof Number) {
            component.setHorizontalAlignment(SwingConstants.TRAILING);
            // Only floating-point values are reformatted; other numbers keep the delegate's text
            // and are only right-aligned.
            if(value instanceof Float || value instanceof Double) {
                component.setText(value == null ? "" : ((NumberFormat)numberFormat).format(value));
            }
        }
        else if(value instanceof Icon) {
            component.setHorizontalAlignment(SwingConstants.CENTER);
            component.setIcon((Icon)value);
            // Text is cleared so the icon is not shown beside its toString form.
            component.setText("");                    
        }
        else if(value instanceof Date) {
            // dateFormat is set in the constructor, so this fallback runs only if it has been
            // cleared.
            if(dateFormat == null) {
                dateFormat = DateFormat.getDateInstance(); 
            }
            component.setHorizontalAlignment(SwingConstants.LEADING);
            component.setText(value == null ? "" : ((Format)dateFormat).format(value));                    
        }
		
	}
	
}
