package sellatix.util.terminal;

import sellatix.util.KDebug;
import sellatix.util.proxy.CtcProxyFactory;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/** A Thread that handles communication with a remote server using the Telnet
 * protocol.  This Thread handles Telnet protocol negotiation, and notifies an
 * object of arrival of incoming data.
 *
 * If the negotiator is omitted in the constructor, the class will not respond
 * affirmatively to any telnet options, except echo and suppress-go-ahead. <BR><BR>
 *
 * @see sellatix.util.terminal.ITelnetNegotiator
 * @see sellatix.util.terminal.IDataProcessor
 */
public class TelnetReaderThread
   implements IReaderThread
{
   /** Client notification for data */
   private IDataProcessor client;
   /** Flag indicating that there is an active connection */
   private boolean connected;
   /** Negotiator for options */
   private ITelnetNegotiator negotiator;
   /** Thread handling remote data */
   private Thread server;
   /** Socket */
   private Socket socket;
   private KDebug db = new KDebug("TelnetReaderThread");

   /** Creates a new instance of the class that uses the default negotiator,
    * which only accepts the echo and suppress-go-ahead options */
   public TelnetReaderThread()   {
      // The delegated constructor stores a null negotiator, so the default is put in place only
      // after it returns.
      this(null);
      negotiator = new DefaultNegotiator();
   }

   /** Creates new instance of the class with the specified ITelnetNegotiator
    * provided for assistance in handling telnet protocol options */
   public TelnetReaderThread(ITelnetNegotiator negotiator)   {
      connected  = false;
      client     = null;
      server     = null;
      this.negotiator = negotiator;
   }

   /** Attempts to connect to the remote server
    * @param hostname The hostname or IP of the remote server
    * @param port The port to connect
    * @param param1 Ignored
    * @param param2 Ignored
    * @param client The IDataProcessor to notify of data
    * @throws ConnectionException When attempting to connect
    **/
   public void connect(String hostname, int port, String param1,
      String param2, IDataProcessor client)
      throws ConnectionException   {
      connect(hostname, port, param1, param2, client, false);
   }

   /** Attempts to connect to the remote server
    * @param hostname The hostname or IP of the remote server
    * @param port The port to connect
    * @param param1 Ignored
    * @param param2 Ignored
    * @param client The IDataProcessor to notify of data
    * @param keepAlive If this flag is set, then keepalive connection probes
    * will be sent to avoid silent firewalls from dropping the connection.
    * @throws ConnectionException When attempting to connect
    **/
   public void connect(String hostname, int port, String param1,
      String param2, IDataProcessor client, boolean keepAlive)
      throws ConnectionException   {
      if (hostname == null)
         throw new IllegalArgumentException("The host cannot be null.");
      if (client == null)
         throw new IllegalArgumentException("The client cannot be null.");

      this.client = client;
      if (param1 == null)
         param1 = "";
      if (param2 == null)
         param2 = "";
      // Covers the constructor that was given a null negotiator; without this, handleOption would
      // fail on the first option command.
      if (negotiator == null)
         negotiator = new DefaultNegotiator();
      db.fine("connect: " + hostname + ":" + port + " user=" + param1 +
         " pw=" + (param2.length() > 0 ? "********" : ""));

      // The connected flag is set before the reader thread starts, whose loop runs while it is set.
      try {
         socket = CtcProxyFactory.connect(hostname, port).getSocket();
         socket.setKeepAlive(keepAlive);
         // A timeout of zero means read() blocks until data arrives or the stream ends. Quiet
         // periods therefore never raise an exception.
         socket.setSoTimeout(0);
         server = new Thread(this, "TelnetReaderThread - " + hostname + ":" +
            port);
         setConnected();
         server.start();
      }
      catch (java.io.IOException ex) {
         throw new ConnectionException(ex);
      }
   }

   /** Removes the connection
    * @throws ConnectionException Signals an error while attempting to
    * disconnect */
   public void disconnect() throws ConnectionException   {
      db.fine("disconnect called");
      try   {
         if (socket != null)
            socket.close();
         clearConnected();
      }
      catch (java.io.IOException ex)   {
         throw new ConnectionException(ex);
      }
   }

   /** Sets the connected flag to true
    */
   private synchronized void setConnected()   {
      connected = true;
   }

   /** Sets connection flag to false
    */
   private synchronized void clearConnected()   {
      connected = false;
   }

   /** Indicates the status of the connection
    * @return A boolean value where true is a current connection
    */
   public synchronized boolean isConnected()   {
      return connected;
   }

   /*
    * ********************************************************************
    * The following methods are IReaderThread interface methods.
    * ********************************************************************
    */
   /**
    Writes the text to the remote server.

    @param text  the text to be written */
   public void write(String text) throws DataWriteException   {
      write(text.getBytes());
   }

   /**
    Writes the raw bytes to the remote server.

    @param text  the raw byte text to be written */
   public void write(byte[] text) throws DataWriteException   {
      if (!isConnected())
         throw new DataWriteException("No connection is present.");
      try {
         db.finest("called write");
         db.finest(toHexDump(text, 0, text.length));
         socket.getOutputStream().write(text);
      }
      catch (java.io.IOException ex) {
         throw new DataWriteException(ex);
      }
   }

   /** Writes len bytes of text, beginning at start, to the remote server */
   public void write(byte text[], int start, int len)
      throws DataWriteException   {
      if (!isConnected())
         throw new DataWriteException("No connection is present.");
      try {
         db.finest("called write");
         db.finest(toHexDump(text, start, len));
         socket.getOutputStream().write(text, start, len);
      }
      catch (java.io.IOException ex) {
         throw new DataWriteException(ex);
      }
   }

   /**
    * Copies len bytes from offset cnt into a new array, so the client never keeps a reference to
    * the shared read buffer. That buffer is shifted and overwritten on the next read.
    */
   private void sendClientData(byte[] buff, int cnt, int len)   {
      byte[] tmp = new byte[len];
      System.arraycopy(buff, cnt, tmp, 0, len);
      db.fine("sendClientData: sending " + len + " bytes");
      db.finest(toHexDump(tmp, 0, len));
      client.incomingData(tmp, len, tmp, 0, this);
   }

   /**
    * Parses a buffer that starts at offset 0 and holds len bytes. Plain data is passed to the
    * client, and IAC sequences are answered or translated. Anything handled is removed by shifting
    * the rest of the buffer left. The return value is how many bytes of an incomplete command
    * remain at the front, waiting for the next read; 0 means everything was consumed.
    */
   private int handleTelnetProtocol(byte[] buff, int len)
      throws DataWriteException   {
      int idx;
      int n = 0;
      int tempn;
      while ((len > 0) && (n == 0)) {
         idx = findIAC(buff, 0, len);
         // The loop shifts the buffer after each step, so an IAC found here is always at index 0.
         // The following byte is the command.
         if (idx == 0) {
            if (idx + 1 < len) {
               n = getCommandLength(buff[idx + 1]);
               if (n == 2)   {
                  switch (buff[idx + 1])   {
                  // An escaped IAC IAC is delivered as one data byte 0xFF. Other two-byte commands
                  // are dropped.
                  case -9: // erase character is passed on as a backspace
                     sendClientData(new byte[] {8}, 0, 1);
                     break;
                  case -1:
                     sendClientData(new byte[] {-1}, 0, 1);
                     break;
                  default:
                     break;
                  }
               }
               else if (n == 3) {
                  // The option byte has not arrived yet. The whole partial command is kept so the
                  // next read can complete it.
                  if ((idx + 2) >= len)
                     return len;
                  write(negotiator.handleOption(new byte[] {
                     buff[idx + 1], buff[idx + 2]}));
               }
               else {
                  // For subnegotiation, n becomes the total length up to and including IAC SE.
                  n = findSubNegEnd(buff, idx + 1, len);
                  if (n == -1)
                     return len;
               }
               // Example: with len 10 and a 3-byte command, 7 bytes move to the front and parsing
               // continues.
               if (len > n)   {
                  tempn = len - n;
                  System.arraycopy(buff, n, buff, 0, tempn);
                  len = tempn;
                  n = 0;
               }
               else
                  len = n = 0;
            }
            else
               return len;
         }
         else if (idx > 0)   {
            // Data before the next IAC goes to the client first, so the command then starts at
            // index 0.
            sendClientData(buff, 0, idx);
            tempn = len - idx;
            System.arraycopy(buff, idx, buff, 0, tempn);
            len = tempn;
            n = 0;
         }
         else   {
            sendClientData(buff, 0, len);
            n = len = 0;
         }
      }
      return 0;
   }

   private int findIAC(byte[] buff, int st, int len)   {
      for (int i = st; i < len; i++)   {
         if (buff[i] == -1)   {
            db.fine("findIAC: found at " + i + " end = " + len);
            return i;
         }
      }
      return -1;
   }

   /**
    * Two-byte commands return 2 and WILL/WONT/DO/DONT return 3. SB returns -1 because its length
    * is variable and must be found by scanning for IAC SE.
    */
   private int getCommandLength(byte cmd)   {
      int len;
      switch (cmd)   {
      case -6: // suboption
         len = -1;
         break;
      case -5: // will
      case -4: // wont
      case -3: // do
      case -2: // dont
         len = 3;
         break;
      default:
         len = 2;
         break;
      }
      return len;
   }

   /** Returns the length of the subnegotiation up to and including IAC SE,
    * or -1 if it is not complete yet */
   private int findSubNegEnd(byte[] buff, int st, int len)   {
      int i = findIAC(buff, st, len);
      while (i != -1)   {
         if (i + 1 < len)   {
            // An IAC that is the last byte of the buffer stops the scan. Its next byte is still
            // unread, so the block counts as incomplete.
            if (buff[i + 1] == -16)
               return (i + 2 - (st - 1));
         }
         else
            break;
         i = findIAC(buff, i + 1, len);
      }
      return -1;
   }

   public void run()   {
      int len;
      byte[] buff = new byte[4096];
      int cnt = 0;
      if (socket == null)
         clearConnected();
      while (isConnected())   {
         try   {
            // New bytes are read after the cnt leftover bytes of an unfinished command. If that
            // leftover fills the whole buffer, the buffer is enlarged so the read can proceed.
            if (cnt == buff.length)
               buff = Arrays.copyOf(buff, buff.length * 2);
            len = socket.getInputStream().read(buff, cnt, buff.length - cnt);
            db.fine("run: read " + len + " bytes at offset " + cnt);
            db.finest(toHexDump(buff, cnt, len));
            // The -1 end-of-stream value is kept as it is, so the end is seen with cnt > 0 too.
            if (len != -1)
               len += cnt;
            if ((client != null) && isConnected() && (len > 0))
               cnt = handleTelnetProtocol(buff, len);
            else if (len == -1)   {
               db.info("run: length = -1, disconnecting");
               clearConnected();
            }
         }
         catch (java.io.IOException ex)   {
            db.info("run: IOException, disconnecting");
            if (db.on()) KDebug.printStackTrace(ex);
            clearConnected();
         }
      }
      try   {
         db.fine("run: calling disconnect");
         // Always closes the socket and notifies the client, whether the loop ended on end of
         // stream, an error, or an outside disconnect.
         disconnect();
      }
      catch (ConnectionException ex)   {
      }
      finally   {
         db.fine("run: calling client.terminated()");
         client.terminated(this);
      }
      server = null;
   }

   /* Conversion to hex for debug dumps */
   private static final char[] HEX_DIGITS =
      {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

   private static final int BYTES_PER_LINE = 0x10;
   private static final int BYTES_PER_GROUP = 0x04;

   /**
    * Lines start at startIndex, but the loop and leftover limits compare against count as an
    * absolute index. The dump is only exact when startIndex is 0.
    */
   private static String toHexDump(byte[] buffer, int startIndex, int count) {
      int mainLoopIndex = startIndex;
      StringBuffer result = new StringBuffer();

      // first, do full lines
      if (count / BYTES_PER_LINE > 0) {
         // for each line
         for (mainLoopIndex = startIndex;
            mainLoopIndex < count;
            mainLoopIndex += BYTES_PER_LINE)
            writeHexLine(result, buffer, mainLoopIndex, BYTES_PER_LINE);
      
         // Steps back from the index past the last full line. The leftover bytes therefore start
         // at that line's start.
         mainLoopIndex -= BYTES_PER_LINE;
      }
            
      // then, do leftover
      int leftover = count % BYTES_PER_LINE;
      if (leftover != 0) writeHexLine(result, buffer, mainLoopIndex, leftover);

      return result.toString();
   }

   private static void writeHexLine(StringBuffer buf, byte[] buffer, int offset, int count) {
      int i;
      int intVal;
      char c;
      for (i = offset; i < count; i++) {
         // get high nybble
         intVal = (buffer[i] & 0xf0) >> 4;
         buf.append(HEX_DIGITS[intVal]);

         // get low nybble
         intVal = (buffer[i] & 0x0f);
         buf.append(HEX_DIGITS[intVal]);

         // space between
         buf.append(' ');
      }
      // in case of leftovers - fill in space
      for (i = 0; i < (BYTES_PER_LINE - count); i++)
         buf.append("   ");

      // dump the rest to a string
      c = ' ';
      for (i = offset; i < count; i++) {
         if ((buffer[i] > 31) && (buffer[i] < 127))
            c = (char) buffer[i];
         else
            c = '.';

         buf.append(""+c);
      }
      buf.append('\n');
   }

   /**
    * Accepts only options 1 and 3, both when the server offers them and when it asks for them.
    * Every other option is refused, and WONT/DONT are always acknowledged with a refusal.
    */
   private class DefaultNegotiator
      implements ITelnetNegotiator   {
      public DefaultNegotiator()   {
      }

      public byte[] handleOption(byte[] option)   {
         byte type = option[0];
         byte content[] = new byte[option.length - 1];
         byte returnData[] = null;
         System.arraycopy(option, 1, content, 0, content.length);
         switch (option[0])   {
         case -5:
            returnData = processWill(content);
            break;
         case -4:
            returnData = processWont(content);
            break;
         case -3:
            returnData = processDo(content);
            break;
         case -2:
            returnData = processDont(content);
            break;
         default:
            db.info("handleOption: unknown option -- " +
               Integer.toHexString(0 | option[0]));
            break;
         }
         return returnData;
      }

      private byte[] processDo(byte[] content)   {
         db.fine("called processDo");
         // Answers DO with WILL for options 1 and 3, and WONT otherwise.
         if ((content[0] == 3) || (content[0] == 1))
            return new byte[] {-1, -5, content[0]};
         return new byte[] {-1, -4, content[0]};
      }

      private byte[] processDont(byte[] content)   {
         db.fine("called processDont");
         return new byte[] {-1, -4, content[0]};
      }

      private byte[] processWill(byte[] content)   {
         db.fine("called processWill");
         // Answers WILL with DO for options 1 and 3, and DONT otherwise.
         if ((content[0] == 3) || (content[0] == 1))
            return new byte[] {-1, -3, content[0]};
         return new byte[] {-1, -2, content[0]};
      }

      private byte[] processWont(byte[] content)   {
         db.fine("called processWont");
         return new byte[] {-1, -2, content[0]};
      }
   } //end private class DefaultNegotiator
} //end class TelnetReaderThread
