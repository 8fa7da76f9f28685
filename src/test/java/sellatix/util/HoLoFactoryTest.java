package sellatix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class HoLoFactoryTest {

    @Test
    void sdhAu4Vc12NumbersRoundTripThroughTheirFlatNumberAndCache() {
        // VC12 #1 of TUG-2 3 in TUG-3 2: group 10 of the VC4's 21 TUG-2s
        SdhAu4LoNum vc12 = HoLoFactory.createSdhAu4LoNum(10, 2, 3, 1);
        assertEquals(10, vc12.getIdlGroupNum());
        assertEquals(1, vc12.getIdlNumInGroup());

        assertSame(vc12, HoLoFactory.createSdhAu4LoNum(vc12.getLoVal(), vc12.getType()));
        assertEquals(63, HoLoFactory.getAllLoNums(1, 10).size());
        assertEquals(7, HoLoFactory.ho2HoNum(1, 3).getIdlHoNum());
    }
}
