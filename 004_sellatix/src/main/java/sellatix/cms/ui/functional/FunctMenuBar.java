/*
 * Builds a functional-view menu bar whose items report to one shared ActionListener. Each item is
 * also registered in a map keyed by its action command. Top-level menus are registered under their
 * own name, so addMenuItem(String, ...) can later find a parent menu by that name and attach an
 * item with its own listener. createMenuBar and creatHelpMenuBar each append one menu. destroy()
 * detaches the shared listener from every registered item and empties the map.
 */
package sellatix.cms.ui.functional;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class FunctMenuBar extends JMenuBar
{
    private ActionListener listener = null;

    /**
     * Maps each action command or menu name to its button; adding a second entry with the same key
     * replaces the first.
     */
    private HashMap<String,AbstractButton> menuMap = new HashMap<String,AbstractButton>();

    /**
     * Leaves the shared listener null, and that null listener is what the private addMenuItem
     * passes to new items.
     */
    protected FunctMenuBar()
    {
    }

    public FunctMenuBar( FVActionListener a_listener )
    {
        this();
        listener = a_listener;
    }

    public void createMenuBar( boolean a_helpMenu, boolean a_toolMenu )
    {
        // File Menu
        JMenu menu = new JMenu( IFunctMenuToolBarCommand.FILE_MENU );
        // The File menu is a JMenuItem too, so it goes straight onto the bar and is registered
        // under FILE_MENU. Print (with icon, mnemonic P), a separator and Exit (with icon,
        // mnemonic Q) follow it. Each item's text doubles as the action command that
        // FVActionListener compares.
        menu.setMnemonic( KeyEvent.VK_F );
        addMenuItem( this, menu, null, IFunctMenuToolBarCommand.FILE_MENU,
            listener );

        // Print and Exit items
        addMenuItem( menu, IFunctMenuToolBarCommand.PRINT_ICON,
            IFunctMenuToolBarCommand.PRINT_CMD, (int)'P' );
        menu.addSeparator();
        addMenuItem( menu, IFunctMenuToolBarCommand.EXIT_ICON,
            IFunctMenuToolBarCommand.ACTION_EXIT, (int)'Q' );
        setVisible( true );
    }

    public void creatHelpMenuBar()
    {
        // Help Menu
        JMenu menu = new JMenu( IFunctMenuToolBarCommand.HELP_MENU );
        // Built like the File menu: the Help menu is registered under HELP_MENU and gets three
        // items without icons, with mnemonics U, K and A. It is added only when this method is
        // called separately.
        menu.setMnemonic( KeyEvent.VK_H );
        addMenuItem( this, menu, null, IFunctMenuToolBarCommand.HELP_MENU,
            listener );

        addMenuItem( menu, null, IFunctMenuToolBarCommand.HELP_CMD, (int)'U' );

        addMenuItem( menu, null, IFunctMenuToolBarCommand.KEYSTROKE_CMD,
            (int)'K' );
        addMenuItem( menu, null, IFunctMenuToolBarCommand.HELP_ABOUT_CMD,
            (int)'A' );
    }

    public void addMenu( String menuName, int mnemonic )
    {
        JMenu menu = new JMenu( menuName );
        menu.setMnemonic( mnemonic );
        // The new menu goes on the bar and is registered under menuName, which is the key that
        // addMenuItem(String, ...) looks up.
        addMenuItem( this, menu, null, menuName, listener );

    }

    public AbstractButton addMenuItem( String menuName, String menuItemIcon,
        String menuItemText, int mnemonic, ActionListener listener )
    {
        // The parent is looked up by name in menuMap. A name that was never registered gives null,
        // and nothing is added. The listener argument, not the shared field, is attached to the
        // new item.
        AbstractButton button = getMenuItem( menuName );
        if ( button != null )
        {
            return addMenuItem( button,
                new JMenuItem( menuItemText, mnemonic ), menuItemIcon,
                menuItemText, listener );
        }
        return null;
    }

    /**
     * Adds the item to the given component and registers it under its command.
     * 
     * @param menu the component to add the item to
     * @param menuItem the item to add
     * @param menuItemIcon icon resource path, or null for no icon
     * @param command the action command of the item
     * @param listener the listener notified when the item is selected
     */
    public AbstractButton addMenuItem( JComponent menu, JMenuItem menuItem,
        String menuItemIcon, String command, ActionListener listener )
    {
        // Class.getResource resolves the icon path; a path starting with "/" is taken from the
        // classpath root.
        if ( menuItemIcon != null )
        {
            menuItem.setIcon( new ImageIcon( getClass().getResource(
                menuItemIcon ) ) );
        }

        menuItem.addActionListener( listener );
        menuItem.setActionCommand( command );
        // A JMenu receives the item only if it is not already one of its components; any other
        // container, such as this bar, always receives it.
        if ( menu instanceof JMenu )
        {

            JMenu menuNode = (JMenu)menu;
            if ( !menuNode.isMenuComponent( menuItem ) )
                menu.add( menuItem ); // not already in the menu
        }
        else
        {
            menu.add( menuItem );
        }
        // The item is registered whatever its parent is, so getMenuItem(command) can always find
        // it.
        menuMap.put( command, menuItem );
        return menuItem;
    }

    private AbstractButton addMenuItem( JComponent menu, String menuItemIcon,
        String command, int mnemonic )
    {
        // The command string serves as the visible text, the action command and the map key.
        return addMenuItem( menu, new JMenuItem( command, mnemonic ),
            menuItemIcon, command, listener );
    }

    public AbstractButton getMenuItem( String name )
    {
        return menuMap.get( name );
    }

    public void destroy()
    {
        Iterator iter = menuMap.values().iterator();
        while ( iter.hasNext() )
        {
            AbstractButton menuItem = (AbstractButton)iter.next();
            // Only the shared listener is removed here. A listener passed to the public
            // addMenuItem stays on its item.
            menuItem.removeActionListener( listener );
        }
        menuMap.clear();
    }
}
