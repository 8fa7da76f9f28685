/*
 * Edits the display rules on item data for the ESL field's presentation on the current scroll
 * page. It shows a row panel for each rule and a pair of All/Any radio buttons that set how the
 * rules combine. The panel shows no rows and disables the buttons until setEslField supplies a
 * field. After each row action (insert, delete, move), RowListener edits the presentation's rule
 * list and rebuilds all rows through initRowPanel.
 */
package se.tortevio.esl.confclient.fieldpanels;

import com.jidesoft.swing.JideTitledBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.eslconfig.rnc.RuleImpl;
import se.tortevio.serverapi.enums.RuleAggregation;

public class ItemDataRulesPanel extends JPanel {
    private JPanel rowsPanel;
    /**
     * The list of rule implementations is passed to every row panel; insertRowBelow uses the class
     * of its first entry, so it must not be empty when a row is inserted.
     */
    private List<RuleImpl> rules;
    private JRadioButton matchAllButton;
    private JRadioButton matchAnyButton;
    private ESLField eslField;
    private StorageFactory storageFactory;

    ItemDataRulesPanel(StorageFactory storageFactory, List<RuleImpl> rules) {
        super(new BorderLayout());
        this.rules = rules;
        this.storageFactory = storageFactory;

        // Runs only when the user clicks a radio button; setSelected does not fire ActionEvents.
        // This lets setEslField sync the buttons from the model without writing back or marking
        // data as modified.
        ActionListener editListener = e -> {
            int scrollPage = ClientState.getSingleton().getScrollPage();
            eslField.getPresentationWithScrollAdjustment(scrollPage).setRuleAggregationItemData(matchAllButton.isSelected() ? RuleAggregation.All : RuleAggregation.Any);
            DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
            dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
        };

        matchAllButton = new JRadioButton("All");
        matchAllButton.setToolTipText("Require all rules to be matched for field to display");
        matchAllButton.addActionListener(editListener);

        matchAnyButton = new JRadioButton("Any");
        matchAnyButton.setToolTipText("Require at least one rule to be matched for field to display");
        matchAnyButton.addActionListener(editListener);

        // The anonymous ButtonGroup subclass registers both buttons in its initializer, which
        // makes All and Any mutually exclusive.
        new ButtonGroup() {{
            add(matchAllButton);
            add(matchAnyButton);
        }};

        matchAllButton.setSelected(true);

        JPanel p = new JPanel(new MigLayout());
        JPanel rp = new JPanel(new MigLayout());
        rp.setPreferredSize(new Dimension(100, 10));
        rp.add(matchAllButton);
        rp.add(matchAnyButton);
        rp.setBorder(new JideTitledBorder("Match"));
        p.add(rp, "West");
        add(p, "North");

        // An empty south panel with preferred width 330 keeps the panel wide enough even when no
        // rule rows are shown.
        JPanel dummy = new JPanel();
        dummy.setPreferredSize(new Dimension(330, 0));
        add(dummy, "South");
        initRowPanel();

        setBorder(new JideTitledBorder(""));

        updateEnableState();
    }

    /**
     * Replaces the whole rows panel instead of updating it, so every row index and RowListener
     * matches the presentation's current rule order. With no field the rows panel stays empty.
     */
    private void initRowPanel() {
        int scrollPage = ClientState.getSingleton().getScrollPage();
        if (rowsPanel != null) {
            remove(rowsPanel);
        }

        rowsPanel = new JPanel(new MigLayout("insets 2", "", ""));
        if (eslField != null) {
            List<ESLRule> eslRules = eslField.getPresentationWithScrollAdjustment(scrollPage).getAllRulesItemDataImmutable();
            // With no rules, a single blank row is shown whose listener has row -1, so inserting
            // from it adds the first rule at index 0.
            if (eslRules.isEmpty()) {
                DisplayRulesRowPanel rowPanel = new DisplayRulesRowPanel(storageFactory, new RowListener());
                rowsPanel.add(rowPanel, new CC().wrap());
            } else {
                for (int row = 0; row < eslRules.size(); ++row) {
                    ESLRule eslRule = eslRules.get(row);
                    DisplayRulesRowPanel rowPanel = new DisplayRulesRowPanel(storageFactory, new RowListener(row), rules,
                            row, eslRules.size(), eslRule, true);
                    rowsPanel.add(rowPanel, new CC().wrap());
                }
            }
        }
        add(rowsPanel, BorderLayout.CENTER);
        revalidate();
    }


    /**
     * Syncs the radio buttons before the rows are rebuilt. An aggregation value other than All or
     * Any leaves the buttons as they were.
     */
    public void setEslField(ESLField eslField) {
        this.eslField = eslField;
        if (eslField != null) {
            int scrollPage = ClientState.getSingleton().getScrollPage();
            switch (eslField.getPresentationWithScrollAdjustment(scrollPage).getRuleAggregationItemData()) {
                case All:
                    matchAllButton.setSelected(true);
                    break;
                case Any:
                    matchAnyButton.setSelected(true);
                    break;
                default:
                    break;
            }
        }
        updateEnableState();
        initRowPanel();
    }


    private void updateEnableState() {
        matchAllButton.setEnabled(eslField != null);
        matchAnyButton.setEnabled(eslField != null);
    }


    /**
     * Each instance is bound to one row index, and that index stays correct only because every
     * action ends by rebuilding all rows.
     */
    private class RowListener implements AbstractRowPanel.Listener {
        private int row = -1;

        private RowListener() {
            // Initial value -1 indicates that no rule is added
        }

        private RowListener(int row) {
            this.row = row;
        }

        @Override
        public void insertRowBelow() {
            int scrollPage = ClientState.getSingleton().getScrollPage();
            // Inserts at row + 1 a new rule built from the class name of the first rule
            // implementation, with a null second argument and an empty string.
            eslField.getPresentationWithScrollAdjustment(scrollPage).addRuleItemData(row + 1, new ESLRule(rules.get(0).getClass().getName(), null, ""));
            initRowPanel();
        }


        @Override
        public void deleteThisRow() {
            int scrollPage = ClientState.getSingleton().getScrollPage();
            eslField.getPresentationWithScrollAdjustment(scrollPage).removeRuleItemData(row);
            initRowPanel();
        }


        /**
         * Removes the rule and reinserts it one place earlier. For example, with rules [A, B, C],
         * moving row 1 gives [B, A, C]. The code does not check for row 0.
         */
        @Override
        public void moveThisRowUp() {
            int scrollPage = ClientState.getSingleton().getScrollPage();
            ESLFieldPresentation pres = eslField.getPresentationWithScrollAdjustment(scrollPage);
            ESLRule rule = pres.getRuleItemData(row);
            pres.removeRuleItemData(row);
            pres.addRuleItemData(row - 1, rule);
            initRowPanel();
        }


        /**
         * Removes the rule and reinserts it one place later. For example, with rules [A, B, C],
         * moving row 0 removes A to give [B, C], then inserts it at index 1 to give [B, A, C].
         */
        @Override
        public void moveThisRowDown() {
            int scrollPage = ClientState.getSingleton().getScrollPage();
            ESLFieldPresentation pres = eslField.getPresentationWithScrollAdjustment(scrollPage);
            ESLRule rule = pres.getRuleItemData(row);
            pres.removeRuleItemData(row);
            pres.addRuleItemData(row + 1, rule);
            initRowPanel();
        }


        @Override
        public void updateRows() {
            initRowPanel();
        }
    }
}
