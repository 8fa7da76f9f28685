/*
 * Makes ListSelectionModels exclusive: b() hands the base class an ej listener bound to this
 * binder, which clears the other models once a row is selected, and a(Object, Object) attaches
 * that listener.
 */
package com.jidesoft.grid;

import java.io.Serializable;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class ei extends com.jidesoft.swing.cn implements Serializable {

    protected ListSelectionListener a() {
        return new ej(this);
    }

    protected void a(ListSelectionModel listenable, ListSelectionListener listener) {
        listenable.addListSelectionListener(listener);
    }

    @Override
    protected void a(Object listenable, Object listener) {
        // Both arguments must be a ListSelectionModel and a ListSelectionListener, or the casts
        // throw ClassCastException.
        this.a((ListSelectionModel) listenable, (ListSelectionListener) listener);
    }

    @Override
    protected Object b() {
        return a();
    }
}
