/*
 * Shows a thumbnail of one scroll page of a view and behaves like a button: a click sends an
 * ACTION_PERFORMED event carrying the stored action command to every registered listener. The
 * image comes from the shared SegmentPreviewComponent for the page number held here, both at
 * construction and on refresh. A green rounded border is drawn while the selected flag is set.
 * Width and height are taken once from the first thumbnail.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import se.tortevio.esl.confclient.base.EslIpfView;

public class ScrollPreviewComponent extends JComponent {
	private static final Color selectedColor = Color.GREEN;
	private SegmentPreviewComponent component;
	private Image image;
	private boolean selected;
	private List<ActionListener> actionListeners = new ArrayList<>();
	private String actionCommand;
	private int imageWidth;
	private int imageHeight;
	private int page;
	private EslIpfView ipfView;

	ScrollPreviewComponent(EslIpfView ipfView, SegmentPreviewComponent component, int page) {
		this.component = component;
		// The thumbnail is bounded to 120 by 50 pixels and rendered for the given page, not for
		// the client's current scroll page.
		image = component.getViewThumbnail(ipfView, 120, 50, page);
		this.page = page;
		this.ipfView = ipfView;
		// Two extra pixels let the image, drawn at x = 1, keep a one-pixel margin on both sides;
		// for example, a 120-wide thumbnail gives a width of 122.
		imageWidth = image.getWidth(null) + 2;
		imageHeight = image.getHeight(null);
		
		setPreferredSize(new Dimension(imageWidth, imageHeight));

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				for (ActionListener l : actionListeners) {
					// Each listener gets its own event, with this component as the source.
					l.actionPerformed(new ActionEvent(ScrollPreviewComponent.this, ActionEvent.ACTION_PERFORMED, actionCommand));
				}
			}
		});
	}

	public String getActionCommand() {
		return actionCommand;
	}


	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}


	public void addActionListener(ActionListener l) {
		actionListeners.add(l);

	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		// Only the area recorded from the first thumbnail is cleared.
		g2.clearRect(0, 0, imageWidth, imageHeight);
		g2.drawImage(image, 1, 0, null);

		if (selected) {
			g2.setColor(selectedColor);
			g2.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10));
			// The border is inset so the 3-pixel stroke stays inside the component; for example,
			// 122 by 50 gives a rectangle at (3,2) of size 116 by 44.
			g2.draw(new RoundRectangle2D.Double(3, 2, imageWidth - 6, imageHeight - 6, 3, 3));
		}
	}

	int getImageWidth() {
		return imageWidth;
	}

	int getImageHeight() {
		return imageHeight;
	}

	void refresh() {
		// The image is reloaded, but the recorded size and preferred size are kept. The repaint is
		// posted to the event dispatch thread with invokeLater.
		image = component.getViewThumbnail(ipfView, 120, 50, page);
		SwingUtilities.invokeLater(this::repaint);
	}

	public void setPage(int page) {
		// Only the page number is stored; the thumbnail shows the new page after the next refresh.
		this.page = page;
	}

}
