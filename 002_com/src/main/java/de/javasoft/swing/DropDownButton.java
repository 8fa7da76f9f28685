package de.javasoft.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.painter.SyntheticaBasicIconPainter;
import de.javasoft.swing.plaf.DropDownButtonUI;
import de.javasoft.swing.plaf.addons.DropDownButtonAddon;
import de.javasoft.synthetica.addons.SyntheticaAddons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.synth.SynthContext;

import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

/**
 * The DropDownButton is button which has a drop down arrow which allows to show a popup menu when the arrow button is
 * pushed.<br>
 * You can use this class like you are using a normal JButton.
 * 
 * 
 */
public class DropDownButton extends JButton implements PropertyChangeListener, PopupMenuListener {

	private static final long serialVersionUID = 1285169006195587840L;
	public static final String uiClassID = "DropDownButtonUI";

	private JButton mainButton;
    JButton arrowButton;
	protected JPopupMenu popup;
	private int arrowIconSpace;

	private boolean useLargeArrowIcon = false;
	private Icon arrowIcon = null;
	private MouseListener mainButtonMouseListener;
	private MouseListener arrowButtonMouseListener;
	protected static AbstractComponentAddon addon = new DropDownButtonAddon();

	static {
		SyntheticaAddons.contribute(addon);
	}

	/**
	 * Creates a DropDownButton from the given action
	 */
	public DropDownButton(Action action) {
		super(action);
		init();
	}

	/**
	 * Creates a DropDownButton without Icon
	 * 
	 * @param text
	 *            The text which should appear on this button
	 */
	public DropDownButton(String text) {
		// This runs after super(), but JButton's constructor has already called updateUI(), which
		// creates the popup lazily. Fields that are filled lazily must never get an initializer,
		// or it would reset them here.
		this.getMainButton().setText(text);
		init();
	}

	/**
	 * Creates a DropDownButton wit Icon and without text
	 * 
	 * @param icon
	 *            The icon which should be painted on this button
	 */
	public DropDownButton(Icon icon) {
		this.getMainButton().setIcon(icon);
		init();
	}

	/**
	 * Creates a DropDownButton
	 * 
	 * @param text
	 *            The text which should be displayed on this button
	 * @param icon
	 *            The icon which should be painted on this button
	 */
	public DropDownButton(String text, Icon icon) {
		this.getMainButton().setText(text);
		this.getMainButton().setIcon(icon);
		init();
	}

