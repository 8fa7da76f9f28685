/*
 * Splits a dump of tachograph card files into raw records, sorts each record into a data field or
 * a hash field by elementary-file id, and parses the records into objects on first demand. A
 * caller supplies the dump either by path (readDataFromFile) or as bytes (setData). setData fills
 * the byte-array fields, and parseData then runs every parse step once, turning the non-null
 * arrays into the Ef objects. The getters check the matching has-method, trigger parseData, and
 * return the parsed object. Subclasses supply the abstract parse steps and fill the
 * card-type-specific objects such as the driver or workshop identification.
 */
package de.garnetec.devices.chipcard.annex1b.common;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfControlActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCurrentUsage;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDrivingLicenseInfo;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIcCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIccCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.garnetec.devices.chipcard.annex1b.controlcard.EfControlerActivityData;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentification;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.io.File;
import java.io.FileInputStream;

/**
 * Class to handle common behaviour of driver- and workshopcard
 * 
 * 
 */
public abstract class Annex1bCommonCardData implements CardDataInterface
{

	/**
	 * Elementary-file ids shared with subclasses; setData compares each record's two-byte id
	 * against these and the private ids below to pick the target field.
	 */
	protected static final int FID_EF_ICC = 0x0002;
	protected static final int FID_EF_IC = 0x0005;
	protected static final int FID_EF_APPLICATION_IDENTIFICATION = 0x0501;
	protected static final int FID_EF_CARD_CERTIFICATE = 0xC100;
	protected static final int FID_EF_CA_CERTIFICATE = 0xC108;

	/**
	 * Ids used only inside this class; EF_CARD_DOWNLOAD_DRIVER and EF_CARD_DOWNLOAD_WORKSHOP both
	 * end up in the same dataEfCardDownload and hashEfCardDownload fields.
	 */
	private static final int FID_EF_IDENTIFICATION = 0x0520;
	private static final int FID_EF_CARD_DOWNLOAD_DRIVER = 0x050E;
	private static final int FID_EF_DRIVING_LICENCE_INFO = 0x0521;
	private static final int FID_EF_EVENTS = 0x0502;
	private static final int FID_EF_FAULTS = 0x0503;
	private static final int FID_EF_DRIVER_ACTIVITY = 0x0504;
	private static final int FID_EF_VEHICLES_USED = 0x0505;
	private static final int FID_EF_PLACES = 0x0506;
	private static final int FID_EF_CURRENT_USSAGE = 0x0507;
	private static final int FID_EF_CONTROL_ACTIVITY = 0x0508;
	private static final int FID_EF_SPECIFIC_CONDITIONS = 0x0522;
	private static final int FID_EF_CARD_DOWNLOAD_WORKSHOP = 0x0509;
	private static final int FID_EF_CALIBRATION = 0x050A;
	private static final int FID_EF_CONTROL_ACTIVITY_DATA = 0x050C;
	private static final int FID_EF_COMPANY_ACTIVITY_DATA = 0x050D;

	/**
	 * Each data field holds one complete record copied by setData, including its five-byte header,
	 * so a present field is always at least five bytes long; null means no record with that id had
	 * a zero type byte.
	 */
	protected byte[] dataEfIcc = null;
	protected byte[] dataEfIc = null;
	protected byte[] dataEfApplicationIdentification = null;
	protected byte[] dataEfCardCertificate = null;
	protected byte[] dataEfCACertificate = null;
	protected byte[] dataEfIdentification = null;
	protected byte[] dataEfCardDownload = null;
	protected byte[] dataEfDrivingLicenceInfo = null;
	protected byte[] dataEfEvents = null;
	protected byte[] dataEfFaults = null;
	protected byte[] dataEfDriverActivity = null;
	protected byte[] dataEfVehiclesUsed = null;
	protected byte[] dataEfPlaces = null;
	protected byte[] dataEfCurrentUsage = null;
	protected byte[] dataEfControlActivity = null; // in case of driver, it is a controller activity; in case of workshop, it is a driver control ativity
	protected byte[] dataEfControlerActivity = null;
	protected byte[] dataEfCompanyActivityData = null;
	protected byte[] dataEfSpecificConditions = null;
	protected byte[] dataEfCalibration = null;

