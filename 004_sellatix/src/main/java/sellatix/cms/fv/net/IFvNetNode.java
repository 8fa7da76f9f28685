package sellatix.cms.fv.net;

import sellatix.cms.fv.IFvEleAlarmStore;
import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.InvalidNodeId;
import sellatix.cms.model.NoSuchProperty;
import sellatix.util.IObservable;
import sellatix.util.view.fv.IViewGraph;

/**
 * A node of the functional network map (implemented by the node model): identity, position,
 * connection state and the node's functional view.
 */
public interface IFvNetNode {
	public int getNodeId();

	public String getName();

	public String getHostName();

	public int getNodeType();

	public int getNodeOpticalType();

	public boolean neTypeKnown();

	public boolean isCmsHost();

	public boolean isManageable();

	public boolean isInited();

	public boolean getConnectionState();

	public IObservable getTheConnectionNotifier();

	public String getProperty(String key) throws NoSuchProperty, AbstractCmsIOException;

	public String getLatitude() throws AbstractCmsIOException;

	public String getLongitude() throws AbstractCmsIOException;

	public IFvEleAlarmStore getTheElementAlarmStore();

	/** The node's functional-view model. */
	public IFvNodeModel getFvDelegate() throws InvalidNodeId;

	public IFvInterfaceModel getInterfaceModelByIndex(int ifIndex) throws InvalidNodeId;

	/** The functional view of the node, placed as the side position says. */
	public IViewGraph getNodeFv(IFvNetSidePosition sidePosition);

	public void fvActive(boolean active);

	public boolean isFVActive();

	public boolean isInCircuit();

	public void setInCircuit(boolean inCircuit);

	public void setOpen(boolean opened);
}
