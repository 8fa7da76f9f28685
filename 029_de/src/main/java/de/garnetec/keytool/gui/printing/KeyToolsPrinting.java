package de.garnetec.keytool.gui.printing;

import com.pridarel.j2printerworks.J2FlowPrinter;
import com.pridarel.j2printerworks.J2PanelPrinter;
import com.pridarel.j2printerworks.J2Printer;
import com.pridarel.j2printerworks.J2TablePrinter;
import com.pridarel.j2printerworks.J2TextPrinter;
import com.pridarel.j2printerworks.PageEject;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.renderer.DateRenderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Builds a print flow from table data, a text pane or a plain panel and shows it in a print
 * preview.
 */
public class KeyToolsPrinting implements Serializable {
	
	/** Font face attribute for HTML text. */
	private static final String FONT_FACE = "<font face=\"Arial, Tahoma, Times New Roman\">";
	
	/** HTML font tag for headlines. */
	private static final String HEADLINE_FONT_TAG = "<font size=+2>";
	
	/** HTML font tag for subheadlines. */
	private static final String SUBHEADLINE_FONT_TAG = "<font size=+1>";
	
	/** HTML font tag for standard HTML text. */
	private static final String SMALL_FONT_TAG = "<font size=0>";
	
	/** HTML font tag ending. */
	private static final String FONT_END_TAG = "</font>";

	/** Panel with data for printing. */
	JPanel dataPanel;
	
	/** Headlines for print out. */
	String[] headLine = {
			""
		};
	
	/** Node name that is always printed at the footer. */
	String nodeName = "";
	
	/** Path to logo image file */
	String logoPath = "";
	
	/** Flow printer object that is used for printing. */
	J2FlowPrinter flowPrinter;
	
	/** Table values of the panel or TableModel. */
	TableValues[] tableValues;
	
	/** headline on top of page */
	String mainHeadline = "";
	
	/** If set and the data panel is no table panel, this text pane is printed. */
	JTextPane textPane = null;
	
	public KeyToolsPrinting(JPanel dataPanel) {
		this(new TableValues[0],
				dataPanel,
				new String[0],
				"",
				"",
				"",
				null);
	}
	
	public KeyToolsPrinting(TableValues[] tableValues, JPanel dataPanel, String[] headline,
			String nodeName, String logoPath, String mainHeadline) {
		this(tableValues, dataPanel, headline,
				nodeName, logoPath, mainHeadline, null);
	}
	
	public KeyToolsPrinting(TableValues[] tableValues, JPanel dataPanel, String[] headline,
			String nodeName, String logoPath, String mainHeadline, JTextPane textPane) {
		setData(tableValues, dataPanel, headline,
				nodeName, logoPath, mainHeadline, textPane);
	}

	public void setData(TableValues[] tableValues, JPanel dataPanel, String[] headline,
			String nodeName, String logoPath, String mainHeadline, JTextPane textPane) {
		// A null panel becomes an empty JPanel, so print never sees null here.
		if (dataPanel == null) {
			this.dataPanel = new JPanel();
		} else {
			this.dataPanel = dataPanel;
		}
		this.mainHeadline = mainHeadline;
		this.headLine = headline;
		this.nodeName = nodeName;
		this.logoPath = logoPath;
		this.tableValues = tableValues;
		this.textPane = textPane;
		// Each setData starts a fresh flow printer, discarding flowables added before.
		flowPrinter = new J2FlowPrinter();
	}

	public void clear() {
		flowPrinter.clearFlowables();
	}
	
	public void print() {
		J2Printer printer = new J2Printer("XXX-XXX-XXX-XXX");
		// Printing runs on its own thread so the GUI stays responsive.
		printer.setSeparatePrintThread(true);
		JLabel label = new JLabel();
		
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, 
				SimpleDateFormat.SHORT, Translation.getInstance().getActLocale());

		// The label stays empty until a logo is loaded below; it is attached to the header first
		// and filled in afterwards.
		flowPrinter.setRightHeader(label);
		
		flowPrinter.setHeaderStyle(1);
		flowPrinter.setGapBelowHeader(0.02);
		flowPrinter.setCenterHeader("");
		flowPrinter.setLeftHeader(sdf.format(new Date(System.currentTimeMillis())));
		
