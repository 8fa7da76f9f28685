/*
 * Checks the certificate chain and the signed elementary files of a chip card that has been read,
 * and presents each outcome as translated OK, NOK or UNKNOWN text. The constructor runs
 * checkDataIntegrity first. It verifies the CA certificate, then the card certificate against the
 * CA key, then each present EF against the card key. Each outcome is recorded in a
 * CardCheckingResult through storeCheckResult and folded into dataIntegrityState. setData then
 * copies those outcomes to the panel, while createTableValues and getBannerValues build the same
 * results and the cardholder details for tables and banners. getIntegrityState and
 * isSignatureFaulty expose the overall state.
 */
package de.garnetec.keytool.gui.signaturechecking;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.signaturechecking.certificate.Certificate;
import de.garnetec.keytool.gui.signaturechecking.certificate.RSAPublicKeyCertificate;
import de.garnetec.keytool.gui.translation.Translation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the check outcomes of one card; all results are computed once, in the constructor, so
 * later reads return that snapshot.
 */
public class CardSignatureCheckDataProvider extends AbstractSignatureCheckDataProvider {

	public static final int ID_COMMON = 0;
	public static final int ID_OVERVIEW = 1;
	public static final int ID_ACTIVITY = 2;
	public static final int ID_EVENTS_AND_FAULTS = 3;
	public static final int ID_CARD_PARAMETERS = 4;
	public static final int ID_COMMON_DATA = 5;
	public static final int ID_CONTROL_ACTIVITY = 6;
	public static final int ID_CERTIFICATES = 7;
	public static final int ID_ACTIVITY_GROUPS = 8;
	public static final int ID_ACTIVITY_DATES = 9;
	public static final int ID_ACTIVITY_DATES_ACTIVITIES = 10;
	public static final int ID_PLACE_DATA = 11;
	public static final int ID_SPECIFIC_CONDITIONS = 12;
	public static final int ID_EVENTS = 13;
	public static final int ID_FAULTS = 14;
	public static final int ID_CARD_CONFIG = 15;
	public static final int ID_PHYSICAL_CARD_CONFIG = 16;
	public static final int ID_VEHICLE_USED = 17;
	public static final int ID_COMPANY_ACTIVITY_DATA = 18;
	public static final int ID_CONTROLER_ACTIVITY_DATA = 19;
	public static final int ID_TECHNICAL_DATA = 20;
	public static final int ID_CARD_CALIBRAITON = 21;

	/**
	 * Check indices: 0 to 10 name the signed EFs and are also the loop counter values in
	 * checkDataIntegrity, so their order is the order of checks; 11 and 12 name the two
	 * certificates and are passed to storeCheckResult directly.
	 */
	private static final int CHECK_APPLICATION_IDENTIFICATION = 0;
	private static final int CHECK_DOWNLOAD_DRIVER = 1;
	private static final int CHECK_VEHICLE_USED = 2;
	private static final int CHECK_DRIVER_ACTIVITY = 3;
	private static final int CHECK_CURRENT_USAGE = 4;
	private static final int CHECK_SPECIFIC_CONDITIONS = 5;
	private static final int CHECK_DRIVING_LICENSE_INFO = 6;
	private static final int CHECK_EVENTS = 7;
	private static final int CHECK_FAULTS = 8;
	private static final int CHECK_IDENTIFICATION = 9;
	private static final int CHECK_PLACES = 10;
	private static final int CHECK_CA_CERTIFICATE = 11;
	private static final int CHECK_CARD_CERTIFICATE = 12;

	//data panel
	JPaneCardlSignatureChecking jPanelSignatureChecking;
	/**
	 * Created up front and never replaced in this class, so setData and createTableValues always
	 * find an object, even for checks that never ran.
	 */
	private CardCheckingResult checkingResult = new CardCheckingResult();

	//data provider
	private CardDataInterface cardData;
	/**
	 * Supplied by the caller rather than derived here, and shown as its own OK/NOK entry beside
	 * the signature results.
	 */
	private boolean parsingOk = false;

