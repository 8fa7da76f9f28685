package sellatix.cms.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import sellatix.util.TDMTerminology;

class NetProtectionTypeTest {

    @Test
    void protectionTypesByValueAndTheirRingTerms() {
        assertSame(NetProtectionType.UPSR, NetProtectionType.getNetProtectionType(INetProtectionType.protUPSR));
        TDMTerminology term = TDMTerminology.getDefault();
        assertEquals("2F-" + term.getRingTerms(1), NetProtectionType.BLSR2F.getNetProtectionTypeString(term));
        assertThrows(IllegalArgumentException.class, () -> NetProtectionType.getNetProtectionType(25));
    }
}
