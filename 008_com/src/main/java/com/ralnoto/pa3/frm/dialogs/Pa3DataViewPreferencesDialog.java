/*
 * Wraps a modal Swing JDialog that frames caller-supplied settings content. An empty header panel
 * sits at the top and a button bar with Reset, a default-settings check box, Apply and Cancel sits
 * at the bottom. The constructor checks its arguments, sets up the dialog and builds the header
 * and button panels. setContent then places the caller's container in the centre, and show makes
 * the dialog visible. Apply and Cancel always dispose the dialog. setButtonsActionListener lets
 * one shared listener also receive Apply, Cancel and Reset clicks, and isDefaultSelected reports
 * the check box state. A static debug flag shared by all instances colours the panels.
 */
package com.ralnoto.pa3.frm.dialogs;

import com.ralnoto.pa3.frm.resources.Pa3ImageFactory;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Preferernces dialog window
 * 
 *
 */
public class Pa3DataViewPreferencesDialog 
{
    /**
     * Bottom button panel apply button name 
     */
	public static final String PA3_SETTINGS_DIALOG_APPLY = "DialogButton_Apply";
	
	/**
	 * Bottom button panel cancel button name 
	 */
	public static final String PA3_SETTINGS_DIALOG_CANCEL = "DialogButton_Cancel";
	
	/**
     * Bottom button panel reset button name 
     */
	public static final String PA3_SETTINGS_DIALOG_RESET = "DialogButton_Reset";

	/**
	 * Dialog window
	 */
	private JDialog m_Dialog = null;
	
	/**
	 * Default dialog window dimension
	 */
	public final static Dimension DEFAULT_WINDOW_SIZE = new Dimension(640, 480);
	
	/**
	 * Debug mode flag
	 */
	private static boolean m_DebugMode = false;

	/**
	 * Apply settings button
	 */
	private JButton m_ButtonApply = new JButton(Pa3StringFactory.Message.APPLY);
	
	/**
	 * Cancel button
	 */
	private JButton m_ButtonCancel = new JButton(Pa3StringFactory.Message.CANCEL);
	
	/**
	 * Set current settings as default flag
	 */
	private JCheckBox m_DefaultSettings = new JCheckBox(Pa3StringFactory.Message.MAKE_DEFAULT_SETTINGS);
	
	/**
	 * Reset settings button
	 */
	private JButton m_ButtonReset = new JButton(Pa3StringFactory.Message.RESET);
	
	/**
	 * Set debug mode flag
	 * 
	 * @param aDebugMode - debug mode flag
	 */
	public static void setDebugMode(boolean aDebugMode) {
		// The flag is read when panels are built in the constructor and again on each setContent
		// call. It must therefore be set before construction to colour the header and button
		// panels.
		m_DebugMode = aDebugMode;
	}

	/**
	 * @param aTitle - dialog title
	 */
	public Pa3DataViewPreferencesDialog(String aTitle) 
    {
        this(aTitle, DEFAULT_WINDOW_SIZE);
    }
	
