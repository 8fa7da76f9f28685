/*
 * Edits one ESLRule in a row made of an optional item-property combo, an operator combo, a
 * free-text argument area and the add/delete/move buttons from AbstractRowPanel. Each editor
 * writes its value straight into the shared eslRule object later on the event thread via
 * invokeLater, then reports a SCROLL_PAGE-scoped change to the data modification listener held by
 * ClientState. The chosen operator is stored in the rule as a class name and found again by
 * matching RuleImpl class names. A second constructor builds a row holding only buttons, with no
 * rule and no editors.
 */
package se.tortevio.esl.confclient.fieldpanels;

import java.awt.Font;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.commons.PricerSwingUtil;
import se.tortevio.esl.confclient.commons.TitledSectionsComboBoxRenderer;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.eslconfig.rnc.ArgumentType;
import se.tortevio.eslconfig.rnc.Rule;
import se.tortevio.eslconfig.rnc.RuleImpl;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

/**
 * Panel connected to one display rule
 */
class DisplayRulesRowPanel extends AbstractRowPanel {

    /**
     * Null unless the constructor was asked to show the item-property combo.
     */
    private JComboBox<EslMultiItemProperty> itemPropComboBox;
    private JComboBox<Rule> operatorComboBox;
    private JTextArea argumentField;
    /**
     * Saved the first time a SCRIPT rule switches the area to a monospaced font, and restored when
     * a rule with ordinary arguments is chosen.
     */
    private Font origTextFont = null;
    
    /**
     * Mutated in place by all three editors; null in a button-only row.
     */
    private ESLRule eslRule;

    private StorageFactory storageFactory;
    
    /**
     * The row and row count go to AbstractRowPanel; the operator combo is preselected by matching
     * the rule's stored class name against rules.
     */
    DisplayRulesRowPanel(StorageFactory storageFactory, 
                                  Listener listener,
                                  List<RuleImpl> rules, 
                                  int row,
                                  int rowCount,
                                  ESLRule eslRule,
                                  boolean showItemPropCombo) {
        super(listener, row, rowCount, "Add new rule", "Delete this rule", "Move rule up", "Move rule down", false, true);
        this.eslRule = eslRule;
        this.storageFactory = storageFactory;
        if (showItemPropCombo) {
            this.itemPropComboBox = createItemPropComboBox(eslRule.getMultiProp());
            this.itemPropComboBox.setSelectedItem(eslRule.getMultiProp());
        }
        this.operatorComboBox = createOperatorComboBox(rules);
        this.operatorComboBox.setSelectedItem(findRule(eslRule.getClazz(), rules));
        Rule rule = findRule(eslRule.getClazz(), rules);
        // findRule returns null when no rule class matches, in which case no tooltip is set and
        // the argument area stays enabled.
        if (rule != null) {
            this.operatorComboBox.setToolTipText(rule.getDescription());
        }
        this.argumentField = createArgumentField();
        // A null argument shows as an empty area; the text listener treats empty text and null as
        // equal, so this does not report a change.
        this.argumentField.setText(eslRule.getArgument() != null ? eslRule.getArgument() : "");

        // Blanking the area of a zero-argument rule goes through the text listener: a stored
        // argument "5" becomes empty text, so null is stored and a change is reported.
        if (rule != null && rule.getNumArguments() == 0) {
            argumentField.setText("");
            argumentField.setEnabled(false);
        }

        // Adding order fixes the column order: item property, operator, buttons, then the argument
        // area spanning two cells.
        if (showItemPropCombo) {
            add(this.itemPropComboBox);
        }
        add(this.operatorComboBox);
        initButtonPanel(true);
        add(this.argumentField, "span 2, grow");
    }

    /**
     * Button-only row: row -1, row count 0, no eslRule and no editors, so only the button panel is
     * built.
     */
    DisplayRulesRowPanel(StorageFactory storageFactory,
                         Listener listener) {
        super(listener, -1, 0, "Add new rule.", "Delete this rule.", "Move rule down.", "Move rule up.", false, true);
        this.storageFactory = storageFactory;
        initButtonPanel();
    }
    
