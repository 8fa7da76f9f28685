/*
 * Translates numeric codes read from card and vehicle-unit data into display texts for the current
 * locale. Most methods map a code to a resource key through a fixed array, a Hashtable or an
 * if-chain, then look that key up in a ResourceBundle that is loaded for actLocale and reloaded by
 * setLocale. getManufacturerCode is the exception: it returns fixed English text and never uses
 * the bundle. Callers share one instance from getInstance, so a locale change affects every
 * caller, and the constructor fills the event table before any event lookup.
 */
package de.garnetec.keytool.gui.translation;

import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class provides the translation of Annex 1B value codes into descriptions.
 * The texts are taken from the annex1BValueDescriptions resource bundle for the current locale.
 *
 *
 */
public class Annex1bValueTranslation {
    /**
     * Indexed directly by the numeric nation code. It has 52 entries, indices 0 to 51, which
     * matches the upper bound tested in getNationAlphaShort. For example, code 13 gives "D", and
     * code 0 gives the empty string.
     */
    private static final String[] NATION_ALPHA_CODES = { "", "A", "AL", "AND", "ARM", "AZ", "B", "BG", "BIH", "BY",
            "CH", "CY", "CZ", "D", "DK", "E", "EST", "F", "FIN", "FL", "FR",
            "UK", "GE", "GR", "H", "HR", "I", "IRL", "IS", "KZ", "L", "LT", "LV",
            "M", "MC", "MD", "MK", "N", "NL", "P", "PL", "RO", "RSM", "RUS",
            "S", "SK", "SLO", "TM", "TR", "UA", "V", "YU" };

    /**
     * Indexed by region id. Entry 0 is never returned, because getRegionAlphaShort accepts only
     * ids from 1 upward. For example, id 5 gives "CAT".
     */
    private static final String[] REGION_ALPHA_CODES = { "", "AN", "AR", "AST", "C", "CAT", "CL", "CM", "CV", "EXT", "G",
            "IB", "IC", "LR", "M", "MU", "NA", "PV" };

    /**
     * Each entry is a bundle key, not display text. getEquipmentType accepts index 0 (RESERVED).
     * getCardNames skips it and uses NO_CARD instead.
     */
    private static final String[] EQUIPMENT_TYPES = { "RESERVED", "DRIVER_CARD", "WOKSHOP_CARD", "CONTROL_CARD",
            "COMPANY_CARD", "MANUFACTURING_CARD", "VEHICLE_UNIT", "MOTION_SENSOR" };

    private static final String[] CALIBRATION_PURPOSES = { "RESERVED", "ACTIVATION", "INITIAL_INSTALLATION",
            "INSTALLATION", "CALIBRATION" };

    /**
     * Zero-based with no reserved slot, unlike the equipment, calibration and condition arrays, so
     * code 0 already means a real entry type.
     */
    private static final String[] PLACE_ENTRY_TYPES = { "PLACE_BEGIN_INSERTION", "PLACE_END_WITHDRAWAL",
            "PLACE_BEGIN_MANUALLY", "PLACE_END_MANUALLY", "PLACE_BEGIN_TIME_VU",
            "PLACE_END_TIME_VU" };

    private static final String[] SPECIFIC_COND_TYPES = { "RESERVED", "VU_NOT_NECESSARY_START", "VU_NOT_NECESSARY_END",
            "FERRY_TRAIN" };

    /**
     * For example, activity code 2 translates the WORK key and code 3 the DRIVING key.
     */
    private static final String[] ACTIVITY_TYPES = { "BREAK_REST", "AVAILABILITY", "WORK", "DRIVING" };

    /**
     * Public so that other classes can read the keys directly. getCardState translates by index,
     * so 0 means inserted and 1 means not inserted.
     */
    public static final String[] CARD_STATE = { "INSERTED", "NOT_INSERTED" };

    public static final String[] DRIVING_STATUS = { "SINGLE", "CREW" };

    /**
     * getDrivingStatus uses this array in place of DRIVING_STATUS when cardState is not 0, so the
     * same numeric value gets a different meaning.
     */
    public static final String[] ENTRY_STATUS = { "UNKNOWN", "MANUAL_ENTRY" };

