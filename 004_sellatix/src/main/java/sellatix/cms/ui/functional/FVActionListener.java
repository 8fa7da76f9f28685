/*
 * Sends functional-view menu commands to a printing helper: print preview, bitmap export, setting
 * and clearing the print area, and direct print. Exit disposes the owning frame. Both the frame
 * and the helper are protected fields that start null and are not assigned in this class. Every
 * branch checks its field for null first, so a command does nothing until the field is set.
 * destroy() releases both.
 */
package sellatix.cms.ui.functional;

import sellatix.util.SDebug;
import sellatix.util.view.fv.ViewPrintingHelper;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

public abstract class FVActionListener implements ActionListener
{
    protected Frame	container;
	
	// Printing functional view object instance
	protected ViewPrintingHelper   print = null;
	
	private SDebug dbg = null;
	
	public FVActionListener()
	{
		dbg = new SDebug( "FVActionListener" );
	}
	
    /***
     * implementation of menu listener
     */
    public void actionPerformed( ActionEvent evt )
    {
        try
        {
            // Commands are matched with ==, that is by String identity. This works for the
            // constants and for literals such as "PP", because compile-time constant strings are
            // interned, and FunctMenuBar sets these same constants as its items' action commands.
            if ( evt.getActionCommand() == IFunctMenuToolBarCommand.PRINT_CMD )
            {
               if( print != null )
                  print.printPreview();
                
            } else if ( evt.getActionCommand() == IFunctMenuToolBarCommand.PRINT_BITMAP_CMD )
            {
               if( print != null )
               {
                  JFileChooser chooser = new JFileChooser();
                  // The save dialog opens with "file.jpg" preselected. The export runs only if the
                  // user approves, and it writes to the file the user picked.
                  chooser.setSelectedFile( new File( "file.jpg" ) );
                  if( chooser.showSaveDialog( container ) == JFileChooser.APPROVE_OPTION )
                     print.exportToBitmap( chooser.getSelectedFile() );
               }
               
            } else if ( evt.getActionCommand() == IFunctMenuToolBarCommand.PRINT_SELECT_CMD )
            {
               if( print != null )
                  print.setPrintArea();
            }
            else if ( evt.getActionCommand() == IFunctMenuToolBarCommand.PRINT_UNSELECT_CMD )
            {
               if( print != null )
                  print.clearPrintArea();
            }
            else if ( evt.getActionCommand() == "PP" )
            {
               if( print != null )
                  print.print( true );
            }
            else if ( evt.getActionCommand() == "Exit" )
            {
        	   if( container != null )
        		   container.dispose();
            }
        } catch ( PrinterException pe )
        {
        	// Printer and I/O failures are only written to the debug log; nothing is shown to the
        	// user.
        	dbg.println ("Error in Print View");
        } catch ( IOException ioe )
        {
        	dbg.println ("Error in Print View");        	
        }
    }
    
    /**
     * Releases the references held by this listener.
     */
    public void destroy()
    {
       container = null;
       dbg = null;
    	
       // The helper is destroyed before its reference is dropped. Afterwards, every print command
       // finds null and does nothing.
       if( print != null )
          print.destroy();
       print = null;
    } // destroy()
}
