/*
 * Switches to Metal with a custom Ocean theme built from a Settings object, after loading
 * UIManager defaults for scroll bars, trees, tables, tabbed panes, tool bars and a SwingX titled
 * panel painter. The colour and icon defaults are put first. The theme is then created so the
 * tabbed pane colours can be read from it, and it is made current. Only then is MetalLookAndFeel
 * installed and each component tree updated. Any exception is printed with its stack trace, and
 * the switch stops where it failed.
 */
package com.daltevex.lookandfeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.plaf.PainterUIResource;

import com.daltevex.settings.Settings;
import com.daltevex.ui.lookandfeel.CustomOceanTheme;
import com.daltevex.ui.lookandfeel.MacAppearance;

/**
 * Dark Ocean
 *
 */
public class OceanLookAndFeel extends LookAndFeelAction {

    private final Settings themeResources;

    /**
     * themeResources is final and serves every run, both to build the theme and to find the tree
     * icons; the raw Iterable is stored as the component list as given.
     */
    public OceanLookAndFeel(final Settings themeResources, final Iterable components) {
        super("daltevex-dark-ocean", "Daltevex Ocean");

        setComponents(components);
        this.themeResources = themeResources;
        // Sets the same text that the base constructor already derived: "Daltevex Ocean" plus "
        // Look and Feel".
        putValue(SHORT_DESCRIPTION, "Daltevex Ocean Look and Feel");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With decorations off, MacAppearance runs outside the try block, so its failures are not
        // caught here.
        if (!isUseDecorations()) {
            MacAppearance.apply(true, true);
        }

        try {
            // Slightly wider scroll bars
            UIManager.put("ScrollBar.width", new Integer(13));
            final Color c = new Color(66, 106, 178);
            UIManager.put("ScrollBar.thumb", c);
            UIManager.put("ScrollBar.thumbHighlight", c.brighter());
            UIManager.put("ScrollBar.thumbShadow", c.darker());

            // The icons are resolved relative to this class and installed only as a pair; if
            // either is missing, neither tree icon is put.
            final URL collapsed = themeResources.getResource(getClass(), "collapsed.gif");
            final URL expanded = themeResources.getResource(getClass(), "expanded.gif");

            if (collapsed != null && expanded != null) {
                final ImageIcon collapsedIcon = new ImageIcon(collapsed);
                final ImageIcon expandedIcon = new ImageIcon(expanded);
                UIManager.put("Tree.expandedIcon", expandedIcon);
                UIManager.put("Tree.collapsedIcon", collapsedIcon);
            }

            // These are developer defaults, so they override the Metal defaults even though they
            // are put before the look and feel is installed.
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

            // The theme is created before it becomes current so that the tabbed pane entries below
            // can copy its control and control highlight colours.
            OceanTheme theme = new CustomOceanTheme(themeResources);

            UIManager.put("TabbedPane.contentBorderInsets", new Insets(0, 0, 0, 0));
            UIManager.put("TabbedPane.selected", theme.getControlHighlight());

            UIManager.put("TabbedPane.unselectedBackground", theme.getControl());
            UIManager.put("ToolBar.borderColor", new Color(135, 150, 172));
            UIManager.put("ToolBar.background", new Color(194, 205, 225));

            // The title painter fills with a vertical gradient between two RGB colours and is
            // wrapped in PainterUIResource, which marks it as a UI resource value.
            UIManager.put("JXTitledPanel.titlePainter", new PainterUIResource(new MattePainter(new GradientPaint(0, 0, new Color(106, 177, 205), 0, 1, new Color(65, 139, 177)))));

            // The theme must be current before MetalLookAndFeel is installed, because Metal reads
            // the current theme when it builds its defaults.
            MetalLookAndFeel.setCurrentTheme(theme);
            UIManager.setLookAndFeel(new MetalLookAndFeel());

            // Existing components keep their old delegates until their trees are updated here; a
            // null components field skips this step.
            if (components != null) {
                for (Object each : components) {
                    Component component = (Component) each;
                    SwingUtilities.updateComponentTreeUI(component);
                }
            }
        } catch (Exception ex) {
            // Only Exception is caught, so a NoClassDefFoundError reaches the caller, and that is
            // what DarkLookAndFeel catches to fall back.
            System.out.println("Couldn't load Daltevex Ocean L&F " + ex);
            ex.printStackTrace();
        }
    }
}
