/*
 * Orders RowInfo objects by ascending getIndex() value; if either argument is not a RowInfo,
 * compare returns -1 whatever the order of the arguments.
 */
package com.jidesoft.grid;

import java.util.Comparator;

final class IndexComparator implements Comparator {

    public int compare(Object object, Object object1) {
        if (!(object instanceof RowInfo) || !(object1 instanceof RowInfo)) {
            return -1;
        }
        int index = ((RowInfo) object).getIndex();
        int index1 = ((RowInfo) object1).getIndex();
        return index < index1 ? (-1)
                   : index > index1 ? 1
                   : 0;
    }
}
