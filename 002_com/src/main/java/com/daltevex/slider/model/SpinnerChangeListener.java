/*
 * Relays range changes to the spinner's change listeners. The updating flag is set during
 * fireStateChanged, so setValue calls made by those listeners are ignored instead of being written
 * back. The flag is cleared afterwards.
 */
package com.daltevex.slider.model;

import com.daltevex.range.RangeEvent;
import com.daltevex.range.RangeListener;

class SpinnerChangeListener implements RangeListener{ private final RangeSpinnerNumberModel model;

  SpinnerChangeListener(RangeSpinnerNumberModel model) {
    this.model = model;
  }

  public void rangeChanged(RangeEvent e) {
    if (!model.updating) {
      model.updating = true;
        model.fireStateChanged();
      }
      model.updating = false;
  }
}
