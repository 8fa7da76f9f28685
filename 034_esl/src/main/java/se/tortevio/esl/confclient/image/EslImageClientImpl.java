package se.tortevio.esl.confclient.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.transmission.TransmissionPriority;
import se.tortevio.basesupport.util.ScaleUtil;
import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.commons.image.ImageUtil;
import se.tortevio.configuration.Led;
import se.tortevio.configuration.OverlayArea;
import se.tortevio.configuration.Segment;
import se.tortevio.configuration.SegmentImageDriver;
import se.tortevio.configuration.SegmentPoint;
import se.tortevio.configuration.TargetColor;
import se.tortevio.esl.confclient.EslAlertServiceIgnoreAllAlerts;
import se.tortevio.esl.confclient.EslLicenseServiceAllSupported;
import se.tortevio.esl.confclient.FlashLedKeepAliveServiceNoOpImpl;
import se.tortevio.esl.esltype.EslBorderLayout;
import se.tortevio.esl.esltype.util.EslDriverUtil;
import se.tortevio.esl.image.impl.EslImageImpl;
import se.tortevio.esl.image.shapes.DmDrawing;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.image.shapes.OverlayDrawing;
import se.tortevio.esl.image.util.EslImageUtil;
import se.tortevio.esl.image.util.FloodFiller;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslConfigurationErrorException;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.ESLFieldGenerator;
import se.tortevio.eslconfig.ESLProperties;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.factories.ConversionFactory;
import se.tortevio.eslconfig.factories.ConversionFactoryImpl;
import se.tortevio.eslconfig.factories.GlobalParameterFactory;
import se.tortevio.eslconfig.factories.RulesFactory;
import se.tortevio.eslconfig.factories.RulesFactoryImpl;
import se.tortevio.pricerlabel.driver.BooleanField;
import se.tortevio.pricerlabel.driver.DeviceField;
import se.tortevio.pricerlabel.driver.DeviceFile;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;
import se.tortevio.pricerlabel.service.PLRequestWaitererNoOp;
import se.tortevio.serverapi.enums.ESLOrientation;
import se.tortevio.serverapi.enums.ViewType;

/**
 * Preview rendering for both segment and dot-matrix devices, backed by the file service for images
 * referenced from field data.
 */
public class EslImageClientImpl implements EslImageClient {

	private static final Logger log = LogManager.getLogger(EslImageClientImpl.class);

	private final EslFileService fileService;
	private final GlobalParameterFactory globalParameterFactory;

	public EslImageClientImpl(EslFileService fileService, GlobalParameterFactory globalParameterFactory) {
		super();
		this.fileService = fileService;
		this.globalParameterFactory = globalParameterFactory;
	}

	/**
	 * Fixed-data preview used for the icons. The flood fill colour is sampled from the first point
	 * of the first segment, so the field data must light at least one segment or get(0) throws;
	 * all segments are filled black.
	 */
	private static BufferedImage getSegmentPreview(DeviceCapabilities type,
			Map<SegmentFieldName, ESLFieldData.EslFieldPresentationInfo> fieldData) throws EslConfigurationErrorException {

		// Load image and the driver file to be able to draw segments
		BufferedImage img = EslDriverUtil.getEslImage(type);
		// A type without a device file gets its bare base image, resized to 350.
		if (type.getDefaultDriver().getDeviceFileName() != null) {

			DeviceFile driver = type.getDeviceFile();
			SegmentImageDriver etype = EslDriverUtil.getSegmentImageDriver(type);

			// Get segments that to be displayed for the given data
			List<Segment> imageSegments = new ArrayList<>();
			imageSegments.addAll(getEslImageSegments(driver, etype, fieldData));

			Color targetColor = EslImageImpl.getTargetColor(img, imageSegments.get(0).getPoint().get(0));
			Color replacementColor = Color.BLACK;

			// Setup flood filler with image, target color and replacement color
			FloodFiller filler = new FloodFiller(img);
			for (Segment s : imageSegments) {
				for (SegmentPoint p : s.getPoint()) {
					filler.floodFill(targetColor, replacementColor, p.getX(), p.getY());
				}
			}

		}
		return EslImageUtil.resizeImage(img, 350);
	}

