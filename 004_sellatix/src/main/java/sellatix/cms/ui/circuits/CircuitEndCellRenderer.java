/*
 * Renders circuit ends in a Swing list and formats circuit ends, entities, ports and high-order
 * (HO) and low-order (LO) path numbers as comma- or slash-separated display text. The list
 * renderer calls asCommaSeparatedString, which joins the node name, entity or port text, HO text
 * after convertToExternalHoNumber, LO text from HoLoHelper and a side suffix from OchPortsHelper.
 * Every slash-separated overload ends in the five-argument entity version; the circuit-end
 * overloads can add a "..N" suffix when a circuit spans several HO paths. The only shared state is
 * a static attribute cache and a debug logger, and unresolved data is reported as UNAVAILABLE.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ModelAttributeCacheManager;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.IEntityCellRenderer;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.HoLoFactory;
import sellatix.util.HoLoHelper;
import sellatix.util.IAttributeCache;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class CircuitEndCellRenderer extends DefaultListCellRenderer {

    /**
     * Resolved once when the class loads; attrCache is taken from cache 0 and passed to
     * OchPortsHelper.getSideString by both the comma and slash formatters.
     */
    private static final ModelAttributeCacheManager attrCaches = ModelAttributeCacheManager.instance();
    private static final IAttributeCache <IModel> attrCache = attrCaches.lookupCache(0).getModelAttributeCache();

    /**
     * Every diagnostic is guarded by db.on(), so debug strings are only built when logging is
     * enabled.
     */
    private static final SDebug db = new SDebug("CircuitEndCellRenderer");

    /**
     * Returned or appended wherever a circuit end, node, entity or port cannot be resolved; it is
     * public, so callers can compare results against it.
     */
    public static final String UNAVAILABLE = "unavailable";

    /**
     * The superclass first applies colours, selection state and its default text; only
     * INetCircuitEnd values get their text replaced, and this same component is returned for every
     * cell.
     */
    @Override
    public Component getListCellRendererComponent (
            final JList list,
            Object value,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof INetCircuitEnd) {
            final INetCircuitEnd circuitEnd = (INetCircuitEnd) value;
            final String s = asCommaSeparatedString(circuitEnd, false);
            setText(s);
        }
        return this;
    }

    /**
     * Picks the entity to display for a circuit end: ports of equipment type 34 or optical ports
     * are returned as they are; otherwise, when loNum is set, getDs1 looks up the port carrying
     * that path, falling back to the given entity when no port matches.
     */
    private static IEntityModel getLoPort (
            final IEntityModel entityModel, 
            final ILoNum loNum,
            final IHoNum hoNum)
    {
        IEntityModel port = entityModel;
        if (entityModel instanceof IPortModel && (entityModel.getEqType() == 31 || ((IPortModel)entityModel).isOptical())) {
             // the port itself is the end; no need to drill down any further
             return port;
        }
        if (loNum != null) {
            final IPortModel ds1 = getDs1 (port, loNum, hoNum);

            if (db.on()) {
                db.println("In getLoPort, entityModel is " + entityModel);
                db.println("In getLoPort, loNum is " + loNum.dumpString());
                db.println("In getLoPort, hoNum is " + hoNum.prettyString());
                db.println("In getLoPort, port is " + ds1);
            }
            if (ds1 != null) port = ds1;
        }
        return port;
    }

    /**
    *
    *  Formats human-readable string based on <code>circuitEnd</code>'s node, 
    *  entity, ho and lo num.
    *  The <code>noCommas</code> flag is not used; the result is always comma separated.
    */
    public static String asCommaSeparatedString (
            final INetCircuitEnd circuitEnd,
            final boolean noCommas) 
    {
        final String separator = ", "; 
        final StringBuilder ret = new StringBuilder(64);
        // Null end or node yields just "unavailable"; a missing entity yields the node name
        // followed by "unavailable entity".
        if (circuitEnd == null) {
            if (db.on()) db.println ("asCommaSeparatedString: returning <null circuitend>");
            ret.append (UNAVAILABLE);
            return ret.toString();
        }
        if (circuitEnd.getNodeModel() == null) {
            if (db.on()) db.println ("asCommaSeparatedString: returning <null node>");
            ret.append (UNAVAILABLE);
            return ret.toString();
        }
        ret.append(circuitEnd.getNodeModel().getName());
        ret.append(separator);
        IEntityModel entityModel;
        try {
            entityModel = circuitEnd.getEntityModel();
        } catch (final ObjNotFound objNotFound) {
            if (db.on()) db.println ("asCommaSeparatedString: returning <null entity>");
            ret.append(UNAVAILABLE + " entity");
            return ret.toString();
        }
        final ILoNum loNum = circuitEnd.getLoNum ();
        final IHoNum hoNum = circuitEnd.getHoNum();
        // Set when the special branch has already emitted HO text, so the generic HO append below
        // does not repeat it.
        boolean handled = false;
        // Entities of equipment type 34 on modules of type 234, 233 or 157 show slot, module type
        // name and the port derived from the path; for example, slot 5 with port 30 gives "slot 5
        // (name), port 30" and then the HO text for STS 2. All other entities show the generic
        // entity string of the port resolved by getLoPort.
        if (!(((entityModel.getModuleModel().getEqType() == 234) ||
               (entityModel.getModuleModel().getEqType() == 233) ||
               (entityModel.getModuleModel().getEqType() == 157)
              ) && (entityModel.getEqType() == 34)))
        {
            ret.append(getEntityString(getLoPort(entityModel, loNum, hoNum)));
        } else {
            final int slotNum = entityModel.getSlot();
            ret.append("slot "); ret.append(slotNum);
            final String eqTypeName = entityModel.getModuleModel().getEqTypeName();
            ret.append(" ("); ret.append(eqTypeName); ret.append(")");
            final int portNum = getPortForPath(entityModel.getModuleModel(), entityModel, loNum, hoNum);
            if (loNum != null) {
                ret.append(separator);
                ret.append("port ");
                // A port number of 0, meaning no port was found, leaves "port " without a number.
                if (portNum > 0)
                    ret.append(portNum);
            }
            if (hoNum != null) {
                handled = true;
                // Rounds portNum/28 up: ports 1 to 28 give 1 and ports 29 to 56 give 2, while port
                // 0 gives 0.
                final int stsNum = portNum % 28 == 0 ? portNum / 28 : (portNum / 28 + 1); 
                // The displayed HO is rebuilt from the STS index using the end's framing type,
                // replacing the end's own HO number.
                IHoNum stsHoNum = HoLoFactory.idlSts2HoNum(circuitEnd.getHoNum().getFramingType(), stsNum);
                ret.append(separator);
                ret.append(getHoString(entityModel, stsHoNum));
            }
        }
        if (hoNum != null && !handled) {
            ret.append(separator);
            ret.append(getHoString(entityModel, hoNum));
        }
        if (loNum != null) {
            ret.append(", ");
            ret.append(getLoString(loNum, separator));
        }
        // The side text is appended as OchPortsHelper returns it; no separator is added here.
        ret.append(OchPortsHelper.getSideString(entityModel,
                                                OchPortsHelper.SideStringType.CommaSeparated,
                                                attrCache,
                                                0));
        return ret.toString();
    }

    /**
     * Same as the five-argument form with the equipment type name hidden.
     */
    public static String asSlashSeparatedString(
            final IEntityModel entityModel,
            final IHoNum hoNum,
            final ILoNum loNum,
            final int pathId)
    {
        return asSlashSeparatedString(entityModel, hoNum, loNum, pathId, false);
    }

    /**
     * On nodes whose delegate provides C310MA, the module resolves a port model and its number is
     * used only when getPortNum returns exactly one entry. Otherwise the module computes the port
     * from the LO and HO numbers. The result is 0 when no C310MA port is found.
     */
    public static int getPortForPath (final IModuleModel moduleModel,
                                      final IEntityModel em, final ILoNum loNum,
                                      final IHoNum hoNum) {
        int portNum = 0;
        if (Feature.delegateProvides(moduleModel.getNodeModel(),
                                     Feature.C310MA)) {
            final IPortModel portModel =
                moduleModel.getPortModelForPath(em, loNum, hoNum);
            if (portModel != null) {
                int [] portNums = portModel.getPortNum();
                if (portNums != null && portNums.length == 1) {
                    portNum = portNums[0];
                }
            }
        } else {
            portNum = moduleModel.getPortForPath(loNum, hoNum);
        }
        return portNum;
    }

    /**
     * Builds text such as "shelf2/s5/p3/<ho>/<lo>"; the shelf part appears only when the node both
     * supports MULTISHELF and is configured as multishelf. Equipment-type branches then decide how
     * much more follows.
     */
    public static String asSlashSeparatedString (
            final IEntityModel entityModel, 
            final IHoNum hoNum, 
            final ILoNum loNum, 
            final int pathId,
            final boolean showEqTypeName) 
    {
        final StringBuilder ret = new StringBuilder(16);
        final String separator  = "/";
        try {
            if (entityModel == null)  {
                if (db.on()) db.println ("asSlashSeparatedString: entityModel is null");
                ret.append(UNAVAILABLE);
                return ret.toString();
            }
            final int slot      = entityModel.getSlot();
            final int eqType    = entityModel.getEqType();
            boolean handled = false;
            final INodeModel nodeModel = entityModel.getNodeModel();
            if (Feature.provides(nodeModel, Feature.MULTISHELF) &&
                nodeModel.isMultishelf()) {
                final int shelf = entityModel.getShelfId();
                ret.append("shelf"); ret.append(shelf); ret.append(separator);
            }
            ret.append('s'); ret.append(slot);
            if (showEqTypeName) {
                final String eqTypeName = entityModel.getModuleModel().getEqTypeName();
                ret.append('('); ret.append(eqTypeName); ret.append(')');
            }
            // For these equipment types, a positive pathId adds "/m<pathId>"; for example, slot 4,
            // port 2 and pathId 3 give "s4/p2/m3". The method returns there unless the payload
            // type is 19, in which case HO, LO and side text are still appended.
            if ((eqType == 105) || (eqType == 144) ||
                (eqType == 165) || (eqType == 231))
            {
                ret.append(separator);
                ret.append('p');
                ret.append(getPortString(entityModel, false, true));
                if (pathId > 0) {
                    ret.append(separator);
                    ret.append('m');
                    ret.append(pathId);
                }
                if (entityModel.getPayloadType() != 19)
                    return ret.toString();
            } else if ((eqType == 35) || (eqType == 36) || (eqType == 63)) {
                ret.append(separator);
                ret.append('p');
                ret.append(getPortString(entityModel, false, true));
                return ret.toString();
            }else if ((entityModel.getModuleModel().getEqType() == 14) ||
                    (entityModel.getModuleModel().getEqType() == 15)) {
                return ret.toString();
            }else if (entityModel instanceof IPortModel) {
                ret.append(separator);
                ret.append('p');

                int eqTy = entityModel.getEqType();
                if (((entityModel.getModuleModel().getEqType() == 234) ||
                        (entityModel.getModuleModel().getEqType() == 233) ||
                        (entityModel.getModuleModel().getEqType() == 157)
                      ) && (eqTy == 34))
                {
                    final int portNum = getPortForPath(entityModel.getModuleModel(), entityModel, loNum, hoNum);
                    ret.append(getDs1PortName(entityModel, loNum, hoNum));
                    // sts holding this port, counting 28 ports per sts
                    final int stsNum = portNum % 28 == 0 ? portNum / 28 : (portNum / 28 + 1);

                    if (hoNum != null) {
                        IHoNum stsHoNum = HoLoFactory.idlSts2HoNum(hoNum.getFramingType(), stsNum);
                        ret.append(separator);
                        ret.append(getHoShortString(entityModel, stsHoNum));
                        handled = true;
                    }
                }else{
                    ret.append(getPortString(getLoPort(entityModel, loNum, hoNum), false, true));
                }
            } else {
                if (db.on()) db.println("In asSlashSeparatedString, em is " + entityModel);
                ret.append(separator);
                ret.append('p');
                if (loNum != null) {
                    ret.append(getDs1PortName(entityModel, loNum, hoNum));
                } else {
                    ret.append(getPortString(getDs1(entityModel, loNum, hoNum), false, true));
                }
            }

            if (hoNum != null && !handled) {
                ret.append(separator);
                ret.append(getHoShortString(entityModel, hoNum));
            }
            if (loNum != null) {
                ret.append(separator);
                ret.append(getLoShortString(loNum, separator));
            }
            ret.append(OchPortsHelper.getSideString(entityModel,
                                                    OchPortsHelper.SideStringType.SlashSeparated,
                                                    attrCache,
                                                    0));
        } catch (Exception e) {
            if (db.on()) {
                db.println("In asSlashSeparatedString, em is " + entityModel);
                db.printStackTrace(e);
            }
            ret.append(UNAVAILABLE);
        }
        return ret.toString();
    }

    /** 
    * Similar to <code>asCommaSeparatedString</code>, though the loNum/hoNum/entityModel/nodeModel
    * elements are separated by slashes as opposed to commas.
    */
    public static String asSlashSeparatedString (final INetCircuitEnd circuitEnd) {
        return asSlashSeparatedString(circuitEnd, null, false);
    }

    /**
     * The entity is looked up by the path's port entity index; if no such entity exists the result
     * is UNAVAILABLE. Otherwise it is formatted with no HO, no LO and path id 0.
     */
    public static String asSlashSeparatedString(IOchncPathDefModel path)
    {
        IEntityModel em = null;
        try {
            em = path.getNodeModel().getEntityTable().getEntityModelByIndex(path.getPortEntityIdx());
        } catch (AbstractCmsNoSuchEntityException ex) {
            return UNAVAILABLE;
        }

        return asSlashSeparatedString( em, null,
                                       null, 0 );
    }

    /**
     * Same lookup and formatting as the OCHNC overload, for OCHCC path definitions.
     */
    public static String asSlashSeparatedString(IOchccPathDefModel path)
    {
        IEntityModel em = null;
        try {
            em = path.getNodeModel().getEntityTable().getEntityModelByIndex(path.getPortEntityIdx());
        } catch (AbstractCmsNoSuchEntityException ex) {
            return UNAVAILABLE;
        }

        return asSlashSeparatedString( em, null, null, 0 );
    }

    /**
     * Uses the framing type stored in the HO number to get the narrowest HO path width for that
     * framing.
     */
    private static int getMinHoPathWidth(IHoNum hoNum)
    {
        return FramingType.getFramingType(hoNum.getFramingType())
                .getMinimumHoPathWidth();
    }

    /**
     * Number of HO paths the circuit covers, using integer division: a width of 3 with a minimum
     * width of 1 gives 3.
     */
    private static int getHoOffset(
            IHoNum hoNum,
            ICircuitSize circuitSize )
    {
        return circuitSize.size2widthOfHoCircuit() / getMinHoPathWidth(hoNum);
    }

    /**
     * Last HO in the range is the first plus (offset - 1); starting at HO 1 with offset 3 gives HO
     * 3.
     */
    private static IHoNum getLastHoNum( IHoNum hoNum, int hoOffset )
    {
        return HoLoFactory.addOffset( hoNum, hoOffset - 1 );
    }

    /**
     * Converts to external numbering first, so the range end matches the displayed first HO; for
     * example, "..3" follows "1". A null entity skips the conversion.
     */
    private static String getLastHoSuffix(
            IEntityModel entityModel,
            IHoNum hoNum,
            int hoOffset )
    {
        IHoNum externalHoNum =
            (null == entityModel) ? hoNum :
                convertToExternalHoNumber( entityModel, hoNum );

        IHoNum lastHoNum = getLastHoNum( externalHoNum, hoOffset );

        return ".." + lastHoNum.getHoNum();
    }

    public static String asSlashSeparatedString(
            final INetCircuitEnd circuitEnd,
            final ICircuitSize circuitSize )
    {
        return asSlashSeparatedString( circuitEnd, circuitSize, false );
    }

    public static String asSlashSeparatedString(
            final INetCircuitEnd circuitEnd,
            final ICircuitSize circuitSize,
            final boolean showEqTypeName )
    {
        return asSlashSeparatedString(circuitEnd, circuitSize, showEqTypeName, true);
    }

    /**
     * With showLo false, the LO number is dropped and no range suffix is added. The "..N" suffix
     * is added only when a size is given, LO display is on but the end has no LO, an HO exists and
     * more than one HO path is spanned. Any exception, including ObjNotFound, replaces the whole
     * result with UNAVAILABLE.
     */
    public static String asSlashSeparatedString(
            final INetCircuitEnd circuitEnd,
            final ICircuitSize circuitSize,
            final boolean showEqTypeName,
            final boolean showLo)
    {
        try {
            final IEntityModel entityModel  = circuitEnd.getEntityModel();
            final IHoNum hoNum              = circuitEnd.getHoNum();
            final ILoNum loNum              = circuitEnd.getLoNum();
            final int pathId                = circuitEnd.getPathIdentifier();
            String ret=asSlashSeparatedString(entityModel, hoNum, showLo?loNum:null, pathId, showEqTypeName);
            if (circuitSize != null && showLo && (loNum == null) )
            {
                if (hoNum != null)
                {
                    int numHoInCct = getHoOffset(hoNum, circuitSize);
                    if (numHoInCct > 1)
                    {
                        ret += getLastHoSuffix( entityModel, hoNum, numHoInCct );
                    }
                }
            }
            return ret;
        } catch (ObjNotFound o) {
            if (db.on()) db.printStackTrace(o);
            return UNAVAILABLE;
        } catch (Exception e) {
            if (db.on()) db.printStackTrace(e);
            return UNAVAILABLE;
        }
    }

    /**
     * Nodes without FTG give "slot N", plus ", port X" when the port is nonzero. FTG nodes
     * delegate to the entity renderer from the node's element factory, built for the entity's
     * module, with the prefix "shelf ".
     */
    public static String getEntityString(final IEntityModel entityModel) {
        String entityString = "";
        if (entityModel == null) {
            if (db.on()) db.println ("getEntityString: returning <null entity>");
            return UNAVAILABLE; 
        }
        final INodeModel nodeModel = entityModel.getNodeModel();
        if (!Feature.provides(nodeModel, Feature.FTG)) {
            String prefix = "slot ";
            final int slot = entityModel.getSlot();
            final int port = entityModel.getPort();
            entityString  = prefix + slot; 
            if (port != 0) entityString += ", port " + getPortString(entityModel, false);
        } else {
            final IModuleModel moduleModel = entityModel.getModuleModel();
            final IEntityCellRenderer eRend =
                ElementFactoryFinder.getElementFactory(nodeModel).createEntityCellRenderer(moduleModel);
            final String prefix = "shelf ";
            entityString = eRend.getString(entityModel, prefix);
        }

        return entityString;
    }

    public static String getPortString(
            final IEntityModel entityModel, 
            final boolean barePortNum) 
    { return getPortString(entityModel, barePortNum, false); }

    /**
     * Entities of generic class 7 with equipment type 34 are formatted by PortHelper. Other class
     * 7 entities honour showType only on EXP_PORT_NUM nodes. All remaining entities are rendered
     * with barePortNum false. The renderer here is built for the node model, not the module.
     */
    public static String getPortString(
            final IEntityModel entityModel, 
            final boolean barePortNum,
            final boolean showType) 
    {
        String ret = UNAVAILABLE;
        if (entityModel == null) return ret;
        final INodeModel nodeModel = entityModel.getNodeModel();
        final IEntityCellRenderer eRend = 
            ElementFactoryFinder.getElementFactory(nodeModel).createEntityCellRenderer(nodeModel);
        if (entityModel.getGenericClass() == 7) {
            if (entityModel.getEqType() == 34) {
                ret = PortHelper.getPortNumAndTypeString((IPortModel)entityModel, showType, false);
            }
            else if (hasExpPortNum(entityModel)) {
                ret = eRend.getPortString(entityModel, barePortNum, showType);
            } else {
                ret = eRend.getPortString(entityModel, barePortNum);
            }
        } else {
            ret = eRend.getPortString(entityModel, false);
        }
        return ret;
    }

    private static boolean hasExpPortNum(IEntityModel em) {
        return Feature.provides(em.getNodeModel(), Feature.EXP_PORT_NUM);
    }

    /**
     * Delegates to the renderer built for the entity's module; getHoString uses the result to
     * choose a display framing.
     */
    public static int getMediumType(final IEntityModel entityModel) {
        IEntityCellRenderer entityCellRenderer = ElementFactoryFinder.getElementFactory(entityModel.getNodeModel()).createEntityCellRenderer(entityModel.getModuleModel());
        return entityCellRenderer.getMediumType(entityModel);
    }

    /**
     * Returns null for a null hoNum. For class 7 entities on modules of type 47 without
     * EXP_PORT_NUM, the IDL HO number is replaced: equipment type 32 uses port+1, so port 0
     * becomes 1, and type 34 uses 1. Every non-null input is rebuilt through idlSts2HoNum, even
     * when unchanged.
     */
    public static IHoNum convertToExternalHoNumber(
        IEntityModel entityModel, IHoNum hoNum )
    {
        IHoNum hoNumExternal = hoNum;

        if (hoNumExternal != null) {
            int hoNumIdl = hoNumExternal.getIdlHoNum();

            if (entityModel.getGenericClass() == 7) {
                IModuleModel moduleModel = entityModel.getModuleModel();

                if (moduleModel.getEqType() == 47 &&
                    !hasExpPortNum(moduleModel)) {
                    switch (entityModel.getEqType()) {
                    case 32:
                        hoNumIdl = entityModel.getPort() + 1;
                        break;

                    case 34:
                        hoNumIdl = 1;
                        break;
                    default:
                        break;
                    }
                }
            }

            hoNumExternal =
                HoLoFactory.idlSts2HoNum( hoNumExternal.getFramingType(), hoNumIdl );
        }

        return hoNumExternal;
    }

    /**
     * Modules of type 47 always map to the first HO number created with 0, whatever the input; any
     * other module returns the input unchanged. entityModel must be non-null.
     */
    public static IHoNum convertFromExternalHoNumber(
            final IEntityModel entityModel, 
            final IHoNum externalHoNum) 
    {
        final IEntityModel moduleModel = entityModel.getModuleModel();
        if (moduleModel != null && moduleModel.getEqType() == 47)
            return HoLoFactory.createFirstHoNum(0);

        final IHoNum hoNum = externalHoNum;

        return hoNum;
    }

    private static String getHoShortString(
            final IEntityModel entityModel, 
            final IHoNum hoNum) 
    { return getHoString(entityModel, hoNum, true); }

    private static String getHoString(
            final IEntityModel entityModel, 
            final IHoNum hoNum) 
    { return getHoString(entityModel, hoNum, false); }

    /**
     * A null entity gives an empty string. The HO number is displayed in external numbering, and
     * framing type 0 on a medium of type 0 is shown as framing type 2. hoNum must be non-null
     * here, because the conversion would return null and the framing lookup would then fail.
     */
    private static String getHoString(
            final IEntityModel entityModel, 
            final IHoNum hoNum, 
            final boolean shortString) 
    {
        String ret = "";
        if (entityModel != null) {
            IHoNum hoNumExternal = convertToExternalHoNumber( entityModel, hoNum );
            int framingType= hoNumExternal.getFramingType();
            if(hoNumExternal.getFramingType() == 0 && getMediumType(entityModel) == 0)
                framingType = 2;
            ret = HoLoHelper.getDisplay(hoNumExternal, shortString, framingType);
        }
        return ret;
    }

    /**
     * Full LO display with the given separator; getLoShortString below gives the short form.
     */
    public static String getLoString(
            final ILoNum loNum,
            final String separator) 
    { return HoLoHelper.getDisplay(loNum, separator, false); }

    public static String getLoShortString(
            final ILoNum loNum,
            final String separator) 
    { return HoLoHelper.getDisplay(loNum, separator, true); }

    /**
     * Returns null for a null entity or an optical port. On C310MA nodes the module resolves the
     * port directly. Otherwise the computed port position is matched against module descendants of
     * class type 7: the first match wins, and when the entity is itself a port only descendants of
     * its equipment type are considered. The result is null when nothing matches.
     */
    public static IPortModel getDs1(
            final IEntityModel entityModel, 
            final ILoNum loNum, 
            final IHoNum hoNum) 
    {
        IPortModel found = null;
        boolean isPort = entityModel instanceof IPortModel;
        if (entityModel == null ||  (isPort 
                                     && ((IPortModel)entityModel).isOptical())) {
            return found;
        }
        final IModuleModel moduleModel = entityModel.getModuleModel();
        if (Feature.provides(moduleModel.getNodeModel(),
                             Feature.C310MA)) {
            found = moduleModel.getPortModelForPath( entityModel, loNum, hoNum);
        } else {
            final int eqtype = entityModel.getEqType();
            int po = moduleModel.getPortForPath( loNum, hoNum );
            final IPortModel dArr [] = 
                (IPortModel[])
                moduleModel.getDescendantsOfClassType(
                    7).toArray(new IPortModel[0]);
            for (int i = 0; i < dArr.length; i++) {
                if (isPort && dArr[i].getEqType() != eqtype) {
                    continue;
                }
                if (dArr[i].getPositionInParent() == po) {
                    found = dArr[i];
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Returns an empty string when getDs1 finds no port. EXP_PORT_NUM nodes use the port's first
     * number; other nodes use the position computed from LO and HO; either is followed by the
     * formatted alias. An exception is logged and the text built so far is returned.
     */
    public static String getDs1PortName(
            final IEntityModel entityModel, 
            final ILoNum loNum, 
            final IHoNum hoNum) 
    {
        String ret = "";
        final IPortModel port = getDs1(entityModel, loNum, hoNum);
        if (port == null) 
            return ret;

        try {
            if (entityModel.getNodeModel().provides(Feature.EXP_PORT_NUM))
            {
                final int [] portNums = port.getPortNum();
                ret += portNums[0];
                ret += PortHelper.getFormattedPortAlias(port);
            } else {
                final int po = entityModel.getModuleModel().getPortForPath(loNum, hoNum);
                ret = po+PortHelper.getFormattedPortAlias(port);
            }
        } catch (Exception e) {
            if (db.on()) db.printStackTrace(e);
        }
        return ret;
    }

}
