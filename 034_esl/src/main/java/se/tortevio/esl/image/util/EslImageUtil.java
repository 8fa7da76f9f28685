package se.tortevio.esl.image.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.pricerlabel.driver.SegmentFieldName;

/** Image helpers of the label previews. */
public final class EslImageUtil {
    private EslImageUtil() {
    }

    /** Scales the image to the width, keeping its aspect; null stays null. */
    public static BufferedImage resizeImage(BufferedImage img, int width) {
        if (img == null) {
            return null;
        }
        int height = Math.max(1, (int) Math.round(img.getHeight() * (double) width / img.getWidth()));
        return scale(img, width, height);
    }

    /** Scales the image to fit into width x height, keeping its aspect; null stays null. */
    public static BufferedImage resizeImage(BufferedImage img, int maxWidth, int maxHeight) {
        if (img == null) {
            return null;
        }
        double s = Math.min((double) maxWidth / img.getWidth(), (double) maxHeight / img.getHeight());
        return scale(img, Math.max(1, (int) Math.round(img.getWidth() * s)), Math.max(1, (int) Math.round(img.getHeight() * s)));
    }

    private static BufferedImage scale(BufferedImage img, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    /** The image of the file; null when it has no data or is no image. */
    public static BufferedImage getBufferedImage(FileContentWrapper file) {
        if (file == null || file.getData() == null) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(file.getData()));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The texts of the segment fields of the view on the scroll page: register (config register +
     * scroll page), or the first register when that one is not there.
     */
    public static Map<SegmentFieldName, ESLFieldData.EslFieldPresentationInfo> getSegmentData(ESLFieldData fd, ESLView view,
            int scrollPage) {
        Map<SegmentFieldName, ESLFieldData.EslFieldPresentationInfo> map = new LinkedHashMap<>();
        if (fd.getRegisters().isEmpty()) {
            return map;
        }
        int reg = (view.getConfigRegister() == null ? 0 : view.getConfigRegister()) + scrollPage;
        if (!fd.getRegisters().contains(reg)) {
            reg = fd.getRegisters().iterator().next();
        }
        for (Map.Entry<ESLField, ESLFieldData.EslFieldPresentationInfo> e : fd.getFieldData(reg).entrySet()) {
            if (e.getValue().getPresentation() instanceof ESLSegmentFieldPresentation) {
                ESLSegmentFieldPresentation p = (ESLSegmentFieldPresentation) e.getValue().getPresentation();
                if (p.getDriverFieldName() != null) {
                    map.put(p.getDriverFieldName(), e.getValue());
                }
            }
        }
        return map;
    }
}
