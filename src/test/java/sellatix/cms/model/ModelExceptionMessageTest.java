package sellatix.cms.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.UserException;

class ModelExceptionMessageTest {

    private static UserException neException(String id) {
        return new UserException(id) {
        };
    }

    @Test
    void aNetworkElementsExceptionIsShownInWords() {
        ProvisionError e = new ProvisionError(neException("IDL:CTC/xInvalidNEState:1.0"));
        assertEquals("Invalid NE state", e.getPrettyMessage());
        assertEquals("Obj not found", new ObjNotFound(neException("IDL:CMS/xObjNotFound:1.0")).getPrettyMessage());
    }

    @Test
    void aClientMessageIsShownAsItIs() {
        Busy e = new Busy("A ring or span switch is active on RING1.");
        assertEquals("A ring or span switch is active on RING1.", e.getPrettyMessage());
    }

    @Test
    void anExceptionWithoutAMessageHasNoPrettyMessage() {
        assertNull(new ProvisionError(neException(null)).getPrettyMessage());
    }

    @Test
    void securityLevelsComeFromTheirCodes() {
        assertSame(SecurityLevel.SUPERUSER, SecurityLevel.from_int(SecurityLevel.SUPERUSER.value()));
        assertSame(SecurityLevel.RETRIEVE, SecurityLevel.SECURITY_LEVELS[0]);
        assertThrows(org.omg.CORBA.BAD_PARAM.class, () -> SecurityLevel.from_int(4));
    }
}
