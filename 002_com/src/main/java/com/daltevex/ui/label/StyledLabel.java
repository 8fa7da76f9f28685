package com.daltevex.ui.label;

import javax.swing.JLabel;

/**
 * A label drawn by a {@link StyledLabelUI}; a look and feel change keeps that UI instead of
 * installing the look and feel's own.
 */
public class StyledLabel extends JLabel {

    public StyledLabel() {
        super();
    }

    @Override
    public void updateUI() {
        if (getUI() instanceof StyledLabelUI) {
            // Reinstall the same delegate so colours and fonts follow the new look and feel.
            setUI(getUI());
        } else {
            super.updateUI();
        }
    }
}
