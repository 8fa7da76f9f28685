/*
 * Keeps a toolbar's components within its visible area: on every resize it hides the children that
 * do not fit and inserts a helper toolbar, holding glue and a toggle button, just after the last
 * child that fits. Fit is judged by adding up preferred sizes along the orientation axis, with
 * room kept for the toggle button. Clicking the toggle rebuilds a popup menu from the hidden
 * children, turning buttons, drop-down buttons and menus into menu items, and the toggle is
 * deselected when the menu closes. updateUI removes the helper bar and then replays a resize event
 * so it is rebuilt under the new look and feel.
 */
package de.javasoft.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.painter.SyntheticaBasicIconPainter;
import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.synth.SynthContext;

/**
 * Toolbar which hides the components that don't fit into its visible area
 * and offers them through a popup button in an overflow menu.
 */
public class ToolBar extends JToolBar
{

  private static final long serialVersionUID = 6512375619025421868L;
  
  /**
   * Non-opaque, non-floatable, borderless toolbar that holds glue followed by the popup button, so
   * it can be inserted into this toolbar as a single component.
   */
  JToolBar popupButtonBar;
  PopupButton popupButton;
  /**
   * Index at which the helper bar was last inserted, or -1 once removePopupButton has run;
   * isVisible reads it to decide whether room must be kept for the button.
   */
  private int popupButtonIndex;

  /**
   * Creates a toolbar
   */
  public ToolBar()
  {
    // Created before the helper bar because the bar adds it as a child below.
    popupButton = new PopupButton(this);
    popupButtonBar = new JToolBar()
      {
        public boolean isOpaque()
        {
          return false;
        }
      };
    popupButtonBar.setMargin(new Insets(0, 0, 0, 0));
    popupButtonBar.putClientProperty("Synthetica.opaque", Boolean.FALSE);
    popupButtonBar.setFloatable(false);
    popupButtonBar.setBorder(new EmptyBorder(0, 0, 0, 0));

    popupButtonBar.add(Box.createHorizontalGlue());
    popupButtonBar.add(popupButton);

    addComponentListener(new ComponentAdapter()
      {
        public void componentResized(ComponentEvent e)
        {
          // Taking the bar out first means the loop only weighs the toolbar's own children, and
          // isVisible sees popupButtonIndex as -1.
          removePopupButton();

          int count = getComponentCount();
          int index = -1;

          // Each child's visibility comes from isVisible, and index records the position after a
          // visible child that is followed by a hidden one. Example: children 0 and 1 fit and 2
          // and 3 do not, so at i = 1 index becomes 2 and the bar goes between children 1 and 2.
          for (int i = 0; i < count; i++)
          {
            getComponent(i).setVisible(
                isVisible(ToolBar.this, getComponent(i)));

            if ((i < count - 1)
                && (isVisible(ToolBar.this, getComponent(i)) && (!isVisible(ToolBar.this,
                    getComponent(i + 1) ))))
            {
              index = i + 1;
            }
          }

          // index stays -1 when every child fits, and also when child 0 itself does not fit, so in
          // both cases no bar is added.
          if (index > 0)
          {
            // The bar takes this toolbar's orientation so its glue and button run along the same
            // axis.
            popupButtonBar.setOrientation(getOrientation());
            addPopupButton(index);
          }
          popupButton.setComponentOrientation(getComponentOrientation());
        }
      });
  }

  /**
   * Updates the UI
   */
  public void updateUI()
  {
    // JToolBar's constructor calls updateUI before this constructor has assigned popupButton, so
    // both steps are skipped during construction.
    if (popupButton != null)
    {
      removePopupButton();
      popupButton.updateUI();
    }
    super.updateUI();
    if (popupButton != null)
    {
      // Re-runs the resize listener, since the look and feel change can alter preferred sizes and
      // the popup bar was removed above.
      dispatchEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
    }
  }

  /**
   * Returns the popup button
   * @return the popupButton
   */
  public AbstractButton getPopupButton()
  {
    return popupButton;
  }

  /**
   * Adds the popup button at the given index
   * @param index
   */
  protected void addPopupButton(int index)
  {
    // Stored before the add so that later isVisible calls know the button is in place.
    this.popupButtonIndex = index;
    add(popupButtonBar, index);
  }

  /**
   * Removes the popup button
   */
  protected void removePopupButton()
  {
    popupButtonIndex = -1;
    remove(popupButtonBar);
  }

