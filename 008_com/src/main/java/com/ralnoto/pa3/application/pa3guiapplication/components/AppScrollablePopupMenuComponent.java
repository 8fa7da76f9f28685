/*
 * A popup menu that shows only a window of its items and scrolls them vertically, with up and down
 * buttons when the items overflow. show() measures the visible non-button children to set the item
 * height, the frame height and the maximum scroll shift, then sizes the popup and inserts the
 * buttons. The custom layout then places the items offset by m_YMenuShift between the buttons. The
 * wheel and arrow-key handlers change that shift through getNewYShift and applyYMenuShift. The
 * global mouse-motion handler and the button handler move the MenuSelectionManager's selected path
 * onto an item that lies inside the visible frame.
 */
package com.ralnoto.pa3.application.pa3guiapplication.components;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The {@code AppScrollablePopupMenuComponent} class is a custom implementation
 * of popup menu component.This component makes the popup menu scrollable. 
 * Neither maximum number of rows nor the size of the popup menu is fixed here.
 *
 */
public class AppScrollablePopupMenuComponent extends JPopupMenu {
    
    private static final long serialVersionUID = -7726006772508281201L;
    
    /** 
     * Up button label
     */
    private static final String UP_BUTTON_LABEL = "\u25b4";
    /** 
     * Down button label
     */
    private static final String DOWN_BUTTON_LABEL = "\u25be";
    
    /**
     * Button height
     */
    private static final int BUTTON_HEIGHT = 12;
    
    /**
     * Fraction of the item height by which an item may stick out of the
     * menu frame and still count as visible
     */
    private static final float MAX_VISIBLE_ITEM_OFFSET = 0.25f;
    
    /**
     * Maximum number of rows to be seen in the pop-up menu
     */
    private int m_MaxVisibleRows;

