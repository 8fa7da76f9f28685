package sellatix.cms.ui;

import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Lets plug-ins add items to and remove them from the application's menus and tool bar.
 */
public interface IApplicationMenus {

    public void addMenuItem(String menuName, JMenuItem item, String position)
        throws NoSuchItemException, DuplicateItemException;

    public void addToolbarButton(JButton button, String position) throws DuplicateItemException;

    public void removeMenuItem(String menuName, String itemName) throws NoSuchItemException;

    public void removeToolbarButton(String itemName) throws NoSuchItemException;
}
