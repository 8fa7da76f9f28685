/*
 * Base of the multiple-date and range models: addSelectionListener and setSelectAll do nothing,
 * and clone calls Object.clone.
 */
package com.jidesoft.combobox;

abstract class AbstractSelectionModel implements DateSpanModel {
    public void addSelectionListener(DateSelectionListener listener) {
    }

    public void setSelectAll(boolean adjusting) {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
