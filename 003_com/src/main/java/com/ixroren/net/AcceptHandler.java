package com.ixroren.net;

import java.net.Socket;

/** Takes the sockets a SocketAcceptor accepts. */
public interface AcceptHandler {

	void onAccepted(SocketAcceptor connection, Socket socket);
}
