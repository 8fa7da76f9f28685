/*
 * Saves and restores map layout settings in the shared Preferences store under context "ctc",
 * using dotted keys that start with "map". The settings are node and domain positions, fixed
 * flags, background colors and images, view transforms, link-class bundle and display states, the
 * map's latitude and longitude bounds, and the default-map choice. Map objects reach this class
 * through getPersistProperty and setPersistProperty, which dispatch first on the object's type and
 * then on a numeric id to the private readers and writers. Domain names become key segments only
 * after encodeDomain turns their spaces into underscores. A node's domain membership is kept
 * either in preferences or as a "domain" property on its node model, a choice made once at class
 * load by storeDomainInPrefs. Positions are stored relative to the canvas center with y pointing
 * up, and are converted through toOldX/toOldY and toNewX/toNewY.
 */
package sellatix.cms.ui.network;

import sellatix.cms.fv.net.IFvMapPersist;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NoSuchDefault;
import sellatix.cms.model.NoSuchProperty;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ColorUtil;
import sellatix.util.NetworkMapUtil;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.MapTransformer;
import com.cisco.ctc.util.map.Node;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class provides methods for saving and restoring map properties such as
 * node coordinates and images via Preferences. Utility methods are also
 * provided for modifying or removing map settings for nodes and domains.
 */
public class MapPersist implements IFvMapPersist
{
    /**
     * Default map bounds (left and right longitude, top and bottom latitude). getMapCoordinates
     * falls back to them, and writes them back, when the stored bounds are missing or unreadable.
     */
    private static final double LEFT_LONG = -126;

    private static final double RIGHT_LONG = -65;

    private static final double TOP_LAT = 52;

    private static final double BOTTOM_LAT = 22;

    /**
     * Key for the root domain's background image path. Other domains use this key plus "." and the
     * encoded domain name, e.g. "map.file.North_East".
     */
    public static final String PREFS_MAP_FILE = "map.file";

    /**
     * The four bound keys read by getMapCoordinates. Each must parse as a double, or all four
     * revert to the defaults above.
     */
    public static final String PREFS_MAP_LEFT_LONG = "map.longitude.left";

    public static final String PREFS_MAP_RIGHT_LONG = "map.longitude.right";

    public static final String PREFS_MAP_TOP_LAT = "map.latitude.top";

    public static final String PREFS_MAP_BOTTOM_LAT = "map.latitude.bottom";

    /**
     * The value "1" (also assumed when absent) makes loadMapImage use the built-in default map.
     * saveBgImage stores "0" here for the root domain to switch to the user's own image.
     */
    public static final String PREFS_MAP_USE_DEFAULT = "map.usedefault";

    // This will hold the map name we last selected for the default
    public static final String PREFS_MAP_DEFAULT_SELECTED = "network.defaultmapselected";

    public static final String PREFS_MAP_DEFAULTMAPFILE = "network.defaultmapfile";

    /**
     * Preference context passed to every get and set call here. Code that scans propertyNames()
     * expects names of the form "ctc.<key>" and splits the context off at the first dot.
     */
    private static final String PREFS_CTC = "ctc";

    private static final String PREFS_MAP = "map";

    /**
     * Global, not per-domain, on/off flag for link icons; it is read with a default of true.
     */
    private static final String PREFS_LINK_ICON = "map.linkicon.enable";

    /**
     * Prefix for the global per-link-class bundle states, giving keys like
     * "map.linkclass.bundle.state.<linkClass>".
     */
    private static final String PREFS_LINK_CLASS_BUNDLE_STATE = "map.linkclass.bundle.state";

    /**
     * Middle part of the per-domain display-state keys, which take the form
     * "map.<domain>.map.linkclass.display.state.<linkClass>".
     */
    private static final String PREFS_LINK_CLASS_DISPLAY_STATE = "map.linkclass.display.state";

    private static final String PREFS_LONG = "longitude";

    private static final String PREFS_LAT = "latitude";

    /**
     * Last segment of the node membership key "map.<nodeId>.domain". It is also the property name
     * used when membership is stored on the node model itself.
     */
    private static final String PREFS_DOMAIN = "domain";

    /**
     * Last segment of "map.<domain>.bgcolor".
     */
    private static final String PREFS_BGCOLOR = "bgcolor";

    private static final String PREFS_LEFT = "left";

    private static final String PREFS_RIGHT = "right";

    private static final String PREFS_TOP = "top";

    private static final String PREFS_BOTTOM = "bottom";

    /**
     * Last segment of "map.<domain>.transform", built by buildPrefStr.
     */
    private static final String PREFS_TRANSFORM = "transform";

    /**
     * Last segments of the position keys: ".x" holds the stored offset-from-center x value (called
     * longitude in the code) and ".y" the y value (latitude).
     */
    private static final String PREFS_X = "x";

    private static final String PREFS_Y = "y";

    /**
     * Last segment of the fixed-flag keys built by buildFixedPrefStr.
     */
    private static final String PREFS_FIXED = "fixed";

    private static String imageFile = "/images/maps/usa.gif";

    /**
     * One Preferences instance captured at class initialization and used by every method and by
     * the Debug dumps.
     */
    private static Preferences preferences = Preferences.instance();

    /**
     * Name of the setting that decides where node domain membership is stored. Lookups use only
     * its two halves, split at the first dot.
     */
    private static final String dpmPropName = "CTC.network.LocalDomainCreationAndViewing";

    /**
     * With this name the first dot is at index 3, so dpmPrefix becomes "ctc" and dpmSuffix becomes
     * "network.localdomaincreationandviewing".
     */
    private static final int dotIndex = dpmPropName.indexOf(".");

    public static final String dpmPrefix = dpmPropName.substring(0, dotIndex).toLowerCase();

    public static final String dpmSuffix = dpmPropName.substring(dotIndex + 1).toLowerCase();

    /**
     * Raw string form of the setting, read once so that the value "1" can be recognized below.
     */
    private static final String storeDomainPref = preferences.getProperty(dpmPrefix, dpmSuffix, null);

    /**
     * Fixed for the life of the process. It is true when getBoolean reports true, which is also
     * its default, so an absent setting selects preference storage. It is also true when the raw
     * value is exactly "1". When false, membership goes to the node model's "domain" property
     * instead.
     */
    private static final boolean storeDomainInPrefs =
            preferences.getBoolean(dpmPrefix, dpmSuffix, true) ||
            (storeDomainPref != null && storeDomainPref.equals("1"));

    private static Preferences getPreferences()
    {
        // Deletes the entry "defaults.ctc.network.localdomaincreationandviewing" in context "CTC"
        // before handing back the shared instance.
        Preferences pr = Preferences.instance();

        // remove default property for LocalDomainCreationAndViewing
        pr.removeProperty("CTC", "defaults." + dpmPropName.toLowerCase());

        return pr;
    }

    /**
     * Persistence method invoked by the MapToolkit.
     * 
     * @see MapToolkit
     */
    public static boolean getPersistProperty(Object mapObject, int id)
    {
        // The checks run in this order and the first match wins, so an object that is an instance
        // of several of these types is handled as the earliest one. Any other type reports false,
        // meaning nothing was restored.
        if (mapObject instanceof MapToolkit)
        {
            return getMapToolkitProperty((MapToolkit) mapObject, id);
        }

        if (mapObject instanceof MapGraph)
        {
            return getMapGraphProperty((MapGraph) mapObject, id);
        }

        if (mapObject instanceof MapDomain)
        {
            return getMapDomainProperty((MapDomain) mapObject, id);
        }

        if (mapObject instanceof MapNode)
        {
            return getMapNodeProperty((MapNode) mapObject, id);
        }

        return false;
    }

