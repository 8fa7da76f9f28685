/*
 * DefaultValues variant whose settings and type come from its last item when that item is a
 * PivotValueCell; otherwise the settings are null and the type is -1.
 */
package com.jidesoft.pivot;

import java.util.List;

public class RunningSummaryValues extends DefaultValues {
    public RunningSummaryValues(ValueSource[] valueSources) {
        super(valueSources);
    }

    public RunningSummaryValues(List items) {
        super(items);
    }

    public RunningSummaryValues(TreeNode parent) {
        super(parent);
    }

    public PivotFieldSettings getSettings() {
        // Only the last item decides; with three items, only index 2 is examined.
        ValueSource vs = getItem(getCount() - 1);
        if (vs instanceof PivotValueCell) {
            return ((PivotValueCell) vs).getSettings();
        }
        return null;
    }

    @Override
    public String toString() {
        return "[RunningSummaryValues] type: " + getType();
    }

    public int getType() {
        ValueSource item = getItem(getCount() - 1);
        // Delegates to getSettingsType, so a last cell without settings also yields -1.
        return item instanceof PivotValueCell ? ((PivotValueCell) item).getSettingsType() : -1;
    }
}
