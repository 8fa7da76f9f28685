package com.daltevex.aggregation;

/**
 * A change of the treemap settings. The flags tell how much of the view must be redone: new data
 * also needs a new layout and style, a new layout also a new style.
 */
public class SettingsEvent {
    private final boolean dataChanged;
    private final boolean layoutChanged;
    private final boolean styleChanged;

    public SettingsEvent(boolean dataChanged, boolean layoutChanged, boolean styleChanged) {
        this.dataChanged = dataChanged;
        this.layoutChanged = layoutChanged;
        this.styleChanged = styleChanged;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    public boolean isStyleChanged() {
        return styleChanged;
    }
}
