package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JPanel;

import de.garnetec.keytool.gui.helper.TableValues;

/**
 * What the viewer asks of the provider behind a shown panel: the panel itself, its tables for print
 * and export, and the titles and date range printed above them.
 */
public abstract class AbstractDataProvider {

    /** The panel showing the data. */
    protected JPanel panel;

    /**
     * Builds the tables of this provider.
     *
     * @param print if true, the tables are built for printing
     * @param setDataValues if true, the panel's tables are filled as well
     * @return the tables
     */
    public abstract TableValues[] buildTableValues(boolean print, boolean setDataValues);

    /**
     * Builds the tables written by the export.
     *
     * @param export if true, the tables are built for the export file
     * @param setDataValues if true, the panel's tables are filled as well
     * @return the tables
     */
    public abstract TableValues[] getExportTables(boolean export, boolean setDataValues);

    /** The table shown while there is nothing to show; null when the provider has none. */
    public abstract TableValues getEmptyTableValues();

    public abstract String getTitle();

    public abstract String getExportFileName();

    public abstract String[] getDateRangeLabels();

    public abstract String[] getTitles();

    public abstract String[][] getInfoRows();

    public abstract String[] exportRows(ArrayList dataRows, String sepSign);

    public abstract Hashtable getPrintData();

    public JPanel getPanel() {
        return panel;
    }
}
