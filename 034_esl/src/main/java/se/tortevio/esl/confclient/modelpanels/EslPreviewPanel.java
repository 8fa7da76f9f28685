/*
 * Builds the header and image area for editing one ESL model: a name field, buttons chosen by
 * display type (flash and scroll times for SEGMENT, multiple items for DM), and an orientation
 * selector shown for DM. The centre holds an EslPreviewImageTabPanel, to which most
 * package-private methods simply delegate. Every name edit is written straight into the model and
 * checked for emptiness and duplicates against eslModelNames. The same check is registered as a
 * save impediment source, so an invalid name blocks saving.
 */
package se.tortevio.esl.confclient.modelpanels;

import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.drawingeditor.editor.DrawEditorPanel;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.boxing.SegmentBoxingCachingFactory;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.enums.ESLOrientation;

public class EslPreviewPanel extends JPanel {

	private JTextField modelNameField;
	private JComboBox<Integer> dmOrientationComboBox;
	private EslPreviewImageTabPanel imageComponentPanel;
	private JButton showFlashScrollTimesDialogButton;
	private JButton showMultiItemDialogButton;
	/**
	 * Each popup is created once per preview panel and reused by its button's action listener.
	 */
	private JidePopup flashScrollTimesPopup = new JidePopup();
	private JidePopup multiItemPopup = new JidePopup();
	private EslModelConfiguration modelConf;
	private Color textFieldOkBackground;
	private Color textFieldInvalidBackground;
	/**
	 * Names the edited model name must not match; checkModelName reports a match as a duplicate.
	 */
	private Set<String> eslModelNames;

	EslPreviewPanel(SegmentBoxingCachingFactory segmentBoxingFactory,
					final EslModelConfiguration modelConf, StorageFactory storageFactory,
					SegmentFieldSelectionListener fieldsSelectionListener,
                    OverlayFieldSelectionListener overlayFieldsSelectionListener, Set<String> eslModelNames) throws EslStorageException {

		super(new BorderLayout());

		// The text field is created before the other fields are set; its listener reads modelConf
		// only when text changes, which happens after construction.
		modelNameField = createNameTextField(modelConf.getEslModel().getName());
		this.modelConf = modelConf;
		this.eslModelNames = eslModelNames;

		DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
		// Yields at most one message, from checkModelName; an empty list means the name does not
		// block saving. Each call also recolours the name field.
		dataModificationListener.addSaveImpedimentsSource(() -> {
			List<String> impediments = new ArrayList<>();
			String nameError = checkModelName();
			if (nameError != null) {
				impediments.add(nameError);
			}

			return impediments;
		});

		if (modelConf.getDeviceCapabilities().getDefaultDriver().getDisplayType() == EslDisplayType.SEGMENT) {
			// Flash and Scroll time button
			showFlashScrollTimesDialogButton = new JButton("Flash & scroll times...");
			showFlashScrollTimesDialogButton.setToolTipText("Flash and scroll times for all fields on current ESL model");
			// Every click builds a new panel loaded with the model's current flash on, flash off
			// and scroll times, then toggles the popup's visibility.
			showFlashScrollTimesDialogButton.addActionListener(e -> {
				FlashScrollTimesPanel flashScrollTimesPanel = new FlashScrollTimesPanel(modelConf);
				flashScrollTimesPanel.setData(modelConf.getEslModel().getFlashOnTime(),
						modelConf.getEslModel().getFlashOffTime(), modelConf.getEslModel().getScrollTime());
				flashScrollTimesPopup.getContentPane().add(flashScrollTimesPanel);
				flashScrollTimesPopup.setOwner(showFlashScrollTimesDialogButton);
				flashScrollTimesPopup.setResizable(false);
				flashScrollTimesPopup.setMovable(false);

				if (flashScrollTimesPopup.isPopupVisible()) {
					flashScrollTimesPopup.hidePopup();
				} else {
					flashScrollTimesPopup.showPopup(showFlashScrollTimesDialogButton);
				}
			});
		}

		if (modelConf.getDeviceCapabilities().getDefaultDriver().getDisplayType() == EslDisplayType.DM) {
			// Multiple item button
			showMultiItemDialogButton = new JButton("Multiple Items");
			multiItemPopup.setFocusable(true);
			showMultiItemDialogButton.setToolTipText("Divide ESL area to show multiple items");
			showMultiItemDialogButton.addActionListener(e -> {
				// Uses the IPF view selected at the time of the click.
				MultiItemPanel multiItemPanel = new MultiItemPanel(modelConf, imageComponentPanel.getSelectedIpfView());
				multiItemPopup.getContentPane().add(multiItemPanel);
				multiItemPopup.setOwner(showMultiItemDialogButton);
				multiItemPopup.setResizable(false);
				multiItemPopup.setMovable(false);
				if (multiItemPopup.isPopupVisible()) {
					multiItemPopup.hidePopup();
				} else {
					multiItemPopup.showPopup(showMultiItemDialogButton);
				}

			});
		}

		// Created for every display type, but createNameCurrencyPanel adds it only for DM models.
		dmOrientationComboBox = createOrientationComboBox();

		imageComponentPanel = new EslPreviewImageTabPanel(segmentBoxingFactory, modelConf, storageFactory,
				fieldsSelectionListener, overlayFieldsSelectionListener, dataModificationListener);

		add(createNameCurrencyPanel(), BorderLayout.NORTH);
		add(imageComponentPanel, BorderLayout.CENTER);
	}

