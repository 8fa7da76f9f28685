/*
 * Verifies the signatures of a tachograph mass-memory download held by a DeviceMaster and shows
 * the results on a signature-checking panel. The constructor runs checkDataIntegrity, which checks
 * the member-state certificate, then the VU certificate with the member-state key, and then uses
 * the VU key to check the overview, activities, events-and-faults, detailed-speed and
 * technical-data blocks in that order. Each outcome is stored in one shared
 * MassmemoryCheckingResult. setData turns those stored results into translated OK/NOK/UNKNOWN
 * texts, so it has to run after the checks. createTableValues and getBannerValues read the same
 * result object and the overview block to build a table and a banner.
 */
package de.garnetec.keytool.gui.signaturechecking;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.signaturechecking.certificate.Certificate;
import de.garnetec.keytool.gui.signaturechecking.certificate.RSAPublicKeyCertificate;
import de.garnetec.keytool.gui.translation.Translation;

import java.util.Date;
import java.util.SortedSet;

@SuppressWarnings("deprecation")
public class MassmemorySignatureCheckDataProvider extends
		AbstractSignatureCheckDataProvider {

	JPanelMassmemorySignatureChecking jPanelSignatureChecking;
	/**
	 * Filled by checkDataIntegrity and checkActivities during construction, then read by setData,
	 * createTableValues and setData's activity list.
	 */
	MassmemoryCheckingResult checkingResultMassmemory = new MassmemoryCheckingResult();
	/**
	 * Only reported as the parsing state; it has no effect on any signature check.
	 */
	private boolean parsingOk = false;

	// known SIDs, sorted ascending, terminated by a sentinel
	private static final int[] blockIds = { 0x7601, 0x7602, 0x7603, 0x7604,
			0x7605, 0x7606, 0x7611, 0x7612, 0x7613, 0x7614, 0x7615,
			Integer.MAX_VALUE };

	private DeviceMaster deviceMaster;

	/**
	 * 
	 * calling {@link #checkDataIntegrity} and {@link #setData}
	 * 
	 * @param translation
	 * @param deviceMaster
	 * @param jPanelSignatureChecking
	 * @param parsingOK
	 */
	public MassmemorySignatureCheckDataProvider(Translation translation,
			DeviceMaster deviceMaster,
			JPanelMassmemorySignatureChecking jPanelSignatureChecking,
			boolean parsingOK) {
		super(translation);
		this.jPanelSignatureChecking = jPanelSignatureChecking;
		// dataPanel is the superclass's view of the same panel, so both references point to one
		// object.
		this.dataPanel = jPanelSignatureChecking;
		this.parsingOk = parsingOK;
		this.deviceMaster = deviceMaster;
		// Order matters: the checks fill checkingResultMassmemory, and setData only reads what is
		// already stored there.
		checkDataIntegrity();
		setData();
	}

	/**
	 * returns true, all blocks check ok.
	 * 
	 * @param signature
	 * @return
	 */
	private boolean checkActivities(Signature signature) {
		// A failed block ends the whole check, because checkOK is part of the outer loop condition
		// and each inner failure breaks out.
		boolean checkOK = true;

		int offset = 0, len, end, startPos = 0;
		byte[] data = new byte[0], signatureData = new byte[128];
		String checkingResultStr = "";
		try {
			if (deviceMaster.hasActivityBlocks()) {
				ActivitiesBlock[] activities = deviceMaster.getAllActivities();

				for (int k = 0; k < activities.length && checkOK; k++) {
					startPos = 0;
					end = 0;
					len = activities[k].getData().length;
					data = activities[k].getData();
					// One day's data can hold several signed blocks back to back; the loop only
					// ends normally when a block ends exactly at the data length.
					while (end != len) {
						// startPos is -1 when findNextBlockStart found no valid next block; that
						// day is then reported as NOK.
						if (startPos < 0 || startPos + 1 >= len) {
							checkOK = false;
							checkingResultMassmemory.setActivityCheckedMessage(
									activities[k].getTimeReal(), "NOK");
							break;
						}
						// A leading 0x76 0x02 pair is skipped, so the signed part and findBlockEnd
						// start two bytes later.
						if ((activities[k].getData()[startPos] & 0xFF) == 0x76
								&& (activities[k].getData()[startPos + 1] & 0xFF) == 0x02) {
							offset = 2;
						} else {
							offset = 0;
						}
						end = findBlockEnd(activities[k].getData(), startPos
								+ offset);
						// A block shorter than its 128 signature bytes, or one whose computed end
						// falls outside the data, counts as NOK.
						if (end < 0 || end > len
								|| end - startPos - offset < 128) {
							checkOK = false;
							checkingResultMassmemory.setActivityCheckedMessage(
									activities[k].getTimeReal(), "NOK");
							break;
						}
						// Example: startPos 0, offset 2, end 1000 gives 870 signed bytes (indices
						// 2..871) and a signature at indices 872..999.
						data = new byte[end - startPos - offset - 128];
						System.arraycopy(activities[k].getData(), startPos
								+ offset, data, 0, end - startPos - offset
								- 128);
						System.arraycopy(activities[k].getData(), end - 128,
								signatureData, 0, 128);
						checkOK = signature.checkSignature(data, signatureData);
						checkingResultStr = (checkOK ? "OK" : "NOK");
						// Messages are keyed by the day's timestamp, so for a day with several
						// blocks the last checked block's message remains.
						checkingResultMassmemory.setActivityCheckedMessage(
								activities[k].getTimeReal(), checkingResultStr);
						if (end != len) {
							startPos = findNextBlockStart(offset,
									end, activities[k].getData(),
									activities[k].getTimeReal());
						}
					}
				}
			} else {
				checkOK = true;
			}
		} catch (ActivityOutOfRangeException ex) {
			checkOK = false;
		}

		// -1 unknown, 0 NOK, 1 OK
		int checkingResult = -1;
		// The summary is -1 (unknown) only when there are no activity blocks; otherwise it is 1 or
		// 0 from checkOK.
		if (deviceMaster.hasActivityBlocks()) {
			checkingResult = checkOK ? 1 : 0;
		}
		checkingResultMassmemory
				.setActivityBlockCheckingResult(checkingResult);

		return checkOK;
	}

	/**
	 * reads the record counts of the block starting at startPos and returns
	 * the end position, including the 128 byte signature, or -1 if the
	 * record counts point beyond the data
	 * 
	 * @param data
	 * @param startPos
	 * @return
	 */
	private int findBlockEnd(byte[] data, int startPos) {
		// Walks four count fields, each followed by fixed-size entries, and adds 128 signature
		// bytes. Example: startPos 2 gives pos 9; a count of 1 there gives 9+129+2=140; a count of
		// 3 gives 140+6+2=148; a 1-byte count of 0 gives 149; a count of 2 gives 149+10+2=161; the
		// result is 161+128=289.
		int pos = startPos;
		// next field
		pos = pos + 7;
		// g1 block
		// <noOfDailyBlocks>
		if (pos < 0 || pos + 2 > data.length) {
			return -1;
		}
		pos = pos + Convert.convertUnsignedByteArrayToInt(data, pos, 2) * 129
				+ 2;
		// <noOfRecordsPerBlock> ::ACTIVITY_NO_OF_ACTIVITY_RECORDS_PER_BLOCK
		if (pos + 2 > data.length) {
			return -1;
		}
		pos = pos
				+ Convert.convertUnsignedByteArrayToInt(data, pos, 2)
				* 2 + 2;
		// g2 block
		// <noOfDailyBlocks>
		if (pos + 1 > data.length) {
			return -1;
		}
		pos = pos + Convert.convertUnsignedByteArrayToInt(data, pos, 1) * 28
				+ 1;
		// g2 activity Records and displayBlocks
		if (pos + 2 > data.length) {
			return -1;
		}
		pos = pos + Convert.convertUnsignedByteArrayToInt(data, pos, 2)
				* 5 + 2;

		// signature
		pos = pos + 128;

		return pos;
	}

	/**
	 * Returns the index where the next signed block of the same day starts, or -1. It needs at
	 * least 142 bytes from position onward, and it compares days by dividing second-based
	 * timestamps by 86400. start is the SID offset (0 or 2) that checkActivities passed in.
	 */
	private int findNextBlockStart(int start, int position, byte[] data,
			long timeReal) {
		int retVal = -1;
		if (data.length >= position + 142) {
			long additionalTimeReal = Convert.convertUnsignedByteArrayToLong(
					data, position, 4) / (24 * 60 * 60);
			long knownTimeReal = timeReal / (24 * 60 * 60);
			// check SID
			int nextSid = Convert.convertUnsignedByteArrayToInt(data, position,
					2);
			// calculate next field.
			int newPosition = position + 251 - (position - start) % 251;
			// check whether the sid is a known one
			boolean found = false;
			// Relies on blockIds being ascending and ending with Integer.MAX_VALUE, so the scan
			// stops at the first entry above nextSid; found is true only if the last entry passed
			// equals it.
			for (int i = 0; nextSid >= blockIds[i]; i++) {
				found = (nextSid == blockIds[i]);
			}
			// For an unknown SID, the aligned position is accepted only if the 4-byte timestamp
			// there falls on the same day as timeReal.
			if (!found) {
				// compact activity, and next position
				if (data.length >= newPosition + 4) {
					additionalTimeReal = Convert.convertUnsignedByteArrayToLong(
							data, newPosition, 4) / (24 * 60 * 60);
					retVal = (additionalTimeReal == knownTimeReal ? newPosition : -1);
				}
			} else {
				// regular activity record,
				// check whether the position already match
				if (((position - start) % 251 == 0)
						&& (additionalTimeReal == knownTimeReal)) {
					retVal = position;
				} else {
					retVal = -1;
				}
			}
		}
		return retVal;
	}

	/**
	 * dataIntegrityState starts at 1 and is lowered to 2 by any failed certificate or block check;
	 * it is 0 when there is no overview block at all.
	 */
	private void checkDataIntegrity() {
		// 0 unknown, 1 OK, 2 NOK
		dataIntegrityState = 1;
		if (deviceMaster.hasOverviewBlock()) {
			OverviewBlock overviewBlock = deviceMaster.getOverview();

			// first Check of the memberstate certificate
			Certificate memberStateCertificate = new Certificate(overviewBlock
					.getMemberStateCertificate());
			boolean checkOK = memberStateCertificate.checkCertificate();
			// 28 and 29 are the codes that setCheckingResult maps to the member-state and VU
			// certificate results.
			setCheckingResult(28, checkingResultMassmemory, checkOK);
			if (checkOK) {

				// Get RSAPublic Key from Member State Certificate
				RSAPublicKeyCertificate rSAPublicKeyCertificate = memberStateCertificate
						.getRSAPublicKeyCertificate();
				// Check the Vu Certificate with the member state certificate
				Certificate vuCertificate = new Certificate(overviewBlock
						.getVuCertificate());
				checkOK = vuCertificate.checkCertificate(
						rSAPublicKeyCertificate.getModulus(),
						rSAPublicKeyCertificate.getExponent());

				// Replaced by the VU-key signature below before any block check uses it.
				Signature signature = new Signature(new byte[128],
						new byte[8]);

				setCheckingResult(29, checkingResultMassmemory, checkOK);
				if (checkOK) {
					// Get RSAPublic Key from Vu Certificate
					rSAPublicKeyCertificate = vuCertificate
							.getRSAPublicKeyCertificate();
					signature = new Signature(rSAPublicKeyCertificate
							.getModulus(), rSAPublicKeyCertificate
							.getExponent());

					byte[] data = new byte[0], convData = new byte[0], signatureData = new byte[0];

					// states: 100 overview, 101 activities, 102 events and
					// faults, 103 detailed speed, 5 technical data, 104 done
					int state = 100;
					int oldState = 0;

					boolean dataToCheckExists = false;

					// States run 100, 101, 102, 103, 5 and then 104. Technical data uses 5 because
					// setCheckingResult records that block under code 5. oldState keeps the code
					// of the block that was just loaded.
					while (state < 104) {
						oldState = state;
						switch (state) {
						case 100: {
							// VU Block and Member State Block with signature
							dataToCheckExists = true;
							signatureData = overviewBlock.getSignature();
							// The overview copy starts at index 390 and is written from index 2,
							// so the shared check below, which drops the first 2 bytes and the
							// last 128, sees overview bytes from 390 onward. Data shorter than 390
							// bytes fails the length check.
							if (overviewBlock.getData().length >= 390) {
								data = new byte[overviewBlock.getData().length
										- 194 - 194];

								System.arraycopy(overviewBlock.getData(), 390,
										data, 2, data.length - 2);
							} else {
								data = new byte[0];
							}
							state = 101;
							break;
						}
						case 101: {
							// Activities, checked block by block
							checkOK = checkActivities(signature);
							// The activities record their own results, so the shared check is
							// skipped for this state; setCheckingResult has no case for 101
							// either.
							dataToCheckExists = false;

							// check data integrity
							if (!checkOK) {
								dataIntegrityState = 2;
							}

							state = 102;
							break;
						}
						case 102: {
							// Events and Faults
							if (deviceMaster.hasEventsAndFaults()) {
								dataToCheckExists = true;
								data = deviceMaster.getEventsAndFaults()
										.getData();
								signatureData = deviceMaster
										.getEventsAndFaults().getSignature();
							}
							state = 103;
							break;
						}
						case 103: {
							// Detailed speed block
							if (deviceMaster.hasDetailedSpeed()) {
								dataToCheckExists = true;
								data = deviceMaster.getDetailedSpeed()
										.getData();
								signatureData = deviceMaster.getDetailedSpeed()
										.getSignature();
							}
							state = 5;
							break;
						}
						case 5: {
							// Technical data
							if (deviceMaster.hasTechnicalData()) {
								dataToCheckExists = true;
								data = deviceMaster.getTechnicalData().getData();
								signatureData = deviceMaster
										.getTechnicalData().getSignature();
							}
							state = 104;
							break;
						}
						}
						// Shared check: the signed part is data without its first 2 bytes and its
						// last 128 bytes, verified against that block's stored signature.
						if (dataToCheckExists) {
							// Do the check
							if (data.length >= 2 + 128) {
								convData = new byte[data.length - 2 - 128];
								System.arraycopy(data, 2, convData, 0, convData.length);
								checkOK = signature.checkSignature(convData,
										signatureData);
							} else {
								checkOK = false;
							}

							// check data integrity
							if (!checkOK) {
								dataIntegrityState = 2;
							}

							setCheckingResult(oldState,
									checkingResultMassmemory, checkOK);

						}

						// Reset so the next state does not check the previous block's data again.
						dataToCheckExists = false;
					}
				} else {
					// Check data integrity
					dataIntegrityState = 2;
				}
			} else {
				// Check data integrity
				dataIntegrityState = 2;
			}
		} else {
			dataIntegrityState = 0;
		}
	}

	/**
	 * Stores 1 for OK or 0 for NOK under the setter chosen by the state code; codes without a
	 * case, such as 101, are ignored.
	 */
	private void setCheckingResult(int state,
			MassmemoryCheckingResult checkingResultMassmemory, boolean checkOK) {
		int checkingState = (checkOK ? 1 : 0);
		switch (state) {
		case 5: {
			checkingResultMassmemory.setTechnicalBlockCheckingResult(checkingState);
			break;
		}
		case 28: {
			checkingResultMassmemory
					.setMemberstateCheckingResult(checkingState);
			break;
		}
		case 29: {
			checkingResultMassmemory.setVuCertificateCheckingResult(checkingState);
			break;
		}
		case 100: {
			checkingResultMassmemory.setOverviewBlockCheckingResult(checkingState);
			break;
		}
		case 102: {
			checkingResultMassmemory
					.setEventsAndFaultsBlockCheckingResult(checkingState);
			break;
		}
		case 103: {
			checkingResultMassmemory
					.setDetailedSpeedBlockCheckingResult(checkingState);
			break;
		}
		}
	}

	public void setData() {
		// Cleared first so repeated calls do not append the activity lines twice.
		jPanelSignatureChecking.clearActivitiesText();
		if (checkingResultMassmemory != null) {
			jPanelSignatureChecking
					.setActivities(stateToText(checkingResultMassmemory
							.getActivityBlockCheckingResult()));
			jPanelSignatureChecking
					.setDetailedSpeed(stateToText(checkingResultMassmemory
							.getDetailedSpeedBlockCheckingResult()));
			jPanelSignatureChecking
					.setEventsAndFaults(stateToText(checkingResultMassmemory
							.getEventsAndFaultsBlockCheckingResult()));
			jPanelSignatureChecking.setOverview(stateToText(checkingResultMassmemory
					.getOverviewBlockCheckingResult()));
			jPanelSignatureChecking
					.setTechnicalData(stateToText(checkingResultMassmemory
							.getTechnicalBlockCheckingResult()));
			jPanelSignatureChecking
					.setMemberstateCertificateStatusText(stateToText(checkingResultMassmemory
							.getMemberstateCertificateCheckingResult()));
			jPanelSignatureChecking
					.setVuCertificateStatusText(stateToText(checkingResultMassmemory
							.getVuCertificateCheckingResult()));

			// Activity dates are Long values in seconds, multiplied by 1000 for Date; the last
			// argument is true only for the final entry.
			SortedSet sortedSet = checkingResultMassmemory.getActivityDates();
			Object[] utcDates = sortedSet.toArray();

			// Activity texts
			for (int i = 0; i < utcDates.length; i++) {
				jPanelSignatureChecking.addActivitiesText(new DateWrapper(
						new Date(((Long) utcDates[i]).longValue() * 1000L),
						7, translation.getActLocale()), ": "
						+ translation
								.getString(checkingResultMassmemory
										.getActivityCheckedMessage(((Long) utcDates[i])
												.longValue())) + "\n",
						((utcDates.length - 1) == i));
			}
		} else {
			// checkingResultMassmemory == null
			String text = stateToText(-1);
			jPanelSignatureChecking.setActivities(text);
			jPanelSignatureChecking.setDetailedSpeed(text);
			jPanelSignatureChecking.setEventsAndFaults(text);
			jPanelSignatureChecking.setOverview(text);
			jPanelSignatureChecking.setTechnicalData(text);
		}

		// Parsing state
		if (parsingOk) {
			jPanelSignatureChecking.setParsingState(stateToText(1));
		} else {
			jPanelSignatureChecking.setParsingState(stateToText(0));
		}

	}

	/**
	 * Maps 1, 0 and -1 to translated OK, NOK and UNKNOWN; any other value gives an empty string.
	 */
	private String stateToText(int state) {
		String retVal = "";
		switch (state) {
		case 1: {
			retVal = translation.getString("OK");
			break;
		}
		case 0: {
			retVal = translation.getString("NOK");
			break;
		}
		case -1: {
			retVal = translation.getString("UNKNOWN");
			break;
		}
		}
		return retVal;
	}

	@Override
	public String getMainHeadline() {
		return translation.getString("SIGNATURE_CHECK_RESULTS");
	}

	@Override
	public String[] getSubHeadlines() {
		// One empty subheadline.
		String[] retVal = { "" };
		return retVal;
	}

	@Override
	public TableValues[] createTableValues(boolean print, boolean setDataValues) {
		// Builds a single row in a fixed column order; the two certificate results are not part of
		// this table.
		int colSize = 6;
		String[] colHeaders = new String[colSize];
		colHeaders[0] = translation.getString("SIGN_DETAILED_SPEED");
		colHeaders[1] = translation.getString("SIGN_ACTIVITIES");
		colHeaders[2] = translation.getString("SIGN_OVERVIEW");
		colHeaders[3] = translation.getString("SIGN_TECHNICAL_DATA");
		colHeaders[4] = translation.getString("SIGN_EVENTS_AND_FAULTS");
		colHeaders[5] = translation.getString("PARSING_STATE");

		Object[][] values = new Object[1][colHeaders.length];

		values[0][0] = stateToText(checkingResultMassmemory
				.getDetailedSpeedBlockCheckingResult());
		values[0][1] = stateToText(checkingResultMassmemory
				.getActivityBlockCheckingResult());
		values[0][2] = stateToText(checkingResultMassmemory
				.getOverviewBlockCheckingResult());
		values[0][3] = stateToText(checkingResultMassmemory
				.getTechnicalBlockCheckingResult());
		values[0][4] = stateToText(checkingResultMassmemory
				.getEventsAndFaultsBlockCheckingResult());
		if (parsingOk) {
			values[0][5] = stateToText(1);
		} else {
			values[0][5] = stateToText(0);
		}

		TableValues[] tvs = { new TableValues(values, colHeaders, null, null) };
		return tvs;
	}

	@Override
	public String[][] getBannerValues() {
		// Eight label/value rows; rows 0 and 4 are bold headings with empty values, and timestamps
		// in seconds are multiplied by 1000 before formatting.
		String[][] retVal = new String[8][2];

		if (deviceMaster != null && deviceMaster.hasOverviewBlock()) {
			OverviewBlock overviewBlock = deviceMaster.getOverview();

			retVal[0][0] = "<b>" + translation.getString("VEHICLE_DATA")
					+ ":</b>";
			retVal[1][0] = translation.getString("NATION") + " / "
					+ translation.getString("VRN");
			retVal[2][0] = translation.getString("VEHICLE_IDENT_NUMBER");
			retVal[3][0] = translation.getString("CURRENT_DATE_TIME_SHORT");
			retVal[4][0] = "<b> " + translation.getString("LAST_DOWNLOAD")
					+ ":</b>";
			retVal[5][0] = translation.getString("TITLE_DOWNLOADABLE_PERIOD");

			retVal[6][0] = translation.getString("COMPANY_NAME");
			retVal[7][0] = translation.getString("DOWNLOADING_TIME");

			retVal[0][1] = "";
			retVal[1][1] = annex1bValueTranslation
					.getNationAlphaShort(overviewBlock.getVrnNation())
					+ " / " + overviewBlock.getVrn();
			retVal[2][1] = overviewBlock.getVin();

			retVal[3][1] = getDateTime(overviewBlock.getCurrentDateTime() * 1000L);
			retVal[4][1] = "";

			retVal[5][1] = getDateTime(overviewBlock.getMinDownloadablePeriod() * 1000L)
					+ " - "
					+ getDateTime(overviewBlock.getMaxDownloadablePeriod() * 1000L);

			retVal[6][1] = overviewBlock.getCompanyName();
			retVal[7][1] = getDateTime(overviewBlock.getDownloadingTime() * 1000L);
		}

		// Without an overview block every value becomes "n/a" and the labels stay null.
		for (int i = 0; i < retVal.length; i++) {
			// Extra check if no overview block exists
			if (retVal[i][1] == null) {
				retVal[i][1] = "n/a";
			}
		}

		return retVal;
	}

}
