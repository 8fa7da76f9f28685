/*
 * Wizard pane that gathers routing options for a VCAT circuit: auto-routing with the
 * required-nodes (URN) and review-route flags, common-fiber versus split routing, an
 * extended-buffer option, and a table of per-member number, name, protection and node-diversity
 * settings. initPane builds the widgets, and revalidateData must run after it on each visit to
 * size the table to the dialog's member count, rebuild the cell editors and load memberCktList.
 * The action and change handlers keep the rows, the "set all" combos, driMemCount and the URN box
 * consistent with each other. validatePage checks the rows, builds RoutePrefs, DropPrefs and
 * MemberGroupPrefs, applies them to the member circuits and then adds the destination or attaches
 * the prefs.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.route.DropPrefs;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.ErrorMsg;
import sellatix.util.IHoLoNum;
import sellatix.util.NEMC;
import sellatix.util.PluralisationUtil;
import sellatix.util.Preferences;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CcdVcatRoutePane extends WzCcdPane implements ChangeListener, ICcdRoutePane {
    /**
     * Preference store that validatePage writes the URN and review-route choices to, under
     * PREF_PATH with the same keys that initPane hands to AutoRouteCheckBox.
     */
    Preferences prefs = Preferences.instance();

    // GUI Components
    UTable table;
    /**
     * Table model whose tabData list holds one VcatMemberTableData per member; row i is paired
     * with memberCktList entry i in validatePage and sanityCheck.
     */
    MemTableModel tbModel;
    AutoRouteCheckBox autoRouteCB;
    JCheckBox urnCB;
    JCheckBox rrbcCB;
    JRadioButton commonFiberRB, independentFiberRB;
    ButtonGroup routing;
    JComboBox protectionCB, nodeDiverseCB, memIdsCB;
    UComboBox protectAllCB, diversePathAllCB;
    JCheckBox extendedBufferChBx;
    /**
     * Recomputed from the source and destination equipment types in revalidateData; the routing
     * handlers only touch the extended-buffer box when one of these flags is set.
     */
    boolean isFcmrPort = false;
    boolean isCe1000Port = false; // CE1000 ports or hybrid circuits with 1 CE1000 ports

    // containers for member info
    List memberCktList;

    /**
     * Preference path and keys for the two auto-route sub-options, shared with AutoRouteCheckBox
     * so its defaults and the values saved in validatePage match.
     */
    static final String PREF_PATH = "ctc.circuit.creation";
    static final String PREF_URN = "useRequiredNodesSpansVcat";
    static final String PREF_RRBC = "reviewRouteBeforeCreationVcat";

    boolean sameNode = false;
    static final String VCAT_TITLE = "VCAT Circuit Creation";

    /**
     * Value key and description for the dialog checkWarningRequired shows when a common-fiber
     * member is fully protected.
     */
    static final String PREF_FULLY_PROT_VALUE = "warnFullyProtected";
    static final String PREF_FULLY_PROT_DESCR = "VCAT: In common fiber routing, fully-protected members can only be line protected";
    static final String FULLY_PROT_WARN_MSG = "In common-fiber routing, fully-protected\nmembers require line-level fiber protection.";

    /**
     * Title, value key and description for the dialog revalidateData shows when rows were appended
     * to a table that already had members.
     */
    static final String ADDED_MEMBER_TITLE = "VCAT Member(s) Added";
    static final String ADDED_MEMBER_VALUE = "vcatMembersAdded";
    static final String ADDED_MEMBER_DESCR =
            "VCAT: Member(s) added; will be fully protected.";


    /**
     * Built with defaults by getRoutePrefs and replaced by a fresh instance in each validatePage
     * run.
     */
    protected RoutePrefs routePrefs;
    /**
     * Under common fiber, validatePage sets pca from the first row only: true when that row has
     * code 4 (PCA).
     */
    protected boolean pca = false;
    /**
     * validatePage leaves pathProt true only when a fully protected group exists and neither a PCA
     * nor an unprotected group is added after it.
     */
    protected boolean pathProt = false;
    protected boolean rrbc = false;
    protected boolean urn = false;
    protected boolean autoRoute = false;
    /**
     * Mirrors commonFiberRB; validatePage copies the radio state here before building the
     * DropPrefs.
     */
    protected boolean vcatCommonFiberRouting = true;
    /**
     * Set by validatePage to the table model's own tabData list, not a copy, so both names refer
     * to the same rows.
     */
    protected ArrayList vcatMemberPrefs;
    /**
     * Number of rows with protection code 5 (DRI); setValueAt and the routing handlers adjust it,
     * and a positive count makes updateUrnForDri and stateChanged force the URN box on and lock
     * it.
     */
    protected int driMemCount;

    public String getShortName() {
        return "VCAT Routing Options";
    }

    // Constants that may change depending on changes to the table format.
    final int COL0 = 0;
    final int COL1 = 1;
    final int COL2 = 2;
    final int COL3 = 3;

    /**
     * The index order is relied on throughout: index 0 to 3 are used directly, and
     * getProtectionString returns these same String objects, so the reference comparisons in
     * actionPerformed match them.
     */
    static String[] protectionChoices = {"Fully Protected",
                                         "PCA",
                                         "Unprotected",
                                         "DRI"};
    /**
     * Diversity code is index plus one: "Required" is 1, "Desired" 2, "Link Diversity Only" 3;
     * code 0 shows as NOT_APPLICABLE.
     */
    String[] nodeDiverseOptions = {"Required", "Desired", "Link Diversity Only"};
    String NOT_APPLICABLE = "N/A";

    /**
     * Holds the Integers 1 through 256 once initPane has run; used as the member-number editor, as
     * default numbers for new rows, and to map a member number to a HoLo array index.
     */
    Integer[] availableMemIds;
    // Maximum length of a member circuit name in the VCAT Member table.
    static final int MEM_CKT_NAME_LEN = 48;
    /**
     * Reset to false in each revalidateData; while true, stateChanged forces the URN box off even
     * when auto-routing is on.
     */
    boolean disableURN = false;

    /**
     * getRoutePrefs runs here so a default RoutePrefs exists before the pane is first visited.
     */
    public CcdVcatRoutePane(AbstractCircuitDialog abstractCcd, WzDiagDebug ddb, String shortName) {
        super(abstractCcd, ddb, shortName);

        getRoutePrefs();
    }

    /**
     * Builds all widgets and must run before revalidateData, which reads table, the combos and
     * availableMemIds.
     */
    protected void initPane() {

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);

        add(autoRouteCB = new AutoRouteCheckBox(((AbstractCircuitDialog)parent), PREF_PATH, PREF_URN, PREF_RRBC));
        autoRouteCB.init();
        // Start-up flags come from the check box's defaults; revalidateData reloads them on every
        // visit.
        autoRoute = autoRouteCB.getDefaultAutoRoute();
        urn = autoRouteCB.getDefaultUrn();
        rrbc = autoRouteCB.getDefaultRrbc();
        autoRouteCB.addChangeListener(this);

        JPanel urnPanel = new JPanel();
        urnPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        urnPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
        urnPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // The two sub-option boxes send change events to stateChanged, which keeps urn and rrbc in
        // step and re-enables Next or Finish.
        urnPanel.add(urnCB = new JCheckBox("Using Required Nodes/Spans"));
        urnPanel.add(rrbcCB = new JCheckBox("Review Route Before Creation"));
        urnCB.addChangeListener(this);
        rrbcCB.addChangeListener(this);
        add(urnPanel);
        add(Box.createVerticalStrut(10));


        // Routing type panel ************************************************* //
        JPanel totalForwardRoutePanel = new JPanel();
        totalForwardRoutePanel.setLayout(new BoxLayout(totalForwardRoutePanel, BoxLayout.X_AXIS));
        totalForwardRoutePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel routePanel = new JPanel();
        routePanel.setLayout(new BoxLayout(routePanel, BoxLayout.Y_AXIS));
        // Created selected, matching the true default of vcatCommonFiberRouting.
        routePanel.add(commonFiberRB = new JRadioButton("Common Fiber Routing", true));
         commonFiberRB.addActionListener(this);
        routePanel.add(independentFiberRB = new JRadioButton("Split Routing"));
         independentFiberRB.addActionListener(this);

        routing = new ButtonGroup();
        routing.add(commonFiberRB);
        routing.add(independentFiberRB);

        routePanel.setBorder(BorderFactory.createTitledBorder(""));

        totalForwardRoutePanel.add(routePanel);

        totalForwardRoutePanel.add(Box.createHorizontalStrut(15));
        // Visible after creation; revalidateData hides it unless the FCMR or CE1000 flag is set.
        extendedBufferChBx = new JCheckBox("Use Extended Buffer");
        totalForwardRoutePanel.add(extendedBufferChBx);

        add(totalForwardRoutePanel);
        add(Box.createVerticalStrut(5));

        // Settings for each member ******************************************* //
        JLabel memberPreferenceLabel = new JLabel("Member Preferences");
        add(memberPreferenceLabel);

        add(Box.createVerticalStrut(5));

        JPanel memberPanel = new JPanel();
        memberPanel.setLayout(new BoxLayout(memberPanel, BoxLayout.X_AXIS));
        memberPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // The model starts with no rows; revalidateData appends them to match the dialog's member
        // count.
        tbModel = new MemTableModel();
        table = new UTable(tbModel);

        Dimension tempDim = new Dimension(300, 150);
        table.setPreferredScrollableViewportSize(tempDim);

        UScrollPane tableScrollPane = new UScrollPane(table);
        tableScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
        memberPanel.add(tableScrollPane);
        memberPanel.add(Box.createHorizontalStrut(10));

        //The following is setting prefs for all (image of table above)
        JPanel setAllPanel = new JPanel();
        setAllPanel.setLayout(new BoxLayout(setAllPanel, BoxLayout.Y_AXIS));
        setAllPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createTitledBorder("Set Preferences for all Members")));
        setAllPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        // Starts with all four choices; the routing handlers and setupProtectCB helpers shrink or
        // rebuild this list, which changes what each index means.
        protectAllCB = new UComboBox(protectionChoices);
        protectAllCB.addActionListener(this);
        protectAllCB.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Selecting an option sends it to every fully protected split-routed row (code 0) through
        // actionPerformed.
        diversePathAllCB = new UComboBox(nodeDiverseOptions);
        diversePathAllCB.addActionListener(this);
        diversePathAllCB.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel protectionLB = new JLabel("Protection:");
        protectionLB.setAlignmentX(Component.LEFT_ALIGNMENT);
        setAllPanel.add(protectionLB);
        setAllPanel.add(protectAllCB);
        setAllPanel.add(Box.createVerticalStrut(10));

        JLabel nodesDiverseLB = new JLabel("Node-Diverse Path:");
        nodesDiverseLB.setAlignmentX(Component.LEFT_ALIGNMENT);
        setAllPanel.add(nodesDiverseLB);
        setAllPanel.add(diversePathAllCB);
        memberPanel.add(setAllPanel);

        memberPanel.add(Box.createHorizontalGlue());

        add(memberPanel);
        add(Box.createVerticalStrut(5));

        // Entry i holds i + 1, so member numbers 1 to 256 sit at indexes 0 to 255;
        // setMemberSrcDropHoLoNums relies on this to turn a number into an array index.
        availableMemIds = new Integer[ 256 ];
        for ( int i = 0; i < 256; i++ )
            availableMemIds [i ] = new Integer( i + 1 );
    }

    protected int getVcatTxMembers() {
        return (getAbstractCktDlg().getVcatTxMembers());
    }

    protected INetCircuit getCircuit() {
        return (getAbstractCktDlg().getCircuit());
    }

    protected CircuitCreatInfo getCircuitInfo() {
        return (getAbstractCktDlg().getCircuitInfo());
    }

    /**
     * True for open VCAT creation, which changes back navigation, the allowed protection choices
     * and the validation rules.
     */
    protected boolean isOpenVcat() {
        return (getCircuitInfo().isOVcat());
    }

    protected int getCircuitType() {
        return (getAbstractCktDlg().getCircuitType());
    }

    protected int getCircuitSize() {
        return (getAbstractCktDlg().getCircuitSize());
    }

    public boolean isAutoRoute() {
        return autoRoute;
    }

    public boolean isPca() {
        return pca;
    }

    public void setPca(boolean pca) {
        this.pca = pca;
    }

    public boolean isPathProt() {
        return pathProt;
    }

    public void setPathProt(boolean pathProt) {
        this.pathProt = pathProt;
    }

    public boolean isRrbc() {
        return rrbc;
    }

    public boolean isUrn() {
        return urn;
    }

    //defaults to true
    public boolean isVcatCommonFiberRouting() {
        return vcatCommonFiberRouting;
    }

    public void setVcatCommonFiberRouting(boolean vcatCommonFiberRouting) {
        this.vcatCommonFiberRouting = vcatCommonFiberRouting;
    }

    /**
     * Lazily builds defaults: path protection 0, diversity option 1, and entity indexes from the
     * first source and first drop, set only when both lists are non-empty; a null circuit leaves
     * the indexes unset.
     */
    public RoutePrefs getRoutePrefs() {
        if (routePrefs == null) {
            routePrefs = new RoutePrefs();
            routePrefs.setPathProt(0);
            routePrefs.setDiversityOption(1);
            INetCircuit ckt = getCircuit();
            if (ckt != null) {
                if (ckt.getSources().size() > 0 && ckt.getDrops().size() > 0) {
                  routePrefs.setcktSrcEntityIndex(((INetCircuitEnd)ckt.getSources().get(0)).getEntityIndex());
                  routePrefs.setcktDstEntityIndex(((INetCircuitEnd)ckt.getDrops().get(0)).getEntityIndex());
                }
            }
        }
        return routePrefs;
    }

    /**
     * A null argument is ignored so the current or default prefs are kept.
     */
    public void setRoutePrefs(RoutePrefs routePrefs) {
        if(routePrefs != null) {
                this.routePrefs = routePrefs;
        }
    }

    public ArrayList getVcatMemberPrefs() {
        return vcatMemberPrefs;
    }

    public void enteringPane() {
        // The nodes are compared by reference; revalidateData uses sameNode to force auto-routing
        // on and lock the URN and review boxes.
        sameNode = (getAbstractCktDlg().getSourceNode() == getAbstractCktDlg().getDestNode());
        super.enteringPane();
        syncButtons();
    }

    /**
     * Deletes the destination added so far before going back.
     */
    public boolean handleBack() {
        try {
            // A failure here is shown to the user but does not stop the back navigation below.
            getAbstractCktDlg().deleteDestination();
        } catch (Exception ex) {
            db.printStackTrace(ex);
            ErrorMsg.displayError(this, NEMC.EID_DELETE_DESTINATION_FAILED);
        }

        // Open VCAT returns true without calling the parent handler; other circuits defer to it.
        boolean cont = isOpenVcat() ? true : super.handleBack();
        return cont;
    }

    /**
     * URN checked leads to the constraints pane; otherwise LO circuits go to the dialog's LO pane
     * and all others to route review.
     */
    protected String getNextPaneName() {
        String nextPaneName;
        if (!urn) {
            if (getAbstractCktDlg().isLoCkt()) {
                nextPaneName = getAbstractCktDlg().WZPANE_GET_LO;
            } else {
                nextPaneName = "Route Review/Edit";
            }
        } else {
            nextPaneName = "Circuit Constraints For Automatic Routing";
        }
        return nextPaneName;
    }

    /**
     * Gather user input from the data fields and set it to this object.
     * Then if all checks out add or route the new circuit.
     */
    public void validatePage() throws Exception {
        Iterator iter;
        db.fine("validatePage()");
        // Commits any open cell edit so tabData holds the typed value before the rows are read.
        stopTableCellEditing();

        // The warnings appear before validation, so they are shown even when a later check throws.
        checkWarningRequired();

        // Each row must have a member number from 1 to 256 that no earlier row uses, and a name of
        // at most MEM_CKT_NAME_LEN characters; for example numbers 1, 2, 2 fail on the third row
        // with the uniqueness message.
        iter = tbModel.tabData.iterator();
        Set memberNums = new HashSet();
        while (iter.hasNext()) {
            VcatMemberTableData currRow = (VcatMemberTableData)iter.next();
            Integer mem = currRow.memberNumber;

            if (mem == null)
                throw new Exception("Please specify a member number");

            if (db.on())
                db.println("validatePage(): current member # is: "+mem);

            if ((mem.intValue() < 1) || (mem.intValue() > 256))
                throw new Exception("Member numbers must be between 1 and 256.");

            if (memberNums.contains(mem))
                throw new Exception("Member numbers must be unique.");
            memberNums.add(mem);

            if (currRow.memberName.length() > MEM_CKT_NAME_LEN)
                throw new Exception("The member circuit name cannot exceed " +
                    MEM_CKT_NAME_LEN + " characters.");
        }

        // Widget states are copied only after every row check passes, so a failed validation
        // leaves the stored flags unchanged.
        autoRoute = autoRouteCB.isSelected();
        rrbc = rrbcCB.isSelected();
        urn = urnCB.isSelected();
 		if (commonFiberRB.isSelected())
 			vcatCommonFiberRouting = true;
 		else
 			vcatCommonFiberRouting = false;

        // Saves the two sub-options under PREF_PATH so they become the defaults AutoRouteCheckBox
        // reads.
        prefs.setBoolean(PREF_PATH, PREF_URN, urnCB.isSelected());
        prefs.setBoolean(PREF_PATH, PREF_RRBC, rrbcCB.isSelected());

        if (db.on()) {
            if (memberCktList != null)
                db.println("validatePage():MemberCktList size is:"+memberCktList.size());
            else db.println("ValidatePage():MemberCktList is null");
        }

   // Open VCAT checks each row against its secondary drop: sanityCheck once the destination is
   // added, otherwise the alternate destination array from the dialog.
   if (isOpenVcat()) {
            if (getAbstractCktDlg().destinationAdded) {
                sanityCheck();
            } else {
                getAbstractCktDlg().getDestList();
                INetCircuitEnd altDests[] = getAbstractCktDlg().getAltDestList();
                int mType = -1;
                // altDests[i] pairs with row i: with an alternate destination a row may not be
                // Unprotected (code 2), and without one it may not be split fully protected (code
                // 0).
                for (int i=0; i < tbModel.tabData.size(); i++) {
                    VcatMemberTableData row = (VcatMemberTableData)tbModel.tabData.get(i);
                    mType = row.protectionType;
                    if ((altDests[i] != null) && (mType == 2))
                        throw new Exception("Member #" + row.memberNumber +
                                            " can't have Unprotected as protection type");
                    else if ((altDests[i] == null) && (mType == 0))
                        throw new Exception("Member #" + row.memberNumber +
                                            " can't have Fully Protected as protection type");
                }
            }
        }

        // From here the route prefs are rebuilt from scratch, so nothing from getRoutePrefs'
        // defaults survives.
        vcatMemberPrefs = tbModel.tabData;
 		routePrefs = new RoutePrefs(false);
        routePrefs.setCircuitType(getCircuitType());
        routePrefs.setSrc(getAbstractCktDlg().getSource().getNetElement());
        if (getAbstractCktDlg().getSource() != null)
        	routePrefs.setcktSrcEntityIndex(getAbstractCktDlg().getSource().getEntityIndex());
        if (getAbstractCktDlg().getDest() != null)
        	routePrefs.setcktDstEntityIndex(getAbstractCktDlg().getDest().getEntityIndex());
        if (getAbstractCktDlg().getAltSource() != null)
            routePrefs.setSecSrc(getAbstractCktDlg().getAltSource().getNetElement());

        // A single DropPrefs carries the common-fiber flag, drop and secondary drop, and every
        // member group below is created from it.
        DropPrefs dropPrefs = new DropPrefs(routePrefs);
        dropPrefs.setCommonFiber(vcatCommonFiberRouting);
        if (getAbstractCktDlg().getDest() != null)
            dropPrefs.setDrop(getAbstractCktDlg().getDest().getNetElement());
        if (getAbstractCktDlg().getAltDest() != null)
            dropPrefs.setSecondaryDrop(getAbstractCktDlg().getAltDest().getNetElement());

        // Under common fiber, rows are gathered into at most three groups: unprotected (code 2),
        // PCA (code 4) and fully protected (code 6).
        MemberGroupPrefs groupFPPrefs = null;
        MemberGroupPrefs groupPCAPrefs = null;
        MemberGroupPrefs groupNPPrefs = null;

        int groupFPCount = 0;
        int groupPCACount = 0;
        int groupNPCount = 0;
        int index = 0;
        INetCircuit memberCkt = null;

        pathProt = false;

      // For example, codes 6, 6, 4 in rows 0 to 2 give a fully protected group with count 2 and
      // member id 0, and a PCA group with count 1 and member id 2.
      if (vcatCommonFiberRouting){
 				for (Iterator it = vcatMemberPrefs.iterator(); it.hasNext( ); ) {
                    VcatMemberTableData row = (VcatMemberTableData)it.next();
                    memberCkt=(INetCircuit)memberCktList.get(index);
                    // The circuit-level pca flag follows the first row only, whatever the other
                    // rows hold.
                    if ( index == 0 )  {// For Common fiber routing set this circuits pca value equal to that of its first member
                        if ((row.protectionType == 4))
                            pca= true;
                        else
                            pca=false;
                    }
                    // Only codes 2, 4 and 6 have cases; in common fiber the combos offer no DRI
                    // and getProtectionInt maps Fully Protected to 6.
                    switch (row.protectionType) {
					case 2:
						// The first row of a group creates it and fills its MemberPrefs with that
						// row's protection, direction 3 and the row's table index as member id;
						// later rows only raise the count.
						if (groupNPPrefs == null) {
							groupNPPrefs = new MemberGroupPrefs(dropPrefs);
                            groupNPPrefs.setMemberBandwidth(getCircuitSize());
							groupNPCount++;
							groupNPPrefs.setMemberCount(groupNPCount);
							MemberPrefs memberPrefs = groupNPPrefs.getMemberPrefs();
							memberPrefs.setPathProtection(row.protectionType);
							memberPrefs.setDir(3);
							memberPrefs.setMemberId(index);
						}
						else {
							groupNPCount++;
							groupNPPrefs.setMemberCount(groupNPCount);
						}
                        // Each member circuit takes its name and number from its row, using the
                        // open VCAT setter when that mode is active.
                        memberCkt.setCircuitName(row.memberName);
                        if (isOpenVcat())
                            memberCkt.setMemberNumberOvcat(row.memberNumber);
                        else
                            memberCkt.setMemberNumber(row.memberNumber);
                        setMemberSrcDropHoLoNums(memberCkt, row.memberNumber);
						// All members of one group receive the same MemberPrefs object from that
						// group.
						memberCkt.setMemberPrefs( groupNPPrefs.getMemberPrefs() );
							break;
					case 4:
						if (groupPCACount == 0) {
							groupPCAPrefs = new MemberGroupPrefs(dropPrefs);
                            groupPCAPrefs.setMemberBandwidth(getCircuitSize());
							groupPCACount++;
							groupPCAPrefs.setMemberCount(groupPCACount);
							MemberPrefs memberPrefs = groupPCAPrefs.getMemberPrefs();
							memberPrefs.setPathProtection(row.protectionType);
							memberPrefs.setDir(3);
							memberPrefs.setMemberId(index);
						}
						else {
							groupPCACount++;
							groupPCAPrefs.setMemberCount(groupPCACount);
						}
                        memberCkt.setCircuitName(row.memberName);
                        if (isOpenVcat())
                            memberCkt.setMemberNumberOvcat(row.memberNumber);
                        else
                            memberCkt.setMemberNumber(row.memberNumber);
                        setMemberSrcDropHoLoNums(memberCkt, row.memberNumber);
						memberCkt.setMemberPrefs( groupPCAPrefs.getMemberPrefs() );
							break;
					case 6:
						if (groupFPCount == 0) {
							groupFPPrefs = new MemberGroupPrefs(dropPrefs);
                            groupFPPrefs.setMemberBandwidth(getCircuitSize());
							groupFPCount++;
							groupFPPrefs.setMemberCount(groupFPCount);
							MemberPrefs memberPrefs = groupFPPrefs.getMemberPrefs();
							memberPrefs.setPathProtection(row.protectionType);
							memberPrefs.setDir(3);
							memberPrefs.setMemberId(index);
						}
						else {
							groupFPCount++;
							groupFPPrefs.setMemberCount(groupFPCount);
						}
                        memberCkt.setCircuitName(row.memberName);
                        if (isOpenVcat())
                            memberCkt.setMemberNumberOvcat(row.memberNumber);
                        else
                            memberCkt.setMemberNumber(row.memberNumber);
                        setMemberSrcDropHoLoNums(memberCkt, row.memberNumber);
						memberCkt.setMemberPrefs( groupFPPrefs.getMemberPrefs() );
						break;
					}
			    index++;
            }

			// Groups are added in fully protected, PCA, unprotected order, so a later PCA or
			// unprotected group clears the pathProt set by the fully protected one.
			if (groupFPPrefs != null) {
                    dropPrefs.addMemberGroupPrefs(groupFPPrefs);
			    pathProt = true;
            }
			if (groupPCAPrefs != null) {
                    dropPrefs.addMemberGroupPrefs(groupPCAPrefs);
			    pathProt = false;
            }
			if (groupNPPrefs != null) {
                    dropPrefs.addMemberGroupPrefs(groupNPPrefs);
			    pathProt = false;
            }
		} // end of if(vcatCommonFiberRouting)
		else { // IR is selected.
			//default number of tribs is same as number of members - one to one
				for (Iterator it = vcatMemberPrefs.iterator(); it.hasNext( ); ) {
                    VcatMemberTableData row = (VcatMemberTableData)it.next();
                    memberCkt=(INetCircuit)memberCktList.get(index);
					// Split routing gives every row its own group with a count of 1, so the number
					// of groups equals the number of rows.
					MemberGroupPrefs memGroupPrefs = new MemberGroupPrefs(dropPrefs);
                    memGroupPrefs.setMemberBandwidth(getCircuitSize());
					memGroupPrefs.setMemberCount(1);//1 to 1 mapping for IR
					MemberPrefs memberPrefs = memGroupPrefs.getMemberPrefs();
					memberPrefs.setPathProtection(row.protectionType);
					memberPrefs.setDir(3);
					// Here the member id is the member number, not the table index used in common
					// fiber.
					memberPrefs.setMemberId(row.memberNumber);
					// Diversity code 0 ("N/A") leaves the group's own diversity default in place.
					if (row.nodeDiverseOption != 0)
						memberPrefs.setDiversityOption(row.nodeDiverseOption);
                    memberCkt.setCircuitName(row.memberName);
                    if (isOpenVcat())
                        memberCkt.setMemberNumberOvcat(row.memberNumber);
                    else
                        memberCkt.setMemberNumber(row.memberNumber);
                    setMemberSrcDropHoLoNums(memberCkt, row.memberNumber);
					memberCkt.setMemberPrefs( memGroupPrefs.getMemberPrefs() );

                    dropPrefs.addMemberGroupPrefs(memGroupPrefs);
				index++;
			}
		}
        // Attached only after all groups are added, so the forward drop prefs are complete when
        // the circuit is added or routed.
        routePrefs.setFwdDropPrefs(dropPrefs);
         ((NetVcatCircuit)getAbstractCktDlg().ckt).setExtBuffer(extendedBufferChBx.isSelected());
 		 try {
			// A failure here propagates to the caller so the wizard stays on this pane.
			addOrRouteNewCircuit();
        } catch (Exception ex) {
        	throw ex;
        }
    }

    /**
     * With URN on nothing happens here because the constraints pane follows; otherwise the
     * destination is removed and re-added with routing for non-LO circuits, or the prefs are
     * attached to the VCAT circuit for LO circuits.
     */
    protected void addOrRouteNewCircuit() throws Exception {
        if (!urn) {
            getAbstractCktDlg().deleteDestination();
            if (db.on())  db.println("validatePage: deleteDestination() worked");
            if (!getAbstractCktDlg().isLoCkt()) {
                getAbstractCktDlg().addDestination(true);
                if (db.on())  db.println("validatePage: addDestination(true) worked");
            }else {
              ( (NetVcatCircuit)getAbstractCktDlg().getCircuit()).setRoutePrefs(routePrefs);
            }
        }
    }

	/**
	 * Called on each visit: reloads the auto-route defaults, resizes the member table, rebuilds
	 * the cell editors, applies the node and port rules to the widgets, and refreshes
	 * memberCktList.
	 */
	public void revalidateData() {
        db.fine("rvalidateData");
        autoRouteCB.init();

        autoRoute = autoRouteCB.getDefaultAutoRoute();
        urn = autoRouteCB.getDefaultUrn();
        rrbc = autoRouteCB.getDefaultRrbc();

        urnCB.setSelected(urn);
        rrbcCB.setSelected(rrbc);
        disableURN = false;

        // Rows missing from the table are appended with default number i + 1, an empty name,
        // protection code 6 and a last value of 0 under common fiber or 2 under split routing.
        int initMem = tbModel.tabData.size();
        int incrMem = 0;

        if (initMem < getVcatTxMembers()) {
            if (db.on())
                db.println("revalidateData(): Member table size increased");

            for ( int i = initMem; i < getVcatTxMembers(); i++ ) {
                // incrMem stays 0 when the table was empty, so only rows appended to existing ones
                // trigger the "added" dialog.
                if (initMem > 0) // rows have been added
                    incrMem = getVcatTxMembers() - initMem;

                tbModel.tabData.add(
                        new VcatMemberTableData(availableMemIds[i ].intValue(),
                    "", 6, commonFiberRB.isSelected()
                            ? 0 : 2));
            }

            tbModel.fireTableStructureChanged();
        }

        // Surplus rows are removed from the end: with 5 rows and 3 members, indexes 4 and then 3
        // are removed, so earlier indexes never shift.
        int numberToDelete = tbModel.tabData.size();
        if (numberToDelete > getVcatTxMembers()) {
            if (db.on())
                db.println("revalidateData(): Member table size decreased");
            numberToDelete = numberToDelete - getVcatTxMembers();
            while ( numberToDelete > 0 )
                tbModel.tabData.remove( getVcatTxMembers() + --numberToDelete );

            tbModel.fireTableStructureChanged();
        }

        // The editors are rebuilt on every visit; the protection and diversity combos created here
        // are the same objects the routing handlers later shrink or extend.
        TableColumnModel tcm = table.getColumnModel();
        TableColumn memberNumCol = tcm.getColumn( COL0 );

        // The member-number editor offers exactly 1 to 256, the range validatePage enforces.
        memIdsCB = new JComboBox( availableMemIds );
        memberNumCol.setCellEditor(new DefaultCellEditor(memIdsCB));
        memberNumCol.setPreferredWidth(memberNumCol.
                                       getPreferredWidth() - 15);

        TableColumn protectionCol = tcm.getColumn(COL2);
        //fill the CB with items
        protectionCB = new JComboBox(protectionChoices);
        protectionCB.setAlignmentY(Component.TOP_ALIGNMENT);
        protectionCol.setCellEditor(new DefaultCellEditor(protectionCB));
        protectionCol.setPreferredWidth(protectionCol.
                                        getPreferredWidth() + 25);


        //fill the CB with items
        TableColumn nodeDiverseCol = tcm.getColumn( COL3 );
        nodeDiverseCB = new JComboBox( nodeDiverseOptions );
        nodeDiverseCol.setCellEditor(new DefaultCellEditor(nodeDiverseCB));
        nodeDiverseCol.setPreferredWidth(nodeDiverseCol.
                                         getPreferredWidth() + 40);

        // Source and destination on the same node force auto-routing on and lock URN and
        // review-route off.
        if (sameNode) {
            autoRoute = true;
            autoRouteCB.setSelected(autoRoute);
            autoRouteCB.setEnabled(true);
            urnCB.setSelected(false);
            urnCB.setEnabled(false);
            urn = urnCB.isSelected();
            rrbcCB.setSelected(false);
            rrbcCB.setEnabled(false);
            rrbc=rrbcCB.isSelected();
            db.fine("revalidateData(): same node AutoRoute selected+disabled");
        } else {
            autoRouteCB.setSelected(autoRoute);
            autoRouteCB.setEnabled(true);
            db.fine("revalidateData(): multi node : AutoRoute " + autoRoute);
            // With auto-routing off the sub-options are cleared and locked, which also makes
            // syncButtons enable Next.
            if (!autoRoute) {
                urnCB.setSelected(false);
                urnCB.setEnabled(false);
                urn = false;
                rrbcCB.setSelected(false);
                rrbcCB.setEnabled(false);
                rrbc = false;
            }
        }

        // When the VCAT circuit does not allow split routing, common fiber is forced, both radios
        // are locked and the extended buffer is hidden.
        if (!((NetVcatCircuit)getAbstractCktDlg().
              ckt).isSplitRoutingAllowed()) {
            independentFiberRB.setEnabled(false);
            commonFiberRB.setEnabled(false);
            commonFiberRB.setSelected(true);
            extendedBufferChBx.setVisible(false);

            if(isOpenVcat()) {
               diversePathAllCB.setEnabled(false);

               // DRI is the last entry, so removing index 3 drops it from the four-item list.
               if (protectionCB.getItemCount() > 3)
                   protectionCB.removeItemAt(3); // remove DRI
               if (protectAllCB.getItemCount() > 3)
                   protectAllCB.removeItemAt(3); // remove DRI
            }
		} else {
    	      // Split routing is allowed, so both radios are enabled again before the port checks
    	      // below.
    	      independentFiberRB.setEnabled(true);
              commonFiberRB.setEnabled(true);
		      INetCircuitEnd src = getAbstractCktDlg().getSource();
		      INetCircuitEnd dst = getAbstractCktDlg().getDest();
		      try {
                IEntityModel model = src.getEntityModel();
                IEntityModel dstModel = dst.getEntityModel();

                // Equipment type codes pick which ports get the extended-buffer option. A failure
                // in the lookup leaves the flags as they were. Both flags are recomputed on each
                // visit.
                if (model.getEqType() == 144)
                    isFcmrPort = true;
                else
                    isFcmrPort = false;

                //check for if ce1000 port
                // Allow CE1000 Ports and hybrid circuits with one CE1000 port to use Ext buffering
                if (model.getEqType() == 231 || dstModel.getEqType()==231 || model.getModuleModel().getEqType() == 283 ||
                    model.getModuleModel().getEqType() == 284 || model.getModuleModel().getEqType()==273)
                    isCe1000Port = true;
                else
                    isCe1000Port = false;

                // The box is shown only for these ports; open VCAT preselects and enables it,
                // while other circuits show it unchangeable.
                if (isFcmrPort || isCe1000Port) { // only show/use if CE1000 or FCMR
						extendedBufferChBx.setVisible(true);
						if(isOpenVcat()) {
							extendedBufferChBx.setSelected(true);
							extendedBufferChBx.setEnabled(true);
						}
						else {
							 extendedBufferChBx.setEnabled(false);
						}
                }else
                    extendedBufferChBx.setVisible(false);
                 }catch(Exception ex) {
                   db.println("Exception during FCMR port check; remaining false.");
                   db.printStackTrace(ex);
                 }

                // Open VCAT layout rules are applied after the port flags are known.
                setupOpenVcatOptions();
		      }

         // For non-open VCAT, split routing rebuilds the "set all" list to all four choices, while
         // common fiber disables the diversity-all combo and drops DRI from both combos.
         if (!isOpenVcat()) {
			if (independentFiberRB.isSelected()) {
				int itemCount = protectAllCB.getItemCount();
				// The listener is detached while items are removed and added so the selection
				// changes do not rewrite every row through actionPerformed.
				protectAllCB.removeActionListener(this);
				for(int i=0;i<itemCount;i++){
					protectAllCB.removeItemAt(0);
				}
				for (int i = 0; i < protectionChoices.length; i++)
					protectAllCB.addItem(protectionChoices[i]);
				// Backhaul circuits get no DRI choice even under split routing.
				if(getCircuitInfo().isBackHaulCircuit()) {
					if (protectAllCB.getItemCount() > 3)
						protectAllCB.removeItemAt(3); // remove DRI
					if (protectionCB.getItemCount() > 3)
						protectionCB.removeItemAt(3); // remove DRI
				}
				protectAllCB.addActionListener(this);
				diversePathAllCB.setEnabled(true);
			}
			else	{
				diversePathAllCB.setEnabled(false);
				if (protectionCB.getItemCount() > 3)
					protectionCB.removeItemAt(3); // remove DRI
				if (protectAllCB.getItemCount() > 3)
					protectAllCB.removeItemAt(3); // remove DRI
			}
        }

  		// Refreshed at the end of every visit; validatePage and sanityCheck pair its entries with
  		// table rows by index.
  		memberCktList=((NetVcatCircuit)getAbstractCktDlg().ckt).getAllMemberCircuits();

        // The message is built from incrMem, so adding two rows produces the plural wording and
        // adding one the singular.
        if ((incrMem > 0)) {
            StringBuffer sb;
            if(incrMem == 1)
                sb = new StringBuffer("A VCAT ");
            else
                sb = new StringBuffer("VCAT ");
            sb.append(PluralisationUtil.s("member", incrMem)).append(" ");
            sb.append(PluralisationUtil.s("has", incrMem)).append(" ");
            sb.append("been added.\n");
            sb.append(PluralisationUtil.s("It", incrMem)).append(" ");
            sb.append("will be fully protected.");

            IgnorableDialog.infoDialog(this, sb.toString(), ADDED_MEMBER_TITLE,
                ADDED_MEMBER_VALUE, ADDED_MEMBER_DESCR);
        }
    }

    /**
     * Summary rows for the wizard status area: the auto-route box text and the routing type.
     */
    protected JComponent getStatusComponent() {
        ArrayList attributes =new ArrayList();
        String now1;
        String now2;

        now1 = autoRouteCB.toString();
        attributes.add(new String[] {"Routing: ", now1});

        now2 =  commonFiberRB.isSelected() ? "common fiber" : "split routed";
        attributes.add(new String[] {"Type: " , now2});

        return getGridPanel(attributes);
    }

    /**
     * Handles all events from the subcomponents of the edit panel.
     */
    public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();

   // Applies the selected "set all" protection to every row through setValueAt, so each row's
   // diversity cell and driMemCount are updated too.
   if (source == protectAllCB) {
        stopTableCellEditing();

        int allProtMode = protectAllCB.getSelectedIndex();
		int currentProtMode = 0;

		if(protectionChoices[allProtMode] == protectionChoices[0])
			if(independentFiberRB.isSelected())
			currentProtMode = 1;
    // The three-item open VCAT split layout built by setupProtectCBForIR holds Fully Protected,
    // Unprotected and DRI, so a nonzero index is shifted by one: index 1 maps to
    // protectionChoices[2] and index 2 to protectionChoices[3].
    if((protectAllCB.getItemCount() == 3) && independentFiberRB.isSelected() && getCircuitInfo().isOVcat()) {
    for (int j = 0; j < tbModel.tabData.size(); j++) {
    VcatMemberTableData row = (VcatMemberTableData)
                                tbModel.tabData.get(j);
    currentProtMode = row.protectionType;
        if (allProtMode != 0)
            tbModel.setValueAt(protectionChoices[allProtMode + 1], j, 2);
        else
            tbModel.setValueAt(protectionChoices[allProtMode], j, 2);
		}
	 }else
        for (int j = 0; j < tbModel.tabData.size(); j++) {
            VcatMemberTableData row = (VcatMemberTableData)
                                tbModel.tabData.get(j);
            currentProtMode = row.protectionType;
                tbModel.setValueAt(protectionChoices[allProtMode], j, 2);
    	}
    	// driMemCount is then overwritten with the row count or 0, replacing the per-row
    	// adjustments setValueAt made.
    	tbModel.fireTableDataChanged();

        // The label is compared by reference, which works only because both sides come from
        // protectionChoices. The selected item is used so the 3-item open VCAT layout is counted
        // too.
        if (protectAllCB.getSelectedItem() == protectionChoices[3])
            driMemCount = tbModel.tabData.size();
		else
            driMemCount = 0;

		} else if(source == commonFiberRB && commonFiberRB.isSelected()) { // make sure only selected one
            // Open VCAT uses its own handler; other circuits convert rows here.
            if(isOpenVcat()) {
                selectedCommonRouting();
            } else {
    		stopTableCellEditing();
    		//change each member line, to common-fiber routing; leave PCA & unprot intact
    		for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
        		VcatMemberTableData row = (VcatMemberTableData)tbModel.tabData.get(mem);
        		int currProtMode = row.protectionType;
        		// Split fully protected (0) and DRI (5) rows become common fully protected (6);
        		// PCA and unprotected rows keep their codes, and each converted DRI row lowers
        		// driMemCount.
        		if(currProtMode == 0)
        			row.protectionType= 6;
                else
                    if (currProtMode == 5) {
                        row.protectionType= 6;
                        driMemCount--; // must be due to FullyProtected/DRI change
                    }
                // Common fiber has no per-member diversity, so each row is reset to 0, shown as
                // "N/A".
                row.nodeDiverseOption=0;//r/o for common fiber

    			}
    			tbModel.fireTableDataChanged();

                // setup check box extendedBufferChBx for fcmr
    			if((isFcmrPort || isCe1000Port) && extendedBufferChBx.isVisible()) // only show/use if fcmr port
    				extendedBufferChBx.setSelected(false);
    			// With auto-routing on, the URN box is unlocked again once no DRI rows remain.
    			if(autoRouteCB.isSelected())
        			updateUrnForDri();       // urnChBx checked
    			//no node diverse path support for common fiber
    			diversePathAllCB.setEnabled(false);

    			// DRI is not offered under common fiber, so it is removed from both combos.
    			if (protectionCB.getItemCount() > 3)
    				protectionCB.removeItemAt(3); // remove DRI

    			if (protectAllCB.getItemCount() > 3)
    				protectAllCB.removeItemAt(3); // remove DRI
            }
		} else if(source == independentFiberRB && independentFiberRB.isSelected()) { // make sure only selected one
            // Open VCAT uses its own handler; other circuits convert fully protected rows here.
            if(isOpenVcat()) {
                selectedIndependentRouting();
            } else {
    		stopTableCellEditing();
    		VcatMemberTableData row = null;
    		int currProtMode;
    		for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
        		row = (VcatMemberTableData)tbModel.tabData.get(mem);
        		currProtMode = row.protectionType;
        		// Common fully protected rows (6) become split fully protected (0) with diversity
        		// "Desired" (2).
        		if (currProtMode == 6) {
                    row.protectionType = 0;
                    row.nodeDiverseOption = 2;
                }
  			}
   			tbModel.fireTableDataChanged();
   			//setup check box extendedBufferChBx for fcmr and ce1000
   			if((isFcmrPort || isCe1000Port) && extendedBufferChBx.isVisible()) // only show/use  FCMR Or CE1000
	   				extendedBufferChBx.setSelected(true);
    		diversePathAllCB.setEnabled(true);
    		// The "set all" diversity combo shows "Desired", matching the value just written to
    		// the converted rows.
    		diversePathAllCB.setSelectedItem( getDiversityString(2));
   			// DRI is offered again only for non-backhaul circuits, and only when the combo is in
   			// its three-item form.
   			if(!getCircuitInfo().isBackHaulCircuit()) {
    			if(protectionCB.getItemCount() == 3)
    				protectionCB.addItem(protectionChoices[3]);
        			if(protectAllCB.getItemCount() == 3)
        				protectAllCB.addItem(protectionChoices[3]);
    			}
            }
  		} else if(source == diversePathAllCB) {
        		//apply pref on the member table row
        		//but only for the fully protected split routed members
    		stopTableCellEditing();
    		// Only rows with code 0 get the chosen diversity, since isCellEditable and setValueAt
    		// treat diversity as meaningful only for split fully protected rows.
    		int nodeDiverseAllMode = diversePathAllCB.getSelectedIndex();
    		int currentProtMode = -1;
            for (int j = 0; j < tbModel.tabData.size(); j++) {
                VcatMemberTableData row = (VcatMemberTableData)
                                    tbModel.tabData.get(j);
                currentProtMode = row.protectionType;
    			if(currentProtMode == 0) {
    					tbModel.setValueAt(nodeDiverseOptions[nodeDiverseAllMode],
                                        j, 3);
    			}
    		}
            tbModel.fireTableDataChanged();
  		}
    }

    /**
     * Copies the member's primary and, when present, secondary source and drop HoLo numbers from
     * the creation info onto the member circuit.
     */
    private void setMemberSrcDropHoLoNums(INetCircuit memberCkt, int memNum) {
        if (getAbstractCktDlg() instanceof AbstractCircuitDialog) {
            int index = 0;
            // Because entry i holds i + 1, member number 3 gives index 2 and so reads
            // srcHoLoNum[2]; a number not found leaves index 0.
            for (int i = 0; i < availableMemIds.length; i++) {
                if (availableMemIds[i ].intValue() == memNum) {
                    index = i;
                    break;
                }
            }
            CircuitCreatInfo ccInfo = getCircuitInfo();
            IHoLoNum[] srcHoLoNum = ccInfo.getMemberSrcHoLoNums();
            IHoLoNum[] dropHoLoNum = ccInfo.getMemberDropHoLoNums();

            // Both arrays null means there is nothing to copy; when only one is null, that side is
            // passed as null.
            if ((srcHoLoNum == null) && (dropHoLoNum == null)) {
                db.fine("setMemberSrcDropHoLoNums():MemberCktList size is 0");
            } else {
                if (srcHoLoNum != null && db.on())
                    db.println("setMemberSrcDropHoLoNums():srcHoLoNum[] size is:" + srcHoLoNum.length);

                INetCircuit ncsm_circuit = memberCkt;
                // The member circuit is treated as a NetCcatCircuit, which provides the HoLo
                // setters.
                NetCcatCircuit ncsm_ccatCircuit = (NetCcatCircuit)ncsm_circuit;

                IHoLoNum srcHolonum = (srcHoLoNum != null) ? srcHoLoNum[index ] : null;
                IHoLoNum dropHolonum = (dropHoLoNum != null) ? dropHoLoNum[index ] : null;

                db.fine("====NetCcatCircuit.setMemberSrcDropHoLoNums(...)===");
                db.fine("Src.index[" + index + "]: " +
                                   ((null == srcHolonum) ? "null" : srcHolonum.prettyString()));
                db.fine("Dest.index[" + index + "]: " +
                                   ((null == dropHolonum) ? "null" : dropHolonum.prettyString()));

                ncsm_ccatCircuit.setMemberSrcDropHoLoNums(srcHolonum, dropHolonum);
            }

            // set alt src-drop HoLoNums if any are present.
            boolean hasAltSrc =  (getAbstractCktDlg().getAltSource() != null);
            boolean hasAltDst =  (getAbstractCktDlg().getAltDest()   != null);

            // Secondary HoLo numbers are copied only when the dialog has an alternate source or
            // alternate destination.
            if (hasAltSrc || hasAltDst) {
                srcHoLoNum = ccInfo.getMemberSecSrcHoLoNums();
                dropHoLoNum = ccInfo.getMemberSecDropHoLoNums();

                if ((srcHoLoNum == null) && (dropHoLoNum == null)) {
                    db.fine("setMemberSecSrcDropHoLoNums():MemberCktList size is 0");
                } else {
                    if (srcHoLoNum != null && db.on())
                        db.println("setMemberSecSrcDropHoLoNums():srcHoLoNum[] size is:" + srcHoLoNum.length);

                    INetCircuit ncsm_circuit = memberCkt;
                    NetCcatCircuit ncsm_ccatCircuit = (NetCcatCircuit)ncsm_circuit;

                    IHoLoNum srcHolonum = (srcHoLoNum != null) ? srcHoLoNum[index ] : null;
                    IHoLoNum dropHolonum = (dropHoLoNum != null) ? dropHoLoNum[index ] : null;

                    db.fine("====NetCcatCircuit.setMemberSrcDropHoLoNums(...)===");
                    db.fine("Src.index[" + index + "]: " +
                                       ((null == srcHolonum) ? "null" : srcHolonum.prettyString()));
                    db.fine("Dest.index[" + index + "]: " +
                                       ((null == dropHolonum) ? "null" : dropHolonum.prettyString()));
                    // update circuit (member) with information

                    ncsm_ccatCircuit.setMemberSecSrcDropHoLoNums(srcHolonum, dropHolonum);
                }
            }

        }
    }

 	/**
 	 * Shows at most one fully protected warning, and only under common fiber, plus at most one PCA
 	 * warning per call, however many rows match.
 	 */
 	private void checkWarningRequired() {
 	//if one of the members is fully protected

       boolean flPrt = false; // fully protected
       boolean pcaOne = false; // PCA protection

       for (Iterator it=tbModel.tabData.iterator();  it.hasNext(); ) {
           VcatMemberTableData row = (VcatMemberTableData)it.next();
       if ((commonFiberRB.isSelected() == true) && (flPrt == false))
    	   if (row.protectionType == 6) {
    		   IgnorableDialog.infoDialog(this, FULLY_PROT_WARN_MSG,
    				   VCAT_TITLE, PREF_FULLY_PROT_VALUE, PREF_FULLY_PROT_DESCR);
    		   flPrt = true;
    	   }

       if (pcaOne == false)
           if (row.protectionType == 4){
	           IgnorableDialog.infoDialog(this, getAbstractCktDlg().getPcaWarningMsg(),
			           "PCA Circuit Creation",
                   	   "warnPca",
                   	   "CircuitCreation: PCA Circuits are unprotected");
                   pcaOne = true;
           }
       }
 	}

    /**
     * Keeps autoRoute, urn and rrbc in step with their boxes and then recomputes Next and Finish.
     */
    public void stateChanged(ChangeEvent ce) {
        Object src = ce.getSource();
        if (src == autoRouteCB) {
            autoRoute = autoRouteCB.isSelected();
            if (!autoRoute) {
                urnCB.setSelected(false);
                rrbcCB.setSelected(false);
            }
            urnCB.setEnabled(autoRoute);
            rrbcCB.setEnabled(autoRoute);
            // shouldn't allow turning off URN when there is a DRI
            // Member; and can't reset urn to false by hand
            if (autoRoute && (driMemCount > 0)){
                urnCB.setSelected(true);
                urnCB.setEnabled(false);
            }
            // This check runs after the DRI rule, so disableURN wins when both apply.
            if(disableURN) {
                urnCB.setSelected(false);
                urnCB.setEnabled(false);
            }
            db.fine("stateChanged: autoRouteCB is "+autoRoute);

        } else if (src == urnCB) {
            urn = urnCB.isSelected();
        } else if (src == rrbcCB) {
            rrbc = rrbcCB.isSelected();
        }
        syncButtons();
    }

    /**
     * Next is enabled when auto-routing is off, or when it is on and the circuit is LO or URN or
     * review-route is checked; Finish gets the opposite, so auto-routing with both boxes off on a
     * non-LO circuit enables only Finish.
     */
    protected void syncButtons() {
        boolean nextEnabled = !autoRouteCB.isSelected() || autoRouteCB.isSelected() &&
                (getAbstractCktDlg().isLoCkt() || urnCB.isSelected() || rrbcCB.isSelected());

        getAbstractCktDlg().setNextEnabled(nextEnabled);
        getAbstractCktDlg().setFinishEnabled(!nextEnabled);
    }

     /**
      * Presents tabData as four columns and translates protection and diversity codes to and from
      * their display labels.
      */
     class MemTableModel extends AbstractTableModel {
       final String[] columnNames = {// column names for vcat member stuff
        "Number", " Name ", "  Protection  ", "Node-Diverse Path"};
        ArrayList tabData = new ArrayList();

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return tabData.size();
        }

        public String getColumnName(int c) {
            return columnNames[c];
        }

        @Override
        public Object getValueAt(int row, int column) {

            // An empty list returns null for every cell.
            if (tabData.size() == 0)
                return null;

            Object[] objArray = tabData.toArray();

            // The protection and diversity columns are shown through the string converters rather
            // than as raw codes.
            switch (column) {
            case COL0:
                return (((VcatMemberTableData)objArray[row]).memberNumber);
            case COL1:
                return (((VcatMemberTableData)objArray[row]).memberName);
            case COL2:
                return (getProtectionString(((VcatMemberTableData)objArray[row]).protectionType));
            case COL3:
                return (getDiversityString(((VcatMemberTableData)objArray[row]).nodeDiverseOption));
            }
            return null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
        	// Writes to a row past the end of the list are ignored.
        	if(row>=tabData.size())
            	return;

            VcatMemberTableData tableData = (VcatMemberTableData)tabData.get(row);

            switch (column) {
            case COL0:
                tableData.memberNumber = (Integer)value;
                tabData.set(row, tableData);
                break;
            case COL1:
                tableData.memberName = (String)value;
                tabData.set(row, tableData);
                break;
            case COL2:
                // A protection change also resets the diversity cell, "Desired" for code 0 and
                // "N/A" otherwise, through a nested setValueAt that fires its own cell update.
                int oldValue = tableData.protectionType;
                int newValue = getProtectionInt((String)value);
                if (newValue != oldValue) {
                    tableData.protectionType = newValue;
                    if (tableData.protectionType == 0) {
                        setValueAt(nodeDiverseOptions[1], row,
                                   COL3);
                    } else
                        setValueAt(NOT_APPLICABLE, row, COL3);

                    // keep the DRI member count and the URN check box in sync
                    if (oldValue == 5) {
                        // For example, changing a DRI row to PCA lowers the count, and once it
                        // reaches 0 updateUrnForDri unlocks the URN box.
                        driMemCount--;
                        //re-enable urn if they want
                        if (autoRouteCB.isSelected())
                            updateUrnForDri();
                    } else if (tableData.protectionType == 5) {
                        driMemCount++;
                        // auto-check URN checkbox and disable it
                        if (autoRouteCB.isSelected()) {
                            updateUrnForDri();
                        }
                    }
                }
                tabData.set(row, tableData);
                break;
            case COL3:
                tableData.nodeDiverseOption = getDiversityInt(
                    (String)value);
                tabData.set(row, tableData);
                break;
            }
            // Notifies listeners for the edited cell; the nested diversity write has already fired
            // for its own cell.
            fireTableCellUpdated(row, column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // The diversity cell is editable only under split routing for codes 0 and 6, and for
            // open VCAT without secondary drops not for code 6; all other columns are always
            // editable.
            if(column==COL3) {
            	//Node-Diverse combo must be disabled for common fiber routing
            	if(commonFiberRB.isSelected()) {
            		return false;
            	} else { //However, if split routing is selected:
            		int prot = ((VcatMemberTableData)tabData.toArray()[row]).protectionType;
            		if(isOpenVcat() && !getAbstractCktDlg().areSecDropsPresent() && prot==6) { // Line Diverse member of O-VCAT must have secondary Drop
            			return false;
            		}else  if((prot!=6) && (prot!=0)) //cell is enabled only if the member is fully protected
            			return false;
            	        else
            			return true;
            	}
            }
            return true;
        }

        /**
         * Column 0 reports Integer so the member number is handled as a number; the other three
         * columns are text.
         */
        @Override
        public Class getColumnClass(int column) {
            switch (column) {
            case COL0:
                return Integer.class;
            case COL1:
                return String.class;
            case COL2:
                return String.class;
            case COL3:
                return String.class;
            default:
                return Object.class;
            }
        }
    }

    /**
     * Both 0 (split) and 6 (common) display as "Fully Protected"; unknown codes return null.
     */
    static String getProtectionString(int protectionInt) {
        switch (protectionInt) {
        case 2:
            return protectionChoices[2]; // "Unprotected";
        case 6:
            return protectionChoices[0]; // "Fully Protected";
        case 4:
            return protectionChoices[1]; // "PCA";
        case 0:
        	return protectionChoices[0]; // "Fully Protected"
        case 5:
            return protectionChoices[3]; // "DRI";
        default:
            return null;
        }
    }

    /**
     * "Fully Protected" maps to 6 under common fiber or for open VCAT without secondary drops, and
     * to 0 otherwise; for example split routing on a non-open circuit gives 0, and an unknown
     * label gives -1.
     */
    protected int getProtectionInt(String protectionString) {
        if (protectionString.equals(protectionChoices[0]))
            if (commonFiberRB.isSelected())
            	return (6);
			else if(isOpenVcat() && !getAbstractCktDlg().areSecDropsPresent())
				return (6);
			else
            	return (0);
        else if (protectionString.equals(protectionChoices[1]))
            return (4);
        else if (protectionString.equals(protectionChoices[2]))
            return (2);
        else if (protectionString.equals(protectionChoices[3]))
            return (5);
        else
            return (-1); // error
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.CcdVcatRoutePane;
    }


    /**
     * If committing the current edit throws, the edit is cancelled instead, so the table never
     * stays in editing mode.
     */
    protected void stopTableCellEditing() {
        if (null != table) {
            if (table.getCellEditor() != null) {
                try {
                    table.getCellEditor().stopCellEditing();
                } catch(Exception ex) {
                    table.getCellEditor().cancelCellEditing();
                }
            }
		}
    }

    // override to disconnect
    public void removeListeners() {
        // Each widget is null-checked because initPane may not have created it yet.
        if (autoRouteCB != null)
            autoRouteCB.removeChangeListener(this);
        if (urnCB != null)
            urnCB.removeChangeListener(this);
        if (rrbcCB != null)
            rrbcCB.removeChangeListener(this);
        if (protectAllCB != null)
 			protectAllCB.removeActionListener(this);
        if (diversePathAllCB!=null)
				diversePathAllCB.removeActionListener(this);
        super.removeListeners();
    }

    /**
     * After validatePage, vcatMemberPrefs is the table model's list, so clearing it empties those
     * rows as well.
     */
    public void dispose() {
        table = null;
        routePrefs = null;
        tbModel = null;
        if (vcatMemberPrefs != null) {
            vcatMemberPrefs.clear();
            vcatMemberPrefs = null;
        }
        super.dispose();
    }

	/**
	 * Code 0 and any unknown code display as "N/A".
	 */
	protected String getDiversityString(int nodeDiverseOption ){
	 	switch (nodeDiverseOption) {
	 	 	  case 0:
	 			return NOT_APPLICABLE;
			  case 1:
	 			return nodeDiverseOptions[0]; //"Required";
			  case 2:  //Desired
	 			 return nodeDiverseOptions[1]; //"Desired";
			  case 3:
	 			 return nodeDiverseOptions[2]; //"Link diversity Only";
			  default:
	 			return NOT_APPLICABLE;
	 	   }
	    }

		/**
		 * Any label other than the three options, including "N/A", gives 0.
		 */
		protected int getDiversityInt(String diverseString) {
			if (diverseString.equals(nodeDiverseOptions[0]))
				return (1);
		    else if(diverseString.equals(nodeDiverseOptions[1]))
				return (2);
			else if(diverseString.equals(nodeDiverseOptions[2]))
				return (3);
			else
				return 0;
		}

    /**
     * Diagnostic dump of the route prefs, flags and member rows, each row numbered from 1.
     */
    public String getDiagString() {
        StringBuffer sb = new StringBuffer(super.getDiagString());
        sb.append("Route Prefs: "+routePrefs+"\n");
        if(routePrefs != null)
            sb.append(routePrefs.prettyString());
        sb.append("PCA: " + pca + "\n");
        sb.append("Path Protected: " + pathProt + "\n");
        sb.append("Review Route Before Creation: " + rrbc + "\n");
        sb.append("Use Required Nodes: " + urn + "\n");
        sb.append("Autoroute: " + autoRoute + "\n");
        sb.append("Common Fiber Routing: " + vcatCommonFiberRouting + "\n");
        sb.append("Member Prefs: "+vcatMemberPrefs+"\n");
        if (vcatMemberPrefs != null) {
            sb.append("Size= "+vcatMemberPrefs.size()+"\n");
            for (int i = 0; i < vcatMemberPrefs.size(); i++)
                sb.append("#" + (i + 1) + ": " + vcatMemberPrefs.get(i)+"\n");
        }

        return sb.toString();
    }

 	/**
 	 * While DRI rows exist URN is forced on and locked; otherwise it is cleared and unlocked.
 	 */
 	void updateUrnForDri() {
		if (driMemCount > 0){
			urnCB.setSelected(true);
			urnCB.setEnabled(false);
		} else {
			urnCB.setSelected(false);
			urnCB.setEnabled(true);
		}
	}

   /**
    * Used for open VCAT once the destination is added: a member with more than one drop may not be
    * Unprotected (2), and any other member may not be split fully protected (0).
    */
   public void sanityCheck() throws Exception {
        NetCcatCircuit mem = null;
        int prot = -1;

        for (int i = 0; i < tbModel.tabData.size(); i++) {
            VcatMemberTableData row = (VcatMemberTableData)
                    tbModel.tabData.get(i);
            prot = row.protectionType;
            // Row i is checked against memberCktList entry i, so both lists must be in the same
            // order.
            mem = (NetCcatCircuit)memberCktList.get(i);

            if (mem.getDrops().size() > 1) { // member is Line Diverse
                if (prot==2)
                    throw new Exception("Member #" + row.memberNumber +
                                        " can't have Unprotected as protection type");
            } else {
                if (prot==0)
                    throw new Exception("Member #" + row.memberNumber +
                                        " can't have Fully Protected as protection type");
        } // end else
    }
  }

