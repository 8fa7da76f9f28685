/*
 * Offers a 3 by 3 grid of radio buttons for choosing a vertical and a horizontal anchor together.
 * Rows map to top, center and bottom, and columns map to left, center and right. All nine buttons
 * share one ButtonGroup, so at most one is selected at a time. A click reports the button's anchor
 * pair to the single registered listener. setSelected only marks a button and fires no action
 * event. The getters scan the grid for the selected button and map its row or column back to an
 * anchor.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import se.tortevio.esl.image.shapes.HorizontalAnchor;
import se.tortevio.esl.image.shapes.VerticalAnchor;

class AnchorSelectionPanel extends JPanel {
    private Listener listener;
    /**
     * Indexed [row][column], that is [vertical][horizontal]; the constructor fills it once.
     */
    private JRadioButton[][] buttons = new JRadioButton[3][3];

    AnchorSelectionPanel(String title) {
        super(new GridLayout(3, 3));
        setBorder(new TitledBorder(title));
        ButtonGroup group = new ButtonGroup();
        for (int r = 0; r < buttons.length; r++) {
            int cols = buttons[r].length;
            for (int c = 0; c < cols; c++) {
                JRadioButton b = new JRadioButton();
                b.setMargin(new Insets(0, 0, 0, 0));
                buttons[r][c] = b;
                group.add(b);
                add(b);
                b.addActionListener(new ButtonListener(
                        getVerticalAnchor(r), getHorizontalAnchor(c)));
            }
        }
    }

    public void setSelected(HorizontalAnchor horizontalAnchor,
                            VerticalAnchor verticalAnchor) {
        // Enum ordinals serve as grid indices, so the anchor enums must declare their values in
        // the same top/center/bottom and left/center/right order as the private mappers below.
        int r = verticalAnchor.ordinal();
        int c = horizontalAnchor.ordinal();
        buttons[r][c].setSelected(true);
    }

    HorizontalAnchor getHorizontalAnchor() {
        for (JRadioButton[] button : buttons) {
            for (int c = 0; c < button.length; c++) {
                if (button[c].isSelected()) {
                    return getHorizontalAnchor(c);
                }
            }
        }

        // Reached only when no button is selected, for example before setSelected is first called;
        // with assertions disabled it returns null.
        assert false;
        return null;
    }

    VerticalAnchor getVerticalAnchor() {
        for (int r = 0; r < buttons.length; r++) {
            for (int c = 0; c < buttons[r].length; c++) {
                if (buttons[r][c].isSelected()) {
                    return getVerticalAnchor(r);
                }
            }
        }

        assert false;
        return null;
    }

    private VerticalAnchor getVerticalAnchor(int r) {
        switch (r) {
            case 0: return VerticalAnchor.TOP;
            case 1: return VerticalAnchor.CENTER;
            case 2: return VerticalAnchor.BOTTOM;
        }

        assert false : "r=" + r;
        return null;
    }

    private HorizontalAnchor getHorizontalAnchor(int c) {
        switch (c) {
            case 0: return HorizontalAnchor.LEFT;
            case 1: return HorizontalAnchor.CENTER;
            case 2: return HorizontalAnchor.RIGHT;
        }

        assert false : "c=" + c;
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each child button is disabled too, because disabling a JPanel does not disable the
        // components inside it.
        super.setEnabled(enabled);
        for (JRadioButton[] btns : buttons) {
            for (JRadioButton b : btns)
                b.setEnabled(enabled);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener  {
        void anchorSelected(VerticalAnchor verticalAnchor,
                            HorizontalAnchor horizontalAnchor);
    }

    private class ButtonListener implements ActionListener {
        private VerticalAnchor verticalAnchor;
        private HorizontalAnchor horizontalAnchor;

        private ButtonListener(VerticalAnchor verticalAnchor, HorizontalAnchor horizontalAnchor) {
            this.verticalAnchor = verticalAnchor;
            this.horizontalAnchor = horizontalAnchor;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // setListener must have been called before any click, since the listener is used here
            // without a null check.
            listener.anchorSelected(verticalAnchor, horizontalAnchor);
        }
    }
}