    /**
     * Common height of every menu item
     */
    private int m_ItemHeight;
    /**
     * Height of the menu frame
     */
    private int m_FrameHieght;
    /**
     * Current vertical scroll shift of the menu items
     */
    private int m_YMenuShift;
    /**
     * Maximum vertical scroll shift of the menu items
     */
    private int m_MaxYMenuShift;
    /**
     * Maximum popup menu height to fit into screen size
     */
    private int m_MaxPopupHieght;
    /**
     * Scroll up button
     */
    private JButton m_UpButton = new JButton(UP_BUTTON_LABEL);
    /**
     * Scroll down button
     */
    private JButton m_DownButton = new JButton(DOWN_BUTTON_LABEL);
    
    
     /**
      * Mouse motion handler
      */
     private transient AWTEventListener m_GlobalMouseMotionHandler = new AWTEventListener() {
         
         // Receives every mouse-motion event in the application while the popup is showing, since
         // the listener is registered globally in popupMenuWillBecomeVisible. It reacts only to
         // moves over this menu's own items. When the currently selected item lies outside the
         // visible frame, it moves the selection to the frame's first or last item.
         @Override
         public void eventDispatched(final AWTEvent aEvent) {

             Object source = aEvent.getSource();
             if (aEvent.getID() == MouseEvent.MOUSE_MOVED 
                     && source instanceof JMenuItem) {
                 
                 Component sourceComp = (Component) source;
                 // Items that belong to other menus, such as open submenus, are ignored.
                 if (sourceComp.getParent() != AppScrollablePopupMenuComponent.this) {
                     return;
                 }
                 MenuSelectionManager msm = MenuSelectionManager.defaultManager();
                 MenuElement[] path = msm.getSelectedPath();
                 // The last element of the selected path is the current selection; a non-empty
                 // path is assumed here.
                 MenuElement currentElement = path[path.length - 1];
                 
                 Component currentComp = currentElement.getComponent();
                 Rectangle rect = getFrameRect();
                 // With a 20 px item height the frame grows by 5 px at the top and bottom, so an
                 // item sticking out by up to 5 px still counts as visible.
                 rect.grow(0, (int) (m_ItemHeight * MAX_VISIBLE_ITEM_OFFSET));
                 // There is nothing to do when the selection is already visible or belongs to
                 // another menu.
                 if (rect.contains(currentComp.getBounds()) || currentComp.getParent() 
                                 != AppScrollablePopupMenuComponent.this) {
                     return;
                 }
                 int topInset = (isButtonsVisibe() ? BUTTON_HEIGHT : 0) 
                                 + getInsets().top;
                 // forward is true when the hovered item starts above the frame top, and then the
                 // first frame item is picked. Example: inset 2 with buttons shown gives 14, and
                 // an item at y -6 gives 14 - (-6) = 20 > 0.
                 boolean forward = topInset - sourceComp.getY() > 0;
                 
                 Component nextComp = getFrameItemAtBorder(forward);
                 if (nextComp != null) {
                     // Only the leaf of the path is replaced, so the parent menus stay selected.
                     path[path.length - 1] = (MenuElement) nextComp;
                     msm.setSelectedPath(path);
                     repaint();
                 }    
             }    
         }   
     };
     /**
      * Key handler
      */
     private transient MenuKeyListener m_MenuKeyHandler = new MenuKeyListener() {
         
         @Override
         public void menuKeyTyped(final MenuKeyEvent aEvent) {
             
         }
         
         @Override
         public void menuKeyReleased(final MenuKeyEvent aEvent) {
             
         }
         
         // Handles only UP and DOWN. It finds the item that keyboard navigation moves to and
         // scrolls so that item is fully inside the frame; the selection change itself is left to
         // the menu's own key handling.
         @Override
         public void menuKeyPressed(final MenuKeyEvent aEvent) {
             
             boolean forward;
             switch (aEvent.getKeyCode()) {
             case KeyEvent.VK_UP:
                 forward = false;
                 break;
            case KeyEvent.VK_DOWN:
                forward = true;
                break;
            default:
                return;
            }
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            MenuElement currentElement = path[path.length - 1];
            Component currentComp = currentElement.getComponent();
            if (!(currentComp instanceof JMenuItem) 
                    || currentComp.getParent() != AppScrollablePopupMenuComponent.this) {
                return;
            } 
            // findNextMenuElement returns the current element when no visible, navigable element
            // exists in that direction, so reaching either end gives nextComp == currentComp.
            Component nextComp = findNextMenuElement(currentElement, forward).getComponent();
            if (nextComp == null || nextComp == currentComp) {
                // At an end the key press is consumed so it is not processed further.
                aEvent.consume();
                return;
            } 
            if (!getFrameRect().contains(nextComp.getBounds())) {
                // The step is the distance between the two items. Example: current at y 40 and
                // next at y 60 give a step of +20, which is then clamped.
                int newYShift = getNewYShift(nextComp.getY() - currentComp.getY());
                applyYMenuShift(newYShift);
            }                      
         }
     };
     
     
    /**
     * Mouse wheel listener catches the mouse wheel event.
     * 
     */
    private class MouseWheelHandler implements MouseWheelListener {
        
