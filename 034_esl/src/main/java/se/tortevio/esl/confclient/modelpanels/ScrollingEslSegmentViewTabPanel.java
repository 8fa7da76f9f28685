/*
 * Combines the segment view editor (EslSegmentViewTabPanel, in the center) with a strip of
 * scroll-page thumbnails and Add/Delete buttons above it. Choosing a thumbnail writes its index to
 * the client state's scroll page and signals a SCROLL_PAGE state change. Adding inserts a copy of
 * the selected page's presentation into every field just after it. Deleting removes the selected
 * page's presentation from every field. Both actions recalculate the model's pages and report a
 * SCROLL_PAGE data change. While the view has one page the strip is hidden and the editor's own
 * Add button is shown instead.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTable;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTablePanel;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.driver.DeviceFieldCapabilities;
import se.tortevio.esl.image.boxing.SegmentBoxingCachingFactory;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldEmptyPresentation;
import se.tortevio.eslconfig.utils.ESLConfigCopyUtils;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.ViewType;

public class ScrollingEslSegmentViewTabPanel extends JPanel implements ViewPanel, ConfigOrItemDataUpdateListener {
	private EslSegmentViewTabPanel currentPanel;
	private ScrollPagePanel previewPanel;
	private JPanel previewContainer;
	private EslIpfView ipfView;

	public ScrollingEslSegmentViewTabPanel(EslIpfView ipfView, int tabIndex, EslPreviewImageTabPanel eslPreviewImageTabPanel, SegmentBoxingCachingFactory segmentBoxingFactory, StorageFactory storageFactory, SegmentFieldSelectionListener fieldsSelectionListener) {
		this.ipfView = ipfView;
		setLayout(new BorderLayout());

		previewContainer = new JPanel();
		previewContainer.setLayout(new BoxLayout(previewContainer, BoxLayout.X_AXIS));
		previewPanel = new ScrollPagePanel();
		// A thumbnail click in the strip makes that page current through changeScrollPage.
		previewPanel.addActionListener(e -> changeScrollPage());

		DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
		// The panel registers itself here so dataModified can keep the thumbnails in step with
		// edits made elsewhere.
		dataModificationListener.addConfigOrItemDataUpdateListener(this);

		JButton addButton = new JButton("Add");
		addButton.setToolTipText("Add a new scroll page");
		ActionListener addActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				// The model decides the page limit. When it refuses, only an error dialog is shown
				// and nothing changes.
				if (ClientState.getSingleton().getModelConf().getEslModel().canAddMoreScrollPages(ipfView.getView())) {
					createScrollPage(ipfView);
				} else {
					JOptionPane.showMessageDialog(ScrollingEslSegmentViewTabPanel.this, "No more scroll pages allowed.", "Error",  JOptionPane.ERROR_MESSAGE);
				}
			}

			void createScrollPage(EslIpfView ipfView) {
				int selected = previewPanel.getSelectedIndex();
				// The new page goes directly after the selected one; for example, selected 0 gives
				// position 1.
				int position = selected + 1;

				EslModelConfiguration modelConf = ClientState.getSingleton().getModelConf();

				if (ipfView.getView().isFieldListEmpty()) {
					// Add an empty segment field so there is a presentation to copy for the new page
					ESLField field = new ESLField(new ConfigId(EslModelConfiguration.getNewTempId()), FieldPresentationType.Segment, 0);
					field.addPresentation(new ESLSegmentFieldEmptyPresentation(modelConf.getDeviceCapabilities().getFieldCapabilities().get(0).getFieldName()));
					ipfView.getView().addField(field);
				}

				for (ESLField f : ipfView.getView().getAllFieldsImmutable()) {
					// Every field receives a copy of its presentation for the selected page at the
					// new position, so all fields gain the page together.
					ESLFieldPresentation p = f.getPresentationWithScrollAdjustment(selected);
					ESLFieldPresentation copy = ESLConfigCopyUtils.createDeepCopy(p);
					f.addPresentation(position, copy);
				}

				// Pages are recalculated in the model before the new thumbnail is rendered and
				// before listeners are told of the change.
				modelConf.getEslModel().precalculateActualPages();

				previewPanel.add(position, new ScrollPreviewComponent(ipfView, currentPanel.getEslPreviewComponent(), position));
				previewPanel.setSelected(position);

				// This makes the new page the client's current scroll page.
				changeScrollPage();
				DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();

				dataModificationListener.dataModified(Scope.SCROLL_PAGE);
				
				// Going from one page to two reveals the strip. The check below hides the editor's
				// Add button for any count above one.
				int pages = getNumPages(ipfView);
				if (pages == 2) {
					currentPanel.getAddButton().setVisible(false);
					previewContainer.setVisible(true);
				}
				if(pages >1)   {
					currentPanel.getAddButton().setVisible(false);
				}

			}
		};
		addButton.addActionListener(addActionListener);

		JButton deleteButton = new JButton("Delete");
		deleteButton.setToolTipText("Delete the selected scroll page");
		deleteButton.addActionListener(actionevent -> {
			// Delete works on the client state's current view, not on this panel's ipfView field.
			EslIpfView selectedView = ClientState.getSingleton().getView();
			int numPages = getNumPages(selectedView);
			// The last page cannot be deleted; with one page no dialog appears and control goes
			// straight to the visibility check below.
			if (numPages > 1) {
				int reply = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(ScrollingEslSegmentViewTabPanel.this), "Do you want to remove the selected scroll page?", "Confirm delete of scroll page", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (reply == JOptionPane.YES_OPTION) {
					// The selected thumbnail index is the presentation index removed from every
					// field.
					int selected = previewPanel.getSelectedIndex();

					for (ESLField f : selectedView.getView().getAllFieldsImmutable()) {
						f.removePresentation(selected);
					}

					EslModelConfiguration modelConf = ClientState.getSingleton().getModelConf();
					modelConf.getEslModel().precalculateActualPages();

					previewPanel.remove(selected);
					// The current page is reset from whatever the strip reports as selected after
					// the removal.
					changeScrollPage();

					DataModificationListener modificationListener = ClientState.getSingleton().getDataModificationListener();
					
					modificationListener.dataModified(Scope.SCROLL_PAGE);
				}
			}
			
			
			// This also runs when the deletion was declined or not allowed. Here this is the
			// enclosing panel, and validate lays it out again after the strip is hidden.
			if (getNumPages(selectedView) == 1) {
				previewContainer.setVisible(false);
				currentPanel.getAddButton().setVisible(true);
				this.validate();
			}
			
			
		});

		// The editor must exist before the thumbnails, since they render through its preview
		// component. Its Add button shares the same add path.
		currentPanel = new EslSegmentViewTabPanel(ipfView, tabIndex, eslPreviewImageTabPanel, segmentBoxingFactory, storageFactory, fieldsSelectionListener);
		currentPanel.getAddButton().addActionListener(addActionListener);


		// One thumbnail is made per page, with at least one even when the view reports zero pages.
		int numPages = getNumPages(ipfView);
		for (int i = 0; i < numPages; i++) {
			previewPanel.add(new ScrollPreviewComponent(ipfView, currentPanel.getEslPreviewComponent(), i));
		}
		if (numPages == 1) 
			previewContainer.setVisible(false);
		
		if(numPages > 1)
			currentPanel.getAddButton().setVisible(false);

		
		
		previewPanel.setSelected(0);

		// Only horizontal scrolling is offered, because the thumbnails run along the X axis.
		JScrollPane previewScrollPane = new JScrollPane(previewPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		previewContainer.add(previewScrollPane);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(Box.createVerticalGlue());

		previewContainer.add(buttonPanel);

		add(previewContainer, BorderLayout.NORTH);
		add(currentPanel, BorderLayout.CENTER);
	}

	private int getNumPages(EslIpfView ipfView) {
		// Clamps the count to at least one; for example, 0 pages gives 1.
		return Math.max(ipfView.getView().getNumOfScrollPages(), 1);
	}

	private void changeScrollPage() {
		// The strip's selection becomes the client's scroll page, and a SCROLL_PAGE state change
		// lets other listeners redraw for it.
		int selected = previewPanel.getSelectedIndex();
		ClientState.getSingleton().setScrollPage(selected);

		ClientState.getSingleton().getDataModificationListener().stateChange(Scope.SCROLL_PAGE);
		this.repaint();
	}

	@Override
	public ViewType getViewType() {
		return currentPanel.getViewType();
	}

	@Override
	public ViewEntry getViewEntry() {
		return currentPanel.getViewEntry();
	}
	
	@Override
	public EslFieldsTable getEslFieldsTable() {
		return currentPanel.getEslFieldsTable();
	}
	

	@Override
	public void refresh() {
		// Thumbnails are refreshed before the editor.
		previewPanel.refresh();
		currentPanel.refresh();
	}

	@Override
	public void destroyImage() {
		// Not needed.
	}

	@Override
	public void selectAll(boolean select) {
		// Not needed.
	}

	/**
	 * Callback on edited data. Will be called from the context when someone changes something.
	 */
	@Override
	public void dataModified(Scope scope, boolean stateChange) {
		// The panel reacts only while visible and when its ipfView is the same object as the
		// client's current view.
		if (this.isVisible() && ipfView == ClientState.getSingleton().getView()) { 
			switch (scope) {
			case SCROLL_PAGE:
				// A SCROLL_PAGE change redraws only the selected thumbnail. VIEW, MODEL and UNDO
				// state changes copy the scroll page back into the selection and redraw all
				// thumbnails; plain data changes in those scopes are ignored.
				previewPanel.refreshSelected();
				break;
			case VIEW:
			case MODEL:
			case UNDO:
				if (stateChange) {
					previewPanel.setSelected(ClientState.getSingleton().getScrollPage());
					previewPanel.refresh();
				}
				break;
			default:
				break;
			}
		}
	}

	public EslFieldsTablePanel getEslFieldsTablePanel() {
		return currentPanel.getEslFieldsTable();
	}
	
	@Override
	public EslIpfView getIpfView() {
		return ipfView;
	}
}
