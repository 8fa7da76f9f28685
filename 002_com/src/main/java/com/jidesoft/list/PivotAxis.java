/*
 * Extends ListModel with item lookup by index, a full item array, and PivotAxisListener
 * registration.
 */
package com.jidesoft.list;

import javax.swing.ListModel;

public interface PivotAxis extends ListModel {

    Object getItem(int index);

    Object[] getItems();

    void addListener(PivotAxisListener listener);

    void removeListener(PivotAxisListener listener);

}
