/*
 * Stand-in for a tachograph vehicle unit on a serial port behind the vendor download library
 * DownloadDLL.dll (reached through the xFunction stand-in): it delivers its mass memory through
 * the registered data-block callback. The setting -Dxfunction.vehicleunit=MASSMEMORYFILE given at
 * start plugs in a vehicle unit holding the data of that file (read here, called by the xFunction
 * stand-in); tests attach one.
 */
package de.garnetec.devices.digitaltachograph.download;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Callback;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunction;

/** A vehicle unit on a serial port: answers the DownloadDLL.dll calls. */
public class SimulatedVehicleUnit implements xFunction.Library {

    /** The setting that plugs a vehicle unit in at start: the file holding its mass memory. */
    public static final String SETTING = "xfunction.vehicleunit";

    private final byte[] massMemory;
    /** the ports chosen, in order */
    public final List<Integer> ports = new ArrayList<>();
    /** the result code of the next mass memory downloads (0: the download succeeds) */
    public int massStorageResult;
    private Callback stati;
    private Callback storage;

    public SimulatedVehicleUnit(byte[] massMemory) {
        this.massMemory = massMemory;
    }

    /** Plugs in the vehicle unit the setting names, if it names one. */
    public static void plugInBySetting() {
        String setting = System.getProperty(SETTING, "").trim();
        if (setting.length() > 0) {
            try {
                new SimulatedVehicleUnit(Files.readAllBytes(Paths.get(setting))).attach();
            } catch (IOException ex) {
                throw new IllegalArgumentException(SETTING + ": " + ex, ex);
            }
        }
    }

    /** Connects the vehicle unit (DownloadDLL.dll present). */
    public SimulatedVehicleUnit attach() {
        xFunction.attach("DownloadDLL.dll", this);
        return this;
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
