package sellatix.util.gui;

import javax.swing.JPopupMenu;

/**
 * The program's popup menu; one menu is filled anew for each object it pops up on (clear empties
 * it).
 */
public class UPopupMenu extends JPopupMenu {

    public UPopupMenu() {
        super();
    }

    /** Removes all items and separators. */
    public void clear() {
        removeAll();
    }
}
