/*
 * Supplies a fixed Metal palette, a control highlight colour, the theme name "Brightline" and six
 * UI fonts. The constructor checks the installed font families and fills all six font fields from
 * Arial or, failing that, Helvetica. If neither family is installed the fields stay null. Each
 * font getter then resolves its font on first call through loadFont, which runs a FontLoaderAction
 * under AccessController.doPrivileged to read a swing.plaf.metal.* system property, with a Dialog
 * font as the default. The resolved font is cached in the field, so later calls return the same
 * instance.
 */
package com.daltevex.ui.lookandfeel;

import com.laf.theme.TranslucentColorUIResource;
import com.laf.theme.api.CustomTheme;
import com.daltevex.settings.Settings;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.security.AccessController;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
 * A theme for the Metal Look And Feel.
 *
 */
public class CustomMetalTheme extends MetalTheme implements CustomTheme {

    private final ColorUIResource navyColor = new ColorUIResource(0, 0, 127);
    /**
     * MetalTheme derives its widget colours from these three primaries and the three secondaries
     * below. The primaries rise from a near-black (32,32,42) to a pale lavender (200,200,234).
     */
    private final ColorUIResource primary1 = new ColorUIResource(32, 32, 42);

    @Override
    protected ColorUIResource getPrimary1() {
        return primary1;
    }

    private final ColorUIResource primary2 = new ColorUIResource(160, 160, 190);

    @Override
    protected ColorUIResource getPrimary2() {
        return primary2;
    }

    private final ColorUIResource primary3 = new ColorUIResource(200, 200, 234);

    @Override
    protected ColorUIResource getPrimary3() {
        return primary3;
    }

    /**
     * The secondaries are grey-blues that also brighten in order: red 115, then 135, then 165.
     */
    private final ColorUIResource secondary1 = new ColorUIResource(115, 128, 144);

    @Override
    protected ColorUIResource getSecondary1() {
        return secondary1;
    }

    private final ColorUIResource secondary2 = new ColorUIResource(135, 155, 175);

    @Override
    protected ColorUIResource getSecondary2() {
        return secondary2;
    }

    private final ColorUIResource secondary3 = new ColorUIResource(165, 183, 207);

    @Override
    protected ColorUIResource getSecondary3() {
        return secondary3;
    }

    private final ColorUIResource darkSlate = new ColorUIResource(51, 51, 102);
    private final ColorUIResource black = new ColorUIResource(0, 0, 0);
    private final ColorUIResource white = new ColorUIResource(255, 255, 255);
    private final ColorUIResource highlight = new ColorUIResource(215, 235, 235);    
    
    /**
     * Either the constructor sets all six of these fields or it leaves all six null. A null field
     * tells its getter to resolve the font lazily.
     */
    private FontUIResource controlTextFont;
    private FontUIResource systemTextFont;
    private FontUIResource userTextFont;
    private FontUIResource menuTextFont;
    private FontUIResource windowTitleFont;
    private FontUIResource subTextFont;

    private final ColorUIResource translucentWhite = new TranslucentColorUIResource(245, 245, 255, 96);
    private final ColorUIResource translucentShadow = new TranslucentColorUIResource(0, 0, 10, 48);
    private final ColorUIResource translucentShadowLight = new TranslucentColorUIResource(0, 0, 10, 32);
    private final ColorUIResource noColor = null;
    private final int lineSpacing = 32;

    /**
     * Overridden so controls use the fixed pale cyan highlight (215,235,235) instead of the
     * inherited highlight colour.
     */
    @Override
    public ColorUIResource getControlHighlight() {
        return highlight;
    }

    @Override
    public String getName() {
        return "Brightline";
    }

