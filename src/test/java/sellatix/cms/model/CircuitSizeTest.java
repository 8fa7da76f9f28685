package sellatix.cms.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CircuitSizeTest {

    @Test
    void hoWidthGivesTheSizeOfTheNodesProtocol() {
        assertSame(CircuitSize.SIZE_STS_3C, CircuitSize.width2sizeOfHoCircuit(3, TdmProtocolType.SONET));
        assertSame(CircuitSize.SIZE_VC_4, CircuitSize.width2sizeOfHoCircuit(3, FramingType.SDH_FRAMING_AUG4));
        assertThrows(IllegalArgumentException.class, () -> CircuitSize.width2sizeOfHoCircuit(5, TdmProtocolType.SONET));
    }

    @Test
    void loWidthGivesTheVtOrVcSize() {
        assertSame(CircuitSize.SIZE_VT_1_5, CircuitSize.width2sizeOfLoCircuit(0));
        assertSame(CircuitSize.SIZE_VC_12, CircuitSize.width2sizeOfLoCircuit(6));
        assertThrows(IllegalArgumentException.class, () -> CircuitSize.width2sizeOfLoCircuit(8));
    }

    @Test
    void sizesCompareByBandwidth() {
        assertEquals(0, CircuitSize.SIZE_STS_3C.compareBandWidth(CircuitSize.SIZE_VC_4));
        assertEquals(-1, CircuitSize.SIZE_VT_1_5.compareBandWidth(CircuitSize.SIZE_VT_2));
    }

    @Test
    void linkTypesFromTheirCodes() {
        assertEquals("STM16", LinkPhysicalType.getLinkPhysicalType(ILinkPhysicalType.LINK_TYPE_OC_48).getDisplayString(false));
        assertEquals(192, LinkPhysicalType.getLinkPhysicalType(ILinkPhysicalType.LINK_TYPE_OC_192).getStsCapacity());
        assertEquals(false, LinkPhysicalType.getLinkPhysicalType(ILinkPhysicalType.LINK_TYPE_OC_3).isBlsrCapable());
    }
}
