package sellatix.util.stats;

import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class HistoryColumnRenderer extends AbstractColumnRenderer {
	//
	// starting public class data members
	//

	public static final int DATE           = 0;
	/**
	 * Column indices double as renderer modes and must stay 0..COLUMN_NO-1 with no gaps, because
	 * createTableRenderers builds one renderer per index.
	 */
	public static final int NODE           = 1;
	public static final int ID             = 2;
	public static final int TYPE           = 3;
	public static final int OP             = 4;
	public static final int INDEX          = 5;
	public static final int ELAPSED        = 6;
	public static final int STATUS         = 7;
	/**
	 * Must equal the number of columns above.
	 */
	private static final int COLUMN_NO     = 8;
	//
	public static final String DATE_NAME   = "Date";
	public static final String NODE_NAME   = "Node";
	public static final String ID_NAME     = "Name";
	public static final String TYPE_NAME   = "Type";
	public static final String OP_NAME   = "Op";
	public static final String INDEX_NAME   = "Index";	
	public static final String ELAPSED_NAME   = "Time";	
	public static final String STATUS_NAME = "Status/Observer";	

	//
	// ending public class data members
	//

	private DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
	private int mode;
	
	private static final EmptyBorder emptyBorder = new EmptyBorder(0,2,0,2);

	/**
	 *  Constructs a new HistoryColumnRenderer object.
	 *
	 *@param  mode          The column this renderer shows.
	 *@param  name          The name of the renderer.
	 *@param  width         The width of the column.
	 *@param  makeSortable  Controls which sortable behaviors the column
	 *      exhibits.
	 *@param  aa            The alignment of the column.
	 */
	public HistoryColumnRenderer(int mode, String name, int width,
			boolean makeSortable, int aa) {
		super(name, width, makeSortable, aa);
		this.mode = mode;
		tcr.setBorder(emptyBorder);
		tcr.setHorizontalAlignment(aa);
	}

	/**
	 *  Returns the component showing this renderer's column of the passed
	 *  HistoryEntry.
	 *
	 *@return               The tableCellRendererComponent value
	 */
	@Override
	public Component getTableCellRendererComponent(JTable t, Object obj, boolean isSelected,
			boolean hasFocus, int row, int col) {
				
		// Columns whose condition fails render as an empty string.
		String fmt = "";

		// Cells are expected to hold the whole HistoryEntry; each renderer picks its own field.
		HistoryEntry entry = (HistoryEntry) obj;

		switch (mode) {
		case DATE:
			fmt = entry.date;
			break;
		case NODE:
			fmt = entry.nodeName;
			break;
		case ID:
			fmt = entry.name;
			break;	
		case TYPE:
			fmt = entry.getType();
			break;
		case OP:
			fmt = entry.getOp();
			break;
		case INDEX:
			// The index is shown in hex and only for update entries.
			if (entry.isUpdate()) {
				fmt = Integer.toHexString(entry.index);
			}
			break;						
		case ELAPSED:
			// A null status means the operation is still pending, so no elapsed time is shown yet.
			if (entry.status != null) {
				fmt = Long.toString(entry.elapsed);
			}
			break;
		case STATUS:
			if (entry.status == null) {
				fmt = "Pending...";
			} else {
				fmt = entry.status;
			}
			break;			
		default:
			fmt = "???";
		}

		// One shared DefaultTableCellRenderer per column, styled once in the constructor.
		return tcr.getTableCellRendererComponent(t, fmt, isSelected, hasFocus, row, col);

	}

	static ColumnRenderer[] createTableRenderers() {
		ColumnRenderer[] renderers = new ColumnRenderer[COLUMN_NO];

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
		// Defaults for columns that set nothing: alignment 4, width 50, sortable.
		int align = 4;
		int width = 50;
		String name;
		boolean sortable = true;

		switch (no) {
		case DATE:
			name  = DATE_NAME;
			width  = 70;
			// Alignment values are passed to setHorizontalAlignment, so they use SwingConstants
			// numbering.
			align = 0;
			sortable = false;
			break;
		case NODE:
			name = NODE_NAME;
			align = 0;
			sortable = false;
			width = 80;
			break;
		case INDEX:
			name  = INDEX_NAME;
			width  = 55;
			break;	
		case ID:
            name  = ID_NAME;
			width  = 250;			
			align = 2;
			break;	
		case TYPE:
            name  = TYPE_NAME;
			align = 0;
			sortable = false;
			width = 45;
			break;
		case OP:
			name  = OP_NAME;
			align = 0;
			sortable = false;
			width = 45;
			break;	
		case ELAPSED:
			name = ELAPSED_NAME;
			sortable = false;
			width = 50;
			break;
		case STATUS:
			align = 2;
			name  = STATUS_NAME;
			width  = 200; 
			break;			
		default:
			name = "???";
		}

		return new HistoryColumnRenderer(no, name, width, sortable, align);
	}

	@Override
	public int compareColumn(Object e1, Object e2, int modelIndex) {
		// Every pair compares equal, so sorting leaves the row order unchanged even for columns
		// marked sortable.
		return 0;
	}

}
