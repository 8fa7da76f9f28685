/*
 * Wraps an ESL model together with the device capabilities it is paired with, and hands out
 * temporary negative ids through a static counter that every instance shares. getEslFields joins a
 * view's configured fields to the device's list of fields. getDeviceCapabilities re-resolves which
 * compatible device type best fits the model name, using the storage's capability reader, and
 * getDisplayType builds on that result.
 */
package se.tortevio.esl.confclient.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.driver.DeviceFieldCapabilities;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.enums.ViewType;

public class EslModelConfiguration {

    /**
     * Next temporary id; it only decreases, unless setTempNewId resets it.
     */
    private static int tempNewId = -1;

    private DeviceCapabilities dc;
    private ESLModel eslModel;

    public EslModelConfiguration(ESLModel eslModel, DeviceCapabilities dc) {
        this.dc = dc;
        this.eslModel = eslModel;
    }

    public static int getNewTempId() {
        // Post-decrement returns the current value and then lowers it, so from the start
        // successive calls yield -1, -2, -3.
        return tempNewId--;
    }

    public int getEslTypeId() {
        // The type id is that of dc's default driver, not that of the possibly different
        // capabilities chosen by getDeviceCapabilities.
        return dc.getDefaultDriver().getType();
    }

    public ESLModel getEslModel() {
        return eslModel;
    }

    public void setEslModel(ESLModel eslModel) {
        this.eslModel = eslModel;
    }

    public List<EslFieldData> getEslFields(ESLView view) {
        // Indexes the view's fields by driver field name, so a later field with the same name
        // replaces an earlier one.
        Map<SegmentFieldName, ESLField> eslFieldMap = new HashMap<>();

        for (ESLField eslField : view.getAllFieldsImmutable()) {
            eslFieldMap.put(eslField.getDriverFieldName(), eslField);
        }

        List<EslFieldData> fields = new ArrayList<>();

        // The result has one entry per device field capability, in the device's order; view fields
        // with no matching capability are left out, and capabilities with no configured field get
        // a null ESLField.
        for (DeviceFieldCapabilities fd : dc.getFieldCapabilities()) {
            ESLField eslField = eslFieldMap.get(fd.getFieldName());
            fields.add(new EslFieldData(fd, eslField, view));
        }

        return fields;
    }

    public DeviceCapabilities getDeviceCapabilities() {
        DeviceCapabilities deviceCapabilities = null;
        // Reaches the reader through the ClientState singleton, so its storage must be set up
        // before this method is called.
        DeviceCapabilityReaderInternal dcr = ClientState.getSingleton().getStorageFactory().getStorage().getDeviceCapabilityReader();
        List<Integer> compatibleTypes = dc.getDefaultDriver().getCompatibleTypes();
        List<DeviceCapabilities> deviceCapabilitiesList = new ArrayList<>();
        compatibleTypes.forEach(e -> {
            deviceCapabilitiesList.add(dcr.getDeviceCapabilities(e));
        });

        // Longest driver names first, so the most specific name matching the model name wins
        deviceCapabilitiesList.sort((o1, o2) -> {
            // Example: driver names "X" and "X2" sort as "X2", then "X", so a model named "X2 foo"
            // matches "X2" rather than "X".
            return o2.getDefaultDriver().getName().length() - o1.getDefaultDriver().getName().length();
        });

        // The type list is rebuilt in this length order so that the loop below tests longer driver
        // names first.
        compatibleTypes = deviceCapabilitiesList.stream().map(e -> e.getDefaultDriver().getType()).collect(Collectors.toList());

        for (Integer typeId : compatibleTypes) {
            DeviceCapabilities typeCapabilities = dcr.getDeviceCapabilities(typeId);
            // Capabilities are fetched again for each type, and the first driver name that appears
            // anywhere in the model name wins.
            if (getEslModel().getName().contains(typeCapabilities.getDefaultDriver().getName())) {
                deviceCapabilities = typeCapabilities;
                break;
            }
        }

        // If no name matched and there are several compatible types, the one with the longest
        // driver name is taken; with one or no compatible type, the stored dc is kept.
        if (deviceCapabilities == null) {
            if (compatibleTypes.size() > 1) {
                deviceCapabilities = dcr.getDeviceCapabilities(compatibleTypes.get(0));
            } else {
                deviceCapabilities = dc;
            }
        }

        return deviceCapabilities;
    }

    public int getNumberOfViews(ViewType type) {
        return eslModel.getNumberOfViews(type);
    }

    public EslDisplayType getDisplayType() {
        // Goes through the name-based resolution, so the display type may come from a different
        // driver than the one getEslTypeId uses.
        return getDeviceCapabilities().getDefaultDriver().getDisplayType();
    }

    /**
     * Resets the shared counter for all later getNewTempId calls; setting -10 makes the next id
     * -10.
     */
    public static void setTempNewId(int tempNewId) {
        EslModelConfiguration.tempNewId = tempNewId;
    }

}
