/*
 * Declares a link between two ports: int from and to ends that can be read and reset, the port
 * models behind those ends, observer registration for change notices, and lookups of the link
 * wavelength and the optics side id of its source. Resolving ports or wavelength may throw checked
 * model exceptions.
 */
package sellatix.cms.fv;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;

import java.util.Observer;

public interface IFvOptLinkModel extends IFvModel
{
	public IFvPortModel getFromPortModel()
			throws AbstractCmsNoSuchEntityException;

	public IFvPortModel getToPortModel() throws AbstractCmsNoSuchEntityException;

	public void addObserver(Observer aObserver);
	public void deleteObserver(Observer aObserver);

	/**
	 * getFrom and getTo return plain ints, while getFromPortModel and getToPortModel resolve to
	 * port models and may fail with AbstractCmsNoSuchEntityException.
	 */
	public int getFrom();

	public int getTo();

	public void setFrom(int aFrom);

	public void setTo(int aTo);

	public int getWaveLength() throws AbstractCmsNoSuchEntityException, NoSuchInterface,
			WrongInterfaceType, InternalCommError;
	public int getFromOpticsSideId() throws AbstractCmsNoSuchEntityException, NoSuchInterface, WrongInterfaceType, InternalCommError;
	
	
}
