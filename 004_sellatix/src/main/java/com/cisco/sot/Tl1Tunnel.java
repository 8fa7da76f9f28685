package com.cisco.sot;

import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.Observable;

/**
   A TL1 tunnel is a tunnelled connection where multiple SotSockets are
   multiplexed.
 */

public class Tl1Tunnel extends Observable {
   public static final boolean LOOPBACK = false;
   private static final int MUX_BUFFER_SIZE = 1280;
   private static final int MAX_CHANNELS = 32;
   private static final int FIRST_RETRY_INTERVAL = 2 * 1000;
   private static final int RETRY_INTERVAL = 20 * 1000;
   private static final int TUNNEL_RESET_ID = -1;
   private static KDebug dbg = new KDebug("Tl1Tunnel");
   private static int maxmux;
   private Tl1TunnelAddr address;
   private int openTunnelTimeout;
   private Socket socket;
   private SocketChannel channel;
   private InetAddress pneIp;
   private SelectionKey selKey;
   private Tl1Buffer tl1Buffer;
   private int      selKeyReqFlags = 0;
   private Selector selector;
   
   private final SotSocketImpl[] channels = new SotSocketImpl[MAX_CHANNELS];
   private int nbChannels = 0;  //number of used entries in channels
   private int rrIndex = 0; // The tx Round Robin index
   private long totSockCount = 0;
   private ByteBuffer muxbb;
   private TtState state = NOTINITED;
   private String failDesc = null;
   private boolean acceptorTunnel = false;
   private boolean wfActUserReply = false;
   private String actUserReply = null;
   private IOException lastIoExc = null;
   private boolean closedByUser;
   private volatile TunnelReOpener reOpener; //the current reopener thread, if any
   private int retries = 0; //nb of times an Exception has caused a retry

   private long rxBytes;
   private long txBytes;

   //initial tx payload size
   private static final int MIN_TX_PAYLOAD_SIZE = 256; 
   //next probes differ by this
   private static final int TX_PAYLOAD_PROBE_DELTA = 256; 
   //the max size that can be sent (successfully echoed).
   private int maxTxPayloadSize; 
   //the data probe ID (never a valid socket ID)
   private static final int ID_DATA_ECHO  = -320017172;
   //controls the data probing state machine
   private int nextPayloadProbeSize;
   private static final String PREFS_PREFIX = "ctc.sotl1";
   private static final String PREFS_TX_PAYLOAD_SZ = "payloadsize";

   private LinkedList closeRqPending = new LinkedList();

   protected Tl1Tunnel() {
      muxbb = ByteBuffer.allocate(MUX_BUFFER_SIZE);
   }
   
   protected SocketChannel getChannel() {
      return channel;
   }
   
   public Tl1TunnelAddr getAddress() {
      return address;
   }

   
   /**
    * This method is called by SotSocket constructors
    *
    * @param address an InetAddress
    * @param port an int
    * @exception IOException if an error occurs
    */
   protected Socket createSocket(
         InetAddress address,
         int port)

         throws IOException {
      //no timeout
      return createSocket(address, port, 0);
   }

   /**
    * This method is called by SotSocket constructors
    *
    * @param address an InetAddress
    * @param port an int
    * @param timeout
    * @exception IOException if an error occurs
    */
   protected Socket createSocket(
         InetAddress address,
         int port,
         int timeout)

         throws IOException {
      // Sockets can be created only on an open tunnel; the slot is claimed under the channels
      // lock, while connecting happens outside it.
      if (state == OPEN) {
         SotSocketImpl skt = null;

         synchronized (channels) {
            //Look for the first available entry         
            for (int i = 0; i < channels.length; i++) {
               if (channels[i] == null) {
                  // The low 16 bits hold the slot index plus one, so 0 is never a socket id; the
                  // upper bits hold a running count so a reused slot gets a new id. Example: the
                  // 3rd socket created, placed in slot 4, gets (3 << 16) + 5 = 0x30005.
                  int chnId = (int) (((++totSockCount) << 16) + i + 1); //id 0 is not used
                  skt = new SotSocketImpl(this, chnId);
                  channels[i] = skt;
                  ++nbChannels;
                  break;
               }
            }
         }
         if (skt == null) {
            throw new IOException(
                  "The maximum number of sockets for this tunnel, " +
                  channels.length + ", has been reached.");
         }
         Socket newSkt = new SotSocket(skt);
         newSkt.connect(new InetSocketAddress(address, port), timeout);
         //the socket is completely initialized at this point
         //and can be used immediately.
         sendUpdates();
         return newSkt;
      }
      else {
         throw new IOException("The tunnel is not in the OPEN state:" +
                               state.toString() + ".");
      }
   }

