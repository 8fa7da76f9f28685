package sellatix.cms.model;

import sellatix.cms.ui.DwdmSide;
import sellatix.util.IAttributeCache;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that classify optical ports (add/drop, receive, OTS, band, channel, colorless)
 * and find their side, choosing per node between the passive-unit port model and the optics
 * interface model.
 */
public class OchPortsHelper
{
	private OchPortsHelper(){};
	
	static private final SDebug db = new SDebug("OchPortsHelper");
	
	static private final String SIDE_PREFIX = "side ";

	/**
	 * determine if this port should be used as an ADD
	 * port or DROP port.
	 * @param node		- node that the port resides on
	 * @param entityIdx	- the entity index of the port
	 * @return			- true if this port will be used as an ADD
	 * 					  port, false otherwise.
	 */
	public static boolean isAddPort(INodeModel node, int entityIdx) {

		IEntityModel em;
		boolean forward = false;

		try {
			// A missing entity is logged only when debugging is on and the method answers false.
			em = node.getEntityTable().getEntityModelByIndex(entityIdx);
			forward = isAddPort(em);
		} catch (AbstractCmsNoSuchEntityException e) {
			if (db.on()) {
				SDebug.printStackTrace(e);
			}
		}
		return forward;
	}

	/**
	 * determine if this port should be used as an ADD
	 * port or DROP port.
	 * @param em		- entity representing the port
	 * @return			- true if this port will be used as an ADD
	 * 					  port, false otherwise.
	 */
	public static boolean isAddPort(IEntityModel em) {
		
		boolean forward = false;

		int type = em.getEqType();
		// A one-channel shelf is recognised either by the module's equipment type or by the port's
		// own type.
		boolean isOneChannelShelf = (em.getModuleModel().getEqType() == 133) || (type == 141);
		int portIdx = em.getEntityIndex();

		int eqType = em.getModuleModel().getEqType();
		// Known module types decide the answer outright; any other type falls to the per-port
		// checks below.
		switch (eqType) {
			case 131:
			case 242:
			case 191:
				forward = true;
				break;
			case 132:
			case 241:
			case 192:
				forward = false;
				break;
			case 133:				// 1 Channel shelf
			default:
				// With no branch matching, forward stays false, so a port that is neither passive
				// nor a channel port reads as a drop port.
				if (isOneChannelShelf) {
					/*
					 * Shelves are linked (i.e. OL3 to IL4), the add port will have an 
					 * even entity index and the drop port will have an odd entity index.
					 */
					forward = ((portIdx %2) == 0);
				} else if (em.getNodeModel().provides(Feature.PASSIVE_UNITS) && (em instanceof IOpticsPortModel)) {
					forward = ((IOpticsPortModel)em).isOchncAddPort();
				} else if (isOchPort(em)) {
					// Throws FeatureNotSupported instead of returning false when the node lacks
					// channel trail provisioning.
					if (!Feature.provides(em.getNodeModel(), Feature.OCH_TRAIL_PROVISIONING)) {
						throw new FeatureNotSupported("IOpticsModel.isPortTypeRX() is not supported");
					}
					// Casting assumes a channel port is an IPortModel whose interface is an
					// IOpticsModel.
					IInterfaceModel im = ((IPortModel)em).getInterfaceModel();
					try {
						forward = (((IOpticsModel)im).isPortTypeRX());
					} catch (CTCUserException nsi) { // NoSuchInterface, WrongInterfaceType
						db.warning("Cannot get if " + em + " is an add port: " + nsi.getMessage());
					}
				}
				break;
		}
		if(db.on()) {
			db.println("isAddPort: " + em + ", card " + em.getModuleModel() + ", eqType " + type + 
						":" + " " + forward);
		}
		return (forward);			
	}

	/**
	 * determine if a port (specified by entityIdx) is a receive port.
	 * @param node		- node that the port resides on
	 * @param entityIdx	- the entity index of the port
	 * @return			- true if this port is a receive port,
	 * 					  false otherwise.
	 */
	public static boolean isPortTypeRx(INodeModel node, int entityIdx)
	{
		IEntityModel em;
		boolean receiver = false;
		
		try {		
			em = node.getEntityTable().getEntityModelByIndex(entityIdx);
			receiver = isPortTypeRx(em);
		} catch (AbstractCmsNoSuchEntityException e) {
			if (db.on()) {
				SDebug.printStackTrace(e);
			}
		}
		return receiver;
	}
	
