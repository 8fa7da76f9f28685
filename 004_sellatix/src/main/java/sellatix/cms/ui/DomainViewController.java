/*
 * Controls the view of one map domain and hands most work to its parent, which each delegating
 * method casts to NetworkViewController, so the parent must be one. It builds no panel of its own:
 * createPanel() takes the parent's network map and returns the parent's root view panel. Entering
 * the view lets the parent enter first, then sets the title to the domain name and tells the map
 * which domain is shown. Renames repair the view history before relabelling the shared ViewName.
 */
package sellatix.cms.ui;

import sellatix.cms.ui.network.NetworkMap;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapDomain;

import javax.swing.JPanel;

public class DomainViewController extends AbstractViewController {

    public DomainViewController(IViewController parent, MapDomain domain, IUiToolkit uiToolkit) {
	    // db is static, so it is usable in the super call before the instance fields are set.
	    super(parent, new ViewName(domain.getName()), uiToolkit, db);

        if (db.on()) db.println("<init>: " + domain.getName());

        this.domain = domain;
    }

    public IVitalStatsPane getVitalStatsPane() {
        if (db.on()) db.println("getVitalStatsPane");

        return ((NetworkViewController)parentVC).getVitalStatsPane();
    }

    public TabbedView getTabbedView() {
        if(db.on()) db.println("getTabbedView");
        // refer to my parent for this
        return ((NetworkViewController)parentVC).getTabbedView();
    }

    public void nameChanged(String newName) {
	    if (db.on()) db.println("domain name changed to " + newName);
        // repairHistory is called while viewName still carries the old label; setLabel then
        // changes that same object in place.
        repairHistory(viewName, new ViewName(newName));
        viewName.setLabel(newName);
    }

    protected void localUpdateViewPanel(ViewName destView)
		throws AbstractInvalidViewException, AbstractLeavePageException {
		if (db.on()) db.println("localUpdateViewPanel destView is "+destView);
        ((NetworkViewController)parentVC).localUpdateViewPanel(destView);
    }

    protected void localDispose() {
        if (db.on()) db.println("localDispose");
    }
    protected void localDestroy() {
        if (db.on()) db.println("localDestroy");
    }
    protected void localEnterView(ViewName destView) {
	    if (db.on()) db.println("localEnterView destView is "+destView);

        ((NetworkViewController)parentVC).localEnterView(destView);
        setTitleLabel(domain.getName());
        nmap.domainDisplayed(domain);
    }
    protected void localExitView(ViewName srcView, ViewName destView)
        throws AbstractLeavePageException {
	    if (db.on()) db.println("localExitView srcView is "+srcView+" destView is "+destView);

        ((NetworkViewController)parentVC).localExitView(srcView, destView);
    }
    protected ViewName localGetSelectedView(ViewName destView) {
	    if (db.on()) db.println("localGetSelectedView destView is "+destView);
	    // nmap is set only by createPanel(), so before that no selection is reported.
	    if (nmap != null) {
            return nmap.getSelectedView();
        }
	    return null;
    }

    protected JPanel createPanel(ViewName destView) throws AbstractInvalidViewException {
        // Clears the inherited isNodePre921 flag each time the panel is created.
        isNodePre921 = false;
	    if (db.on()) db.println("createPanel destView is "+destView);
        nmap = ((NetworkViewController)parentVC).getNetworkMap();
        // Returns the parent's root panel, so this view and the parent show the same component.
        return parentVC.getViewPanel(ViewName.ROOT_VIEW);
    }

    protected void throwInvalidViewException(String msg)
	throws AbstractInvalidViewException {
	throw new InvalidViewException(msg, 1);
    }


    private MapDomain domain = null;
    private NetworkMap nmap = null;

    private static final SDebug db = new SDebug("DVC");
}