    /**
     * Persistence method invoked by the MapToolkit.
     * 
     * @see MapToolkit
     */
    public static void setPersistProperty(Object mapObject, int id, String s1, String s2)
    {
        // Uses the same type order as getPersistProperty, and unknown types are ignored. The
        // meaning of s1 and s2 depends on the id; see the per-type setters.
        if (mapObject instanceof MapToolkit)
        {
            setMapToolkitProperty((MapToolkit) mapObject, id, s1, s2);
        }
        else if (mapObject instanceof MapGraph)
        {
            setMapGraphProperty((MapGraph) mapObject, id, s1, s2);
        }
        else if (mapObject instanceof MapDomain)
        {
            setMapDomainProperty((MapDomain) mapObject, id, s1, s2);
        }
        else if (mapObject instanceof MapNode)
        {
            setMapNodeProperty((MapNode) mapObject, id, s1, s2);
        }
    }
    
    private static boolean getMapToolkitProperty(MapToolkit toolkit, int id)
    {
        boolean result = false;
        // Id 100 loads the map bounds, 109 the link-class bundle states, 110 the link icon flag
        // and 111 the current domain's transform. Ids without a case return false.
        switch (id)
        {
            case 109:
                result = getLinkClassBundleStates(toolkit);
                break;
            case 110:
                result = getShowLinkIcon();
                break;
            case 111:
                result = getMapTransform(toolkit);
                break;
            case 100:
                result = getMapCoordinates(toolkit);
                break;
        }

        return result;
    }

    private static boolean getMapGraphProperty(MapGraph toolkit, int id)
    {
        boolean result = false;

        switch (id)
        {
            case 107:
                // The background color saved for this graph's domain is applied, and true
                // returned, only when a non-null color comes back.
                Color color = getBgColor(toolkit.getDomainName());
                if (color != null) {
                  toolkit.setBackgroundColor(color);
                  result = true;
                }
                break;
            case 108:
                String domainName = toolkit.getDomainName();
                // The root domain (empty name) gets its image from loadMapImage, which chooses
                // between the default map and the user's "map.file". Other domains use only their
                // own saved filename and leave the background unchanged when none is saved.
                if (domainName.equals("")) {
                  result = loadMapImage(toolkit);
                } else {
                  String filename = getBgImage(domainName);
                  if (filename != null) {
                    toolkit.setBackgroundImage(filename);
                    result = true;
                  }
                }
                break;

            default:
                break;
        }

        return result;
    }    
    
    private static boolean getMapDomainProperty(MapDomain domain, int id)
    {
        // Unlike the toolkit and graph readers, ids other than 101 (position) and 112 (fixed flag)
        // return true here.
        if (id == 101)
        {
            return getPositionInfoFromPrefs(domain, domain.getName());
        }
        if (id == 112)
        {
            return getNodeFixedInfo(domain);
        }
        return true;
    }

    private static boolean getMapNodeProperty(MapNode node, int id)
    {
        // Works like the domain reader, but the position key uses the domain the node belongs to
        // rather than the node's own name.
        if (id == 101)
        {
            return getPositionInfoFromPrefs(node, node.getDomainName());
        }
        if (id == 112)
        {
            return getNodeFixedInfo(node);
        }
        return true;
    }

    private static void setMapToolkitProperty(MapToolkit toolkit, int id, String s1, String s2)
    {
        // For 109, s1 is the link class and s2 its bundle state. For 110, s2 is the flag text and
        // s1 is ignored. For 111, the transform is read from the toolkit itself.
        if (id == 109)
        {
            saveLinkClassBundleState(s1, s2);
        }
        else if (id == 110)
        {
            saveShowLinkIcon(s1, s2);
        }
        else if (id == 111)
        {
            saveMapTransform(toolkit);
        }
    }

    private static void setMapGraphProperty(MapGraph toolkit, int id, String s1, String s2)
    {
        // Id 107 saves the graph's current color. Id 108 saves s2 as the image filename, where
        // null removes it. Neither uses s1.
        switch (id)
        {
            case 107:
              saveBgColor(toolkit.getDomainName(), toolkit.getBackgroundColor());
              break;
          case 108:
              saveBgImage(toolkit.getDomainName(), s2);
              break;
        }
    }

    private static void setMapDomainProperty(MapDomain domain, int id, String s1, String s2)
    {
        // Id 101 saves the domain's position under its own name, 106 deletes everything stored for
        // it, 105 moves its settings from name s1 to name s2, and 112 saves its fixed flag.
        if (id == 101)
        {
            savePositionInfoToPrefs(domain, domain.getName());
        }
        else if (id == 106)
        {
            removeDomain(domain);
        }
        else if (id == 105)
        {
            domainNameChanged(domain, s1, s2);
        }
        else if (id == 112)
        {
            saveNodeFixedInfo(domain);
        }
    }

    private static void setMapNodeProperty(MapNode node, int id, String s1, String s2)
    {
        // Id 101 saves the position under the node's domain, 104 clears its membership, 103 moves
        // it from domain s1 to domain s2, and 112 saves its fixed flag.
        if (id == 101)
        {
            savePositionInfoToPrefs(node, node.getDomainName());
        }
        else if (id == 104)
        {
            removeNodeFromDomain(node, s1);
        }
        else if (id == 103)
        {
            nodeDomainNameChanged(node, s1, s2);
        }
        else if (id == 112)
        {
            saveNodeFixedInfo(node);
        }
    }

    /**
     * Returns the saved background color of the indicated domain.
     * 
     * @param domain the domain to read the background color of
     */
    public static Color getBgColor(String domain)
    {
        // The key is "map.<encoded domain>.bgcolor", so a domain named "North East" reads
        // "map.North_East.bgcolor". ColorUtil converts the stored string, which is null when
        // nothing was saved.
        String pinned = encodeDomain(domain);
        String key = PREFS_MAP + '.' + pinned + '.' + PREFS_BGCOLOR;

        String rgbString = preferences.getProperty(PREFS_CTC, key, null);

        println("getBgColor: key=" + key + " value=" + rgbString);

        return ColorUtil.getColor(rgbString);
    }

    /**
     * Saves the background color of the indicated domain.
     * 
     * @param domain the domain to hold the saved background color
     * @param color the color to save
     */
    public static void saveBgColor(String domain, Color color)
    {
        String pinned = encodeDomain(domain);
        // Stored as ColorUtil's RGB string so that getBgColor can parse it back from the same key.
        String rgbValue = ColorUtil.getRGBString(color);

        String key = PREFS_MAP + '.' + pinned + '.' + PREFS_BGCOLOR;
        preferences.setProperty(PREFS_CTC, key, rgbValue);

        println("saveBgColor: key=" + key + " value=" + rgbValue);
    }

    /**
     * Removes the background color for the indicated domain.
     * 
     * @param domain the domain to remove the color
     */
    public static void removeBgColor(String domain)
    {
        // Only the stored key is deleted; the color currently shown on the graph is not touched.
        String pinned = encodeDomain(domain);
        String key = PREFS_MAP + '.' + pinned + '.' + PREFS_BGCOLOR;

        preferences.removeProperty(PREFS_CTC, key);
        println("removeBgColor: key=" + key);
    }

    /**
     * Returns the (String) filename containing the background image for the
     * given domain.
     * 
     * @param domain the domain to search for a background image
     * @returns a String pointing to the specified background image
     */
    public static String getBgImage(String domain)
    {
        String key = "";
        // The root domain uses the bare "map.file" key, which loadMapImage also reads. Other
        // domains append their encoded name, e.g. "map.file.North_East". Returns null when nothing
        // is saved.
        if (domain.equals(""))
        {
            key = PREFS_MAP_FILE;
        }
        else
        {
            key = PREFS_MAP_FILE + "." + encodeDomain(domain);
        }

        String value = preferences.getProperty(PREFS_CTC, key, null);
        println("getBgImage: key=" + key + "=" + value);
        return value;
    }