	/**
	 * determine if a port (specified by IEntityModel) is a receive port.
	 * @param em		- entity representing the port
	 * @return			- true if this port is a receive port,
	 * 					  false otherwise.
	 */
	public static boolean isPortTypeRx(IEntityModel em)
	{		
		// Mirrors isAddPort, but the fallback branch has no channel-port test, so any non-passive
		// port on another module type reaches the interface check.
		boolean receiver = false;
		
		int type = em.getEqType();
		boolean isOneChannelShelf = (em.getModuleModel().getEqType() == 133) || (type == 141);
		int portIdx = em.getEntityIndex();
		
		int eqType = em.getModuleModel().getEqType();		
		switch (eqType) {
			case 131:
			case 242:
			case 191:
			receiver = true;
			break;
			case 132:
			case 241:
			case 192:
			receiver = false;
			break;
			case 133:				// 1 Channel shelf
			default:
				if (isOneChannelShelf) {
					/*
					 * Shelves are linked (i.e. OL3 to IL4), the add port will have an 
					 * even entity index and the drop port will have an odd entity index.
					 */
					receiver = (portIdx % 2 == 0);
				} else if (em.getNodeModel().provides(Feature.PASSIVE_UNITS) && (em instanceof IOpticsPortModel)) {
					receiver = ((IOpticsPortModel)em).isOptPortTypeRX();
				} else {
					// Throws FeatureNotSupported when the node lacks channel trail provisioning,
					// so callers of this path must handle it.
					if (!em.getNodeModel().provides(Feature.OCH_TRAIL_PROVISIONING)) {
						throw new FeatureNotSupported("IOpticsModel.isPortTypeRX() is not supported");
					}
					IInterfaceModel im = ((IPortModel)em).getInterfaceModel();
					try {
						receiver = (((IOpticsModel)im).isPortTypeRX());
					} catch (CTCUserException nsi) { // NoSuchInterface, WrongInterfaceType
						db.warning("Cannot get if " + em + " is a receive port: " + nsi.getMessage());
					}
				}
		}
		if(db.on()){
			db.println("isPortTypeRx: " + em + ", card " + em.getModuleModel() + ", eqType " + type + 
						":" + " " + receiver);
		}
		
		return receiver;
	}
	
	
	
	/**
	 * determine if a port (specified by entityIndex) is an optical port.
	 * @param node			- node that the port resides on
	 * @param entityIndex	- the entity index of the port
	 * @return				- true if this port is a optical port,
	 * 						  false otherwise.
	 */
	public static boolean isOpticPort(INodeModel node, int entityIndex) {
		IEntityModel entity = null;
		boolean isOptic = false;
		
		try {
			entity = node.getEntityTable().getEntityModelByIndex(entityIndex);

			// Entities that are not ports are never optical; any exception during lookup also
			// leaves the answer false.
			if((entity != null) && (entity instanceof IPortModel)) {
				IPortModel port = (IPortModel)entity;

				// Passive-unit nodes decide by port model class; others by the class of the port's
				// interface model.
				if(port.getNodeModel().provides(Feature.PASSIVE_UNITS)) {
					isOptic = (port instanceof IOpticsPortModel);
				} else {
					isOptic = (port.getInterfaceModel() instanceof IOpticsModel);
				}
			}
		} catch (Exception e) {
			if(db.on()){
				db.println("isOpticPort: exception getting entity model" + e);
			}
		}
		
		if(db.on()){
			db.println("isOpticPort(" + node.getName() + 
						", " + Integer.toHexString(entityIndex) + 
						" [" + entity + "]: " + isOptic);
		}
		
		return isOptic;
	}
	
	/**
	 * determine if a port (specified by entityIndex) is an OTS port.
	 * @param node			- node that the port resides on
	 * @param entityIndex	- the entity index of the port
	 * @return				- true if this port is a OTS port,
	 * 						  false otherwise.
	 */
	public static boolean isOtsPort(INodeModel node, int entityIndex) {
		IEntityModel entity = null;
		boolean isOts = false;
		
		try {
			entity = node.getEntityTable().getEntityModelByIndex(entityIndex);
			isOts = isOtsPort(entity);
		} catch (Exception e) {
			if(db.on()){
				db.println("isOtsPort: exception getting entity model" + e);
			}
		}
		
		return isOts;
	}
	