/**
 * Applies open VCAT rules after revalidateData has set the combos and port flags; every change
 * here requires split routing to be allowed.
 */
protected void setupOpenVcatOptions(){
   int mType = -1;
 if(((NetVcatCircuit)getAbstractCktDlg().ckt).isSplitRoutingAllowed()){
     // Open VCAT with drops on more than one node forces split routing and locks both radios.
     if(isOpenVcat() && !getAbstractCktDlg().isUniqueNodeDrop()) { // only split routing is possible here
         independentFiberRB.setSelected(true);
			independentFiberRB.setEnabled(false);
			commonFiberRB.setEnabled(false);
			commonFiberRB.setSelected(false);
   				stopTableCellEditing();
   				VcatMemberTableData row = null;
   				int currProtMode;

   				// With secondary drops, rows of code 6 become 0 with "Desired" diversity and the
   				// combos take the split layout without PCA.
   				if(getAbstractCktDlg().areSecDropsPresent()) {
   				for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
   			        	row = (VcatMemberTableData)tbModel.tabData.get(mem);
   			        	currProtMode = row.protectionType;
   			        	if (currProtMode == 6) {
      			                   db.println("changing line into fully..");
      			        	           row.protectionType = 0;
      			        	           row.nodeDiverseOption = 2;
   			        	}

   		      			}
   		      		   diversePathAllCB.setEnabled(true);
   		      		   diversePathAllCB.setSelectedItem( getDiversityString(2));

   		      		   setupProtectCBForIR();
   		      		   tbModel.fireTableDataChanged();
   				} else {
   					// Without secondary drops, rows of code 0 become 6 and every diversity is
   					// reset to 0, because per-member diversity needs a secondary drop.
   					diversePathAllCB.setEnabled(false);
   			        for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
   		      			row = (VcatMemberTableData)tbModel.tabData.get(mem);
   		      		        mType = row.protectionType;
   		      			if (mType == 0) {
      		      					 db.println("changing fully into line protection");
      		      					 row.protectionType = 6;
   		      			}
   					row.nodeDiverseOption=0;
   				}

   		      		   // A three-item list starting with Fully Protected is reduced to that one
   		      		   // entry and then gets PCA, Unprotected and DRI, restoring all four choices.
   		      		   if (protectionCB.getItemCount() == 3) {
   		      				protectionCB.removeItemAt(2);
   		      				protectionCB.removeItemAt(1);
   		      				protectionCB.addItem(protectionChoices[1]);
   		      				protectionCB.addItem(protectionChoices[2]);
   		      				protectionCB.addItem(protectionChoices[3]);
   		      		   }

   		      			if (protectAllCB.getItemCount() == 3) {
   		      		      protectAllCB.removeItemAt(2);
   		      			        protectAllCB.removeItemAt(1);
   		      			protectAllCB.addItem(protectionChoices[1]);
   		      			protectAllCB.addItem(protectionChoices[2]);
   		      		        protectAllCB.addItem(protectionChoices[3]);
   		      		   }
   			}

        } else if(isOpenVcat()) {
   			diversePathAllCB.setEnabled(false);
   			if (independentFiberRB.isSelected()) {
    		if (protectionCB.getItemCount() == 3) {
    		   protectionCB.removeItemAt(2);
    		   protectionCB.removeItemAt(1);
    		   protectionCB.addItem(protectionChoices[1]);
    		   protectionCB.addItem(protectionChoices[2]);
    		   protectionCB.addItem(protectionChoices[3]);
    	        }

    			if (protectAllCB.getItemCount() == 3) {
    			        protectAllCB.removeItemAt(2);
    			        protectAllCB.removeItemAt(1);
    				protectAllCB.addItem(protectionChoices[1]);
    				protectAllCB.addItem(protectionChoices[2]);
    		                protectAllCB.addItem(protectionChoices[3]);
    		 }

   					mType = -1;

   					for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
   			        	VcatMemberTableData row = (VcatMemberTableData)tbModel.tabData.get(mem);
   			        	mType = row.protectionType;
				     	if (mType == 0) {
     					db.println("changing fully into line protection");
    					row.protectionType = 6;
				      }
				row.nodeDiverseOption=0;

   		       	   } // end else
   		      } else{
   		      	   // Common fiber drops DRI, converts codes 0 and 5 to 6, lowers driMemCount for
   		      	   // each DRI row and clears diversity.
   		      	   setupProtectCBForCommon();

   		      		mType = -1;
   		      		for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
   		      			VcatMemberTableData row = (VcatMemberTableData)tbModel.tabData.get(mem);
   		      		        mType = row.protectionType;
   		      			if (mType == 0) {
   		      			      db.println("changing fully into line protection");
   		      			      row.protectionType = 6;
   		      			}else if(mType == 5) {
   		      			      row.protectionType = 6;
   		      			      driMemCount--;
   		      		        }

   		      			row.nodeDiverseOption=0;//r/o for common fiber
   		      		}
   		      }
     	   }
       }
}
    /**
     * Open VCAT handling for choosing common fiber: rows of codes 0 and 5 become 6, each DRI row
     * lowers driMemCount, and diversity is cleared.
     */
    protected void selectedCommonRouting(){
        int mType = -1;
        stopTableCellEditing();
        VcatMemberTableData rows = null;

        for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
            rows = (VcatMemberTableData)tbModel.tabData.get(mem);
            mType = rows.protectionType;
            if (mType == 0) {
                db.println("changing fully into line protection");
                rows.protectionType = 6;
            } else if (mType == 5) {
                rows.protectionType = 6;
                driMemCount--;
            }
            rows.nodeDiverseOption = 0;//r/o for common fiber
        }

   		tbModel.fireTableDataChanged();
        // setup check box extendedBufferChBx for fcmr
        if ((isFcmrPort || isCe1000Port) && extendedBufferChBx.isVisible()) {
            // Open VCAT enables the extended-buffer box under common fiber; other circuits uncheck
            // it.
            if (isOpenVcat()) {
                extendedBufferChBx.setEnabled(true);
            } else {
                extendedBufferChBx.setSelected(false);
            }
        }

        if (autoRouteCB.isSelected())
            updateUrnForDri(); // urnChBx checked
        //no node diverse path support for common fiber
        diversePathAllCB.setEnabled(false);
        // Leaves the combos in the three-item common layout of Fully Protected, PCA and
        // Unprotected.
        setupProtectCBForCommon();

    }

    /**
     * Open VCAT handling for choosing split routing; the rows and combos change depending on
     * whether secondary drops exist.
     */
    protected void selectedIndependentRouting(){
        int mType = -1;
        stopTableCellEditing();

        VcatMemberTableData rows = null;

		// With secondary drops, rows of code 6 become 0 with "Desired" diversity and the combos
		// switch to the layout without PCA.
		if(getAbstractCktDlg().areSecDropsPresent()) {
			for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
		        	rows = (VcatMemberTableData)tbModel.tabData.get(mem);
		        	mType = rows.protectionType;
		        	if (mType == 6) {
    		                   db.println("changing line into fully..");
    		        	           rows.protectionType = 0;
    		        	           rows.nodeDiverseOption = 2;
		        	}

      			}
			tbModel.fireTableDataChanged();

		      		   diversePathAllCB.setEnabled(true);
		      		   diversePathAllCB.setSelectedItem( getDiversityString(2));
		      		   setupProtectCBForIR();
		} else {
					// Without secondary drops, rows of codes 0 and 5 become 6, DRI rows lower
					// driMemCount, diversity is cleared and the combos get all four choices.
					diversePathAllCB.setEnabled(false);
			        for (int mem = 0; mem < tbModel.tabData.size(); mem++) {
		      			rows = (VcatMemberTableData)tbModel.tabData.get(mem);
		      		        mType = rows.protectionType;
		      			if (mType == 0) {
		      					 db.println("changing fully into line protection");
		      					 rows.protectionType = 6;
		      			       }else if(mType == 5) {
		      			              rows.protectionType = 6;
		      			              driMemCount--;
		      		                }
		      			rows.nodeDiverseOption=0;

			   }

		      		   if (protectionCB.getItemCount() == 3) {
		      				protectionCB.removeItemAt(2);
		      				protectionCB.removeItemAt(1);
		      				protectionCB.addItem(protectionChoices[1]);
		      				protectionCB.addItem(protectionChoices[2]);
		      				protectionCB.addItem(protectionChoices[3]);
		      		   }

		      			if (protectAllCB.getItemCount() == 3) {
		      		      protectAllCB.removeItemAt(2);
		      			        protectAllCB.removeItemAt(1);
		      			protectAllCB.addItem(protectionChoices[1]);
		      			protectAllCB.addItem(protectionChoices[2]);
		      		        protectAllCB.addItem(protectionChoices[3]);
		      		   }

   		      	tbModel.fireTableDataChanged();
			}
    // setup check box extendedBufferChBx for fcmr
   			if((isFcmrPort || isCe1000Port) && extendedBufferChBx.isVisible()) {// only show/use if fcmr port
   				//check+disable extBuffer chkbx
	   				extendedBufferChBx.setEnabled(false);
   					// The box is checked after being disabled, so split routing on these ports
   					// leaves the extended buffer on and unchangeable.
   					extendedBufferChBx.setSelected(true);
            	}
    }
    /**
     * Leaves each combo as Fully Protected, Unprotected, DRI: from three items, indexes 2 and 1
     * are removed and Unprotected and DRI added; from four items, PCA at index 1 is removed.
     */
    private void setupProtectCBForIR() {
         if (protectionCB.getItemCount() == 3) {
   				protectionCB.removeItemAt(2);
   				protectionCB.removeItemAt(1);
   				 //allow IR for individual member
   				 protectionCB.addItem(protectionChoices[2]);
   	             protectionCB.addItem(protectionChoices[3]);
         }
 			if (protectAllCB.getItemCount() == 3) {
 		      protectAllCB.removeItemAt(2);
 			        protectAllCB.removeItemAt(1);
 			 //allow IR for individual member
 			 protectAllCB.addItem(protectionChoices[2]);
 		     protectAllCB.addItem(protectionChoices[3]);
 		}
 	    		if(protectionCB.getItemCount() > 3)
				protectionCB.removeItemAt(1);
			if(protectAllCB.getItemCount() > 3)
				protectAllCB.removeItemAt(1);
    }
    /**
     * With four items, DRI is removed from both combos; with three (such as the split layout), the
     * list is rebuilt to Fully Protected, PCA, Unprotected by removing indexes 2 and 1 and adding
     * PCA and Unprotected.
     */
    private void setupProtectCBForCommon() {
    	if (protectionCB.getItemCount() == 4){
    		if (protectionCB.getItemCount() > 3)
    			protectionCB.removeItemAt(3); // remove DRI
    		if (protectAllCB.getItemCount() > 3)
    			protectAllCB.removeItemAt(3); // remove DRI
    	}else if (protectionCB.getItemCount() == 3){
    		if (protectionCB.getItemCount() == 3) {
       			protectionCB.removeItemAt(2);
       			protectionCB.removeItemAt(1);
       			protectionCB.addItem(protectionChoices[1]);
       			protectionCB.addItem(protectionChoices[2]);
            }

    		if (protectAllCB.getItemCount() == 3) {
                protectAllCB.removeItemAt(2);
                protectAllCB.removeItemAt(1);

                protectAllCB.addItem(protectionChoices[1]);
                protectAllCB.addItem(protectionChoices[2]);
            }
    	}
    }
}
