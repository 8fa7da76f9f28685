package se.tortevio.eslconfig.rnc.excpetion;

import se.tortevio.eslconfig.configpojo.ESLFieldData;

/** Field data could not be made completely; carries the data made so far. */
public class FailedLabelException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final transient ESLFieldData fieldData;

    public FailedLabelException(String message, ESLFieldData fieldData) {
        super(message);
        this.fieldData = fieldData;
    }

    public ESLFieldData getFieldData() {
        return fieldData;
    }
}
