/*
 * Forwards each range-model change to the slider model's listeners as a SliderModelEvent. The
 * event carries the range event's source and the current start and end, and its old-range values
 * are always zero.
 */
package com.daltevex.slider.model;

import com.daltevex.range.RangeEvent;
import com.daltevex.range.RangeListener;
import com.daltevex.slider.view.SliderModelEvent;

class RangeModelListener implements RangeListener{ private final RangeSliderModel model;

  RangeModelListener(RangeSliderModel model) {
    this.model = model;
  }

  public void rangeChanged(RangeEvent e) {
    model.fireEvent(new SliderModelEvent(model.asSliderModel(),
        e.getSource(), model.getStart(), model.getEnd(), 0, 0));
  }
}
