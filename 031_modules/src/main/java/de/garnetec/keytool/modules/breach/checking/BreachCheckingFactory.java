package de.garnetec.keytool.modules.breach.checking;

import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.breach.checking.eu.BreachCheckingMassmemoryEU;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;

import java.util.Locale;

/**
 * Creates the breach checking of a vehicle unit download. The EU rules are the only ones there
 * are, so the locale selects nothing yet. Callers handle the errors of reading a download
 * (card or key), which the EU check of a vehicle unit does not raise itself.
 */
public final class BreachCheckingFactory {

    private BreachCheckingFactory() {
    }

    public static BreachCheckingIf createBreachChecking(Locale locale, DeviceMaster deviceMaster, Translation translation,
            InspectionConfig inspectionConfig) throws CommonChipcardException, KeyToolException {
        return new BreachCheckingMassmemoryEU(deviceMaster, translation, inspectionConfig);
    }
}
