// Stand-in for the commercial Synthetica look-and-feel core (de.javasoft.plaf.synthetica.SyntheticaLookAndFeel),
// which no registry serves: a Synth look-and-feel loaded from an XML skin, plus the static UIManager
// look-ups (per component name) that the add-ons and their painters call.
package de.javasoft.plaf.synthetica;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Window;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.synth.SynthLookAndFeel;

import de.javasoft.util.IVersion;
import de.javasoft.util.OS;

public class SyntheticaLookAndFeel extends SynthLookAndFeel {

    /** Java runtime families the look-and-feel adapts to. */
    public enum JVMCompatibilityMode { SUN, IBM, OTHER }

    private static final String DEFAULT_SKIN = "/de/javasoft/plaf/synthetica/synthetica.xml";

    private static StyleFactory styleFactory;

    /** Loads the stand-in's own plain skin. */
    public SyntheticaLookAndFeel() throws ParseException {
        this(DEFAULT_SKIN);
    }

    /** Loads the Synth skin at the given class-path resource. */
    public SyntheticaLookAndFeel(String xmlFile) throws ParseException {
        InputStream in = getClass().getResourceAsStream(xmlFile);
        if (in == null) {
            throw new ParseException("skin not found: " + xmlFile, 0);
        }
        load(in, getClass());
    }

    @Override
    public String getID() {
        return "Synthetica";
    }

    @Override
    public String getName() {
        return "Synthetica";
    }

    @Override
    public String getDescription() {
        return "Synthetica look and feel";
    }

    @Override
    public void initialize() {
        super.initialize();
        styleFactory = new StyleFactory(SynthLookAndFeel.getStyleFactory());
        SynthLookAndFeel.setStyleFactory(styleFactory);
    }

    @Override
    public UIDefaults getDefaults() {
        UIDefaults defaults = super.getDefaults();
        // theme keys are read through UIManager, so they go in after the defaults are in place
        installSyntheticaDefaults();
        return defaults;
    }

    /** Sets the look-and-feel's own UIManager keys; themes override it to add theirs. */
    protected void installSyntheticaDefaults() {
        UIManager.put("Synthetica.window.opaque", Boolean.TRUE);
    }

    public IVersion getVersion() {
        return new IVersion() {
            public int getMajor() { return 1; }
            public int getMinor() { return 0; }
            public int getRevision() { return 0; }
            public int getBuild() { return 0; }
            @Override
            public String toString() { return "1.0.0 Build 0"; }
        };
    }

    /**
     * Installs the look-and-feel class named className; antiAlias turns text anti-aliasing on, useScreenMenuBar
     * puts a Mac frame's menu bar on the screen's.
     */
    public static void setLookAndFeel(String className, boolean antiAlias, boolean useScreenMenuBar)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException,
            UnsupportedLookAndFeelException {
        UIManager.put("Synthetica.text.antialias", antiAlias);
        System.setProperty("awt.useSystemAAFontSettings", antiAlias ? "on" : "off");
        if (OS.getCurrentOS() == OS.Mac) {
            System.setProperty("apple.laf.useScreenMenuBar", String.valueOf(useScreenMenuBar));
        }
        Class<?> cls = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        try {
            UIManager.setLookAndFeel((LookAndFeel) cls.getDeclaredConstructor().newInstance());
        } catch (java.lang.reflect.InvocationTargetException | NoSuchMethodException e) {
            InstantiationException ie = new InstantiationException(className + ": " + e.getCause());
            ie.initCause(e);
            throw ie;
        }
    }

    /** Gives every font default of the installed look-and-feel the named font at the given size, style kept. */
    public static void setFont(String name, int size) {
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        for (Object key : java.util.Collections.list(defaults.keys())) {
            Object v = defaults.get(key);
            if (v instanceof Font) {
                defaults.put(key, new FontUIResource(name, ((Font) v).getStyle(), size));
            }
        }
        UIManager.put("Synthetica.font", new FontUIResource(name, Font.PLAIN, size));
    }

    public static StyleFactory getStyleFactory() {
        if (styleFactory == null) {
            styleFactory = new StyleFactory(SynthLookAndFeel.getStyleFactory());
        }
        return styleFactory;
    }

    public static JVMCompatibilityMode getJVMCompatibilityMode() {
        String vendor = System.getProperty("java.vendor", "");
        if (vendor.contains("IBM")) {
            return JVMCompatibilityMode.IBM;
        }
        return JVMCompatibilityMode.SUN;
    }

    /** The value of key for the component: a value under "key.componentName" comes first. */
    public static Object get(String key, Component c) {
        if (c != null && c.getName() != null) {
            Object v = UIManager.get(key + "." + c.getName());
            if (v != null) {
                return v;
            }
        }
        return UIManager.get(key);
    }

    public static String getString(String key, Component c) {
        Object v = get(key, c);
        return v == null ? null : v.toString();
    }

    public static boolean getBoolean(String key, Component c) {
        return getBoolean(key, c, false);
    }

    public static boolean getBoolean(String key, Component c, boolean defaultValue) {
        Object v = get(key, c);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            return Boolean.parseBoolean((String) v);
        }
        return defaultValue;
    }

    public static int getInt(String key, Component c) {
        return getInt(key, c, 0);
    }

    public static int getInt(String key, Component c, int defaultValue) {
        Object v = get(key, c);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static Color getColor(String key, Component c) {
        return getColor(key, c, null);
    }

    public static Color getColor(String key, Component c, Color defaultValue) {
        Object v = get(key, c);
        return v instanceof Color ? (Color) v : defaultValue;
    }

    public static Insets getInsets(String key, Component c) {
        return getInsets(key, c, true);
    }

    /** copy: hand out a copy, so a caller may change it without touching the default. */
    public static Insets getInsets(String key, Component c, boolean copy) {
        Object v = get(key, c);
        if (!(v instanceof Insets)) {
            return null;
        }
        Insets i = (Insets) v;
        return copy ? new Insets(i.top, i.left, i.bottom, i.right) : i;
    }

    /** The icon whose image path stands under key (a class-path resource); null if there is none. */
    public static Icon loadIcon(String key) {
        Object v = UIManager.get(key);
        if (v instanceof Icon) {
            return (Icon) v;
        }
        if (v == null) {
            return null;
        }
        URL url = SyntheticaLookAndFeel.class.getResource(v.toString());
        return url == null ? null : new ImageIcon(url);
    }

    /** The first component of the given class in c's tree (c itself included), or null. */
    public static Component findComponent(Class<?> clazz, Container c) {
        if (c == null) {
            return null;
        }
        if (clazz.isInstance(c)) {
            return c;
        }
        for (Component child : c.getComponents()) {
            if (clazz.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = findComponent(clazz, (Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first component named name in c's tree (c itself included), or null. */
    public static Component findComponent(String name, Container c) {
        if (c == null) {
            return null;
        }
        if (name.equals(c.getName())) {
            return c;
        }
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = findComponent(name, (Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean isOpaque(Component c) {
        return c != null && c.isOpaque();
    }

    /** Whether the window is drawn opaque (translucent windows need per-pixel alpha). */
    public static boolean isWindowOpacityEnabled(Window w) {
        return w == null || w.isOpaque();
    }

    public static void setWindowOpaque(Window w, boolean opaque) {
        if (w.isDisplayable() || opaque) {
            // a shown window's background can't be changed to translucent on every platform
            return;
        }
        try {
            w.setBackground(new Color(0, 0, 0, 0));
        } catch (UnsupportedOperationException | IllegalComponentStateException e) {
            // translucency not supported here: the window stays opaque
        }
    }
}
