/*
 * Keeps RangeLinker's first interval in step when the second changes. It uses the same shared
 * updating flag so the first's listener stays quiet.
 */
package com.daltevex.range2;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;

class SecondRangeListener implements IntervalListener {
    final RangeLinker owner;

    SecondRangeListener(RangeLinker owner) {
        this.owner = owner;
    }

    public void intervalChanged(IntervalEvent e) {
        if (!owner.updating) {
            owner.updating = true;

            // A full-range second resets the first. Otherwise, for example, second extent 50 of
            // 200 and first extent 60 of 100 give 60 − 25 = 35, so the first shrinks to 25 and its
            // start moves by 17.5.
            if (owner.second.getStart() == owner.second.getFrom() && owner.second.getExtent() == owner.second.getTo() - owner.second.getFrom()) {
                owner.resetRange(owner.first);
            } else {
                double ratio = owner.second.getExtent() / (owner.second.getTo() - owner.second.getFrom());
                ratio = owner.first.getExtent() - ratio * (owner.first.getTo() - owner.first.getFrom());
                owner.shiftRange(owner.first, ratio);
            }

            // If resetRange or shiftRange throws, this line is skipped and the flag stays true, so
            // both listeners then ignore changes.
            owner.updating = false;
        }
    }
}