    /**
     * Saves the background image filename for the specified domain.
     *  
     */
    public static void saveBgImage(String domain, String filename)
    {
        String value = "";

        // for root domain, also set default preference to false
        if (domain.equals(""))
        {
            // A null filename clears the stored root image instead of storing a value.
            if (filename == null)
            {
                preferences.removeProperty(PREFS_CTC, PREFS_MAP_FILE);
                println("saveBgImage: domain=" + domain + " to null");
            }
            else
            {
                value = filename;
                preferences.setProperty(PREFS_CTC, PREFS_MAP_FILE, value);
                println("saveBgImage: domain=" + domain + " " + PREFS_MAP_FILE + "="
                        + filename);
            }

            // This also runs when the filename is null. After any root save, getUseDefaultMap
            // returns "0", and loadMapImage then uses "map.file", removing the background if that
            // key is gone.
            preferences.setProperty(PREFS_CTC, PREFS_MAP_USE_DEFAULT, "0");
        }
        else
        {
            String pinned = encodeDomain(domain);
            // Non-root domains touch only their own key and leave the use-default flag as it is.
            if (filename == null)
            {
                preferences.removeProperty(PREFS_CTC, PREFS_MAP_FILE + "." + pinned);
                println("saveBgImage: domain=" + pinned + " to null");
            }
            else
            {
                value = filename;
                preferences.setProperty(PREFS_CTC, PREFS_MAP_FILE + "." + pinned,
                        value);

                println("saveBgImage: domain=" + pinned + " " + PREFS_MAP_FILE + "."
                        + pinned + "=" + filename);
            }
        }
    }

    /**
     * Removes the background image for the specified domain.
     *  
     */
    public static void removeBgImage(String domain)
    {
        // The root image key is left alone, so this method never clears "map.file".
        if (domain.equals(""))
        {
            return;
        }

        String pinned = encodeDomain(domain);
        String key = PREFS_MAP_FILE + "." + pinned;

        preferences.removeProperty(PREFS_CTC, key);
        println("removeBgImage: key=" + key);
    }

    /**
     * Saves the x and y coordinates (as longitude and latitude) of the
     * specified node/domain to the preferences.
     *  
     */
    private static void savePositionInfoToPrefs(Node node, String domainName)
    {
        // Null unless debugging is on; it is used only in log text.
        String desc = getNodeDesc(node, domainName);

        // The name is encoded here and again inside buildPositionPrefStr. The second pass finds no
        // spaces, so the key comes out the same.
        String pinForDomainName = encodeDomain(domainName);

        // The center is truncated to an int and stored as an offset from the canvas center. With
        // center (400, 300), a node centered at (450.7, 250) is stored as x=50 and y=300-250=50.
        int x = (int) node.getCenterX();
        x = MapPersist.toOldX(x);

        int y = (int) node.getCenterY();
        y = MapPersist.toOldY(y); // *** CAREFUL CALLING MAPTOOLKIT METHOD ***//

        String longitude = String.valueOf(x);
        String latitude = String.valueOf(y);

        // The x value goes under the ".x" key and the y value under ".y", e.g.
        // "map.North_East.17.x" for a node with id 17.
        String key = buildLongitudePrefStr(node, pinForDomainName);
        preferences.setProperty(PREFS_CTC, key, longitude);

        println("savePositionInfoToPrefs: " + desc + " key=" + key + "="
                + longitude);

        key = buildLatitudePrefStr(node, pinForDomainName);
        preferences.setProperty(PREFS_CTC, key, latitude);

        println("savePositionInfoToPrefs: " + desc + " key=" + key + "=" + latitude);
    }

    /**
     * removePositionInfoFromPrefs removes previously saved X,Y coordinates for
     * a node from global prefs
     */
    private static void removePositionInfoFromPrefs(Node node, String domainName)
    {
        // Positions under the root domain are never removed by this method.
        if (domainName.equals(""))
        {
            return;
        }

        String desc = getNodeDesc(node, domainName);

        String pinnedDomainName = encodeDomain(domainName);

        // remove longitude

        String key = buildLongitudePrefStr(node, pinnedDomainName);
        preferences.removeProperty(PREFS_CTC, key);

        println("removePositionInfoFromPrefs: " + desc + " key=" + key);

        // remove latitude

        key = buildLatitudePrefStr(node, pinnedDomainName);
        preferences.removeProperty(PREFS_CTC, key);

        println("removePositionInfoFromPrefs: " + desc + " key=" + key);

    }

    /**
     * Reads the saved x and y values of the specified node/domain from the
     * preferences and moves the node there.
     * @param node the node or domain
     * @param domainName the domain the node belongs to
     * @return true if a saved position was found and applied
     */
    private static boolean getPositionInfoFromPrefs(Node node, String domainName)
    {
        String desc = getNodeDesc(node, domainName);

        // Becomes true only once a position has actually been applied to the node.
        boolean found = false;

        try
        {
            // A missing key leaves its value at 0.0, so when only one of x and y is stored, the
            // other is taken as the center line.
            double longitude = 0.0, latitude = 0.0;

            String key = buildLongitudePrefStr(node, domainName);
            String longitudeStr = preferences.getProperty(PREFS_CTC, key, null);

            if (longitudeStr != null)
            {
              // A parse failure here, or for the latitude, jumps to the empty catch before found
              // is set. The node then stays where it is and false is returned.
              longitude = Double.parseDouble(longitudeStr);
            }

            println("getPositionInfoFromPrefs: " + desc + " key=" + key + "=" + longitudeStr);

            key = buildLatitudePrefStr(node, domainName);
            String latitudeStr = preferences.getProperty(PREFS_CTC, key, null);

            if (latitudeStr != null)
            {
              latitude = Double.parseDouble(latitudeStr);
            }

            println("getPositionInfoFromPrefs: " + desc + " key=" + key + "=" + latitudeStr);

            // A stored (0, 0) cannot be told apart from nothing stored, so a node saved exactly at
            // the canvas center is reported as not found. Values are truncated to int before
            // conversion: with center (400, 300), stored x=50 and y=50 move the node to (450,
            // 250).
            if (longitude != 0.0 || latitude != 0.0)
            {
                found = true;

                // convert coordinates from old to new scheme
                longitude = MapPersist.toNewX((int) longitude);
                latitude = MapPersist.toNewY((int) latitude);

                node.setCoordinates((int) longitude, (int) latitude);
            }
        }
        catch (NumberFormatException e)
        {
        }

        // return false if x and y cannot be found in prefs
        return found;
    }

    /**
     * Provide a name for x or y preference string.
     */
    private static String buildPositionPrefStr(Node node, String domainName, String prop)
    {
        // Builds "map.<dom>.<prop>" for a domain, "map.<dom>.<nodeId>.<prop>" for a node model,
        // and "map.<dom>.<nodeId>.<entityIndex>.<prop>" for a module. Any other Node type gets
        // just "map".
        String base = PREFS_MAP;
        String extra = null;
        String rc = base;

        if (node instanceof MapDomain)
        {
            String pinforDomainName = encodeDomain(domainName);
            extra = pinforDomainName;

            rc += "." + extra + "." + prop;
        }
        else if (node instanceof MapNode)
        {
            extra = encodeDomain(domainName);
            rc += "." + extra;
            
            // Stays null when the user object is neither model type. The key then contains the
            // segment "null", which is shared by all such nodes in that domain.
            String id = null;
            
            if( node.getUserObject() instanceof INodeModel )
            {
                INodeModel nodeModel = (INodeModel)node.getUserObject();
                if (nodeModel != null) {
                    id = String.valueOf(nodeModel.getNodeId());
                }
            }else if( node.getUserObject() instanceof IModuleModel )
            {
                // A module's key adds its entity index to its node's id, so several modules of one
                // node keep separate positions. For example, node 17 with entity index 3 gives
                // "map.North_East.17.3.x".
                IModuleModel moduleModel =
                    (IModuleModel)node.getUserObject();
                INodeModel nodeModel = moduleModel.getNodeModel();
                
                id = String.valueOf( nodeModel.getNodeId() ) + "." + 
                    moduleModel.getEntityIndex();
            }
            
            rc += "." + id + "." + prop;
        }

        return rc;
    }

