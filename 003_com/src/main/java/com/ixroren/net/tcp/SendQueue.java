/*
 * Sends the outgoing TCP segments of one connection and resends those not yet acknowledged. Each
 * send method fills a SentPacket and passes it to transmit, which stamps the connection's
 * priority, publishes it and, for SYN when asked, RST and data, adds it to the pending queue.
 * publish writes the header values and any payload from the send window into one reusable packet
 * and hands it to the connection's state machine filter; a rejected packet closes the connection.
 * removeAcked drops queued packets once an acknowledgement covers them, and checkPendingAcks
 * resends the rest. attach must run before any send, because the packet template and every method
 * depend on the connection.
 */
package com.ixroren.net.tcp;

import com.obmevel.util.log.ServiceLogger;

import java.util.Vector;
import java.util.logging.Level;

import net.sourceforge.jpcap.B.P;

public class SendQueue {

    private static final ServiceLogger LOG = new ServiceLogger("ixroren.vpn.core.net.tcp.SNDQueue");

    public static final int FLAGS_NONE = 0x00;

    public static final long ACK_DELAY_MS = 500L;
    
    public static final long MAX_PACKET_AGE_MS = 8 * 60 * 1000;
    
    private TCPConnection socket       = null;
    
    /**
     * Shared by all queues in the process and guarded by sequenceLock; -1 marks that no value has
     * been drawn yet.
     */
    private static       int sequence  = -1;

    /** Lock for the shared sequence counter. */
    private static final Object sequenceLock = new Object();

    /**
     * Set by setPaused; while true, only forced checks resend.
     */
    private boolean paused = false;
    
    /**
     * A forced check sets this, so the next unforced check only clears it and returns, skipping
     * one resend round.
     */
    private boolean waiting = false;

    /** Temporary lock, synchronize the check for pending packets. */
    private final Object check = new Object();
    
    /** Packet with headers is built once and reused for every send. */
    private P packet = null;

    /** Lock the reuse-Packet publish(). */
    private final Object publish = new Object();

    /** Store the pending Packets. */
    private final Vector<SentPacket> queue = new Vector<SentPacket>();
    
    /** Lock the queue. */
    private final Object queueLock = new Object();
    
    /**
     * Draws a random start below 10,000,000 on first use, and again once the counter passes
     * 2,000,000,000, then returns the incremented value, so results stay positive and far from int
     * overflow; a start of 4,200,000 yields 4,200,001 first.
     */
    private static int nextSequence() {
        synchronized (sequenceLock) {
            if (sequence == -1 || sequence > 2_000_000_000) sequence = (int)(Math.random() * 10_000_000);
            return ++sequence;
        }
    }

    public void attach (TCPConnection _pConnection, int _iMSS) {
        this.socket = _pConnection;
        // socket is assigned first because buildPacket reads its addresses and ports; the buffer
        // is sized for the MSS plus 1000 bytes.
        this.packet = buildPacket (_iMSS + 1000);
    }
    
    public boolean hasSocket() {
        return getSocket() != null;
    }

    public int getPendingCount() {
        return pendingSize();
    }

    public TCPConnection getSocket() {
        return socket;
    }
    
    /** Send an 'SYN' command for the given 'sequence'. */
    public void sendSyn (long _iSequence, long _iAckNumber, boolean _bEnqueue) {
        // Flag 2 marks SYN; with a nonzero ack number, 18 (2 | 16) sets the ACK bit too, matching
        // the bits publish tests (2 for SYN, 0x10 for ACK).
        SentPacket pPacket  = new SentPacket();
        
        pPacket.setPayloadLength(0);
        pPacket.setFlags(2);
        if (_iAckNumber > 0) {
            pPacket.setFlags(18);
        }
        pPacket.setAckNumber(_iAckNumber);
        pPacket.setSequence(_iSequence);
        
        transmit (pPacket, _bEnqueue);
    }

    /** Send an 'FIN' command. If ackNumber is passed, an 'ACK' is also sent and the given number used. */
    public void sendFin (long _iAckNumber) {
        TCPConnection pSocket = getSocket();
        if (pSocket != null) {
            SentPacket pPacket  = new SentPacket();
            
            pPacket.setPayloadLength(0);
            pPacket.setFlags(1);
            // Same pattern with 1 alone, or 17 (1 | 16) when an ack number is given; FIN is not
            // queued, so it is never resent.
            if (_iAckNumber > 0) {
                pPacket.setFlags(17);
            }
            pPacket.setAckNumber(_iAckNumber);
            pPacket.setSequence(pSocket.getSendWindow().getPointer(0) + 1);
            
            transmit (pPacket, false);
        }
    }

