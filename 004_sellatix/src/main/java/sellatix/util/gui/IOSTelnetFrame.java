/*
 * Opens one terminal window per module model, connects it through a telnet or SSH reader thread,
 * and shows what the remote side sends in a scrolling text area. instance() keeps frames in a
 * shared static map keyed by module model and adds a frame only if its connection succeeded;
 * dispose() removes it again. Each constructor picks a port from the slot and the secure flag,
 * then initFrame builds the window and connects at once. Incoming bytes pass through incomingData,
 * which acts on backspace, bell, form feed and NUL in place and appends the rest, while typed keys
 * go back out through the reader thread.
 */
package sellatix.util.gui;

import sellatix.cms.model.IIosModule;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IOSConsoleDisabledException;
import sellatix.util.KDebug;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.terminal.IDataProcessor;
import sellatix.util.terminal.IReaderThread;
import sellatix.util.terminal.SshReaderThread;
import sellatix.util.terminal.TelnetReaderThread;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/*
 * Manages a telnet terminal settable on a particular host and port.
 * Only a few control characters are interpreted; no full emulation is done.
 */

public class IOSTelnetFrame extends JFrame implements IDataProcessor, ActionListener {

   /**
    * Ports used when the slot is -1, chosen by the secure flag.
    */
   private static final int WELL_KNOWN_TELNET_PORT = 23;
   private static final int WELL_KNOWN_SSH_PORT = 22;

   /**
    * Slot-based ports: slot 3 maps to 2003 for telnet and 4003 for SSH, and getFrameTitle
    * subtracts the same offset to show the slot again.
    */
   private static final int NON_SECURE_PORT_OFFSET = 2000;
   private static final int SECURE_PORT_OFFSET = 4000;

   /**
    * Of these bytes, findSpecialChar acts only on BS, BEL, NUL and FF; every other byte reaches
    * the text area as plain text.
    */
   private static final byte NUL = 0x00;
   private static final byte LF = 0x0a;
   private static final byte CR = 0x0d;
   private static final byte BEL = 0x07;
   private static final byte BS = 0x08;
   private static final byte HT = 0x09;
   private static final byte VT = 0x0B;
   private static final byte FF = 0x0C;

   /**
    * Bytes written when the up and down arrow keys are pressed, in keyPressed.
    */
   private static final byte PREVIOUS_KEY = 0x10;
   private static final byte NEXT_KEY = 0x0E;

   protected static KDebug db = new KDebug( "IOSTelnetFrame" );
   /**
    * Maps each module model to its open frame and is locked on itself for every read and write;
    * only frames that connected are stored.
    */
   private static final HashMap allInstances = new HashMap();

   private String host;
   /**
    * When set, the title shows a slot number derived from the port instead of the host and port.
    */
   protected String nodeName = null;
   protected int port = 23;

   /**
    * Stays null for frames built by main, so dispose then has no cache entry to remove.
    */
   private IModuleModel moduleModel = null;

   private JScrollPane jScrollPane;
   private ForwardKeyTextArea textArea;
   /**
    * Every change to the text area's content goes through this appender.
    */
   private TelnetTextAreaAppender textAreaAppender;

   /**
    * Becomes true only after readerThread.connect returns; instance() reads it to decide whether
    * to cache the frame.
    */
   private boolean connected = false;

   /**
    * Null until connect creates it and null again after a disconnect that did not throw; connect
    * does nothing while it is set.
    */
   private IReaderThread readerThread;

   /**
    * Selects the SSH reader thread and the secure offset used in the title.
    */
   protected boolean secure = false;
   /**
    * Set before an intended close so that terminated() does not show the session-ended error
    * dialog.
    */
   protected boolean closing = false;

   /**
    * Throws IOSConsoleDisabledException for an IIosModule whose console is disabled and takes the
    * SSH choice from isConsoleSecure; other models use telnet. A frame that failed to connect has
    * already been disposed and is still returned, but it is not cached.
    */
   public static IOSTelnetFrame instance( IModuleModel moduleModel ) throws IOSConsoleDisabledException {

      IOSTelnetFrame retMe;
      boolean secure = false;

      if ( moduleModel instanceof IIosModule ) {
         IIosModule iosMod = ( IIosModule ) moduleModel;
         if( !iosMod.isConsoleEnabled() )
            throw new IOSConsoleDisabledException();
         secure = iosMod.isConsoleSecure();
      }

      // The constructor, including its connection attempt and any error dialog, runs while this
      // lock is held, so other calls to instance or dispose wait until it finishes.
      synchronized( allInstances ) {
         retMe = ( IOSTelnetFrame ) allInstances.get( moduleModel );
         if ( retMe == null ) {
            if( db.on ) db.println( "Creating a new instance..." );
            retMe = new IOSTelnetFrame( moduleModel, secure );
            // A frame whose connection failed is left out, so the next call for the same module
            // tries a new connection.
            if ( retMe.connected )
               allInstances.put( moduleModel, retMe );
         }
         else if( db.on ) db.println( "Using recycled instance..." );
      }
      return retMe;
   }