	/**
	 * determine if this entity is an OTS port.
	 * @param entity	- entity representing the port
	 * @return			- true if this port is a OTS port,
	 * 					  false otherwise.
	 */
	public static boolean isOtsPort(IEntityModel entity) {
		// Null or non-port entities are never OTS.
		if((entity == null) || (!(entity instanceof IPortModel))) {
			return false;
		}
		int eqType = entity.getEqType();
		// The equipment type gives a default that the passive-unit or optical-side checks below
		// may override.
		boolean isOts = (eqType == 142) || (eqType == 140); // OTS
		try {
			// On nodes with neither passive units nor optical sides, the equipment-type default
			// stands.
			if(entity.getNodeModel().provides(Feature.PASSIVE_UNITS) &&
			   (entity instanceof IOpticsPortModel)) {
				isOts = ((IOpticsPortModel)entity).isLinePort();
			} else {
				IInterfaceModel im = ((IPortModel)entity).getInterfaceModel();

				if ((entity.getNodeModel().provides(Feature.OPTICAL_SIDE)) && (im instanceof IOpticsModel)) {
					IOpticsModel iom = (IOpticsModel)im;
					try {
						isOts = iom.isOtsPort();
					} catch (NoSuchInterface nsi) {
						db.warning("Cannot get if " + entity + " is OTS port: " + nsi.getMessage());
					}
				}
			}
		} catch (AbstractCmsObjectNotExistException noemex) {
			db.warning("Cannot get if model for " + entity);
		}
		if(db.on()) {
			db.println("isOtsPort: " + entity + 
						", eqType " + eqType + ":" + " " + isOts);
		}
		return isOts;
	}
	
	/**
	 * Same structure as isOtsPort, but on the optical-side path a band port is the one the
	 * interface reports as OMS.
	 */
	public static boolean isBandPort(IEntityModel entity) {
		if((entity == null) || (!(entity instanceof IPortModel))) {
			return false;
		}
		int eqType = entity.getEqType();
		// Default from the equipment type, overridden below as in isOtsPort.
		boolean isBand = (eqType == 141); // Band
		try {
			if(entity.getNodeModel().provides(Feature.PASSIVE_UNITS) &&
			   (entity instanceof IOpticsPortModel)) {
				isBand = ((IOpticsPortModel)entity).isBandPort();
			} else {
				IInterfaceModel im = ((IPortModel)entity).getInterfaceModel();

				if ((entity.getNodeModel().provides(Feature.OPTICAL_SIDE)) && (im instanceof IOpticsModel)) {
					IOpticsModel iom = (IOpticsModel)im;

					try {
						isBand = iom.isOmsPort();
					} catch (NoSuchInterface nsi) {
						db.warning("Cannot get if " + entity + " is OTS port: " + nsi.getMessage());
					}
				}
			}
		} catch (AbstractCmsObjectNotExistException noemex) {
			db.warning("Cannot get if model for " + entity);
		}
		if(db.on()) {
			db.println("isOtsPort: " + entity + 
						", eqType " + eqType + ":" + " " + isBand);
		}
		return isBand;
	}
	
	/**
	 * determine if this entity is an channel port.
	 * @param entity	- entity representing the port
	 * @return			- true if this port is a channel port,
	 * 					  false otherwise.
	 */
	public static boolean isOchPort(IEntityModel entity) {
		if((entity == null) || (!(entity instanceof IPortModel))) {
			return false;
		}		
		
		int eqType = entity.getEqType();
		// Default from the equipment type; the same type also counts as a band port in isBandPort
		// and as a one-channel shelf in isAddPort.
		boolean isOch = (eqType == 139) || (eqType == 141); // Channel
		
		try {
			if(entity.getNodeModel().provides(Feature.PASSIVE_UNITS) 
			   && (entity instanceof IOpticsPortModel)) {
				// On passive units a port counts as a channel port if it is either an add or a
				// drop port.
				isOch = ((IOpticsPortModel)entity).isOchncAddPort() || ((IOpticsPortModel)entity).isOchncDropPort();
			} else {
				IInterfaceModel im = ((IPortModel)entity).getInterfaceModel();
				
				if ((entity.getNodeModel().provides(Feature.OPTICAL_SIDE)) && (im instanceof IOpticsModel)) {
					IOpticsModel iom = (IOpticsModel)im;
					
					try {
						isOch = iom.isChannelPort();
					} catch (NoSuchInterface nsi) {
						db.warning("Cannot get if " + entity + " is channel port: " + nsi.getMessage());
					}
				}
			}
		} catch (AbstractCmsObjectNotExistException noemex) {
			db.warning("Cannot get if model for " + entity);
		}
		if(db.on()) {
			db.println("isOchPort: " + entity + 
						", eqType " + eqType + ":" + " " + isOch);
		}
		
		return isOch;
	}
	
