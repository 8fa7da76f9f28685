/*
 * Defines the base action for switching the Swing look and feel, together with a registry of
 * shared instances. The static fields build one action per look and feel when the class is first
 * initialised, and the arrays group them. findLookAndFeel and currentKey scan allLookAndFeels in
 * order to map between keys and the installed look and feel. Each instance carries a key, a
 * display name, the components to refresh and a Settings object. Subclasses decide availability
 * and perform the switch in actionPerformed, reading the protected fields and the decoration flag
 * that callers set beforehand.
 */
package com.daltevex.lookandfeel;

import java.awt.Component;
import java.util.Collections;

import javax.swing.UIManager;

import com.daltevex.settings.Settings;
import com.daltevex.ui.swing.action.ToggleAction;

/**
 * Abstract action that can change the application's look and feel,
 * i.e. <em>Swing pluggable look and feel</em>.
 *
 */
public abstract class LookAndFeelAction extends ToggleAction {

    /**
     * system and crossPlatform take their class names from UIManager at class initialisation, so
     * they can name the same class as a later entry such as windows or gtk.
     */
    public static LookAndFeelAction system = new ClassLookAndFeel("system", "System", UIManager.getSystemLookAndFeelClassName());

    public static LookAndFeelAction crossPlatform = new ClassLookAndFeel("crossplatform", "Cross Platform", UIManager.getCrossPlatformLookAndFeelClassName());

    /**
     * metal and defaultLookAndFeel are two separate MetalAction instances, so setting the
     * decoration flag on one does not change the other.
     */
    public static LookAndFeelAction metal = new MetalAction();

    public static LookAndFeelAction ocean = new MetalAction("ocean", "Ocean", "ocean");

    /**
     * Each ClassLookAndFeel constructor registers a UIManager property listener and sets its
     * selected and enabled state once, so building these fields probes every listed class name
     * with Class.forName, without initialising the class.
     */
    public static LookAndFeelAction gtk = new ClassLookAndFeel("gtk", "GTK", "com.sun.java.swing.plaf.gtk.GTKLookAndFeel");

