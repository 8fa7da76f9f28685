/*
 * Writes an ESLView as a JSON object with a name, its inverted flag and its fields. The name comes
 * from the constructor and not from the view, so one instance gives every view it writes the same
 * name.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

import se.tortevio.eslconfig.configpojo.ESLView;

class ESLViewSerializer extends JsonSerializer<ESLView> {
	/**
	 * ExportWriter sets this once per export from the name passed to writeView.
	 */
	private final String name;

	ESLViewSerializer(String name) {
		this.name = name;
	}

	@Override
	public void serialize(ESLView value, JsonGenerator jgen, SerializerProvider provider)
	throws IOException {
		jgen.writeStartObject();
		jgen.writeObjectField("name", name);
		jgen.writeObjectField("inverted", value.isInverted());
		// The mapper serializes the field list, handing each ESLField to ESLFieldSerializer.
		jgen.writeObjectField("fields", value.getAllFieldsImmutable());
		jgen.writeEndObject();
	}

	@Override
	public Class<ESLView> handledType() {
		return ESLView.class;
	}

}
