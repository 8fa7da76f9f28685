package com.ralnoto.pa3.application.pa3guiapplication.managers;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Batch mode and licence switches as AppMain hands the command line on.
 */
class AppCommandLineManagerTest
{
    @Test
    void batchModeCollectsPathExportFormatAndOutputDir()
    {
        AppCommandLineManager manager = AppCommandLineManager.getInstance();
        manager.setCommandLineParameters(new String[] { "-viewer=no", "-path=\"/logs/run1\"", "-export=MSC View",
                "-format=CSV", "-outputDir=/tmp/out", "-A" });
        assertEquals("/logs/run1", manager.getPathLogParameter());
        Map<String, String> export = manager.getExportParameters();
        assertNotNull(export);
        assertEquals("MSC View", export.get(AppCommandLineManager.KEY_EXPORT_DATA_VIEW));
        assertEquals("CSV", export.get(AppCommandLineManager.KEY_EXPORT_FORMAT));
        assertEquals("/tmp/out", export.get(AppCommandLineManager.KEY_EXPORT_OUTPUT_PATH));
        assertTrue(manager.isAutoMode());
        // the licence check stays on unless -lic=no is given
        assertTrue(AppCommandLineManager.isLicenseCheckEnabled());
    }

    @Test
    void exportNeedsAllThreeParameters()
    {
        AppCommandLineManager manager = AppCommandLineManager.getInstance();
        manager.setExportParameters(new java.util.HashMap<>());
        manager.setCommandLineParameters(new String[] { "-viewer=no", "-export=MSC View", "-format=CSV" });
        assertNull(manager.getExportParameters());
    }
}
