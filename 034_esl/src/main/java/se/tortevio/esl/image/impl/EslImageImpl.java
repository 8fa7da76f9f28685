package se.tortevio.esl.image.impl;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.tortevio.configuration.Segment;
import se.tortevio.configuration.SegmentImageDriver;
import se.tortevio.configuration.SegmentPoint;
import se.tortevio.esl.esltype.util.EslDriverUtil;
import se.tortevio.esl.image.util.FloodFiller;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslConfigurationErrorException;
import se.tortevio.pricerlabel.driver.DeviceField;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;

public class EslImageImpl implements EslImage {

    /** The colour of the image at the point. */
    public static Color getTargetColor(BufferedImage img, SegmentPoint point) {
        return new Color(img.getRGB(point.getX(), point.getY()), true);
    }

    @Override
    public BufferedImage getSegmentImage(DeviceCapabilities type, Iterable<Integer> segments) throws EslConfigurationErrorException {
        BufferedImage img = EslDriverUtil.getEslImage(type);
        SegmentImageDriver driver = EslDriverUtil.getSegmentImageDriver(type);
        FloodFiller filler = new FloodFiller(img);
        for (int n : segments) {
            for (Segment s : driver.getSegment()) {
                if (s.getNumber() == n && !s.getPoint().isEmpty()) {
                    Color target = getTargetColor(img, s.getPoint().get(0));
                    for (SegmentPoint p : s.getPoint()) {
                        filler.floodFill(target, Color.BLACK, p.getX(), p.getY());
                    }
                }
            }
        }
        return img;
    }

    @Override
    public Map<SegmentFieldName, List<Integer>> getFieldSegments(DeviceCapabilities type) {
        Map<SegmentFieldName, List<Integer>> map = new LinkedHashMap<>();
        if (type.getDeviceFile() == null) {
            return map;
        }
        for (DeviceField f : type.getDeviceFile().getFields()) {
            List<Integer> segs = new ArrayList<>();
            if (f.getTimeOrder() != null) {
                for (int[] row : f.getTimeOrder()) {
                    for (int s : row) {
                        segs.add(s);
                    }
                }
            }
            map.put(new SegmentFieldNameImpl(f.getName()), segs);
        }
        return map;
    }
}
