package sellatix.cms.ui.event;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * NetworkConditionsPane extends ConditionsPane which is an abstract class to
 * provide partial implementation of methods needed to display conditions
 * related UI for network mode.
 * 
 * @see sellatix.cms.ui.event.ConditionsPane
 * @see sellatix.cms.ui.event.NetworkAlarmPane
 */
public class NetworkConditionsPane extends ConditionsPane
{

    /**
     * Shared by all instances and also handed to ConditionsPane through the constructor.
     */
    private static final SDebug db = new SDebug( "NetworkConditionsPane" );

    /**
     * Kept separately from the model held by the superclass; getNodeModelList uses this field,
     * while getAffectedNodeModel reads getUiModel().
     */
    private NetworkModel netModel;

    /**
     * Constructs a new pane containing conditions in network mode.
     */
    public NetworkConditionsPane( String a_tabTitle, NetworkModel a_netModel,
        TabbedView a_view, IEventPanelController a_epc )
    {
        super( a_tabTitle, a_netModel, a_view, a_epc, db );
        netModel = a_netModel;
    } // NetworkConditionsPane()

    /*
     * @see sellatix.cms.ui.event.ConditionsPane#getNodeModelList()
     */
    protected List getNodeModelList()
    {
        // Nodes with no model in netModel are skipped, so the list can be shorter than the network
        // element count and never holds null.
        List list = new LinkedList();
        for ( Iterator i = Network.instance().getElements().iterator(); i
            .hasNext(); )
        {
            INetElement elem = (INetElement)i.next();
            // This lookup is not guarded, so a null netModel or null element here throws.
            INodeModel nodeModel = netModel.getNodeModel( elem.getNodeId() );
            if ( nodeModel != null )
                list.add( nodeModel );
        }

        return list;
    }

    /**
     * Create an EventPanel in the appropriate subclass-specific mode.
     * 
     * @param a_epc the IEventPanelController we should associate this
     *            EventPanel
     */
    protected EventPanel createEventPanel( IEventPanelController a_epc )
    {
        // 195 selects the conditions mode of EventPanel; the alarm pane uses 0 and the history
        // pane 1.
        return new EventPanel( rowSource, a_epc, 195 );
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
            // One slot per network element; slots for null elements stay null because counter
            // still advances.
            INodeModel nodeModArray[] = new INodeModel[nodesCollect.size()];
            for ( Iterator i = nodesCollect.iterator(); i.hasNext(); counter++ )
            {
                Object obj = i.next();
                if ( obj != null ) // It is possible that an element is null
                    nodeModArray[counter] = ( (INetElement)obj )
                        .getNodeModel();
            } // for

            // Filled before the dialog is built so it shows the current node list; the same filter
            // object is then edited by the dialog.
            super.eventFilter.setNodeModel( nodeModArray );

            final FilterDialog dialog = new FilterDialog( this,
                super.eventFilter, "Condition Filter" );
            dialog.show();
        }
        catch ( Exception ex )
        {
            // Failures are only logged, so the dialog may silently not appear.
            SDebug.printStackTrace( ex );
        }
    } // showFilterDialog()

    /*
     * (non-Javadoc)
     * 
     * @see sellatix.cms.ui.event.ConditionsPane#destroy()
     */
    public void destroy()
    {
        // Only delegates; kept as an explicit override point for network-specific cleanup.
        super.destroy();
    } // destroy()

    /**
     * Find the node model whose node id matches the node id of the passed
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

        IModel refModel = getUiModel();
        // Unlike the alarm pane, the lookup sits inside the type check, so a null or non-network
        // model simply returns null.
        if ( refModel instanceof NetworkModel )
        {
            netModel = (NetworkModel)refModel;
            try
            {
                nodeModel = netModel.getNodeModel( ei.getNodeId() );
            }
            catch ( AbstractCmsIOException aex )
            {
                db
                    .println( "AbstractCmsIOException caught trying to find the INodeModel affected by EventInfo="
                        + ei );
                // Lookup errors are logged and mapped to null, which callers must accept.
                nodeModel = null;
            }
        }
        return nodeModel;
    }

    /**
     * get help id
     */
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.ConditionsPane;
    }

    /*
     * @see sellatix.cms.ui.event.ConditionsPane#getErrorMsg()
     */
    protected String getErrorMsg()
    {
        return ErrorMsg.getString( NEMC.EID_NET_RTRV_COND_ERROR );
    }
}
