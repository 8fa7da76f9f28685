package se.tortevio.esl.esltype.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import se.tortevio.configuration.Segment;
import se.tortevio.configuration.SegmentImageDriver;
import se.tortevio.configuration.TargetColor;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslConfigurationErrorException;
import se.tortevio.pricerlabel.driver.DeviceField;
import se.tortevio.pricerlabel.driver.DeviceFile;

/** Access to the device description of an ESL type. */
public final class EslDriverUtil {
    private EslDriverUtil() {
    }

    /**
     * A fresh ARGB copy of the type's device image, so callers may paint on it;
     * IllegalStateException when the type has no readable image.
     */
    public static BufferedImage getEslImage(DeviceCapabilities type) {
        if (type.getImage() == null) {
            throw new IllegalStateException("No image for ESL type " + type.getDefaultDriver());
        }
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(type.getImage()));
            if (src == null) {
                throw new IllegalStateException("Unreadable image for ESL type " + type.getDefaultDriver());
            }
            BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
            img.getGraphics().drawImage(src, 0, 0, null);
            return img;
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable image for ESL type " + type.getDefaultDriver(), e);
        }
    }

    public static SegmentImageDriver getSegmentImageDriver(DeviceCapabilities type) throws EslConfigurationErrorException {
        if (type.getSegmentImageDriver() == null) {
            throw new EslConfigurationErrorException("No segment image description for ESL type " + type.getDefaultDriver());
        }
        return type.getSegmentImageDriver();
    }

    /** The font of the field: character code to segment pattern; empty when the file lacks it. */
    public static Map<Integer, String> getFontMap(DeviceField field, DeviceFile file) {
        Map<Integer, String> font = field.getFont() == null ? null : file.getFonts().get(field.getFont());
        return font == null ? Collections.emptyMap() : font;
    }

    /** The background the segment lies on, or null when the image description has none for it. */
    public static TargetColor getBackground(Segment segment, SegmentImageDriver driver) {
        for (TargetColor tc : driver.getTargetColor()) {
            if (tc.getNumber() == segment.getBackground()) {
                return tc;
            }
        }
        return null;
    }
}