	public CardSignatureCheckDataProvider(Translation translation,
			CardDataInterface cardDataInterface, JPaneCardlSignatureChecking jPanelSignatureChecking, boolean parsingOK) {
		super(translation);
		this.cardData = cardDataInterface;
		this.jPanelSignatureChecking = jPanelSignatureChecking;
		// The inherited dataPanel points to the same panel, so base class code and this class
		// address one component.
		this.dataPanel = jPanelSignatureChecking;
		this.parsingOk = parsingOK;

		//check integrity
		checkDataIntegrity();

		// Must follow the integrity check, because setData only copies what checkDataIntegrity
		// stored into checkingResult.
		setData();

	}

	/**
	 * Writes one text per check to the panel; the parsing state is written last, so whichever
	 * branch runs, it ends as OK or NOK from parsingOk and never as UNKNOWN.
	 */
	public void setData() {


		if (checkingResult != null) {
			// Each field shows the stored result of its check, 1 as OK and 0 as NOK, through
			// getStateText.
			this.jPanelSignatureChecking.setApplicationIdentification(getStateText(checkingResult.getApplicationIdentificationCheckingResult()));
			this.jPanelSignatureChecking.setDownloadDriver(getStateText(checkingResult.getCardDownloadDriverCheckingResult()));
			this.jPanelSignatureChecking.setSpecificCondition(getStateText(checkingResult.getSpecificConditionsCheckingResult()));
			this.jPanelSignatureChecking.setCurrentUsage(getStateText(checkingResult.getCurrentUsageCheckingResult()));
			this.jPanelSignatureChecking.setDriverActivity(getStateText(checkingResult.getDriverActivityDataCheckingResult()));
			this.jPanelSignatureChecking.setVehicleUsed(getStateText(checkingResult.getVehicleUsedCheckingResult()));
			this.jPanelSignatureChecking.setDrivingLicenseInfo(getStateText(checkingResult.getDrivingLicenseInfoCheckingResult()));
			this.jPanelSignatureChecking.setEventsData(getStateText(checkingResult.getEventsCheckingResult()));
			this.jPanelSignatureChecking.setFaultData(getStateText(checkingResult.getFaultsCheckingResult()));
			this.jPanelSignatureChecking.setIdentification(getStateText(checkingResult.getIdentificationCheckingResult()));
			this.jPanelSignatureChecking.setPlaces(getStateText(checkingResult.getPlacesCheckingResult()));
			this.jPanelSignatureChecking.setCaCertificate(getStateText(checkingResult.getCaCertificateCheckingResult()));
			this.jPanelSignatureChecking.setCardCertificate(getStateText(checkingResult.getCardCertificateCheckingResult()));

		}
		else {
			// -1 maps to the translated UNKNOWN text, reused for every field in this branch.
			String text = getStateText(-1);
			this.jPanelSignatureChecking.setApplicationIdentification(text);
			this.jPanelSignatureChecking.setDownloadDriver(text);
			this.jPanelSignatureChecking.setSpecificCondition(text);
			this.jPanelSignatureChecking.setCurrentUsage(text);
			this.jPanelSignatureChecking.setDriverActivity(text);
			this.jPanelSignatureChecking.setVehicleUsed(text);
			this.jPanelSignatureChecking.setDrivingLicenseInfo(text);
			this.jPanelSignatureChecking.setEventsData(text);
			this.jPanelSignatureChecking.setFaultData(text);
			this.jPanelSignatureChecking.setIdentification(text);
			this.jPanelSignatureChecking.setPlaces(text);
			this.jPanelSignatureChecking.setParsingState(text);
			this.jPanelSignatureChecking.setCaCertificate(text);
			this.jPanelSignatureChecking.setCardCertificate(text);
		}

		if (parsingOk) {
			this.jPanelSignatureChecking.setParsingState(getStateText(1));
		}
		else {
			this.jPanelSignatureChecking.setParsingState(getStateText(0));
		}
	}

	/**
	 * Translates a check state (1 = ok, 0 = not ok, -1 = unknown) into display text.
	 */
	private String getStateText(int state) {

		// Any state other than 1, 0 or -1 falls through the switch and yields this empty string.
		String retVal = "";
		switch (state) {

			case 1:
				retVal = translation.getString("OK");
				break;
			case 0:
				retVal = translation.getString("NOK");
				break;

			case -1:
				retVal = translation.getString("UNKNOWN");
				break;


		}

		return retVal;
	}