   /**
    * Returns the SotSocketImpl for a specified channel Id or null if it does
    * not exist.
    *
    * @param chnId an int
    * @return The SotSocketImpl for a specified channel Id
    */
   private SotSocketImpl getSocket(int chnId) {
      // Inverse of the id built in createSocket. Ids 0 and TUNNEL_RESET_ID fall outside the table
      // and give null; the full-id check rejects a stale id whose slot has since been reused.
      int i = (chnId & 0xFFFF) - 1;
      if (i < 0 || i >= channels.length) {
         return null;
      }
      else {
         SotSocketImpl skt = channels[i];
         if (skt != null && skt.getLocChnId() == chnId) {
            return skt;
         }
         else {
            return null;
         }
      }
   }

   /**
    * Closes the tunnel and all its associated sockets.
    */
   public void close() {
      closedByUser = true;
      dispose();
   }

   /**
    * Disposes the tunnel and all its associated sockets.
    */
   protected void dispose() {
      dbg.println("Tunnel closing...");
      // CLOSING must be set before the factory callback so selectCallback takes the teardown path.
      setState(CLOSING);

      synchronized (channels) {
         for (int i = 0; i < channels.length; i++) {
            SotSocketImpl skt = channels[i];
            if (skt != null) {
               try {
                  // A failing close is ignored so the remaining sockets are still closed.
                  skt.close();
               }
               catch (IOException ioex) { /* ignore for now */
               }
            }
         }
         nbChannels = 0;
      }

      Tl1TunnelFactory.instance().selectCallback(this);
   }

   public InetAddress getPneIp() {
      return pneIp;
   }

   /**
    * Tells whether the tunnel can be used for the specified PNE IP
    * @param ip an InetAddress
    * @return <tt>true</tt> if the tunnel can be used for the specified PNE IP
    */
   public boolean canTunnelFor(InetAddress ip) {
      // Acceptor tunnels are never shared; pneIp stays null until the tunnel OPEN_CONF arrives.
      return !acceptorTunnel && pneIp != null && pneIp.equals(ip);
   }

   protected synchronized void openTunnel(Tl1TunnelAddr address, int timeout, Selector selector)
      throws IOException {
      this.address = address;
      this.openTunnelTimeout = timeout;
      this.selector = selector; //common selector
      openTunnel(false);   
   }