    private static String getNodeName( MapNode mapNode )
    {
        // Null when the user object is not an INodeModel; used only for debug descriptions.
        String rc = null;
        if( mapNode.getUserObject() instanceof INodeModel )
        {
            INodeModel nodeModel = (INodeModel)mapNode.getUserObject();
            if (nodeModel != null) {
                rc = nodeModel.getName();
            }
        }
        return rc;
    }
    
    /**
     * Method buildLatitudePrefStr.
     * 
     * @param node
     * @return String
     */
    public static String buildLatitudePrefStr(Node node)
    {
        // Public form that works out the domain from the node itself: a MapNode's containing
        // domain, or a MapDomain's own name. Other Node types get null.
        if (node instanceof MapNode)
        {
            String domainName = ((MapNode) node).getDomainName();

            return buildPositionPrefStr(node, domainName, PREFS_Y);
        }
        else if (node instanceof MapDomain)
        {
            String domainName = node.getName();

            return buildPositionPrefStr(node, domainName, PREFS_Y);
        }
        else
        {
            return null;
        }
    }

    /**
     * Method buildLongitudePrefStr.
     * 
     * @param node
     * @return String
     */
    public static String buildLongitudePrefStr(Node node)
    {
        // Uses the same domain rules as buildLatitudePrefStr(Node), but the key ends in ".x".
        if (node instanceof MapNode)
        {
            String domainName = ((MapNode) node).getDomainName();

            return buildPositionPrefStr(node, domainName, PREFS_X);
        }
        else if (node instanceof MapDomain)
        {
            String domainName = node.getName();

            return buildPositionPrefStr(node, domainName, PREFS_X);
        }
        else
        {
            return null;
        }
    }

    /**
     * Method buildLatitudePrefStr.
     * 
     * @param node
     * @param domainName
     * @return String
     */
    private static String buildLatitudePrefStr(Node node, String domainName)
    {
        // Callers may pass the domain encoded or not, because buildPositionPrefStr encodes it
        // again.
        return buildPositionPrefStr(node, domainName, PREFS_Y);
    }

    /**
     * Method buildLongitudePrefStr.
     * 
     * @param node
     * @param domainName
     * @return String
     */
    private static String buildLongitudePrefStr(Node node, String domainName)
    {
        return buildPositionPrefStr(node, domainName, PREFS_X);
    }

    /**
     * Spaces must be replaced since 
     * domains are being used as dictionary keys.
     *  
     */
    private static String encodeDomain(String domain)
    {
        // Every key builder runs domain names through this method. Only spaces change, so "North
        // East" and "North_East" share one set of keys, and getNodeDomain turns stored underscores
        // back into spaces.
        return domain.replace(' ', '_');
    }

    /**
     * Method getMapTransform.
     * 
     * @param toolkit
     * @return boolean
     */
    public static boolean getMapTransform(MapToolkit toolkit)
    {
        // Uses the toolkit's current domain, so the transform restored is the one saved while that
        // domain was shown.
        String domainName = toolkit.getCurrentDomainName();
        String key = buildPrefStr(domainName, PREFS_TRANSFORM);
        String transformString = preferences.getProperty(PREFS_CTC, key, null);

        println("getMapTransform: key=" + key + " value=" + transformString);

        // When no transformer results, the toolkit keeps its present transform and false is
        // returned.
        MapTransformer mapTransform = 
            MapTransformer.getMapTransformer(transformString);

        if (mapTransform != null )
        {
            toolkit.setMapTransformer(mapTransform);
            return true;
        }

        return false;
    }

    /**
     * Method saveMapTransform.
     * 
     * @param toolkit
     */
    public static void saveMapTransform(MapToolkit toolkit)
    {
        MapTransformer mapTransformer = toolkit.getMapTransformer();
        // Saved under the current domain, which is the same key that getMapTransform reads.
        String transformValue = mapTransformer.getTransformString();

        String domainName = toolkit.getCurrentDomainName();
        String key = buildPrefStr(domainName, PREFS_TRANSFORM);

        preferences.setProperty(PREFS_CTC, key, transformValue);

        println("saveMapTransform: key=" + key + " value=" + transformValue);
    }

    public static void removeMapTransform(String domainName)
    {
        // Encoding twice gives the same key as buildPrefStr alone.
        String key = buildPrefStr(encodeDomain(domainName), PREFS_TRANSFORM);

        preferences.removeProperty(PREFS_CTC, key);

        println("removeMapTransform: key=" + key);
    }

    /**
     * Method getShowLinkIcon.
     * 
     * @return boolean
     */
    public static boolean getShowLinkIcon()
    {
        // Returns true when nothing has been stored.
        return preferences.getBoolean(PREFS_CTC, PREFS_LINK_ICON, true);
    }

    /**
     * getLinkClassBundleStates.
     * 
     * @return boolean
     */
    private static boolean getLinkClassBundleStates(MapToolkit toolkit)
    {
        List matchingKeys =
                preferences.getMatchingPropertyKeys(PREFS_CTC,
                        PREFS_LINK_CLASS_BUNDLE_STATE);

        for (Iterator it = matchingKeys.iterator(); it.hasNext();)
        {
            String suffix = (String) it.next();

            // trim key prefix..this should be done in the
            //preference code...this is brittle...

            int index = suffix.lastIndexOf('.');

            // The link class is the text after the last dot, so a key like
            // "map.linkclass.bundle.state.Fiber" yields "Fiber". Keys without a dot are skipped,
            // and a class name that itself contains a dot is not read back intact.
            if (index != -1)
            {
                String linkClass = suffix.substring(index + 1);

                String key = PREFS_LINK_CLASS_BUNDLE_STATE + '.' + linkClass;

                // State 2 is the default if the rebuilt key has no value. A value that does not
                // parse as an int is logged, and that class is skipped.
                String value = String.valueOf(2);
                value = preferences.getProperty(PREFS_CTC, key, value);

                try
                {
                    int state = Integer.parseInt(value);
                    toolkit.setPreferredLinkClassBundleState(linkClass, state);
                }
                catch (Exception e)
                {
                    db.printStackTrace(e);
                }
            }
        }

        // Always returns true, even when no states are stored.
        return true;
    }

    /**
     * Method getLinkClassDisplayStates.
     * 
     * @return TreeMap
     */
    public static TreeMap getLinkClassDisplayStates(String domain)
    {
        TreeMap rc = new TreeMap();

        // The domain goes into the key exactly as passed, without encodeDomain, so it must match
        // the form given to saveLinkClassDisplayState.
        String baseKey = PREFS_MAP + '.' + domain + '.' + PREFS_LINK_CLASS_DISPLAY_STATE;
        List matchingKeys = preferences.getMatchingPropertyKeys(PREFS_CTC, baseKey);
        for (Iterator it = matchingKeys.iterator(); it.hasNext();)
        {
            String key = (String) it.next();
            int index = key.lastIndexOf('.');

            if (index != -1)
            {
                String linkClassName = key.substring(index + 1);

                String prop =
                        PREFS_MAP + '.' + domain + '.' + PREFS_LINK_CLASS_DISPLAY_STATE
                                + '.' + linkClassName;
                // State 1 is the default when the rebuilt key has no value.
                String defaultValue = String.valueOf(1);
                String value = preferences.getProperty(PREFS_CTC, prop, defaultValue);

                try
                {
                    int state = Integer.parseInt(value);
                    Integer obj = new Integer(state);
                    // The result is sorted by link class name; values that cannot be parsed are
                    // left out.
                    rc.put(linkClassName, obj);
                }
                catch (Exception e)
                {
                    db.printStackTrace(e);
                }
            }
        }

        return rc;
    }

    /**
     * Method saveShowLinkIcon.
     * 
     * @param pref
     */
    public static void saveShowLinkIcon(String pref, String value)
    {
        // Boolean(String) is true only for "true" in any letter case, so any other text, or null,
        // stores false. The pref argument is not used.
        preferences.setBoolean(PREFS_CTC, PREFS_LINK_ICON, new Boolean(value));
    }

