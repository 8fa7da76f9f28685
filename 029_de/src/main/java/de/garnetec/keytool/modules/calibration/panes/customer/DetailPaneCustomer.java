/*
 * Builds a Swing form for the customer, vehicle, tachograph and sensor data of a calibration, and
 * moves values between its fields and callers through plain getters and setters. The constructor
 * stores the five suggestion lists, then initComponents creates formatters, completions, length
 * limits and the four titled sections, and refreshTexts fills in translated titles and labels.
 * This order matters because the completions read the lists and refreshTexts uses the borders made
 * in initComponents. Each section builder asks FieldControl which rows to show and packs only
 * those rows. Numeric getters turn blank text into 0, and the list getters append the field's
 * current text to the shared suggestion lists.
 */
package de.garnetec.keytool.modules.calibration.panes.customer;

import com.jidesoft.swing.AutoCompletion;
import com.jidesoft.swing.SelectAllUtils;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.common.JTextFieldLimit;
import de.garnetec.keytool.modules.calibration.common.LimitedAutoCompletion;
import de.garnetec.keytool.modules.calibration.panes.specific.FieldControl;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

public class DetailPaneCustomer extends AbstractDetailPane
{
    private static final long serialVersionUID10 = -3335700303181769389L;

    /**
     * Visibility and required flags come from this object, read only in initComponents and the
     * create*Panel methods, so a section's rows and mandatory marks are fixed once the constructor
     * returns.
     */
    FieldControl fieldControl = new FieldControl();

	// Auto Completion
	AutoCompletion vehicleManufacturerCompletion;
    AutoCompletion vehicleTypeCompletion;
	AutoCompletion cityCompletion;
    AutoCompletion zipCompletion;
    AutoCompletion tachoTypeCompletion;

	// Label Text
	JLabel addressLabel = new JLabel(); 
    JLabel tachoNumberLabel = new JLabel();
    JLabel tachoTypeLabel = new JLabel();
    private JLabel phoneFaxLabel = new JLabel();
    private JLabel vatLabel = new JLabel();
	JLabel vehicleManufacturerLabel = new JLabel();
	JLabel nameLabel = new JLabel();
	JLabel zipCityLabel = new JLabel();
	JLabel sensorManufacturerLabel = new JLabel();
	JLabel sensorSerialLabel = new JLabel();
	JLabel vehicleTypeLabel = new JLabel();
	JLabel rangeLabel = new JLabel();
	JLabel speedUnitLabel = new JLabel();
	JLabel vinLabel = new JLabel();
	JLabel odometerBeforeLabel = new JLabel();
	JLabel distanceUnitLabel = new JLabel();

	// Init-Möglichkeiten.
	// Übernimmt bereits eingegebene Daten, um Spalten zu füllen
	// Damit besteht die Möglichkeit die Antworten mehrmals zu nutzen.
	ArrayList vehicleManufacturers;
	/**
	 * These lists are the caller's own instances, handed to the completions in initComponents; the
	 * matching getters add new entries to them, so every change is visible to the caller.
	 */
	ArrayList vehicleTypes;
	ArrayList cities;
	ArrayList zipCodes;
    ArrayList tachoTypes;

	// Texte (Eingebbar)
    JTextField addressField = new JTextField();
    JTextField appNumberField = new JTextField();
    JTextField tachoTypeField = new JTextField();
    private JTextField faxField = new JTextField();
    private JTextField phoneField = new JTextField();
	private JTextField vatField = new JTextField();
	JTextField vehicleManufacturerField = new JTextField();
	JTextField vehicleTypeField = new JTextField();
	JTextField nameField = new JTextField();
	/**
	 * vinField, odometerField, odometerAfterField and speedRangeField get new formatted instances
	 * in initComponents before any panel is built, so the objects created here are never shown.
	 */
	private JFormattedTextField odometerField = new JFormattedTextField();
	JTextField cityField = new JTextField();
	JTextField zipField = new JTextField();
	JTextField manufacturerField = new JTextField();
	JTextField dateField = new JTextField();
	JTextField sensorSerialField = new JTextField();
    private JTextField brandField = new JTextField();
    private JTextField tachoManufacturingDateField = new JTextField();
	JFormattedTextField speedRangeField = new JFormattedTextField();
    JFormattedTextField vinField = new JFormattedTextField();
    JTextField vrnField = new JTextField();
    JFormattedTextField odometerAfterField = new JFormattedTextField();

