/*
 * Toggle button for each dockable on a dock bar. It stores its side and a fixed index and has a
 * transparent, non-focusable look. updateUI picks the UI delegate: the one registered in UIManager
 * under this button's UI class ID if there is one, otherwise a Synth-specific delegate or a
 * fallback.
 */
package com.daltevex.dock;

import com.daltevex.ui.button2.DockButtonUI;
import com.daltevex.ui.button.gradient.FallbackDockButtonUI;
import com.daltevex.ui.button.SyntheticaButtonUI;
import com.daltevex.ui.LookAndFeelUtil;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

public class DockButton extends JToggleButton {

    private final DockSide side;

    private final int index = 0;

    private final Color background = new Color(247, 243, 239);

    public DockButton(DockSide side) {
        this.side = side;
        setFocusable(false);

        setBackground(background);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        setRolloverEnabled(true);
        setOpaque(false);

        // The superclass constructor already ran updateUI before these settings; running it again
        // installs the delegate on the fully set-up button.
        updateUI();
    }

    // public methods

    public void setButtonUI(DockButtonUI ui) {
        super.setUI(ui);
    }

    public void updateUI() {
        if (UIManager.get(getUIClassID()) != null) {
            // A delegate registered under this ID has to be a DockButtonUI, or the cast fails.
            setButtonUI((DockButtonUI) UIManager.getUI(this));
        } else {
            if (LookAndFeelUtil.isSynthLookAndFeel()) {
                setButtonUI(new SyntheticaButtonUI());
            } else {
                setButtonUI(new FallbackDockButtonUI());
            }
        }

    }

    public DockButtonUI getButtonUI() {
        return (DockButtonUI) ui;
    }

    public String getUIClassID() {
        return "DockingButtonUI";
    }

    public DockSide getSide() {
        return side;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the same delegate as getButtonUI, typed as the base ButtonUI.
     */
    public ButtonUI getUI() {
        return getButtonUI();
    }

}
