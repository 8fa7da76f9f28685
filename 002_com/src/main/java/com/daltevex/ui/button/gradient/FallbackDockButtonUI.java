/*
 * Paints dock buttons as rounded rectangles with state-dependent gradient fills, and turns the
 * text for buttons docked on the left or right side. getPreferredSize pads the base size and swaps
 * width and height for side buttons. paint first lays out icon and text in that unturned frame,
 * then fills and outlines the background, paints the icon, rotates the graphics to draw the text,
 * and finally restores the transform. Colours come from UIManager once per install cycle.
 */
package com.daltevex.ui.button.gradient;

import com.daltevex.dock.DockSide;
import com.daltevex.dock.DockButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import com.daltevex.dock.ui.basic.BaseButtonUI;

public class FallbackDockButtonUI extends BaseButtonUI {

  /**
   * Set by installDefaults and cleared by uninstallDefaults, so the UIManager colours are read
   * only once until the UI is uninstalled.
   */
  private boolean defaultsInstalled = false;

  @Override
public void installDefaults(AbstractButton button) {
    super.installDefaults(button);
    if (!defaultsInstalled) {
      // Keys are the property prefix followed by a suffix. UIManager.getColor gives null for an
      // absent key, and the field is then null.
      focusColor = UIManager.getColor(getPropertyPrefix() + "focus");
      selectColor = UIManager.getColor(getPropertyPrefix() + "select");
      disabledTextColor = UIManager.getColor(getPropertyPrefix() + "disabledText");
      defaultsInstalled = true;
    }
  }

  @Override
protected void uninstallDefaults(AbstractButton button) {
    super.uninstallDefaults(button);
    defaultsInstalled = false;
  }

protected Color getDisabledTextColor() {
    return disabledTextColor;
  }

  private static final FallbackDockButtonUI instance = new FallbackDockButtonUI();

  protected Color focusColor;

  protected Color selectColor;

  protected Color disabledTextColor;

  public FallbackDockButtonUI() {
    super();
  }

  @Override
public Dimension getPreferredSize(JComponent c) {
    DockButton b = (DockButton)c;
    final Dimension prefSize = super.getPreferredSize(b);

    // For example, a base size of 100x20 becomes 114x24. A LEFT or RIGHT button then reports
    // 24x114.
    prefSize.width = (int)(4 + 1.1f * prefSize.width);
    prefSize.height += 4;

    final DockSide side = b.getSide();
    if (DockSide.LEFT == side || DockSide.RIGHT == side) {
      return new Dimension(prefSize.height, prefSize.width);
    } else {
      return prefSize;
    }
  }

  @Override
public void paint(Graphics g, JComponent c) {
    DockButton b = (DockButton)c;
    String text = b.getText();
    Icon icon = (b.isEnabled()) ? b.getIcon() : b.getDisabledIcon();

    if ((icon == null) && (text == null)) {
      return;
    }

    final FontMetrics fm = b.getFontMetrics(b.getFont());
    insets = c.getInsets(insets);

    viewRect.x = insets.left;
    viewRect.y = insets.top;

    final DockSide side = b.getSide();
    if (DockSide.LEFT == side || DockSide.RIGHT == side) {
      // Side buttons lay out their text along the component's height, so the view width and height
      // are taken from the opposite component dimensions.
      viewRect.height = c.getWidth() - (insets.left + insets.right);
      viewRect.width = c.getHeight() - (insets.top + insets.bottom);
    } else {
      viewRect.height = c.getHeight() - (insets.top + insets.bottom);
      viewRect.width = c.getWidth() - (insets.left + insets.right);
    }

    // The shared static rectangles still hold the previous paint's results, so they are zeroed
    // before layoutCompoundLabel fills them.
    iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
    textRect.x = textRect.y = textRect.width = textRect.height = 0;

    // Computes iconRect and textRect inside viewRect and returns the text, shortened if it does
    // not fit. When there is no text, the icon-text gap is passed as 0.
    String clippedText = SwingUtilities.layoutCompoundLabel(c, fm, text, icon,
                                              b.getVerticalAlignment(),
                                              b.getHorizontalAlignment(),
                                              b.getVerticalTextPosition(),
                                              b.getHorizontalTextPosition(),
                                              viewRect, iconRect, textRect,
                                              (b.getText() == null ? 0 : b.getIconTextGap()));
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    final ButtonModel model = b.getModel();
    final Color color = b.getBackground();

    // If isPaintingForPrint is absent at run time, the NoSuchMethodError is swallowed and painting
    // continues as non-printing.
    boolean isPrinting = false;
    try {
      isPrinting = c.isPaintingForPrint();
    } catch (NoSuchMethodError err) {
    }

    // A button that is pressed while armed, or selected, gets a darker-to-brighter gradient, inset
    // 3 pixels with an arc of 5. The gradient runs vertically for TOP and BOTTOM and horizontally
    // otherwise. When printing, a flat darker colour is used instead.
    if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
      final Graphics2D g2a = (Graphics2D)g;

      int w = b.getWidth() - 6;
      int h = b.getHeight() - 6;

      final Paint gp;
      if (!isPrinting) {
        if (DockSide.TOP == side || DockSide.BOTTOM == side) {
          gp = new GradientPaint(0, 0, color.darker(), 0, b.getHeight(), color.brighter());
        }
        else {
          gp = new GradientPaint(0, 0, color.darker(), b.getWidth(), 0, color.brighter());
        }
      } else {
        gp = color.darker();
      }

      g2a.setPaint(gp);
      g2a.fillRoundRect(3, 3, w, h, 5, 5);
      g.setColor(Color.black);
      g.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
    } else {
      g.setColor(color);
      g.fillRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
      g.setColor(Color.GRAY);
      g.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
    }

