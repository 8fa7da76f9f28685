package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.AttributeMaps;
import sellatix.cms.model.INetProtectionType;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NetProtectionType;
import sellatix.cms.model.NetServiceState;
import sellatix.cms.model.NetworkModel;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The network-wide defaults of the client: the attribute maps (named lists of value/label pairs
 * read from NetworkDefaults.properties) and the TDM terminology of the CMS host, with the
 * circuit attribute strings built on them.
 */
public class NetworkDefaults {
    private static final SDebug db = new SDebug("NetworkDefaults");

    private static final String RESOURCE = "NetworkDefaults.properties";

    private static AttributeMaps attributeMap;

    private NetworkDefaults() {
    }

    /**
     * Returns the attribute maps: attribute name to a TreeMap of Integer value to Attribute.
     * The circuit protection types are labelled in the current host terminology.
     */
    public static synchronized AttributeMaps getAttributeMap() {
        if (attributeMap == null) {
            attributeMap = loadAttributeMap();
        }
        TreeMap protTypes = new TreeMap();
        TDMTerminology terms = getCmsHostTDMTerms();
        INetProtectionType[] types = NetProtectionType.getAllNetProtectionTypes();
        for (int i = 0; i < types.length; i++) {
            if (types[i] != null) {
                protTypes.put(Integer.valueOf(i),
                              new Attribute(types[i].getNetProtectionTypeString(terms), i));
            }
        }
        attributeMap.put("circuitProtectionType", protTypes);
        return attributeMap;
    }

    private static AttributeMaps loadAttributeMap() {
        AttributeMaps maps = new AttributeMaps();
        Properties props = new Properties();
        try {
            InputStream in = NetworkDefaults.class.getResourceAsStream(RESOURCE);
            if (in != null) {
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            db.severe("Cannot read " + RESOURCE + ": " + e);
        }
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            int dot = key.lastIndexOf('.');
            if (dot <= 0) continue;
            String name = key.substring(0, dot);
            int value;
            try {
                value = Integer.parseInt(key.substring(dot + 1));
            } catch (NumberFormatException ex) {
                continue;
            }
            TreeMap values = (TreeMap) maps.get(name);
            if (values == null) {
                values = new TreeMap();
                maps.put(name, values);
            }
            values.put(Integer.valueOf(value), new Attribute(props.getProperty(key), value));
        }
        return maps;
    }

    /**
     * The TDM terminology of the node the client runs against (SONET until a host is known).
     */
    public static TDMTerminology getCmsHostTDMTerms() {
        try {
            TDMTerminology terms = NetworkModel.instance().getTDMTerminology();
            if (terms != null) return terms;
        } catch (Exception e) {
            if (db.on()) db.println("No CMS host terminology yet: " + e);
        }
        return TDMTerminology.getDefault();
    }

    private static String attributeToString(String name, int value) {
        Attribute attr = getAttributeMap().getAttributeForVal(name, value);
        return (attr == null) ? "UNKNOWN" : attr.toString();
    }

    public static String circuitStateToString(int state) {
        return attributeToString("circuitState", state);
    }

    public static String circuitDirectionToString(int dir) {
        return attributeToString("circuitDirection", dir);
    }

    public static String spanProtectionOPToString(int op) {
        return attributeToString("spanProtectionOp", op);
    }

    public static String circuitProtTypeToString(int protType, TDMTerminology terms) {
        INetProtectionType type = NetProtectionType.getNetProtectionType(protType, true);
        return (type == null) ? "UNKNOWN" : type.getNetProtectionTypeString(terms);
    }

    public static String circuitServiceStateToString(int serviceState) {
        return NetServiceState.getPrimaryStateStringFromServiceState(serviceState);
    }

    public static String circuitAdminStateToString(int adminState) {
        return NetAdminState.getAdminStateStringFromAdminState(adminState);
    }
}
