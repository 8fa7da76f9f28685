package com.ixroren.wallcooler.console.location;

import com.ixroren.net.model.ClientInfo;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.widgets.list.NetworkItem;

import javax.swing.ImageIcon;

/**
 * Location type codes. Each value doubles as the item key (as a decimal string) and the item
 * value, so changing a number breaks stored settings that select by key.
 */
public class NetworkLocations {
    public static final int HOME = 0;
    public static final int OFFICE = 1;
    public static final int MOBILE = 2;

    /**
     * Creates a small network item representing the specified location.
     * <br/><br/>
     * Icons and labels are preset based on the location.
     * 
     * @param type location type, see {@link NetworkLocations} 
     * @return presentation object suitable for use in combo boxes
     */
    public static NetworkItem createItem(int type) {
        return createItem(type, "small");
    }

    /**
     * The key is the type rendered as text, e.g. OFFICE gives key "1"; callers select items with
     * the same "" + type form, so both must stay in step.
     */
    public static NetworkItem createItem(int type, String iconSize) {
        NetworkItem item = new NetworkItem("" + type);
        item.setIcon(getIcon(type, iconSize));
        item.setLabel(getLabel(type));
        item.setValue(type);
        return item;
    }

    /**
     * Retrieve the icon representing the specified network location.
     * 
     * @param type one of {@link NetworkLocations#HOME}, 
     * {@link NetworkLocations#OFFICE} or {@link NetworkLocations#MOBILE}.
     * 
     * @return icon for the specified network type, or null for an unknown type.
     */
    public static ImageIcon getIcon(int type, String iconSize) {
        // Unknown types fall through every branch and return null, which callers must tolerate.
        ImageIcon icon = null;

        if (type == HOME) {
            icon = IconRegistry.getIcon("icons/vpn/location_home", iconSize);
        } else if (type == MOBILE) {
            icon = IconRegistry.getIcon("icons/vpn/location_mobile", iconSize);
        } else if (type == OFFICE) {
            icon = IconRegistry.getIcon("icons/vpn/location_office", iconSize);
        }
        return icon;
    }


    /**
     * Retrieve the location icon overlaid with a password badge when
     * {@code secured} is set, or with an empty badge otherwise.
     *
     * @param type one of {@link NetworkLocations#HOME}, 
     * {@link NetworkLocations#OFFICE} or {@link NetworkLocations#MOBILE}.
     *
     * @return decorated icon, or null if an icon is missing
     */
    public static ImageIcon getSecuredIcon(int type, boolean secured,
            String iconSize) {
        // Stays null unless both the location icon and the badge were found.
        ImageIcon icon = null;

        ImageIcon source = getIcon(type, iconSize);
        // The badge is always fetched at "small" size whatever iconSize is; the empty badge keeps
        // unsecured icons the same size as secured ones.
        ImageIcon lock = IconRegistry.getIcon(secured
                ? "icons/vpn/password"
                : "icons/vpn/empty",
                "small");

        if ((source != null) && (lock != null)) {
            icon = IconRegistry.getCachedOverlayIcon(source, lock, 4);
        }
        return icon;
    }

    /**
     * Retrieve name of the specified network location.
     * 
     * @param type network type constant, 
     * as specified in {@link NetworkLocations}.
     * @return a presentation friendly name for the specified location.
     */
    public static String getLabel(int type) {
        // Unknown types yield an empty label rather than null.
        String label = "";

        if (type == HOME) {
            label = "Home Network";
        } else if (type == MOBILE) {
            label = "Laptop";
        } else if (type == OFFICE) {
            label = "Office Network";
        }
        return label;
    }

    /**
     * Retrieve the appropriate display name for the specified {@code client}.
     * 
     * @param client client whose display details are sought. 
     * @return a presentation-friendly name
     */
    public static String getDisplayName(ClientInfo client) {
        // Gives "name (computer)" when both are set, either one alone otherwise, and an empty
        // string when neither is set; client itself must not be null.
        String result = "";
        String vpnName = client.getVpnName();
        String vpnComputer = client.getVpnComputer();

        if (vpnName != null) {
            result = vpnName;
            if (vpnComputer != null) {
                result += " (" + vpnComputer + ")";
            }
        } else if (vpnComputer != null) {
            result += vpnComputer;
        }
        return result;
    }
}