	private JComboBox<Integer> createOrientationComboBox() {

		JComboBox<Integer> cbox = new JComboBox<>(new Integer[]{0, 90, 180, 270});
		// The initial rotation is set before the item listener is attached, so loading the value
		// does not report a modification.
		cbox.getModel().setSelectedItem(modelConf.getEslModel().getOrientation().getRotation());
		cbox.addItemListener(e -> {
			// Updates the model orientation, reports a MODEL-scope change, then rotates the
			// drawing of the selected IPF view, whose preview component must be a DrawEditorPanel.
			modelConf.getEslModel().setOrientation(ESLOrientation.resolve((Integer) cbox.getSelectedItem()));

			ViewEntry viewEntry = imageComponentPanel.getSelectedIpfView();
			final DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.MODEL);

			((DrawEditorPanel) viewEntry.getPreviewComponent()).rotateDrawing();
		});

		return cbox;
	}

	private JTextField createNameTextField(String modelName) {
		JTextField field = new JTextField(15);
		field.setText(modelName);
		field.setToolTipText("Name of ESL model");
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				handleTextChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				handleTextChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				handleTextChanged();
			}

			// Insert, remove and attribute changes all write the trimmed text to the model,
			// recheck it and report a SCROLL_PAGE-scope change.
			private void handleTextChanged() {
				modelConf.getEslModel().setName(field.getText().trim());
				checkModelName();

				final DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
				dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
			}
		});

		// The default background is kept so that checkModelName can restore it once the name is
		// valid again.
		textFieldOkBackground = field.getBackground();
		textFieldInvalidBackground = Color.red;

		return field;
	}

	/**
	 * Name and optional buttons sit on the west; the orientation selector sits on the east for DM
	 * models only.
	 */
	private JPanel createNameCurrencyPanel() {
		JPanel namePanel = new JPanel();
		namePanel.add(new JLabel("Name:"));
		namePanel.add(modelNameField);

		if (showFlashScrollTimesDialogButton != null) {
			namePanel.add(showFlashScrollTimesDialogButton);
		}
		if (showMultiItemDialogButton != null) {
			namePanel.add(showMultiItemDialogButton);
		}

		JPanel borderPanel = new JPanel(new BorderLayout());
		if (modelConf.getDisplayType().equals(EslDisplayType.DM)) {
			JPanel orientationPanel = new JPanel();
			orientationPanel.add(new JLabel("ESL Orientation:"));
			orientationPanel.add(dmOrientationComboBox);
			borderPanel.add(orientationPanel, BorderLayout.EAST);
		}
		borderPanel.add(namePanel, BorderLayout.WEST);

		return borderPanel;
	}

	/**
	 * This and the package-private methods below forward to the image tab panel.
	 */
	JPanel getShapePropertiesPanel(ESLField f) {
		return imageComponentPanel.getShapePropertiesPanel(f);
	}

    void notifyFieldModified(SegmentFieldName field, ConfigOrItemDataUpdateListener.Scope scope) {
		imageComponentPanel.notifyFieldModified(field, scope);
	}

	void notifyOverlayFieldModified(ESLField field) {
		imageComponentPanel.notifyOverlayFieldModified(field);
	}

	void articleSelected() {
		imageComponentPanel.articleSelected();
	}

	ESLView getSelectedView() {
		return imageComponentPanel.getSelectedView();
	}

	void setSelectedView(String name) {
		imageComponentPanel.setSelectedView(name);
	}

	/**
	 * Works on the trimmed text. Example: "  A1 " becomes "A1", and if eslModelNames contains "A1"
	 * the result is "Duplicate ESL model name 'A1'" with a red background. If the set held the
	 * model's own name, the unchanged name would be reported as a duplicate.
	 */
	private String checkModelName() {
		String name = modelNameField.getText().trim();
		if (name.isEmpty()) {
			modelNameField.setBackground(textFieldInvalidBackground);
			return "ESL model name cannot be empty";
		}

		if (eslModelNames.contains(name)) {
			modelNameField.setBackground(textFieldInvalidBackground);
			return "Duplicate ESL model name '" + name + "'";
		} else {
			modelNameField.setBackground(textFieldOkBackground);
		}

		return null;
	}

	JPanel getAdvancedPropertiesPanel(ESLField f) {
		return imageComponentPanel.getAdvancedPropertiesPanel(f);
	}

	public void selectAll(boolean select) {
		imageComponentPanel.selectAll(select);
	}

	public EslPreviewImageTabPanel getImageComponentPanel() {
		return imageComponentPanel;
	}

}