    private static final String[] EVENT_PURPOSES = { "EVENT_PURPOSE_01", "EVENT_PURPOSE_02", "EVENT_PURPOSE_03",
            "EVENT_PURPOSE_04", "EVENT_PURPOSE_05", "EVENT_PURPOSE_06",
            "EVENT_PURPOSE_07" };

    /**
     * Assigning this field directly does not reload ANNEX1BVALUETRANS. Only setLocale keeps the
     * two in step.
     */
    public Locale actLocale = Locale.getDefault();

    /**
     * Field initializers run before the constructor body, so at construction the bundle is loaded
     * for the JVM default locale.
     */
    protected ResourceBundle ANNEX1BVALUETRANS = ResourceBundle.getBundle("de.garnetec.keytool.resources.annex1BValueDescriptions", actLocale);

    private static Annex1bValueTranslation instance = null;

    /**
     * Raw Hashtable with Integer keys and String values, filled once by the constructor. Codes
     * that are absent make getEventFaultDescription return an empty string.
     */
    private Hashtable eventFaultTexts = new Hashtable();

    /**
     * This factory method creates or returns an instance of the Annex1bValueTranslation class.
     *
     * @return a initialized <code>Annex1bValueTranslation</code> instance. This is ready to translate.
     */
    public final static Annex1bValueTranslation getInstance() {
        // Created lazily on the first call, and the same object is returned on every later call.
        if (instance == null) {
            instance = new Annex1bValueTranslation();
        }
        return instance;
    }

    private Annex1bValueTranslation() {
        // Must run before any call to getEventFaultDescription, which only reads this table.
        populateEventFaultTexts();
    }


    /*
     * Maps event/fault codes to their resource keys.
     */
    private void populateEventFaultTexts() {
        eventFaultTexts.put(new Integer(0), "EVENT_COMMON");

        // Codes are grouped in blocks starting at 0, 16, 32, 48 and 64, and each block starts with
        // the no-additional-information key. Different codes can share one key; for example, 22
        // and 35 use the same transmission-error key.
        eventFaultTexts.put(new Integer(0), "EVENT_NO_ADD_INFORMATION");
        eventFaultTexts.put(new Integer(1), "EVENT_INVALID_CARD");
        eventFaultTexts.put(new Integer(2), "EVENT_CARD_CONFLICT");
        eventFaultTexts.put(new Integer(3), "EVENT_TIME_OVERLAP");
        eventFaultTexts.put(new Integer(4), "EVENT_DRIVING_WITHOUT_CARD");
        eventFaultTexts.put(new Integer(5), "EVENT_INSERTING_CARD_WHILE_DRIVING");
        eventFaultTexts.put(new Integer(6), "EVENT_LAST_STEP_NOT_FINISHED");
        eventFaultTexts.put(new Integer(7), "EVENT_OVERSPEEDING");
        eventFaultTexts.put(new Integer(8), "EVENT_POWER_INTERRUPTION");
        eventFaultTexts.put(new Integer(9), "EVENT_DATA_ERROR");
        eventFaultTexts.put(new Integer(10), "EVENT_VEHICLE_MOTION_CONFLICT");
        eventFaultTexts.put(new Integer(16), "EVENT_NO_ADD_INFORMATION");
        eventFaultTexts.put(new Integer(17), "EVENT_AUTH_FAILED_SENSOR");
        eventFaultTexts.put(new Integer(18), "EVENT_AUTH_FAILED_CONTROLL_CARD");
        eventFaultTexts.put(new Integer(19), "EVENT_CHANGES_SENSOR");
        eventFaultTexts.put(new Integer(20), "EVENT_INTEGRITY_ERROR_CARD");
        eventFaultTexts.put(new Integer(21), "EVENT_INTEGRITY_ERROR_USERDATA");
        eventFaultTexts.put(new Integer(22), "EVENT_INTERNAL_DATATRANSMISSIN_ERROR");
        eventFaultTexts.put(new Integer(23), "EVENT_CASE_OPENED");
        eventFaultTexts.put(new Integer(24), "EVENT_HARDWARE_MANIPULATI0N");
        eventFaultTexts.put(new Integer(32), "EVENT_NO_ADD_INFORMATION");
        eventFaultTexts.put(new Integer(33), "EVENT_AUTH_FAILED");
        eventFaultTexts.put(new Integer(34), "EVENT_INTEGRITY_MEMORY_DATA");
        eventFaultTexts.put(new Integer(35), "EVENT_INTERNAL_DATATRANSMISSIN_ERROR");
        eventFaultTexts.put(new Integer(36), "EVENT_CASE_OPENED");
        eventFaultTexts.put(new Integer(37), "EVENT_HARDWARE_MANIPULATION");
        eventFaultTexts.put(new Integer(48), "EVENT_NO_ADD_INFORMATION");
        eventFaultTexts.put(new Integer(49), "EVENT_INTERNAL_VU_ERROR");
        eventFaultTexts.put(new Integer(50), "EVENT_PRINTER_ERROR");
        eventFaultTexts.put(new Integer(51), "EVENT_DISPLAY_ERROR");
        eventFaultTexts.put(new Integer(52), "EVENT_ERROR_DOWNLOADING");
        eventFaultTexts.put(new Integer(53), "EVENT_SENSOR_FAULT");
        eventFaultTexts.put(new Integer(64), "EVENT_NO_ADD_INFORMATION");
        // 133 is the only code outside the 16-wide blocks.
        eventFaultTexts.put(new Integer(133), "EVENT_IMS_ERROR");
    }

