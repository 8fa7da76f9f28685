/*
 * Turns a driver type string into the default driver for its numeric id, as given by the
 * capability reader.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;

import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.esl.type.EslDriverType;

class EslDriverTypeDeserializer extends AbstractDeserializer<EslDriverType> {

    private final DeviceCapabilityReaderInternal dcr;

    EslDriverTypeDeserializer(DeviceCapabilityReaderInternal dcr) {
        this.dcr = dcr;
    }

    @Override
    public EslDriverType deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        String typeName = jp.getText();
        // Takes the text between the first and second underscore, so "type_12" gives 12. Text with
        // no underscore, or a non-numeric part, throws an exception instead.
        int typeId = Integer.parseInt(typeName.split("_")[1]);
        return dcr.getDefaultDriver(typeId);
    }
}
