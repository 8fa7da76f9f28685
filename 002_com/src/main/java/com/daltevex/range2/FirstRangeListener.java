/*
 * Keeps RangeLinker's second interval in step when the first changes. The linker's shared updating
 * flag stops the second's listener from echoing the change back.
 */
package com.daltevex.range2;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;

class FirstRangeListener implements IntervalListener {
    final RangeLinker owner;

    FirstRangeListener(RangeLinker owner) {
        this.owner = owner;
    }

    public void intervalChanged(IntervalEvent e) {
        if (!owner.updating) {
            owner.updating = true;

            // A first interval covering its whole from..to resets the second to full as well.
            if (owner.first.getStart() == owner.first.getFrom() && owner.first.getExtent() == owner.first.getTo() - owner.first.getFrom()) {
                owner.resetRange(owner.second);
            } else {
                // For example, first extent 25 of 100 and second extent 80 of 200 give 80 − 50 =
                // 30, so the second shrinks to 50 and its start moves up by 15.
                double ratio = owner.first.getExtent() / (owner.first.getTo() - owner.first.getFrom());
                ratio = owner.second.getExtent() - ratio * (owner.second.getTo() - owner.second.getFrom());
                owner.shiftRange(owner.second, ratio);
            }

            // If resetRange or shiftRange throws, this line is skipped and the flag stays true, so
            // both listeners then ignore changes.
            owner.updating = false;
        }
    }
}