		if (logoPath != null && logoPath.trim().length() > 0) {
			Image img = flowPrinter.getToolkit().getImage(logoPath);
			MediaTracker mt = new MediaTracker(flowPrinter);
			mt.addImage(img, 0);
			try {
				// Blocks until the image is fully loaded so the icon has its real size when the
				// header is laid out.
				mt.waitForAll();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 
			label.setIcon(new ImageIcon(img)); 
		}
		
		flowPrinter.setFooterFont(new Font("Arial", Font.PLAIN, 6));
		flowPrinter.setLeftFooter(nodeName);
		flowPrinter.setFooterStyle(1);
		flowPrinter.setGapAboveFooter(0.02);
		// These placeholders are replaced by the page number and the page count when printing.
		flowPrinter.setRightFooter("### / @@@");
		flowPrinter.setCenterFooter("");
		
		// Table panels are printed from tableValues rather than from the on-screen panel, so
		// tableValues must be non-null here.
		if (dataPanel instanceof AbstractTablePanel) {
			// print all table with additional headlines (this is not done by table model)
			for (int j = 0;j < tableValues.length;j++) {
				// Headlines are optional per table; a shorter headLine array leaves later tables
				// without one.
				if (headLine.length > j) {
					JTextPane textPaneHeadline = J2TextPrinter.makeHTMLPane(
							createHeadlineHTML(headLine[j], false, true));
					
					flowPrinter.addFlowable(new J2TextPrinter(textPaneHeadline));
				}
				
				// create an additional panel for layouting the wanted attributes of the table
				AbstractTablePanel abstractTablePanel = new AbstractTablePanel();
				
				// A separate panel lays out the table for printing, so the on-screen table's state
				// is left unchanged.
				abstractTablePanel.setTableValues(tableValues[j],
						null, 
						50, 
						true, 
						tableValues[j].getSortingIndex(),
						tableValues[j].getSortingOrder(),  
						tableValues[j].getTableCellRenderer(),
						tableValues[j].getColumnSizes(),
						24,
						true);
				
				JTable jTable = abstractTablePanel.getTable();
				
				J2TablePrinter tablePrinter = new J2TablePrinter();
				
				tablePrinter.setOrientation(PageFormat.LANDSCAPE);
				
				tablePrinter.setAutomaticRecalculation(false);
				
				tablePrinter.setOutsideLines(true);
				
				// The return value is ignored; the call is made to fix each column's width for
				// printing.
				getMinColumnWidth(jTable, tableValues[j]);
				
				tablePrinter.setHorizontalPageRule(0);
				
				tablePrinter.setTable(jTable);
				
				flowPrinter.addFlowable(tablePrinter);
				
				// A page break goes between tables, not after the last one.
				if (j < tableValues.length - 1) {
					flowPrinter.addFlowable(new PageEject());
				}
				
				// The additional panel is added after every table, each time on a new page.
				if (((AbstractTablePanel )dataPanel).hasAdditionalPrintPanel()) {
					
					JPanel panel = ((AbstractTablePanel )dataPanel).getAdditionalPrintPanel();
					
					J2PanelPrinter panelPrinter = new J2PanelPrinter();
					
					panelPrinter.setOrientation(PageFormat.LANDSCAPE);
					
					panelPrinter.setOutsideLines(true);
				
					panelPrinter.setPanel(panel);
					
					panelPrinter.setHorizontalAlignment(0);
					
					panelPrinter.setVerticalAlignment(0);
					
					flowPrinter.addFlowable(new PageEject());
					
					flowPrinter.addFlowable(panelPrinter);
				}

				flowPrinter.setOrientation(PageFormat.LANDSCAPE);
			}
		}
		else if (textPane != null) {
			J2TextPrinter textPrinter = new J2TextPrinter(textPane);
			
			flowPrinter.addFlowable(textPrinter);
		}
		else {
			J2PanelPrinter panelPrinter = new J2PanelPrinter(dataPanel);
			panelPrinter.setWhiteBackground(true);
			
			flowPrinter.addFlowable(panelPrinter);
		}
	
		printer.setLeftMargin(0.25);
		printer.setRightMargin(0.25);
		printer.setTopMargin(0.25);
		printer.setBottomMargin(0.25);
		
		printer.setPrintJobName(mainHeadline);
		printer.showPrintPreviewPageSetupButton(false);
		// Nothing is sent to the printer directly; the user prints from the preview.
		printer.showPrintPreviewDialog(null, flowPrinter);
	}
	
