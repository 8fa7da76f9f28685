package de.garnetec.devices.digitaltachograph.download;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.excelsior.xFunction.xFunction;

import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;
import de.garnetec.devices.digitaltachograph.download.dtcohal.DtcoHalJNI;

/**
 * Download from a tachograph through the vendor download library (DownloadDLL.dll). No DLL is
 * present here; the download test attaches the simulated vehicle unit of stubs/, which delivers its
 * mass memory through the registered data-block callback.
 */
class DTCODownloadTest {

    @AfterEach
    void detach() {
        xFunction.detach("DownloadDLL.dll");
    }

    @Test
    void downloadsAndParsesTheMassMemory() throws Exception {
        SimulatedVehicleUnit vu = new SimulatedVehicleUnit(FileDownloadTest.detailedSpeed(1,
                FileDownloadTest.speedBlock(1262340000L, 30))).attach();

        DTCODownload download = DTCODownload.getInstance("com2:");
        download.setMassdataRequest();
        download.readDownloadData();

        assertEquals(1, (int) vu.ports.get(vu.ports.size() - 1));
        assertEquals(30, download.getDetailedSpeed().getAllDetailedSpeedBlocks()[0].getSpeedsPerSecond()[0]);
    }

    @Test
    void aSecondMassStorageDownloadDeliversOnlyItsOwnData() throws Exception {
        byte[] massMemory = FileDownloadTest.detailedSpeed(1, FileDownloadTest.speedBlock(1262340000L, 30));
        new SimulatedVehicleUnit(massMemory).attach();
        DtcoHalJNI hal = new DtcoHalJNI();

        hal.getMassStorage();
        hal.getMassStorage();

        assertArrayEquals(massMemory, hal.getData());
    }

    @Test
    void deviceErrorsAndMissingLibraryAreReported() throws Exception {
        DTCOInternalException missing = assertThrows(DTCOInternalException.class, DtcoHalJNI::new);
        assertEquals("LIBRARY_NOT_FOUND", missing.getMessage());

        SimulatedVehicleUnit vu = new SimulatedVehicleUnit(new byte[0]).attach();
        DtcoHalJNI hal = new DtcoHalJNI();
        // the library answers unsigned bytes: 246 is -10, the time-out
        vu.massStorageResult = 246;
        DTCOInternalException timeout = assertThrows(DTCOInternalException.class, hal::getMassStorage);
        assertEquals("DTCO_ERR_TIME_OUT", timeout.getMessage());
        // only the five supported baud rates reach the device
        DTCOInternalException baud = assertThrows(DTCOInternalException.class,
                () -> hal.setCommParameter((byte) 0, 4800, 1, 0));
        assertEquals("WRONG_BAUD_RATE", baud.getMessage());
    }
}