    /**
     * saveLinkClassBundleState.
     */
    private static void saveLinkClassBundleState(String linkClass, String value)
    {
        // Bundle states are global and keyed only by link class, unlike display states, which are
        // kept per domain.
        String key = PREFS_LINK_CLASS_BUNDLE_STATE + '.' + linkClass;
        preferences.setProperty(PREFS_CTC, key, value);
    }

    /**
     * Method saveLinkClassDisplayState.
     * 
     * @param linkClass
     * @param domainName
     * @param value
     */
    public static void saveLinkClassDisplayState(String linkClass,
            String domainName, String value)
    {
        // Uses the same unencoded key form that getLinkClassDisplayStates reads.
        String key =
                PREFS_MAP + '.' + domainName + '.' + PREFS_LINK_CLASS_DISPLAY_STATE
                        + '.' + linkClass;
        preferences.setProperty(PREFS_CTC, key, value);
    }

    // **********//
    // NODE DOMAIN
    // **********//

    /**
     * This method produces a pref string for storing a node's domain for an
     * optional global prefs setting in the preferences file.
     *  
     */
    private static String buildDomainPrefStr(INodeModel nodeModel)
    {
        String base = PREFS_MAP;

        String id;
        {
            // The key is "map.<nodeId>.domain", e.g. "map.17.domain". A null model produces
            // "map.null.domain".
            if (nodeModel != null)
            {
                id = String.valueOf(nodeModel.getNodeId());
            }
            else
            {
                // *** UNKNOWN NODE MODEL - BAD ***/
                id = "null";
            }
        }

        String rc = base + '.' + id + '.' + PREFS_DOMAIN;
        return rc;
    }

    /**
     * Removes the domain membership of all nodes that belong to the given
     * domain.
     * 
     * @param domainName name of domain to remove
     */
    private static void removeDomainMembers(String domainName)
    {
        if (domainName == null)
        {
            return;
        }

        // if local persist, manually remove all property
        //   domain properties from file

        if (storeDomainInPrefs())
        {
            // Names from propertyNames() carry their context, so the scan keeps only names shaped
            // like "ctc.map.<...>.domain". It compares each stored value with the domain name and
            // deletes every entry that matches.
            String prefsPrefix = PREFS_CTC + '.' + PREFS_MAP + '.';
            String prefsSuffix = '.' + PREFS_DOMAIN;

            Enumeration propertyNames = preferences.propertyNames();
            while (propertyNames.hasMoreElements())
            {
                String key = (String)propertyNames.nextElement();

                if (!key.startsWith(prefsPrefix) || !key.endsWith(prefsSuffix))
                {
                    continue;
                }

                // domain value is key's value
                String value = getProperty(preferences, key);
                // Stored values are already encoded, so the domain name is encoded before
                // comparing.
                if (!encodeDomain(domainName).equals(value))
                {
                    continue;
                }

                if (db.on())
                {
                    db.println("removing domain membership pref: " 
                               + key + '=' + domainName);
                }

                // The helper splits a name such as "ctc.map.17.domain" back into context "ctc" and
                // key "map.17.domain".
                removeProperty(preferences, key);
            }
        }
        else
        {
            // Node-model mode: every known network element is checked, and its "domain" property
            // is removed when it names this domain.
            Collection allNetElements = Network.instance().getAllElements();

            for (Iterator netElemItr = allNetElements.iterator(); netElemItr.hasNext();)
            {
                INetElement netElem = (INetElement)netElemItr.next();

                INodeModel nodeModel = netElem.getNodeModel();

                String domain = null;
                try {
                    // A node without the property leaves domain null, which never equals the
                    // encoded name, so that node is skipped.
                    domain = nodeModel.getProperty("domain");
                } catch (NoSuchProperty exp) {
                    // NoSuchProperty is expected here.
                } catch (AbstractCmsIOException e) {
                    println("nm.getProperty hits AbstractCmsIOException (delegate possibly absent)");
                }

                // if domain is not the one being removed, ignore
                if (!encodeDomain(domainName).equals(domain))
                {
                    continue;
                }

                if (db.on())
                {
                    db.println("removing NE " + nodeModel 
                               + " domain membership prop: " + domainName);
                }

                try {
                    nodeModel.removeProperty("domain");
                } catch (NoSuchProperty exp) {
                    // NoSuchProperty is expected here.
                } catch (AbstractCmsIOException e) {
                    println("nm.removeProperty hits AbstractCmsIOException (delegate possibly absent)");
                }
            } // next net elem
        }
    }

    /**
     * Removes key, value pair from preferences object.
     * 
     * @param preferences to remove properties from
     * @param key in format context.key
     */
    private static void removeProperty(Preferences preferences, String key)
    {
        if (key == null)
        {
            return;
        }

        // The context is everything before the first dot: "ctc.map.17.domain" gives "ctc" and
        // "map.17.domain". A key with no dot makes substring throw
        // StringIndexOutOfBoundsException.
        int index = key.indexOf(".");

        String context = key.substring(0, index);
        key = key.substring(index + 1);

        preferences.removeProperty(context, key);
    }

    /**
     * Returns value corresponding to key in given preferences.
     * 
     * @param preferences to read properties from
     * @param key in format context.key
     */
    private static String getProperty(Preferences preferences, String key)
    {
        if (key == null)
        {
            return null;
        }

        // Splits the name the same way as removeProperty.
        int index = key.indexOf(".");

        String context = key.substring(0, index);
        key = key.substring(index + 1);

        return preferences.getProperty(context, key, null);
    }

    /**
     * Method buildPrefStr.
     * 
     * @param domainName
     * @param name
     * @return String
     */
    private static String buildPrefStr(String domainName, String name)
    {
        // For example, ("North East", "transform") gives "map.North_East.transform".
        return PREFS_MAP + '.' + encodeDomain(domainName) + '.' + name;
    }

    public static boolean storeDomainInPrefs()
    {
        // The value is computed once at class load; see the field.
        return storeDomainInPrefs;
    }

    /**
     * Sets the domain property for the given node.
     * 
     * @param nodeModel node to set domain property on
     * @param domainName new domain property value
     */
    private static void saveNodeDomain(INodeModel nodeModel, String domainName)
    {
        if (nodeModel == null)
        {
            println("saveNodeDomain: nodeModel is null");
            return;
        }

        boolean saveInPrefs = storeDomainInPrefs();

        println("saveNodeDomain: storeDomainInPrefs=" + saveInPrefs + " nodeModel="
                + nodeModel.getName() + " domain=" + domainName);

        // An empty name means the root domain. It is never stored; the membership entry is removed
        // instead.
        String domain = encodeDomain(domainName);

        // either store in prefs or on the node
        if (saveInPrefs)
        {
            if (domain.equals(""))
            {
                preferences.removeProperty(PREFS_CTC, buildDomainPrefStr(nodeModel));
            }
            else
            {
                preferences.setProperty(PREFS_CTC, buildDomainPrefStr(nodeModel),
                        domain);
            }
        }
        else
        { // store on node; if unsupported, it will throw exception
            // The empty-name branch goes through removeNodeDomain, which checks the same mode
            // again and so removes the property from the node. Any exception from the model is
            // caught and logged.
            try
            {
                if (domain.equals(""))
                {
                    removeNodeDomain(nodeModel);
                }
                else
                {
                    nodeModel.setProperty(PREFS_DOMAIN, domain);
                }
            }
            catch (Exception e)
            { // catch all since endpoints (ne's) could be any model
                println("Unable to save domain");
                db.printStackTrace(e);
            }
        }
    }

