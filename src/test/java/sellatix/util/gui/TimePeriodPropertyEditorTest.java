package sellatix.util.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Time period strings read back into seconds. */
class TimePeriodPropertyEditorTest {

    @Test
    void periodWithoutUnitListReadsItsFieldsFromSecondsUp() {
        assertEquals(5, TimePeriodPropertyEditor.toIntValue("05"));
        assertEquals(90, TimePeriodPropertyEditor.toIntValue("01:30"));
        assertEquals(2 * 3600 + 3 * 60 + 4, TimePeriodPropertyEditor.toIntValue("02:03:04"));
        assertEquals(5400, TimePeriodPropertyEditor.toIntValue("01:30 (H:M)"));
    }
}
