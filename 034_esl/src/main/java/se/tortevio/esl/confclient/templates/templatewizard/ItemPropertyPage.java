/*
 * Collects a mapping from each item property used by the selected template to an item property
 * defined in the local storage, shown as an editable two-column table inside the template wizard.
 * The constructor loads and sorts the storage's property names once; each time the page opens, the
 * template chosen on the template select page is read and parsed to find its property names, and
 * the table model is rebuilt from them. Column 1 holds the JComboBox objects themselves as cell
 * values, so the custom renderer and editor display and return those same combos.
 * getReplacementMap then reads the current combo selections.
 */
package se.tortevio.esl.confclient.templates.templatewizard;

import com.jidesoft.wizard.DefaultWizardPage;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.fieldpanels.ItemPropertySorter;
import se.tortevio.esl.dmtemplates.factory.ClientImageStore;
import se.tortevio.esl.dmtemplates.importtemplate.ImportReader;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

class ItemPropertyPage extends DefaultWizardPage {

    /**
     * Sorted names of the storage's item properties, used as the choices in every combo box.
     */
    private List<String> itemPropertyNames;
    private TemplateDialog dialog;
    private TableModel model;
    private JTable table;

    ItemPropertyPage(TemplateDialog dialog) {
        super("Configure item properties.");
        this.dialog = dialog;

        List<EslMultiItemProperty> itemProperties = ClientState.getSingleton().getStorageFactory().getStorage().getItemProperties();
        itemPropertyNames = new ArrayList<>(itemProperties.size());
        // The sorter's order becomes the order of the combo choices.
        itemProperties = new ItemPropertySorter(itemProperties).getSortedItemProperties();
        for (EslMultiItemProperty itemProperty : itemProperties) {
            itemPropertyNames.add(itemProperty.getItemPropertyId().getName());
        }

        addPageListener(e -> {

            // page opened
            if (e.getID() == 3199) {
                updateModel();
                // setModel rebuilds the table's columns from the new model, which drops any editor
                // and renderer set before, so both are installed again afterwards.
                table.setModel(model);
                TableColumn column = table.getColumnModel().getColumn(1);
                column.setCellEditor(new ItemPropertyTableCellEditor());
                column.setCellRenderer(new ItemPropertyTableCellRenderer());
            }

        });
    }

    @Override
    public JComponent createWizardContent() {
        updateModel();
        table = new JTable(model);
        // Without this, a combo still being edited when the user presses a wizard button would not
        // be written back to the model.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);  // write table data when focus is lost

        return new JScrollPane(table);
    }

    @Override
    public void setupWizardButtons() {
        // button event ids and button names as used by the wizard framework
        fireButtonEvent(3299, "CANCEL");
        fireButtonEvent(3299, "BACK");
        fireButtonEvent(3299, "NEXT");
        fireButtonEvent(3300, "FINISH");
    }

    /**
     * Reads the stored template file with this uuid and parses it through ImportReader, letting
     * the wizard factory record which item property names the template uses. An IOException yields
     * an empty set, which produces a table with no rows.
     */
    private Set<String> getItemProperties(String uuid) {
        try {
            EslFileService fileService = ClientState.getSingleton().getEslFileService();
            FileContentWrapper fileContent = fileService.getFile(FileType.DmTemplate, uuid);
            InputStream inputStream = new ByteArrayInputStream(fileContent.getData());
            WizardMultiItemPropertyFactory itemPropertyFactory = new WizardMultiItemPropertyFactory();
            DeviceCapabilityReaderInternal deviceReader = ClientState.getSingleton().getStorageFactory().getStorage().getDeviceCapabilityReader();
            new ImportReader(itemPropertyFactory, new ClientImageStore(), deviceReader).readView(null, inputStream);
            return itemPropertyFactory.getItemProperties();
        } catch (IOException ex) {
            return new HashSet<>();
        }
    }

    /**
     * Maps template property name to the item property name picked in its row's combo. Needs the
     * model to have been built, which happens in createWizardContent and on each page open.
     */
    Map<String, String> getReplacementMap() {
        Map<String, String> ret = new HashMap<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            ret.put((String) model.getValueAt(i, 0), (String) ((JComboBox) model.getValueAt(i, 1)).getSelectedItem());
        }

        return ret;
    }

    @SuppressWarnings("unchecked")
    private void updateModel() {

        String[] columnNames = {"Template Property", "Item Property"};

        Set<String> templateProperties = getItemProperties(dialog.getTemplateSelectPage().getSelectedTemplateUuid());
        Object[][] data = new Object[templateProperties.size()][2];
        int i = 0;
        for (String prop : templateProperties) {
            data[i][0] = prop;
            // A new combo starts on its first name; setSelectedItem only moves it when the
            // template property name is also a storage name, so "price" found in storage selects
            // "price", while an unknown "foo" stays on the first entry.
            JComboBox comboBox = new JComboBox(itemPropertyNames.toArray());
            comboBox.setSelectedItem(prop);
            data[i][1] = comboBox;
            i++;
        }

        model = new DefaultTableModel(data, columnNames);
    }

    private static class ItemPropertyTableCellRenderer implements TableCellRenderer {

        ItemPropertyTableCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            if (value == null) {
                return null;
            }

            // The cell value is the combo itself, so it is drawn as the cell component.
            return (Component) value;
        }
    }

    private class ItemPropertyTableCellEditor extends AbstractCellEditor implements TableCellEditor {

        private JComboBox editor;

        @Override
        public Object getCellEditorValue() {
            // Returning the combo, not its selected item, keeps the cell value a JComboBox so
            // getReplacementMap's cast still holds after an edit.
            return editor;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {
            if (value instanceof JComboBox) {
                editor = (JComboBox) value;

            } else {

                // Fallback for a cell that holds no combo: a fresh one preselected with the row's
                // template property name from column 0.
                editor = new JComboBox(itemPropertyNames.toArray());
                String selected = (String) ItemPropertyPage.this.model.getValueAt(row, 0);
                editor.setSelectedItem(selected);
            }

            return editor;
        }
    }
}
