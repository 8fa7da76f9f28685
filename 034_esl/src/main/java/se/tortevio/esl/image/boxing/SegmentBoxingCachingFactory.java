package se.tortevio.esl.image.boxing;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.inject.Singleton;

import se.tortevio.configuration.Segment;
import se.tortevio.configuration.SegmentImageDriver;
import se.tortevio.configuration.SegmentPoint;
import se.tortevio.esl.esltype.util.EslDriverUtil;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.EslConfigurationErrorException;
import se.tortevio.pricerlabel.driver.DeviceField;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;
import se.tortevio.serverapi.enums.ViewType;

/**
 * Works out where the fields of a segment label lie on its image (the bounds of the regions of
 * their segments), for an image shown at a width; results are kept per type, width and view type.
 */
@Singleton
public class SegmentBoxingCachingFactory {
    private final Map<String, SegmentFieldBoxing> cache = new HashMap<>();

    public synchronized SegmentFieldBoxing getSegmentFieldBoxing(DeviceCapabilities type, int imageWidth, ViewType viewType) {
        String key = type.getDefaultDriver().getType() + "/" + imageWidth + "/" + viewType;
        SegmentFieldBoxing boxing = cache.get(key);
        if (boxing == null) {
            boxing = new SegmentFieldBoxing(compute(type, imageWidth));
            cache.put(key, boxing);
        }
        return boxing;
    }

    private static List<SegmentFieldBox> compute(DeviceCapabilities type, int imageWidth) {
        List<SegmentFieldBox> boxes = new ArrayList<>();
        if (type.getDeviceFile() == null) {
            return boxes;
        }
        BufferedImage img;
        SegmentImageDriver driver;
        try {
            img = EslDriverUtil.getEslImage(type);
            driver = EslDriverUtil.getSegmentImageDriver(type);
        } catch (EslConfigurationErrorException e) {
            return boxes;
        }
        double scale = (double) imageWidth / img.getWidth();
        for (DeviceField f : type.getDeviceFile().getFields()) {
            Rectangle bounds = null;
            if (f.getTimeOrder() != null) {
                for (int[] row : f.getTimeOrder()) {
                    for (int n : row) {
                        for (Segment s : driver.getSegment()) {
                            if (s.getNumber() == n) {
                                for (SegmentPoint p : s.getPoint()) {
                                    Rectangle r = region(img, p.getX(), p.getY());
                                    bounds = bounds == null ? r : bounds.union(r);
                                }
                            }
                        }
                    }
                }
            }
            if (bounds != null) {
                Rectangle scaled = new Rectangle((int) Math.floor(bounds.x * scale), (int) Math.floor(bounds.y * scale),
                        (int) Math.ceil(bounds.width * scale), (int) Math.ceil(bounds.height * scale));
                boxes.add(new SegmentFieldBox(new SegmentFieldNameImpl(f.getName()), scaled));
            }
        }
        return boxes;
    }

    /** Bounds of the one-colour region around the point. */
    private static Rectangle region(BufferedImage img, int x, int y) {
        int c = img.getRGB(x, y);
        boolean[] seen = new boolean[img.getWidth() * img.getHeight()];
        int minX = x, maxX = x, minY = y, maxY = y;
        Deque<int[]> stack = new ArrayDeque<>();
        stack.push(new int[] { x, y });
        while (!stack.isEmpty()) {
            int[] p = stack.pop();
            if (p[0] < 0 || p[1] < 0 || p[0] >= img.getWidth() || p[1] >= img.getHeight()) {
                continue;
            }
            int i = p[1] * img.getWidth() + p[0];
            if (seen[i] || img.getRGB(p[0], p[1]) != c) {
                continue;
            }
            seen[i] = true;
            minX = Math.min(minX, p[0]);
            maxX = Math.max(maxX, p[0]);
            minY = Math.min(minY, p[1]);
            maxY = Math.max(maxY, p[1]);
            stack.push(new int[] { p[0] + 1, p[1] });
            stack.push(new int[] { p[0] - 1, p[1] });
            stack.push(new int[] { p[0], p[1] + 1 });
            stack.push(new int[] { p[0], p[1] - 1 });
        }
        return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }
}
