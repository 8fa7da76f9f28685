/*
 * Maintenance tab with one row per node, showing its address, name and virtual-wire states, backed
 * by an AicMaintVWDataSource. The constructors choose a four-wire or a sixteen-wire column set,
 * then add a bottom bar with a Retrieve button and a time label. Retrieve and entering the page
 * both reload the data source and stamp the label with the retrieval time; if Retrieve fails, a
 * refresh error dialog is shown.
 */
package sellatix.cms.ui.aic;

import sellatix.cms.ui.CSHelpButtonPane;
import sellatix.cms.ui.MaintTablePane;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class AicMaintVWPane extends MaintTablePane implements ActionListener {

	private JButton retrieveB;
	private JLabel getLabel;
	
	/**
	 * Initialised after the superclass constructor returns, so it reads whatever model holds by
	 * then; the cast expects a data source of this type.
	 */
	protected AicMaintVWDataSource source = 
		(AicMaintVWDataSource)model.getDataSource();

	/**
	 * Six columns: address, name, and wire indexes 0 to 3, captioned Virtual Wire 1 to 4.
	 */
	protected static final ColumnRenderer[] cRenderers = {

			AicMaintVWColumnRenderer.createColumnRenderer(AicMaintVWColumnRenderer.IP),
			AicMaintVWColumnRenderer.createColumnRenderer(AicMaintVWColumnRenderer.NODE),
			AicMaintVWColumnRenderer.createColumnRenderer(0),
			AicMaintVWColumnRenderer.createColumnRenderer(1),
			AicMaintVWColumnRenderer.createColumnRenderer(2),
			AicMaintVWColumnRenderer.createColumnRenderer(3)
	};
	/**
	 * Eighteen columns: address, name, and wire indexes 0 to 15.
	 */
	protected static final ColumnRenderer[] cRenderers16 = {

			AicMaintVWColumnRenderer.createColumnRenderer(AicMaintVWColumnRenderer.IP),
			AicMaintVWColumnRenderer.createColumnRenderer(AicMaintVWColumnRenderer.NODE),
			AicMaintVWColumnRenderer.createColumnRenderer(0),
			AicMaintVWColumnRenderer.createColumnRenderer(1),
			AicMaintVWColumnRenderer.createColumnRenderer(2),
			AicMaintVWColumnRenderer.createColumnRenderer(3),
			AicMaintVWColumnRenderer.createColumnRenderer(4),
			AicMaintVWColumnRenderer.createColumnRenderer(5),
			AicMaintVWColumnRenderer.createColumnRenderer(6),
			AicMaintVWColumnRenderer.createColumnRenderer(7),
			AicMaintVWColumnRenderer.createColumnRenderer(8),
			AicMaintVWColumnRenderer.createColumnRenderer(9),
			AicMaintVWColumnRenderer.createColumnRenderer(10),
			AicMaintVWColumnRenderer.createColumnRenderer(11),
			AicMaintVWColumnRenderer.createColumnRenderer(12),
			AicMaintVWColumnRenderer.createColumnRenderer(13),
			AicMaintVWColumnRenderer.createColumnRenderer(14),
			AicMaintVWColumnRenderer.createColumnRenderer(15)
	};


	public AicMaintVWPane(String title, TabbedView tv) {
		super(title, tv,cRenderers,new AicMaintVWDataSource(tv.getUiModel()),AicMaintVWRowObject.class);
		initButtons();
	}
	/**
	 * Always uses the sixteen-wire column set.
	 */
	public AicMaintVWPane(String title, TabbedView tv, int nVWs) {
		super(title, tv,cRenderers16,new AicMaintVWDataSource(tv.getUiModel()),AicMaintVWRowObject.class);
		initButtons();
	}

	private void initButtons() {
		CSHelpButtonPane buttonPane =
				new CSHelpButtonPane(NetCSHelpConst.AicMaintVWPane); 
		retrieveB = new JButton("Retrieve");
		getLabel = new JLabel("");
		buttonPane.addLeft(retrieveB);
		retrieveB.addActionListener(this);
		buttonPane.addRight(getLabel);
		
		add(buttonPane, BorderLayout.SOUTH);

	}

	/**
	 * The Retrieve button is the only registered source; any refresh exception becomes an error
	 * dialog rather than propagating.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			enteringPage();
		}catch (Exception e) {
			ErrorMsg.displayError(this,NEMC.EID_FAIL_REFRESH); 
		}
	}
		
	public void enteringPage() throws Exception {
		
		source.refreshFromModel();
		// The timestamp is set only after the refresh succeeds.
		getLabel.setText("Retrieved: "+getFormattedDateTime());

	}
}
