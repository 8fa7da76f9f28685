/*
 * A panel that draws one slice button per key of the dialog's holoMap in a grid sized by the
 * dialog's mode and passes selection calls and queries to the owning HoLoSliceDialog, which holds
 * all selection state. The constructor copies the map's keys into pathStateInfos in iteration
 * order before building the grid, so the map must already be filled. Protected methods let
 * subclasses change the slices, grid and title.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IPathStateInfo;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.util.SDebug;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The HO slice pane constructs slices and manages them.
 */

public class HoSlicePane extends JPanel {

    protected HoLoSliceDialog parent          = null;

    /**
     * Holds the holoMap keys in map order, one grid cell each.
     */
    protected IPathStateInfo[]      pathStateInfos = null;

    protected Map                   holoMap        = null;

    protected int                   stsStart       = 1;

    protected static final SDebug   db             = new SDebug("HoSlicePane");

    /** Creates a new instance of HoSlicePane */
    public HoSlicePane(HoLoSliceDialog parent, Map holoMap) {
        this.parent = parent;
        this.holoMap = holoMap;
        init();
        initContentPane();
    }

    protected void initContentPane() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        setBorder(BorderFactory.createTitledBorder(getTitleForBorder()));

        JComponent pane = createSlicePane();
        this.add(pane);
    }

    /**
     * A null map gives an empty array, so createSlicePane adds no slices.
     */
    private void init() {
        if (holoMap == null) {
            if (db.on()) {
                db.println("No HoLo available");
            }
            pathStateInfos = new IPathStateInfo[0];
            return;
        }

        IPathStateInfo tempSTS = null;
        int size = holoMap.size();

        int index = 0;
        pathStateInfos = new IPathStateInfo[size];

        for (Iterator iter = holoMap.keySet().iterator(); iter.hasNext();) {
            tempSTS = (IPathStateInfo) iter.next();
            if (tempSTS == null) { // skip null keys
                continue;
            }

            pathStateInfos[index] = tempSTS;
            if (db.on()) {
                db.println("IHoLoNum: " + index + ":::" + pathStateInfos[index].getHoNum());
            }
            index++; // to count the pathStateInfos
        }
    }

    /**
     * Rows times columns matches each mode's slice count (12, 16, 48, 64, 192), with STM-4 sharing
     * the 4 by 3 grid. GridLayout with nonzero rows derives the column count from the number of
     * slices, so four STM-4 slices in four rows fill one column.
     */
    protected JComponent createSlicePane() {
        int rows = 0;
        int cols = 0;
        boolean setPreferredSize = false;

        JPanel pane = null;
        switch (parent.getMode()) {
        case HoLoSliceDialog.MODE_STM_4:
        case HoLoSliceDialog.MODE_STS_12:
            rows = 4;
            cols = 3;
            pane = new JPanel(new GridLayout(rows, cols, 3, 3));
            break;
        case HoLoSliceDialog.MODE_STM_16:
            rows = 8;
            cols = 2;
            pane = new JPanel(new GridLayout(rows, cols, 3, 3));
            break;
        case HoLoSliceDialog.MODE_STS_48:
            rows = 8;
            cols = 6;
            pane = new JPanel(new GridLayout(rows, cols, 3, 3));
            break;
        case HoLoSliceDialog.MODE_STM_64:
            rows = 8;
            cols = 8;
            pane = new JPanel(new GridLayout(rows, cols, 3, 3));
            break;
        case HoLoSliceDialog.MODE_STS_192:
            rows = 16;
            cols = 12;
            setPreferredSize = true;
            pane = new JPanel(new GridLayout(rows, cols, 3, 3));
            break;
        default:
            break;
        }

        // An empty pane is returned to initContentPane when the mode is -1.
        if (pane == null) {
            if (db.on()) {
                db.println("Invalid mode: " + parent.getMode());
            }
            // An unknown mode gives an empty panel with no scroll pane.
            return new JPanel();
        }

        for (int index = 0; index < pathStateInfos.length; index++) {
            // Every slice starts with state 1 and the flag set to true.
            pane.add(createSlice(pathStateInfos[index], 1, true));
        }

        JScrollPane scrollPane = null;
        scrollPane = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(null);
        // Only the 192-slice grid gets a fixed 460 by 320 viewport, so the scroll bars appear for
        // it.
        if (setPreferredSize) {
            scrollPane.setPreferredSize(new Dimension(460, 320));
        }
        return scrollPane;
    }

    protected HoLoSlice createSlice(IPathStateInfo pathStateInfo, int state, boolean b) {
        return new HoLoSlice(this, pathStateInfo, state, b);
    }

    public void setSelectedSlice(HoLoSlice slice, boolean updateLoMap) {
        // Selection state lives in the dialog; this pane keeps none.
        parent.setSelectedSlice(slice, updateLoMap);
    }

    public HoLoSlice getSelectedSlice() {
        return parent.getSelectedHoSlice();
    }

    public HoLoSlice getSelectedHoSlice() {
        return getSelectedSlice();
    }

    public LinkedList getSelectedSliceList(HoLoSlice slice) {
        return parent.getSelectedSliceList(slice);
    }

    /*
     * CONVENIENCE DELEGATION
     */
    public CircuitCreatInfo getCircuitInfo() {
        return parent.getCircuitInfo();
    }

    public boolean hasLo() {
        return parent.hasLo();
    }

    protected String getTitleForBorder() {
        return (parent.isSonet() ? "STS" : "VC4");
    }

}
