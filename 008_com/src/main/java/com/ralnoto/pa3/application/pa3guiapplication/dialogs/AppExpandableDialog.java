/*
 * Builds an undecorated message dialog with an optional error icon, a message line, a Close button
 * and a Details button that shows or hides a scrollable text area holding the extra details. The
 * constructor only stores the title, message, details and type. The panels are built later through
 * the StandardDialog hooks, and the custom pane stacks banner, content, buttons and then the
 * details panel, starting with the details hidden. The Details action toggles that panel and
 * repacks so the window grows or shrinks to fit.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.resources.Pa3ImageFactory;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.dialog.StandardDialogPane;
import com.jidesoft.swing.JideBoxLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Class which creates and controls the behavior of the Expandable Dialog Application Specific.
 *
 */
public class AppExpandableDialog extends StandardDialog
{
    /**<pre>Serial UID for this class.</pre>*/
    private static final long serialVersionUID = 3318404034465508833L;

    /**
     * Type of the Dialog.
     */
    public static enum DIALOG_TYPE
    {
        /**
         * TYPE_ERROR adds an error icon beside the message; TYPE_NONE shows the message alone.
         */
        TYPE_NONE, TYPE_ERROR
    }

    /**<pre>The component with additional information.</pre>*/
    public JComponent m_DetailsPanel;

    /**<pre>AppExpandableDialog class variables.</pre>*/
    private DIALOG_TYPE m_Type;
    /**
     * Text shown beside the optional icon in the content panel.
     */
    private String m_Message;
    /**
     * Text placed in the read-only area of the details panel.
     */
    private String m_MessageDetails;

    /**
     * Shows the dialog.
     */
    public void showDialog()
    {
        // Pack before centring so the size used for centring is the final one; a null reference
        // centres the dialog on the screen.
        this.pack();
        this.setLocationRelativeTo(null);

        this.setVisible(true);
    }

    /**
     * Class constructor.
     * @param aTitle The title of the dialog.
     * @param aMessage The message to show.
     * @param aMessageDetails The message with additional information.
     * @param aType The type of the dialog.
     * @throws HeadlessException If a GraphicsEnvironment.isHeadless() returns true.
     */
    public AppExpandableDialog( final String aTitle, final String aMessage,
                                final String aMessageDetails, DIALOG_TYPE aType)
            throws HeadlessException
    {
        super( (Frame) null, aTitle );
        // Overwritten a few lines below by the type passed in.
        this.m_Type = DIALOG_TYPE.TYPE_NONE;

        this.m_Message = aMessage;
        this.m_Type = aType;
        this.m_MessageDetails = aMessageDetails;
    }

    /*
     *  (non-Javadoc)
     *  @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
     */
    @Override
    public JComponent createBannerPanel()
    {
        // Null makes the custom layout skip the banner.
        return null;
    }

