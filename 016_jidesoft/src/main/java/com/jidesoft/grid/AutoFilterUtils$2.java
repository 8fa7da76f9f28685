/*
 * Table model listener that calls b() on the utils only when q is false and the event is a
 * CompoundTableModelEvent not flagged as an original change.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class AutoFilterUtils$2 implements TableModelListener {
    
    final AutoFilterUtils utils;

    AutoFilterUtils$2(AutoFilterUtils utils) {
        this.utils = utils;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e) {
        if (!utils.q) {
            // Plain TableModelEvents fall through this check and are ignored entirely.
            if (e instanceof CompoundTableModelEvent) {
                if (!((CompoundTableModelEvent)e).isOriginalChanged()) {
                    utils.b();
                }
            }
        }
    }
    
}
