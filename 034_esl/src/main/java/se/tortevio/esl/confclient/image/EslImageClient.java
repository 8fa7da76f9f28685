package se.tortevio.esl.confclient.image;

import java.awt.image.BufferedImage;

import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslConfigurationErrorException;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.factories.ConversionFactory;
import se.tortevio.eslconfig.factories.GlobalParameterFactory;
import se.tortevio.eslconfig.factories.RulesFactory;

/**
 * Renders previews of labels: segment labels by flood-filling the lit segments of the device's
 * base image, dot-matrix labels by painting the generated field data.
 */
public interface EslImageClient {

	/**
	 * Get image preview for given segment label type and item, scaled to fit the given bounds.
	 * @param type device type
	 * @param maxWidth maximum width of the preview
	 * @param maxHeight maximum height of the preview
	 * @return Preview image
	 * @throws EslConfigurationErrorException if the ESL configuration is not valid and consistent.
	 */
	BufferedImage getSegmentPreview(DeviceCapabilities type, ESLModel model, ESLView view, String ipf, Item item, RulesFactory rules,
			ConversionFactory conversions, GlobalParameterFactory gpf, int scrollPage, final int maxWidth, final int maxHeight)
			throws EslConfigurationErrorException;

	/**
	 * Unscaled variant; the implementation returns the segment image resized to a width of 350
	 * with any overlay drawn on top, and throws if the configuration cannot be read.
	 */
	BufferedImage getSegmentPreview(DeviceCapabilities type, ESLModel model, ESLView selectedView, String ipf, Item item,
			RulesFactory rulesFactory, ConversionFactory conversionsFactory, GlobalParameterFactory globalParameterFactory,
			int scrollPage) throws EslConfigurationErrorException;

	/**
	 * Get drawing image.
	 * @param type device type.
	 * @param item item to draw.
	 * @return Preview image
	 */
	BufferedImage getDrawingImage(DeviceCapabilities type, ESLModel model, ESLView view, Item item);

	/**
	 * Get image from the file service.
	 * @param pathname image pathname.
	 * @return Image, or null if it could not be retrieved
	 */
	BufferedImage getImage(ESLFieldData.EslFieldPresentationInfo pathname);

}