   private synchronized void openTunnel(boolean fromReopener)
      throws IOException {
      
      SocketChannel channel = SocketChannel.open();
      this.channel = channel;

      socket = channel.socket();
      channel.configureBlocking(false);

      lastIoExc = null;
      InetSocketAddress ad = new InetSocketAddress(address.ip, address.getPort());

      Selector connSel = Selector.open();
      traceActivity("Connecting to " + ad);
      IOException ioex = null;
      LimitXpSocketsUtil.IntHolder connectToken = null;
      
      if(LimitXpSocketsUtil.isNeededForThisOs()) {
         connectToken = LimitXpSocketsUtil.acquireConnectResource(ad, openTunnelTimeout);
      }
      try {
         // Non-blocking connect; a private selector waits up to openTunnelTimeout for completion
         // without touching the shared selector.
         if (!channel.connect(ad)) {
            channel.register(connSel, SelectionKey.OP_CONNECT, this);
            connSel.select(openTunnelTimeout);
            //this can only be called if connect pending and interest set    
            if (!channel.finishConnect()) {
               throw new IOException("The connection timed out.");
            }
         }
      }
      catch (IOException ex) {
         ioex = ex;
      }
      
      // The connect resource is released on both success and failure, before any exception is
      // rethrown.
      if(LimitXpSocketsUtil.isNeededForThisOs()) {
         LimitXpSocketsUtil.releaseConnectResource(connectToken,ad, openTunnelTimeout);
      }
      if(ioex != null) {
         connSel.close();
         channel.close();
         throw ioex;
      }
      
      traceActivity("Connected");
      connSel.close();

      tl1Buffer = new Tl1Buffer(channel, address);
      
      setState(OPENING);
      // Registers the channel with the shared selector so the interest flags set by setWritable
      // can be applied.
      Tl1TunnelFactory.instance().selectCallback(this); //for OP_WRITE when can write

      // Send the GNE login string (ie. the ACT-USER).
      if (address.gneTid != null) {
         String actUserCmd =
             "ACT-USER:"+address.gneTid+":"+address.gneUsername+":1::"+address.gnePassword+";";
         tl1Buffer.loadOutBuffer(actUserCmd);
         setWritable(); //we'll be notified by the selector factory when we can write (and we'll write!)
         // The trace shows the password as one star per character.
         traceActivity("ACT-USER:"+address.gneTid+":"+address.gneUsername+":1::"+address.gnePassword.replaceAll(".","*")+";");

         //we wait a reply from the GNE
         actUserReply = null;
         // processRead fills actUserReply and clears this flag; a close seen while it is set skips
         // the retry logic.
         wfActUserReply = true;
         try {
            // wait releases this monitor so the selector thread can call notifyAll.
            wait(openTunnelTimeout);
         }
         catch (InterruptedException ie) {
         }
         if (lastIoExc != null) {
            dbg.println("Waiting for ACT-USER failed:" + lastIoExc.getMessage());
            throw lastIoExc;
         }
         else if (actUserReply == null) {
            // A reopen attempt uses dispose so closedByUser stays false and retries continue;
            // close would stop them.
            if (fromReopener) {
               dispose();
            }
            else {
               close();
            }
            throw new IOException("The connection timed out.");
         }
         else if (actUserReply.indexOf("COMPLD") < 0) {
            if (fromReopener) {
               dispose();
            }
            else {
               close();
            }
            throw new IOException("The TL1 connection was rejected by the GNE.");
         }
      }
      traceActivity("Opening tunnel to remote ENE TID=" + address.pneTid);
      muxbb.clear();
      int body64mode = 0;
      // Mode 0 asks for a base64 body, -1 for none, depending on the address.
      if(!address.isDataBase64()) {
         body64mode = -1;
      }
      Ssh.openTunnelRq(muxbb, body64mode);   
      muxbb.flip();
      tl1Buffer.loadOutBuffer(muxbb,true);
      
      setWritable(); //we'll be notified by the selector factory when we can write (and we'll write!)
      
      
      //if tunnel is openning we do a wait.  If no reply in openTunelTimeout, the 
      //tunnel cannot be established therefore we terminate it
      while (state == OPENING) {
         try {
            // A single timed-out wait while still OPENING ends the attempt; an interrupt just
            // loops and waits again.
            wait(openTunnelTimeout);
            if (state == OPENING) {
               //still not open after the timeout => problem
               if (fromReopener) {
                  dispose();
               }
               else {
                  close();
               }
               throw new IOException("The connection timed out.");
            }
         }
         catch (InterruptedException ie) {
         }
      }
      if (state != OPEN) {
         if (fromReopener) {
            dispose();
         }
         else {
            close();
         }
         if (failDesc != null) {
            throw new IOException("The tunnel establishment with the ENE failed.\n" +
                                  failDesc);
         }
         else {
            throw new IOException("The tunnel establishment with the ENE failed.");
         }
      }
      else {
         //apply any pref if any 
         int prefTxPldSize = Preferences.instance().getInt(PREFS_PREFIX,PREFS_TX_PAYLOAD_SZ,0);

         if(prefTxPldSize > 0) {
            if(prefTxPldSize < 100) {
               prefTxPldSize = 100;
            }
            else if (prefTxPldSize > MUX_BUFFER_SIZE) {
               prefTxPldSize = MUX_BUFFER_SIZE; 
            }
            maxTxPayloadSize = prefTxPldSize;
         }
         else {
            //we start the data echo test
            maxTxPayloadSize = MIN_TX_PAYLOAD_SIZE;
            //we try one notch above
            nextPayloadProbeSize = maxTxPayloadSize + TX_PAYLOAD_PROBE_DELTA;
            setWritable(); //we'll be notified by the selector factory when we can write (and we'll write!)
         }
      }
   }

