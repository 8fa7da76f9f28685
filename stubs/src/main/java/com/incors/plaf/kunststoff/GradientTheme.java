// Stand-in for Kunststoff's GradientTheme (com.incors.plaf.kunststoff), not served: a theme that also gives the
// look-and-feel its gradient colours (no member of it is called here).
package com.incors.plaf.kunststoff;

public interface GradientTheme {
}
