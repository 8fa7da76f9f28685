package com.daltevex.layout.tagcloud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.render.ShapeTarget;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The tag cloud layout places every word inside the cloud's shape, no two words overlapping. */
class TagCloudLayoutTest {

    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        });
    }

    @Test
    void placesWordsInsideTheShapeWithoutOverlap() throws Exception {
        // The layout shows its placement in a window.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Word[] words = {new Word("treemap", 8), new Word("cloud", 5), new Word("label", 3), new Word("tag", 2), new Word("word", 1)};
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, 400, 300);

        SwingUtilities.invokeAndWait(() -> new TagCloudLayout().layout(bounds, null, words, 19));

        for (int i = 0; i < words.length; i++) {
            assertNotNull(words[i].shape, words[i].text);
            Rectangle2D placed = words[i].shape.getBounds2D();
            assertTrue(placed.getMinX() >= -0.5 && placed.getMaxX() <= 400.5
                    && placed.getMinY() >= -0.5 && placed.getMaxY() <= 300.5, words[i].text + " at " + placed);
            for (int j = i + 1; j < words.length; j++) {
                Area overlap = new Area(words[i].shape);
                overlap.intersect(new Area(words[j].shape));
                assertTrue(overlap.isEmpty(), words[i].text + " overlaps " + words[j].text);
            }
        }
    }

    @Test
    void aWordMovedAgainIsTestedWhereItIsDrawn() {
        CloudLabel placed = new CloudLabel("cloud", 1, null, Orientation.Horizontal);
        CloudLabel word = new CloudLabel("tag", 1, null, Orientation.Horizontal);
        // Each probe of the spiral moves the word to a spot measured from the center.
        word.moveTo(new Point2(1000, 0));
        word.moveTo(new Point2(0, 0));

        assertTrue(word.overlaps(placed));
        Area drawn = new Area(word.getOutline2());
        drawn.intersect(new Area(placed.getOutline2()));
        assertFalse(drawn.isEmpty(), "drawn at " + word.getOutline2().getBounds2D());
    }

    /** A word of the cloud, sized by its count. */
    private static final class Word implements ShapeTarget {
        final String text;
        final double count;
        Shape shape;

        Word(String text, double count) {
            this.text = text;
            this.count = count;
        }

        public void setShape(Shape shape) {
            this.shape = shape;
        }

        public void setScale(double scale) {
        }

        public double getValue() {
            return count;
        }

        public Rectangle2D getBounds2() {
            return shape == null ? null : shape.getBounds2D();
        }

        public int getChildCount() {
            return 0;
        }

        public boolean isLeaf() {
            return true;
        }

        public Object getChild(int index) {
            return null;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
