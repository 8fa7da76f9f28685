/*
 * Switches the application to the Kunststoff look and feel, using a theme built from a Settings
 * object, and then refreshes the given components. The action always reports itself available.
 * When it runs, one theme object is installed for Kunststoff and for Metal, and scroll bar, tree
 * and table colours and optional tree icons go into the UIManager defaults. Only after that is the
 * look and feel set and each component tree updated. Any exception during the switch is printed
 * and swallowed, and defaults that were already put stay in place.
 */
package com.daltevex.lookandfeel;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.daltevex.settings.Settings;
import com.daltevex.ui.lookandfeel.MacAppearance;
import com.daltevex.ui.lookandfeel.CustomMetalTheme;

/**
 * Dark Kunststoff 
 *
 */
public class DarkKunstoffLookAndFeel extends LookAndFeelAction {

    private final Settings themeResources;
    
    /**
     * themeResources is fixed for the life of the action and is read again on every run, both to
     * build the theme and to find the tree icons.
     */
    public DarkKunstoffLookAndFeel(final Settings themeResources, final Iterable components) {
        super("daltevex-dark-kunstoff", "Daltevex Dark Kunststoff");
        
        setComponents(components);
        this.themeResources = themeResources;
        // Replaces the short description that the base constructor derived from the display name.
        putValue(SHORT_DESCRIPTION, "Daltevex Dark Kunstoff Look and Feel");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // MacAppearance is applied only when decorations are off, and this call sits before the
        // try, so a failure here is not caught below.
        if (!isUseDecorations()) {
            MacAppearance.apply(true, true);
        }

        try {
            final KunststoffLookAndFeel plaf = new KunststoffLookAndFeel();
            // One theme object serves as the Kunststoff theme, the Kunststoff gradient theme and
            // the Metal theme, and all three are set before the look and feel is installed, so the
            // new look and feel reads them when it is installed.
            final CustomMetalTheme theme = new CustomMetalTheme(themeResources);

            KunststoffLookAndFeel.setCurrentTheme(theme);
            KunststoffLookAndFeel.setCurrentGradientTheme(theme);
            MetalLookAndFeel.setCurrentTheme(theme);

            // Slightly wider scroll bars
            UIManager.put("ScrollBar.width", new Integer(13));
            // The thumb colour and its brighter and darker variants all derive from one RGB value,
            // so changing c shifts all three together.
            final Color c = new Color(66, 106, 178);
            UIManager.put("ScrollBar.thumb", c);
            UIManager.put("ScrollBar.thumbHighlight", c.brighter());
            UIManager.put("ScrollBar.thumbShadow", c.darker());

            // Both icons are looked up relative to this class, and the tree icons are put only
            // when both are found; otherwise neither is put.
            final URL collapsed = themeResources.getResource(getClass(), "collapsed.gif");
            final URL expanded = themeResources.getResource(getClass(), "expanded.gif");
            if (collapsed != null && expanded != null) {
                final ImageIcon collapsedIcon = new ImageIcon(collapsed);
                final ImageIcon expandedIcon = new ImageIcon(expanded);
                UIManager.put("Tree.expandedIcon", expandedIcon);
                UIManager.put("Tree.collapsedIcon", collapsedIcon);
            }

            // UIManager.put writes to the developer defaults, which take precedence over the look
            // and feel's own defaults, so these colours still apply after setLookAndFeel below.
            UIManager.put("Tree.background", new Color(119, 158, 209));
            UIManager.put("Tree.textBackground", new Color(119, 158, 209));
            UIManager.put("Tree.foreground", new Color(0, 0, 0));
            UIManager.put("Tree.selectionForeground", new Color(255, 255, 255));
            UIManager.put("Tree.selectionBackground", new Color(194, 91, 91));
            UIManager.put("Table.background", new Color(119, 158, 209));
            UIManager.put("Table.foreground", new Color(0, 0, 0));
            UIManager.put("Table.selectionForeground", new Color(255, 255, 255));
            UIManager.put("Table.selectionBackground", new Color(194, 91, 91));
            UIManager.put("Table.gridColor", new Color(165, 183, 207));
            UIManager.put("TableHeader.background", new Color(0, 128, 178));
            UIManager.put("TableHeader.foreground", new Color(255, 255, 255));

            // Installing the look and feel does not restyle components that already exist, so each
            // component tree is updated afterwards; a null components field skips this step.
            UIManager.setLookAndFeel(plaf);
            if (components != null) {
                for (Object each : components) {
                    Component component = (Component) each;
                    SwingUtilities.updateComponentTreeUI(component);
                }
            }
        } catch (Exception ex) {
            // Any exception is only printed, including a ClassCastException from an element that
            // is not a Component, and the UIManager values already put remain.
            System.out.println("Couldn't load Daltevex Dark Kunstoff L&F " + ex);
        }
    }
}
