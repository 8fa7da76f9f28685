// Stand-in for the commercial JIDE class com.jidesoft.combobox.ColorExComboBox: an ExComboBox of colours
// (the AWT named colours, and any other colour it is given), each shown as a swatch with its RGB value.
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

public class ColorExComboBox extends ExComboBox {

    public ColorExComboBox() {
        super();
        setModel(new DefaultComboBoxModel(new Color[]{Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE,
                Color.RED, Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN, Color.BLUE}));
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Color) {
                    Color color = (Color) value;
                    label.setText(color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
                    label.setIcon(new SwatchIcon(color));
                }
                return label;
            }
        });
    }

    /** A colour that is not in the list yet is added to it, then selected. */
    @Override
    public void setSelectedItem(Object item) {
        if (item instanceof Color && ((DefaultComboBoxModel) getModel()).getIndexOf(item) < 0) {
            ((DefaultComboBoxModel) getModel()).addElement(item);
        }
        super.setSelectedItem(item);
    }

    private static final class SwatchIcon implements Icon {
        private final Color color;

        SwatchIcon(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.GRAY);
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 12;
        }
    }
}
