package com.ixroren.net.admin;

import com.obmevel.util.Log;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;
import com.ixroren.net.TunnelConnection;
import com.ixroren.net.monitor.ProtocolHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.logging.Level;

import javax.net.ssl.SSLSocket;

/**
 * Admin connection whose socket streams are read directly. When reading
 * fails, an internal reconnect is tried before the error is passed on.
 */
public class AdminClientSocket extends TunnelConnection {
    static {
        // Assigns the logger inherited from TunnelConnection when the class is loaded, so all
        // instances log under this name.
        logger = new ServiceLogger("ixroren.vpn.core.net.AdminClientSocket");
    }

    /** Construct the ClientSocket */
    public AdminClientSocket() {
        // Sets the request flags before any connection is opened.
        getRequest().setFlags(1);
    }

    @Override
    protected void onOpened() {
    }

    /** Callback when the SSL-Socket is open for data.
        @param _pTask      The Open-Task, set detailed Connect-ResultCodes here.
        @param _pSSLSocket The SSL-Socket.
        @param _pSocket    The Socket used behind the SSL-Socket.
    */
    @Override
    protected void onSocketReady (Status _pTask, SSLSocket _pSSLSocket, Socket _pSocket) {
        try {
            // Plain streams from the SSL socket are used so receiveLoop reads them directly.
            setInputStream (_pSSLSocket.getInputStream());
            setOutputStream(_pSSLSocket.getOutputStream());
        } catch (IOException e) {
            logger.log(Level.INFO, "Connect", "Failed: Socket closed", e);
            // The task result records the failure so open() callers can see that the streams were
            // not set.
            _pTask.setResult("UNKNOWN_STATUS", 0, e);
        }
    }

    @Override
    protected void onClose() {
    }


    /** Read incoming data. Heartbeats are answered and reading goes on;
        any other message ends the loop.<br><br>
        
        Interruption cases:<br>
        If <code>IOException</code> is thrown while trying to read from socket:<br><br>
            <li>tryReconnect() is called. If the reconnect is successful,
                the new input stream is read.
            <li>If internal reconnect fails, the streams are closed and the
                <code>IOException</code> is re-thrown.
            
    */
    public void receiveLoop (ProtocolHandler _pReader) throws IOException {
        InputStream    L_pInputStream  = getInputStream();
        
        // A null stream, at the start or after a reconnect, ends the loop with the "Socket Closed"
        // exception.
        while (L_pInputStream != null) {
            try {
                long       L_iStartTime    = System.currentTimeMillis();
                _pReader.read (L_pInputStream);

                logger.finest("Read", "Read Info Done", new String[] {"Time", null}, new Object[] {ServiceLogger.elapsed(L_iStartTime), com.obmevel.web.status.StatusFormatter.format(_pReader)});
                // Message type 1 is answered in place; the idle timer is set to 0 during the reply
                // and back to 1 afterwards.
                if (_pReader.isMessageType(1)) {
                    long L_iHBStartTime = System.currentTimeMillis();
                    _pReader.write(getOutputStream());
                    getIdleTimer().setState(0);
                    logger.finest("Heartbeat", "HB Recv");

                    logger.finer("Read", "HB Send OK", new String[] {"Time"}, new Object[]{ServiceLogger.elapsed(L_iHBStartTime)});
                    getIdleTimer().setState(1);
                }
                else
                    return;
            } catch (IOException e) {
                if (tryReconnect() == false) {
                    closeStreams();
                    throw e;
                }
                else
                    L_pInputStream = getInputStream();
            }
        };
        
        throw new IOException ("Socket Closed");
    }


    private boolean tryReconnect() {
        boolean           L_bResult       = false;

        // A reconnect is tried only while the connection still counts as open, so a deliberate
        // close is not undone.
        if (isOpen()) {
            logger.finest("Connect", "Internal Reconnect...");
            // At most two attempts, with a 2000 ms pause after each failure, so about 4 s can pass
            // before giving up.
            for (int i = 0; i < 2; i++) {
                Status L_pTask = new Status();
                open (L_pTask, true);
                if (L_pTask.isSuccessful()) {
                    L_bResult = true;
                    // The idle timer is reset so the time spent reconnecting does not count as
                    // idleness.
                    getIdleTimer().reset();
                    break;
                }
                else
                    Log.sleep(2000);
            }
            logger.info("Connect", "Internal Reconnect " + (L_bResult? "OK" : "Failed"), null, com.ixroren.wallcooler.format.Describer.describeSocket(this));
        }
        return L_bResult;
    }
}
