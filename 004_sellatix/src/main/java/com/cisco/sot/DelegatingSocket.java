/*
 * Wraps an existing Socket and forwards every overridden Socket method to it, so a subclass can
 * change chosen calls, such as connect, while all other behaviour stays that of the wrapped
 * socket. Each overridden method calls the same-named method on the delegate with the caller's
 * arguments and returns its result unchanged, including exceptions. The object's own inherited
 * socket is left as the no-argument Socket constructor creates it. Identity follows the delegate
 * too: hashCode and toString come from it, and equals compares the delegates of two wrappers.
 */
package com.cisco.sot;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class DelegatingSocket extends Socket {

    /**
     * The wrapped socket that receives every forwarded call; it is set only by the constructor and
     * never replaced.
     */
    private Socket delegate;

    /**
     * The argument must be non-null, because every forwarded method dereferences delegate without
     * a check.
     */
    public DelegatingSocket(Socket s) {
	delegate = s;
    }


    /**
     * Subclasses override these connect methods to act before and after the delegate connects, and
     * the one-argument form is not routed through the two-argument form here.
     */
    public void connect(SocketAddress endPoint) throws IOException {
	delegate.connect(endPoint);
    }


    public void connect(SocketAddress endPoint,
			int timeout) throws IOException {
	delegate.connect(endPoint, timeout);
    }


    public void bind(SocketAddress bindPoint) throws IOException {
	delegate.bind(bindPoint);
    }


    public InetAddress getInetAddress() {
	return delegate.getInetAddress();
    }


    public InetAddress getLocalAddress() {
	return delegate.getLocalAddress();
    }


    public int getPort() {
	return delegate.getPort();
    }


    public int getLocalPort() {
	return delegate.getLocalPort();
    }



    public SocketAddress getRemoteSocketAddress() {
	return delegate.getRemoteSocketAddress();
    }



    public SocketAddress getLocalSocketAddress() {
	return delegate.getLocalSocketAddress();
    }



    public SocketChannel getChannel() {
	return delegate.getChannel();
    }



    public InputStream getInputStream() throws IOException {
	return delegate.getInputStream();
    }



    public OutputStream getOutputStream() throws IOException {
	return delegate.getOutputStream();
    }



    public void setTcpNoDelay(boolean on) throws SocketException {
	delegate.setTcpNoDelay(on);
    }



    public boolean getTcpNoDelay() throws SocketException {
	return delegate.getTcpNoDelay();
    }



    public void setSoLinger(boolean on, int linger) throws SocketException {
	delegate.setSoLinger(on, linger);
    }



    public int getSoLinger() throws SocketException {
	return delegate.getSoLinger();
    }



    public void sendUrgentData (int data) throws IOException {
	delegate.sendUrgentData(data);
    }



    public void setOOBInline(boolean on) throws SocketException {
	delegate.setOOBInline(on);
    }



    public boolean getOOBInline() throws SocketException {
	return delegate.getOOBInline();
    }



    /**
     * These synchronized methods lock this wrapper object, not the delegate, so they serialize
     * only calls made through this wrapper.
     */
    public synchronized void setSoTimeout(int timeout) throws SocketException {
	delegate.setSoTimeout(timeout);
    }



    public synchronized int getSoTimeout() throws SocketException {
	return delegate.getSoTimeout();
    }



    public synchronized void setSendBufferSize(int size) throws SocketException{
	delegate.setSendBufferSize(size);
    }



    public synchronized int getSendBufferSize() throws SocketException {
	return delegate.getSendBufferSize();
    }



    public synchronized void setReceiveBufferSize(int size) throws SocketException{
	delegate.setReceiveBufferSize(size);
    }



    public synchronized int getReceiveBufferSize() throws SocketException{
	return delegate.getReceiveBufferSize();
    }



    public void setKeepAlive(boolean on) throws SocketException {
	delegate.setKeepAlive(on);
    }



    public boolean getKeepAlive() throws SocketException {
	return delegate.getKeepAlive();
    }



    public void setTrafficClass(int tc) throws SocketException {
	delegate.setTrafficClass(tc);
    }



    public int getTrafficClass() throws SocketException {
	return delegate.getTrafficClass();
    }



    public void setReuseAddress(boolean on) throws SocketException {
	delegate.setReuseAddress(on);
    }



    public boolean getReuseAddress() throws SocketException {
	return delegate.getReuseAddress();
    }



    /**
     * Closing the wrapper closes the delegate, so the wrapper's isClosed reports the delegate's
     * state afterwards.
     */
    public synchronized void close() throws IOException {
	delegate.close();
    }



    public void shutdownInput() throws IOException {
	delegate.shutdownInput();
    }



    public void shutdownOutput() throws IOException {
	delegate.shutdownOutput();
    }



    public String toString() {
	return delegate.toString();
    }


    /**
     * Hashing the delegate keeps hashCode consistent with equals, which also compares delegates.
     */
    public int hashCode() {
	return delegate.hashCode();
    }


    
    /**
     * Two wrappers are equal when they are the same object or when their delegates are equal; any
     * object that is not a DelegatingSocket, the wrapped socket included, is never equal to a
     * wrapper.
     */
    public boolean equals(Object obj) {
	boolean eq = this == obj;
	if (!eq) {
	    if (obj instanceof DelegatingSocket) {
		DelegatingSocket other = (DelegatingSocket) obj;
		eq = delegate.equals(other.delegate);
	    }
	}
	return eq;
    }


    public boolean isConnected() {
	return delegate.isConnected();
    }



    public boolean isBound() {
	return delegate.isBound();
    }



    public boolean isClosed() {
	return delegate.isClosed();
    }



    public boolean isInputShutdown() {
	return delegate.isInputShutdown();
    }



    public boolean isOutputShutdown() {
	return delegate.isOutputShutdown();
    }



    /**
     * Forwarded unchanged; the three arguments are relative weights that the delegate interprets.
     */
    public void setPerformancePreferences(int connectionTime,
					  int latency,
					  int bandwidth) {
	delegate.setPerformancePreferences(connectionTime, latency, bandwidth);
    }
}
