package sellatix.cms.ui.event;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.event.AbstractAlarmStore;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.Cursor;
import java.util.Collection;
import java.util.Iterator;

/**
 * Alarm tab for network mode; the store, UI model and panel controller are handed to AlarmPane,
 * and the model comes from the owning view.
 */
public class NetworkAlarmPane extends AlarmPane
{

    public NetworkAlarmPane( String a_tabTitle, TabbedView a_view,
        AbstractAlarmStore a_aas, IEventPanelController a_evtCtrlr )
    {
        super( a_tabTitle, a_view.getUiModel(), a_view, a_aas, a_evtCtrlr );

    } // ctor ()

    // Implemented Abstract Methods
    // /////////////////////

    /**
     * Create an EventPanel in the appropriate subclass-specific mode.
     * 
     * @param a_epc the IEventPanelController we should associate this
     *            EventPanel
     */
    protected EventPanel createEventPanel( IEventPanelController a_epc )
    {
        // The third argument selects the panel mode; the conditions pane passes 195 and the
        // history pane 1.
        return new EventPanel( alarmStore, a_epc, 0 );
    }

    protected void removeClearedAlarms()
    {
        try
        {
            // A failure here is logged and reported to the user as a communication error; nothing
            // is rethrown, so callers cannot tell it failed.
            alarmStore.removeClearedAlarms();
        }
        catch ( Exception a_ex )
        {
            db.printStackTrace( a_ex );
            ErrorMsg.displayError( this,
                NEMC.EID_COMMUNICATION_ERROR_PARAM_1, a_ex.getMessage() );
        }

    } // removeClearedAlarms()

    /**
     * Synchronize alarms between the eventPanel and Network Alarm Store
     * 
     * @see sellatix.cms.ui.event.ConditionsPane
     */
    protected void syncAlarms()
    {
        // The cast assumes this pane was built with a NetworkAlarmStore; any other
        // AbstractAlarmStore throws ClassCastException here, outside the try.
        NetworkAlarmStore naStore = (NetworkAlarmStore)alarmStore;
        try
        {
            // The wait cursor is reset in the finally block, so it is restored even when the flush
            // or retrieval throws.
            this.setCursor( Cursor.WAIT_CURSOR );
            // to make it respond immediately
            naStore.flushAlarmStore();
            // Runs after the flush so the pending alarms are fetched into a freshly emptied store.
            naStore.getAllPendingAlarms();
        }
        catch ( Exception a_ex )
        {
            db.printStackTrace( a_ex );
            ErrorMsg.displayError( this,
                NEMC.EID_COMMUNICATION_ERROR_PARAM_1, a_ex.getMessage() );
        }
        finally
        {
            this.setCursor( Cursor.DEFAULT_CURSOR );
        }
    } // syncAlarms()

    /**
     * show them filter configuration dialog
     * 
     * @see sellatix.cms.ui.functional.FVPane
     */
    protected void showFilterDialog()
    {
        try
        {
            // Get All nodes in The network and update FilterModel
            Collection nodesCollect = Network.instance().getElements();
            // counter advances on every element, null or not, so array slots stay aligned with
            // iteration order; a null element leaves a null slot.
            int counter = 0;
            // Sized from the collection, so an empty network gives a zero-length array and the
            // filter gets no node models.
            INodeModel nodeModArray[] = new INodeModel[nodesCollect.size()];
            for ( Iterator i = nodesCollect.iterator(); i.hasNext(); counter++ )
            {
                Object obj = i.next();
                if ( obj != null ) // It is possible that an element is null
                    nodeModArray[counter] = ( (INetElement)obj )
                        .getNodeModel();
            } // for

            // The filter must hold the current node list before the dialog is built, since the
            // dialog reads it from the same filter.
            alarmStore.getEventFilter().setNodeModel( nodeModArray );
            // Show dialogue box to user
            final FilterDialog dialog = new FilterDialog( this, alarmStore
                .getEventFilter(), "Alarm Filter" );
            dialog.show();
        }
        catch ( Exception ex )
        {
            // Any failure while building or showing the dialog is only logged; the user sees no
            // error.
            SDebug.printStackTrace( ex );
        }

    } // showFilterDialog()

    /**
     * Find the node model whose nodeId matches the nodeId of the passed
     * EventInfo. Since we use a Network, if an UI is associated to this tab, it
     * SHOULD be a NetworkModel...although this code will not cause an error if
     * the reference UI is not a NetworkModel, nor if the UI reference is set to
     * null entirely.
     * 
     * @param ei an EventInfo specifying the node id to look for.
     */
    protected INodeModel getAffectedNodeModel( EventInfo ei )
    {
        NetworkModel netModel = null;
        INodeModel nodeModel = null;

        // Any model other than a NetworkModel, including null, yields a null result instead of an
        // error.
        IModel refModel = getUiModel();
        if ( refModel instanceof NetworkModel )
        {
            netModel = (NetworkModel)refModel;
        }

        if ( null != netModel )
        {
            try
            {
                nodeModel = netModel.getNodeModel( ei.getNodeId() );
            }
            catch ( AbstractCmsIOException aex )
            {
                // A lookup failure is logged and turned into null, so callers must handle a null
                // node model.
                db
                    .println( "AbstractCmsIOException caught trying to find the INodeModel affected by EventInfo="
                        + ei );
                nodeModel = null;
            }
        }
        return nodeModel;
    }

    /*
     * @see sellatix.cms.ui.ITabHelpID#getHelpID()
     */
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.AlarmPane;
    }

}