    /**
     * This is the only lookup that catches failures. The other getters call getString directly, so
     * an absent key throws MissingResourceException to their caller.
     */
    public String getText(String key) {
        String text = null;
        try {
            text = ANNEX1BVALUETRANS.getString(key);
        } catch (Exception ex) {
            // missing translation: fall back to the key itself
            text = key;
        }
        return text;
    }

    public void setLocale(Locale locale) {
        this.actLocale = locale;
        // Replaces the bundle for all later calls from every holder of the shared instance. Arrays
        // and the event table are locale-independent and stay as they are.
        ANNEX1BVALUETRANS = ResourceBundle.getBundle("de.garnetec.keytool.resources.annex1BValueDescriptions", actLocale);
    }

    /**
     * Codes 0 to 51 index the table, 253 to 255 map to fixed codes, and every other non-negative
     * value gives "NA". For example, 13 gives "D", 100 gives "NA" and 254 gives "EUR".
     */
    public String getNationAlphaShort(int nationNumeric) {
        String retVal = "NA";
        if (nationNumeric <= 51) {
            retVal = NATION_ALPHA_CODES[nationNumeric];
        } else if (nationNumeric == 253) {
            retVal = "EC";
        } else if (nationNumeric == 254) {
            retVal = "EUR";
        } else if (nationNumeric == 255) {
            retVal = "WLD";
        }
        return retVal;
    }

    public String getRegionAlphaShort(int regionId) {
        String retVal = "";
        // Out-of-range or zero ids leave the empty string. For example, id 18 equals the array
        // length and gives "".
        if (regionId > 0 && regionId < REGION_ALPHA_CODES.length) {
            retVal = REGION_ALPHA_CODES[regionId];
        }
        return retVal;
    }

    public String getRegionAlphaLong(int regionId) {
        String retVal = getRegionAlphaShort(regionId);
        // Skips the bundle for an empty short code, so id 0 yields "" instead of looking up an
        // empty key.
        if (retVal.length() > 0) {
            retVal = ANNEX1BVALUETRANS.getString(retVal);
        }

        return retVal;
    }


    public String getNationAlphaLong(int nationNumeric) {
        String retVal = getNationAlphaShort(nationNumeric);
        // The "NA" fallback and the codes "EC", "EUR" and "WLD" are also looked up as bundle keys,
        // so the bundle needs entries for them.
        if (retVal.length() > 0) {
            retVal = ANNEX1BVALUETRANS.getString(retVal);
        }

        return retVal;
    }