	/**
	* sets the column widths of a JTable to fit their contents and headers
	* @param table the table for which the minimum column width has to be calculated
	* @param tv the TableValues which correspond to table
	*
	*@return the calculated width of the last column
	*/

	protected int getMinColumnWidth(JTable table, TableValues tv) {
		int rowCount = tv.getRowCount();

		FontMetrics fm = table.getToolkit().getFontMetrics(GlobalGuiParameters.DIALOG_FONT);
		
		int totalWidth = 0;
		
		int width = 0;
		int stringWidth = 0;
		
		int[] columnSizes = tv.getColumnSizes();
		
		// Width = widest cell text + 10, then at least header text + 10, then +10 padding when
		// applied. For example, widest text 80 and header 50 gives a width of 90 and a column of
		// 100.
		for (int column = 0;column < table.getColumnModel().getColumnCount();column++) {
			
			width = 0;
			stringWidth = 0;
			for (int i = 0;i < rowCount;i++) {
				Object cellValue = tv.getValueAt(i, column);
				String value = "";

				// Only String and Date cells are measured; other types count as an empty string.
				if (cellValue instanceof java.lang.String) {
					value = (String )cellValue;
				}
				else if (cellValue instanceof java.util.Date) {
					// trying to get a DateRenderer, if present
					TableColumnModel tcm = table.getColumnModel();
					TableCellRenderer tcr = tcm.getColumn(column).getCellRenderer();
					
					if (tcr instanceof DateRenderer) {
						// Dates are measured in the renderer's format so the width matches the
						// printed text.
						value = ((DateRenderer )tcr).if_().format((Date )cellValue);
					}
					else {
						value = cellValue.toString();
					}
				}

				stringWidth = fm.stringWidth(value);
				if (stringWidth > width) {
					width = stringWidth + 10;
				}
			}

			if (tv.getColumnName(column) != null && tv.getColumnName(column).length() > 0) {
				// check also the length of the column header for minimum column value
				stringWidth = fm.stringWidth(tv.getColumnName(column));
				
				if (stringWidth + 10 > width) {
					width = stringWidth + 10;
				}
			}
	
			TableColumn tablecolumn = table.getColumnModel().getColumn(column);
			// A configured size of 0 hides the column: width -10 plus 10 padding gives 0.
			if (columnSizes != null && columnSizes.length > column && columnSizes[column] == 0) {
				width = -10;
				tablecolumn.setWidth(0);
			}
			tablecolumn.setPreferredWidth(width + 10);
			tablecolumn.setMaxWidth(width + 10);
			tablecolumn.setMinWidth(width + 10);
			
			totalWidth += width + 10;
		}
		
		// This returns the width of the last column only, without padding; totalWidth is not
		// returned.
		return width;
	}

	/**
	 * Creates HTML view for a headline.
	 * Additionally, HTML start and end tags can added.
	 * 
	 * @param headline a headline (which doesn't match other definition)
	 * @param centerHeadlines headlines are centered when set to true
	 * @param addInitialTags add HTML begin and end tags
	 * @return HTML view of headline
	 */
	public String createHeadlineHTML(String headline, 
			boolean centerHeadlines,
			boolean addInitialTags) {
		StringBuffer strBuffer = new StringBuffer();
		
		if (addInitialTags) {
			strBuffer.append("<html><head></head><body>");
			strBuffer.append(FONT_FACE);
		}
		
		// The HTML is concatenated without escaping, so < or & in a headline is read as markup.
		if (headline != null && headline.trim().length() > 0) {
			strBuffer.append("<b>");
			strBuffer.append(HEADLINE_FONT_TAG);
			
			if (centerHeadlines) {
				strBuffer.append("<center>");
			}

			strBuffer.append(headline);

			strBuffer.append(FONT_END_TAG);
			strBuffer.append("</b>");
		}

		if (addInitialTags) {
			strBuffer.append(FONT_END_TAG);
			strBuffer.append("</body></html>");
		}
		
		return strBuffer.toString();
	}
	