	/**
	 * Initialization
	 */
	private void init() {
		this.getArrowButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getPopupMenu().isVisible()) {
					popup.setVisible(false);
				} else {
					int x = 0, y = 0;

					boolean ltr = getComponentOrientation().isLeftToRight();
					// In right-to-left layouts the popup's right edge lines up with the button's
					// right edge. Example: button width 60 and popup width 100 give x = -40.
					x = ltr ? x : getWidth() - popup.getPreferredSize().width;
					// The configured x offset is mirrored for right-to-left, so it always points
					// away from the aligned edge.
					x += SyntheticaLookAndFeel.getInt("DropDownButton.popup.xOffset", DropDownButton.this, 0)
							* (ltr ? 1 : -1);
					y += getMainButton().getHeight()
							+ SyntheticaLookAndFeel.getInt("DropDownButton.popup.yOffset", DropDownButton.this, 0);

					// Added on every show and removed again in popupMenuWillBecomeInvisible, so at
					// most one registration stays active.
					popup.addPopupMenuListener(DropDownButton.this);
					popup.show(DropDownButton.this, x, y);
				}
			}
		});
		// Borrows the combo box's value for "doNotCancelPopup" so that a click on the arrow while
		// the popup is open does not first cancel it and then reopen it through this action. With
		// it, the click toggles the popup.
		this.getArrowButton().putClientProperty("doNotCancelPopup", new JComboBox<>().getClientProperty("doNotCancelPopup"));
		// Listens to its own property changes so it can lay out the two inner buttons and pass
		// settings on to them.
		this.addPropertyChangeListener(this);
	}

	/*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#getUIClassID()
     */
	public String getUIClassID() {
		return uiClassID;
	}

	/*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#updateUI()
     */
	public void updateUI() {
		// The popup is updated separately because a hidden popup is not part of this component
		// tree.
		setUI((ButtonUI) LookAndFeelAddons.getUI(this, DropDownButtonUI.class));
		SwingUtilities.updateComponentTreeUI(this.getPopupMenu());
	}

	/*
     * (non-Javadoc)
     * 
     * @see javax.swing.AbstractButton#addActionListener(java.awt.event.ActionListener)
     */
	public void addActionListener(ActionListener l) {
		// Action listeners go only to the main button, so a click on the arrow never fires them.
		getMainButton().addActionListener(l);
	}

	/*
     * (non-Javadoc)
     * 
     * @see javax.swing.AbstractButton#removeActionListener(java.awt.event.ActionListener)
     */
	public void removeActionListener(ActionListener l) {
		getMainButton().removeActionListener(l);
	}

	/*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#getMinimumSize()
     */
	public Dimension getMinimumSize() {
		// Minimum size equals preferred size, so layouts never shrink the two halves.
		return this.getPreferredSize();
	}

	/**
	 * Get the main button which displays <b>text</b> and <b>icon</b>
	 * 
	 * @return Returns the main button
	 */
	public JButton getMainButton() {
		if (mainButton == null) {
			mainButton = new JButton() {
				
				private static final long serialVersionUID = 1983457115217812336L;

				public void updateUI() {
					// The listener is removed before the UI swap and added again after it, so
					// repeated updateUI() calls never register it twice.
					this.removeMouseListener(getMainButtonMouseListener());
					super.updateUI();
					this.addMouseListener(getMainButtonMouseListener());
				}
			};
			mainButton.putClientProperty("JButton.segmentPosition", "first");
		}
		return mainButton;
	}

	/**
	 * Get the arrow button which displays the arrow for the popup menu
	 * 
	 * @return Returns the arrow button
	 */
	public JButton getArrowButton() {
		if (arrowButton == null) {
			arrowButton = new JButton() {
				
				private static final long serialVersionUID = -1258068774098394796L;

				public void updateUI() {
					this.removeMouseListener(getArrowButtonMouseListener());
					super.updateUI();
					this.addMouseListener(getArrowButtonMouseListener());
					// This is null while the arrow button's own constructor runs updateUI(). In
					// that case the icon is installed by getArrowButton() after the assignment.
					if (arrowButton != null) {
						updateArrowButton(arrowButton);
					}
				}
			};
			// The default space of 4 px is set here. setArrowIconSpace() itself does not resize
			// the button; the new value takes effect on the next updateArrowButton().
			setArrowIconSpace(4);
			installArrowIcon(arrowButton);
			arrowButton.putClientProperty("JButton.segmentPosition", "last");
		}
		return arrowButton;
	}

	/**
	 * Get the popup menu which should be displayed when the arrow button is clicked
	 * 
	 * @return Returns the popup menu
	 */
	public JPopupMenu getPopupMenu() {
		if (popup == null) {
			popup = createPopupMenu();
		}
		return popup;
	}

	/**
	 * Creates the popup menu. Override this to create a custom popup menu.
	 * 
	 * @return Returns the popup menu
	 */
	protected JPopupMenu createPopupMenu() {
		return new JPopupMenu();
	}

	final void updateArrowButton(JButton pArrowButton) {
		installArrowIcon(pArrowButton);
		pArrowButton.setMargin(SyntheticaLookAndFeel.getInsets("DropDownButton.margin", pArrowButton, false));
		// The arrow button is as wide as getArrowIconWidth() and as tall as the main button, so
		// both halves line up.
		pArrowButton.setPreferredSize(new Dimension(this.getArrowIconWidth(), getMainButton().getPreferredSize().height));
        pArrowButton.setMaximumSize(new Dimension(this.getArrowIconWidth(),
				getMainButton().getPreferredSize().height));
	}

    private void installArrowIcon(JButton pArrowButton) {
        Icon icon = this.getArrowIcon();
        // Only a null icon or a look-and-feel (UIResource) icon is replaced. An icon the caller
        // set with setArrowIcon stays.
        if ((icon == null || icon instanceof UIResource)
                && (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel)) {
            String key = "Synthetica.arrow.down";

            if (getParent() instanceof JToolBar
                    && SyntheticaLookAndFeel.get("DropDownButton.toolBarArrowIcon", this) != null) {
                key = "DropDownButton.toolBarArrowIcon";
            } else if (getUseSmallArrowIcon() && UIManager.getString("Synthetica.arrow.8x8.down") != null) {
                key = "Synthetica.arrow.8x8.down";
            }
			icon = SyntheticaLookAndFeel.loadIcon(key);
        } else if (icon == null || icon instanceof UIResource) {
			// This is the fallback for other look-and-feels: a 9x4 triangle, black when enabled
			// and gray when disabled.
			icon = new SyntheticaBasicIconPainter(null, 9, 4) {

                public void paint2D(SynthContext context, Graphics2D g, float x, float y, float width, float height) {
					if (DropDownButton.this.isEnabled()) {
						g.setPaint(Color.BLACK);
					} else {
						g.setPaint(Color.GRAY);
					}
					float x1 = 0;
					float y1 = 0;
					GeneralPath path = new GeneralPath();
					path.moveTo(x1, y1);
					path.lineTo(x1 + width / 2, y1 + height);
					path.lineTo(x1 + width, y1);
					g.fill(path);

				}
			};
		}
		pArrowButton.setIcon(icon);
	}

	final MouseListener getMainButtonMouseListener() {
		if (mainButtonMouseListener == null) {
			mainButtonMouseListener = new MouseAdapter() {

				// Hovering either half lights both, so the pair reads as one control.
				public void mouseEntered(MouseEvent e) {
					getArrowButton().getModel().setRollover(true);
				}

				public void mouseExited(MouseEvent e) {
					// While the popup is open, both halves stay highlighted even after the mouse
					// leaves.
					if (getPopupMenu().isVisible()) {
						getMainButton().getModel().setRollover(true);
						getArrowButton().getModel().setRollover(true);
					} else {
						getArrowButton().getModel().setArmed(false);
						getArrowButton().getModel().setRollover(false);
					}
				}

				public void mousePressed(MouseEvent e) {
					getArrowButton().getModel().setArmed(true);
					getArrowButton().getModel().setPressed(true);
				}

				public void mouseReleased(MouseEvent e) {
					// While the popup is visible the arrow stays pressed. It is released through
					// the listeners once the popup closes.
					if (getPopupMenu().isVisible()) {
						return;
					}
					getArrowButton().getModel().setArmed(false);
					getArrowButton().getModel().setPressed(false);
				}
			};
		}
		return mainButtonMouseListener;
	}

	final MouseListener getArrowButtonMouseListener() {
		if (arrowButtonMouseListener == null) {
			arrowButtonMouseListener = new MouseAdapter() {

				public void mouseEntered(MouseEvent e) {
					getMainButton().getModel().setRollover(true);
				}

				public void mouseExited(MouseEvent e) {
					if (getPopupMenu().isVisible()) {
						getMainButton().getModel().setRollover(true);
						getArrowButton().getModel().setRollover(true);
					} else {
						getMainButton().getModel().setRollover(false);
					}
				}

				public void mousePressed(MouseEvent e) {
					getMainButton().getModel().setRollover(true);
				}

				public void mouseReleased(MouseEvent e) {
				}
			};
		}
		return arrowButtonMouseListener;
	}

	/**
	 * Sets whether to use a large or a small arrow icon. The default value is <b>true</b>
	 * 
	 * @param useSmallArrowIcon
	 *            Set this to <b>true</b> to use the small arrow icon (8x8 pixel) or <b>false</b> for the large icon
	 */
	public void setUseSmallArrowIcon(boolean useSmallArrowIcon) {
		// The field stores the inverse of the property, so the old value is derived by negating
		// it.
		boolean oldValue = !useLargeArrowIcon;
		useLargeArrowIcon = !useSmallArrowIcon;
		this.firePropertyChange("useSmallArrowIcon", oldValue, useSmallArrowIcon);
	}

	/**
	 * Gets whether to use a large or a small arrow icon
	 * 
	 * @return Returns <b>true</b> if the small icon is used otherwise <b>false</b>
	 */
	public boolean getUseSmallArrowIcon() {
		return !useLargeArrowIcon;
	}

	/**
	 * Sets the arrow icon
	 * 
	 * @param icon
	 *            The arrow icon
	 */
	public void setArrowIcon(Icon icon) {
		Icon oldValue = this.arrowIcon;
		this.arrowIcon = icon;
		this.firePropertyChange("arrowIcon", oldValue, icon);
	}

	/**
	 * Gets the arrow icon or <b>null</b> if the default arrow icon should be used.
	 * 
	 * @return Returns the arrow icon
	 */
	public Icon getArrowIcon() {
		return this.arrowIcon;
	}

	/**
	 * Gets the width of the arrow icon
	 * 
	 * @return Returns the width of the arrow icon
	 */
	public int getArrowIconWidth() {
		JButton pArrowButton = getArrowButton();
		if (pArrowButton.getIcon() == null) {
			return 0;
		} else {
			// The width is never below 14 px. Example: a 9 px icon, margins 2+2 and space 4 give
			// 17. A 4 px icon with zero margins and space 4 gives 8, which becomes 14.
			return Math.max(14, pArrowButton.getIcon().getIconWidth() + pArrowButton.getMargin().left
					+ pArrowButton.getMargin().right + arrowIconSpace);
		}
	}

	/**
	 * Get the extra space added to the width of the arrow button in px
	 * 
	 * @return Returns the extra space added to the width of the arrow button in px
	 *         (default is 4 px)
	 */
	public int getArrowIconSpace() {
		return arrowIconSpace;
	}

	/**
	 * Sets the extra space added to the width of the arrow button in px (default is 4
	 * px)
	 * 
	 * @param pSpaceInPx
	 *            Space in px
	 */
	public void setArrowIconSpace(int pSpaceInPx) {
		this.arrowIconSpace = pSpaceInPx;
	}

	/*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
     */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		getMainButton().getModel().setRollover(true);
		getArrowButton().getModel().setRollover(true);
	}

	/*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
     */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		getMainButton().getModel().setRollover(false);
		getArrowButton().getModel().setRollover(false);
		((JPopupMenu) e.getSource()).removePopupMenuListener(this);
	}

	/*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
     */
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	/*
     * (non-Javadoc)
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
	public void propertyChange(PropertyChangeEvent pPropertyChangeEvent) {
		String propertyName = pPropertyChangeEvent.getPropertyName();
		DropDownButton dropDownButton = (DropDownButton) pPropertyChangeEvent.getSource();
		JButton mainButton = getMainButton();
		JButton arrowButton = getArrowButton();

		// "ancestor" fires when the button is added to or removed from a hierarchy. Inside a
		// JToolBar the halves are wrapped in a borderless, non-floatable inner tool bar.
		if (propertyName.equals("ancestor")) {
			// add main button and arrow button to this button, wrapped in a tool bar when inside a JToolBar
			if (dropDownButton.getParent() instanceof JToolBar) {
				// create new tool bar
				JToolBar toolBar = new JToolBar() {

					public boolean isOpaque() {
						return false;
					}
				};
				toolBar.setName("DropDownButton.toolBar");
				toolBar.setFloatable(false);
				toolBar.setBorder(new EmptyBorder(0, 0, 0, 0));
				toolBar.add(mainButton);
				toolBar.add(arrowButton);
				toolBar.putClientProperty("Synthetica.opaque", false);
				// Any earlier wrapper is removed first, so re-parenting never leaves two wrappers.
				Component removeToolBar = SyntheticaLookAndFeel.findComponent(JToolBar.class, dropDownButton);
				if (removeToolBar != null)
					dropDownButton.remove(removeToolBar);
				dropDownButton.add(toolBar);
			} else {
				BorderLayout layout = new BorderLayout() {

					// Maximum size equals preferred size, so the button is not stretched by its
					// container.
					public Dimension maximumLayoutSize(Container target) {
						return this.preferredLayoutSize(target);
					}
				};
				dropDownButton.setLayout(layout);
				dropDownButton.add(mainButton);
				// "After" is the line-end position, so the arrow follows the component
				// orientation.
				dropDownButton.add(arrowButton, "After");
			}
			updateArrowButton(arrowButton);
		} else if (propertyName.equals("useSmallArrowIcon") || propertyName.equals("arrowIcon")) {
			this.updateArrowButton(arrowButton);
		} else if (propertyName.equals("componentOrientation")) {
			ComponentOrientation orientation = (ComponentOrientation) pPropertyChangeEvent.getNewValue();
			boolean ltr = orientation.isLeftToRight();
			getPopupMenu().applyComponentOrientation(orientation);
			// In right-to-left the segment positions swap, so the arrow half is drawn as the first
			// segment.
			getMainButton().putClientProperty("JButton.segmentPosition", ltr ? "first" : "last");
			getArrowButton().putClientProperty("JButton.segmentPosition", ltr ? "last" : "first");
		} else if (propertyName.equals("JButton.segmentPosition")) {
			// ignore
		} else {
			Object newValue = pPropertyChangeEvent.getNewValue();
			// The property name is mapped to a JButton setter, for example "foreground" becomes
			// setForeground.
			String methodName = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
			Class paramType = Object.class;
			// Only the listed value types are passed on. A null or other value returns without
			// changing the main button.
			if (newValue instanceof String) {
				paramType = String.class;
			} else if (newValue instanceof Action) {
				paramType = Action.class;
			} else if (newValue instanceof ActionMap) {
				paramType = ActionMap.class;
			} else if (newValue instanceof Boolean) {
				// Boolean, Integer and Float map to primitive parameters because the JButton
				// setters take primitives. invoke unboxes the value.
				paramType = boolean.class;
			} else if (newValue instanceof Integer) {
				paramType = int.class;
			} else if (newValue instanceof Float) {
				paramType = float.class;
			} else if (newValue instanceof Icon) {
				paramType = Icon.class;
			} else if (newValue instanceof Color) {
				paramType = Color.class;
			} else {
				return;
			}
			try {
				// A property with no matching public setter throws NoSuchMethodException, which is
				// ignored.
				Method method = JButton.class.getMethod(methodName, new Class[] { paramType });
				method.invoke(mainButton, new Object[] { pPropertyChangeEvent.getNewValue() });
				// Only these four properties are copied to the arrow button as well. All others
				// affect the main button alone.
				if (propertyName.equals("borderPainted") || propertyName.equals("contentAreaFilled")
						|| propertyName.equals("focusable") || propertyName.equals("enabled")) {
					method.invoke(arrowButton, new Object[] { pPropertyChangeEvent.getNewValue() });
				}
			} catch (NoSuchMethodException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
