package de.javasoft.plaf.synthetica.painter;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.swing.SystemMonitor;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;

/**
 * A painter for the system monitor
 */
public class SystemMonitorPainter extends SyntheticaAddonsPainter {
    
    protected SystemMonitorPainter() {
        super();
    }

    /**
     * Returns a painter with the default style
     * 
     * @return a painter with the default style
     */
    public static SystemMonitorPainter getInstance() {
        return getInstance((SynthContext) null);
    }

    /**
     * Returns a painter for the given context
     * 
     * @param context
     *            the context
     * @return a painter
     */
    public static SystemMonitorPainter getInstance(SynthContext context) {
        // The painter is cached per resolved class name; only on a cache miss is a new one created
        // through the shared factory.
        SyntheticaComponentPainter instance = instances.get(getPainterClassName(context,
                SystemMonitorPainter.class, "Synthetica.SystemMonitorPainter"));
        if (instance == null) {
            instance = getInstance(context, SystemMonitorPainter.class, "Synthetica.SystemMonitorPainter");
        }
        return (SystemMonitorPainter) instance;
    }

    
    /**
    * Paints the border of the system monitor
    * @param c              the SystemMonitor instance
    * @param state          the state for the enabled/disabled property
    * @param g              the graphics context
    * @param x              the x location to start
    * @param y              the y location to start
    * @param w              the width of the component
    * @param h              the height of the component
    */
    @Override
    public void paintSystemMonitorBorder(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
        String img = SyntheticaLookAndFeel.getString("Synthetica.systemMonitor.border.image", c);
        Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.systemMonitor.border.insets", c);
        ImagePainter painter = new ImagePainter(g, x, y, w, h, img, insets, insets, 0, 0);
        painter.drawBorder();
    }
    
