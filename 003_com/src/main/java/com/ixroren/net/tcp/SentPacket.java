/*
 * Records the header values of one outgoing segment along with its send history. SendQueue fills
 * the header values before publishing, and markSent updates the counters that checkPendingAcks
 * uses to pick packets to resend and to find packets that stayed unacknowledged too long.
 */
package com.ixroren.net.tcp;

public class SentPacket {
    
    private int     priority       = 0;

    private int     flags          = 0; 
    private long    sequence       = 0;
    private long    ackNumber      = 0;
    private int     payloadLength  = 0;

    /**
     * 0 means the packet was never published, and checkPendingAcks treats such packets as due.
     */
    private int     sendCount      = 0; 

    private long    lastSendTime   = 0;
    private long    firstSendTime  = 0;

    public long getFirstSendTime() {
        return firstSendTime;
    }
    public long getLastSendTime() {
        return lastSendTime;
    }
    public void setPriority (int _iPriority) {
        priority = _iPriority;
    }
    public int getPriority() {
        return priority;
    }
    public void setFlags (int _iFlags) {
        flags = _iFlags;
    }
    public int getFlags() {
        return flags;
    }
    public void setSequence (long _iSequence) {
        sequence = _iSequence;
    }
    public long getSequence() {
        return sequence;
    }
    public void setAckNumber (long _iAckNumber) {
        ackNumber = _iAckNumber;
    }
    public long getAckNumber() {
        return ackNumber;
    }
    public void setPayloadLength (int _iPayloadLength) {
        payloadLength = _iPayloadLength;
    }
    public int getPayloadLength() {
        return payloadLength;
    }
    /**
     * SendQueue calls this after the filter accepts the packet; the first call also fixes
     * firstSendTime, so lastSendTime minus firstSendTime is the span over which the packet was
     * retried.
     */
    public void markSent() {
        sendCount++;
        lastSendTime = System.currentTimeMillis();
        if (sendCount == 1) {
            firstSendTime = lastSendTime;
        }
    }
    public int getSendCount() {
        return sendCount;
    }

}