        /**
         * For unit scrolling the step is units times item height, e.g. 3 × 20 = 60 px; any other
         * scroll type moves one whole frame height in the wheel's direction.
         */
        @Override
        public void mouseWheelMoved(final MouseWheelEvent aEvent) {
            
            int step = aEvent.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL
                    ? aEvent.getUnitsToScroll() * m_ItemHeight 
                    : (aEvent.getWheelRotation() < 0 ? -1 : 1) * m_FrameHieght;
            
            int newYShift = getNewYShift(step);
            
            // Work is done only when the clamped shift actually changes, so scrolling past either
            // end changes nothing.
            if (m_YMenuShift != newYShift) {
                MenuSelectionManager msm = MenuSelectionManager.defaultManager();
                MenuElement[] path = msm.getSelectedPath();
                Component currentComp = path[path.length - 1].getComponent();
                Point p = aEvent.getPoint();
                // The point is moved by the change in shift so that it names the item that will be
                // under the pointer after the scroll.
                p.translate(0, newYShift - m_YMenuShift);
                Component nextComp = msm.componentForPoint(aEvent.getComponent(), p);
                // When an item of this menu is selected, the selection follows the pointer to the
                // item that ends up under it.
                if (currentComp instanceof JMenuItem 
                        && currentComp.getParent() == AppScrollablePopupMenuComponent.this 
                        && nextComp instanceof JMenuItem 
                        && nextComp.getParent() == currentComp.getParent()) {
                    path[path.length - 1] = (MenuElement) nextComp;
                    msm.setSelectedPath(path);
                }
                // When the selection is a submenu popup opened from one of this menu's items, the
                // popup is dropped from the path and the item under the pointer becomes the leaf.
                if (currentComp instanceof JPopupMenu 
                        && ((JPopupMenu) currentComp).getInvoker().getParent() 
                        == AppScrollablePopupMenuComponent.this
                        && nextComp instanceof JMenuItem) {
                    
                    MenuElement[] newPath = new MenuElement[path.length - 1];
                    System.arraycopy(path, 0, newPath, 0, newPath.length);
                    newPath[newPath.length - 1] = (MenuElement) nextComp;
                    MenuSelectionManager.defaultManager().setSelectedPath(newPath);
                }
                applyYMenuShift(newYShift);
            }
            // The event is consumed even when nothing scrolled.
            aEvent.consume();           
        } 
    }
    
    /**
     * Pop up menu listener
     *
     */
    private class PopupMenuHandler implements PopupMenuListener {
        
        @Override
        public void popupMenuWillBecomeVisible(final PopupMenuEvent aEvent) {
            // Each opening starts scrolled to the top.
            m_YMenuShift = 0;
            updateButtons();
            // The global listener is registered here and removed in popupMenuWillBecomeInvisible;
            // these two calls must stay paired so the handler is not left listening after the menu
            // closes.
            Toolkit.getDefaultToolkit().addAWTEventListener(m_GlobalMouseMotionHandler, 
                    AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
        
        @Override
        public void popupMenuWillBecomeInvisible(final PopupMenuEvent aEvent) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(m_GlobalMouseMotionHandler);         
        }
        
        @Override
        public void popupMenuCanceled(final PopupMenuEvent aEvent) {
        }
    }
    
    /**
     * Looks up aCurrent among the sub-elements by identity and returns null if it is not found
     * there.
     */
    private MenuElement findNextMenuElement(final MenuElement aCurrent, final boolean aForward) {
        MenuElement[] subElements = getSubElements();
        MenuElement next = null;
        for (int i = 0; i < subElements.length; i++) {
            if (subElements[i] == aCurrent) {
                next = findEnabledItem(subElements, i, aForward);
            }
        }
        return next;
    }
    
    /**
     * Does not wrap around. If no candidate exists in the requested direction, the element at
     * aFromIndex itself is returned.
     */
    private static MenuElement findEnabledItem(final MenuElement[] aElements, final int aFromIndex, final boolean aForward) {
        MenuElement result;
        if (aForward) {
            result = nextEnabledItem(aElements, aFromIndex + 1, aElements.length - 1);
        }
        else {
            result = previousEnabledItem(aElements, aFromIndex - 1, 0);  
        }
        return result != null ? result : aElements[aFromIndex];
    }
    
    /**
     * Scans upward through the inclusive range. Invisible elements are always skipped, and
     * disabled ones count only when the look-and-feel flag "MenuItem.disabledAreNavigable" is
     * true.
     */
    private static MenuElement nextEnabledItem(final MenuElement[] aElements, final int aFromIndex, final int aToIndex) {
        for (int i = aFromIndex; i <= aToIndex; i++) {
            if (aElements[i] != null) {
                Component comp = aElements[i].getComponent();
                if (comp != null && (comp.isEnabled() || UIManager.getBoolean("MenuItem.disabledAreNavigable")) 
                        && comp.isVisible()) {
                    return aElements[i];
                }
            }
        }
        return null;
    }
    
