/*
 * Static helpers that build configured Swing and JIDE widgets: a timed message popup, a focus
 * listener that keeps placeholder help text in an empty text field, a snapping slider whose ticks
 * follow given values, and a combo box with a leading empty entry and first-letter key navigation.
 * The helpers share no state, and each call returns a new object.
 */
package se.tortevio.esl.confclient.commons;

import com.jidesoft.popup.JidePopup;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collection;
import java.util.Dictionary;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import se.tortevio.esl.confclient.fieldpanels.Sorter;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

public class PricerSwingUtil {

	public static JidePopup createJidePopup(Component owner, String message, int timeout) {
		JidePopup popup = new JidePopup();
		popup.setOwner(owner);
		popup.setResizable(false);
		popup.setMovable(false);

		// The timeout argument is in seconds, so 5 becomes 5000 here.
		popup.setTimeout(timeout * 1000);

		JLabel msg = new JLabel(message);
		JPanel x = new JPanel();
		x.add(msg);
		popup.add(x);
		return popup;
	}


	/**
	 * Gaining focus clears the field only if it still holds helptext, and losing focus with empty
	 * text puts helptext back in gray.
	 */
	public static FocusAdapter getFieldFocusAdapter(final JTextField field, final String helptext) {
		return new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				// The change is queued on the event dispatch thread to run after the current focus
				// event.
				SwingUtilities.invokeLater(() -> {
					if (field.getText().equals(helptext)) {
						field.setText("");
					}
					field.setForeground(SwingUIColors.FIElD_NORMAL_TEXT.getValue());
				});
			}

			public void focusLost(FocusEvent e) {
				SwingUtilities.invokeLater(() -> {
					if (field.getText().isEmpty()) {
						field.setText(helptext);
						field.setForeground(SwingUIColors.FIElD_HELP_TEXT.getValue());
					}
				});
			}
		};
	}

	/**
	 * Needs at least two values: the first and last set the range, and the gap between the first
	 * two sets the tick spacing, so {5, 10, 30, 60} gives 5 to 60 with snapping ticks every 5.
	 */
	public static JSlider createSlider(int[] values, Dictionary<Integer, JComponent> labels) {
		int len = values.length;
		int minTime = values[0];
		int nextToMinTime = values[1];
		int maxTime = values[len - 1];
		JSlider slider = new JSlider(minTime, maxTime);
		slider.setMajorTickSpacing(nextToMinTime - minTime);
		if(labels != null) slider.setLabelTable(labels);

		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		return slider;
	}


	public static <T> JComboBox<T> createTypedPopulatedComboBox(T initialValue, Collection<T> itemProperties, Sorter<T> sorter,
			ListCellRenderer<T> cellrenderer) {
		JComboBox<T> cbox = new JComboBox<>();
		if(cellrenderer != null){
			cbox.setRenderer(cellrenderer);
		}
		// A leading null entry lets the box show no selection.
		cbox.addItem(null);
		// When a sorter is given, its sorted list replaces the passed collection.
		if(sorter != null) itemProperties = sorter.getSortedItemProperties();
		for (T prop : itemProperties) {
			cbox.addItem(prop);
		}
		cbox.setSelectedItem(initialValue);

		// Select the next item whose property name starts with the typed key, wrapping around
		cbox.setKeySelectionManager((aKey, aModel) -> {
			// Searches from the row after the current selection to the end, then wraps to the top;
			// with row 2 of 5 selected, rows 3, 4, 0 and 1 are tried.
			int startIndex = -1;
			Object selectedItem = aModel.getSelectedItem();
			if (selectedItem != null) {
				int size = aModel.getSize();
				for (int i = 0; i < size; i++) {
					if (selectedItem == aModel.getElementAt(i)) {
						startIndex = i;
						break;
					}
				}
			}
			// The key is lowercased to match the lowercased property names.
			String pattern = ("" + aKey).toLowerCase();
			aKey = pattern.charAt(0);
			startIndex++;
			int i = startIndex;
			int size = aModel.getSize();
			for (; i < size; i++) {
				EslMultiItemProperty elem = (EslMultiItemProperty)aModel.getElementAt(i);
				if(elem != null && elem.getItemPropertyId() != null) {
				String propertyName = elem.getItemPropertyId().getName().toLowerCase();
				if (propertyName.length() > 0 && propertyName.charAt(0) == aKey) {
					return i;
				}
			}
			}
			for (i = 0; i < startIndex; i++) {
				EslMultiItemProperty elem = (EslMultiItemProperty)aModel.getElementAt(i);
				if(elem != null && elem.getItemPropertyId() != null) {
				String propertyName = elem.getItemPropertyId().getName().toLowerCase();
				if (propertyName.length() > 0 && propertyName.charAt(0) == aKey) {
					return i;
				}
			}
			}
			// -1 means no property name starts with the typed key.
			return -1;
		});

		return cbox;
	}

}