	/**
	 * @param aTitle - dialog title
	 * @param aWindowSize - dialog dimension
	 * @throws IllegalArgumentException
	 */
	public Pa3DataViewPreferencesDialog(String aTitle, Dimension aWindowSize) throws IllegalArgumentException 
    {
        // Both sides must be at least 640x480 and the title non-null. For example, 800x400 is
        // rejected because 400 < 480. A null aWindowSize throws NullPointerException when its
        // height is read, before this check can throw its own exception.
        if (aWindowSize.height < DEFAULT_WINDOW_SIZE.height || aWindowSize.width < DEFAULT_WINDOW_SIZE.width || aTitle == null)
            throw new IllegalArgumentException("Incorrect dimension for dialog or empty title");

        // The owner is null and modal is true, so the dialog blocks input to other application
        // windows while shown.
        m_Dialog = new JDialog((JFrame)null, true);
        m_Dialog.setName("Dialog_" + getClass().getSimpleName());
        m_Dialog.setTitle(aTitle);
        m_Dialog.setIconImage(Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/common/PA_icon_16x16.png").getImage());

        m_Dialog.setSize(aWindowSize.width, aWindowSize.height);
        // Stops the user from shrinking the window below the same 640x480 limit the constructor
        // enforces.
        m_Dialog.setMinimumSize(DEFAULT_WINDOW_SIZE);
        m_Dialog.setLayout(new BorderLayout());
        m_Dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        m_Dialog.setLocationRelativeTo(null);
        
        // Runs last, after layout and size are set, so the header and button panels go into the
        // BorderLayout content pane.
        createWindow();
    }
    
    
    /**
     * The same listener is added to all three buttons. It can tell them apart by the component
     * names set from the public constants. Apply and Cancel also keep their own dispose listeners,
     * so the dialog closes whatever the supplied listener does. Each call adds the listener again,
     * and a null listener returns false and adds nothing.
     */
    public boolean setButtonsActionListener(ActionListener aActionListener)
    {
        if (aActionListener != null)
        {
            m_ButtonApply.addActionListener(aActionListener);
            m_ButtonCancel.addActionListener(aActionListener);
            m_ButtonReset.addActionListener(aActionListener);
            return true;
        }

        return false;
    }

	/**
	 * Show dialog window
	 */
	public void show() 
    {
        // Makes Enter trigger Apply. Because the dialog is modal, setVisible(true) does not return
        // until the dialog is hidden or disposed.
        m_Dialog.getRootPane().setDefaultButton(m_ButtonApply);
        m_Dialog.setVisible(true);
    }

    /**
     * @return true - window is visible or false otherwise
     */
    public boolean isVisible()
    {
        return m_Dialog.isVisible();
    }
	
	/**
	 * Set dialog content
	 * 
	 * @param aContainer - content container
	 * @return true - if content is added to dialog or false otherwise
	 */
	public boolean setContent(Container aContainer) 
    {
        // The container goes into the CENTER region. A later call adds another component to the
        // same region, and BorderLayout lays out only the latest. Null returns false and changes
        // nothing.
        if (aContainer != null)
        {
            Container rootContainer = m_Dialog.getContentPane();
            rootContainer.add(aContainer, BorderLayout.CENTER);

            if (m_DebugMode) 
                aContainer.setBackground(Color.LIGHT_GRAY);

            return true;
        }

        return false;
    }

	/**
	 * Create dialog window - add panels to Border layout
	 */
	private void createWindow() 
    {
        Container rootContainer = m_Dialog.getContentPane();
        
        //Header panel
        rootContainer.add(createHeaderPanel(), BorderLayout.NORTH);
        //Buttons panel
        rootContainer.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel createHeaderPanel()
    {
        JPanel headerPanel = new JPanel(new BorderLayout());
        
        if (m_DebugMode)
            headerPanel.setBackground(Color.BLUE);
        
        return headerPanel;
        
    }

    private JPanel createButtonPanel()
    {
        JPanel rootPanel = new JPanel(new BorderLayout());
        // Both panels flow left-aligned, but the Apply/Cancel panel is placed EAST and Reset/check
        // box WEST, so the groups sit at opposite edges.
        JPanel rightButtonPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel leftButtonPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        // These listeners are added here, during construction, before any caller listener, so
        // Apply and Cancel close the dialog even if setButtonsActionListener is never called.
        m_ButtonCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aEvent)
            {
                m_Dialog.dispose();
            }
        });
        
        m_ButtonApply.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent aEvent)
            {
                m_Dialog.dispose();
            }
        });
                
        //Set IDs
        m_ButtonApply.setName(PA3_SETTINGS_DIALOG_APPLY);
        m_ButtonCancel.setName(PA3_SETTINGS_DIALOG_CANCEL);
        m_ButtonReset.setName(PA3_SETTINGS_DIALOG_RESET);
        m_DefaultSettings.setName("DialogCheckBox_Default");
        //Add buttons to left and right panels
        rightButtonPanel.add(m_ButtonApply);
        rightButtonPanel.add(m_ButtonCancel);
        leftButtonPanel.add(m_ButtonReset);
        leftButtonPanel.add(m_DefaultSettings);
        //Set layout color
        if (m_DebugMode)
            rightButtonPanel.setBackground(Color.YELLOW);
        
        rootPanel.add(leftButtonPanel, BorderLayout.WEST);
        rootPanel.add(rightButtonPanel, BorderLayout.EAST);
        
        return rootPanel;
    }

    public JDialog getDialog()
    {
        return m_Dialog;
    }
    
    /**
     * The check box keeps its state after the dialog is disposed, so this can be read once show
     * returns.
     */
    public boolean isDefaultSelected()
    {
        return m_DefaultSettings.isSelected();
    }
}