	/**
	 * Returns the main headline.
	 */
	@Override
	public String getMainHeadline() {
		return translation.getString("SIGNATURE_CHECK_RESULTS");

	}

	/**
	 * Returns the sub headlines.
	 */
	@Override
	public String[] getSubHeadlines() {

		// A single empty entry, so callers get one sub headline slot with no text.
		String[] retVal = new String[1];
		retVal[0] = "";
		return retVal;
	}

	/**
	 * Creates the table values.
	 */
	@Override
	public TableValues[] createTableValues(boolean print, boolean setDataValues) {

		TableValues[] retVal = null;
		Object[][] values;
		String[] colHeaders;
		int i;

		TableValues tv;
		
		// Thirteen check columns plus the parsing state; colHeaders and the value assignments
		// below must keep the same column order.
		int colSize = 14;
		colHeaders = new String[colSize];
		colHeaders[0] = translation.getString("CA_CERTIFICATE");
		colHeaders[1] = translation.getString("CARD_CERTIFICATE");
		colHeaders[2] = translation.getString("SIGN_APPLICATION_IDENTIFICATION");
		colHeaders[3] = translation.getString("SIGN_DOWNLOAD_DRIVER");
		colHeaders[4] = translation.getString("SIGN_SPECIFIC_COND");
		colHeaders[5] = translation.getString("SIGN_CURRENT_USAGE");
		colHeaders[6] = translation.getString("SIGN_DRIVER_ACTIVITY");
		colHeaders[7] = translation.getString("SIGN_VEHICLE_USED");
		colHeaders[8] = translation.getString("SIGN_DRIVING_LICENSE_INFO");
		colHeaders[9] = translation.getString("SIGN_EVENTS_DATA");
		colHeaders[10] = translation.getString("SIGN_FAULTS_DATA");
		colHeaders[11] = translation.getString("SIGN_IDENTIFICATION");
		colHeaders[12] = translation.getString("SIGN_PLACES");
		colHeaders[13] = translation.getString("PARSING_STATE");

		int rowSize = 1;
		
		// One row; every cell starts as an empty string so no cell is null even when
		// checkingResult is missing.
		values = new Object[rowSize][colHeaders.length];
		for (i = 0; i < colHeaders.length; i++) {
			values[0][i] = "";
		}

		if (this.checkingResult != null) {

			// Certificates come first here, then the EF checks, which differs from the order used
			// in setData.
			values[0][0] = this.getStateText(this.checkingResult.getCaCertificateCheckingResult());
			values[0][1] = this.getStateText(this.checkingResult.getCardCertificateCheckingResult());
			values[0][2] = this.getStateText(this.checkingResult.getApplicationIdentificationCheckingResult());
			values[0][3] = this.getStateText(this.checkingResult.getCardDownloadDriverCheckingResult());
			values[0][4] = this.getStateText(this.checkingResult.getSpecificConditionsCheckingResult());
			values[0][5] = this.getStateText(this.checkingResult.getCurrentUsageCheckingResult());
			values[0][6] = this.getStateText(this.checkingResult.getDriverActivityDataCheckingResult());
			values[0][7] = this.getStateText(this.checkingResult.getVehicleUsedCheckingResult());
			values[0][8] = this.getStateText(this.checkingResult.getDrivingLicenseInfoCheckingResult());
			values[0][9] = this.getStateText(this.checkingResult.getEventsCheckingResult());
			values[0][10] = this.getStateText(this.checkingResult.getFaultsCheckingResult());
			values[0][11] = this.getStateText(this.checkingResult.getIdentificationCheckingResult());
			values[0][12] = this.getStateText(this.checkingResult.getPlacesCheckingResult());

		}

		if (this.parsingOk) {
			// colSize - 1 is 13, the PARSING_STATE column.
			values[0][colSize - 1] =  getStateText(1);
		}
		else {
			values[0][colSize - 1] = getStateText(0);
		}

		// The single row is wrapped in one TableValues, so the returned array always has length
		// one.
		tv = new TableValues(values, colHeaders, null, null);
		retVal = new TableValues[]{tv};

		return retVal;
	}

	

