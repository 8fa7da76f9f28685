package sellatix.util.gui;

import sellatix.cms.fv.IFVSelectedPowerModel;
import sellatix.cms.fv.IFvSideModel;

/**
 * A view showing the functional (DWDM) network: the circuit panes ask it to draw or clear a
 * selected circuit's optical path, and take the side it shows for their circuit filter.
 */
public interface IFunctionalView {

	/** Draws the optical path of the selected circuit with the given id. */
	void createDwdmPath(IFVSelectedPowerModel selectedModel, int circuitId);

	/** Clears the drawn path of the circuit with the given id. */
	void deleteDwdmPath(int circuitId);

	/** Clears every drawn path. */
	void deleteAllDwdmPath();

	/** The side shown by the view. */
	IFvSideModel getSide();
}
