package sellatix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * This class is used to build formatted error messages based on the EID
 * and WID classes.  It supports simple errors and errors with parameters.
 *
 * This class also manages putting up modal dialogs with the
 * error or warning text in them.
 *
 *
 */
public class KErrorMsg
{
    /**
     * Read once when the class loads. When true, showMsg drops every message without showing it or
     * raising an error.
     */
    private static final boolean headless = Boolean.getBoolean( "java.awt.headless" );
    private static final String FATAL_ICON_STR = "/images/icons/fatal_error32.gif";
    private static final String WARNING_ICON_STR = "/images/icons/warning32.gif";

    protected static final KDebug db = new KDebug( "ErrorMsg" );
    // icons are loaded lazily on first use
    public static ImageIcon FATAL_ICON;
    public static ImageIcon WARNING_ICON;


    /**
     * There are no instances; everything here is static, and the constructor is protected so the
     * class can still be subclassed.
     */
    protected KErrorMsg()
    {
    }


    // Get the Msg associated with the EID
    public static String getString( EID id )
    {
        return id.getComposedMessage();
    }


    // get the error msg, using the passed in objects as the
    // parameters in the msg
    public static String getString( EID id, Object p1 )
    {
        return getString( id, new Object[] { p1 } );
    }


    public static String getString( EID id, Object p1, Object p2 )
    {
        return getString( id, new Object[] { p1, p2 } );
    }


    public static String getString( EID id, Object p1, Object p2, Object p3 )
    {
        return getString( id, new Object[] { p1, p2, p3 } );
    }


    public static String getString( EID id, Object p1, Object p2, Object p3,
                                    Object p4 )
    {
        return getString( id, new Object []{ p1, p2, p3, p4 } );
    }


    /**
     * Placeholders with no matching entry in p are left in the text as "{n}", and a null entry is
     * formatted as "null".
     */
    public static String getString( EID id, Object [] p )
    {
        return buildMsg( id, p );
    }


    // error dialogs
    public static void displayError( Component parent, EID id )
    {
        displayError( parent, id, true );
    }


    public static void displayError( Component parent, EID id,
        boolean translateVirtual )
    {
        showErrorMsg( parent, id.getComposedMessage(), translateVirtual );
    }


    public static void displayError( Component parent, EID id, Object p )
    {
        displayError( parent, id, p, true );
    }


    public static void displayError( Component parent, EID id, Object p,
        boolean translateVirtual )
    {
        displayError( parent, id, new Object[] { p }, translateVirtual );
    }


    public static void displayError( Component parent, EID id, Object[] p )
    {
        displayError( parent, id, p, true );
    }


    /**
     * A null array falls back to the plain composed message. Note that the single-Object overload
     * wraps a null into a one-element array, so that case is still formatted.
     */
    public static void displayError( Component parent, EID id, Object[] p,
        boolean translateVirtual )
    {
        if( p != null )
        {
            showErrorMsg( parent, buildMsg( id, p ), translateVirtual );
        }
        else	// failsafe
        {
            displayError( parent, id, translateVirtual );
        }
    }


    // warning dialogs
    public static void displayWarning( Component parent, WID id )
    {
        showWarningMsg( parent, id.getComposedMessage() );
    }


    public static void displayWarning( Component parent, WID id, Object p )
    {
        displayWarning( parent, id, new Object[] { p } );
    }


    public static void displayWarning( Component parent, WID id, Object[] p )
    {
        if( p != null )
        {
            showWarningMsg( parent, buildMsg( id, p ) );
        }
        else	// failsafe
        {
            displayWarning( parent, id );
        }
    }


    /******************** internal methods **************************/

    private static void showErrorMsg( final Component parent, final String msg,
        final boolean translateVirtual )
    {
        showMsg( parent, msg, true, translateVirtual );
    }


    private static void showErrorMsg( Component parent, String msg )
    {
        showMsg( parent, msg, true, true );
    }


    private static void showWarningMsg( Component parent, String msg )
    {
        showMsg( parent, msg, false, true );
    }