	/**
	 * checks the data and provides the result
	 * (integrity state: 0 = not checked, 1 = all signatures good, 2 = a check failed)
	 */
	private void checkDataIntegrity() {

		// Stays 0 when no CA certificate exists, or when the CA check passes but the card has no
		// card certificate, since neither path assigns it.
		this.dataIntegrityState = 0;
		try {

			if (cardData.hasEfCaCertificate()) {

				//check ca certificate
				EfCaCertificateCommon efCaCertificateCommon = cardData.getEfCaCertificate();
				Certificate caCertificate = new Certificate(efCaCertificateCommon.getCaCertificate());
				// The CA certificate is checked without a key passed in; its own public key is
				// used for the card certificate only if this succeeds.
				boolean checkOK = caCertificate.checkCertificate();

				this.storeCheckResult(CHECK_CA_CERTIFICATE, this.checkingResult, checkOK);

				if (checkOK) {

					//check card certificate
					RSAPublicKeyCertificate rSAPublicKeyCertificate = caCertificate.getRSAPublicKeyCertificate();

					if (this.cardData.hasEfCardCertificate()) {
						Certificate cardCertificate = new Certificate(cardData.getEfCardCertificate().getCaCertificate());
						// The card certificate must verify against the modulus and exponent taken
						// from the CA certificate.
						checkOK = cardCertificate.checkCertificate(rSAPublicKeyCertificate.getModulus(), rSAPublicKeyCertificate.getExponent());
						Signature signature = new Signature(new byte[128], new byte[8]);


						this.storeCheckResult(CHECK_CARD_CERTIFICATE, this.checkingResult, checkOK);

						// From here the card certificate's own key replaces the CA key and is what
						// verifies every EF signature below.
						rSAPublicKeyCertificate = cardCertificate.getRSAPublicKeyCertificate();

						//init the signature with the public key of the card certificate
						signature = new Signature(rSAPublicKeyCertificate.getModulus(), rSAPublicKeyCertificate.getExponent());



						// EF signatures are only checked when the card certificate verified;
						// otherwise the state is 2 and no EF result is stored.
						if (checkOK) {
							byte[] data = new byte[0];
							byte[] convData = new byte[0];
							byte[] convSignature = new byte[0];
							byte[] signatureData = new byte[0];
							
							//check the distinct EFs
							int i = 0;
							boolean dataToCheckExists = false;
							// Runs i from 0 to 10, the CHECK_ indices of the eleven EFs, so
							// storeCheckResult(i, ...) lands on the matching result field.
							while (i < 11) {

								switch (i) {
									case CHECK_APPLICATION_IDENTIFICATION:
										// Each case reads the stored signature and the EF bytes
										// only when the EF exists; a missing EF or an empty
										// signature leaves dataToCheckExists false and stores
										// nothing for it.
										if (cardData.hasEfApplicationIdentification()) {
											signatureData = cardData.getHashEfApplicationIdentification();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfApplicationIdentification();
										}

										break;

									case CHECK_DOWNLOAD_DRIVER:
										if (cardData.hasEfCardDownloadDriver()) {
											signatureData = cardData.getHashEfCardDownload();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfCardDownload();
										}

										break;

									case CHECK_VEHICLE_USED:
										if (cardData.hasEfVehicleUsed()) {
											signatureData = cardData.getHashEfVehiclesUsed();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfVehiclesUsed();
										}
										break;

									case CHECK_DRIVER_ACTIVITY:
										if (cardData.hasEfDriverActivityData()) {
											signatureData = cardData.getHashEfDriverActivity();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfDriverActivity();
										}
										break;

									case CHECK_CURRENT_USAGE:
										if (cardData.hasEfCurrentUssage()) {
											signatureData = cardData.getHashEfCurrentUsage();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfCurrentUsage();
										}
										break;

									case CHECK_SPECIFIC_CONDITIONS:
										if (cardData.hasEfSpecificConditions()) {
											signatureData = cardData.getHashEfSpecificConditions();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfSpecificConditions();
										}
										break;

									case CHECK_DRIVING_LICENSE_INFO:
										if (cardData.hasEfDrivingLicenseInfo()) {
											signatureData = cardData.getHashEfDrivingLicenceInfo();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfDrivingLicenceInfo();
										}
										break;

									case CHECK_EVENTS:
										if (cardData.hasEfEventsData()) {
											signatureData = cardData.getHashEfEvents();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfEvents();
										}
										break;

									case CHECK_FAULTS:
										if (cardData.hasEfFaultsData()) {
											signatureData = cardData.getHashEfFaults();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfFaults();
										}
										break;


									case CHECK_IDENTIFICATION:
										if (cardData.hasEfIdentification()) {
											signatureData = cardData.getHashEfIdentification();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfIdentification();
										}
										break;

									case CHECK_PLACES:
										if (cardData.hasEfPlaces()) {
											signatureData = cardData.getHashEfPlaces();
											dataToCheckExists = (signatureData.length > 0);
											data = cardData.getDataEfPlaces();
										}
										break;

								}

								if (dataToCheckExists) {

									// Both arrays lose their first five bytes before verification;
									// for example, a 133-byte signature and 40 bytes of data give
									// 128 and 35 bytes. A signature of five bytes or fewer counts
									// as failed. EF data shorter than five bytes gives a negative
									// array size, and the exception reaches the catch below, which
									// sets state 2.
									if(signatureData.length > 5) {
										convData = new byte[data.length - 5];
										convSignature = new byte[signatureData.length - 5 ];
										System.arraycopy(data, 5, convData, 0, convData.length);
										System.arraycopy(signatureData, 5 , convSignature, 0,
												convSignature.length);


										//check signature
										checkOK = signature.checkSignature(convData, convSignature);										
									}
									else {
										checkOK = false;
									}
									
									
									// Stored only for EFs that had a signature; skipped EFs keep
									// whatever value checkingResult already held.
									this.storeCheckResult(i, this.checkingResult, checkOK);

								}


								i++;
								// Reset so the next EF is skipped unless its own case finds a
								// signature.
								dataToCheckExists = false;

								// Folds each outcome into the overall state, where 2 is sticky:
								// results ok, fail, ok give states 1, 2, 2. For an absent EF
								// checkOK keeps the previous outcome, starting from the passed
								// card certificate check, so that outcome is counted again.
								if (checkOK) {
									if (this.dataIntegrityState != 2) {
										this.dataIntegrityState = 1;
									}
								}
								else {
									this.dataIntegrityState = 2;
								}
							}

						}
						else {
							this.dataIntegrityState = 2;
						}

					}


				}
				else {
					this.dataIntegrityState = 2;
				}

			}
			else {
				this.dataIntegrityState = 0;
			}


		} catch (Exception ex) {
			// Any exception during the checks marks the whole card as failed; results already
			// stored stay in checkingResult.
			ex.printStackTrace();
			this.dataIntegrityState = 2;
		}

	}


