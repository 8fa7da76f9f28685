/*
 * Maps integer guest IDs to the Swing panes and dialogs hosted in tabbed views, creating a new
 * pane per call except for the shared explorer pane. Several cases read the tab view's UI model
 * and, in node view, fetch the matching node model from the Network singleton before building the
 * pane. Circuit panes first pass their model through an FTG adaptation method reached by
 * reflection. A single eagerly created instance is reached through instance().
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeHelper;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeHelper;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.aic.AicMaintVWPane;
import sellatix.cms.ui.cfm.DomainProfilePane;
import sellatix.cms.ui.cfm.MAProfilePane;
import sellatix.cms.ui.circuits.CircuitsTabbedView;
import sellatix.cms.ui.circuits.FVCircuitsTabbedView;
import sellatix.cms.ui.provalarms.ProvAlarmsPane;
import sellatix.cms.ui.vlan.ProfileVlanDbPane;
import sellatix.cms.ui.vlan.VlanStpDialog;
import sellatix.cms.ui.vlan.VlanStpPane;
import sellatix.util.SDebug;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class DefaultGuestPaneFactory implements IGuestPaneFactory, ITabName {
    private DefaultGuestPaneFactory() { }

    public static DefaultGuestPaneFactory instance() {
        return instance;
    }

    /**
     * Default guest panes.
     *
     */
    @Override
    public JComponent getGuestPane(int id) {
        // Passes a null tab view, so ids 1, 4, 6, 7, 8 and 15, which read its model, need the
        // two-argument form.
        return getGuestPane(id, null);
    }

    @Override
    public JComponent getGuestPane( int id, TabbedView tabView) {
        // Stays null for any id with no case, such as 2 or 3; some cases return directly instead
        // of setting it.
        JComponent pane = null;

        switch ( id ) {
            // Ids 1 and 15 share the model handling and differ only in which circuits view they
            // build.
            case 1 :
            case 15 : {
                IModel curNode = tabView.getUiModel();
                // Are we in network view?
                if ( curNode instanceof NetworkModel ) {
                    // A network-level model becomes null before the adaptation below.
                    curNode = null;
                }

                // adapt the model if it belongs to an FTG
                curNode = ftgAdaptIfNeeded( curNode);

                // If the reflective adaptation fails, curNode is null here, just as in network
                // view.
                if ( id == 15 ) {
                    pane = new FVCircuitsTabbedView(
                                    "Circuits", curNode, tabView);
                }
                else
                pane = new CircuitsTabbedView(
                                    "Circuits", curNode, tabView);

                break;
            }

            // Network view gets no node model; node view fetches the Network singleton's node
            // model for the node id of the UI model's node model.
            case 4 : {
                IModel curNode = tabView.getUiModel();
                if ( curNode instanceof NetworkModel) {
                    // In network View
                    return new SoftMaintPane("Software", null, tabView);
                }
                else {
                    // In node view
                    INodeModel nmod = Network.instance().
                        getNodeModel( 
						curNode.getNodeModel().getNodeId());
                    return new SoftMaintPane("Software", nmod, tabView);
                }
            }

			case 5:
				pane = new AicMaintVWPane("Virtual Wires", tabView);
              break;

			case 9:
				pane = new AicMaintVWPane("Virtual Wires", tabView, 16);
              break;
            
            // Ids 6, 7 and 8 keep a network model as it is but swap a node-level model for the
            // Network singleton's model with the same node id.
            case 6 : {
                IModel curNode = tabView.getUiModel();

                if (!(curNode instanceof NetworkModel))
                  curNode = Network.instance().getNodeModel(
                                curNode.getNodeModel().getNodeId());
                return new SecurityUsersPane(
                                "Users",
                                curNode,
                                tabView);
            }

            case 7 : {
                IModel curNode = tabView.getUiModel();
                if (!(curNode instanceof NetworkModel))
                  curNode = Network.instance().getNodeModel(
                                curNode.getNodeModel().getNodeId());
                return new SecurityActivePane( 
                    "Active Logins",
                                               curNode,
                                               tabView);
            }

            case 8 : {
                IModel curNode = tabView.getUiModel();
                if (!(curNode instanceof NetworkModel))
                  curNode = Network.instance().getNodeModel(curNode.getNodeModel().getNodeId());
                return new SecurityPolicyPane(
                    "Policy",
                                              curNode,
                                              tabView);
            }

            case 10 : {
                return new VlanStpPane(
                    "Circuits",
                                       tabView);
            }

			case 11 : {
                // Fills an array sized to the element count with one node model per element; three
                // elements fill indices 0 to 2.
                Collection nodeElements = Network.instance().getElements();
                INodeModel[] nodeModels   = new INodeModel[nodeElements.size()];
                Iterator     iter = nodeElements.iterator();
                INetElement  element;
                int          i=0;
                while (iter.hasNext()) {
                    element = (INetElement)iter.next();
                    nodeModels[i++] = element.getNodeModel();
                }
                pane = new ProvAlarmsPane("Alarm Profiles",
                                           tabView,
										   nodeModels, true);
                break;
            }

            case 12 : {
                pane = new VirtualLinkPane(
								 "PPC", true, tabView);
                break;
            }

			case 13:
                // Reuses the explorer pane's shared instance rather than creating one.
                pane = ExplorerViewPane.getInstance();
				break;

			case 14:
                pane = new ProfileVlanDbPane( "SVLAN DB", tabView, true);
				break;

            case 16:
                pane = new DomainProfilePane( "CFM Profiles", tabView, true);
				break;

            case 17:
                 pane = new MAProfilePane( "MA Profiles", tabView, true);
				 break;

        }
        return pane;
    }

    /**
     * Default guest dialogs.
     */
    @Override
    public JDialog getGuestDialog( int id, Component parent, Object[] params) {
        // Only id 1 yields a dialog; any other id returns null.
        VlanStpDialog pane = null;
        switch( id) {
            case 1:
                pane = new VlanStpDialog(parent, params);
                break;
        }
        return pane;
    }

    /**
     * Calls the FTG adaptation method by reflection with the model as its only argument and
     * returns its result. Reflection failures and exceptions thrown by the method are only logged
     * under debug and give null, so the caller then gets null instead of the original model.
     */
    private static IModel ftgAdaptIfNeeded(IModel node ) {
      IModel newNode = null;
      try {
          Class c = Class.forName( FTG_UTIL_CLASS);
          // getDeclaredMethod finds the method only if FTGUtils itself declares it with exactly
          // one IModel parameter.
          java.lang.reflect.Method m = c.getDeclaredMethod( FTG_ADAPTION_METHOD,
                                                    new Class[] { IModel.class});
          // A null receiver works only for a static method.
          Object retVal = m.invoke( null, new Object[] { node });
          newNode = (IModel) retVal;
      }
      catch ( InvocationTargetException ex ) {
          Throwable t = ex.getTargetException();
          if ( db.on()) db.println("got exception: " + t.getMessage());
      }
       catch ( ClassNotFoundException cnfex ) {
           if ( db.on())
              db.println("got exception: " + cnfex.getMessage());
      }
       catch ( NoSuchMethodException nsmex ) {
           if ( db.on())
              db.println("got exception: " + nsmex.getMessage());
       }
       catch ( IllegalAccessException iaex ) {
           if ( db.on())
              db.println("got exception: " + iaex.getMessage());
       }

      return newNode;
    }


	/**
	 * Created during class initialization, before any call to instance().
	 */
	private static final DefaultGuestPaneFactory instance = new DefaultGuestPaneFactory();

	private static SDebug db = new SDebug( "DefaultGuestPaneFactory" );

	private static final String FTG_PKG_PREFIX = "sellatix.cms.model.ftg.";
	private static final String FTG_UTIL_CLASS = FTG_PKG_PREFIX + "FTGUtils";
	private static final String FTG_ADAPTION_METHOD =
       "guestPaneFtgAdaptIfNeeded";

    /**
     * Hands out the NodeHelper singleton.
     */
    public INodeHelper getNodeHelper() {
        return NodeHelper.getInstance();
    }
}
