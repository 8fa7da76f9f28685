package sellatix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import sellatix.cms.model.FramingType;

class HoLoFactoryTest {

    @Test
    void sdhAu4OffsetCarriesFromTug2IntoVc3AndVc4() {
        IHoLoNum last = HoLoFactory.createHoLoNum(HoLoFactory.createSdhAu4HoNum(1),
            HoLoFactory.createSdhAu4LoNum(10, 3, 7, 3));
        IHoLoNum next = HoLoFactory.addOffset(last, 1);
        assertEquals("VC4=2", next.getHoNum().prettyString());
        SdhAu4LoNum lo = (SdhAu4LoNum) next.getLoNum();
        assertEquals(1, lo.getVc3());
        assertEquals(1, lo.getTug2());
        assertEquals(1, lo.getVc12());

        IHoLoNum noHo = HoLoFactory.createHoLoNum(null, HoLoFactory.createSdhAu4LoNum(10, 3, 7, 3));
        assertThrows(ArithmeticException.class, () -> HoLoFactory.addOffset(noHo, 1));
    }

    @Test
    void idlFlatNumbersGiveTheSameSdhNumbers() {
        ILoNum vc12 = HoLoFactory.createSdhAu4LoNum(10, 2, 3, 2);
        assertEquals(vc12, HoLoFactory.idlVt2LoNum(FramingType.SDH_FRAMING_AUG4, 10, vc12.getIdlFlatNum()));
        ILoNum au3 = HoLoFactory.createSdhAu3LoNum(9, 5, 4);
        assertEquals(au3, HoLoFactory.idlVt2LoNum(FramingType.SDH_FRAMING_AUG3, 9, au3.getIdlFlatNum()));
        assertEquals(21 * 3, HoLoFactory.getAllLoNums(FramingType.SDH_FRAMING_AUG4, 10).size());
    }

    @Test
    void sonetOffsetBackFromTheFirstVtEndsOnTheLastVtOfThePreviousSts() {
        IHoLoNum first = HoLoFactory.createHoLoNum(HoLoFactory.createSonetHoNum(2),
            HoLoFactory.createSonetLoNum(1, 1));
        IHoLoNum prev = HoLoFactory.addOffset(first, -1);
        assertEquals(1, ((SonetHoNum) prev.getHoNum()).getStsNum());
        SonetLoNum lo = (SonetLoNum) prev.getLoNum();
        assertEquals(7, lo.getGroupNum());
        assertEquals(4, lo.getNumInGroup());
    }

    @Test
    void hoLoNumWithoutLoOrHoOrdersInsteadOfThrowing() {
        IHoLoNum stsOnly = HoLoFactory.createHoLoNum(HoLoFactory.createSonetHoNum(1), null);
        IHoLoNum vt = HoLoFactory.createHoLoNum(HoLoFactory.createSonetHoNum(1),
            HoLoFactory.createSonetLoNum(1, 1));
        IHoLoNum loOnly = HoLoFactory.createHoLoNum(null, HoLoFactory.createSonetLoNum(1, 1));
        assertEquals(-1, stsOnly.compareTo(vt));
        assertEquals(-1, loOnly.compareTo(vt));
    }
}
