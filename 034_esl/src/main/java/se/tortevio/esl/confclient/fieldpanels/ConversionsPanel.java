/*
 * Shows the conversions of the current scroll page of an ESLField as a vertical stack of
 * ConversionRowPanel rows. The whole stack is rebuilt from the model whenever the field is set or
 * a row reports a change. Each row gets its own RowListener carrying its index, which applies
 * insert, delete and move directly to the field's presentation for the current scroll page and
 * then rebuilds. An empty list shows one placeholder row whose listener index is -1, so inserting
 * from it adds at position 0.
 */
package se.tortevio.esl.confclient.fieldpanels;

import com.jidesoft.swing.JideTitledBorder;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.rnc.Conversion;

/**
 * UI components for a list of data conversions.
 */
public class ConversionsPanel extends JPanel {

	private final StorageFactory storageFactory;
	/**
	 * Replaced by a new panel on every rebuild rather than updated in place.
	 */
	private JPanel rowsPanel;
	private ESLField eslField;

	ConversionsPanel(StorageFactory storageFactory) {
		super(new BorderLayout());
		this.storageFactory = storageFactory;
		initRowPanel();
		setBorder(new JideTitledBorder(""));
	}

	/**
	 * Discards the previous rows and builds new ones from the field's presentation for the scroll
	 * page read from ClientState at that moment. With no field set, the panel stays empty.
	 */
	private void initRowPanel() {
		if(rowsPanel != null) {
			remove(rowsPanel);
		}
		rowsPanel = new JPanel(new MigLayout("insets 2", "", ""));
		if(eslField != null) {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			List<ESLConversion> eslConversions = eslField.getPresentationWithScrollAdjustment(scrollPage).getAllConversionsImmutable();
			if (eslConversions.isEmpty()) {
				ConversionRowPanel rowPanel = new ConversionRowPanel(storageFactory, new RowListener());
				rowsPanel.add(rowPanel, new CC().wrap());
			} else {
				for (int row = 0; row < eslConversions.size(); row++) {
					ESLConversion eslConversion = eslConversions.get(row);
					ConversionRowPanel rowPanel = new ConversionRowPanel(storageFactory, new RowListener(row), row, eslConversions.size(), eslConversion);
					rowsPanel.add(rowPanel, new CC().wrap());
				}
			}
		}
		add(rowsPanel);
		revalidate();
	}

	public void setEslField(ESLField eslField) {
		this.eslField = eslField;
		initRowPanel();
	}

	private class RowListener implements AbstractRowPanel.Listener {
		/**
		 * Remains -1 for the placeholder row, so its insert targets index 0.
		 */
		private int row = -1;
		private RowListener(){};
		private RowListener(int row) {
			this.row = row;
		}
		@Override
		public void insertRowBelow() {
			// A new row always uses the conversion whose name sorts first, matching the order of
			// the row combo box, with its arguments created from that conversion's metadata.
			List<Conversion> allConversions = new ArrayList<>(ClientState.getSingleton().getConversionFactory().getAllConversions());
			allConversions.sort(Comparator.comparing(Conversion::getName));
			Conversion conversion = allConversions.get(0);
			ESLConversion conv = new ESLConversion(conversion.getClass().getName());
			int scrollPage = ClientState.getSingleton().getScrollPage();
			conv.createArguments(conversion);
			// Inserting at row + 1 places the new conversion directly below this row.
			eslField.getPresentationWithScrollAdjustment(scrollPage).addConversion(row + 1, conv);
			initRowPanel();
		}

		@Override
		public void deleteThisRow() {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			eslField.getPresentationWithScrollAdjustment(scrollPage).removeConversion(row);
			initRowPanel();
		}

		@Override
		public void moveThisRowUp() {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			ESLFieldPresentation pres = eslField.getPresentationWithScrollAdjustment(scrollPage);
			ESLConversion conversion = pres.getConversion(row);
			// Removing and then reinserting at row - 1 swaps the row with the one above it:
			// [A,B,C] with row 2 becomes [A,C,B].
			pres.removeConversion(row);
			pres.addConversion(row-1, conversion);
			initRowPanel();
		}

		@Override
		public void moveThisRowDown() {
			int scrollPage = ClientState.getSingleton().getScrollPage();
			ESLFieldPresentation pres = eslField.getPresentationWithScrollAdjustment(scrollPage);
			ESLConversion conversion = pres.getConversion(row);
			// After the removal the list is one shorter, so inserting at row + 1 places the
			// conversion after its former neighbour: [A,B,C] with row 0 becomes [B,A,C].
			pres.removeConversion(row);
			pres.addConversion(row + 1, conversion);
			initRowPanel();
		}

		@Override
		public void updateRows() {
			initRowPanel();
		}
	}
}
