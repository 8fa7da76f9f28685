package com.cisco.crs.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * CRS identities and alarms as the CRS screens and the XML CLI use them: the NE hands out slot and
 * port ids with each byte one above the rack/slot/module/port number.
 */
class CrsModelTest {

    @Test
    void portIdIsNamedForTheCliOneBelowEachByte() {
        assertEquals("0/1/2/3", new PlimPortId(0x01020304).toString());
        assertEquals("TenGigE 0/1/2/3", new PlimPortId(0x01020304, PlimPortId.PlimType.TenGigE).toString());
    }

    @Test
    void slotIdIsLabelledFromItsTopTwoBytes() {
        assertEquals("1/4", new SlotId(0x02050307).toString());
    }

    @Test
    void severityNamesFallIntoFourClasses() {
        CrsAlarm alarm = new CrsAlarm();
        String[] names = {"Emergency", "Alert", "Critical", "Error", "Warning", "Notice", "Debug", "other"};
        CrsAlarm.SeverityClass[] classes = {CrsAlarm.SeverityClass.CRITICAL, CrsAlarm.SeverityClass.CRITICAL,
                CrsAlarm.SeverityClass.MAJOR, CrsAlarm.SeverityClass.MAJOR, CrsAlarm.SeverityClass.MINOR,
                CrsAlarm.SeverityClass.INFO, CrsAlarm.SeverityClass.INFO, CrsAlarm.SeverityClass.INFO};
        for (int i = 0; i < names.length; i++) {
            alarm.setSeverity(names[i]);
            assertEquals(classes[i], alarm.getSeverityClass(), names[i]);
        }
    }
}
