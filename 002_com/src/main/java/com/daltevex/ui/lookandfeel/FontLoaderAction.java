package com.daltevex.ui.lookandfeel;

import java.awt.Font;
import java.security.PrivilegedAction;

/**
 * Reads a font from a system property, falling back to the given font.
 */
class FontLoaderAction implements PrivilegedAction {
  final CustomMetalTheme theme;
  private final String fontName;
  private final Font fallbackFont;

  FontLoaderAction(CustomMetalTheme theme, String fontName, Font fallbackFont) {
    this.theme = theme;
    this.fontName = fontName;
    this.fallbackFont = fallbackFont;
  }

  public Object run() {
    // Looks up the system property named by fontName, parsed as a font spec; fallbackFont is
    // returned when it is unset.
    return Font.getFont(this.fontName, this.fallbackFont);
  }
}