	/**
	 * Adds a banner HTML text to flow printer.
	 * 
	 * @param headline a headline (which doesn't match other definition)
	 * @param subHeadlines subheadings edit into HTML document
	 * @param centerHeadlines headlines are centered when set to true
	 * @param linesBefore number of empty lines before the headline
	 * @param linesBetween number of empty lines between the subheadlines and the values table
	 * @param values detailed service information as HTML table
	 */
	public void createBanner(String headline, 
			String[] subHeadlines,
			boolean centerHeadlines,
			int linesBefore,
			int linesBetween,
			String[][] values) {
		
		JEditorPane caption = new JEditorPane();

		caption.setContentType("text/html");
		caption.setText(createBannerHTML(headline, 
				subHeadlines, 
				centerHeadlines, 
				linesBefore, 
				linesBetween, 
				values));
		
		flowPrinter.addFlowable(new J2TextPrinter(caption));
		
		flowPrinter.addFlowable(new PageEject());
	}
	
	/**
	 * Creates HTML view for printing a banner.
	 * 
	 * @param headline a headline (which doesn't match other definition)
	 * @param subHeadlines subheadings edit into HTML document
	 * @param centerHeadlines headlines are centered when set to true
	 * @param linesBefore number of empty lines before the headline
	 * @param linesBetween number of empty lines between the subheadlines and the values table
	 * @param values detailed service information as HTML table
	 */
	public String createBannerHTML(String headline, 
			String[] subHeadlines,
			boolean centerHeadlines,
			int linesBefore,
			int linesBetween,
			String[][] values) {
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("<html><head></head><body>");
		strBuffer.append(FONT_FACE);

		// add empty lines before the headline
		for (int i = 0;i < linesBefore;i++) {
			strBuffer.append("<p>&nbsp;</p>");
		}
		
		// create headline
		strBuffer.append(createHeadlineHTML(headline, centerHeadlines, false));

		// create sub headlines
		if (subHeadlines.length > 0) {
			strBuffer.append("<b>");
			strBuffer.append(SUBHEADLINE_FONT_TAG);
			
			if (centerHeadlines) {
				strBuffer.append("<center>");
			}

			for (int i = 0;i < subHeadlines.length;i++) {
				strBuffer.append("<p>");
				strBuffer.append(subHeadlines[i]);
				strBuffer.append("</p>");
			}

			strBuffer.append(FONT_END_TAG);
			strBuffer.append("</b>");
		}

		// add a number of lines to separate the headlines from
		// the service information table
		for (int i = 0;i < linesBetween;i++) {
			strBuffer.append("<p>&nbsp;</p>");
		}

		// add separating line
		strBuffer.append("<hr>");
		
		// create service information table
		if (values != null && values.length > 0) {
			int rowCount = values.length;
			// All rows are assumed to be as wide as row 0.
			int columCount = values[0].length;
			
			strBuffer.append("<table align=\"center\" width=\"100%\">");
			
			String firstWidth = "40%";
			// Integer division: 3 columns give 20%, 7 give 8%; a single column gives 60%, although
			// it uses firstWidth.
			String nextWidth = Integer.toString(60 / columCount) + "%";
			
			for (int i = 0;i < rowCount;i++) {
				strBuffer.append("<tr>");
				for (int j = 0;j < columCount;j++) {
					strBuffer.append("<td width=\"");
					if (j == 0) {
						strBuffer.append(firstWidth + "\">");
					} else {
						strBuffer.append(nextWidth + "\">");
					}
					// add font face to the cell text
					strBuffer.append(FONT_FACE);
					strBuffer.append(values[i][j]);
					strBuffer.append(FONT_END_TAG);
					strBuffer.append("</td>");
				}
				strBuffer.append("</tr>");
			}
			
			strBuffer.append("</table>");
		}

		strBuffer.append(FONT_END_TAG);
		strBuffer.append("</body></html>");
		
		return strBuffer.toString();
	}
	
	/**
	 * Only builds sample data; nothing is printed.
	 */
	public static void main(String[] args) {
		KeyToolsPrinting keyToolsPrinting = new KeyToolsPrinting(new JPanel());
		String headline1 = "Headline 1";
		String[] headlines = new String[5];
		headlines[0] = "Subheadline 1";
		headlines[1] = "Subheadline 2";
		headlines[2] = "Subheadline 3";
		headlines[3] = "Subheadline 4";
		headlines[4] = "Subheadline 5";

		String[][] values = new String[100][4];
		for (int i = 0;i < values.length;i++) {
			for (int j = 0;j < values[0].length;j++) {
				values[i][j] = Integer.toString(i) + " / " + Integer.toString(j);
			}
		}
	}
}