	/**
	 * stores the result in the checking result 
	 *
	 * @param state
	 * @param checkingResultControlCard
	 * @param checkOK
	 */
	private void storeCheckResult(int state, CardCheckingResult checkingResultControlCard, boolean checkOK) {

		// True is stored as 1 and false as 0, matching getStateText; an index with no case stores
		// nothing.
		int checkingState = checkOK ? 1 : 0;
		switch (state) {

			case CHECK_APPLICATION_IDENTIFICATION:
				checkingResultControlCard.setApplicationIdentificationCheckingResult(checkingState);
				break;

			case CHECK_DOWNLOAD_DRIVER:
				checkingResultControlCard.setCardDownloadDriverCheckingResult(checkingState);
				break;

			case CHECK_VEHICLE_USED:
				checkingResultControlCard.setVehicleUsedCheckingResult(checkingState);
				break;

			case CHECK_DRIVER_ACTIVITY:
				checkingResultControlCard.setDriverActivityDataCheckingResult(checkingState);
				break;

			case CHECK_CURRENT_USAGE:
				checkingResultControlCard.setCurrentUsageCheckingResult(checkingState);
				break;

			case CHECK_SPECIFIC_CONDITIONS:
				checkingResultControlCard.setSpecificConditionsCheckingResult(checkingState);
				break;

			case CHECK_DRIVING_LICENSE_INFO:
				checkingResultControlCard.setDrivingLicenseInfoCheckingResult(checkingState);
				break;

			case CHECK_EVENTS:
				checkingResultControlCard.setEventsCheckingResult(checkingState);
				break;

			case CHECK_FAULTS:
				checkingResultControlCard.setFaultsCheckingResult(checkingState);
				break;


			case CHECK_IDENTIFICATION:
				checkingResultControlCard.setIdentificationCheckingResult(checkingState);
				break;

			case CHECK_PLACES:
				checkingResultControlCard.setPlacesCheckingResult(checkingState);
				break;

			case CHECK_CA_CERTIFICATE:
				checkingResultControlCard.setCaCertificateCheckingResult(checkingState);
				break;

			case CHECK_CARD_CERTIFICATE:
				checkingResultControlCard.setCardCertificateCheckingResult(checkingState);
				break;

		}

	}