	/**
	 * Each hash field holds a complete record, header included, whose type byte (the third header
	 * byte) was non-zero; null means no such record was found.
	 */
	protected byte[] hashEfIcc = null;
	protected byte[] hashEfIc = null;
	protected byte[] hashEfApplicationIdentification = null;
	protected byte[] hashEfCardCertificate = null;
	protected byte[] hashEfCACertificate = null;
	protected byte[] hashEfIdentification = null;
	protected byte[] hashEfCardDownload = null;
	protected byte[] hashEfDrivingLicenceInfo = null;
	protected byte[] hashEfEvents = null;
	protected byte[] hashEfFaults = null;
	protected byte[] hashEfDriverActivity = null;
	protected byte[] hashEfVehiclesUsed = null;
	protected byte[] hashEfPlaces = null;
	protected byte[] hashEfCurrentUsage = null;
	protected byte[] hashEfControlActivity = null; // in case of driver, it is a controller activity; in case of workshop, it is a driver control ativity
	protected byte[] hashEfControlerActivity = null;
	protected byte[] hashEfCompanyActivityData = null;
	protected byte[] hashEfSpecificConditions = null;
	protected byte[] hashEfCalibration = null;

	/**
	 * Parsed objects, filled only by parseData and the subclass parse steps; each stays null while
	 * its raw record is missing or before the first parse.
	 */
	protected EfIccCommon efIcc = null;
	protected EfIcCommon efIc = null;
	protected EfCaCertificateCommon efCaCertificate = null;
	protected EfCardCertificateCommon efCardCertificate = null;
	protected EfApplicationIdentification efApplicationIdentification = null;
	protected EfIdentificationDriver efIdentificationDriver = null;
	protected EfIdentificationWorkshop efIdentificationWorkshop = null;
	protected EfCardDownloadDriver efCardDownloadDriver = null;
	protected EfCardDownloadWorkshop efCardDownloadWorkshop = null;
	protected EfDrivingLicenseInfo efDrivingLicenseInfo = null;
	protected EfEventsData efEventsData = null;
	protected EfFaultsData efFaultsData = null;
	protected EfDriverActivityData efDriverActivityData = null;
	protected EfVehicleUsed efVehicleUsed = null;
	protected EfPlaces efPlaces = null;
	protected EfCurrentUsage efCurrentUssage = null;
	protected EfControlActivityData efControlActivityData = null;
	protected EfCompanyActivityData efCompanyActivityData = null;

	protected EfSpecificConditions efSpecificConditions = null;
	protected EfControlerActivityData efControlerActivityData = null;

	/**
	 * Cleared by setData; this class never sets it to true or reads it, so any use lies in
	 * subclasses.
	 */
	protected boolean dataParsed = false;
	/**
	 * Guards parseData so the whole parse sequence runs at most once per object; nothing in this
	 * class sets it back to false, not even setData.
	 */
	private boolean commonDataParsed = false;
	/**
	 * Path read by readDataFromFile; the constructor stores it as given and does not check it.
	 */
	protected String fileName = "";