    /**
     * Returns domain for given Node, whether in ne property or in global prefs,
     * depending on how domain is stored. @param nodeModel the node from which
     * we will gather the domain
     * 
     * @returns the domain, name string
     */
    public static String getNodeDomain(INodeModel nodeModel)
    {
        boolean loadDomainFromPrefs = storeDomainInPrefs();
        String domain = null;

        // A null model counts as belonging to the root domain.
        if (nodeModel == null)
        {
            println("getNodeDomain: nodeModel is null");
            return "";
        }
        
        //check prefs
        if (loadDomainFromPrefs)
        {
            // The default of "" means a node with no entry is read as belonging to the root
            // domain.
            domain =
                    preferences.getProperty(PREFS_CTC, buildDomainPrefStr(nodeModel),
                            "");
                    
            println("getNodeDomain (source=prefs): node="
                    + nodeModel.getName() + " domain="+ domain.replace('_', ' '));            
        }
        else //check node
        {
            try
            {
                // A missing property raises NoSuchProperty and leaves domain null, which is
                // returned as "".
                domain = nodeModel.getProperty(PREFS_DOMAIN);                

                println("getNodeDomain (source=NE): node="
                        + nodeModel.getName() + " domain=" + domain.replace('_', ' '));
            }
            catch (NoSuchProperty e)
            {
                // NoSuchProperty is expected here.
            } catch (AbstractCmsIOException e) {
                println("getNodeDomain hits AbstractCmsIOException (delegate possibly absent)");
            } 
            catch (Exception e)
            {
                println("getNodeDomain hits exception");
                db.printStackTrace(e);
            }
        }
        
        if (domain == null)
        {
            return "";
        }

        // decode underscores back to spaces
        return domain.replace('_', ' ');
    }

    
    /**
     * This method will return a given node's preferences setting (if any)
     * Returned setting includes pref file key though not always saved there...
     */
    public static String getLocalNodeDomainSetting(INodeModel nodeModel, 
                                                   String domain)
    {
        String key = null;
        // Builds the line a preferences file would hold, e.g. "ctc.map.17.domain=North East",
        // without reading or writing anything. A null or empty domain gives null.
        if (domain != null && !domain.equals(""))
        {
            key = "ctc." + buildDomainPrefStr(nodeModel) + '=' + domain;
        }
        
        return key;
    }
    
    /**
     * Method removeNodeDomain.
     * 
     * @param nodeModel
     */
    private static void removeNodeDomain(INodeModel nodeModel)
    {
        // Follows the same storage mode as saveNodeDomain. NoSuchProperty, and models that reject
        // removal, are ignored.
        if (storeDomainInPrefs())
        {
            preferences.removeProperty(PREFS_CTC, buildDomainPrefStr(nodeModel));
        }
        else
        {
            try
            {
                if (db.on)
                {
                    db.println("removeNodeDomain: node=" + nodeModel.getName());
                }

                nodeModel.removeProperty(PREFS_DOMAIN);
            }
            catch (NoSuchProperty e) // ignore
            { }
            catch (Exception e) // node model may not support removal; ignore
            {
                if (db.on)
                {
                    db.printStackTrace(e);
                    db.println("node does not support removeProperty");
                }
            }
        } // onNode
    }

    /**
     * Method nodeDomainNameChanged.
     * 
     * @param node
     * @param removedDomain
     * @param nodeDomain
     */
    public static void nodeDomainNameChanged(MapNode node, String removedDomain,
            String nodeDomain)
    {
        // Virtual nodes keep no persisted position or membership.
        if (node.isVirtual())
        {
            return;
        }

        println("nodeDomainNameChanged: node=" + node.getName() + " old domain="
                + removedDomain + " new domain=" + nodeDomain);

        // The order matters: the old domain's position keys are removed first, then the node's
        // current center is saved under the new domain, then the membership is rewritten. Empty
        // names stand for the root domain: nothing is removed from root, and moving to root stores
        // no position and removes the membership entry.
        if (!removedDomain.equals(""))
        {
            removePositionInfoFromPrefs(node, removedDomain);
        }

        if (!nodeDomain.equals(""))
        {
            savePositionInfoToPrefs(node, nodeDomain);
        }

        // The user object must be an INodeModel here; any other type makes the cast throw.
        INodeModel nodeModel = (INodeModel) node.getUserObject();

        saveNodeDomain(nodeModel, nodeDomain);
    }

    /**
     * Method domainNameChanged.
     * 
     * @param md
     * @param oldDomainName
     * @param newDomainName
     */
    public static void domainNameChanged(MapDomain md, String oldDomainName,
            String newDomainName)
    {
        // A domain cannot be renamed from or to the root, so nothing is moved in that case.
        if (oldDomainName.equals("") || newDomainName.equals(""))
        {
            return;
        }

        println("domainNameChanged oldDomainName=" + oldDomainName + " newDomainName="
                + newDomainName);

        // remove old coordinate info
        removePositionInfoFromPrefs(md, oldDomainName);

        // store new coordinate info
        savePositionInfoToPrefs(md, newDomainName);

        // set bgcolor
        Color color = getBgColor(oldDomainName);
        // Color, image and transform are each moved only if the old domain has one: the old key is
        // deleted and the value is saved under the new name. The position is rewritten from the
        // domain's current center rather than copied.
        if (color != null)
        {
            removeBgColor(oldDomainName);
            saveBgColor(newDomainName, color);
        }

        // save map image
        String mapImage = getBgImage(oldDomainName);
        if (mapImage != null)
        {
            removeBgImage(oldDomainName);
            saveBgImage(newDomainName, mapImage);
        }

        // set transform for domain
        String oldKey = buildPrefStr(oldDomainName, PREFS_TRANSFORM);
        String transformString = preferences.getProperty(PREFS_CTC, oldKey, null);

        // The transform is moved as its raw stored string, without being parsed.
        if (transformString != null)
        {
            preferences.removeProperty(PREFS_CTC, oldKey);

            println("domainNameChanged: key=" + oldKey + " value="
                    + transformString);

            String newKey = buildPrefStr(newDomainName, PREFS_TRANSFORM);
            preferences.setProperty(PREFS_CTC, newKey, transformString);

            println("domainNameChanged: key=" + newKey + " value="
                    + transformString);
        }
    }

    /**
     * Method removeDomain.
     * 
     * @param domain
     */
    private static void removeDomain(MapDomain domain)
    {
        // Clears the color, image, transform, the domain's own position and every node membership
        // that names this domain. For the root name, the image and position removals return early.
        String domainName = domain.getName();

        // remove bgcolor
        removeBgColor(domainName);

        // remove background image
        removeBgImage(domainName);

        // remove transform
        removeMapTransform(domainName);

        // remove position
        removePositionInfoFromPrefs(domain, domainName);

        // remove node's domain pref
        removeDomainMembers(domainName);
    }

    /**
     * Method removeNodeFromDomain.
     * 
     * @param node
     */
    public static void removeNodeFromDomain(MapNode node, String removedDomain)
    {
        // Only the membership entry is cleared; positions saved under removedDomain stay in
        // preferences.
        if (node.isVirtual())
        {
            return;
        }

        INodeModel nodeModel = (INodeModel) node.getUserObject();

        removeNodeDomain(nodeModel);
    }

    /**
     * Method getNodeFixedInfo.
     * 
     * @param node
     */
    private static boolean getNodeFixedInfo(Node node)
    {
        // The key is "map.<dom>.fixed" for a domain and "map.<nodeId>.fixed" for a node.
        String key = buildFixedPrefStr(node);
        String value = preferences.getProperty(PREFS_CTC, key, null);

        // Any stored value counts as found. Only "true" in any letter case makes the node fixed;
        // any other text unfixes it.
        if (value != null)
        {
            Boolean fixed = new Boolean(value);
            node.setFixed(fixed.booleanValue());
            return true;
        }

        return false;
    }

    /**
     * Method saveNodeFixedInfo.
     * 
     * @param node
     */
    private static void saveNodeFixedInfo(Node node)
    {
        String key = buildFixedPrefStr(node);
        // Stored as "true" or "false", which getNodeFixedInfo reads back.
        String value = new Boolean(node.isFixed()).toString();

        preferences.setProperty(PREFS_CTC, key, value);
    }

