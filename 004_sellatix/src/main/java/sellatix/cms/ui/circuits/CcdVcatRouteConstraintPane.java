/*
 * Keeps separate required and excluded route constraints for each member of a VCAT circuit, on top
 * of the shared route constraint pane. When common fiber routing is off, a combo box of member
 * numbers picks the member being edited. Switching members saves the on-screen lists into
 * includeMap and excludeMap, keyed by member number, and then loads the newly chosen member's
 * lists. curRowIndex records which member is currently loaded. Validation writes every member's
 * saved lists into that member's MemberPrefs before routing. In common fiber mode most methods
 * defer to the superclass.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzStatusPanel;
import sellatix.util.AnnotatedException;
import sellatix.util.gui.MultiLineLabelUI;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard pane determining the route constraints of the members of a VCAT circuit.
 */
public class CcdVcatRouteConstraintPane extends CcdRouteConstraintPane implements ActionListener
{
    /**
     * Holds the Integer member numbers from the members table, in table order; its selected index
     * doubles as the table row index and, for open-ended circuits, as the index into the
     * destination lists.
     */
    JComboBox memberCB;
    JPanel memSelPanel;

    /**
     * Combo index of the member whose constraints are loaded in olm and the exclusion lists; -1
     * means none is loaded, and memberSelChanged then saves nothing.
     */
    int curRowIndex = -1;
    int newSelectedRowIndex = -1;

    /**
     * Values are ArrayLists of RoutingConstraint (includes) or of INetElement/INetLink (excludes);
     * a key is kept only while its saved list is non-empty.
     */
    HashMap includeMap = new HashMap();
    HashMap excludeMap = new HashMap();

    // Constructor
    public CcdVcatRouteConstraintPane( AbstractCircuitDialog dlg, WzDiagDebug db, String title, boolean showItems )
    {
        super( dlg, db, title, showItems );
    }


    /**
     * Builds the hidden member selector; its model starts empty, enteringPane fills it and
     * leavingPane empties it again.
     */
    void getMoreUIs()
    {
        super.getMoreUIs();

        // The member selection panel
        memSelPanel = createHorizontalPanel( null );
        JLabel jlabel = new JLabel( "Route Member number:" );
        memSelPanel.add( jlabel );
        memberCB = new JComboBox();
        memSelPanel.add( memberCB );
        memSelPanel.add( Box.createHorizontalGlue() );

        memberCB.setModel( new DefaultComboBoxModel() );

        memSelPanel.setVisible( false ); // until later
    }


    /**
     * In per-member mode the superclass's backward re-entry work is skipped; enteringPane rebuilds
     * the lists from the maps instead.
     */
    protected void enteringPaneBackwards()
    {
        if( getAbstractCktDlg().isVcatCommonFiberRouting() )
        {
            super.enteringPaneBackwards();
        }
    }


    /**
     * The listener is attached only at the end, so filling the combo and preselecting index 0 do
     * not reach memberSelChanged; leavingPane detaches it again in per-member mode.
     */
    public void enteringPane()
    {
        super.enteringPane();

        // Fill in the constraint table using the stored map info.
        if( !getAbstractCktDlg().isVcatCommonFiberRouting() )
        {
            topPanel.add( memSelPanel, BorderLayout.NORTH );
            memSelPanel.setVisible( true );

            Iterator memberIt = membersTableModel.tabData.iterator();
            DefaultComboBoxModel cbModel = (DefaultComboBoxModel)memberCB.getModel();
            while ( memberIt.hasNext() )
            {
                VcatMemberTableData memberTableData = (VcatMemberTableData)memberIt.next();
                cbModel.addElement( memberTableData.memberNumber );
            }

            // Assumes the members table has at least one row, since JComboBox rejects index 0 on
            // an empty model.
            memberCB.setSelectedIndex( 0 );
            // Reset so that fillInIncludesAndExcludes loads member 0 without treating any earlier
            // member as still loaded.
            curRowIndex = -1;
            fillInIncludesAndExcludes( 0 );     // Adjust constraints for the selected member
        }
        else
        {
            memSelPanel.setVisible ( false );
        }

        // Runs after member 0 is loaded, so useDRI reads member 0's protection type.
        initBlsrDriUI();

        memberCB.addActionListener( this );
        if ( db.on() )
        {
            db.println( "End of enteringPane()" );
            dbDumpIncludesExcludes();
        }
    }


