package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.type.TypeReference;

import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.FieldPresentationType;

class ESLFieldDeserializer extends AbstractDeserializer<ESLField> {

	@Override
	public ESLField deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		ESLField field = null;

		JsonToken jsonToken = jp.getCurrentToken();

		// Walks tokens of the current object until its END_OBJECT; nested objects are consumed by
		// readValueAs, so their END_OBJECT never reaches this loop.
		while (jsonToken != null) {
			// on a FIELD_NAME token, jp.getText() returns the field name
			boolean end = false;
			switch (jsonToken) {
				case FIELD_NAME:
					switch (jp.getText()) {
						// "type" must come before "zOrder" and "fieldPresentations" in the input,
						// because those cases use the field created by "type".
						case "zOrder":
							jsonToken = jp.nextToken();
							field.setServerSideZorder(jp.getIntValue());
							break;

						case "fieldPresentations":
							jsonToken = jp.nextToken();
							List<ESLFieldPresentation> fps = jp.readValueAs(new TypeReference<List<ESLFieldPresentation>>() {});
							for (ESLFieldPresentation fp : fps) {
								field.addPresentation(fp);
							}
							break;

						case "type":
							jsonToken = jp.nextToken();

							// Only graphic fields are accepted; any other type aborts the whole
							// import.
							if ("Gfx".equals(jp.getText())) {
								// A fresh temporary id is assigned on every import, so ids from
								// the source document are not reused.
								field = new ESLField(new ConfigId(EslModelConfiguration.getNewTempId()),
													FieldPresentationType.Gfx, 0);
							} else {
								// segment templates are not supported
								throw new RuntimeException("Segment templates not supported.");
							}
							break;
					}
					break;
					
				case END_OBJECT:
					end = true;
					break;
				default:
					break;
			}
			
			if (end) {
				break;
			}
			
			jsonToken = jp.nextToken();
		}

		return field;
	}

}
