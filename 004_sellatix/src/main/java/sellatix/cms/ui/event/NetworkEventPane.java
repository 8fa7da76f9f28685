/*
 * Shows the network-wide event history tab. It builds its EventPanel over the inherited event
 * store. For the filter dialog, it first loads the store's filter with the node model of every
 * network element, then opens the dialog on that same filter.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.event.NetworkEventStore;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.ITabName;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Iterator;

public class NetworkEventPane extends EventPane implements ITabName
{
    public NetworkEventPane( String a_tabTitle, TabbedView tabbedView,
        NetworkEventStore ns, IEventPanelController a_epc )
    {
        // The superclass gets the fixed title "Session", together with the tabbed view's UI model,
        // the event store and the controller.
        super( "Session", tabbedView.getUiModel(), tabbedView, ns, a_epc );
    } // ctor

    /**
     * Create an EventPanel in the appropriate subclass-specific mode.
     * 
     * @param a_epc the IEventPanelController we should associate this
     *            EventPanel
     */
    protected EventPanel createEventPanel( IEventPanelController a_epc )
    {
        // Mode 1 is this pane's panel mode; the network alarm pane passes 0 and the network
        // conditions pane passes 195.
        return new EventPanel( eventStore, a_epc, 1 );
    }

    /**
     * show them filter configuration dialog
     */
    protected void showFilterDialog()
    {
        try
        {
            Collection nodesCollect = Network.instance().getElements();

            int counter = 0;
            // The array is as long as the whole collection, and counter advances even past null
            // elements, so a null element leaves a null slot at its own index: elements [a, null,
            // c] give [modelA, null, modelC].
            INodeModel nodeModArray[] = new INodeModel[nodesCollect.size()];
            for ( Iterator i = nodesCollect.iterator(); i.hasNext(); counter++ )
            {
                Object obj = i.next();
                if ( obj != null ) // It is possible that an element is null
                    nodeModArray[counter] = ( (INetElement)obj )
                        .getNodeModel();
            } // for

            // The filter must hold the node list before the dialog is built, because the dialog is
            // handed that same filter.
            super.eventStore.getEventFilter().setNodeModel( nodeModArray );

            final FilterDialog dialog = new FilterDialog( this,
                super.eventStore.getEventFilter(), "History Filter" );
            dialog.show();

        }
        catch ( Exception ex )
        {
            // Any exception, including a ClassCastException from an element that is not an
            // INetElement, is only printed here.
            SDebug.printStackTrace( ex );
        }
    } // showFilterDialog()

    /**
     * get helper id
     */
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.HistoryPane;
    }

} // NetworkEventPane
