/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.xFunction), which binds a function of
 * a Windows DLL by its C declaration and calls it. No native library is loaded here: a library is
 * present only if one was attached (xFunction.attach) as a Java implementation; otherwise binding
 * fails with LibraryNotFoundException, as on a machine without the DLL. Settings given at start
 * plug in the device stand-ins of stubs/ (see their headers): -Dxfunction.downloadkey (the HID
 * download key), -Dxfunction.cardreader (a card reader of CardLib.dll), -Dxfunction.vehicleunit
 * (a vehicle unit on DownloadDLL.dll).
 */
package com.excelsior.xFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class xFunction {

    /** A native library: answers calls of its exported functions. */
    public interface Library {
        Object call(String function, Argument[] args);
    }

    private static final Map<String, Library> LIBRARIES = new ConcurrentHashMap<>();

    static {
        de.garnetec.usb.hid.SimulatedDownloadKey.plugInBySetting();
        de.ixsavio.tools.chipcard.SimulatedCardReader.plugInBySetting();
        de.garnetec.devices.digitaltachograph.download.SimulatedVehicleUnit.plugInBySetting();
    }

    private final Library library;
    private final String returnType;
    private final String name;
    private final List<String> parameterTypes = new ArrayList<>();

    public xFunction(String libraryName, String declaration) {
        int open = declaration.indexOf('(');
        int close = declaration.lastIndexOf(')');
        if (open < 0 || close < open) {
            throw new xFunctionException("illegal signature: " + declaration);
        }
        String head = declaration.substring(0, open).trim();
        int space = Math.max(head.lastIndexOf(' '), head.lastIndexOf('*'));
        if (space < 0) {
            throw new xFunctionException("illegal signature: " + declaration);
        }
        name = head.substring(space + 1).trim();
        returnType = head.substring(0, space + 1).trim();
        for (String p : declaration.substring(open + 1, close).split(",")) {
            if (!p.trim().isEmpty()) {
                parameterTypes.add(p.trim());
            }
        }
        library = LIBRARIES.get(key(libraryName));
        if (library == null) {
            throw new LibraryNotFoundException(libraryName);
        }
    }

    public Object invoke(Argument... args) {
        Argument[] a = args == null ? new Argument[0] : args;
        if (a.length != parameterTypes.size()) {
            throw new xFunctionException(name + ": " + parameterTypes.size() + " arguments expected, "
                    + a.length + " given");
        }
        Object result = library.call(name, a);
        return "void".equals(returnType) ? null : result;
    }

    /** Makes a library present under the given DLL name (a Java implementation of it). */
    public static void attach(String libraryName, Library library) {
        LIBRARIES.put(key(libraryName), library);
    }

    public static void detach(String libraryName) {
        LIBRARIES.remove(key(libraryName));
    }

    private static String key(String libraryName) {
        return libraryName.trim().toLowerCase(Locale.ROOT);
    }
}
