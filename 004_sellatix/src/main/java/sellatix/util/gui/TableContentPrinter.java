package sellatix.util.gui;

import sellatix.cms.model.IGroupableTblColumnModel;
import sellatix.util.DebugManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * IMPLEMENTATION NOTES:
 * This class displays the columns and rows that are viewable in the original JTable. This class supports 
 * rendered output, so will print the text as it would be displayed (assuming you are 
 * using a TableModelAdapter or a RowTableModel)
 * <p>
 * INPUT: 
 * table - a table with the desired content, or
 *         a table whose TableModel is a TableModelAdapter, or which is a RowTableModel
 * title - a title for the printout page(s)
 * useAdapter - if true (default) a TableModelAdapter will be created, and all cell contents 
 *              will be displayed as they are rendered in the table.
 *              if false the adapter will not be used, so values like true/false, or image
 *              filenames will appear raw and unrendered
 * OUTPUT
 * A printout of the table's viewable columns and rows, after a print dialog.
 */
public class TableContentPrinter implements Printable {

	// Static variables
	static final int kRowHeight           = 20;
	static final int kDefaultColumnWidth  = 80;

	// Member variables
	JTable          fTable                = null;
	TableModel      fTableModel           = null;
	TableColumnModel
		            fTableColumnModel     = null;

	String fOutputTitle;
	int             fNumberOfRows         = 0;
	int             fNumberOfPages        = 0;
	int             fNumberOfRowsPerPage  = 0;
	double          fTableContentWidth    = 0;
	double          fTableContentHeight   = 0;
	double          fImageableWidth       = 0;
	double          fImageableHeight      = 0;
	JLabel          fHeaderTextLabel      = null;
	JLabel          fCellTextLabel        = null;
	Font            fFont                 = null;
	double          fScale                = 1;

	public TableContentPrinter(JTable   table) {
		this(table, true, "");
	}

	public TableContentPrinter(JTable   table, boolean   useAdapter, String title) {
		this(table, useAdapter, title, null);
	}
	public TableContentPrinter(JTable   table, boolean   useAdapter, String title, TableModelAdapter 	adapter) {
        fTable = table;
        fTableColumnModel = fTable.getColumnModel();
        fOutputTitle = title;
        if (useAdapter) {
        	if (adapter == null) {
        		fTableModel = new TableModelAdapter(table.getModel(), table);
        	} else {
        		fTableModel = adapter;
        	}
        	// Cast is ok because the model is always a TableModelAdapter in this branch
        	((TableModelAdapter)fTableModel).setDefaultString(" ");
        } else {
        	fTableModel = table.getModel();
        }
        fFont = new Font("Monospaced", Font.PLAIN, 10);
        fHeaderTextLabel = new JLabel();
        fCellTextLabel = new JLabel();
	}	
	public void print() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		// The page format is only an initial value. print reads the actual format from the job for
		// each page.
		printJob.setPrintable(this, printJob.defaultPage());