    // Rollover adds a background-to-white gradient only when the button is not pressed, armed or
    // selected. The dark gray outline is drawn in every rollover case and covers the earlier
    // outline.
    if (model.isRollover()) {
      if (!model.isArmed() && !model.isPressed() && !model.isSelected()) {

        final Graphics2D g2a = (Graphics2D)g;

        final Paint gp;
        if (!isPrinting) {
          if (DockSide.TOP == side || DockSide.BOTTOM == side) {
            gp = new GradientPaint(0, 0, color, 0, b.getHeight(), Color.white);
          }
          else {
            gp = new GradientPaint(0, 0, color, b.getWidth(), 0, Color.white);
          }
        } else {
          gp = color.darker();
        }

        g2a.setPaint(gp);
        g2a.fillRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
      }

      g.setColor(Color.darkGray);
      g.drawRoundRect(3, 3, b.getWidth() - 6, b.getHeight() - 6, 5, 5);
    }

    AffineTransform at = null;
    // The icon is painted before the rotation, with the layout's x and y swapped. For LEFT the
    // position is mirrored from the bottom: with a height of 114, iconRect.x of 4 and a 16-high
    // icon, it is drawn at y 94.
    if (DockSide.LEFT == side || DockSide.RIGHT == side) {
      at = g2.getTransform();

      if (DockSide.RIGHT == side) {
        if (icon != null) {
          icon.paintIcon(c, g2, iconRect.y, iconRect.x);
        }
        // Rotating by a quarter turn and shifting by the width maps layout point (x, y) to (width
        // - y, x). Text therefore runs top to bottom inside the bounds. The LEFT branch maps it to
        // (y, height - x), so text runs bottom to top.
        g2.rotate(Math.PI / 2);
        g2.translate(0, -c.getWidth());
      } else {
        if (icon != null) {
          icon.paintIcon(c, g2, iconRect.y, c.getHeight() - iconRect.x - icon.getIconHeight());
        }
        g2.rotate(-Math.PI / 2);
        g2.translate(-c.getHeight(), 0);
      }
    } else {
      if (icon != null) {
        icon.paintIcon(c, g2, iconRect.x, iconRect.y);
      }
    }

    if (text != null) {
      if (model.isEnabled()) {
        if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
          g.setColor(color);
        } else {
          g.setColor(b.getForeground());
        }
      } else {
        g.setColor(color.darker());
      }

      // Enabled text uses the foreground. Disabled text uses the background when selected, and
      // otherwise the UIManager disabled colour. The baseline is the top of textRect plus the font
      // ascent.
      if (model.isEnabled()) {
        g.setColor(b.getForeground());
        BasicGraphicsUtils.drawString(g, clippedText, b.getIndex(), textRect.x,
                                      textRect.y + fm.getAscent());
      } else {
        if (model.isSelected()) {
          g.setColor(c.getBackground());
        } else {
          g.setColor(getDisabledTextColor());
        }
        BasicGraphicsUtils.drawString(g, clippedText, b.getIndex(), textRect.x,
                                      textRect.y + fm.getAscent());
      }
    }

    // Restores the transform saved before rotation so painting after this method is not left
    // rotated.
    if (DockSide.LEFT == side || DockSide.RIGHT == side) {
      g2.setTransform(at);
    }
  }

  /*
   * These rectangles/insets are allocated once and shared by all
   * paint() calls, so paint() must not be re-entered.
   */
  private static final Rectangle iconRect = new Rectangle();

  private static final Rectangle textRect = new Rectangle();

  private static final Rectangle viewRect = new Rectangle();

  /**
   * This field is passed to getInsets, which may fill it in and return it, and the result is
   * stored back for reuse on the next paint.
   */
  private static Insets insets = new Insets(0, 0, 0, 0);
}