	// Überschriften für die einzelnen Eingabebloecke
	TitledBorder vehicleBorder;
	/**
	 * The four borders start with translation keys as titles in initComponents; refreshTexts
	 * replaces them with translated text.
	 */
	TitledBorder customerBorder;
	TitledBorder sensorBorder ;
	TitledBorder tachoBorder ;

	/**
	 * Constructor for Customer Details
	 * 
	 * @param preSetPLZ - Liste mit Postleitzahlen für Auto Completion 
	 * @param preSetOrt - Liste mit Städtenamen für Auto Completion 
	 * @param preSetFzHersteller - Liste mit Fahrzeugherstellern für Auto Completion 
	 * @param preSetFzTyp - Liste mit Fahrzeugtypen für Auto Completion 
     * @param preSetTachoTyp - Liste mit Tachotypen für Auto Completion 
     * @param isAnalog wird an die Basisklasse weitergegeben
	 */
	public DetailPaneCustomer(
            ArrayList preSetPLZ,
            ArrayList preSetOrt,
            ArrayList preSetFzHersteller,
            ArrayList preSetFzTyp,
            ArrayList preSetTachoTyp,
            boolean isAnalog)
	{
        super(isAnalog);
        // The lists must be stored before initComponents, which passes them to the completions;
        // assigned afterwards, the completions would receive null.
        zipCodes = preSetPLZ;
		cities = preSetOrt;
        vehicleManufacturers = preSetFzHersteller;
		vehicleTypes = preSetFzTyp;
        tachoTypes = preSetTachoTyp;
        initComponents();
		// refreshTexts dereferences the borders created by initComponents, so it must run after
		// it; until it runs the section titles show the raw keys.
		refreshTexts();
		setPreferredSize(new Dimension(400, 450));
	}