    /**
     * Method buildFixedPrefStr.
     * 
     * @param node
     * @return String
     */
    private static String buildFixedPrefStr(Node node)
    {
        String base = PREFS_MAP;
        String rc = null;
        String id = null;

        // Node fixed flags carry no domain segment, so a node shares a single flag across all
        // domains. A user object that is not an INodeModel gives "map.null.fixed".
        if (node instanceof MapDomain)
        {
            String pinForDomainName = encodeDomain(node.getName());
            rc = base + '.' + pinForDomainName + '.' + PREFS_FIXED;
        }
        else
        {
            
            if( node.getUserObject() instanceof INodeModel )
            {
                INodeModel nodeModel = (INodeModel)node.getUserObject();
                if (nodeModel != null) {
                    id = String.valueOf(nodeModel.getNodeId());
                }
            }
            rc = base + '.' + id + '.' + PREFS_FIXED;
        }

        return rc;
    }

    /**
     * Sets the prefs_use_default map setting
     * 
     * @param value
     */
    public static void setUseDefaultMap(String value)
    {
        preferences.setProperty(PREFS_CTC, PREFS_MAP_USE_DEFAULT, value);
    }

    public static String getUseDefaultMap()
    {
        // Returns "1" when absent, so the default map is used until something stores another
        // value.
        String value = preferences.getProperty(PREFS_CTC, PREFS_MAP_USE_DEFAULT, "1");
        println("getUserDefaultMap: " + PREFS_MAP_USE_DEFAULT + "=" + value);
        return (value);
    }

    /**
     * Loads the domain's map
     *  
     */
    public static boolean loadMapImage(MapGraph toolkit)
    {
        String mapImage = "";

        // for restore map image

        String method = getUseDefaultMap();
        println("useDefaultMap=" + method);

        // use default
        if (method.equals("1"))
        {
            // Only the exact value "1" selects the default chain; any other value uses the root
            // "map.file" image.
            String map = getDefaultMapFromNe();
            println("getDefaultMapFromNe=" + map);

            // if no NE present, use conditional default. Check prefs
            if (map == null)
            {
                // The fallback order is: the host model's default, then the last selection stored
                // under "network.defaultmapselected", then the fixed name "United States".
                map = getDefaultMapFromPrefs();
                println("getDefaultMapFromPrefs=" + map);
            }

            // if still no value, default to US
            if (map == null)
            {
                map = "United States";
                println("default to " + map);
            }

            // NetworkMapUtil maps the name to an image path. Null or "-none-" clears the
            // background; otherwise the path is resolved as a classpath resource with
            // Class.getResource.
            mapImage = getDefaultMapFile(map);
            println("default map path = " + mapImage);

            if (mapImage == null || mapImage.equals("-none-"))
            {
                toolkit.removeBackgroundImage();
            }
            else
            {
                println("assign default map to root graph");
                toolkit.setBackgroundImage(MapPersist.class.getResource(mapImage));
            }
        } // use user map
        else
        {
            // User map: the root "map.file" path, or no background when that path was never saved
            // or has been cleared.
            mapImage = getBgImage("");
            if (mapImage == null)
            {
                toolkit.removeBackgroundImage();
            }
            else
            {
                toolkit.setBackgroundImage(mapImage);
            }
        }

        // Always returns true, since either branch settles the graph's background.
        return true;
    }

    /**
     * Sets the prefs_defaultmap filename
     * 
     * @param value
     */
    private static void setDefaultMapFile(String value)
    {
        preferences.setProperty(PREFS_CTC, PREFS_MAP_DEFAULTMAPFILE, value);
    }

    /**
     * Returns the default map file for the given map name
     *  
     */
    private static String getDefaultMapFile(String name)
    {
        String result = NetworkMapUtil.getDefaultNetworkMapFile(name);
        return result;
    }

    /**
     * Sets the prefs_defaultmapselected name
     * 
     * @param value
     */
    private static void setDefaultMapSelected(String value)
    {
        preferences.setProperty(PREFS_CTC, PREFS_MAP_DEFAULT_SELECTED, value);
    }

    /**
     * Returns the default map selection from the prefs file
     *  
     */
    private static String getDefaultMapFromPrefs()
    {
        String result =
                preferences.getProperty(PREFS_CTC, PREFS_MAP_DEFAULT_SELECTED, null);
        return (result);
    }

    /**
     * Returns the default map selection from the NE
     *  
     */
    private static String getDefaultMapFromNe()
    {
        String map = null;

        // if we have a delegate, get the default PM map
        try
        {
            // Without a delegate, the host model is not asked and null is returned so the caller
            // falls back. Any exception, including NoSuchDefault, also yields null.
            if (NetworkModel.instance().getCmsHostModel().getDelegate() == null)
            {
                println("getDelegate() is null");
                return (map);
            }
            map =
                    NetworkModel.instance().getCmsHostModel().getDefaultValue(
                            "CTC.network.Map");
        }
        catch (NoSuchDefault nsd)
        {
            println("Caught NoSuchDefault exception");
        }
        catch (Exception e)
        {
            println("Caught exception in getDefaultMapSelected()");
            println(e);
        }

        return (map);
    }

    private static String getNodeDesc(Node aNode, String domainName)
    {
        String desc = null;

        // only build the description when debugging
        if (db.on())
        {
            // Stays null when debugging is off, so no node names are built.
            if (aNode instanceof MapNode)
            {
                desc = "node=" + getNodeName((MapNode) aNode);
            }
            else if (aNode instanceof MapDomain)
            {
                desc = "domain=" + domainName;
            }
        }
        return desc;
    }

    public static int toNewX(int x)
    {
        // toNewX and toOldX shift by the canvas center and undo each other: with center x 400, a
        // stored 50 maps to 450 and back.
        return MapToolkit.getCanvasCenterX() + x;
    }

    public static int toNewY(int y)
    {
        // y is flipped around the center, so the same formula serves both directions: with center
        // y 300, 50 maps to 250 and 250 maps back to 50.
        return MapToolkit.getCanvasCenterY() - y;
    }

    public static int toOldX(int x)
    {
        return x - MapToolkit.getCanvasCenterX();
    }

    public static int toOldY(int y)
    {
        return MapToolkit.getCanvasCenterY() - y;
    }

    /**
     * getMapCoordinates
     */
    public static boolean getMapCoordinates(MapToolkit toolkit)
    {
        double left = LEFT_LONG;
        double right = RIGHT_LONG;
        double top = TOP_LAT;
        double bottom = BOTTOM_LAT;

        Rectangle2D.Double coords;

        try
        {
            // A missing key gives null, and new Double(null) throws, as does unparsable text. Any
            // failure among the four discards all of them in favour of the defaults.
            String leftStr = preferences.getProperty(PREFS_CTC, PREFS_MAP_LEFT_LONG, null);
            left = new Double(leftStr).doubleValue();

            String rightStr = preferences.getProperty(PREFS_CTC, PREFS_MAP_RIGHT_LONG, null);
            right = new Double(rightStr).doubleValue();

            String topStr = preferences.getProperty(PREFS_CTC, PREFS_MAP_TOP_LAT, null);
            top = new Double(topStr).doubleValue();

            String bottomStr =
                    preferences.getProperty(PREFS_CTC, PREFS_MAP_BOTTOM_LAT, null);
            bottom = new Double(bottomStr).doubleValue();

            // Equal longitudes are pulled one unit apart: for left=right=-100, right becomes -101;
            // for left=right=10, right becomes 11.
            if (left == right)
            {
                db.warning("Preference longitudes cannot be equal!");
                right = (left > 0) ? right + 1 : right - 1;
            }

            // Latitudes are handled the same way: top=bottom=40 gives bottom 41.
            if (top == bottom)
            {
                db.warning("Preference latitudes cannot be equal!");
                bottom = (top > 0) ? bottom + 1 : bottom - 1;
            }

        }
        catch (Exception e)
        {
            // If error reading, set to default values

            left = LEFT_LONG;
            // The defaults are written back so the next read finds all four keys.
            right = RIGHT_LONG;
            top = TOP_LAT;
            bottom = BOTTOM_LAT;

            preferences.setProperty(PREFS_CTC, PREFS_MAP_LEFT_LONG, String.valueOf(
                    left));
            preferences.setProperty(PREFS_CTC, PREFS_MAP_RIGHT_LONG, String.valueOf(
                    right));
            preferences.setProperty(PREFS_CTC, PREFS_MAP_TOP_LAT, String.valueOf(
                    top));
            preferences.setProperty(PREFS_CTC, PREFS_MAP_BOTTOM_LAT, String.valueOf(
                    bottom));
        }

        if (db.on)
        {
            db.println("readMapCoordinates: " + "leftLong=" + left + " topLat=" + top
                    + " rightLong=" + right + " bootmLat=" + bottom);
        }

        // Reset values to what was in prefs
        coords = new Rectangle2D.Double(left, top, right, bottom);

        // The rectangle carries the four bounds directly in its x, y, width and height fields
        // (left, top, right, bottom) rather than as a size, so the toolkit must read them that
        // way.
        toolkit.setMapCoordinates(coords);

        return true;
    }

