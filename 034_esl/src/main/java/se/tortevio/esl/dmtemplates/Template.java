package se.tortevio.esl.dmtemplates;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLView;

/**
 * A dot-matrix view kept as a template: the view, a preview image, the screen size and driver it
 * was made for, and the images its shapes show (by name).
 */
public class Template {
    private final String uuid;
    private final ESLView view;
    private final BufferedImage preview;
    private final Dimension dimension;
    private final EslDriverType driverType;
    private final Map<String, byte[]> images;

    public Template(ESLView view, BufferedImage preview, Dimension dimension, EslDriverType driverType) {
        this(UUID.randomUUID().toString(), view, preview, dimension, driverType, null);
    }

    @JsonCreator
    Template(@JsonProperty("uuid") String uuid, @JsonProperty("view") ESLView view, @JsonProperty("preview") BufferedImage preview,
            @JsonProperty("dimension") Dimension dimension, @JsonProperty("driverType") EslDriverType driverType,
            @JsonProperty("images") Map<String, byte[]> images) {
        this.uuid = uuid;
        this.view = view;
        this.preview = preview;
        this.dimension = dimension;
        this.driverType = driverType;
        this.images = images == null ? new HashMap<>() : new HashMap<>(images);
    }

    public String getUuid() { return uuid; }
    public ESLView getView() { return view; }
    public BufferedImage getPreview() { return preview; }
    public Dimension getDimension() { return dimension; }
    public EslDriverType getDriverType() { return driverType; }
    public Map<String, byte[]> getImages() { return images; }

    @Override
    public String toString() {
        return view == null ? uuid : view.getName();
    }
}
