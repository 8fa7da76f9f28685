/*
 * Lets a Swing spinner edit one end of a RangeModel. SpinnerValueType picks whether it reads and
 * writes the start or the end. setValue turns the spinner value into a clamped start and extent
 * and writes both to the range model. Range changes come back through a SpinnerChangeListener,
 * which raises the updating flag while it fires the spinner's change listeners. Any setValue made
 * during that notification is therefore ignored and is not written back into the range.
 */
package com.daltevex.slider.model;

import javax.swing.SpinnerNumberModel;

import com.daltevex.range.RangeListener;
import com.daltevex.range.RangeModel;

public class RangeSpinnerNumberModel extends SpinnerNumberModel {

  private RangeModel rangeModel;
  private Number stepSize;
  private SpinnerValueType valueType;

  /**
   * Shared with SpinnerChangeListener; while it is true, setValue does nothing.
   */
  boolean updating = false;

  final RangeListener rangeListener = new SpinnerChangeListener(this);

  /**
   * Leaves rangeModel null, so getValue, getNextValue and getPreviousValue return null until
   * setRangeModel is called.
   */
  public RangeSpinnerNumberModel(Number stepSize, SpinnerValueType valueType) {
    super();
    this.stepSize = stepSize;
    this.valueType = valueType;
  }

  public RangeSpinnerNumberModel(RangeModel rangeModel, Number stepSize, SpinnerValueType valueType) {
    this(stepSize, valueType);
    // Because the field is already set, setRangeModel removes the listener from this same model
    // before adding it again.
    this.rangeModel = rangeModel;
    setRangeModel(rangeModel);
  }

  private Object asModel() {
    return this;
  }

  public Object getValue() {
    if (rangeModel != null) {
      switch (valueType) {
        case StartValue:
          return new Double(rangeModel.getValue());

        case EndValue:
          return new Double(rangeModel.getValue() + rangeModel.getExtent());
      }
    }
    return null;
  }

  /**
   * A StartValue edit keeps the end fixed: with start 2, end 8 and new value 5, the extent becomes
   * 3. An EndValue edit keeps the start fixed. Anything that is not a Number throws
   * IllegalArgumentException.
   */
  public void setValue(Object value) {
    if (!updating) {
      if (value instanceof Number) {
        double start = 0, extent = 0;
        switch (valueType) {

          case StartValue:
            start = ((Number) value).doubleValue();
            extent = (rangeModel.getValue() + rangeModel.getExtent()) - start;
            break;

          case EndValue:
            start = rangeModel.getValue();
            extent = ((Number) value).doubleValue() - start;
            break;
        }
        // The clamps do not recompute the extent after moving start. With min 0, max 10, end 8 and
        // new start -3, the extent is 11 and start becomes 0. The last check then cuts the extent
        // to 10.
        if (start < rangeModel.getMinimum()) {
          start = rangeModel.getMinimum();
        }
        if (start > rangeModel.getMaximum()) {
          start = rangeModel.getMaximum();
        }
        if (extent < 0) {
          extent = 0;
        }
        if (start + extent > rangeModel.getMaximum()) {
          extent = rangeModel.getMaximum() - start;
        }
        rangeModel.setValueAndExtent(asModel(), start, extent);
      } else {
        throw new IllegalArgumentException();
      }
    }
  }

  /**
   * With no explicit step, the step is a power of ten one hundredth of the span's order of
   * magnitude. A span of 250 gives log10 about 2.4, truncated to 2, so the step is 100 / 100 = 1.
   * A span of 5 gives 1 / 100 = 0.01.
   */
  public Number getStepSize() {
    if (stepSize != null) {
      return stepSize;
    } else {
      return Math.pow(10, (int) Math.log10(rangeModel.getMaximum() - rangeModel.getMinimum())) / 100d;
    }
  }

  public void setStepSize(Number stepSize) {
    this.stepSize = stepSize.doubleValue();
    super.setStepSize(stepSize);
  }

  /**
   * Both limits come from the range model on every call, not from the values stored in the
   * superclass.
   */
  public Comparable getMinimum() {
    return new Double(rangeModel.getMinimum());
  }

  public Comparable getMaximum() {
    return new Double(rangeModel.getMaximum());
  }

  public Object getNextValue() {
    if (rangeModel != null) {
      switch (valueType) {
        case StartValue:
          return nextValueFrom(rangeModel.getValue());

        case EndValue:
          return nextValueFrom(rangeModel.getValue() + rangeModel.getExtent());
      }
    }
    return null;
  }

  public Object getPreviousValue() {
    if (rangeModel != null) {
      switch (valueType) {
        case StartValue:
          return previousValueFrom(rangeModel.getValue());

        case EndValue:
          return previousValueFrom(rangeModel.getValue() + rangeModel.getExtent());
      }
    }
    return null;
  }

  /**
   * Snaps to the nearest multiple of the step, then adds one step. With value 3.26 and step 0.1,
   * round(32.6) is 33, so the result is 3.3 + 0.1 ≈ 3.4. Any result above the maximum is replaced
   * by the maximum.
   */
  private Object nextValueFrom(double value) {
    double newValue = (Math.round(value / getStepSize().doubleValue()) * getStepSize().doubleValue()) + getStepSize().doubleValue();
    if (newValue <= rangeModel.getMaximum()) {
      return newValue;
    } else {
      return rangeModel.getMaximum();
    }
  }

  /**
   * Snaps the same way, then subtracts one step, so 3.26 with step 0.1 gives about 3.2. Any result
   * not above the minimum becomes the minimum.
   */
  private Object previousValueFrom(double value) {
    double newValue = (Math.round(value / getStepSize().doubleValue()) * getStepSize().doubleValue()) - getStepSize().doubleValue();
    if (newValue > rangeModel.getMinimum()) {
      return newValue;
    } else {
      return rangeModel.getMinimum();
    }
  }

  /**
   * Moves the listener from the old range model to the new one. It then fires a state change so
   * spinner editors read the new value.
   */
  public void setRangeModel(RangeModel rangeModel) {
    if (this.rangeModel != null) this.rangeModel.removeRangeListener(rangeListener);
    this.rangeModel = rangeModel;
    rangeModel.addRangeListener(rangeListener);

    fireStateChanged();
  }

  /**
   * Open to this package, for SpinnerChangeListener.
   */
  @Override
  protected void fireStateChanged() {
    super.fireStateChanged();
  }

}
