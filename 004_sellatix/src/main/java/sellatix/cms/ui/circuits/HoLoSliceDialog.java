/*
 * A modal dialog that lets the user pick the member slices of a circuit being created and counts
 * them against the forward member count from the circuit info. The constructor reads the protocol,
 * derives a mode from the module's equipment type, slot and cross-connect cards, groups the given
 * path state infos into holoMap by HO number, and only then builds the panes, which read holoMap
 * and mode. HoSlicePane and LoSlicePane report clicks back through setSelectedSlice, which keeps
 * sliceMap and memberSel in step and enables OK only when memberSel equals memberReq. OK flattens
 * sliceMap into holoNums; Cancel leaves it null.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPathStateInfo;
import sellatix.cms.model.PathStateInfo;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;
import sellatix.util.SdhAu4HoNum;
import sellatix.util.SonetHoNum;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Dialog to select HO or LO slice(s) as members of a circuit.
 */
public class HoLoSliceDialog extends UDialog implements ActionListener {

    /**
     * Each mode value is also the number of HO slices on the line: populateHoSlices walks HO
     * numbers 1 through mode, so a new mode constant must equal its slice count.
     */
    public static final int         MODE_STS_12           = 12;   // 12 STSs

    public static final int         MODE_STS_48           = 48;   // 48 STSs

    public static final int         MODE_STS_192          = 192;  // 192 STSs

    public static final int         MODE_STM_4            = 4;    // 4 AU4s

    public static final int         MODE_STM_16           = 16;   // 16 AU4s

    public static final int         MODE_STM_64           = 64;   // 64 AU4s

    /**
     * STATUS_REQ and STATUS_SEL are joined with the counts, e.g. "Members required: 3    Members
     * selected: 1".
     */
    private static final String     STATUS_REQ            = "Members required: ";

    private static final String     STATUS_SEL            = "    Members selected: ";

    private static final String     IMG_PATH_CHECK        = "/images/check_blue.gif";

    private ImageIcon               IMG_CHECK             = new ImageIcon(
                                                                  getClass().getResource(
                                                                          IMG_PATH_CHECK), "true");

    // selected HO slices mapped to their lists of selected slices
    private LinkedHashMap           sliceMap              = new LinkedHashMap();

    // available HO path state infos mapped to their slice lists
    private TreeMap                 holoMap               = new TreeMap();

    /**
     * Created in createMemberPane and null until initContentPane runs.
     */
    private HoSlicePane             hoPane                = null;

    /**
     * Stays null when hasLo is false, so getLoPane must only be used for circuits with LO slices.
     */
    private LoSlicePane             loPane                = null;

    private JLabel                  statusMsg             = null;

    private JButton                 okBtn                 = null, cancelBtn = null;

    /**
     * The last HO slice passed to setSelectedSlice; it is kept even after that slice is
     * deselected, and getLoMap(null) reads it through hoPane.
     */
    private HoLoSlice               selectedHoSlice       = null;

    /**
     * Fixed at construction from cktInfo.forwardMembers.
     */
    private int                     memberReq             = 0;

    /**
     * Running count of chosen members; setSelectedSlice clamps it at zero.
     */
    private int                     memberSel             = 0;

    /**
     * Stays -1 when setMode does not recognise the equipment type, which gives the default dialog
     * size and an empty HO pane.
     */
    private int                     mode                  = -1;

    private CircuitCreatInfo        cktInfo               = null;

    /**
     * Null until processOK runs, so getHoLoNum returns null after Cancel.
     */
    private IHoLoNum[]              holoNums              = null;

    /**
     * Chooses SonetHoNum or SdhAu4HoNum for dummy infos, the STS or STM mode of each pair and the
     * HO pane title.
     */
    private boolean                 isSonet               = true;

    private static final SDebug     db                    = new SDebug(
                                                                  "HoLoSliceDialog");

