/*
 * Supplies VlanStpEntry rows for the VLAN/STP table of one ether bridge. refresh starts a
 * background thread that runs run(). run collects STP-enabled, VLAN-capable circuits on the
 * bridge's node and front ports with a positive STP ID into a new list. It sorts that list by the
 * entries' natural order, replaces the rows field and then notifies listeners and the optional
 * observer. The table's list is replaced only after the new one is complete.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IEtherBridgeModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.ncp.EtherNodeDropCircuitEnd;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.util.IAsyncObserver;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class VlanStpDataSource extends AbstractRowDataSource implements Runnable {
	private static final SDebug db = new SDebug("VlanStpDataSource");

	private IEtherBridgeModel etherbridge;
	private ArrayList rows = new ArrayList();

	/**
	 * Holds only the observer from the most recent refresh call.
	 */
	private IAsyncObserver refreshObserver = null;

	public VlanStpDataSource(IEtherBridgeModel etherbridge) {
		this.etherbridge = etherbridge;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getObjectAtRow(int row) {
		try {
			// An out-of-range index yields null instead of an exception.
			return rows.get(row);
		} catch (Exception e) {
			return null;
		}
	}

	public Collection getAllObjects() {
		// Returns a copy so callers cannot change the row list.
		return new ArrayList(rows);
	}

	public void refresh(IAsyncObserver refreshObserver) {
		this.refreshObserver = refreshObserver;
		new Thread(this).start();
	}

	private void retrieveCkts(ArrayList rows) {
		INodeModel node = etherbridge.getNodeModel();
		Iterator ckts = NetCircuitManager.instance().getCircuits(node).iterator();

		while (ckts.hasNext()) {
			INetCircuit ckt = (INetCircuit)ckts.next();
			if (db.on()) {
				db.println("Evaluating ckt=" + ckt.getCircuitName() +
						" stp=" + ckt.isStpEnabled()+ " src=" + ckt.getPrimarySource());
			}
			// Skips circuits with an invalid reference or with STP disabled. Circuits whose VLAN
			// capability check throws IncorrectCircuitState are skipped as well.
			if ((!ckt.isCircuitRefValid()) || (!ckt.isStpEnabled())) {
				continue;
			}

			try {
				if (!ckt.isVlanCapable()) {
					continue;
				}
			} catch (IncorrectCircuitState e) {
				if (db.on()) {
					db.printStackTrace(e);
				}
				continue;
			}

			IVlanModel[] vlans = ckt.getVlans();
			// Stays -1 when the lookup throws, and the renderer then shows it as "n/a".
			int stpId = -1;
			try {
				stpId = etherbridge.getCircuitStpId(ckt.getCircuitId());
			} catch (Exception e) {
				db.println("While retrieving SPT ID for ckt=" + ckt.getCircuitName());
				db.printStackTrace(e);
			}
			String type = "EtherSwitch point-to-point";
			if (ckt.getPrimarySource() instanceof EtherNodeDropCircuitEnd ) {
				type = "EtherSwitch group";
			}
			rows.add(new VlanStpEntry(type, ckt.getCircuitName(), stpId, vlans));
		}
	}

	public void changed() {
		fireDataSourceChanged();
	}

	private void retrievePorts(ArrayList rows) {
		IPortModel[] ports = etherbridge.getStpFrontPorts();
		for (int i=0; i<ports.length; i++) {
			IPortModel port = ports[i];
			int stpId = etherbridge.getPortStpId(port);
			if (stpId<=0) {
				continue;
			}
			IVlanModel[] vlans = etherbridge.getPortVlanList(port);

			String etname = port.getEqTypeName();
			int slot = port.getSlot();
			int[] portList;
			// Nodes with this feature report a port as an array of numbers. Other nodes get a
			// one-element array holding the plain port number.
			if (port.getNodeModel().provides(Feature.EXP_PORT_NUM)) {
				portList = port.getPortNum();
			} else {
				portList = new int[]{ port.getPort() };
			}
			rows.add(new VlanStpEntry(etname, slot, portList, stpId, vlans));
		}
	}

	/**
	 * Runs on the thread started by refresh. It fills a local list so the rows field is never
	 * partly built.
	 */
	public void run() {
		ArrayList rows = new ArrayList();

		retrieveCkts(rows);
		retrievePorts(rows);

		Collections.sort(rows);

		this.rows = rows;
		fireDataSourceChanged();

		// The observer is called on this background thread with JOB_COMPLETE.
		if (refreshObserver != null) {
			refreshObserver.asyncUpdate(this, JobStatus.JOB_COMPLETE);
		}
	}
}
