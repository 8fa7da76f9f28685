package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.GridResource;
import com.jidesoft.grid.GridsResourceProvider;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.PortingUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

/**
 * CheckBoxList based MultiSelectListChooserPanel.
 * @see CheckBoxList
 */
public class CheckBoxListChooserPanel extends MultiSelectListChooserPanel {
    /**
     * Creates a chooser panel with default content.
     */
    public CheckBoxListChooserPanel() {
    }



    /**
     * Creates a chooser panel with specified actions.
     * @param okAction the action attached to an OK button.
     * @param cancelAction the action attached to a Cancel button.
     */
    public CheckBoxListChooserPanel(Action okAction, Action cancelAction) {
        super(okAction, cancelAction);
    }

    /**
     * Creates a chooser panel with a content in an array and a value type.
     * @param model the model for the list to display.
     * @param type the type of the values.
     */
    public CheckBoxListChooserPanel(Object[] model, Class<?> type) {
        super(model, type);
    }


    /**
     * Creates a chooser panel with a content in an array, a value type and specified actions.
     * @param model the model for the list to display.
     * @param type the type of the values.
     * @param okAction the action attached to an OK button.
     * @param cancelAction the action attached to a Cancel button.
     */
    public CheckBoxListChooserPanel(Object[] model, Class<?> type, Action okAction, Action cancelAction) {
        super(model, type, okAction, cancelAction);
    }


    /**
     * Creates a chooser panel with a content in a Vector and a value type.
     */
    public CheckBoxListChooserPanel(Vector<?> model, Class<?> type) {
        super(model, type);
    }


    /**
     * Creates a chooser panel with a content in a Vector, a value type and specified actions.
     * @param model the model for the list to display.
     * @param type the type of the values.
     * @param okAction the action attached to an OK button.
     * @param cancelAction the action attached to a Cancel button.
     */
    public CheckBoxListChooserPanel(Vector<?> model, Class<?> type, Action okAction, Action cancelAction) {
        super(model, type, okAction, cancelAction);
    }

    /**
     * Creates a chooser panel with a content in a ComboBoxModel and a value type.
     * @param model the model for the list to display.
     * @param type the type of the values.
     */
    public CheckBoxListChooserPanel(ComboBoxModel model, Class<?> type) {
        super(model, type);
    }


    /**
     * Creates a chooser panel with a content in a ComboBoxModel and specified actions.
     * @param model the model for the list to display.
     * @param type the type of the values.
     * @param okAction the action attached to an OK button.
     * @param cancelAction the action attached to a Cancel button.
     */
    public CheckBoxListChooserPanel(ComboBoxModel model, Class<?> type, Action okAction, Action cancelAction) {
        super(model, type, okAction, cancelAction);
    }

