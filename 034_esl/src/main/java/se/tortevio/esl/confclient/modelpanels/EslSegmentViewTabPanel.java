/*
 * Builds the tab for one view of the selected model: a preview on the top left, a control column
 * on the top right and the fields table in a scroll pane in the center. A price view in a model
 * with more than one price view also gets a panel for picking its IPF. One selection listener is
 * shared by the preview and the table, so a field selected in either is selected in both and
 * passed on to the outer listener. The view, preview and table are bundled into a ViewEntry for
 * callers.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ESLDataUtil;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTablePanel;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.boxing.SegmentBoxingCachingFactory;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ViewType;

/**
 * The tab pane containing information and forms for edit information regarding
 * a selected tab (view) in the selected model, but also a preview image.
 */
public class EslSegmentViewTabPanel extends JPanel implements ViewPanel {

	private SegmentPreviewComponent previewComponent;
	
	private EslFieldsTablePanel fieldsTablePanel;
	
	private ViewEntry viewEntry;

    private JButton addButton;
    
    private EslIpfView ipfView;

    EslSegmentViewTabPanel(EslIpfView ipfView, int tabIndex, EslPreviewImageTabPanel parent,
			SegmentBoxingCachingFactory segmentBoxingFactory, StorageFactory storageFactory, 
			SegmentFieldSelectionListener fieldsSelectionListener) {
		super(new BorderLayout());
        this.ipfView = ipfView;

        // The getters are evaluated only when the listener fires, so it reaches the fields table
        // even though that table is created further down in this constructor.
        SegmentFieldSelectionListener segmentFieldsSelectionListener = (fields) -> {
            getEslFieldsTablePanel().selectFields(fields);
            getEslPreviewComponent().selectFields(fields);
            fieldsSelectionListener.fieldSelectionChanged(fields);
        };

        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		previewComponent = new SegmentPreviewComponent(ipfView,
		        storageFactory, segmentBoxingFactory, segmentFieldsSelectionListener);

        JPanel northPanel = new JPanel(new BorderLayout());
        // Stays null unless the IPF chooser is built, which later picks the center layout.
        JPanel ipfPanel = null;

        EslModelConfiguration modelConf = ClientState.getSingleton().getModelConf();
		// The IPF chooser appears only for price views, and only when the model has more than one
		// price view to move IPFs between.
		if (ipfView.getView().getType() == ViewType.PRICE &&
                modelConf.getEslModel().getNumberOfViews(ViewType.PRICE) > 1) {
            // The view's own IPF is listed first so it stays selectable while also in use.
            Collection<IPFEntry> availableIpfs = new ArrayList<>();
            availableIpfs.add(ipfView.getIpf());
            Collection<IPFEntry> freeIpfs = ESLDataUtil.getFreeIpfNames(modelConf.getEslModel(),
                    parent.getAvailableIpfs());
            if (freeIpfs != null && !freeIpfs.isEmpty()) {
                availableIpfs.addAll(freeIpfs);
            }
            // The HashSet drops duplicates if the free list also contains the current IPF.
            ipfPanel = parent.createIpfPanel(new HashSet<>(availableIpfs), ipfView);
            // Swing moves a component when it is added to another container, so this WEST
            // placement is replaced when the panel goes into the center panel below.
            add(ipfPanel, BorderLayout.WEST);
        }

        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));

        addButton = new JButton("<html>Add<p>Scroll</html>");
        addButton.setToolTipText("Add a new scroll page");
        // The add button is created for every view but is put in the panel only for price and info
        // views, and is hidden once the view has more than one scroll page.
        if (ipfView.getView().getNumOfScrollPages() > 1) {
            addButton.setVisible(false);
        }
        if (ipfView.getView().getType() == ViewType.PRICE || ipfView.getView().getType() == ViewType.INFO) {
            controlPanel.add(addButton);
        }

        if (ipfView.getView().getType() == ViewType.INFO) {
            JPanel irButtonPanel = new InfoPageChooserPanel(ipfView.getView(), modelConf);
            controlPanel.add(irButtonPanel);
        }

        // The glue pushes the buttons to the top of the column.
        controlPanel.add(Box.createVerticalGlue());

        northPanel.add(controlPanel, BorderLayout.EAST);
        northPanel.add(previewComponent, BorderLayout.WEST);
        add(northPanel, BorderLayout.NORTH);

		// The item data reader comes from the parent's storage factory, not the factory passed to
		// this constructor.
		fieldsTablePanel = new EslFieldsTablePanel(modelConf, ipfView, parent.getStorageFactory().getStorage().getItemDataReader(),
                    segmentFieldsSelectionListener);

		viewEntry = new ViewEntry(ipfView, previewComponent, fieldsTablePanel);

		JScrollPane sp = new JScrollPane(fieldsTablePanel);
		
		if (ipfPanel == null) {
		    add(sp, BorderLayout.CENTER);
        } else {
            JPanel centerPanel = new JPanel(new BorderLayout());
            centerPanel.add(ipfPanel, BorderLayout.NORTH);
            centerPanel.add(sp, BorderLayout.CENTER);
            add(centerPanel, BorderLayout.CENTER);
        }
	}
	
	SegmentPreviewComponent getEslPreviewComponent() {
		return previewComponent;
	}

	@Override
	public ViewType getViewType() {
		return viewEntry.getIpfView().getView().getType();
	}

	@Override
	public ViewEntry getViewEntry() {
		return viewEntry;
	}

	private EslFieldsTablePanel getEslFieldsTablePanel() {
		return fieldsTablePanel;
	}
	
	@Override
	public EslFieldsTablePanel getEslFieldsTable() {
		return fieldsTablePanel;
	}

	/**
	 * Only the preview is repainted; the fields table is not touched.
	 */
	@Override
	public void refresh() {
	    previewComponent.repaint();
	}
	
	@Override
	public void destroyImage() {
	    //Nothing to do
	}
	
	@Override
	public void selectAll(boolean select) {
		//Ignore.
	}

    JButton getAddButton() {
        return addButton;
    }

    @Override
    public EslIpfView getIpfView() {
        return ipfView;
    }
}
