/*
 * Lists what a range slider view exposes: its model, the track, thumb and label rectangles, start
 * and end ints, and mouse listener registration.
 */
package com.daltevex.slider;

import com.daltevex.slider.view.SliderModel;

import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A range slider view.
 */
public interface SliderView {
  public SliderModel getSettings();

  Rectangle getTrackBounds();

  Rectangle getThumbBounds();

  Rectangle getLabelBounds();

  int getStart();

  int getEnd();

  void addMouseListener(MouseListener l);

  void addMouseMotionListener(MouseMotionListener l);
}
