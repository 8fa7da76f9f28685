package sellatix.cms.fv;

/**
 * An optics card; it tells whether it works on the even wavelengths.
 */
public interface IFvOpticsCardModel extends IFvCardModel {
	public boolean isEvenWavelengthCard();
}