	private static List<Segment> getEslImageSegments(DeviceFile driver, SegmentImageDriver imageDriver,
			Map<SegmentFieldName, ESLFieldData.EslFieldPresentationInfo> usedFields) {

		List<Segment> imageSegments = new ArrayList<>();

		List<Integer> segments = getSegmentNumbers(driver, usedFields);

		// Get segment data and add to list of segments
		for (int i : segments) {
			for (Segment s : imageDriver.getSegment()) {
				if (s.getNumber() == i) {
					imageSegments.add(s);
				}
			}
		}

		return imageSegments;
	}

	/**
	 * Maps each used field's text onto segment numbers through the field's time order: row N of
	 * the time order lists the segment numbers for character position N. An unknown field name
	 * throws IllegalArgumentException rather than being skipped.
	 */
	private static List<Integer> getSegmentNumbers(DeviceFile driver,
			Map<SegmentFieldName, ESLFieldData.EslFieldPresentationInfo> usedFields) {

		List<Integer> segments = new ArrayList<>();

		// Loop through all the used fields and get segments to display
		for (SegmentFieldName usedfn : usedFields.keySet()) {

			// Retrieve correct device field
			DeviceField df = driver.getDeviceField(usedfn);
			if (df == null) {
				throw new IllegalArgumentException(
						"ESL type " + driver.getName() + " does not have field " + usedfn.getName());
			}

			// Get TimeOrder and field data
			int[][] timeorder = df.getTimeOrder();
			String fieldData = usedFields.get(usedfn).getText();

			// A boolean field is true for any non-empty text other than "false" (any case) and
			// then lights only the segments of the first time order row.
			if (df instanceof BooleanField) {

				// This is a boolean field, see if it's false
				if (fieldData != null && fieldData.length() != 0 && !fieldData.equalsIgnoreCase("false")) {
					// It's true, use the segments of the first position
					for (int i : timeorder[0]) {
						segments.add(i);
					}
				}
			} else if (fieldData != null && timeorder != null) {

				// ok - it is a string field with data and time order
				// Truncate data and pad it so particles line up with segments
				if (fieldData.length() > timeorder.length) {
					log.warn("W65000 : Data is truncated due to big for field " + fieldData + " to "
							+ fieldData.substring(0, timeorder.length));
					fieldData = fieldData.substring(0, timeorder.length);
				}
				if (fieldData.length() < timeorder.length) {
					fieldData = StringUtils.leftPad(fieldData, timeorder.length);
				}

				// Loop on field particles and find the corresponding symbol in the mapping
				char[] dataChars = fieldData.toCharArray();
				for (int di = 0; di < dataChars.length; di++) {

					int dataCharInt = (int) dataChars[di];
					// Padding spaces produce no segments.
					if (dataCharInt != ' ') { // ignore space

						// Map to actual particles and check what segments to enable
						Map<Integer, String> fontMap = EslDriverUtil.getFontMap(df, driver);
						String mappedChar = fontMap.get(dataCharInt);
						if (mappedChar == null) {
							log.trace("T65022 : ESL type {}, field={}, data={}, ignored unmappable character {}",
									driver.getClass().getSimpleName(), df.getName(), fieldData, dataCharInt);
						} else {

							// Loop through the segments and use those that is mapped
							char[] charSegments = mappedChar.toCharArray();
							for (int i = 0; i < charSegments.length; i++) {
								if (charSegments[i] == '1') {
									segments.add(timeorder[di][i]);
								}
							}
						}
					}
				}

			}
		}
		return segments;
	}

	/**
	 * Returns null when the preview cannot be built; configuration errors are logged, not thrown.
	 */
	public static ImageIcon getSmallIcon(DeviceCapabilities type) {

		try {
			BufferedImage image;
			if (type.getDefaultDriver().getDisplayType() == EslDisplayType.SEGMENT) {
				image = EslImageUtil.resizeImage(getSegmentPreview(type,
						new HashMap<SegmentFieldName, ESLFieldData.EslFieldPresentationInfo>() {
							{
								put(new SegmentFieldNameImpl("mainprice"),
										new ESLFieldData.EslFieldPresentationInfo("199", null));
							}
						}), 48);
			} else {
				image = EslImageUtil.resizeImage(getDmPreview(type, null), 48);
			}

			if (image == null) {
				return null;
			}

			return new ImageIcon(image);
		} catch (EslConfigurationErrorException ex) {
			log.error("E80007 : Failed to generate icon due Esl configuration error.", ex);
		}

		return null;
	}

