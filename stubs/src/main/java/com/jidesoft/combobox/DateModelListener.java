// Stand-in for the commercial JIDE interface com.jidesoft.combobox.DateModelListener.
package com.jidesoft.combobox;

import java.util.EventListener;

public interface DateModelListener extends EventListener {
    void dateModelChanged(DateModelEvent e);
}
