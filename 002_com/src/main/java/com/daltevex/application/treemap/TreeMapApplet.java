/*
 * Starts the treemap viewer as a Swing applet. Loading the class registers a license once and sets
 * three Synthetica UIManager flags. init then builds localized settings from TreeMapLauncher and
 * TreeMapResource for the default locale, checks and installs optional components, and applies the
 * look and feel. It hands the rest of the setup to TreeMapAppletInitializer on the event dispatch
 * thread.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.Module;
import com.daltevex.application.ModuleInfo;
import com.daltevex.jide.JideSetup;
import com.daltevex.licensing.LicenseRegistry;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.lookandfeel.LookAndFeelMenuAction;

import java.security.AccessControlException;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class TreeMapApplet extends JApplet {

  public static final Module appInfo = new ModuleInfo("TreeMap Applet", "Sample Vendor", "1.9.22", TreeMapLauncher.class, "2005-2011");

  static {
    LicenseRegistry.register("Sample Vendor Ltd", "YOUR_LICENSE_KEY");
    UIManager.put("Synthetica.tabbedPane.keepOpacity", true);
    UIManager.put("Synthetica.extendedFileChooser.rememberPreferences", false);
    UIManager.put("Synthetica.text.antialias", true);
  }

  public TreeMapApplet() {
  }

  @Override
  public void init() {
    Locale locale = Locale.getDefault();
    String lookAndFeel = "synthetica-bluemoon";
    final LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, locale);

    // Missing classes and sandbox permission denials are both swallowed, so the applet still
    // starts without this component.
    try {
      JideSetup.verifyLicense();
    } catch (NoClassDefFoundError ex) {
      // optional component is not on the classpath
    } catch (AccessControlException ex) {
      // insufficient permissions
    }

    // One catch covers the whole block: if a class is missing, every step after the failing one is
    // skipped, including the extension install.
    try {
      UIManager.put("Synthetica.license.info", new String[]{"Licensee=Sample Vendor Ltd", "LicenseRegistrationNumber=YOUR_REGISTRATION_NUMBER", "Product=Synthetica", "LicenseType=Small Business License", "ExpireDate=--.--.----", "MaxVersion=2.999.999"});
      UIManager.put("Synthetica.license.key", "YOUR_SYNTHETICA_LICENSE_KEY");
      UIManager.put("SyntheticaAddons.license.info", new String[]{"Licensee=Sample Vendor Ltd", "LicenseRegistrationNumber=YOUR_REGISTRATION_NUMBER", "Product=SyntheticaAddons", "LicenseType=Small Business License", "ExpireDate=--.--.----", "MaxVersion=1.999.999"});
      UIManager.put("SyntheticaAddons.license.key", "YOUR_SYNTHETICA_ADDONS_LICENSE_KEY");

      final LookAndFeelMenuAction action = new LookAndFeelMenuAction(lookAndFeel, settings);
      action.setDecorated(true);
      action.run();

      JideSetup.installJideExtension();
    } catch (NoClassDefFoundError ex) {
    }

    final Runnable runner = new TreeMapAppletInitializer(this, settings);
    // init may run off the event dispatch thread. The initializer runs at once when it is already
    // on that thread and is otherwise queued with invokeLater, so Swing setup happens on that
    // thread.
    if (SwingUtilities.isEventDispatchThread()) {
      runner.run();
    } else {
      SwingUtilities.invokeLater(runner);
    }
  }

  final JApplet getApplet() {
    return this;
  }
}
