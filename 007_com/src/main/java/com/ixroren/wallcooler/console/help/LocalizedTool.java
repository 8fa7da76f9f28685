package com.ixroren.wallcooler.console.help;

import com.obmevel.util.AddressUtil;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.wallcooler.bridge.Bridge;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base for a console tool whose UI text comes from one resource bundle, keyed by the subclass
 * prefix, and whose state is read from the bridge of its group.
 */
public abstract class LocalizedTool
{
  private static final String BUNDLE_NAME = "res.locale.tools.tools";
  private static final String COMPUTER_KEY = "COMPUTER";
  private static final String NETWORK_KEY = "NETWORK";
  private static final String TITLE_KEY = "TITLE";
  private static final String DESCRIPTION_KEY = "DESC";
  private static final String ERROR_KEY = "ERROR";
  private static final String LINK_LABEL_KEY = "LINK_LABEL";
  private static final String LINK_ICON_KEY = "LINK_ICON";
  private static final String LINK_TOOLTIP_KEY = "LINK_TTIP";
  private static final String HELP_LABEL_KEY = "HELP_LABEL";
  private static final String HELP_ID_KEY = "HELP_ID";
  public static final String NOT_AVAILABLE = "NOT_AVAILABLE";
  public static final String NOT_ENABLED = "NOT_ENABLED";

  private RemoteToolRegistry group = null;

  public void setGroup(RemoteToolRegistry value)
  {
    group = value;
  }

  public RemoteToolRegistry getGroup()
  {
    return group;
  }

  /**
   * Null until a group is set; every state query below then reports false.
   */
  public Bridge getConnection()
  {
    return (group != null) ? group.getTarget() : null;
  }

  /**
   * Every bundle key and route info lookup starts with this prefix, so it must match both the
   * bundle entries and the names the bridge reports.
   */
  public abstract String getKeyPrefix();

  public String getTitle()
  {
    return getLocalizedText(getKeyPrefix() + "." + TITLE_KEY);
  }

  public String getDescription()
  {
    return getLocalizedText(getKeyPrefix() + "." + DESCRIPTION_KEY);
  }

  public String getErrorMessage()
  {
    return getLocalizedText(getKeyPrefix() + "." + ERROR_KEY);
  }

  public String getHelpLabel()
  {
    return getLocalizedText(getKeyPrefix() + "." + HELP_LABEL_KEY);
  }

  public String getHelpId()
  {
    return getLocalizedText(getKeyPrefix() + "." + HELP_ID_KEY);
  }

  /**
   * Builds keys like PREFIX.NETWORK.LINK_LABEL or PREFIX.COMPUTER.LINK_LABEL depending on the
   * flag.
   */
  public String getLinkLabel(boolean network)
  {
    return getLocalizedText(getKeyPrefix() + "." + (network ? NETWORK_KEY : COMPUTER_KEY) + "." + LINK_LABEL_KEY);
  }

  public String getLinkIcon(boolean network)
  {
    return getLocalizedText(getKeyPrefix() + "." + (network ? NETWORK_KEY : COMPUTER_KEY) + "." + LINK_ICON_KEY);
  }

  public String getLinkTooltip(boolean network)
  {
    return getLocalizedText(getKeyPrefix() + "." + (network ? NETWORK_KEY : COMPUTER_KEY) + "." + LINK_TOOLTIP_KEY);
  }

  /**
   * Message keys always sit under the COMPUTER branch, for example PREFIX.COMPUTER.MSG_name_LABEL;
   * the name is inserted as given and upper-cased later.
   */
  public String getMessageLabel(String name)
  {
    return getLocalizedText(getKeyPrefix() + "." + COMPUTER_KEY + ".MSG_" + name + "_LABEL");
  }

  public String getMessageId(String name)
  {
    return getLocalizedText(getKeyPrefix() + "." + COMPUTER_KEY + ".MSG_" + name + "_ID");
  }

  public abstract boolean supports(String service);

  /**
   * The flags below default to false when there is no bridge or no route info entry for this
   * prefix.
   */
  public boolean isUsable()
  {
    boolean result = false;
    Bridge owner = getConnection();

    GenericInfo info = (owner != null) ? owner.getRouteInfo().getInfo(getKeyPrefix()) : null;
    if (info != null) {
      result = info.getBoolean("ISU", false);
    }
    return result;
  }

  public boolean isSelectable()
  {
    return true;
  }

  public boolean isAvailable()
  {
    boolean result = false;
    Bridge owner = getConnection();

    GenericInfo info = (owner != null) ? owner.getRouteInfo().getInfo(getKeyPrefix()) : null;
    if (info != null) {
      result = info.getBoolean("ISA", false);
    }
    return result;
  }

  public boolean isEditable()
  {
    boolean result = false;
    Bridge owner = getConnection();

    GenericInfo info = (owner != null) ? owner.getRouteInfo().getInfo(getKeyPrefix()) : null;
    if (info != null) {
      result = info.getBoolean("ISE", false);
    }
    return result;
  }

  /**
   * Asks the bridge through enableTool, so the answer depends on that call and not on the route
   * info flags.
   */
  public boolean isInstalled()
  {
    boolean result = false;
    Bridge owner = getConnection();
    if (owner != null) {
      result = owner.enableTool(getKeyPrefix());
    }
    return result;
  }

  /**
   * True selects the always notify option and false the always connected one; false with no
   * bridge.
   */
  public boolean getNetworkState(boolean notify)
  {
    boolean state = false;
    Bridge owner = getConnection();
    if (owner != null) {
      ClientOptions prefs = owner.getRemoteAddrInfo();
      if (notify)
        state = prefs.isAlwaysNotify();
      else {
        state = prefs.isAlwaysConnected();
      }
    }
    return state;
  }

  // Falls back to the upper-cased key when the bundle or the entry is missing.
  public String getLocalizedText(String key)
  {
    String value = null;

    // Upper-casing happens before the lookup, so bundle keys must be stored upper-case; a null key
    // throws here.
    String normalKey = key.toUpperCase();
    ResourceBundle bundle = null;
    try
    {
      bundle = ResourceBundle.getBundle("res.locale.tools.tools");
    }
    catch (MissingResourceException missing) {
      System.err.println("Missing resource: " + normalKey);
    }

    if ((bundle != null) && (normalKey != null)) {
      try {
        value = bundle.getString(normalKey);
      }
      catch (MissingResourceException missing) {
        System.err.println("Missing resource: " + normalKey);
      }
    }

    if (value == null) {
      // Returning the key keeps a visible label when text is missing; an entry that is empty
      // becomes null.
      value = normalKey;
    }return AddressUtil.emptyToNull(value);
  }
}
