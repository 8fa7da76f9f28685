/*
 * Edits one overlay graphics ESLField, with the data-source panel at the top and a vertically
 * scrolling stack of collapsible sections below it: item data rules, conversions, conversion
 * result rules, shape properties and advanced properties. All sub-panels share one storage
 * factory, and both rule panels get the full rule list from the ClientState rules factory. For
 * each field, setFieldData swaps in the shape and advanced panels supplied by the caller, passes
 * the field to the sub-panels and enables every section. clearFieldData removes the shape panel,
 * empties the data-source and item-data-rule panels, disables the sections and restores the
 * starting collapse state.
 */
package se.tortevio.esl.confclient.fieldpanels;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideTitledBorder;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.factories.RulesFactory;

public  class GfxFieldEditPanel extends JPanel {

    /**
     * The parent stays in the shape-properties section; the current child is swapped per field and
     * is null after a clear.
     */
    private JPanel shapePropertiesParentPanel;
    private JPanel currentShapePropertiesPanel;

    private DataSourceSelectionPanel dataSourceSelectionPanel;
    private ItemDataRulesPanel itemDataRulesPanel;
    private ConvResultRulesPanel convResultRulesPanel;
    private ConversionsPanel conversionsPanel;
    private CollapsiblePane collapsibleItemDataRules;
    private CollapsiblePane collapsibleConversions;
    private CollapsiblePane collapsibleConvResultRules;
    private CollapsiblePane collapsibleShapeProperties;
    private CollapsiblePane collapsibleAdvancedProperties;

    public GfxFieldEditPanel(StorageFactory storageFactory) {
        super(new BorderLayout());
        setBorder(new TitledBorder("ESL overlay field configuration"));

        RulesFactory rulesFactory = ClientState.getSingleton().getRulesFactory();
        // Null capabilities are enough here: the data-source panel reads them only for fields that
        // are neither Gfx nor LED.
        dataSourceSelectionPanel = new DataSourceSelectionPanel(null, storageFactory);
        itemDataRulesPanel = new ItemDataRulesPanel(storageFactory, rulesFactory.getAllRules());
        convResultRulesPanel = new ConvResultRulesPanel(storageFactory, rulesFactory.getAllRules());
        conversionsPanel = new ConversionsPanel(storageFactory);
        shapePropertiesParentPanel = new JPanel();
        // Empty title, giving the section a border without a caption.
        shapePropertiesParentPanel.setBorder(new JideTitledBorder(""));
        shapePropertiesParentPanel.setLayout(new BorderLayout());

        add(dataSourceSelectionPanel, BorderLayout.NORTH);

        try {

            collapsibleItemDataRules = new CollapsiblePane("Item Data Rules");
            collapsibleItemDataRules.setContentPane(itemDataRulesPanel);
            // Every section starts collapsed except shape properties, the same state
            // clearFieldData restores.
            collapsibleItemDataRules.setCollapsed(true);

            collapsibleConversions = new CollapsiblePane("Conversions");
            collapsibleConversions.setContentPane(conversionsPanel);
            collapsibleConversions.setCollapsed(true);

            collapsibleConvResultRules = new CollapsiblePane("Conversion Result Rules");
            collapsibleConvResultRules.setContentPane(convResultRulesPanel);
            collapsibleConvResultRules.setCollapsed(true);

            collapsibleShapeProperties = new CollapsiblePane("Shape Properties");
            collapsibleShapeProperties.setContentPane(shapePropertiesParentPanel);

            collapsibleAdvancedProperties = new CollapsiblePane("Advanced Properties");
            // Empty placeholder until setFieldData supplies the real content pane.
            collapsibleAdvancedProperties.setContentPane(new JPanel());
            collapsibleAdvancedProperties.setCollapsed(true);

            JPanel wrapper = new JPanel(new MigLayout());
            JScrollPane scrollPane = new JideScrollPane(wrapper);
            // With no horizontal scrolling, the stack is sized to the viewport width and only
            // scrolls vertically.
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            // Each section gets its own row and is stretched to the full width.
            wrapper.add(collapsibleItemDataRules, new CC().wrap().growX());
            wrapper.add(collapsibleConversions, new CC().wrap().growX());
            wrapper.add(collapsibleConvResultRules, new CC().wrap().growX());
            wrapper.add(collapsibleShapeProperties, new CC().wrap().growX());
            wrapper.add(collapsibleAdvancedProperties, new CC().wrap().growX());
            wrapper.add(new JPanel(), new CC().grow()); // Ensure that the rows above are packed top

            add(scrollPane, BorderLayout.CENTER);
        } catch (PropertyVetoException e) {
            // Will not happen!
        }

        setBorder(new TitledBorder("ESL overlay field configuration"));
    }

    /**
     * Both the field and the shape panel must be non-null, checked only when assertions are
     * enabled; the advanced panel is set as content as given.
     */
    public void setFieldData(ESLField eslField, JPanel shapePropertiesPanel, JPanel advancedPropertiesPanel) {
        assert eslField != null; // Don't just clear if null; that will enable the panel and cause trouble. Just to catch programming errors...
        assert shapePropertiesPanel != null;
        // The previous shape panel is removed first so the section holds only the one for the
        // current field.
        if (currentShapePropertiesPanel != null) {
            shapePropertiesParentPanel.remove(currentShapePropertiesPanel);
        }
        shapePropertiesParentPanel.add(shapePropertiesPanel, BorderLayout.WEST);
        currentShapePropertiesPanel = shapePropertiesPanel;
        // The name "GfxField" is only a label here, since the data-source panel does not look up
        // capabilities for Gfx fields.
        dataSourceSelectionPanel.setEslField("GfxField", eslField, null);
        itemDataRulesPanel.setEslField(eslField);
        conversionsPanel.setEslField(eslField);
        convResultRulesPanel.setEslField(eslField);
        collapsibleAdvancedProperties.setContentPane(advancedPropertiesPanel);

        // Undoes the disabling done by clearFieldData.
        setEnabled(true); // Just to get a visual effect/clue that it is for real
        collapsibleItemDataRules.setEnabled(true);
        collapsibleConversions.setEnabled(true);
        collapsibleConvResultRules.setEnabled(true);
        collapsibleShapeProperties.setEnabled(true);
        collapsibleAdvancedProperties.setEnabled(true);
        // Relays out after the shape and advanced panels have been swapped.
        validate();
    }

    public void clearFieldData() {
        if (currentShapePropertiesPanel != null) {
            shapePropertiesParentPanel.remove(currentShapePropertiesPanel);
            currentShapePropertiesPanel = null;
        }
        // Null arguments make the data-source panel drop its editor and stay empty.
        dataSourceSelectionPanel.setEslField(null, null, null);
        itemDataRulesPanel.setEslField(null);

        // Disabling the panel and each section shows that no field is being edited.
        setEnabled(false);
        collapsibleItemDataRules.setEnabled(false);
        collapsibleConversions.setEnabled(false);
        collapsibleConvResultRules.setEnabled(false);
        collapsibleShapeProperties.setEnabled(false);
        collapsibleAdvancedProperties.setEnabled(false);
        try {
            collapsibleItemDataRules.setCollapsed(true);
            collapsibleConversions.setCollapsed(true);
            collapsibleConvResultRules.setCollapsed(true);
            // Shape properties is left expanded and every other section collapsed, matching the
            // constructor.
            collapsibleShapeProperties.setCollapsed(false);
            collapsibleAdvancedProperties.setCollapsed(true);
        } catch (PropertyVetoException e) {
            // Will not happen!
        }
        validate();
    }
}
