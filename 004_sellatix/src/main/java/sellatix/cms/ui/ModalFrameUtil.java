package sellatix.cms.ui;

import sellatix.util.gui.UFrame;

import java.awt.Frame;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ModalFrameUtil
{
   /** Show <CODE>frame</CODE> as modal to <CODE>owner</CODE> */
   public static void
   showAsModal(final Frame frame, final Frame owner)
   {
      // Frames are captured once, so a frame opened after this call stays enabled.
      final Frame[] otherFrames=getOtherFrames(frame);

      final WindowAdapter modalAdapt=new WindowAdapter() {
            public void
            windowOpened(WindowEvent e)
            {
               // Disabling on open rather than at once keeps other frames usable until the modal
               // frame actually appears.
               disable(otherFrames);
            }
            
            public void
            windowClosed(WindowEvent e)
            {
               enable(otherFrames);
               // The listener removes itself so a later showAsModal on the same frame does not
               // re-enable stale frames.
               frame.removeWindowListener(this);
               toFront(owner);
            }
            
            private void
            disable(Frame[] frames)
            {
               // Loops over otherFrames, not the frames argument; both are the same array here.
               for( int i=0 ; i < otherFrames.length ; i++ ) {
                  otherFrames[i].setEnabled(false);
                  if( otherFrames[i] instanceof UFrame ) {
                     ((UFrame)otherFrames[i]).disableWindowEvents();
                  }
               }
            }
            
            private void
            enable(Frame[] frames)
            {
               for( int i=0 ; i < otherFrames.length ; i++ ) {
                  otherFrames[i].setEnabled(true);
                  if( otherFrames[i] instanceof UFrame ) {
                     ((UFrame)otherFrames[i]).enableWindowEvents();
                  }
               }
            }
         };
      frame.addWindowListener(modalAdapt);

      // Keep frame in front of owner while frame is showing, and iconify it with owner
      WindowAdapter windowAdapt=new WindowAdapter(){
            public void
            windowIconified(WindowEvent e)
            {
               frame.setExtendedState(Frame.ICONIFIED);
            }

            public void
            windowActivated(WindowEvent e)
            {
               // Once the frame is gone the owner listeners remove themselves on the next
               // activation, so they are left until then.
               if( frame.isShowing() )
                  toFront(frame);
               else {
                  owner.removeWindowListener(this);
                  owner.removeWindowStateListener(this);
               }
            }
         };
      owner.addWindowStateListener(windowAdapt);
      owner.addWindowListener(windowAdapt);

      // Make the frame visible and the event-dispatch thread modal
      frame.setVisible(true);
      try {
         // Blocks the calling thread here, pumping events until the frame stops showing; call this
         // on the event-dispatch thread.
         new EventPump(frame).start();
         // A frame that was only hidden, not disposed, gets no windowClosed, so restore here.
         if( frame.isDisplayable() )
            modalAdapt.windowClosed(null);
      } catch( Throwable t ) {
         throw new RuntimeException(t);
      }
   }

   private static Frame[]
   getOtherFrames(Frame frame)
   {
      List otherFrames=new LinkedList(Arrays.asList(Frame.getFrames()));
      otherFrames.remove(frame);
      return (Frame[])otherFrames.toArray(new Frame[0]);
   }

   private static void
   toFront(Frame frame)
   {
      // Clears only the ICONIFIED bit so a maximized state is kept.
      frame.setExtendedState(frame.getExtendedState() & (~ Frame.ICONIFIED));
      frame.toFront();
   }

   /**
    * The class used to pump events while the modal frame is showing: a secondary event loop of
    * the system event queue (the JDK's own event pump is not accessible on Java 17), left when the
    * frame is hidden or closed.
    */
   static class EventPump extends ComponentAdapter
   {
      public
      EventPump(Frame frame)
      {
         this.frame=frame;
      }

      Frame frame;
      SecondaryLoop loop=Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();

      WindowAdapter closed=new WindowAdapter() {
            public void
            windowClosed(WindowEvent e)
            {
               loop.exit();
            }
         };

      public void
      componentHidden(ComponentEvent e)
      {
         loop.exit();
      }

      public void
      start()
         throws Exception
      {
         frame.addComponentListener(this);
         frame.addWindowListener(closed);
         // On the event-dispatch thread the frame cannot be hidden between this check and enter.
         if( frame.isShowing() )
            loop.enter();
         frame.removeComponentListener(this);
         frame.removeWindowListener(closed);
      }
   }
}
