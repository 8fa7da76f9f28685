/*
 * Shared flow for showing one selected circuit in a functional view. It takes the owning circuits
 * pane's selected circuits, lets a subclass turn them into a selected-circuit model, and hands
 * that model back to the subclass. When the id is -1 or the model has no circuit type, it clears
 * every DWDM path in the parent view, shows an information dialog and returns null.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IFunctionalView;

import com.cisco.fv.circuit.model.FvSelectedCircuitModel;

public abstract class AbstractFVCircuitSelectBehavior 
{
        protected FVCircuitsPane owner;
        protected SDebug db;
        
        protected AbstractFVCircuitSelectBehavior(FVCircuitsPane owner,SDebug db)
        {
            this.owner=owner;
            this.db=db;
        }
        
        /**
         * The cktId value is only tested against -1; the circuits themselves come from the owner's
         * current selection. The owner's parent view must implement IFunctionalView, or the cast
         * on the empty path fails.
         */
        public INetCircuit showSelectedCircuit(int cktId)
        {
            FvSelectedCircuitModel model=null;
            
            if (cktId != -1)
            {
                INetCircuit cktList[] = owner.getSelectedCircuits( "Selected", false);
                model = getPathFromSelectedCircuit(cktList);
            }
            
            if(model==null || model.getCircuitType()==null)
            {
                ( (IFunctionalView)owner.getParentView()).deleteAllDwdmPath();
                SellatixDialog.infoDialog(owner,
                        "No patchords are involved in this circuit","Point to Point client circuit");
                return null;
            }
             else
            {
                 return hasCircuit(model);
            }
        }
       
        protected abstract FvSelectedCircuitModel getPathFromSelectedCircuit(INetCircuit[] cktList);
        protected abstract INetCircuit hasCircuit(FvSelectedCircuitModel model);
        protected abstract void clearAllSelectedCircuit();
        protected abstract boolean hasSelectedCircuits();
        
}
