/*
 * Builds the popup panel for choosing an ESL model to add, with two routes to one
 * DeviceCapabilities entry: a barcode text field, or a combo box with an add button. Pressing
 * Enter in the barcode field reads the text as a ValidESLBarcode, or else as a plain number. It
 * matches the resulting driver type against each entry's default driver, then either reports the
 * match to the Listener and hides the shared JidePopup, or shows an error in a balloon tip. The
 * combo box lists a placeholder first, then the non-hidden entries in sorted order, drawn by
 * ComboBoxRenderer with cached small icons. The owner calls clearBarcodeField before each showing
 * to restore the help text and the placeholder selection.
 */
package se.tortevio.esl.confclient.modelselectionpanel;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shadows.RightTopDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.pojo.exception.InvalidBarcodeException;
import se.tortevio.basesupport.pojo.labelinfo.ValidESLBarcode;
import se.tortevio.esl.confclient.commons.IconButton;
import se.tortevio.esl.confclient.commons.SwingUIColors;
import se.tortevio.esl.confclient.image.EslImageClientImpl;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslDriverType;

public class AddEslModelPanel extends JPanel {

	private static final Logger LOG = LogManager.getLogger(AddEslModelPanel.class);
	private static final String BARCODE_FIELD_HELP_TEXT = "Scan barcode or write barcode numbers here";
	private JTextField barcodeField = new JTextField(35);
	private JComboBox<DriverTypeSelection> driverTypeComboBox = new JComboBox<>();
	private JButton addEslModelButton;
	private Listener listener;
	/**
	 * Foreground captured before the help-text color is applied, so that gaining focus can switch
	 * back to the normal text color.
	 */
	private Color barcodeFieldOriginalColor;
	/**
	 * Replaced on every error message; only the most recent balloon is kept here.
	 */
	private BalloonTip balloon;
	/**
	 * Popup that hosts this panel, supplied by the caller; each successful selection hides it.
	 */
	private JidePopup popup;

	AddEslModelPanel(Collection<DeviceCapabilities> deviceCapabilities, Listener listener, JidePopup addModelPopup) {
		super(new MigLayout());
		this.listener = listener;
		this.popup = addModelPopup;
		setBorder(new JideTitledBorder("Add ESL model"));

		// Runs when Enter is pressed in the barcode field; the driver type comes from the parsed
		// barcode when it is valid, otherwise from the fallback below.
		ActionListener selectByBarcodeActionListener = (e -> {
			LOG.trace("T70024 : selectByBarcodeActionListener");
			String barcodeString = barcodeField.getText();
			int driverTypeId;
			try {
				ValidESLBarcode validBarcode = new ValidESLBarcode(barcodeString);
				LOG.info("I70020 : " + validBarcode.toString());
				driverTypeId = validBarcode.getPLTypeId();
			} catch (InvalidBarcodeException e1) {
				LOG.info("I70019 : Invalid barcode: " + barcodeString);
				// Plain-number fallback: values of 10000 or more lose 10000, so "10123" and "123"
				// both look up type 123, while non-numeric text ends in the "Invalid PL type."
				// balloon.
				try {
					driverTypeId = Integer.parseInt(barcodeString);
					if (driverTypeId >= 10000) {
						driverTypeId -= 10000;
					}
				} catch (Exception e2) {
					popup("Invalid PL type.");
					return;
				}
			}

			// The first entry whose default driver type matches wins, and entries hidden from the
			// combo box are matched here as well.
			for (DeviceCapabilities capabilities : deviceCapabilities) {
				if (driverTypeId == capabilities.getDefaultDriver().getType()) {
					if (this.listener != null) {
						this.listener.eslTypeSelected(capabilities);
					}
					popup.hidePopup();
					return;
				}
			}
			// Reached only when no entry matched; the popup stays open so the user can correct the
			// input.
			popup("Unknown ESL. Driver type " + driverTypeId + " is unknown.");
		});

		// Runs on the add button; with the placeholder selected its capabilities are null, so
		// nothing is reported, yet the popup is still hidden.
		ActionListener selectByComboboxActionListener = (e -> {
			LOG.trace("T70021 : selectByComboboxActionListener");
			DriverTypeSelection selection = (DriverTypeSelection) driverTypeComboBox.getSelectedItem();
			if (this.listener != null) {
				if (selection != null && selection.getDeviceCapabilities() != null
						&& selection.getDeviceCapabilities().getDefaultDriver() != null) {
					this.listener.eslTypeSelected(selection.getDeviceCapabilities());
				}
			}
			popup.hidePopup();
		});

		barcodeField.setText(BARCODE_FIELD_HELP_TEXT);
		barcodeFieldOriginalColor = barcodeField.getForeground();
		barcodeField.setForeground(SwingUIColors.FIElD_HELP_TEXT.getValue());
		barcodeField.addActionListener(selectByBarcodeActionListener);
		// Every focus gain empties the field, whether it holds the help text or earlier input, and
		// restores the normal color.
		barcodeField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				barcodeField.setText("");
				barcodeField.setForeground(barcodeFieldOriginalColor);
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		ComboBoxRenderer renderer = new ComboBoxRenderer();
		driverTypeComboBox.setRenderer(renderer);
		// The placeholder item carries no capabilities and sits at index 0, which
		// clearBarcodeField selects again.
		driverTypeComboBox.addItem(new DriverTypeSelection());

		// The sort works on a copy, so the caller's collection is left unchanged; the key is the
		// display type name followed by the driver name, with ties broken by ascending numeric
		// type.
		List<DeviceCapabilities> sortedDeviceCapabilities = new ArrayList<DeviceCapabilities>(deviceCapabilities);
		sortedDeviceCapabilities.sort((o1, o2) -> {
			EslDriverType d1 = o1.getDefaultDriver();
			EslDriverType d2 = o2.getDefaultDriver();
			String name1 = d1.getDisplayType().name() + d1.getName();
			String name2 = d2.getDisplayType().name() + d2.getName();
			int result = name1.compareTo(name2);
			if (result == 0) {
				return o1.getDefaultDriver().getType() - o2.getDefaultDriver().getType();
			}
			return result;
		});

		for (DeviceCapabilities dc : sortedDeviceCapabilities) {
			// Drivers flagged as hidden are left out of the list, but the barcode path can still
			// reach them.
			if (!dc.getDefaultDriver().isHideInClient()) {
				driverTypeComboBox.addItem(new DriverTypeSelection(dc));
			}
		}

		addEslModelButton = new IconButton("/images/add_data_up.png", "/images/add_data_down.png");
		addEslModelButton.setMargin(new Insets(0, 0, 0, 0));
		addEslModelButton.setToolTipText("Add ESL model");
		addEslModelButton.addActionListener(selectByComboboxActionListener);

		// The barcode field gets its own row spanning two columns, then the "or" label, then the
		// combo box and add button side by side.
		add(barcodeField, "span 2,wrap");
		add(new JLabel("or"), "wrap");
		add(driverTypeComboBox);
		add(addEslModelButton);
	}