   /**
    * Mirror of nextEnabledItem scanning downward; a start index of -1 simply makes the loop not
    * run.
    */
   private static MenuElement previousEnabledItem(final MenuElement[] aElements, final int aFromIndex, final int aToIndex) {
        for (int i = aFromIndex; i >= aToIndex; i--) {
            if (aElements[i] != null) {
                Component comp = aElements[i].getComponent();
                if (comp != null && (comp.isEnabled() || UIManager.getBoolean("MenuItem.disabledAreNavigable")) 
                        && comp.isVisible()) {
                    return aElements[i];
                }
            }
        }
        return null;
    }
    
    /**
     * Clamps the shifted value to the range 0..m_MaxYMenuShift. Example: shift 50, step 60, max 80
     * gives 110, which is reduced to 80.
     */
    private int getNewYShift(final int aStep) {
        int newYShift = m_YMenuShift + aStep;
        
        if (newYShift < 0) {
            newYShift = 0;
        } else {
            if (newYShift >= m_MaxYMenuShift) {
                newYShift = m_MaxYMenuShift;
            }
        }
        return newYShift;
    }
          
    {
         // The instance initializer runs for both constructors, so the buttons, layout and
         // listeners are always installed before the label is used.
         initButtons();
         setLayout(new ScrollablePopupMenuLayout());
         addMouseWheelListener(new MouseWheelHandler());
         addPopupMenuListener(new PopupMenuHandler());
         addMenuKeyListener(m_MenuKeyHandler);
     }

    /**
     * Constructor
     */
    public AppScrollablePopupMenuComponent() {
        this(null);
    }

    /**
     * Constructor
     * 
     * @param aLabel
     *            the label of menu to be configured
     * 
     */
    public AppScrollablePopupMenuComponent(final String aLabel) {
        super(aLabel);
    }

    /**
     * Getter method gets the maximum visible rows
     * 
     * @return the maximum visible rows
     */
    public int getMaximumVisibleRows() {
        return m_MaxVisibleRows;
    }

    /**
     * setter method sets the maximum number of rows to be seen in the pop-up
     * window.
     * 
     * @param aMaximumVisibleRows
     *            the number of rows to be shown in the pop-up
     */
    public void setMaximumVisibleRows(final int aMaximumVisibleRows) {
        // Read only by show(), so a change takes effect at the next opening; zero or a negative
        // value means no row limit, with the height capped by the screen instead.
        this.m_MaxVisibleRows = aMaximumVisibleRows;
    }
    
    
    
 
 
 
    /**
     * Paints the children clipped to the area inside the insets of the
     * pop-up.
     * 
     * @param aGraphics
     *             graphics context in which to paint
     * 
     */
    @Override
    public void paintChildren(final Graphics aGraphics) {
        // Narrows the clip to the area inside the insets so items scrolled past the edges are not
        // drawn over the border.
        Insets insets = getInsets();
        aGraphics.clipRect(insets.left, insets.top, 
                getWidth() - insets.left - insets.right, 
                getHeight() - insets.top - insets.bottom);
        super.paintChildren(aGraphics);
    }

