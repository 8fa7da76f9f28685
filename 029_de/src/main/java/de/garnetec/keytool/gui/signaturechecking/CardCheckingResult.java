/*
 * Holds the outcome of each checked area of a driver card as one int state per area, from
 * application identification through the CA and card certificates. Every field starts as not
 * checked, and callers record 0 for not OK or 1 for OK through the matching setter. No value is
 * validated, so any int is stored as given. Views read the states back through the getters.
 */
package de.garnetec.keytool.gui.signaturechecking;

/**
 * Class contains the checking results for a given driver card
 */

public class CardCheckingResult {

  /**
   * -1 keeps not-checked apart from both outcomes; these codes differ from
   * AbstractSignatureCheckDataProvider, where 0 is unknown and 2 is not OK.
   */
  public static final int CHECKING_STATE_NOT_CHECKED = -1;
  
  public static final int CHECKING_STATE_CHECKED_NOK = 0;
  
  public static final int CHECKING_STATE_CHECKED_OK = 1;
  
  /**
   * Each result field defaults to not checked, so an area whose check never runs reports -1 rather
   * than a failure.
   */
  private int applicationIdentificationResult = CHECKING_STATE_NOT_CHECKED;
  
  private int cardDownloadDriverResult = CHECKING_STATE_NOT_CHECKED;
  
  private int vehicleUsedResult = CHECKING_STATE_NOT_CHECKED;
  
  private int driverActivityDataResult = CHECKING_STATE_NOT_CHECKED;
  
  private int currentUsageResult = CHECKING_STATE_NOT_CHECKED;
  
  private int specificConditionsResult = CHECKING_STATE_NOT_CHECKED;
  
  private int drivingLicenseInfoResult = CHECKING_STATE_NOT_CHECKED;
  
  private int eventsResult = CHECKING_STATE_NOT_CHECKED;
  
  private int faultsResult = CHECKING_STATE_NOT_CHECKED;
  
  private int identificationResult = CHECKING_STATE_NOT_CHECKED;
  
  private int placesResult = CHECKING_STATE_NOT_CHECKED;
  
  private int caCertificateResult = CHECKING_STATE_NOT_CHECKED;
  
  private int cardCertificateResult = CHECKING_STATE_NOT_CHECKED;
  
  /**
   * Setters write while holding this object's monitor; they keep no history, so a later call
   * overwrites an earlier result for the same area.
   */
  public void setApplicationIdentificationCheckingResult(int checkingState) {
    synchronized(this) {
      applicationIdentificationResult = checkingState;
    }
  }
  
  public void setCardDownloadDriverCheckingResult(int checkingState) {
    synchronized(this) {
      cardDownloadDriverResult = checkingState;
    }
  }
  
  public void setCurrentUsageCheckingResult(int checkingState) {
    synchronized(this) {
      currentUsageResult = checkingState;
    }
  }
  
  public void setDriverActivityDataCheckingResult(int checkingState) {
    synchronized(this) {
      driverActivityDataResult = checkingState;
    }
  }
  
  public void setDrivingLicenseInfoCheckingResult(int checkingState) {
    synchronized(this) {
      drivingLicenseInfoResult = checkingState;
    }
  }
  
  public void setEventsCheckingResult(int checkingState) {
    synchronized(this) {
      eventsResult = checkingState;
    }
  }
  
  public void setFaultsCheckingResult(int checkingState) {
    synchronized(this) {
      faultsResult = checkingState;
    }
  }
  
  public void setIdentificationCheckingResult(int checkingState) {
    synchronized(this) {
      identificationResult = checkingState;
    }
  }
  
  public void setPlacesCheckingResult(int checkingState) {
    synchronized(this) {
      placesResult = checkingState;
    }
  }
  
  public void setSpecificConditionsCheckingResult(int checkingState) {
    synchronized(this) {
      specificConditionsResult = checkingState;
    }
  }
  
  public void setVehicleUsedCheckingResult(int checkingState) {
    vehicleUsedResult = checkingState;
  }
  
  /**
   * Returns -1 until the matching setter has been called, and otherwise the last value stored.
   */
  public int getApplicationIdentificationCheckingResult() {
    return applicationIdentificationResult;
  }
  
  public int getCardDownloadDriverCheckingResult() {
    return cardDownloadDriverResult;
  }
  
  public int getCurrentUsageCheckingResult() {
    return currentUsageResult;
  }
  
  public int getDriverActivityDataCheckingResult() {
    return driverActivityDataResult;
  }
  
  public int getDrivingLicenseInfoCheckingResult() {
    return drivingLicenseInfoResult;
  }
  
  public int getEventsCheckingResult() {
    return eventsResult;
  }
  
  public int getFaultsCheckingResult() {
    return faultsResult;
  }
  
  public int getIdentificationCheckingResult() {
    return identificationResult;
  }
  
  public int getPlacesCheckingResult() {
    return placesResult;
  }
  
  public int getSpecificConditionsCheckingResult() {
    return specificConditionsResult;
  }
  
  public int getVehicleUsedCheckingResult() {
    return vehicleUsedResult;
  }
  
  /**
   * Example: after setCaCertificateCheckingResult(CHECKING_STATE_CHECKED_OK),
   * getCaCertificateCheckingResult returns 1, while getCardCertificateCheckingResult still returns
   * -1 until its own setter runs.
   */
  public void setCaCertificateCheckingResult(int checkingState) {
    synchronized(this) {
      caCertificateResult = checkingState;
    }
  }
  
  public void setCardCertificateCheckingResult(int checkingState) {
    synchronized(this) {
      cardCertificateResult = checkingState;
    }
  }
  
  public int getCaCertificateCheckingResult() {
    return caCertificateResult;
  }
  
  public int getCardCertificateCheckingResult() {
    return cardCertificateResult;
  }
}
