/*
 * A nested tab pane placed inside a TabbedView. Its tabs go on the left when the parent's tabs are
 * on top, and on top otherwise. It forwards getObservable to the parent, while update and
 * displayErrorDialog do nothing.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.util.EID;
import sellatix.util.SDebug;

import java.util.Observable;

import javax.swing.SwingConstants;

/** A sub tabbed view.
 * 
 */

public class SubTabbedView extends AbstractTabbedView
{
    private TabbedView parentTV;

    /** Create SubTabbedView with the model m and parent TabbedView tv.
     */
    public SubTabbedView( IModel m, TabbedView tv )
    {
	super( m );
	parentTV = tv;
	int orientation = SwingConstants.TOP;
        // Example: a parent with tabs on top gives LEFT; a parent with left or bottom tabs, or no
        // parent, gives TOP.
        if( tv != null && tv.getTabPlacement() == SwingConstants.TOP )
	    orientation = SwingConstants.LEFT;
	setTabPlacement( orientation );
    }

    /** Create SubTabbedView with the model m.
     */
    public SubTabbedView( IModel m )
    {
	this( m, null );
    }

    public void update( Observable observed, Object obj )
    {}

    public void displayErrorDialog( TabbedView view, Exception event, EID eid )
    {}

    public Observable getObservable()
    {
	// Returns null when the view has no parent.
	return( parentTV != null ? parentTV.getObservable() : null );
    }

    public void setTitle( String oldTitle, String title )
    {
	// indexOfTab returns -1 when no tab has that title, and then nothing changes; if several tabs
	// share the title, only the first one is renamed.
	int index = indexOfTab( oldTitle );
	if( index != -1 ) 
	    setTitleAt( index, title );
    }


    private static final SDebug db = new SDebug("SubTabbedView");

}
