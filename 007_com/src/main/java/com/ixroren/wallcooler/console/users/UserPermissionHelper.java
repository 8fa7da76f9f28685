/*
 * Maps a client permission mode integer to its display pieces: an icon path, a short level name, a
 * description, and a combined label, plus a ready-made list entry holding all of them. Every
 * lookup is an if-chain over the same four ClientOptions modes. Unknown values fall back to the
 * family-user icon and to empty strings for the text.
 */
package com.ixroren.wallcooler.console.users;

import com.ixroren.net.options.ClientOptions;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.widgets.list.NetworkItem;

import javax.swing.ImageIcon;

public class UserPermissionHelper {

    //==========================================================================
    //===== STATIC
    //==========================================================================

    static public NetworkItem createUserItem(int value) {
        // Uses the small icon size, which the settings panel's level combo uses.
        return createUserItem(value, "small");
    }

    static public NetworkItem createUserItem(int value, String size) {
        // The key is the mode as decimal text, which callers pass to selectByKey; the value stays
        // the int, which getValue returns boxed.
        NetworkItem item = new NetworkItem("" + value);
        item.setIcon(loadIcon(value, size));
        item.setText(getLevelName(value));
        item.setValue(value);
        return item;
    }

    static public ImageIcon getUserIcon(int value ) {
        return loadIcon(value, "normal") ;
    }


    static public ImageIcon loadIcon(int value, String type) {
        // This default is also the icon for MODE_CONNECT_ONLY, and it is used for any value not
        // matched below.
        String icon = "icons/users/family-user";
        if (value == ClientOptions.MODE_FULL) {
            icon = "icons/users/admin-user";
        } else if (value == ClientOptions.MODE_NOTIFY_ONLY) {
            icon = "icons/users/corporate-user";
        } else if (value == ClientOptions.MODE_CONNECT_ONLY) {
            icon = "icons/users/family-user";
        } else if (value == ClientOptions.MODE_DEFAULT) {
            icon = "icons/users/custom-user";
        }

        return IconRegistry.getIcon(icon, type);
    }


    public static String getLevelName(int value) {
        // Any value not matched below returns an empty string.
        String text = "";
        if(value == ClientOptions.MODE_FULL) {
            text = "Administrator";
        } else if(value == ClientOptions.MODE_NOTIFY_ONLY) {
            text = "Advanced";
        } else if(value == ClientOptions.MODE_CONNECT_ONLY) {
            text = "Basic";
        }else if(value == ClientOptions.MODE_DEFAULT) {
            text = "Custom";
        }
        return text;
    }

    static public String getLevelLabel(int value) {
        // For MODE_CONNECT_ONLY this gives "Basic (Local computer access only)"; an unknown mode
        // gives " ()".
        return  getLevelName(value) + " ("+ getLevelDescription(value)+")";
    }

    public static String getLevelDescription(int value) {
        // Unmatched values leave the text empty.
        String text = "";
        if(value == ClientOptions.MODE_FULL) {
            text += "Full Access";
        } else if(value == ClientOptions.MODE_NOTIFY_ONLY) {
            text += "Local network access";
        } else if(value == ClientOptions.MODE_CONNECT_ONLY) {
            text += "Local computer access only";
        }else if(value == ClientOptions.MODE_DEFAULT) {
            text += "Customized";
        }
        return text;
    }




}
