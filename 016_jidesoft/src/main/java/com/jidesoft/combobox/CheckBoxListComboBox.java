package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.UIResource;

/**
 * A ComboBox that allows you to choose multiple values. It is similar to MultiSelectListComboBox, but is based on
 * CheckBoxList instead (as opposed to regular JList in MultiSelectListComboBox).
 */
public class CheckBoxListComboBox extends MultiSelectListComboBox {

	// Checks the license manager's integrity and the product license when the class is loaded.
	static {
		try {
			if (Lm.class.getDeclaredMethods().length != 29 && Lm.class.getDeclaredMethods().length != 31) {
				System.err.println("" + Lm.class.getDeclaredMethods().length);
				System.exit(-1);
			}
		} catch (Exception e) {
			System.exit(-1);
		}
		if (!Q.zz(4)) {
			Lm.showInvalidProductMessage(CheckBoxListComboBox.class.getName(), 4);
		}
	}

	public CheckBoxListComboBox() {
	}

	/**
	 * Create a ListComboBox that holds an array of items.
	 *
	 * @param items array of objects.
	 */
	public CheckBoxListComboBox(Object[] items) {
		super(items);
	}

	/**
	 * Create a ListComboBox that holds a Vector of items.
	 *
	 * @param items vector of objects.
	 */
	public CheckBoxListComboBox(Vector<?> items) {
		super(items);
	}

	/**
	 * Create a ListComboBox that uses aModel to store items.
	 *
	 * @param model the ComboBoxModel that holds items.
	 */
	public CheckBoxListComboBox(ComboBoxModel model) {
		super(model);
	}

	/**
	 * Create a ListComboBox that holds an array of items with known class of the item.
	 *
	 * @param items     array of objects.
	 * @param itemClass the class of the items. It should be the common parent class that every item in the items is the
	 *                  instance of it.
	 */
	public CheckBoxListComboBox(Object[] items, Class<?> itemClass) {
		super(items, itemClass);
	}

	/**
	 * Create a ListComboBox that holds a Vector of items with known class of the item.
	 *
	 * @param items     vector of objects.
	 * @param itemClass the class of the items. It should be the common parent class that every item in the items is the
	 *                  instance of it.
	 */
	public CheckBoxListComboBox(Vector<?> items, Class<?> itemClass) {
		super(items, itemClass);
	}

	/**
	 * Create a ListComboBox that uses aModel to store items with known class of the item.
	 *
	 * @param model     the ComboBoxModel that holds items.
	 * @param itemClass the class of the items. It should be the common parent class that every item in the items is the
	 *                  instance of it.
	 */
	public CheckBoxListComboBox(ComboBoxModel model, Class<?> itemClass) {
		super(model, itemClass);
	}

	/**
	 * Create a MultiSelectListChooserPanel. You can override this method to create a subclass of MultiSelectListChooserPanel.
	 *
	 * @return MultiSelectListChooserPanel
	 */
	@Override
	protected MultiSelectListChooserPanel createChooserPanel(ComboBoxModel model, Class<?> itemClass, ConverterContext chooserContext) {
		return new CheckBoxListChooserPanel(model, itemClass, chooserContext, getOkAction(), getCancelAction()) {
			@Override
			protected void setupList(JList list) {
				super.setupList(list);
				CheckBoxListComboBox.this.setupList(list);
			}
		};
	}

	@Override
	protected boolean isSameItem(Object item1, Object item2) {
		AbstractFilter[] filters = ExComboBox.getFilters();
		if (filters != null) {
			return item1.getClass().isArray();
		}
		if (item1 == null || item2 == null) {
			return super.isSameItem(item1, item2);
		}
		if (item1.getClass().isArray() && item2.getClass().isArray()) {
			return JideSwingUtilities.equals(item1, item2, true);
		}
		return super.isSameItem(item1, item2);
	}

	@Override
	protected void setupList(final JList list) {
		AbstractFilter[] filters = ExComboBox.getFilters();
		Font font = getFont();
		boolean canSetup;
		if (filters != null) {
			canSetup = font instanceof UIResource;
		}
		else {
			if (font != null && !(font instanceof UIResource)) {
				list.setFont(font);
			}
			canSetup = list instanceof CheckBoxList;
		}
		if (!canSetup) {
			return;
		}
		((CheckBoxList) list).getCheckBoxListSelectionModel().setSelectionMode(getSelectionMode());
		((CheckBoxList) list).getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
			private static final String selectedByMouseRolloverKey = "PopupPanel.selectedByMouseRollover";

			@Override
			public void valueChanged(ListSelectionEvent event) {
				AbstractFilter[] eventFilters = ExComboBox.getFilters();
				boolean valueIsAdjusting = event.getValueIsAdjusting();
				if (eventFilters == null) {
					if (valueIsAdjusting || !isUpdateOnChange()) {
						return;
					}
					valueIsAdjusting = Boolean.TRUE.equals(list.getClientProperty(selectedByMouseRolloverKey));
				}
				if (!valueIsAdjusting) {
					Object[] selectedObjects = ((CheckBoxList) list).getCheckBoxListSelectedValues();
					Object convertedValue = convertArrayType(selectedObjects);
					Object value = selectedObjects;
					if (eventFilters == null) {
						if (selectedObjects == null || getEditor().getItem() == convertedValue) {
							return;
						}
						value = getSelectedItem();
					}
					boolean changed = JideSwingUtilities.equals(value, selectedObjects, true);
					if (eventFilters == null) {
						changed = !changed;
					}
					setSelectedItem(selectedObjects, false);
					if (eventFilters == null) {
						getEditor().setItem(convertedValue);
						if (changed) {
							fireItemStateChanged(new ItemEvent(CheckBoxListComboBox.this, ItemEvent.ITEM_STATE_CHANGED, value, ItemEvent.DESELECTED));
							selectedItemChanged(selectedObjects);
							fireItemStateChanged(new ItemEvent(CheckBoxListComboBox.this, ItemEvent.ITEM_STATE_CHANGED, selectedObjects, ItemEvent.SELECTED));
						}
					}
					getEditor().selectAll();
				}
			}
		});
	}

}
