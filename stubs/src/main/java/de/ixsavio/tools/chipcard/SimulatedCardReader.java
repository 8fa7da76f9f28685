/*
 * Stand-in for a tachograph card reader behind the vendor card library CardLib.dll (reached
 * through the xFunction stand-in): one reader with one inserted card, which hands out the card's
 * data for a read. The setting -Dxfunction.cardreader=CARDFILE given at start plugs in a reader
 * holding the data of that file (read here, called by the xFunction stand-in); tests attach one.
 */
package de.ixsavio.tools.chipcard;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Callback;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunction;

/** A reader with one inserted card: answers the CardLib.dll calls CardLib makes. */
public class SimulatedCardReader implements xFunction.Library {

    /** The setting that plugs a reader in at start: the file holding the inserted card's data. */
    public static final String SETTING = "xfunction.cardreader";

    private final byte[] file;
    /** the result code of the next reads (0: the read succeeds) */
    public int readResult;
    private Callback stateHandler;
    /** the hash flags of the reads, in order */
    public final List<Character> hashFlags = new ArrayList<>();

    public SimulatedCardReader(byte[] file) {
        this.file = file;
    }

    /** Plugs in the reader the setting names, if it names one. */
    public static void plugInBySetting() {
        String setting = System.getProperty(SETTING, "").trim();
        if (setting.length() > 0) {
            try {
                new SimulatedCardReader(Files.readAllBytes(Paths.get(setting))).attach();
            } catch (IOException ex) {
                throw new IllegalArgumentException(SETTING + ": " + ex, ex);
            }
        }
    }

    /** Connects the reader (CardLib.dll present). */
    public SimulatedCardReader attach() {
        xFunction.attach("CardLib.dll", this);
        return this;
    }

    public Object call(String function, Argument[] args) {
        switch (function) {
            case "CARDLIB_OpenReader":
                ((Pointer) args[1]).assign(Long.valueOf(7));
                return 0;
            case "CARDLIB_RegisterStateFcnt":
                stateHandler = (Callback) args[1].getValue();
                return 0;
            case "CARDLIB_CloseReader":
                return 0;
            case "CARDLIB_ReadFile":
                hashFlags.add((Character) args[4].getValue());
                if (readResult != 0) {
                    return readResult;
                }
                stateHandler.call(6); // CARDLIB_STAT_READ
                char[] chars = new char[file.length];
                for (int i = 0; i < file.length; i++) {
                    chars[i] = (char) (file[i] & 0xff);
                }
                ((Pointer) args[2]).assign(Pointer.create("char*", chars));
                ((Pointer) args[3]).assign(Integer.valueOf(chars.length));
                return 0;
            default:
                return -1;
        }
    }
}