    /**
     * Creates details panel.
     * @return The details panel.
     */
    private JComponent createDetailsPanel()
    {
        // Ten rows high and read-only; the scroll pane below handles longer details.
        final JTextArea textArea = new JTextArea( m_MessageDetails );
        textArea.setRows( 10 );
        textArea.setEditable( false );

        // HTML makes the caption bold, for example a Details caption renders as Details: in bold.
        final String htmlDetails = "<html><b>"+ AppStringFactory.Dialog.BTN_DETAILS + ":" + "</b>" ;
        final JLabel label = new JLabel( htmlDetails );

        final JPanel panel = new JPanel( new BorderLayout( 3, 6 ) );
        panel.add( new JScrollPane( textArea ) );

        // Puts the caption above the text area, which fills the centre.
        panel.add( label, BorderLayout.BEFORE_FIRST_LINE );
        // Links the caption to the text area it describes.
        label.setLabelFor( textArea );

        panel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 10, 10 ) );
        return panel;
    }

    /*
     * (non-Javadoc)
     * @see com.jidesoft.dialog.StandardDialog#createStandardDialogPane()
     */
    @Override
    protected StandardDialogPane createStandardDialogPane()
    {
        return new DefaultStandardDialogPane()
        {
            /**<pre>Serial UID for this class.</pre>*/
            private static final long serialVersionUID = 5124684311206630174L;

            protected void layoutComponents( Component aBannerPanel, Component aContentPanel,
                    ButtonPanel aButtonPanel )
            {
                // Vertical stack in the order banner, content, buttons, details.
                setLayout( new JideBoxLayout( this, JideBoxLayout.Y_AXIS ) );
                if ( aBannerPanel != null )
                {
                    add( aBannerPanel );
                }
                if ( aContentPanel != null )
                {
                    add( aContentPanel );
                }
                // The fix constraint keeps the button row at its preferred height.
                add( aButtonPanel, "fix" );
                // Created here, when the pane lays out, and kept in the field so the Details
                // action can toggle it. VARY lets it take the extra height when shown.
                m_DetailsPanel = createDetailsPanel();
                add( m_DetailsPanel, JideBoxLayout.VARY );
                // Hidden at first so the dialog opens compact.
                m_DetailsPanel.setVisible( false );
            }
        };
    }

    /*
     *  (non-Javadoc)
     *  @see com.jidesoft.dialog.StandardDialog#createContentPanel()
     */
    @Override
    public JComponent createContentPanel()
    {
        ImageIcon dialogTypeImage = null;

        final JPanel panel = new JPanel( new BorderLayout( 10, 0 ) );
        panel.setBorder( BorderFactory.createEmptyBorder( 5, 20, 10, 10 ) );

        final JLabel label = new JLabel( m_Message );
        label.setHorizontalAlignment( SwingConstants.LEFT );

        // Only TYPE_ERROR loads an icon; otherwise no icon is added and the message fills the
        // panel.
        switch( m_Type )
        {
            case TYPE_ERROR:
                final String iconRsc =
                        "/com/ralnoto/pa3/frm/resources/images/dialogs/message/dialog-error.png";
                dialogTypeImage = Pa3ImageFactory.getImageIcon( iconRsc );
              break;
            case TYPE_NONE:
              break;
            default:
        }

        if (dialogTypeImage!=null)
            panel.add( new JLabel(dialogTypeImage), BorderLayout.WEST );

        panel.add( label, BorderLayout.CENTER );

        return panel;
    }

    /**
     * Creates Button Panel.
     * @return The control panel.
     */
    @Override
    public ButtonPanel createButtonPanel()
    {
        final ButtonPanel buttonPanel = new ButtonPanel();
        final JButton closeButton = new JButton();
        final JButton detailButton = new JButton();

        detailButton.setMnemonic( 'D' );
        closeButton.setName("OK");

        // Close is registered as the affirmative button and Details as another button in the same
        // panel.
        buttonPanel.addButton( closeButton, ButtonPanel.AFFIRMATIVE_BUTTON );
        buttonPanel.addButton( detailButton, ButtonPanel.OTHER_BUTTON );

        closeButton.setAction( new AbstractAction( AppStringFactory.Dialog.BTN_CLOSE )
        {
            private static final long serialVersionUID = -8885906710091804452L;

            @Override
            public void actionPerformed(ActionEvent aEvent)
            {
                // Records the affirmed result, then hides and releases the dialog.
                setDialogResult(RESULT_AFFIRMED);
                setVisible(false);
                dispose();
            }
        } );

        detailButton.setAction( new AbstractAction(
                AppStringFactory.Dialog.BTN_DETAILS + " >>" )
        {
            private static final long serialVersionUID = -9155773236081707845L;

            @Override
            public void actionPerformed( ActionEvent evt )
            {
                // Each press flips the details panel's visibility, renames the button and calls
                // pack, so the window resizes to include or drop the details area.
                if ( m_DetailsPanel.isVisible() )
                {
                    m_DetailsPanel.setVisible(false);
                    putValue( AbstractAction.NAME, AppStringFactory.Dialog.BTN_DETAILS + " <<" );
                    pack();
                }
                else
                {
                    m_DetailsPanel.setVisible(true);
                    putValue( AbstractAction.NAME,
                            "<< " + AppStringFactory.Dialog.BTN_DETAILS);
                    pack();
                }
            }
        } );

        // The Close action serves as both the dialog's default and cancel action, and as the root
        // pane default button Close is pressed by Enter.
        setDefaultCancelAction( closeButton.getAction() );
        setDefaultAction( closeButton.getAction() );
        getRootPane().setDefaultButton( closeButton );

        buttonPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
        // The button panel will not be laid out smaller than its preferred size.
        buttonPanel.setSizeConstraint( ButtonPanel.NO_LESS_THAN );

        return buttonPanel;
    }

}
