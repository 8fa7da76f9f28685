/*
 * Map port for a protected OCHCC trunk that keeps the trunk's entity index and resolves its entity
 * model on demand from the parent node's entity table. The protection queries and operations all
 * pass that model to the OCH trail helpers, so they receive null when it cannot be resolved.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IYCableModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.OchTrailAttrsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.AbstractInternalPG;
import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLinkConnector;

public class OchccProtectedCircuitMapPort extends AbstractProtectedCircuitMapPort {
	private SDebug db = new SDebug("OchccProtectedCircuitMapPort");
	private IEntityModel trunkPort;
	private int trunkIndex;

	public OchccProtectedCircuitMapPort(DetailedMapNode anchor, MapLinkConnector linkSrc, int trunkIndex) {
		super(anchor, linkSrc);
		this.trunkIndex = trunkIndex;
	}
   
	int getTrunkIndex() {
		return this.trunkIndex;
	}
	
	/**
	 * Resolved once and cached; the index comes from the parent CircuitMapNode's getEntityIndex
	 * for this port. A failed lookup or a parent whose user object is not an INodeModel is logged
	 * and leaves the field null, so the lookup runs again on the next call.
	 */
	public IEntityModel getPort() {
		if (trunkPort == null) {
			Object parentKey = parentNode.getUserObject();
			if ((parentKey != null) && (parentKey instanceof INodeModel)) {
				INodeModel node = (INodeModel)parentKey; 
				CircuitMapNode mapNode = (CircuitMapNode)parentNode;
				IEntityTableModel model = node.getEntityTable();
				int portIndex = mapNode.getEntityIndex(this);
				try {
					trunkPort = model.getEntityModelByIndex(portIndex);
				}
				catch (Exception e) {
					db.severe("Cannot find trunk EM for " + Integer.toHexString(portIndex) + ": " + e.getMessage());
				}
			}
			else {
				db.severe("parentKey is not a valid INodeModel instance: " + parentKey);
			}
		}
		return trunkPort;
	}	

	/**
	 * Throws ClassCastException if the resolved model is not an IPortModel.
	 */
	public IPortModel getInternalPort() {
		return (IPortModel)getPort();
	}
	
	public boolean isActivePort() {
		return OchTrailHelper.isActivePort(getPort());
	}
	
	public boolean isWorkingPort() {
		return OchTrailHelper.isWorkingPort(getPort());
	}
	
	public IYCableModel getYCableOrSplitterModel() throws
		AbstractCmsNoSuchElementException {
		return OchTrailAttrsHelper.getYCableModel(getPort());
	}
	
	public int getProtectionOp() throws AbstractCmsNoSuchElementException {
		return OchTrailAttrsHelper.getProtectionOp(getPort());
	}

	public void setProtectionOp(int operation) throws
		AbstractCmsNoSuchElementException, InvalidProtectionOp,
		InternalCommError {
		OchTrailAttrsHelper.setProtectionOp(getPort(), operation);
	}
	
	/**
	 * Variant used as the trunk corner of an internal protection group: it has no link connector,
	 * registers the given group as its internal PG and is fixed at 8 by 8.
	 */
	public static class InternalCircuitMapPort extends OchccProtectedCircuitMapPort {
		private final static double PORTWIDTH = 8;
		private final static double PORTHEIGHT = 8;

		public InternalCircuitMapPort(AbstractInternalPG pg, DetailedMapNode anchor, int trunkIndex) {
			super(anchor, null, trunkIndex);
			setInternalPG(pg);
		}

		public void graphicallyInitPort() {
			//Port stuff
			super.graphicallyInitPort();

			//Shape stuff
			setSize(PORTWIDTH, PORTHEIGHT);
		}
	}   
}