	/**
	 * determine if a port (specified by entityIndex) is a channel port.
	 * @param node			- node that the port resides on
	 * @param entityIndex	- the entity index of the port
	 * @return				- true if this port is a channel port,
	 * 						  false otherwise.
	 */
	public static boolean isOchPort(INodeModel node, int entityIndex)
	{
		IEntityModel entity = null;
		boolean isOch = false;
		
		try {
			entity = node.getEntityTable().getEntityModelByIndex(entityIndex);
			isOch = isOchPort(entity);
		} catch (Exception e) {
			if(db.on()){
				db.println("isOchPort: exception getting entity model" + e);
			}
		}
		
		return isOch;
	}
	
	public static boolean isColorlessPort(INodeModel node, int entityIdx) {
		try {
			return isColorlessPort(node.getEntityTable().getEntityModelByIndex(entityIdx));
		} catch (AbstractCmsNoSuchEntityException e) {
			if (db.on()) {
				SDebug.printStackTrace(e);
			}
			return false;
		}
	}

	/**
	 * Only nodes with the colorless/directionless feature can report a colorless port; otherwise
	 * false.
	 */
	public static boolean isColorlessPort(IEntityModel em) {
		
		boolean colorless = false;
		
		if (em.getNodeModel().provides(Feature.COLOR_DIR_LESS) 
			&& (em instanceof IOpticsPortModel)) { 
			colorless = ((IOpticsPortModel)em).isOptPortColorless();
		}

		if(db.on()){
			db.println("isColorlessPort: " + em + ", card " + em.getModuleModel() + ", eqType " + em.getModuleModel().getEqType() + 
						":" + " " + colorless);
		}
		return colorless;
	}

	/**
	 * Retrieves the side of a channel port.
	 * @param port	- port 
	 * @return	- side offset
	 */
	static private int getSideForOCH(IEntityModel port) {
		if(db.on()){
			db.println("Looking for side for OCH port " + port);
		}
		int side = 0;
		try {
			if(port.getNodeModel().provides(Feature.PASSIVE_UNITS)
					&& (port instanceof IOpticsPortModel)) {
				side = ((IOpticsPortModel)port).getSide();
			} else {
				IInterfaceModel im = ((IPortModel)port).getInterfaceModel();

				if ((port.getNodeModel().provides(Feature.OPTICAL_SIDE)) && (im instanceof IOpticsModel)) {
					IOpticsModel iom = (IOpticsModel)im;
					if(db.on()){
						db.println("Found IOpticsModel");
					}
					try {
						side = iom.getSide();
					} catch (Exception e) {
						db.warning("Cannot get side of " + port + ": " + e.getMessage());
					}
				}
			}
		} catch (AbstractCmsObjectNotExistException noemex) {
			db.warning("Cannot get if model for " + port);
		}
		return side;
	}
	
	/**
	 * Retrieves the side of an OTS port.
	 * First it checks if there is a specific side object that
	 * contains this port as the LineIn or LineOut.
	 * If not found, then it checks if the port interface provides
	 * a side information (because the node has a generic side)
	 * @param port	- port 
	 * @return	- side offset
	 */
	static private int getSideForOts(IEntityModel port) {
		if(db.on()){
			db.println("Looking for side for OTS port " + port);
		}
		int side = 0;

		/* 
		* If there are sides in the node, I look for the one that
		* has this port as either the lineIn or lineOut port
		*/
		if(port.getNodeModel().provides(Feature.OPTICAL_SIDE)) {
			// Side objects are matched by comparing the port index with each side's line-in and
			// line-out index; the first match wins.
			final ISideModel[] allSides = port.getNodeModel().getSideModels().getSides();
			final int portIdx = port.getEntityIndex();
			for(int i = 0; i < allSides.length; i++) {
				final ISideModel s = allSides[i];
				if((s.getLineIn() == portIdx) || (s.getLineOut() == portIdx)) {
					if(db.on()){
						db.println("Found matching side " + s);
					}
					side = s.getId();
					break;
				}
			}
		}

		/*
		 * If a specific side object for this port has not been found
		 * (in case the optical interface in the node is a generic one)
		 * I simply find if the interface models provides a side info.
		 */
		if(side == 0) {
			side = getSideForOCH(port);
		};
		return side;
	}