    /**
     * Paints the background of the system monitor
     * @param c              the SystemMonitor instance
     * @param state          the state for the enabled/disabled property
     * @param g              the graphics context
     * @param x              the x location to start
     * @param y              the y location to start
     * @param w              the width of the component
     * @param h              the height of the component
     */
     @Override
     public void paintSystemMonitorBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
         SystemMonitor systemMonitor = (SystemMonitor) c;
         // The background is filled unless the client property "Synthetica.opaque" is set to
         // false; a missing property counts as opaque.
         if (systemMonitor.getClientProperty("Synthetica.opaque") == null || (Boolean) systemMonitor.getClientProperty("Synthetica.opaque")) {
             g.setColor(c.getBackground());
             g.fillRect(x, y, w, h);
         }
         // A grid size set on the component overrides the look-and-feel default; zero or negative
         // disables the grid.
         int szGrid = SyntheticaLookAndFeel.getInt("Synthetica.systemMonitor.grid.size", systemMonitor);
         if (systemMonitor.getGridSize() != null) {
             szGrid = systemMonitor.getGridSize().intValue();
         }
         if (szGrid > 0) {
             g.setColor(systemMonitor.getGridColor());
             // vertical grid lines, starting at the right edge
             for (int i = x + w - 1; i > x; i -= szGrid) {
                 g.drawLine(i, y, i, y + h - 1);
             }
             // horizontal grid lines, starting at the bottom edge
             for (int i = y + h - 1; i > y; i -= szGrid) {
                 g.drawLine(x, i, x + w - 1, i);
             }
         }
     }
 
     /**
      * Paints the foreground of the system monitor
      * @param c              the SystemMonitor instance
      * @param state          the state for the enabled/disabled property
      * @param g              the graphics context
      * @param x              the x location to start
      * @param y              the y location to start
      * @param w              the width of the component
      * @param h              the height of the component
      */
      @Override
      public void paintSystemMonitorForeground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
          SystemMonitor systemMonitor = (SystemMonitor) c;
          Graphics2D g2d = (Graphics2D) g;
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          int alphaStart = SyntheticaLookAndFeel.getInt("Synthetica.systemMonitor.gradient.start.alpha", systemMonitor);
          if (systemMonitor.getGradientStartAlpha() != null) {
              alphaStart = systemMonitor.getGradientStartAlpha().intValue();
          }
          int alphaEnd = SyntheticaLookAndFeel.getInt("Synthetica.systemMonitor.gradient.end.alpha", systemMonitor);
          if (systemMonitor.getGradientEndAlpha() != null) {
              alphaEnd = systemMonitor.getGradientEndAlpha().intValue();
          }
          int[] xPoints, yPoints;
          for (String id : (List<String>) systemMonitor.getModel().getIds()) {
              if (!systemMonitor.getVisible(id)) {
                  continue;
              }
              List<Float> values = systemMonitor.getModel().getValues(id);
              int count = values.size();
              int bufferSize = systemMonitor.getModel().getBufferSize(id);
              // Each polygon holds at most w samples plus two baseline corner points, e.g. w=100
              // and 250 values give 102 points.
              xPoints = new int[Math.min(count + 2, w + 2)];
              yPoints = new int[Math.min(count + 2, w + 2)];
              int x1 = x;
              int y1 = y + h - 1;
              int x2 = x + w - 1;
              int y2 = y + h - 1;
              int i;
              // Fewer samples than pixels: either the buffer is still filling or the samples are
              // stretched across the full width.
              if (count < w) {
                  // The buffer is not yet full, so samples sit one pixel apart and are
                  // right-aligned; e.g. x=0, w=100, count=30 puts them at x=70..99.
                  if (count < bufferSize) {
                      x1 = x + w - count;
                      xPoints[0] = x1;
                      xPoints[count + 1] = x2;
                      for (i = 1; i <= count; i++) {
                          xPoints[i] = x1 + i - 1;
                      }
                  } else {
                      xPoints[0] = x1;
                      xPoints[count + 1] = x2;
                      for (i = 1; i <= count; i++) {
                          // The full buffer is stretched over the width; e.g. w=100, count=4 gives
                          // 24, 49, 74, 99, and the first point is then moved to the left edge.
                          xPoints[i] = x + w * i / count - 1;
                      }
                      xPoints[1] = x1;
                  }
                  yPoints[0] = y1;
                  yPoints[count + 1] = y2;
                  int j = 1;
                  for (float f : values) {
                      // Values are fractions of the height; y is clamped at the top so values
                      // above 1 cannot draw outside the area.
                      yPoints[j++] = Math.max(y + h - 1 - (int) (f * h), y);
                  }
              } else {
                  xPoints[0] = x1;
                  xPoints[w + 1] = x2;
                  for (i = 1; i <= w; i++) {
                      xPoints[i] = x + i - 1;
                  }
                  yPoints[0] = y2;
                  yPoints[w + 1] = y2;
                  int j = 1;
                  // More samples than pixels: only the last w values are drawn, one per pixel, so
                  // the oldest samples scroll off the left.
                  for (i = count - w; i < count; i++) {
                      yPoints[j++] = Math.max(y + h - 1 - (int) (values.get(i) * h), y);
                  }
              }
              Color color = systemMonitor.getModel().getColor(id);
              // A series without its own color uses the component foreground.
              if (color == null) {
                  color = systemMonitor.getForeground();
              }
              Color colA = new Color(color.getRed(), color.getGreen(), color.getBlue(), alphaStart);
              Color colB = new Color(color.getRed(), color.getGreen(), color.getBlue(), alphaEnd);
              // The gradient runs from the start alpha to the end alpha over the height.
              g2d.setPaint(new GradientPaint(x, y, colA, y, y + h, colB));
              // The area is filled with the translucent gradient first and then outlined in the
              // opaque series color, so the outline stays on top.
              g2d.fillPolygon(xPoints, yPoints, xPoints.length);
              g2d.setColor(color);
              g2d.drawPolygon(xPoints, yPoints, xPoints.length);
          }
      }
      
      /**
       * Paints the spot light effect of the system monitor
       * @param c              the SystemMonitor instance
       * @param state          the state for the enabled/disabled property
       * @param g              the graphics context
       * @param x              the x location to start
       * @param y              the y location to start
       * @param w              the width of the component
       * @param h              the height of the component
       */
       @Override
       public void paintSystemMonitorSpotlight(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
           SystemMonitor systemMonitor = (SystemMonitor) c;
           if (systemMonitor.getSpotlightEnabled()) {
               String img = SyntheticaLookAndFeel.getString("Synthetica.systemMonitor.spotlight.image", systemMonitor);
               Insets insets = SyntheticaLookAndFeel.getInsets("Synthetica.systemMonitor.spotlight.insets", systemMonitor);
               // Small monitors get a square spotlight with no insets, sized to the shorter side,
               // so the image is not stretched through its insets.
               if (w < 100 || h < 100) {
                   w = h = Math.min(w, h);
                   insets = new Insets(0, 0, 0, 0);
               }
               ImagePainter painter = new ImagePainter(g, x, y, w, h, img, insets, insets, 0, 0);
               painter.draw();
           }
       }
}