    /**
     * Items come from the storage's item-property list, grouped into titled sections by
     * ItemPropertySorter and shown by the readable name of each property id.
     */
    private JComboBox<EslMultiItemProperty> createItemPropComboBox(EslMultiItemProperty initialValue) {
        List<EslMultiItemProperty> itemProperties = storageFactory.getStorage().getItemProperties();
        Sorter<EslMultiItemProperty> sorter = new ItemPropertySorter(itemProperties);
        final JComboBox<EslMultiItemProperty> cbox = PricerSwingUtil.createTypedPopulatedComboBox(initialValue, itemProperties,
                sorter, new TitledSectionsComboBoxRenderer<>(sorter.getComboBoxRendererSections(), obj -> {
                    EslMultiItemProperty prop = (EslMultiItemProperty) obj;
                    return prop.getItemPropertyId().getReadableName();
                }));
        cbox.setToolTipText("Item property value to use in rule");
        // Every item event stores the selection and reports a change, with no check that the
        // property actually differs.
        cbox.addItemListener(e -> SwingUtilities.invokeLater(() -> {
            DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
            EslMultiItemProperty p = (EslMultiItemProperty) cbox.getSelectedItem();
            eslRule.setMultiProp(p);
            
            dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);            
        }));
        return cbox;
    }

    /**
     * Items appear in the iteration order of rules.
     */
    private JComboBox<Rule> createOperatorComboBox(Collection<RuleImpl> rules) {
        final JComboBox<Rule> cbox = new JComboBox<>();
        cbox.setRenderer(new RuleComboBoxRenderer());
        for (RuleImpl rule : rules) {
            cbox.addItem(rule);
        }
        cbox.addItemListener(e -> SwingUtilities.invokeLater(() -> {
            Rule rule = (Rule) cbox.getSelectedItem();
            // Comparing class names with the stored rule keeps a re-selection of the current rule
            // from counting as a change.
            if (rule != null && !rule.getClass().getName().equals(eslRule.getClazz())) {
                // The rule was actually modified (not just the same rule get "selected" again)
            
                if (rule.getNumArguments() == 0) {
                    argumentField.setText("");
                    argumentField.setEnabled(false);
                } else if (rule.getNumArguments() == 1 && rule.getArgumentType(0).iterator().next() == ArgumentType.SCRIPT) {
                    argumentField.setEnabled(true);
                    if (origTextFont == null) {
                        origTextFont = argumentField.getFont();
                    }
                    argumentField.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
                } else {
                    argumentField.setFont(origTextFont);
                    argumentField.setEnabled(true);
                }
                
                cbox.setToolTipText(rule.getDescription());
                // The class name is what the constructor's findRule matches on when this rule is
                // shown again.
                eslRule.setClazz(rule.getClass().getName());
                DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
                dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);            
            }
        }));
        return cbox;
    }

    private JTextArea createArgumentField() {
        final JTextArea textField = new JTextArea();
        textField.setToolTipText("Rule argument, treated as string or number depending on operator");
        // All three document callbacks lead to the same handler.
        textField.getDocument().addDocumentListener(new DocumentListener() {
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
                // The read is deferred, so it sees the text after the document change has
                // finished.
                SwingUtilities.invokeLater(() -> {
                    DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
                    String text = textField.getText();
                    // Empty text is stored as null, so old null with text "" counts as unchanged
                    // and reports nothing.
                    String argText = text.isEmpty() ? null : text;
                    String oldArgText = eslRule.getArgument();
                    // True exactly when the new and stored arguments differ, with null handled on
                    // either side.
                    if ((argText == null && oldArgText != null) ||
                            (argText != null && oldArgText == null) ||
                            (argText != null && !argText.equals(oldArgText))) {
                        // The argument was actually modified
                        
                        eslRule.setArgument(argText);
                        dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);            
                    }
                });
            }
        });
        return textField;
    }

    /**
     * Linear search returning the first rule whose class name equals ruleClass exactly; returns
     * null when none match or ruleClass is null.
     */
    private RuleImpl findRule(String ruleClass, Collection<RuleImpl> rules) {
        for (RuleImpl r : rules) {
            if (r.getClass().getName().equals(ruleClass)) {
                return r;
            }
        }
        return null;
    }
}
