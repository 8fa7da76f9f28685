/*
 * Edits the conversion-result rules of an ESL field's presentation, and whether all or any of them
 * must match. setEslField points the panel at a field, sets the radio buttons from the stored
 * aggregation and rebuilds one row panel per rule. With no field, the buttons are disabled and the
 * rows area is left empty. Every presentation lookup uses the client state's scroll page at the
 * moment of the call. Row edits go through RowListener, which changes the presentation's rule list
 * and then rebuilds all rows.
 */
package se.tortevio.esl.confclient.fieldpanels;

import com.jidesoft.swing.JideTitledBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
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

public class ConvResultRulesPanel extends JPanel {

	private JPanel rowsPanel;
	private List<RuleImpl> rules;
	private JRadioButton matchAllButton;
	private JRadioButton matchAnyButton;
	private ESLField eslField;

	private StorageFactory storageFactory;

	ConvResultRulesPanel(StorageFactory storageFactory, List<RuleImpl> rules) {
		super(new BorderLayout());
		this.rules = rules;
		this.storageFactory = storageFactory;

		// Shared by both radio buttons. It stores All when the All button is selected and Any
		// otherwise, then reports the modification. It needs eslField to be set, which is why the
		// buttons stay disabled until then.
		final ActionListener editListener = (ActionEvent e ) -> {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			DataModificationListener dataModificationListener = ClientState.getSingleton()
					.getDataModificationListener();
			eslField.getPresentationWithScrollAdjustment(scrollPage).setRuleAggregationConvResult(matchAllButton.isSelected() ? RuleAggregation.All : RuleAggregation.Any);
			dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		};

		matchAllButton = new JRadioButton("All");
		matchAllButton.setToolTipText("Require all rules to be matched for field to display");
		matchAllButton.addActionListener(editListener);
		matchAnyButton = new JRadioButton("Any");
		matchAnyButton.setToolTipText("Require at least one rule to be matched for field to display");
		matchAnyButton.addActionListener(editListener);
		// The anonymous ButtonGroup's initializer adds both buttons, which makes them mutually
		// exclusive; the group itself isn't kept in a field.
		new ButtonGroup() {
			{
				add(matchAllButton);
				add(matchAnyButton);
			}
		};
		// Defaults to All until setEslField reads the stored aggregation.
		matchAllButton.setSelected(true);

		JPanel p = new JPanel(new MigLayout());
		JPanel rp = new JPanel(new MigLayout());
		rp.setPreferredSize(new Dimension(100, 10));
		rp.add(matchAllButton);
		rp.add(matchAnyButton);

		rp.setBorder(new JideTitledBorder("Match"));

		p.add(rp, BorderLayout.WEST);

		this.add(p, BorderLayout.NORTH);
		initRowPanel();

		setBorder(new JideTitledBorder(""));

		updateEnableState();
	}

	/**
	 * Row listener bound to one rule index. The no-argument form uses -1 for the single row shown
	 * when no rules exist, so inserting below that row adds the rule at index 0.
	 */
	private class RowListener implements AbstractRowPanel.Listener {
		private int row;

		private RowListener() {
			this.row = -1;
		}

		private RowListener(int row) {
			this.row = row;
		}

		@Override
		public void insertRowBelow() {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			// New rules take the class name of the first available rule implementation, so this
			// requires the rules list to be non-empty.
			eslField.getPresentationWithScrollAdjustment(scrollPage).addRuleConvResult(row + 1,
					new ESLRule(rules.get(0).getClass().getName(), null, ""));
			initRowPanel();
		}

		@Override
		public void deleteThisRow() {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			eslField.getPresentationWithScrollAdjustment(scrollPage).removeRuleConvResult(row);
			initRowPanel();
		}

		@Override
		public void moveThisRowUp() {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			ESLFieldPresentation pres = eslField.getPresentationWithScrollAdjustment(scrollPage);
			// A move is a remove followed by a reinsert. For example, moving row 2 up removes
			// index 2 and inserts the same rule at 1, which shifts the old row 1 down to 2.
			ESLRule rule = pres.getRuleConvResult(row);
			pres.removeRuleConvResult(row);
			pres.addRuleConvResult(row - 1, rule);
			initRowPanel();
		}

		@Override
		public void moveThisRowDown() {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			ESLFieldPresentation pres = eslField.getPresentationWithScrollAdjustment(scrollPage);
			ESLRule rule = pres.getRuleConvResult(row);
			pres.removeRuleConvResult(row);
			pres.addRuleConvResult(row + 1, rule);
			initRowPanel();
		}

		@Override
		public void updateRows() {
			initRowPanel();
		}

	}

	/**
	 * Discards and rebuilds the whole rows panel. When the rule list is empty, it still adds one
	 * row panel, built with the -1 listener.
	 */
	private void initRowPanel() {
		if (rowsPanel != null) {
			remove(rowsPanel);
		}
		rowsPanel = new JPanel(new MigLayout("insets 2", "", ""));
		if (eslField != null) {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			List<ESLRule> eslRules = eslField.getPresentationWithScrollAdjustment(scrollPage).getAllRulesConvResultImmutable();
			if (eslRules.isEmpty()) {
				DisplayRulesRowPanel rowPanel = new DisplayRulesRowPanel(storageFactory,
						new RowListener() );
				rowsPanel.add(rowPanel, new CC().wrap());
			} else {
				for (int row = 0; row < eslRules.size(); row++) {
					ESLRule eslRule = eslRules.get(row);
					DisplayRulesRowPanel rowPanel = 
							new  DisplayRulesRowPanel(storageFactory,
									new RowListener(row),
									rules, row, eslRules.size(), eslRule, false);

					rowsPanel.add(rowPanel, new CC().wrap());
				}
			}
		}

		add(rowsPanel, BorderLayout.CENTER);
		// Revalidating makes the layout pick up the replaced rows panel.
		revalidate();
	}

	public void setEslField(ESLField eslField) {
		this.eslField = eslField;
		if (eslField != null) {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			// An aggregation other than All or Any leaves the current radio selection unchanged.
			switch (eslField.getPresentationWithScrollAdjustment(scrollPage).getRuleAggregationConvResult()) {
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
		matchAllButton.setEnabled(this.eslField != null);
		matchAnyButton.setEnabled(this.eslField != null);
	}


}
