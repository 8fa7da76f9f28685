/*
 * List selection model whose setValueIsAdjusting can drop calls, depending on the control flag
 * from AbstractJideCellEditor and on the table's adjusting-suppressed setting.
 */
package com.jidesoft.grid;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model that can ignore the end of an adjustment depending on the table's state.
 */
class JideTable$AvoidAdjustingSelectionModel extends DefaultListSelectionModel {
    final JideTable this$0;

    JideTable$AvoidAdjustingSelectionModel(JideTable table) {
        super();
        this$0 = table;
    }

    @Override
    public void setValueIsAdjusting(boolean isAdjusting) {
        String k = AbstractJideCellEditor.getControlFlag();
        boolean ignore = isAdjusting;
        // With the flag set, starting an adjustment always passes through, while ending one is
        // dropped when the table suppresses adjusting, so the model stays in adjusting mode.
        if (k != null) {
            if (isAdjusting) {
                super.setValueIsAdjusting(isAdjusting);
                return;
            }
            ignore = this$0.isAdjustingSuppressed();
        }

        if (ignore) {
            return;
        }
        super.setValueIsAdjusting(isAdjusting);
    }
}
