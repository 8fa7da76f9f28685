/*
 * Builds the seven columns of a table of StatsBin timing statistics, then formats and compares
 * each cell according to its column's mode. createTableRenderers makes one renderer per column
 * whose mode equals its index. getTableCellRendererComponent turns the bin field for that mode
 * into text for a shared DefaultTableCellRenderer, and compareColumn orders two bins by the same
 * field.
 */
package sellatix.util.stats;

import sellatix.util.ComparisonUtil;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsColumnRenderer extends AbstractColumnRenderer {
	//
	// starting public class data members
	//
	
	public static final int ID            = 0;
	public static final int CV            = 1;	
	public static final int COUNT         = 2;
	public static final int SUM         = 3;	
	public static final int AVE           = 4;
	public static final int MIN           = 5;
	public static final int MAX           = 6;
	private static final int COLUMN_NO     = 7;
	//
	public static final String ID_NAME   = "Name";
	public static final String CV_NAME   = "CV";	
	public static final String COUNT_NAME = "Count";
	public static final String AVE_NAME   = "Avg(ms)";
	public static final String SUM_NAME   = "Total(ms)";
	public static final String MIN_NAME   = "Min(ms)";
	public static final String MAX_NAME   = "Max(ms)";
	

	//
	// ending public class data members
	//

	private DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
	/**
	 * One of the column constants ID to MAX; it picks both the field shown and the field compared.
	 */
	private int mode;
	
	private static final EmptyBorder emptyBorder = new EmptyBorder(0,2,0,2);

	/**
	 *  Constructs a new StatsColumnRenderer object.
	 *
	 *@param  mode          The column this renderer shows.
	 *@param  name          The name of the renderer.
	 *@param  width         The width of the column.
	 *@param  makeSortable  Controls which sortable behaviors the column
	 *      exhibits.
	 *@param  aa            The alignment of the column.
	 */
	public StatsColumnRenderer(int mode, String name, int width,
			boolean makeSortable, int aa) {
		super(name, width, makeSortable, aa);
		this.mode = mode;
		tcr.setBorder(emptyBorder);
		tcr.setHorizontalAlignment(aa);
	}

	/**
	 *  Returns the component showing this renderer's column of the passed
	 *  StatsBin.
	 *
	 *@return               The tableCellRendererComponent value
	 */
	@Override
	public Component getTableCellRendererComponent(JTable t, Object obj, boolean isSelected,
			boolean hasFocus, int row, int col) {
				
		String fmt = "";

		// The row value must be a StatsBin, or the cast throws.
		StatsBin entry = (StatsBin) obj;

		switch (mode) {
		case ID:
			fmt = entry.name;
			break;
		case CV:
			// Only a true flag shows "C"; false leaves the cell empty.
			if (entry.cv) {
				fmt = "C";
			}
			break;	
		case COUNT:
			fmt = Long.toString(entry.count);
			break;
		case SUM:
			// Sum, min and max stay blank for a bin whose count is zero, while the count column
			// always shows a number, "0" in that case.
			if (entry.count > 0) {			
				fmt = Long.toString(entry.sum);
			}
			break;
		case AVE:
			fmt = Long.toString(entry.getAve());
			break;
		case MIN:
			if (entry.count > 0) {
				fmt = Long.toString(entry.min);				
			}
			break;
		case MAX:
			if (entry.count > 0) {			
				fmt = Long.toString(entry.max);
			}
			break;												
		// A mode outside 0 to 6 shows "???".
		default:
			fmt = "???";
		}
		// The one inner renderer is reconfigured with the text and returned for every cell of this
		// column.
		return tcr.getTableCellRendererComponent(t, fmt, isSelected, hasFocus, row, col);

	}

	
	static ColumnRenderer[] createTableRenderers() {
		ColumnRenderer[] renderers = new ColumnRenderer[COLUMN_NO];

		// Column i gets mode i, so the array order matches the constants: index 3 is SUM, named
		// "Total(ms)" and 80 wide.
		for (int index = 0; index < renderers.length;index++) {
			renderers[index] = createColumnRenderer(index);		
		}
		return renderers;
	}
	
	/**
	 *  Constructs and returns one table column renderer.
	 *
	 *@param  no  The column number.
	 *@return     The renderer for that column.
	 */
	public static ColumnRenderer createColumnRenderer(int no) {
		// Alignment values are SwingConstants, with 4 RIGHT, 2 LEFT and 0 CENTER, so numeric
		// columns default to right-aligned, 60 wide and not sortable; only the name column is made
		// sortable.
		int align = 4;
		int width = 60;
		String name;
		boolean sortable = false;

		switch (no) {
		case ID:
			name  = ID_NAME;
			width  = 300;
			align = 2;
			sortable = true;
			break;
		case CV:
			name  = CV_NAME;
			width = 30;
			align = 0;
			break;
		case COUNT:
			name  = COUNT_NAME;
			break;	
		case AVE:
			name = AVE_NAME;
			break;
		case SUM:
			name = SUM_NAME;
			width = 80;
			break;
		case MIN:
			name  = MIN_NAME;
			break;	
		case MAX:
			name = MAX_NAME;
			break;								
		// An unknown number still yields a renderer, named "???" and with the default settings.
		default:
			name = "???";
		}
		return new StatsColumnRenderer(no, name, width, sortable, align);
	}
	
	@Override
	public int compareColumn(Object o1, Object o2, int modelIndex) {
		int result = 0;
		StatsBin bin1 = (StatsBin) o1;
		StatsBin bin2 = (StatsBin) o2;		
		
		// Name and CV return at once; the numeric fields compare by value, and an unknown mode
		// leaves the bins equal at 0.
		switch (mode) {
		case ID:
			// Names are compared with String.compareTo, so the order is case-sensitive and a null
			// name on the first bin throws.
			return bin1.name.compareTo(bin2.name);
		case CV:
			return ComparisonUtil.compare(bin1.cv, bin2.cv);			
		case COUNT:
			result = ComparisonUtil.compare(bin1.count, bin2.count);			
			break;
		case SUM:
			result = ComparisonUtil.compare(bin1.sum, bin2.sum);
			break;
		case AVE:
			result = ComparisonUtil.compare(bin1.getAve(), bin2.getAve());					
			break;
		case MIN:
			result = ComparisonUtil.compare(bin1.min, bin2.min);			
			break;
		case MAX:
			result = ComparisonUtil.compare(bin1.max, bin2.max);			
			break;
		}
		return result;
	}

}
