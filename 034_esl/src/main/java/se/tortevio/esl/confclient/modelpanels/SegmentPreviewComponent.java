/*
 * Renders the preview of one segment view for the selected item and the current scroll page, and
 * lets the user pick fields on it. Moving the mouse highlights, and pressing it selects, the field
 * boxes under the pointer. Boxes are looked up in a SegmentFieldBoxing built for the device
 * capabilities, image width and view type. A press reports the selected field names to the
 * listener and to the copy-paste manager. The component also renders bounded thumbnails of any
 * page for ScrollPreviewComponent.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.image.EslImageClient;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.boxing.SegmentBoxingCachingFactory;
import se.tortevio.esl.image.boxing.SegmentFieldBox;
import se.tortevio.esl.image.boxing.SegmentFieldBoxing;
import se.tortevio.esl.image.impl.EslImage;
import se.tortevio.esl.type.EslConfigurationErrorException;
import se.tortevio.pricerlabel.driver.SegmentFieldName;

public class SegmentPreviewComponent extends JComponent implements EslPreviewComponent, ConfigOrItemDataUpdateListener {
	private static final Logger log = LogManager.getLogger(SegmentPreviewComponent.class);

	/**
	 * Each style entry draws one outline per box, so a list can stack several outlines.
	 */
	private List<BoxProperties> highlightedBoxProperties = STYLE_MAP.get("extra-highlight");
	private List<BoxProperties> selectedBoxProperties = STYLE_MAP.get("extra-select");

	private Image image;
	private SegmentFieldBoxing imageFieldBoxing;

	private List<SegmentFieldBox> selectedFields = new ArrayList<>();
	private List<SegmentFieldBox> highlightedFields = new ArrayList<>();
	
	private ItemDataReader dataReader;
	private EslImage eslImageImpl;
	private EslImageClient eslImageClientImpl;
	private EslIpfView ipfView;

	SegmentPreviewComponent(EslIpfView ipfView, StorageFactory storageFactory, SegmentBoxingCachingFactory imageBoxingFactory, SegmentFieldSelectionListener listener) {
		ClientState state = ClientState.getSingleton();
		EslModelConfiguration modelConf = state.getModelConf();

		this.ipfView = ipfView;
		
		dataReader = storageFactory.getStorage().getItemDataReader();
		eslImageImpl = storageFactory.getEslImageService();
		eslImageClientImpl = storageFactory.getEslImageClientService();
		// The first render uses the client state's current scroll page. A null result is replaced
		// by the bundled placeholder image below.
		BufferedImage img = getViewPreview();
		image = img;

		if (image == null) {
			ImageIcon icon = new ImageIcon(getClass().getResource("/images/unknown-esl-preview.png"));
			image = icon.getImage();
		}

		// The boxing is built once from the initial image width; repaint does not rebuild it.
		imageFieldBoxing = imageBoxingFactory.getSegmentFieldBoxing(modelConf.getDeviceCapabilities(), image.getWidth(null), ipfView.getView().getType());
		
		// Focusable so a press can take keyboard focus through requestFocusInWindow.
		setFocusable(true);

		setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				// The selection is replaced by the boxes at the pressed point before the names are
				// collected, so the listener sees the new selection.
				selectFields(e.getX(), e.getY());
				List<SegmentFieldName> result = new ArrayList<>();
				for (SegmentFieldBox g : selectedFields) {
					result.add(g.getFieldName());
				}
				listener.fieldSelectionChanged(result);
				ClientState.getSingleton().getCopyPasteManager().setSelectedFieldNames(result);
			}
		});

		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				highlightFields(e.getX(), e.getY());
			}
		});

		ClientState.getSingleton().getDataModificationListener().addConfigOrItemDataUpdateListener(this);
	}

	@Override
	public BufferedImage getViewPreview() {
		int scrollPage = ClientState.getSingleton().getScrollPage();
		return getViewPreview(scrollPage);
	}
	
	private BufferedImage getViewPreview(int scrollPage) {
		// If the selected index is not below the item count, item stays null and the preview is
		// rendered without item data. For example, with no items loaded, index 0 gives null.
		int index = dataReader.getSelectedIndex();
		ClientState clientState = ClientState.getSingleton();
		EslModelConfiguration modelConf = clientState.getModelConf();
		Item item = null;
		try {
			if (dataReader.getNumItems() > index) {
				item = dataReader.getItemData(index);
			}
			
			return eslImageClientImpl.getSegmentPreview(modelConf.getDeviceCapabilities(), modelConf.getEslModel(), ipfView.getView(), ipfView.getIpf().getName(), item, clientState.getRulesFactory(), clientState.getConversionFactory(), clientState.getGlobalParameterFactory(), scrollPage);
		} catch (EslConfigurationErrorException e) {
			// A configuration error is logged and null is returned, so callers must handle a
			// missing image.
			log.error("E65270 : Failed to get preview image for ESL type {} ", modelConf.getEslTypeId(), e);
		}

		return null;
	}

	@Override
	public BufferedImage getViewThumbnail(EslIpfView ipfView, int maxWidth, int maxHeight) {
		int scrollPage = ClientState.getSingleton().getScrollPage();
		return getViewThumbnail(ipfView, maxWidth, maxHeight, scrollPage);
	}
	
	/**
	 * Works like getViewPreview but renders any view and page, bounded by maxWidth and maxHeight.
	 * It also returns null after logging a configuration error.
	 */
	BufferedImage getViewThumbnail(EslIpfView ipfView, int maxWidth, int maxHeight, int scrollPage) {
		int index = dataReader.getSelectedIndex();
		ClientState clientState = ClientState.getSingleton();
		EslModelConfiguration modelConf = clientState.getModelConf();
		Item item = null;
		try {
			if (dataReader.getNumItems() > index) {
				item = dataReader.getItemData(index);
			}
			return eslImageClientImpl.getSegmentPreview(modelConf.getDeviceCapabilities(), modelConf.getEslModel(), ipfView.getView(), ipfView.getIpf().getName(), item, clientState.getRulesFactory(), clientState.getConversionFactory(), clientState.getGlobalParameterFactory(), scrollPage, maxWidth, maxHeight);
		} catch (EslConfigurationErrorException e) {
			log.error("E80057 : Failed to get preview image for ESL type {} ", modelConf.getEslTypeId(), e);
		}

		return null;
	}
	
	@Override
	public void repaint() {
		// View ids are compared by value with the client's current view; for any other view the
		// call does nothing. Mouse moves and selections also call repaint, so each one renders the
		// preview again.
		if (ipfView.getView().getId().getId() == ClientState.getSingleton().getView().getView().getId().getId()) {
			image = getViewPreview();
			if (image == null) {
				image = new ImageIcon(getClass().getResource("/images/unknown-esl-preview.png")).getImage();
			}
			// The preferred size follows the new image, which can differ in size from the previous
			// one.
			setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
			super.repaint();
		}
	}

	private void selectFields(int x, int y) {
		selectedFields = imageFieldBoxing.getSegmentFieldBoxes(x, y);
		this.repaint();
	}


	private void highlightFields(int x, int y) {
		highlightedFields = imageFieldBoxing.getSegmentFieldBoxes(x, y);
		this.repaint();
	}

	/**
	 * Sets the selection from field names; names without a box are skipped. The listener and the
	 * copy-paste manager are not told.
	 */
	void selectFields(List<SegmentFieldName> fields) {
		List<SegmentFieldBox> result = new ArrayList<>();
		for (SegmentFieldName field : fields) {
			SegmentFieldBox fieldBox = imageFieldBoxing.getSegmentFieldBox(field);
			if (fieldBox != null) {
				result.add(fieldBox);
			}
		}
		selectedFields = result;
		this.repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D)g;

		g2.drawImage(image, 0, 0, null);
		// Highlights are drawn before selections, so selection outlines end up on top.
		drawBoxes(g2, highlightedFields, highlightedBoxProperties);
		drawBoxes(g2, selectedFields, selectedBoxProperties);
	}

	private void drawBoxes(Graphics2D g2, List<SegmentFieldBox> fields, List<BoxProperties> properties) {
		for (SegmentFieldBox fieldBox : fields) {
			for (BoxProperties p : properties) {
				// The box's rectangle is copied so grow changes only the copy. For example, growth
				// 2 on a 10 by 10 box at (5,5) gives 14 by 14 at (3,3).
				Rectangle r = new Rectangle(fieldBox.getRectangle());
				r.grow(p.getGrowth(), p.getGrowth());

				g2.setColor(p.getColor());
				g2.setStroke(p.getStroke());
				g2.draw(new RoundRectangle2D.Double(r.x, r.y, r.width, r.height, p.getArc(), p.getArc()));
			}
		}
	}

	@Override
	public void dataModified(Scope scope, boolean stateChange) {
		// The component acts only while visible, when a current view exists and its view is the
		// same object as this component's view.
		if (this.isVisible() && (ClientState.getSingleton().getView() != null) && (ipfView.getView() == ClientState.getSingleton().getView().getView())) {
			
			// A state change clears the selection, which also repaints. A data change only
			// repaints, and any exception from that is dropped.
			if (stateChange) {
				selectFields(new ArrayList<>());
			} else {
				try {
					this.repaint();
				} catch (Exception e) {
					// Repaint failures are ignored
				}
			}
		}
	}
}
