/*
 * Wizard page where the user picks a route in the pane's link list; it turns the chosen links into
 * route state on the shared RamanDayZeroInfo. initPane seeds the start node from the dialog's node
 * list and builds the panels, and enteringPane restores the saved split-pane divider. validatePage
 * takes the start node from the first included link and passes the link array to
 * info.setMiddleNodes, whose returned page name becomes the next page. getStatusComponent reads
 * the same info object to list the start node, the middle nodes and the end node.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.network.MapLinkRenderer;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;

import java.util.ArrayList;

import javax.swing.JComponent;

public class RamanDayZeroEndRoutePane extends RamanPathPane {
    /**
     * Name of the page that follows; validatePage overwrites it, and sets it to null when no link
     * is included.
     */
    private String nextPage = "Setting Parameters Forward Path";
    private static final String PREF = "ctc.RamanDayZeroEndRoutePane"; //$NON-NLS-1$
    /**
     * Preference key under PREF for the divider location; enteringPane reads it with a default of
     * 220 pixels.
     */
    private static final String DIV_LOC = "dl"; //$NON-NLS-1$

    public RamanDayZeroEndRoutePane(RamanDayZeroDialog parent, WzDiagDebug d, String name, String paneTitle, RamanDayZeroInfo o) {
        super(parent, d, name);
        this.info = o;
    }

    public void validatePage() throws Exception {
        // With nothing selected, the error names the start node that initPane already set, and the
        // wizard gets no next page.
        if (nodesModelOrg.getSize() == 0) {
            ErrorMsg.displayError(this, NEMC.EID_NO_PATH_SELECTED, info.getStartNode().getNode().getName());
            nextPage = null;
        } else {
            // Order matters: info.setStartNode also creates fresh middle-node lists, so it must
            // run before setMiddleNodes, which appends to them.
            setStartNode(nodesModelOrg.getFirstIncluded());
            INetLink[] links = nodesModelOrg.getIncludedLinks();
            nextPage = info.setMiddleNodes(links);
        }
    }

    private void setStartNode(INetLink link) {
        if (link == null) {
            return;
        }
        INodeModel n = link.getSrc().getNodeModel(); // node
        IEntityModel singleLinePortModel = MapLinkRenderer.getEntity(n, link.getSrcEntityIndex());
        // The start node is stored as its node plus the parent entity of the port that the first
        // link leaves from.
        RamanAttribute attr = new RamanAttribute(n, singleLinePortModel.getParent());
        info.setStartNode(attr);
    }

    private void setEndNode(INetLink link) {
        if (link == null) {
            return;
        }
        INodeModel n = link.getDst().getNodeModel(); // node
        IEntityModel singleLinePortModel = MapLinkRenderer.getEntity(n, link.getDstEntityIndex());
        RamanAttribute attr = new RamanAttribute(n, singleLinePortModel.getParent());
        info.setEndNode(attr);
    }

    protected String getNextPaneName() {
        return nextPage;
    }

    protected void initPane() {
        // Seeding the start node also gives info empty middle-node lists, so getStatusComponent
        // can read them before any validation.
        info.setStartNode(((RamanDayZeroDialog)parent).getNodeList()[0]);
        setupPanels();
    }

    public void enteringPane() {
        super.enteringPane();
        ((RamanDayZeroDialog)parent).nextButtonEnable(!goingForward);
        int divLoc = Preferences.instance().getInt(PREF, DIV_LOC, 220);
        mainSplitPane.setDividerLocation(divLoc);
        mainSplitPane.setResizeWeight(0.5);
    }

    @Override
    public JComponent getStatusComponent() {
        ArrayList propsList = new ArrayList();
        ArrayList nodes = info.getAllMiddleNodes();

        propsList.add(new String[] { "Start Node: ", info.getStartNode().getNode().getName() });
        // With no middle nodes, the end node comes from info; otherwise the last middle node is
        // shown as the end. For example, with start A and middle nodes [B, C, D], the rows are
        // Start A, -> B, -> C, End D.
        if (nodes.size() == 0) {
            propsList.add(new String[] { "End Node: ", info.getEndNode().getNode().getName() });
        } else {
            for (int i = 0; i < nodes.size() - 1; i++) {
                RamanAttribute x = (RamanAttribute)nodes.get(i);
                propsList.add(new String[] { "-> ", x.getNode().getName() });
            }
            RamanAttribute x = (RamanAttribute)nodes.get(nodes.size() - 1);
            propsList.add(new String[] { "End Node: ", x.getNode().getName() });
        }

        return getGridPanel(propsList);
    }
}