  /**
   * Checks if the given component of the given container is visible
   * @param cont
   * @param c
   * @return <code>true</code> if the given component is visible,
   * 		   <code>false</code> otherwise
   */
  final boolean isVisible(JToolBar cont, Component c)
  {
    // The position of c is the sum of the preferred sizes of every child before it, widths and
    // heights kept separately, and it is compared against the visible rectangle on the orientation
    // axis. Example, horizontal: earlier widths 40 and 30, c 25 wide, button 20, visible width 120
    // gives 40 + 30 + 25 + 20 = 95, which fits.
    int xPos = 0;
    int yPos = 0;
    int width = c.getPreferredSize().width;
    int height = c.getPreferredSize().height;
    int popupButtonWidth = popupButton.getMinimumSize().width;
    int popupButtonHeight = popupButton.getMinimumSize().height;
    // Hidden children are still counted, so the position is that of the full layout, not of the
    // current one.
    for (Component child : cont.getComponents())
    {
      if (child == c)
      {
        break;
      }
      xPos += child.getPreferredSize().width;
      yPos += child.getPreferredSize().height;
    }

    if (cont.getOrientation() == SwingConstants.HORIZONTAL)
    {

      // When c is the last child and no button is present, nothing would follow it into the
      // overflow menu, so no room is kept for the button.
      if ((c == cont.getComponent(cont.getComponentCount() - 1))
          && (popupButtonIndex < 0))
      {
        popupButtonWidth = 0;
      }

      if ((xPos + width + popupButtonWidth) <= cont.getVisibleRect().getWidth())
      {
        return true;
      }
    }
    else
    {

      if ((c == cont.getComponent(cont.getComponentCount() - 1))
          && (popupButtonIndex < 0))
      {
        popupButtonHeight = 0;
      }
      if ((yPos + height + popupButtonHeight) <= cont.getVisibleRect()
          .getHeight())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Button used to display the overflow-menu-items for the toolbar
   */
  static class PopupButton extends JToggleButton implements ActionListener
  {

    private static final long serialVersionUID = 112096722125942373L;
    private ToolBar toolBar;

    /**
     * Creates a new instance 
     */
    PopupButton(ToolBar toolBar)
    {
      this.toolBar = toolBar;
      addActionListener(this);
      setFocusPainted(false);
    }
    
    /**
     * Updates the UI
     */
    public void updateUI()
    {
      super.updateUI();
      Icon icon = getIcon();
      // Only a null or UIResource icon is replaced, so an icon set by application code survives
      // look-and-feel changes; under Synthetica the ToolBar.arrowIcon key is used when it is
      // defined, otherwise the generic down arrow.
      if ((icon == null || icon instanceof UIResource)
          && (UIManager.getLookAndFeel() instanceof SyntheticaLookAndFeel))
      {
        String arrowKey = "Synthetica.arrow.down";
        if (SyntheticaLookAndFeel.get("ToolBar.arrowIcon", this) != null)
        {
          arrowKey = "ToolBar.arrowIcon";
        }
        setIcon(SyntheticaLookAndFeel.loadIcon(arrowKey));
      }
      else if ((icon == null || icon instanceof UIResource))
      {
        // Without Synthetica, a painted icon is used whose paint2D fills a black downward triangle
        // through (0,0), (w/2,h) and (w,0).
        setIcon(
            new SyntheticaBasicIconPainter(null, 9, 4)
              {
                public void paint2D(SynthContext context, Graphics2D g2,
                    float x, float y, float w, float h)
                {
                  g2.setPaint(Color.BLACK);
                  float x0 = 0;
                  float y0 = 0;
                  GeneralPath gp = new GeneralPath();
                  gp.moveTo(x0, y0);
                  gp.lineTo(x0 + w / 2, y0 + h);
                  gp.lineTo(x0 + w, y0);
                  g2.fill(gp);
                }
              });
      }
    }

    /**
     * The maximum size fills the toolbar across its orientation
     */
    public Dimension getMaximumSize()
    {
      // Horizontally the button is as tall as the toolbar minus its top inset; vertically it is as
      // wide as the toolbar minus its left and right insets.
      Insets insets = toolBar.getInsets();
      if (toolBar.getOrientation() == SwingConstants.HORIZONTAL)
      {
        return new Dimension(super.getMaximumSize().width, toolBar.getHeight()
            - insets.top);
      }
      else
      {
        return new Dimension(toolBar.getWidth() - insets.left - insets.right,
            super.getMaximumSize().height);
      }
    }

    /**
     * Displays the menu with the overflow items
     */
    public void actionPerformed(ActionEvent e)
    {
      // The menu is built afresh on each click from the children that are hidden at that moment,
      // in toolbar order; hidden separators become menu separators and every other hidden child is
      // passed to addItems.
      final JPopupMenu menu = new JPopupMenu();
      for (Component comp : toolBar.getComponents())
      {
        if (!comp.isVisible())
        {
          if (comp instanceof JSeparator)
          {
            menu.addSeparator();
          }
          else
          {
            addItems((Container) comp, menu);
          }
        }
      }
      menu.addPopupMenuListener(new PopupMenuListener()
        {
          public void popupMenuCanceled(PopupMenuEvent e)
          {
          }

          public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
          {
            // Deselects the toggle however the menu closes, so the button's state follows the
            // menu.
            setSelected(false);
          }

          public void popupMenuWillBecomeVisible(PopupMenuEvent e)
          {
          }

        });
      ComponentOrientation orientation = getComponentOrientation();
      menu.applyComponentOrientation(orientation);

      // The menu opens just below the button; right to left, x moves it so the right edges line
      // up, e.g. button 20 wide and menu 150 wide gives x = -130.
      menu.show(PopupButton.this, 
          orientation.isLeftToRight() ? 0 : getWidth() - menu.getPreferredSize().width, getHeight());
    }

    /**
     * Adds the given items to the given container 
     * @param cont to parse
     * @param menu to add the inintialized item
     */
    private void addItems(Container cont, Container menu)
    {
      // Recursively turns a component into menu entries: drop-down buttons become submenus filled
      // from their popup menu, menus are copied item by item, plain buttons become items, and any
      // other container is searched for nested buttons.
      if (cont instanceof SimpleDropDownButton)
      {
        SimpleDropDownButton btn = (SimpleDropDownButton) cont;
        JMenu item = new JMenu(btn.getText());
        item.setIcon(resizeIcon(btn.getIcon()));
        item.setEnabled(btn.isEnabled());
        addItems(btn.getPopupMenu(), item);
        addEmulatedActionToMenu(item, btn);
        menu.add(item);
      }
      else if (cont instanceof DropDownButton)
      {
        DropDownButton btn = (DropDownButton) cont;
        JMenu item = new JMenu(btn.getMainButton().getText());
        item.setIcon(resizeIcon(btn.getMainButton().getIcon()));
        item.setEnabled(btn.isEnabled());
        addItems(btn.getPopupMenu(), item);
        addEmulatedActionToMenu(item, btn);
        menu.add(item);
      }
      else if (cont instanceof JMenu)
      {
        JMenu item = (JMenu) cont;
        JMenu mi = new JMenu(item.getText());
        mi.setIcon(item.getIcon());
        mi.setEnabled(item.isEnabled());
        for (Component comp : item.getMenuComponents())
        {
          addItems((Container) comp, mi);
        }
        menu.add(mi);
      }
      else if (cont instanceof AbstractButton)
      {
        AbstractButton btn = (AbstractButton) cont;
        // JPopupMenu.add(Action) creates an item bound to the action; inside a submenu the target
        // is a JMenu, so the copying path below is taken instead.
        if (btn.getAction() != null && menu instanceof JPopupMenu)
        {
          ((JPopupMenu)menu).add(btn.getAction());
        }
        else
        {
          JMenuItem item = null;
          if (btn instanceof JRadioButtonMenuItem)
          {
            item = new JRadioButtonMenuItem(btn.getText(), btn.getIcon());
          }
          else if (btn instanceof JCheckBoxMenuItem)
          {
            item = new JCheckBoxMenuItem(btn.getText(), btn.getIcon());
          }
          else
          {
            // Only plain items get the icon scaled to 16x16; radio and check items keep the
            // button's icon as is.
            item = new JMenuItem(btn.getText(), resizeIcon(btn.getIcon()));
          }
          item.setSelected(btn.isSelected());
          item.setEnabled(btn.isEnabled());
          // Sharing the button's listeners makes choosing the item run the same handlers, although
          // the event source is then the menu item.
          for (ActionListener a : btn.getActionListeners())
          {
            item.addActionListener(a);
          }
          menu.add(item);
        }
      }
      else
      {
        for (Component comp : cont.getComponents())
        {
          addItems((Container) comp, menu);
        }
      }
    }

    /**
     * Adds the action for the given button to the given menu
     * @param item
     * @param button
     */
    private void addEmulatedActionToMenu(JMenu item, final AbstractButton button)
    {
      item.addMouseListener(new MouseAdapter()
        {
          @Override
          public void mouseClicked(MouseEvent e)
          {
            // Clicking the submenu header runs the button's Action when it has one and the button
            // is enabled; the event reuses the mouse event's source and ID with a null command.
            Action a = button.getAction();
            if (a != null && button.isEnabled())
            {
              a.actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
            }
          }

        });
    }

    /**
     * Scales the given icon to 16x16 unless it already has that size
     */
    private static Icon resizeIcon(Icon icon)
    {
      // A null icon is passed through; an icon already 16x16 is returned unchanged, and any other
      // size, such as 24x24 or 16x24, is scaled to 16x16.
      if (icon == null)
      {
        return null;
      }
      int w = 16;
      int h = 16;
      if ((icon.getIconWidth() == w) && (icon.getIconHeight() == h))
      {
        return icon;
      }
      return SyntheticaAddonsUtilities.resizeIcon(icon, w, h);
    }

  }
}