    /** Send an 'ACK' command for the given 'sequence' (and 'ackNumber'). */
    public void sendAck (long _iSequence, long _iAckNumber) {
        SentPacket pPacket  = new SentPacket();
        
        // The sequence sent is one past the given one, while sendSyn and sendData use theirs as
        // is.
        pPacket.setSequence(_iSequence + 1);
        pPacket.setFlags(16);
        pPacket.setPayloadLength(0);
        pPacket.setAckNumber(_iAckNumber);
        
        transmit (pPacket, false);
    }
    
    /** Send an 'RST' command. */
    public void sendReset (long _iAckNumber) {
        TCPConnection pSocket = getSocket();
        if (pSocket != null) {
            SentPacket pPacket  = new SentPacket();
            
            pPacket.setPayloadLength(0);
            pPacket.setFlags(4);
            // With an ack number the flags become 20 (4 | 16); RST is queued, so checkPendingAcks
            // resends it like data until it is acknowledged.
            if (_iAckNumber > 0) {
                pPacket.setFlags(20);
                pPacket.setAckNumber(_iAckNumber);
            }
            else {
                pPacket.setAckNumber(0);
            }
            pPacket.setSequence(pSocket.getSendWindow().getPointer(0) + 1);
            
            transmit (pPacket, true);
        }
    }

    /** Send an 'ACK' command with the given 'ackNumber' at the current send position. */
    public void sendPureAck (long _iAckNumber) {
        TCPConnection pSocket = getSocket();
        if (pSocket != null) {
        
            SentPacket pPacket  = new SentPacket();
            pPacket.setSequence(pSocket.getSendWindow().getPointer(0) + 1);
            pPacket.setFlags(16);
            pPacket.setPayloadLength(0);
            pPacket.setAckNumber(_iAckNumber);
            
            transmit (pPacket, false);
        }
    }
    
    /** Send an 'ACK' command to implement KeepAlive. */
    public void sendKeepAlive() {
        TCPConnection pSocket = getSocket();
        if (pSocket != null) {
            SentPacket pPacket  = new SentPacket();

            // Uses the send pointer itself, one lower than the pointer + 1 used by sendFin and
            // sendPureAck, with a one-byte payload and the receive window's ack pointer.
            pPacket.setSequence(pSocket.getSendWindow().getPointer(0));
            pPacket.setFlags(16);
            pPacket.setPayloadLength(1);
            pPacket.setAckNumber(pSocket.getReceiveWindow().getPointer(1));
            
            transmit (pPacket, false);
        }
    }

    /** Send data for the given 'sequence'. The bytes are expected in the 'sendWindow'. */
    public void sendData (long _iSequence, int _iBytes, int _iFlags) {
        SentPacket pPacket  = new SentPacket();
        
        pPacket.setPayloadLength(_iBytes);
        pPacket.setFlags(_iFlags);
        pPacket.setSequence(_iSequence);
        
        // Data is always queued; the bytes stay in the send window, and publish copies them out on
        // every send and resend.
        transmit (pPacket, true);
    }

    /** Remove the packets from pending-queue which has been acknowledged. */
    
    public void removeAcked (long _iAckNumber) {
        synchronized (queueLock) {
            for (int i = 0; i < queue.size(); i++) {
                SentPacket pPacket = queue.elementAt(i);
                // A packet counts as acknowledged once its end reaches the ack number: sequence
                // 1001 with 500 bytes ends at 1501, so an ack of 1501 removes it and an ack of
                // 1500 keeps it.
                if (pPacket.getSequence() + pPacket.getPayloadLength() <= _iAckNumber) {
                    queue.removeElement(pPacket);
                    // Steps back so the element that moved into slot i after the removal is not
                    // skipped.
                    i--;
                }
            }
        }
    }

    /** While paused, pending packets are only resent on a forced check. */
    void setPaused (boolean _bPaused) {
        this.paused = _bPaused;
    }
    