    public void leavingPane()
    {
        // Passes index 0, the same index used for the first member on entry, before any per-member
        // teardown.
        setVcatProtectionType( 0 );
        if( !getAbstractCktDlg().isVcatCommonFiberRouting() )
        {
            // Detached before removeAllElements so the selection change from clearing the model
            // does not trigger memberSelChanged.
            memberCB.removeActionListener( this );
            DefaultComboBoxModel cbModel = (DefaultComboBoxModel)memberCB.getModel();
            cbModel.removeAllElements();
            memSelPanel.setVisible ( false );
        }
        super.leavingPane();
    }


    public void actionPerformed( ActionEvent e )
    {
        if ( e.getSource() == memberCB )
        {
            memberSelChanged( memberCB.getSelectedIndex() );
        }
        else
        {
            // For open-ended circuits, dstNode is pointed at the selected member's destination
            // before the superclass handles the event; for example, combo index 2 uses
            // getDestList()[2], while common fiber mode always uses entry 0.
            NetVcatCircuit ckt = (NetVcatCircuit)getAbstractCktDlg().getCircuit();
            if ( ckt.isOpenEndedVcatCircuit() )
            // dstNode needs to be adjusted to the selected member for open-ended vcats
            {
                int selectedRow = 0;
                if( !getAbstractCktDlg().isVcatCommonFiberRouting() )
                {
                    selectedRow = memberCB.getSelectedIndex();
                }
                INetCircuitEnd open_vcat_dst = getAbstractCktDlg().getDestList()[ selectedRow ];
                dstNode = open_vcat_dst.getNodeModel();
            }
            super.actionPerformed( e );             // send other events to super
        }
    }


    /**
     * Saves the lists of the member at curRowIndex and loads the member at newInd. Example: with
     * curRowIndex 0 and newInd 2, member 0's constraints are stored under its member number and
     * the member at index 2 is then displayed.
     */
    protected void memberSelChanged( int newInd )
    {
        // Ignored when nothing is loaded yet, or when the same member is selected again.
        if ( curRowIndex == -1 || curRowIndex == newInd )
        {
            return;
        }

        Integer oldRowId = (Integer)memberCB.getItemAt( curRowIndex );
        Integer newRowId = (Integer)memberCB.getItemAt( newInd );
        ArrayList includes;
        ArrayList excludes;

        if ( olm.getSize() > 0 )
        {
            // Copied into a new ArrayList, so the saved list stays intact when clearAll empties
            // olm.
            includes = new ArrayList( olm.getContent() );
            includeMap.put( oldRowId, includes );               // Save off any modified constraints
            olm.clearAll();
        }
        else if ( includeMap.containsKey( oldRowId) )           // Remove any entries for this row
        {
            includeMap.remove( oldRowId );
        }

        if ( !exclusionArrayList.isEmpty() )
        {
            excludes = new ArrayList( exclusionArrayList );
            excludeMap.put( oldRowId, excludes );               // Save off any modified exclusions
            exclusionArrayList.clear();
            exclusionListModel.clear();
        }
        else if ( excludeMap.containsKey( oldRowId ) )           // Remove any entries for this row
        {
            excludeMap.remove( oldRowId );
        }

        // -1 arrives when the combo selection is cleared; the old member is saved but nothing is
        // loaded, and curRowIndex keeps its old value.
        if ( newInd == -1 )
        {
            return;
        }

        // Now handle the new member circuit, if there is one
        fillInIncludesAndExcludes (newInd);

    }


