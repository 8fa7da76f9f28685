/*
 * Overhead circuit carried over DCC channels, extending OhCircuit with channel selection for its
 * endpoints. When it is built from SDCC-tunnel info, createOhCircuitInfoIfce keeps that info.
 * getChannelType then returns the requested channel types at the source and first destination, and
 * falls back to findAvailDccChannel for any other end, which picks the first free DCC type the
 * port supports. linkValidForSdccTunnel is a static check that both ends of a link are connected
 * and that each side has some DCC channel available. The int-returning getChannelType reads back
 * channel types from the first cross-connect recorded for a node.
 */
package sellatix.cms.ocm;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOhXconModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ITdmLineModel;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.model.SdccCircuitInfo;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.topo.INetLink;
import sellatix.util.AnnotatedException;
import sellatix.util.SDebug;

import java.util.Set;

public class DccTunnel extends OhCircuit
{
    static private final SDebug db=new SDebug("DccTunnel");

    /**
     * Set only when the circuit info has the SDCC tunnel type; getChannelType dereferences it for
     * SDCC tunnel circuits, so createOhCircuitInfoIfce must first have run with such info, or it
     * stays null.
     */
    private SdccCircuitInfo sdccCreationInfo;

    public DccTunnel(IOhCircuitInfo ohCircuitInfo)
	    throws AnnotatedException
    {
	super(ohCircuitInfo);
    }

    public DccTunnel(IOhCircuitModel ohCircuitModel)
    {
	super(ohCircuitModel);
    }

    public DccTunnel(IOhConnectionModel ohConnectionModel)
    {
	super(ohConnectionModel);
    }

    protected void createOhCircuitInfoIfce(IOhCircuitInfo circuitInfo)
	    throws CircuitProvError
    {
	// circuit type 4 is the SDCC tunnel
	if (4==circuitInfo.getCircuitType()) {
	    sdccCreationInfo=(SdccCircuitInfo)circuitInfo;
	}

	if(db.on()) db.println("creating circuit info ifce");
	super.createOhCircuitInfoIfce(circuitInfo);
    }

    protected static boolean linkValidForSdccTunnel(INetLink link)
    {
	if (db.on()) db.println("checking if sdcc channel is available");

	// A link is refused as soon as either end reports no connection, before any node model is
	// looked up.
	if (!link.getSrc().getConnectionState() || !link.getDst().getConnectionState()) {
	    return false;
	}

	// make sure there are free SDCC ohChannels on each side of the link.
	INodeModel srcNodeModel=net.getNodeModel(link.getSrc().getNodeId());
	int srcPort=link.getSrcEntityIndex();

	INodeModel dstNodeModel=net.getNodeModel(link.getDst().getNodeId());
	int dstPort=link.getDstEntityIndex();

	// Both sides need a free channel, though not necessarily of the same DCC type.
	return (sdccChannelAvailable(srcNodeModel, srcPort)
		    && sdccChannelAvailable(dstNodeModel, dstPort));
    }

    private static boolean sdccChannelAvailable(INodeModel nodeModel,
						int portNum)
    {
	IOhConnectionModels ohConnectionModels=nodeModel
						   .getOhConnectionModels();
	if (null==ohConnectionModels) {
	    return false;
	}

	// Any one available type from DCC_CHANNEL_TYPES is enough; a node without overhead connection
	// models counts as having none.
	for (int i=0; i<OhChannelType.DCC_CHANNEL_TYPES.length;i++) {
	    if (ohConnectionModels.isChannelAvailable(portNum,
		    OhChannelType.DCC_CHANNEL_TYPES[i])) {
		return true;
	    }
	}

	return false;
    }

    protected OhChannelType getChannelType(boolean src, IOhCircuitEnd end,
					   OhCircuitType type)
    {
	if (type.equals(OhCircuitType.SDCC_TUNNEL_CIRCUIT_OBJ)) {
	    IOhCircuitEnd srcPt=sdccCreationInfo.getSrcPoint();
	    IOhCircuitEnd dstPt=sdccCreationInfo.getDestPoints()[0];
	    // The requested type applies only when the end is the source and src is true, or the first
	    // destination and src is false; an end matching the source but asked with src false falls
	    // through to the search below.
	    if (end.equals(srcPt) && src) {
		return sdccCreationInfo.getSrcChannelType();
	    } else if (end.equals(dstPt) && !src) {
		return sdccCreationInfo.getDstChannelType();
	    } else {
		return findAvailDccChannel(end);
	    }
	}
	return super.getChannelType(src, end, type);
    }

    /**
     * Returns null when the node model, its connection models or entity table, or the port entity
     * is missing, or when every candidate type is already in use on the port.
     */
    protected OhChannelType findAvailDccChannel(IOhCircuitEnd end)
    {
	INodeModel nodeModel=net.getNodeModel(end.getNodeId());
	if (nodeModel == null) {
	    if (dbgOn())
		db.severe("Can't find the node model for node - "
		    + end.getNodeId());
	    return null;
	}

	IOhConnectionModels ohConnModels=nodeModel.getOhConnectionModels();
	IEntityTableModel entityTableModel=nodeModel.getEntityTable();
	if (null==ohConnModels || null==entityTableModel) {
	    if (dbgOn()) {
		db.severe("Can't find the entity table model or ohconnection model for node - "
		    + end.getNodeId());
	    }
	    return null;
	}

	// find out if we support dcc channels, sdcc otherwise
	int port=end.getPort();
	IPortModel portModel=null;
	OhChannelType[] dccTypes=null;
	try
	{
	    portModel=(IPortModel)entityTableModel.getEntityModelByIndex(port);
	    ITdmLineModel ohPortModel=(ITdmLineModel)portModel
							 .getInterfaceModel();
	    // Ports whose line model supports channel 4 may take any DCC type; all other ports are
	    // limited to SDCC alone.
	    if (ohPortModel.supportsOhChannel(4)) {
		dccTypes=OhChannelType.DCC_CHANNEL_TYPES;
	    } else {
		dccTypes=new OhChannelType[]{OhChannelType.SDCC_OBJ};
	    }
	}
	catch (AbstractCmsNoSuchEntityException ncseEx)
	{
	    if (dbgOn())
		db.warning("Can't find entity for " + port);
	    return null;
	}

	// Candidates are tried in array order, so with the full DCC list the earliest type not in use
	// wins.
	for (int i=0; i<dccTypes.length; i++) {
	    if(!ohConnModels.isChannelInUse(end.getPort(), dccTypes[i]))
		return dccTypes[i];
	}

	return null;
    }

    /**
     * Returns -1 when no connection is recorded for the node; otherwise input picks the input or
     * output channel type of the first connection in the set's iteration order.
     */
    public int getChannelType(int nodeId, boolean input)
    {
	Set connSet=(Set)connModelMap.get(new Integer(nodeId));
	if (null==connSet || connSet.isEmpty()) {
	    return -1;
	}

	IOhXconModel connection=null;
	// The set's lock is held while the iterator is taken and advanced, so other code locking the
	// same set cannot change it in between.
	synchronized(connSet) {
	    connection=(IOhXconModel)connSet.iterator().next();
	}
	return input ? connection.getInputChannelType() : connection
							      .getOutputChannelType();
    }

    //get the source channel type
    public int getSourceChannelType()
    {
	// The source end reports the input side of its first cross-connect.
	return getChannelType(getSource().getNodeId(), true);
    }

    //get the destination channel type
    public int getDestinationChannelType()
    {
	// The first destination reports the output side, mirroring getSourceChannelType.
	return getChannelType(getFirstDestination().getNodeId(), false);
    }
}
