/*
 * Exports a Template as pretty-printed, gzip-compressed JSON. writeView first fills the template's
 * image map with bytes for every image named by the view's image shapes. It then builds a mapper
 * whose module carries the custom serializers for views, fields, properties, geometry, colors,
 * images and driver types, and writes the template through it. The image map belongs to the passed
 * template, so the fetched images stay in it after the call.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.map.module.SimpleModule;

import se.tortevio.esl.dmtemplates.Template;
import se.tortevio.esl.dmtemplates.factory.ImageStore;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;

public class ExportWriter {
	private ImageStore imageFactory;

	public ExportWriter(ImageStore imageFactory) {
		this.imageFactory = imageFactory;
	}

	public void writeView(String name, Template template, OutputStream outputStream) throws IOException {
		// Images must be in the map before serializing, because the mapper writes the template's
		// images as part of it.
		parseImages(template);
		ObjectMapper mapper = new ObjectMapper();
		SimpleModule module = new SimpleModule("DMTemplates", new Version(1,0,0,null));
		// A new mapper is built on each call because the view serializer holds this call's name.
		module.addSerializer(new ESLViewSerializer(name));
		module.addSerializer(new ESLFieldSerializer());
		module.addSerializer(new EslMultiItemPropertySerializer());
		module.addSerializer(new DmDrawingSerializer());
		module.addSerializer(new BufferedImageSerializer());
		module.addSerializer(new RectangleSerializer());
		module.addSerializer(new DimensionSerializer());
		module.addSerializer(new PointSerializer());
		module.addSerializer(new EslDriverTypeSerializer());
		module.addSerializer(new ColorSerializer());
		mapper.registerModule(module);
		ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();

		// Closing the gzip stream writes its trailer and also closes the caller's outputStream,
		// which can't be written to afterwards.
		try (OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
			writer.writeValue(gzipStream, template);
		}
	}

	/**
	 * Walks every presentation of every field in the view. For each DrawShapeImage with a non-null
	 * hard value it fetches that image from the store. A name already in the map, from an earlier
	 * call or an earlier field, is not fetched again.
	 */
	private void parseImages(Template template) {
		for (ESLField f : template.getView().getAllFieldsImmutable()) {
			for (ESLFieldPresentation fp : f.getAllFieldPresentationsImmutable()) {
				if (fp instanceof DrawShapeImage) {
					String val = ((DrawShapeImage) fp).getHardValue();
					if (val != null && !template.getImages().containsKey(val)) {
						template.getImages().put(val, imageFactory.getImage(val));
					}
				}
			}
		}
	}
}
