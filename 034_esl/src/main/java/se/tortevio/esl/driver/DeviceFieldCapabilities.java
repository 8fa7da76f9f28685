package se.tortevio.esl.driver;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import se.tortevio.esl.type.FieldType;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.pricerlabel.driver.SegmentFieldNameImpl;

/** What a field of a device can show. */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public class DeviceFieldCapabilities {
    private SegmentFieldNameImpl fieldName;
    private FieldType fieldType;

    public DeviceFieldCapabilities() {
    }

    public DeviceFieldCapabilities(String fieldName, FieldType fieldType) {
        this.fieldName = new SegmentFieldNameImpl(fieldName);
        this.fieldType = fieldType;
    }

    public SegmentFieldName getFieldName() { return fieldName; }
    public FieldType getFieldType() { return fieldType; }
}
