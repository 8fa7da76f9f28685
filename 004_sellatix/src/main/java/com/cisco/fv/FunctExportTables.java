package com.cisco.fv;

import sellatix.cms.ui.AbstractViewController;
import sellatix.cms.ui.ExternalExportHandler;
import sellatix.cms.ui.helper.ViewHelper;
import sellatix.util.KDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.ExportTableDialog;
import sellatix.util.view.fv.ViewPrintingHelper;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTable;

/**
 * Create a image of all the Tables
 */
public class FunctExportTables extends ExternalExportHandler {
	/**
	 * One subtitle per table, taken from each table's name; kept in step with the table array by
	 * setTable.
	 */
	private String subTitleStrings[];
	private String title;
	private ViewPrintingHelper printGraph;

	/**
	 * @param viewController -
	 *            Abstract view controller
	 * @param printGraph -
	 *            helper used to export the view as bitmap
	 */
	public FunctExportTables(AbstractViewController viewController, ViewPrintingHelper printGraph) {
		super(viewController, null, null);
		this.printGraph = printGraph;
	}

	/**
	 * Method from abstract interface to export data
	 * 
	 * @param eid -
	 *            Export Dialog aginst to implement ExportTableDialog
	 */
	@Override
	protected void exportAccepted(ExportTableDialog eid) {
		// The current date is appended to the title, so each export carries its own timestamp in
		// the heading.
		fvExportView(eid.getExportTypeSelection(), table, title + (new Date()), subTitleStrings);
	}

	/**
	 * Exports the data.
	 * 
	 * @param format
	 *            int, representing the export format
	 * @param table
	 *            the table from which to export the data.
	 */
	public void fvExportView(int format, JTable table[], String title, String[] subTitle) {
		// Each table needs exactly one subtitle; on a size mismatch nothing is exported and only a
		// debug line is written.
		if (table.length != subTitle.length) {
			if (db.on())
				db.println("error in fvExportView: table and subTitle have different size");
			return;
		}
		try {
			String multiExportTableFileName = ViewHelper.instance(avc.getUiToolkit()).multiExportTables(format, true,
					null, title, subTitle, table);
			// The bitmap links are appended only for format 0 and only when the export produced a
			// file name.
			if (multiExportTableFileName != null && format == 0) {
				// Tables exported, now append the bitmap of the view
				int nameStart = Math.max(multiExportTableFileName.lastIndexOf('/'),
						multiExportTableFileName.lastIndexOf(File.separatorChar));
				int extStart = multiExportTableFileName.lastIndexOf('.');
				String outputFileName = extStart > nameStart ? multiExportTableFileName.substring(0, extStart)
						: multiExportTableFileName;
				List<String> fN_list = printGraph.exportToBitmap(new File(outputFileName));
				// Opened in append mode so the image markup goes after the tables already written;
				// addLink closes this writer.
				FileWriter fw1 = new FileWriter(multiExportTableFileName, true);
				addLink(fN_list, fw1);
			}
		} catch (PrinterException e) {
			SellatixDialog.errorDialog(null, e, "Network Functional View Export File Error");
			KDebug.printStackTrace(e);
		} catch (java.io.IOException e) {
			SellatixDialog.errorDialog(null, e, "Network Functional View Export File Error");
			KDebug.printStackTrace(e);
		} catch (Exception e) {
			SellatixDialog.errorDialog(null, e, "Network Functional View Export File Error");
			KDebug.printStackTrace(e);
		}
	}

	/**
	 * Add the link from Table to the NFV
	 * 
	 * @param fileName_list
	 * @param fw1
	 */
	private void addLink(List<String> fileName_list, FileWriter fw1) {
		// Each image becomes a centred link whose thumbnail is shown at half width and height.
		try {
			for (String fileNameTemp : fileName_list) {
				String fileName = fileNameTemp;
				// A name with no extension gets ".png"; any name that already has a dot is used as
				// it is.
				if (!fileName.endsWith(".jpg") && fileName.lastIndexOf(".") < 0) {
					fileName = fileName + ".png";
				}

				fw1.write("<div style=\"text-align: center;\">");
				fw1.flush();
				fw1.write("<a href=\"" + fileName + "\">");
				fw1.flush();
				fw1.write("<img style=\"border: 0px solid ; width: 50%; height: 50%;\" alt=\"Network Image\"");
				fw1.write("src=\"" + fileName + "\"></a>");
				fw1.write("<BR>");
				fw1.flush();
				fw1.write("</div>");
				fw1.flush();
			}
		} catch (IOException e) {
			SellatixDialog.errorDialog(null, e, "Network Functional View BitMap Error");
			KDebug.printStackTrace(e);
		} finally {
			try {
				// Closed in finally so the writer is released even when a write fails part way.
				fw1.close();
			} catch (IOException e) {
				SellatixDialog.errorDialog(null, e, "Network Functional View BitMap Error");
				KDebug.printStackTrace(e);
			}
		}
	}

	@Override
	public void setTable(JTable[] table) {
		this.table = table;

		// Rebuilt on every call so the subtitle count always matches the new table count.
		subTitleStrings = new String[table.length];
		for (int i = 0; i < table.length; i++) {
			subTitleStrings[i] = table[i].getName();
		}
	}

	/**
	 * Return the title
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
