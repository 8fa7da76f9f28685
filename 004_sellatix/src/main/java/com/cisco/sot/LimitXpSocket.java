package com.cisco.sot;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Limits concurrent outstanding connects through LimitXpSocketsUtil; all other socket behaviour
 * comes from DelegatingSocket.
 */
public class LimitXpSocket extends DelegatingSocket {


    public static boolean isNeededForThisOs() {
	return LimitXpSocketsUtil.isNeededForThisOs();
    }


    public LimitXpSocket(Socket s) {
	super(s);
    }


    /**
     * Routed through the timed overload so every connect passes through the limiter.
     */
    public void connect(SocketAddress endPoint) throws IOException {
	// a timeout of 0 means no timeout
	connect(endPoint, 0);
    }


    public void connect(SocketAddress endPoint,
			int timeout) throws IOException {
	// acquire a connect slot before connecting (waiting if the limit is
	// reached) and release it afterwards, whether or not the connect
	// succeeded.  The release notifies a single waiting thread.

	long startTime = System.currentTimeMillis();
	IOException ex = null;
	LimitXpSocketsUtil.IntHolder map;
	// May block until a slot frees up; an interruption surfaces as IOException before any connect
	// is tried.
	map = LimitXpSocketsUtil.acquireConnectResource(endPoint, timeout);
	long acquiredTime = System.currentTimeMillis();
	try {
	    super.connect(endPoint, timeout);
	} catch (IOException e) {
	    LimitXpSocketsUtil.Debug db = LimitXpSocketsUtil.db;
	    if (db.isFinestEnabled()) {
		db.finest("IOException on: " + endPoint);
		LimitXpSocketsUtil.Debug.printStackTrace(e);
	    }
	    ex = e;
	}
	// Runs on both success and failure, so a failed connect never keeps its slot.
	LimitXpSocketsUtil.releaseConnectResource(map, endPoint, timeout);
	long endTime = System.currentTimeMillis();
	LimitXpSocketsUtil.db.reportElapsedTimes(ex, startTime, acquiredTime, endTime);
	if (ex != null) {
	    throw ex;
	}
    }
}
