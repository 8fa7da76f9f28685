package sellatix.cms.ui.helper;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IDwdmTrkLineModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IPpmModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.KDebug;
import sellatix.util.TDMTerminology;

import java.util.Iterator;
import java.util.List;

/** This class is used to provide the various info about a port. */
public class PortHelper {
    private PortHelper() {
    }

    /**
     * Returns the port number of the entity based from node model and entity index.
     */
    public static String getPortNumString(INodeModel nodeModel, int entityIndex) {
        // An empty string is returned when the node is null, the index is zero, the entity table
        // is missing, no entity has the index or the entity is not a port.
        String res = "";
        if (nodeModel != null && entityIndex != 0) {
            IEntityTableModel entityTableModel = nodeModel.getEntityTable();
            if (entityTableModel != null) {
                try {
                    IEntityModel portModel = entityTableModel.getEntityModelByIndex(entityIndex);
                    if (portModel instanceof IPortModel) {
                        res = getPortNumString((IPortModel)portModel);
                    }
                } catch (AbstractCmsNoSuchEntityException e) {
                    if (db.on()) {
                        KDebug.printStackTrace(e);
                    }
                }
            }
            return res;
        }
        return res;
    }

    /**
     * Returns the port number of the specified port. If the node supports expanded port numbers,
     * all parts of the port number are joined by the hyphen character.
     */
    public static String getPortNumString(IPortModel portModel) {
        return getPortNumString(portModel, '-');
    }

    /**
     * Gets the string of the specified port number.
     */
    public static String getPortNumString(IPortModel portModel, char delimeter) {
        // Nodes with expanded port numbers join every part of the port number; other nodes show
        // only the single port value.
        if (Feature.provides(portModel.getNodeModel(), Feature.EXP_PORT_NUM)) {
            return getConcatenatedString(portModel.getPortNum(), delimeter);
        } else {
            return Integer.toString(portModel.getPort());
        }
    }

    /**
     * A convenience method for concatenating an array of integers into a string divided by the
     * hyphen character.
     */
    public static String getConcatenatedString(int[] nums) {
        // default delimeter
        return getConcatenatedString(nums, '-');
    }

    /**
     * A convenience method for concatenating an array of integers into a string.
     */
    public static String getConcatenatedString(int[] nums, char delimeter) {
        StringBuffer result = new StringBuffer();

        // The delimiter goes between elements only, never at the end; for example {1, 2, 3} gives
        // "1-2-3", and an empty array gives "".
        for (int i = 0; i < nums.length; ++i) {
            result.append(nums[i]);
            if (i != nums.length - 1) {
                result.append(delimeter);
            }
        }

        return result.toString();
    }

    /**
     * Returns the port type of the specified port. For instance, &quot;POS&quot; for equipment type
     * POS_PORT.
     */
    public static String getPortTypeString(IEntityModel model) {
        return getPortTypeString(model.getNodeModel(), model.getModuleModel(), model.getEqType());
    }

    public static String getPortTypeString(INodeModel nodeModel, int portEqType) {
        return getPortTypeString(nodeModel, null, portEqType);
    }

    private static String getPortTypeString(INodeModel nodeModel,
                                            IModuleModel moduleModel,
                                            int portEqType) {
        String res = EqTypeHelper.eqTypeToName(nodeModel.getTDMTerminology(), portEqType);
        // The "_VT_MAPPED" suffix is cut before "_PORT", so a name carrying both ends up with
        // neither. Each cut is made only at an index above zero, so a name starting with the
        // marker is left whole.
        final int vtModeIndex = res.indexOf("_VT_MAPPED");
        if (vtModeIndex > 0) {
            res = res.substring(0, vtModeIndex);
        }
        final int portSuffixIndex = res.indexOf("_PORT");
        if (portSuffixIndex > 0) {
            res = res.substring(0, portSuffixIndex);
        }

        // For these two types only the part after the first underscore is kept; if there is no
        // underscore, the name is kept as it is.
        if (portEqType == 166
            || portEqType == 104) {
            int index = res.indexOf("_");
            if (index > 0) {
                res = res.substring(index + 1, res.length());
            }
        } else if (portEqType == 165
                   || portEqType == 105) {
            // Without a module model, which is the case for the public two-argument overload,
            // these types always read "POS", even on a card in RPR mode.
            if (moduleModel != null && moduleModel.inRPRMode()) {
                res = "RPR";
            } else {
                res = "POS";
            }
        } else if (portEqType == 230) {
            res = "ETHER";
        } else if (portEqType == 231) {
            res = "POS";
        }
        return res;
    }

