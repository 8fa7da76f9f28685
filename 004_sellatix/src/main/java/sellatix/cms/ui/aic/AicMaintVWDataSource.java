/*
 * Supplies the rows of the virtual-wire table. refreshFromModel asks the node model for its
 * per-node status list and builds an AicMaintVWRowObject for each entry whose node id maps to a
 * known network element, using the node model's wire masks. It then notifies listeners. The row
 * list is rebuilt on every refresh and handed out directly by the accessors.
 */
package sellatix.cms.ui.aic;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.OneNodeStatus;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.RoDataSourceControl;
import sellatix.util.IObservableManager;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;

public class AicMaintVWDataSource extends AbstractRowDataSource implements RoDataSourceControl {

	private INodeModel nodeModel;
	private ArrayList vwList = new ArrayList();
	private static final SDebug db = new SDebug("VWDataSrc");

	public AicMaintVWDataSource(IModel mod) {

		if (db.on()) db.println("<init>");
		nodeModel = mod.getNodeModel();
	}

	public void refreshFromModel() throws Exception {
		if (db.on()) db.println("refreshing");

		// Cleared first so each refresh replaces the rows instead of adding to them.
		vwList.clear();

		OneNodeStatus[] statusList = nodeModel.getNodeStatusList();

		for (int i = 0; i < statusList.length; i++) {
			if (db.on()) {
				db.println("On statusList, found nodeId "
						+ statusList[i].nodeId);
			}
			// skip nodes whose name can't be resolved
			String name = getNodeName(statusList[i].nodeId);
			// Entries whose name can't be resolved are left out, so there can be fewer rows than
			// status entries.
			if (name!=null) {
				vwList.add(
					new AicMaintVWRowObject(
						name,
						statusList[i].nodeId,
						nodeModel.getVWMasks(),
						statusList[i].virtualWire));
			}
		}
		// Listeners are told only after the whole list has been rebuilt.
		fireDataSourceChanged();
	}
	/**
	 * The row count is not used; a full refresh runs instead.
	 */
	public void refreshFromModel(int nRows) throws Exception {
		refreshFromModel();
	}

	public void disposeDataSource() {
		if (vwList != null) {
			vwList.clear();
		}
	}

	public IObservableManager getObservableManager() {
		return null;
	}

	public Object getObjectAtRow(int rowNum) {
		return vwList.get(rowNum);
	}

	public int getRowCount() {
		return vwList.size();
	}

	public Collection getAllObjects() {
		return vwList;
	}

	/**
	 * Turns the node id into a dotted address string and looks up the element with that address.
	 * Returns its model name, or null when no element matches or a communication failure is
	 * caught.
	 */
	private String getNodeName(int nodeId) {
		String result = null;
		String nodeIp = null;
		try {
			nodeIp = InetUtil.makeDottedString(nodeId);
			NetElement el =
				(NetElement) Network.instance().findNetElemByIp(nodeIp);
			if (el != null) {
				result = el.getNodeModel().getName();
			}
		} catch (AbstractCmsCommFailException cce) {
			db.println("Caught " + cce);
		}
		return result;
	}
}
