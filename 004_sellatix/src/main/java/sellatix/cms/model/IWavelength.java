package sellatix.cms.model;

/**
 * Type of the DWDM wavelength (ITU channel) helpers; implemented by sellatix.cms.ui.Wavelength.
 */
public interface IWavelength {
}