    /**
     * Returns the port number and type of the specified port.
     *
     * @param portModel         the port whose number and type are returned
     * @param showPortNumFirst  whether the port type precedes the port number
     * @param isPortServiceType whether the expansion port names are left out
     */
    public static String getPortNumAndTypeString(IPortModel portModel, boolean showPortNumFirst, boolean isPortServiceType) {
        INodeModel nodeModel = portModel.getNodeModel();
        // The port number string is the fallback result when the node lacks expanded port numbers
        // or the port is not mutable.
        final String PORT_NUM_STR = getPortNumString(portModel);
        String res = PORT_NUM_STR;
        IModuleModel moduleModel = portModel.getModuleModel();
        // use IEntityModel.isMutable() to decide whether the entityModel is a valid port
        if (Feature.provides(nodeModel, Feature.EXP_PORT_NUM) && portModel.isMutable()) {
            int portEqType = portModel.getEqType();
            String portTypeStr;
            portTypeStr = getPortTypeString(nodeModel, portEqType);
            // Because && binds tighter than ||, module type 293 takes this branch whatever the
            // port type string is. The other four module types take it only when the port type
            // string is "Trunk".
            if ((portModel.getModuleModel().getEqType() == 293) ||
                ((portModel.getModuleModel().getEqType() == 300) ||
                 (portModel.getModuleModel().getEqType() == 301) ||
                 (portModel.getModuleModel().getEqType() == 356) ||
                 (portModel.getModuleModel().getEqType() == 358)) &&
                portTypeStr.equals("Trunk")) {
                try {
                    IInterfaceModel iModel = null;
                    if (portModel instanceof IDwdmPortModel) {
                        iModel = portModel.getInterfaceModel();
                    } else if (portModel.getParent() instanceof IPpmModel) {
                        // For a port under a PPM, the interface of the first descendant of
                        // equipment type 123 is used. That descendant is cast to IDwdmPortModel
                        // without a type check.
                        List portList = portModel.getParent().getDescendantsOfEqType(123);
                        if (portList.size() > 0) {
                            iModel = ((IDwdmPortModel)portList.get(0)).getInterfaceModel();
                        }
                    }
                    if (iModel != null && iModel instanceof IDwdmTrkLineModel &&
                        ((IDwdmTrkLineModel)iModel).isClient()) {
                        portTypeStr = "Client";
                    }
                } catch (AbstractCmsObjectNotExistException e) {
                    if (db.on())
                        KDebug.printStackTrace(e);
                } catch (NoSuchInterface nsi) {
                    if (db.on())
                        KDebug.printStackTrace(nsi);
                } catch (WrongInterfaceType wit) {
                    if (db.on())
                        KDebug.printStackTrace(wit);
                }
            }
            int[] portNum = portModel.getPortNum();
            // if it is expansion port and not in TL1 service, we show its actual name
            if (!isPortServiceType && (portEqType == 34 ||
                                       portEqType == 68 ||
                                       portEqType == 69)) {
                final int moduleEqType = portModel.getModuleModel().getEqType();
                // For these expansion port types, the label is the expansion port name only, with
                // no port number.
                res = getExpPortType(moduleEqType, portNum, portEqType, nodeModel);
            } else if (Feature.provides(nodeModel, Feature.RPR_802_17) &&
                       (portEqType == 105 || portEqType == 165) &&
                       portModel.inRPRMode()) {
                if (Feature.provides(nodeModel, Feature.POS_ON_MLMR) &&
                    portModel.getModuleModel().getEqType() == 285) {
                    // On this module the east port is the one the module reports as its RPR east
                    // port. Elsewhere, port 0 is east and every other port is west.
                    res = portNum[0] == moduleModel.getRPREastPort() ? RPR_EAST : RPR_WEST;
                } else {
                    res = portNum[0] == 0 ? RPR_EAST : RPR_WEST;
                }
            } else {
                if (showPortNumFirst) {
                    // A port number that is unique on its own needs no type prefix.
                    if (portModel.isPortNumUnique()) {
                        res = PORT_NUM_STR;
                    } else {
                        res = portTypeStr + "-" + PORT_NUM_STR;
                    }
                } else {
                    res = PORT_NUM_STR + " (" + portTypeStr + ")";
                }
            }
        }
        // This override runs after every branch above, and even when expanded port numbers are
        // off. Ports 1 to 3 map to side A with their own number; higher ports map to side B with
        // the number less 3, so port 5 becomes "MSISC_B_2".
        if (portModel.getEqType() == 342) {
            int portNum = portModel.getPortNum()[0];
            res = "MSISC_A_" + portNum;
            if (portNum > 3) {
                res = "MSISC_B_" + (portNum - 3);
            }
        }
        return res;
    }

