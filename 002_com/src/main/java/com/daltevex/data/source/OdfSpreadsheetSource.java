/*
 * Loads one sheet of an OpenDocument spreadsheet into a table model and remembers which sheet was
 * used. A requested sheetName that exists is taken directly. Otherwise the non-empty sheets are
 * collected, and if there are several and a component is given, a WorksheetChooser lets the user
 * pick one, which updates sheetName. writeTo saves the location and the sheet name. Load failures
 * are wrapped in an IOException and rethrown through sneakyThrow0, so a checked exception leaves
 * createTableModel without being declared.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.OdfTableModel;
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

import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

public class OdfSpreadsheetSource extends FileDataSource {
    /**
     * Sheet to load, where null means choose automatically; createTableModel overwrites it with
     * the user's pick, so a later writeTo records that pick.
     */
    private String sheetName;

    public OdfSpreadsheetSource(File file) {
        this(file, null);
    }

    public OdfSpreadsheetSource(URL url) {
        this(url, null);
    }

    public OdfSpreadsheetSource(File file, String sheetName) {
        super(file);
        this.sheetName = sheetName;
    }

    public OdfSpreadsheetSource(URL url, String sheetName) {
        super(url);
        this.sheetName = sheetName;
    }

    @Override
    public String getType() {
        return "ODFSpreadsheet";
    }

    @Override
    public void writeTo(Element parentElement) {
        Element dataSourceElement = new Element("DataSource");
        dataSourceElement.addAttribute(new Attribute("type", getType()));
        // A file source stores both its path and its absolute path; a source without a file is
        // written by its url, which then has to be set.
        if (file != null) {
            dataSourceElement.addAttribute(new Attribute("path", file.getPath()));
            dataSourceElement.addAttribute(new Attribute("absolutePath", file.getAbsolutePath()));
        } else {
            dataSourceElement.addAttribute(new Attribute("url", url.toExternalForm()));
        }

        // The sheet attribute is left out while no sheet is named.
        if (sheetName != null) {
            dataSourceElement.addAttribute(new Attribute("sheet", sheetName));
        }

        (parentElement).appendChild(dataSourceElement);
    }

    @Override
    public TableModel createTableModel(Component component) {
        try {
            BufferedInputStream stream = openProgressStream(component);
            try {
                OdfSpreadsheetDocument spreadsheetDocument = OdfSpreadsheetDocument.loadDocument(stream);
                for (OdfTable table : spreadsheetDocument.getTableList()) {
                    System.err.println(table.getTableName());
                }
                OdfTable sheet;
                // A named sheet that is not in the document falls back to the automatic choice
                // instead of failing.
                if (sheetName != null && spreadsheetDocument.getTableByName(sheetName) != null) {
                    sheet = spreadsheetDocument.getTableByName(sheetName);
                } else {
                    OdfTable theSheet = null;
                    List<OdfTable> list = new ArrayList<>();
                    for (OdfTable table : spreadsheetDocument.getTableList()) {
                        // Sheets with no rows are never offered, and theSheet is the first
                        // non-empty sheet, which the dialog preselects.
                        if (table.getRowCount() > 0) {
                            if (theSheet == null) {
                                theSheet = table;
                            }
                            list.add(table);
                        }
                    }

                    if (list.isEmpty())
                        return null;

                    // Example: three non-empty sheets and a component open the chooser, while one
                    // non-empty sheet or no component takes theSheet without a dialog. If the user
                    // cancels, selectedSheet is null, null is returned, and sheetName keeps its
                    // old value.
                    if (list.size() != 1 && component != null) {
                        Frame frame = JOptionPane.getFrameForComponent(component);
                        WorksheetChooser worksheetChooser = new WorksheetChooser(this, frame, component, "Select which worksheet to load:", "Choose worksheet", list.toArray(), theSheet);
                        worksheetChooser.setVisible(true);
                        OdfTable selectedSheet = worksheetChooser.getSelectedTable();
                        if (selectedSheet != null) {
                            sheetName = selectedSheet.getTableName();
                        }
                        sheet = selectedSheet;
                    } else if (theSheet != null) {
                        sheet = theSheet;
                    } else {
                        sheet = list.get(0);
                    }
                }

                if (sheet != null) {
                    return new SimpleTableModel(new OdfTableModel(sheet));
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any error while loading or choosing becomes an IOException whose message ends
                // with the original exception's text.
                throw new IOException("Invalid format" + e);
            } finally {
                // The stream is closed on every path, including the early null returns.
                stream.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow0(t);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so t is thrown unchanged; callers receive the
     * original throwable, neither wrapped nor declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow0(Throwable t) throws T {
        throw (T) t;
    }

}
