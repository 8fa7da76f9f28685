/*
 * Callback interface between a TCP state machine and a connection: a boolean accepts check,
 * onEvent with one of the four EVENT_ type codes, and onClosed.
 */
package com.ixroren.net.tcp;

public interface TcpListener {

    public static final int EVENT_READ     = 0; 
    public static final int EVENT_WRITE    = 1;
    public static final int EVENT_ERROR    = 2;
    public static final int EVENT_CLOSE    = 3;

    public boolean accepts (TCPStateMachine _pSM, TCPConnection _pSocket);

    public void onEvent (TCPStateMachine _pSM, TCPConnection _pSocket, int _iType);

    public void onClosed (TCPStateMachine _pSM, TCPConnection _pSocket);

}
