package sellatix.util.gui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps one dialog per owner window and dialog class, so that a dialog closed by the user is
 * reused the next time it is asked for instead of being built again.
 */
public class DialogCache {

    private static final Map<Window, Map<Class, Window>> cache = new HashMap<Window, Map<Class, Window>>();

    private DialogCache() {
    }

    /**
     * @return the dialog of the class kept for the owner, or null if none was recycled
     */
    public static synchronized Window getRecycledDialog(Window owner, Class dialogClass) {
        Map<Class, Window> dialogs = cache.get(owner);
        return dialogs == null ? null : dialogs.get(dialogClass);
    }

    /**
     * Keeps the dialog for its owner, replacing the one of the same class kept before.
     */
    public static synchronized void recycleDialog(Window dialog) {
        Map<Class, Window> dialogs = cache.get(dialog.getOwner());
        if (dialogs == null) {
            dialogs = new HashMap<Class, Window>();
            cache.put(dialog.getOwner(), dialogs);
        }
        dialogs.put(dialog.getClass(), dialog);
    }

    /**
     * Disposes every kept dialog and empties the cache.
     */
    public static void destroy() {
        List<Window> dialogs = new ArrayList<Window>();
        synchronized (DialogCache.class) {
            for (Iterator<Map<Class, Window>> it = cache.values().iterator(); it.hasNext();)
                dialogs.addAll(it.next().values());
            cache.clear();
        }
        for (Window dialog : dialogs)
            dialog.dispose();
    }
}
