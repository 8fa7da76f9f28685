/*
 * Defines the CUES look and feel on top of Synthetica. Its Synth styles are loaded from synth.xml
 * on the classpath, and it reports a fixed ID and name. It adjusts UIManager defaults after
 * Synthetica has installed its own. When the system property CUESLookAndFeel.frameDecoration is
 * "rectangular", it swaps the root pane border images and sizes for rectangular ones, and
 * CUESRootPanePainter reads the same property. The version numbers come from a Version resource
 * bundle.
 */
package com.cisco.plaf;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.util.IVersion;
import de.javasoft.util.OS;

import java.awt.Insets;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class is the CUES Look and Feel.
 */
public class CUESLookAndFeel extends SyntheticaLookAndFeel {
    /**
     * This property controls the frame decorations.
     */
    public static final String PROPERTY_FRAME_DECORATION = "CUESLookAndFeel.frameDecoration";
    
    /**
     * This property value forces rectangular frame decorations.
     */
    public static final String PROPERTY_VALUE_FRAME_DECORATION_RECTANGULAR = "rectangular";
    
    /**
     * Initialize CUES LAF.
     * 
     * @throws ParseException
     */
    public CUESLookAndFeel() throws ParseException {
        // A ParseException raised by the superclass while it loads the style file propagates out
        // of this constructor.
        super("/com/cisco/plaf/synth.xml");
    }

    /**
     * @see javax.swing.LookAndFeel#getID()
     */
    @Override
    public String getID() {
        return "CUESLookAndFeel";
    }

    /**
     * @see javax.swing.LookAndFeel#getName()
     */
    @Override
    public String getName() {
        return "CUES Look and Feel";
    }

    /**
     * @see de.javasoft.plaf.synthetica.SyntheticaLookAndFeel#initComponentDefaults(javax.swing.UIDefaults)
     */
    @Override
    protected void initComponentDefaults(UIDefaults table) {
        super.initComponentDefaults(table);
    }

    /**
     * @see de.javasoft.plaf.synthetica.SyntheticaLookAndFeel#installSyntheticaDefaults()
     */
    @Override
    protected void installSyntheticaDefaults() {
        // The superclass runs first, so the puts below replace Synthetica's values instead of
        // being overwritten by them.
        super.installSyntheticaDefaults();

        if (OS.getCurrentOS() == OS.Mac) {
            // On Mac, the title-pane menu bar of the TranslucentLargeWin variant is shifted 58
            // pixels to the left.
            UIManager.put("Synthetica.rootPane.titlePane.menuBar.insets.TranslucentLargeWin", new Insets(0, -58, 0, 0));
        }

        // The frame decoration can be changed to rectangular via a property
        String frameDecorationType = System
                .getProperty(PROPERTY_FRAME_DECORATION);

        // The property is read each time these defaults are installed, so it has to be set before
        // installation. NmtgLookAndFeel sets it in its constructor, before this runs.
        if (PROPERTY_VALUE_FRAME_DECORATION_RECTANGULAR
                .equals(frameDecorationType)) {
            UIManager.put("Synthetica.window.opaque", true);
            UIManager.put("Synthetica.rootPane.border",
                    "/com/cisco/plaf/images/rootPaneBorderRect.png");
            UIManager.put("Synthetica.rootPane.border.selected",
                    "/com/cisco/plaf/images/rootPaneBorderRect_selected.png");
            // Insets are top, left, bottom, right. The TranslucentLargeWin variant below keeps
            // only 2 pixels at the bottom instead of 12.
            UIManager.put("Synthetica.rootPane.border.size", new Insets(5, 12,
                    12, 12));
            UIManager.put("Synthetica.rootPane.border.size.TranslucentLargeWin", new Insets(5, 12,
                    2, 12));
            UIManager
                    .put(
                            "Synthetica.rootPane.border.selected.SideGlowWin",
                            "/com/cisco/plaf/images/rootPaneBorderSideGlowRect_selected.png");
            UIManager
                    .put(
                            "Synthetica.rootPane.border.selected.TranslucentNoHighlightWin",
                            "/com/cisco/plaf/images/rootPaneBorderNoHighlightRect_selected.png");
            UIManager
                    .put(
                            "Synthetica.rootPane.border.selected.NoHighlightWin",
                            "/com/cisco/plaf/images/rootPaneBorderNoHighlightRect_selected.png");
        }
    }

    /**
     * Get the version of the current CUES LAF.
     * 
     * @return all the version components
     */
    @Override
    public IVersion getVersion() {
        // The bundle is read on every call. A missing bundle or key throws
        // MissingResourceException, and a non-numeric value throws NumberFormatException.
        ResourceBundle rb = ResourceBundle.getBundle(
                "com/cisco/plaf/Version");
        final int major = Integer.parseInt(rb.getString("major"));
        final int minor = Integer.parseInt(rb.getString("minor"));
        final int revision = Integer.parseInt(rb.getString("revision"));
        final int build = Integer.parseInt(rb.getString("build"));

        // The four numbers are held in final locals so the anonymous IVersion can capture them.
        // toString turns 2, 1, 0 and 17 into "2.1.0 Build 17".
        return new IVersion() {

            public int getMajor() {
                return major;
            }

            public int getMinor() {
                return minor;
            }

            public int getRevision() {
                return revision;
            }

            public int getBuild() {
                return build;
            }

            public String toString() {
                return major + "." +  minor + "." + revision + " Build " + build;
            }
        };
    }
}
