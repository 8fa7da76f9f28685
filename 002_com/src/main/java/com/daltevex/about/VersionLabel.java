/*
 * Paints the background icon, then the module version right-aligned near the top in the owner's
 * version colour, plus a smaller build line beneath when one exists.
 */
package com.daltevex.about;

import com.daltevex.application.Module;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

class VersionLabel extends JLabel {
  final AboutPanel owner;
  private final Module application;

  VersionLabel(AboutPanel owner, Icon image, Module application) {
    super(image);
    this.owner = owner;
    this.application = application;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setColor(owner.versionColor);

    String text = application.getVersion().toBaseString();
    int textWidth = g.getFontMetrics().stringWidth(text) + 6;
    int maxX = 364;
    // Keeps the right edge 6 px in: on a 400 px label, 50 px text gives textWidth 56 and x 344;
    // the cap of 364 wins only for text under 30 px.
    int x = Math.min(maxX, getWidth() - textWidth);
    int y = 80;

    g.drawString(text, x, y);

    String build = application.getVersion().getBuildString();
    if (build != null) {
      g.setFont(g.getFont().deriveFont(9.0f));
      // Shifts x so the build line ends where the version text ends.
      x += textWidth - (g.getFontMetrics().stringWidth("build " + build) + 6);
      y += g.getFontMetrics().getHeight();
      g.drawString("build " + build, x, y);
    }
  }
}