    /** Creates a new instance of HoLoSliceDialog */
    public HoLoSliceDialog(AbstractCircuitDialog parent, IModuleModel moduleModel,
            CircuitCreatInfo cktInfo, IPathStateInfo[] pathStateInfos) {
        super(parent, "Member Selection", true);
        this.cktInfo = cktInfo;
        this.memberReq = cktInfo.forwardMembers();
        // The order matters: setMode reads isSonet, init needs mode (populateHoSlices loops to
        // it), and initContentPane needs holoMap filled because the panes read it.
        this.isSonet = moduleModel.getNodeModel().getTdmProtocolTypeObj().isSonet();
        setMode(moduleModel);
        init(pathStateInfos);
        this.initContentPane();
    }

    /**
     * Override the initContentPane(JPanel, Object) in the superclass in favor of custom implementation
     */
    protected void initContentPane(JPanel pane, Object nodeHandler) {
    }

    /**
     * Builds the slice panes at the top and the command and status rows at the bottom;
     * createStatusPane must run before the first updateStatus call, which writes to statusMsg.
     */
    protected void initContentPane() {
        setLayout(new BorderLayout(10, 10));

        add(createMemberPane(), BorderLayout.NORTH);
        
        JPanel commandPane = new JPanel(new BorderLayout(0, 0));
        commandPane.add(createCommandPane(), BorderLayout.CENTER);
        commandPane.add(createStatusPane(), BorderLayout.SOUTH);

        add(commandPane, BorderLayout.SOUTH);

        setSize(getDialogDimension());

        // initial status msg
        updateStatus(STATUS_REQ + memberReq + STATUS_SEL + memberSel);
    }