    public String getEquipmentType(int equipmentType) {
        String retVal = "RFU";
        // Codes of 8 and above fall back to the "RFU" key, which is then translated like any other
        // key.
        if (equipmentType < EQUIPMENT_TYPES.length) {
            retVal = EQUIPMENT_TYPES[equipmentType];
        }
        retVal = ANNEX1BVALUETRANS.getString(retVal);
        return retVal;
    }

    public String getCardNames(int cardType) {
        String retVal = "NO_CARD";
        // Both 0 and codes of 8 and above give NO_CARD. For example, 1 gives the translated
        // DRIVER_CARD text.
        if (cardType < EQUIPMENT_TYPES.length && cardType > 0) {
            retVal = EQUIPMENT_TYPES[cardType];
        }
        retVal = ANNEX1BVALUETRANS.getString(retVal);
        return retVal;
    }

    /**
     * Returns fixed text, not localized. Unknown codes come back as their decimal string; for
     * example, 200 gives "200". The chain is not in numeric order (216 comes before 171), which
     * does no harm because every branch tests for equality.
     */
    public String getManufacturerCode(int manufacturerCode) {
        String retVal = "";
        if (manufacturerCode == 0)
            retVal = "No information available";
        else if (manufacturerCode == 1)
            retVal = "Reserved value";
        else if (manufacturerCode == 16)
            retVal = "Actia S.A.";
        else if (manufacturerCode == 18)
            retVal = "Austria Card Plastikkarten und Ausweissysteme GmbH";
        else if (manufacturerCode == 19)
            retVal = "Agencija za komercijalnu djelatnost d.o.o (AKD)";
        else if (manufacturerCode == 32)
            retVal = "CETIS d.d.";
        else if (manufacturerCode == 33)
            retVal = "certSIGN";
        else if (manufacturerCode == 48)
            retVal = "Sdu Identification B.V.(formerly Enschedé/Sdu B.V.)";
        else if (manufacturerCode == 50)
            retVal = "EFKON AG.";
        else if (manufacturerCode == 56)
            retVal = "Fábrica Nacional de Moneda y Timbre";
        else if (manufacturerCode == 64)
            retVal = "Giesecke & Devrient GmbH";
        else if (manufacturerCode == 67)
            retVal = "Giesecke & Devrient GB Ltd.";
        else if (manufacturerCode == 68)
            retVal = "Giesecke & Devrient sa/nv";
        else if (manufacturerCode == 72)
            retVal = "Hungarian Banknote Printing Co. Ltd.";
        else if (manufacturerCode == 80)
            retVal = "Imprimerie Nationale";
        else if (manufacturerCode == 81)
            retVal = "Imprensa Nacional-Casa da Moeda, SA";
        else if (manufacturerCode == 82)
            retVal = "InfoCamere S.C.p.A";
        else if (manufacturerCode == 129)
            retVal = "Morpho e-documents(formerly Sagem Orga formerly ORGA Kartensysteme GmbH)";
        else if (manufacturerCode == 130)
            retVal = "ORGA Zelenograd ZAO";
        else if (manufacturerCode == 136)
            retVal = "Asseco Czech Republic a.s.(formerly PVT a.s.)";
        else if (manufacturerCode == 137)
            retVal = "Polska Wytwórnia Papierów Wartosciowych S.A.-PWPWS.A.";
        else if (manufacturerCode == 161)
            retVal = "Continental Automotive GmbH";
        else if (manufacturerCode == 162)
            retVal = "Stoneridge Electronics AB";
        else if (manufacturerCode == 163)
            retVal = "Gemalto (formerly Schlumberger SEMA, Axalto)";
        else if (manufacturerCode == 164)
            retVal = "3M Security Printing and Systems Ltd.";
        else if (manufacturerCode == 216)
            retVal = "Union of Chambers and Commodity Exchanges of Turkey - TOBB";
        else if (manufacturerCode == 171)
            retVal = "T-Systems International GmbH";
        else if (manufacturerCode == 172)
            retVal = "Trüb AG";
        else if (manufacturerCode == 173)
            retVal = "Trüb Baltic AS";
        else if (manufacturerCode == 174)
            retVal = "TEMPEST a.s.";
        else if (manufacturerCode == 175)
            retVal = "Trueb - DEMAX PLC";
        else
            retVal = Integer.toString(manufacturerCode);
        return retVal;
    }