    // Fill in the fwd and rtn area with includes/excludes with mapped links/nodes for a member circuit id
    private void fillInIncludesAndExcludes( int newInd )
    {
        // Rebuilds the display for the member at newInd in several steps. It clears the map
        // selection and applies that member's protection type. It resets through the cleanup
        // overload that fits the circuit kind. It then replays the saved includes and excludes,
        // records curRowIndex, and refreshes the DRI button and the map constraints.
        Integer rowId = (Integer)memberCB.getItemAt( newInd );
        unSetNode();
        unSetLink();

        setVcatProtectionType( newInd );
        // OVcat in per-member mode resets with the member index, OVcat with common fiber routing
        // resets with 0, and any other circuit uses the no-argument cleanup.
        if( getAbstractCktDlg().getCircuitInfo().isOVcat() && !getAbstractCktDlg().isVcatCommonFiberRouting())
        {
        	cleanup( newInd );              // (Re)Set all global variables, constraint lists and image icons
        }
        else if( getAbstractCktDlg().getCircuitInfo().isOVcat() && getAbstractCktDlg().isVcatCommonFiberRouting())
        {
        	cleanup( 0 );
        }

        else
        {

        	cleanup();
        }
        ArrayList includes = (ArrayList)includeMap.get(rowId);
        if ( includes != null )
        {

            for ( Iterator i = includes.iterator(); i.hasNext(); )
            {
                RoutingConstraint constraint = (RoutingConstraint)i.next();
                if ( constraint.isElemConstraint() )
                {
                    addRoutingConstraintToOlm (constraint, constraint.getLabel() );
                }
                else if ( constraint.isLinkConstraint() )
                {
                    // A link constraint is added to olm once, and each link in its list is then
                    // looked up on the map; when arrowType is 0x02, that map link's arrow is
                    // reversed.
                    ArrayList linkConstraints = constraint.getLinkConstraintList();

                    addRoutingConstraintToOlm (constraint, constraint.getLabel() );
                    for(int j = 0; j<linkConstraints.size();j++)
                    {
                    	MapLink mapLink = getMapLink((INetLink)linkConstraints.get(j));
                        if(constraint.arrowType == 0x02)
                        {
                            mapLink.reverseArrow();
                        }
                        circuitMap.getLinkDesc(mapLink);
                    }
                }
            }
        }
        ArrayList excludes = (ArrayList)excludeMap.get(rowId);
        if ( excludes != null )
        {
        	// Elements are shown by node model name and links by map link description; objects of
        	// any other type are skipped. The object and its label are appended together, so list
        	// positions line up.
        	for ( Iterator i = excludes.iterator(); i.hasNext(); )
        	{
        		Object o = i.next();
        		if ( o instanceof INetElement )
        		{
        			INetElement elem = (INetElement)o;
        			String NodeName = elem.getNodeModel().getName();

        			exclusionArrayList.add( elem );
        			exclusionListModel.addElement( NodeName );
        		}
        		else if ( o instanceof INetLink )
        		{
        			MapLink link = getMapLink( (INetLink)o );
        			String linkDesc = circuitMap.getLinkDesc( link );

        			exclusionArrayList.add( o );
        			exclusionListModel.addElement( linkDesc );
        		}
        	}
        }

        // Every editing button starts disabled for the freshly loaded member, since unSetNode and
        // unSetLink cleared the map selection.
        addButton.setEnabled(false);
        exclusionButton.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled( false );
        removeButton.setEnabled( false );

        // Set before initBlsrDriUI, because useDRI reads the table row at curRowIndex.
        curRowIndex = newInd;

        initBlsrDriUI();
        mapConstraints();
    }


    public void validatePage()
        throws Exception
    {
        // In per-member mode this saves the displayed member's lists exactly as memberSelChanged
        // does. It then stores all members' prefs, checks UPSR reversion for BLSR DRI circuits,
        // routes, and stores the status text; any exception propagates to the caller.
        if ( !getAbstractCktDlg().isVcatCommonFiberRouting() )
        {
            Integer rowId = (Integer)memberCB.getItemAt( curRowIndex );

            ArrayList includes;
            ArrayList excludes;

            if ( olm.getSize() > 0 )
            {
                includes = new ArrayList( olm.getContent() );
                includeMap.put( rowId, includes );             // Save off any modified constraints
                olm.clearAll();
            }
            else if ( includeMap.containsKey( rowId ) )            // Remove any entries for this row
            {
                includeMap.remove( rowId );
            }

            if ( !exclusionArrayList.isEmpty() )
            {
                excludes = new ArrayList( exclusionArrayList );
                excludeMap.put( rowId, excludes );              // Save off any modified exclusions
                exclusionArrayList.clear();
                exclusionListModel.clear();
            }
            else if ( excludeMap.containsKey( rowId ) )            // Remove any entries for this row
            {
                excludeMap.remove( rowId );
            }


            // Runs before addOrRouteNewCircuit, so every member's preferences are written before
            // the route attempt.
            storeVcatRoutePrefs();

            if ( bIsBlsrDriCkt )
            {
                try
                {
                    validateUpsrReversion();
                }
                catch (Exception ve)
                {
                    throw ve;
                }
            }
            try
            {
            	addOrRouteNewCircuit();
            }
            catch ( Exception e )
            {
                throw e;
            }

            storeStatusText();
            if ( db.on() )
            {
                db.println ( "post store text: dumping includes/excludes" );
                dbDumpIncludesExcludes();
            }
        }
        else
        {
            super.validatePage();
        }
    }