	/**
	 * Builds the customer section on a three-column grid: label in column 0 and either one field
	 * spanning columns 1 and 2 or two fields side by side. rowCount advances only when a row is
	 * added, so hidden rows leave no gap; with every flag off the panel keeps its border but holds
	 * no rows.
	 */
	private JPanel createCustomerPanel()
	{
		Insets insets = new Insets(2, 4, 2, 4);
		JPanel pnlKunde = new JPanel(new GridBagLayout());
		pnlKunde.setBorder(customerBorder);
		pnlKunde.setOpaque(true);
        int rowCount = 0;
		if (fieldControl.isCustomerNameVisible()) {
            pnlKunde.add(nameLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            pnlKunde.add(nameField, new GridBagConstraints(1, rowCount, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            rowCount++;
        }
        if (fieldControl.isCustomerAddressVisible()) {
            pnlKunde.add(addressLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            pnlKunde.add(addressField, new GridBagConstraints(1, rowCount, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            rowCount++;
        }
		// Either flag adds the label and both the zip and city fields. The weights 0.3 and 0.7
		// split spare width, e.g. 100 spare pixels give zip 30 and city 70.
		if (fieldControl.isCustomerCityVisible() || fieldControl.isCustomerZipVisible()) {
            pnlKunde.add(zipCityLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            pnlKunde.add(zipField, new GridBagConstraints(1, rowCount, 1, 1, 0.3, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            pnlKunde.add(cityField, new GridBagConstraints(2, rowCount, 1, 1, 0.7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            rowCount++;
        }
        // Either flag adds both phone and fax fields, which share spare width equally through
        // their 0.5 weights.
        if (fieldControl.isCustomerPhoneVisible() || fieldControl.isCustomerFaxVisible()) {
            pnlKunde.add(phoneFaxLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            pnlKunde.add(phoneField, new GridBagConstraints(1, rowCount, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            pnlKunde.add(faxField, new GridBagConstraints(2, rowCount, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            rowCount++;
        }
        if (fieldControl.isCustomerVatVisible()) {
            pnlKunde.add(vatLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            pnlKunde.add(vatField, new GridBagConstraints(1, rowCount, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insets, 0, 0));
            rowCount++;
        }
		return pnlKunde;
	}

	/**
	 * Here each field is added only when its own flag is set, while the shared label appears if
	 * either flag is; a hidden field leaves its column empty.
	 */
	private JPanel createSensorPanel()
	{
		Insets insets = new Insets(2, 4, 2, 4);
		JPanel pnlSensor = new JPanel(new GridBagLayout());
		pnlSensor.setBorder(sensorBorder);
		pnlSensor.setOpaque(true);
        int rowCount = 0;
		if (fieldControl.isSensorSerialVisible() || fieldControl.isSensorManufacturingDateVisible()) {
            pnlSensor.add(sensorSerialLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            if (fieldControl.isSensorSerialVisible()) {
                pnlSensor.add(sensorSerialField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
            }
            if (fieldControl.isSensorManufacturingDateVisible()) {
                pnlSensor.add(dateField, new GridBagConstraints(2, rowCount, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
            }
            rowCount++;
        }
		if (fieldControl.isSensorManufacturerVisible()) {
            pnlSensor.add(sensorManufacturerLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, insets, 0, 0));
            pnlSensor.add(manufacturerField, new GridBagConstraints(1, rowCount, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insets, 0, 0));
            rowCount++;
        }
        return pnlSensor;
	}

	/**
	 * The tachograph section uses four columns: column 3 holds the unit labels, and brand and
	 * manufacturing date span columns 2 and 3.
	 */
	private JPanel createTachographPanel()
	{
		Insets insets = new Insets(2, 4, 2, 4);
		JPanel pnlTachograph = new JPanel(new GridBagLayout());
		pnlTachograph.setBorder(tachoBorder);
		pnlTachograph.setOpaque(true);
        int rowCount = 0;
		if (fieldControl.isTachoTypeVisible() || fieldControl.isTachoBrandVisible()) {
            pnlTachograph.add(tachoTypeLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, insets, 0, 0));
            if (fieldControl.isTachoTypeVisible()) {
                pnlTachograph.add(tachoTypeField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
            }
            if (fieldControl.isTachoBrandVisible()) {
                pnlTachograph.add(brandField, new GridBagConstraints(2, rowCount, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
            }
            rowCount++;
        }

		if (fieldControl.isTachoSerialVisible() || fieldControl.isTachoManufacturingDateVisible()) {
            pnlTachograph.add(tachoNumberLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, insets, 0, 0));
            if (fieldControl.isTachoSerialVisible()) {
                pnlTachograph.add(appNumberField, new GridBagConstraints(1, rowCount, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
            }
            if (fieldControl.isTachoManufacturingDateVisible()) {
                pnlTachograph.add(tachoManufacturingDateField, new GridBagConstraints(2, rowCount, 2, 1, 0.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
            }
            rowCount++;
        }
		// The distance unit label in column 3 is added whenever this row appears, whichever
		// odometer fields are shown.
		if (fieldControl.isOdometerBeforeVisible() || fieldControl.isOdometerAfterVisible()) {
            pnlTachograph.add(odometerBeforeLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            if (fieldControl.isOdometerBeforeVisible()) {
                pnlTachograph.add(odometerAfterField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    insets, 0, 0));
            }
            if (fieldControl.isOdometerAfterVisible()) {
                pnlTachograph.add(odometerField, new GridBagConstraints(2, rowCount, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    insets, 0, 0));
            }
            pnlTachograph.add(distanceUnitLabel, new GridBagConstraints(3, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            rowCount++;
        }
		// The speed range field spans columns 1 and 2 so the speed unit label lines up with the
		// distance unit label in column 3.
		if (fieldControl.isTachoVVisible()) {
            pnlTachograph.add(rangeLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            pnlTachograph.add(speedRangeField, new GridBagConstraints(1, rowCount, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            pnlTachograph.add(speedUnitLabel, new GridBagConstraints(3, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            rowCount++;
        }
		return pnlTachograph;
	}

	/**
	 * Builds the vehicle section: VIN and registration fields are added together when either flag
	 * is set, each taking half the spare width, while manufacturer and type are added per their
	 * own flags.
	 */
	private JPanel createVehiclePanel() {
		Insets insets = new Insets(2, 4, 2, 4);
		JPanel pnlFahrzeug = new JPanel(new GridBagLayout());
		pnlFahrzeug.setBorder(vehicleBorder);
		pnlFahrzeug.setOpaque(true);
        int rowCount = 0;
		if (fieldControl.isVehicleVinVisible() || fieldControl.isVehicleVrnVisible()) {
            pnlFahrzeug.add(vinLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
            pnlFahrzeug.add(vinField, new GridBagConstraints(1, rowCount, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            pnlFahrzeug.add(vrnField, new GridBagConstraints(2, rowCount, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
            rowCount++;
        }
		if (fieldControl.isVehicleManufacturerVisible() || fieldControl.isVehicleTypeVisible()) {
            pnlFahrzeug.add(vehicleManufacturerLabel, new GridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, insets, 0, 0));
            if (fieldControl.isVehicleManufacturerVisible()) {
                pnlFahrzeug.add(vehicleManufacturerField, new GridBagConstraints(1, rowCount, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
            }
            if (fieldControl.isVehicleTypeVisible()) {
                pnlFahrzeug.add(vehicleTypeField, new GridBagConstraints(2, rowCount, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
            }
            rowCount++;
        }
		return pnlFahrzeug;
	}

	// öffentliche Getter-Methoden
	public String getAddress()
	{
		return addressField.getText();
	}

	public String getFax()
	{
		return faxField.getText();
	}

	public String getPhone()
	{
		return phoneField.getText();
	}
	
	public String getVat()
	{
		return vatField.getText();
	}

	/**
	 * Overrides Component.getName, so asking this pane for its name yields the customer name from
	 * nameField, not a component name.
	 */
	@Override
	public String getName()
	{
		return nameField.getText();
	}

	/**
	 * Blank or whitespace-only text gives 0, the same value setOdometer shows as an empty field.
	 * Otherwise the untrimmed text goes to Long.parseLong, which throws NumberFormatException on
	 * anything but an optional sign and digits; the formatter built in initComponents has a
	 * maximum of 99999999.
	 */
	public long getOdometer()
	{
		if (odometerField.getText().trim().length() > 0)
		{
			return Long.parseLong(odometerField.getText());
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Same rule as getOdometer, applied to odometerAfterField: blank text gives 0, anything else
	 * is parsed as a long.
	 */
	public long getOdometerAfter()
	{
		if (odometerAfterField.getText().trim().length() > 0)
		{
			return Long.parseLong(odometerAfterField.getText());
		}
		else
		{
			return 0;
		}
	}

	public String getCity()
	{
		return cityField.getText();
	}

	public String getZip()
	{
		return zipField.getText();
	}

	/**
	 * Appends the field's current text to the shared list unless an equal string is already there,
	 * then returns that same list. E.g. list [MAN] with field DAF becomes [MAN, DAF]; a second
	 * call adds nothing. An empty field adds an empty entry once. Every call may mutate the
	 * caller's list.
	 */
	public ArrayList getVehicleManufacturers()
	{
		if (!vehicleManufacturers.contains(vehicleManufacturerField.getText()))
		{
			vehicleManufacturers.add(vehicleManufacturerField.getText());
		}
		return vehicleManufacturers;
	}

	/**
	 * Same append-if-absent rule as getVehicleManufacturers, using vehicleTypeField.
	 */
	public ArrayList getVehicleTypes()
	{
		if (!vehicleTypes.contains(vehicleTypeField.getText()))
		{
			vehicleTypes.add(vehicleTypeField.getText());
		}
		return vehicleTypes;
	}

	/**
	 * Same append-if-absent rule, using cityField.
	 */
	public ArrayList getCities()
	{
		if (!cities.contains(cityField.getText()))
		{
			cities.add(cityField.getText());
		}
		return cities;
	}

	/**
	 * Same append-if-absent rule, using zipField.
	 */
	public ArrayList getZipCodes()
	{
		if (!zipCodes.contains(zipField.getText()))
		{
			zipCodes.add(zipField.getText());
		}
		return zipCodes;
	}

    /**
     * Same append-if-absent rule, using tachoTypeField.
     */
    public ArrayList getTachoTypes() {
        if (!tachoTypes.contains(tachoTypeField.getText())) {
            tachoTypes.add(tachoTypeField.getText());
        }
        return tachoTypes;
    }

	/**
	 * A null text is replaced by an empty string so callers always get a non-null value; getDate
	 * and getSensorSerial follow this rule, while the other string getters return getText
	 * unchanged.
	 */
	public String getManufacturer()
	{
		String text = manufacturerField.getText();
		if (text == null)
		{
			text = "";
		}
		return text;
	}

	public String getDate()
	{
		String text = dateField.getText();
		if (text == null)
		{
			text = "";
		}
		return text;
	}
	
	public String getSensorSerial()
	{
		String text = sensorSerialField.getText();
		if (text == null)
		{
			text = "";
		}
		return text;
	}

	/**
	 * Blank text gives 0, matching setSpeedRange(0), which clears the field; otherwise the raw
	 * text goes to Integer.parseInt. The formatter caps the value at 999, three digits.
	 */
	public int getSpeedRange()
	{
		if (speedRangeField.getText().trim().length() > 0)
		{
			return Integer.parseInt(speedRangeField.getText());
		}
		else
		{
			return 0;
		}
	}

    public String getBrand() {
        return brandField.getText();
    }

    public String getTachoManufacturingDate() {
        return tachoManufacturingDateField.getText();
    }

	public String getAppNumber()
	{
		return appNumberField.getText();
	}

	public String getTachoType()
	{
        return tachoTypeField.getText();
	}

	public String getVehicleManufacturer()
	{
		return vehicleManufacturerField.getText();
	}

	public String getVehicleType()
	{
		return vehicleTypeField.getText();
	}

	public String getVin()
	{
		return vinField.getText();
	}

    public String getVrn() {
        return vrnField.getText();
    }

	/**
	 * Wraps the format with an upper bound of 99999999, the largest eight-digit number, matching
	 * the eight integer digits set on the format. Each field gets its own instance, since an
	 * AbstractFormatter keeps a reference to the field it is installed in.
	 */
	private NumberFormatter createOdometerFormatter(DecimalFormat format)
	{
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setMaximum(Long.valueOf(99999999L));
		return formatter;
	}

	/**
	 * The formatted fields are created first, then styled, limited and laid out; the panels add
	 * whatever instances the fields hold when the create*Panel methods run, so reassigning a field
	 * after those calls would leave the old one on screen.
	 */
	private void initComponents()
	{
		customerBorder = new TitledBorder("MOD_CAL_TITLE_CUSTOMER");
		vehicleBorder = new TitledBorder("MOD_CAL_TITLE_VEHICLE");
		tachoBorder = new TitledBorder("MOD_CAL_TITLE_TACHO");
		sensorBorder = new TitledBorder("MOD_CAL_TITLE_SENSOR");

		setLayout(new GridBagLayout());
		setOpaque(true);

		// Neither pattern has a grouping separator, so values format as plain digits with at least
		// one digit: 1234567 shows as 1234567 and 0 as 0. The three-digit format serves the speed
		// range, 0 to 999.
		DecimalFormat decimalFormatEightDigits = new DecimalFormat("#######0");
		decimalFormatEightDigits.setMaximumIntegerDigits(8);
		DecimalFormat decimalFormatThreeDigits = new DecimalFormat("##0");
		decimalFormatThreeDigits.setMaximumIntegerDigits(3);
		NumberFormatter nfOdometer = new NumberFormatter();
        nfOdometer.setAllowsInvalid(false);
		nfOdometer.setAllowsInvalid(false);
		try
		{
			// Seventeen '*' positions, each accepting one character from the valid set below.
			// MaskFormatter throws ParseException only for a malformed mask; then the catch falls
			// back to formatted fields without a formatter or limit.
			MaskFormatter maskFormatter = new MaskFormatter("*****************");

			// Accepts digits, letters of either case, hyphen and space.
			maskFormatter.setValidCharacters("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ- ");
			vinField = new JFormattedTextField(maskFormatter);
			odometerAfterField = new JFormattedTextField(createOdometerFormatter(decimalFormatEightDigits));
			odometerField = new JFormattedTextField(createOdometerFormatter(decimalFormatEightDigits));
			NumberFormatter speedRangeFormatter = new NumberFormatter(decimalFormatThreeDigits);
			// The maximum of 999 matches the three integer digits of the speed format.
			speedRangeFormatter.setMaximum(Long.valueOf(999L));
			speedRangeField = new JFormattedTextField(speedRangeFormatter);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			vinField = new JFormattedTextField();
			odometerAfterField = new JFormattedTextField();
			odometerField = new JFormattedTextField();
			speedRangeField = new JFormattedTextField();
		}

		// MaskFormatter pads unfilled positions with its placeholder, a space by default, so the
		// text is always seventeen characters long. Placing the caret at the trimmed length puts
		// it right after the typed characters: WDB12 followed by 12 spaces gives caret 5, and an
		// all-blank field gives caret 0.
		vinField.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e) {
                JTextField tf = (JTextField) e.getComponent();
                if (tf.getText().trim().length() > 0) {
                    ((JTextField) e.getComponent()).setCaretPosition(tf.getText().trim().length());
                } else {
                    ((JTextField) e.getComponent()).setCaretPosition(0);
                }
            }

			@Override
			public void focusLost(FocusEvent e)
			{
			}
		});

		// Selects the whole zip text when the field gains focus, so typing replaces the previous
		// zip.
		SelectAllUtils.install(zipField);

		// Each completion binds one field to the list stored for it in the constructor, so those
		// lists must already be set here.
		zipCompletion = new LimitedAutoCompletion(zipField, zipCodes, 10);
		cityCompletion = new LimitedAutoCompletion(cityField, cities, 50);
        vehicleManufacturerCompletion = new LimitedAutoCompletion(vehicleManufacturerField, vehicleManufacturers, 30);
        vehicleTypeCompletion = new LimitedAutoCompletion(vehicleTypeField, vehicleTypes, 25);
        tachoTypeCompletion = new LimitedAutoCompletion(tachoTypeField, tachoTypes, 25);

		// Non-strict completion lets the user type values that are not in the list, which is how
		// new entries reach the list getters that append them.
		zipCompletion.setStrict(false);
		zipCompletion.setStrictCompletion(false);
		cityCompletion.setStrict(false);
		cityCompletion.setStrictCompletion(false);
		vehicleManufacturerCompletion.setStrict(false);
		vehicleManufacturerCompletion.setStrictCompletion(false);
		vehicleTypeCompletion.setStrict(false);
		vehicleTypeCompletion.setStrictCompletion(false);
		tachoTypeCompletion.setStrict(false);
		tachoTypeCompletion.setStrictCompletion(false);

		// These eight fields are always styled; four more are styled only when the pane is not
		// editable, a flag from the base class.
		styleTextField(vrnField);
		styleTextField(vinField);
		styleTextField(tachoTypeField);
		styleTextField(appNumberField);
		styleTextField(speedRangeField);
        styleTextField(odometerAfterField);
        styleTextField(odometerField);
        styleTextField(brandField);

		if(!editable)
		{
			styleTextField(sensorSerialField);
			styleTextField(manufacturerField);
			styleTextField(dateField);
            styleTextField(tachoManufacturingDateField);
		}
		// Mandatory marks follow FieldControl's required flags and are set once here; setOdometer
		// and setOdometerAfter add marks later depending on the value they receive.
		markMandatory(nameField, fieldControl.isCustomerNameRequired());
        markMandatory(addressField, fieldControl.isCustomerAddressRequired());
		markMandatory(zipField, fieldControl.isCustomerZipRequired());
		markMandatory(cityField, fieldControl.isCustomerCityRequired());
        markMandatory(vehicleManufacturerField, fieldControl.isVehicleManufacturerRequired());
		markMandatory(vehicleTypeField, fieldControl.isVehicleTypeRequired());
		markMandatory(phoneField, fieldControl.isCustomerPhoneRequired());
        markMandatory(faxField, fieldControl.isCustomerFaxRequired());
        markMandatory(vatField, fieldControl.isCustomerVatRequired());

		// Each call replaces the field's document with a new, empty JTextFieldLimit. This runs
		// before any setter, so no entered text is lost.
		nameField.setDocument(new JTextFieldLimit(50));
		addressField.setDocument(new JTextFieldLimit(50));
		vrnField.setDocument(new JTextFieldLimit(13));
		appNumberField.setDocument(new JTextFieldLimit(15));
		nameField.setDocument(new JTextFieldLimit(50));
		addressField.setDocument(new JTextFieldLimit(50));
		vehicleManufacturerField.setDocument(new JTextFieldLimit(25));
		manufacturerField.setDocument(new JTextFieldLimit(40));
		dateField.setDocument(new JTextFieldLimit(15));
		sensorSerialField.setDocument(new JTextFieldLimit(25));
		phoneField.setDocument(new JTextFieldLimit(25));
        faxField.setDocument(new JTextFieldLimit(25));
        vatField.setDocument(new JTextFieldLimit(15));
        brandField.setDocument(new JTextFieldLimit(40));
        tachoManufacturingDateField.setDocument(new JTextFieldLimit(15));

		new ArrayList();

		// The four sections stack in rows 0 to 3, each filling the width, with vertical weight 0
		// so they keep their preferred height.
		Insets insets = new Insets(2, 4, 2, 4);
        add(createCustomerPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(createVehiclePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(createTachographPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(createSensorPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

        // panelFill has vertical weight 1, so its row takes all extra height and the sections stay
        // packed at the top.
        JPanel panelFill = new JPanel();
        panelFill.setOpaque(true);
        add(panelFill, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				insets, 0, 0));
	}

	/**
	 * Reads every translation again on each call, so calling it later updates all titles and
	 * labels without rebuilding the panels.
	 */
	public void refreshTexts()
	{
		customerBorder.setTitle(TranslationCalibration.translate("MOD_CAL_TITLE_CUSTOMER"));
		vehicleBorder.setTitle(TranslationCalibration.translate("MOD_CAL_TITLE_VEHICLE"));
		tachoBorder.setTitle(TranslationCalibration.translate("MOD_CAL_TITLE_TACHO"));
		sensorBorder.setTitle(TranslationCalibration.translate("MOD_CAL_TITLE_SENSOR"));

		nameLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_NAME"));
		addressLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_ADRESS"));
		zipCityLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_ZIPCITY"));
		vinLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_VINVRN"));
		vehicleManufacturerLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_VEHICLE_MANUFACTURER_TYPE"));
		vehicleTypeLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_VEHICLE_TYPE"));
		tachoTypeLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_TACHO_TYPE"));
		tachoNumberLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_TACHO_NUMBER"));
		odometerBeforeLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_ODOMETER_BEFORE"));
		rangeLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_RANGE_V"));
        distanceUnitLabel.setText(TranslationCalibration.translate("RPT_CAL_UNIT_DISTANCE_KM"));
        speedUnitLabel.setText(TranslationCalibration.translate("RPT_CAL_UNIT_SPEED_KMH"));
		sensorSerialLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_SENSORSERIAL"));
		sensorManufacturerLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_SENSORMANUFACTURER"));
        phoneFaxLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_CUSTOMER_PHONE_FAX"));
        vatLabel.setText(TranslationCalibration.translate("MOD_CAL_LBL_CUSTOMER_VAT"));
	}

	/**
	 * Setter für Adresse
	 */
	public void setAddress(String address)
	{
		addressField.setText(address);
	}

	public void setFax(String fax)
	{
		faxField.setText(fax);
	}

	public void setPhone(String phone)
	{
		phoneField.setText(phone);
	}
	
	public void setVat(String vat)
	{
		vatField.setText(vat);
	}

	/**
	 * Setter für Name
	 */
	@Override
	public void setName(String name)
	{
		// Overrides Component.setName, so any code that sets this pane's component name writes
		// into the customer name field instead.
		nameField.setText(name);
	}

	/**
	 * Setter für Kilometerstand
	 */
	public void setOdometer(long odometer)
	{
		// Both 0 and 0xFFFFFF (16777215) leave the field empty, editable and enabled, and mark it
		// mandatory when the pane is not editable; other values show as plain digits, e.g. 123456
		// as 123456. Because getOdometer reads an empty field as 0, an input of 16777215 comes
		// back as 0.
		if ((odometer == 0) || (odometer == 0xFFFFFF))
		{
			odometerField.setText("");
			odometerField.setEditable(true);
			odometerField.setEnabled(true);
			markMandatory(odometerField, !editable);
		}
		else
		{
			odometerField.setText(Long.toString(odometer));
		}
	}

	public void setOdometerAfter(long odometerAfter)
	{
		// Same rule as setOdometer, applied to odometerAfterField: 0 and 0xFFFFFF clear the field
		// and make it editable and enabled.
		if ((odometerAfter == 0) || (odometerAfter == 0xFFFFFF))
		{
			odometerAfterField.setText("");
			odometerAfterField.setEditable(true);
			odometerAfterField.setEnabled(true);
			markMandatory(odometerAfterField, !editable);
		}
		else
		{
			odometerAfterField.setText(Long.toString(odometerAfter));
		}
	}

	/**
	 * Setter für Ortsangaben
	 */
	public void setCity(String ort)
	{
		cityField.setText(ort);
	}

	/**
	 * Setter für Postleitzahlen
	 */
	public void setZip(String plz)
	{
		zipField.setText(plz);
	}

	public void setManufacturer(String manufacturer)
	{
		manufacturerField.setText(manufacturer);
	}

	public void setDate(String date)
	{
		dateField.setText(date);
	}

	public void setSensorSerial(String sensorSerial)
	{
		sensorSerialField.setText(sensorSerial);
	}

	public void setSpeedRange(int speedRange)
	{
		// A range of 0 shows as an empty field, and getSpeedRange turns an empty field back into
		// 0, so the value survives a round trip.
		if (speedRange == 0)
		{
			speedRangeField.setText("");
		}
		else
		{
			speedRangeField.setText(Integer.toString(speedRange));
		}
	}

    public void setBrand(String brand) {
        brandField.setText(brand);
    }

    public void setTachoManufacturingDate(String tachoManufacturingDate) {
        tachoManufacturingDateField.setText(tachoManufacturingDate);
    }

	public void setAppNumber(String appNummer)
	{
		appNumberField.setText(appNummer);
	}

	public void setTachoType(String tachoType)
	{
        tachoTypeField.setText(tachoType);
	}

	public void setVehicleManufacturer(String vehicleManufacturer)
	{
		vehicleManufacturerField.setText(vehicleManufacturer);
	}

	public void setVehicleType(String vehicleType)
	{
		vehicleTypeField.setText(vehicleType);
	}

	public void setVin(String vin)
	{
		// The text is set on the masked field created in initComponents, so it is shown within the
		// seventeen mask positions.
		vinField.setText(vin);
	}

    public void setVrn(String vrn) {
        vrnField.setText(vrn);
    }
}
