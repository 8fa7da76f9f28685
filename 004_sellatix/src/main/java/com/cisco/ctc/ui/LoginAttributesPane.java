/*
 * Builds the attribute panel of the login window: a non-editable combo box for choosing an
 * additional node group and two check boxes that disable network discovery and circuit management.
 * Each is placed at a fixed pixel position computed from the panel width at the moment initLocal
 * runs. The owning LoginDialog fills these controls through the setters when it starts and reads
 * them back through the getters when it saves preferences. A login triggered here runs the
 * superclass step first and then hands control to the dialog.
 */
package com.cisco.ctc.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

public class LoginAttributesPane extends CUESLoginAttributesPane
{
	/**
	 * Fixed size returned by getPreferredSize. LoginDialog also reuses its height of 200 for the
	 * product name and photo areas.
	 */
	public static final Dimension ATTR_PANE_DIM = new Dimension( 320, 200 );

	private static final String DIS_NW_TOOLTIP = "If checked, DCC connected nodes will not be discovered";
    private static final String DIS_CKT_TOOLTIP = "If checked, circuit operations will not be allowed\n "
            + "until circuit management is enabled from CTC";

	private JComboBox addNodeCombo = null;
	private JCheckBox disableNetworkChkbox = null;
    private JCheckBox disableCircuitChkbox = null;

	public LoginAttributesPane( LoginDialog parent )
	{
		super( parent );
		initLocal();
	}

	/**
	 * Called from the constructor after creating other components.
	 */
	protected void initLocal()
	{
		// The combo sits at getAttributeFieldX(), 197 pixels left of the right edge. In a 320-wide
		// pane that is x = 123, and its 137-pixel width ends at 260.
		add( addNodeCombo =
			createComboBox(
				getAttributeFieldX(),
				69,
				false ) );

		// Both check boxes start 310 pixels from the right edge (x = 10 at width 320) and are
		// stacked 23 pixels apart at y 98 and 121, below the combo at y 69.
		add( disableNetworkChkbox =
			createCheckBox(
				"Disable Network Discovery",
				getWidth() - 310,
				98,
				DIS_NW_TOOLTIP ) );

        add( disableCircuitChkbox =
                createCheckBox(
                    "Disable Circuit Management",
                    getWidth() - 310,
                    121,
                    DIS_CKT_TOOLTIP ) );
	}

	/**
	 * It is called with editable false, so getAdditionalNodeGroup can only return one of the items
	 * added by setAdditionalNode.
	 */
	private JComboBox createComboBox( int x, int y, boolean editable )
	{
		JComboBox combo = new JComboBox();
		combo.setFont( new Font( "Arial", Font.PLAIN, 12 ) );
		combo.setSize( getTextFieldDimension() );
		combo.setLocation( x, y );
		combo.setEditable( editable );
		combo.addKeyListener( this ); //have enter key work in combo box too.

		return combo;
	}

	private JCheckBox createCheckBox( String name, int x, int y, String tooltip )
	{
		JCheckBox chkbox = new JCheckBox( name );
		// Size and location are set explicitly. At 230 pixels wide, a box at x = 10 ends at 240 in
		// a 320-wide pane.
		chkbox.setSize( 230, 22 );
		chkbox.setLocation( x, y );
		chkbox.setToolTipText( tooltip );
		chkbox.setFont( new Font( "Arial", Font.PLAIN, 12 ) );
		chkbox.setFocusPainted( false );
		// White text on the panel's own background matches the white label drawn in
		// paintComponent.
		chkbox.setForeground( Color.white );
		chkbox.setBackground( getBackground() );

		return chkbox;
	}
    
    /**
     * Each button is 65 by 22 and registers this pane as both action and key listener, so the
     * pane's handlers see clicks as well as key presses.
     */
    protected JButton createButton(String name, int x, int y, boolean enabled) {
        JButton button = new JButton(name);
        button.setHorizontalTextPosition(SwingConstants.LEADING);
        button.setMargin(new Insets(5, 1, 5, 2));
        button.setFont(new Font("Arial", Font.PLAIN, 12));
        button.setEnabled(enabled);
        button.setSize(65, 22);
        button.setLocation(x, y);
        button.addActionListener(this);
        button.addKeyListener(this);        
        return button;
    }

	/**
	 * loginButton belongs to the superclass. LoginDialog.showWindow makes it the root pane's
	 * default button, so Enter activates it.
	 */
	public JButton getDefaultButton()
	{
		return loginButton;
	}

	/**
	 * The superclass step runs before LoginDialog.processLogin, which saves preferences and
	 * disposes the window. The cast requires parent to be a LoginDialog.
	 */
	protected void processLogin()
	{
		//Calling the superclass processLogin()
		super.processLogin();
		
		//Calling LoginDialog.processLogin().
		((LoginDialog) parent).processLogin();
	}

	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );

		Graphics2D g2d = (Graphics2D) g;
		Font f = new Font( "Arial", Font.PLAIN, 12 );

		g2d.setFont( f );
		g2d.setPaint( Color.white );
		// Label for the combo box. Its baseline of 86 falls inside the combo's vertical span of 69
		// to 89, so the text lines up beside it.
		g2d.drawString( "Additional Nodes", 15, 86 );
	}

	public boolean getDisableNetworkState()
	{
		return disableNetworkChkbox.isSelected();
	}

	public void setDisableNetworkState( boolean state )
	{
		disableNetworkChkbox.setSelected( state );
	}
    
    public boolean getDisableCircuitState() {
        return disableCircuitChkbox.isSelected();
    }

    public void setDisableCircuitState(boolean state) {
        disableCircuitChkbox.setSelected(state);
    }

	public String getAdditionalNodeGroup()
	{
		// Returns null when nothing is selected. The cast holds because setAdditionalNode only
		// adds strings.
		return ( (String) addNodeCombo.getSelectedItem() );
	}

	/**
	 * Appends every element of nodes in the set's iteration order, so a second call duplicates
	 * entries. toArray into a String array throws ArrayStoreException for a non-String element. A
	 * selected value that is not in the list is ignored by a non-editable combo.
	 */
	public void setAdditionalNode( Set nodes, Object selected )
	{
		Object[] o = nodes.toArray( new String[] {} );
		for ( int i = 0; i < o.length; ++i )
			addNodeCombo.addItem( o[i] );
		addNodeCombo.setSelectedItem( selected );
	}

	public Dimension getPreferredSize()
	{
		return (ATTR_PANE_DIM);
	}

	protected Dimension getTextFieldDimension()
	{
		return new Dimension( 137, 20 );
	}

	protected int getAttributeFieldX()
	{
		// This leaves 60 pixels to the right of the 137-wide field.
		return getWidth() - 197;
	}

	protected Point getLoginButtonPoint()
	{
		// The Login and Cancel buttons sit 30 pixels above the bottom and 80 pixels apart, which
		// leaves a 15-pixel gap between 65-pixel buttons.
		return new Point( getWidth() - 250, getHeight() - 30 );
	}

	protected Point getCancelButtonPoint()
	{
		return new Point( getWidth() - 170, getHeight() - 30 );
	}
}
