package sellatix.cms.ui;

import sellatix.util.gui.UFrame;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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

      frame.addWindowListener(new WindowAdapter() {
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
         });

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
      } catch( Throwable t ) {
         // Any reflection failure, such as the JDK-internal classes being absent or inaccessible,
         // becomes an unchecked exception.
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

   /** The class used to pump events while the modal frame is showing */
   static class EventPump implements InvocationHandler
   {
      public
      EventPump(Frame frame)
      {
         this.frame=frame;
      }

      Frame frame;

      /**
       * Every Conditional method routes here; the pump keeps running while this returns TRUE.
       */
      public Object
      invoke(Object proxy, Method method, Object[] args)
         throws Throwable
      {
         return frame.isShowing() ? Boolean.TRUE : Boolean.FALSE;
      }

      public void
      start()
         throws Exception
      {
         Class condClass=Class.forName(CONDITIONAL_CLASS);
         Object condition=Proxy.newProxyInstance(condClass.getClassLoader(),
                                                 new Class[]{condClass}, this);

         Class edtClass=Class.forName(EVENT_DISP_THREAD_CLASS);
         Method pumpEventsMethod=
            edtClass.getDeclaredMethod(PUMP_EVENTS_METHOD, new Class[]{condClass});
         // pumpEvents is not public, so access checks must be switched off before invoking it.
         pumpEventsMethod.setAccessible(true);
         // The receiver is the current thread, so this works only when called on the
         // EventDispatchThread.
         pumpEventsMethod.invoke(Thread.currentThread(), new Object[]{condition});
      }

      private static final String CONDITIONAL_CLASS="java.awt.Conditional";
      private static final String EVENT_DISP_THREAD_CLASS="java.awt.EventDispatchThread";
      private static final String PUMP_EVENTS_METHOD="pumpEvents";
   }
}
