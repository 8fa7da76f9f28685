package com.jidesoft.plaf.basic;

import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The Button for Jide Combo Box.
 */
public class BasicJideComboBoxButton extends JButton {

    protected JComboBox comboBox;
    protected JList list;
    protected CellRendererPane rendererPane;
    protected Icon comboIcon;
    protected boolean iconOnly = false;
    private static final String painterKey;

    /**
     * Gets the value of the comboBox property.
     *
     * @return the value of the comboBox property
     */
    public final JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Sets the value of the comboBox property.
     *
     * @param comboBox the new value
     */
    public final void setComboBox(JComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * Gets the value of the comboIcon property.
     *
     * @return the value of the comboIcon property
     */
    public final Icon getComboIcon() {
        return comboIcon;
    }

    /**
     * Sets the value of the comboIcon property.
     *
     * @param comboIcon the new value
     */
    public final void setComboIcon(Icon comboIcon) {
        this.comboIcon = comboIcon;
    }

    /**
     * Gets the value of the iconOnly property.
     *
     * @return the value of the iconOnly property
     */
    public final boolean isIconOnly() {
        return iconOnly;
    }

    /**
     * Sets the value of the iconOnly property.
     *
     * @param iconOnly the new value
     */
    public final void setIconOnly(boolean iconOnly) {
        this.iconOnly = iconOnly;
    }

    /**
     * Default constructor.
     */
    public BasicJideComboBoxButton() {
        super("");
        addMouseListener(new BasicJideButtonListener(this));
        DefaultButtonModel defaultButtonModel = new DefaultButtonModel() {
            private static final long serialVersionUID = -5866286842846125926L;

            @Override
            public void setArmed(boolean armed) {
                super.setArmed(isPressed() || armed);
            }
        };

        setModel(defaultButtonModel);
        configureButton();
    }

    /**
     * Create a new <code>BasicJideComboBoxButton</code>.
     *
     * @param c              the combo box the button bind to.
     * @param i              the icon.
     * @param cp             the component rendering pane.
     * @param list           the list of value.
     */
    public BasicJideComboBoxButton(final JComboBox c, final Icon i, final CellRendererPane cp, final JList list) {
        this();
        comboBox = c;
        comboIcon = i;
        rendererPane = cp;
        this.list = list;
        setEnabled(comboBox.isEnabled());
    }

    protected void configureButton() {
        setFocusable(false);
        setBorderPainted(false);
        setRequestFocusEnabled(false);
    }

    /**
     * Create a new <code>BasicJideComboBoxButton</code>.
     *
     * @param c              the combo box the button bind to.
     * @param i              the icon.
     * @param iconOnly       when true, the icon is painted in the center of the button.
     * @param cp             the component rendering pane.
     * @param list           the list of value.
     */
    public BasicJideComboBoxButton(final JComboBox c, final Icon i, final boolean iconOnly, final CellRendererPane cp, final JList list) {
        this(c, i, cp, list);
        this.iconOnly = iconOnly;
    }

    @Override
    public boolean isFocusTraversable() {
        return false;
    }

    /**
     * Paint the button.<br>
     * First, the background based on the component state is painted. Then, check to see if the ComboBox is in
     * rollover or its popup is visible, if so a line is painted on the left edge of the button. Finally the combo
     * icon is painted.
     *
     * @param g the <code>Graphics</code> object.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Color oldColor = g.getColor();

        Object temp = UIDefaultsLookup.get(painterKey);
        if (!(temp instanceof ThemePainter)) {
            return;
        }
        ThemePainter p = (ThemePainter) temp;

        // paint the background based on its state
        if (getModel().isSelected() || getModel().isPressed() || comboBox.isPopupVisible()) {
            p.paintButtonBackground(this, g, new Rectangle(0, 0, getWidth(), getHeight()), 0, 1, false);
        } else if (getModel().isRollover() || ((BasicJideComboBoxUI) comboBox.getUI()).isRollOver()) {
            p.paintButtonBackground(this, g, new Rectangle(0, 0, getWidth(), getHeight()), 0, 2, false);
        } else {
            p.paintButtonBackground(this, g, new Rectangle(0, 0, getWidth(), getHeight()), 0, 0, false);
        }

        // paint the left edge border when the combo box is in rollover or its popup is visible
        if (((BasicJideComboBoxUI) comboBox.getUI()).isRollOver() || comboBox.isPopupVisible()) {
            g.setColor(p.getMenuItemBorderColor());
            g.drawLine(0, 0, 0, getHeight());
        }

        // paint the ComboBoxIcon at the middle
        paintComboIcon(g);

        g.setColor(oldColor);
    }

    /**
     * paint the Combo Icon.
     *
     * @param g the <code>Graphics</code> object.
     */
    protected void paintComboIcon(Graphics g) {
        // placing Icon
        Insets insets = getInsets();
        // calculate the layout area
        int w = getWidth() - (insets.left + insets.right);
        int h = getHeight() - (insets.top + insets.bottom);
        if (h <= 0 || w <= 0) {
            return;
        }

        int left = insets.left;
        int top = insets.top;
        int bottom = h - 1 + insets.top;
        if (comboIcon == null) {
            return;
        }
        int iconWidth = comboIcon.getIconWidth();
        int iconHeight = comboIcon.getIconHeight();
        if (iconOnly) {
            left = getWidth() / 2 - iconWidth / 2;
            top = getHeight() / 2 - iconHeight / 2 - 1;
        } else {
            top = top + (bottom - top) / 2 - iconHeight / 2;
        }
        comboIcon.paintIcon(this, g, left, top);
    }

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XORed with 9 and a key picked by its position
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 23;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (9 ^ key));
            i++;
        } while (i < chars.length);
        painterKey = new String(chars).intern();
    }

}
