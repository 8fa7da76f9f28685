// Stand-in for the commercial JIDE colour chooser popup (com.jidesoft.combobox.ColorChooserPanel as
// 002's shrunk copy and 012's ToolTipColorButton call it): a ComboPopupPanel holding a grid of colour
// swatches, a "recent colours" row, None / default / more-colours buttons (the last opens the
// Swing JColorChooser). A picked colour becomes the panel's selected value and is announced as the
// "selectedColor" property, which the colour combo box listens to.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ColorChooserPanel extends ComboPopupPanel {
    /** Mode 0: the 16 basic colours; other modes: 40 colours. */
    private static final int PALETTE_COLOR_16 = 0;

    private static final Color[] COLORS_16 = {
            Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white, Color.red, Color.orange,
            Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta, Color.pink, new Color(128, 0, 0),
            new Color(0, 128, 0), new Color(0, 0, 128)};
    private static final int[] LEVELS = {0, 64, 128, 192, 255};

    private final boolean alphaEnabled;
    private final Color[] colors;
    private final List<Color> recentColors = new ArrayList<Color>();
    private final List<ColorSwatchButton> swatches = new ArrayList<ColorSwatchButton>();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JPanel recentPanel = new JPanel(new GridLayout(1, 0, 0, 0));
    private final Color initialColor;
    private Color color;
    private final Color defaultColor = Color.black;
    private int alpha = 255;

    /** Names shown as tool tips of the swatches, by index; null for the converted colour text. */
    String[] colorNames;
    /** The swatch grid. */
    JComponent colorChooser;
    /** The "None" button: picks no colour. */
    AbstractButton noneButton;

    public ColorChooserPanel() {
        this(1, true, true, Locale.getDefault());
    }

    public ColorChooserPanel(int mode, boolean selectionEnabled, boolean alphaEnabled, Locale locale) {
        super(new BorderLayout(2, 2));
        this.alphaEnabled = alphaEnabled;
        setLocale(locale);
        setSelectionEnabled(selectionEnabled);
        colors = mode == PALETTE_COLOR_16 ? COLORS_16 : palette40();
        JPanel grid = new JPanel(new GridLayout(0, 8, 0, 0));
        ColorSwatchListener swatchListener = new ColorSwatchListener(this);
        for (int i = 0; i < colors.length; i++) {
            ColorSwatchButton b = new ColorChooserSwatchButton(this, colors[i], i);
            b.setPreferredSize(new Dimension(18, 18));
            b.addActionListener(swatchListener);
            swatches.add(b);
            grid.add(b);
        }
        colorChooser = grid;
        cardPanel.add(grid, "palette");
        cardPanel.add(recentPanel, "recent");
        noneButton = new JButton(new NoColorAction(this));
        noneButton.setText(getLocalizedString("Color.none", locale));
        JButton defaultButton = new JButton(new DefaultColorAction(this));
        defaultButton.setText(getLocalizedString("Color.default", locale));
        JButton moreButton = new JButton(getLocalizedString("Color.moreColors", locale));
        moreButton.addActionListener(new ColorDialogAction(this));
        JPanel top = new JPanel(new GridLayout(1, 0, 2, 0));
        top.add(noneButton);
        top.add(defaultButton);
        add(top, BorderLayout.NORTH);
        add(cardPanel, BorderLayout.CENTER);
        add(moreButton, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        initialColor = null;
    }

    private static Color[] palette40() {
        Color[] c = new Color[40];
        for (int i = 0; i < 40; i++) {
            int r = LEVELS[i % 5], g = LEVELS[(i / 5) % 5], b = LEVELS[(i / 8) % 5];
            c[i] = new Color(r, g, b);
        }
        return c;
    }

    public Color[] getColors() {
        return colors;
    }

    public String[] getColorNames() {
        return colorNames;
    }

    public Color getColor() {
        return color;
    }

    /** Picks the colour (with the panel's alpha when alpha is on) and announces it as "selectedColor". */
    public void setColor(Color c) {
        Color old = color;
        if (c != null && alphaEnabled && alpha != c.getAlpha()) {
            c = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
        }
        color = c;
        if (c != null && !recentColors.contains(c)) {
            recentColors.add(0, c);
            if (recentColors.size() > 8) {
                recentColors.remove(8);
            }
            recentPanel.removeAll();
            for (int i = 0; i < recentColors.size(); i++) {
                ColorSwatchButton b = new ColorSwatchButton(this, recentColors.get(i), i);
                b.setPreferredSize(new Dimension(18, 18));
                b.addActionListener(new ColorSwatchListener(this));
                recentPanel.add(b);
            }
        }
        setSelectedValue(c);
        firePropertyChange("selectedColor", old, c);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void selectDefaultColor() {
        setColor(defaultColor);
    }

    public void selectNoColor() {
        setColor(null);
    }

    public void clearSelection() {
        color = null;
        setSelectedValue(null, false);
    }

    /** Gives up the pick: the colour held when the panel was made comes back. */
    public void cancel() {
        setColor(initialColor);
    }

    public void showPalette() {
        cards.show(cardPanel, "palette");
    }

    public void showRecentColors() {
        cards.show(cardPanel, "recent");
    }

    /** The swatch that has the focus; -2 for the None button, -3 when neither has it. */
    public int getSelectedIndex() {
        for (int i = 0; i < swatches.size(); i++) {
            if (swatches.get(i).isFocusOwner()) {
                return i;
            }
        }
        return noneButton.isFocusOwner() ? -2 : -3;
    }

    public Color showColorDialog(Component parent, String title, Color initial) {
        return JColorChooser.showDialog(parent, title, initial);
    }

    /** A text of the look and feel under the key, else the key's last part. */
    public String getLocalizedString(String key, Locale locale) {
        String s = UIManager.getString(key, locale);
        return s != null ? s : key.substring(key.lastIndexOf('.') + 1);
    }

    /** A palette button: the swatch of a colour at an index of the palette. */
    public class ColorButton extends ColorSwatchButton {
        public ColorButton(Color color, int index) {
            super(ColorChooserPanel.this, color, index);
        }
    }
}
