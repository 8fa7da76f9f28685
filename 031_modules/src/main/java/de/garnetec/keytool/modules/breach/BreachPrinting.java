/*
 * Assembles a print job from HTML sections and text panes and shows it in a print preview dialog.
 * Every constructor calls configure, which stores the footer text, logo path, job name and up to
 * two text panes and creates a fresh J2FlowPrinter. addHtmlSection renders buildHtml output in an
 * editor pane and queues it followed by a page break, and addTextPane collects further panes.
 * showPrintPreview then sets headers and footers, appends the panes and opens the preview, so
 * sections and panes must be added before it runs.
 */
package de.garnetec.keytool.modules.breach;

import com.pridarel.j2printerworks.J2FlowPrinter;
import com.pridarel.j2printerworks.J2PanelPrinter;
import com.pridarel.j2printerworks.J2Printer;
import com.pridarel.j2printerworks.J2TextPrinter;
import com.pridarel.j2printerworks.PageEject;

import de.garnetec.keytool.gui.printing.KeyToolsPrinting;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class BreachPrinting implements Serializable{
	
	private static final long serialVersionUID = -1791138317482285334L;

	/**
	 * Wrapped around the whole body and again around each table cell, each time closed by
	 * fontEndTag.
	 */
	private final static String fontFaceTag = "<font face=\"Arial, Tahoma, Times New Roman\">";
	
	private final static String headlineFontTag = "<font size=+2>";

	private final static String subHeadlineFontTag = "<font size=+1>";

	private final static String fontEndTag = "</font>";
	 
	/**
	 * Collects every flowable of the job. configure replaces it and clear empties it.
	 */
	private J2FlowPrinter flowPrinter;
	
	private String logoPath = "";
	
	private String mainHeadline = "";
	
	private String nodeName = "";
			
	private JTextPane textPane = null;
	
	private JTextPane textPane2 = null;
	
	/**
	 * Konstructor.
	 */
	public BreachPrinting() {
		this(new String[] {}, "", "", "", null, null);
	}

	/**
	 * Konstructor.
	 */
	public BreachPrinting(String[] headline, String nodeName, String logoPath,
			String mainHeadline) {
		this(headline, nodeName, logoPath, mainHeadline, null, null);
	}

	/**
	 * Konstructor.
	 */
	public BreachPrinting(String[] headline, String nodeName, String logoPath,
			String mainHeadline, JTextPane textPane, JTextPane textPane2) {
		configure(headline, nodeName, logoPath, mainHeadline, textPane, textPane2);
	}
	
	/**
	 * Sample data: a 100 by 4 table whose cells hold the row and column, so values[2][3] is "2 /
	 * 3".
	 */
	public static void main(String[] args) {
		new KeyToolsPrinting(new JPanel());
		
//		Table data
		String headline1 = "Headline 1";
		String[] headlines = { "Subheadline 1", "Subheadline 2", "Subheadline 3", "Subheadline 4", "Subheadline 5"};
		String[][] values = new String[100][4];
		for (int i=0; i<values.length; i++){
			for (int j=0; j<values[0].length; j++){
				values[i][j] = Integer.toString(i) + " / " + Integer.toString(j);
			}
		}
	}
	
	public void clear(){
		flowPrinter.clearFlowables();
	}
	
	/**
	 * Each section ends with a PageEject, so the next section or pane starts on a new page.
	 */
	public void addHtmlSection(String headline, String[] subHeadlines, boolean centerHeadlines, int linesBefore, int linesBetween, String[][] values){
		JEditorPane caption = new JEditorPane();
		caption.setContentType("text/html");
	    caption.setText(buildHtml(headline, subHeadlines, centerHeadlines, linesBefore, linesBetween, values));
		flowPrinter.addFlowable(new J2TextPrinter(caption));
		flowPrinter.addFlowable(new PageEject());
	}
	
	
	/**
	 * subHeadlines must not be null; an empty array skips the subheadline block. values may be
	 * null or empty, which leaves out the table.
	 */
	public String buildHtml(String headline, String[] subHeadlines, boolean centerHeadlines, int linesBefore, int linesBetween, String[][] values){

		StringBuffer strBuffer = new StringBuffer();
		
//		Creates html header.
		strBuffer.append("<html><head></head><body>");
		strBuffer.append(BreachPrinting.fontFaceTag);
		
//		Adds linesBefore lines before.
		for (int i = 0; i < linesBefore; i++) {
			strBuffer.append("<p>&nbsp;</p>");
		}
		
//		Headline
		strBuffer.append(buildHeadlineHtml(headline, centerHeadlines, false));
		
//		Subheadlines
		if (0 < subHeadlines.length) {
			strBuffer.append("<b>");
			strBuffer.append(BreachPrinting.subHeadlineFontTag);
			if (centerHeadlines) strBuffer.append("<center>");
			for (int i = 0; i < subHeadlines.length; i++) {
				strBuffer.append("<p>");
				strBuffer.append(subHeadlines[i]);
				strBuffer.append("</p>");
			}
			strBuffer.append(BreachPrinting.fontEndTag);
			strBuffer.append("</b>");
		}

//		Adds linesBetween lines between.
		for (int i = 0; i < linesBetween; i++) {
			strBuffer.append("<p>&nbsp;</p>");
		}		
		strBuffer.append("<hr>");

//		Creates the table
		if (null != values && 0 < values.length){
			int rowCount = values.length;

			// The column count comes from the first row, so every row needs at least that many
			// entries. A first row of length zero makes 60 / columCount divide by zero.
			int columCount = values[0].length;
			strBuffer.append("<table align=\"center\" width=\"100%\">");
			String firstWidth = "40%";
			// The first column takes 40% and the rest share 60%. With 4 columns, each of columns 1
			// to 3 gets 60 / 4 = 15, written "15%". Integer division drops any remainder, so 7
			// columns give "8%".
			String nextWidth = Integer.toString(60 / columCount) + "%";
//			Rows
			for (int i=0; i<rowCount; i++){
				strBuffer.append("<tr>");
//				Values
				for (int j=0; j<columCount; j++){
					strBuffer.append("<td width=\"");
					if (0 == j)
						strBuffer.append(firstWidth + "\">");
					else
						strBuffer.append(nextWidth + "\">"); 
					strBuffer.append(BreachPrinting.fontFaceTag);
					strBuffer.append(values[i][j]);
					strBuffer.append(BreachPrinting.fontEndTag);
					strBuffer.append("</td>");
				}
				strBuffer.append("</tr>");
			}
			strBuffer.append("</table>");
		}
		
		strBuffer.append(BreachPrinting.fontEndTag);
		strBuffer.append("</body></html>");
		
		return strBuffer.toString();
	}
	
	/**
	 * For a null or blank headline this returns an empty string, or only the html and font wrapper
	 * when addInitialTags is true. buildHtml passes false because it has already opened the
	 * document.
	 */
	public String buildHeadlineHtml(String headline, boolean centerHeadline, boolean addInitialTags){

		StringBuffer strBuffer = new StringBuffer();
		
//		Creates html header.
		if (addInitialTags){
			strBuffer.append("<html><head></head><body>");
			strBuffer.append(BreachPrinting.fontFaceTag);
		}	
		
//		Headline
		if (null != headline && 0 < headline.trim().length()){
			strBuffer.append("<b>");
			strBuffer.append(BreachPrinting.headlineFontTag);
			if (centerHeadline) strBuffer.append("<center>");
			strBuffer.append(headline);
			strBuffer.append(BreachPrinting.fontEndTag);
			strBuffer.append("</b>");
		}

		if (addInitialTags){
			strBuffer.append(BreachPrinting.fontEndTag);
			strBuffer.append("</body></html>");
		}
		return strBuffer.toString();
	}
	

	
	public void showPrintPreview(){
		J2Printer printer = new J2Printer("XXX-XXX-XXX-XXX");
		printer.setSeparatePrintThread(true);

//		Adds date
		JLabel label = new JLabel();
		// The left header gets the moment the preview opens, as a medium date and short time in
		// the locale from Translation.
		DateFormat sdf =
			SimpleDateFormat.getDateTimeInstance(
				DateFormat.MEDIUM,
				DateFormat.SHORT,
				Translation.getInstance().getActLocale());
		// The label goes into the right header even without a logo; it only gets an icon when
		// logoPath is non-blank.
		flowPrinter.setRightHeader(label);

		flowPrinter.setHeaderStyle(1);
		flowPrinter.setGapBelowHeader(0.02); 
		flowPrinter.setCenterHeader(""); //$NON-NLS-1$
		flowPrinter.setLeftHeader(sdf.format(new Date(System.currentTimeMillis())));

//		Adds logo
		if (null != logoPath && 0 < logoPath.trim().length()){
			Image img = flowPrinter.getToolkit().getImage(logoPath);
			MediaTracker mt = new MediaTracker(flowPrinter);
			mt.addImage(img, 0);
			try {
				// Blocks until the logo is loaded so the icon has its size when the header is laid
				// out. If interrupted, the stack trace is printed and the possibly incomplete
				// image is still used.
				mt.waitForAll();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			label.setIcon(new ImageIcon(img));
		}

		flowPrinter.setFooterFont(
			new Font("Arial", Font.PLAIN, 6)); // Specify Font //$NON-NLS-1$
		flowPrinter.setLeftFooter(nodeName);
		flowPrinter.setFooterStyle(1);
		flowPrinter.setGapAboveFooter(0.02); // Specify gap above the footer
		flowPrinter.setRightFooter("### / @@@"); //$NON-NLS-1$
		flowPrinter.setCenterFooter(""); //$NON-NLS-1$

		
		
//		Appends the text pane
		if (0 == textPanes.size()){
			if (null != textPane){
				J2TextPrinter textPrinter = new J2TextPrinter(textPane);
				flowPrinter.addFlowable(textPrinter);
			}else{
//				Adds dummy for setting white background in the Dialog
				J2PanelPrinter panelPrinter = new J2PanelPrinter(new JPanel());
//				Sets white background.
				panelPrinter.setWhiteBackground(true);
				
				flowPrinter.addFlowable(panelPrinter);
			}		
			if (null != textPane2){
				J2TextPrinter textPrinter = new J2TextPrinter(textPane2);
				// textPane2 always starts on a new page after the first pane or the blank panel.
				flowPrinter.addFlowable(new PageEject());
				flowPrinter.addFlowable(textPrinter);
			}
		}else{
			for (int i=0; i<textPanes.size(); i++){
				J2TextPrinter textPrinter = new J2TextPrinter((JTextPane)textPanes.get(i));			
				if (0 != i)
					flowPrinter.addFlowable(new PageEject());
				flowPrinter.addFlowable(textPrinter);
			}
		}
		
		printer.setLeftMargin(.25); // Specify Left Margin
		printer.setRightMargin(.25); // Specify Right Margin
		printer.setTopMargin(.25); // Specify Top Margin
		printer.setBottomMargin(.25); // Specify Bottom Margin
		printer.setPrintJobName(mainHeadline); // Specify Job Name

		printer.showPrintPreviewPageSetupButton(false);

		// Flowables are appended on each call, so calling this again without clear adds the panes
		// a second time.
		printer.showPrintPreviewDialog(
			null, // Parent Component
			flowPrinter); // Printable Object
	}
	
	public void configure(
		String[] headline,
		String nodeName,
		String logoPath,
		String mainHeadline,
		JTextPane textPane,
		JTextPane textPane2) {
		
		this.mainHeadline = mainHeadline;
		
		this.nodeName = nodeName;
		
		this.logoPath = logoPath;

		this.textPane = textPane;
		
		this.textPane2 = textPane2;

		// A new J2FlowPrinter drops any flowables added earlier, while the textPanes list is kept.
		flowPrinter = new J2FlowPrinter();
	}
	
	ArrayList textPanes = new ArrayList();
	/**
	 * Only the pane is kept. Panes print in the order added, each on its own page.
	 */
	public void addTextPane(JTextPane textPane, String textPaneHead) {
		textPanes.add(textPane);
	}

}