    /** Return true if resending is paused. */
    boolean isPaused() {
        return this.paused;
    }

    
    /** Check the packets and resend, if they are not acknowledged in time. */
    public void checkPendingAcks (boolean _bForce, boolean _bIncludePlainACK) {
        // Early exit without locking; the size is read again inside the lock before the scan.
        if (pendingSize () == 0) return;

        synchronized (check) {
            SendWindow pSame      = getSocket().getSendWindow();
            // A connection in state 10 gets no resends.
            if (getSocket().getState() == 10) 
                return;
            if (isPaused() && !_bForce) {
                return;
            }
            // An unforced check also waits until the peer has more than one MSS of room.
            if (_bForce == false && pSame.getRemoteAvailableSize() <= pSame.getMss()) 
                return;

            if (_bForce == false && this.waiting) {
                this.waiting = false;
                return;
            } 
            else if (_bForce == true)
                this.waiting = true;
            
            if (pendingSize() > 0) {
                Vector<SentPacket> L_pResend = null;
                synchronized (queueLock) {
                    long    L_iCurrentMS     = System.currentTimeMillis();
                    int     L_iPackQ         = pendingSize ();
                    
                    for (int i = 0; i < L_iPackQ; i++) {
                        SentPacket pPacket = queue.elementAt(i);
                        
                        // A packet qualifies if it was never published (transmit queues it even
                        // when the window was too small), or, unless plain-ACK mode is asked for,
                        // if its last send is over 500 ms old; with _bIncludePlainACK true, only
                        // never-sent packets qualify.
                        if (pPacket.getSendCount () == 0 || (!_bIncludePlainACK && L_iCurrentMS - pPacket.getLastSendTime() > ACK_DELAY_MS)) {

                            // After more than 20 sends spread over more than 8 minutes (480,000
                            // ms), the connection is closed and scanning stops; packets collected
                            // before this one are still published below.
                            if (pPacket.getSendCount() > 20 && pPacket.getLastSendTime() - pPacket.getFirstSendTime() > MAX_PACKET_AGE_MS) {
                                LOG.finer("Check Pending Acks", "Nack Packet too old, close connection", "Packet", com.ixroren.wallcooler.format.Describer.describeSentPacket(pPacket));
                                LOG.warning("Check Pending Acks", "Nack Packet too old: Data", new String[] {"QueueSize", "AckPointer", "RemoteAvailSize"}, new Object[] {L_iPackQ, pSame.getPointer(1), pSame.getRemoteWindowSize() });
                                getSocket().close (true);
                                break;
                            }

                            // Zero-length packets always go out; data goes only while it fits in
                            // the peer's window, as canSend computes.
                            if (pPacket.getPayloadLength() == 0 || canSend(pPacket)) {
                                if (L_pResend == null) {
                                    L_pResend = new Vector<SentPacket>();
                                }
                                L_pResend.addElement (pPacket);
                            }
                        }
                    }
                }
                // Publishing runs after queueLock is released, so removeAcked and enqueue are not
                // blocked while packets are sent.
                if (L_pResend != null) {
                    for (int i = 0; i < L_pResend.size(); i++) {
                        publish (L_pResend.elementAt(i));
                    }
                }
            }
        }
    }

    /**
     * The packet must end within the ack pointer plus the remote window: with ack pointer 1000 and
     * window 4000, a packet at 4500 with 600 bytes ends at 5100, which is past 5000, so it waits.
     */
    private boolean canSend (SentPacket _pPacket) {
        if (_pPacket.getPayloadLength() == 0)
            return true;
        SendWindow pSame    = getSocket().getSendWindow();
        long       ackpt    = pSame.getPointer(1);
        long       avail    = pSame.getRemoteWindowSize();
    
        return ((_pPacket.getSequence() + _pPacket.getPayloadLength()) <= (ackpt + avail));
    }

    /** Assign the connection's priority to the packet, then publish it.
        Enqueue the packet to resend it later if enqueue == true */
    private void transmit (SentPacket _pPacket, boolean _bEnqueue) {
        // A queued packet is published only if the peer has room for its payload, after a forced
        // check resends older pending packets first; it is queued either way, so one not published
        // here keeps a send count of 0 and a later checkPendingAcks sends it.
        _pPacket.setPriority (getSocket().getPriority());

        if (_bEnqueue) {
            if (getSocket().getSendWindow().getRemoteAvailableSize () >= _pPacket.getPayloadLength())  {
                checkPendingAcks(true, true);
                publish (_pPacket);
            }
        } 
        else {        
            publish (_pPacket);
        }
        
        if (_bEnqueue) {
           enqueue (_pPacket);
        }
    }

