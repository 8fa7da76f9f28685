package se.tortevio.esl.image.util;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

/** Fills the 4-connected region of one colour around a point with another colour. */
public class FloodFiller {
    private final BufferedImage image;

    public FloodFiller(BufferedImage image) {
        this.image = image;
    }

    /** Fills from x, y when that pixel has the target colour; nothing when target and replacement are equal. */
    public void floodFill(Color target, Color replacement, int x, int y) {
        int t = target.getRGB(), r = replacement.getRGB();
        if (t == r || x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return;
        }
        Deque<int[]> stack = new ArrayDeque<>();
        stack.push(new int[] { x, y });
        while (!stack.isEmpty()) {
            int[] p = stack.pop();
            int px = p[0], py = p[1];
            if (px < 0 || py < 0 || px >= image.getWidth() || py >= image.getHeight() || image.getRGB(px, py) != t) {
                continue;
            }
            image.setRGB(px, py, r);
            stack.push(new int[] { px + 1, py });
            stack.push(new int[] { px - 1, py });
            stack.push(new int[] { px, py + 1 });
            stack.push(new int[] { px, py - 1 });
        }
    }
}
