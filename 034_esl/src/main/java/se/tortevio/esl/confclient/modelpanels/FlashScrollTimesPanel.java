/*
 * Lets the user set the model's flash on time, flash off time and scroll interval. The allowed
 * values come from the default driver's capabilities in milliseconds and are shown in seconds.
 * Each change is written straight into the ESL model and then reported to the client's data
 * modification listener with the SCROLL_PAGE scope. A flag silences that report while setData or
 * resetData set values from code, and the listeners are attached only after the constructor sets
 * its defaults.
 */
package se.tortevio.esl.confclient.modelpanels;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.JideTitledBorder;

import java.awt.event.ItemEvent;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;

/**
 * Panel to handle flash and scroll times for the model.
 */
@SuppressWarnings("serial")
class FlashScrollTimesPanel extends JPanel {

	/**
	 * Combo entry holding a scroll time in milliseconds; toString returns the seconds text, so the
	 * combo shows that text.
	 */
	static class ScrollItem {
		private final Integer value;
		private final String descr;
		private ScrollItem(Integer value, String descr) {
			this.value = value;
			this.descr = descr;
		}
		@Override
		public String toString() {
			return descr;
		}
		public Integer getValue() {
			return value;
		}
		public String getDescr() {
			return descr;
		}
	}

	private JSlider flashSliderOn;
	private JSlider flashSliderOff;

	private JComboBox<ScrollItem> scrollSlider;
	private int[] flashTimes;
	private int[] scrollTimes;
	
	/**
	 * Only the report is silenced: the slider and combo listeners still write values into the ESL
	 * model while this is false.
	 */
	private boolean dataModificationListenerEnabled;

	FlashScrollTimesPanel(EslModelConfiguration modelConf) {
        super(new MigLayout());
		// Both arrays are read as ascending, and createSlider needs each flash array to have at
		// least two entries.
		flashTimes = modelConf.getDeviceCapabilities().getDefaultDriver().getValidFlashTimes().getTimes();
		scrollTimes = modelConf.getDeviceCapabilities().getDefaultDriver().getValidScrollTimes().getTimes();

        Icon flashIcon = IconsFactory.getImageIcon(this.getClass(), "/images/flash_up.png");
		Icon scrollIcon = IconsFactory.getImageIcon(this.getClass(), "/images/scroll_up.png");

        setBorder(new JideTitledBorder("ESL model flash & scroll times"));

        JLabel onSliderLabel = new JLabel("Flash on:", flashIcon, SwingConstants.LEFT);
		flashSliderOn = createSlider(flashTimes);
        flashSliderOn.setToolTipText("Time in seconds for ON-part of flash cycle");

		JLabel offSliderLabel = new JLabel("Flash off:", flashIcon, SwingConstants.LEFT);
        flashSliderOff = createSlider(flashTimes);
        flashSliderOff.setToolTipText("Time in seconds for OFF-part of flash cycle");

		JLabel scrollTimeSliderLabel = new JLabel("Scroll interval:", scrollIcon, SwingConstants.LEFT);
        scrollSlider = createScrollJCombo(modelConf.getEslModel().getScrollTime());
        scrollSlider.setToolTipText("Time in seconds between field change when scrolling");

		add(onSliderLabel);
        add(flashSliderOn, "wrap");

		add(offSliderLabel);
        add(flashSliderOff, "wrap");

		add(scrollTimeSliderLabel);
        add(scrollSlider, "wrap");

        // This replaces the model's scroll time that createScrollJCombo selected with the first
        // allowed time. Nothing is written back to the model here because the listeners are added
        // afterwards.
        resetToDefaultValues();

		flashSliderOn.addChangeListener(e -> {
			modelConf.getEslModel().setFlashOnTime(flashSliderOn.getValue());
			fireDataModified();
		});
		flashSliderOff.addChangeListener(e -> {
			modelConf.getEslModel().setFlashOffTime(flashSliderOff.getValue());
			fireDataModified();
		});
		// Item listeners also receive a DESELECTED event for the old item, so only SELECTED
		// triggers a write.
		scrollSlider.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				modelConf.getEslModel().setScrollTime(((ScrollItem) scrollSlider.getSelectedItem()).value);
				fireDataModified();
			}
		});
		dataModificationListenerEnabled = true;
	}

	private void fireDataModified() {
		if (dataModificationListenerEnabled) {
			DataModificationListener dataModificationListener =
                    ClientState.getSingleton().getDataModificationListener();
            dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		}
	}

	/**
	 * The values given here are still written into the model by the listeners; only the
	 * notification is held back.
	 */
	void setData(int flashOnTime, int flashOffTime, int scrollTime) {
		dataModificationListenerEnabled = false;
		flashSliderOn.setValue(flashOnTime);
		flashSliderOff.setValue(flashOffTime);
		// The combo holds ScrollItem objects, so the item with the matching value is selected.
		selectScrollTime(scrollTime);
		dataModificationListenerEnabled = true;
	}

	public void resetData() {
		dataModificationListenerEnabled = false;
		resetToDefaultValues();
		dataModificationListenerEnabled = true;
	}

	public int getFlashOnTime() {
		return flashSliderOn.getValue();
	}

	public int getFlashOffTime() {
		return flashSliderOff.getValue();
	}

	private JSlider createSlider(int[] selectableTimes) {

		// The first entry is the minimum, the last is the maximum, and the gap between the first
		// two sets the tick spacing. For times {250, 500, 1000, 2000} the range is 250 to 2000
		// with ticks every 250.
		int len = selectableTimes.length;
		int minTime = selectableTimes[0];
		int nextToMinTime = selectableTimes[1];
		int maxTime = selectableTimes[len - 1];

		JSlider slider = new JSlider(minTime, maxTime);
		slider.setMajorTickSpacing(nextToMinTime - minTime);
		//JSlider labelTable is dictionary with "positions" as Key and displayed text on those positions
		Dictionary<Integer, JComponent> labels = new Hashtable<>();
		for (int time : selectableTimes) {
			// Milliseconds become seconds with two decimals, so 1500 is labelled "1.50".
			labels.put(time, new JLabel(String.format("%.2f", time / 1000F)));
		}
		slider.setLabelTable(labels);
		// Snapping follows the tick spacing, so in the example above 750 also lies on a tick.
		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);

		return slider;
	}
	
	private JComboBox<ScrollItem> createScrollJCombo(int initialValue) {

		JComboBox<ScrollItem> cb = new JComboBox<>();
		for (int i : scrollTimes) {
			ScrollItem si = new ScrollItem(i, String.format("%.2f", i / 1000F));
			cb.addItem(si);
			// An initial value of -1 skips preselection. If nothing matches, the combo keeps the
			// first item it was given, because adding to an empty model selects that item.
			if (initialValue > -1) {
				if (initialValue == i) {
					cb.setSelectedItem(si);
				}
			}
		}
		return cb;
	}

	private void resetToDefaultValues() {
		flashSliderOn.setValue(flashTimes[0]);
		flashSliderOff.setValue(flashTimes[0]);
		// Same as in setData: the ScrollItem with the matching value is selected.
		selectScrollTime(scrollTimes[0]);
	}

	/**
	 * Matching is done by value because the combo holds ScrollItem objects. If no item has the
	 * time, the selection stays as it was.
	 */
	private void selectScrollTime(int time) {
		for (int i = 0; i < scrollSlider.getItemCount(); i++) {
			ScrollItem si = scrollSlider.getItemAt(i);
			if (si.getValue() == time) {
				scrollSlider.setSelectedItem(si);
				return;
			}
		}
	}
}