    /**
     * Gets the expansion port type that is based from the module (card), port numbers, and equipment type.
     *
     * @param moduleEqType  the equipment type of the module
     * @param portNum   the port number
     * @param eqType    the equipment type of the port
     * @param nodeModel the node model to be used to get the TDM terminology
     * @return A non-<code>null</code> string that depends on the arguments given. If no expansion port
     * term is found, the port string is derived from {@link #getPortTypeString(INodeModel,int)}
     */
    private static String getExpPortType(int moduleEqType, int[] portNum, int eqType, INodeModel nodeModel) {
        String str = null;
        // The port type name is always returned, with the expansion term appended only when one is
        // found.
        String portTypeStr = getPortTypeString(nodeModel, eqType);

        TDMTerminology term = nodeModel.getTDMTerminology();
        if (moduleEqType == 234 || moduleEqType == 233) {
            if (portNum.length == 1 && (eqType == 68 || eqType == 34)) {
                // Port numbers are 1-based, but the terminology lookups take a 0-based index.
                str = term.getDs1PortStringTerm(portNum[0]-1, moduleEqType);
            } else if (portNum.length == 1 && (eqType == 69)) {
                str = term.getDs3PortStringTerm(portNum[0]-1, moduleEqType);
            } else {
                // The message is printed for any multi-part port number or other equipment type on
                // these modules; the plain port type name is still returned.
                db.println("Unexpected port number for DS1 port on WBE-84!");
            }
        }

        if (str != null) {
            portTypeStr += str;
        }

        return portTypeStr;
    }

    /**
     * Gets the translated string of the TDM link physical type.
     *
     * @param nodeModel the node model to be used
     * @param linkPhysicalType  the link physical type
     * @return the translated link physical type
     */
    public static String getTDMPortTypeString(INodeModel nodeModel, int linkPhysicalType) {
        String str = null;
        TDMTerminology term = nodeModel.getTDMTerminology();
        switch (linkPhysicalType) {
            // Only these four physical types have terminology terms, at indexes 0 to 3; every
            // other value falls back to the port type name.
            case 28:
                str = term.getLinkPhysicalTypeTerm(0);
                break;
            case 29:
                str = term.getLinkPhysicalTypeTerm(1);
                break;
            case 30:
                str = term.getLinkPhysicalTypeTerm(2);
                break;
            case 61:
                str = term.getLinkPhysicalTypeTerm(3);
                break;
            default:
                str = getPortTypeString(nodeModel, linkPhysicalType);
        }
        return str;
    }
    
    /**
     * Gets the formatted alias of this port for the display of this port in CTC.
     * 
     * @param portModel The port model whose alias must be formatted
     * @return The formatted alias of the port.
     */
    public static String getFormattedPortAlias(IPortModel portModel) {
        String result = doGetFormattedPortAlias(portModel);

        // if these ports have no alias, use the alias of the other port in the same group
        if (result.length() == 0 && (((portModel.getEqType() == 186 || portModel.getEqType() == 355)
                                      && portModel.getModuleModel().getEqType() == 273)
            ||
            ((portModel.getEqType() == 34 || portModel.getEqType() == 68 || portModel.getEqType() == 32 || portModel.getEqType() == 69)
             && portModel.getModuleModel().getEqType() == 272))) {
            final IEntityModel parentModel = portModel.getParent();
            if (parentModel.getEqType() == 150) {
                final List children = parentModel.getChildren();
                final Iterator childIter = children.iterator();
                while (childIter.hasNext()) {
                    IEntityModel childModel = (IEntityModel)childIter.next();
                    // we only want the other port
                    if (childModel.getEntityIndex() != portModel.getEntityIndex() && childModel instanceof IPortModel) {
                        result = doGetFormattedPortAlias((IPortModel)childModel);
                        break;
                    }
                }
            }
        }

        return result;
    }

    private static String doGetFormattedPortAlias(IPortModel portModel) {
        String result = null;
        
        try {
            IInterfaceModel iModel = portModel.getInterfaceModel();
            if (iModel != null) {
                final String alias = iModel.getAlias();
                if (alias.length() > 0) {
                    // A non-empty alias is returned with a leading space and in double quotes,
                    // ready to be appended to a port label; otherwise the result is "".
                    result = " \"" + alias + "\"";
                }
            }
        } catch (AbstractCmsObjectNotExistException e) {
            if (db.on()) {
                KDebug.printStackTrace(e);
            }
        } catch (NoSuchInterface nsi) {
            if (db.on()) {
                KDebug.printStackTrace(nsi);
            }
        }
        
        return result == null ? "" : result;
    }

    private static final KDebug db = new KDebug("PortHelper");

    private static final String RPR_EAST = "RPR East";
    private static final String RPR_WEST = "RPR West";
}
