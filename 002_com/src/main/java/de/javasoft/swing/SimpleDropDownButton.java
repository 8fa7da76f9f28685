package de.javasoft.swing;


import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.painter.SyntheticaBasicIconPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.synth.SynthContext;

/**
 * Simple drop down buttons are {@code JButton}s which open a popup menu on
 * click.
 */
public class SimpleDropDownButton extends JButton implements PropertyChangeListener, PopupMenuListener {
	
	/**
	 * Serial version. 
	 */
	private static final long serialVersionUID = 9122091784625141251L;

	/**
	 * The UI class ID of the simple drop down button
	 */
	public static final String uiClassID = "SimpleDropDownButtonUI";
	
	/**
	 * The drop down popup menu
	 */
	protected JPopupMenu popup;
	
	/**
	 * An optional space between the text and the icon and  the arrow icon
	 */
	private int arrowIconSpace;

	/**
	 * True, if the alternate - large - icon is to be used
	 */
	private boolean useLargeArrowIcon = false;
	
	/**
	 * The arrow icon
	 */
	private Icon arrowIcon = null;
	
	/**
	 * The original border of this component
	 */
	private Border originalBorder;
	
	/**
	 * Horizontal position of the arrow
	 */
	int hPos = SwingConstants.RIGHT;
	
	/**
	 * Vertical position of the arrow
	 */
	int vPos = SwingConstants.CENTER;
	
	/**
	 * True, if the popup shall not open when the button area is clicked, 
	 * only if the arrow is clicked.
	 */
	private boolean openPopupByArrow = false;
	
	/**
	 * Is the arrow visible, default true
	 */
	private boolean arrowVisible = true;
	
	/**
	 * Creates a new SimpleDropDownButton
	 */
	public SimpleDropDownButton() {
		super();
		init();
	}

	/* (non-Javadoc)
	 * @see javax.swing.JButton#JButton(javax.swing.Action)
	 */
	public SimpleDropDownButton(Action a) {
        super(a);
        init();
	}

	/* (non-Javadoc)
	 * @see javax.swing.JButton#JButton(java.lang.String)
	 */
	public SimpleDropDownButton(String text) {
        super(text);
        init();
	}

	/* (non-Javadoc)
	 * @see javax.swing.JButton#JButton(javax.swing.Icon)
	 */
	public SimpleDropDownButton(Icon icon) {
        super(icon);
        init();
	}

	/* (non-Javadoc)
	 * @see javax.swing.JButton#JButton(java.lang.String, javax.swing.Icon)
	 */
	public SimpleDropDownButton(String text, Icon icon) {
        super(text, icon);
        init();
	}
	
