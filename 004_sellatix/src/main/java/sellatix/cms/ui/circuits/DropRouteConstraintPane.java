package sellatix.cms.ui.circuits;

import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.gui.SellatixDialog;

/**
 * A circuit route constraint wizard dialog for DROPs.
 */

public class DropRouteConstraintPane extends CcdRouteConstraintPane
{
    /* We keep a local parent, so we can add and delete destinations.  */
    CircuitDropCreationDialog parent;


    /**
     * Constructs a DropRouteConstraintPane.
     * @param cdw
     * @param db
     * @param name
     * @param showMultilayerDialogs
     */
    public DropRouteConstraintPane(CircuitDropCreationDialog cdw, WzDiagDebug db, 
                                   String name, boolean showMultilayerDialogs) {
        super(cdw, db, name, showMultilayerDialogs);
        // Kept with its concrete type so addDestination and deleteDestination can be called
        // without a cast.
        parent = cdw;
    }

    /**
     * DRIs are not used for drops.
     */
    protected boolean useDRI() {
        return false;
    }


    public void enteringPane() 
    {
        super.enteringPane();
    }

    /**
     * Adds and routes the destination; an exception from that stops here before any check. The
     * manual routing check runs only when the circuit is not RRBC, and its failure is rethrown as
     * a SanityCheckException.
     */
    protected void addOrRouteNewCircuit() throws Exception {
    
        parent.addDestination(true);
        /*
         * The destination is added and routed; run the sanity checks
         * locally on this client.
         */
        if( db.on() )
            db.println( "addOrRouteNewCircuit: route destination succeeded" );
        //only throw an exception if something actually fails
        if( !parent.isRrbc() ) {
            try {
                parent.getCircuit().sanityCheckManualRouting();
                if( db.on() )
                    db.println("addOrRouteNewCircuit: sanityCheckManualRouting() succeeded");
            } catch( SanityCheckFailed scf ) {
                throw new SanityCheckException( "", "drop is", scf );
            }
        }    
    }



    /**
     * Clicked on the BACK button.  Do some processing, if
     * necessary, then allow the wizard to move the card deck to
     * the previous pane.
     *
     * @return true if the wizard should make the transition
     */
    public boolean handleBack() {

        boolean ok = true;
        // The user is asked only when constraints or excluded items exist.
        if (olm.getSize() > 0 || getExcList().size() > 0)
            ok = SellatixDialog.yesNoDialog(this,
                        "Route constraints will be lost.\n"+
                        "Are you sure you want to go BACK?", getName());
        if (ok) {
            recycle();    //schedule the erasing of data accumulated in this pane

            //delete the destination
            try {
                if (db.on) {
                    db.println("constraint handleBack: calling " +
                               "deleteDestination() ->" );
                }
                // Deleted whether or not a destination was added; ObjNotFound covers the case
                // where none exists.
                parent.deleteDestination();

                if (db.on) {
                    db.println("constraint handleBack: " +
                               "deleteDestination() successful\n");
                }
            } catch (ObjNotFound e) {
                if (db.on) {
                    db.println("constraint handleBack: no such drop to delete");
                }
            } catch(Exception ex) {
                if (db.on()) {
                    WzDiagDebug.printStackTrace(ex);
                }
            }
            return super.handleBack(); //do some standard stuff
        }

        // After the user declines, Finish is re-enabled only for circuits that are not RRBC.
        if( !parent.isRrbc() )
            parent.setFinishEnabled(true);

        return false;    //don't proceed
    }

    protected String getNextPaneName() {
        // Every call runs leavingPane as a side effect, not only when the pane is actually left.
        leavingPane();
        return "Route Review and Edit";
    }

    

    /**
     * Releases the parent reference before disposing.
     */
    public void dispose() {
        parent = null;
        super.dispose();
    }

    public String getDiagString() {
        // Adds nothing to the base diagnostics.
        StringBuffer sb = new StringBuffer(super.getDiagString());
        return sb.toString();
    }
}
