/*
 * Holds report and export settings as fields, filled from a Properties object with fallback
 * defaults and then adjustable one by one through setters. loadConfig copies each supported key
 * into its field. It runs on construction and again on every setProperties call, overwriting any
 * values set earlier through setters. The two speed values are checked as integers when set, with
 * a shared fallback pair.
 */
package de.garnetec.keytool.gui.helper;

import java.util.Properties;

public class ConfigDataProvider {

	private boolean printBanner = true;

	private boolean groupByCardNumberEnabled = false;

	private String logoPath = "";

	private String exportPath = "";

	private String delimiter = "";

	private String v1 = "";

	private String v2 = "";

	private String reminderVehicle = "";

	private String reminderCard = "";

        private String languageLicense = "";
	private boolean printEUVO561 = false;
	private boolean check28Days = false;


	public String getDelimitter() {
		return delimiter;
	}

	public String getExportPath() {
		return exportPath;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getReminderCard() {
		return reminderCard;
	}
        
        public String getLanguageLicense() {
            return languageLicense;
        }

	public String getReminderVehicle() {
		return reminderVehicle;
	}

	public String getV1() {
		return v1;
	}

	public String getV2() {
		return v2;
	}

	public void groupByCardNumber(final boolean groupByCardNumber) {
		groupByCardNumberEnabled = groupByCardNumber;
	}

	public boolean hasTobeGroupedByCardNumber() {
		return groupByCardNumberEnabled;
	}

	public boolean hasToPrintBannerPage() {
		return printBanner;
	}

	/**
	 * Reads the settings from the properties
	 *
	 */
	private void loadConfig() {

                logoPath = properties.getProperty("tiscompact.logo.path", "");
                exportPath = properties.getProperty("tiscompact.export.path", "C:\\Workshopkey\\Export");
                delimiter = properties.getProperty("tiscompact.export.sepsign", ";");
                // Only the exact lower-case text "true" enables these two flags, whereas the
                // parseBoolean calls below accept true in any letter case.
                printBanner = properties.getProperty("tiscompact.print.banner", "true").equals("true");
                groupByCardNumberEnabled = properties.getProperty("tiscompact.group.card.number", "false").equals("true");
                v1 = properties.getProperty("tiscompact.common.speed.v1", "50");
                v2 = properties.getProperty("tiscompact.common.speed.v2", "90");
                reminderCard = properties.getProperty("tiscompact.reminder.card", "21");
                reminderVehicle = properties.getProperty("tiscompact.reminder.vehicle", "90");
                languageLicense = properties.getProperty("common.license.pin", "");
                printEUVO561 = Boolean.parseBoolean(properties.getProperty("breach.print.vo561", "false"));
                check28Days = Boolean.parseBoolean(properties.getProperty("breach.check.28days", "false"));


	}

	private Properties properties = new Properties();

	/**
	 * All field initializers, including that of the properties field declared after loadConfig,
	 * run before this body, so this first load reads an empty Properties object and every field
	 * takes its default.
	 */
	public ConfigDataProvider() {
		loadConfig();
	}

	public void printBannerPage(final boolean print) {
		printBanner = print;
	}

	public void setDelimitter(final String delimitter) {
		delimiter = delimitter;
	}

	public void setExportPath(final String exportPath) {
		this.exportPath = exportPath;
	}

	public void setLogoPath(final String logoPath) {
		this.logoPath = logoPath;
	}

	/**
	 * The given object is stored and read at once. Any key it lacks resets that field to its
	 * default.
	 */
	public void setProperties(final Properties prop) {
		properties = prop;

		loadConfig();
	}

	public void setReminderCard(final String reminderCard) {
		this.reminderCard = reminderCard;
	}

        public void setLanguageLicense(final String languageLicense) {
            this.languageLicense = languageLicense;
        }

	public void setReminderVehicle(final String reminderVehicle) {
		this.reminderVehicle = reminderVehicle;
	}

	public void setV1(final String v1) {
		// Only the integer check decides: setV1("60") stores "60" and leaves v2 alone, while
		// setV1("abc") or null makes parseInt throw and resets both values to "80" and "100".
		try {
			Integer.parseInt(v1);
			this.v1 = v1;
		}
		catch (final Exception ex) {
			this.v1 = "80";
			this.v2 = "100";
		}
	}

	/**
	 * Mirrors setV1: a value that is not an integer resets v1 as well as v2.
	 */
	public void setV2(final String v2) {
		try {
			Integer.parseInt(v2);
			this.v2 = v2;
		}
		catch (final Exception ex) {
			this.v1 = "80";
			this.v2 = "100";
		}
	}


	public boolean hasToPrintEUVO561() {
            return printEUVO561;
	}

	public void setPrintEUVO561(boolean printEUVO561) {
            this.printEUVO561 = printEUVO561;
	}

	public void setCheck28Days(boolean check28DaysOnly) {
            this.check28Days = check28DaysOnly;
	}

	public boolean hasToCheck28Days(){
            return check28Days;
	}

}
