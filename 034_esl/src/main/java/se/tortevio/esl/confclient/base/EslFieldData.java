/*
 * A read-only holder that ties a driver field's capabilities to the ESL field configured for it,
 * if there is one, and to the view that owns it.
 */
package se.tortevio.esl.confclient.base;

import java.beans.ConstructorProperties;

import se.tortevio.esl.driver.DeviceFieldCapabilities;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.pricerlabel.driver.SegmentFieldName;

public class EslFieldData {

    private DeviceFieldCapabilities capabilities;
    private ESLField eslField;
    private ESLView eslView;

    /**
     * Requires non-null capabilities; the name comes from the driver's capabilities, not from
     * eslField.
     */
    public SegmentFieldName getFieldName() {
        return capabilities.getFieldName();
    }

    @ConstructorProperties({"capabilities", "eslField", "eslView"})
    public EslFieldData(DeviceFieldCapabilities capabilities, ESLField eslField, ESLView eslView) {
        this.capabilities = capabilities;
        this.eslField = eslField;
        this.eslView = eslView;
    }

    public DeviceFieldCapabilities getCapabilities() {
        return capabilities;
    }

    public ESLField getEslField() {
        return eslField;
    }

    public ESLView getEslView() {
        return eslView;
    }

}