   /**
    * Leaves every field at its default; the caller must set port and then call initFrame, as main
    * does.
    */
   protected IOSTelnetFrame() {
   }

   private IOSTelnetFrame( IModuleModel moduleModel, boolean ssh /* use secure shell? */) {

      // moduleModel and nodeName are assigned only after the delegated constructor has built the
      // window and tried to connect.
      this( moduleModel.getNodeModel().getHostName(), moduleModel.getSlot(), ssh );
      this.moduleModel = moduleModel;
      nodeName = moduleModel.getNodeModel().getName();
      if( db.on ) {
         db.finest( "Node model is: " + moduleModel.getNodeModel() );
         db.finest( "Node name is: " + moduleModel.getNodeModel().getName() );
      }
   }

   private IOSTelnetFrame( String host, short port, boolean ssh ) {
      // The delegated call builds the window and attempts its connection before the given port is
      // stored here.
      this( host, -1, ssh );
      this.port = port;
   }

   // pass -1 for the slot to use the well known port
   private IOSTelnetFrame( String host, int slot, boolean ssh /* use secure shell? */) {

      // Port rule: slot -1 gives 22 for SSH or 23 for telnet; any other slot adds the matching
      // offset, so slot 5 with SSH gives 4005.
      this.host = host;
      if( slot == -1 ) {
         if( ssh )
            this.port = WELL_KNOWN_SSH_PORT;
         else
            this.port = WELL_KNOWN_TELNET_PORT;
      }
      else {
         if( ssh )
            this.port = SECURE_PORT_OFFSET + slot;
         else
            this.port = NON_SECURE_PORT_OFFSET + slot;
      }
      // Building the frame therefore opens a network connection, and on failure shows a dialog and
      // disposes the frame.
      initFrame( host, ssh );
   }

   /**
    * port must already hold its final value, because attemptToConnect at the end of this method
    * uses it.
    */
   protected void initFrame( String host, boolean ssh ) {

      this.host = host;
      this.secure = ssh;
      if( db.on ) db.println( "host is: " + host + " and port is: " + port );
      // closing is set first so that the terminated callback stays silent; dispose calls
      // disconnect again, which does nothing once readerThread is null.
      this.addWindowListener( new WindowAdapter() {
         public void windowClosing( WindowEvent e ) {
            if( db.on ) db.finer( "windowClosing" );
            closing = true;
            IOSTelnetFrame.this.setVisible( false );
            IOSTelnetFrame.this.disconnect();
            IOSTelnetFrame.this.dispose();
         }
      } );

      // Keystrokes go to this processor and out to the remote side instead of editing the text
      // area, whose content comes only from incoming data.
      TelnetKeyProcessor tkp = new TelnetKeyProcessor( this );
      // 35 rows by 120 columns in a monospaced font, so remote output lines up in columns.
      textArea = new ForwardKeyTextArea( 35, 120, tkp );
      Font euroFont = new Font( "Monospaced", Font.PLAIN, 12 );
      textArea.setFont( euroFont );

      jScrollPane = new JScrollPane( textArea );
      jScrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
      jScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );

      textAreaAppender = new TelnetTextAreaAppender( textArea );

      JPanel jPanel1 = new JPanel( new FlowLayout( FlowLayout.CENTER, 10, 10 ) );
      JButton jButton1 = new JButton( "Close" );
      jButton1.setActionCommand( "closeButton" );
      jButton1.addActionListener( this );
      // Buttons that do not take focus on a mouse click leave keyboard focus in the text area, so
      // typing keeps going to the session.
      jButton1.setRequestFocusEnabled( false );
      jPanel1.add( jButton1 );