	/**
	 * Placeholder dot-matrix preview. Without a border layout it draws a synthetic label (grey
	 * frame, white screen, black IR window, sample price); with one it whites out the screen area
	 * on the device base image. Model rotation is applied last, only when it is not 0 degrees.
	 */
	private static BufferedImage getDmPreview(DeviceCapabilities type, ESLModel model) {
		EslDriverType driverType = type.getDefaultDriver();
		EslBorderLayout layout = driverType.getBorderLayout();

		if (layout == null) {
			// no border information, draw simple image
			Dimension resolution = driverType.getDmLabelScreenResolution();
			// 0=left, 1=top, 2=bottom, 3=right
			int[] frameThinkness;
			if (driverType.getOrientation() == ESLOrientation.DEGREES_90
					|| driverType.getOrientation() == ESLOrientation.DEGREES_270) {
				frameThinkness = new int[] { 15, 30, 30, 15 };
			} else {
				frameThinkness = new int[] { 30, 15, 15, 30 };
			}
			final int margin = 2;

			// This is simplified dimension (not accurate)
			Dimension frameSize = new Dimension(resolution.width + frameThinkness[0] + frameThinkness[3],
					resolution.height + frameThinkness[1] + frameThinkness[2] + (margin * 2));

			Dimension drawingSize = new Dimension(frameSize.width + (margin * 2), frameSize.height + (margin * 2));
			BufferedImage img = new BufferedImage(drawingSize.width, drawingSize.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = (Graphics2D) img.getGraphics();

			// draw outer frame
			g.setColor(Color.lightGray);
			RoundRectangle2D frame = new RoundRectangle2D.Float(margin, margin, frameSize.width, frameSize.height, 10, 10);
			g.fill(frame);

			// draw inner frame (screen)
			g.setColor(Color.WHITE);
			g.fillRect(margin + frameThinkness[0], margin + frameThinkness[1], resolution.width, resolution.height);

			// draw IR window
			g.setColor(Color.BLACK);
			int irWHeight;
			int irWWidth;
			if (driverType.getOrientation() == ESLOrientation.DEGREES_90
					|| driverType.getOrientation() == ESLOrientation.DEGREES_270) {
				// Rotated, irWHeight is the window's horizontal length taken from the width, and
				// irWWidth is 75% of the frame thickness: 30*0.75 = 22.
				irWHeight = drawingSize.width / 3;
				irWWidth = Double.valueOf(frameThinkness[2] * 0.75).intValue();
			} else {
				irWHeight = drawingSize.height / 3;
				irWWidth = Double.valueOf(frameThinkness[3] * 0.75).intValue();
			}

			RoundRectangle2D irWindow = null;

			switch (driverType.getOrientation()) {
			case DEGREES_0:
				irWindow = new RoundRectangle2D.Float( // irWindow should be in the center of right (end) frame
						(frameSize.width) - irWWidth, // x, right edge of the frame - irWidth
						(drawingSize.height / 2) - (irWHeight / 2), // y, middle of the pic - half of irW height
						irWWidth, irWHeight, // width, height
						5, 5); // rounded corners

				break;
			case DEGREES_90:
				irWindow = new RoundRectangle2D.Float( // irWindow should be in the center of top frame
						(drawingSize.width - irWHeight) / 2, // x, middle of pic minus half of irW width
						(frameThinkness[2] - irWWidth) / 2, // y, centered within the frame thickness
						irWHeight, irWWidth, // width, height
						5, 5); // rounded corners
				break;
			case DEGREES_180:
				irWindow = new RoundRectangle2D.Float( // irWindow should be in the center of left (start) frame
						(frameThinkness[0] - irWWidth) / 2, // x, centered within the left frame thickness
						(drawingSize.height / 2) - (irWHeight / 2), // y, middle of pic minus half of irW height
						irWWidth, irWHeight, // width, height
						5, 5); // rounded corners
				break;
			case DEGREES_270:
				irWindow = new RoundRectangle2D.Float( // irWindow should be in the center of bottom frame
						(drawingSize.width - irWHeight) / 2, // x, middle of pic minus half of irW width
						(drawingSize.height - ((frameThinkness[2] - irWWidth) / 2)) - irWWidth, // y, bottom of the pic
																								// minus half of bottom
																								// frame thickness minus
																								// irW height
						irWHeight, irWWidth, // width, height
						5, 5); // rounded corners
				break;
			default:
				break;
			}
			// Every ESLOrientation value must have a case above; the default leaves irWindow null
			// and fill throws.
			g.fill(irWindow);

			g.setFont(new Font("Verdana", Font.PLAIN, drawingSize.width / 10));
			g.drawString("1.99 SEK", drawingSize.width / 4, drawingSize.height / 2);

			if (model != null && model.getOrientation() != null
					&& !model.getOrientation().equals(ESLOrientation.DEGREES_0)) {
				img = ImageUtil.scaleAndRotate(img, model.getOrientation().getRotation(), drawingSize.width, drawingSize.height,
						false, false, false, false);
			}

			return img;
		}

		BufferedImage bgImg = EslDriverUtil.getEslImage(type);
		BufferedImage img = new BufferedImage(bgImg.getWidth(), bgImg.getHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D g = (Graphics2D) img.getGraphics();

		g.drawImage(bgImg, null, null);
		g.setColor(Color.WHITE);
		g.fillRect(layout.getPosition().x, layout.getPosition().y, layout.getSize().width, layout.getSize().height);

		g.setColor(Color.BLACK);
		g.setFont(new Font("Verdana", Font.PLAIN, bgImg.getWidth() / 10));
		g.drawString("1.99 SEK", img.getWidth() / 4, img.getHeight() / 2);

		if (model != null && model.getOrientation() != null && !model.getOrientation().equals(ESLOrientation.DEGREES_0)) {
			img = ImageUtil.scaleAndRotate(img, model.getOrientation().getRotation(), img.getWidth(), img.getHeight(),
					false, false, false, false);
		}
		return img;
	}

	public static ImageIcon getLargeIcon(DeviceCapabilities type, ESLModel model) {

		try {
			BufferedImage image;
			if (type.getDefaultDriver().getDisplayType() == EslDisplayType.SEGMENT) {
				image = EslImageUtil.resizeImage(getSegmentPreview(type,
						new HashMap<SegmentFieldName, ESLFieldData.EslFieldPresentationInfo>() {
							{
								put(new SegmentFieldNameImpl("mainprice"),
										new ESLFieldData.EslFieldPresentationInfo("199", null));
							}
						}), 128);
			} else {
				// Segment icons are only given a width bound here, while dot-matrix icons are
				// bounded by 128x80.
				image = EslImageUtil.resizeImage(getDmPreview(type, model), 128, 80);
			}
			if (image == null) {
				return null;
			}

			return new ImageIcon(image);
		} catch (EslConfigurationErrorException ex) {
			log.error("E80008 : Failed to generate icon due Esl configuration error.", ex);
		}

		return null;

	}

	@Override
	public BufferedImage getSegmentPreview(DeviceCapabilities type, ESLModel model, ESLView ipfView, String ipf, Item item,
			RulesFactory rulesFactory, ConversionFactory conversionsFactory, GlobalParameterFactory globalParameterFactory,
			int scrollPage, final int maxWidth, final int maxHeight) throws EslConfigurationErrorException {
		BufferedImage img = getSegmentPreview(type, model, ipfView, ipf, item, rulesFactory, conversionsFactory,
				globalParameterFactory, scrollPage);
		return EslImageUtil.resizeImage(img, maxWidth, maxHeight);
	}

	@Override
	public BufferedImage getSegmentPreview(DeviceCapabilities type, ESLModel model, ESLView selectedView, String ipf, Item item,
			RulesFactory rulesFactory, ConversionFactory conversionsFactory, GlobalParameterFactory globalParameterFactory,
			int scrollPage) throws EslConfigurationErrorException {

		// Load image and the driver file to be able to draw segments
		BufferedImage img = EslDriverUtil.getEslImage(type);
		DeviceFile driver = type.getDeviceFile();

		// Build view from the fields of the selected view
		// (this might be null)
		if (selectedView == null) {
			// ok - no view was passed, use ipf view instead
			selectedView = model.getPriceView(ipf, true);
		}

		// Working copy, so that LED fields added below do not change the selected view.
		ESLView ipfView = new ESLView(selectedView.getId(), selectedView.getName(), selectedView.getType(),
				selectedView.isInverted());
		ipfView.setConfigRegister(selectedView.getConfigRegister());
		ipfView.setActualPages(selectedView.getActualPages());
		selectedView.getAllFieldsImmutable().forEach(ipfView::addField);

		// LED view might contain more fields
		if (model.containsViewForIPF(ViewType.LED, ipf)) {
			model.getLedView(ipf).getAllFieldsImmutable().forEach(ipfView::addField);
		}

		ESLView overlayView = null;
		// Overlay
		if (model.containsViewForIPF(ViewType.OVERLAY, ipf)) {
			overlayView = model.getOverlayView();
		}

		SegmentImageDriver etype = EslDriverUtil.getSegmentImageDriver(type);

		// Get segments that to be displayed for the given data
		List<Segment> imageSegments = new ArrayList<>();

		ESLFieldGenerator efg = new ESLFieldGenerator(rulesFactory, conversionsFactory, globalParameterFactory, new FlashLedKeepAliveServiceNoOpImpl(),
				new EslLicenseServiceAllSupported(), new EslAlertServiceIgnoreAllAlerts());
		ESLFieldData fd = efg.generateESLData(null, model, ipfView, ESLFieldGenerator.LinkOrderMapBuilder.build(item), null,
				new ESLProperties(), TransmissionPriority.NeverTransmit, false, new PLRequestWaitererNoOp(), false);
		if (fd != null) {
			imageSegments.addAll(getEslImageSegments(driver, etype, EslImageUtil.getSegmentData(fd, ipfView, scrollPage)));
		}

		// Setup flood filler with image, target color and replacement color
		FloodFiller filler = new FloodFiller(img);
		// The fill colour is sampled per segment from its first point, so segments on different
		// backgrounds still fill correctly; each segment needs at least one point.
		for (Segment s : imageSegments) {
			Color targetColor = EslImageImpl.getTargetColor(img, s.getPoint().get(0));

			for (SegmentPoint p : s.getPoint()) {

				Color replacementColor = Color.BLACK;

				TargetColor background = EslDriverUtil.getBackground(s, etype);
				// Background number 0 keeps black; any other background uses its configured
				// on-colour, as parsed by Color.decode.
				if (background != null && background.getNumber() != 0) {
					// Use the on-color of the segment's background
					replacementColor = Color.decode(background.getOnColor());
				}

				filler.floodFill(targetColor, replacementColor, p.getX(), p.getY());
			}
		}

		Led led = etype.getLed();
		// The LED is lit only when the generated data requests flashing; its current pixel colour
		// is the fill target.
		if (led != null && fd != null && fd.isFlashLed()) {
			// Light up the LED with its on-color
			SegmentPoint point = led.getPoint();
			Color targetColor = new Color(img.getRGB(point.getX(), point.getY()));
			Color replacementColor = Color.decode(led.getOnColor());
			filler.floodFill(targetColor, replacementColor, point.getX(), point.getY());
		}

		// Overlay position is worked out against this 350-wide image: the overlay area coordinates
		// are in base image pixels and are scaled by 350 / image width.
		BufferedImage bi = EslImageUtil.resizeImage(img, 350);

		// Overlay
		if (overlayView != null) {

			// Generate esl data from overlay view
			ESLFieldData ofd = efg.generateESLData(null, model, overlayView, ESLFieldGenerator.LinkOrderMapBuilder.build(item), null,
					new ESLProperties(), TransmissionPriority.NeverTransmit, false, new PLRequestWaitererNoOp(), false);

			// Draw overlay on temporary image
			Dimension olsize = new Dimension(type.getDefaultDriver().getSegmentLabelOverlaySize().width * 10,
					type.getDefaultDriver().getSegmentLabelOverlaySize().height * 10);
			BufferedImage oimg = new BufferedImage(olsize.width, olsize.height, BufferedImage.TYPE_INT_ARGB);
			Drawing drawing = new OverlayDrawing(type.getDefaultDriver().getSegmentLabelOverlaySize(), ofd, fileService);
			OverlayArea overlayArea = etype.getOverlay();
			drawing.paint(oimg.getGraphics(), 0, 0);

			// Scale image down before drawing it onto the segment label picture
			double scale = ScaleUtil.getScale(img.getWidth(), 350);
			int targetWidth = ScaleUtil.scale2Int(overlayArea.getWidth(), scale);
			int targetX = ScaleUtil.scale2Int(overlayArea.getX(), scale);
			int targetY = ScaleUtil.scale2Int(overlayArea.getY(), scale);

			BufferedImage scaledOl = EslImageUtil.resizeImage(oimg, targetWidth);

			bi.getGraphics().drawImage(scaledOl, targetX, targetY, null);
		}
		return bi;
	}

	@Override
	public BufferedImage getDrawingImage(DeviceCapabilities type, ESLModel model, ESLView ipfView, Item item) {
		ESLFieldData ofd = null;

		ESLFieldGenerator efg = new ESLFieldGenerator(new RulesFactoryImpl(), new ConversionFactoryImpl(), globalParameterFactory,
				new FlashLedKeepAliveServiceNoOpImpl(), new EslLicenseServiceAllSupported(), new EslAlertServiceIgnoreAllAlerts());
		if (item != null) {
			ofd = efg.generateESLData(null, model, ipfView, ESLFieldGenerator.LinkOrderMapBuilder.build(item), null, new ESLProperties(),
					TransmissionPriority.NeverTransmit, false, new PLRequestWaitererNoOp(), false);
		}

		Dimension resolution;
		// For 90/270 models the screen resolution is swapped so the canvas matches the rotated
		// layout, while DmDrawing still gets the unswapped resolution.
		if (!model.getOrientation().equals(ESLOrientation.DEGREES_90)
				&& !model.getOrientation().equals(ESLOrientation.DEGREES_270)) {
			resolution = new Dimension(type.getDefaultDriver().getDmLabelScreenResolution().width,
					type.getDefaultDriver().getDmLabelScreenResolution().height);
		} else {
			resolution = new Dimension(type.getDefaultDriver().getDmLabelScreenResolution().height,
					type.getDefaultDriver().getDmLabelScreenResolution().width);
		}

		BufferedImage oimg = new BufferedImage(resolution.width, resolution.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = (Graphics2D) oimg.getGraphics();
		graphics.setBackground(Color.WHITE); // Set background color to white
		graphics.setColor(Color.BLACK); // Set text color to black
		// Without an item, ofd stays null and the drawing is painted on this blank white canvas.
		graphics.clearRect(0, 0, resolution.width, resolution.height); // Erase background
		graphics.dispose();

		Drawing drawing = new DmDrawing(type.getDefaultDriver().getDmLabelScreenResolution(), ofd, fileService,
				type.getDefaultDriver());
		drawing.paint(oimg.getGraphics(), 0, 0);

		if (ofd != null && ofd.isInverted()) {
			// Go through all the draw and invert whole picture
			for (int i = 0; i < oimg.getWidth(); i++) {
				for (int j = 0; j < oimg.getHeight(); j++) {
					int color = oimg.getRGB(i, j);
					// Inverts RGB and keeps alpha: opaque white 0xFFFFFFFF becomes 0xFF000000.
					oimg.setRGB(i, j, (0xFFFFFF - (color | 0xFF000000)) | (color & 0xFF000000));
				}
			}
		}
		return oimg;
	}

	@Override
	public BufferedImage getImage(ESLFieldData.EslFieldPresentationInfo pathname) {
		// The presentation info text is used as the file service path.
		FileContentWrapper img = fileService.getImage(pathname.getText());
		if (img == null) {
			log.info("I70102 : Failed to retreive image requested: " + pathname);
			return null;
		}
		return EslImageUtil.getBufferedImage(img);
	}

}