   /**
    * Removes a socket from the channel table.
    */
   protected void removeSocket(SotSocketImpl skt) {
      int i = (skt.getLocChnId() & 0xFFFF) - 1;
      synchronized (channels) {
         // Only clears the slot if it still holds this very object, so a closed socket cannot
         // remove a newer socket that reused its slot.
         if (channels[i] == skt) {
            channels[i] = null;
            --nbChannels;
         }
      }
      sendUpdates();
   }

   /**
    * Called for the selector factory to notify us that the selector has selected for one op
    */
   protected void selectCallback() {
      // dispose set CLOSING; this path runs the teardown and decides between retrying and final
      // closing.
      if (state == CLOSING) {
         try {
            if (selKey != null) {
               selKey.cancel();
               selKey = null;
            }
            if (!socket.isClosed()) {
               socket.close();
               channel.close();
            }
         }
         catch (IOException e) {
            e.printStackTrace();
         }
         //the socket is closed yet we want to garantee that we'll wake up the open tunnel
         //thread...
         synchronized (this) {
            // Wakes openTunnel even though the socket is gone, so it does not sit out its full
            // timeout.
            notifyAll();
         }

         if (!closedByUser && !wfActUserReply) {
            //Resilience will kick in only if not closed by the user and
            //not waiting for the ACT-USER reply
            setState(RETRYPENDING);
            // Replacing reOpener makes any older reopener thread leave its loop, since it checks
            // reOpener == this.
            reOpener = new TunnelReOpener();
            reOpener.start();
         }
         else {
            Tl1TunnelFactory.instance().removeTl1Tunnel(this);
            setState(CLOSED);
            if (wfActUserReply) {
               dbg.println("waking up open tunnel thread (skt closed)");
               synchronized (this) {
                  notifyAll();
               }
            }
         }
      }
      else {
         //register and activate for the first time...
         if(selKey == null) {
            try {
               selKey = this.channel.register(selector, SelectionKey.OP_READ, this);
            }
            catch (ClosedChannelException e) {
               e.printStackTrace();
            }
         }
         
         // Interest flags requested by setWritable are applied here, only once the key exists.
         if(selKeyReqFlags != 0 && selKey != null) {
            selKey.interestOps(selKeyReqFlags);
            selKeyReqFlags = 0;
         }
         //validate if all is good
         if(!channel.isOpen()) {
            dispose();
         }
      }
   }
   /**
    * processes the write (from an OP_WRITE)
    */
   protected void processWrite() {
      try {
         //disable the writable interest; it is enabled again when more is pending
         setReadOnlyByNio();
         // A partially sent buffer must be finished before anything new is loaded, or frames would
         // interleave on the stream.
         if(tl1Buffer.isOutBufferLoaded() && !tl1Buffer.resendOutBuffer()) {
            //if a partial remains, we wait again for another turn
            return; 
         }
         
         muxbb.clear();
         //limit to the current max tx payload size
         muxbb.limit(maxTxPayloadSize);
         SotSocketImpl skt;
         int rri = rrIndex;
         int total = 0;
         // One full turn of the table starting at rrIndex. On a partial PDU, rrIndex is set to
         // that socket so it goes first on the next turn; otherwise rrIndex is left unchanged.
         do {
           skt = channels[rri];
           if (skt != null) {
               int written = skt.collectSendPdus(muxbb);
               if(written == -1) {
                  //We had a partial so that's it for this one
                  rrIndex = rri;
                  break;
               }
               total += written;
            }
            
            if(++rri == channels.length) {
               rri = 0;
            }   
         }
         while (rri != rrIndex);
         
         if(total > maxmux) {
            maxmux = total;
            if(dbg.on()) { dbg.println("Max Mux="+maxmux); }
         }

         muxbb.flip();
         if(muxbb.hasRemaining()) {
            tl1Buffer.loadOutBuffer(muxbb);
            tl1Buffer.resendOutBuffer();
            setReadWriteByNio();
            return;
         }
      
         // Only one pending close request is sent per write turn; the rest wait for later OP_WRITE
         // events.
         if(!closeRqPending.isEmpty()) {
            muxbb.clear();
            Integer closeId;
            synchronized (closeRqPending) {
               closeId = (Integer) closeRqPending.removeFirst();
            }
            Ssh.chnCloseRq(muxbb, 0, closeId.intValue());
            //prepare for tx
            muxbb.flip();
            tl1Buffer.loadOutBuffer(muxbb,address.isDataBase64());
            //This must be called so the above partial buffer is completed (if applicable)
            tl1Buffer.resendOutBuffer();
            setReadWriteByNio();
            return;
         }
         
         if(nextPayloadProbeSize > 0) {
           muxbb.clear();
           //use the local echo ID as destination
           Ssh.chnDataEchoRq(muxbb, ID_DATA_ECHO, (byte)0, nextPayloadProbeSize);
           muxbb.flip();
           // The probe is sent once; chnData re-arms it only when an echo comes back larger than
           // the current maximum.
           nextPayloadProbeSize = 0; //state machine, this only ONCE
           tl1Buffer.loadOutBuffer(muxbb,address.isDataBase64());  
           if(!tl1Buffer.resendOutBuffer()) {
              setReadWriteByNio();
              return;
           }
         }
      }
      catch (IOException e) {
         dbg.printStackTrace(e);
         lastIoExc = e;
         dispose();
      }
   }

   
   
