/*
 * Loads one worksheet of a workbook, from a file or URL, as a table model, and remembers the sheet
 * name so it can be saved and reused. createTableModel opens a progress stream and lets
 * WorkbookFactory build the workbook. It uses the named sheet if that sheet exists. Otherwise it
 * gathers the visible sheets that hold data and picks the selected or first one, or asks through
 * WorksheetSelectionDialog. A sheet chosen in the dialog is stored in sheetName, which writeTo
 * then saves as the sheet attribute.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SimpleTableModel;

import java.awt.Component;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelDataSource extends FileDataSource {

    /**
     * Null means no sheet preference; the field is mutable because a dialog choice is written back
     * into it.
     */
    private String sheetName;

    public ExcelDataSource(File file) {
        this(file, null);
    }

    public ExcelDataSource(final URL url) {
        this(url, null);
    }

    public ExcelDataSource(File file, String sheetName) {
        super(file);
        this.sheetName = sheetName;
    }

    public ExcelDataSource(final URL url, final String sheetName) {
        super(url);
        this.sheetName = sheetName;
    }

    @Override
    public String getType() {
        return "Excel";
    }

    /**
     * Writes the same attributes as FileDataSource.writeTo plus the optional sheet name, which
     * parseDataSource reads back.
     */
    public void writeTo(Element element) {
        Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", getType()));
        if (file != null) {
            dataSource.addAttribute(new Attribute("path", file.getPath()));
            dataSource.addAttribute(new Attribute("absolutePath", file.getAbsolutePath()));
        } else {
            dataSource.addAttribute(new Attribute("url", url.toExternalForm()));
        }
        if (sheetName != null) {
            dataSource.addAttribute(new Attribute("sheet", sheetName));
        }
        element.appendChild(dataSource);
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException {
        BufferedInputStream is = openProgressStream(parentComponent);
        try {
            Workbook workBook = WorkbookFactory.create(is);
            Sheet sheet;
            // A stored name that no longer exists in the workbook falls through to the automatic
            // choice below instead of failing.
            if (sheetName != null && workBook.getSheet(sheetName) != null) {
                sheet = workBook.getSheet(sheetName);
            } else {
                List validSheets = new ArrayList();
                Sheet defaultSheet = null;
                for (int i = 0; i < workBook.getNumberOfSheets(); i++) {
                    if (!workBook.isSheetHidden(i) && !workBook.isSheetVeryHidden(i)) {
                        Sheet currentSheet = workBook.getSheetAt(i);
                        // Example: firstRowNum 0 and lastRowNum 0 give 0, so a sheet spanning one
                        // row index is skipped, while rows 0 to 5 give 5 and the sheet is kept.
                        if (currentSheet.getLastRowNum() - currentSheet.getFirstRowNum() > 0) {
                            // If several valid sheets are selected, the last one in index order
                            // becomes the default.
                            if (currentSheet.isSelected()) {
                                defaultSheet = currentSheet;
                            }
                            validSheets.add(currentSheet);
                        }
                    }
                }

                // With no visible sheet holding data, null is returned rather than an empty model.
                if (validSheets.isEmpty()) {
                    return null;
                }
                // Without a parent component no dialog is shown, so loading without a UI takes the
                // selected sheet or else the first valid one.
                if (validSheets.size() == 1 || parentComponent == null) {
                    if (defaultSheet != null) {
                        sheet = defaultSheet;
                    } else {
                        sheet = (Sheet) validSheets.get(0);
                    }
                } else {
                    Frame parentFrame = JOptionPane.getFrameForComponent(parentComponent);
                    WorksheetSelectionDialog worksheetSelectionDialog = new WorksheetSelectionDialog(this, parentFrame, parentComponent, "Select which worksheet to load:", "Choose worksheet", validSheets.toArray(), defaultSheet);
                    // The dialog is modal, so setVisible blocks until Ok, Cancel or a double-click
                    // hides it; Cancel clears the selection and leaves sheet null.
                    worksheetSelectionDialog.setVisible(true);
                    sheet = worksheetSelectionDialog.getSelectedSheet();
                    if (sheet != null) sheetName = sheet.getSheetName();
                }
            }
            return sheet == null ? null : new SimpleTableModel(new com.daltevex.data.table.ExcelSheetModel(sheet));
        } catch (InvalidFormatException e) {
            // Invalid-format failures are rethrown as IOException to fit the interface's declared
            // exceptions, and the finally block closes the stream on every path.
            throw new IOException("Invalid format" + e);
        } finally {
            is.close();
        }
    }
}