    private static void showMsg( final Component parent, final String msg,
        final boolean error, final boolean translateVirtual )
    {
        // A null message comes from buildMsg when the composed message is null. Neither a null
        // message nor headless mode is treated as an error.
        if ( msg == null || headless )
        {
            return;
        }

        // dialogs must be shown on the EDT; wait for it when called
        // from another thread
        if( !SwingUtilities.isEventDispatchThread() )
        {
            try
            {
                // invokeAndWait throws if it is called on the EDT, which is why the thread is
                // checked first. The caller blocks until the modal dialog is dismissed. An
                // interrupt, or anything thrown inside run, is only logged.
                SwingUtilities.invokeAndWait (new Runnable ()
                {
                    public void run()
                    {
                        showMessageDialog( parent, msg, error, translateVirtual );
                    }
                } );
            }
            catch( Exception e )
            {
                db.printStackTrace( e );
            }
        }
        else    // caller is on EDT
        {
            showMessageDialog( parent, msg, error, translateVirtual );
        }
    }

    private static void showMessageDialog( Component parent, String msg,
        boolean error, boolean translateVirtual )
    {
        int type = 0;
        String title;
        ImageIcon icon;

        if( error )
        {
            title = "Error";
            type = JOptionPane.ERROR_MESSAGE;
            // The icons are loaded only here, and this method is reached only on the EDT, so the
            // lazy init runs on a single thread.
            if( FATAL_ICON == null )
            {
                FATAL_ICON = new ImageIcon( KErrorMsg.class.getResource(
                    FATAL_ICON_STR ) );
            }
            icon = FATAL_ICON;
        }
        else
        {
            title = "Warning";
            type = JOptionPane.WARNING_MESSAGE;
            if( WARNING_ICON == null )
            {
                WARNING_ICON =  new ImageIcon( KErrorMsg.class.getResource(
                    WARNING_ICON_STR ) );
            }
            icon = WARNING_ICON;
        }

        // check for \n, if more than a few or only 1 and is long want to show
        // scroll window, else let regular dialog take care of it.
        int fromIndex = 0;
        int lines = 0;
         // if we're on the client side, we need to be showing actual-world
        // numbers, not virtual number.  Do that here
        String text = ( translateVirtual
            ? IPAddressTranslator.instance().translateIPsVirtualToActual( msg )
            : msg );
        // Counts newline characters. For example, "a\nb\nc" gives lines = 2.
        while( ( fromIndex = text.indexOf( '\n', fromIndex ) ) != -1 )
        {
            fromIndex++;
            lines++;
        }
        // A scroll area is used for more than 10 newlines, or for a single line of 80 or more
        // characters. A 2-line message of 500 characters still goes to the plain dialog.
        if( lines > 10 || ( lines == 0 && text.length() >= 80 ) )
        {
            JTextArea display = new JTextArea(text);
            display.setEditable(false);
            display.setText( text );
            display.setLineWrap( true );
            display.setWrapStyleWord( true );
            JScrollPane scroller = new JScrollPane( display );
            scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            // The fixed size keeps long text inside the dialog. Word wrapping makes the text fit
            // the width, so only vertical scrolling is needed.
            scroller.setPreferredSize( new Dimension( 200, 150 ) );

            // show it
            JOptionPane.showMessageDialog( parent, scroller, title, type, icon );
        }
        else    // let's fail over to joption
        {
            JOptionPane.showMessageDialog( parent, text, title, type, icon );
        }
    }


    // Utility method
    protected static String buildMsg( EID id, Object[] p )
    {
        return buildMsg( id.getComposedMessage(), p );
    }


    /**
     * key is the MessageFormat pattern itself, not a lookup key. A null key returns null. A single
     * quote in the pattern starts a quoted section, so a literal quote must be written as two
     * quotes.
     */
    public static String buildMsg( String key, Object[] p )
    {
        if (key == null) {
            return null;
        }

        MessageFormat formatter = new MessageFormat( "" );
        // The locale must be set before applyPattern, because subformats such as number and date
        // are created from the locale at that moment.
        formatter.setLocale( MsgMgr.currentLocale );
        String resultString = null;

        // substitute parameters (if any) into message
        formatter.applyPattern( key );
        resultString = formatter.format( p );

        return resultString;
    }

}
