/*
 * Scrolls a JList so the last and then the first selected indices are visible, and does nothing
 * when nothing is selected.
 */
package com.jidesoft.list;

import javax.swing.JList;

public class ListSelectionUtils {
    public static void ensureSelectionVisible(JList list) {
        int max = list.getMaxSelectionIndex();
        if (max != -1) {
            list.ensureIndexIsVisible(max);
        }
        int min = list.getMinSelectionIndex();
        if (max == -1) {
            return;
        }
        if (max != min) {
            list.ensureIndexIsVisible(min);
        }
    }
}
