package com.jidesoft.grid;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model that ignores the end of an adjustment while the table avoids selection changes.
 */
class JideTable$16 extends DefaultListSelectionModel {
    final JideTable this$0;

    JideTable$16(JideTable table) {
        super();
        this$0 = table;
    }

    @Override
    public void setValueIsAdjusting(boolean isAdjusting) {
        // Starting an adjustment always passes. Ending one is dropped while selection changes are
        // avoided, so the model stays in the adjusting state.
        if (isAdjusting || !this$0.isAvoidSelectionChange())
            super.setValueIsAdjusting(isAdjusting);
    }
}