   protected void processRead() {
      try {
         // A true result means multiplexed data, decoded frame by frame until the buffer is
         // drained; otherwise the buffer holds plain TL1 text.
         if(tl1Buffer.readInBuffer(muxbb)) {
            int totalPayload = 0;
            while(muxbb.hasRemaining()) {
               int read = Ssh.decode(this,muxbb);
               totalPayload += read;
            }
            if(totalPayload > 0) {
               addRx(totalPayload);
            }
         }
         else {
            String reason = NioBufferHelper.toString(muxbb);
            traceActivity(reason);
            if (wfActUserReply) {
               // Only a COMPLD or DENY response ends the wait for the ACT-USER reply; other text
               // is just traced.
               if (reason.indexOf("COMPLD") >= 0 || reason.indexOf("DENY") >= 0) {
                  actUserReply = reason;
                  wfActUserReply = false;
                  synchronized (this) {
                     notifyAll();
                  }
               }
            }
         }
      }
      catch (IOException e) {
         lastIoExc = e;
         dbg.printStackTrace(e);
         dispose();
      }
      catch (Exception e) {
         /* catch exceptions for safety purposes */
         dbg.printStackTrace(e);
         dispose();
      }
   }

   private void traceActivity(String s) {
      if (dbg.on()) {
         dbg.println(s);
      }

      // Observers receive the trace text as the argument; sendUpdates notifies with no argument.
      setChanged();
      notifyObservers(s);
   }