		boolean ok = printJob.printDialog();
		if (ok) {
			try {
				printJob.print();
			} catch (PrinterException ex) {
				DebugManager.printStackTrace(ex);
			}
		}
	}

	/**
	* Tables too wide for a single page are split into two sections: a left one that contains
	* the columns up to the half-width point, and a right one that contains all remaining columns.
	* Each block of rows is then printed on two pages, left section first.
	* 
	* @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	* @return NO_SUCH_PAGE or PAGE_EXISTS depending on the print configuration
	*/
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		boolean okToPrint = false;

		Graphics2D g2d = (Graphics2D)graphics;
		g2d.setColor(Color.black);
		g2d.setFont(fFont);

		int fontHeight = g2d.getFontMetrics().getHeight();

		// Determine the strategy using the 'table width' and the 'paper width'
		// If the table is too wide, we divide it into groups of contiguous columns.
		boolean isMultiPass = false;


		// Data collected here is also used to produce the footer text (e.g. page numbers)
		// leave room for page X of Y number
		fImageableWidth = pageFormat.getImageableWidth();
		fImageableHeight = pageFormat.getImageableHeight();

		// Based on the page layout size, plus some slack for displaying the page number, compute the table's size
		fTableContentHeight = fImageableHeight
				- (fontHeight + fontHeight + fontHeight);

		// Use the imageable page width as table width.
		fTableContentWidth = pageFormat.getImageableWidth();

		// Check to see if the total width of the columns is greater than the table width...
		// if it is, then a scaling factor is set to make the content fit into the printer page.
		double tableWidth = fTable.getColumnModel().getTotalColumnWidth();
		// fScale is a field and is only ever lowered here, never reset to 1. A value left by an
		// earlier call or by calcPages carries over, so a later pass can keep a smaller scale than
		// this table needs.
		if (tableWidth >= fTableContentWidth)
			fScale = fTableContentWidth / tableWidth;
		// Some special-case handling for 'way-too-big' table widths. Get the table to wrap horizontally
		if (fScale < .3)
			isMultiPass = true;

		if (isMultiPass) {
			int columns = fTableModel.getColumnCount();
			int widths[] = new int[columns];
			// First: Get an array containing the columns widths 
			double totalWidth = 0;
			int totalColumnWidth = 0;
			TableColumn column = null;
			for (int col=0; col < columns; col++) {
				int width = 0;
				try {
					column = fTableColumnModel.getColumn(col);
					width = column.getWidth();
				} catch (Exception ex) {
					width = kDefaultColumnWidth;
				}
				widths[col] = width;
				totalWidth += width;
			}

			// Second: find the column that starts at the half-width point of the totalled column widths
			int bin1Columns = columns;
			double halfWidth = totalWidth * .5;
			// Iterate over the column widths until the partial sums cause us to exceed the half-way total
			double accumWidth = 0;
			boolean found=false;
			// bin1Columns is the index of the column whose running sum first passes half the
			// total, and that column itself goes to the right half. With widths 100, 100, 100 the
			// half is 150, the sum passes it at index 1, and the left half holds only column 0.
			for (int col=0; (found != true) && (col < columns); col++) {
				accumWidth += widths[col];
				if (accumWidth > halfWidth) {
					bin1Columns = col;
					found = true;
				}
			}

			// Third: compute Columns-width totals for the left and right chunks
			double bin1Width = 0, bin2Width = 0, bin1Scale = 1.0, bin2Scale = 1.0;
			for (int col=0; col < bin1Columns; col++)
				bin1Width += widths[col];
			for (int col=bin1Columns; col < columns; col++)
				bin2Width += widths[col];

			// If total width is zero, set to 1.0;
			if (bin1Width == 0)
				bin1Scale = 1.0;
			else
			    bin1Scale = fTableContentWidth / bin1Width;

			if (bin2Width == 0)
				bin2Scale = 1.0;
			else
			    bin2Scale = fTableContentWidth / bin2Width;

			// Determine minimum scale factor that will force the respective bins to fit the page
			fScale = bin1Scale;
			if (bin1Scale > bin2Scale)
				fScale = bin2Scale;

			// Make it a rule that the second pass will be to print the right-side columns
			// Fourth: Modify the page-number-calculation to reflect the fact that there are two 
			// passes over each number of rows in the table
			fNumberOfRowsPerPage = (int) (fTableContentHeight / kRowHeight  / fScale) - 1;
			fNumberOfRows = fTable.getRowCount();
			// do twice as many pages as computed for the non-wrap case
			fNumberOfPages = 2 * (1 + fNumberOfRows / fNumberOfRowsPerPage);


			// Check that page is valid
			if (pageIndex >= fNumberOfPages)
				return NO_SUCH_PAGE;

			// Page pairs share one block of rows. Pages 0 and 1 print rows from block 0, pages 2
			// and 3 print block 1, and so on.
			int leftPages = pageIndex / 2;

			// Clip to the print area.
			g2d.setClip(0, 0, (int) fImageableWidth, (int) fImageableHeight);

			// Write the table title as the first element of the page
			writePageHeader(g2d, fOutputTitle);

			// Set the writeable area.
			g2d.translate(pageFormat.getImageableX(),
					pageFormat.getImageableY() + fontHeight
			);
			// Reset the clip to the writeable area.
			g2d.setClip(0, 0, (int) fImageableWidth, (int) fImageableHeight);

			// Specify the scaling factor
			g2d.scale(fScale, fScale);

			// Each page gets its own column header row
			int startX = 0, startY = 0;
			// Even pages print the left columns, odd pages the right columns.
			boolean doLeft = (pageIndex % 2) == 1;
			// The value doLeft is true on odd page indexes, so this branch, run when it is false,
			// prints the left columns on even pages. The comment above, not the variable name,
			// describes the real behaviour.
			if (!doLeft) {
				// First printing pass. Do the group of contiguous columns.
				for (int col=0; col < bin1Columns; col++) {
					writeHeaderElement(g2d, fTableModel.getColumnName(col), widths[col], startX, startY);
					startX += widths[col];
				}
				int rowStart = leftPages * fNumberOfRowsPerPage;
				int rowEnd = rowStart + fNumberOfRowsPerPage;
				if (rowEnd > fNumberOfRows)
					rowEnd = fNumberOfRows;
				startY += kRowHeight;
				for (int row=rowStart; row < rowEnd; row++) {
					startX = 0;
					for (int col=0; col < bin1Columns; col++) {
						// TableModelAdapter always returns a string, but a raw model used when
						// useAdapter is false may return null, which is printed as an empty cell.
						Object cellValue = fTableModel.getValueAt(row, col);
						String cellText = (cellValue == null) ? "" : cellValue.toString();
						int cellWidth = widths[col];
						writeTableCell(g2d, cellText, cellWidth, startX, startY); 
						startX += cellWidth;
					}
					startY += kRowHeight;
				}
			} else {
				for (int col=bin1Columns; col < columns; col++) {
					writeHeaderElement(g2d, fTableModel.getColumnName(col), widths[col], startX, startY);
					startX += widths[col];
				}
				startX = 0;
				startY = 0;
				int rowStart = leftPages * fNumberOfRowsPerPage;
				int rowEnd = rowStart + fNumberOfRowsPerPage;
				if (rowEnd > fNumberOfRows)
					rowEnd = fNumberOfRows;
				startY += kRowHeight;
				for (int row=rowStart; row < rowEnd; row++) {
					startX = 0;
					for (int col=bin1Columns; col < columns; col++) {
						Object cellValue = fTableModel.getValueAt(row, col);
						String cellText = (cellValue == null) ? "" : cellValue.toString();
						int cellWidth = widths[col];
						writeTableCell(g2d, cellText, cellWidth, startX, startY); 
						startX += cellWidth;
					}
					startY += kRowHeight;
				}
			}
			// Write the footer using the page row/column values computed earlier
			writeFooter(g2d, "Page: " + (leftPages + 1) + " of " + (fNumberOfPages / 2));
		} else {
			// Compute the number of rows and pages of the table
			fNumberOfRowsPerPage = (int) (fTableContentHeight / kRowHeight / fScale)
					- ((fTable.getColumnModel() instanceof IGroupableTblColumnModel) ? 2 : 1);
			fNumberOfRows = fTable.getRowCount();
			// Always one more than the whole pages, so 40 rows at 20 per page give 3 pages, the
			// last with only a header row. Zero rows still give one page. Zero rows per page
			// throws an ArithmeticException.
			fNumberOfPages = 1 + fNumberOfRows / fNumberOfRowsPerPage;
			// Check that page is valid
			if (pageIndex >= fNumberOfPages)
				return NO_SUCH_PAGE;

			// Clip to the print area.
			g2d.setClip(0, 0, (int)fImageableWidth, (int)fImageableHeight);

			// Write the table title as the first element of the page
			writePageHeader(g2d, fOutputTitle);

			// Set the writeable area.
			g2d.translate(pageFormat.getImageableX(),
					pageFormat.getImageableY() + fontHeight
			);
			// Reset the clip to the writeable area.
			g2d.setClip(0, 0, (int)fImageableWidth, (int)fImageableHeight);

			// Specify the scaling factor
			g2d.scale(fScale, fScale);

			// Do the content printing for each page. The simplifying assumption is that
			// all pages have the same number of rows and columns; thus the current pageIndex can be used
			// to generate the lower and upper limit index to print the rows.
			int row, col;

			// Collect column header data and print all the header boxes
			int startX = 0, startY = 0;
			int columns = fTableModel.getColumnCount();
			int widths[] = new int[columns];
			int mapping[] = new int[columns];
			TableColumn column = null;
			int modelIndex = 0;

			// Create group names if needed. Check if the columnModel is a IGroupableTblColumnModel. If so, it has
			// a method for getting group names
			boolean isGrouped = false;
			IGroupableTblColumnModel igColumnModel = null;
			if (fTable.getColumnModel() instanceof IGroupableTblColumnModel) {
				igColumnModel = (IGroupableTblColumnModel)fTable.getColumnModel();
				isGrouped = true;
			}
			// The layout is fixed at one blank cell plus two group captions, each four times the
			// width of column 0. The groups must match that shape or the captions will not line up
			// with the columns beneath them.
			if (isGrouped) {
				// Group header row: a blank cell over the first column, then the two group
				// captions, each four times as wide as the first column
				column = igColumnModel.getColumn(0);
				int keyWidth = column.getWidth();
				writeHeaderElement(g2d, " ", keyWidth, startX, startY);
				startX += keyWidth;
				keyWidth *= 4;
				String cellText = igColumnModel.getColumnGroupName(0);
				writeHeaderElement(g2d, cellText, keyWidth, startX, startY);
				startX += (keyWidth);
				cellText = igColumnModel.getColumnGroupName(1);
				writeHeaderElement(g2d, cellText, keyWidth, startX, startY);
				startY += kRowHeight;
				startX = 0;
			}


			// On an exception the width stays at the default, but column still refers to the
			// previous column, or is null on the first one. The following getModelIndex call then
			// reads the wrong column or throws a NullPointerException.
			for (col=0; col < columns; col++) {
				int columnWidth = kDefaultColumnWidth;
				try {
					column = fTableColumnModel.getColumn(col);
					columnWidth = column.getWidth();
				} catch (Exception ex) {			
				}
				widths[col] = columnWidth;
				// Record the column's model index
				modelIndex = column.getModelIndex();
				mapping[col] = modelIndex;

				writeHeaderElement(g2d, fTableModel.getColumnName(col), columnWidth, startX, startY);
				startX += columnWidth;
			}

			// As subsequent loops will use the upper bounding index, the addition is done once now.
			int rowStart = pageIndex * fNumberOfRowsPerPage;
			int rowEnd = rowStart + fNumberOfRowsPerPage;
			if (rowEnd > fNumberOfRows)
				rowEnd = fNumberOfRows;

			startY += kRowHeight;
			for (row=rowStart; row < rowEnd; row++) {
				startX = 0;
				for (col=0; col < columns; col++) {
					Object cellValue = fTableModel.getValueAt(row, col);
					String cellText = (cellValue == null) ? "" : cellValue.toString();
					int cellWidth = widths[col];
					writeTableCell(g2d, cellText, cellWidth, startX, startY); 
					startX += cellWidth;
				}

				startY += kRowHeight;
			}

			// Write the footer using the page row/column values computed earlier
			writeFooter(g2d, "Page: " + (pageIndex + 1) + " of " + fNumberOfPages);
		}
		// Complete 
		okToPrint = true;
		return  (okToPrint) ? PAGE_EXISTS : NO_SUCH_PAGE;
	}
	/**
	 * write the output page footer
	 * 
	 * @param g2d
	 * @param text
	 */
	protected void writeFooter(Graphics2D g2d, String text) {
		int startX = 0, startY = 0;
		// center the footer across the width of the page
		int wasX = (int) (fImageableWidth / 2 - 35);
		startX = wasX;		
		// The footer sits one row height below the content area, inside the three font heights
		// kept free above.
		startY = (int) (fTableContentHeight + kRowHeight );


		// Scaling trickery:
		// Must alter scale temporarily to force footer to not be zoomed
		g2d.scale(1.0 / fScale, 1.0 / fScale);
		g2d.setClip(0, 0, (int)fImageableWidth, (int)fImageableHeight);
		g2d.drawString(text, startX, startY);
	}

	/**
	 * write the output page header
	 * 
	 * @param g2d
	 * @param text
	 */
	protected void writePageHeader(Graphics2D g2d, String text) {
		int startX = 0, startY = 0;
		int len = text.length();
		int fontH = g2d.getFontMetrics().getHeight();	
		// Subtracts the character count, not the pixel width of the text, so the title is only
		// roughly centred.
		int wasNdx = (int) ((fImageableWidth - len - 1) / 2 );
		startX = wasNdx;
		// A baseline 30 units down plus one font height keeps the text from being cut off above
		// the baseline.
		startY = 30 + fontH;
		g2d.setClip(0, 0, (int)fImageableWidth, (int)fImageableHeight);
		g2d.drawString(text, startX, startY);
	}
	protected void writeHeaderElement(Graphics2D g2d, String text, int width, double x, double y) {
		Graphics2D gfx = g2d;
		// One label is reused for every header cell. Each call resets all of its properties, so no
		// state is carried from the previous cell.
		fHeaderTextLabel.setBounds(0, 0, width, kRowHeight);
		fHeaderTextLabel.setBackground(Color.lightGray);
		fHeaderTextLabel.setOpaque(true);
		fHeaderTextLabel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
		fHeaderTextLabel.setHorizontalAlignment(SwingConstants.CENTER);
		fHeaderTextLabel.setFont(fFont);
		fHeaderTextLabel.setText(text);
		// Each cell is drawn by moving the origin and moving it back, so the Graphics state is
		// restored for the next cell. The clip is not restored.
		gfx.translate(x, y);
		// Clip a little beyond the label's space; some renderers do not paint borders across
		// the whole bounds rectangle
		gfx.setClip(-1, -1, width+1, kRowHeight+1);
		fHeaderTextLabel.paint(gfx);
		gfx.translate(-x, -y);		
	}

	protected void writeTableCell(Graphics2D g2d, String text, int width, double x, double y) {
		Graphics2D gfx = g2d;
		// One cell label is reused for all data cells, so only the properties set here can be
		// counted on.
		fCellTextLabel.setBounds(0, 0, width, kRowHeight);
		fCellTextLabel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		fCellTextLabel.setFont(fFont);
		fCellTextLabel.setText(text);
		gfx.translate(x, y);
		// Clip a little beyond the label's space; some renderers do not paint borders across
		// the whole bounds rectangle
		gfx.setClip(-1, -1, width+1, kRowHeight+1);
		fCellTextLabel.paint(gfx);
		gfx.translate(-x, -y);		
	}

	/**
	 * Turns off double buffering in the component's RepaintManager.
	 */
	public static void disableDoubleBuffering(Component c) {			
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	} 	
	
	/**
	 * Turns on double buffering in the component's RepaintManager.
	 */
	public static void enableDoubleBuffering(Component c) {			
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	} 	

	/**
	 * Repeats the page arithmetic of print using a default landscape PageFormat and no dialog, so
	 * the count can differ from what the printer really produces. The table must already be
	 * displayed, because getGraphics returns null before that.
	 */
	public int calcPages() {
		PageFormat pf = new PageFormat();
		Graphics2D g2d = (Graphics2D)fTable.getGraphics();
		g2d.setColor(Color.black);
		g2d.setFont(fFont);

		pf.setOrientation(PageFormat.LANDSCAPE);
		int fontHeight = g2d.getFontMetrics().getHeight();

		// Data collected here is also used to produce the footer text (e.g. page numbers)
		// leave room for page X of Y number
		fImageableWidth = pf.getImageableWidth();
		fImageableHeight = pf.getImageableHeight();

		// Based on the page layout size, plus some slack for displaying the page number, compute the table's size
		fTableContentHeight = fImageableHeight
				- (fontHeight + fontHeight + fontHeight);

		// Use the imageable page width as table width.
		fTableContentWidth = pf.getImageableWidth();

		// Check to see if the total width of the columns is greater than the table width...
		// if it is, then a scaling factor is set to make the content fit into the printer page.
		double tableWidth = fTable.getColumnModel().getTotalColumnWidth();
		if (tableWidth >= fTableContentWidth)
			fScale = fTableContentWidth / tableWidth;

		boolean isMultiPass = false;

		// Some special-case handling for 'way-too-big' table widths. Get the table to wrap horizontally
		if (fScale < .3)
			isMultiPass = true;

		if (isMultiPass) {
			int columns = fTableModel.getColumnCount();
			int widths[] = new int[columns];
			// First: Get an array containing the columns widths 
			double totalWidth = 0;
			int totalColumnWidth = 0;
			TableColumn column = null;
			for (int col=0; col < columns; col++) {
				int width = 0;
				try {
					column = fTableColumnModel.getColumn(col);
					width = column.getWidth();
				} catch (Exception ex) {
					width = kDefaultColumnWidth;
				}
				widths[col] = width;
				totalWidth += width;
			}

			// Second: find the column that starts at the half-width point of the totalled column widths
			int bin1Columns = columns;
			double halfWidth = totalWidth * .5;
			// Iterate over the column widths until the partial sums cause us to exceed the half-way total
			double accumWidth = 0;
			boolean found=false;
			for (int col=0; (found != true) && (col < columns); col++) {
				accumWidth += widths[col];
				if (accumWidth > halfWidth) {
					bin1Columns = col;
					found = true;
				}
			}

			// Third: compute Columns-width totals for the left and right chunks
			double bin1Width = 0, bin2Width = 0, bin1Scale = 1.0, bin2Scale = 1.0;
			for (int col=0; col < bin1Columns; col++)
				bin1Width += widths[col];
			for (int col=bin1Columns; col < columns; col++)
				bin2Width += widths[col];

			// If total width is zero, set to 1.0;
			if (bin1Width == 0)
				bin1Scale = 1.0;
			else
			    bin1Scale = fTableContentWidth / bin1Width;

			if (bin2Width == 0)
				bin2Scale = 1.0;
			else
			    bin2Scale = fTableContentWidth / bin2Width;

			// Determine minimum scale factor that will force the respective bins to fit the page
			fScale = bin1Scale;
			if (bin1Scale > bin2Scale)
				fScale = bin2Scale;

			// Make it a rule that the second pass will be to print the right-side columns
			// Fourth: Modify the page-number-calculation to reflect the fact that there are two 
			// passes over each number of rows in the table
			fNumberOfRowsPerPage = (int) (fTableContentHeight / kRowHeight  / fScale) - 1;
			fNumberOfRows = fTable.getRowCount();
			// do twice as many pages as computed for the non-wrap case
			fNumberOfPages = 2 * (1 + ( fNumberOfRows / fNumberOfRowsPerPage));
		} else {
			// Compute the number of rows and pages of the table
			fNumberOfRowsPerPage = (int) (fTableContentHeight / kRowHeight / fScale)
					- ((fTable.getColumnModel() instanceof IGroupableTblColumnModel) ? 2 : 1);
			fNumberOfRows = fTable.getRowCount();
			fNumberOfPages = 1 + fNumberOfRows / fNumberOfRowsPerPage;
		}
		return fNumberOfPages;
	}
}
