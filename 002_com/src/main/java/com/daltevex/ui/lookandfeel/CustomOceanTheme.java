/*
 * Extends OceanTheme with the same fixed palette and highlight as the Metal theme, a blue window
 * background and the name "Brightline". The constructor picks fonts from the first installed
 * family of Tahoma, Arial and Helvetica. Each font getter returns its chosen font, or OceanTheme's
 * own font when that field is still null. Nothing is loaded lazily or cached here: a null field
 * makes the getter ask the superclass on every call.
 */
package com.daltevex.ui.lookandfeel;

import com.daltevex.settings.Settings;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.OceanTheme;

/**
 * A theme based on the OceanTheme (Metal Look And Feel).
 *
 */
public class CustomOceanTheme extends OceanTheme {

    /**
     * Returned by getWindowBackground in place of the background OceanTheme would supply.
     */
    private final ColorUIResource windowBackground = new ColorUIResource(119, 158, 209);
    /**
     * These six palette values match CustomMetalTheme's, so both themes share the same primary and
     * secondary colours.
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

    private FontUIResource controlTextFont;
    private FontUIResource systemTextFont;
    private FontUIResource userTextFont;
    private FontUIResource menuTextFont;
    private FontUIResource windowTitleFont;
    private FontUIResource subTextFont;

    private final int lineSpacing = 32;

    @Override
    public ColorUIResource getControlHighlight() {
        return highlight;
    }

    @Override
    public ColorUIResource getWindowBackground() {
        return windowBackground;
    }

    @Override
    public String getName() {
        return "Brightline";
    }

    @Override
    public FontUIResource getControlTextFont() {
        // Fields stay null when the constructor found none of its preferred families, and then the
        // inherited Ocean font is used.
        return controlTextFont != null ? controlTextFont : super.getControlTextFont();
    }

    @Override
    public FontUIResource getSystemTextFont() {
        return systemTextFont != null ? systemTextFont : super.getSystemTextFont();
    }

    @Override
    public FontUIResource getUserTextFont() {
        return userTextFont != null ? userTextFont : super.getUserTextFont();
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return menuTextFont != null ? menuTextFont : super.getMenuTextFont();
    }

    @Override
    public FontUIResource getWindowTitleFont() {
        return windowTitleFont != null ? windowTitleFont : super.getWindowTitleFont();
    }

    @Override
    public FontUIResource getSubTextFont() {
        // Also covers the Tahoma case. That branch never sets subTextFont, so sub text falls back
        // to OceanTheme's font even when Tahoma is installed.
        return subTextFont != null ? subTextFont : super.getSubTextFont();
    }

    public CustomOceanTheme(Settings settings) {
        // prefer Tahoma, then Arial, then Helvetica, when installed
        String[] fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        Set<String> set = new HashSet<String>(Arrays.asList(fontFamilyNames));
        // Sets five fonts. Sub text is left to the superclass, unlike the Arial and Helvetica
        // branches, which set plain 9.
        if (set.contains("Tahoma")) {
            menuTextFont = new FontUIResource("Tahoma", Font.BOLD, 12);
            controlTextFont = new FontUIResource("Tahoma", Font.BOLD, 11);
            systemTextFont = new FontUIResource("Tahoma", Font.PLAIN, 11);
            // User text here is plain 12, one point larger than in CustomMetalTheme, while system
            // text stays plain 11.
            userTextFont = new FontUIResource("Tahoma", Font.PLAIN, 12);
            windowTitleFont = new FontUIResource("Tahoma", Font.BOLD, 12);
        } else if (set.contains("Arial")) {
            menuTextFont = new FontUIResource("Arial", Font.BOLD, 12);
            controlTextFont = new FontUIResource("Arial", Font.BOLD, 11);
            systemTextFont = new FontUIResource("Arial", Font.PLAIN, 11);
            userTextFont = new FontUIResource("Arial", Font.PLAIN, 12);
            subTextFont = new FontUIResource("Arial", Font.PLAIN, 9);
            windowTitleFont = new FontUIResource("Arial", Font.BOLD, 12);
        } else if (set.contains("Helvetica")) {
            menuTextFont = new FontUIResource("Helvetica", Font.BOLD, 12);
            controlTextFont = new FontUIResource("Helvetica", Font.BOLD, 11);
            systemTextFont = new FontUIResource("Helvetica", Font.PLAIN, 11);
            userTextFont = new FontUIResource("Helvetica", Font.PLAIN, 12);
            subTextFont = new FontUIResource("Helvetica", Font.PLAIN, 9);
            windowTitleFont = new FontUIResource("Helvetica", Font.BOLD, 12);            
        }
    }

}