    /**
     * Prints excludes and then includes for each member, with one indexed line per entry; member
     * order follows HashMap iteration.
     */
    private void dbDumpIncludesExcludes()
    {
        for ( Iterator iter = excludeMap.keySet().iterator(); iter.hasNext(); )
        {
            Integer key = (Integer) iter.next();
            db.println( "Excludes, Member #: " + key.intValue() );
            List lst = (List)excludeMap.get(key);
            for ( int i = 0; i < lst.size(); i++ )
            {
                db.println( i + "\t" + lst.get(i) );
            }
        }


        for ( Iterator iter = includeMap.keySet().iterator(); iter.hasNext(); )
        {
            Integer key = (Integer) iter.next();
            db.println( "Includes, Member #: " + key.intValue() );
            List lst = (List)includeMap.get(key);
            for ( int i = 0; i < lst.size(); i++ )
            {
                db.println( i + "\t" + lst.get(i) );
            }
        }

    }


// Stores the user-specified constraints of each VCAT member in its MemberPrefs on the route object
    void storeVcatRoutePrefs() throws Exception
    {
        // Clearing every member first means members without a map entry end up with empty
        // constraint lists instead of earlier ones. Members are then handled in combo order, and
        // includes or excludes are null when the member has no saved entry.
        clearAllVcatRoutePrefConstraints( getAbstractCktDlg().getRoutePrefs() );

        int ttl = memberCB.getItemCount();
        for( int i=0; i<ttl; i++ )
        {
            Integer rowId = (Integer)memberCB.getItemAt(i);
            ArrayList includes = (ArrayList)includeMap.get(rowId);
            ArrayList excludes = (ArrayList)excludeMap.get(rowId);

            MemberPrefs memberPref = getMemberPref( getAbstractCktDlg().getRoutePrefs(), rowId.intValue() );
            if( memberPref != null )
            {
                try
                {
                    storeRoutePrefs ( rowId.intValue(), memberPref, includes, excludes );
                }
                catch (ObjDuplicate e)
                {
                    clearAllVcatRoutePrefConstraints( getAbstractCktDlg().getRoutePrefs() );
                    int type = getMemProtectionType(rowId);
                    if (type == 6 || type == 0){
                    throw new AnnotatedException("Ensure that the constraints only apply to the working path of the protected circuit.\n" , e);
                    }
                    throw new AnnotatedException("A route cannot be found that conforms to the set of constraints. \nPlease verfiy your constraint list.\n" , e);
                }
            }
            else
                db.println( "storeVcatRoutePrefs(): memberPrefs not found for member id : " + rowId.intValue() + "this should not happen" );
        } //for
        }


    // Clear all constraints associated with the members of the VCAT Circuit this circuit is part of.
    void clearAllVcatRoutePrefConstraints( RoutePrefs routePrefs )
    {
        MemberPrefs memberPref;
        MemberGroupPrefs memberGroupPref;

        // Sets both the required and excluded entity lists of every forward drop member group to
        // the same empty list. A failure on either setter is printed only in debug mode, and the
        // loop continues. A null group list leaves everything unchanged.
        LinkedList fwdDropGroupList = routePrefs.getFwdDropPrefs().getMemberGroupPrefs();
        LinkedList emptyList = new LinkedList();            // For convenience

        if ( fwdDropGroupList == null )
        {
            return;
        }
        for ( Iterator i = fwdDropGroupList.iterator(); i.hasNext(); )
        {
            memberGroupPref = (MemberGroupPrefs)i.next();
            memberPref = memberGroupPref.getMemberPrefs();
            try
            {
                memberPref.setReqEntityList( emptyList );
            }
            catch (Exception e)
            {
                if (db.on()) WzDiagDebug.printStackTrace(e);
            }
            try
            {
                memberPref.setExcEntityList( emptyList );
            }
            catch (Exception e)
            {
                if (db.on()) WzDiagDebug.printStackTrace(e);
            }
        }
    }


    public void removeListeners()
    {
        // memberCB is null until getMoreUIs has run, hence the check.
        if (memberCB!= null) memberCB.removeActionListener(this);
        super.removeListeners();
    }


