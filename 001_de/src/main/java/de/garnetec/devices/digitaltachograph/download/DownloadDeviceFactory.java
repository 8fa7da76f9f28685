/*
 * Picks the download source by access method, compared without regard to case. "DTCO" gives the
 * shared serial-port downloader for a port, "FILE" the shared file reader for a file name and
 * "BYTEARRAY" a downloader over the given stream.
 */
package de.garnetec.devices.digitaltachograph.download;

import de.garnetec.devices.digitaltachograph.common.exception.AccessMethodUnknownException;
import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.ByteArrayOutputStream;

public class DownloadDeviceFactory {

    /**
     * No instances are made; the class only offers the static getInstance.
     */
    private DownloadDeviceFactory() {
    }

    /**
     * interfaceName is not used for BYTEARRAY, and the stream is not used for the other two
     * methods. A null accessMethod throws from toUpperCase, and any unknown name throws
     * AccessMethodUnknownException.
     */
    public final static DeviceMaster getInstance(String accessMethod, String interfaceName, ByteArrayOutputStream byteArrayOutputStream)
            throws AccessMethodUnknownException, DTCOInternalException {
        if (accessMethod.toUpperCase().equals("DTCO")) {
            // Download from DTCO using interface interfacename
            return DTCODownload.getInstance(interfaceName);
        } else if(accessMethod.toUpperCase().equals("FILE")) {
            // Download from file (interfacename is file name)
            return FileDownload.getInstance(interfaceName);
        } else if(accessMethod.toUpperCase().equals("BYTEARRAY")) {
            return ByteArrayDownload.getInstance(byteArrayOutputStream);
        } else {
            throw new AccessMethodUnknownException("Method " + accessMethod + " unknown!");
        }
    }
}