	/**
	 * Retrieves the side of a specific port, using the channel port
	 * or OTS port lookup as appropriate.
	 * @param port	- port 
	 * @return	- side offset
	 */
	static public int getSide(IEntityModel port) {
		if(db.on()){
			db.println("Looking for side for port " + port);
		}
		int side = 0;
		if (isOchPort(port)) {
			side = getSideForOCH(port);
		} else if (isOtsPort(port)) {
			side = getSideForOts(port);
		}
		if(db.on()){
			db.println("Side is" + side + '(' + DwdmSide.getSideFromOffset(side) + ')');
		}
		return side;
	}

	/**
	 * Passive ports and nodes without the splitter-circuit feature always have role 0.
	 */
	public final static int getSideRole(IEntityModel entity) throws NoSuchInterface, WrongInterfaceType, InternalCommError {
		if ((entity instanceof IOpticsPortModel) && ((IOpticsPortModel)entity).isPassivePort()) {
			return 0;
		}
		return Feature.provides(entity.getNodeModel(), Feature.OCHNC_SPLITTER_CIRCUIT) ? ((IOpticsModel)((IPortModel)entity).getInterfaceModel()).getRole() : 0;
	}
	
	public enum SideStringType
	{
		NullSeparated, 
		CommaSeparated, 
		SlashSeparated
	}
	
	public static String getSideString(IEntityModel pm, SideStringType st) {
		return getSideString(pm, st, null, -1);
	}
	
	/**
	 * attrCache may be null, in which case the side is read from the port each time; attrId is
	 * only used with a cache.
	 */
	public static String getSideString(IEntityModel pm, SideStringType st, IAttributeCache<IModel> attrCache, int attrId) {
		StringBuilder sb = new StringBuilder();
		INodeModel nm = pm.getNodeModel();

		// Nodes without optical sides yield an empty string whatever the separator type.
		if(nm.provides(Feature.OPTICAL_SIDE)) {
			if(st == SideStringType.CommaSeparated) {
				sb.append(", ").append(SIDE_PREFIX);
			} else if(st == SideStringType.SlashSeparated) {
				sb.append('/');
			}

			if(pm instanceof IOpticsPortModel) {
				int side;
				// The cache is used only when the node lacks the colorless/directionless feature;
				// otherwise the side is always read fresh.
				if(!nm.provides(Feature.COLOR_DIR_LESS)) {
					if (attrCache == null) {
						if (db.on()) {
							if (!db.isFinestEnabled()){
								db.println("attrCache: null");
							} else {
								SDebug.printStackTrace(new Exception("attrCache: null"));
							}
						}
						side = ((IOpticsPortModel)pm).getSide();
					} else {
						Integer cachedSide = (Integer) attrCache.lookup(pm, attrId);

						if(cachedSide == null) {
							if(db.on()) {
								Thread t = Thread.currentThread();
								String tpf = "["+t.getName()+"] side cache empty/invalid for port: "+pm;
								db.println(tpf);
							}
							// Before the node is initialised nothing is read or cached, and an
							// empty string is returned instead of the prefix.
							if (!pm.getNodeModel().isInited()) {
								return "";
							}
							side = ((IOpticsPortModel)pm).getSide();
							attrCache.cache(pm, attrId, side, true);
						} else {
							side = cachedSide;
						}
					}
				} else {
					side = ((IOpticsPortModel)pm).getSide();
				}
				sb.append(DwdmSide.getSideFromOffset(side));
			} else if(isOtsPort(pm)) {
				sb.append(DwdmSide.getSideFromOffset(getSideForOts(pm)));
			} else if(isOchPort(pm)) {
				sb.append(DwdmSide.getSideFromOffset(getSideForOCH(pm)));
			} else {
				return "";
			}
		}
		return sb.toString();
	}

	public static IOpticsPortModel[] getAllOpticsPorts(INodeModel node) {
		List<IOpticsPortModel> opticsPorts = new ArrayList<IOpticsPortModel>();
		if(node.provides(Feature.PASSIVE_UNITS)) {
			// The double cast reinterprets the table's port list as entity models; it is
			// unchecked.
			List<IEntityModel> ports = (List<IEntityModel>) node.getEntityTable().getPortEntities();
			for(IEntityModel port : ports) {
				if(port instanceof IOpticsPortModel) {
					opticsPorts.add((IOpticsPortModel)port);
				}
			}
		}
		return opticsPorts.toArray(new IOpticsPortModel[0]);
	}
}
