/*
 * Keeps a fixed-width address template in a text component in overwrite mode, with separators at
 * offsets 2, 5 and 9. Each typed character replaces the one at its offset, stepping past a
 * separator and moving the caret there. The template itself is inserted whole. Removal never
 * deletes text and only moves the caret. The field newOffset records where the last character was
 * written, so multi-character input continues right after it.
 */
package sellatix.util.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * IpAddrDocument - text field content handler for IP addresses.
 */

public class IpAddrDocument extends PlainDocument {

  public IpAddrDocument ( JTextComponent textComp )
  {
    textComponent = textComp;
  } 

  /**
   * insertString
   */
  public void insertString ( int offset, 
                             String str, 
                             AttributeSet attSet )
       throws BadLocationException
  {
    if ( attSet != null &&
         attSet.containsAttribute( IP_STRING, NEW_STRING ) )
    {
      // clearText resets newOffset to 0, so the new text is written from the start.
      clearText();
      super.insertString( newOffset, str, attSet );
      return;
    }

    if ( str.equals( INIT_STRING ) )
    {
      super.insertString( offset, str, attSet  );
      return;
    }
    
    // Several characters are written one at a time, each overwriting and skipping separators.
    if ( str.length() > 1 )
    {
      for ( int i = 0; i < str.length(); i++ )
      {
        insertString( offset, str.substring( i, i+1 ), attSet );
        // Example: typing "12" at offset 1 writes '1' at 1. Offset 2 is a separator, so '2' lands
        // at 3.
        offset = newOffset + 1;
      }
      return;
    }

    // overwrite the character at the offset, skipping a separator
    newOffset = offset;
    if ( atSeparator( offset ) )
    {
      newOffset++;
      textComponent.setCaretPosition( newOffset );
    }

    // Removing one character before inserting one keeps the text length equal to the template's.
    super.remove( newOffset, 1 );
    super.insertString( newOffset, str, attSet ); 
  }

  /**
   * clearText
   */
  public void clearText ()
       throws BadLocationException
  {
    newOffset = 0;
    super.remove( 0 , getLength() );
  }

  /**
   * remove only moves the caret; the text itself is kept.
   */
  public void remove ( int offset, int length )
       throws BadLocationException
  {
    if ( atSeparator( offset ) ) 
    {
      textComponent.setCaretPosition( offset-1 );
    }
    else 
    {
      textComponent.setCaretPosition( offset ); 
    }
  }

  /**
   * atSeparator
   */
  private boolean atSeparator ( int offset )
  {
    return
      (offset==SEP1)||(offset==SEP2)||(offset==SEP3);
  }

  public static String INIT_STRING = "XX.XX.XXX.XXX";
  private static int SEP1 = 2;
  private static int SEP2 = 5; 
  private static int SEP3 = 9;
  private static String HEX_STRING = "abcdefABCDEF0123456789";

  public static String IP_STRING = "IP";
  public static String NEW_STRING = "NEW";
 
  private JTextComponent textComponent;
  private int newOffset;
 
}
