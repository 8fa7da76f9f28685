package sellatix.cms.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import sellatix.util.HoLoFactory;
import sellatix.util.ILoNum;

class CircuitEndTest {

    @Test
    void theStsNumberFollowsTheHoLoNumberAndCannotBeSetAlone() {
        CircuitEnd end = new CircuitEnd(7, 2, HoLoFactory.createSonetHoNum(3), (ILoNum) null, false, 0);
        assertEquals(3, end.getStsNum());
        assertEquals(0, end.getVtNum());

        assertThrows(DeprecatedMethodCalled.class, () -> end.setStsNum((short) 4));
        assertThrows(DeprecatedMethodCalled.class, () -> end.setVtNum((short) 1));
        assertEquals(3, end.getStsNum());

        end.setHoLoNum(null);
        assertEquals(0, end.getStsNum());
    }
}
