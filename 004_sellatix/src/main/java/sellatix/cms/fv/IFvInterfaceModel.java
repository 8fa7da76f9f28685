/*
 * Declares an interface entry of the model: admin and service state, the owning module and port,
 * wavelength and power readings, and arrays of lower and higher layer interfaces, so callers can
 * walk the layer stack in both directions. Most accessors throw checked model exceptions that
 * every caller must catch or declare.
 */
package sellatix.cms.fv;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;

public interface IFvInterfaceModel extends IFvModel
{
	public int getAdminState() throws NoSuchInterface;

	public IFvEntityModel getModuleModel() throws  AbstractCmsNoSuchEntityException;

	public short getShelfNum();

	public boolean isCurrentlyActive() throws  NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

	public IFvPortModel getThePortModel() throws AbstractCmsNoSuchEntityException;

	public IFvServiceState getIFvServiceState() throws NoSuchInterface;

	public IFvInterfaceModel[] getLowerLayerModels();

	public int getExpectedWaveLength() throws NoSuchInterface, WrongInterfaceType;

	public IFvInterfaceModel[] getTheHigherLayerModels();

	public int getActualPower() throws UnsupportedOperation, NoSuchInterface, WrongInterfaceType, InternalCommError;

	/**
	 * Returns an int array, unlike the single int from getActualPower; its length is left to the
	 * implementation.
	 */
	public int[] getCurrentPmPower() throws UnsupportedOperation, NoSuchInterface, WrongInterfaceType, InternalCommError;
}