    /**
     * Shows the Scrollable Popup menu
     * 
     * @param aInvoker
     *            the component in whose space the popup menu is to appear
     *
     * @param aX
     *            the x coordinate position to popup menu
     * @param aY
     *            the y coordinate position of the popup menu
     */
    @Override
    public void show(final Component aInvoker, final int aX, final int aY) {
        // Measurements are rebuilt on every call, so items added, removed or hidden since the last
        // opening are taken into account.
        m_ItemHeight = 0;
        m_FrameHieght = 0;
        m_MaxYMenuShift = 0;
        int visibleItemCount = 0;
        int popupWidth = 0;
        boolean isPropertiesReset = false;
        for (Component comp : getComponents()) {
            // The scroll buttons and hidden children are excluded from the measurement.
            if (comp.isVisible() && !(comp instanceof JButton)) {             
                // The UI is reinstalled at most once per call, on the first visible menu item
                // only; the flag prevents repeats.
                if (!isPropertiesReset && comp instanceof JMenuItem) {
                    JMenuItem mi = (JMenuItem) comp;
                    mi.setUI(mi.getUI());
                    isPropertiesReset = true;
                }
                Dimension preferredSize = comp.getPreferredSize();
                popupWidth = Math.max(popupWidth, preferredSize.width);
                // The first visible item's height becomes the common item height used for wheel
                // steps and the visibility tolerance.
                if (m_ItemHeight <= 0) {
                    m_ItemHeight = preferredSize.height;
                }
                // m_MaxYMenuShift temporarily holds the total item height and becomes the maximum
                // shift further down.
                m_MaxYMenuShift += preferredSize.height;
                // The frame covers only the first m_MaxVisibleRows items. Example: 5 rows of 20 px
                // give a frame height of 100.
                if (visibleItemCount < m_MaxVisibleRows) {
                    m_FrameHieght += preferredSize.height;
                }
                ++visibleItemCount;
            }
        }
        Insets insets = getInsets();
        int heightMargin = insets.top + insets.bottom;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Rectangle screenRect = new Rectangle(toolkit.getScreenSize());
        // The screen height reported by the default toolkit caps the popup height.
        m_MaxPopupHieght = screenRect.height;
        int popupHeight = 0;
        
        // Without a row limit, items that do not fit get a frame that fills the screen minus both
        // buttons and the insets. Example: items 900, margin 4, screen 800 give a frame of 800 -
        // 24 - 4 = 772.
        if (m_MaxVisibleRows <= 0) {
            if (m_MaxYMenuShift + heightMargin > m_MaxPopupHieght) {
                m_FrameHieght = m_MaxPopupHieght - (2 * BUTTON_HEIGHT) - heightMargin;
                popupHeight = m_MaxPopupHieght;
            } else {
                popupHeight = m_MaxYMenuShift + heightMargin;
                m_FrameHieght = m_MaxYMenuShift;
            }
        } else {
            // With a row limit, room for both buttons is added only when items overflow. Example:
            // 10 items of 20 px with 5 rows and a margin of 4 give 104 + 24 = 128.
            popupHeight = m_FrameHieght + heightMargin;
            if (m_MaxYMenuShift - m_FrameHieght > 0) {
                popupHeight += 2 * BUTTON_HEIGHT;
            }
            if (popupHeight > m_MaxPopupHieght) {
                m_FrameHieght = m_MaxPopupHieght - (2 * BUTTON_HEIGHT) - heightMargin;
                popupHeight = m_MaxPopupHieght;
            }
        }
        // Total height minus frame height is the largest shift. Example: 200 - 100 = 100; zero
        // means everything fits, and then the buttons are hidden.
        m_MaxYMenuShift -= m_FrameHieght;
        // The buttons are inserted at indices 0 and 1 on every show, after the measuring loop,
        // which skips them anyway.
        addButtons();
        int widthMargin = insets.left + insets.right;
        // An explicit size is set, so the width is the widest visible item plus the horizontal
        // insets.
        setPopupSize(new Dimension(popupWidth + widthMargin, popupHeight));
        super.show(aInvoker, aX, aY);
    }

/**
 * Stacks the visible children at full inner width, starting at the top inset and moved up by
 * m_YMenuShift, while the two buttons stay pinned at the top and bottom of the frame.
 */
protected class ScrollablePopupMenuLayout implements LayoutManager {

        public void addLayoutComponent(final String aName, final Component aComp) {
        }

