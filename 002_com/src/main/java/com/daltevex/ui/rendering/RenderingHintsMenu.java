/*
 * Builds a "Rendering Hints" menu with one submenu per RenderingHints key. Each submenu holds a
 * radio group of that key's values, with the provider's current value preselected. Choosing an
 * item writes its value back through RenderingHintItemListener.
 */
package com.daltevex.ui.rendering;

import java.awt.RenderingHints;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class RenderingHintsMenu extends JMenu {
    /**
     * Package-private so RenderingHintItemListener can reach the provider through the menu.
     */
    RenderHintsProvider model;

    public RenderingHintsMenu(RenderHintsProvider model) {
        super("Rendering Hints");
        this.model = model;

        Object[] values;
        
        // Order matters: index 0 is preselected when the provider holds no value for the key. For
        // most keys this is the DEFAULT value, but for interpolation it is nearest neighbor.
        values = new Object[]{RenderingHints.VALUE_RENDER_DEFAULT, RenderingHints.VALUE_RENDER_SPEED, RenderingHints.VALUE_RENDER_QUALITY};
        addHintGroup(RenderingHints.KEY_RENDERING, values);

        values = new Object[]{RenderingHints.VALUE_ANTIALIAS_DEFAULT, RenderingHints.VALUE_ANTIALIAS_ON, RenderingHints.VALUE_ANTIALIAS_OFF};
        addHintGroup(RenderingHints.KEY_ANTIALIASING, values);
        values = new Object[]{RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF};
        addHintGroup(RenderingHints.KEY_TEXT_ANTIALIASING, values);

        values = new Object[]{RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT, RenderingHints.VALUE_FRACTIONALMETRICS_ON, RenderingHints.VALUE_FRACTIONALMETRICS_OFF};
        addHintGroup(RenderingHints.KEY_FRACTIONALMETRICS, values);
        values = new Object[]{RenderingHints.VALUE_DITHER_DEFAULT, RenderingHints.VALUE_DITHER_ENABLE, RenderingHints.VALUE_DITHER_DISABLE};
        addHintGroup(RenderingHints.KEY_DITHERING, values);
        values = new Object[]{RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR, RenderingHints.VALUE_INTERPOLATION_BILINEAR, RenderingHints.VALUE_INTERPOLATION_BICUBIC};
        addHintGroup(RenderingHints.KEY_INTERPOLATION, values);
        values = new Object[]{RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY};
        addHintGroup(RenderingHints.KEY_ALPHA_INTERPOLATION, values);
        values = new Object[]{RenderingHints.VALUE_COLOR_RENDER_DEFAULT, RenderingHints.VALUE_COLOR_RENDER_SPEED, RenderingHints.VALUE_COLOR_RENDER_QUALITY};
        addHintGroup(RenderingHints.KEY_COLOR_RENDERING, values);
        values = new Object[]{RenderingHints.VALUE_STROKE_DEFAULT, RenderingHints.VALUE_STROKE_NORMALIZE, RenderingHints.VALUE_STROKE_PURE};
        addHintGroup(RenderingHints.KEY_STROKE_CONTROL, values);
    }

    /**
     * The submenu is titled with the key's toString, and each radio item is titled with its
     * value's toString.
     */
    private void addHintGroup(RenderingHints.Key hint, Object[] values) {
        JMenu menu = new JMenu(hint.toString());
        JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[values.length];
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < values.length; i++) {
            items[i] = new JRadioButtonMenuItem(values[i].toString());
            // If the key is present but its value is not among the values, no item in the group is
            // selected.
            if (model.getHints().containsKey(hint)) {
                if (model.getHints().get(hint).equals(values[i])) {
                    items[i].setSelected(true);
                }
            } else if (i == 0) {
                items[i].setSelected(true);
            }
            // The ButtonGroup keeps at most one item per key selected.
            group.add(items[i]);
            // The listener is attached after setSelected, so the preselection does not write a
            // hint back into the model.
            items[i].addItemListener(new RenderingHintItemListener(this, hint, values, i));
            menu.add(items[i]);
        }
        add(menu);
    }
}
