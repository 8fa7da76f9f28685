package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document that rejects input beyond a maximum length.
 */
public class FixedLengthDocument extends PlainDocument {

  public FixedLengthDocument( int maxLength )
  {
    documentMaxLength = maxLength;
  }

  /**
   * Inserts the string unless the document would grow beyond its
   * maximum length, in which case it beeps.
   */
  public void insertString( int offset, 
                            String strData, 
                            AttributeSet attribute )
       throws BadLocationException
  {
    if ( strData == null )
    {
      return;
    }

    // The whole inserted string counts against the limit, so an overflowing paste is rejected
    // entirely, not cut short. Text of exactly maxLength characters is allowed.
    if ( strData.length() + getLength() > documentMaxLength )
    {
        Toolkit.getDefaultToolkit().beep();
    }
    else
    {
      super.insertString( offset, strData, attribute );
    }
  } 

  int documentMaxLength;

}
