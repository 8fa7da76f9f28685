/*
 * Shows the selected item without a text field by stamping the combo box's list cell renderer onto
 * this panel through a CellRendererPane. paintComponent gets a renderer component for the selected
 * item, applies this editor's alignment, font and colors according to focus, popup visibility and
 * enabled state, fills the background and hands the component to paintRenderer. The panel takes no
 * focus; a mouse handler and a focus handler on the combo box drive clicks and repaints. Text and
 * editability calls have no effect, and getPreferredSize measures a throwaway text field.
 */
package com.jidesoft.combobox;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.AlignmentSupport;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * {@link com.jidesoft.combobox.ListEditorModel} paints the selected value of the combo box using its list cell renderer.
 */
public class ListEditorModel extends AbstractComboEditor {

    protected CellRendererPane rendererPane;
    /**
     * -1 means unset; paintComponent then leaves the renderer's own alignment alone.
     */
    private int horizontalAlignment = -1;
    private int verticalAlignment = -1;
    final AbstractEditorComboBox comboBox2;

    public ListEditorModel(AbstractEditorComboBox comboBox, Class valueClass) {
        super(comboBox, valueClass);
        comboBox2 = comboBox;
        // Renderer components are painted through this pane and removed after each paint, so they
        // do not stay in the component tree.
        this.rendererPane = new CellRendererPane();

        setOpaque(true);
        // Focus and key bindings live on the combo box, not on this panel.
        setFocusable(false);
        setRequestFocusEnabled(false);
        addMouseListener(new RendererMouseHandler(this, comboBox2));
        add(this.rendererPane, "Center");
        comboBox2.addFocusListener(new RendererFocusHandler(this, comboBox2));
        installKeyBindings(comboBox2);
        AbstractEditorComboBox.prepareRendererEditor(comboBox2);
        // The bevel border is used only when the combo box is not a table cell renderer and uses
        // the text field style.
        boolean useBorder = comboBox2 instanceof TableCellRenderer;
        if (!ComboPopupPanel.invalidState) {
            if (useBorder) {
                return;
            }
            useBorder = comboBox2.isTextFieldStyle();
        }

        if (useBorder) {
            setBorder(BorderFactory.createLoweredBevelBorder());
        }
    }

    @Override
    public Dimension getPreferredSize() {
        JTextField textField = null;
        boolean invalidState = ComboPopupPanel.invalidState;
        // The size comes from a text field holding the prototype's formatted text, or sized to 10
        // columns without a prototype; that field is never shown.
        Object prototype = this.comboBox2.getPrototypeDisplayValue();
        if (prototype != null) {
            String text = formatItem(prototype);
            textField = this.comboBox2.createTextField();
            textField.setFont(this.comboBox2.getFont());
            textField.setText(text);
            if (invalidState) {
                textField = this.comboBox2.createTextField();
                textField.setFont(this.comboBox2.getFont());
                textField.setColumns(10);
            }
        } else {
            textField = this.comboBox2.createTextField();
            textField.setFont(this.comboBox2.getFont());
            textField.setColumns(10);
        }
        Dimension dim = textField.getPreferredSize();
        Insets insets = textField.getInsets();
        if (!invalidState) {
            if (this.comboBox2.isTextFieldStyle()) {
                return dim;
            }
            // The measuring field's insets are removed because this panel draws no text field
            // border. Example: preferred 100x20 with insets top 2, left 3, bottom 2, right 3 gives
            // 94x16. With the text field style the full size is returned.
            dim.width -= (insets.left + insets.right);
        }
        dim.height -= (insets.top + insets.bottom);
        return dim;
    }