	/**
	 * fills the banner informations
	 */
	@Override
	public String[][] getBannerValues() {

		// Four rows of label and value: name, card number, birthday and validity period.
		String[][] retVal = new String[4][2];

		int dateFormatInformation = DateFormat.MEDIUM;
		// Medium date and time style in the translation's locale, used for both validity dates.
		DateFormat df = SimpleDateFormat.getDateTimeInstance(dateFormatInformation, dateFormatInformation, translation.getActLocale());


		try {
			if (cardData.hasEfIdentification()) {

				retVal[0][0] = this.translation.getString("CARDHOLDER_NAME");
				retVal[1][0] = translation.getString("CARD_NUMBER");
				retVal[2][0] = translation.getString("CARDHOLDER_BIRTHDAY");
				retVal[3][0] = translation.getString("CARD_VALIDITY");

				// Driver identification is preferred; the workshop branch runs only when no driver
				// identification is returned.
				if (cardData.getEfIdentificationDriver() != null) {
					EfIdentificationDriver efIdentification = cardData.getEfIdentificationDriver();
					retVal[0][1] = efIdentification.getCardHolderFirstName() + " " + efIdentification.getCardHolderSureName();
					retVal[1][1] = this.annex1bValueTranslation.getNationAlphaShort(cardData.getEfIdentificationDriver().getCardIssuingMemberstate()) + " / " + efIdentification.getCardNumber();
					retVal[2][1] = this.buildDateF(efIdentification.getCardHolderBirthdate());
					// Validity values are taken as seconds and multiplied by 1000L to give the
					// milliseconds Date expects; the long literal keeps the product in long
					// arithmetic. For example, 86400 becomes 86,400,000, one day after the epoch.
					retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin() * 1000L)) + " - " + df.format(new Date(efIdentification.getCardExpiryDate() * 1000L)); //$NON-NLS-1$
				}
				else if (cardData.getEfIdentificationWorkshop() != null) {
					EfIdentificationWorkshop efIdentification = cardData.getEfIdentificationWorkshop();
					retVal[0][1] = efIdentification.getCardHolderFirstName() + " " + efIdentification.getCardHolderSureName();
					retVal[1][1] = this.annex1bValueTranslation.getNationAlphaShort(cardData.getEfIdentificationWorkshop().getCardIssuingMemberstate()) + " / " + efIdentification.getCardNumber();
					// The workshop identification provides no birthday, so that value is left
					// empty.
					retVal[2][1] = "";
					retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin() * 1000L)) + " - " + df.format(new Date(efIdentification.getCardExpiryDate() * 1000L)); //$NON-NLS-1$
				}
			}
			else {
				// Without an identification EF, labels and values are all empty strings.
				for (int i = 0; i < retVal.length; i++) {
					retVal[i][0] = "";
					retVal[i][1] = "";
				}
			}

		} catch (ParsingException ex) {
		}

		// A parse failure, or a card with neither identification type, leaves value cells null,
		// and these become n/a; labels in column 0 are not touched by this loop.
		for (int i = 0; i < retVal.length; i++) {
			if (retVal[i][1] == null) {
				retVal[i][1] = "n/a";
			}
		}


		return retVal;
	}

	/**
	 * @return Returns the integrityState.
	 */
	public int getIntegrityState() {
		// 0 means not checked, 1 means every checked signature was good, and 2 means a check
		// failed or an exception occurred.
		return this.dataIntegrityState;
	}

	@Override
	public boolean isSignatureFaulty() {
		// Only state 1 counts as good, so a card whose signatures were never checked (state 0) is
		// also reported as faulty.
		return this.dataIntegrityState != 1;

	}

}