    // Routine for retrieving the correct member preference object out of the route prefs
    protected MemberPrefs getMemberPref( RoutePrefs routePrefs, int memberId )
    {
        // Scans the forward drop member groups in order and stops at the first whose getMemberId
        // equals memberId; returns null when the group list is null or empty.
        MemberPrefs memberPrefs = null;
        LinkedList fwdDropGroupList = routePrefs.getFwdDropPrefs().getMemberGroupPrefs();
        if ( fwdDropGroupList == null )
        {
            return memberPrefs;
        }

        for ( Iterator i = fwdDropGroupList.iterator(); i.hasNext(); )
        {
            MemberGroupPrefs memberGroupPrefs = (MemberGroupPrefs)i.next();
            memberPrefs = memberGroupPrefs.getMemberPrefs();
            if ( memberPrefs.getMemberId() == memberId )
            {
                break;
            }
        }
        return memberPrefs;
    }

    protected void initBlsrDriUI()
    {
        // The DRI button is visible only when useDRI is true and the circuit type reports
        // isHoCircuitType or isHoVcatCircuitType.
        boolean bShow = ( useDRI() &&
            ( (getAbstractCktDlg().getCircuit().getCircuitTypeObj().isHoCircuitType()) || (getAbstractCktDlg().getCircuit().getCircuitTypeObj().isHoVcatCircuitType()) )
           );

        blsrDriButton.setVisible(bShow);
    }


    // Return true if Dynamic Restoration should be used for the current selected member
    protected boolean useDRI()
    {
        // Always false in common fiber mode. Otherwise it is true only when the table row at
        // curRowIndex has protectionType 5. An out-of-range index, such as -1 before any member is
        // loaded, throws IndexOutOfBoundsException, which is caught, and false is returned.
        boolean answer = false;
        if ( getAbstractCktDlg().isVcatCommonFiberRouting() )
        {
            return answer;              // Pointless to check multiple members in common fiber mode
        }

        try
        {
            VcatMemberTableData memberTableData = (VcatMemberTableData)membersTableModel.tabData.get( curRowIndex );
            if ( memberTableData.protectionType == 5 )
            {
                answer = true;
            }
        }
        catch ( IndexOutOfBoundsException e )
        {
            if ( db.on() ) WzDiagDebug.printStackTrace( e );
        }
        return answer;
    }


    protected JComponent getStatusComponent()
    {
        if ( getAbstractCktDlg().isVcatCommonFiberRouting() )
        {
            return super.getStatusComponent();
        }

        // Lists constraints per member number, taken from the union of both maps' keys, without
        // duplicates and in ascending order. Example: includeMap keys {3} and excludeMap keys {1,
        // 3} give [1, 3], so member 1's panel shows only an excluded section.
        WzStatusPanel sPanel = new WzStatusPanel(false);   // top of status area panel
        java.util.List idList = new ArrayList();

        for ( Iterator iter = includeMap.keySet().iterator(); iter.hasNext(); )
        {
            Integer key = (Integer) iter.next();
            if ( !idList.contains( key ) )
            {
                idList.add( key );
            }
        }

        for ( Iterator i = excludeMap.keySet().iterator(); i.hasNext(); )
        {
            Integer key = (Integer) i.next();
            if ( !idList.contains( key ) )
            {
                idList.add( key );
            }
        }

        Collections.sort( idList );
        if ( idList.isEmpty() )
        {
            // Reached when no member has any saved constraint.
            JLabel label = new JLabel( "No constraints for any member circuits specified." );
            sPanel.push( label, null, true );
            return sPanel;
        }

        sPanel.setLayout( new BorderLayout() );
        JPanel containerPanel = new JPanel();
        containerPanel.setLayout( new GridBagLayout() );
        // Zero weights with fill NONE keep each member panel at its preferred size, centred in its
        // cell; gridy is advanced per member to stack them in one column.
        GridBagConstraints gridBagC = new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, // No expandability
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets( 0, 0, 0, 0 ), 0, 0 );

