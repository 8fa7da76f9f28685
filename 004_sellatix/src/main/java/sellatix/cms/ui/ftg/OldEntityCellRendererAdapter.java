package sellatix.cms.ui.ftg;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ftg.OldEntityModelAdapter;
import sellatix.cms.ui.IEntityCellRenderer;
import sellatix.util.SDebug;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;

/**
 * This adapter class wraps an existing cell renderer. Entities passed in as
 * OldEntityModelAdapter are first unwrapped to the old entity model they
 * hold, so that the wrapped renderer can correctly render them.
 */
public class OldEntityCellRendererAdapter implements IEntityCellRenderer
{

    // Class Variables & Constants
    // ///////////////////////
    private static final SDebug db = new SDebug(
        "OldEntityCellRendererAdapter" );

    // Instance Variables & Constants
    // ///////////////////////
    /**
     * The CellRenderer field of this cell renderer adapter that we pass method
     * calls through to after making all the necessary parameter unwrappings.
     */
    protected IEntityCellRenderer oldRend;

    // Constructors
    // //////////////////////////////////////////////////////////////////
    /**
     * Creates an adapter object that wraps the given cell renderer.
     * 
     * @param a_cerend the old CellRenderer to use as the base of this adapter.
     */
    public OldEntityCellRendererAdapter( IEntityCellRenderer a_cerend )
    {
        // No null check; a null renderer only fails on the first delegated call.
        oldRend = a_cerend;
    }

    // Implemented Methods From IEntityCellRenderer
    // ///////////////////////
    /**
     * Return the wrapped renderer's string for the unwrapped value.
     * 
     * @param a_statusKey the status key passed on to the wrapped renderer
     */
    public String getString( Object a_statVal, String a_statusKey )
    {
        // Only the value is unwrapped; a_statusKey passes through untouched.
        return oldRend.getString( getUnwrappedEntity( a_statVal ), a_statusKey );
    } // getString()

    /**
     * Get the medium type
     * 
     * @param model the IEntityModel to check
     * @return the medium type
     */
    public int getMediumType( IEntityModel model )
    {
        // The cast holds because unwrapping either returns the argument itself or the model the
        // adapter wraps.
        return oldRend.getMediumType( (IEntityModel)getUnwrappedEntity( model ) );
    } // getMediumType()

    /**
     * Get the medium type string
     * 
     * @param model the IEntityModel to check
     * @return the medium type
     */
    public String getMediumTypeStr( IEntityModel model )
    {
        return oldRend.getMediumTypeStr( (IEntityModel)getUnwrappedEntity( model ) );
    } // getMediumTypeStr()

    /**
     * Get the port String
     * 
     * @param model the IEntityModel to check
     * @param showMediumType if true add the medium type above the description
     * @return the port string
     */
    public String getPortString( IEntityModel model, boolean showMediumType )
    {
        // Every entity method unwraps first, so the wrapped renderer never sees an
        // OldEntityModelAdapter.
        return oldRend.getPortString( (IEntityModel)getUnwrappedEntity( model ),
            showMediumType );
    } // getPortString()

    // Overloaded getPortString(); the showCpid flag is not passed on
    public String getPortString( IEntityModel model, boolean showMediumType,
        boolean showCpid )
    {
        // showCpid is dropped, so this overload renders exactly like the two-argument form.
        return oldRend.getPortString( (IEntityModel)getUnwrappedEntity( model ),
            showMediumType );
    } // getPortString()

    /**
     * Unwraps the actual EntityModel object from the passed Object. If the
     * passed object is an OldEntityModelAdapter, the EntityModel it wraps is
     * returned; otherwise the passed object is returned UNCHANGED.
     * 
     * @param a_anObj the Object we're unwrapping
     * @see sellatix.cms.model.ftg.OldEntityModelAdapter
     */
    private Object getUnwrappedEntity( Object a_anObj )
    {
        // check to see if we were passed an OldEntityModelAdapter
        if ( a_anObj instanceof OldEntityModelAdapter )
        {
            // Only one level is unwrapped; an adapter wrapping another adapter leaves the inner
            // one wrapped.
            a_anObj = ( (OldEntityModelAdapter)a_anObj ).getOldEntityModel();
        }

        // log what is passed on to the wrapped renderer
        if ( db.on() )
        {
            // The db.on() check avoids building the log string when debug output is off.
            db.fine( "Unwrapped entity = " + a_anObj );
        }
        return a_anObj;
    } // getUnwrappedEntity( Object )

    // ListCellRenderer/TableCellRenderer Methods
    // ///////////////////////

    /**
     * Returns the wrapped renderer's list cell component; the value is passed
     * through unchanged.
     * 
     * @param list
     * @param value
     * @param index
     * @param isSelected
     * @param cellHasFocus
     */
    public Component getListCellRendererComponent( JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus )
    {
        // List and table cells are not unwrapped, so an adapter value reaches the wrapped renderer
        // as-is.
        return oldRend.getListCellRendererComponent( list, value, index,
            isSelected, cellHasFocus );
    } // getListCellRendererComponent()

    /**
     * Returns the component used for drawing the cell. This method is used to
     * configure the renderer appropriately before drawing.
     */
    public Component getTableCellRendererComponent( JTable a_table,
        Object a_statVal, boolean a_selectedFlag, boolean a_hasFocusFlag,
        int a_row, int a_column )
    {
        // The value goes through unchanged, unlike getString, which unwraps it.
        return oldRend.getTableCellRendererComponent( a_table, a_statVal,
            a_selectedFlag, a_hasFocusFlag, a_row, a_column );
    } // getTableCellRendererComponent()

} // OldEntityCellRendererAdapter
