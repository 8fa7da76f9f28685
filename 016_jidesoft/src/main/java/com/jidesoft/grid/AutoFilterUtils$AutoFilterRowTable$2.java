/*
 * Runnable that, when run, requests focus for the component passed to its constructor, which must
 * therefore be non-null.
 */
package com.jidesoft.grid;

import java.awt.Component;

class AutoFilterUtils$AutoFilterRowTable$2 implements Runnable {
    
    final Component component;
    final AutoFilterUtils.AutoFilterRowTable table;

    AutoFilterUtils$AutoFilterRowTable$2(AutoFilterUtils.AutoFilterRowTable table, Component component) {
        this.table = table;
        this.component = component;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        component.requestFocus();
    }
    
}