	/**
	 * Resets both inputs to their initial state so that a reopened popup does not show the
	 * previous attempt.
	 */
	void clearBarcodeField() {
		LOG.trace("T70023 : clearBarcodeField");
		driverTypeComboBox.setSelectedIndex(0);
		barcodeField.setText(BARCODE_FIELD_HELP_TEXT);
		barcodeField.setForeground(SwingUIColors.FIElD_HELP_TEXT.getValue());
	}

	/**
	 * Shows the message in a rounded balloon anchored to the barcode field at offset 200,10 inside
	 * it.
	 */
	private void popup(String message) {
		balloon = new BalloonTip(new JLabel(message));
		RoundedRectangularBalloonShape shape = new RoundedRectangularBalloonShape();
		shape.setPosition(3);
		balloon.setBalloonShape(shape);
		balloon.setShadowStyle(new RightTopDrop());
		balloon.show(barcodeField, 200, 10);
	}

	@SuppressWarnings("all")
	private static class DriverTypeSelection {
		private DeviceCapabilities dc;

		DriverTypeSelection() {
		}

		DriverTypeSelection(DeviceCapabilities dc) {
			this.dc = dc;
		}

		DeviceCapabilities getDeviceCapabilities() {
			return dc;
		}
	}

	@SuppressWarnings("all")
	class ComboBoxRenderer extends JLabel implements ListCellRenderer<DriverTypeSelection> {
		/**
		 * Keyed by default driver, so each driver's small icon is loaded once and then kept for
		 * the lifetime of the renderer.
		 */
		private Map<EslDriverType, ImageIcon> eslPreviewImageCache = new HashMap<EslDriverType, ImageIcon>();

		ComboBoxRenderer() {
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		@Override
		public Component getListCellRendererComponent(JList<? extends DriverTypeSelection> list, DriverTypeSelection value, int index, boolean isSelected, boolean cellHasFocus) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			DeviceCapabilities dc = value.getDeviceCapabilities();
			if (dc == null) {
				setIcon(null);
				setText("Select a model from the list");
			} else {
				setIcon(getIconImage(dc));
				// The text is the driver name, numeric type and article separated by spaces.
				setText(dc.getDefaultDriver().getName() + " " + dc.getDefaultDriver().getType() + " " + dc.getDefaultDriver().getArticle());
			}
			return this;
		}

		private ImageIcon getIconImage(DeviceCapabilities cap) {
			ImageIcon icon = eslPreviewImageCache.get(cap.getDefaultDriver());
			if (icon != null) {
				return icon;
			} else {
				icon = EslImageClientImpl.getSmallIcon(cap);
				eslPreviewImageCache.put(cap.getDefaultDriver(), icon);
				return icon;
			}
		}
	}

	public interface Listener {
		void eslTypeSelected(DeviceCapabilities dc);
	}
}