	/**
	 * creates a new Annex1bCommonCardData object
	 * 
	 * @param fileName
	 */
	public Annex1bCommonCardData(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * reads the data file and optionally parses the data
	 * 
	 * @param parseData
	 * @throws CommonChipcardException
	 */
	public void readDataFromFile(boolean parseData) throws CommonChipcardException
	{
		// The whole file is read into one buffer and handed to setData, so the file must hold
		// exactly the record stream setData expects and nothing else.
		File file = new File(fileName);
		try
		{
			FileInputStream is = new FileInputStream(file);
			// The buffer size comes from the stream's available() count taken before reading, and
			// a single read call fills it.
			byte[] data = new byte[is.available()];
			is.read(data);
			is.close();
			// setData must run before parseData because the parse steps work only on the fields
			// that setData fills; with parseData false the object holds raw records only and
			// parsing waits for the first getter.
			setData(data);
			if (parseData)
			{
				parseData();
			}
		}
		catch (Exception ex)
		{
			// Every failure is wrapped in a CommonChipcardException, including I/O errors, a
			// ParsingException from parseData, and the FILE_NOT_FOUND thrown by setData for an
			// unknown id.
			throw new CommonChipcardException(ex);
		}
	}

	@Override
	public void readDataFromFile() throws CommonChipcardException
	{
		// The no-argument form always parses right after reading.
		readDataFromFile(true);
	}

	/**
	 * sets the data array with content which is not parsed
	 * 
	 * @param data
	 *            - byte array
	 */
	@Override
	public void setData(byte[] data) throws CommonChipcardException
	{
		// Walks the buffer as a sequence of records, each a five-byte header followed by len
		// payload bytes, and copies every record whole into the field chosen by its id and type
		// byte.
		int efid = 0;
		int len = 0;
		int hashSum = 0;
		int position = 0;
		// An empty array skips the loop and leaves every field as it was; only dataParsed is
		// reset.
		while (position < data.length)
		{
			// analyse the element
			efid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
			// The record's two-byte length sits after the id and the one-byte type, at offsets
			// three and four of the header; the id is read from the first two bytes just above.
			len = Convert.convertUnsignedByteArrayToInt(data, position + 3, 2);
			// The single byte between id and length chooses the target: zero stores the record as
			// data, any other value stores it as a hash.
			hashSum = Convert.convertUnsignedByteArrayToInt(data, position + 2, 1);
			// A later record with the same id and type replaces the earlier one, because each case
			// allocates a new array and overwrites the field.
			if (hashSum == 0)
			{
				switch (efid)
				{
					case FID_EF_ICC:
						// Copies header and payload together: a length field of 16 gives a 21-byte
						// array covering data[position] to data[position + 20]. If the declared
						// length runs past the end of data, System.arraycopy throws an
						// IndexOutOfBoundsException and the loop stops.
						this.dataEfIcc = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfIcc, 0, len + 5);
						break;
					case FID_EF_IC:
						this.dataEfIc = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfIc, 0, len + 5);
						break;
					case FID_EF_APPLICATION_IDENTIFICATION:
						this.dataEfApplicationIdentification = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfApplicationIdentification, 0, len + 5);
						break;
					case FID_EF_EVENTS:
						this.dataEfEvents = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfEvents, 0, len + 5);
						break;
					case FID_EF_FAULTS:
						this.dataEfFaults = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfFaults, 0, len + 5);
						break;
					case FID_EF_DRIVER_ACTIVITY:
						this.dataEfDriverActivity = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfDriverActivity, 0, len + 5);
						break;
					case FID_EF_VEHICLES_USED:
						this.dataEfVehiclesUsed = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfVehiclesUsed, 0, len + 5);
						break;
					case FID_EF_PLACES:
						this.dataEfPlaces = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfPlaces, 0, len + 5);
						break;
					case FID_EF_CURRENT_USSAGE:
						this.dataEfCurrentUsage = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfCurrentUsage, 0, len + 5);
						break;
					case FID_EF_CONTROL_ACTIVITY:
						this.dataEfControlActivity = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfControlActivity, 0, len + 5);
						break;
					case FID_EF_CONTROL_ACTIVITY_DATA:
						// The id FID_EF_CONTROL_ACTIVITY_DATA lands in dataEfControlerActivity,
						// while FID_EF_CONTROL_ACTIVITY above lands in dataEfControlActivity.
						this.dataEfControlerActivity = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfControlerActivity, 0, len + 5);
						break;
					case FID_EF_COMPANY_ACTIVITY_DATA:
						this.dataEfCompanyActivityData = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfCompanyActivityData, 0, len + 5);
						break;
					case FID_EF_IDENTIFICATION:
						this.dataEfIdentification = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfIdentification, 0, len + 5);
						break;
					case FID_EF_CARD_CERTIFICATE:
						this.dataEfCardCertificate = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfCardCertificate, 0, len + 5);
						break;
					case FID_EF_CA_CERTIFICATE:
						this.dataEfCACertificate = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfCACertificate, 0, len + 5);
						break;
					case FID_EF_DRIVING_LICENCE_INFO:
						this.dataEfDrivingLicenceInfo = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfDrivingLicenceInfo, 0, len + 5);
						break;
					case FID_EF_SPECIFIC_CONDITIONS:
						dataEfSpecificConditions = new byte[len + 5];
						System.arraycopy(data, position, dataEfSpecificConditions, 0, len + 5);
						break;
					// Driver and workshop download records share one field, so a dump holding both
					// keeps only the later one.
					case FID_EF_CARD_DOWNLOAD_DRIVER:
					case FID_EF_CARD_DOWNLOAD_WORKSHOP:
						this.dataEfCardDownload = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfCardDownload, 0, len + 5);
						break;
					case FID_EF_CALIBRATION:
						this.dataEfCalibration = new byte[len + 5];
						System.arraycopy(data, position, this.dataEfCalibration, 0, len + 5);
						break;

					// An id outside the list aborts the whole walk with FILE_NOT_FOUND; fields
					// already filled by earlier records keep their new values.
					default:
						throw new CommonChipcardException("FILE_NOT_FOUND");
				}
			}
			else
			{
				// Same id dispatch as the data branch, but each record goes into the hash field of
				// its id.
				switch (efid)
				{
					case FID_EF_ICC:
						this.hashEfIcc = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfIcc, 0, len + 5);
						break;
					case FID_EF_IC:
						this.hashEfIc = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfIc, 0, len + 5);
						break;
					case FID_EF_APPLICATION_IDENTIFICATION:
						this.hashEfApplicationIdentification = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfApplicationIdentification, 0, len + 5);
						break;
					case FID_EF_EVENTS:
						this.hashEfEvents = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfEvents, 0, len + 5);
						break;
					case FID_EF_FAULTS:
						this.hashEfFaults = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfFaults, 0, len + 5);
						break;
					case FID_EF_DRIVER_ACTIVITY:
						this.hashEfDriverActivity = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfDriverActivity, 0, len + 5);
						break;
					case FID_EF_VEHICLES_USED:
						this.hashEfVehiclesUsed = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfVehiclesUsed, 0, len + 5);
						break;
					case FID_EF_PLACES:
						this.hashEfPlaces = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfPlaces, 0, len + 5);
						break;
					case FID_EF_CURRENT_USSAGE:
						this.hashEfCurrentUsage = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfCurrentUsage, 0, len + 5);
						break;
					case FID_EF_CONTROL_ACTIVITY:
						this.hashEfControlerActivity = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfControlerActivity, 0, len + 5);
						break;
					case FID_EF_CONTROL_ACTIVITY_DATA:
						this.hashEfControlActivity = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfControlActivity, 0, len + 5);
						break;
					case FID_EF_COMPANY_ACTIVITY_DATA:
						this.hashEfCompanyActivityData = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfCompanyActivityData, 0, len + 5);
						break;
					case FID_EF_IDENTIFICATION:
						this.hashEfIdentification = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfIdentification, 0, len + 5);
						break;
					case FID_EF_CARD_CERTIFICATE:
						this.hashEfCardCertificate = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfCardCertificate, 0, len + 5);
						break;
					case FID_EF_CA_CERTIFICATE:
						this.hashEfCACertificate = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfCACertificate, 0, len + 5);
						break;
					case FID_EF_DRIVING_LICENCE_INFO:
						this.hashEfDrivingLicenceInfo = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfDrivingLicenceInfo, 0, len + 5);
						break;
					case FID_EF_SPECIFIC_CONDITIONS:
						this.hashEfSpecificConditions = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfSpecificConditions, 0, len + 5);
						break;
					// As in the data branch, both download ids share hashEfCardDownload.
					case FID_EF_CARD_DOWNLOAD_DRIVER:
					case FID_EF_CARD_DOWNLOAD_WORKSHOP:
						this.hashEfCardDownload = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfCardDownload, 0, len + 5);
						break;
					case FID_EF_CALIBRATION:
						this.hashEfCalibration = new byte[len + 5];
						System.arraycopy(data, position, this.hashEfCalibration, 0, len + 5);
						break;
					// An unknown id aborts here too, whatever the type byte was.
					default:
						throw new CommonChipcardException("FILE_NOT_FOUND");
				}
			}
			// Moves to the next header: with a length of 16 at position 0, the next record starts
			// at 21. A zero length still advances by five, so the loop always ends.
			position += len + 5;
		}
		// Runs only after the walk finishes without an exception.
		this.dataParsed = false;
	}

	/**
	 * parses data of all fields
	 * 
	 * @throws ParsingException
	 */
	protected void parseData() throws ParsingException
	{
		// Runs the common steps first and the abstract subclass steps interleaved in a fixed
		// order. Once commonDataParsed is true, later calls return at once, even after a new
		// setData.
		if (!this.commonDataParsed)
		{
			// common parts of both cards
			parseEfIcc();
			parseEfIc();
			parseCaCertificate();
			parseCardCertificate();
			parseApplicationIdentification();
			parseIdentification();
			parseCardDownload();
			parseControlActivity();
			parseCurrentUsage();
			parseDriverActivity();
			parseDrivingLicenceInfo();
			parseSpecificConditins();
			parseEvents();
			parseFaults();
			parsePlaces();
			parseVehicles();
			parseCompanyActivity();
			parseCalibration();

			// Set only after every step succeeds, so a ParsingException in any step leaves it
			// false and the next getter runs the whole sequence again.
			this.commonDataParsed = true;
		}
	}

	/**
	 * Subclasses parse dataEfCalibration here; parseData calls this last.
	 */
	abstract protected void parseCalibration() throws ParsingException;

	/**
	 * Subclasses parse dataEfCompanyActivityData here; parseData calls this just before
	 * parseCalibration.
	 */
	abstract protected void parseCompanyActivity() throws ParsingException;

	/**
	 * parses data from EF_CA_CERTIFICATE
	 */
	protected void parseCaCertificate() throws ParsingException
	{
		// A missing record is skipped without error, so efCaCertificate stays null.
		if (this.dataEfCACertificate != null)
		{
			// The object comes from getInstance and is then filled from the full record, header
			// included, starting at offset zero.
			efCaCertificate = EfCaCertificateCommon.getInstance();
			efCaCertificate.parseData(this.dataEfCACertificate, 0);
		}
	}

	/**
	 * parses data from EF_CARD_CERTIFICATE
	 * 
	 * @throws ParsingException
	 */
	protected void parseCardCertificate() throws ParsingException
	{
		// Like the CA certificate, the card certificate is parsed only when its raw record exists;
		// otherwise efCardCertificate stays null.
		if (dataEfCardCertificate != null)
		{
			this.efCardCertificate = EfCardCertificateCommon.getInstance();
			this.efCardCertificate.parseData(this.dataEfCardCertificate, 0);
		}
	}

	/**
	 * parses data from EF_IC
	 * 
	 * @throws ParsingException
	 */
	protected void parseEfIc() throws ParsingException
	{
		// Skipped when no EF_IC record was read, leaving efIc null.
		if (dataEfIc != null)
		{
			this.efIc = EfIcCommon.getInstance();
			this.efIc.parseData(dataEfIc, 0);
		}
	}

	/**
	 * parses data from EF_ICC
	 * 
	 * @throws ParsingException
	 */
	protected void parseEfIcc() throws ParsingException
	{
		// Skipped when no EF_ICC record was read, leaving efIcc null; parseData runs this step
		// first.
		if (dataEfIcc != null)
		{
			this.efIcc = EfIccCommon.getInstance();
			this.efIcc.parseData(dataEfIcc, 0);
		}
	}

	/**
	 * parses data from EF_APPLICATION_IDENTIFICATION
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parseApplicationIdentification() throws ParsingException;

	/**
	 * parses data from EF_CARD_DOWNLOAD
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parseCardDownload() throws ParsingException;

	/**
	 * parses data from EF_DRIVING_LICENSE_INFO
	 * 
	 * @throws ParsingException
	 */
	protected void parseDrivingLicenceInfo() throws ParsingException
	{
		// The record is handed to the parser whole, from offset zero.
		if (dataEfDrivingLicenceInfo != null)
		{
			this.efDrivingLicenseInfo = EfDrivingLicenseInfo.getInstance();
			this.efDrivingLicenseInfo.parseData(dataEfDrivingLicenceInfo, 0);
		}
	}

	/**
	 * parses data from EF_EVENTS
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parseEvents() throws ParsingException;

	/**
	 * parses data from EF_FAULTS
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parseFaults() throws ParsingException;

	/**
	 * parses data from EF_DRIVER_ACTIVITY
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parseDriverActivity() throws ParsingException;

	/**
	 * parses data from EF_PLACES
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parsePlaces() throws ParsingException;

	/**
	 * parses data from EF_VEHICLES_USED
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parseVehicles() throws ParsingException;

	/**
	 * parses data from EF_CURRENT_USAGE
	 * 
	 * @throws ParsingException
	 */
	protected void parseCurrentUsage() throws ParsingException
	{
		// The parsed result goes into efCurrentUssage, which getEfCurrentUssage returns.
		if (dataEfCurrentUsage != null)
		{
			this.efCurrentUssage = EfCurrentUsage.getInstance();
			this.efCurrentUssage.parseData(this.dataEfCurrentUsage, 0);
		}
	}

	/**
	 * parses data of EF_CONTROL_ACTIVITY
	 */
	protected void parseControlActivity() throws ParsingException
	{
		// Parses dataEfControlActivity, the record with id FID_EF_CONTROL_ACTIVITY;
		// dataEfControlerActivity, filled from FID_EF_CONTROL_ACTIVITY_DATA, is not parsed in this
		// class.
		if (this.dataEfControlActivity != null)
		{
			this.efControlActivityData = EfControlActivityData.getInstance();
			this.efControlActivityData.parseData(this.dataEfControlActivity, 0);
		}
	}

	/**
	 * parses data from EF_SPECIFIC_CONDITION
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parseSpecificConditins() throws ParsingException;

	/**
	 * parses data from EF_IDENTIFICATION
	 * 
	 * @throws ParsingException
	 */
	abstract protected void parseIdentification() throws ParsingException;

	@Override
	public EfIccCommon getEfIcc() throws ParsingException
	{
		// These first four getters return null when their record is missing, while most getters
		// further down throw a ParsingException instead.
		EfIccCommon retVal = null;
		if (this.hasEfICC())
		{
			// Parsing is lazy: the first getter that finds its record triggers the full parse of
			// all records, and later calls reuse the stored objects.
			this.parseData();
			retVal = this.efIcc;
		}
		return retVal;
	}

	@Override
	public EfIcCommon getEfIc() throws ParsingException
	{
		EfIcCommon retVal = null;
		if (this.hasEfIC())
		{
			this.parseData();
			retVal = this.efIc;
		}
		return retVal;
	}

	@Override
	public EfCardCertificateCommon getEfCardCertificate() throws ParsingException
	{
		EfCardCertificateCommon retVal = null;
		if (this.hasEfCardCertificate())
		{
			parseData();
			retVal = this.efCardCertificate;
		}
		return retVal;
	}

	@Override
	public EfCaCertificateCommon getEfCaCertificate() throws ParsingException
	{
		EfCaCertificateCommon retVal = null;
		if (this.hasEfCaCertificate())
		{
			parseData();
			retVal = this.efCaCertificate;
		}
		return retVal;
	}

	@Override
	public EfIdentificationDriver getEfIdentificationDriver() throws ParsingException
	{
		// Both identification getters test the same raw field; which object comes back filled
		// depends on the subclass's parseIdentification, so the other one may still be null.
		if (hasEfIdentification())
		{
			parseData();
			return efIdentificationDriver;
		}
		// Thrown only when no identification record was stored, not when parsing left the object
		// null.
		throw new ParsingException("NO_DATA_SET_FOR_EF_IDENTIFICATION");
	}

	@Override
	public EfIdentificationWorkshop getEfIdentificationWorkshop() throws ParsingException
	{
		if (hasEfIdentification())
		{
			parseData();
			// Returns null unless the subclass's parseIdentification set efIdentificationWorkshop.
			return efIdentificationWorkshop;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_IDENTIFICATION");
	}

	@Override
	public abstract EfApplicationIdentificationCommon getEfApplicationIdentification() throws ParsingException;

	/**
	 * Throws instead of returning null when the record is absent; when present, the result is
	 * whatever parseDrivingLicenceInfo stored.
	 */
	@Override
	public EfDrivingLicenseInfo getEfDrivingLicenseInfo() throws ParsingException
	{
		if (hasEfDrivingLicenseInfo())
		{
			parseData();
			return efDrivingLicenseInfo;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_DRIVING_LICENSE_INFO");
	}

	@Override
	public EfEventsData getEfEventsData() throws ParsingException
	{
		// efEventsData is filled only by the subclass's parseEvents; this method only guarantees
		// that the raw record exists.
		if (hasEfEventsData())
		{
			parseData();
			return efEventsData;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_EF_EVENTS_DATA");
	}

	@Override
	public EfFaultsData getEfFaultsData() throws ParsingException
	{
		// efFaultsData is set by the subclass's parseFaults, so the result may be null even though
		// the record exists.
		if (hasEfFaultsData())
		{
			parseData();
			return efFaultsData;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_FAULT_DATA");
	}

	@Override
	public EfDriverActivityData getEfDriverActivityData() throws ParsingException
	{
		// Depends on the subclass's parseDriverActivity for the returned object.
		if (hasEfDriverActivityData())
		{
			parseData();
			return efDriverActivityData;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_ACTIVITY_DATA");
	}

	@Override
	public EfVehicleUsed getEfVehicleUsed() throws ParsingException
	{
		// The object is filled by the subclass's parseVehicles.
		if (hasEfVehicleUsed())
		{
			parseData();
			return efVehicleUsed;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_VEHICLE_USED");
	}

	@Override
	public EfPlaces getEfPlaces() throws ParsingException
	{
		// The object is filled by the subclass's parsePlaces.
		if (hasEfPlaces())
		{
			parseData();
			return efPlaces;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_PLACES");
	}

	@Override
	public EfCurrentUsage getEfCurrentUssage() throws ParsingException
	{
		// Returns the object built by parseCurrentUsage from dataEfCurrentUsage.
		if (hasEfCurrentUssage())
		{
			parseData();
			return efCurrentUssage;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_CURRENTUSSAGE");
	}

	@Override
	public EfControlActivityData getEfControlActivityData() throws ParsingException
	{
		// Keyed on dataEfControlActivity, the same record that parseControlActivity turns into
		// efControlActivityData.
		if (hasEfControlActivityData())
		{
			parseData();
			return efControlActivityData;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_CONTROL_ACTIVITY");
	}

	@Override
	public EfSpecificConditions getEfSpecificConditions() throws ParsingException
	{
		// The object is filled by the subclass's parseSpecificConditins.
		if (hasEfSpecificConditions())
		{
			parseData();
			return efSpecificConditions;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_SPECIFIC_CONDITIONS");
	}

	@Override
	public EfCalibration getEfCalibration() throws ParsingException
	{
		EfCalibration retVal = null;
		return retVal;
	}

	@Override
	public EfControlerActivityData getEfControlerActivityData() throws ParsingException
	{
		// Keyed on dataEfControlerActivity; no parse step in this class fills
		// efControlerActivityData, so the value comes from subclasses or stays null.
		if (hasEfControlerActivityData())
		{
			parseData();
			return efControlerActivityData;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_CONTROLER_ACTIVITY");
	}

	@Override
	public EfCompanyActivityData getEfCompanyActivityData() throws ParsingException
	{
		// The object is filled by the subclass's parseCompanyActivity.
		if (hasEfCompanyActivityData())
		{
			parseData();
			return efCompanyActivityData;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_CONTROL_ACTIVITY");
	}

	@Override
	public EfCardDownloadDriver getEfCardDownloadDriver() throws ParsingException
	{
		// Tests the shared download field directly rather than through the has-method; since
		// setData only stores arrays of at least five bytes, both tests give the same result.
		if (dataEfCardDownload != null)
		{
			parseData();
			return efCardDownloadDriver;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_CARD_DOWNLOAD");
	}

	@Override
	public EfCardDownloadWorkshop getEfCardDownloadWorkshop() throws ParsingException
	{
		// Same shared field as the driver variant; which of the two objects is filled depends on
		// the subclass's parseCardDownload.
		if (dataEfCardDownload != null)
		{
			parseData();
			return efCardDownloadWorkshop;
		}
		throw new ParsingException("NO_DATA_SET_FOR_EF_CARD_DOWNLOAD");
	}

	@Override
	public boolean hasEfCurrentUssage()
	{
		// Every has-method tests only for a stored raw record and does not parse. Because setData
		// never stores an array shorter than five bytes, the length test matters only if a
		// subclass assigns an empty array itself.
		return dataEfCurrentUsage != null && dataEfCurrentUsage.length > 0;
	}

	@Override
	public boolean hasEfControlActivityData()
	{
		// Tests dataEfControlActivity, the record with id FID_EF_CONTROL_ACTIVITY.
		return dataEfControlActivity != null && dataEfControlActivity.length > 0;
	}

	@Override
	public boolean hasEfSpecificConditions()
	{
		return dataEfSpecificConditions != null && dataEfSpecificConditions.length > 0;
	}

	@Override
	public boolean hasEfICC()
	{
		return dataEfIcc != null && dataEfIcc.length > 0;
	}

	@Override
	public boolean hasEfIC()
	{
		return dataEfIc != null && dataEfIc.length > 0;
	}

	@Override
	public boolean hasEfApplicationIdentification()
	{
		return dataEfApplicationIdentification != null && dataEfApplicationIdentification.length > 0;
	}

	@Override
	public boolean hasEfCalibration()
	{
		// Only reports whether the raw calibration record exists.
		return dataEfCalibration != null && dataEfCalibration.length > 0;
	}

	@Override
	public boolean hasEfCardCertificate()
	{
		return dataEfCardCertificate != null && dataEfCardCertificate.length > 0;
	}

	@Override
	public boolean hasEfCaCertificate()
	{
		return dataEfCACertificate != null && dataEfCACertificate.length > 0;
	}

	@Override
	public boolean hasEfIdentification()
	{
		return dataEfIdentification != null && dataEfIdentification.length > 0;
	}

	@Override
	public boolean hasEfDrivingLicenseInfo()
	{
		return dataEfDrivingLicenceInfo != null && dataEfDrivingLicenceInfo.length > 0;
	}

	@Override
	public boolean hasEfEventsData()
	{
		return dataEfEvents != null && dataEfEvents.length > 0;
	}

	@Override
	public boolean hasEfFaultsData()
	{
		return dataEfFaults != null && dataEfFaults.length > 0;
	}

	/**
	 * returns true if data for EF_CARD_DOWNLOAD_DRIVER is present
	 * 
	 * @return true/false
	 */
	@Override
	public boolean hasEfCardDownloadDriver()
	{
		// The driver and workshop variants test the same field, so both return true whenever
		// either download record was read.
		return dataEfCardDownload != null && dataEfCardDownload.length > 0;
	}

	/**
	 * returns true if data for EF_CARD_DOWNLOAD_WORKSHOP is present
	 * 
	 * @return true/false
	 */
	@Override
	public boolean hasEfCardDownloadWorkshop()
	{
		return dataEfCardDownload != null && dataEfCardDownload.length > 0;
	}

	@Override
	public boolean hasEfDriverActivityData()
	{
		return dataEfDriverActivity != null && dataEfDriverActivity.length > 0;
	}

	@Override
	public boolean hasEfPlaces()
	{
		return dataEfPlaces != null && dataEfPlaces.length > 0;
	}

	@Override
	public boolean hasEfVehicleUsed()
	{
		return dataEfVehiclesUsed != null && dataEfVehiclesUsed.length > 0;
	}

	@Override
	public boolean hasEfControlerActivityData()
	{
		// Tests dataEfControlerActivity, which setData fills from FID_EF_CONTROL_ACTIVITY_DATA.
		return dataEfControlerActivity != null && dataEfControlerActivity.length > 0;
	}

	@Override
	public boolean hasEfCompanyActivityData()
	{
		return dataEfCompanyActivityData != null && dataEfCompanyActivityData.length > 0;
	}

	// ############## Methods to retreive the file blocks itsself ###
	@Override
	public byte[] getDataEfIcc()
	{
		// The raw getters return the stored array itself, with header, not a copy, so changes made
		// by the caller show up in this object. A missing record yields a fresh empty array rather
		// than null.
		byte[] retVal = new byte[0];
		if (this.dataEfIcc != null)
		{
			retVal = this.dataEfIcc;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfIc()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfIc != null)
		{
			retVal = this.dataEfIc;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfApplicationIdentification()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfApplicationIdentification != null)
		{
			retVal = this.dataEfApplicationIdentification;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfCardCertificate()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfCardCertificate != null)
		{
			retVal = this.dataEfCardCertificate;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfCACertificate()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfCACertificate != null)
		{
			retVal = this.dataEfCACertificate;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfIdentification()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfIdentification != null)
		{
			retVal = this.dataEfIdentification;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfCardDownload()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfCardDownload != null)
		{
			retVal = this.dataEfCardDownload;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfDrivingLicenceInfo()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfDrivingLicenceInfo != null)
		{
			retVal = this.dataEfDrivingLicenceInfo;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfEvents()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfEvents != null)
		{
			retVal = this.dataEfEvents;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfFaults()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfFaults != null)
		{
			retVal = this.dataEfFaults;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfDriverActivity()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfDriverActivity != null)
		{
			retVal = this.dataEfDriverActivity;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfVehiclesUsed()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfVehiclesUsed != null)
		{
			retVal = this.dataEfVehiclesUsed;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfPlaces()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfPlaces != null)
		{
			retVal = this.dataEfPlaces;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfCurrentUsage()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfCurrentUsage != null)
		{
			retVal = this.dataEfCurrentUsage;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfControlActivity()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfControlActivity != null)
		{
			retVal = this.dataEfControlActivity;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfSpecificConditions()
	{
		byte[] retVal = new byte[0];
		if (this.dataEfSpecificConditions != null)
		{
			retVal = this.dataEfSpecificConditions;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfIcc()
	{
		// Hash getters follow the same pattern: the full stored hash record, header included, or
		// an empty array when none was read.
		byte[] retVal = new byte[0];
		if (this.hashEfIcc != null)
		{
			retVal = this.hashEfIcc;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfIc()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfIc != null)
		{
			retVal = this.hashEfIc;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfApplicationIdentification()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfApplicationIdentification != null)
		{
			retVal = this.hashEfApplicationIdentification;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfCardCertificate()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfCardCertificate != null)
		{
			retVal = this.hashEfCardCertificate;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfCACertificate()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfCACertificate != null)
		{
			retVal = this.hashEfCACertificate;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfIdentification()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfIdentification != null)
		{
			retVal = this.hashEfIdentification;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfCardDownload()
	{
		// One hash field serves both download ids, so this returns whichever download hash record
		// came last in the dump.
		byte[] retVal = new byte[0];
		if (this.hashEfCardDownload != null)
		{
			retVal = this.hashEfCardDownload;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfDrivingLicenceInfo()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfDrivingLicenceInfo != null)
		{
			retVal = this.hashEfDrivingLicenceInfo;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfEvents()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfEvents != null)
		{
			retVal = this.hashEfEvents;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfFaults()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfFaults != null)
		{
			retVal = this.hashEfFaults;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfDriverActivity()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfDriverActivity != null)
		{
			retVal = this.hashEfDriverActivity;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfVehiclesUsed()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfVehiclesUsed != null)
		{
			retVal = this.hashEfVehiclesUsed;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfPlaces()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfPlaces != null)
		{
			retVal = this.hashEfPlaces;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfCurrentUsage()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfCurrentUsage != null)
		{
			retVal = this.hashEfCurrentUsage;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfControlActivity()
	{
		// Returns hashEfControlActivity, which setData fills from records with id
		// FID_EF_CONTROL_ACTIVITY_DATA.
		byte[] retVal = new byte[0];
		if (this.hashEfControlActivity != null)
		{
			retVal = this.hashEfControlActivity;
		}
		return retVal;
	}

	@Override
	public byte[] getHashEfSpecificConditions()
	{
		byte[] retVal = new byte[0];
		if (this.hashEfSpecificConditions != null)
		{
			retVal = this.hashEfSpecificConditions;
		}
		return retVal;
	}

	@Override
	public byte[] getDataEfControllerActivity()
	{
		// Unlike the getters above, this and the remaining getters return the field directly, so
		// they yield null when no record was read. This one returns the same array as
		// getDataEfControlActivity.
		return this.dataEfControlActivity;
	}

	@Override
	public byte[] getDataEfCompanyActivity()
	{
		// Null when no company-activity data record was read.
		return this.dataEfCompanyActivityData;
	}

	@Override
	public byte[] getDataEfCalibration()
	{
		// Null when no calibration data record was read.
		return this.dataEfCalibration;
	}

	@Override
	public byte[] getHashEfCalibration()
	{
		// Null when no calibration hash record was read.
		return this.hashEfCalibration;
	}

	@Override
	public byte[] getHashEfControlerActivity()
	{
		// Returns the hash record that setData stored under FID_EF_CONTROL_ACTIVITY, or null.
		return this.hashEfControlerActivity;
	}

	@Override
	public byte[] getHashEfCompanyActivity()
	{
		// Null when no company-activity hash record was read.
		return this.hashEfCompanyActivityData;
	}

}