    private void publish (SentPacket _pPacket) {
        boolean L_bSent = false;
        
        // One packet buffer is shared by every send, so filling it and handing it over happen
        // under this lock.
        synchronized (this.publish) {
            P L_pPacket = this.packet;
            SendWindow pSame    = getSocket().getSendWindow();
    
            int  L_iPayloadSize = _pPacket.getPayloadLength();
            long L_iSequence    = _pPacket.getSequence();
            L_pPacket.F (TCPWindow.normalizeSeq(L_iSequence));
            L_pPacket.J (nextSequence());

            int L_iFlags = _pPacket.getFlags();
            boolean L_bIsSyn = (L_iFlags & 2) != 0;
            
            // Bit 2 marks SYN; only SYN packets get 24 instead of 20 and also carry the send
            // window's MSS.
            if (L_bIsSyn) {
                L_pPacket.U   (24);
                L_pPacket.X  (pSame.getMss());
            } 
            else { 
                L_pPacket.U   (20);
            }
            L_pPacket.R  (getSocket().getReceiveWindow().getAvailable());
            L_pPacket.K  (20 + L_pPacket.i() + L_iPayloadSize);
            
            // Only a SYN without the ACK bit goes out without ACK and with an ack value of 0;
            // every other packet, including FIN, RST and data, has 0x10 added.
            if (L_bIsSyn && (L_iFlags & 0x10) == 0) {
                L_pPacket.P (L_iFlags);
                L_pPacket.E (0L);
            } 
            else {
                L_pPacket.P (L_iFlags | 0x10);
                
                // Fall back to the receive window's ack pointer when no ack number was set
                long L_iAckNumber = _pPacket.getAckNumber();
                if (L_iAckNumber == 0) {
                    L_iAckNumber = getSocket().getReceiveWindow().getPointer (1);
                }
                L_pPacket.E (TCPWindow.normalizeSeq(L_iAckNumber));
            }
    
            // Sequences are send-window positions plus one (sendFin and sendPureAck use
            // getPointer(0) + 1), so the payload is read starting at sequence - 1.
            if (L_iPayloadSize > 0) {
                // Copy the payload from the send window into the packet
                pSame.readAt (L_pPacket.G(), L_pPacket.u(), L_iSequence - 1, L_iPayloadSize);
            }

            // Only packets the filter accepts count as sent, and markSent then resets the 500 ms
            // resend timing in checkPendingAcks.
            L_bSent = getSocket().getStateMachine().getFilter().accepts (L_pPacket);
            if (L_bSent) {
                _pPacket.markSent();
                
                if (LOG.isLoggable(Level.FINEST))
                    LOG.finest("Packet", "Publish OK", new String[] {"Packet"}, new Object[] {com.ixroren.wallcooler.format.Describer.describePacket(L_pPacket)});
            }
            else {
                LOG.warning("Packet", "Publish failed, close connection", new String[] {"Status", "Packet", "TCPSocket"}, new Object[] {"" + L_bSent, com.ixroren.wallcooler.format.Describer.describePacket(L_pPacket), com.ixroren.wallcooler.format.Describer.describeSocketInfo(getSocket()) });
            }
        }
        // The close runs after the publish lock is released.
        if (!L_bSent) {
            getSocket().close (true);
        }
    }

    /** Build the reusable packet template for this connection. */
    private P buildPacket (int _iMaxPacketSize) {
        // socket must already be set; attach assigns it just before calling this.
        TCPConnection pSocket = getSocket();

        P pkt = new P();
        // The buffer holds 54 bytes beyond the given maximum packet size.
        pkt.A(14, new byte[54 + _iMaxPacketSize]);
        pkt.A(2048);

        pkt.C (pSocket.getDestAddress());
        pkt.I (4);    
        pkt.B (0);

        pkt.H (20);
        pkt.J (0);
        pkt.F (6);
        pkt.D(pSocket.getSrcAddress());
        pkt.D (128);
        pkt.E (0);
        pkt.C (4);
        pkt.W (pSocket.getDestPort());
        pkt.V (pSocket.getSrcPort());

        pkt.Q (0);
        pkt.T(0);
        pkt.R (0xFFF4);

        pkt.U (20);
        return pkt;
    }
    
    private void enqueue (SentPacket _pPacket) {
        synchronized (queueLock) {
            this.queue.addElement (_pPacket);
        }
    }
    
    private int pendingSize () {
        return this.queue.size();
    }
}
