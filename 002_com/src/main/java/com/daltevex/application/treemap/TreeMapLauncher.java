/*
 * Starts the tree map as a desktop application. Loading the class sets JVM-wide system properties,
 * Synthetica defaults and a licence registration before main runs. main parses the command line
 * against a fixed option table, applies language, settings and look and feel, then builds a frame
 * whose menu bar comes from an ActionRegistry shared with the exit and register actions. The
 * option names match the applet's parameters, but main itself reads only language, lf, expert and
 * format.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.Module;
import com.daltevex.application.ModuleInfo;
import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.filing.option.OptionDescriptor;
import com.daltevex.jide.JideSetup;
import com.daltevex.license2.LicenseCheck;
import com.daltevex.license2.RegisterAction;
import com.daltevex.licensing.LicenseRegistry;
import com.daltevex.lookandfeel.LookAndFeelMenuAction;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.settings.store.Store;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class TreeMapLauncher {

    /**
     * Declared before the static block, which reads it; static initializers run in text order, so
     * placing it below would leave it null there.
     */
    public static final Module appInfo = new ModuleInfo("TreeMap", "Vendorly", "1.9.22", TreeMapLauncher.class, "2005-2011");

    static {
        // Name shown in the macOS application menu
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", appInfo.getName());

        // Set the http.agent
        System.setProperty("http.agent", new StringBuilder().append(appInfo.getDescription()).append(" ")
                .append(appInfo.getName()).append(" v. ").append(appInfo.getVersionString()).toString());

        // Setup synthetica
        UIManager.put("Synthetica.tabbedPane.keepOpacity", true);
        UIManager.put("Synthetica.extendedFileChooser.rememberPreferences", false);
        UIManager.put("Synthetica.text.antialias", true);

        // Runs once at class load, before main, so the registration exists when main later sets up
        // JIDE and the look and feel.
        LicenseRegistry.register("Vendorly Ltd.", "YOUR-LICENSE-KEY");
    }

    /**
     * Entries numbered 1 to 10 instead of a character have no short form and are reached only as
     * "--name".
     */
    private static final OptionDescriptor[] options = {
        new OptionDescriptor("language", 2, 'l', "Set the default language"),
        new OptionDescriptor("expert", 8, 'e', "Run TreeMap in expert mode"),
        new OptionDescriptor("disable-logging", 8, 'g', "Disable logging window"),
        new OptionDescriptor("directdraw", 8, 'd', "Enable DirectDraw"),
        new OptionDescriptor("lf", 2, 'f', "Set the look and feel"),
        new OptionDescriptor("help", 8, 'h', "Show the help"),

        new OptionDescriptor("label", 2, 'b', "Set the variable to use for labeling"),
        new OptionDescriptor("background", 2, 'k', "Set the variable to use as background"),
        new OptionDescriptor("groupby", 2, 'a', "Set the variable to use to groupBy"),
        new OptionDescriptor("color", 2, 'c', "Set the variable to use for coloring"),
        new OptionDescriptor("size", 2, 's', "Set the variable to use to display the size"),
        new OptionDescriptor("height", 2, 'H', "Set the variable to use to display the height"),

        new OptionDescriptor("colormap", 2, 1, "Set the colormap to use"),
        new OptionDescriptor("algorithm", 2, 2, "Set the TreeMap algorithm to use"),
        new OptionDescriptor("aggregation", 2, 3, "Set the aggregation method to use"),
        new OptionDescriptor("scale", 2, 4, "Set the scaling method to use"),
        new OptionDescriptor("nesting", 2, 5, "Set the nesting method to use"),
        new OptionDescriptor("ordering", 2, 6, "Set the ordering method to use"),
        new OptionDescriptor("depth", 2, 7, "Set the depth scheme to use"),
        new OptionDescriptor("labeling", 2, 8, "Set the labeling method to use"),
        new OptionDescriptor("rendering", 2, 9, "Set the rendering method to use"),

        new OptionDescriptor("settings", 2, 10, "Load a particular settings file"),
        new OptionDescriptor("format", 2, 't', "Set the file format to use for loading the data"),
    };

    /**
     * Reads "--name value", "-k value" and flag options against the option table; a value option
     * (kind 2) takes the next argument, a flag (kind 8) is stored as "true".
     */
    static Map<String, String> parseOptions(String[] args) {
        Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < args.length; i++) {
            for (OptionDescriptor option : options) {
                // Short forms match case-sensitively, so "-H" selects height and "-h" help; an
                // index of 10 or less never matches, so colormap needs "--colormap".
                boolean shortForm = option.getIndex() > 10 && args[i].equals("-" + (char) option.getIndex());
                if (args[i].equals("--" + option.getName()) || shortForm) {
                    // ++i consumes the value so it is not read as an option, and a value option
                    // given last is dropped; for {"-c","Profit","-e"} the map holds color=Profit
                    // and expert=true.
                    if (option.getFlags() == 2 && i + 1 < args.length) {
                        values.put(option.getName(), args[++i]);
                    } else if (option.getFlags() == 8) {
                        values.put(option.getName(), "true");
                    }
                    // The first matching descriptor ends the search; unknown arguments match none
                    // and are skipped, and a repeated option overwrites the earlier value.
                    break;
                }
            }
        }
        return values;
    }

    /**
     * Desktop start, in the order of the applet: options and language, settings, the JIDE licence,
     * the look and feel, the frame with its exit and register actions, the action registry and its
     * menu bar, then the licence check. A tree map panel replaces the frame's content when the
     * open actions have loaded a file, a directory or a database.
     */
    public static void main(String[] args) {
        Map<String, String> values = parseOptions(args);
        String language = values.get("language");
        // Same "language_country" form as the applet's language parameter.
        if (language != null) {
            // The country keeps its current default and is replaced only when an underscore is
            // present, so "pt_BR" gives pt and BR.
            String country = Locale.getDefault().getCountry();
            if (language.indexOf("_") >= 0) {
                country = language.substring(language.indexOf("_") + 1);
                language = language.substring(0, language.indexOf("_"));
            }
            Locale.setDefault(new Locale(language, country));
        }

        // Built after the locale change, so Locale.getDefault() here already reflects the language
        // option.
        final LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.getDefault());
        Store store = settings.getStore();

        // As in the applet, a missing optional class skips the rest of its block.
        try {
            JideSetup.verifyLicense();
        } catch (NoClassDefFoundError ex) {
        }
        String lookAndFeel = values.get("lf");
        if (lookAndFeel == null) {
            // The exit action stores the look and feel in use under "lookandfeel".
            lookAndFeel = (String) store.getOrDefault("lookandfeel", "synthetica-bluemoon");
        }
        try {
            new LookAndFeelMenuAction(lookAndFeel, settings).run();
            JideSetup.installJideExtension();
        } catch (NoClassDefFoundError ex) {
        }

        MainFrame mainFrame = new MainFrame();
        mainFrame.setTitle(appInfo.getName());
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        RegisterAction registerAction = new RegisterAction(appInfo);
        registerAction.setModel(settings);
        ExitAction exitAction = new ExitAction(mainFrame, settings, store);
        RenderHintsProvider renderHints = new DefaultRenderingHintsModel();
        // containsKey is enough because parseOptions stores flags only as "true".
        boolean expert = values.containsKey("expert");
        // format is null when neither -t nor --format is given; the applet instead substitutes
        // "TreeMap" before creating its registry.
        ActionRegistry registry = new ActionRegistry(values.get("format"), mainFrame, mainFrame, appInfo, exitAction, registerAction, settings, renderHints, expert);
        mainFrame.setJMenuBar(new TreeMapMenuBar(false, registry, mainFrame, settings, expert, renderHints));

        // The frame opens at 800 by 600, centred on the screen, and closing it exits the JVM.
        mainFrame.setSize(800, 600);
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);

        // The licence check comes last, with the visible frame as its parent.
        LicenseCheck.checkLicense(appInfo, registerAction, mainFrame);
    }
}