        public void removeLayoutComponent(final Component aComp) {
        }

        @Override
        public Dimension preferredLayoutSize(final Container aParent) {
            Dimension popupDim = new Dimension();
            for (Component comp : aParent.getComponents()) {
                if (comp.isVisible()) {
                    Dimension pref = comp.getPreferredSize();
                    popupDim.width = Math.max(popupDim.width, pref.width);
                    popupDim.height += pref.height;
                }
            }
            Insets insets = aParent.getInsets();
            popupDim.height += insets.top + insets.bottom;
            return popupDim;
        }

        @Override
        public Dimension minimumLayoutSize(final Container aParent) {
            Dimension popupDim = new Dimension();
            for (Component comp : aParent.getComponents()) {
                if (comp.isVisible()) {
                    Dimension minDim = comp.getMinimumSize();
                    popupDim.width = Math.max(popupDim.width, minDim.width);
                    popupDim.height += minDim.height;
                }
            }
            Insets insets = aParent.getInsets();
            popupDim.height += insets.top + insets.bottom;
            return popupDim;
        }

        @Override
        public void layoutContainer(final Container aParent) {
            Insets insets = aParent.getInsets();
            int width = aParent.getWidth() - insets.left - insets.right;
            int x = insets.left;
            int y = insets.top;
            // A positive shift moves every item upward, scrolling the content.
            y -= m_YMenuShift;
            for (Component comp : aParent.getComponents()) {
                if (comp.isVisible()) {
                    Dimension compPrefDim = comp.getPreferredSize();
                    if (comp == m_UpButton) {
                        // The up button stays at the top inset regardless of the shift.
                        comp.setBounds(x, insets.top, width, BUTTON_HEIGHT);
                    } else if (comp == m_DownButton) {
                        // The down button sits directly below the frame, at top inset + button
                        // height + frame height.
                        comp.setBounds(x, insets.top + BUTTON_HEIGHT + m_FrameHieght, 
                                width, BUTTON_HEIGHT);
                    } else {
                        comp.setBounds(x, y, width, compPrefDim.height);
                    }
                    // The up button advances y by its preferred height, fixed to BUTTON_HEIGHT in
                    // initButton, so the first item starts below it. The down button does not
                    // advance y because it is placed separately.
                    if (comp != m_DownButton) {
                        y += compPrefDim.height;
                    }
                }
            }
        }
    }

    /**
     * This method returns whether the button is visible or not
     */
    private boolean isButtonsVisibe() {
        // The buttons are needed only when the items are taller than the frame.
        return m_MaxYMenuShift > 0;
    }

    /**
     * Takes the popup bounds, removes the top and bottom insets, and when the buttons are shown
     * shrinks the result by BUTTON_HEIGHT at each end.
     */
    private Rectangle getFrameRect() {

        int topInset = getInsets().top;
        int bottomInset = getInsets().bottom;
        Rectangle rect = getBounds();
        rect = new Rectangle(rect.x, rect.y + topInset,
                rect.width, rect.height - topInset - bottomInset);
        if (isButtonsVisibe()) {
            rect.grow(0, -BUTTON_HEIGHT);
        }
        return rect;
    }

    private void initButtons() {
        initButton(m_UpButton);
        initButton(m_DownButton);
    }

    /**
     * Forces the height to BUTTON_HEIGHT, keeps the button out of keyboard focus, and routes its
     * clicks to ButtonActionHandler.
     */
    private void initButton(final JButton aButton) {
        Dimension btnDim = aButton.getPreferredSize();
        aButton.setPreferredSize(new Dimension(btnDim.width, BUTTON_HEIGHT));
        aButton.setFocusable(false);
        aButton.addActionListener(new ButtonActionHandler());
    }

    private void addButtons() {
        add(m_UpButton, 0);
        add(m_DownButton, 1);
        boolean visible = isButtonsVisibe();
        m_UpButton.setVisible(visible);
        m_DownButton.setVisible(visible);
    }