    /**
     * hoPane must exist before getLoMap(null), which asks it for the selected HO slice; if none is
     * selected yet the LO pane starts from an empty map.
     */
    private JPanel createMemberPane() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));

        hoPane = new HoSlicePane(this, holoMap);
        panel.add(hoPane, BorderLayout.WEST);

        if (hasLo()) {
            Map initMap = getLoMap(null);
            loPane = new LoSlicePane(this, initMap);
            panel.add(loPane, BorderLayout.CENTER);
        }

        return panel;
    }

    private JPanel createCommandPane() {
        JPanel panel = new JPanel(new BorderLayout(1, 5));
        // The row height is fixed at 55 pixels and its width is the dialog's preferred width at
        // this point of layout.
        panel.setPreferredSize(new Dimension(getPreferredSize().width, 55));

        panel.add(new JSeparator(), BorderLayout.NORTH);

        panel.add(createLegendPane(), BorderLayout.WEST);
        panel.add(createButtonPane(), BorderLayout.EAST);

        return panel;
    }

    private JPanel createLegendPane() {
        // The 2 by 2 grid fills by rows: Available and Used on top, Selected and Unavailable
        // below.
        JPanel panel = new JPanel(new GridLayout(2, 2, 0, 0));
        panel.add(createLegend("Available", null, 1));
        panel.add(createLegend("Used", null, 2));
        panel.add(createLegend("Selected", IMG_CHECK, 4));
        panel.add(createLegend("Unavailable", null, 0));

        return panel;
    }

    /**
     * The mode parameter here is a legend kind (0, 1, 2 or 4) that shadows the dialog's mode
     * field. Kind 1 matches no branch and keeps a plain default button at 17 by 17.
     */
    private JPanel createLegend(String labelTxt, Icon icon, int mode) {
        JPanel docker = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

        JButton btn = new JButton();
        btn.setFocusable(false);

        // The default background is captured before any change, so the unavailable swatch is that
        // colour darkened twice.
        Color clr = btn.getBackground();
        btn.setPreferredSize(new Dimension(17, 17));

        if (mode == 4) {
            // selected
            btn.setIcon(icon);
        } else if (mode == 2) {
            // used
            btn.setContentAreaFilled(false);
            // With the content area unfilled and the button opaque, the background colour shows as
            // a flat 15 by 15 swatch.
            btn.setOpaque(true);
            btn.setBackground(Color.blue);
            btn.setPreferredSize(new Dimension(15, 15));
        } else if (mode == 0) {
            // unavailable
            btn.setContentAreaFilled(false);
            btn.setOpaque(true);
            btn.setBackground(clr.darker().darker());
            btn.setPreferredSize(new Dimension(15, 15));
        }

        docker.add(btn);
        docker.add(new JLabel(labelTxt, SwingConstants.TRAILING));

        return docker;
    }

    private JPanel createButtonPane() {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

        okBtn = new JButton("OK");
        // OK starts disabled and only setSelectedSlice enables it, so even when memberReq is zero
        // a click is needed first.
        okBtn.setEnabled(false);
        okBtn.addActionListener(this);

        cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(this);

        pane.add(okBtn);
        pane.add(cancelBtn);

        return pane;
    }

    private JPanel createStatusPane() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        statusMsg = new JLabel();
        panel.add(statusMsg);

        return panel;
    }

    /**
     * Groups consecutive infos by HO number, so entries of one HO must be adjacent; e.g. HO
     * numbers 1,1,1,2 give two keys, the first mapped to three infos and the second to one. A null
     * array leaves holoMap empty and skips the dummy filling below.
     */
    private void init(IPathStateInfo[] pathStateInfos) {
        if (pathStateInfos == null) {
            if (db.on()) {
                db.println("No slice available");
            }
            return;
        }

        // Starting prev at -1 makes the first entry always open a group, as HO numbers are not -1.
        short prev = -1;
        LinkedList slices = null;
        IPathStateInfo info = null;
        short hoNum = 0;
        for (int i = 0; i < pathStateInfos.length; i++) {
            info = pathStateInfos[i];
            hoNum = info.getHoNum().getHoNum();

            // a new HO slice
            if (prev != hoNum) {
                slices = new LinkedList();
                // The list's first element is the info that opened the group.
                slices.add(info); // add an HO instance first
                IPathStateInfo holoInfo = info;

                // For LO circuits the key is a dummy built with state 1 from the HO number, while
                // the list keeps the real infos.
                if (isLoCircuit(cktInfo.type())) {
                    holoInfo = createDummyPathStateInfo(info.getHoNum().getHoNum(), 1);
                }

                // holoMap is a TreeMap without a comparator, so keys follow their natural ordering
                // and must be mutually comparable.
                holoMap.put(holoInfo, slices);
                prev = hoNum;
            } else {
                slices.add(info);
            }
        }

        // always populate the HO slices if LO circuit
        if (isLoCircuit(cktInfo.type())) {
            // Adds one dummy key for each HO number from 1 to mode that had no infos, so the HO
            // pane shows every slice of the line.
            holoMap.putAll(populateHoSlices());
        }

        if (db.on()) {
            db.println("Total number of holoMap is " + holoMap.size());
        }
    }

    // creates dummy entries for the HO slices missing from holoMap
    private Map populateHoSlices() {
        IPathStateInfo info = null;
        Map holoPathMap = new TreeMap();
        Map infoMap = new TreeMap();

        Set set = holoMap.keySet();
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            info = (IPathStateInfo) iter.next();
            // HO numbers are wrapped as Integer keys so containsKey can test by number rather than
            // by info object.
            infoMap.put(new Integer(info.getHoNum().getHoNum()), holoMap.get(info)); // use a different map
        }

        int size = mode + 1;
        for (int i = 1; i < size; i++) {
            if (!infoMap.containsKey(new Integer(i))) {
                LinkedList devList = new LinkedList();
                info = createDummyPathStateInfo(i, 3);
                devList.add(info);
                holoPathMap.put(info, devList);
                if (db.on()) {
                    db.println("No IHoLoNum for " + i + ". Creating dummy");
                }
            } else {
                if (db.on()) {
                    db.println("IHoLoNum for " + i + " is available");
                }
            }
        }

        return holoPathMap;
    }

    /**
     * Invoked when the user clicks an HO or LO slice
     */
    public void setSelectedSlice(HoLoSlice slice, boolean updateLoMap) {
        // remember only HO slice
        if (slice.getType() == 1) {
            selectedHoSlice = slice;
        }

        if (slice.getType() == 1) {
            // When isFormOfSelected reports false the HO slice is dropped, and its list size is
            // taken off memberSel: one for an HO-only circuit where the list holds the slice
            // itself, otherwise the number of LO slices picked under it.
            if (!slice.isFormOfSelected(slice)) {
                // unselected HO slice - remove from sliceMap
                List loList = getSelectedSliceList(slice);
                memberSel -= loList.size();
                sliceMap.remove(slice); // remove from the map

                if (db.on()) {
                    db.println("Removing HO " + slice.getNumber() + " from map: "
                            + sliceMap);
                }

                // auto select the first remaining slice
                HoLoSlice firstSlice = null;
                // LinkedHashMap keeps insertion order, so this finds the earliest-added HO slice
                // still in the map.
                Set keySet = sliceMap.keySet();
                for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                    firstSlice = (HoLoSlice) iter.next();
                    if (firstSlice != null) {
                        break;
                    }
                }

                // This re-enters setSelectedSlice through hoPane with updateLoMap false, so
                // selectedHoSlice moves to that slice before the LO refresh below reads it.
                if (firstSlice != null) {
                    // toggle the selection
                    getHoPane().setSelectedSlice(firstSlice, false);
                }
            } else if (!sliceMap.containsKey(slice)) {
                // add to sliceMap
                LinkedList loList = new LinkedList();
                // Without LO slices an HO slice counts as one member; with LO it gets an empty
                // list that LO clicks fill and adds nothing to memberSel.
                sliceMap.put(slice, loList);
                if (!hasLo()) {
                    loList.add(slice); // add the HO slice instance
                    memberSel++;

                    if (db.on()) {
                        db
                                .println("Adding HO " + slice.getNumber() + " to map: "
                                        + sliceMap);
                    }
                }
            }

            // update the LO slice(s)
            if (hasLo() && updateLoMap) {
                // getLoMap(null) reads selectedHoSlice, so the LO pane gets the holoMap group of
                // the selected HO slice.
                Map initMap = getLoMap(null);
                getLoPane().refreshPane(slice, initMap);
            }
        } else {
            // empty slice map which is possible if circuit creation is canceled
            if (sliceMap.isEmpty()) {
                // Returning here leaves the count and OK button unchanged.
                return;
            }
            List loList = getSelectedSliceList(getHoPane().getSelectedHoSlice());
            if (slice.isFormOfSelected(slice)) {
                loList.add(slice);
                memberSel++;
                if (db.on()) {
                    db.println("Adding LO " + slice.getNumber() + " to loList: "
                            + loList);
                }
            } else if (slice.getState() == 1) {
                loList.remove(slice);
                memberSel--;
                if (db.on()) {
                    db.println("Removing LO " + slice.getNumber() + " from loList: "
                            + loList);
                }
            }
        }

        // memberSel is clamped so it never drops below zero.
        memberSel = memberSel > 0 ? memberSel : 0;
        // OK needs an exact match: with memberReq 3, both 2 and 4 selections keep it disabled.
        okBtn.setEnabled(memberSel == memberReq);
        // update status
        updateStatus(STATUS_REQ + memberReq + STATUS_SEL + memberSel);
    }

    public HoLoSlice getSelectedHoSlice() {
        return selectedHoSlice;
    }

    public boolean isSonet() {
        return isSonet;
    }

    /**
     * Extracts the map values to get all HoLoNum objects
     */
    private void processOK() {
        List holoNumList = new ArrayList();
        Collection sliceLists = sliceMap.values();
        for (Iterator iter = sliceLists.iterator(); iter.hasNext();) {
            LinkedList list = (LinkedList) iter.next();
            if (list.isEmpty()) {
                continue;
            }
            for (Iterator it2 = list.iterator(); it2.hasNext();) {
                HoLoSlice slice = (HoLoSlice) it2.next();
                holoNumList.add(slice.getHoLoNum());
            }
        }

        holoNums = (IHoLoNum[]) holoNumList.toArray(new IHoLoNum[] {});
        if ((db.on()) && (holoNums != null)) {
            for (int i = 0; i < holoNums.length; i++) {
                db.println("Selected IHoLoNum: " + holoNums[i].prettyString());
            }
        }
    }

    /**
     * Retrieves the submap of holoMap for the HO number of the given slice (or of the selected HO slice if null)
     */
    private Map getLoMap(HoLoSlice slice) {
        Map loMap = new TreeMap();

        if (slice == null) {
            slice = getHoPane().getSelectedHoSlice();
        }

        if (slice != null) {
            short hoNum = slice.getHoLoNum().getHoNum().getHoNum(); // get the sts #
            Set set = holoMap.keySet();
            for (Iterator iter = set.iterator(); iter.hasNext();) {
                IPathStateInfo info = (IPathStateInfo) iter.next();
                if (info.getHoNum().getHoNum() == hoNum) { // if sts# = hoNum
                    if (iter.hasNext()) {
                        IPathStateInfo toInfo = (IPathStateInfo) iter.next();
                        loMap = holoMap.subMap(info, toInfo);
                        break;
                    }
                    // else
                    loMap = holoMap.tailMap(info);
                    break;
                }
            }
        }

        return loMap;
    }

    /**
     * Only circuit types 11 and 13 count here; hasLo uses the circuit size instead.
     */
    private boolean isLoCircuit(int cktType) {
        boolean isLo = false;
        if ((cktType == 11)
                || (cktType == 13)) {
            isLo = true;
        }
        return isLo;
    }

    // uses isSonet to create a dummy
    public IPathStateInfo createDummyPathStateInfo(int hoNum, int modeHo) {
        PathStateInfo pseudoSts = null;

        IHoNum hn = null;
        if (isSonet()) {
            hn = new SonetHoNum(hoNum);
        } else {
            hn = new SdhAu4HoNum(hoNum);
        }

        pseudoSts = new PathStateInfo(hn, null, modeHo);
        return pseudoSts;
    }

    public IHoLoNum[] getHoLoNum() {
        return holoNums;
    }

    /**
     * Returns the live list stored in sliceMap, which setSelectedSlice changes in place, or null
     * for an HO slice not in the map.
     */
    public LinkedList getSelectedSliceList(HoLoSlice slice) {
        return (LinkedList) sliceMap.get(slice);
    }

    /**
     * The colour comes from the counts, not the text: black when memberSel equals memberReq, red
     * otherwise.
     */
    public void updateStatus(String msg) {
        if (memberReq == memberSel) {
            statusMsg.setForeground(Color.black);
        } else {
            statusMsg.setForeground(Color.red);
        }

        statusMsg.setText(msg);
    }

    public void localDispose() {
        super.dispose();
    }

    public HoSlicePane getHoPane() {
        return hoPane;
    }

    public LoSlicePane getLoPane() {
        return loPane;
    }

    /**
     * Returns the live map, not a copy.
     */
    public LinkedHashMap getSelectedSliceMap() {
        return sliceMap;
    }

    public int getCircuitSize() {
        return cktInfo.size();
    }

    public CircuitCreatInfo getCircuitInfo() {
        return cktInfo;
    }

    /**
     * LO slices are shown only for circuit sizes 0, 10 and 11.
     */
    public boolean hasLo() {
        boolean hasLo = false;
        switch (getCircuitSize()) {
        case 0:
        case 10:
        case 11:
            hasLo = true;
            break;
        default:
            break;
        }

        return hasLo;
    }

    /**
     * Size depends on mode and circuit size: STM modes test sizes 12, 11 and 10, STS modes test
     * size 1 against all others. E.g. MODE_STS_48 with size 3 gives 430 by 466; mode -1 falls to
     * the default 380 by 465.
     */
    private Dimension getDialogDimension() {

        Dimension dim = null;

        switch (mode) {
        case MODE_STM_4:
            if (getCircuitSize() == 12) {
                dim = new Dimension(390, 315);
                break;
            }
            if (getCircuitSize() == 11) {
                dim = new Dimension(390, 460);
                break;
            }
            if (getCircuitSize() == 10) {
                dim = new Dimension(390, 610);
            }
            break;
        case MODE_STS_12:
            if (getCircuitSize() == 1) {
                dim = new Dimension(390, 315);
                break;
            }
            dim = new Dimension(390, 470);
            break;
        case MODE_STM_16:
            if (getCircuitSize() == 12) {
                dim = new Dimension(390, 465);
                break;
            }
            if (getCircuitSize() == 11) {
                dim = new Dimension(400, 465);
                break;
            }
            if (getCircuitSize() == 10) {
                dim = new Dimension(400, 465);
            }
            break;
        case MODE_STS_48:
            if (getCircuitSize() == 1) {
                dim = new Dimension(390, 465);
                break;
            }
            dim = new Dimension(430, 466);
            break;
        case MODE_STM_64:
            if (getCircuitSize() == 12) {
                dim = new Dimension(400, 465);
                break;
            }
            if (getCircuitSize() == 11) {
                dim = new Dimension(525, 465);
                break;
            }
            if (getCircuitSize() == 10) {
                dim = new Dimension(535, 465);
            }
            break;
        case MODE_STS_192:
            if (getCircuitSize() == 1) {
                dim = new Dimension(500, 480);
                break;
            }
            dim = new Dimension(670, 480);
            break;
        default:
            dim = new Dimension(380, 465);
        }
        return dim;
    }

    public int getMode() {
        return mode;
    }

    // uses isSonet, isHighSpeedXc and isHighSpeedSlot functions
    private void setMode(IModuleModel moduleModel) {
        if (moduleModel.getEqType() == 284) {
            mode = MODE_STS_48;
        } else {
            if ((moduleModel.getEqType() == 283)
                    || (moduleModel.getEqType() == 285)) {

                if (isHighSpeedXc(moduleModel) && isHighSpeedSlot(moduleModel)) {
                    mode = isSonet() ? MODE_STS_192 : MODE_STM_64;
                } else if (((isHighSpeedXc(moduleModel)) && (!isHighSpeedSlot(moduleModel)))
                        || ((!isHighSpeedXc(moduleModel)) && (isHighSpeedSlot(moduleModel)))) {
                    mode = isSonet() ? MODE_STS_48 : MODE_STM_16;
                } else {
                    mode = isSonet() ? MODE_STS_12 : MODE_STM_4;
                }
            } else {
                if (db.on()) {
                    db.println("Invalid module: " + moduleModel.getEqLabel());
                }
            }
        }

        if (db.on()) {
            db.println("Mode: " + mode);
        }
    }

    /**
     * Looks at the entities in slots 8 and 10 of the module's shelf and is true only when neither
     * has descendants of equipment types 3, 43 or 107; a failed entity lookup gives false.
     */
    private boolean isHighSpeedXc(IModuleModel moduleModel) {
        boolean isHighSpeedXC = false;
        try {
            int shelfNo = moduleModel.getShelfId();

            IEntityModel sModel = moduleModel.getNodeModel().getEntityTable()
                    .getEntityModelBySlot(shelfNo, 8);
            List cccList = sModel.getDescendantsOfEqType(3);
            cccList.addAll(sModel.getDescendantsOfEqType(43));
            cccList.addAll(sModel.getDescendantsOfEqType(107));

            sModel = moduleModel.getNodeModel().getEntityTable().getEntityModelBySlot(
                    shelfNo, 10);
            cccList.addAll(sModel.getDescendantsOfEqType(3));
            cccList.addAll(sModel.getDescendantsOfEqType(43));
            cccList.addAll(sModel.getDescendantsOfEqType(107));
            isHighSpeedXC = cccList.isEmpty();
        } catch (AbstractCmsNoSuchEntityException e) {
            if (db.on()) {
                db.println("ACNSEE while retrieving XC card");
            }
        }

        return isHighSpeedXC;
    }

    /**
     * Slots 5, 6, 12 and 13 count as high speed.
     */
    private boolean isHighSpeedSlot(IModuleModel moduleModel) {
        int slotNo = moduleModel.getSlot();
        return ((slotNo == 5)
                || (slotNo == 6)
                || (slotNo == 12)
                || (slotNo == 13));
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The cast holds because this listener is only added to okBtn and cancelBtn.
        JButton btn = (JButton) ae.getSource();
        if (btn == okBtn) {
            processOK();
            localDispose();
        } else if (btn == cancelBtn) {
            localDispose();
        }
    }
}
