/*
 * Maps a country display name to a map image path and a bounding box of longitude and latitude
 * strings, and stores them as "ctc" properties in the shared Preferences instance.
 * changeNetworkMap looks up the image path through getDefaultNetworkMapFile, picks the bounds,
 * writes all six properties, then fires a change event for each key so listeners can redraw.
 * changeMapDomainPolicy only fires an event and stores nothing.
 */
package sellatix.util;

public class NetworkMapUtil {

    /**
     * Serves both as a selectable choice and as the file value returned when no image applies.
     */
    public static final String NONE = "-none-";
    public static final String UK = "United Kingdom";
    public static final String UK_MAP = "/images/maps/uk.gif";
    public static final String USA = "United States";
    public static final String USA_MAP = "/images/maps/usa.gif";
    public static final String GER = "Germany";
    public static final String GER_MAP = "/images/maps/germany.gif";
    public static final String NETH = "Netherlands";
    public static final String NETH_MAP = "/images/maps/netherlands.gif";
    public static final String JPN = "Japan";
    public static final String JPN_MAP = "/images/maps/japan.gif";
    public static final String SKOR="South Korea";
    public static final String SKOR_MAP = "/images/maps/skorea.gif";
    
    /**
     * These keys are used both as preference property names and as the names of the change events
     * fired for them.
     */
    public static final String NETWORK_MAP = "network.defaultmapselected";
    public static final String NETWORK_MAP_FILE = "network.defaultmapfile";
    private static final String CHANGE_MAP_DOMAIN_POLICY = "ChangeMapDomainPolicy";
    public static final String DEFAULT_CTC_NETWORK_MAP = "CTC.network.Map";

    private NetworkMapUtil() {
    }

    public static void changeMapDomainPolicy() {
        Preferences preferences = Preferences.instance();
        preferences.firePropertyChange(CHANGE_MAP_DOMAIN_POLICY);
    }

    public static void changeNetworkMap(String networkMapSelected) {
        Preferences preferences = Preferences.instance();
        // A null name throws NullPointerException here, inside getDefaultNetworkMapFile, before
        // any property changes; an unknown name yields NONE as the file.
        String networkMapFile = getDefaultNetworkMapFile(networkMapSelected);
        String west,  east,  north,  south;

        // Bounds are degree strings stored as written, negative meaning west or south; for "United
        // Kingdom" the box runs from -17.0 to 9.40 longitude and from 49.40 to 60.40 latitude.
        if (networkMapSelected.equals(UK)) {
            west = "-17.0";
            east = "9.40";
            north = "60.40";
            south = "49.40";
        } else if (networkMapSelected.equals(GER)) {
            west = "2.20";
            east = "19.30";
            north = "56.00";
            south = "46.30";
        } else if (networkMapSelected.equals(NETH)) {
            west = "01.50";
            east = "9.00";
            north = "54.00";
            south = "50.20";
        } else if (networkMapSelected.equals(JPN)) {
            west = "112.30";
            east = "154.48";
            north = "47.40";
            south = "22.40";
        } else if (networkMapSelected.equals(SKOR)) {
            west = "121.25";
            east = "134.35";
            north = "39.45";
            south = "32.25";
        } else if (networkMapSelected.equals(USA)) {
            west = "-126.0";
            east = "-65.0";
            north = "52.0";
            south = "22.00";
        } else {
            west = "-126.0";
            east = "-65.0";
            north = "52.0";
            south = "22.00";
        } 

        // All six values are written before any event fires, so a listener reacting to one event
        // already sees the other new values.
        preferences.setProperty("ctc", NETWORK_MAP, networkMapSelected);
        preferences.setProperty("ctc", NETWORK_MAP_FILE, networkMapFile);
        preferences.setProperty("ctc", "map.longitude.left", west);
        preferences.setProperty("ctc", "map.longitude.right", east);
        preferences.setProperty("ctc", "map.latitude.top", north);
        preferences.setProperty("ctc", "map.latitude.bottom", south);
        preferences.firePropertyChange(NETWORK_MAP);
        preferences.firePropertyChange(NETWORK_MAP_FILE);
        preferences.firePropertyChange("map.longitude.left");
        preferences.firePropertyChange("map.longitude.right");
        preferences.firePropertyChange("map.latitude.top");
        preferences.firePropertyChange("map.latitude.bottom");
    }

    /**
     * Matching is exact and case-sensitive: "Japan" gives /images/maps/japan.gif, while "japan" or
     * "France" gives NONE.
     */
    public static String getDefaultNetworkMapFile(String networkMapSelected) {
        String defaultNetworkMap = NONE;
        if (networkMapSelected.equals(NONE)) {
            defaultNetworkMap = NONE;
        } else if (networkMapSelected.equals(UK)) {
            defaultNetworkMap = UK_MAP;
        } else if (networkMapSelected.equals(USA)) {
            defaultNetworkMap = USA_MAP;
        } else if (networkMapSelected.equals(GER)) {
            defaultNetworkMap = GER_MAP;
        } else if (networkMapSelected.equals(NETH)) {
            defaultNetworkMap = NETH_MAP;
        } else if (networkMapSelected.equals(JPN)) {
            defaultNetworkMap = JPN_MAP;
        } else if (networkMapSelected.equals(SKOR)) {
            defaultNetworkMap = SKOR_MAP;
        } 
        return defaultNetworkMap;
    }
}
