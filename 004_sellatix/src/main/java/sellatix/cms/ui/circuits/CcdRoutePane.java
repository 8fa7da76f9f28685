/*
 * Builds the "Routing Options" wizard pane, where a circuit dialog's user picks auto or manual
 * routing, required nodes/spans, route review, VT-DS3 conversion, time-slot checks, path
 * protection, node diversity, PCA, DRI and overlay ring. Checkbox listeners in stateChanged and
 * actionPerformed keep these controls consistent and mirror them into boolean fields.
 * revalidateData rebuilds the whole state from defaults, the circuit ends and routePrefs, and it
 * relies on enteringPane having set sameNode. validatePage commits the choices to preferences and
 * to a fresh RoutePrefs, then adds or routes the destination. getNextPaneName and syncButtons then
 * read the committed fields to decide where the wizard goes next.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IgnorableDialog;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The boolean fields hold the last committed choice, while the checkboxes hold the live one:
 * stateChanged updates the field for the checkbox that fired, and validatePage re-reads every
 * checkbox before anything is routed.
 */
public class CcdRoutePane extends WzCcdPane implements javax.swing.event.ChangeListener, ICcdRoutePane
{
   /**
    * Set once in the constructor from the parent's runtime class; when true, URN, DRI and overlay
    * stay disabled, protection is locked on, and the upgrade dialog's path calculation replaces
    * addOrRouteNewCircuit.
    */
   boolean amChildOfUnprotectedToUpsrDialog = false;
   boolean amChildOfCircuitCreationDialog = false;

   /**
    * Created only in initPane; stateChanged, revalidateData, validatePage and the status methods
    * use them without null checks, so initPane must run first (removeListeners alone tolerates
    * nulls).
    */
   protected AutoRouteCheckBox autoRouteCB;
   protected JCheckBox advRouteCB;
   protected JCheckBox urnCB;
   protected JCheckBox rrbcCB;
   protected JCheckBox tsccCB;
   protected JCheckBox wtsmCB;
   protected JCheckBox pathProtCB;
   protected JCheckBox pcaCB;
   protected JCheckBox driCB;
   /**
    * validatePage maps these to diversity option 1, 2 and 3 respectively, and revalidateData maps
    * the option back the same way.
    */
   protected JRadioButton ndRequired, ndDesired, ldOnly;
   protected ButtonGroup nodeDiversity, routingDirection;
   
   /**
    * Shared preference store; every key this pane reads or writes lives under PREF_PATH.
    */
   private Preferences prefs = Preferences.instance();
   static final String PREF_PATH = "ctc.circuit.creation";

   /**
    * These keys go to AutoRouteCheckBox for its defaults and are written back in validatePage, so
    * a choice made here becomes the next dialog's default.
    */
   private static final String PREF_URN = "useRequiredNodesSpans";
   private static final String PREF_RRBC = "reviewRouteBeforeCreation";
   private static final String PREF_WTSM = "warnIfCktRouteChangesTimeSlot";

   static final String PREF_DRI = "dri";

   /**
    * Passed to IgnorableDialog.infoDialog as the title, preference key and description of the PCA
    * warning.
    */
   public static final String PCA_TITLE = "PCA Circuit Creation";
   public static final String PREF_PCA_VALUE = "warnPca"; 
   public static final String PREF_PCA_DESCR = "CircuitCreation: PCA Circuits are unprotected"; 
   
   /**
    * Computed in enteringPane; samePort, noPathProt, revalidateData and stateChanged all branch on
    * it, so a stale value changes which controls are offered.
    */
   private boolean sameNode = false;
   /**
    * Cleared by revalidateData when an LO circuit rides a protected, non-PCA LAP circuit; while
    * false, toggling path protection never re-enables the PCA checkbox.
    */
   private boolean mayEnablePca = true;
   
   /**
    * Lazily defaulted by getRoutePrefs, replaced wholesale in validatePage and nulled by dispose;
    * revalidateData and stateChanged read it directly and rely on initPane having called
    * getRoutePrefs.
    */
   protected RoutePrefs routePrefs;
   
   
   protected boolean pca = false;
   protected boolean pathProt = false;
   protected boolean autoRoute = false;
   protected boolean urn = false;
   protected boolean rrbc = false;
   /**
    * Mirrors the overlay checkbox; revalidateData restores the checkbox from it rather than from a
    * default.
    */
   protected boolean arcb = false;
   
   protected boolean tscc = false;
   protected boolean wtsm = false;
   
   /**
    *  Construct the routing options pane for the given circuit dialog.
    */
   public CcdRoutePane(AbstractCircuitDialog parent, WzDiagDebug db, String name)
   {
      super(parent, db, name);
      // Both flags depend only on the parent's class, so they never change for the life of the
      // pane.
      amChildOfUnprotectedToUpsrDialog = parent instanceof UnprotectedToUpsrDialog;
      amChildOfCircuitCreationDialog = parent instanceof CircuitCreationDialog;
   }

   public String getShortName()
   {
      return "Routing Options";
   }