      JButton jButton2 = new JButton( "Clear" );
      jButton2.setActionCommand( "clearButton" );
      jButton2.addActionListener( this );
      jButton2.setRequestFocusEnabled( false );
      jPanel1.add( jButton2 );

      getContentPane().setLayout( new BorderLayout() );
      getContentPane().add( jScrollPane, BorderLayout.CENTER );
      getContentPane().add( jPanel1, BorderLayout.SOUTH );

      // Each menu item and button reports its action command string to actionPerformed.
      JMenuBar jMenuBar1 = new JMenuBar();

      JMenu fileMenu = new JMenu( "File" );
      // The Alt-F and Alt-E mnemonics are why keyTyped drops Alt-F and Alt-E instead of sending
      // them.
      fileMenu.setMnemonic( KeyEvent.VK_F );
      JMenuItem exitMenuItem = new JMenuItem( "Exit" );
      exitMenuItem.setActionCommand( "exitMenuItem" );
      exitMenuItem.addActionListener( this );
      exitMenuItem.setMnemonic( KeyEvent.VK_X );
      fileMenu.add( exitMenuItem );

      JMenu editMenu = new JMenu( "Edit" );
      editMenu.setMnemonic( KeyEvent.VK_E );
      JMenuItem copyMenuItem = new JMenuItem( "Copy" );
      copyMenuItem.setActionCommand( "copyMenuItem" );
      copyMenuItem.addActionListener( this );
      copyMenuItem.setMnemonic( KeyEvent.VK_C );
      editMenu.add( copyMenuItem );
      JMenuItem pasteMenuItem = new JMenuItem( "Paste" );
      pasteMenuItem.setActionCommand( "pasteMenuItem" );
      pasteMenuItem.addActionListener( this );
      pasteMenuItem.setMnemonic( KeyEvent.VK_P );
      editMenu.add( pasteMenuItem );

      jMenuBar1.add( fileMenu );
      jMenuBar1.add( editMenu );
      setJMenuBar( jMenuBar1 );

