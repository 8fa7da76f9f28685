/*
 * Lets the user review and edit the route of each member of a VCAT circuit, one member at a time,
 * through a member-number combo box placed above the base review/edit UI. Choosing another member
 * saves the current span list and BLSR Dri constraint list under the old member number in spansMap
 * and blsrDriNodesMap, clears the UI, and reloads spans and constraints for the new member.
 * enteringPane builds the member list from the members table and loads Dri constraints from the
 * dialog's route prefs. validatePage saves the current member's edits and writes every member's
 * Dri constraints back into the route prefs. localCleanup deletes the spans held by the circuits
 * and nulls the maps, which enteringPane recreates.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.SrgViolation;
import sellatix.cms.route.DriNodePair;
import sellatix.cms.route.DriNodes;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CcdVcatReviewEditPane extends CcdReviewEditPane
{
    /**
     * Row index shared by the members table, memberNumList and memberCB. -1 means no member is
     * selected: memberSelChanged then ignores events and getSelectedMemCkt returns null.
     * enteringPane sets it to 0.
     */
    private int selectedRowNum=-1;

    /**
     * Cached member circuit for selectedRowNum. It is reset to null whenever the row changes so
     * that getSelectedMemCkt looks it up again.
     */
    private INetCircuit selectedMemberCkt = null;

    // mapping of member number to list of CircuitSpans (in order)
    private HashMap spansMap = new HashMap();

    // mapping of member number to route constraints
    protected HashMap blsrDriNodesMap = new HashMap();

    /**
     * Set in enteringPane from the circuit type. When true, initialization maps the spans of the
     * selected member circuit; when false, it maps the spans of the whole circuit.
     */
    private boolean bVcatCkt=false;

    /**
     * Built in getMoreUIs, filled in enteringPane and emptied in leavingPane. Its selected index
     * is used directly as the row index.
     */
    JComboBox memberCB;

    /**
     * Integer member numbers in members-table row order. They are the keys of both maps and the
     * loop order for storeDriNodePrefs and initBlsrDriNodesMap.
     */
    ArrayList memberNumList = new ArrayList();

    /**
     * Set once a BLSR Dri constraint has been stored for a member,
     *    so that UPSR reversion gets validated
     */
    boolean bIsBlsrDriCkt=false;

    public CcdVcatReviewEditPane(AbstractCircuitDialog dlg, WzDiagDebug db, String extraWizPath, boolean showBackButton)
    {
        super(dlg, db, extraWizPath, showBackButton);
    }
    public String getShortName()
    {
        return "VCat Route Review/Edit";
    }
    public void localCleanup()
    {
        if (db.on())
            db.println("localCleanup");
        if (olm != null)
        {
            if (olm.getContent()!=null && getAbstractCktDlg().getCircuit()!=null)
            {
                // Walks the list from the end so that removing an entry does not shift the indices
                // still to be visited. For a size of 3 it visits 2, 1 and then 0.
                for (int i=olm.getContent().size(); i>0; i--)
                {
                   if (olm.getContent().get(i-1) instanceof NetLinkSpan)
                   {
                       INetLinkSpan dSpan = (INetLinkSpan)olm.getContent().get(i-1);
                       olm.remove(dSpan);
                       deleteCircuitSpan(dSpan);
                       if (db.on())
                           db.println("localCleanup: removed span " + dSpan);
                   }
                }
            }

            olm.clearAll();
            olm.syncButtons();
        }
        // Must run before spansMap is nulled below, because deleteRemainingCktSpans returns early
        // on a null map. It must also run before selectedRowNum is reset, so the selected member
        // is still the one that gets skipped.
        deleteRemainingCktSpans();

        if (hoLoPane != null)
           hoLoPane.disablePane();

        if (activeCktSpans != null)
           activeCktSpans.clear();

        // clear the dri nodes list
        if (blsrDriListModel != null)
           blsrDriListModel.clear();

        unSetNode();
        unSetLink();

        // These fields are nulled here; enteringPane recreates memberNumList, spansMap and
        // blsrDriNodesMap when it finds them null.
        memberNumList = null;
        selectedRowNum=-1;
        selectedMemberCkt=null;
        spansMap = null;
        blsrDriNodesMap = null;
    }

    public void enteringPane()
    {
        super.enteringPane();

        // check whether this is a VCAT circuit
        bVcatCkt = getAbstractCktDlg().getCircuit().getCircuitTypeObj()
                  .isVcatCircuitType();

        //set the protection type, pca flag, status of pca checkbox
        selectedRowNum = 0;
        if (spansMap == null)
            spansMap = new HashMap();
        if (blsrDriNodesMap == null)
            blsrDriNodesMap = new HashMap();

        // protection type 4 marks a PCA member
        boolean isPca = (((VcatMemberTableData)
                        membersTableModel.tabData.get(
                          selectedRowNum)).protectionType == 4);

        getAbstractCktDlg().setPca(isPca);

        Iterator it = membersTableModel.tabData.iterator();
        // The list is recreated only when localCleanup has nulled it; otherwise the member numbers
        // are appended to the existing list.
        if (memberNumList == null)
            memberNumList = new ArrayList();
        while (it.hasNext())
        {
            VcatMemberTableData memData = (VcatMemberTableData)it.next();
            memberNumList.add(memData.memberNumber);
        }
        memberCB.setModel(new DefaultComboBoxModel(memberNumList.toArray()));
        memberCB.setSelectedIndex(selectedRowNum);
        // The listener is added after setSelectedIndex, so selecting row 0 in code does not reach
        // memberSelChanged. leavingPane removes it again, so each entry adds it only once.
        memberCB.addActionListener(this);

        srcNodeModel=getAbstractCktDlg().getSourceNode();
        altSrcNodeModel=getAbstractCktDlg().getAltSourceNode();
        dstNodeModel=getAbstractCktDlg().getDestNode();
        altDstNodeModel=getAbstractCktDlg().getAltDestNode();
        setCurrentNode(srcNodeModel);

        // For an OVcat circuit, cleanup is called with member index 0; for all other circuits the
        // no-argument variant is used.
        if( getAbstractCktDlg().getCircuitInfo().isOVcat() )
           cleanup(0);
        else
           cleanup();

        // The spans of the selected member are mapped first. Then blsrDriNodesMap is filled from
        // the route prefs before initBlsrDriNodeList runs.
        initialization();
        initBlsrDriUI();

        // initialize the constraints mapping
        initBlsrDriNodesMap();
        initBlsrDriNodeList();

        // Reset on every entry. Only storeDriNodePrefs sets it, so validatePage runs the UPSR
        // reversion check only after a Dri constraint has been written during this visit.
        bIsBlsrDriCkt=false;
    }

    // Adds the member number selector on top of the base UI.
    void getMoreUIs()
    {
        super.getMoreUIs();
        // The member selector goes in the NORTH slot of the pane's BorderLayout. The combo starts
        // with an empty model until enteringPane fills it.
        JPanel topP=createHorizontalPanel(null);
        topP.add(new JLabel("Route Member number:"));
        memberCB=new JComboBox();
        topP.add(memberCB);
        topP.add(Box.createHorizontalGlue());
        this.add(topP, BorderLayout.NORTH);
        memberCB.setModel(new DefaultComboBoxModel());
    }

    /**
     * Member status info is pushed unless the dialog is in URN mode.
     */
    protected boolean okToPushMemberStatusInfo()
    {
       return ( !getAbstractCktDlg().isUrn() );
    }

    public void leavingPane()
    {
        // The PCA flag is read from row 0 of the dialog's VcatMemberPrefs, whatever member is
        // currently selected.
        if (selectedRowNum!=-1)
        {
            getAbstractCktDlg().getVcatMemberPrefs().get(0);
            boolean isPca = (((VcatMemberTableData)
                        getAbstractCktDlg().getVcatMemberPrefs().get(
                        0)).protectionType == 4);

            getAbstractCktDlg().setPca(isPca);
        }
        // The listener is removed before removeAllElements, so emptying the model cannot trigger
        // memberSelChanged.
        memberCB.removeActionListener(this);
        DefaultComboBoxModel dcbm=(DefaultComboBoxModel)memberCB.getModel();
        dcbm.removeAllElements();
        selectedMemberCkt=null;
        super.leavingPane();
    }

    protected void initialization()
    {
        if (bVcatCkt)
        {
            // When no member circuit matches the selected row, no spans are mapped.
            INetCircuit ckt = getSelectedMemCkt();
            if (ckt == null)
                return;

            mapExistingSpans(ckt.getCircuitSpans());
        }
        else
        {
            mapExistingSpans(getAbstractCktDlg().getCircuit().getCircuitSpans());
        }
    }

    // implement action listener interface
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource()==memberCB)
        {
            memberSelChanged(memberCB.getSelectedIndex());
        }
        else
            super.actionPerformed(evt);

    } // action performed

    public void validatePage() throws Exception {
      // Any failure while saving the Dri list, writing the prefs, checking UPSR reversion or
      // saving the spans is rethrown wrapped as "Error storing node prefs". performSanityChecks
      // runs outside this try, so its exceptions propagate unwrapped.
      try // to store node prefs
      {
        int driListSize=blsrDriListModel.size();
        Integer mNum = (Integer) memberNumList.get(selectedRowNum);

        if (driListSize > 0)
        {
            // populate the list for the current member number and store in map
            ArrayList dList = new ArrayList();
            for (int i=0; i<driListSize; i++)
            {
               dList.add(blsrDriListModel.get(i));
            }

            blsrDriNodesMap.put(mNum, dList);
        } else // if blsrDriListSize() == 0
        {
           // The key must be removed when the list is empty, because storeDriNodePrefs clears each
           // member's Dri prefs and adds back only what the map holds.
           if (blsrDriNodesMap.containsKey(mNum))
               blsrDriNodesMap.remove(mNum);
        }
        // Writes the constraints of every member, not only the current one, and may set
        // bIsBlsrDriCkt.
        storeDriNodePrefs();


        if (bIsBlsrDriCkt )
        {
           try {
            this.validateUpsrReversion();
           }
           catch (Exception aex)
           {
              throw aex;
           }
        }

        // A copy is stored, so later edits in olm do not change the saved span list of this
        // member.
        ArrayList spanList = new ArrayList(olm.getContent());
        spansMap.put(mNum, spanList);
      }
      catch (Exception ex)
      {
         throw new AnnotatedException("Error storing node prefs", ex);
      }
      performSanityChecks();
    }

    /**
     * Handles only link violations. It searches the saved span lists of every member for a span
     * whose link equals the violating link or its reverse, then names that member. Spans of the
     * current member are included only after validatePage or memberSelChanged has saved them.
     */
    protected String makeFriendlyViolation(SrgViolation viol)
    {
        StringBuffer buf = new StringBuffer();
        Object violationObj = viol.getViolationObject();
        Integer memberNum=null;
        if (violationObj instanceof INetLink)
        {
            INetLink link = (INetLink)violationObj;
            Iterator it = spansMap.keySet().iterator();
            while (it.hasNext())
            {
               Integer key=(Integer)it.next();
               ArrayList spansList = (ArrayList)spansMap.get(key);
               for (int i=0; i<spansList.size(); i++)
               {
                  INetLink spanLink=null;
                  if (spansList.get(i) instanceof INetLinkSpan)
                  {
                     spanLink=((INetLinkSpan)spansList.get(i)).getLink();
                  }
                  else
                  {
                     // Entries that are not link spans cannot match a link and are skipped.
                     continue;
                  }
                  if (link.equals(spanLink)
                      || link.getReverseLink().equals(spanLink))
                  {
                     memberNum=key;
                     // This break leaves only the inner loop, so the search goes on through the
                     // other keys. If members 1 and 3 both use the link, memberNum ends as
                     // whichever of them the HashMap iterates last.
                     break;
                  }
               }
            }
            if (memberNum==null)
            {
               // No member's spans use the link, so the base wording is used.
               return super.makeFriendlyViolation(viol);
            }
            buf.append(viol.getDescriptor()+"  (Member "+memberNum.intValue()+")\n");
            buf.append("Span: " + getLinkDesc((INetLink) violationObj));
            return buf.toString();
        }
        return super.makeFriendlyViolation(viol);
    }

    protected String getThisRouteString()
    {
        // The plural wording is used whenever more than one member is listed.
        if (memberNumList.size()>1)
           return "These member circuits have ";
        return super.getThisRouteString();
    }

    protected void deleteCircuitSpan(INetLinkSpan dSpan)
    {
        // Delete CircuitSpan from appropriate member circuit
        INetCircuit ckt = getSelectedMemCkt();
        // Without a resolved member circuit, nothing is deleted.
        if( ckt != null )
        {
           ckt.deleteCircuitSpan(dSpan);
        }
    }

    protected void addCircuitSpan(INetLinkSpan dSpan)
    {
        // Add CircuitSpan to appropriate member circuit
        INetCircuit ckt = getSelectedMemCkt();
        // Reset before every attempt, so the flag reflects only the outcome of this span.
        spanRejected = false;
        if( ckt != null )
        {
            // A NoRoute failure is recorded, so addSpan does not list a span the member circuit
            // refused.
            try {ckt.addCircuitSpan(dSpan);}
            catch (NoRoute ex)
            {
                spanRejected = true;
                if (db.on())
                  db.println("NoRoute Exception");
            }
        }
    }

    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.CcdVcatReviewEditPane;
    }

    /**
     * passedMemNum is the combo index and is used as a row index. The edits of the old member are
     * saved first, then all per-member UI state is cleared and reloaded for the new row.
     */
    protected void memberSelChanged(int passedMemNum)
    {

        // Nothing is done before enteringPane has selected a row, or when the same row is chosen
        // again.
        if ((selectedRowNum==-1) || (selectedRowNum==passedMemNum))
        {
            return;
        }

        ArrayList spanList = new ArrayList(olm.getContent());
        // A new list is built on every call, so the map entry of the old member is not shared with
        // later edits.
        ArrayList dList = new ArrayList();

        VcatMemberTableData memDat;
        memDat = (VcatMemberTableData) membersTableModel.tabData.get(selectedRowNum);

        Integer mNum = (Integer) memberNumList.get(selectedRowNum);
        Integer newmNum = (Integer) memberNumList.get(passedMemNum);

        // Saved under the old member number before selectedRowNum changes.
        spansMap.put(mNum, spanList);
        int dListSize = blsrDriListModel.size();
        if (dListSize > 0)
        {
            // populate the list for the current member number and store in map
            for (int i=0; i<dListSize; i++)
            {
               dList.add(blsrDriListModel.get(i));
            }

            blsrDriNodesMap.put(mNum, dList);
        } else // if blsrDriListSize()
        {
           if (blsrDriNodesMap.containsKey(mNum))
               blsrDriNodesMap.remove(mNum);
        }

        selectedRowNum=passedMemNum;
        // Cleared before reinit and initialization, so getSelectedMemCkt resolves the circuit of
        // the new row.
        selectedMemberCkt=null;

        reinit();

        boolean isPca = (((VcatMemberTableData)
                        membersTableModel.tabData.get(
                          selectedRowNum)).protectionType == 4);

        getAbstractCktDlg().setPca(isPca);

        // Route editing restarts at the source node for each member.
        setCurrentNode(srcNodeModel);

       // OVcat without common fiber routing cleans up by the new index. OVcat with common fiber
       // routing always uses index 0. Any other circuit uses the no-argument cleanup.
       if( getAbstractCktDlg().getCircuitInfo().isOVcat() &&
           !getAbstractCktDlg().isVcatCommonFiberRouting() )
          cleanup(passedMemNum);
       else if( getAbstractCktDlg().getCircuitInfo().isOVcat() &&
                getAbstractCktDlg().isVcatCommonFiberRouting() )
          cleanup(0);
       else
          cleanup();

        initialization();

        initBlsrDriUI();
        //update the list
        if (blsrDriNodesMap.containsKey(newmNum))
        {
           ArrayList driList = (ArrayList)blsrDriNodesMap.get(newmNum);
           for (int i=0; i<driList.size(); i++)
           {
              blsrDriListModel.addElement(driList.get(i));
           }
           updateBlsrDriMapNodes();
        }
    }

    /**
     * Clears the span list, the Dri list and the node and link selection without deleting any span
     * from a circuit, unlike localCleanup.
     */
    protected void reinit()
    {
        if (db.on())
           db.println("reinit()");

        if (olm != null)
        {
           olm.clearAll();
           olm.syncButtons();
        }

        // clear the dri nodes list
        if (blsrDriListModel != null)
           blsrDriListModel.clear();

        unSetNode();
        unSetLink();
    }

    // Lazily looks up the member circuit for the selected row.
    protected INetCircuit getSelectedMemCkt()
    {
        // Reads the member number at the selected row of the dialog's VcatMemberPrefs and scans
        // all member circuits for it. Row 1 holding member number 7 resolves to the circuit whose
        // getMemberNumber() is 7. The loop has no break, so the last match wins. A null result is
        // not cached, so the next call searches again.
        if (selectedMemberCkt==null)
        {
            if (selectedRowNum==-1)
            {
                return null;
            }
            List memList=((NetVcatCircuit)getAbstractCktDlg().getCircuit()).getAllMemberCircuits();
            int memberNum=((VcatMemberTableData)getAbstractCktDlg().getVcatMemberPrefs().
            get(selectedRowNum)).memberNumber;
            Iterator memit=memList.iterator();
            while(memit.hasNext())
            {
               INetCircuit memCkt=(INetCircuit)memit.next();
               if (memCkt.getMemberNumber()==memberNum)
               {
                   selectedMemberCkt=memCkt;
               }
            }
        }
        return selectedMemberCkt;
    }

   /**
    * Deletes the stored spans of all member circuits other than the
    * selected one, then clears the spans map.
    */
    protected void deleteRemainingCktSpans()
    {
        // Spans of the selected member are left to the caller; localCleanup deletes them from olm
        // beforehand.
        if (getAbstractCktDlg().getCircuit() == null)
           return;

        if (spansMap == null)
           return;

        List memList = ((NetVcatCircuit)
                         getAbstractCktDlg().getCircuit()).getAllMemberCircuits();
        Iterator memit=memList.iterator();
        while (memit.hasNext())
        {
           INetCircuit memCkt=(INetCircuit)memit.next();
           // Compared by reference with the cached circuit of the selected row.
           if (memCkt == getSelectedMemCkt())
              continue;

           // Boxed so the key equals the Integer keys taken from memberNumList.
           Integer mNum = new Integer(memCkt.getMemberNumber());

           // Removing rather than getting the list drops each handled entry. A member with no
           // saved list is skipped.
           ArrayList spanList = (ArrayList)spansMap.remove(mNum);

           if (spanList == null)
              continue;

           Iterator spanIt = spanList.iterator();
           while (spanIt.hasNext())
           {
              INetLinkSpan span = (INetLinkSpan)spanIt.next();
              // Only NetLinkSpan entries are deleted from the member circuit; other entries in the
              // saved list are left alone.
              if (span instanceof NetLinkSpan)
                 memCkt.deleteCircuitSpan(span);
           }
        }

        // Also drops the selected member's entry, which the loop skipped.
        spansMap.clear();
    }

    // remove the listeners
    public void removeListeners()
    {
        if (topPanel != null)
           topPanel.removeKeyListener(this);

        // The combo listener is removed here as well as in leavingPane, so teardown works from
        // either path.
        if (this.memberCB != null)
           memberCB.removeActionListener(this);

        super.removeListeners();
    }

    public void dispose()
    {
        // spansMap and memberNumList are set to null after clearing; blsrDriNodesMap is only
        // cleared.
        selectedMemberCkt=null;
        if (spansMap!=null)
        {
            spansMap.clear();
            spansMap=null;
        }
        if (memberNumList!=null)
        {
            memberNumList.clear();
            memberNumList=null;
        }
        if (blsrDriNodesMap!=null)
            blsrDriNodesMap.clear();
        super.dispose();
    }

    public String getDiagString()
    {
        StringBuffer buff=new StringBuffer(super.getDiagString());
        buff.append("Spans Map: "+spansMap+"\n");
        // Guarded because localCleanup and dispose can leave these fields null.
        if (spansMap != null) {
            buff.append("Size= "  + spansMap.size() + "\n");
            Iterator it = spansMap.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object val = spansMap.get(key);
                buff.append("Key= " + key + ", Val= " + val + "\n");
            }
        }
        buff.append("bVcatCkt: "+bVcatCkt+"\n");
        buff.append("Member Num List: "+memberNumList+"\n");
        if (memberNumList!=null)
        {
            buff.append("Size= "  + memberNumList.size() + "\n");
            for (int i=0; i<memberNumList.size(); i++)
            {
                buff.append("# " + (i + 1) + ": " +memberNumList.get(i) + "\n");
            }
        }
        return buff.toString();
    }

    protected boolean isPossibleBlsrDri()
    {
        // True only when the selected row's protectionType is 5 and the circuit type object
        // reports an HO or HO VCAT type.
        if ((((VcatMemberTableData)
          membersTableModel.tabData.get(selectedRowNum)).protectionType == 5) &&
                           (getAbstractCktDlg().getCircuit().getCircuitTypeObj()
                            .isHoCircuitType() ||
                            getAbstractCktDlg().getCircuit().getCircuitTypeObj().
                            isHoVcatCircuitType()

                           ) )
        {
           return true;
        }
        return false;
    }

    protected MemberPrefs getCurrentMemberPrefs(RoutePrefs prefs)
    {
        MemberPrefs memberPrefs = null;

        // The member id comes from the combo's selected item rather than from selectedRowNum.
        Integer memberId = (Integer)this.memberCB.getSelectedItem();

        LinkedList memGroupList = prefs.getFwdDropPrefs().getMemberGroupPrefs();

        // Returns null when the member group list is null or empty.
        if ( memGroupList == null )
           return memberPrefs;

        Iterator it = memGroupList.iterator();
        while (it.hasNext())
        {
           MemberGroupPrefs group = (MemberGroupPrefs)it.next();
           memberPrefs = group.getMemberPrefs();

           if (memberPrefs.getMemberId() == memberId.intValue())
              return memberPrefs;
        }

        // When no id matches, the prefs of the last group scanned are returned. With groups for
        // members 1, 2 and 3 and member 5 selected, this returns member 3's prefs.
        return memberPrefs;
    }

   /**
    * Method to get the MemberPrefs for the member id passed in.
    * Falls back to the last member's prefs when no id matches.
    */
   protected MemberPrefs getMemberPref( RoutePrefs prefs, int memId )
   {
      MemberPrefs memberPref = null;
      LinkedList groups = prefs.getFwdDropPrefs().getMemberGroupPrefs();

      // A null or empty group list yields null; both callers below call methods on the result.
      if (groups == null)
         return memberPref;

      for (int i = 0; i < groups.size(); i++)
      {
         MemberGroupPrefs dropGroup = (MemberGroupPrefs) groups.get(i);
         memberPref = dropGroup.getMemberPrefs();

         if (memberPref.getMemberId() == memId)
         {
            return memberPref;
         }
      }

      return memberPref;
   }


   //-----------------------------------------------------------
   protected void storeDriNodePrefs()
   {
     // Rebuilds the Dri prefs of every member from blsrDriNodesMap. A member without a map entry
     // ends with no Dri prefs at all, because its prefs are cleared before anything is added.
     for( int memIdx = 0; memIdx < this.memberNumList.size(); ++memIdx )
     {
        Integer memberId = (Integer)this.memberNumList.get(memIdx);

        if (db.on())
           db.println("storeDriNodePrefs(): Member # : " + memberId);

        // Build the dri nodes for each member circuit
        ArrayList dList = (ArrayList)blsrDriNodesMap.get(memberId);

        MemberPrefs memberPref = getMemberPref(getAbstractCktDlg().getRoutePrefs(),
                                               memberId.intValue());

        if (db.on())
           CcdRouteConstraintPane.dumpDriNodesFromPrefs(memberPref, db,
              "Before redoing Dri Prefs in Review Edit");

       //remove all of this member circuit's existing dri nodes
       memberPref.clearDriNodePrefs();

       if (dList != null)
       {
          for( int driIdx = 0; driIdx < dList.size(); ++driIdx )
          {
             // Each stored constraint is turned back into DriNodes. A null conversion adds nothing
             // to the prefs.
             RoutingConstraint prefConstrnt = (RoutingConstraint)dList.get(driIdx);
             DriNodes driNodes = RoutingConstraint.driNodesFromRoutingConstraint(prefConstrnt);
             if( driNodes != null )
                memberPref.addDriNodes(driNodes);

             // come inside this block iff BLSR Dri specified for this member,
             // and set the flag indicating that it is a BLSR Dri circuit
             this.bIsBlsrDriCkt = true;
          }
       }

       if (db.on())
          CcdRouteConstraintPane.dumpDriNodesFromPrefs(memberPref, db,
            "After redoing Dri Prefs in Review Edit");
     }
   } // store the dri nodes in the prefs of all member circuits

   /**
    * This method is used to initialize the constraints
    * map based on the dri preferences that were set during
    * the initial dri prefs dialog.
    */
   protected void initBlsrDriNodesMap()
   {
      //store the prefs from the RoutePrefs into ArrayList
      for (int i=0; i<this.memberNumList.size(); i++)
      {
        // A new list is built for each member, so members never share a constraint list.
        ArrayList dList = new ArrayList(); // for each member

        // store the values here into the routingConstraint list before putting
        // this list into the map for each member

        Integer mNum = (Integer) memberNumList.get(i);

        if (db.on())
           db.println("initBlsrDriNodesMap(): Member # : " + mNum);

        // Extract the member prefs and then for each member circuit,
        // extract the specified Dri route constraints
        RoutePrefs prefs = getAbstractCktDlg().getRoutePrefs();
        MemberPrefs memberPref = getMemberPref(prefs, mNum.intValue());

        // Get the dri node prefs of this member
        List driNodesList = memberPref.getDriNodePrefs();

        // A member without Dri prefs gets no map key, matching validatePage, which removes the key
        // of an empty list.
        if (driNodesList == null || driNodesList.isEmpty())
        {
           continue;  // no dri info, so go to next member
        }

        for (int j=0; j<driNodesList.size(); j++)
        {
           DriNodes driNodes = (DriNodes)driNodesList.get(j);

           // The node set's PCA setting is copied onto the constraint through setUsePca.
           boolean bRipSpecified = driNodes.isSecPca();

           // get the dri type
           int dType = driNodes.getDriType();

           // Dri type 1 maps to constraint type 2, type 2 to type 3, and any other value to type
           // 1.
           RoutingConstraint rConstraint;

           // map the dri type to the routing constraint type
           if (dType == 1)
              rConstraint = new RoutingConstraint(2);
           else
           if (dType == 2)
              rConstraint = new RoutingConstraint(3);
           else
              rConstraint = new RoutingConstraint(1);

           rConstraint.setUsePca(bRipSpecified);

           List nodePrList = driNodes.getNodePairs();

           String spacing = "       ";
           String listLabel;

           // More than one node pair gives "Traditional", otherwise "Non-Traditional". Two pairs
           // produce the term followed by the lines "Pri #1= A, Sec #1= B" and "Pri #2= C, Sec #2=
           // D", each indented by the spacing string.
           String trType = nodePrList.size() > 1 ? "Traditional" : "Non-Traditional";
           listLabel = trType + " " + CircuitMapUtil.BLSRDRI_TERM;

           for (int driIdx=0; driIdx<nodePrList.size(); driIdx++)
           {
              DriNodePair driPair = (DriNodePair)nodePrList.get(driIdx);

              INetElement priEl = driPair.getPrimary();
              INetElement secEl = driPair.getSecondary();

              rConstraint.addElementConstraint(priEl, secEl);

              listLabel += "\n" + spacing + "Pri #" + (driIdx+1)+ "= "+ priEl.getName() +
                             ", Sec #"+(driIdx+1)+"= "+ secEl.getName();
           }

           // The USE_RIP_STRING line is added to the label only when debug output is on and PCA is
           // set.
           if (db.on())
           {
              if (bRipSpecified)
              {
                 db.println(listLabel + " specified PCA.");
                 listLabel += "\n" + spacing + BlsrDriDialog.USE_RIP_STRING;
              }
           }

           // The finished label goes onto the constraint, which is then added to this member's
           // list. Only non-empty lists are put into blsrDriNodesMap.
           rConstraint.setLabel(listLabel);

           // add the current routingconstraint object to this member's dri array list
           if (rConstraint != null)
              dList.add(rConstraint);
        }

        //add the list for this member number to the mapping
        if (dList.size() > 0)
           blsrDriNodesMap.put(mNum, dList);
     }
   }

}