   protected void setWritable() {
      selKeyReqFlags = SelectionKey.OP_READ | SelectionKey.OP_WRITE;
      Tl1TunnelFactory.instance().selectCallback(this); //for OP_WRITE when can write
   }
   /**
    * Requires selKey to be registered already, as it is once selectCallback has run.
    */
   protected void setReadOnlyByNio() {
      selKeyReqFlags = 0;
      selKey.interestOps(SelectionKey.OP_READ);
   }
   protected void setReadWriteByNio() {
      selKeyReqFlags = 0;
      selKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
   }

//----- SSH CALLBACKS ---------------------------------------------------------
   protected void chnOpenConf(int locChnId,
                              int recipId,
                              int wndSize,
                              int maxPdu) throws ClosedChannelException, IOException {
      // Ids 0 and TUNNEL_RESET_ID confirm the tunnel itself; recipId then carries the PNE IPv4
      // address, high byte first. Example: 0x0A000001 gives 10.0.0.1.
      if (locChnId == 0 || locChnId == TUNNEL_RESET_ID) {
         //For tunnel OPEN_CONF
         byte[] bytes = new byte[4];

         bytes[0] = (byte) ( (recipId >> 24) & 0xFF);
         bytes[1] = (byte) ( (recipId >> 16) & 0xFF);
         bytes[2] = (byte) ( (recipId >> 8) & 0xFF);
         bytes[3] = (byte) (recipId & 0xFF);

         try {
            // With exactly 4 bytes getByAddress does not throw.
            pneIp = InetAddress.getByAddress(bytes);
         }
         catch (UnknownHostException uhe) {
            //should never get here
            uhe.printStackTrace();
         }
         setState(OPEN);

         synchronized (this) {
            notifyAll();
         }
      }
      else {
         SotSocketImpl skt = getSocket(locChnId);
         if (skt != null) {
            skt.chnOpenConf(recipId, wndSize, maxPdu);
         }
         else {
            //the socket is already gone at our end, we advise the PNE:
            sendChnClose(recipId, true);
         }
      }

   }

   protected void chnOpenFail(int locChnId, int orId, String reason) {
      if (locChnId == 0) {
         //For the tunnel
         synchronized (this) {
            //The SSH Server refuses the connection for the tunnel...
            setState(OPENFAILED);

            failDesc = reason;
            if (failDesc.length() == 0) {
               failDesc = "Unspecified reason";
            }

            // Wakes the thread waiting in openTunnel, which then sees a state other than OPENING
            // and reports failDesc.
            notify();
         }
      }
      else {
         SotSocketImpl skt = getSocket(locChnId);
         if (skt != null) {
            skt.chnOpenFail(orId, reason);
         }
      }
   }

   protected void chnWndAdjust(int locChnId, int windowDelta)
         throws ClosedChannelException, IOException {
      SotSocketImpl skt = getSocket(locChnId);
      if (skt != null) {
         skt.chnWndAdjust(windowDelta);
      }
   }

   protected void chnData(int locChnId, int length, ByteBuffer bb) {
      SotSocketImpl skt = getSocket(locChnId);
      if (skt != null) {
         skt.chnData(length, bb);
      }
      else {
         //This packet gets discarded
         bb.position(bb.position() + length);
         // Probe replies come back on ID_DATA_ECHO, which getSocket never matches, so they land
         // here.
         if(locChnId == ID_DATA_ECHO) {
            length += 9;
            
            if(dbg.on()) { dbg.println("Tx Payload Size probe echoed back len="+length); }
            if(length > maxTxPayloadSize ) {
               maxTxPayloadSize = length;
               length += TX_PAYLOAD_PROBE_DELTA;
               // Probing stops once the next size would not fit in the mux buffer.
               if(length <= muxbb.capacity()) {
                  nextPayloadProbeSize = length;
                  setReadWriteByNio(); //enforce the data sending
               }
            }
         }
      }      
   }

   protected void chnClose(int locChnId) {
      SotSocketImpl skt = getSocket(locChnId);
      if (skt == null) {
         // A reset from the PNE is honored only when no socket matches the id, and leads to the
         // normal dispose and retry path.
         if(locChnId == TUNNEL_RESET_ID) {
            dbg.println("Tunnel Reset Requested by PNE");
            dispose();   
         }
      }
      else {
         skt.chnClose();
      }
   }