      if( db.on() ) db.println( "Finished initing, attempting to connect..." );
      // Connecting comes last because the failure path uses the finished frame as its dialog
      // parent and disposes it.
      attemptToConnect();
   }

   /**
    * On an IOException this shows an error dialog, marks the frame as closing, hides and disposes
    * it, and leaves connected false for instance() to see.
    */
   protected void attemptToConnect() {
      try {
         connect();
      }
      catch ( IOException e ) {
         if( db.on() ) db.println( "IOException caught trying to connect: " + e );
         SellatixDialog.errorDialog( IOSTelnetFrame.this, KErrorMsg.getString( KEMC.EID_IOS_TELNET_CONNECT_FAILURE ) );
         closing = true;
         IOSTelnetFrame.this.setVisible( false );
         IOSTelnetFrame.this.dispose();
      }
   }

   /**
    * With a node name, the slot is the port minus the offset, so a non-secure port 2003 gives
    * "node, slot 3"; otherwise the title reads, for example, "host, port 23".
    */
   protected String getFrameTitle() {
      StringBuffer titleBuff = new StringBuffer();
      if ( nodeName != null ) {
         titleBuff.append( nodeName );
         titleBuff.append( ", slot " ).append( Integer.toString( port - ( secure ? SECURE_PORT_OFFSET : NON_SECURE_PORT_OFFSET ) ) );
      }
      else {
         titleBuff.append( host );
         titleBuff.append( ", port " ).append( Integer.toString( port ) );
      }
      return titleBuff.toString();
   }

   /**
    * The title is recomputed on each call so it reflects nodeName once the module constructor has
    * set it; focus is requested later through invokeLater so that it follows the showing of the
    * frame.
    */
   public void setVisible( boolean visible ) {
      this.setTitle( getFrameTitle() );
      if ( visible ) {
         SwingUtilities.invokeLater( new Runnable() {
            public void run() {
               textArea.requestFocus();
            }
         } );
      }
      super.setVisible( visible );
   }

   /**
    * Reached from the close button, the window close, a failed connect, a terminated session and
    * failed key writes; repeated calls are harmless because disconnect returns early when no
    * reader thread exists.
    */
   public void dispose() {
      if( db.on ) db.println( "dispose called." );
      disconnect(); // make sure we clean everything up
      synchronized( allInstances ) {
         if ( null != moduleModel )
            allInstances.remove( moduleModel );
      }
      super.dispose();
   }

   // -----------------------------------------------------
   // IDataProcessor methods
   // -----------------------------------------------------

   public void terminated( Object callback ) {
      // Called when the reader thread's session ends; the error dialog appears only if the user
      // did not start the close.
      db.println( "terminated called" );
      dispose(); // this will disconnect too, which will be redundant
      if ( !closing )
         SellatixDialog.errorDialog( this, KErrorMsg.getString( KEMC.EID_IOS_TELNET_SESSION_TERMINATED ) );
   }

   /**
    * Synchronized with disconnect so that a reader thread cannot be created and torn down at the
    * same moment; on failure the partly built thread is disconnected before the exception is
    * rethrown to the caller.
    */
   public synchronized void connect() throws IOException {
      if( db.on ) db.println( "connect called" );
      // Make sure a reader thread does not exist before continuing.
      if ( readerThread == null ) {
         try {
            readerThread = this.createReaderThread();
            readerThread.connect( host, port, this.retrieveUserName(), "", this, true );
            connected = true;
         }
         catch( IOException ioe ) {
            disconnect();
            throw ioe;
         }
      }
   }

   /**
    * Overridable hook; the secure flag chooses an SSH reader thread, otherwise telnet.
    */
   protected IReaderThread createReaderThread() {
      if( this.secure )
         return new SshReaderThread();
      return new TelnetReaderThread();
   }

   /**
    * Overridable hook for the user name passed to connect; empty here.
    */
   protected String retrieveUserName() {
      return "";
   }

   public IReaderThread getReaderThread() {
      return readerThread;
   }

   /**
    * connected is cleared before the reader thread is closed; if that close throws, a dialog
    * naming the connection type is shown and the reference is kept.
    */
   public synchronized void disconnect() {
      if( db.on ) db.println( "disconnect called." );
      if ( readerThread != null ) {
         connected = false;
         try {
            readerThread.disconnect();
            readerThread = null;
         }
         catch ( IOException e ) {
            SellatixDialog.errorDialog( this, KErrorMsg.getString( KEMC.EID_TERMINAL_DISCONNECT_EXCEPTION, getIOSConnectionType() ) );
         }
      }
   }

   /**
    * Text inserted into the disconnect error message.
    */
   protected String getIOSConnectionType() {
      return "IOS";
   }

   /**
    * Scans only the first len bytes and returns true at the first match.
    */
   private boolean hasByte( byte[] ba, int len, byte lookFor ) {
      boolean retVal = false;

      for ( int i = 0; i < len; i++ ) {
         if ( ba[i] == lookFor ) {
            retVal = true;
            break;
         }
      }
      return retVal;
   }

   /**
    * Returns the index of the first match within data[0..read), or -1.
    */
   private int findByte( byte lookFor ) {
      int retVal = -1;

      for ( int i = 0; i < read; i++ ) {
         if ( data[i] == lookFor ) {
            retVal = i;
            break;
         }
      }
      return retVal;
   }

   /**
    * Works on the data and read fields that incomingData sets, returning the first index of BS,
    * BEL, NUL or FF, or -1 when there is none or read is 0.
    */
   private int findSpecialChar() {
      int retVal = -1;

      for ( int i = 0; i < read; i++ ) {
         if ( data[i] == BS || data[i] == BEL || data[i] == NUL || data[i] == FF ) {
            retVal = i;
            break;
         }
      }
      if( db.on ) db.finest( "scanning for special char - read is: " + read + "  found at: " + retVal );
      return retVal;
   }

   /**
    * data aliases the reader's array, so the helpers below rewrite that array in place, shifting
    * bytes left and lowering read as each part is consumed.
    */
   public void incomingData( byte[] readArray, int numRead, byte[] copyArray, int cmdLen, Object source ) {

      this.data = readArray;
      this.read = numRead;

      int currentIndex;
      String output;

      currentIndex = 0;
      currentIndex = findSpecialChar();
      if( db.on ) db.finest( "\n\nEntering incomingData with string: " + this.stringifyDataArray() );
      // fasttrack case -- just print everything
      if ( currentIndex == -1 ) {
         // No control bytes, so the whole buffer is appended in one call, decoded with the
         // platform default charset.
         output = new String( data, 0, read );
         textAreaAppender.append( output );
         if( db.on ) db.finest( "---- appended text: " + this.stringifyDataArray() );
      }
      // there are special characters embedded in the input
      else {

         // Example: bytes a, b, BS, c, BEL. Index 2 appends "ab"; processBS erases one character;
         // a rescan finds BEL at 1, appends "c", then beeps; read ends at 0, so nothing is left
         // over.
         if( db.on ) db.finest( "initial currentIndex is: " + currentIndex + "   and read is: " + read );

         // very clumsily assume that the length of a special command does
         // not spill across to the next buffer transaction
         while ( read > 0 && currentIndex < read && currentIndex != -1 ) {
            // append up to the current special index
            if ( currentIndex > 0 )
               appendUpTo( currentIndex );
            // process the current special command
            // and it should be at the left of data 
            if ( data[0] == BS ) // process BackSpace command
               processBS();
            else if ( data[0] == BEL ) // process BEL command
               processBEL();
            else if ( data[0] == FF ) // process FF (clear screen) command
               processFF();
            else if ( data[0] == NUL ) // process NULL command
               processNUL();
            // Rescan after each command, because the helpers shifted the remaining bytes to index
            // 0.
            currentIndex = findSpecialChar();
         }
         // append any left over data
         if ( read > 0 ) {
            // Text that follows the last control byte.
            output = new String( data, 0, read );
            textAreaAppender.append( output );
            if( db.on ) db.finest( "strigified text is: " + this.stringifyDataArray() );
            if( db.on ) db.finest( "----- appended text: " + output );
         }
         // yield is static, so this only hints the scheduler for the thread that delivered the
         // data.
         Thread.currentThread().yield();
      }

      if( db.on ) db.finest( "============= exiting incomingData ==========" );
   }
   /**
    * Working state for incomingData and its helpers; meaningful only during that call.
    */
   private byte[] data;
   private int read;

   /**
    * Appends data[0..upTo) and shifts the rest to index 0; does nothing when upTo is not below
    * read, for example upTo 4 with read 4.
    */
   private void appendUpTo( int upTo ) {

      String output;

      if( db.on ) db.finest( "appendUpTo(" + upTo + ")" );
      if ( read > 0 && upTo < read ) {
         output = new String( data, 0, upTo );
         textAreaAppender.append( output );
         if( db.on ) db.finest( "------ appended text: " + this.stringifyDataArray() );
         removeLeftmostChars( upTo );
      }
      return;
   }

   /**
    * Debug text: the decoded bytes followed by their signed numeric values.
    */
   private String stringifyDataArray() {

      String output = new String( data, 0, read );
      output = output + " [";
      for ( int i = 0; i < read; i++ )
         output = output + data[i] + ", ";
      output = output + "]";
      return output;
   }

   /**
    * Shifts in place: with read 5 and upTo 2, data[0..2] receives data[2..4] and read becomes 3;
    * bytes past the new read are left as they were.
    */
   private void removeLeftmostChars( int upTo ) {

      if ( upTo > read ) {
         if( db.on ) db.println( "removeLeftmostChars called with TOO MANY !!" );
         return;
      }

      for ( int i = 0; i < read - upTo; i++ ) {
         data[i] = data[i + upTo];
      }
      read -= upTo;

   }

   /**
    * Consumes the whole run of leading BS bytes and erases that many characters, so three BS bytes
    * give backspace(3); an odd count is only logged.
    */
   private void processBS() {

      int currentIndex, nextIndex;
      currentIndex = 0;
      nextIndex = 0;
      int BScount = 0;

      if( db.on ) db.finest( "in processBS with string: " + this.stringifyDataArray() );
      while ( read > 0 && data[0] == BS ) {
         if ( data[0] == BS )
            BScount++;
         if( db.on ) db.finest( "removing leftmost 1 character from: " + stringifyDataArray() );
         removeLeftmostChars( 1 );
      }
      if( db.on ) db.finest( "    BS chars: " + BScount );

      int numBS = BScount; // how many characters are erased
      if ( BScount % 2 != 0 ) {
         if( db.on ) db.println( "BScount is not even (" + BScount + ")" );
      }
      if ( numBS > 0 )
         textAreaAppender.backspace( numBS );
      return;
   }

   /**
    * Drops the BEL byte and sounds the default toolkit's beep.
    */
   private void processBEL() {
      removeLeftmostChars( 1 );
      Toolkit.getDefaultToolkit().beep();
      if( db.on ) db.finest( "\n\nDING!!!\n\n" );
   }

   /**
    * Drops the FF byte and clears the whole text area.
    */
   private void processFF() {
      removeLeftmostChars( 1 );
      textAreaAppender.clear();
   }

   /**
    * Drops the NUL byte without output.
    */
   private void processNUL() {
      removeLeftmostChars( 1 );
   }

   /**
    * Accepts "host", "host port", "-s host" or "-s host port"; with no arguments it prints usage
    * and exits with status 8, and three arguments without -s use only the first.
    */
   public static void main( String[] args ) {

      String portNumber = null;
      short finalPortNumberShort;
      IOSTelnetFrame frame1 = null;
      boolean ssh = false;
      String host;

      if ( args.length < 1 ) {
         System.out.println( "Please provide a hostname and optional port for this telnet session..." );
         System.exit( 8 );
      }
      else {
         if ( args.length == 3 && args[0].equalsIgnoreCase( "-s" ) ) {
            ssh = true;
            host = args[1];
            portNumber = args[2];
         }
         else if ( args.length == 2 && args[0].equalsIgnoreCase( "-s" ) ) {
            ssh = true;
            host = args[1];
         }
         else if ( args.length == 2 ) {
            host = args[0];
            portNumber = args[1];
         }
         else {
            host = args[0];
         }

         if ( portNumber != null ) {
            try {
               // The cast keeps the low 16 bits, so 40000 becomes -25536; text that is not a
               // number falls back to the well-known port.
               finalPortNumberShort = ( short ) ( Integer.parseInt( portNumber ) );
            }
            catch ( NumberFormatException nfe ) {
               System.out.println( "Could not format argument into an integer: " + portNumber );
               if ( ssh ) {
                  finalPortNumberShort = ( short ) WELL_KNOWN_SSH_PORT;
                  System.out.println( "Using the well known SSH port instead (" + finalPortNumberShort + ")" );
               }
               else {
                  finalPortNumberShort = ( short ) WELL_KNOWN_TELNET_PORT;
                  System.out.println( "Using the well known telnet port instead (" + finalPortNumberShort + ")" );
               }
            }
         }
         else {
            if ( ssh ) {
               finalPortNumberShort = ( short ) WELL_KNOWN_SSH_PORT;
            }
            else {
               finalPortNumberShort = ( short ) WELL_KNOWN_TELNET_PORT;
            }
         }
         // The ssh flag parsed from the arguments selects the frame type, and the port is used
         // as given, without any slot offset.
         frame1 = new IOSTelnetFrame();
         // The port is set before initFrame because initFrame connects straight away.
         frame1.port = finalPortNumberShort;
         frame1.initFrame( host, ssh );
         // pack sizes the frame from the 35 by 120 text area before it is shown.
         frame1.pack();
         frame1.setVisible( true );
      }
   }


   // -----------------------------------------------------
   //   Action handlers
   // -----------------------------------------------------

   public void actionPerformed( ActionEvent e ) {
      // Close and Exit do what closing the window does, with closing set first so no session-ended
      // dialog appears.
      String command = e.getActionCommand();
      if( command.equals( "closeButton" ) || command.equals( "exitMenuItem" ) ) {
         closing = true;
         this.setVisible( false );
         this.dispose();
      }
      else if( command.equals( "clearButton" ) ) {
         textAreaAppender.clear();
      }
      else if( command.equals( "copyMenuItem" ) ) {
         // Copies the current selection from the text area to the clipboard.
         textArea.copy();
      }
      else if( command.equals( "pasteMenuItem" ) ) {
         // Pasted text is sent to the remote side as bytes in the platform default charset rather
         // than put into the text area; content that is not a string sends an empty array.
         Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         Transferable contents = clipboard.getContents( new Object() );
         String txt = "";
         if ( contents.isDataFlavorSupported( DataFlavor.stringFlavor ) ) {
            // string flavor found, so use it  
            try {
               txt = ( String ) contents.getTransferData( DataFlavor.stringFlavor );
            }
            catch ( Exception ex ) {
               db.println( "Exception caught getting data from clipboard: " + ex );
            }
         }
         else if( db.on ) {
            db.println( "DataFlavor.stringFlavor is NOT supported." );
         }
         try{ 
            readerThread.write( txt.getBytes() );
         }
         catch( Exception ex ) {
            db.println( "Exception caught tyring to write the bytes that were pasted..." + ex );
         }
      }
   }

   /**
    * super.processKeyEvent is never called, so the text area does not edit itself from keystrokes
    * and each key event reaches only the given listener.
    */
   private class ForwardKeyTextArea extends JTextArea {

      private KeyListener keyListener;

      public ForwardKeyTextArea( int rows, int columns, KeyListener keyListener ) {
         super( rows, columns );
         this.keyListener = keyListener;
      }

      protected void processKeyEvent( KeyEvent ke ) {
         // With no listener, every key event is dropped.
         if ( keyListener == null )
            return;
         int id = ke.getID();
         switch ( id ) {
            case KeyEvent.KEY_TYPED :
               keyListener.keyTyped( ke );
               break;
            case KeyEvent.KEY_PRESSED :
               keyListener.keyPressed( ke );
               break;
            case KeyEvent.KEY_RELEASED :
               keyListener.keyReleased( ke );
               break;
         }
      }
   }

   /**
    * Turns typed characters and arrow keys into bytes written to the frame's reader thread.
    */
   private class TelnetKeyProcessor extends KeyAdapter {

      private IOSTelnetFrame iosTelnetFrame;

      public TelnetKeyProcessor( IOSTelnetFrame iosTelnetFrame ) {
         this.iosTelnetFrame = iosTelnetFrame;
      }

      public void keyTyped( KeyEvent ke ) {
         if( db.on ) {
            db.println( "keyTyped event was: " + ke );
            db.finest( "      keyChar says: " + ke.getKeyChar() );
            db.finest( "      keyChar as int is: " + ( int ) ke.getKeyChar() );
            db.finest( "      keyCode is: " + ke.getKeyCode() );
            db.finest( "      keyText says: " + KeyEvent.getKeyText( ke.getKeyCode() ) );
         }

         try {
            char keyChar = ke.getKeyChar();
            // Enter is sent as the pair CR LF.
            if( keyChar == KeyEvent.VK_ENTER ) {
               byte[] enterBytes = new byte[]{ 0x0d, 0x0a };
               iosTelnetFrame.getReaderThread().write( enterBytes );
            }
            else if ( ke.isAltDown() && ( keyChar == 'e' || keyChar == 'E' || keyChar == 'f' || keyChar == 'F' )) {
               // Alt-E and Alt-F are the menu mnemonics; do not forward them
               if( db.on ) db.finest( "ignoring Alt-E/F ..." );
            }
            else {
               // The char is cast to one byte, so 'A' sends 0x41 and only the low 8 bits of any
               // character are sent.
               iosTelnetFrame.getReaderThread().write( new byte[]{ ( byte ) ke.getKeyChar() } );
               if( db.on ) db.finest( "sending >" + ke.getKeyChar() + "< (keyCode was:" + ke.getKeyCode() + ")" );
            }
         }
         catch( IOException ioe ) {
            // A write failure hides and disposes the frame; closing is not set here.
            if( db.on ) db.println( "IOException caught writing to telnet stream.  " + ioe );
            // Just disconnect for now
            iosTelnetFrame.setVisible( false );
            iosTelnetFrame.dispose();
         }
      }

      /**
       * Only the arrow keys are handled on press, since they produce no typed character; up sends
       * 0x10 and down sends 0x0E.
       */
      public void keyPressed( KeyEvent ke ) {
         if( db.on ) {
            db.println( "keyPressed event was: " + ke );
            db.finest( "      keyChar says: " + ke.getKeyChar() );
            db.finest( "      keyChar as int is: " + ( int ) ke.getKeyChar() );
            db.finest( "      keyCode is: " + ke.getKeyCode() );
            db.finest( "      keyText says: " + KeyEvent.getKeyText( ke.getKeyCode() ) );
         }

         try {
            // map the up and down arrows to the previous and next keys
            if ( ke.getKeyCode() == KeyEvent.VK_UP )
               iosTelnetFrame.getReaderThread().write( new byte[]{ PREVIOUS_KEY } );
            else if ( ke.getKeyCode() == KeyEvent.VK_DOWN )
               iosTelnetFrame.getReaderThread().write( new byte[]{ NEXT_KEY } );
         }
         catch( IOException ioe ) {
            if( db.on ) db.println( "IOException caught writing to telnet stream.  " + ioe );
            // Just disconnect for now
            iosTelnetFrame.setVisible( false );
            iosTelnetFrame.dispose();
         }
      }

      /**
       * Release events send nothing.
       */
      public void keyReleased( KeyEvent ke ) {
      }
   }

}
