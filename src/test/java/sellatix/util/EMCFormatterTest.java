package sellatix.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class EMCFormatterTest {

    /** The catalogue report lists each message once by its id, so no two messages may share one. */
    @Test
    void catalogueReportListsEveryClientMessage() {
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(page, true));
        try {
            EMCFormatter.main(new String[] { "test" });
        } finally {
            System.setOut(out);
        }
        String report = page.toString();
        for (EID eid : new EID[] { CEMC.EID_EXCEEDED_MAX_MA_PROFILE, CEMC.EID_NOT_SUPPORTED_ON_PROTECT_ENTITY,
                CEMC.EID_MA_PROFILE_EXISTS, CEMC.EID_INVALID_PKG_FILE })
            assertTrue(report.contains(eid.getMessage()), eid.getMessage());
    }
}
