/*
 * Draws a range slider with Synthetica images taken from the scroll bar keys. The range is drawn
 * by the slider's own painter component when one is set; otherwise it uses the scroll bar track
 * background image. The thumb gets the scroll bar thumb background and a centered grip. Arrow
 * buttons get an arrow button background with an arrow image on top. The x or y key is chosen by
 * orientation. createUI hands the same instance to every slider, so the colors set in the instance
 * initializer are shared by all of them.
 */
package com.daltevex.slider.plaf.synth;

import de.javasoft.plaf.synthetica.painter.ImagePainter;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.slider.view.SliderModel;
import com.daltevex.slider.plaf.basic.BasicRangeSliderUI;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class SynthRangeSliderUI extends BasicRangeSliderUI {

  /**
   * Created when the class loads. Any state held in this instance is shared by every slider it
   * serves.
   */
  private final static SynthRangeSliderUI INSTANCE = new SynthRangeSliderUI();

  {
    // The instance initializer runs after the superclass constructor and before the constructor
    // body, setting the inherited colors to light blue tones.
    borderColor = new Color(189, 218, 240);
    fillColor = new Color(189, 218, 240);
    highlightColor = new Color(220, 235, 246);
  }

  public SynthRangeSliderUI() {
    super();
  }

  public static ComponentUI createUI(JComponent x) {
    return INSTANCE;
  }

  @Override
  public void paintRange(SliderModel model, RangeSlider slider, Graphics graphics, int direction, Rectangle sliderRect, Rectangle viewPortRect) {

    if (!slider.isThumbPaintable())
      return;

    // A painter component takes over the whole range area. paintThumb returns early in this case,
    // so the two never overlap.
    if (slider.getPainter() != null) {

      // A fresh component is created on every paint and sized to the slider rectangle.
      Component c = slider.getPainter().create(slider, model.getColorMapping());
      if (c != null) {
        c.setSize(sliderRect.width, sliderRect.height);
        // The copied graphics is translated to the rectangle's corner and clipped to it, so the
        // component paints from its own origin. It is disposed right after so the caller's
        // graphics stays unchanged.
        Graphics cg = graphics.create(sliderRect.x, sliderRect.y, sliderRect.width, sliderRect.height);
        c.paint(cg);
        cg.dispose();
      }

    } else {

      // get background insets
      Insets bgInsets = SynthRangeSliderUI.getInsetsProperty("Synthetica.scrollBarTrack.background.insets", slider);
      // The same insets object is passed for both inset arguments of the image painter.
      Insets bgInsets2 = bgInsets;

      // get background path
      String path = "Synthetica.scrollBarTrack";
      // start equal to 1 selects the horizontal (x) track image. Any other value selects the
      // vertical (y) image.
      if (slider.getStart() == 1) {
        path += ".x.background";
      } else {
        path += ".y.background";
      }
      // A key with the component's name appended is tried first; see getProperty.
      String bgPath = SynthRangeSliderUI.getStringProperty(path, slider);

      // get size
      int x = sliderRect.x;
      int y = sliderRect.y;
      int w = sliderRect.width;
      int h = sliderRect.height;

      // paint background
      if (bgPath != null) {
        new ImagePainter(graphics, x, y, w, h, bgPath, bgInsets, bgInsets2, 0, 0).draw();
      }
    }
  }

  @Override
  public void paintThumb(JComponent c, Graphics graphics, int start, Rectangle rulersRect) {
    RangeSlider slider = (RangeSlider) c;
    // Nothing is drawn when a painter component is set, since that component already covers the
    // range.
    if (!slider.isTrackPaintable() || slider.getPainter() != null)
      return;

    // check if rectangle is not empty
    if (rulersRect.isEmpty()) return;

    // check if slider is enabled
    final boolean enabled = slider.isEnabled();
    if (!enabled)
      return;

    // get component state; bit 2 marks the hover state
    int extendedState = 0;
    // extendedState is fixed at 0, so hovered is false and the non-hover keys and animation
    // settings below are the ones used.
    boolean hovered = (extendedState & 2) > 0;

    // get coordinates
    int x = rulersRect.x;
    int y = rulersRect.y;
    int w = rulersRect.width;
    int h = rulersRect.height;

    // background key
    String bgPath;
    // grip key
    String gripPath;
    // animation cycles
    int animationCycles;
    // animation delay
    int animationDelay;
    // animation type
    int animationType;

    // build property keys
    String path = "Synthetica.scrollBarThumb";
    if (start == 1) {
      gripPath = path + ".x.grip";
      bgPath = path + ".x.background";
    } else {
      gripPath = path + ".y.grip";
      bgPath = path + ".y.background";
    }
    if (hovered) {
      bgPath += ".hover";
    }

    // get background insets
    Insets bgInsets = SyntheticaLookAndFeel.getInsets("Synthetica.scrollBarThumb" + ".background.insets", slider);
    Insets bgInsets2 = bgInsets;

    // get background image path
    String bgPath2 = SyntheticaLookAndFeel.getString(bgPath, slider);

    // init animation attributes
    animationCycles = 0;
    animationDelay = 0;
    animationType = 0;

    // set animation values
    if (hovered) {
      animationCycles = SyntheticaLookAndFeel.getInt("Synthetica.scrollBarThumb" + ".hover.animation.cycles", slider, 1);
      animationDelay = SyntheticaLookAndFeel.getInt("Synthetica.scrollBarThumb" + ".hover.animation.delay", slider, 50);
      animationType = SyntheticaLookAndFeel.getInt("Synthetica.scrollBarThumb" + ".hover.animation.type", slider, 1);
    } else {
      // When the keys are absent, the defaults are one cycle, a delay of 50 and type 2. Hover uses
      // type 1.
      animationCycles = SyntheticaLookAndFeel.getInt("Synthetica.scrollBarThumb" + ".animation.cycles", slider, 1);
      animationDelay = SyntheticaLookAndFeel.getInt("Synthetica.scrollBarThumb" + ".animation.delay", slider, 50);
      animationType = SyntheticaLookAndFeel.getInt("Synthetica.scrollBarThumb" + ".animation.type", slider, 2);
    }

    // paint background
    if (bgPath2 != null) {
      new ImagePainter(slider, animationCycles, animationDelay, animationType, extendedState,
                            graphics, x, y, w, h, bgPath2, bgInsets, bgInsets2, 0, 0).draw();
    }

    // paint grip
    String gripPath2 = SyntheticaLookAndFeel.getString(gripPath, slider);
    if (gripPath2 == null) return;

    // The grip key holds a resource path resolved relative to the SyntheticaLookAndFeel class.
    Image gripImage = new ImageIcon(SyntheticaLookAndFeel.class.getResource(gripPath2)).getImage();
    int gripWidth = gripImage.getWidth(null);
    int gripHeight = gripImage.getHeight(null);

    // Centers the grip: with a width of 40 and a grip 10 wide, gripX is x + 15.
    int gripX = x + ((w - gripWidth) / 2);
    int gripY = y + ((h - gripHeight) / 2);

    // The grip is skipped unless it leaves more than 4 pixels along the slider axis. A
    // 14-pixel-wide horizontal thumb with a 10-pixel grip gives 10 <= 10 and returns. Other start
    // values skip this check.
    if (start == 1) {
      if (w - 4 <= gripWidth) {
        return;
      }
    } else if (start == 2) {
      if (h - 4 <= gripHeight) {
        return;
      }
    }

    graphics.drawImage(gripImage, gripX, gripY, null);

  }

  /**
   * Orientations 1 to 4 are up, down, right and left. Any other value leaves bgPath empty and the
   * arrow key at its initial value. The insets come from the scroll bar thumb background for both
   * images.
   */
  public void paintArrowButton(JComponent c, Graphics g, int orientation, Rectangle arrowButtonRect) {

    // get size
    int x = arrowButtonRect.x;
    int y = arrowButtonRect.y;
    int w = arrowButtonRect.width;
    int h = arrowButtonRect.height;

    // init keys for background and arrow
    String bgPath = "";
    String arrowPath = "Synthetica.scrollBarThumb";

    // get background insets
    Insets bgInsets = SyntheticaLookAndFeel.getInsets("Synthetica.scrollBarThumb" + ".background.insets", c);
    Insets bgInsets2 = bgInsets;

    // select property keys
    switch (orientation) {
      case 1:
        bgPath = "Synthetica.arrowButton.y.background";
        arrowPath = "Synthetica.arrow.up";
        break;
      case 2:
        bgPath = "Synthetica.arrowButton.y.background";
        arrowPath = "Synthetica.arrow.down";
        break;
      case 3:
        bgPath = "Synthetica.arrowButton.x.background";
        arrowPath = "Synthetica.arrow.right";
        break;
      case 4:
        bgPath = "Synthetica.arrowButton.x.background";
        arrowPath = "Synthetica.arrow.left";
        break;
    }

    // paint
    String arrowPath2 = SyntheticaLookAndFeel.getString(arrowPath, c);
    String bgPath2 = SyntheticaLookAndFeel.getString(bgPath, c);
    if (bgPath2 != null) {
      new ImagePainter(g, x, y, w, h, bgPath2, bgInsets, bgInsets2, 0, 0).draw();
    }
    if (arrowPath2 != null) {
      try {
        // The arrow image is stretched over the whole button with the background insets. Runtime
        // exceptions are swallowed so that a failing arrow image does not stop the paint.
        new ImagePainter(g, x, y, w, h, arrowPath2, bgInsets, bgInsets2, 0, 0).draw();
      } catch (RuntimeException e) {
        // ignore
      }
    }
  }

  public static String getStringProperty(String key, Component c) {
    // The cast throws ClassCastException if the stored value is not a String.
    return (String) getProperty(key, c);
  }

  public static Insets getInsetsProperty(String key, Component c) {
    return (Insets) getProperty(key, c);
  }

  /**
   * Looks up a value that depends on the component's name. If the name is "foo", key + ".foo" is
   * tried first and the plain key is the fallback. An unnamed component uses only the plain key.
   * The result is null when neither key is set.
   */
  public static Object getProperty(String key, Component c) {

    // get component dependent ui value
    String name = c.getName();
    if (name == null) {
      return UIManager.get(key);
    } else {
      Object obj = UIManager.get(key + "." + name);
      if (obj != null) {
        return obj;
      } else {
        return UIManager.get(key);
      }
    }
  }
}
