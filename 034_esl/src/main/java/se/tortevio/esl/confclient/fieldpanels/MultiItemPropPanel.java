/*
 * Shows a data-source field that either follows an item property from the combo box or shows fixed
 * text typed into a text field, with a checkbox labelled "Static value" switching between the two
 * modes. The checkbox handler and the text field's document listener write the active choice into
 * the shared DataSourceAccess and report a SCROLL_PAGE modification. A null hard value means
 * dynamic mode, and any non-null hard value, even an empty one, means static text.
 */
package se.tortevio.esl.confclient.fieldpanels;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

class MultiItemPropPanel extends AbstractItemPropPanel {
    private final String CHECKBOX_TOOLTIP_UNCHECKED = "Set static string value";
    private final String CHECKBOX_TOOLTIP_CHECKED = "Set dynamic Item Property value";

    private JTextField textField;
    private JCheckBox checkbox;

    MultiItemPropPanel(final DataSourceAccess dsa, final List<EslMultiItemProperty> itemProperties) {
        super(new MigLayout("insets 0, hidemode 2", "", ""));
        this.dsa = dsa;
        this.itemProperties = itemProperties;
        setSize(new Dimension(200, 22));

        // A null hard value is shown as empty text.
        textField = createTextField(dsa.getHardValue() != null ? dsa.getHardValue() : "");
        textField.setColumns(20);
        textField.setLocation(0, 0);
        textField.setMinimumSize(new Dimension(166, 20));
        add(textField);

        itemPropComboBox = createItemPropComboBox(dsa, itemProperties);
        add(itemPropComboBox);
        itemPropComboBox.setLocation(0, 0);
        itemPropComboBox.setMinimumSize(new Dimension(166, 18));

        checkbox = new JCheckBox("Static value");
        // Only a null hard value starts dynamic mode, so an empty string opens the panel in static
        // mode with an empty field.
        if (dsa == null || dsa.getHardValue() == null) {
            textField.setVisible(false);
            checkbox.setToolTipText(CHECKBOX_TOOLTIP_UNCHECKED);
        } else {
            itemPropComboBox.setVisible(false);
            checkbox.setToolTipText(CHECKBOX_TOOLTIP_CHECKED);
            checkbox.setSelected(true);
        }
        add(checkbox);

        // An ActionListener runs only on user clicks, not on setSelected, so the initial checkbox
        // state set above does not write to the data source.
        checkbox.addActionListener(e -> {
            if (((JCheckBox) e.getSource()).isSelected()) {
                itemPropComboBox.setVisible(false);
                // Turning static mode on stores an empty string, not null, so the data source is
                // static even before any text is typed.
                dsa.setHardValue("");
                dsa.setMultiProp(null);
                textField.setText("");
                textField.setVisible(true);
                checkbox.setToolTipText(CHECKBOX_TOOLTIP_CHECKED);
                DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
                dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
            } else {
                // The hard value is cleared before the text is reset, and the deferred text
                // handler ignores edits while the checkbox is unselected, so the setText call
                // below does not write the text back.
                dsa.setHardValue(null);
                textField.setVisible(false);
                textField.setText(null);
                itemPropComboBox.setVisible(true);
                // Index 1 is the first property; with no property the box stays on its empty entry.
                if (itemPropComboBox.getItemCount() > 1) {
                    itemPropComboBox.setSelectedIndex(1);
                }
                dsa.setMultiProp((EslMultiItemProperty) itemPropComboBox.getSelectedItem());
                checkbox.setToolTipText(CHECKBOX_TOOLTIP_UNCHECKED);
                DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
                dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
            }
        });
    }

    /**
     * All three document callbacks go to one handler, so typing, deleting and attribute changes
     * update the data source in the same way.
     */
    private JTextField createTextField(final String initialValue) {
        final JTextField field = new JTextField();
        field.setToolTipText("Fixed text to display in ESL field");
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

            private void handleTextFieldUpdate() {
                // Deferred because the text and the model are updated after the document event has
                // finished. Any edit in static mode, including clearing the field, also clears the
                // multi property.
                SwingUtilities.invokeLater(() -> {
                    // Edits made in dynamic mode, such as the text reset when static mode is
                    // turned off, are ignored.
                    if (!checkbox.isSelected()) {
                        return;
                    }
                    dsa.setMultiProp(null);
                    dsa.setHardValue(field.getText());
                    DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
                    dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
                });
            }
        });

        return field;
    }

    /**
     * Focuses the combo box in dynamic mode and the text field in static mode.
     */
    @Override
    public void focus() {
        if (itemPropComboBox.isVisible()) {
            itemPropComboBox.requestFocusInWindow();
        } else {
            textField.requestFocusInWindow();
        }
    }

}
