/*
 * Wizard page of a ServerTrailDialog on which the user picks the circuit type, size, protection,
 * number of trails and an optional SRLG. The widgets are built on the first enteringPage, and the
 * size list is rebuilt whenever the type changes. validatePage parses the fields, checks the trail
 * count and writes the results into the dialog's shared circuitType, circuitSize, circuitInfo and
 * stPrefs, which later pages read. getStatusText takes the trail count and SRLG from stPrefs
 * rather than from the fields, so it shows what the last validatePage stored.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.ServerTrailPrefs;
import sellatix.util.gui.DigitTextField;
import sellatix.util.gui.UComboBox;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Panel to choose the attributes of a Server Trail.
 */

public class StAttrPane extends WizardPane
{
    protected UComboBox typeCB;
    protected UComboBox sizeCB;
    protected UComboBox protectionCB;
    protected DigitTextField numberOfTrailsTF;
    protected JTextField srlgIdTF;
    

    /**
     * The owning dialog; it holds the state this page fills in.
     */
    private ServerTrailDialog parent;

    /**
     * Guards initPane so the widgets are created once; coming back to the page keeps the earlier
     * selections.
     */
    private boolean inited = false;

    public StAttrPane( String title, ServerTrailDialog w )
    {
	super( title, w );
	parent = w;
    }

    public void enteringPage() throws Exception
    {
	if( !inited ) {
	    initPane();
	    inited = true;
	}
    }

    protected void initPane()
    {
	JPanel attrPane = new JPanel( new BorderLayout() );

	// label panel
	JPanel labelPane = new JPanel( new GridLayout( 0, 1 ) );
	labelPane.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

	// text field panel
	JPanel fieldPane = new JPanel( new GridLayout( 0,1));
	fieldPane.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

	// Labels and fields must be added in the same order, because the two single-column grids line
	// up row by row.
	labelPane.add(new JLabel("Type:"));
	typeCB = new UComboBox( new DefaultComboBoxModel( getCircuitTypes() ));
	fieldPane.add(typeCB);
	// Each type change installs a new size model, so the previous size choice is lost.
	typeCB.addActionListener( new ActionListener(){
		public void actionPerformed(ActionEvent e) {
		    ICircuitType type = (ICircuitType)typeCB.getSelectedItem();
		    sizeCB.setModel( new DefaultComboBoxModel( getCircuitSizes(type) ) );
		}
	    });
	// A DefaultComboBoxModel built from a non-empty array selects its first element, so this is
	// the first type in the list.
	ICircuitType type = (ICircuitType)typeCB.getSelectedItem();

	labelPane.add(new JLabel("Size:"));
	sizeCB = new UComboBox( new DefaultComboBoxModel( getCircuitSizes(type) ));
	fieldPane.add(sizeCB);

	labelPane.add( new JLabel( "Protection Type:" ) );
	protectionCB = new UComboBox(new DefaultComboBoxModel( getProtectionTypes() ) );
	fieldPane.add( protectionCB );

	labelPane.add( new JLabel( "Number of Trails:" ) );
	numberOfTrailsTF = new DigitTextField( 4 );
	// Defaults to one trail.
	numberOfTrailsTF.setText("1");
	fieldPane.add( numberOfTrailsTF );

	labelPane.add(new JLabel("SRLG (optional):"));
	srlgIdTF = new JTextField(10);
	fieldPane.add(srlgIdTF);

	attrPane.add( labelPane, BorderLayout.CENTER );
	attrPane.add( fieldPane, BorderLayout.EAST );
	add( attrPane );
    }

    protected String getStatusText() 
    {
	ICircuitType type = (ICircuitType)typeCB.getSelectedItem();
	ICircuitSize size = (ICircuitSize)sizeCB.getSelectedItem();
	StringBuffer s = new StringBuffer();
	// Type, size and protection come from the current combo selections.
	s.append("Type: " + type.getProtocolIndepCktTypeStr());
	s.append("\nSize: " + size.getCircuitSizeString());

	Attribute prot = (Attribute)protectionCB.getSelectedItem();
	s.append("\nProtection Type: " + prot);
	// stPrefs is created by validatePage, so this line relies on that method having run first.
	s.append("\nNumber of Trails:  " + parent.stPrefs.getNx() );
	s.append("\nSRLG:  " + parent.stPrefs.getSrlg() );
	return( s.toString() );
    }

