/*
 * Declares what a preview component must offer: repaint, a full view image, and a thumbnail of an
 * IPF view at a given size. STYLE_MAP gives the outline styles for highlighted and selected boxes,
 * keyed by the four style names.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.tortevio.esl.confclient.base.EslIpfView;

public interface EslPreviewComponent {

	String STANDARD_HIGHLIGHT = "standard-highlight";
	String STANDARD_SELECT = "standard-select";
	String EXTRA_HIGHLIGHT = "extra-highlight";
	String EXTRA_SELECT = "extra-select";

	/**
	 * Each colour has an alpha of 127 to 200, so the outer layer is translucent. The extra-select
	 * style uses a wider outer stroke (6 instead of 4) and a darker-outlined inner stroke (2
	 * instead of 1).
	 */
	Map<String,List<BoxProperties>> STYLE_MAP = new HashMap<String,List<BoxProperties>>() {{
		// Topmost properties added first...
		put(STANDARD_HIGHLIGHT , new ArrayList<BoxProperties>() {{
			add(new BoxProperties(4, new Color(255,255,255,150), new java.awt.BasicStroke(4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10), 5));
			add(new BoxProperties(2, new Color(0,0,0,200), new java.awt.BasicStroke(1), 5));
		}});
		put(STANDARD_SELECT , new ArrayList<BoxProperties>() {{
			add(new BoxProperties(4, new Color(180,255,0,150), new java.awt.BasicStroke(4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10), 5));
			add(new BoxProperties(2, new Color(0,0,0,150), new java.awt.BasicStroke(1), 5));
		}});
		put(EXTRA_HIGHLIGHT , new ArrayList<BoxProperties>() {{
			add(new BoxProperties(4, new Color(255,255,255,127), new java.awt.BasicStroke(4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10), 5));
			add(new BoxProperties(2, new Color(0,0,0,200), new java.awt.BasicStroke(1), 5));
		}});
		put(EXTRA_SELECT , new ArrayList<BoxProperties>() {{
			add(new BoxProperties(5, new Color(150, 255,0,200), new java.awt.BasicStroke(6, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10), 5));
			add(new BoxProperties(2, new Color(0,0,0,200), new java.awt.BasicStroke(2), 5));
		}});
	}};

	void repaint();
	BufferedImage getViewPreview();
	/**
	 * Renders the given IPF view scaled to the requested width and height.
	 */
	BufferedImage getViewThumbnail(EslIpfView ipfView, int width, int height);

}
