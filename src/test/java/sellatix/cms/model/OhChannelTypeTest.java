package sellatix.cms.model;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class OhChannelTypeTest {

    @Test
    void channelTypesGiveTheCircuitTypeThatRunsOnThem() {
        assertSame(OhCircuitType.SDCC_TUNNEL_CIRCUIT_OBJ, OhChannelType.GCC_OBJ.getCorrespondingCircuitType());
        assertSame(OhChannelType.LDCC_OBJ, OhChannelType.LDCC_OBJ.getCorrespondingCircuitType().getCorrespondingChannelType());
        assertThrows(IllegalArgumentException.class, () -> OhChannelType.ETHOSC_OBJ.getCorrespondingCircuitType());
    }
}
