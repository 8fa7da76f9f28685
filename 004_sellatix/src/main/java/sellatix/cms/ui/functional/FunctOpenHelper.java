package sellatix.cms.ui.functional;

import sellatix.cms.fv.IFvChassisModel;
import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvNodeModel;

import java.util.Iterator;

/**
 * This class contains a set of static functions which help launch the Functional Panels.
 * It centralizes the logic of whether the Functional button and menu item are enabled or
 * disabled, depending on the node/card type.
 */
public class FunctOpenHelper
{
	/**
	 * FV is supported if the node has chassis and none of its cards is of an
	 * unsupported equipment type.
	 *   
	 * @param a_nodeModel The IFvNodeModel to check 
	 * @return if the FV is supported for this model 
	 */
	public static boolean isFVSupported( IFvNodeModel a_nodeModel ) 
	{
		// A null model counts as unsupported instead of throwing.
		if(a_nodeModel == null)
			return false; // the button will not be shown
		
		// An empty chassis array also means unsupported; a null array would throw on length.
		IFvChassisModel[] fvChassisModels = a_nodeModel.getAllChassisModels();		
		if ( fvChassisModels.length == 0)
		{
			return false; // the button will not be shown
		}
		
		// check the cards of each shelf
        for ( int i = 0; i < fvChassisModels.length; i++)
        {
            IFvEntityModel shelf = (IFvEntityModel)fvChassisModels[i];
            
            if( shelf!=null )
            {
                IFvEntityModel slotGroup = 
                    (IFvEntityModel)shelf.getDescendantsOfClassType(1).get(0);
                Iterator itCards = slotGroup.getDescendantsOfClassType( 6 ).iterator();
        	           
                while ( itCards.hasNext() )
                {
                	IFvEntityModel card = (IFvEntityModel) itCards.next();
    
                	// cards of these equipment types disable the button/menuItem
                    if ( ( card.getEqType() == 133 ) 
                    		|| ( card.getEqType() == 137 )
                    		|| ( card.getEqType() == 138 ))
                    {  
                        return false;
                    } 
                }
            }
        }       
		// Reached only when every shelf was checked and no blocked card type was found.
		return true;
	}		
}
