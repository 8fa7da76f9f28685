package de.javasoft.swing.table;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * This class can be used as a delegate for other {@link TableCellRenderer} and is 
 * useful if the table data does not contain <code>Float</code> or <code>Double</code> 
 * objects but only <code>Integer</code> or wants to set the minimum and maximum number 
 * of fraction digits for floating point objects<br>
 * <br>
 * Example in combination with a {@link DefaultTableCellRenderer}:</br>
 * <code>
 * <pre>
 * Object data[][] = new Object[][]{new Object[]{new Double(1.23456789d)}};
 * DefaultTableModel dtm = new DefaultTableModel();
 * dtm.setDataVector(data, new String[]{"Double"});
 * JTable numbers = new JTable(dtm);    
 *  
 * NumberTableCellRenderer cellRenderer = new NumberTableCellRenderer(new DefaultTableCellRenderer(), Double.class, 1, 2);
 * numbers.getColumnModel().getColumn(0).setCellRenderer(cellRenderer);
 * </pre>
 * </code>   
 */
public class NumberTableCellRenderer implements TableCellRenderer {

	private TableCellRenderer delegate;
	private NumberFormat nf;
	
	/**
	 * @param delegate The <code>TableCellRenderer</code> used to create the <code>JLabel</code>
	 * @param numberClass The type of numeric value (<code>Float, Double, Integer or Long</code>)
	 * @param minDigits The minimum number of fraction digits (<code>Float or Double</code>)
	 * @param maxDigits The maximum number of fraction digits (<code>Float or Double</code>)
	 */
	public NumberTableCellRenderer(TableCellRenderer delegate, Class numberClass, int minDigits, int maxDigits) {
		super();
		this.delegate = delegate;
		// Built once per renderer; fraction limits apply only to floating-point classes, so
		// integers keep the default format.
		nf = NumberFormat.getInstance();
		if(numberClass == Float.class || numberClass == Double.class) {
			nf.setMinimumFractionDigits(minDigits);
			nf.setMaximumFractionDigits(maxDigits);
		}
	}


	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// The delegate must return a JLabel or the cast fails.
		JLabel component = (JLabel) delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Null values keep whatever text the delegate set.
		if(value != null) {
			component.setText(nf.format(value));
			component.setHorizontalAlignment(SwingConstants.RIGHT);
		}
				
		return component;
	}

	
}