    private class ButtonActionHandler implements ActionListener {
       
        @Override
        public void actionPerformed(final ActionEvent aEvent) {
            Object src = aEvent.getSource();
            if (src == m_UpButton) {
                selectNext(false);
            } else if (src == m_DownButton) {
                selectNext(true);
            } 
        }    
    }

    /**
     * Moves the selection to the last frame item for down, or the first for up, then dispatches a
     * synthetic arrow-key press in the same direction to this popup.
     */
    private void selectNext(final boolean aForward) {
        int keyCode = aForward ? KeyEvent.VK_DOWN : KeyEvent.VK_UP;
        Component nextComp = getFrameItemAtBorder(!aForward);
        if (nextComp != null) {
            MenuSelectionManager msm = MenuSelectionManager.defaultManager();
            MenuElement[] path = msm.getSelectedPath();
            Component currentComp = path[path.length - 1].getComponent();
            // When the popup itself is the leaf, meaning no item is selected yet, the item is
            // appended to the path instead of replacing the leaf.
            if (currentComp == this) {
                MenuElement[] newPath = new MenuElement[path.length + 1];
                System.arraycopy(path, 0, newPath, 0, path.length);
                newPath[newPath.length - 1] = (MenuElement) nextComp;
                msm.setSelectedPath(newPath);
            } else if (currentComp.getParent() == this) {
                path[path.length - 1] = (MenuElement) nextComp;
                msm.setSelectedPath(path);
            }
        }
        // The key press is dispatched even when no frame item was found.
        dispatchEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, '\0'));
    }

    /**
     * Returns the first visible, enabled menu item whose bounds fit the frame grown by the
     * quarter-item tolerance, or null if there is none.
     */
    private Component getFirstFrameItem() {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            if (comp.isVisible() && comp.isEnabled() && comp instanceof JMenuItem) {
                Rectangle rect = getFrameRect();
                rect.grow(0, (int) (m_ItemHeight * MAX_VISIBLE_ITEM_OFFSET));
                if (rect.contains(comp.getBounds())) {
                    return comp;
                }
            }
        }
        return null;
    }

    /**
     * Same test as getFirstFrameItem, scanning from the end, so it returns the lowest qualifying
     * item.
     */
    private Component getLastFrameItem() {
        Component[] comps = getComponents();
        for (int i = comps.length - 1; i >= 0; i--) {
            Component comp = comps[i];
            if (comp.isVisible() && comp.isEnabled() && comp instanceof JMenuItem) {
                Rectangle rect = getFrameRect();
                rect.grow(0, (int) (m_ItemHeight * MAX_VISIBLE_ITEM_OFFSET));
                if (rect.contains(comp.getBounds())) {
                    return comp;
                }
            }
        }
        return null;
    }

    private Component getFrameItemAtBorder(final boolean aFirst) {
        return aFirst ? getFirstFrameItem() : getLastFrameItem();
    }

    private void updateButtons() {
        // Up is disabled at the top and down is disabled at the bottom. With a maximum shift of 0
        // the first branch applies, but the buttons are then hidden by addButtons.
        if (m_YMenuShift <= 0) {
            m_UpButton.setEnabled(false);
            m_DownButton.setEnabled(true);
        } else if (m_YMenuShift >= m_MaxYMenuShift) {
            m_UpButton.setEnabled(true);
            m_DownButton.setEnabled(false);
        } else {
            m_UpButton.setEnabled(true);
            m_DownButton.setEnabled(true);
        }
    }

    /**
     * The order matters: the shift must be stored before doLayout, because the layout reads
     * m_YMenuShift to position the items.
     */
    private void applyYMenuShift(final int aNewYMenuShift) {
        m_YMenuShift = aNewYMenuShift;
        updateButtons();
        doLayout();
        repaint();
    }
    
    
}