    public CustomMetalTheme(Settings settings) {
        // prefer Arial, then Helvetica, when installed
        String[] fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        // A set gives quick membership tests. Family names must match exactly, including case, for
        // a branch to be taken.
        Set<String> set = new HashSet<String>(Arrays.asList(fontFamilyNames));
        // Menus and titles are bold 12, controls bold 11, system and user text plain 11,
        // sub text plain 9.
        if (set.contains("Arial")) {
            menuTextFont = new FontUIResource("Arial", Font.BOLD, 12);
            controlTextFont = new FontUIResource("Arial", Font.BOLD, 11);
            systemTextFont = new FontUIResource("Arial", Font.PLAIN, 11);
            userTextFont = new FontUIResource("Arial", Font.PLAIN, 11);
            subTextFont = new FontUIResource("Arial", Font.PLAIN, 9);
            windowTitleFont = new FontUIResource("Arial", Font.BOLD, 12);
        } else if (set.contains("Helvetica")) {
            menuTextFont = new FontUIResource("Helvetica", Font.BOLD, 12);
            controlTextFont = new FontUIResource("Helvetica", Font.BOLD, 11);
            systemTextFont = new FontUIResource("Helvetica", Font.PLAIN, 11);
            userTextFont = new FontUIResource("Helvetica", Font.PLAIN, 11);
            subTextFont = new FontUIResource("Helvetica", Font.PLAIN, 9);
            windowTitleFont = new FontUIResource("Helvetica", Font.BOLD, 12);            
        }
    }

    /**
     * FontLoaderAction.run returns Font.getFont(key, defaultFont). That call decodes the system
     * property named by key as a font spec, or returns defaultFont when the property is unset. The
     * cast is needed because the action's run method returns Object.
     */
    private Font loadFont(String key, Font defaultFont) {
        return (Font)AccessController.doPrivileged(new FontLoaderAction(this, key, defaultFont));
    }

    public FontUIResource getControlTextFont() {
        // Resolved only on the first call while the field is null. For example, with no Arial or
        // Helvetica and swing.plaf.metal.controlFont unset, the first call yields Dialog bold 12,
        // and every later call returns that same cached instance.
        if (controlTextFont == null) {
            try {
                controlTextFont = new FontUIResource(this.loadFont("swing.plaf.metal.controlFont", new Font("Dialog", Font.BOLD, 12)));
            } catch (Exception exception) {
                controlTextFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }

        }
        return controlTextFont;
    }

    public FontUIResource getSystemTextFont() {
        if (systemTextFont == null) {
            try {
                systemTextFont = new FontUIResource(this.loadFont("swing.plaf.metal.systemFont", new Font("Dialog", Font.PLAIN, 12)));
            } catch (Exception exception) {
                systemTextFont = new FontUIResource("Dialog", Font.PLAIN, 12);
            }

        }
        return systemTextFont;
    }

    public FontUIResource getUserTextFont() {
        if (userTextFont == null) {
            try {
                userTextFont = new FontUIResource(this.loadFont("swing.plaf.metal.userFont", new Font("Dialog", Font.PLAIN, 12)));
            } catch (Exception exception) {
                userTextFont = new FontUIResource("Dialog", Font.PLAIN, 12);
            }

        }
        return userTextFont;
    }

    public FontUIResource getMenuTextFont() {
        if (menuTextFont == null) {
            try {
                // Uses the controlFont property key, as the control and window title getters do,
                // so one property sets all three. A font chosen by the constructor still takes
                // precedence.
                menuTextFont = new FontUIResource(this.loadFont("swing.plaf.metal.controlFont", new Font("Dialog", Font.BOLD, 12)));
            } catch (Exception exception) {
                menuTextFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }

        }
        return menuTextFont;
    }

    public FontUIResource getWindowTitleFont() {
        if (windowTitleFont == null) {
            try {
                windowTitleFont = new FontUIResource(this.loadFont("swing.plaf.metal.controlFont", new Font("Dialog", Font.BOLD, 12)));
            } catch (Exception exception) {
                windowTitleFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }

        }
        return windowTitleFont;
    }

    public FontUIResource getSubTextFont() {
        if (subTextFont == null) {
            try {
                // Sub text reads the separate smallFont key and defaults to plain 10, smaller than
                // the 12-point defaults of the other getters.
                subTextFont = new FontUIResource(this.loadFont("swing.plaf.metal.smallFont", new Font("Dialog", Font.PLAIN, 10)));
            } catch (Exception exception) {
                subTextFont = new FontUIResource("Dialog", Font.PLAIN, 10);
            }
        }
        return subTextFont;
    }
}
