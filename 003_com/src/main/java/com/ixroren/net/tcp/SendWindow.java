package com.ixroren.net.tcp;

import com.obmevel.util.log.ServiceLogger;

import java.util.logging.Level;

/**
 * Tracks outgoing bytes: pointer 0 is the next byte to send, pointer 1 the lowest unacknowledged
 * byte.
 */
public class SendWindow extends TCPWindow {

    private static final ServiceLogger LOG = new ServiceLogger("ixroren.vpn.core.net.tcp.SNDWindow");
    
    public static final int STATE_IDLE             = 0;
    public static final int STATE_ACTIVE           = 1;
    
    /**
     * Starts at 65535 until the peer advertises a window.
     */
    private int remoteWindowSize = 65535;
    
    public SendWindow (TCPConnection _pSocket) {
        super (_pSocket, 2);
    }

    /** Set the window capacity */
    public void setRemoteWindowSize (int _iRemoteWindowSize) {
        remoteWindowSize = _iRemoteWindowSize;
    }
    
    /** Get the Receiver Window Size */ 
    public int getRemoteWindowSize() {
        return remoteWindowSize;
    }

    /** Get the sendable available size */
    public int getSendableSize() {
        // Example: advertised 8000, pointers 5000 and 3000 leave 6000 bytes sendable.
        return (int)(getAdvertisedWindow() - (getPointer(0) - getPointer(1)));
    }

    /** Get the number of bytes in flight.
        Those are the bytes that have been sent but have not yet been ack */ 
    public int getBytesInFlight() {
        return (int)(getPointer(0) - getPointer(1));
    }
    /** Return the Remote available size.
        <code>
            RemoteAvailableSize = RemoteWindowSize - (BufferPointer - AcknowledgedPointer)
        </code>
    */
    public int getRemoteAvailableSize() {
        // Example: ack pointer 3000, remote window 4000, send pointer 5000 leave 2000; the result
        // is negative once more is in flight than the window allows.
        return (int)(getPointer(1) + getRemoteWindowSize() - getPointer(0));
    }


    /**
     * Writes no more than both limits allow and returns the count written, which may be 0 or less
     * than requested.
     */
    public int write (byte[] _pBytes, int _iStart, int _iSize) {
        int availableSize = getSendableSize();
        int L_iRemoteAvailableSize = getRemoteAvailableSize();
        
        if (L_iRemoteAvailableSize < _iSize) {
            if (LOG.isLoggable (Level.FINE)) 
                LOG.fine ("SNDWindow", "RemoteAvailableSize("+L_iRemoteAvailableSize+") < iSize ("+_iSize+")");

            _iSize = L_iRemoteAvailableSize;
        }
        
        int size = Math.max(0, Math.min(availableSize, _iSize));
        if (size > 0) {
            writeAt (_pBytes, _iStart, size, getPointer(0));
            advancePointer (0, size);
        }
        return size;
    }
}