        for ( int i = 0; i < idList.size(); i++ )
        {
            WzStatusPanel memberPanel = new WzStatusPanel(false);
            Integer id = (Integer)idList.get( i );
            JLabel label = new JLabel( "Constraints For Member " + id.intValue() );
            memberPanel.push( label, null, true );

            List memberIncl = (List) includeMap.get( id );
            if ( memberIncl != null && memberIncl.size() > 0 )
            {
                List includeList = new ArrayList();
                JPanel tmpPanel = new JPanel();
                tmpPanel.setLayout( new BorderLayout() );

               // Required Node/Link
                JLabel nodeLinkTitle = new JLabel();
                nodeLinkTitle.setUI( new MultiLineLabelUI() );
                nodeLinkTitle.setText( "Required Nodes/Links:" );
                tmpPanel.add( nodeLinkTitle, BorderLayout.NORTH );
                for ( int j = 0; j < memberIncl.size(); j++ )
                {
                    String entry[] = new String[2];
                    entry[0] = "#" + String.valueOf ( j + 1 );
                    // Required entries are numbered from #1 and shown through their toString.
                    entry[1] = memberIncl.get( j ).toString();
                    includeList.add( entry );
                }
                tmpPanel.add( getGridPanel( includeList ), BorderLayout.CENTER );
                memberPanel.push( tmpPanel, null, true );
            }

            List memberExcl = (List) excludeMap.get( id );
            if ( memberExcl != null && memberExcl.size() > 0 )
            {
                JPanel tmpPanel = new JPanel();
                tmpPanel.setLayout( new BorderLayout() );

                JLabel nodeLinkTitle = new JLabel();
                nodeLinkTitle.setUI( new MultiLineLabelUI() );
                nodeLinkTitle.setText( "Excluded Nodes/Links:" );
                tmpPanel.add( nodeLinkTitle, BorderLayout.NORTH );        // Title row
                ArrayList tabledata = new ArrayList();

                for ( int j = 0; j < memberExcl.size(); j++ )
                {
                    Object object = memberExcl.get( j );
                    // Stays null for an object that is neither an element nor a link.
                    String label2 = null;
                    if ( object instanceof INetElement )
                    {
                        label2 = ( getNodeModel(getMapNode( (INetElement)object) ) ).getName();
                    }
                    else if ( object instanceof INetLink )
                    {
                        label2 = circuitMap.getLinkDesc( getMapLink( (INetLink)object) );
                    }

                    String entry[] = new String[2];
                    entry[0] = "#" + String.valueOf ( j + 1 );
                    entry[1] = label2;
                    tabledata.add( entry );
                }
                tmpPanel.add( getGridPanel( tabledata ), BorderLayout.CENTER );
                memberPanel.push( tmpPanel, null, true );

            }                // Exclude

            gridBagC.gridy = i;
            containerPanel.add( memberPanel, gridBagC );

        }
        sPanel.add( containerPanel, BorderLayout.CENTER );
        return sPanel;
    }


    // Uses the selected member's destination (and alternate destination) for open-ended vcats.
    boolean setNode( MapNode node )
    {
        // For open-ended circuits, dstNode and the dialog's alternate destination are temporarily
        // set to the selected member's ends (entry 0 in common fiber mode) before the superclass
        // sets the node. The previous alternate destination is restored afterwards, while dstNode
        // is left pointing at the member's destination. Other circuits go straight to the
        // superclass.
        int selectedRow = 1;
        INodeModel prev_vcatDst = null;
        NetVcatCircuit ckt = (NetVcatCircuit) getAbstractCktDlg().getCircuit();
        if (ckt.isOpenEndedVcatCircuit())
        {            // set dstNode to the destination node model of the selected vcat member
            selectedRow = 0;
            if( !getAbstractCktDlg().isVcatCommonFiberRouting() )
            {
                selectedRow = memberCB.getSelectedIndex();
            }
            INetCircuitEnd open_vcat_dst = getAbstractCktDlg().getDestList()[ selectedRow ];
            dstNode = open_vcat_dst.getNodeModel();
            INetCircuitEnd open_vcat_alt_dst = getAbstractCktDlg().getAltDestList()[selectedRow];
            INodeModel vcat_alt_dst = null;
            // A null alternate-destination entry leaves the alternate destination node null for
            // the duration of the call.
            if (open_vcat_alt_dst != null)
            {
                vcat_alt_dst = open_vcat_alt_dst.getNodeModel();
            }

            prev_vcatDst = getAbstractCktDlg().getAltDestNode();      // will want to restore this
            getAbstractCktDlg().setAltDestNode(vcat_alt_dst);
        }
        boolean dst_changed = super.setNode (node);
        if (ckt.isOpenEndedVcatCircuit())
        {
            getAbstractCktDlg().setAltDestNode(prev_vcatDst);
        }
        return dst_changed;
    }

}
