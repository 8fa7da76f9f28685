package sellatix.util.gui;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * Writes what a terminal session receives into a text area: text is appended at the end,
 * backspaces erase the last characters, a form feed clears the area. The changes may come from the
 * reader thread; they are made on the event thread, in the order they were asked for, and the
 * caret is kept at the end so the area scrolls with the output.
 */
public class TelnetTextAreaAppender {

   private final JTextArea textArea;

   public TelnetTextAreaAppender( JTextArea textArea ) {
      this.textArea = textArea;
   }

   public void append( final String text ) {
      run( new Runnable() {
         public void run() {
            textArea.append( text );
            toEnd();
         }
      } );
   }

   /** Erases the last count characters (never more than the area holds). */
   public void backspace( final int count ) {
      run( new Runnable() {
         public void run() {
            int len = textArea.getDocument().getLength();
            int n = Math.min( count, len );
            try {
               textArea.getDocument().remove( len - n, n );
            }
            catch ( BadLocationException e ) {
               // the range lies inside the document
            }
            toEnd();
         }
      } );
   }

   public void clear() {
      run( new Runnable() {
         public void run() {
            textArea.setText( "" );
         }
      } );
   }

   private void toEnd() {
      textArea.setCaretPosition( textArea.getDocument().getLength() );
   }

   private static void run( Runnable r ) {
      if ( SwingUtilities.isEventDispatchThread() )
         r.run();
      else
         SwingUtilities.invokeLater( r );
   }
}
