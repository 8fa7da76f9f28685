/*
 * Exposes a wrapped SONET line model through ITdmLineModel. Medium type, loopback, BLSR byte and
 * overhead-channel queries are forwarded after the inherited interface model is narrowed to
 * ISonetLineModel. The higher-layer and element lookups return null without asking the wrapped
 * line. The wavelength and BER-level methods throw FeatureNotSupported, which is unchecked, so
 * callers that catch only the declared NoSuchInterface, WrongInterfaceType or config errors do not
 * catch it.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.ConfigError;
import sellatix.cms.model.DetailedConfigError;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.ISonetLineModel;
import sellatix.cms.model.ITdmLineModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;

import java.util.List;

public class OldSonetLineModelAdapter extends OldInterfaceModelAdapter implements ITdmLineModel {
	public OldSonetLineModelAdapter(ISonetLineModel oldModel, OldNodeModelDelegateAdapter nodeModelAdaptor) {
		super(oldModel, nodeModelAdaptor);
	}

	/**
	 * Every forwarding method goes through this cast of the parent's interface model.
	 */
	ISonetLineModel getOldModel() {
		return (ISonetLineModel) getOldInterfaceModel();
	}

	@Override
	public int getMediumType() throws IllegalArgumentException {
		ISonetLineModel old = getOldModel();
		return old.getMediumType();
	}

	@Override
	public IInterfaceModel[] getHigherLayerModelsForNet() {
		// Returns null rather than an empty array, so callers must check for null before
		// iterating.
		return null;
	}

	public int getLoopbackAsInt() {
		ISonetLineModel old = getOldModel();
		return old.getLoopbackAsInt();
	}

	@Override
	public void setBlsrByte(int blsrByte) throws NoSuchInterface, WrongInterfaceType, ConfigError,
			AbstractCmsIOException {
		// Passes the value unchanged; any validation and each declared exception come from the
		// wrapped line.
		ISonetLineModel old = getOldModel();
		old.setBlsrByte(blsrByte);
	}

	@Override
	public int getBlsrByte() throws NoSuchInterface, WrongInterfaceType, AbstractCmsIOException,
			UnsupportedOperation {
		ISonetLineModel old = getOldModel();
		return old.getBlsrByte();
	}

	@Override
	public boolean supportsOhChannel(int channel) {
		ISonetLineModel old = getOldModel();
		return old.supportsOhChannel(channel);
	}
	
	@Override
	public IElementModel getElementModelForInterface() throws AbstractCmsNoSuchElementException {
		// Returns null rather than throwing AbstractCmsNoSuchElementException, so a caller that
		// detects a missing element by the exception sees null instead.
		return null;
	}

	@Override
	public List getOhConnectionsList() {
		ISonetLineModel old = getOldModel();
		return old.getOhConnectionsList();
	}
	
	public boolean isWavelengthSupported()throws NoSuchInterface, WrongInterfaceType{
		// From here to the end, each method ignores its arguments and throws FeatureNotSupported
		// before any declared exception could arise.
		throw new FeatureNotSupported("isWavelengthSupported is not supported");
	}
	
	public int getActualWaveLength()throws NoSuchInterface, WrongInterfaceType{
		throw new FeatureNotSupported("getActualWaveLength is not supported");
	}
	
	public int getExpectedWaveLength()throws NoSuchInterface, WrongInterfaceType{
		throw new FeatureNotSupported("getExpectedWaveLength is not supported");
	}
	
	public void setWaveLength(int waveLength)throws NoSuchInterface, WrongInterfaceType, DetailedConfigError{
		throw new FeatureNotSupported("setWaveLength is not supported");
	}
	
	public short getSfBerLevel() throws NoSuchInterface, WrongInterfaceType{
		throw new FeatureNotSupported("getSfBerLevel is not supported");
	}
	
	public short getSdBerLevel() throws NoSuchInterface, WrongInterfaceType{
		throw new FeatureNotSupported("getSdBerLevel is not supported");
	}
	
	public void setSdBerLevel(short sdBerLevel) throws NoSuchInterface, WrongInterfaceType, ConfigError{
		throw new FeatureNotSupported("setSdBerLevel is not supported");
	}	
}