    @Override
    protected void paintComponent(Graphics graphics) {
        boolean invalidState = ComboPopupPanel.invalidState;
        ListCellRenderer renderer = this.comboBox2.getRenderer();
        Object value = this.comboBox2.getSelectedItem();

        // Without a renderer, a default list renderer shows the item's formatted text.
        if (renderer == null) {
            renderer = new DefaultListCellRenderer();
            value = formatItem(value);
        }
        // The fresh list only supplies orientation and selection colors; index -1 asks for the
        // combo display area instead of a list row.
        JList list = new JList();
        list.setComponentOrientation(this.comboBox2.getComponentOrientation());
        Component component = null;
        if (!invalidState) {
            // The selected look is requested only while the combo box is focused and its popup is
            // closed; otherwise the renderer gets the ComboBox.background default.
            if (this.comboBox2.isFocused() && !this.comboBox2.isPopupVisible()) {
                component = renderer.getListCellRendererComponent(list, value, -1, true, false);
            } else {
                component = renderer.getListCellRendererComponent(list, value, -1, false, false);
                component.setBackground(UIDefaultsLookup.getColor("ComboBox.background"));
            }
        } else {
            component = this.comboBox2;
            component.setBackground(UIDefaultsLookup.getColor("ComboBox.background"));
        }
        if (!invalidState) {
            // Stored alignments override the renderer's only when set and only for JLabel or
            // AlignmentSupport components.
            if (component instanceof JLabel) {
                if (getHorizontalAlignment() != -1) {
                    ((JLabel) component).setHorizontalAlignment(getHorizontalAlignment());
                }
                if (getVerticalAlignment() != -1) {
                    ((JLabel) component).setVerticalAlignment(getVerticalAlignment());
                }
            } else if (component instanceof AlignmentSupport) {
                if (getHorizontalAlignment() != -1) {
                    ((AlignmentSupport) component).setHorizontalAlignment(getHorizontalAlignment());
                }
                if (getVerticalAlignment() != -1) {
                    ((AlignmentSupport) component).setVerticalAlignment(getVerticalAlignment());
                }
            }
        } else {
            ((AlignmentSupport) component).setVerticalAlignment(getVerticalAlignment());
        }
        Font font = getFont();
        boolean hasFocus;
        if (!invalidState) {
            // A look-and-feel font is left alone so the renderer keeps its own; a font set by the
            // application is pushed to it.
            if (font != null && !(font instanceof UIResource)) {
                component.setFont(font);
            }
            hasFocus = this.comboBox2.hasFocus();
        } else {
            hasFocus = font instanceof UIResource;
        }
        boolean enabled = hasFocus;
        if (!invalidState) {
            // Focused with the popup closed: the renderer gets list selection colors while the
            // panel is filled with its own background, or TextField.background when that
            // background is a default.
            if (hasFocus && !this.comboBox2.isPopupVisible()) {
                component.setForeground(list.getSelectionForeground());
                component.setBackground(list.getSelectionBackground());
                if (getBackground() instanceof UIResource) {
                    graphics.setColor(UIDefaultsLookup.getColor("TextField.background"));
                } else {
                    graphics.setColor(getBackground());
                }

                graphics.fillRect(0, 0, getWidth(), getHeight());
                paintRenderer(graphics, component);
                return;
            }
            enabled = this.comboBox2.isEnabled();
        }
        // Enabled but not focused: colors set by the application override the renderer's, then the
        // panel is filled with the renderer's background.
        if (enabled) {
            boolean uiResource = getForeground() instanceof UIResource;
            if (!invalidState) {
                if (!uiResource) {
                    component.setForeground(getForeground());
                }
                uiResource = getBackground() instanceof UIResource;
            }
            if (!uiResource) {
                component.setBackground(getBackground());
            }
            graphics.setColor(component.getBackground());
            if (!invalidState) {
                graphics.fillRect(0, 0, getWidth(), getHeight());
                paintRenderer(graphics, component);
                return;
            }
        }
        // Disabled: renderer and fill both use the combo box's disabled colors.
        component.setForeground(this.comboBox2.getDisabledForeground());
        component.setBackground(this.comboBox2.getDisabledBackground());
        graphics.setColor(this.comboBox2.getDisabledBackground());
        graphics.fillRect(0, 0, getWidth(), getHeight());
        paintRenderer(graphics, component);

    }


    /**
     * Paints c through the renderer pane inside this panel and then empties the pane; a JComponent
     * is inset by its own insets.
     */
    protected void paintRenderer(Graphics g, Component c) {
        Insets insets = null;
        boolean invalidState = ComboPopupPanel.invalidState;
        if (!invalidState) {
            if (!(c instanceof JComponent)) {
                this.rendererPane.paintComponent(g, c, this, 0, 0, getWidth(), getHeight(), true);
                this.rendererPane.removeAll();
                return;
            }
        }
        insets = ((JComponent) c).getInsets();
        if (!invalidState) {
            // a renderer without insets gets a one pixel margin
            if (insets.top == 0) {
                if (insets.bottom == 0) {
                    if (insets.left == 0) {
                        if (insets.right == 0) {
                            insets = new Insets(1, 1, 1, 1);
                        }
                    }
                }
            }
            this.rendererPane.paintComponent(g, c, this, insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom, true);
        }
        if (invalidState) {
            this.rendererPane.paintComponent(g, c, this, 0, 0, getWidth(), getHeight(), true);
        }
        this.rendererPane.removeAll();
    }

    public Component getEditorComponent() {
        // The panel itself is the editor component, since there is no text field.
        return this;
    }


    public void selectAll() {
    }

    public void addActionListener(ActionListener l) {
    }

    public void removeActionListener(ActionListener l) {
    }

    /**
     * getText always returns null.
     *
     * @return getText returns null.
     */
    @Override
    public String getText() {
        return null;
    }

    @Override
    public void setText(String text) {
        // Only repaints: the shown value comes from the selected item, not from the given text.
        repaint();
    }

    @Override
    public void setEditable(boolean editable) {
    }

    @Override
    public boolean isUserInput() {
        // A rendered value cannot be typed into.
        return false;
    }

    @Override
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    @Override
    public void setHorizontalAlignment(int horizontalAlignment) {
        if (!ComboPopupPanel.invalidState) {
            // Stores the value and repaints only when it changes.
            if (this.horizontalAlignment == horizontalAlignment) {
                return;
            }
            this.horizontalAlignment = horizontalAlignment;
        }
        repaint();
    }

    @Override
    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    @Override
    public void setVerticalAlignment(int verticalAlignment) {
        if (!ComboPopupPanel.invalidState) {
            if (this.verticalAlignment == verticalAlignment) {
                return;
            }
            this.verticalAlignment = verticalAlignment;
        }
        repaint();
    }
}
