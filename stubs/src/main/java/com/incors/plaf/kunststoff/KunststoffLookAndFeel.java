// Stand-in for the Kunststoff look-and-feel (com.incors.plaf.kunststoff.KunststoffLookAndFeel), not served: Metal
// with the theme it is given; the gradient theme is kept for the delegates that would paint the gradients.
package com.incors.plaf.kunststoff;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class KunststoffLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;

    private static GradientTheme gradientTheme;

    public static void setCurrentTheme(MetalTheme theme) {
        MetalLookAndFeel.setCurrentTheme(theme);
    }

    public static void setCurrentGradientTheme(GradientTheme theme) {
        gradientTheme = theme;
    }

    public static GradientTheme getCurrentGradientTheme() {
        return gradientTheme;
    }

    @Override
    public String getID() {
        return "Kunststoff";
    }

    @Override
    public String getName() {
        return "Kunststoff";
    }
}
