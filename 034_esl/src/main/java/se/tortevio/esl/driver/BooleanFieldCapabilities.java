package se.tortevio.esl.driver;

import se.tortevio.esl.type.FieldType;

public class BooleanFieldCapabilities extends DeviceFieldCapabilities {
    public BooleanFieldCapabilities() {
    }

    public BooleanFieldCapabilities(String fieldName) {
        super(fieldName, FieldType.BOOLEAN);
    }

    public BooleanFieldCapabilities(se.tortevio.pricerlabel.driver.SegmentFieldName fieldName) {
        super(fieldName.getName(), FieldType.BOOLEAN);
    }
}
