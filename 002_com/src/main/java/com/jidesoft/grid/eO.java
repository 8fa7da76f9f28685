/*
 * Orders eJ items by comparing their q() values; eN sorts with it when no custom comparator is
 * set.
 */
package com.jidesoft.grid;

import java.util.Comparator;

/**
 * A comparator to compare eJ by q().
 */
class eO implements Comparator {
    final eN a;

    eO(eN model) {
        a = model;
    }

    public int a(eJ item1, eJ item2) {
        // A null on either side counts as equal, returning 0.
        if (item1 == null) {
            return 0;
        } else if (item2 == null) {
            return 0;
        } else {
            return item1.q().compareTo(item2.q());
        }
    }

    public int compare(Object o1, Object o2) {
        return a((eJ) o1, (eJ) o2);
    }
}
