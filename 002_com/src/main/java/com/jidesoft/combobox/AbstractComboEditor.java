package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.AlignmentSupport;
import com.jidesoft.swing.DelegateAction;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This editor implements the text editor of the combo box and serves as its ComboBoxEditor.
 * <p/>
 * Subclasses provide the actual text editor component. You may add your own implementation to make it work
 * according to your needs.
 */
public abstract class AbstractComboEditor extends JPanel implements AlignmentSupport, ComboBoxEditor {
    /**
     * Last value passed to setItem or parsed from the text; getItem returns it unchanged while the
     * editor is not dirty.
     */
    protected Object item;
    protected Class itemClass;
    /**
     * Set by markDirty and cleared by setItem, so the text is reparsed only after it may differ
     * from the formatted item.
     */
    private boolean dirty = false;

    private DelegateAction enterAction;

    /**
     * The combo box that this editor belongs to.
     */
    final AbstractEditorComboBox comboBox;

    public AbstractComboEditor(AbstractEditorComboBox comboBox, Class itemClass) {
        this.comboBox = comboBox;
        this.itemClass = itemClass;
    }

    /**
     * Gets the text of the text editor component.
     *
     * @return the text
     */
    public abstract String getText();

    /**
     * Sets the text of the text editor component.
     *
     * @param text the text
     */
    public abstract void setText(String text);

    /**
     * Sets if the text editor can be edited.
     *
     * @param editable true to enable editing. Otherwise false.
     */
    public abstract void setEditable(boolean editable);

    /**
     * Returns if we should support user input in the text editor component.
     * <p/>
     * If we do, getItem() will use the text in the editor component to create the item. Otherwise it will return the
     * item passed in via setItem method.
     *
     * @return true or false.
     */
    public abstract boolean isUserInput();

    /**
     * Parses the editor text only when user input is supported and the text changed since the last
     * setItem; otherwise returns the stored item, which may be null.
     */
    public Object getItem() {
        if (isUserInput() && dirty) {
            // The parsed result replaces the stored item, but dirty stays set, so every later call
            // parses the text again until setItem runs.
            item = parseItem(getText());
        }
        return item;
    }

    protected String formatItem(Object item) {
        // A converter supplied by the combo box takes precedence; otherwise the shared conversion
        // is used with the item class and context from the combo box.
        return comboBox.getConverter() != null ? comboBox.getConverter().toString(item, comboBox.getConverterContext()) : ObjectConverterManager.toString(item, comboBox.getType(), comboBox.getConverterContext());
    }

    protected Object parseItem(String s) {
        // Mirrors formatItem, so a value formatted and then parsed goes through the same converter
        // choice.
        return comboBox.getConverter() != null ? comboBox.getConverter().fromString(s, comboBox.getConverterContext()) : ObjectConverterManager.fromString(s, comboBox.getType(), comboBox.getConverterContext());
    }

    /**
     * Stores the item, syncs the combo box selection, shows the formatted text and clears the
     * dirty flag.
     */
    public void setItem(Object item) {
        this.item = item;
        if (comboBox.getModel() != null) {
            Object selectedItem = comboBox.getModel().getSelectedItem();
            // Selection is pushed only when it differs, which keeps setItem from re-selecting the
            // same value when the combo box itself called it.
            if (!JideSwingUtilities.equals(selectedItem, item, true)) {
                comboBox.setSelectedItem(item, false);
            }
            setText(formatItem(item));
        }
        else {
            setText(formatItem(item));
        }
        // Cleared last, because setText may mark the editor dirty through a subclass listener.
        dirty = false;
    }

    protected void markDirty() {
        dirty = true;
    }

    /**
     * Replaces the focused-state bindings of the given component so Enter, F4, Down and Alt+Down
     * reach the combo box first.
     */
    protected void installKeyBindings(JComponent componentToBind) {
        // override the key action of the enter key
        enterAction = new EnterKeyAction(this);
        DelegateAction.replaceAction(componentToBind, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterAction);
        ShowPopupAction showPopupAction = new ShowPopupAction(this);
        DelegateAction.replaceAction(componentToBind, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), showPopupAction);
        DelegateAction.replaceAction(componentToBind, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), showPopupAction);
        DelegateAction.replaceAction(componentToBind, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), showPopupAction);
    }

    DelegateAction getEnterAction() {
        return enterAction;
    }

    @Override
    public Dimension getPreferredSize() {
        // Sizing follows the prototype display value when one is set, otherwise a fixed width of
        // 100.
        Object prototypeDisplayValue = comboBox.getPrototypeDisplayValue();
        Font font = this.getFont();
        if (font == null) {
            // Without a font no metrics exist, so the panel's own preferred size is used.
            return super.getPreferredSize();
        }
        if (prototypeDisplayValue != null) {
            String text = formatItem(prototypeDisplayValue);
            FontMetrics fontMetrics = getFontMetrics(font);
            // Adds 10 pixels of slack; a prototype text 80 pixels wide gives a width of 90.
            int width = SwingUtilities.computeStringWidth(fontMetrics, text) + 10;
            int height = fontMetrics.getHeight();
            return new Dimension(width, height);
        }
        else {
            FontMetrics fontMetrics = getFontMetrics(font);
            return new Dimension(100, fontMetrics.getHeight());
        }
    }

    /**
     * Returns the horizontal alignment of the text. The default value is <code>-1</code>.
     *
     * @return the horizontal alignment of the text.
     */
    public int getHorizontalAlignment() {
        return -1;
    }

    /**
     * Sets the horizontal alignment of the text. See SwingConstants for possible values.
     *
     * @param stringTextAlignment the horizontal alignment of the text.
     */
    public void setHorizontalAlignment(int stringTextAlignment) {
    }

    /**
     * Returns the vertical alignment of the text. The default value is <code>-1</code>.
     *
     * @return the vertical alignment of the text.
     */
    public int getVerticalAlignment() {
        return -1;
    }

    /**
     * Sets the vertical alignment of the text. See SwingConstants for possible values.
     *
     * @param stringTextAlignment the vertical alignment of the text.
     */
    public void setVerticalAlignment(int stringTextAlignment) {
    }

}
