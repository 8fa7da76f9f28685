/*
 * Describes how a span of text is drawn: font style bits, foreground and background colors, an
 * effect code with its own color, and a stripe color. A font derived from the last base font is
 * cached together with its metrics. getFontMetrics fills that cache, setFontStyle empties it, and
 * getStyledFont reuses the cached font only after getFontMetrics has filled it. paintMarker and
 * paintXorMarker draw the effect decoration and then a background box over a span, giving the
 * Graphics back its original color.
 */
package com.jidesoft.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class SyntaxStyle implements ColorStyle, FontStyle, EffectStyle {
   private int fontStyle;
   private Color foreground;
   private Color background;
   private int effect;
   private Color effectColor;
   private Color stripeColor;
   /**
    * Together with derivedFont and cachedMetrics this forms a cache keyed on the base font last
    * passed to getFontMetrics. Being transient, these fields are excluded from Java serialization
    * and rebuilt on demand.
    */
   private transient Font lastFont;
   private transient Font derivedFont;
   private transient FontMetrics cachedMetrics;

   public SyntaxStyle() {
   }

   public SyntaxStyle(Color foreground, int fontStyle) {
      this.foreground = foreground;
      this.fontStyle = fontStyle;
   }

   public SyntaxStyle(int effect, Color effectColor) {
      this.effect = effect;
      this.effectColor = effectColor;
   }

   public SyntaxStyle(int effect, Color effectColor, Color stripeColor) {
      this.effect = effect;
      this.effectColor = effectColor;
      this.stripeColor = stripeColor;
   }

   public SyntaxStyle(Color background) {
      this.background = background;
   }

   public SyntaxStyle(Color background, Color foreground) {
      this.background = background;
      this.foreground = foreground;
   }

   public SyntaxStyle(Color background, Color foreground, Color stripeColor) {
      this.background = background;
      this.foreground = foreground;
      this.stripeColor = stripeColor;
   }

   public Color getForeground() {
      return this.foreground;
   }

   public void setForeground(Color color) {
      this.foreground = color;
   }

   public int getFontStyle() {
      return this.fontStyle;
   }

   public void setFontStyle(int fontStyle) {
      this.fontStyle = fontStyle;
      // Without this the cached derived font and metrics would keep the old style bits until a
      // different base font is used.
      this.clearCache();
   }

   private void clearCache() {
      this.lastFont = null;
      this.derivedFont = null;
      this.cachedMetrics = null;
   }

   /**
    * With skipChecks false, the ITALIC bit is turned into 1, which equals Font.BOLD, so the final
    * test is true exactly when ITALIC is set; fontStyle 3 gives 3&2=2, then 1, then true.
    */
   public boolean isItalic() {
      boolean skipChecks = SyntaxDocument.skipChecks;
      int style = this.getFontStyle() & Font.ITALIC;
      if (!skipChecks) {
         style = style != 0 ? 1 : 0;
      }

      return (style & Font.BOLD) != 0;
   }

   public boolean isBold() {
      boolean skipChecks = SyntaxDocument.skipChecks;
      int style = this.getFontStyle() & Font.BOLD;
      if (!skipChecks) {
         style = style != 0 ? 1 : 0;
      }

      return style != 0;
   }

   /**
    * True only for fontStyle 0 (Font.PLAIN), since any set bit turns style into 0.
    */
   public boolean isPlain() {
      boolean skipChecks = SyntaxDocument.skipChecks;
      int style = this.getFontStyle();
      if (!skipChecks) {
         style = style == 0 ? 1 : 0;
      }

      return (style & Font.BOLD) != 0;
   }

   public Color getBackground() {
      return this.background;
   }

   public void setBackground(Color color) {
      this.background = color;
   }

   /**
    * When an effect is set but no color is given, this falls back to Color.RED; with effect 0 it
    * returns the stored color, which may be null.
    */
   public Color getEffectColor() {
      boolean skipChecks = SyntaxDocument.skipChecks;
      SyntaxStyle style = this;
      Color color;
      if (!skipChecks) {
         if (style.getEffect() != 0) {
            color = this.effectColor;
            if (skipChecks) {
               return color;
            }

            if (color == null) {
               return Color.RED;
            }
         }

         style = this;
      }

      color = style.effectColor;
      return color;
   }

   public void setEffectColor(Color color) {
      this.effectColor = color;
   }

   public int getEffect() {
      return this.effect;
   }

   public void setEffect(int effect) {
      this.effect = effect;
   }

   public Color getStripeColor() {
      return this.stripeColor;
   }

   public void setStripeColor(Color color) {
      this.stripeColor = color;
   }

   /**
    * Throws for a null font. Returns the cached derivedFont only when font equals lastFont.
    * Otherwise it builds a new Font with the same family and size and this style on every call,
    * without storing it.
    */
   public Font getStyledFont(Font font) {
      boolean skipChecks = SyntaxDocument.skipChecks;
      Font result = font;
      if (!skipChecks) {
         if (result == null) {
            throw new NullPointerException("font param must not be null");
         }

         result = font;
      }

      if (!skipChecks) {
         if (result.equals(this.lastFont)) {
            return this.derivedFont;
         }

         result = new Font(font.getFamily(), this.getFontStyle(), font.getSize());
      }

      return result;
   }

   /**
    * A cache hit needs an equal base font and non-null metrics. On a miss all three cache fields
    * are rebuilt, so graphics must be non-null in that case.
    */
   public FontMetrics getFontMetrics(Font font, Graphics graphics) {
      boolean skipChecks = SyntaxDocument.skipChecks;
      Font checkedFont = font;
      if (!skipChecks) {
         if (checkedFont == null) {
            throw new NullPointerException("font param must not be null");
         }

         checkedFont = font;
      }

      FontMetrics metrics;
      if (checkedFont.equals(this.lastFont)) {
         metrics = this.cachedMetrics;
         if (skipChecks) {
            return metrics;
         }

         if (metrics != null) {
            return this.cachedMetrics;
         }
      }

      this.lastFont = font;
      this.derivedFont = new Font(font.getFamily(), this.getFontStyle(), font.getSize());
      this.cachedMetrics = graphics.getFontMetrics(this.derivedFont);
      metrics = this.cachedMetrics;
      return metrics;
   }

   public void setGraphicsFlags(Graphics gr, Font font) {
      gr.setFont(this.getStyledFont(font));
      gr.setColor(this.foreground);
   }

   @Override
   public String toString() {
      // With fontStyle 3 and no foreground this yields
      // com.jidesoft.editor.SyntaxStyle[color=null,italic,bold].
      StringBuilder builder = (new StringBuilder()).append(this.getClass().getName());
      boolean skipChecks = SyntaxDocument.skipChecks;
      String text = "[color=";
      if (!skipChecks) {
         builder = builder.append(text).append(this.foreground);
         text = this.isItalic() ? ",italic" : "";
      }

      return builder.append(text).append(this.isBold() ? ",bold" : "").append("]").toString();
   }

   /**
    * The effect is drawn first and then the background is filled over the span's box, whose top is
    * y + leading + maxDescent and which is getHeight tall. The Graphics color is restored at the
    * end because both steps change it.
    */
   public void paintMarker(Graphics gr, int x1, int x2, int y, FontMetrics metrics) {
      boolean skipChecks = SyntaxDocument.skipChecks;
      Color color = gr.getColor();
      this.drawEffect(gr, x1, x2, y, metrics);
      if (!skipChecks) {
         if (this.getBackground() != null) {
            gr.setColor(this.getBackground());
            gr.fillRect(x1, y + metrics.getLeading() + metrics.getMaxDescent(), x2 - x1, metrics.getHeight());
         }

         gr.setColor(color);
      }
   }

   /**
    * XOR against white means painting the same box twice gives back the original pixels;
    * setPaintMode then returns the Graphics to normal drawing.
    */
   void paintXorMarker(Graphics gr, int x1, int x2, int y, FontMetrics metrics) {
      boolean skipChecks = SyntaxDocument.skipChecks;
      Color color = gr.getColor();
      this.drawEffect(gr, x1, x2, y, metrics);
      if (!skipChecks) {
         if (this.getBackground() != null) {
            gr.setXORMode(Color.WHITE);
            gr.setColor(this.getBackground());
            gr.fillRect(x1, y + metrics.getLeading() + metrics.getMaxDescent(), x2 - x1, metrics.getHeight());
            gr.setPaintMode();
         }

         gr.setColor(color);
      }
   }

   /**
    * Effect codes: 1 draws a straight line at y + height + 1, 2 draws a zig-zag at that height, 3
    * draws a line through the middle of the box, and 4 outlines the box. Any other value draws
    * nothing.
    */
   private void drawEffect(Graphics gr, int x1, int x2, int y, FontMetrics metrics) {
      boolean skipChecks = SyntaxDocument.skipChecks;
      int effect = this.getEffect();
      label1: {
         label2: {
            if (!skipChecks) {
               switch(effect) {
               case 1:
                  break label2;
               case 2:
                  gr.setColor(this.getEffectColor());
                  // effect is reused to carry the wave's top y into the loop below.
                  effect = y + metrics.getHeight() + 1;
                  break;
               case 3:
                  break label1;
               case 4:
                  gr.setColor(this.getEffectColor());
                  // Height minus one keeps the outline inside the same rows that the background
                  // fill covers.
                  gr.drawRect(x1, y + metrics.getLeading() + metrics.getMaxDescent(), x2 - x1, metrics.getHeight() - 1);
                  return;
               default:
                  return;
               }
            }

            // wavy line
            int lineY = effect;
            // Each 4-pixel step draws a rising stroke and a falling stroke, each only if it ends
            // by x2 - 1. For x1=0 and x2=10: x=3 draws both strokes, x=7 draws only the first
            // (7+4=11 > 9), and x=11 stops the loop.
            int x = x1 + 3;

            while(x < x2) {
               int end = x + 2;
               int limit = x2 - 1;
               if (!skipChecks) {
                  if (end <= limit) {
                     gr.drawLine(x, lineY + 2, x + 2, lineY);
                  }

                  end = x + 4;
                  limit = x2 - 1;
               }

               if (end <= limit) {
                  gr.drawLine(x + 3, lineY + 1, x + 4, lineY + 2);
               }

               x += 4;
               if (skipChecks) {
                  break;
               }
            }

            if (!skipChecks) {
               return;
            }
         }

         // underline
         gr.setColor(this.getEffectColor());
         int lineY = y + metrics.getHeight() + 1;
         gr.drawLine(x1, lineY, x2, lineY);
         if (!skipChecks) {
            return;
         }
      }

      // strikethrough
      gr.setColor(this.getEffectColor());
      // For y=10, leading=2, maxDescent=3 and height=14 this gives 10+2+3+7+1 = 23.
      int lineY = y + metrics.getLeading() + metrics.getMaxDescent() + metrics.getHeight() / 2 + 1;
      gr.drawLine(x1, lineY, x2, lineY);
      if (!skipChecks) {
         return;
      }

      gr.setColor(this.getEffectColor());
      gr.drawRect(x1, y + metrics.getLeading() + metrics.getMaxDescent(), x2 - x1, metrics.getHeight() - 1);
   }
}
