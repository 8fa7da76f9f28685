package se.tortevio.esl.image.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLFieldData;

/** The screen of a dot-matrix label. */
public class DmDrawing extends Drawing {
    private final EslDriverType driverType;

    public DmDrawing(Dimension resolution, ESLFieldData fd, EslFileService fileService, EslDriverType driverType) {
        super(resolution, fd, fileService);
        this.driverType = driverType;
    }

    public EslDriverType getDriverType() {
        return driverType;
    }

    /** The driver's palette; black and white when it names none. */
    @Override
    public List<Color> getPalette() {
        if (driverType == null || driverType.getColorPalette().isEmpty()) {
            return Arrays.asList(Color.BLACK, Color.WHITE);
        }
        return driverType.getColorPalette();
    }

    @Override
    public int getDPI() {
        return driverType == null || driverType.getXScreenDPI() == null ? 72 : driverType.getXScreenDPI();
    }
}
