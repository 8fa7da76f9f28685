package com.cisco.sot;

import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;

/**
 * Socket facing the upper TL1 layer, backed by a given socket implementation.
 */
public class SotSocket extends Socket {
	/**
	 * All socket behaviour is delegated to the given implementation.
	 */
	SotSocket(SocketImpl socketImpl) throws SocketException {
		super(socketImpl);
	}
}
