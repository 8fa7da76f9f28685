package sellatix.cms.ui.circuits;

import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.AbstractNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.gui.SellatixDialog;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A circuit creation review and edit route wizard dialog for DROP ports.
 */

public class DropReviewEditPane extends CcdReviewEditPane 
{

    /**
     * Constructs a DropReviewEditPane.
     */
    public DropReviewEditPane(CircuitDropCreationDialog cdw, WzDiagDebug db, 
                              String name, boolean showMultilayerDialogs) {
        // The parent dialog is passed up as the owning wizard; handleBack later casts it back to
        // CircuitDropCreationDialog to delete the destination.
        super(cdw, db, name, showMultilayerDialogs);
    }

	/**
	 * Disallows the selection of a backup ring for DROPs.
	 */
    protected boolean isPossibleBlsrDri() {
        return false;
    }

    /**
     * Deletes the data accumulated locally for this circuit route.
     */ 
    public void localCleanup() {
        if (db.on())
            db.println("localCleanup");

        // Removes every routed span from the circuit, keyed by its net link span. The listed
        // spans, the high/low order pane, the active spans and the node and link selection are
        // then reset, so nothing of this route is left.
        List circuitSpans = 
            getAbstractCktDlg().getCircuit().getRoutedCircuitSpans();
        for (Iterator it = circuitSpans.iterator(); it.hasNext();) {
            INetCircuitSpan cktSpan = (INetCircuitSpan) it.next();
            getAbstractCktDlg().getCircuit().deleteCircuitSpan(cktSpan.
                getNetLinkSpan()); 
        }
        // olm and hoLoPane may still be null if the pane was never built. syncButtons runs after
        // clearAll so the buttons match the now empty list.
        if (olm != null) {
            olm.clearAll();
            olm.syncButtons();
        }

        if (hoLoPane != null)
            hoLoPane.disablePane();

        if (activeCktSpans != null)
            activeCktSpans.clear();
        unSetNode();
        unSetLink();
    }

    /**
     * After the base mapping, a circuit that uses a LAP also gets its LAP span drawn on the map,
     * listed and added to the route.
     */
    protected void mapExistingSpans(List netCckSpanList) {
        super.mapExistingSpans(netCckSpanList);

        if (getAbstractCktDlg().getCircuit().useLAP() != null) {
            INetCircuitSpan lapSpan = NetCircuitManager.instance().getLAPSpan( 
                                          getAbstractCktDlg().getCircuit());
            NetLinkSpan netLinkSpan = (NetLinkSpan)lapSpan.getNetLinkSpan();
            boolean isSecondary = netLinkSpan.isSecondaryCircuit();
            INetLink netLink = lapSpan.getLink();
            MapLink mapLink = netToMapLink( netLinkSpan );
            if( db.on() ) {
                db.println( "\tnetLink is " + netLink );
                db.println( "\tassociated mapLink is " + mapLink );
            }
            // When the LAP span already has a map link, it is not drawn a second time.
            if( mapLink == null )
                circuitMap.addLink(netLink, null);
            // The map link is looked up again because addLink only creates it; the code relies on
            // the lookup finding it after addLink.
            mapLink = netToMapLink( netLinkSpan );
            mapLink.setTargetArrow();
            // The arrow points at the target end. It is reversed when the map link holds a
            // different link object than the LAP link, so it follows the LAP link's direction.
            if( (AbstractNetLink)mapLink.getUserObject() != netLink ) {
                mapLink.reverseArrow();
            }
            circuitMap.setNetMapLinkState("mapExistingSpans()", mapLink, 3); 
            // Listed only once. Spans on the secondary path get a suffix on their label.
            if (!olm.getContent().contains(netLinkSpan))
                olm.add(netLinkSpan, 
                        circuitMap.getLinkDesc(mapLink) + 
                        (isSecondary ? " (Part of secondary path)" : ""));
            addCircuitSpan(netLinkSpan);
            // Remove is disabled once the LAP span has been added here.
            removeButton.setEnabled(false);
        }        
    }

