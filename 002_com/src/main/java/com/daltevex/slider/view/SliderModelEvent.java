/*
 * Holds an immutable record of one model change: the model, the source object, the new start and
 * end, and the old range. Its fields are read only by toString, which leaves out the old range.
 */
package com.daltevex.slider.view;

public class SliderModelEvent {

    private final double rangeMin;
    private final double rangeMax;
    private final double oldRangeMin;
    private final double oldRangeMax;
    private final SliderModel sliderModel;
    private final Object source;

    /**
     * RangeModelListener passes the range event's source and zeros for both old values.
     */
    public SliderModelEvent(SliderModel sliderModel, Object source, double rangeMin, double rangeMax,
                            double oldRangeMin, double oldRangeMax) {
        this.sliderModel = sliderModel;
        this.source = source;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.oldRangeMin = oldRangeMin;
        this.oldRangeMax = oldRangeMax;
    }

    public String toString() {
        return (getClass().getName() + "[sliderModel=" + sliderModel + ",source=" + source +
                 ",rangeMin=" + rangeMin + ",rangeMax=" + rangeMax + "]");
    }

}
