// Stand-in for com.laf.theme.api.CustomTheme (origin unknown, not served): the program's Metal theme that is also
// handed to Kunststoff as its gradient theme (no member of it is called here).
package com.laf.theme.api;

import com.incors.plaf.kunststoff.GradientTheme;

public interface CustomTheme extends GradientTheme {
}
