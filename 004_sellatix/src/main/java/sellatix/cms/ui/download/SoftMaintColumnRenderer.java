/*
 * Renders and sorts the six columns of the software-maintenance node table, where every cell value
 * is a NodeVersionInfo. createTableRenderers builds one renderer per column through
 * createColumnRenderer, which fixes each header, width and alignment and marks every column
 * sortable. For each cell, getTableCellRendererComponent writes that column's text into one label
 * owned by the renderer and returns it. compareColumn orders two rows by the same column's raw
 * string value.
 */
package sellatix.cms.ui.download;

import sellatix.cms.model.Feature;
import sellatix.cms.ui.NodeVersionInfo;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * SoftMaintColumnRenderer
 */

public class SoftMaintColumnRenderer extends AbstractColumnRenderer {

    //columns in the table of nodes
    private static final int COLUMN_COUNT           = 6;
    /**
     * Column indexes; createTableRenderers builds the renderers in this order, 0 through 5, so a
     * cell's col selects its field.
     */
    private static final int NODE                   = 0;
    private static final int NODE_TYPE              = 1;
    private static final int NODE_ALARM_SEVERITY    = 2;
    private static final int WORKING_VERSION        = 3;
    private static final int PROTECT_VERSION        = 4; 
    private static final int DOWNLOAD_STATUS	    = 5;


    /**
     * One label per renderer is reused for every cell; its text is overwritten on each call, so
     * the returned component must not be kept.
     */
    private JLabel label = new JLabel();

    public SoftMaintColumnRenderer (String header, int width, boolean sortable, int alignment) {
        super(header, width, sortable, alignment);

        label.setToolTipText("double click to go to the Node's view");
    }

    /**
     * get the renderer table cell component
     * @param JTable table - the parent table
     * @param Object object - the value for the specific cell
     * @param boolean selected - isSelected value
     * @param int row
     * @param int col
     */

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        // Each cell's text starts with a space as padding before the value.
        String str = " ";
        JLabel label = this.label;
        NodeVersionInfo info = (NodeVersionInfo) value;

        switch (col) {
        case(NODE):
            // If reading the node name fails, the cell shows only the padding space.
            try { str += info.getNodeModel().getName(); } catch ( Exception ex ) {};
            break;
        case(NODE_TYPE):
            // The type gets "-" plus the package type when the node has package split and the type
            // is "15454" or "15454SDH", for example " 15454-" plus that type. If the text contains
            // "M6" or "M2", it is replaced by "15454-" plus the raw type, dropping the space and
            // any suffix: "M6" becomes "15454-M6".
            str += (info.getNeType());

            // If the package prefix is required
            if (Feature.provides(info.getNodeModel(), Feature.PACKAGE_SPLIT) && 
                    (info.getNeType().equals("15454") || info.getNeType().equals("15454SDH")) )
                str += "-" + info.getNodeModel().getPackageTypeStr();

            // M6 and M2 types are shown with a "15454-" prefix
            if (str.contains("M6") || str.contains("M2")) str = "15454-" + info.getNeType();
            break;
        case(NODE_ALARM_SEVERITY):
            str += (info.getAlarmSeverityString());
            break;
        case(WORKING_VERSION):
            str += (info.getWorkingVersion());
            break;
        case(PROTECT_VERSION):
            str += (info.getProtectVersion());
            break;
        case(DOWNLOAD_STATUS):
            str += (info.getStatusString());
            break;
        default:
            break;
        }
        this.label.setText(str);

        return label;
    }

    /**
     * compares two entries in the dataSource
     * @param Object obj1 - first object, obj2 - the second object, col - which column is sorted.
     */

    public int compareColumn (Object obj1, Object obj2, int col) {
        // Sorting compares raw strings lexicographically, without the padding or suffixes shown in
        // cells; version strings therefore sort by character, so "10" comes before "9".
        NodeVersionInfo a = (NodeVersionInfo) obj1;
        NodeVersionInfo b = (NodeVersionInfo) obj2;

        switch (col) {
        case(NODE):
            // Sorts by getNodeName, while the cell shows the node model's name.
            return a.getNodeName().compareTo(b.getNodeName());
        case(NODE_TYPE):
            return a.getNeType().compareTo(b.getNeType());
        case(NODE_ALARM_SEVERITY):
            return a.getAlarmSeverityString().compareTo(b.getAlarmSeverityString());
        case(WORKING_VERSION):
            return a.getWorkingVersion().compareTo(b.getWorkingVersion());
        case(PROTECT_VERSION):
            return a.getProtectVersion().compareTo(b.getProtectVersion());
        case(DOWNLOAD_STATUS):
            return a.getStatusString().compareTo(b.getStatusString());
        // Unknown columns report every pair as equal, leaving their order unchanged.
        default:
            return 0;
        }
    }

    /**
     * creates the columns
     */
    static ColumnRenderer[] createTableRenderers() {
        // The array length is COLUMN_COUNT, so it holds one renderer for each index 0 through 5.
        ColumnRenderer[] colRend = new ColumnRenderer[COLUMN_COUNT];

        for (int i = 0; i < colRend.length; i++) {
            colRend[i] = createColumnRenderer(i);
        }
        return colRend;
    }

    /**
     * creates the column renderer component
     */
    public static ColumnRenderer createColumnRenderer(int column) {
        String header;
        int width;
        int alignment;
        boolean sortable;

        // All columns, including the default case, are sortable.
        sortable = true;

        switch (column) {
        case NODE:
            header = "Node";
            width = 140;
            alignment = SwingConstants.LEFT;
            break;
        case NODE_TYPE:
            header = "Type";
            width = 70;
            alignment = SwingConstants.LEFT;
            break;
        case NODE_ALARM_SEVERITY:
            header = "Node Status";
            width = 100;
            alignment = SwingConstants.LEFT;
            break;
        case WORKING_VERSION:
            header = "Working Version";
            width = 160;
            alignment = SwingConstants.LEFT;
            break;
        case PROTECT_VERSION:
            header = "Protect Version";
            width = 160;
            alignment = SwingConstants.LEFT;
            break;
        case DOWNLOAD_STATUS:
            header = "Download Status";
            width = 160;
            alignment = SwingConstants.LEFT;
            break;
        // An out-of-range index still yields a narrow renderer headed "???" rather than failing.
        default:
            header = "???";
            width = 20;
            alignment = SwingConstants.LEFT;
            break;
        }


        return new SoftMaintColumnRenderer(header, width, sortable, alignment);
    }
}
