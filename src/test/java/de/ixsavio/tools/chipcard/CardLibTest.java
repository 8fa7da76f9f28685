package de.ixsavio.tools.chipcard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.excelsior.xFunction.xFunction;

import de.ixsavio.tools.chipcard.exceptions.CardReaderException;
import de.ixsavio.tools.chipcard.exceptions.CardReaderInternalException;
import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;
import de.ixsavio.tools.chipcard.pcsc.StatusEvent;

/**
 * Card reader access through the vendor card library (CardLib.dll). No DLL is present here; the
 * tests that need one attach the simulated reader of stubs/ holding one card file.
 */
class CardLibTest {

    private String handle;

    @AfterEach
    void closeAndDetach() throws Exception {
        if (handle != null) {
            CardLib.getInstance().closeReader(handle);
        }
        xFunction.detach("CardLib.dll");
    }

    @Test
    void readsACardFileThroughTheReader() throws Exception {
        SimulatedCardReader reader = new SimulatedCardReader(new byte[] {0x05, 0x01, (byte) 0xFF, 0x00}).attach();
        List<String> states = new ArrayList<>();
        StateListenerIf listener = (StatusEvent e) -> states.add(e.getStatusText());
        CardLib.getInstance().registerStateListener(listener);
        try {
            handle = CardLib.getInstance().openReader("CT1");
            byte[] data = CardLib.getInstance().readFile(handle, 0x0501, true);

            assertArrayEquals(new byte[] {0x05, 0x01, (byte) 0xFF, 0x00}, data);
            assertEquals(List.of('1'), reader.hashFlags);
            assertEquals(List.of("Reading card file"), states);
        } finally {
            CardLib.getInstance().unregisterStateListener(listener);
        }
    }

    @Test
    void readerErrorsBecomeExceptionsWithTheirCode() throws Exception {
        SimulatedCardReader reader = new SimulatedCardReader(new byte[0]).attach();
        handle = CardLib.getInstance().openReader("CT2");

        reader.readResult = -6;
        CardReaderException wrongPin = assertThrows(CardReaderException.class,
                () -> CardLib.getInstance().readFile(handle, 0x0501, false));
        assertEquals(-6, wrongPin.getErrorCode());
        assertEquals("Card library error: Wrong PIN", wrongPin.getMessage());

        reader.readResult = 0x300;
        CardReaderException unknown = assertThrows(CardReaderException.class,
                () -> CardLib.getInstance().readFile(handle, 0x0501, false));
        assertEquals("UNSPECIFIED_ERROR_CODE_768", unknown.getMessage());

        CardReaderException twice = assertThrows(CardReaderException.class, () -> CardLib.getInstance().openReader("CT2"));
        assertEquals("TERMINAL_ALLREADY_OCCUPIED", twice.getMessage());
    }

    @Test
    void readersOpenedTogetherGetHandlesOfTheirOwn() throws Exception {
        new SimulatedCardReader(new byte[0]).attach();
        Set<String> handles = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            handles.add(CardLib.getInstance().openReader("CT" + (10 + i)));
        }
        assertEquals(10, handles.size());
        for (String each : handles) {
            CardLib.getInstance().closeReader(each);
        }
    }

    @Test
    void withoutTheCardLibraryNothingOpens() {
        CardReaderInternalException ex = assertThrows(CardReaderInternalException.class,
                () -> CardLib.getInstance().openReader("CT3"));
        assertEquals("LIBRARY_NOT_FOUND", ex.getMessage());
    }
}