   /**
    * Looks up a socket by its remote (PNE) channel id.
    * @param remId the remote channel id
    * @return the matching SotSocketImpl or null if none
    */
   protected SotSocketImpl getStaleSocket(int remId) {
      synchronized (channels) {
         for (int i = 0; i < channels.length; i++) {
            if (channels[i] != null && channels[i].getRemChnId() == remId) {
               
               if(dbg.on()) { dbg.println("Found stale context PNE ID="+Integer.toHexString(remId));}
               return channels[i];
            }
         }
         return null;
      }
   }

   public void sendChnClose(int remChnId, boolean forSsh) {
      synchronized (closeRqPending) {
         closeRqPending.add(new Integer(remChnId));
      }
      // With forSsh the interest ops change directly on the key; otherwise the request goes
      // through the factory, which applies it in selectCallback.
      if(forSsh) {
         setReadWriteByNio();
      }
      else {
         setWritable();
      }
   }

//-------------------------------------------
   public void dump() {
      dbg.println("--- TUNNEL " + address);
      dbg.println("ST=" + state + " Tot created sockets=" + totSockCount+
                  " Rx=" +rxBytes +" Tx="+ txBytes + " retries="+ retries+
                  " txSize="+maxTxPayloadSize);
      synchronized (channels) {
         for (int i = 0; i < channels.length; i++) {
            if (channels[i] != null) {
               channels[i].dump();
            }
         }
      }
   }

   public void resetStats() {
      synchronized (this) {
         rxBytes = txBytes = 0;
         retries = 0;
      }
      sendUpdates();
   }

   public static class TtState {
      private String name;

      TtState(String name) {
         this.name = name;
      }

      public String toString() {
         return name;
      }
   }

   private void setState(TtState newState) {
      if (dbg.on()) {
         dbg.println("State change " + state + "->" + newState);
      }
      this.state = newState;
      sendUpdates();
   }

   public TtState getState() {
      return state;
   }

   public int getRetries() {
      return retries;
   }

   public int getSocketCount() {
      return nbChannels;
   }

   public long getRx() {
      return rxBytes;
   }
   public long getTx() {
      return txBytes;
   }
   void addRx(int amount) {
      synchronized (this) {
         rxBytes += amount;
      }
      sendUpdates();
   }  
   void addTx(int amount) {
      synchronized (this) {
         txBytes += amount;
      }
      sendUpdates();
   }

   private void sendUpdates() {
      setChanged();
      notifyObservers();
   }

   public static final TtState NOTINITED = new TtState("NOT INITED");
   public static final TtState OPENING = new TtState("OPENING");
   public static final TtState OPEN = new TtState("OPEN");
   public static final TtState OPENFAILED = new TtState("OPEN FAILED");
   public static final TtState CLOSING = new TtState("CLOSING");
   public static final TtState RETRYPENDING = new TtState("RETRY PENDING");
   public static final TtState CLOSED = new TtState("CLOSED");

   private class TunnelReOpener
         extends Thread { //tries to reopen a tunnel that was previously dropped
      TunnelReOpener() {
         super("SoTL1 Tunnel ReOpener:" +
               address.host + "/" +
               address.pneTid);
      }

      public void run() {
         //the first retry comes sooner than the following ones
         int interval = FIRST_RETRY_INTERVAL;

         // Keeps trying only while a retry is pending and this thread is still the current
         // reopener; a successful openTunnel sets OPEN and ends the loop.
         while (state == RETRYPENDING && reOpener == this) {
            try {
               Thread.sleep(interval);
            }
            catch (InterruptedException ie) {
            }

            // The state may have changed during the sleep, such as a user close.
            if (state != RETRYPENDING) {
               break;
            }

            try {
               if (dbg.on()) {
                  dbg.println("Reopening tunnel:" + getName());
               }
               ++retries;
               sendUpdates();
               openTunnel(true);
            }
            catch (IOException e) {
              dbg.printStackTrace(e);
            }
            // The first retry comes after 2 s; later ones come every 20 s.
            interval = RETRY_INTERVAL;
         }

         if (dbg.on()) {
            dbg.println("Exiting thread:" + getName());
         }
      }
   }
}
