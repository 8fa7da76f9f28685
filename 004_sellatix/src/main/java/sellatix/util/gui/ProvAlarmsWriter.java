/*
 * Saves alarm data to a text file from one of two sources chosen by the constructor. A
 * ProvAlarmsTableModel column is written as a header line, then one tab-separated name and
 * duration line per alarm; an ArrayList is written element by element through toString. writeFile
 * writes through writeText, calls closeFile in its finally block, and returns false when any
 * exception occurs.
 */
package sellatix.util.gui;

import sellatix.cms.ui.provalarms.ProvAlarmsTableModel;
import sellatix.util.DebugManager;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.table.TableModel;

/**
 * Alarms file saver
 */

public class ProvAlarmsWriter {

    protected FileWriter aFileWriter;
    protected TableModel aTableModel;
    protected ArrayList provList;
    protected int offset;
    /**
     * Set by the constructor used: true selects the table path, false the list path.
     */
    boolean usesTable;

    protected void writeText(String text)
            throws Exception {
        try {
            aFileWriter.write(text);
            aFileWriter.flush();
        } catch (IOException ex) {
            DebugManager.printStackTrace(ex);
            throw ex;
        }
    }

    protected void closeFile() {
        try {
            if (aFileWriter != null) aFileWriter.close();
        } catch (IOException ex) {
            DebugManager.printStackTrace(ex);
        }
    }

    public boolean writeFile(String path) {
        boolean retVal = true;
        Integer duration;
        String row;
        String alarmName;
        try {
            aFileWriter = new FileWriter(path);
            if (usesTable) {
                // write out the column header
                writeText(aTableModel.getColumnName(offset) + "\n");
                // write out rows of alarm names and timing values 
                for (int i = 0; i < ((ProvAlarmsTableModel) aTableModel).getNumAlarms(); ++i) {
                    // alarm name
                    alarmName = (String) ((ProvAlarmsTableModel) aTableModel).rawGetValueAt(i, 0);
                    // timing value
                    duration = (Integer) ((ProvAlarmsTableModel) aTableModel).rawGetValueAt(i, offset);
                    // write name and duration
                    writeText(alarmName + "\t" + duration.intValue() + "\n");
                }
            } else if (provList != null) {
                for (int i = 0; i < provList.size(); ++i) {
                    // write out the array list
                    row = provList.get(i).toString();
                    // No separator is added between list rows, so each element's toString has to
                    // carry its own line end if separate lines are wanted.
                    writeText(row);
                }
            }
        } catch (Exception ex) {
            DebugManager.printStackTrace(ex);
            return false;
        } finally {
            closeFile();
        }
        return retVal;
    }

    public ProvAlarmsWriter(TableModel aTableModel, int offset) {
        this.aTableModel = aTableModel;
        this.provList = null;
        this.offset = offset;
        this.usesTable = true;
    }

    public ProvAlarmsWriter(ArrayList list) {
        this.aTableModel = null;
        this.provList = list;
        this.usesTable = false;
    }
}