    public static LookAndFeelAction windows = new ClassLookAndFeel("windows", "Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

    public static LookAndFeelAction motif = new ClassLookAndFeel("motif", "Motif", "com.sun.java.swing.plaf.motif.MotifLookAndFeel");

    public static LookAndFeelAction alloy = new ClassLookAndFeel("alloy", "Alloy", "com.incors.plaf.alloy.AlloyLookAndFeel");

    public static LookAndFeelAction compiere = new ClassLookAndFeel("compierre", "Compierre", "org.compiere.plaf.CompiereLookAndFeel");

    public static LookAndFeelAction jGoodies = new ClassLookAndFeel("jgoodies", "JGoodies", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel");

    public static LookAndFeelAction jTattoo = new ClassLookAndFeel("jtattoo", "JTattoo", "com.jtattoo.plaf.smart.SmartLookAndFeel");

    public static LookAndFeelAction kunstoff = new ClassLookAndFeel("kunstoff", "Kunstoff", "com.incors.plaf.kunststoff.KunststoffLookAndFeel");

    public static LookAndFeelAction metouia = new ClassLookAndFeel("metouia", "Metouia", "net.sourceforge.mlf.metouia.MetouiaLookAndFeel");

    public static LookAndFeelAction oyoaha = new ClassLookAndFeel("oyoaha", "Oyoaha", "com.oyoaha.swing.plaf.oyoaha.OyoahaLookAndFeel");

    public static LookAndFeelAction simple = new ClassLookAndFeel("simple", "Simple", "com.memoire.slaf.SlafLookAndFeel");

    public static LookAndFeelAction skin = new ClassLookAndFeel("skin", "Skin", "com.l2fprod.gui.plaf.skin.SkinLookAndFeel");

    /**
     * The Substance entries pass decorated as true, so applying one of them turns on look and feel
     * decorations for new frames and dialogs.
     */
    public static LookAndFeelAction substance = new ClassLookAndFeel("substance", "Substance", "org.pushingpixels.substance.api.SubstanceLookAndFeel", true);

    public static LookAndFeelAction substanceBusiness = new ClassLookAndFeel("substance-business", "Substance Business",
            "org.pushingpixels.substance.api.skin.SubstanceBusinessLookAndFeel", true);

    public static LookAndFeelAction substanceBusinessBlueSteel = new ClassLookAndFeel("substance-businessbluesteel", "Substance Business Blue Steel",
            "org.pushingpixels.substance.api.skin.SubstanceBusinessBlueSteelLookAndFeel", true);

    public static LookAndFeelAction substanceGraphite = new ClassLookAndFeel("substance-graphite", "Substance Graphite",
            "org.pushingpixels.substance.api.skin.SubstanceGraphiteLookAndFeel", true);

    public static LookAndFeelAction substanceGraphiteGlass = new ClassLookAndFeel("substance-graphiteglass", "Substance GraphiteGlass",
            "org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel", true);

    public static LookAndFeelAction substanceGraphiteAqua = new ClassLookAndFeel("substance-graphiteaqua", "Substance GraphiteAqua",
            "org.pushingpixels.substance.api.skin.SubstanceGraphiteAquaGlassLookAndFeel", true);

    public static LookAndFeelAction substanceMistAqua = new ClassLookAndFeel("substance-mistaqua", "Substance Mist Aqua",
            "org.pushingpixels.substance.api.skin.SubstanceMistAquaLookAndFeel", true);


    public static LookAndFeelAction threeD = new ClassLookAndFeel("threed", "ThreeD", "swing.addon.plaf.threeD.ThreeDLookAndFeel");

    public static LookAndFeelAction synthetica = new SyntheticaAction("synthetica", "Synthetica", "de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel");

    public static LookAndFeelAction syntheticaSimple2D = new SyntheticaAction("synthetica-simple2d", "Simple 2D", "de.javasoft.plaf.synthetica.SyntheticaSimple2DLookAndFeel");

    public static LookAndFeelAction syntheticaBlackEye = new SyntheticaAction("synthetica-blackeye", "Black Eye", "de.javasoft.plaf.synthetica.SyntheticaBlackEyeLookAndFeel");

    public static LookAndFeelAction syntheticaBlackMoon = new SyntheticaAction("synthetica-blackmoon", "Black Moon", "de.javasoft.plaf.synthetica.SyntheticaBlackMoonLookAndFeel");

    public static LookAndFeelAction syntheticaBlackStar = new SyntheticaAction("synthetica-blackstar", "Black Star", "de.javasoft.plaf.synthetica.SyntheticaBlackStarLookAndFeel");

    public static LookAndFeelAction syntheticaBlueIce = new SyntheticaAction("synthetica-blueice", "Blue Ice", "de.javasoft.plaf.synthetica.SyntheticaBlueIceLookAndFeel");

    public static LookAndFeelAction syntheticaBlueMoon = new SyntheticaAction("synthetica-bluemoon", "Blue Moon", "de.javasoft.plaf.synthetica.SyntheticaBlueMoonLookAndFeel");

    public static LookAndFeelAction syntheticaBlueSteel = new SyntheticaAction("synthetica-bluesteel", "Blue Steel", "de.javasoft.plaf.synthetica.SyntheticaBlueSteelLookAndFeel");

    public static LookAndFeelAction syntheticaClassy = new SyntheticaAction("synthetica-classy", "Classy", "de.javasoft.plaf.synthetica.SyntheticaClassyLookAndFeel");

    public static LookAndFeelAction syntheticaGreenDream = new SyntheticaAction("synthetica-greendream", "Green Dream", "de.javasoft.plaf.synthetica.SyntheticaGreenDreamLookAndFeel");

    public static LookAndFeelAction syntheticaMauveMetallic = new SyntheticaAction("synthetica-mauvemetallic", "Mauve Metallic", "de.javasoft.plaf.synthetica.SyntheticaMauveMetallicLookAndFeel");

    public static LookAndFeelAction syntheticaOrangeMetallic = new SyntheticaAction("synthetica-orangemetallic", "Orange Metallic", "de.javasoft.plaf.synthetica.SyntheticaOrangeMetallicLookAndFeel");

    public static LookAndFeelAction syntheticaSilverMoon = new SyntheticaAction("synthetica-silvermoon", "Silver Moon", "de.javasoft.plaf.synthetica.SyntheticaSilverMoonLookAndFeel");

    public static LookAndFeelAction syntheticaSkyMetallic = new SyntheticaAction("synthetica-skymetalic", "Sky Metalic", "de.javasoft.plaf.synthetica.SyntheticaSkyMetallicLookAndFeel");

    public static LookAndFeelAction syntheticaWhiteVision = new SyntheticaAction("synthetica-whitevision", "White Vision", "de.javasoft.plaf.synthetica.SyntheticaWhiteVisionLookAndFeel");

    public static LookAndFeelAction nimbus = new ClassLookAndFeel("nimbus", "Nimbus", "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");


    // ===================== Compounds =====================

    public static LookAndFeelAction defaultLookAndFeel = new MetalAction();

    /**
     * darkLookAndFeel and lightLookAndFeel choose their look and feel only when run, so their
     * getClassName stays null and currentKey never returns their keys.
     */
    public static LookAndFeelAction darkLookAndFeel = new DarkLookAndFeel();

    public static LookAndFeelAction lightLookAndFeel = new LightLookAndFeel();

    /**
     * Static fields initialise in textual order, so syntheticaSilverMoon is already built when it
     * is passed here; moving this line above that field would pass null.
     */
    public static LookAndFeelAction customLookAndFeel = new CustomLookAndFeel(syntheticaSilverMoon);

    /**
     * Order matters here, because findLookAndFeel and currentKey both return the first match in
     * this array. The array must also stay below every field it lists, or those slots would hold
     * null.
     */
    public static LookAndFeelAction[] allLookAndFeels = new LookAndFeelAction[] {
            defaultLookAndFeel,
            lightLookAndFeel,
            darkLookAndFeel,
            customLookAndFeel,
            system, crossPlatform, metal, ocean, gtk, windows, motif, alloy, compiere, jGoodies, jTattoo, kunstoff,
            metouia, oyoaha, simple, skin, substance, substanceBusiness, substanceBusinessBlueSteel,
            substanceGraphite, substanceGraphiteGlass, substanceGraphiteAqua, substanceMistAqua,
            threeD,
            synthetica, syntheticaSimple2D, syntheticaBlackEye, syntheticaBlackMoon, syntheticaBlackStar, syntheticaBlueIce, syntheticaBlueMoon,
            syntheticaBlueSteel, syntheticaClassy, syntheticaGreenDream, syntheticaMauveMetallic, syntheticaOrangeMetallic,
            syntheticaSilverMoon, syntheticaSkyMetallic, syntheticaWhiteVision,
            nimbus
    };

    /**
     * Holds the Synthetica actions plus nimbus; syntheticaLegacyLookAndFeels below is the same
     * list without nimbus.
     */
    public static LookAndFeelAction[] syntheticaLookAndFeels = new LookAndFeelAction[] {
            synthetica, syntheticaSimple2D, syntheticaBlackEye, syntheticaBlackMoon, syntheticaBlackStar, syntheticaBlueIce, syntheticaBlueMoon,
            syntheticaBlueSteel, syntheticaClassy, syntheticaGreenDream, syntheticaMauveMetallic, syntheticaOrangeMetallic,
            syntheticaSilverMoon, syntheticaSkyMetallic, syntheticaWhiteVision, nimbus
    };


    public static LookAndFeelAction[] syntheticaLegacyLookAndFeels = new LookAndFeelAction[] {
            synthetica, syntheticaSimple2D, syntheticaBlackEye, syntheticaBlackMoon, syntheticaBlackStar, syntheticaBlueIce, syntheticaBlueMoon,
            syntheticaBlueSteel, syntheticaClassy, syntheticaGreenDream, syntheticaMauveMetallic, syntheticaOrangeMetallic,
            syntheticaSilverMoon, syntheticaSkyMetallic, syntheticaWhiteVision
    };

    /**
     * Writes the decoration flag to every entry whose key matches, even one that turns out to be
     * unavailable, and the shared static instance keeps that flag. A null key throws
     * NullPointerException, and a key with no available match returns null.
     */
    public static LookAndFeelAction findLookAndFeel(String key, boolean useDecorations) {
        for (LookAndFeelAction lookAndFeel : allLookAndFeels) {
            if (key.equals(lookAndFeel.getKey())) {
                lookAndFeel.setUseDecorations(useDecorations);

                // An unavailable match does not end the search, so a later entry with the same key
                // can still be returned.
                if (lookAndFeel.isAvailable()) {
                    return lookAndFeel;
                }
            }
        }

        return null;
    }

    /**
     * Maps the installed look and feel back to a key by class name, and the first match wins. For
     * example, if the system class name equals the windows class name, "system" is returned
     * because it comes first.
     */
    public static String currentKey() {
        String currentLnfClassName = javax.swing.UIManager.getLookAndFeel().getClass().getName();

        for (LookAndFeelAction lookAndFeel : allLookAndFeels) {
            if (currentLnfClassName.equals(lookAndFeel.getClassName())) {
                return lookAndFeel.getKey();
            }
        }
        return null;
    }

    /**
     * Both fields start as null. Subclasses iterate components after a switch and pass
     * resourceLoader on to delegates, and setComponents(Component...) never leaves components
     * null.
     */
    protected Iterable<Component> components;
    protected Settings resourceLoader;

    private final String key;

    /**
     * Built as the display name plus " Look and Feel", so "Nimbus" gives "Nimbus Look and Feel";
     * it is the default short description and appears in error output.
     */
    protected final String fullName;

    /**
     * The display name goes to the ToggleAction constructor unchanged, and subclasses may
     * overwrite the short description after this constructor returns.
     */
    public LookAndFeelAction(String key, String name) {
        super(name);
        this.key = key;
        this.fullName = name + " Look and Feel";
        putValue(SHORT_DESCRIPTION, fullName);
    }

    /**
     * Sets the components whose UI should be changed.
     *
     * @param components the components
     */
    public void setComponents(Iterable<Component> components) {
        // Stores the Iterable as given, including null, in which case the subclasses skip the
        // component refresh.
        this.components = components;
    }

    /**
     * Sets the components whose UI should be changed.
     *
     * @param components the components
     */
    public void setComponents(Component... components) {
        // A null array, an empty array or an array whose first slot is null becomes an empty list.
        // Otherwise the array itself is wrapped, so later writes to it show up when iterating.
        if (components == null || components.length <= 0 || components[0] == null) {
            this.components = Collections.EMPTY_LIST;
        } else {
            this.components = new ComponentIterable(this, components);
        }
    }


    /**
     * Sets the resource loader that is used for this action.
     *
     * @param resourceLoader the resource loader
     */
    public void setResourceLoader(Settings resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    /**
     * Returns the internal key.
     *
     * @return the internal key
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns <code>true</code> if the L&F is available.
     *
     * @return <code>true</code> if the L&F is available
     */
    public abstract boolean isAvailable();

    /**
     * Default for actions that have no single class to compare; ClassLookAndFeel overrides it.
     */
    public boolean isCurrent() {
        return false;
    }

    /**
     * False by default. findLookAndFeel and DarkLookAndFeel set it before the action runs, and the
     * applying code reads it to decide whether to call MacAppearance or set the screen menu bar
     * property.
     */
    private boolean useDecorations = false;

    public void setUseDecorations(boolean useDecorations) {
        this.useDecorations = useDecorations;
    }

    public boolean isUseDecorations() {
        return useDecorations;
    }

    /**
     * Null here, so currentKey can only match subclasses that override this method, such as
     * ClassLookAndFeel.
     */
    public String getClassName() {
        return null;
    }
}