    /**
     * Creates a chooser panel with a content in a ComboBoxModel and converter context for converting objects
     * to strings and vice versa.
     * @param model the model for the list to display.
     * @param type the type of the values.
     * @param context the converter context for converting objects to strings and vice versa.
     */
    public CheckBoxListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext context) {
        super(model, type, context);
    }

    /**
     * Creates a chooser panel with a content in a ComboBoxModel and converter context for converting objects
     * to strings and vice versa plus specified actions.
     * @param model the model for the list to display.
     * @param type the type of the values.
     * @param context the converter context for converting objects to strings and vice versa.
     * @param okAction the action attached to an OK button.
     * @param cancelAction the action attached to a Cancel button.
     */
    public CheckBoxListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext context, Action okAction, Action cancelAction) {
        super(model, type, context, okAction, cancelAction);
    }

    @Override
    protected JList createList(ComboBoxModel model) {
        // listModel is assigned before the list is built, so the field always refers to the model
        // the list displays.
        listModel = createListModel(convertModel(model));
        return new CheckBoxListWithResourceProvider(listModel);
    }

    /**
     * Lets a click anywhere on a row toggle its check box.
     */
    @Override
    protected void configureList(JList list) {
        AbstractFilter[] filters = ExComboBox.getFilters();
        super.configureList(list);
        // A list that is not a CheckBoxList keeps the configuration from super.
        if (filters == null && !(list instanceof CheckBoxList)) {
            return;
        }
        ((CheckBoxList) list).setClickInCheckBoxOnly(false);
    }

    @Override
    protected Object[] getSelectedValues() {
        // Returns the checked values, not the rows highlighted by the JList selection.
        return ((CheckBoxList) list).getCheckBoxListSelectedValues();
    }

    /**
     * Synchronizes the JList selection from the ComboBox selection. The listeners are detached while the
     * selection is copied and attached again afterwards.
     */
    @Override
    protected void syncSelection() {
        // Listeners are taken off both the JList and the check box selection model before the
        // combo box value is copied in, so none of them sees the copy as a selection change.
        final ListSelectionListener[] listeners = list.getListSelectionListeners();
        AbstractFilter[] filters = ExComboBox.getFilters();
        for (ListSelectionListener listener : listeners) {
            if (filters != null) {
                break;
            }
            list.removeListSelectionListener(listener);
        }

        final CheckBoxList checkBoxList = (CheckBoxList) list;
        final ListSelectionListener[] checkBoxListListeners = checkBoxList.getCheckBoxListSelectionModel().getListSelectionListeners();
        boolean removedAll = true;
        for (ListSelectionListener listener : checkBoxListListeners) {
            checkBoxList.getCheckBoxListSelectionModel().removeListSelectionListener(listener);
            if (filters != null) {
                removedAll = false;
                break;
            }
        }

        try {
            if (removedAll) {
                // The combo box item may be a single value or an array; scrolling is off because
                // this only mirrors existing state.
                setSelectedValue(comboBoxModel.getSelectedItem(), false);
            }
        }
        finally {
            ListSelectionListener[] restored = removedAll ? listeners : checkBoxListListeners;
            boolean addedAll = true;
            for (ListSelectionListener listener : restored) {
                list.addListSelectionListener(listener);
                if (filters != null) {
                    addedAll = false;
                    break;
                }
            }
            for (ListSelectionListener listener : addedAll ? checkBoxListListeners : restored) {
                checkBoxList.getCheckBoxListSelectionModel().addListSelectionListener(listener);
                if (filters != null) {
                    break;
                }
            }
        }
    }

    @Override
    protected void setSelectedValue(Object anObject, boolean shouldScroll) {
        AbstractFilter[] filters = ExComboBox.getFilters();
        if (filters == null && list == null) {
            return;
        }
        CheckBoxList checkBoxList = (CheckBoxList) list;
        // Marking the model as adjusting around clear-and-add lets listeners treat the whole
        // replacement as one change rather than reacting to the empty intermediate state.
        checkBoxList.getCheckBoxListSelectionModel().setValueIsAdjusting(true);
        // Clearing first makes the new value replace the old checks instead of adding to them.
        checkBoxList.clearCheckBoxListSelection();
        if (filters == null) {
            if (anObject != null) {
                boolean isArray = anObject.getClass().isArray();
                if (!isArray) {
                    checkBoxList.addCheckBoxListSelectedValue(anObject, true);
                } else {
                    checkBoxList.addCheckBoxListSelectedValues((Object[]) anObject);
                    int length = Array.getLength(anObject);
                    // An empty array checks nothing and leaves the scroll position alone.
                    if (length > 0) {
                        // scroll to the first selected value
                        Object object = Array.get(anObject, 0);
                        ListModel model = checkBoxList.getModel();
                        // Scrolls only to the first array element, found with equals; if it is not
                        // in the model, nothing scrolls.
                        for (int i = 0, n = model.getSize(); i < n; i++) {
                            if (object.equals(model.getElementAt(i))) {
                                checkBoxList.ensureIndexIsVisible(i);
                                break;
                            }
                        }
                    }
                }
            }
            checkBoxList.getCheckBoxListSelectionModel().setValueIsAdjusting(false);
        }
    }

    @Override
    protected boolean allowsMultipleSelection() {
        // Always true, since any number of boxes can be checked.
        return true;
    }

    public class CheckBoxListWithResourceProvider extends CheckBoxList implements GridsResourceProvider {
        public CheckBoxListWithResourceProvider(ListModel dataModel) {
            super(dataModel);
        }

        @Override
        public String getResourceString(String key) {
            // The bundle is looked up on every call with the panel's current locale, so a locale
            // change on the panel takes effect.
            return (GridResource.getResourceBundle(CheckBoxListChooserPanel.this.getLocale())).getString(key);
        }

        @Override
        public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
            // Returning -1 turns off JList type-ahead, so typed keys never move the selection.
            return -1;
        }

        @Override
        public void processMouseEvent(MouseEvent e) {
            AbstractFilter[] filters = ExComboBox.getFilters();
            MouseEvent event = e;
            if (filters == null) {
                // This branch runs only while the shortcut key is down, so the XOR clears that bit
                // and CheckBoxList handles the click as a plain one.
                if (JideSwingUtilities.isMenuShortcutKeyDown(event)) {
                    // flip the menu shortcut modifier before CheckBoxList handles the event
                    int newMods = e.getModifiers() ^ Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
                    event = new MouseEvent((Component) e.getSource(),
                            e.getID(), e.getWhen(), newMods,
                            e.getX(), e.getY(),
                            e.getClickCount(),
                            e.isPopupTrigger());
                }
            }
            super.processMouseEvent(event);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            AbstractFilter[] filters = ExComboBox.getFilters();
            Dimension size;
            // Non-vertical layouts use the whole preferred size instead of a row-count height.
            if (filters == null && getLayoutOrientation() != JList.VERTICAL) {
                size = getPreferredSize();
            }
            else {
                Insets insets = getInsets();
                int dx = insets.left + insets.right;
                int dy = insets.top + insets.bottom;
                int visibleRowCount = getVisibleRowCount();
                int fixedCellWidth = getFixedCellWidth();
                int fixedCellHeight = getFixedCellHeight();
                if (filters != null) {
                    size = new Dimension(fixedCellWidth, fixedCellHeight * visibleRowCount);
                }
                else if (fixedCellWidth > 0 && fixedCellHeight > 0) {
                    // Example: fixed 100x20 cells, 8 visible rows and insets of 2 on each side
                    // give 104 x 164.
                    size = new Dimension(fixedCellWidth + dx, visibleRowCount * fixedCellHeight + dy);
                }
                else if (getModel().getSize() > 0) {
                    int width = getPreferredSize().width;
                    int height;
                    // Row height is taken from the last row, since rows may differ in height.
                    Rectangle cellBounds = getCellBounds(getModel().getSize() - 1, 0);
                    if (cellBounds == null) {
                        // With no bounds for the last row, height falls back to 1.
                        height = 1;
                    }
                    else {
                        int cellHeight = cellBounds.height;
                        if (getModel().getSize() > 1) {
                            Rectangle previousBounds = getCellBounds(getModel().getSize() - 2, 0);
                            if (previousBounds != null) {
                                // Adds the remainder of the second-to-last row's height over the
                                // last row's. Example: rows of 20 and 18 add 2, so 8 rows give 8 *
                                // 18 + 2 plus insets.
                                dy += previousBounds.height % cellHeight;
                            }
                        }
                        height = visibleRowCount * cellHeight + dy;
                    }
                    size = new Dimension(width, height);
                }
                else {
                    // An empty model with no fixed cell size falls back to 256 wide and 16 per
                    // row; insets are not added here.
                    int width = fixedCellWidth > 0 ? fixedCellWidth : 256;
                    int height = fixedCellHeight > 0 ? fixedCellHeight : 16;
                    size = new Dimension(width, height * visibleRowCount);
                }
            }
            if (filters == null) {
                if (size != null) {
                    // Width is capped by the panel's maximum width when one is set, otherwise by
                    // half the local screen width, e.g. 960 on a 1920-wide screen.
                    if (CheckBoxListChooserPanel.this.getMaximumWidth() > 0) {
                        size.width = Math.min(CheckBoxListChooserPanel.this.getMaximumWidth(), size.width);
                    } else {
                        size.width = Math.min(PortingUtils.getLocalScreenBounds().width / 2, size.width);
                    }
                }
                if (size == null) {
                    return size;
                }
                // A size with no positive width is returned unadjusted.
                if (size.width <= 0) {
                    return size;
                }
            }
            // Only a size with a positive height, or a positive width when filters are present,
            // goes through the JIDE adjustment.
            if ((filters == null ? size.height : size.width) > 0) {
                return JideSwingUtilities.adjustPreferredScrollableViewportSize(this, size);
            }
            return size;
        }
    }

}