    /**
     * A node may be picked only if it is the source node or an end of a listed link span. Entries
     * that are not INetLinkSpan are ignored, and with an empty list only the source node
     * qualifies.
     */
    protected boolean isNodeSelectable(MapNode node) {
        INodeModel selectNodeModel = (INodeModel) node.getUserObject();

        //the source node may always be selected
        if (selectNodeModel == srcNodeModel)
            return true;

        //otherwise only a node at an end of a listed link may be selected
        if (olm.getContent() != null) {
            ILinkModel lm;

            for (int i = 0; i < olm.getContent().size(); i++) {
                Object o = olm.getContent().get(i);
                if (o instanceof INetLinkSpan) {

                    INetLinkSpan ls = (INetLinkSpan) o;
                    lm = ls.getLink().getLinkModel();
                    if (lm.src() == selectNodeModel ||
                        lm.dst() == selectNodeModel)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaving the "Review and Edit" page.
     * Adds the listed spans missing from the circuit, then runs the
     * sanity checks.
     */
    public void validatePage() throws Exception {

        // With no list, no content or no circuit nothing is added, but the sanity checks still
        // run.
        if (olm != null && olm.getContent() != null && 
            getAbstractCktDlg().getCircuit() != null) {
            
            //add any spans in the olm that are not in the circuit
            for (int i=0; i<olm.getContent().size(); i++) {
                if (olm.getContent().get(i) instanceof INetLinkSpan) {
                    INetLinkSpan ls = (INetLinkSpan)olm.getContent().get(i);
                    // Listed spans are matched against the net link spans of the circuit's current
                    // spans with List.contains, so the check uses equals.
                    List circuitLinkSpans = new LinkedList();
                    List circuitSpans = getAbstractCktDlg().getCircuit().
                                           getCircuitSpans();
                    for (Iterator it = circuitSpans.iterator(); it.hasNext();) {
                        INetCircuitSpan cktSpan = (INetCircuitSpan) it.next();
                        circuitLinkSpans.add(cktSpan.getNetLinkSpan());
                      
                    }    
                    if (circuitLinkSpans.contains(ls)) {
                        ; //already there...don't need to do anything!      
                    } else {                                                 
                        //make sure link isn't in LAP
                        INetCircuit lap = 
                            getAbstractCktDlg().getCircuit().useLAP();
                        // A span whose link already belongs to the LAP circuit is never added.
                        if (lap == null || 
                            lap.getCircuitSpanFromNetLink(ls.getLink()) == null){
                            addCircuitSpan(ls); 
                            if (db.on())
                                db.info("\nvalidatePage:  added span from " +
                                        "olm " + ls);       
                        }             
                    }                  
                }
            }          
        }                  

        // An exception from the checks propagates to the caller, so leaving the page fails.
        performSanityChecks();
        return;
    }

    /**
     * Clicked on the BACK button.  Do some processing, if
     * necessary, then allow the wizard to move the card deck to
     * the previous pane.
     * @return true if the wizard should make the transition
     */
    public boolean handleBack() {

        boolean ok = true;
        // The user is asked only when listed spans or BLSR DRI entries exist; otherwise the pane
        // goes back without asking.
        if (olm.getSize() > 0 || blsrDriListModel.size()>0)
            ok = SellatixDialog.yesNoDialog(this,
                        "Route data will be lost.  Are you sure you " +
                        "want to go BACK?", getName());
        if (ok) {
            recycle(); //schedule the erasing of data accumulated in this pane
            //delete the destination
            try {
                if (db.on) {
                    db.println("revEditPane handleBack: calling " +
                               "deleteDestination() ->" );
                }
                // For a URN circuit the destination is kept.
                if( getAbstractCktDlg().isUrn() == false ) {
                    ((CircuitDropCreationDialog) parent).deleteDestination();
                }
                if (db.on) {
                    db.println("revEditPane handleBack: " +
                               "deleteDestination() successful\n");
                }
            } 
            catch(ObjNotFound e) {
                if (db.on) {
                    db.println("revEditPane handleBack: no such drop to delete");
                }
            } 
            catch(Exception ex) {
                if (db.on()) {
                    WzDiagDebug.printStackTrace(ex);
                }
            }
                    
            return super.handleBack(); //do some standard stuff
        }
        else
            getAbstractCktDlg().setFinishEnabled(true);

        return false; //indicate not to proceed
    }
}