    // nothing to refresh
    public void refresh()
    {}

    public void validatePage() throws Exception
    {
	ICircuitType type = (ICircuitType)typeCB.getSelectedItem();
	ICircuitSize size = (ICircuitSize) sizeCB.getSelectedItem();
	// Direction is always 1 for server trails built here.
	int direction = 1;
	int protection = ((Attribute)protectionCB.getSelectedItem()).getIntValue();
	// An empty or non-numeric field makes parseInt throw NumberFormatException, which propagates
	// out as the page's validation failure.
	int nx = Integer.parseInt( numberOfTrailsTF.getText() );
	String srlg = srlgIdTF.getText();

	// Zero or a negative count is rejected before any dialog state is written, so a failure leaves
	// the dialog unchanged.
	if( nx < 1 ) {
	    throw new Exception("The number of server trails must be a positive integer.");
	}

	parent.circuitType = type;
	parent.circuitSize = size;
	// An existing circuitInfo is updated in place, keeping anything else already set on it when
	// the user returns to this page.
	if( parent.circuitInfo == null )
	    parent.circuitInfo = new CircuitCreatInfo( type.getEnum(), size.getEnum(), direction );
	else {
	    parent.circuitInfo.setType( type.getEnum() );
	    parent.circuitInfo.setSize( size.getEnum() );
	    parent.circuitInfo.setDir( direction );
	}

	if( parent.stPrefs == null )
	    parent.stPrefs = new ServerTrailPrefs();
	parent.stPrefs.setCircuitType( type );
	parent.stPrefs.setCircuitSize( size );
	// The lo-trail flag follows whether the chosen type is a lo-order circuit type.
	if( type.isLoCircuitType() )
	    parent.stPrefs.setLoTrail();
	else
	    parent.stPrefs.resetLoTrail();
	parent.stPrefs.setProtectionType( protection );
	parent.stPrefs.setNx( nx );
        parent.stPrefs.setSrlg( srlg );
    }

    private ICircuitType[] getCircuitTypes() 
    {
	// The set drops duplicates when framing types share circuit types. Iteration order of a
	// HashSet is unspecified, so the combo order can vary.
	HashSet ht = new HashSet();
	FramingType fts[] = Network.instance().getSupportedFramingTypes();
	for( int i=0; i<fts.length; i++ ) {
	    FramingType ft = fts[i];
	    ht.add( CircuitType.getCircuitType( ft.getHoCircuitType() ) );
	    ht.add( CircuitType.getCircuitType( ft.getLoCircuitType() ) );
	}
	return( (ICircuitType[])ht.toArray(new ICircuitType[0]) );
    }

    // return sizes that are valid for the given type
    private ICircuitSize[] getCircuitSizes(ICircuitType type) 
    {
	FramingType fts[] = Network.instance().getSupportedFramingTypes();
	// Only sizes valid for this type under the supported framing types are returned.
	ICircuitSize[] sizes = CircuitSize.getCircuitSizes( type.getEnum(), fts);
	// Sorting uses the natural order of the size objects, so they must be Comparable.
	Arrays.sort( sizes );
	return( sizes );
    }

    private Attribute[] getProtectionTypes() 
    {
	Attribute[] names = new Attribute[3];

	// The int values 2, 1 and 0 reach stPrefs through getIntValue. FULLY PROTECTED comes first, so
	// it is the default selection.
	names[0] = new Attribute( "FULLY PROTECTED", new Integer(2));
	names[1] = new Attribute( "UNPROTECTED", new Integer(1));
	names[2] = new Attribute( "PREEMPTIBLE", new Integer(0));

	return( names );
    }

    public CSHelpID getHelpID() {
	return( NetCSHelpConst.StAttrPane );
    }
}
