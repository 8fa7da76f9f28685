package sellatix.cms.route;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import sellatix.util.HoLoFactory;

class LabelSetTest {

    @Test
    void timeslotsFreeOnTwoSpansAreTheirIntersection() {
        ILabelSet span1 = LabelSetFactory.create(HoLoFactory.createSonetHoNum(1));
        assertTrue(span1 instanceof HoLabelSet);
        for (int sts = 1; sts <= 4; sts++) {
            span1.addLabel(HoLoFactory.createSonetHoNum(sts));
        }
        ILabelSet span2 = new HoLabelSet();
        span2.addLabel(HoLoFactory.createSonetHoNum(3));
        span2.addLabel(HoLoFactory.createSonetHoNum(4));
        span2.addLabel(HoLoFactory.createSonetHoNum(7));

        span1.intersectSelf(span2);
        assertEquals(2, span1.size());
        assertEquals(2, span2.size());
        assertEquals(HoLoFactory.createSonetHoNum(3), span1.getFirstLabel());
    }
}
