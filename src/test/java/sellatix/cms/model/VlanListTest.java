package sellatix.cms.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import sellatix.util.SvlanRange;

class VlanListTest {

    @Test
    void overlappingSpecsCollapseIntoRuns() {
        VlanList list = new VlanList("1,3-6,5-7,10", VlanList.VLANListType.SVLAN);
        SvlanRange[] ranges = list.getRanges();
        assertEquals("[1, 3-7, 10]", Arrays.toString(ranges));
        assertEquals(3, ranges[1].getStart());
        assertEquals(7, ranges[1].getEnd());
    }
}
