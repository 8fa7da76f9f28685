/*
 * Shared fonts and colours as public constants, so GUI classes use the same label and dialog fonts
 * and the same background, border and chart colours.
 */
package de.garnetec.keytool.gui;

import java.awt.Color;
import java.awt.Font;

public class GlobalGuiParameters
{
  public static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 12);
  public static final Font DIALOG_FONT = new Font("Tahoma", Font.PLAIN, 12);

  public static final Color BACKGROUND_COLOUR = new Color(204, 204, 204);
  public static final Color BORDER_LIGHT_COLOR = new Color(127, 157, 185);
  public static final Color CHART_COLOR = new Color(0, 84, 227);
}