	/**
	 * Shared setup for every constructor. It runs after the super constructor, so updateUI has
	 * already been called once by then, with the arrow icon still null.
	 */
	private void init() {
		updateArrowIcon();
		setArrowIconSpace(4);
		// Borrows the combo box's value for this client property so that a click on this button
		// while its own popup is open is not consumed as a popup cancel, and the action below can
		// close the popup instead.
		putClientProperty("doNotCancelPopup", new JComboBox<>().getClientProperty("doNotCancelPopup"));
		addPropertyChangeListener(this);

		// open the popup with ALT+DOWN or a click on the button
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), "openPopup");
		getActionMap().put("openPopup", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A second trigger while the popup is showing closes it, so the button works as a
				// toggle.
				if (getPopupMenu().isVisible()) {
					popup.setVisible(false);
				}
				else if (!getOpenPopupByArrow() || (getOpenPopupByArrow() && isMouseInArrowArea())){
					JComponent src = (JComponent) e.getSource();
					MenuSelectionManager.defaultManager().clearSelectedPath();
					src.requestFocusInWindow();
					
					boolean ltr = src.getComponentOrientation().isLeftToRight(); 
					// In right-to-left layout the popup's right edge is aligned with the button's
					// right edge. For example, a 100 px button with a 160 px popup gives xpos -60.
					int xpos = ltr ? 0 : getWidth() - popup.getPreferredSize().width;
					int xOff = SyntheticaLookAndFeel.getInt("DropDownButton.popup.xOffset", SimpleDropDownButton.this, 0);
					int yOff = SyntheticaLookAndFeel.getInt("DropDownButton.popup.yOffset", SimpleDropDownButton.this, 0);
					
					// This listener is removed again in popupMenuWillBecomeInvisible, so adding it
					// on each show does not pile up listeners.
					popup.addPopupMenuListener(SimpleDropDownButton.this);
					Point p = SwingUtilities.convertPoint(src, 0, src.getHeight(), SimpleDropDownButton.this);
					// The x offset is mirrored for right-to-left so that it always pushes away
					// from the aligned edge.
					popup.show(SimpleDropDownButton.this, xpos + (ltr ? xOff : -xOff), p.y + yOff);
				}
			}
		});
		
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clicks go through the same action as the keystroke, so both paths share the
				// toggle and arrow-area rules.
				getActionMap().get("openPopup").actionPerformed(e);
			}
		});
	}
	
	/**
	 * Checks if the user clicked the arrow area.
	 *  
	 * @return true if the mouse cursor is in the arrow area of this button
	 */
	public boolean isMouseInArrowArea(){
		Point p = MouseInfo.getPointerInfo().getLocation();
		SwingUtilities.convertPointFromScreen(p, this);
		return isMouseInArrowArea(p);
	}
	
	/**
	 * The arrow area is the border band that the arrow border adds just outside the inner content
	 * area. Points inside the content area never count, and so do all points when no arrow border
	 * is installed.
	 */
	private boolean isMouseInArrowArea(Point p){
		Rectangle r = SwingUtilities.calculateInnerArea(SimpleDropDownButton.this, null);
		if (r.contains(p)) {
			return false;
		}
		
		Border b = getArrowBorder();
		if (b != null) {
			Insets insets = b.getBorderInsets(this);
			r.x -= insets.left;
			r.y -= insets.top;
			r.width += insets.left + insets.right;
			r.height += insets.top + insets.bottom;
			return r.contains(p);
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		// The popup is not part of the component tree while hidden, so it needs its own
		// look-and-feel refresh.
		SwingUtilities.updateComponentTreeUI(getPopupMenu());
		updateArrowIcon();
		// The look and feel has just installed a fresh border, so it is stored as the border to
		// restore when the arrow is hidden.
		originalBorder = getBorder();
		if (isArrowVisible()) {
			installBorder(isToolBarButton());
		}
	}
	
	private boolean isToolBarButton() {
		if (getParent() != null && (getParent() instanceof JToolBar)){
			return true;
		}
		return false;
	}
	
	private void installBorder(boolean isToolBarButton) {
		Border originalBorder = this.originalBorder;
		CompoundArrowBorder cb;
		// Toolbar buttons under Metal and Windows get a fixed 3 px padding in place of the
		// look-and-feel border. Under Metal, the outer part of the compound border is kept.
		if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel && isToolBarButton && originalBorder instanceof CompoundBorder) {
			cb = new CompoundArrowBorder(new CompoundBorder(((CompoundBorder) originalBorder).getOutsideBorder(), new EmptyBorder(3, 3, 3, 3)), new ArrowBorder(this));	
		} else if ("Windows".equals(UIManager.getLookAndFeel().getID()) && isToolBarButton) {
			cb = new CompoundArrowBorder(new EmptyBorder(3, 3, 3, 3), new ArrowBorder(this));	
		} else {
			cb = new CompoundArrowBorder(originalBorder, new ArrowBorder(this));
		}
		Insets margin = SyntheticaLookAndFeel.getInsets("SimpleDropDownButton.margin", this, true);
		if (margin != null) {
			// Wrapped as a UI resource so that the next look-and-feel change may replace it.
			setMargin(new InsetsUIResource(margin.top, margin.left, margin.bottom, margin.right));
		}
		setBorder(cb);	
	}
	
	private Border getArrowBorder() {
		Border b = getBorder();
		if (b instanceof CompoundArrowBorder) {
			return ((CompoundArrowBorder)b).getInsideBorder();
		} else {
			return null;
		}
	}

	
	private void updateArrowIcon() {
		Icon i = getArrowIcon();
		// Only a null icon or a look-and-feel-provided icon is replaced. An icon set through
		// setArrowIcon by the application survives updates.
		if ((i == null || i instanceof UIResource) && (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel)) {
			String icon = "Synthetica.arrow.down";
			if (getParent() instanceof JToolBar && SyntheticaLookAndFeel.get("DropDownButton.toolBarArrowIcon", this) != null) {
				icon = "DropDownButton.toolBarArrowIcon";
			} else if (getUseSmallArrowIcon() && UIManager.getString("Synthetica.arrow.8x8.down") != null) {
				icon = "Synthetica.arrow.8x8.down";
			} 
			i =  SyntheticaLookAndFeel.loadIcon(icon);
		} else if (i == null || i instanceof UIResource) {
			// Fallback for other look-and-feels: a 9x4 downward triangle, gray when the button is
			// disabled.
			i = new SyntheticaBasicIconPainter(null, 9, 4) {
				@Override
				public void paint2D(SynthContext context, Graphics2D g, float x, float y, float w, float h) {
					if (SimpleDropDownButton.this.isEnabled()) {
						g.setPaint(Color.BLACK);
					} else {
						g.setPaint(Color.GRAY);
					}
					float x0 = 0;
					float y0 = 0;
					GeneralPath p = new GeneralPath();
					p.moveTo(x0, y0);
					p.lineTo(x0 + w / 2, y0 + h);
					p.lineTo(x0 + w, y0);
					g.fill(p);
				}
			};
		}
		arrowIcon = i;
	}
	/**
	 * @return the drop down popup menu
	 */
	public JPopupMenu getPopupMenu() {
		if(popup == null) {
			popup = createPopupMenu();
		}
		return popup;
	}

	/**
	 * Set the popup menu for this button.
	 * 
	 * @param p
	 *            the popup menu
	 */
	public void setPopupMenu(JPopupMenu p) {
		popup = p;
	}
	
	/**
	 * Create the default empty popup menu
	 *
	 * @return A {@code JPopupMenu}, by default unchanged
	 */
	protected JPopupMenu createPopupMenu() {
		return new JPopupMenu();
	}
	
	/**
	 * Set the visibility of the drop down arrow
	 * @param flag true to show, false to hide the drop down arrow
	 */
	public void setArrowVisible(boolean flag) {
		arrowVisible = flag;
		if (flag) {
			installBorder(isToolBarButton());
		} else {
			setBorder(originalBorder);
		}
	}
	
	/**
	 * @return true if the drop down arrow is visible
	 */
	public boolean isArrowVisible() {
		return arrowVisible;
	}

	/**
	 * Set if the popup menu shall be opened by clicking on the button or the arrow part only.
	 * @param flag true to open the popup when clicking the arrow part 
	 */
	public void setOpenPopupByArrow(boolean flag) {
		openPopupByArrow = flag;
	}
	
	/**
	 * @return true if the popup menu is set to be opened by clicking the arrow part only
	 */
	public boolean getOpenPopupByArrow() {
		return openPopupByArrow;
	}
	
	
	/**
	 * Sets whether the small or the large drop down arrow icon is used.
	 * @param flag <code>true</code> to show small icons
	 */
	public void setUseSmallArrowIcon(boolean flag) {
		// The field stores the inverse, so the old public value is its negation.
		boolean previousValue = !useLargeArrowIcon;
		this.useLargeArrowIcon = !flag;
		// The property change handled in propertyChange reloads the icon.
		firePropertyChange("useSmallArrowIcon", previousValue, flag);
	}
	
	/**
	 * @return true if the small arrow icon is used
	 */
	public boolean getUseSmallArrowIcon() {
		return !useLargeArrowIcon;
	}
	
	/**
	 * Set the icon to be used in the drop down arrow part
	 * @param arrowIcon
	 *            the icon to be use
	 */
	public void setArrowIcon(Icon arrowIcon) {
		Icon oldIcon = this.arrowIcon; 
		this.arrowIcon = arrowIcon;
		firePropertyChange("arrowIcon", oldIcon, arrowIcon);
	}
	
	/**
	 * @return the arrowIcon
	 */
	public Icon getArrowIcon() {
		return arrowIcon;
	}
	
	/**
	 * Set the space between the arrow and the text icon, default is 4 pixels.
	 * @param space the space to set
	 */
	public void setArrowIconSpace(int space) {
		this.arrowIconSpace = space;
	}
	
	/**
	 * @return the arrowIconSpace
	 */
	public int getArrowIconSpace() {
		return arrowIconSpace;
	}
	
	/**
	 * Sets the horizontal position of the drop down arrow
	 * @param hPos A {@code SwingConstants} value like {@code LEFT, CENTER, RIGHT}
	 */
	public void setHorizontalArrowPosition(int hPos) {
		int prevHPos = this.hPos;
		this.hPos = hPos;
		firePropertyChange("arrowPosition", prevHPos, hPos);
	}
	
	/**
	 * @return The horizontal position of the drop down arrow
	 */
	public int getHorizontalArrowPosition() {
		return hPos;
	}
	
	/**
	 * Sets the vertical position of the drop down arrow
	 * @param vPos A {@code SwingConstants} value like {@code TOP, CENTER, BOTTOM}
	 */
	public void setVerticalArrowPosition(int vPos) {
		int prevVPos = this.vPos;
		this.vPos = vPos;
		firePropertyChange("arrowPosition", prevVPos, vPos);
	}
	
	/**
	 * @return The vertical position of the drop down arrow
	 */
	public int getVerticalArrowPosition() {
		return vPos;
	}
	
    public void propertyChange(PropertyChangeEvent evt) {
    	String property = evt.getPropertyName();
    	if (property.equals("useSmallArrowIcon") || property.equals("arrowIcon")) {
    		updateArrowIcon();
    	} else if (property.equals("arrowPosition")) {
    		// nothing to do
    	} else if (property.equals("ancestor")) {
    		updateArrowIcon();
    		if (isArrowVisible()) {
    			// On reparenting, the border is rebuilt because toolbar membership changes which
    			// border is chosen.
    			installBorder(((Component)evt.getSource()).getParent() instanceof JToolBar);
    		}   		
    	}	else if (property.equals("componentOrientation")) {
    		// Keeps the popup's orientation in step with the button so that right-to-left
    		// placement matches.
    		getPopupMenu().applyComponentOrientation((ComponentOrientation) evt.getNewValue());
    	} else if (property.equals("name")) {
    		// A name change may select different look-and-feel styling, so the look-and-feel
    		// border is dropped and reinstalled. A border set by the application, which is not a
    		// UI resource, is left alone.
    		if (getBorder() instanceof UIResource) {
    			setBorder(null);
    			updateUI();
    		}
    	}
	}    

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Rollover is turned off and the rollover state forced on, so the button stays highlighted
		// while its popup is open.
		setRolloverEnabled(false);
		getModel().setRollover(true);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		setRolloverEnabled(true);
		getModel().setRollover(false);
		((JPopupMenu)e.getSource()).removePopupMenuListener(this);
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
