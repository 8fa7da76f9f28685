/*
 * Opens the tunnel over SSL: onSocketReady wraps an already connected socket with the connection
 * factory's SSL socket, sets client or server mode and the read timeout, installs its streams,
 * then writes and reads one byte to complete and confirm the handshake. Failures are recorded in
 * the given Status instead of being thrown.
 */
package com.ixroren.net.socket;

import com.obmevel.util.log.ServiceLogger;
import com.ixroren.net.PacketProtocolException;
import com.ixroren.net.https.HttpsProtocol;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.logging.Level;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

/**
 * SSL Client/Server Socket.
 */
public class SslDataSocket extends BaseDataSocket {

	/**
	 * Read in onSocketReady, so it must be set before the connection opens.
	 */
	private boolean clientMode=true;

	static{
		// Runs when the class loads, replacing the shared inherited LOG.
		LOG=new com.obmevel.util.log.ServiceLogger("ixroren.vpn.core.net.DataClientSocket");
	}

	public void setClientMode(boolean isClientMode){
		clientMode=isClientMode;
	}

	public boolean getClientMode(){
		return(clientMode);
	}

	public boolean isServerMode(){
		return(!getClientMode());
	}

	/**
	 * Wraps the connected socket in SSL and checks the link
	 * 
	 * @param pStatus
	 * @param sServer
	 * @param pConnectSocket
	 */
	@Override
	protected void onSocketReady(com.obmevel.util.task.Status pStatus,
			SSLSocket sServer,Socket pConnectSocket){
		//CONNECTED
		HttpsProtocol protocol=getConnectionFactory();
		try{
			LOG.config("Connect","Create SSL Socket...","Client",
					""+getClientMode());
			// The sServer parameter is reassigned here; the value passed in is not used.
			sServer=(
					protocol.createSslSocket(pConnectSocket,true));
			sServer.setUseClientMode(getClientMode());
			// Applies to every later read, which is how read2 receives SocketTimeoutException.
			sServer.setSoTimeout(((int)getTimeout()));
			LOG.fine("Connect","Create SSL Socket OK","Client",
					""+getClientMode());
			setInputStream(sServer.getInputStream());
			setOutputStream(sServer.getOutputStream());
			//Start Handshake
			LOG.config("Connect","Check SSL Socket...","Client",
					""+getClientMode());
			// Both ends write before reading, so neither blocks waiting for the other's byte.
			getOutputStream().write(1);
			getOutputStream().flush();
			getInputStream().read();
			LOG.fine("Connect","Check SSL Socket OK","Client",
					""+getClientMode());
		}catch(SSLHandshakeException eUnhandledException){
			// SSLHandshakeException is caught before IOException because it is a subclass.
			pStatus.setError("UNKNOWN_STATUS",0,eUnhandledException);
			LOG.logException(Level.WARNING,"Connect","SSL Handshake Failed",
					"Status",pStatus,eUnhandledException);
		}catch(PacketProtocolException eUnhandledException){
			pStatus.setError("CONNECTION_STATUS_HANDSHAKE_FAILED",0,eUnhandledException);
			LOG.logException(Level.WARNING,"Connect","Socket Handshake Failed",
					"Status",pStatus,eUnhandledException);
		}catch(GeneralSecurityException eUnhandledException){
			pStatus.setError("UNKNOWN_STATUS",0,eUnhandledException);
			LOG.logException(Level.WARNING,"Connect","SSL Handshake Failed",
					"Status",pStatus,eUnhandledException);
		}catch(IOException eException){
			pStatus.setError("UNKNOWN_STATUS",0,eException);
			LOG.logException(Level.WARNING,"Connect","Init Failed",
					"Status",pStatus,eException);
		}
	}

}//CLASS
