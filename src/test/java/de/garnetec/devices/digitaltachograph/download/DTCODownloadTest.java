package de.garnetec.devices.digitaltachograph.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Callback;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunction;

import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;
import de.garnetec.devices.digitaltachograph.download.dtcohal.DtcoHalJNI;

/**
 * Download from a tachograph through the vendor download library (DownloadDLL.dll). No DLL is
 * present here; the download test attaches a simulated vehicle unit that delivers its mass memory
 * through the registered data-block callback.
 */
class DTCODownloadTest {

    /** A vehicle unit on a serial port: answers the DownloadDLL.dll calls. */
    static class SimulatedVehicleUnit implements xFunction.Library {
        final byte[] massMemory;
        final List<Integer> ports = new ArrayList<>();
        int massStorageResult;
        Callback stati;
        Callback storage;

        SimulatedVehicleUnit(byte[] massMemory) {
            this.massMemory = massMemory;
        }

        public Object call(String function, Argument[] args) {
            switch (function) {
                case "setCommInterface":
                    ports.add((int) (Character) args[0].getValue());
                    return 0;
                case "registersStatiHandler":
                    stati = (Callback) args[0].getValue();
                    return null;
                case "registersDatablockStoreage":
                    storage = (Callback) args[0].getValue();
                    return null;
                case "getMassStorage":
                    if (massStorageResult != 0) {
                        return massStorageResult;
                    }
                    stati.call(53, 0); // TRANSFER_DETAILED_SPEED
                    char[] chars = new char[massMemory.length];
                    for (int i = 0; i < chars.length; i++) {
                        chars[i] = (char) (massMemory[i] & 0xff);
                    }
                    Pointer buffer = Pointer.create("char**");
                    buffer.assign(Pointer.create("char*", chars));
                    storage.call(4, buffer, chars.length);
                    return 0;
                default:
                    return 0xFF;
            }
        }
    }

    @AfterEach
    void detach() {
        xFunction.detach("DownloadDLL.dll");
    }

    @Test
    void downloadsAndParsesTheMassMemory() throws Exception {
        SimulatedVehicleUnit vu = new SimulatedVehicleUnit(FileDownloadTest.detailedSpeed(1,
                FileDownloadTest.speedBlock(1262340000L, 30)));
        xFunction.attach("DownloadDLL.dll", vu);

        DTCODownload download = DTCODownload.getInstance("com2:");
        download.setMassdataRequest();
        download.readDownloadData();

        assertEquals(1, (int) vu.ports.get(vu.ports.size() - 1));
        assertEquals(30, download.getDetailedSpeed().getAllDetailedSpeedBlocks()[0].getSpeedsPerSecond()[0]);
    }

    @Test
    void deviceErrorsAndMissingLibraryAreReported() throws Exception {
        DTCOInternalException missing = assertThrows(DTCOInternalException.class, DtcoHalJNI::new);
        assertEquals("LIBRARY_NOT_FOUND", missing.getMessage());

        SimulatedVehicleUnit vu = new SimulatedVehicleUnit(new byte[0]);
        xFunction.attach("DownloadDLL.dll", vu);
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