    public String getCalibrationPurpose(int calibrationPurpose) {
        // Valid codes are 0 to 4. Larger codes give an empty string through getTranslatedKey.
        return getTranslatedKey(CALIBRATION_PURPOSES, calibrationPurpose);
    }

    public String getSlot(int slot) {
        String retVal = "";
        // Slot 0 maps to DRIVER and 1 to CODRIVER. Any other value, including negatives, maps to
        // the UNKNOWN key, which is still translated.
        if (slot == 0)
            retVal = "DRIVER";
        else if (slot == 1)
            retVal = "CODRIVER";
        else
            retVal = "UNKNOWN";

        retVal = ANNEX1BVALUETRANS.getString(retVal);
        return retVal;
    }

    public String getManualEntries(int manualEntry) {
        String retVal = "";
        // Only 0 and 1 are translated. Any other value is returned as an untranslated decimal
        // string; for example, 5 gives "5".
        if (manualEntry == 0)
            retVal = ANNEX1BVALUETRANS.getString("NO_ENTRY");
        else if (manualEntry == 1)
            retVal = ANNEX1BVALUETRANS.getString("MANUAL_ENTRIES");
        else
            retVal = Integer.toString(manualEntry);
        return retVal;

    }

    public String getPlaceEntryType(int placeEntryType) {
        return getTranslatedKey(PLACE_ENTRY_TYPES, placeEntryType);
    }

    public String getSpecificCondDescription(int condType) {
        // Code 0 is the reserved entry, and 1 to 3 are the real conditions.
        return getTranslatedKey(SPECIFIC_COND_TYPES, condType);
    }

    public String getActivityDescription(int activityType) {
        return getTranslatedKey(ACTIVITY_TYPES, activityType);
    }

    public String getCardState(int cardState) {
        return getTranslatedKey(CARD_STATE, cardState);
    }

    public String getDrivingStatus(int drivingStatus, int cardState) {
        // cardState 0 reads drivingStatus as single or crew; any other cardState reads it as the
        // entry status. For example, (1, 0) gives CREW, and (1, 1) gives MANUAL_ENTRY.
        if (cardState == 0)
            return getTranslatedKey(DRIVING_STATUS, drivingStatus);
        else
            return getTranslatedKey(ENTRY_STATUS, drivingStatus);
    }

    public String getEventFaultDescription(int eventType) {
        // Codes missing from the table give null here, which the branch below turns into an empty
        // string.
        String retVal = (String) eventFaultTexts.get(new Integer(eventType));
        try {
            if (retVal != null && retVal.length() > 0) {
                // If this lookup throws, the assignment does not happen, so the method returns the
                // untranslated key after logging the exception.
                retVal = ANNEX1BVALUETRANS.getString(retVal);
            } else {
                retVal = "";
            }
        } catch (Exception ex) {
            // Sends the exception to the shared log viewer instead of passing it on to the caller.
            GlobalData.getInstance().showInLogViewer(ex);
        }
        return retVal;
    }

    public String getEventFaultPurpose(int purposeId) {
        String retVal = "RFU";
        // Codes 0 to 6 select a purpose key, and larger codes fall back to the translated "RFU"
        // key.
        if (purposeId < EVENT_PURPOSES.length) {
            retVal = EVENT_PURPOSES[purposeId];
        }
        retVal = ANNEX1BVALUETRANS.getString(retVal);
        return retVal;
    }

    /**
     * private helper method, for a given key array and index return the locale
     * translation of the key at that index.
     *
     * @return the internalization independent key converted to its locale
     *         representative, or an empty string if the index is out of range
     */
    private String getTranslatedKey(String[] keyArray, int index) {
        String retVal = "";
        // Only the upper bound is tested here, so every code at or beyond the array length returns
        // the empty string without a bundle lookup.
        if (index < keyArray.length) {
            retVal = ANNEX1BVALUETRANS.getString(keyArray[index]);
        }
        return retVal;
    }
}
