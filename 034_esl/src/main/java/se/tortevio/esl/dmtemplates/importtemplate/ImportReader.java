/*
 * Reads a gzip-compressed JSON template into a Template, using a Jackson mapper with custom
 * deserializers for the view, its fields and presentations, geometry and color types, images and
 * driver types. When an image store is present, each image embedded in the template is written to
 * it under a folder for that template. Image presentations that name one of those images are then
 * pointed at the stored path. Path pieces taken from the template are checked, and a bad one
 * aborts the import with an exception.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

import se.tortevio.esl.dmtemplates.Template;
import se.tortevio.esl.dmtemplates.factory.EslMultiItemPropertyFactory;
import se.tortevio.esl.dmtemplates.factory.ImageStore;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLConversion;
import se.tortevio.eslconfig.configpojo.ESLConversionArgument;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLRule;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.ViewType;

public class ImportReader {

    private EslMultiItemPropertyFactory eslMultiItemPropertyFactory;
    private ImageStore imageStore;
    private DeviceCapabilityReaderInternal dcr;

    public ImportReader(EslMultiItemPropertyFactory eslMultiItemPropertyFactory, ImageStore imageStore,
                        DeviceCapabilityReaderInternal dcr) {
        this.eslMultiItemPropertyFactory = eslMultiItemPropertyFactory;
        this.imageStore = imageStore;
        this.dcr = dcr;
    }

    public Template readView(ViewType type, InputStream is) throws IOException {
        // A new mapper is built per call because the view deserializer is created for the
        // requested view type.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        SimpleModule testModule =  new SimpleModule("DMTemplates", new Version(1, 0, 0, null));
        testModule.addDeserializer(ESLView.class, new ESLViewDeserializer(type));
        testModule.addDeserializer(ESLField.class, new ESLFieldDeserializer());
        testModule.addDeserializer(ESLFieldPresentation.class, new ESLFieldPresentationDeserializer());
        testModule.addDeserializer(ESLRule.class, new ESLRuleDeserializer());
        testModule.addDeserializer(ESLConversion.class, new ESLConversionDeserializer());
        testModule.addDeserializer(ESLConversionArgument.class, new ESLConversionArgumentDeserializer());
        testModule.addDeserializer(EslMultiItemProperty.class, new EslMultiItemPropertyDeserializer(eslMultiItemPropertyFactory));
        testModule.addDeserializer(BufferedImage.class, new BufferedImageDeserializer());
        testModule.addDeserializer(Rectangle.class, new RectangleDeserializer());
        testModule.addDeserializer(Dimension.class, new DimensionDeserializer());
        testModule.addDeserializer(Point.class, new PointDeserializer());
        testModule.addDeserializer(Color.class, new ColorDeserializer());
        testModule.addDeserializer(EslDriverType.class, new EslDriverTypeDeserializer(this.dcr));

        mapper.registerModule(testModule);

        // Closing the gzip stream also closes the caller's stream.
        try (InputStream zis = new GZIPInputStream(is)) {

            Template t = mapper.readValue(zis, Template.class);
            // Without a store, embedded images stay only in the Template's map, and hard values
            // are left as they were.
            if (imageStore != null) {
                parseImages(t);
            }
            return t;
        }
    }

    private void parseImages(Template t) {
        // Each image is saved under the path built from its map key, so the same key in the later
        // loop resolves to the same path.
        for (Map.Entry<String, byte[]> e : t.getImages().entrySet()) {
            imageStore.saveImage(e.getValue(), getImagePath(t, e.getKey()));
        }

        for (ESLField f : t.getView().getAllFieldsImmutable()) {
            for (ESLFieldPresentation fp : f.getAllFieldPresentationsImmutable()) {
                // Only image presentations are rewritten, and only when their hard value is a key
                // of the images map; all others keep their value.
                if (fp instanceof DrawShapeImage) {
                    String val = ((DrawShapeImage) fp).getHardValue();
                    if (val != null) {
                        if (t.getImages().containsKey(val)) {
                            val = getImagePath(t, val);
                            ((DrawShapeImage) fp).setHardValueMultiPropNull(val);
                        }
                    }
                }
            }
        }
    }

    private String getImagePath(Template t, String name) {
        String uuid = checkPathSegment(String.valueOf(t.getUuid()));
        // Keeps only the last segment together with its leading slash, so "a/b.png" becomes
        // "/b.png".
        if (name.indexOf('/') >= 0) {
            name = name.substring(name.lastIndexOf('/'));
        }
        // Checks the name without that slash. The return value is unused, so this line only
        // throws.
        checkPathSegment(name.startsWith("/") ? name.substring(1) : name);
        // For example, uuid U and name "logo.png" give "dmtemplate/U/logo.png".
        return "dmtemplate/" + uuid + "/" + name;
    }

    private static String checkPathSegment(String segment) {
        // An exception thrown here aborts the whole import, because neither readView nor
        // parseImages catches it.
        if (segment.isEmpty() || segment.equals(".") || segment.equals("..")
                || segment.indexOf('/') >= 0 || segment.indexOf('\\') >= 0) {
            throw new IllegalArgumentException("Invalid path segment in template: " + segment);
        }
        return segment;
    }
}
