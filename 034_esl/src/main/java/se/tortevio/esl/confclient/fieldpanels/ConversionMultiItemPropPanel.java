/*
 * Edits one argument, at index argumentId, of an ESL conversion. The value is either static text
 * typed into a field or an item property picked from a combo, and a checkbox switches between the
 * two modes so that only one editor is visible at a time. The panel starts in static mode when the
 * stored argument has non-empty text. Every edit replaces the argument at argumentId with a new
 * ESLConversionArgument holding only text or only a property. It then reports a scroll-page
 * modification through the shared listener.
 */
package se.tortevio.esl.confclient.fieldpanels;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.commons.PricerSwingUtil;
import se.tortevio.esl.confclient.commons.TitledSectionsComboBoxRenderer;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLConversionArgument;
import se.tortevio.eslconfig.rnc.Conversion;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

class ConversionMultiItemPropPanel extends JPanel {

	private final String CHECKBOX_TOOLTIP_UNCHECKED = "Set static string value";
	private final String CHECKBOX_TOOLTIP_CHECKED = "Set dynamic Item Property value";

	private JComboBox<EslMultiItemProperty> itemPropComboBox;
	private JTextField textField;
	private JCheckBox checkbox;
	private List<EslMultiItemProperty> itemProperties;
	private int argumentId;
	private ESLConversion eslConversion;

	ConversionMultiItemPropPanel(List<EslMultiItemProperty> itemProperties, ESLConversion eslConversion,
			int argumentId) {

		super(new MigLayout("insets 0, hidemode 2", "", ""));
		this.eslConversion = eslConversion;
		this.argumentId = argumentId;
		this.itemProperties = itemProperties;

		final DataModificationListener dataModificationListener = ClientState.getSingleton()
				.getDataModificationListener();

		setSize(new Dimension(200, 22));

		// A conversion holding no argument at argumentId starts with an empty one.
		ESLConversionArgument eslConversionArgument = argumentId < eslConversion.getAllArguments().size()
				? eslConversion.getAllArguments().get(argumentId) : new ESLConversionArgument(null, null);

		textField = createTextField(eslConversionArgument.getArgument() != null ? eslConversionArgument.getArgument() : "", dataModificationListener);
		textField.setColumns(20);
		add(textField);
		textField.setLocation(0, 0);
		textField.setMinimumSize(new Dimension(166, 20));

		itemPropComboBox = createItemPropComboBox(eslConversionArgument, itemProperties, dataModificationListener);
		add(itemPropComboBox);
		itemPropComboBox.setLocation(0, 0);
		itemPropComboBox.setMinimumSize(new Dimension(166, 18));

		checkbox = new JCheckBox("Static value");
		// The starting mode depends on the text alone: null or empty text means property mode,
		// even when no property is stored.
		if (eslConversionArgument.getArgument() != null && !eslConversionArgument.getArgument().isEmpty()) {
			itemPropComboBox.setVisible(false);
			checkbox.setToolTipText(CHECKBOX_TOOLTIP_CHECKED);
			checkbox.setSelected(true);
		} else {
			textField.setVisible(false);
			checkbox.setToolTipText(CHECKBOX_TOOLTIP_UNCHECKED);
		}
		add(checkbox);
		checkbox.addItemListener((ItemEvent e) -> {

			if (((JCheckBox) e.getSource()).isSelected()) {
				itemPropComboBox.setVisible(false);
				// Static mode starts from an argument holding neither text nor property, and the
				// field is cleared so the user types a fresh value.
				ESLConversionArgument arg = new ESLConversionArgument(null, null);
				eslConversion.setArgument(argumentId, arg);
				textField.setText("");
				textField.setVisible(true);
				checkbox.setToolTipText(CHECKBOX_TOOLTIP_CHECKED);

				dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
			} else {
				textField.setVisible(false);
				// Clearing a field that held text fires the document listener, which queues a text
				// write ahead of the property writes queued below.
				textField.setText(null);
				itemPropComboBox.setVisible(true);
				// Forces a selection so the combo's item listener stores a property argument, when
				// the combo has a property to select.
				if (itemPropComboBox.getItemCount() > 1) {
					itemPropComboBox.setSelectedIndex(1);
				}
				// This write is queued last, so it wins over any text write queued by clearing the
				// field. It also stores the combo's selection when no index change fired an item
				// event.
				SwingUtilities.invokeLater(() -> {
				ESLConversionArgument arg = new ESLConversionArgument(null, (EslMultiItemProperty) itemPropComboBox.getSelectedItem());
				eslConversion.setArgument(argumentId, arg);
				dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
				});
				
				checkbox.setToolTipText(CHECKBOX_TOOLTIP_UNCHECKED);
			}
		}
				 );

	}

	private JComboBox<EslMultiItemProperty> createItemPropComboBox(ESLConversionArgument eslConversionArgument,
			Collection<EslMultiItemProperty> itemProperties, final DataModificationListener dataModificationListener) {

		// Built like the combo in AbstractItemPropPanel, but it is preselected with the argument's
		// stored property and writes into the conversion argument instead of a data source.
		Sorter<EslMultiItemProperty> sorter = new ItemPropertySorter(itemProperties);
		final JComboBox<EslMultiItemProperty> cbox = PricerSwingUtil.createTypedPopulatedComboBox(
				eslConversionArgument.getItempropertyId(), itemProperties, sorter, 
				new TitledSectionsComboBoxRenderer<>(sorter.getComboBoxRendererSections(),
						obj -> {
							EslMultiItemProperty prop = (EslMultiItemProperty) obj;
							return prop.getItemPropertyId().getReadableName();
						}));
		cbox.setToolTipText("Value of the selected item property will display in ESL field");
		// Each item event, deselect and select alike, queues a write of the current selection, so
		// the value finally stored is the selection after the change.
		cbox.addItemListener((ItemEvent e) -> {
			SwingUtilities.invokeLater(() -> {
			EslMultiItemProperty p = (EslMultiItemProperty) cbox.getSelectedItem();
			ESLConversionArgument arg = new ESLConversionArgument(null, p);
			eslConversion.setArgument(argumentId, arg);
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
			});
		}
								);

		return cbox;
	}

	private JTextField createTextField(String initialValue, final DataModificationListener dataModificationListener) {
		JTextField field = new JTextField();
		field.setToolTipText("Fixed text to display in ESL field");
		// The text is set before the document listener is attached, so loading the stored value
		// does not rewrite the argument or report a change.
		field.setText(initialValue);
		field.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				handleTextFieldUpdate();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				handleTextFieldUpdate();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				handleTextFieldUpdate();
			}

			// Deferred so the text is read after the document change has completed; each edit
			// queues one such write.
			private void handleTextFieldUpdate() {
				SwingUtilities.invokeLater(() -> {
				Conversion c = ClientState.getSingleton().getConversionFactory().getConversion(eslConversion.getClazz());
				String text = textField.getText();
				// Empty text becomes null unless the conversion allows an empty argument at this
				// index. For example, clearing the field for an argument that disallows empty
				// values stores null text.
				if (!c.getAllowEmptyArgument(argumentId) && text.isEmpty()) {
					text = null;
				}
				ESLConversionArgument arg = new ESLConversionArgument(text, null);
				eslConversion.setArgument(argumentId, arg);
				dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
				});
			}
		}
									  );
		return field;
	}

}
