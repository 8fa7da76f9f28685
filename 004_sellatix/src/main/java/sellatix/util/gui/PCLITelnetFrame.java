package sellatix.util.gui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.PCLIConsoleDisabledException;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.Preferences;

import java.util.HashMap;

/**
 * A terminal window on the pseudo IOS command line of a node: the IOS console frame, opened on
 * the node itself instead of a card console. The port is the preference "ctc.pcli" "port" (23 for
 * telnet by default, 22 when the node is reached over SSH). One window is kept per node.
 */
public class PCLITelnetFrame extends IOSTelnetFrame {

   private static final HashMap pcliInstances = new HashMap();

   private INodeModel nodeModel;
   private boolean disposed = false;

   /**
    * The window for the node, made and connected on first use.
    *
    * @exception PCLIConsoleDisabledException the node does not offer the pseudo IOS command line.
    */
   public static PCLITelnetFrame instance( INodeModel nodeModel ) throws PCLIConsoleDisabledException {
      if ( !Feature.provides( nodeModel, Feature.PSEUDO_CLI ) )
         throw new PCLIConsoleDisabledException( "The Pseudo IOS console is disabled for " + nodeModel.getName() + "." );
      synchronized( pcliInstances ) {
         PCLITelnetFrame frame = ( PCLITelnetFrame ) pcliInstances.get( nodeModel );
         if ( frame == null || frame.isDisposed() ) {
            frame = new PCLITelnetFrame( nodeModel );
            pcliInstances.put( nodeModel, frame );
         }
         return frame;
      }
   }

   private PCLITelnetFrame( INodeModel nodeModel ) {
      super();
      this.nodeModel = nodeModel;
      this.nodeName = nodeModel.getName();
      boolean ssh = nodeModel.doesTl1UseSsh();
      this.port = Preferences.instance().getInt( "ctc.pcli", "port", ssh ? 22 : 23 );
      initFrame( nodeModel.getHostName(), ssh );
   }

   public boolean isDisposed() {
      return disposed;
   }

   protected void attemptToConnect() {
      try {
         connect();
      }
      catch ( java.io.IOException e ) {
         if( db.on() ) db.println( "IOException caught trying to connect: " + e );
         SellatixDialog.errorDialog( this, KErrorMsg.getString( KEMC.EID_PCLI_TELNET_CONNECT_FAILURE ) );
         closing = true;
         setVisible( false );
         dispose();
      }
   }

   public void terminated( Object callback ) {
      dispose();
      if ( !closing )
         SellatixDialog.errorDialog( this, KErrorMsg.getString( KEMC.EID_PCLI_TELNET_SESSION_TERMINATED ) );
   }

   public void dispose() {
      disposed = true;
      synchronized( pcliInstances ) {
         if ( pcliInstances.get( nodeModel ) == this )
            pcliInstances.remove( nodeModel );
      }
      super.dispose();
   }

   protected String getFrameTitle() {
      return nodeName + ", Pseudo IOS";
   }

   protected String getIOSConnectionType() {
      return "Pseudo IOS";
   }
}