    private static void println(String message) {
        // Prints only when debugging is on, although callers still build the message string.
        if (db.on()) {
            db.println(message);
        }
    }

    private static void println(Exception e) {
        if (db.on()) {
            db.printStackTrace(e);
        }
    }
    
    /**
     * SDebug subclass whose methods print persisted domain data through the inherited println.
     */
    public static class Debug extends SDebug
    {
        public Debug(String name)
        {
            super(name);
        }

        /**
         * Prints all of the persisted domain membership.
         */
        public final void dumpDomainMembership()
        {
            // populate map with entries with key = domain, value = tree set of
            // nodes
            TreeMap domainToMembersMap = new TreeMap();

            // The prefix ends in a dot, so prefixLength points at the first character of the node
            // id.
            final String prefix = PREFS_CTC + '.' + PREFS_MAP + '.';
            final int prefixLength = prefix.length();

            Enumeration propertyNames = MapPersist.preferences.propertyNames();
            while (propertyNames.hasMoreElements())
            {
                String key = (String)propertyNames.nextElement();
                if (!key.startsWith(PREFS_CTC + '.' + PREFS_MAP) || !key.endsWith('.' + PREFS_DOMAIN))
                {
                    continue;
                }

                // strip back to suffix and get domain
                String nodeId = key.substring(prefixLength, key.indexOf(".", prefixLength + 1));
                // The node id is the text between the prefix and the next dot, so
                // "ctc.map.17.domain" gives "17". The key's stored value is the encoded domain.
                String domain = MapPersist.getProperty(MapPersist.preferences, key);

                // Ids that are not numbers, such as the "null" written for a missing model, are
                // reported and skipped.
                long nodeIdValue;
                try
                { nodeIdValue = Long.parseLong(nodeId);  }
                catch (NumberFormatException exp)
                {
                    println("bad node-id in key of: " + key + '=' + domain);
                    printStackTrace(exp);
                    continue;
                }

                // Domains are sorted by name and each member set by numeric id, so a node id
                // appears once per domain.
                TreeSet members = (TreeSet)domainToMembersMap.get(domain);

                if (members == null)
                {
                    members = new TreeSet();
                }

                members.add(new Long(nodeIdValue));
                domainToMembersMap.put(domain, members);
            } // next enum elem

            // now dump the map
            Iterator domainIt = domainToMembersMap.keySet().iterator();

            while (domainIt.hasNext())
            {
                String domain = (String)domainIt.next();
                println(""); // format
                println(domain);

                Iterator memberIt = ((TreeSet)domainToMembersMap.get(domain)).iterator();

                while (memberIt.hasNext())
                {
                    Long member = (Long)memberIt.next();
                    println("  " + member.longValue());                    
                }
            }
        }

        /**
         * Prints the domain persistence storage mode.
         */
        public final void dump()
        {
            // "local" means preferences storage; "global" means the node models' own "domain"
            // property.
            boolean persistInPrefs = MapPersist.storeDomainInPrefs();
            println("persist storage mode: "
                    + (persistInPrefs ? "local" : "global"));
        }

        /**
         * Show (current) map domain persistence. Note that the result is a
         * function of the current connection.
         */
        public final void domains()
        {
            // Reads each node's membership through getNodeDomain, so the result follows the
            // current storage mode. The empty domain is listed as "root".
            final NodeModelComparator nameComparator = NodeModelComparator.instance;

            Collection allNetElements = Network.instance().getAllElements();

            TreeMap collections = new TreeMap();

            println("persisted domains for " + allNetElements.size() + " nodes");

            for (Iterator elementIt = allNetElements.iterator(); elementIt.hasNext();)
            {
                INodeModel nodeModel = ((INetElement)elementIt.next()).getNodeModel();

                String domain = MapPersist.getNodeDomain(nodeModel);
                if (domain == null || domain.length() == 0)
                {
                    domain = "root";
                }

                TreeSet members = (TreeSet)collections.get(domain);
                if (members == null)
                {
                    // sort members by node name
                    members = new TreeSet(nameComparator);
                    // Members are ordered by name. Two nodes with equal names compare as equal, so
                    // only the first is kept and counted.
                    collections.put(domain, members);
                }

                members.add(nodeModel);
            } // next node

            // show results, ordered by node name
            for (Iterator domainIt = collections.keySet().iterator(); domainIt.hasNext();)
            {
                String domain = (String)domainIt.next();
                TreeSet collection = (TreeSet)collections.get(domain);

                println("domain: " + domain + " with: " 
                        + collection.size() + " members");

                for (Iterator memberIt = collection.iterator(); memberIt.hasNext();)
                {
                    INodeModel nodeModel = (INodeModel)memberIt.next();
                    println("  node: " + nodeModel.getName());
                } // next member of domain
            } // next domain
        }

        /**
         * Prints all persisted local domain settings.
         */
        public final void localDomainSettings()
        {
            // Prints the preference-style line for every node with a non-root domain, whatever the
            // storage mode.
            final NodeModelComparator nameComparator = NodeModelComparator.instance;

            Collection allNetElements = Network.instance().getAllElements();

            for (Iterator elementIt = allNetElements.iterator(); elementIt.hasNext();)
            {
                INodeModel nodeModel = ((INetElement)elementIt.next()).getNodeModel();

                String domain = MapPersist.getNodeDomain(nodeModel);

                String prefSetting = MapPersist.getLocalNodeDomainSetting(nodeModel, domain);
                if (prefSetting != null)
                {
                    println(prefSetting);
                }
            } // next node
        }

        /**
         * Prints the domain property of the node with the given IP address.
         */
        public final void neDomain(String ip) throws NoSuchProperty
        {
            // Reads the node's "domain" property directly, whatever the storage mode. An unknown
            // IP prints nothing, and a missing property propagates NoSuchProperty.
            INetElement ne;
            ne = Network.instance().findNetElemByIp(ip);
            if (ne != null)
            {
                INodeModel nodeModel = ne.getNodeModel();
                String domain = nodeModel.getProperty("domain");
                println("NE: " + ip + " domain property: " + domain);
            }
        }

        /**
         * Orders node models by name.
         */
        static class NodeModelComparator implements Comparator
        {
            /**
             * A single shared comparator; the private constructor prevents other instances.
             */
            public static NodeModelComparator instance 
                = new NodeModelComparator();

            private NodeModelComparator()
            {
            }

            public int compare(Object o1, Object o2)
            {
                // Casts to NodeModel, so every object compared must be that class or a subclass of
                // it.
                return ((NodeModel)o1).getName().compareTo(
                        ((NodeModel)o2).getName());
            }
        }
    }

    /** Debugging support. */
    public static final Debug db = new Debug("MapPersist");

    @Override
    public boolean getThePersistProperty(Object mapObject, int id)
    {
      // Instance entry points for IFvMapPersist. All state is static, so every instance reads and
      // writes the same preferences.
      return MapPersist.getPersistProperty(mapObject, id);
    }

    public void setThePersistProperty(Object mapObject, int id, 
                                      String s1, String s2)
    {
        MapPersist.setPersistProperty(mapObject, id, s1, s2);
    }
}