   protected void initPane()
   {
      db.fine("initPane()");
      // Called first so routePrefs is non-null before any listener or revalidateData reads it.
      getRoutePrefs();

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      
      // init must run before the getDefault calls below, which seed the fields that give each
      // checkbox its initial state.
      add(autoRouteCB = new AutoRouteCheckBox((AbstractCircuitDialog)parent, PREF_PATH, PREF_URN, PREF_RRBC, PREF_WTSM));
      autoRouteCB.init();
      autoRoute = autoRouteCB.getDefaultAutoRoute();
      urn = autoRouteCB.getDefaultUrn();
      rrbc = autoRouteCB.getDefaultRrbc();
      tscc = autoRouteCB.getDefaultTscc();
      wtsm = autoRouteCB.getDefaultWtsm();
      
      // Registered only after init, so any changes init makes to this checkbox never reach
      // stateChanged.
      autoRouteCB.addChangeListener(this);

      
      JPanel panel;
      add(panel = new JPanel()); 
      panel.setAlignmentX(LEFT_ALIGNMENT);
      // Indents the sub-options 15 px under the auto-route checkbox and leaves 20 px below them.
      panel.setBorder(BorderFactory.createEmptyBorder(0, 15, 20, 0));
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));
      
      panel.add(urnCB = new JCheckBox("Using Required Nodes/Spans"));

      String reviewText = "Review Route Before Creation    ";
      urnCB.setSelected(urn);
      // In the upgrade dialog, URN is forced off and locked, and the review label says "Upgrade"
      // instead of "Creation".
      if (amChildOfUnprotectedToUpsrDialog)
      {
         urnCB.setSelected(false);
         urnCB.setEnabled(false);
         reviewText = "Review Route Before Upgrade"; 
      }
      urnCB.addChangeListener(this);
      
      panel.add(rrbcCB = new JCheckBox(reviewText));
      rrbcCB.setSelected(rrbc);
      rrbcCB.addChangeListener(this);
      
      panel.add(tsccCB = new JCheckBox("VT-DS3 Mapped Conversion "));
      tsccCB.setSelected(tscc);
      tsccCB.addChangeListener(this);

      panel.add(wtsmCB = new JCheckBox("Check Time Slot Changes   "));
      wtsmCB.setSelected(wtsm);
      wtsmCB.addChangeListener(this);

      // The conversion option applies only to SONET, so the checkbox is hidden otherwise, though
      // its field logic still runs.
      if (!AbstractCircuitDialog.isSonet()) // hidden when not SONET
         tsccCB.setVisible(false);

      add(Box.createVerticalStrut(15));

      add(pathProtCB = new JCheckBox("Fully Protected Path"));
      pathProtCB.addChangeListener(this);
      
      JPanel gridPanel;
      add(gridPanel = new JPanel());
      gridPanel.setAlignmentX(LEFT_ALIGNMENT);
      gridPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
      gridPanel.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.weightx = .1;
      
      JPanel panel2;
      gridPanel.add(panel2 = createVerticalPanel("Node-Diverse Path"), gbc);
      panel2.add(ndRequired = new JRadioButton("Nodal Diversity Required"));
      // This initial selection is temporary; revalidateData reselects a button from routePrefs.
      panel2.add(ndDesired = new JRadioButton("Nodal Diversity Desired", true)); // preferred
      panel2.add(ldOnly = new JRadioButton("Link Diversity Only"));

      nodeDiversity = new ButtonGroup();
      nodeDiversity.add(ndRequired);
      nodeDiversity.add(ndDesired);
      nodeDiversity.add(ldOnly);

      gbc.gridx++;
      JPanel panel3;
      gridPanel.add(panel3 = createVerticalPanel(null), gbc);
      panel3.add(pcaCB = new JCheckBox("Protection Channel Access"));
      // Action events fire only on user clicks, not on setSelected, so the PCA warning and DRI
      // forcing in actionPerformed run only when the user toggles these boxes.
      pcaCB.addActionListener(this);
      panel3.add(driCB = new JCheckBox("Dual Ring Interconnect"));
      driCB.addActionListener(this);

      panel3.add(advRouteCB = new JCheckBox("Overlay Ring"));
      advRouteCB.addChangeListener(this);
            
      // The upgrade dialog never offers DRI or overlay ring.
      if (amChildOfUnprotectedToUpsrDialog)
      {
         driCB.setEnabled(false);
         driCB.setSelected(false);
         advRouteCB.setEnabled(false);
         advRouteCB.setSelected(false);
      }
   }


   protected INetCircuit getCircuit()
   {
      return getAbstractCktDlg().getCircuit();
   }

   protected CircuitCreatInfo getCircuitInfo()
   {
      return getAbstractCktDlg().getCircuitInfo();
   }

   protected boolean getPortGrouping()
   {
      return getAbstractCktDlg().getPortGrouping();
   }

   /**
    *  Returns true if a circuit is to be autorouted, false if not
    *  @return autoRoute
    */
   public boolean isAutoRoute()
   {
      return autoRoute;
   }
   
   /**
    *  Returns true if protection channel access is to be used, false if not
    *  @return pca
    */
   public boolean isPca()
   {
      return pca;
   }
   
   public void setPca(boolean pca)
   {
      this.pca = pca;
   }
   
   /**
    *  Returns true if a fully protected path is to be allocated,
    *  false if an unprotected path is to be allocated.
    *  @return pathProt
    */
   public boolean isPathProt()
   {
      return pathProt;
   }
   
   public void setPathProt(boolean pathProt)
   {      
      this.pathProt = pathProt;
   }
   
   /**
    *  Returns true if a circuit is to be displayed for review and possible
    *  editing before its route is created, false if not
    *  @return rrbc
    */
   public boolean isRrbc()
   {
      return rrbc;
   }
      
   /**
    *  Returns true if an autorouted circuit is to be routed using required nodes 
    *  and spans, false if not.
    *  
    *  @return urn
    */
   public boolean isUrn()
   {
      return urn;
   }

   /**
    * The lazy default uses path protection 0 and diversity 1, which revalidateData turns into a
    * checked protection box and "Nodal Diversity Required".
    */
   public RoutePrefs getRoutePrefs()
   {
      if (routePrefs == null) 
      {
         // use default preferences
         routePrefs = new sellatix.cms.route.RoutePrefs();
         routePrefs.setPathProt(0);
         routePrefs.setDiversityOption(1);
      }
      return routePrefs;
   }

   public void setRoutePrefs(sellatix.cms.route.RoutePrefs routePrefs)
   {
      // A null argument is ignored, so the current preferences stay in place.
      if (routePrefs != null)
         this.routePrefs = routePrefs;
   }
   
   /**
    * Returns 0 when the end or its entity model is null or the lookup throws ObjNotFound; 0
    * matches none of the types tested in allowTscc or forceTscc.
    */
   private int getEqTypeFromCktEnd(INetCircuitEnd ctEnd)
   {   
      int eqpt_type = 0;
      try
      {
         if (ctEnd == null)
            return eqpt_type;
         
         IEntityModel eqptModel = ctEnd.getEntityModel();
         if (eqptModel == null)
            return eqpt_type;
         
         eqpt_type = eqptModel.getEqType();
         return eqpt_type;
      }
      catch (ObjNotFound ex)
      {
         return eqpt_type;
      }
   }
   
   /**
    *  Returns true if TSCC may be selected for this circuit.
    */
   protected boolean allowTscc()
   {
      // TSCC needs a circuit whose size enum is 1; this is ANDed in at the end, so every other
      // check can only lower the result further.
      boolean isOneHO = CircuitSize.getCircuitSize(getAbstractCktDlg().getCircuitInfo().size()).getEnum() == 1;
      boolean allowTscc = true;
      
      // The source's equipment type must be one of the listed values, or TSCC is refused.
      int source_eqpt = getEqTypeFromCktEnd(getAbstractCktDlg().getSource());

      switch (source_eqpt)
      {
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 61:
            break;
         default:
            allowTscc = false;
      }
      
      int dest_eqpt = getEqTypeFromCktEnd(getAbstractCktDlg().getDest());
      int circuitType = getAbstractCktDlg().getCircuitType();

      // For circuit type 7 the destination's type is not checked at all.
      if (circuitType != 7)
      {
         switch(dest_eqpt)
         {
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 61:
            break;

         default:
            allowTscc = false;
         }
      }
      
      // Extra exclusions: for types other than 7, both ends being 32 or both being 33 refuses
      // TSCC; for type 7, a source of 33 is refused even though the list above accepts it.
      if (circuitType != 7)
      {
         if (source_eqpt == dest_eqpt && (source_eqpt == 32 || source_eqpt == 33))
            allowTscc = false;
      }
      else
      {
         if (source_eqpt == 33 || source_eqpt == 34)
            allowTscc = false;
      }
         
      // Example: size enum 1, type 1, source 30, destination 61 gives true; the same circuit with
      // both ends 33 gives false.
      return isOneHO && allowTscc;
   }

   /**
    *  Returns true if the TSCC checkbox must be selected for the chosen circuit ends.
    */
   protected boolean forceTscc()
   {
       int circuitType = getAbstractCktDlg().getCircuitType();

       int srcEqptType = getEqTypeFromCktEnd(getAbstractCktDlg().getSource());
       int dstEqptType = getEqTypeFromCktEnd(getAbstractCktDlg().getDest());
       IEntityModel srcEqpt = null;
       IEntityModel dstEqpt = null;
       INetCircuitEnd source = getAbstractCktDlg().getSource();
       INetCircuitEnd dest = getAbstractCktDlg().getDest();
       try
       {
           // An end whose entity's parent has type 145, sitting at an even position above 13, is
           // treated as type 32 whatever its own type. Position 14 qualifies, but 13 and 15 do
           // not. If a lookup throws, the catch keeps whatever overrides were already applied.
           if (source != null && 
               source.getEntityModel().getParent().getEqType() == 145 &&
                source.getEntityModel().getPositionInParent() > 13 &&
                source.getEntityModel().getPositionInParent() % 2 == 0)
           {
               srcEqptType = 32;
           }
           if (dest != null &&
               dest.getEntityModel().getParent().getEqType() == 145 &&
                dest.getEntityModel().getPositionInParent() > 13 &&
                dest.getEntityModel().getPositionInParent() % 2 == 0 )
           {
                dstEqptType = 32;
           }
       }
       catch (ObjNotFound ex)
       {
           db.println("Error in Retrieving Eqpt Type");
           db.printStackTrace(ex);
       }
       
            boolean isTscc = false;
           
       // TSCC is forced for type 1 when one end is 32 and the other 33, in either order, or for
       // type 7 when the source is 32 regardless of the destination.
       if(circuitType == 1 && ((srcEqptType == 32 && dstEqptType == 33) ||
               (srcEqptType == 33 && dstEqptType == 32)))
       isTscc = true;
    
       if (circuitType == 7 && srcEqptType == 32)
          isTscc = true;
            
       return isTscc;
   }
   
   /**
    * Each setSelected below fires a nested ChangeEvent when the state actually changes,
    * re-entering this method for that checkbox. For example, clearing urnCB here also resets the
    * urn field and re-enables wtsmCB. Every branch ends in syncButtons.
    */
   public void stateChanged(javax.swing.event.ChangeEvent e)
   {
               
      Object source = e.getSource();

      if (source == autoRouteCB)
      {
         autoRoute = autoRouteCB.isSelected();
         
         // In the upgrade dialog auto route gates the node-diversity choice; elsewhere it gates
         // URN and the time-slot check.
         if(amChildOfUnprotectedToUpsrDialog)
         {
             ndRequired.setEnabled(autoRoute);
             ndDesired.setEnabled(autoRoute);
             ldOnly.setEnabled(autoRoute);
         }
         else
         {
            urnCB.setEnabled(autoRoute); 
            wtsmCB.setEnabled(autoRoute);
         }            
         rrbcCB.setEnabled(autoRoute);
         
         // Overlay ring is never allowed with auto route. Under manual routing it is offered only
         // for valid overlay types in the creation dialog with no DRI or PCA, and either way the
         // circuit's overlay flag is cleared.
         if(autoRoute)
         {
            advRouteCB.setSelected(false);
            advRouteCB.setEnabled(false);
            this.getCircuit().setOverlayRing(false);
         }else
         {
            if (isValidOverlayCircuitType() && !driCB.isSelected() && !pcaCB.isSelected() && amChildOfCircuitCreationDialog)
               advRouteCB.setEnabled(true);
            else
               advRouteCB.setEnabled(false);
            this.getCircuit().setOverlayRing(false);
         }
         
         // A same-node, different-port HO circuit, or an upgrade of a circuit with hasMxpn, cannot
         // use URN, review or the time-slot check.
         if ( (sameNode && !samePort() && getCircuit().getCircuitTypeObj().isHoCircuitType())  
         || (amChildOfUnprotectedToUpsrDialog && getCircuit().hasMxpn()))
            {
               urnCB.setSelected(false);
               rrbcCB.setSelected(false);
               urnCB.setEnabled(false);
               rrbcCB.setEnabled(false);
               wtsmCB.setSelected(false);
            }
         if (autoRoute)
         {
            if(!amChildOfUnprotectedToUpsrDialog) 
            {  
               // For a same-node, different-port HO circuit, path protection is re-offered and
               // reselected from routePrefs when it is 0 or 5.
               if (sameNode && !pathProtCB.isSelected()) 
                  pathProtCB.setEnabled(true); 
               
                  if (sameNode && !samePort() && getCircuit().getCircuitTypeObj().isHoCircuitType())
                     {
                        pathProtCB.setSelected(routePrefs.getPathProt() == 0  || routePrefs.getPathProt() == 5);
                     }
            }
         }
         else 
         {
            // Turning auto route off clears the auto-only options, and the nested events reset
            // urn, rrbc, tscc and wtsm. A same-node, different-port HO circuit also loses path
            // protection and gets PCA instead.
            urnCB.setSelected(false);
            rrbcCB.setSelected(false);
            tsccCB.setSelected(false);
            wtsmCB.setSelected(false);
            if (sameNode && !samePort() && getCircuit().getCircuitTypeObj().isHoCircuitType())
            {
               pathProtCB.setSelected(false);
               pathProtCB.setEnabled(false);
               pcaCB.setEnabled(true);
            }
         }
         
         // forceTscc overrides the selection just made, even under manual routing. When TSCC is
         // not allowed, the field is cleared even if the forced checkbox stays selected.
         boolean allowTscc = allowTscc();
         tsccCB.setEnabled(autoRoute && allowTscc && !forceTscc());

         tsccCB.setSelected(forceTscc());
         if (!allowTscc)
            tscc = false;
         
         db.fine("stateChanged: autoRouteCB is " + autoRoute);
         
         // DRI under auto route requires URN, so URN is selected and locked.
         if (autoRoute && driCB.isSelected()) // URN is forced with DRI only under auto route
         {
            urnCB.setSelected(true);
            urnCB.setEnabled(false);
         }
      }
      else if (source == pathProtCB)
      {
         pathProt = pathProtCB.isSelected();

         db.fine("stateChanged: pathProtCB is " + pathProt);
         
         // Node diversity is a choice only for a protected path without DRI or overlay, which both
         // fix the path themselves.
         if(!amChildOfUnprotectedToUpsrDialog)
         {
            ndRequired.setEnabled(pathProt && !driCB.isSelected() && !advRouteCB.isSelected());
            ndDesired.setEnabled(pathProt && !driCB.isSelected() && !advRouteCB.isSelected());
            ldOnly.setEnabled(pathProt && !driCB.isSelected() && !advRouteCB.isSelected());
         }
    
         // Protection and PCA exclude each other. A bridged one-way circuit gets DRI, and DRI in
         // turn forces nodal diversity required. These setSelected calls fire no action event, so
         // forceUrn is not run here.
         if (pathProtCB.isSelected())
         {
            pcaCB.setSelected(false);
            if (isBridgedOneWay() && !amChildOfUnprotectedToUpsrDialog)
               driCB.setSelected(true);

            if(driCB.isSelected())
               ndRequired.setSelected(true);
         }
         else  // else not pathProt 
         {
            // Without protection DRI is cleared, and URN is re-offered only under auto route
            // between different nodes with no port grouping.
            driCB.setSelected(false);
            
            if (autoRouteCB.isSelected() && !sameNode && !getPortGrouping() && !amChildOfUnprotectedToUpsrDialog)
            {
               urnCB.setEnabled(true);                
            }
         }
         
         // PCA is offered exactly when protection is off, unless revalidateData locked it through
         // mayEnablePca.
         if(mayEnablePca)
            pcaCB.setEnabled(!pathProtCB.isSelected());
         
         // DRI needs a protected path, no port grouping, no LAP circuit, a non-VCAT type, not
         // bridged one-way, and not backhaul.
         if (!amChildOfUnprotectedToUpsrDialog) 
            driCB.setEnabled(pathProtCB.isSelected() && !getPortGrouping() && getCircuit().useLAP() == null
            && !getAbstractCktDlg().isVcatType() && !isBridgedOneWay() && !getCircuitInfo().isBackHaulCircuit());
         
         // This only enables overlay; it never disables it, so an overlay already enabled stays
         // enabled.
         if (isValidOverlayCircuitType() && !driCB.isSelected() && !pcaCB.isSelected() && amChildOfCircuitCreationDialog && !autoRouteCB.isSelected())
            advRouteCB.setEnabled(true);

         // A selected overlay ring always overrides DRI and PCA, whatever the protection setting.
         if(advRouteCB.isSelected())
         {            
            driCB.setSelected(false);
            driCB.setEnabled(false);
            pcaCB.setSelected(false);
            pcaCB.setEnabled(false);
         }
      }
      else if (source == urnCB)
      {
         // URN and the time-slot check exclude each other, so selecting URN clears and locks WTSM.
         urn = urnCB.isSelected();
         if (urn)
        {
           wtsmCB.setSelected(false);
           wtsm = false;
        }
         wtsmCB.setEnabled(!urn);
      }
      else if (source == rrbcCB)
      {
         rrbc = rrbcCB.isSelected();
      }
      else if (source == advRouteCB)
      {
         // Overlay ring locks out DRI, PCA, node diversity and auto route. Clearing it restores
         // DRI and diversity for a protected path, or PCA otherwise, and the circuit's overlay
         // flag follows the checkbox either way.
         arcb = advRouteCB.isSelected();
         if(arcb)
         {
             driCB.setSelected(false);
             driCB.setEnabled(false);
             pcaCB.setSelected(false);
             pcaCB.setEnabled(false);
             ndRequired.setEnabled(false);
             ndDesired.setEnabled(false);
             ldOnly.setEnabled(false);            
         }else
         {
             if(pathProtCB.isSelected())
             {
                 driCB.setEnabled(true);
                 ndRequired.setEnabled(!driCB.isSelected());
                 ndDesired.setEnabled(!driCB.isSelected());
                 ldOnly.setEnabled(!driCB.isSelected());
             }
             else 
             {
                 pcaCB.setEnabled(true);
             }
         }
         autoRouteCB.setEnabled(!arcb);
         this.getCircuit().setOverlayRing(arcb);
      }
      else if (source == pcaCB)
      {
         // PCA counts only when the path is not protected.
         pca = !pathProtCB.isSelected() && pcaCB.isSelected();
      }
      else if (source == tsccCB)
         tscc = tsccCB.isSelected();
      syncButtons();
   }
   
   public void validatePage()
      throws Exception
   {
      // Re-reads every checkbox, because fields may lag behind states that were set without firing
      // this pane's listeners.
      autoRoute = autoRouteCB.isSelected();
      rrbc = rrbcCB.isSelected();
      urn = urnCB.isSelected();
      arcb = advRouteCB.isSelected();
      wtsm = wtsmCB.isSelected();
      
      // URN is not saved from the upgrade dialog, where it is forced off, so that choice does not
      // leak into later creation defaults.
      if (!amChildOfUnprotectedToUpsrDialog) 
         prefs.setBoolean(PREF_PATH, PREF_URN, urnCB.isSelected());
      prefs.setBoolean(PREF_PATH, PREF_RRBC, rrbcCB.isSelected());
      prefs.setBoolean(PREF_PATH, PREF_DRI, driCB.isSelected());
      prefs.setBoolean(PREF_PATH, PREF_WTSM, wtsmCB.isSelected());

      // A new RoutePrefs replaces any set through setRoutePrefs. Only protected paths record the
      // source and drop network elements, with protection 0, while unprotected paths use 2 and
      // null ends.
      routePrefs = new sellatix.cms.route.RoutePrefs();

      routePrefs.setTsValidation(wtsmCB.isSelected());

      if (pathProtCB.isSelected())
      {
         routePrefs.setPathProt(0);
         routePrefs.setOrigSource(getAbstractCktDlg().getSource().getNetElement());
         routePrefs.setOrigDrop(getAbstractCktDlg().getDest().getNetElement());        
      }
      else
      {
         routePrefs.setPathProt(2);
         routePrefs.setOrigSource(null);
         routePrefs.setOrigDrop(null);
      }
      
      // Example: with "Link Diversity Only" selected, neither test matches and option 3 is stored.
      int value;
      if (ndRequired.isSelected())
         value = 1;
      else if (ndDesired.isSelected())
         value = 2;
      else
         value = 3;
      routePrefs.setDiversityOption(value);
      
      // The pca field is masked by protection, but routePrefs gets the raw checkbox state.
      pca = !pathProtCB.isSelected() && pcaCB.isSelected();  // PCA only applies when not path protected
      routePrefs.setPcaPref(pcaCB.isSelected());         
      routePrefs.setDri(driCB.isSelected());

      tscc = tsccCB.isSelected();

      // The exception is logged and rethrown so the page fails validation. The upgrade dialog
      // computes an alternate path instead, and only when both auto route and review are on.
      if (!amChildOfUnprotectedToUpsrDialog) 
      {
         try
         {
            addOrRouteNewCircuit();
         }
         catch (Exception e)
         {
            db.printStackTrace(e);
            throw e;
         }
      }
      else if (autoRouteCB.isSelected() && rrbcCB.isSelected())
         ((UnprotectedToUpsrDialog)parent).calculateAlternatePath();

      // Reads the WTSM preference just written above, so it matches the checkbox; a declined
      // warning clears isOkToPostValidate.
      if (prefs.getBoolean(PREF_PATH, PREF_WTSM, false))
         getTsSwitchWarnings();
   }
   
   /*
    *  Passes the current route preferences on to the autorange info, if any.
    */
   protected void handlePostValidate()
   {
       // Copies this pane's route preferences into the autorange info when there is one, building
       // defaults if none exist yet.
       AutorangeInfo ranges_ = getAutorangeInfo();
       if (ranges_ != null)
       {
          ranges_.routePrefs = getRoutePrefs();
       }
   }

   protected void addOrRouteNewCircuit()
      throws Exception
   {
      // With URN or TSCC the next pane does the routing, matching getNextPaneName, so the
      // destination is left untouched here.
      if (urn || tscc)  // the next pane handles routing
         return;
         
      // Removes any destination from an earlier pass, for example after Back and Next, before it
      // is added again.
      getAbstractCktDlg().deleteDestination();

      db.fine("addOrRouteNewCircuit(): deleteDestination() worked");

      if (autoRoute)
      {
         // Under auto route, an LO circuit that still needs a route to its destination is not
         // given one here; any other circuit is routed automatically.
         if (!getAbstractCktDlg().isLoCkt() || (getAbstractCktDlg().isLoCkt() && !getCircuit().needRoute(getAbstractCktDlg().getDest())))
         {
            getAbstractCktDlg().addDestination(true);
            db.fine("addOrRouteNewCircuit(): addDestination(true) worked");
         }
      }
      else
         getAbstractCktDlg().addDestination(false);
   }

   /**
    * Builds label/value rows: diversity appears only for a protected, auto-routed path, and
    * overlay only while its checkbox is enabled.
    */
   protected JComponent getStatusComponent()
   {
      ArrayList<String[]> rows = new ArrayList<String[]>();
      String routeStatus = autoRouteCB.toString();
      String nodeDiversity = "";
      String pathProtection;
      
      if (pathProtCB.isSelected())
      {
         pathProtection = "Fully protected";
         
         if (driCB.isSelected())
            pathProtection += " (DRI)";

         if (autoRouteCB.isSelected())
         {
            if (ndRequired.isSelected())
               nodeDiversity = "Node diversity required";
            else if (ndDesired.isSelected())
               nodeDiversity = "Node diversity desired";
            else if (ldOnly.isSelected())
               nodeDiversity = "Link diversity";
         }
      }
      else
      {
         pathProtection = "Unprotected";
         if (pcaCB.isSelected())
            pathProtection += " (PCA)";
      }
      
      rows.add(new String[] {"Routing: ", routeStatus});
      rows.add(new String[] {"Protection: ", pathProtection});
      if (!nodeDiversity.equals(""))
         rows.add(new String[] {"Path Diversity:", nodeDiversity});
      if (advRouteCB.isEnabled())
      { 
         String overlayString = null;
         if (advRouteCB.isSelected())
            overlayString = new String("True");
         else
            overlayString = new String("False");
         rows.add(new String[] {"Overlay Ring: ", overlayString}); 
      }
      return getGridPanel(rows);
   }

   protected String getStatusText()
   {
      StringBuffer statusText = new StringBuffer();

      // The upgrade dialog's circuit status comes first, then the routing text from
      // autoRouteCB.toString.
      if (amChildOfUnprotectedToUpsrDialog)
         statusText.append(((UnprotectedToUpsrDialog)parent).getCktStatus());
   
      statusText.append("\n");
      statusText.append(autoRouteCB);
      statusText.append("\nProtection: ");

      if (pathProtCB.isSelected())
      {
         statusText.append("Fully protected");
         
         if (driCB.isSelected())
            statusText.append(" (DRI)");
         
         // Link-diversity-only adds no diversity line, so a protected auto-routed circuit with
         // ldOnly shows just "Fully protected".
         if (autoRouteCB.isSelected() && !ldOnly.isSelected())
         {
            statusText.append("\nNode-diverse route: ");
            if (ndRequired.isSelected())
               statusText.append("required");
            else if (ndDesired.isSelected())
               statusText.append("desired");
         }
      }
      else
      {
         statusText.append(" Unprotected");
         if (pcaCB.isSelected())
            statusText.append(" (PCA)");
      }
      db.fine("getStatusText(): " + statusText.toString());
      return statusText.toString();
   }

   /**
    * Delete the circuit destination then call through to super
    */
   public boolean handleBack()
   {
      // Undoes the destination that validatePage may have added; a failure is reported, but the
      // wizard still goes back.
      try
      {
         getAbstractCktDlg().deleteDestination();
      }
      catch (Exception e)
      {
         db.printStackTrace(e);
         ErrorMsg.displayError(this, NEMC.EID_DELETE_DESTINATION_FAILED);
      }
      return super.handleBack();

   }

   /**
    * Subclass and override for special cases. Default is the route review/edit pane
    */
   protected String getNextPaneName()
   {
      // TSCC is checked first, so with both TSCC and URN set the conversion pane wins. Reads
      // fields, so it depends on validatePage having refreshed them.
      if(tscc)
         return "Conversion Circuit Constraints For Automatic Routing";
         
      if (urn == false)
      {
         if (getAbstractCktDlg().isLoCkt())
            return CircuitCreationDialog.WZPANE_GET_LO;
         else
            return "Route Review/Edit";
      }
      else
         return "Circuit Constraints For Automatic Routing";
   }
   
   public void revalidateData() 
   {
      db.fine("revalidateData");
      
      // Restarts from the auto-route defaults; exactly one of the four branches below then
      // overrides them by circuit shape.
      autoRouteCB.init();
      
      autoRoute = autoRouteCB.getDefaultAutoRoute();
      urn = autoRouteCB.getDefaultUrn();
      rrbc = autoRouteCB.getDefaultRrbc();
      tscc = autoRouteCB.getDefaultTscc();

      urnCB.setSelected(urn);
      rrbcCB.setSelected(rrbc);
      tsccCB.setSelected(tscc);
      // The overlay checkbox is restored from arcb, which the defaults do not reset.
      advRouteCB.setSelected(this.arcb);

      boolean useTscc = forceTscc();

      // A same-node, different-port HO circuit that is not a monitor is forced to manual routing
      // with every auto-only option cleared and locked.
      if (sameNode && !samePort() && getCircuit().getCircuitTypeObj().isHoCircuitType() && !getCircuit().isMonitorCircuit())
      {
         db.fine("revalidateData(): sameNode, differentPort, nonMonitorHO");
         autoRoute = false;
         autoRouteCB.setSelected(autoRoute);
         autoRouteCB.setEnabled(true);
         urnCB.setSelected(false);

         urnCB.setEnabled(false);
         urn = urnCB.isSelected();

         rrbcCB.setSelected(false);
         rrbcCB.setEnabled(false);
         rrbc = rrbcCB.isSelected();
         tsccCB.setSelected(useTscc);
         tsccCB.setEnabled(autoRoute && allowTscc() && !useTscc);
         tscc = tsccCB.isSelected();
         wtsmCB.setSelected(false);
         wtsmCB.setEnabled(false);
         wtsm = false;
     }
      
      else if (sameNode || getAbstractCktDlg().getPortGrouping())
      {
         db.fine("revalidateData(): sameNode or PortGrouping");
         autoRoute = true;
         autoRouteCB.setSelected(autoRoute);
         // The int argument selects a mode defined by AutoRouteCheckBox: 1 for same node, 3 for
         // port grouping.
         autoRouteCB.setEnabled(sameNode ? 1 : 3);
         urnCB.setSelected(false);
         urnCB.setEnabled(false);
         urn = urnCB.isSelected();
         
         rrbcCB.setSelected(false);
         rrbcCB.setEnabled(false);
         rrbc = rrbcCB.isSelected();
         tsccCB.setSelected(useTscc);
         tsccCB.setEnabled(allowTscc() && !useTscc);
         tscc = tsccCB.isSelected();
         wtsmCB.setSelected(false);
         wtsmCB.setEnabled(false);
         wtsm = false;
         
      }
      else if (getAbstractCktDlg().autoRange)
      {
         db.fine("revalidateData(): autoRange");
         autoRoute = true;
         autoRouteCB.setSelected(autoRoute);
         autoRouteCB.setEnabled(2);
         urnCB.setEnabled(true);
         
         if (getAbstractCktDlg().getPortGrouping())
         {      
           urnCB.setSelected(false);
           
           urn = urnCB.isSelected();
           
           urnCB.setEnabled(false);
         }
         
         rrbcCB.setSelected(false);
         rrbc = rrbcCB.isSelected();
         rrbcCB.setEnabled(false);
         tsccCB.setSelected(useTscc);
         tsccCB.setEnabled(allowTscc() && !useTscc);
         tscc = tsccCB.isSelected();
      }
      else
      {
         // A forced TSCC forces auto route. A TL1-compatible creation circuit with a
         // user-changeable auto route and no TSCC starts manual.
         if(useTscc)
            autoRoute = true;
         
         if((autoRouteCB.isUserChangeable()) && (parent instanceof CircuitCreationDialog))
           {
            if( (((CircuitCreationDialog)parent).isCircuitTL1Compatible()) && !tscc && !useTscc )
           {
                autoRoute = false;
           }
           
         }
          
         if (autoRoute == false)
         {
            urnCB.setSelected(false);
            urnCB.setEnabled(false);
            urn = false;
            rrbcCB.setSelected(false);
            rrbcCB.setEnabled(false);
            rrbc    = false;
            tsccCB.setSelected(false);
            tsccCB.setEnabled(false);
            tscc    = false;
            wtsmCB.setSelected(false);
            wtsmCB.setEnabled(false);
            wtsm = false;
         }
         else
         {
            tsccCB.setSelected(useTscc);
            tsccCB.setEnabled(allowTscc() && !useTscc);
            
         }
         
         autoRouteCB.setSelected(autoRoute);
         
         // Keeps URN and the time-slot check exclusive, as stateChanged does.
         if (urnCB.isSelected())
         {
         wtsmCB.setSelected(false);
         wtsmCB.setEnabled(false);
         wtsm = false;
         }
         if (useTscc)
         {
            db.fine("revalidateData(): tscc");
            autoRouteCB.setEnabled(4);
         }
         else
         {
            db.fine("revalidateData(): not tscc");
            autoRouteCB.setEnabled(true);
         }
      }
      
      // might have been disabled; see stateChanged
      if (amChildOfUnprotectedToUpsrDialog)
      {
         ndRequired.setEnabled(autoRouteCB.isSelected());
         ndDesired.setEnabled(autoRouteCB.isSelected());
         ldOnly.setEnabled(autoRouteCB.isSelected());        
      }
      
      // No protection available turns it off and locks it; the upgrade dialog locks it on;
      // otherwise routePrefs values 0 or 5 select it.
      if (noPathProt())
      {
         pathProtCB.setSelected(false);
         pathProtCB.setEnabled(false);
      }
      else if (amChildOfUnprotectedToUpsrDialog)
      {
         pathProtCB.setSelected(true);
         pathProtCB.setEnabled(false);
      }
      else
      {
         pathProtCB.setSelected(routePrefs.getPathProt() == 0
               || routePrefs.getPathProt() == 5);

         pathProtCB.setEnabled(true);
      }

      // Port grouping only clears DRI. Otherwise DRI is disabled without protection, in the
      // upgrade dialog, or for backhaul.
      if (getPortGrouping())
         driCB.setSelected(false);
      else 
      if (!pathProtCB.isSelected() || amChildOfUnprotectedToUpsrDialog || getCircuitInfo().isBackHaulCircuit())
         driCB.setEnabled(false);
      
      // When an alternate end sits on a different node, protection is selected, and DRI too
      // outside the upgrade dialog. A bridged one-way circuit keeps protection changeable but DRI
      // locked.
      if ((getAbstractCktDlg().getAltDestNode() != null && getAbstractCktDlg().getAltDestNode() != getAbstractCktDlg().getDestNode())
          || (getAbstractCktDlg().getAltSourceNode() != null && getAbstractCktDlg().getAltSourceNode() != getAbstractCktDlg().getSourceNode()))
      {
         if (isBridgedOneWay())
         {
            pathProtCB.setEnabled(true);
            driCB.setEnabled(false);
         }
         else
            pathProtCB.setEnabled(false);
         
         pathProtCB.setSelected(true);
         if (!amChildOfUnprotectedToUpsrDialog) 
            driCB.setSelected(true);
      }

      // The same URN-for-DRI rule as in stateChanged and forceUrn.
      if (driCB.isSelected() && autoRouteCB.isSelected()) // URN is forced when DRI and auto route are selected
      {
         urnCB.setSelected(true);
         urnCB.setEnabled(false);
      }
      
      // Any stored value other than 1 or 2 selects link diversity only.
      int sel = routePrefs.getDiversityOption();
      
      if (sel == 1)
         ndRequired.setSelected(true);
      else if (sel == 2)
         ndDesired.setSelected(true);
      else           
         ldOnly.setSelected(true);
      
      // Outside the upgrade dialog this overrides the selection just made: without protected DRI
      // between different nodes it selects "desired". A stored option of 1 or 3 therefore still
      // shows "desired".
      if (!amChildOfUnprotectedToUpsrDialog)
         forceNodalDiverseRequired(pathProtCB.isSelected() && driCB.isSelected() && !sameNode);
      
      mayEnablePca = true;
      
      // PCA options for LO circuits depend on the circuit they use
      if(getCircuit().getCircuitTypeObj().isLoCircuitType())
      {
         // An LO circuit inherits from its LAP circuit: a PCA LAP forces unprotected PCA, an
         // unprotected LAP forces unprotected with optional PCA, and a protected LAP locks PCA
         // off.
         INetCircuit ctLap = getCircuit().useLAP();
         if(ctLap != null)
         {
            if(ctLap.isPca())
            {
               pathProtCB.setSelected(false);
               pathProtCB.setEnabled(false);
               pcaCB.setSelected(true);
               pcaCB.setEnabled(false);
               ndRequired.setEnabled(false);
               ndDesired.setEnabled(false);
               ldOnly.setEnabled(false);
            }
            else if(!ctLap.isCircuitProtected())
            {
               pathProtCB.setSelected(false);
               pathProtCB.setEnabled(false);
               pcaCB.setSelected(false);
               pcaCB.setEnabled(true);
               ndRequired.setEnabled(false);
               ndDesired.setEnabled(false);
               ldOnly.setEnabled(false);
            }
            else
            {
               pcaCB.setSelected(false);
               pcaCB.setEnabled(false);
               mayEnablePca = false;
            }
         }
      }
      else
         pcaCB.setSelected(isPca());
      
      // A restored overlay ring again locks out DRI, PCA, diversity and auto route.
      if(advRouteCB.isSelected())
      {            
          driCB.setSelected(false);
          driCB.setEnabled(false);
          pcaCB.setSelected(false);
          pcaCB.setEnabled(false);
          ndRequired.setEnabled(false);
          ndDesired.setEnabled(false);
          ldOnly.setEnabled(false);  
          autoRouteCB.setEnabled(false);
      }
   }

   // Returns true if path protection is not available for this circuit
   private boolean noPathProt()
   {
      // Port grouping always allows protection. Otherwise Ethernet, tunnel, LAP and monitor
      // circuits, or a same-node, different-port HO circuit, get none.
      return !getPortGrouping() && (getCircuit().getCircuitTypeObj().isEthernetCircuitType() 
               || getCircuit().getCircuitTypeObj().isTunnelCircuitType()
               || getCircuit().getCircuitTypeObj().isLAPCircuitType()           
               || getCircuitInfo().monitor() || (sameNode && !samePort() && getCircuit().getCircuitTypeObj().isHoCircuitType()));
   }
   
   private boolean isBridgedOneWay()
   {
      // Node objects are compared by reference; the circuit must also be unidirectional.
      return (getAbstractCktDlg().getAltDestNode() != null && getAbstractCktDlg().getAltDestNode() != getAbstractCktDlg().getDestNode())
                  && !getCircuit().isBidirectional();
      
   }

   public void enteringPane()
   {
      // Same node means the source, destination and any alternate ends are all the same node
      // object; it is set before the superclass call and syncButtons so both see it.
      sameNode = getAbstractCktDlg().getSourceNode() == getAbstractCktDlg().getDestNode()
       && (getAbstractCktDlg().getAltDestNode() == null || getAbstractCktDlg().getSourceNode() == getAbstractCktDlg().getAltDestNode())
       && (getAbstractCktDlg().getAltSourceNode() == null || getAbstractCktDlg().getSourceNode() == getAbstractCktDlg().getAltSourceNode());

      super.enteringPane();
      syncButtons();
      if (amChildOfUnprotectedToUpsrDialog)
         ((UnprotectedToUpsrDialog)parent).setSpanUpdated(false);
   }
   
   private boolean samePort()
   {
      // Different nodes never count as the same port.
      if (!sameNode)
         return false;

      INetCircuitEnd srcEnd = getAbstractCktDlg().getSource();
      INetCircuitEnd dstEnd = getAbstractCktDlg().getDest();

      IEntityModel srcEntity = null;
      IEntityModel dstEntity = null;
      
      try
      {
         // A failed lookup leaves the entity null, which only skips the Ethernet test below.
         srcEntity = srcEnd.getEntityModel();
      }
      catch (ObjNotFound ex)
      {
         srcEntity = null;
      }
      
      try
      {
         dstEntity = dstEnd.getEntityModel();
      }
      catch (ObjNotFound ex)
      {
         dstEntity = null;
      }
      
      // The casts require both ends to be NetCircuitEnd instances.
      NetCircuitEnd srcNetEnd = (NetCircuitEnd) srcEnd; 
      NetCircuitEnd dstNetEnd = (NetCircuitEnd) dstEnd;
      
      // point-to-point ethernet ends count as the same port
      if ((srcEntity != null && srcEntity.getPayloadType() == 6 && srcNetEnd.isEtherP2PCircuitEnd())
            || (dstEntity != null && dstEntity.getPayloadType() == 6 && dstNetEnd.isEtherP2PCircuitEnd()))
      {
         return true;
      }
      
      return getAbstractCktDlg().getSource().getEntityIndex() == getAbstractCktDlg().getDest().getEntityIndex();
   }

   /**
    *  Enable buttons as appropriate for user selections.
    */
   protected void syncButtons()
   {
      // Next is enabled when another pane follows, meaning manual routing, or auto route with an
      // LO circuit, URN, review or TSCC; otherwise Finish is enabled. Example: auto route with
      // none of those offers only Finish.
      boolean enableNext = autoRouteCB.isSelected() == false || (autoRouteCB.isSelected() == true && 
                           (getAbstractCktDlg().isLoCkt() || urnCB.isSelected() || rrbcCB.isSelected() || tsccCB.isSelected()));
      
      getAbstractCktDlg().setNextEnabled(enableNext);
      getAbstractCktDlg().setFinishEnabled(!enableNext);
   }

   /**
    *  Handle button clicks
    */
   public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();
      if (source == pcaCB)
      {
         // Selecting PCA shows a warning the user can suppress through the PCA preference key;
         // clearing it shows nothing.
         if (pcaCB.isSelected())
            IgnorableDialog.infoDialog(this, getAbstractCktDlg().getPcaWarningMsg(), PCA_TITLE, PREF_PCA_VALUE, PREF_PCA_DESCR);
         
         setOverlayStateforPCAOrDRI(pcaCB.isSelected());
      }
      else if (source == driCB)
      {
         // DRI locks nodal diversity to required and URN on, and clearing it releases both.
         forceNodalDiverseRequired(driCB.isSelected());
         forceUrn(driCB.isSelected());
         setOverlayStateforPCAOrDRI(driCB.isSelected());
      }     
   }
   
   /**
    * Overlay ring is offered only for circuit types 1 and 4.
    */
   private boolean isValidOverlayCircuitType()
   {
      int circuitType = getAbstractCktDlg().getCircuit().getCircuitType();
      return (circuitType == 1 || circuitType == 4);
   }
   
   private void setOverlayStateforPCAOrDRI(boolean enable)
   {
      // Does nothing outside the creation dialog, for other circuit types, or under auto route,
      // where overlay is already locked off.
      if (!isValidOverlayCircuitType() || !amChildOfCircuitCreationDialog)
         return;
      
      if(autoRouteCB.isSelected())
         return;
      
      advRouteCB.setEnabled(!enable);
      advRouteCB.setSelected(false);;
   }

   /**
    *  Used for DRI protection support.
    */
   private void forceUrn(boolean force)
   {
      // Forcing URN applies only under auto route. Releasing it clears URN and re-offers it under
      // auto route between different nodes with no port grouping.
      if (force)
      {
         if (autoRouteCB.isSelected())
         {
            urnCB.setSelected(true);
            urnCB.setEnabled(false);
         } // else we are not autorouting and URN checkbox is already disabled
      }
      else
      {
         urnCB.setSelected(false);
         urnCB.setEnabled(!sameNode && !getAbstractCktDlg().getPortGrouping() && autoRouteCB.isSelected());
      }   
   }
   
   /**
    *  Used for DRI protection support.
    */
   private void forceNodalDiverseRequired(boolean force)
   {
      // Releasing the lock selects "desired" rather than restoring the earlier choice.
      if (force)
         ndRequired.setSelected(true);
      else
         ndDesired.setSelected(true);

      ndRequired.setEnabled(!force);
      ndDesired.setEnabled(!force);
      ldOnly.setEnabled(!force);
   }

   public CSHelpID getHelpID()
   {
      return NetCSHelpConst.CcdRoutePane;
   }

   public void removeListeners()
   {
      // The null checks let this run even if initPane never created the controls.
      if (autoRouteCB != null) autoRouteCB.removeChangeListener(this);
      if (urnCB       != null) urnCB.removeChangeListener(this);
      if (rrbcCB      != null) rrbcCB.removeChangeListener(this);
      if (pathProtCB      != null) pathProtCB.removeChangeListener(this);
      if (pcaCB       != null) pcaCB.removeActionListener(this);
      if (driCB       != null) driCB.removeActionListener(this);
      
      super.removeListeners();
   }

   public void dispose()
   {
      // After dispose, getRoutePrefs would build fresh defaults.
      routePrefs = null;
      super.dispose();
   }
   
   public String getDiagString()
   {
      StringBuffer sb = new StringBuffer(super.getDiagString());
      sb.append("Same node " + sameNode + "\n");
      sb.append("May Enable PCA: " + mayEnablePca + "\n");
      sb.append("Route Prefs: " + routePrefs + "\n");
      if (routePrefs != null) sb.append(routePrefs.prettyString());
      sb.append("PCA: " + pca + "\n");
      sb.append("Path Protected: " + pathProt + "\n");
      sb.append("Review Route Before Creation: " + rrbc + "\n");
      sb.append("Use Required Nodes: " + urn + "\n");
      sb.append("Autoroute: " + autoRoute + "\n");
      // Uses autoRouteCB without a check, so this needs initPane to have run.
      sb.append("AutorouteChangeable: " + autoRouteCB.isUserChangeable() + "\n");
      return sb.toString();
   }
   public void getTsSwitchWarnings()
   {
	   StringBuffer warning = new StringBuffer();
	   // Each violation is cast to String. With none, nothing is shown and isOkToPostValidate is
	   // left as it was.
	   List vios = getCircuit().getTimeSlotViolations();
		if (vios != null && vios.size() != 0)
		{
			warning.append("The Circuit Route Changes Time Slots On The Following Spans: ");
			warning.append("\n");
			for (int i = 0; i < vios.size(); i++)
			{
				// Entries are numbered only when there are several; for example, two violations
				// give "Warning #1 : " and "Warning #2 : " headers.
				if(vios.size() > 1)
					warning.append("Warning #" + (i + 1) + " " + ": " + "\n");
				warning.append((String) (vios.get(i)));
				warning.append("\n\n");
			}
			warning.append("Is it OK to continue with the circuit creation?");
			// The yes/no answer decides whether the wizard may continue past validation.
			isOkToPostValidate = SellatixDialog.yesNoDialog(this, warning.toString(),"Time Slot Change Warning");
		}
   }
   
}
