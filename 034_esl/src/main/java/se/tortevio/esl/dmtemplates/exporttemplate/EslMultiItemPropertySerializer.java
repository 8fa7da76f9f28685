/*
 * Reduces an EslMultiItemProperty to the plain name of its item property id, writing one JSON
 * string in place of the whole object.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

import se.tortevio.serverapi.ec.EslMultiItemProperty;

class EslMultiItemPropertySerializer extends JsonSerializer<EslMultiItemProperty> {

	@Override
	public void serialize(EslMultiItemProperty value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException {
		// This is the same name ClientEslMultiItemPropertyFactory matches on, so the exported
		// string can be resolved again by name.
		jgen.writeString(value.getItemPropertyId().getName());
	}

	@Override
	public Class<EslMultiItemProperty> handledType() {
		return EslMultiItemProperty.class;
	}
}
