package se.tortevio.esl.image.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.eslconfig.configpojo.ESLFieldData;

/** A printed overlay sticker on a segment label: black on white, drawn 10 times its size in mm. */
public class OverlayDrawing extends Drawing {
    public OverlayDrawing(Dimension size, ESLFieldData fd, EslFileService fileService) {
        super(size, fd, fileService);
        setScale(10.0);
    }

    @Override
    public List<Color> getPalette() {
        return Arrays.asList(Color.BLACK, Color.WHITE);
    }

    @Override
    public int getDPI() {
        return 254;
    }
}
