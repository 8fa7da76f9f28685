package sellatix.util.view.fv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.fv.grapher.util.LinkBalloon;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Export of the functional view: a power balloon laid out on its label and written to a PNG file. */
class ViewPrintingHelperTest {

    @TempDir
    File dir;

    @Test
    void balloonIsFittedToItsLabelAndExportedAsPng() throws Exception {
        IlvManager manager = new IlvManager();
        LinkBalloon balloon = new LinkBalloon("-3", Color.red, 14);
        manager.addObject(balloon, false);
        IlvManagerView view = new IlvManagerView(manager);
        float shortWidth = balloon.boundingBox().width;

        balloon.setLinkLabel("-12.5 dBm");
        IlvRect label = balloon.getLinkLabel().boundingBox();
        IlvRect box = balloon.boundingBox();
        assertTrue(box.width > shortWidth);
        // centered layout with 2-unit insets around the label
        assertEquals(label.width + 4, box.width, 0.01);
        assertEquals(label.getCenterX(), box.getCenterX(), 0.01);

        List<String> files = new ViewPrintingHelper(view).exportToBitmap(new File(dir, "fv"));

        assertEquals(List.of(new File(dir, "fv.png").getPath()), files);
        BufferedImage im = ImageIO.read(new File(files.get(0)));
        int red = 0, dark = 0, minRedX = im.getWidth(), maxRedX = -1;
        for (int y = 0; y < im.getHeight(); y++)
            for (int x = 0; x < im.getWidth(); x++) {
                Color c = new Color(im.getRGB(x, y), true);
                if (c.getAlpha() < 255)
                    continue;
                if (c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60) {
                    red++;
                    minRedX = Math.min(minRedX, x);
                    maxRedX = Math.max(maxRedX, x);
                } else if (c.getRed() < 80 && c.getGreen() < 80 && c.getBlue() < 80 && c.getRed() == c.getBlue()) {
                    dark++;
                }
            }
        assertTrue(red > 100, "balloon painted");
        assertTrue(dark > 20, "label painted");
        // the balloon is painted at the size of its layout (zoom 1)
        assertEquals(box.width, maxRedX - minRedX + 1, 3);
        assertTrue(Files.size(new File(files.get(0)).toPath()) > 0);
    }

    @Test
    void exportIntoAFolderWithADotInItsNameGetsThePngName() throws Exception {
        File folder = new File(dir, "export.v1");
        folder.mkdir();
        IlvManagerView view = new IlvManagerView(new IlvManager());

        List<String> files = new ViewPrintingHelper(view).exportToBitmap(new File(folder, "tables"));

        assertEquals(List.of(new File(folder, "tables.png").getPath()), files);
        assertTrue(new File(folder, "tables.png").isFile());
    }
}
